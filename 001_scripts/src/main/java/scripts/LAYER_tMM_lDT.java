/*
 * Drives a two-button choice layer inside the nMM node. Entering slides nMM up to Y -500, and
 * losing focus puts it back at 0. ENTER locks input, sets flag 9 and arms a delay. When that delay
 * runs, onTimer reads the active button, sets flags 10 and 11 to match, moves the matching
 * highlight pair and arms a second delay named "Cont" for button 0 or "Play" for any other index.
 * handleCommand then either forwards Play to the nPlay layer or resumes playlist 00034 at a saved
 * time.
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.authorfacade.AuthorState;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.listener.ScriptPlayer;

import java.awt.event.KeyEvent;

/**
 * LAYER_tMM_lDT
 * Script attached to the lDT layer of the nMM node.
 */
public class LAYER_tMM_lDT extends ScriptPlayer {
	/**
	 * called when this script becomes the active focus on the screen
	 */
	public void onEnter() {
		
	FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").setY(-500);
	}
	
	/**
	 * called when this script loses focus on the screen
	 */
	public void onFocusLost() {
		FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").setY(0);
		
	}
	
	/**
	 * called when this script is the active scriptplayer
	 * and the player is selected to play the script
	 */
	public void select() {
	
	}
	
	public void onFocusGained() {

	}
	
	/**
	 * called when the ENTER key has been pressed 
	 * and this script has focus
	 */
	public void onKeyEnter() {
		
		// Input is locked before the delay is armed, so the active button cannot change between
		// this press and onTimer.
		FocusManager.setInputLocked(true);
		
		FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lDT").getActiveButtonIndex();
		
		AuthorState.setFlag(9, 1);
		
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
		
		// Index 0 takes the "Cont" path and every other index takes the "Play" path; flags 10 and
		// 11 record which one ran, 1 for index 0 and 0 otherwise.
		int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lDT").getActiveButtonIndex();
		
		if (item == 0) {
			
			FocusManager.rootScreen.getOverlay("lNested").getNested("nBG").getLayer().getOverlay("lBG").setVisible(false);
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().setScaleY(2);
			FocusManager.rootScreen.getOverlay("lLayer1").getShape("bTracker").handleCommand("GetTracker");
			
			AuthorState.setFlag(10, 1);
			AuthorState.setFlag(11, 1);
			
					FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lDT").getOverlay("gHL1L").setPosY(0);
					FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lDT").getOverlay("gHL1R").setPosY(0);	
					// "Cont" and "Play" are the two command names that handleCommand below
					// accepts.
					FocusManager.keyMap.bindKey(this, 5, "Cont");
				
		} else {
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().setScaleY(2);
			
			AuthorState.setFlag(10, 0);
			AuthorState.setFlag(11, 0);
			
					FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lDT").getOverlay("gHL2L").setPosY(0);
					FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lDT").getOverlay("gHL2R").setPosY(0);
					FocusManager.keyMap.bindKey(this, 5, "Play");
		}
	
		
	}
	
	
	public void handleCommand(String cmd) {
		
		
		if (cmd.equals("Play")) {	
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").getShape("bbtn0").handleCommand("Play");
		
		} else if (cmd.equals("Cont")) {
		   AuthorControl.player.prepare();
		// The saved position comes from three separate prefs; for example PS_Hr 1, PS_Min 5 and
		// PS_Sec 30 seek to 1:05:30.
		int hours = Prefs.getInt("PS_Hr");
		int mins = Prefs.getInt("PS_Min");
		int secs = Prefs.getInt("PS_Sec");
		
		 // The playlist starts before the seek on the next line, and prepare() above runs before
		 // both.
		 AuthorControl.player.playPlaylist("00034");
		
		((BluRayPlayerBase)AuthorControl.player).setMediaTimeHms(hours,mins,secs);
		
		FocusManager.rootScreen.getOverlay("lLayer1").getShape("bDummy").activate();
		}
	}
}
