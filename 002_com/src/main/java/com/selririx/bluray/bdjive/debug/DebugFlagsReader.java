/*
 * Keeps one shared set of fifteen boolean debug switches, backed by a properties file.
 * getInstance() creates the object once, chooses the file by trying debugPackagePath and then
 * debugResourcePath, and loads it; the getters then return the cached flags. Every setter stores
 * its flag and at once rewrites the whole file through saveProperties(), so the fields and the
 * file stay in step. The no-argument load and save methods use the file chosen by getInstance(),
 * so getInstance() must run before them.
 */
package com.selririx.bluray.bdjive.debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;

public class DebugFlagsReader {
	
	/**
	 * Singleton instance
	 */
	private static DebugFlagsReader instance = null;
	// properties to read
	private Properties properties = new Properties(); 
	// Path to constant Properties File
	private static String debugResourcePath = "."+File.separator+ "res"+File.separator+"discimggen_res"+File.separator+"resources"+File.separator+"classes"+File.separator+"Jive Xlet"+File.separator+"com"+File.separator+ "thomson"+File.separator +"bluray"+File.separator+"bdjive"+File.separator+"debug";
	/**
	 * Directory tried first by getInstance(); debugResourcePath above is the fallback.
	 */
	private static String debugPackagePath = "."+File.separator+"com"+File.separator+ "thomson"+File.separator +"bluray"+File.separator+"bdjive"+File.separator+"debug";
	 // Debug Properties File name
	private static String propertiesFileName = "debug_flags.properties";
	// This object will hold the properties file name
	private static File propertiesFile = null;
	
	/**
	 * Cached flag values. They keep these false initializers until a load succeeds, so when no
	 * file is found every flag reads false, the global switch included. A file that only lacks a
	 * key behaves differently: see the defaults in loadProperties().
	 */
	private boolean keyEnableAutomaticDebuggerActivation = false;
	private boolean keyGlobalEnableDebug = false;  	// Global Enable / Disable Debug Switch
	private boolean keyEnableDebugPckgApp = false; 
	private boolean keyEnableDebugPckgScriptHelper = false; 
	private boolean keyEnableDebugPckgDebug = false; 
	private boolean keyEnableDebugPckgJiveTree = false; 
	private boolean keyEnableDebugPckgRenderer = false; 
	private boolean keyEnableDebugPckgResource = false; 
	private boolean keyEnableDebugPckgTimer = false; 
	private boolean keyEnableDebugPckgUtil = false; 
	private boolean keyEnableDebugPckgXlet = false; 
	private boolean keyEnableDebugPckgXmlReader = false; 
	private boolean keyEnableDebugPckgXmlTree = false;
	private boolean keyEnableDebugScript = false;
	private boolean keyEnableDebugPckgHal = false;

	/***********************************************
	 * Main Method (Default) 
	 * use for testing only
	 ***********************************************/
	static public void main(String argv[]) { 
		DebugFlagsReader flagsReader; // Shared object Debug Flags reader
		
		// Test run: prints the loaded flags, turns all of them on and prints again.
		// enableAllDebugFlags() rewrites the properties file, so running this changes the stored
		// settings.
		flagsReader = DebugFlagsReader.getInstance();
		flagsReader.printDebugFlags();
		flagsReader.enableAllDebugFlags();
		flagsReader.printDebugFlags();
	}

	/**
	 * Get the singleton instance.
	 * @return the intance
	 */
	public static DebugFlagsReader getInstance() {
		
		// Double-checked creation: the outer test skips the lock once the instance exists. The
		// inner test stops a thread that waited on the lock from creating and loading a second
		// object.
		if (instance == null) {
			synchronized (DebugFlagsReader.class) {
				if (instance == null) {

					instance = new DebugFlagsReader();  // Create Shared object Debug Flags reader
					propertiesFile = new File(debugPackagePath+File.separator+propertiesFileName);
					System.out .println("Debug flags properties file = "+debugPackagePath+File.separator+propertiesFileName);
				
					// The package path wins when both files exist. If neither exists,
					// propertiesFile is left pointing at the resource-path candidate, so a later
					// no-argument saveProperties() tries to create the file there.
					if(propertiesFile.exists())
						instance.loadProperties(propertiesFile.getPath());
					else {
						propertiesFile = new File(debugResourcePath+File.separator+propertiesFileName);
						System.out .println("Debug flags properties file "+debugResourcePath+File.separator+propertiesFileName);
						if(propertiesFile.exists())
							instance.loadProperties(propertiesFile.getPath());
						else
							System.out .println("DebugFlagsReader: " + "File Not Found!!!");
					}
				}
			}
		}
		return instance;
		
	} 
		
