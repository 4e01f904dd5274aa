/*
 * On state 1 of the nIM_TL timeline, halts the scanner timeline. At normal speed it also records
 * the current chapter and restarts the "TL_TO" timeout command.
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.listener.ScriptPlayback;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;

import java.awt.event.KeyEvent;

public class TIMELINE_tIM_TL extends ScriptPlayback {

	public void show() {
	}

	public void hide() {
	}

	public void onAttach() {
	}

	public void onDetach() {
	}

	public void setState(int state) {
		if (state == 1){
			// Rate is zeroed along with the frame so the scanner stays parked at frame 0.
			FocusManager.rootScreen.getLayer("lNested").getNested("nIM_Scanner").getTimeline().setRate(0.0D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nIM_Scanner").getTimeline().setFrame(0.0D);
			final double playSpeed = ((BluRayPlayerBase)AuthorControl.player).getPlaybackSpeed2();
			// Paused, scanning or reverse play skips this block, leaving currentCH1 and any
			// pending TL_TO as they were.
			if(playSpeed==1){
				Prefs.setInt("currentCH1",AuthorControl.player.getChapter());
				// Cancelling before scheduling keeps only one TL_TO pending on defaultFocus; each
				// new state 1 pushes the timeout back to the full 120.
				FocusManager.keyMap.cancel(FocusManager.defaultFocus, "TL_TO");
				FocusManager.keyMap.scheduleCommand(FocusManager.defaultFocus, 120, "TL_TO");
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
	}
}
