package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.listener.ScriptPlayer;

import java.awt.event.KeyEvent;

/**
 * LAYER_tPlay_lADV
 * Script attached to the lADV layer of the nPlay node.
 */
public class LAYER_tPlay_lADV extends ScriptPlayer {
	/**
	 * called when this script becomes the active focus on the screen
	 */
	public void onEnter() {
		
	// gbtn2 on lPlay is at full alpha while this layer is active, and onFocusLost dims it to 0.4.
	FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").getOverlay("gbtn2").setAlpha(1);
		
	}
	
	/**
	 * called when this script loses focus on the screen
	 */
	public void onFocusLost() {
		
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").getOverlay("gbtn2").setAlpha(0.4);
		
	}
	
	/**
	 * called when this script is the active scriptplayer
	 * and the player is selected to play the script
	 */
	public void select() {
		
	 int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lADV").getActiveButtonIndex();
			// The active button is set to full alpha here, while onFocusGained sets it to 0.4.
			// These two must stay consistent.
			FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lADV").getOverlay("gbtn" + item).setAlpha(1);
	}
	
	
	public void onFocusGained() {
		int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lADV").getActiveButtonIndex();
		
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lADV").getOverlay("gbtn" + item).setAlpha(0.4);
	
	}
	
	/**
	 * called when the ENTER key has been pressed 
	 * and this script has focus
	 */
	public void onKeyEnter() {

	
	}
	
	public void onLeft() {
	
		
	}
	
	public void onRight() {

		
	}
	
	public void onUp() {
		
		
	}

	public void onDown() {

		// Down locks input with 5, the same value then passed to bindKey. onTimer restores the
		// arrow to 0.4 and activates bbtn2 on lPlay.
		FocusManager.setInputLock(5);
		
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lADV").getOverlay("gArw").setAlpha(1);
		FocusManager.keyMap.bindKey(this, 5);
		
	}
	
	
	public void onKeyReleased(KeyEvent e) {
		
	}
	
	public void onKeyTyped(KeyEvent e) {
		
	}
	
	public void onKeyPressed(KeyEvent e) {
	
	}
	
	
	public void onMediaTimeEvent(int id, long time) {

	}

	public void onTimer() {
		
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lADV").getOverlay("gArw").setAlpha(0.4);
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().setScaleY(2);
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").getShape("bbtn2").activate();
		
	
		
	}
	
	
	public void handleCommand(String cmd) {
		
	
	}
}
