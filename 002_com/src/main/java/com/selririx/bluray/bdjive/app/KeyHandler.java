/*
 * Declares the callbacks a key handler implements: one per named key, numbered and colored keys
 * passed as an int, the three raw AWT KeyEvent callbacks, and setActive, code and deref.
 */
package com.selririx.bluray.bdjive.app;

import java.awt.event.KeyEvent;

interface KeyHandler {
	public abstract void onUp();

	public abstract void onDown();

	public abstract void onLeft();

	public abstract void onRight();

	public abstract void onNumber(int value);

	public abstract void onColor(int value);

	public abstract void onMenu();

	public abstract void onBack();

	public abstract void onExit();

	public abstract void onInfo();

	public abstract void onEnter();

	public abstract void onPlay();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onFastForward();

	public abstract void onRewind();

	public abstract void onPopupMenu();

	public abstract void keyPressed(KeyEvent ke);

	public abstract void keyReleased(KeyEvent ke);

	public abstract void keyTyped(KeyEvent ke);

	public abstract void setActive();

	public abstract void code(String code);

	public abstract void deref();
}
