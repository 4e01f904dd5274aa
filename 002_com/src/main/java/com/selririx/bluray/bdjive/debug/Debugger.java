/*
 * Base for the debug output streams, plus the factory that picks among the console, socket and
 * screen debuggers. getDebugger(boolean) detects the runtime once, caches the result in the static
 * debuggerType, and then delegates to getDebugger(int, boolean), which returns that debugger's
 * singleton. Detection reaches the Blu-ray register API by reflection, so the class still runs
 * where that API is absent.
 */
package com.selririx.bluray.bdjive.debug;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class Debugger extends OutputStream {
	
	/*******************************************
	 * DEBUGGER TYPE
	 *******************************************/
	public static final int CONSOLE = 0;
	public static final int SOCKET = 1;
	public static final int COMPONENT = 2;
	private static final int DEFAULT_TYPE = CONSOLE;
	
	/*******************************************
	 * PLAYER TYPE
	 *******************************************/
	private static final int PLAYER_TYPE_A = COMPONENT;
	private static final int PLAYER_TYPE_B = COMPONENT;
	private static final int PLAYER_TYPE_C = COMPONENT;
	
	private static boolean initialized = false;
	/**
	 * Starts as COMPONENT, but the first getDebugger(boolean) call replaces it with the detected
	 * type before it is read.
	 */
	private static int debuggerType = PLAYER_TYPE_C;
	
	public static Debugger getDebugger(int type, boolean resolveEnabled) {
		switch (type) {
			case CONSOLE: return ConsoleDebugger.getInstance();
			case SOCKET: return SocketDebugger.getInstance(resolveEnabled);
			case COMPONENT: return ScreenDebugger.getInstance(resolveEnabled);
		}
		// Any code other than CONSOLE, SOCKET or COMPONENT yields null, so callers passing a raw
		// int must check the result.
		return null;
	}
	
	/*******************************************
	 * getDebugger()
	 * Returns the debugging object
	 *******************************************/
	public static Debugger getDebugger(boolean resolveEnabled) {
		
		// initialized is set before detection, so the probe and its banner run once; later calls
		// reuse debuggerType.
		if(!initialized) {
			initialized = true;
			System.out.println("********************************************************************************");
			debuggerType = detectDebuggerType();
			switch(debuggerType) {
				case CONSOLE: System.out.println("getDebuggerInstance() ==> ConsoleDebugger"); break;
				case SOCKET: System.out.println("getDebuggerInstance() ==> SocketDebugger"); break;
				case COMPONENT: System.out.println("getDebuggerInstance() ==> ComponentDebugger"); break;
				default: System.out.println("getDebuggerInstance() ==> null"); break;
			}
			System.out.println("********************************************************************************");
		}
		
		return (getDebugger(debuggerType, resolveEnabled));
	}

	
	/***************************************************************************************
	 * detectDebuggerType() - 
	 * Returns CONSOLE for J2SE, BDJ stubs or a buggy BDJ player and COMPONENT when a
	 * BDJ player profile is detected from PSR31 or the bluray.profile system properties.
	 ***************************************************************************************/
	private static int detectDebuggerType() {
		try {
			Class cl = Class.forName("org.bluray.system.RegisterAccess");
			Object ra = cl.getMethod("getInstance", null).invoke(null, null);
			if(ra == null) {
				System.out.println("RegisterAccess.getInstance() returns NULL ==> BDJ Stubs (Eclipse Run Configuration)");
				return CONSOLE;
			}
			Class [] params = new Class [] { Integer.TYPE };
			Integer [] arg = new Integer [] { new Integer(31) };
			int register = ((Integer) cl.getMethod("getPSR", params).invoke(ra, arg)).intValue(); //PSR31	
			int type = 0; // 0 -> unknown, 1..3 -> detected player profile
			// Bits 16 to 19 of PSR 31 select the case. For example, 0x00030000 shifts to 3 and
			// sets type 2. A value not listed leaves type at 0, which triggers the system-property
			// check below.
			switch ((register >> 16) & 0xF) {
				case 0: 
					type = 1;
					break;
				case 1: 
					type = 1;
					break;
				case 3: 
					type = 2;
					break;
				case 8: 
					type = 3;
					break;
			}
			System.out.println("PSR_PLAYER_PROFILE=" + type);
			
			// Runs only when the register gave no match. Profile 2 is checked first, so when both
			// properties equal "YES" (any case), type becomes 2.
			if (type == 0) { 
				// Check the BDJ properties to detect the profile
				String profile_2_YES = System.getProperty("bluray.profile.2");
				// check if we are on BDJ profile 2
				if ((profile_2_YES != null) && (profile_2_YES.compareToIgnoreCase("YES") == 0)) {
					type = 2;
				}
				if (type == 0) { 
					// check if we are on BDJ profile 1
					String profile_1_YES = System.getProperty("bluray.profile.1");
					if ((profile_1_YES != null) && (profile_1_YES.compareToIgnoreCase("YES") == 0)) {
						type = 1;
					}
				}
			}
			// convert type to their correct debugger
			switch(type){
				case 1: return COMPONENT;
				case 2: return COMPONENT;
				case 3: return COMPONENT;
					
	  			default:
			}
		} catch(NullPointerException e) {
		} catch(ClassNotFoundException e) {
		} catch(IllegalAccessException e) {
		} catch(NoSuchMethodException e) {
		} catch(InvocationTargetException e) {
		}
		// Also reached after any caught reflection exception, including one thrown inside
		// getInstance or getPSR and wrapped as InvocationTargetException.
		System.out.println("org.bluray.system.RegisterAccess not implemented ==> J2SE or buggy BDJ Player");
		return CONSOLE;
	}
	
	abstract void log(String msg);	
	
	abstract boolean isEnabled();
}
