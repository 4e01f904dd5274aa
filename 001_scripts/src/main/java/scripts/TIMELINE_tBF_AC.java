/*
 * Runs the nBF_AC menu page, which has three option rows and left, up and down arrows. select
 * shows the "On" preference by brightening one button in each row. onKeyEnter turns the page's
 * current timeline frame (1, 2 or 3) and player registers 1, 2 and 4 into new values for registers
 * 3 and 4, then schedules the "PlayAC" command. Each arrow key lights an arrow graphic and
 * schedules a delayed reset: onTimer handles the left arrow and handleCommand's "ArwReset" handles
 * up and down. Several paths branch on whether the playlist id is 34 or 28.
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.authorfacade.AuthorState;
import com.selririx.bluray.jivescript.listener.ScriptPlayback;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;

import java.awt.event.KeyEvent;

public class TIMELINE_tBF_AC extends ScriptPlayback {

	public void show() {
	}

	public void hide() {
	}

	public void onAttach() {
	}

	public void onDetach() {
	}

	public void setState(int state) {
	}

	public void setIndex(int index) {
	}

	/**
	 * Shows the two nA icons again, then sends bSettings "SetGPR" when the playlist id is 34 and
	 * "SetVisible" for any other id, so exactly one of the two commands goes out.
	 */
	public void onExit() {
		FocusManager.rootScreen.getLayer("lNested").getNested("nA").getTimeline().getLayer("lIcons").getGraphic("gmm2").setVisible(true);
		FocusManager.rootScreen.getLayer("lNested").getNested("nA").getTimeline().getLayer("lIcons").getGraphic("gIcon2").setVisible(true);
		if(((BluRayPlayerBase)AuthorControl.player).getPlayListId2() ==34)
			FocusManager.rootScreen.getLayer("lLayer1").getButton("bSettings").sendCommand("SetGPR");
		else
			FocusManager.rootScreen.getLayer("lLayer1").getButton("bSettings").sendCommand("SetVisible");
	}

	public void onBlur() {
	}

	public void onEnter() {
	}

	public void onFocusLost() {
	}

	/**
	 * With On equal to 1, gbtn0 in each of lAC1, lAC2 and lAC3 is at full opacity and gbtn1 at
	 * 0.4. Any other value swaps the two, so one button per row always stands out.
	 */
	public void select() {
		if(Prefs.getInt("On")==1){
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC2").getGraphic("gbtn0").setAlpha(1.0D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC2").getGraphic("gbtn1").setAlpha(0.4D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC3").getGraphic("gbtn0").setAlpha(1.0D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC3").getGraphic("gbtn1").setAlpha(0.4D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC1").getGraphic("gbtn0").setAlpha(1.0D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC1").getGraphic("gbtn1").setAlpha(0.4D);
		}else{
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC2").getGraphic("gbtn0").setAlpha(0.4D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC2").getGraphic("gbtn1").setAlpha(1.0D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC3").getGraphic("gbtn0").setAlpha(0.4D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC3").getGraphic("gbtn1").setAlpha(1.0D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC1").getGraphic("gbtn0").setAlpha(0.4D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lAC1").getGraphic("gbtn1").setAlpha(1.0D);
		}
	}

	public void onFocusGained() {
	}

	public void onKeyEnter() {
		final int on = Prefs.getInt("On");  

		// The nBF_AC timeline frame is the selected row. Only frames 1.0, 2.0 and 3.0 change
		// registers below; any other frame skips straight to the commands at the end.
		double speed = FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getFrame();		
		// On playlist 34, bSettings gets "SetGPR" before the registers change and "SetVisible"
		// after them.
		if(((BluRayPlayerBase)AuthorControl.player).getPlayListId2() ==34)
			FocusManager.rootScreen.getLayer("lLayer1").getButton("bSettings").sendCommand("SetGPR");				
		
		if(on==1){
			final int reg1 = AuthorState.getRegister(1);
			final int reg2 = AuthorState.getRegister(2);
			final int reg4 = AuthorState.getRegister(4);
			// Each frame f sets register 3 to f and register 4 to a base from 1 to 5 plus 5*(f-1).
			// The base is reg1-1 when reg1 is 2 or more; otherwise reg4 folded into 1..5 when it
			// lies in 1..15; otherwise reg2-2 when reg2 is 3 or more. Example: f=2 and reg1=3 give
			// 2+5=7.
			if(speed==1.0D){
				AuthorState.setRegister(3,1);
				if(reg1>=2)
					AuthorState.setRegister(4,reg1-1);
				else{
					// Folds reg4 back onto its column, so 1, 6 and 11 all become 1. A value stored
					// under another frame moves into this frame's range and keeps its column.
					if(reg4==1 || reg4==6 || reg4==11)
						AuthorState.setRegister(4,1);
					else if(reg4==2 || reg4==7 || reg4==12)
						AuthorState.setRegister(4,2);
					else if(reg4==3 || reg4==8 || reg4==13)
						AuthorState.setRegister(4,3);
					else if(reg4==4 || reg4==9 || reg4==14)
						AuthorState.setRegister(4,4);
					else if(reg4==5 || reg4==10 || reg4==15)
						AuthorState.setRegister(4,5);					
					else{				
						// Last fallback, reached when reg1 is below 2 and reg4 is outside 1..15. A
						// reg2 of 1 or 2 gives totalCS+1 with no frame offset, and a zero or
						// negative reg2 clears register 4.
						if(reg2>=3)
							AuthorState.setRegister(4,reg2-2);
						else if(reg2==1 || reg2==2)
							AuthorState.setRegister(4,Prefs.getInt("totalCS")+1);
						else
							AuthorState.setRegister(4,0);
					}
				}
			} else if(speed==2.0D){
				AuthorState.setRegister(3,2);	
				if(reg1>=2)
					AuthorState.setRegister(4,reg1+4);
				else{
					// Same folding as frame 1 shifted by 5: a reg4 of 3, 8 or 13 becomes 8.
					if(reg4==1 || reg4==6 || reg4==11)
						AuthorState.setRegister(4,6);
					else if(reg4==2 || reg4==7 || reg4==12)
						AuthorState.setRegister(4,7);
					else if(reg4==3 || reg4==8 || reg4==13)
						AuthorState.setRegister(4,8);
					else if(reg4==4 || reg4==9 || reg4==14)
						AuthorState.setRegister(4,9);
					else if(reg4==5 || reg4==10 || reg4==15)
						AuthorState.setRegister(4,10);					
					else{				
						if(reg2>=3)
							AuthorState.setRegister(4,reg2+3);
						else if(reg2==1 || reg2==2)
							AuthorState.setRegister(4,Prefs.getInt("totalCS")+1);
						else
							AuthorState.setRegister(4,0);
					}
				}
			} else if(speed==3.0D){
				AuthorState.setRegister(3,3);	
				if(reg1>=2)
					AuthorState.setRegister(4,reg1+9);
				else{
					// Shifted by 10: a reg4 of 4, 9 or 14 becomes 14.
					if(reg4==1 || reg4==6 || reg4==11)
						AuthorState.setRegister(4,11);
					else if(reg4==2 || reg4==7 || reg4==12)
						AuthorState.setRegister(4,12);
					else if(reg4==3 || reg4==8 || reg4==13)
						AuthorState.setRegister(4,13);
					else if(reg4==4 || reg4==9 || reg4==14)
						AuthorState.setRegister(4,14);
					else if(reg4==5 || reg4==10 || reg4==15)
						AuthorState.setRegister(4,15);					
					else{				
						if(reg2>=3)
							AuthorState.setRegister(4,reg2+8);
						else if(reg2==1 || reg2==2)
							AuthorState.setRegister(4,Prefs.getInt("totalCS")+1);
						else
							AuthorState.setRegister(4,0);
					}
				}
			}
		
		}else {
			// With On not equal to 1, registers 3 and 4 are cleared only when register 3 names the
			// row currently selected. A value stored for another row is left untouched.
			final int track = AuthorState.getRegister(3);

			if(track==1 && speed==1.0D){
				AuthorState.setRegister(3,0);
				AuthorState.setRegister(4,0);
			} else if(track==2 && speed==2.0D){
				AuthorState.setRegister(3,0);
				AuthorState.setRegister(4,0);
			} else if(track==3 && speed==3.0D){
				AuthorState.setRegister(3,0);
				AuthorState.setRegister(4,0);
			}
		}
		if(((BluRayPlayerBase)AuthorControl.player).getPlayListId2() ==34)
			FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummy").sendCommand("SetStream");						
		FocusManager.rootScreen.getLayer("lLayer1").getButton("bSettings").sendCommand("SetVisible");		
	
		
		// PlayAC reaches handleCommand after a delay of 5, once all register writes above are
		// done.
		FocusManager.keyMap.scheduleCommand(this, 5, "PlayAC");
	}

	/**
	 * Acts only while On is 1. It locks input for 5 and lights gArw1. onTimer, the only timer
	 * callback in this class, later dims gArw1, rewinds this page to frame 0 and moves focus to
	 * btn3 inside nMM's nBF page at frame 1.
	 */
	public void onLeft() {
		if(Prefs.getInt("On")==1){
			FocusManager.setInputLock(5);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lBF_AC").getGraphic("gArw1").setAlpha(1.0D);
			FocusManager.keyMap.scheduleTimer(this, 5);
		}
	}

	public void onRight() {

	}

	/**
	 * Lights gArw2; the "ArwReset" command scheduled after 3 dims it again along with gArw3.
	 */
	public void onUp() {
		FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lBF_AC").getGraphic("gArw2").setAlpha(1.0D);
		FocusManager.keyMap.scheduleCommand(this, 3, "ArwReset");
	}

	public void onDown() {
		FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lBF_AC").getGraphic("gArw3").setAlpha(1.0D);
		FocusManager.keyMap.scheduleCommand(this, 3, "ArwReset");
	}

	public void onKeyReleased(KeyEvent e) {
	}

	public void onKeyTyped(KeyEvent e) {
	}

	public void onKeyPressed(KeyEvent e) {
	}

	public void onMediaTimeEvent(int id, long value) {
	}

	/**
	 * Rewinds this page before switching nBF to frame 1 and giving btn3 focus.
	 */
	public void onTimer() {
		FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lBF_AC").getGraphic("gArw1").setAlpha(0.4D);
		FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().setFrame(0.0D);
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nBF").getTimeline().setFrame(1.0D);
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nBF").getTimeline().getLayer("lBF").getButton("btn3").requestFocus();
		
	}
	
	public void handleCommand(String command) {
		// ArwReset dims both the up and down arrows whichever one was lit, so overlapping presses
		// end in the same state.
		if (command.equals("ArwReset")) {
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lBF_AC").getGraphic("gArw2").setAlpha(0.4D);
			FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getTimeline().getLayer("lBF_AC").getGraphic("gArw3").setAlpha(0.4D);
		}else if (command.equals("PlayAC")) {	
            // Playlist 28 starts the feature through bbtn0 in nPlay; every other playlist sends
            // "5secTO" to nSU's timeline instead.
            int playListId = ((BluRayPlayerBase) AuthorControl.player).getPlayListId2();
            if(playListId == 28){
                FocusManager.rootScreen.getLayer("lNested").getNested("nPlay").getTimeline().getLayer("lPlay").getButton("bbtn0").sendCommand("PlayFeature");
            }else{
            	FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().sendCommand("5secTO");
            }
		}
	}
}
