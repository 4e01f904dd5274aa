/*
 * Runs the main menu row of six buttons, btn1 to btn6, in the lMM layer of nMM, sharing state
 * through Prefs. "MM" is 1 while this layer has focus, "LR" holds the last direction (0 none, 1
 * left, 2 right) and "Anim" supplies animation timing. Entering fills the timeline node nMM_TL and
 * then shows or hides it. Left and right wrap around the row; when flag 27 equals 2 they also arm
 * a repeating "Hold" command that keeps stepping in the stored direction. ENTER on buttons 1 to 4
 * plays the select animation and arms a delay whose onTimer opens that button's submenu node.
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.authorfacade.AuthorState;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.common.SoundPlayer;
import com.selririx.bluray.jivescript.listener.ScriptPlayer;

import java.awt.event.KeyEvent;

/**
 * LAYER_tMM_lMM
 * Script attached to the lMM layer of the nMM node.
 */
public class LAYER_tMM_lMM extends ScriptPlayer {
	/**
	 * called when this script becomes the active focus on the screen
	 */
	public void onEnter() {
		
		// select and the Hold command read this value back; onFocusLost resets it to 0.
		Prefs.putInt("MM", 1);
		
		int point = Prefs.getInt("currentMark");
		int on = AuthorState.getFlag(17);
		int mTLPLID =	((BluRayPlayerBase)AuthorControl.player).getPlayListId2();
	
		/*
		 * Check Media Time Line conditions
		 */
		if (mTLPLID == 34) {
			// On playlist 34 the timeline shows the player's live values. On any other playlist it
			// shows the stored currentMark and currentTC only if flag 17 or flag 19 equals 1;
			// otherwise it is set to 0 and 00:00:00.
			int mTLPSeconds = AuthorControl.player.getChapter();
			String mTLPTC	= ((BluRayPlayerBase)AuthorControl.player).getMediaTimeString();
			
		FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nMM_TL").getLayer().setScaleY(mTLPSeconds);
		FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nMM_TL").getLayer().getOverlay("lTC").getVideo("xTC").setClassName(mTLPTC);	
		
		} else {
		String mTLTC	=	Prefs.getString("currentTC");
			if (on == 1) {
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nMM_TL").getLayer().setScaleY(point);
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nMM_TL").getLayer().getOverlay("lTC").getVideo("xTC").setClassName(mTLTC);
			
			} else if (AuthorState.getFlag(19) == 1) {
				FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nMM_TL").getLayer().setScaleY(point);
				FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nMM_TL").getLayer().getOverlay("lTC").getVideo("xTC").setClassName(mTLTC);
			} else {
				FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nMM_TL").getLayer().setScaleY(0);
				FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nMM_TL").getLayer().getOverlay("lTC").getVideo("xTC").setClassName("00:00:00");
				
			}	
		}
		// ShowMMTL hides nMM_TL exactly when the playlist is not 34 and neither flag 17 nor flag
		// 19 is 1, which is the same case in which the zeroed values were written above.
		FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").handleCommand("ShowMMTL");
	}
	
	public void onFocusLost() {
		Prefs.putInt("MM", 0);
	}
	
