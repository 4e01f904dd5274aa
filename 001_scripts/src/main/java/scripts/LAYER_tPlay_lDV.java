package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.listener.ScriptPlayer;

import java.awt.event.KeyEvent;

/**
 * LAYER_tPlay_lDV
 * Script attached to the lDV layer of the nPlay node.
 */
public class LAYER_tPlay_lDV extends ScriptPlayer {
	/**
	 * called when this script becomes the active focus on the screen
	 */
	public void onEnter() {
		
	}
	
	/**
	 * called when this script loses focus on the screen
	 */
	public void onFocusLost() {
		
		
	}
	
	/**
	 * called when this script is the active scriptplayer
	 * and the player is selected to play the script
	 */
	public void select() {
		
		int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getActiveButtonIndex();
			FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gbtn" + item).setAlpha(1);
		
		// The two highlights frame the active button: gHL1 sits at its left edge and gHL2 at left
		// plus width. A button at x 100 with width 200 puts gHL2 at x 300.
		int hl1a = FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gbtn" + item).getX();
		int HL1b = FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gbtn" + item).getY();
		int hl1w = FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gbtn" + item).getWidth();
		
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gHL1").setX(hl1a);
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gHL1").setY(HL1b);
		
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gHL2").setX(hl1a + hl1w);
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gHL2").setY(HL1b);
	}
	
	
	public void onFocusGained() {
		int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getActiveButtonIndex();
		
		// The active button is dimmed to 0.4 here, while select sets it to full alpha.
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gbtn" + item).setAlpha(0.4);
	
	}
	
	/**
	 * called when the ENTER key has been pressed
	 * and this script has focus
	 */
	public void onKeyEnter() {
		
		// Enter moves both highlights to setPosY(1), and onTimer returns them to 0. Both must
		// change together or the frame splits.
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gHL1").setPosY(1);
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gHL2").setPosY(1);
		FocusManager.keyMap.bindKey(this, 5);
	
	}
	
	public void onLeft() {
	

	}
	
	public void onRight() {
		
		
	}
	
	public void onUp() {
		
		
	
	}

	public void onDown() {
		

		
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
		
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gHL1").setPosY(0);
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lDV").getOverlay("gHL2").setPosY(0);
	}
	
	
	
	public void handleCommand(String cmd) {
	
		
	}
}