	/**
	 * propertiesFile is static and stays null until getInstance() runs, so calling this on an
	 * object built directly with new, before then, throws NullPointerException.
	 */
	public void loadProperties() { 
		loadProperties(propertiesFile.getPath());
	}

	/** 
	 * Method load the properties from file
	 * @param argFileName the filename
	 */
	public void loadProperties(String argFileName) { 
		FileInputStream readerWreader; 
	
		try { 
			// Both candidate paths are relative, so they resolve against this working directory.
			System.out.println("current directory = " + System.getProperty("user.dir"));		
			System.out.println("argFileName       = " + argFileName);
			
			// If opening fails, the FileNotFoundException handler prints the trace and every flag
			// keeps its previous value. Clearing before the load drops keys left from an earlier
			// file, so properties holds only the current file's keys, and saveProperties() writes
			// those back.
			readerWreader = new FileInputStream(argFileName); 
			// clear the properties bucket
			properties.clear();
			// read properties
			properties.load(readerWreader); 
			 
			// Get debug flag from key
			keyEnableAutomaticDebuggerActivation = new Boolean((String)properties.getProperty("KeyEnableAutomaticDebuggerActivation", "true")).booleanValue();
			// new Boolean(String) is true only for "true" in any letter case, so "TRUE" gives true
			// but "yes" or "1" give false. An absent key takes the default shown. That default is
			// true for this key, the one above and KeyEnableDebugPckgJiveTree, and false for the
			// rest.
			keyGlobalEnableDebug = new Boolean((String)properties.getProperty("KeyGlobalEnableDebug", "true")).booleanValue();
			keyEnableDebugPckgApp = new Boolean((String)properties.getProperty("KeyEnableDebugPckgApp", "false")).booleanValue(); 
			keyEnableDebugScript = new Boolean((String)properties.getProperty("KeyEnableDebugScript", "false")).booleanValue(); 
			keyEnableDebugPckgScriptHelper = new Boolean((String)properties.getProperty("KeyEnableDebugPckgScriptHelper", "false")).booleanValue(); 
			keyEnableDebugPckgDebug = new Boolean((String)properties.getProperty("KeyEnableDebugPckgDebug", "false")).booleanValue(); 
			keyEnableDebugPckgJiveTree = new Boolean((String)properties.getProperty("KeyEnableDebugPckgJiveTree", "true")).booleanValue(); 
			keyEnableDebugPckgRenderer = new Boolean((String)properties.getProperty("KeyEnableDebugPckgRenderer", "false")).booleanValue(); 
			keyEnableDebugPckgResource = new Boolean((String)properties.getProperty("KeyEnableDebugPckgResource", "false")).booleanValue(); 
			keyEnableDebugPckgTimer = new Boolean((String)properties.getProperty("KeyEnableDebugPckgTimer", "false")).booleanValue(); 
			keyEnableDebugPckgUtil = new Boolean((String)properties.getProperty("KeyEnableDebugPckgUtil", "false")).booleanValue(); 
			keyEnableDebugPckgXlet = new Boolean((String)properties.getProperty("KeyEnableDebugPckgXlet", "false")).booleanValue(); 
			keyEnableDebugPckgXmlReader = new Boolean((String)properties.getProperty("KeyEnableDebugPckgXmlReader", "false")).booleanValue(); 
			keyEnableDebugPckgXmlTree = new Boolean((String)properties.getProperty("KeyEnableDebugPckgXmlTree", "false")).booleanValue(); 
			keyEnableDebugPckgHal = new Boolean((String)properties.getProperty("KeyEnableDebugPckgHal", "false")).booleanValue(); 
				
			readerWreader.close();
		} 
		catch (FileNotFoundException fnfe) { 
			//Print Stack Trace
			fnfe.printStackTrace(); 
		} 
		catch (Exception e) { 
			//Print Stack Trace
			e.printStackTrace(); 
		} 
		
	}
	
	/**
	 * Writes to the file chosen by getInstance(); like the no-argument load, it needs
	 * propertiesFile to be set first.
	 */
	public void saveProperties(){
		saveProperties(propertiesFile.getPath());
	}