	public void select() {
		
		
		// The sound and the unselected icon pose play only while MM is 1, between onEnter and
		// onFocusLost. The icon enabling below runs regardless.
		int mmFlag = Prefs.getInt("MM");
		int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getActiveButtonIndex();
		
		if (mmFlag == 1) {
			if (item == 2) {
				SoundPlayer.playSoundIndex(10); 
			} else if (item == 3) {
				SoundPlayer.playSoundIndex(11);
			} else if (item == 4) {
				SoundPlayer.playSoundIndex(3);
			} else if (item == 5) {
				SoundPlayer.playSoundIndex(4);	
			} else if (item == 6) {
				SoundPlayer.playSoundIndex(5);
			} else {
				SoundPlayer.playSoundIndex(9); //Activate Unselected
			}	
			
				int anim = Prefs.getInt("Anim");
				// Unselected icon poses sit at item + 10, so button 3 samples pose 13; onKeyEnter
				// uses item + 20 for the selected pose.
				FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().samplePosZ(item + 10, anim); //Unselected Icon
		 }

	// On playlist 34, button 1 enables the gmm1b icon instead of gmm1, the same choice lPlay's
	// onEnter makes.
	if (item == 1 && ((BluRayPlayerBase)AuthorControl.player).getPlayListId2() == 34) {
		FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().getOverlay("lIcons").getOverlay("gmm1b").setEnabled(true);
	 } else {
	 	FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().getOverlay("lIcons").getOverlay("gmm" + item).setEnabled(true);
	 }
	

		

}
	public void onFocusGained() {
		
	int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getActiveButtonIndex();
	
	// Clears the icons that select enabled for the current button, including gmm1b, which may have
	// replaced gmm1.
	FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().getOverlay("lIcons").getOverlay("gIcon" + item).setEnabled(false);
	FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().getOverlay("lIcons").getOverlay("gmm" + item).setEnabled(false);
   FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().getOverlay("lIcons").getOverlay("gmm1b").setEnabled(false);
}
	
	public void onKeyEnter() {
		
		// LR 0 means no direction, so any pending Hold does nothing.
		Prefs.putInt("LR", 0);
		
		int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getActiveButtonIndex();
		
		// Only buttons 1 to 4 have an ENTER action; buttons 5 and 6 get no lock, sound or
		// animation.
		if (item <=4 && item >=1) {
		FocusManager.setInputLocked(true);
		
					int anim = Prefs.getInt("Anim");
					FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().samplePosZ(item + 20, anim); //Select Icon
				
					SoundPlayer.playSoundIndex(6); 		
			// The delay is anim + 1, one step longer than the animation value passed above.
			// onTimer then opens the submenu.
			FocusManager.keyMap.bindKey(this, anim + 1);
					
		}	
		
	}
	
	public void onLeft() {
		
		Prefs.putInt("LR", 1);
	
		int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getActiveButtonIndex();
		
		
		// Wraps around the row: btn1 moves to btn6, and any other button moves to item - 1, for
		// example btn4 to btn3.
		if (item == 1) {
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getShape("btn6").activate();
		} else {
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getShape("btn" + (item - 1)).activate();
		}
		
		// Flag 27 equal to 2 turns on auto-repeat: Hold is armed and keeps stepping while LR stays
		// 1 or 2.
		if (AuthorState.getFlag(27) == 2) {
			FocusManager.keyMap.bindKey(this, "Hold");
			FocusManager.keyMap.bindKey(this, 10, "Hold");
			
		}
	}
	
public void onRight() {
	
	Prefs.putInt("LR", 2);
	
	int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getActiveButtonIndex();
		
		
		// Wraps around the row: btn6 moves to btn1, and any other button moves to item + 1.
		if (item == 6) {
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getShape("btn1").activate();
		} else {
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getShape("btn" + (item + 1)).activate();
		}
		
		if (AuthorState.getFlag(27) == 2) {
			FocusManager.keyMap.bindKey(this, "Hold");
			FocusManager.keyMap.bindKey(this, 10, "Hold");
			
		}	
	}

public void onUp() {
	int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getActiveButtonIndex();
		
		if (item <=4 && item >=1) {
			// For buttons 1 to 4, UP acts like ENTER by forwarding to the lMM overlay's
			// onKeyEnter.
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").onKeyEnter();
			
		}	
}
	
public void onDown() {
	
}
	
	public void onKeyReleased(KeyEvent e) {
	
	}
	
	public void onKeyTyped(KeyEvent e) {
	
		// Clearing LR before issuing Hold ends any repeat, because Hold with LR 0 matches neither
		// branch and arms nothing further.
		Prefs.putInt("LR", 0);
		FocusManager.keyMap.bindKey(this, "Hold");	 
	}
	
