/*
 * Reacts to states and commands of the main menu timeline. State 2 resets the lMM layer, and state
 * 1 sets the nMM_TL trick-play icon from the player's status. handleCommand swaps two nA button
 * graphics or clears the TrackState preference.
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.listener.ScriptPlayback;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;

import java.awt.event.KeyEvent;

public class TIMELINE_tMM extends ScriptPlayback {

	public void show() {
	}

	public void hide() {
	}

	public void onAttach() {
	}

	public void onDetach() {
	}

	public void setState(int state) {
		if (state == 2)
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lMM").sendCommand("MenuReset");
		else if(state == 1){
			// On playlist 34 the icon follows the player: 0 when paused, 3 above speed 1, 2 for a
			// negative speed, 1 otherwise. Any other playlist always shows 0. The checks are
			// disjoint, so testing them in a different order from TIMELINE_tIM_Scanner.onTimer
			// still gives the same icon.
			final int playListId = ((BluRayPlayerBase)AuthorControl.player).getPlayListId2();
			if (playListId == 34) {
				if(AuthorControl.player.isPaused() == true)
					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lMM_TL").getGraphic("gIcon").setImageIndex(0);
				else if(((BluRayPlayerBase)AuthorControl.player).getPlaybackSpeed2() > 1) 
					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lMM_TL").getGraphic("gIcon").setImageIndex(3);
				else if(((BluRayPlayerBase)AuthorControl.player).getPlaybackSpeed2() < 0) 
					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lMM_TL").getGraphic("gIcon").setImageIndex(2);
				else
					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lMM_TL").getGraphic("gIcon").setImageIndex(1);
			}else{
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lMM_TL").getGraphic("gIcon").setImageIndex(0);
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

	}

	public void handleCommand(String command) {
		// EnterMain and EnterFeature mirror each other, so exactly one of gbtn1 and gbtn1b is
		// visible after either one. Commands other than the three names here are ignored.
		if (command.equals("EnterMain")) {
			FocusManager.rootScreen.getLayer("lNested").getNested("nA").getTimeline().getLayer("lA").getGraphic("gbtn1").setVisible(true);
			FocusManager.rootScreen.getLayer("lNested").getNested("nA").getTimeline().getLayer("lA").getGraphic("gbtn1b").setVisible(false);
		}else if (command.equals("EnterFeature")) {
			FocusManager.rootScreen.getLayer("lNested").getNested("nA").getTimeline().getLayer("lA").getGraphic("gbtn1").setVisible(false);
			FocusManager.rootScreen.getLayer("lNested").getNested("nA").getTimeline().getLayer("lA").getGraphic("gbtn1b").setVisible(true);
		}else if (command.equals("EndFeature")) {
			Prefs.setInt("TrackState",0);
		}		

	}

}