	/**
	 * Method to save the properties to file
	 * @param argFileName the filename
	 */
	public void saveProperties(String argFileName){
		FileOutputStream writerWreader; 
	
		try { 
			System.out.println("current directory = " + System.getProperty("user.dir"));		
			System.out.println("argFileName       = " + argFileName);
			
			// FileOutputStream truncates the target, so the file is replaced by whatever
			// properties holds: the fifteen flag keys set below plus any other key kept from the
			// last load.
			writerWreader = new FileOutputStream(argFileName); 

			// Set debug flag from key
			properties.setProperty("KeyEnableAutomaticDebuggerActivation", new Boolean(keyEnableAutomaticDebuggerActivation).toString());
			properties.setProperty("KeyGlobalEnableDebug", new Boolean(keyGlobalEnableDebug).toString());
			properties.setProperty("KeyEnableDebugPckgApp", new Boolean(keyEnableDebugPckgApp).toString()); 
			properties.setProperty("KeyEnableDebugScript", new Boolean(keyEnableDebugScript).toString()); 
			properties.setProperty("KeyEnableDebugPckgScriptHelper", new Boolean(keyEnableDebugPckgScriptHelper).toString()); 
			properties.setProperty("KeyEnableDebugPckgDebug", new Boolean(keyEnableDebugPckgDebug).toString()); 
			properties.setProperty("KeyEnableDebugPckgJiveTree", new Boolean(keyEnableDebugPckgJiveTree).toString()); 
			properties.setProperty("KeyEnableDebugPckgRenderer", new Boolean(keyEnableDebugPckgRenderer).toString()); 
			properties.setProperty("KeyEnableDebugPckgResource", new Boolean(keyEnableDebugPckgResource).toString()); 
			properties.setProperty("KeyEnableDebugPckgTimer", new Boolean(keyEnableDebugPckgTimer).toString()); 
			properties.setProperty("KeyEnableDebugPckgUtil", new Boolean(keyEnableDebugPckgUtil).toString()); 
			properties.setProperty("KeyEnableDebugPckgXlet", new Boolean(keyEnableDebugPckgXlet).toString()); 
			properties.setProperty("KeyEnableDebugPckgXmlReader", new Boolean(keyEnableDebugPckgXmlReader).toString()); 
			properties.setProperty("KeyEnableDebugPckgXmlTree", new Boolean(keyEnableDebugPckgXmlTree).toString()); 
			properties.setProperty("KeyEnableDebugPckgHal", new Boolean(keyEnableDebugPckgHal).toString()); 

			// save properties
			properties.store(writerWreader, null); 

			writerWreader.close();
		} 
		catch (FileNotFoundException fnfe) { 
			//Print Stack Trace
			fnfe.printStackTrace(); 
		} 
		catch (Exception e) { 
			//Print Stack Trace
			e.printStackTrace(); 
		} 
		
	}

	/**
	 * Setter methods.
	 * @param argEnable flag
	 */
	public void setAutomaticDebuggerActivation(boolean argEnable) 
	{ 
		// Each setter saves right after updating its field, so one call costs a full rewrite of
		// the file. A failed write is only printed, and the in-memory flag stays changed.
		keyEnableAutomaticDebuggerActivation = argEnable; 
		this.saveProperties();
	} 
	
