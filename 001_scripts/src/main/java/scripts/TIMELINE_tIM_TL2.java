/*
 * Updates the chapter-marker strip of the nIM_TL2 overlay when its state changes, only while the
 * playlist id is 34. A state from 0 to the "lastMark" preference picks a thumbnail image and a
 * marker. When gCH1 is not the blank image, a "TLreset" command chain hides markers one per call,
 * counting with the "TLn" preference, and the chosen gCH graphic is shown. While playback is
 * paused, the state also picks a fixed timecode string for the xTC text box.
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.listener.ScriptPlayback;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;

import java.awt.event.KeyEvent;

public class TIMELINE_tIM_TL2 extends ScriptPlayback {

	public void show() {
	}

	public void hide() {
	}

	public void onAttach() {
	}

	public void onDetach() {
	}

	public void setState(int state) {
		if(((BluRayPlayerBase)AuthorControl.player).getPlayListId2() ==34){			
			final int lastMark = Prefs.getInt("lastMark");
			// States outside 0..lastMark leave the thumbnail and markers alone but still reach the
			// paused timecode update below.
			if(state >= 0 && state <= lastMark){
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lCH").getGraphic("gThumb").setImageIndex(state);
				// When gCH1 shows the blank image, only gCH0 is reindexed to the state; otherwise
				// each state has its own gCH graphic.
				if(FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lCH").getGraphic("gCH1").getIdRef().equals("iBlank")){
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lCH").getGraphic("gCH0").setImageIndex(state);
				}else{
					// TLn must be zeroed before TLreset is sent: the chain starts hiding at
					// gCH<TLn> and stops once TLn passes lastMark.
					Prefs.setInt("TLn", 0);
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().sendCommand("TLreset");
					// The graphic is picked by name, so a state of 3 shows gCH3.
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lCH").getGraphic("gCH"+state).setVisible(true);
				}
			}
			// Only the paused case writes the timecode; during playback xTC keeps its last text.
			// States 1 through 16 each have their own string, and any other state, including 0,
			// shows 00:00:00.
			if(AuthorControl.player.isPaused() == true){ 
				if(state==1)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("00:03:59");
				else if(state==2)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("00:13:39");
				else if(state==3)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("00:14:20");
				else if(state==4)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("00:28:48");
				else if(state==5)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("00:29:49");
				else if(state==6)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("00:39:36");
				else if(state==7)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("00:42:42");
				else if(state==8)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("01:05:23");
				else if(state==9)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("01:08:45");
				else if(state==10)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("01:12:12");
				else if(state==11)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("01:13:52");
				else if(state==12)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("01:36:10");
				else if(state==13)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("01:37:01");
				else if(state==14)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("01:49:20");
				else if(state==15)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("01:50:27");
				else if(state==16)
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("01:58:25");
				else
					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lTC").getTextBox("xTC").setText("00:00:00");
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
		if (command.equals("TLreset")) { 
			// hides one gCH marker per command and re-sends itself until TLn passes lastMark
			final int tlCount = Prefs.getInt("TLn");
			final int lastMark = Prefs.getInt("lastMark");
			// The range check ends the chain. With lastMark 3, calls with TLn 0 to 3 hide gCH0 to
			// gCH3 and leave TLn at 4, so the fifth call does nothing; a negative TLn stops at
			// once.
			if(tlCount >= 0 && tlCount <= lastMark){
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().getLayer("lCH").getGraphic("gCH"+tlCount).setVisible(false);
				// TLn is advanced before the next TLreset is sent, so the following call hides the
				// next marker instead of the same one.
				Prefs.setInt("TLn", tlCount+1);			
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getTimeline().getLayer("lIM_TL").getNested("nIM_TL2").getTimeline().sendCommand("TLreset");
			}
		}
	}

}
