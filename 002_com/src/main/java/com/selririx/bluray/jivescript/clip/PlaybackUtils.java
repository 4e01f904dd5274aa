package com.selririx.bluray.jivescript.clip;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscManager;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;
import org.davic.net.InvalidLocatorException;

import app.image.DebugLog;

import com.selririx.bluray.bdjive.jivetree.FocusManager;

/**
 * <code>PlaybackUtils</code> is a utility class used in 
 * order to facilliate playback in BDJive Script environment
 */
public class PlaybackUtils {

	/**
	 * Invoked if you want to get a path from the persistent location
	 * 
	 * @param name the name of the file
	 * @return the path to persistent location with the file name appended
	 */
	public static String getPersistentPath(String name)
	{
		// Returns null for a null name or when no xlet context is available.
		String returnString = null;

		if(name != null)
		{
			XletContext context;

			if (FocusManager.xletContext != null)
				context = FocusManager.xletContext.getContext();
			else
				context = null;

			if (context == null)
				return returnString;

			String persistentRoot = System.getProperty("dvb.persistent.root");
			String orgId = context.getXletProperty("dvb.org.id").toString();
			String appId = context.getXletProperty("dvb.app.id").toString();

			// For example, root "/p", org id "1", app id "2" and name "test.txt" give
			// "/p/1/2/test.txt" when the separator is '/'.
			returnString = persistentRoot + File.separator + orgId + File.separator + appId + File.separator + name;
			DebugLog.debug("\t\tFile Path = " + returnString);
		}

		return returnString;
	}

	/**
	 * Gets the binding unit data area path of the current disc.
	 * 
	 * @return the binding unit root joined with the organization id and the disc id
	 */
	public static String getBindingUnitPath(XletContext context)
	{
		String bdbuRoot = System.getProperty("bluray.bindingunit.root");
		String orgId = (String)context.getXletProperty("dvb.org.id");
		String discId = DiscManager.getDiscManager().getCurrentDisc().getId();
		// Ends with a separator, as in "root/org/discId/", so a file name can be appended
		// directly.
		String returnString = bdbuRoot + File.separator + orgId + File.separator + discId + File.separator;
		return returnString;
	}

	/**
	 * Gets the path to the JAR folder of the virtual file system.
	 * 
	 * @return the path, or null if it could not be built
	 */
	public static String getVfsJarPath()
	{
		String returnString = null;
		try
		{
			String vfsRoot = System.getProperty("bluray.vfs.root");
			// Also ends with a separator: "<vfs root>/BDMV/JAR/".
			returnString = vfsRoot + File.separator + "BDMV" + File.separator + "JAR" + File.separator;
		}
		catch(Exception e)
		{
			DebugLog.error("Exception : getVfsJarPath");
			e.printStackTrace();
		}
		return returnString;
	}

	/**
	 * Requests an update of the virtual file system through the <code>VFSManager</code>.
	 */
	public static void requestVfsUpdate(String typeOfRequest, String mountPoint, boolean replaceMountpoint) throws PreparingFailedException
	{
		VFSManager.getInstance().requestUpdating(typeOfRequest, mountPoint, replaceMountpoint);
	}

	/**
	 * Jumps to the given title.
	 */
	public static void jumpToTitle(int titleNumber)
	{
		DebugLog.debug("\t * Call Title Change: " + titleNumber);

		ServiceContextFactory factory = ServiceContextFactory.getInstance();
		BDLocator locator = null;
		TitleContext serviceCtx = null;
		Title title = null;

		// Every failure, including a title that is not found, is only logged, so callers cannot
		// tell whether the jump happened.
		try
		{
			serviceCtx = (TitleContext)factory.getServiceContext(FocusManager.xletContext.getContext());

			System.out.println("\t\t * Title To Jump : " + titleNumber);
			locator = new BDLocator((String)null, titleNumber, -1);

			title = (Title)SIManager.createInstance().getService(locator);
			if(title != null)
			{
				serviceCtx.start(title, true);
				DebugLog.debug("\t * Title [" + titleNumber + "] Start!");
			}
			else
			{
				DebugLog.error("\t * Can't find out Top Menu");
			}
		}
		// Exception handling
		catch(ServiceContextException e)
		{
			DebugLog.error("\t ! ServiceContextException");
		}
		catch(InvalidLocatorException e)
		{
			DebugLog.error("\t ! InvalidLocatorException");
		}
		catch(javax.tv.locator.InvalidLocatorException e)
		{
			DebugLog.error("\t ! InvalidLocatorException");
		}
		catch(Exception e)
		{
			DebugLog.error("\t ! General Exception");
		}
	}

