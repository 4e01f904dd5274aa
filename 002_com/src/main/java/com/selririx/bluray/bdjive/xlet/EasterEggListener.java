/*
 * Declares one callback, onEasterEgg, which takes an event string, together with three string
 * constants, each equal to its own name.
 */
package com.selririx.bluray.bdjive.xlet;

/**
 * Listener notified of easter egg events.
 */
public interface EasterEggListener {

	public static final String ERROR_PRINTLN_EASTER_EGG = "ERROR_PRINTLN_EASTER_EGG";
	public static final String ACTIVATE_EASTER_EGG = "ACTIVATE_EASTER_EGG";
	public static final String STACKTRACE_EASTER_EGG = "STACKTRACE_EASTER_EGG";
	
	/**
	 * Nothing here limits the event string to the three constants above.
	 */
	public void onEasterEgg(String event);
}
