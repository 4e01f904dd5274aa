/*
 * Controls the lPlay layer of nPlay. Entering enables the unselected play icons, and select and
 * onFocusGained switch the active gbtn between alpha 1 and 0.4. LEFT starts a three-step close
 * sequence run from handleCommand, in which each step arms the next by name: Close, then Close1,
 * then Close2. Input stays locked from the LEFT press until Close2 activates btn1 of the main
 * menu.
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.common.SoundPlayer;
import com.selririx.bluray.jivescript.listener.ScriptPlayer;

import java.awt.event.KeyEvent;

/**
 * LAYER_tPlay_lPlay
 * Script attached to the lPlay layer of the nPlay node.
 */
public class LAYER_tPlay_lPlay extends ScriptPlayer {

	
	public void onEnter() {
	
		FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().getOverlay("lIcons").getOverlay("gIcon1").setEnabled(true); //Unselected
		
		// Playlist 34 gets the gmm1b icon instead of gmm1, the same rule lMM's select applies to
		// button 1.
		int mTLPLID =	((BluRayPlayerBase)AuthorControl.player).getPlayListId2();
	
		
			if (mTLPLID == 34) {
				FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().getOverlay("lIcons").getOverlay("gmm1b").setEnabled(true);
			} else { 
				FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().getOverlay("lIcons").getOverlay("gmm1").setEnabled(true);
			}

	
	}
	
	
	/**
	 * called when this script loses focus on the screen
	 */
	public void onFocusLost() {
		
		
	}
	
	public void select() {
		
		int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").getActiveButtonIndex();
			FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").getOverlay("gbtn" + item).setAlpha(1);
	
	}
	
	
	public void onFocusGained() {
		int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").getActiveButtonIndex();
		
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").getOverlay("gbtn" + item).setAlpha(0.4);
	}
	
	
	public void onKeyEnter() {
	
	
	
	}
	
	public void onLeft() {
				
		FocusManager.setInputLocked(true);
		FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").getOverlay("gArw").setAlpha(1);
		SoundPlayer.playSoundIndex(7); //Activate play icon
		
		// Arms Close after a delay of 5; input stays locked through the whole sequence.
		FocusManager.keyMap.bindKey(this, 5, "Close");
		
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
		

		}
	
	
	public void handleCommand(String cmd) {
		
		// Anim is read once and serves both as the animation argument and, plus one, as each
		// step's delay; with anim 8, Close1 and Close2 each follow after 9.
		int anim = Prefs.getInt("Anim");
	
	if (cmd.equals("Close1")) {
				
				FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().samplePosZ(1, anim);
				// Restores the alpha that Close set to 0.
				FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").setAlpha(1);
				
				FocusManager.keyMap.bindKey(this, anim + 1, "Close2");
				
			} else if (cmd.equals("Close2")) {
				FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getShape("btn1").activate();
				// Input is unlocked only here, after main-menu btn1 has been activated.
				FocusManager.setInputLocked(false);
				
			} else if (cmd.equals("Close")) {
				FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").setAlpha(0);
				FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().getOverlay("lPlay").getOverlay("gArw").setAlpha(0.4);
				FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().samplePosZ(0, anim);
				FocusManager.keyMap.bindKey(this, anim + 1, "Close1");
			} 
	

	}
}