	public void onKeyPressed(KeyEvent e) {

	}

	
	public void onMediaTimeEvent(int id, long time) {

	}

	public void onTimer() {
		
	int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getActiveButtonIndex();
	int anim = Prefs.getInt("Anim");
			// Button 2 opens nBF, button 3 nSS and button 4 nSU, each at its own position. Any
			// other index, which is button 1 when onKeyEnter armed the delay, opens nPlay.
			if (item == 2) {
				FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nBF").getLayer().samplePosZ(3, anim);
						
			} else if (item == 3) {
				FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nSS").getLayer().samplePosZ(7, anim);
				
			} else if (item == 4) {
				FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nSU").getLayer().samplePosZ(2, anim);
				
			} else {
				FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().samplePosZ(1, anim);
			}	
		
		
	}
	
	
	public void handleCommand(String cmd) {
		
		if (cmd.equals("MenuReset")) {
		
			// Collapses every submenu node to scale 0, resets the icon layer and hides the
			// timeline.
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nSS").getLayer().setScaleY(0);
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nBF").getLayer().setScaleY(0);
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nSU").getLayer().setScaleY(0);
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nSU").getLayer().getOverlay("lNested").getNested("nSU_AU").getLayer().setScaleY(0);
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nSU").getLayer().getOverlay("lNested").getNested("nSU_ST").getLayer().setScaleY(0);
			FocusManager.rootScreen.getOverlay("lNested").getNested("nBF_AC").getLayer().setScaleY(0);
			FocusManager.rootScreen.getOverlay("lNested").getNested("nPlay").getLayer().setScaleY(0);
			FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().samplePosZ(50, 0); //Unselected Icon
			FocusManager.rootScreen.getOverlay("lNested").getNested("nA").getLayer().handleCommand("ResetIcons");
	FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nMM_TL").setVisible(false);
		
		} else if (cmd.equals("JumpBDLive")) {
			// Flag 2000 is set before the asynchronous jump to title 49 is requested.
			AuthorState.setFlag(2000, 1);
			BluRayPlayerBase.jumpToTitleAsync(49);
			
		} else if (cmd.equals("ShowMMTL")) {
			int on = AuthorState.getFlag(19);
			int on2 = AuthorState.getFlag(17);
			int mTLPLID =	((BluRayPlayerBase)AuthorControl.player).getPlayListId2();
			
			if (mTLPLID != 34 && on != 1 && on2 != 1) {
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nMM_TL").setVisible(false);
			} else {
			FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lNested").getNested("nMM_TL").setVisible(true);	
			}
			
		} else if (cmd.equals("Hold")) {
			
			
			// Hold keeps stepping only while both LR and MM allow it. Losing focus sets MM to 0
			// and a typed key sets LR to 0, and either one ends the chain.
			int lrFlag = Prefs.getInt("LR");
			int mmFlag = Prefs.getInt("MM");
			int anim = Prefs.getInt("Anim");
			
			int item = FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getActiveButtonIndex();
			
				if (lrFlag == 1 && mmFlag == 1) {
					if (item == 1) {
						FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getShape("btn6").activate();
					} else {
						FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getShape("btn" + (item - 1)).activate();
					}
						// Leftward repeat waits 10 when anim is 12 or more and 20 otherwise;
						// rightward repeat always waits 10.
						if (anim >= 12) { //Check for key locking icons
								FocusManager.keyMap.bindKey(this, 10, "Hold");
								
							} else {
								FocusManager.keyMap.bindKey(this, 20, "Hold");
							}
				
				} else if (lrFlag == 2 && mmFlag == 1) {
						if (item == 6) {
							FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getShape("btn1").activate();
						} else {
							FocusManager.rootScreen.getOverlay("lNested").getNested("nMM").getLayer().getOverlay("lMM").getShape("btn" + (item + 1)).activate();
						} 
						FocusManager.keyMap.bindKey(this, 10, "Hold");
					}	
		}
	}
}