	public void setGlobalEnableDebug(boolean argEnable) 
	{ 
		keyGlobalEnableDebug = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgApp(boolean argEnable) 
	{ 
		keyEnableDebugPckgApp = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugScript(boolean argEnable) 
	{ 
		keyEnableDebugScript = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgScriptHelper(boolean argEnable) 
	{ 
		keyEnableDebugPckgScriptHelper = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgDebug(boolean argEnable) 
	{ 
		keyEnableDebugPckgDebug = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgJiveTree(boolean argEnable) 
	{ 
		keyEnableDebugPckgJiveTree = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgRenderer(boolean argEnable) 
	{ 
		keyEnableDebugPckgRenderer = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgResource(boolean argEnable) 
	{ 
		keyEnableDebugPckgResource = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgTimer(boolean argEnable) 
	{ 
		keyEnableDebugPckgTimer = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgUtil(boolean argEnable) 
	{ 
		keyEnableDebugPckgUtil = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgXlet(boolean argEnable) 
	{ 
		keyEnableDebugPckgXlet = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgXmlReader(boolean argEnable) 
	{ 
		keyEnableDebugPckgXmlReader = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgXmlTree(boolean argEnable) 
	{ 
		keyEnableDebugPckgXmlTree = argEnable; 
		this.saveProperties();
	} 

	public void setEnableDebugPckgHal(boolean argEnable) 
	{ 
		keyEnableDebugPckgHal = argEnable; 
		this.saveProperties();
	} 

	/**
	 * Getter methods
	 * @return the flag
	 */
	public boolean getAutomaticDebuggerActivation() 
	{ 
		// Getters return the cached field and never reread the file. Edits made to the file after
		// loading show only once loadProperties() runs again.
		return keyEnableAutomaticDebuggerActivation; 
	} 
	
	public boolean getGlobalEnableDebug() 
	{ 
		return keyGlobalEnableDebug; 
	} 

	public boolean getEnableDebugPckgApp() 
	{ 
		return keyEnableDebugPckgApp; 
	} 

	public boolean getEnableDebugScript() 
	{ 
		return keyEnableDebugScript; 
	} 

	public boolean getEnableDebugPckgScriptHelper() 
	{ 
		return keyEnableDebugPckgScriptHelper; 
	} 

	public boolean getEnableDebugPckgDebug() 
	{ 
		return keyEnableDebugPckgDebug; 
	} 

	public boolean getEnableDebugPckgJiveTree() 
	{ 
		return keyEnableDebugPckgJiveTree; 
	} 

	public boolean getEnableDebugPckgRenderer() 
	{ 
		return keyEnableDebugPckgRenderer; 
	} 

	public boolean getEnableDebugPckgResource() 
	{ 
		return keyEnableDebugPckgResource; 
	} 

	public boolean getEnableDebugPckgTimer() 
	{ 
		return keyEnableDebugPckgTimer; 
	} 

	public boolean getEnableDebugPckgUtil() 
	{ 
		return keyEnableDebugPckgUtil; 
	} 

	public boolean getEnableDebugPckgXlet() 
	{ 
		return keyEnableDebugPckgXlet; 
	} 

	public boolean getEnableDebugPckgXmlReader() 
	{ 
		return keyEnableDebugPckgXmlReader; 
	} 

	public boolean getEnableDebugPckgXmlTree() 
	{ 
		return keyEnableDebugPckgXmlTree; 
	} 

	public boolean getEnableDebugPckgHal() 
	{ 
		return keyEnableDebugPckgHal; 
	} 

	/**
	 * Print Method 
	 * for testing and debug purpose
	 */
	public void printDebugFlags(){
		// Prints bare true/false values, one per line, in the same key order as loadProperties(),
		// with no key names.
		System.out.println("********************** Debug Flags **********************"); 
		System.out.println(getAutomaticDebuggerActivation());
		System.out.println(getGlobalEnableDebug());
		System.out.println(getEnableDebugPckgApp());
		System.out.println(getEnableDebugScript());
		System.out.println(getEnableDebugPckgScriptHelper());
		System.out.println(getEnableDebugPckgDebug());
		System.out.println(getEnableDebugPckgJiveTree());
		System.out.println(getEnableDebugPckgRenderer());
		System.out.println(getEnableDebugPckgResource());
		System.out.println(getEnableDebugPckgTimer());
		System.out.println(getEnableDebugPckgUtil());
		System.out.println(getEnableDebugPckgXlet());
		System.out.println(getEnableDebugPckgXmlReader());
		System.out.println(getEnableDebugPckgXmlTree());
		System.out.println(getEnableDebugPckgHal());
	}

	/**
	 * Enable all debug flags 
	 * and save in the properties file
	 */
	public void enableAllDebugFlags(){
	
		// Each setter already saves, so this sequence writes the file fifteen times, and the
		// closing saveProperties() makes a sixteenth write with the same content.
		setAutomaticDebuggerActivation(true);
		setGlobalEnableDebug(true);
		setEnableDebugPckgApp(true);
		setEnableDebugScript(true);
		setEnableDebugPckgScriptHelper(true);
		setEnableDebugPckgDebug(true);
		setEnableDebugPckgJiveTree(true);
		setEnableDebugPckgRenderer(true);
		setEnableDebugPckgResource(true);
		setEnableDebugPckgTimer(true);
		setEnableDebugPckgUtil(true);
		setEnableDebugPckgXlet(true);		
		setEnableDebugPckgXmlReader(true);
		setEnableDebugPckgXmlTree(true);
		setEnableDebugPckgHal(true);
		
		this.saveProperties();
	}
	
}