	/**
	 * Checks the player version held in PSR 31.
	 *
	 * @return true if the version is sufficient, false otherwise
	 */
	public static boolean isPlayerVersionSufficient()
	{
		// init the registers
		int id = RegisterAccess.getInstance().getPSR(31);
		// Keeps bits 16 to 19, a value from 0 to 15; for example, 0x00030200 gives 3, which
		// passes.
		id = (id >>> 16) & 0x0000000f;
		if(id >= 3)
			return true;
		return false;
	}

	/**
	 * <code>readClipFile</code> reads a clip file line by line and adds
	 * a clip for each line to the given list, stopping at the first empty line.
	 *
	 * @param BG_NAME the path of the clip file
	 * @param clipPlayList the list the clips are added to
	 * @param clipControl the clip control used to control a clip
	 */
	public static void readClipFile(String BG_NAME, ArrayList clipPlayList, ClipControl clipControl)
	{
		DebugLog.debug("\t\tReading File : " + BG_NAME);
		if(BG_NAME != null)
		{
			BufferedReader read = null;
			try
			{
				read = new BufferedReader(new FileReader(BG_NAME));
				if (read != null)
				{
					String sData = "";
					// Reading stops at the first empty line or at end of file, where readLine
					// returns null and the second test fails. Clips are appended to the list,
					// which is not cleared, and clips read before an error stay in it.
					while(!"".equals(sData = read.readLine()) && sData != null)
					{
						clipPlayList.add(new Clip(clipControl, sData));
					}
				}
			}
			catch (Exception e)
			{
				DebugLog.error("Exception : readClipFile");
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (read != null) read.close();
				} 
				catch(Exception e)
				{
					DebugLog.error("Finally : Exception : readClipFile");
				}
			}
		}
	}

	/**
	 * <code>writeClipFile</code> writes the given clips to a clip file,
	 * one clip per line, replacing any previous content.
	 * 
	 * @param BG_NAME the path of the clip file
	 * @param clipPlayList the list of clips to write
	 */
	public static void writeClipFile(String BG_NAME, ArrayList clipPlayList)
	{
		DebugLog.debug("\t\tWriting File : " + BG_NAME);
		if(BG_NAME != null)
		{
			BufferedWriter write = null;
			try
			{
				// false truncates the file, so an empty list leaves an empty file.
				write = new BufferedWriter(new FileWriter(BG_NAME, false));
				if (write != null)
				{
					String sData = "";
					// The whole content is built as one string, with each clip on its own line,
					// and is written in one call.
					for(int i = 0; i < clipPlayList.size(); i++)
						sData += ((Clip)clipPlayList.get(i)).serialize() + "\n";
					if (!sData.equalsIgnoreCase("")) write.write(sData);
				}
			}
			catch (Exception e)
			{
				DebugLog.error("Exception : writeClipFile");
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (write != null)
					{
						write.flush();
						write.close();
					}
				}
				catch(Exception e)
				{
					DebugLog.error("Finally : Exception : writeClipFile");
				}
			}
		}
	}


	/** <code>PlaybackUtils</code> is a utility class and is not instantiated. */
	private PlaybackUtils()
	{
	}

}
