/*
 * Samples media progress at two states of the scanner timeline and compares the samples on a
 * third, to show or refresh a trick-play icon on the nIM_TL overlay. States 1 and 22 store
 * progress into the "chk1" and "chk2" preferences and state 23 reads both back, so the three
 * states must come in that order for a fresh comparison. When movement is seen a timer starts, and
 * onTimer then swaps the temporary icon for one chosen from the player's pause state and speed.
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.authorfacade.AuthorLog;
import com.selririx.bluray.jivescript.listener.ScriptPlayback;
import com.selririx.bluray.jivescript.common.MathUtil;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;

import java.awt.event.KeyEvent;

public class TIMELINE_tIM_Scanner extends ScriptPlayback {

	public void show() {
	}

	public void hide() {
	}

	public void onAttach() {
	}

	public void onDetach() {
	}

	/**
	 * States below 1 are ignored. On any playlist other than 34, or while lBG is visible, the
	 * scanner is stopped and rewound instead of sampling.
	 */
	public void setState(int state) {
		if (state >= 1) {
			final boolean bgOff = FocusManager.rootScreen.getLayer("lNested").getNested("nBG").getTimeline().getLayer("lBG").isVisible();
			if(((BluRayPlayerBase)AuthorControl.player).getPlayListId2() ==34 && bgOff==false){
				if (state == 1)
					Prefs.setDouble("chk1",((BluRayPlayerBase)AuthorControl.player).getMediaProgress());
				else if (state == 22)
					Prefs.setDouble("chk2",((BluRayPlayerBase)AuthorControl.player).getMediaProgress());
				else if (state == 23) {
					final double chk1 = Prefs.getDouble("chk1");
					final double chk2 = Prefs.getDouble("chk2");
					// by and onite are the difference of the two samples taken in each order, so
					// at most one of them can exceed 0.0009. A jump from 0.400 to 0.410 passes in
					// one direction only.
					final double by = MathUtil.subtractDouble(chk1, chk2);
					final double onite = MathUtil.subtractDouble(chk2, chk1);
					if((by > .0009) || (onite > .0009) ){
						final int anim =Prefs.getInt("Anim");
						double telop = FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getFrame();
						int noTL = Prefs.getInt("NO_TL");
						// The overlay animates in only if it is not already at frame 1, playback
						// speed is 1, NO_TL is not 1 and chk2 is below 0.99.
						if( (telop!=1) && (((BluRayPlayerBase)AuthorControl.player).getPlaybackSpeed2()==1) && ( noTL!=1 ) &&  (chk2 < 0.99) ){
							FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().animateTo(1,anim);
							FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getButton("bTL_btn").requestFocus();					
						}							
					}
					// Image 5 marks one direction and image 6 the other. The timer of 20 then has
					// onTimer restore a state icon.
					if(by > .0009){
						FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lIM_TL2").getGraphic("gIcon").setImageIndex(5);
						FocusManager.keyMap.scheduleTimer(this,20);
					}else if(onite > .0009){
						FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lIM_TL2").getGraphic("gIcon").setImageIndex(6);
						FocusManager.keyMap.scheduleTimer(this,20);
					}
					AuthorLog.print(by+"*by");
					AuthorLog.print(onite+"*Onite");
				}				
			}else{
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_Scanner").getTimeline().setRate(0.0D);
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_Scanner").getTimeline().setFrame(0.0D);
			}
		}
	}

	public void setIndex(int index) {
	}

	public void onExit() {
	}

	public void onBlur() {
	}

	public void onEnter() {
	}

	public void onFocusLost() {
	}

	public void select() {
	}

	public void onFocusGained() {
	}

	public void onKeyEnter() {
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

	public void onMediaTimeEvent(int id, long value) {
	}

	public void onTimer() {
		// Picks 0 when paused, 2 for a negative speed, 3 above 1 and 1 otherwise, the same mapping
		// TIMELINE_tMM uses for its gIcon.
		if (AuthorControl.player.isPaused() == true){ 
			FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lIM_TL2").getGraphic("gIcon").setImageIndex(0);
		} else{
			if(((BluRayPlayerBase)AuthorControl.player).getPlaybackSpeed2() < 0) 
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lIM_TL2").getGraphic("gIcon").setImageIndex(2);
			else if(((BluRayPlayerBase)AuthorControl.player).getPlaybackSpeed2() > 1) 
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lIM_TL2").getGraphic("gIcon").setImageIndex(3);
			else
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lIM_TL2").getGraphic("gIcon").setImageIndex(1);
		}
	}

	public void handleCommand(String command) {
	}
}
