package com.selririx.bluray.jivescript.clip;

import java.io.File;

/**
 *	StorageCheck is a utility that determines whether or not we
 *	can write to persistent storage.
 */
public class StorageCheck {

	
	/**
	 * static public statement determiner
	 * if we are writable or not
	 */
	static public boolean writable;
	
	/**
	 * Give the default writable to false
	 */
	static {
		writable=false;
	}

	public static void checkWritable()
	{
		try
		{ 
			Object o = null;
			String myFile = null;
			// Only the parent folder of this path is tested. Without an xlet context the path is
			// null, so new File throws and writable stays false.
			myFile = PlaybackUtils.getPersistentPath("test.txt");
			File out = new File(myFile).getParentFile();
			writable = true;
			if (!out.canWrite())
			{
				writable = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			writable = false;
		}
	}

}
