/*
 * Reacts to player callbacks (file events, speed changes, key releases, angle changes, timers) and
 * to named commands, driving a menu tree reached through FocusManager.rootScreen and the player in
 * AuthorControl.player. Most handlers branch on the current playlist number. Many of them end by
 * scheduling a named command through FocusManager.keyMap, and each such name ("Load", "PopUp",
 * "TL_TO", "NO_TL" and the rest) matches a branch of handleCommand, so a multi-step sequence
 * becomes a chain of delayed commands. State crosses calls in Prefs keys such as "NO_TL", "Anim",
 * "Bonus" and "PS_file", in numbered AuthorState registers, and in the visibility of layer lBG,
 * which every handler reads as the pop-up flag. Resume data (chapter, hours, minutes, seconds)
 * moves between the player, registers 17 and 20–23, Prefs, and the TrackStore file named by
 * "PS_file".
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.authorfacade.AuthorState;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;
import com.selririx.bluray.jivescript.common.CustomLoader;
import com.selririx.bluray.jivescript.common.MathUtil;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.listener.ScriptEngine;
import com.selririx.bluray.jivescript.network.TrackStore;

import java.awt.event.KeyEvent;

import javax.tv.media.MediaSelectEvent;

public class Jive_Listener extends ScriptEngine {

	/**
	 * The track, media-select, media-time and data callbacks have empty bodies, so those events
	 * change nothing in the menus.
	 */
	@Override
	public void onAddTrack(String url, int mode) {

	}

	@Override
	public void onSelectTrack(String url, int mode) {

	}

	@Override
	public void onChangeTrack(String url, int mode) {

	}

	@Override
	public void onDeselectTrack(String url, int mode) {

	}

	@Override
	public void onRemoveTrack(String url, int mode) {

	}

	public void onSelectEvent(MediaSelectEvent evt) {
	}

	@Override
	public void onMediaTimeEvent(int type, long vid) {

	}

	@Override
	public void onDataEvent(String file, int type) {

	}

	/**
	 * Tests the file name "00034" first, then ranges of the current playlist number, as one
	 * if/else-if chain, so only the first match runs. The name checks for "00025" and "00028" sit
	 * after the range tests for 35–44 and 100–199, so a playlist number in those ranges takes
	 * precedence over them.
	 */
	@Override
	public void onFileEvent(String file, int f) {

		// #################  PRE_FIRST_MENU  ###########################################################

		if (file.equals("00034")) {

			// Locks input for the whole reset sequence. Nothing in this branch unlocks it, so a
			// later command in the chain has to.
			FocusManager.setInputLocked(true);

			AuthorControl.player.resetPlayback();
			FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummyNull")
					.requestFocus();	//reset to disable jump key

			FocusManager.rootScreen.getLayer("lLayer1").getButton("bSettings")	//reset secondary audio
					.runAction("SetGPR");

			// Rewinds the scanner screen, switches nMM with EnterMain, and hides lBG so that
			// popUpValue reads false afterwards. It then parks nMM at timeline 2.0 before the
			// nIM_TL transition plays.
			FocusManager.rootScreen.getLayer("lNested").getNested("nIM_Scanner").getScreen().jumpToTimeline(0.0);	//fade out info mode trick layer

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen()
					.handleCommand("EnterMain");	//switch to main menu

			FocusManager.rootScreen.getLayer("lNested").getNested("nBG").getScreen().getLayer("lBG")	//fade out background
					.setVisible(false);

			// Disables gbtn1 in nHD_PU. Load re-enables it when a saved TrackState is 1,
			// LoadingCompleted re-enables it when register 17 is 1, and PopUp re-enables it in
			// every case.
			FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().getLayer("lHD_PU").getGroup("gbtn1").setEnabled(false);

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().gotoTimeline(2.0);	//hide main menu layer for manual menu transition

			// "Anim" is set by Load to 1, 6, 10 or 12 and is used throughout as the transition set
			// and as a delay base.
			int current_anim = Prefs.getInt("Anim");
			FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen()	//return timeline to first menu
					.playTransition(2, current_anim);

			// Clears the bonus and resume state. "bonusFeature" 0 sends endBonus down its
			// 00028/BonusMenu path, and "TrackState" 0 marks no saved position. Registers 17 and
			// 19–23 hold the resume flags and the saved hours, minutes, seconds and chapter read
			// by LoadingCompleted and written by onExit and PlayBonus.
			Prefs.setInt("bonusFeature", 0);
			Prefs.setInt("currentMark", 0);
			Prefs.setInt("TrackState", 0);
            AuthorState.setRegister(17,0);
            AuthorState.setRegister(19,0);
            AuthorState.setRegister(20,0);
            AuthorState.setRegister(21,0);
            AuthorState.setRegister(22,0);
            AuthorState.setRegister(23,0);

			// "NONE" stands for no TrackStore file. Otherwise the persisted copy of the resume
			// point is zeroed as well, so the next Load reads a TrackState other than 1 and clears
			// register 19.
			String PS_file = Prefs.getString("PS_file");
			if (!PS_file.equals("NONE"))
				{
				TrackStore.writeValue(PS_file,"0","TrackState",false);
				TrackStore.writeValue(PS_file,"0","Hr",false);
				TrackStore.writeValue(PS_file,"0","Min",false);
				TrackStore.writeValue(PS_file,"0","Sec",false);
				TrackStore.writeValue(PS_file,"0","Chapter",false);
				}

			// Restores full-screen video at delay 1. DubCards at delay 24 then either starts a
			// dub-card playlist or restarts 00028 and schedules start2.
			FocusManager.keyMap.schedule(this, 1, "Scale_Full");
			FocusManager.keyMap.schedule(this, 24, "DubCards");

		}

		// #################  PRE_INFO_MODE  ############################################################

		else if (	(((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 35) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=44)) {

			// DubCards starts "000" plus MathUtil.add(stream, 33); if that sums, stream 2 gives
			// "00035", inside this 35–44 range. When such a playlist ends, 00028 restarts and
			// start2 follows after 72.
			FocusManager.setInputLocked(true);

			AuthorControl.player.startPlaylist("00028", 1);

			FocusManager.keyMap.schedule(this, 72, "start2");

		}

		// #################  BONUS_INFO_MODE  ########################################################

		else if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 100) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=199)) { //masks "Bonus Programs" Timeline

			// Ends a bonus program in 100–199. It locks input, parks focus on bDummyNull and
			// rewinds nHD_PU and nMM to 0.0. endBonus then either selects 00034 (when
			// "bonusFeature" is 1) or restarts 00028 and schedules BonusMenu.
			FocusManager.setInputLocked(true);

			FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummyNull")
					.requestFocus();	//use to disable jump key when in full screen during menu functions

			FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().gotoTimeline(0.0);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().gotoTimeline(0.0);

			FocusManager.keyMap.schedule(this, 7, "endBonus");

		}

		// #################  WARNINGS  ################################################################

		else if (file.equals("00025")) {

			// Only schedules Warnings. Warnings then plays a region warning or moves on to
			// TitleCards.
			FocusManager.keyMap.schedule(this, 5, "Warnings");

		}

		// #################  END_INFO_MODE  ############################################################

		else if (file.equals("00028")) { //END_INFO_MODE
			// Playlist 00028 is restarted with second argument 1 each time its own file event
			// fires.
			AuthorControl.player.startPlaylist("00028", 1);
		}

		else if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 10) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=24)) { // END_FIRST_MENU

			// now go to the First MENU
			AuthorState.setRegister(10, 1);
			// Registers 10 and 11 are set before TitleCards runs. Warnings sees register 11 at 1
			// and goes straight to TitleCards, so the warning playlists are not repeated.
			AuthorState.setRegister(11, 1);

			FocusManager.keyMap.schedule(this, 1, "TitleCards");
		}

		else if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 45) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=54)) { // block donotresume

			// Playlists 45–54 are not resumed. 00034 is selected in their place and focus moves to
			// bDummy.
			AuthorControl.player.selectPlaylist("00034");
			FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummy")
					.requestFocus();

		}

		else if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 203) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=210)) { // END_BONUS_INFO_MODE

			// Same steps as the 100–199 branch, applied when playlists 203–210 end.
			FocusManager.setInputLocked(true);

			FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummyNull")
					.requestFocus();	//disable jump key when in full screen during menu functions

			FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().gotoTimeline(0.0);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().gotoTimeline(0.0);

			FocusManager.keyMap.schedule(this, 7, "endBonus");

		}

		else if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 81) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=90)) { // CHECK_DUBS

			// Playlists 81–90 include those that show() and Disclaimers choose (00081, or
			// 00082–00086 for regions 2–6 if MathUtil.add sums). Register 28 at 1 makes the next
			// show() skip them and schedule Loader directly.
			AuthorState.setRegister(28, 1);

			FocusManager.keyMap.schedule(this, 1, "Loader");

		}

		else if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 200) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=202)) { // BONUS

			// Advances the stored "Bonus" counter by one, for example 200 to 201, and schedules
			// PlayBonus on the default focus target. PlayBonus2 then builds "00201" from that
			// counter.
			int current_bonus = Prefs.getInt("Bonus");
			current_bonus++;
			Prefs.setInt("Bonus", current_bonus);

			FocusManager.keyMap.schedule(FocusManager.defaultFocus, 5, "PlayBonus");

		}


	}

	/**
	 * Runs two independent passes. The first applies only on playlist 34 with "NO_TL" not 1 and
	 * lBG hidden: it either arms the TL_TO timeout or fades the timeline out during trick play.
	 * The second always sets both gIcon groups to match the new rate.
	 */
	@Override
	public void onSpeedChange(float paramFloat) {

		int chapterState = Prefs.getInt("NO_TL");
		boolean popUpValue = FocusManager.rootScreen.getLayer("lNested").getNested("nBG").getScreen().getLayer("lBG").isVisible();
		double currentTimeline = FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getTimeline();
		int current_anim = Prefs.getInt("Anim");

		if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() == 34) && (chapterState != 1)
				&& (popUpValue != true)) {

			// At rate 1.0 with nIM_TL at timeline 1.0, the chapter is recorded in "currentCH1" and
			// TL_TO is restarted at 120. Cancelling before scheduling keeps at most one TL_TO
			// pending.
			if ((paramFloat == 1.00) && (currentTimeline == 1.00)) {

				int save_mark = AuthorControl.player.getChapter();
				Prefs.setInt("currentCH1",save_mark);
				FocusManager.keyMap.cancel(this, "TL_TO");
				FocusManager.keyMap.schedule(this, 120, "TL_TO");

			}
			else if (((paramFloat > 1.00) || (paramFloat <= 0.00))
					&& (currentTimeline != 1.00)) {

				// A rate above 1, or of 0 or below, with nIM_TL away from 1.0 locks input and
				// plays transition 1. "NO_TL" is set to 1 so that this branch and the menu key in
				// onKeyReleased stay idle until the NO_TL command clears it.
				FocusManager.setInputLocked(true);

				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen()
						.playTransition(1, current_anim);	//timeline fade out

				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getLayer("lIM_TL").getButton("bTL_btn")
						.requestFocus();	//disable top-menu button

				Prefs.setInt("NO_TL", 1);
				// The delay is one past the animation value; for example, Anim 6 schedules NO_TL
				// at 7.
				FocusManager.keyMap.schedule(this, current_anim+1, "NO_TL");

			}

		}

		//#################  ICON CHANGE (IN MODE) #################

		if (((BluRayPlayerBase) AuthorControl.player).getPlaylist() == 34) {//MAIN MENU

			// Rate 1.0 gives state 1, 0.0 gives 0, above 1 gives 3, and below 0 gives 2. A rate
			// strictly between 0 and 1 falls to the final branch and also gets state 1.
			if (paramFloat == 1.00) {
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getLayer("lIM_TL").getNested("nIM_TL2").getScreen().getLayer("lIM_TL2").getGroup("gIcon").setState(1);	//Timeline mode PLAYBACK
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nMM_TL").getScreen().getLayer("lMM_TL").getGroup("gIcon").setState(1);	//Timeline mode PLAYBACK
			}
			else if (paramFloat == 0.00) {
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getLayer("lIM_TL").getNested("nIM_TL2").getScreen().getLayer("lIM_TL2").getGroup("gIcon").setState(0);	//Timeline mode NONE
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nMM_TL").getScreen().getLayer("lMM_TL").getGroup("gIcon").setState(0);	//Timeline mode NONE
			}
			else if (paramFloat > 1.00) {
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getLayer("lIM_TL").getNested("nIM_TL2").getScreen().getLayer("lIM_TL2").getGroup("gIcon").setState(3);	//Timeline mode FFWD
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nMM_TL").getScreen().getLayer("lMM_TL").getGroup("gIcon").setState(3);	//Timeline mode FFWD
			}
			else if (paramFloat < 0.00) {
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getLayer("lIM_TL").getNested("nIM_TL2").getScreen().getLayer("lIM_TL2").getGroup("gIcon").setState(2);	//Timeline mode RWND
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nMM_TL").getScreen().getLayer("lMM_TL").getGroup("gIcon").setState(2);	//Timeline mode RWND
			}
			else {
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getLayer("lIM_TL").getNested("nIM_TL2").getScreen().getLayer("lIM_TL2").getGroup("gIcon").setState(1);	//Timeline mode PLAYBACK
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nMM_TL").getScreen().getLayer("lMM_TL").getGroup("gIcon").setState(1);	//Timeline mode PLAYBACK
			}

		}
		else {

			// Away from playlist 34, the nIM_TL2 icon shows state 1 and the nMM_TL icon shows
			// state 0.
			FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getLayer("lIM_TL").getNested("nIM_TL2").getScreen().getLayer("lIM_TL2").getGroup("gIcon").setState(1);	//Timeline mode PLAYBACK
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nMM_TL").getScreen().getLayer("lMM_TL").getGroup("gIcon").setState(0);	//Timeline mode NONE

		}

	}

	/**
	 * Register 0 set to 1 records that the timer has fired. Load reads it to choose between the
	 * short (44) and long (280) timer, and onAngle re-arms the timer only while it is still 0.
	 */
	@Override
	public void onTimer() {

		AuthorState.setRegister(0, 1);

		FocusManager.rootScreen.getLayer("lNested").getNested("nA").setActive(true);

        // Register 31 at 2 or below sends the screen to timeline 2.0, and any higher value sends
        // it to 1.0. Load and Loader read the same register.
        if (AuthorState.getRegister(31) <= 2) {
			FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen().jumpToTimeline(2.0);
        }
        else {
            FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen().jumpToTimeline(1.0);
        }

		// Start, scheduled at 50, resets this screen, focuses btn1 and unlocks input.
		FocusManager.keyMap.schedule(this, 50, "Start");

	}

	/**
	 * Configures the loader image sequence. Then it plays a disclaimer playlist, or schedules
	 * Loader once register 28 has been set by the 81–90 file-event branch. Register 40 is cleared
	 * at the end; onEnter sets it to 1, and onAngle consumes it to fire LoadingCompleted.
	 */
	@Override
	public void show() {

		CustomLoader.getInstance().init(0, 0, 10, 10, 100, ".\\images\\_Loader\\", "iBarLoader", "Loader1.png,Loader2.png,Loader3.png,Loader4.png,Loader5.png,Loader6.png,");

		if (0 == AuthorState.getRegister(28)) {
			// Region comes from register 301. Regions 2–6 play "000" plus MathUtil.add(region,
			// 80); if that sums, region 3 gives "00083". Every other region falls back to 00081.
			int region = AuthorState.getRegister(301);
			int last_disclaimer = MathUtil.add(region,80);
			if (2 <= region && region <= 6){
				AuthorControl.player.playPlaylist((new StringBuffer("000")).append(last_disclaimer).toString());

			}
			else {
				AuthorControl.player.playPlaylist("00081");
			}
		}
		else {

			FocusManager.keyMap.schedule(this, 1, "Loader");

		}

		AuthorState.setRegister(40, 0);

	}

	/**
	 * Reads Anim, the nIM_TL timeline, the lBG pop-up flag, the "Bonus" counter and "totalAU" once
	 * before dispatch. A branch that changes one of them still sees the value from entry. A
	 * command name that matches no branch does nothing.
	 */
	@Override
    public void handleCommand(String command) {

        int current_anim = Prefs.getInt("Anim"); //current animation set
        double currentTimeline = FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getTimeline();
		boolean popUpValue = FocusManager.rootScreen.getLayer("lNested").getNested("nBG").getScreen().getLayer("lBG").isVisible();
		int bonusStream = Prefs.getInt("Bonus");
		int current_au = Prefs.getInt("totalAU");

		//#######################   LOAD  #############################################################

		if (command.equals("Load")) {

			// Register 0 is 1 once onTimer has run and selects the timer length below.
			int second_au = AuthorState.getRegister(0);

			Prefs.setString("PS_file","FTD1EGE1");
			TrackStore.writeValue("FTD1EGE1","12","Onite",false);

	        // Read back from Prefs right after being set above.
	        String PS_file = Prefs.getString("PS_file");

	       	int game = AuthorState.getRegister(31);
	   		int show = ((BluRayPlayerBase) AuthorControl.player).getPlayerProfile();
	   		// Checks run in order and the first match wins. Register 31 of 2 or more with profile
	   		// 100 or below gives Anim 12, Ten 8, register 27 = 2; register 31 of 2 or more
	   		// otherwise gives 10, 6, 0. Profile 350–450 gives 6, 4, 1; profile 200–300 gives 1, 1,
	   		// 0; anything else gives 6, 4, 0. For example, register 31 = 1 with profile 400 gives
	   		// Anim 6, Ten 4, register 27 = 1.
	   		if (game >= 2) {
	            if (show <= 100){
	                Prefs.setInt("Anim", 12);
	                Prefs.setInt("Ten", 8);	//set animation resume point after TL change
	                AuthorState.setRegister(27, 2);
	            }
	            else {
	                Prefs.setInt("Anim", 10);
	                Prefs.setInt("Ten", 6);
	                AuthorState.setRegister(27, 0);
	            }
	   		}
	   		else if (show >= 350 && show <= 450){
	            Prefs.setInt("Anim", 6);
	            Prefs.setInt("Ten", 4);
	            AuthorState.setRegister(27, 1);
	   		}
	   		else if (show >= 200 && show <= 300){
	            Prefs.setInt("Anim", 1);
	            Prefs.setInt("Ten", 1);
	            AuthorState.setRegister(27, 0);
	   		}
	   		else {
	            Prefs.setInt("Anim", 6);
	            Prefs.setInt("Ten", 4);
	            AuthorState.setRegister(27, 0);
	   		}

			// After the timer has fired, 00028 starts with second argument 1 and the timer is 44.
			// On the first pass the argument is 0 and the timer is 280.
			if (second_au >= 1) {
				AuthorControl.player.startPlaylist("00028", 1);
				FocusManager.keyMap.setTimer(this, 44);
			}
			else {
		        AuthorControl.player.startPlaylist("00028", 0);
		        FocusManager.keyMap.setTimer(this, 280);
		   	}

			// Fixed values shared through Prefs. DubCards and PopUp compare the audio stream
			// number against "totalAU" (6). onExit saves a resume point only for chapters up to
			// "lastMark" (16).
			Prefs.setInt("lastMark",16);
 	        Prefs.setInt("totalAU",6);
 	        Prefs.setInt("totalST",7);
 	        Prefs.setInt("totalCS",15);
 	        Prefs.setInt("firstDub",2);
 	        Prefs.setInt("Animate",1);

 	        Prefs.setInt("AutoOn",0);

 	       	Prefs.setInt("AU_Page1",3);
 	       	Prefs.setInt("AU_Page2",3);
 	       	Prefs.setInt("ST_Page1",4);
 	       	Prefs.setInt("ST_Page2",4);
 	       	Prefs.setInt("SS_Per_Page",3);

 	        Prefs.setInt("BF_Tier2",4);
			Prefs.setInt("SP_PlayAll",1);	//Play All Featurettes by Default

			Prefs.setInt("Sneaks",11);
			Prefs.setInt("JPN_SKU",0);

	        // With a TrackStore file and a stored TrackState of 1, the saved hours, minutes,
	        // seconds and chapter are copied into Prefs and registers 19–23, gbtn1 is re-enabled
	        // and "currentTC" is built. Otherwise register 19 is cleared.
	        if (!PS_file.equals("NONE"))
			{
			int state = TrackStore.readInt(PS_file,"TrackState",false);
			if (state == 1) {

				int hours = TrackStore.readInt(PS_file,"Hr",false);
				int minutes = TrackStore.readInt(PS_file,"Min",false);
				int seconds = TrackStore.readInt(PS_file,"Sec",false);
		        int mark = TrackStore.readInt(PS_file,"Chapter",false);

		        Prefs.setInt("PS_Hr",hours);
		        Prefs.setInt("PS_Min",minutes);
		        Prefs.setInt("PS_Sec",seconds);
		        Prefs.setInt("PS_TS",state);

		        Prefs.setInt("currentMark",mark);
		        Prefs.setInt("TrackState",1);

	            AuthorState.setRegister(19,1);
	            AuthorState.setRegister(20,hours);
	            AuthorState.setRegister(21,minutes);
	            AuthorState.setRegister(22,seconds);
	            AuthorState.setRegister(23,mark);

				FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().getLayer("lHD_PU").getGroup("gbtn1").setEnabled(true);

				// Puts a 0 before the hours and pads minutes and seconds below 10 with a 0. For
				// example, 1 h 5 min 42 s gives "01:05:42", and 1 h 15 min 7 s gives "01:15:07".
				if ((seconds < 10) && (minutes < 10)) {
					Prefs.setString("currentTC", (new StringBuffer("0")).append(hours).append(":").append("0").append(minutes).append(":").append("0").append(seconds).toString());
				}
				else if (seconds < 10) {
					Prefs.setString("currentTC", (new StringBuffer("0")).append(hours).append(":").append(minutes).append(":").append("0").append(seconds).toString());
				}
				else if (minutes < 10) {
					Prefs.setString("currentTC", (new StringBuffer("0")).append(hours).append(":").append("0").append(minutes).append(":").append(seconds).toString());
				}
				else {
					Prefs.setString("currentTC", (new StringBuffer("0")).append(hours).append(":").append(minutes).append(":").append(seconds).toString());
				}


			} else AuthorState.setRegister(19,0);
			} else AuthorState.setRegister(19,0);

		}

		//#################  SCALE (PIP) #####################################################

		else if (command.equals("Scale_PIP")) {

        	// Reduced-video placement, scheduled by PopUp at delay 1. Scale_Full restores 0, 0 and
        	// 1.0.
        	AuthorControl.player.setVideoX(0.722f);	//X position
            AuthorControl.player.setVideoY(0.068f);	//Y position
            AuthorControl.player.setVideoScale(0.250f);	//scale

        }

		//#################  SCALE (FULL)  ##################################################

		else if (command.equals("Scale_Full")) {

        	AuthorControl.player.setVideoX(0f);	//X position
            AuthorControl.player.setVideoY(0f);	//Y position
            AuthorControl.player.setVideoScale(1.000f);	//scale

        }

		//#################  TL_FADE_OFF  ##################################################

		else if (command.equals("MM_TO")) {

			// Timeout that each key release on playlist 34 re-arms at 720. It acts only if the
			// player is still on 34 with lBG visible, then closes the pop-up with Scale_Full
			// followed by PopDown, the same pair the key handler uses.
			if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() == 34) && (popUpValue == true)) {

				Prefs.setInt("LR", 0);

				FocusManager.setInputLock(5);

				FocusManager.keyMap.schedule(this, 1, "Scale_Full");
				FocusManager.keyMap.schedule(this, 2, "PopDown");

			}

		}

		//#################  START_2  ##################################################

		else if (command.equals("start2")) {

			// The lock length follows the animation value; for example, Anim 6 gives
			// setInputLock(8).
			FocusManager.setInputLock(current_anim+2);

	        FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen()
					.playTransition(2, current_anim);

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lMM").getButton("btn2")	//execute start menu
					.requestFocus();

		}

		//#################  DUB_CARDS  ##################################################

		else if (command.equals("DubCards")) {

	   		// Streams from 2 through "totalAU" start "000" plus MathUtil.add(stream, 33); if that
	   		// sums, stream 3 gives "00036", which onFileEvent later follows with start2. Any other
	   		// stream restarts 00028 and schedules start2 here at 56.
	   		int game = ((BluRayPlayerBase) AuthorControl.player).getAudioStream();
	   		int dub_card = MathUtil.add(game, 33);

	   		if ((game >= 2) && (game <= current_au)) {
			    AuthorControl.player.startPlaylist((new StringBuffer("000")).append(dub_card).toString(), 0);
			}
			else {
		        AuthorControl.player.startPlaylist("00028", 1);
		        FocusManager.keyMap.schedule(this, 56, "start2");
		   	}

				// The nIM_TL transition plays on both paths.
				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen()
						.playTransition(2, current_anim);	//start timeline animation

		}

		//#################  PU_TO  ##################################################

		else if (command.equals("PU_TO")) {

			// Timeout that key releases on playlists 100–250 re-arm at 720. It rewinds nHD_PU and
			// nMM and returns focus to bDummy2.
			if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 100) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=250)) {

				FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().gotoTimeline(0.0);
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().gotoTimeline(0.0);
				FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummy2")
						.requestFocus();	//sets HD buffer to full screen transparent
			}

		}

		//#################  END_BONUS  ########################################################

		else if (command.equals("endBonus")) {

			// "bonusFeature" is set to 1 by PlayBonus when it starts from playlist 34, and reset
			// to 0 by the 00034 file event. At 1, the menu is reset and 00034 is selected.
			// Otherwise 00028 restarts and BonusMenu follows after 48.
			if (Prefs.getInt("bonusFeature") == 1) {

				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lMM")
						.runScript("MenuReset");

				AuthorState.setRegister(9, 1);

				AuthorControl.player.selectPlaylist("00034");
				FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummyReset")
						.requestFocus();	//forces reset

				FocusManager.setInputLocked(false);

			}
			else {

				AuthorControl.player.startPlaylist("00028", 1);
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen()
						.handleCommand("EnterMain");
				FocusManager.keyMap.schedule(this, 48, "BonusMenu");

			}

		}

		//#################  BONUS MENU  ##################################################

		else if (command.equals("BonusMenu")) {

			// Uses the "Bonus" counter read at entry. 200 and above focuses btn5. 20–39 opens the
			// bonus-feature timeline and focuses "btn" plus the offset, so 23 gives btn3. Values
			// below 20, and 40–199, only unlock input.
			if (bonusStream >= 200) {

			FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen().gotoTimeline(5.0);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lMM").getButton("btn5")	//execute start menu
					.requestFocus();

			}
			else if ((bonusStream >= 20) && (bonusStream <= 20 + 19)) {

				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nBF")	//transition to bonus feature menu timeline
						.getScreen().gotoTimeline(1.0);

				FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen().gotoTimeline(22.0);	//displays Bonus Art

				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nBF")	//sends FOCUS to bonus feature button
						.getScreen().getLayer("lBF").getButton("btn"+(bonusStream-20))
						.requestFocus();

			}

			// Unlocks on every path, ending the lock taken when the bonus program ended.
			FocusManager.setInputLocked(false);

		}

		//#################  NO_TL_OFF  ##################################################

		else if (command.equals("NO_TL")) {

			// Clears the guard, then unlocks at once if nIM_TL is at 1.0, lBG is visible, or the
			// playlist is not 34. Otherwise, while the rate is 0 or below or above 1, it repeats
			// the fade-out and reschedules itself after Anim+1. It loops this way until the rate
			// is above 0 and at most 1.
			Prefs.setInt("NO_TL", 0);

			if ((currentTimeline == 1.00) || (popUpValue == true) || (((BluRayPlayerBase) AuthorControl.player).getPlaylist() != 34)) {
				FocusManager.setInputLocked(false);
				}

			else if ((((BluRayPlayerBase) AuthorControl.player).getRate() <= 0.00f) || (((BluRayPlayerBase) AuthorControl.player).getRate() > 1.00)) {

				FocusManager.setInputLocked(true);

				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen()
						.playTransition(1, current_anim);	//timeline fade out

				FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getLayer("lIM_TL").getButton("bTL_btn")
						.requestFocus();	//disable top-menu button

				Prefs.setInt("NO_TL", 1);
				FocusManager.keyMap.schedule(this, current_anim+1, "NO_TL");

			}

			else {

				FocusManager.setInputLocked(false);

			}

		}

		//#################  TL_TO  ##################################################

		else if (command.equals("TL_TO")) {

			// Runs only at rate 1.0 on playlist 34 with nIM_TL at 1.0 and lBG hidden. If the
			// chapter is unchanged since the last check, the transition plays and NO_TL2 clears
			// the guard. If it changed, the new chapter is stored and the check repeats at 120.
			// For example, chapter 4 still 4 gives the transition; 4 now 5 stores 5 and waits
			// again.
			if ((currentTimeline == 1.00) && (((BluRayPlayerBase) AuthorControl.player).getRate() == 1.00f)	//verify movie playing
					&& (popUpValue != true) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() == 34)) {


				int save_mark = AuthorControl.player.getChapter();

				if (Prefs.getInt("currentCH1") == save_mark) {

					FocusManager.setInputLocked(true);

					FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen()
							.playTransition(2, current_anim);	//forces timeline to appear

					FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummy2")
							.requestFocus();

					Prefs.setInt("NO_TL", 1);
					FocusManager.keyMap.schedule(this, current_anim+1, "NO_TL2");

				}
				else {

					Prefs.setInt("currentCH1",save_mark);
					FocusManager.keyMap.schedule(this, 120, "TL_TO");

				}

			}

		}

		//#################  NO_TL2  ##################################################

		else if (command.equals("NO_TL2")) {

			// Ends the guard set by TL_TO. Unlike NO_TL, it unlocks without checking the rate.
			Prefs.setInt("NO_TL", 0);
			FocusManager.setInputLocked(false);

		}

		//#################  PLAY_BONUS  ##################################################

		else if (command.equals("PlayBonus")) {

			// First step of starting a bonus program. It hides the menu layers, and on playlist 34
			// it pauses and restores full-screen video. It saves chapter, time code and
			// hours/minutes/seconds into Prefs and registers 20–23, with register 17 = 1 for
			// LoadingCompleted to read.
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().gotoTimeline(2.0);

			FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen().playTransition(50, 0);		//additional transition for animate nil

			FocusManager.rootScreen.getLayer("lNested").getNested("nBG").getScreen().getLayer("lBG")
					.setVisible(false);

			if (((BluRayPlayerBase) AuthorControl.player).getPlaylist() == 34) {

				AuthorControl.player.pause3();	//pause

	            AuthorControl.player.setVideoX(0f);	//X position
	            AuthorControl.player.setVideoY(0f);	//Y position
	            AuthorControl.player.setVideoScale(1.000f);	//scale

	            int save_mark = AuthorControl.player.getChapter();
				Prefs.setInt("currentMark",save_mark);

				Prefs.setInt("bonusFeature", 1);

				// The time code string from the player is stored as given here, while Load and
				// LoadingCompleted assemble it from numbers.
				Prefs.setString("currentTC", ((BluRayPlayerBase) AuthorControl.player).getTimecode());

				FocusManager.rootScreen.getLayer("lLayer1").getButton("bSettings")	//reset secondary audio
						.runAction("SetGPR");

		      	int hours = ((BluRayPlayerBase) AuthorControl.player).getHours();
		      	int minutes = ((BluRayPlayerBase) AuthorControl.player).getMinutes();
		        int seconds = ((BluRayPlayerBase) AuthorControl.player).getSeconds();

		        AuthorState.setRegister(20,hours);
		        AuthorState.setRegister(21,minutes);
		        AuthorState.setRegister(22,seconds);
		        AuthorState.setRegister(23,save_mark);
		        AuthorState.setRegister(17,1);

			}

			// PlayBonus2 follows after 5 whatever the starting playlist was.
			FocusManager.keyMap.schedule(this, 5, "PlayBonus2");

		}

		//#################  PLAY_BONUS2  ##################################################

        else if (command.equals("PlayBonus2")) {

  	       	// "BlockSetStream" is 1 only across the SetStream action and the playlist start, and
  	       	// set back to 0 afterwards.
  	       	Prefs.setInt("BlockSetStream", 1);

			FocusManager.rootScreen.getLayer("lNested").getNested("nTL_Scanner").getScreen().jumpToTimeline(0.0);
			FocusManager.rootScreen.getLayer("lNested").getNested("nTL_Scanner").getScreen().gotoTimeline(0.0);

			FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummy")	//reset
					.runAction("SetStream");
			// Audio and subtitle numbers are read from Prefs after the SetStream action on bDummy
			// has run.
			int audio = Prefs.getInt("AudioStream");
			int subtitle = Prefs.getInt("SubStream");

            // Builds the playlist name from the "Bonus" counter. Below 10 gives "0010"+n, so 3
            // gives "00103". 200 and above gives "00"+n, so 201 gives "00201". Anything else gives
            // "001"+n, so 15 gives "00115".
            if (bonusStream < 10) {
				AuthorControl.player.playPlaylistWithStreams((new StringBuffer("0010")).append(bonusStream).toString(), audio, subtitle);	//jumps to bonus program 00101, 00102, 00103, etc.
            }
            else if (bonusStream >= 200) {
				AuthorControl.player.playPlaylistWithStreams((new StringBuffer("00")).append(bonusStream).toString(), audio, subtitle);	//jumps to playlist
            }
            else {
				AuthorControl.player.playPlaylistWithStreams((new StringBuffer("001")).append(bonusStream).toString(), audio, subtitle);	//jumps to bonus program 00110, 00111, 00112, etc.
            }

       		// A stored subtitle of 0 sets subtitle stream 2 to -1 after the playlist starts.
       		if (subtitle == 0) AuthorControl.player.setSubtitleStream2(-1);

  	       	Prefs.setInt("BlockSetStream", 0);

			FocusManager.setInputLocked(false);

			//reset HD buffer if in a fullscreen animation
			if (FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().getTimeline() == 0.0) {
				// Focus moves to bDummy2 only when nHD_PU sits at timeline 0.0.
				FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummy2")
						.requestFocus();
			}

        }

		//#################  TITLE_CARDS  ##################################################

		else if (command.equals("TitleCards")) {

			// Only a register 1 value of 2000 plays a computed playlist ("000" plus
			// MathUtil.add(region, 43)). Every other value selects 00034 and forces a reset
			// through bDummyReset. Registers 9–11 are set first, so a later Warnings goes straight
			// back here.
			int region = AuthorState.getRegister(1);
			int last_card = MathUtil.add(region,43);

			AuthorState.setRegister(9, 1);
			AuthorState.setRegister(10, 1);
			AuthorState.setRegister(11, 1);

			if (region == 2000) {
				AuthorControl.player.playPlaylist((new StringBuffer("000")).append(last_card).toString());

			}
			else {
				AuthorControl.player.selectPlaylist("00034");
				FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummyReset").requestFocus();	//reset
			}

		}

		//#################  POP_UP  ##################################################

		else if (command.equals("PopUp")) {

			// Opens the pop-up. It clears "NO_TL", makes lBG visible (the flag other handlers read
			// as popUpValue) and swaps the enabled button groups. Then it chooses the
			// bonus-feature view from the audio stream relative to "totalAU".
			Prefs.setInt("NO_TL", 0);

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lMM").getButton("btn1").requestFocus();	//activate focus on first button

			FocusManager.rootScreen.getLayer("lNested").getNested("nBG").getScreen().getLayer("lBG")
					.setVisible(true);

		    FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen().getLayer("lA").getGroup("gbtn1")
		    		.setEnabled(false);

		    FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen().getLayer("lA").getGroup("gbtn1b")
		    		.setEnabled(true);

			FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().getLayer("lHD_PU").getGroup("gbtn1")
		    		.setEnabled(true);

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nMM_TL").setActive(true);	//fade in MAIN MENU timeline

			FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen().playTransition(22,0);

			// Streams totalAU+1 to totalAU+3 send nBF_AC to timeline 1.0–3.0 and focus bbtn0 on
			// lAC1–lAC3. For example, with totalAU 6, stream 8 gives timeline 2.0 and lAC2. Any
			// other stream shows the nBF list with focus on btn0.
			int bonusTrack = ((BluRayPlayerBase) AuthorControl.player).getAudioStream();
			if (bonusTrack == current_au+1) {

					FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getScreen().gotoTimeline(1.0);
					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nBF").getScreen().gotoTimeline(4.0);
					FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getScreen().getLayer("lAC1").getButton("bbtn0")
							.requestFocus();

			}
			else if (bonusTrack == current_au+2) {

					FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getScreen().gotoTimeline(2.0);
					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nBF").getScreen().gotoTimeline(4.0);
					FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getScreen().getLayer("lAC2").getButton("bbtn0")
							.requestFocus();

			}
			else if (bonusTrack == current_au+3) {

					FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getScreen().gotoTimeline(3.0);
					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nBF").getScreen().gotoTimeline(4.0);
					FocusManager.rootScreen.getLayer("lNested").getNested("nBF_AC").getScreen().getLayer("lAC3").getButton("bbtn0")
							.requestFocus();

			}
			else {

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nBF")
			.getScreen().gotoTimeline(1.0);

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nBF")
					.getScreen().getLayer("lBF").getButton("btn"+0)
					.requestFocus();	//sets the default focus/default focus queue

			}

			// The chapter number is used directly as the nMM_TL timeline position, so chapter 7
			// goes to 7.0. The player's time code is copied into xTC.
			int save_mark = AuthorControl.player.getChapter();
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nMM_TL").getScreen().gotoTimeline((double)save_mark);	//show current bookmark in PU
			String TC = ((BluRayPlayerBase) AuthorControl.player).getTimecode();
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nMM_TL").getScreen().getLayer("lTC").getText("xTC").setText(TC);

			// Video is reduced only after the pop-up is set up. Both callers of PopDown schedule
			// Scale_Full to undo it.
			FocusManager.keyMap.schedule(this, 1, "Scale_PIP");

		}

		//#################  WARNINGS  ##################################################

		else if (command.equals("Warnings")) {

			// Register 11 is 1 after the 10–24 file-event branch or TitleCards, so the warnings
			// are skipped. Otherwise region 1 or more plays "000" plus MathUtil.add(region, 9); if
			// that sums, region 1 gives "00010". Region 0 or below goes to TitleCards.
			if (AuthorState.getRegister(11) == 1) {

				FocusManager.keyMap.schedule(this, 1, "TitleCards");

			}
			else {

				int region = AuthorState.getRegister(301);
				int warning = MathUtil.add(region,9);

				if (region >= 1) {
					AuthorControl.player.playPlaylist((new StringBuffer("000")).append(warning).toString());

				}
				else {
					FocusManager.keyMap.schedule(this, 1, "TitleCards");
				}

			}

		}

		//#################  POP_DOWN  ##################################################

		else if (command.equals("PopDown")) {

			// Hides lBG and sets "NO_TL" to 1, so onKeyReleased and the first pass of
			// onSpeedChange stay idle. NO_TL at delay 1 then clears the guard and unlocks once the
			// rate allows.
			Prefs.setInt("LR", 0);
			Prefs.setInt("NO_TL", 1);

			FocusManager.rootScreen.getLayer("lNested").getNested("nBG").getScreen().getLayer("lBG")
					.setVisible(false);

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().gotoTimeline(2.0);

			FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummy2")
					.requestFocus();	//sets HD buffer back to Full Screen mode to launch jump animation

			FocusManager.keyMap.schedule(this, 1, "NO_TL");

        }

		//#################  START  ##################################################

		else if (command.equals("Start")) {

			FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen().jumpToTimeline(0.0);
	        FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen().gotoTimeline(1.0);

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lMM").getButton("btn1")	//execute start menu
					.requestFocus();

			// Releases the lock held during loading. onTimer schedules this at 50.
			FocusManager.setInputLocked(false);

		}

		//#################  LOADING_COMPLETED  ##################################################

		else if (command.equals("LoadingCompleted")) {

	        // onAngle schedules this when loading finishes. It clears queued input, restores
	        // "currentMark" and "currentTC" from registers 20–23 when register 17 is 1, sets the
	        // playback icon and schedules Load after 5.
	        FocusManager.rootScreen.getLayer("lNested").getNested("nA").getScreen().gotoTimeline(50.0);
	        FocusManager.inputHandler.clearInput();

	        if (AuthorState.getRegister(17) == 1) {

        		FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().getLayer("lHD_PU").getGroup("gbtn1").setEnabled(true);

				int mark = AuthorState.getRegister(23);
				int hours = AuthorState.getRegister(20);
				int minutes = AuthorState.getRegister(21);
				int seconds = AuthorState.getRegister(22);
	            Prefs.setInt("currentMark",mark);

				// Same padding as in Load; for example, 0 h 9 min 5 s gives "00:09:05".
				if ((seconds < 10) && (minutes < 10)) {
					Prefs.setString("currentTC", (new StringBuffer("0")).append(hours).append(":").append("0").append(minutes).append(":").append("0").append(seconds).toString());
				}
				else if (seconds < 10) {
					Prefs.setString("currentTC", (new StringBuffer("0")).append(hours).append(":").append(minutes).append(":").append("0").append(seconds).toString());
				}
				else if (minutes < 10) {
					Prefs.setString("currentTC", (new StringBuffer("0")).append(hours).append(":").append("0").append(minutes).append(":").append(seconds).toString());
				}
				else {
					Prefs.setString("currentTC", (new StringBuffer("0")).append(hours).append(":").append(minutes).append(":").append(seconds).toString());
				}
            }

	        FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getLayer("lIM_TL").getNested("nIM_TL2").getScreen().getLayer("lIM_TL2").getGroup("gIcon").setState(1);	//Timeline mode PLAYBACK
	        FocusManager.keyMap.schedule(this, 5, "Load");

        }

		//#################  DISCLAIMERS  ##################################################

		else if (command.equals("Disclaimers")) {

			// Same choice as in show(): regions 2–6 get their own playlist, and every other region
			// gets 00081.
			int region = AuthorState.getRegister(301);
			int last_disclaimer = MathUtil.add(region,80);
			if (2 <= region && region <= 6){
				AuthorControl.player.playPlaylist((new StringBuffer("000")).append(last_disclaimer).toString());
			}
			else {
				AuthorControl.player.playPlaylist("00081");
			}

        }

		//#################  LOADER_CHECK  ##################################################

		else if (command.equals("Loader")) {

        	// Profile 350–450 with register 31 equal to 1 plays 00080. Every other combination
        	// plays 00000. onAngle watches playlists 0 and 80 for the loading-complete signal.
        	int show = ((BluRayPlayerBase) AuthorControl.player).getPlayerProfile();
			int game = AuthorState.getRegister(31);
			if (show >= 350 && show <= 450){
				if (game == 1) {
			        AuthorControl.player.playPlaylist("00080");	//plays warnings
                }
                else {
                	AuthorControl.player.playPlaylist("00000");
                }
	        }
	        else {
	            AuthorControl.player.playPlaylist("00000");
	        }

		}

	}

	public void onLayer(int l) {

	}

	public void onTitle(String titleId) {

	}

	public void onFastForward() {

	}

	@Override
	public void onPosition(int offset, int duration) {

	}

	@Override
	public void onUp() {

	}

	@Override
	public void onDown() {

	}

	@Override
	public void onLeft() {

	}

	@Override
	public void onRight() {

	}

	@Override
	public void select() {

	}

	@Override
	public void onBlur() {

	}

	@Override
	public void onEnter() {

		// lVS_Copy at alpha 0.0 keeps the Debug action in onSkipForward and onSkipBack inactive,
		// since those run it only at alpha 1.0.
		FocusManager.rootScreen.getLayer("lVS_Copy").setAlpha(0.0);
		AuthorState.setRegister(40, 1);	//loading in progress, checked in onAngle

	}

	@Override
	public void onExit() {

		// Only exits from playlist 34 save anything. Chapters up to "lastMark" (16 after Load)
		// store time and chapter into registers 20–23 with 17 = 1. Later chapters clear those
		// registers and zero the TrackStore copy. For example, chapter 12 is saved and chapter 17
		// is cleared.
		if (((BluRayPlayerBase) AuthorControl.player).getPlaylist() == 34) {

			//store the resume point of the main feature
			FocusManager.rootScreen.getLayer("lLayer1").getButton("bSettings")	//reset secondary audio
					.runAction("SetGPR");

			// Register 19 is cleared whichever branch follows; Load sets it again from TrackStore.
			AuthorState.setRegister(19, 0);

			AuthorControl.player.setVideoX(0f);	//X position
			AuthorControl.player.setVideoY(0f);	//Y position
			AuthorControl.player.setVideoScale(1.000f);	//scale

			int lastMark = Prefs.getInt("lastMark");
			int save_mark = AuthorControl.player.getChapter();

			if (save_mark <= lastMark) {

				int hours = ((BluRayPlayerBase) AuthorControl.player).getHours();
				int minutes = ((BluRayPlayerBase) AuthorControl.player).getMinutes();
				int seconds = ((BluRayPlayerBase) AuthorControl.player).getSeconds();

				AuthorState.setRegister(23,save_mark);
				AuthorState.setRegister(20,hours);
				AuthorState.setRegister(21,minutes);
				AuthorState.setRegister(22,seconds);
				AuthorState.setRegister(17,1);

			}
			else {

				AuthorState.setRegister(23,0);
				AuthorState.setRegister(20,0);
				AuthorState.setRegister(21,0);
				AuthorState.setRegister(22,0);
				AuthorState.setRegister(17,0);

				String PS_file = Prefs.getString("PS_file");
				if (!PS_file.equals("NONE"))
					{
					TrackStore.writeValue(PS_file,"0","Chapter",false);
					TrackStore.writeValue(PS_file,"0","Hr",false);
					TrackStore.writeValue(PS_file,"0","Min",false);
					TrackStore.writeValue(PS_file,"0","Sec",false);
					TrackStore.writeValue(PS_file,"0","TrackState",false);
					}

			}

		}

		// WriteTracker runs on every exit, whatever the playlist.
		FocusManager.rootScreen.getLayer("lLayer1").getButton("bTracker")
				.runAction("WriteTracker");

	}

	@Override
	public void onFocusLost() {

	}

	@Override
	public void onFocusGained() {

	}

	@Override
	public void onKeyEnter() {

	}

	@Override
	public void onKeyPressed(KeyEvent paramKeyEvent) {

	}

	/**
	 * Works in two stages. Key codes 80 and 461 get a menu response. Then any key restarts the 720
	 * timeout, MM_TO on playlist 34 or PU_TO on 100–250, so the menu closes only after 720 passes
	 * with no release.
	 */
	@Override
	public void onKeyReleased(KeyEvent paramKeyEvent) {

		//#################  DUB/SUB MENU  ###########################################################

		if (paramKeyEvent.getKeyCode() == 80 || paramKeyEvent.getKeyCode() == 461) {

			// "NO_TL" is 1 while a transition started by onSpeedChange, TL_TO, PopDown or this
			// handler is pending, and then the menu key does nothing.
			int chapterReset0 = Prefs.getInt("NO_TL"); //current chapter state

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getTimeline();

			if (((BluRayPlayerBase) AuthorControl.player).getPlaylist() == 34 && chapterReset0 != 1) { // Main Menu Registry

	            boolean popUpValue = FocusManager.rootScreen.getLayer("lNested").getNested("nBG").getScreen().getLayer("lBG").isVisible();
				double mainTV = FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen().getTimeline();
				int current_anim = Prefs.getInt("Anim");

				// With the pop-up open, it is closed by Scale_Full at 1 and PopDown at 2.
				if (popUpValue) { //Buttons are active.  Button Presses will click MM AND close the POP UP

					FocusManager.setInputLock(5);		//locked during all Main Menu PU close actions
			    	FocusManager.keyMap.schedule(this, 1, "Scale_Full");
					FocusManager.keyMap.schedule(this, 2, "PopDown");

    			}
				else {
	    			if (!popUpValue) {

	    				// With nIM_TL at 1.0, the timeline is reset first and PopUp follows after
	    				// Anim+1; for example, Anim 6 gives lock 9 and PopUp at 7. Otherwise PopUp
	    				// follows after 1.
	    				if (mainTV == 1.00) { //reset main menu timeline to top of list

							FocusManager.setInputLock(current_anim+3);		//locked during all Main Menu TL_reset actions
							Prefs.setInt("NO_TL", 1);

							FocusManager.rootScreen.getLayer("lNested").getNested("nIM_TL").getScreen()
									.playTransition(2, current_anim);	//start timeline animation

							FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lMM").runScript("MenuReset");	//reset MM buttons

							FocusManager.keyMap.schedule(this, current_anim+1, "PopUp");

	    				}
	    				else {

							FocusManager.setInputLock(5);		//locked during all Main Menu PU actions
							FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lMM").runScript("MenuReset");	//reset MM buttons

							FocusManager.keyMap.schedule(this, 1, "PopUp");

	    				}

	    			}

    			}

			}

			else if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 100) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=250)) { // Bonus Feature Menu Registry

				// When nHD_PU is at 0.0 and media progress is below 0.99, it is moved off 0.0 and
				// btn1 is focused if gbtn1 is visible, btn2 if not. When it is already open or the
				// media is nearly finished, it is rewound and focus returns to bDummy2.
				if ((FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().getTimeline() == 0.0) && (((BluRayPlayerBase) AuthorControl.player).getMediaProgress() < 0.99)) {

					if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 2000) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=2000)) {
						FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().gotoTimeline(2.0);
					}
					else {
						FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().gotoTimeline(1.0);
					}

					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().gotoTimeline(0.0);

					if (FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().getLayer("lHD_PU").getGroup("gbtn1").isVisible()) {
						FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().getLayer("lHD_PU").getButton("btn1")
								.requestFocus();

					}
					else {
						FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().getLayer("lHD_PU").getButton("btn2")
								.requestFocus();

					}

				}
				else {

					FocusManager.rootScreen.getLayer("lNested").getNested("nHD_PU").getScreen().gotoTimeline(0.0);
					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().gotoTimeline(0.0);
					FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummy2")
							.requestFocus();	//sets HD buffer back to Full Screen mode to launch jump animation
				}

			}

		}

		if (((BluRayPlayerBase) AuthorControl.player).getPlaylist() == 34) { // Main Menu Registry

			// Cancel then schedule, so only one MM_TO is pending at a time.
			FocusManager.keyMap.cancel(this, "MM_TO");
			FocusManager.keyMap.schedule(this, 720, "MM_TO");

		}
		else if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 100) && (((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=250)) { // Bonus Feature Menu Registry

		// Same cancel-then-schedule pattern for PU_TO.
		FocusManager.keyMap.cancel(this, "PU_TO");
		FocusManager.keyMap.schedule(this, 720, "PU_TO");

		}

	}

	@Override
	public void onKeyTyped(KeyEvent paramKeyEvent) {

	}

	@Override
	public void onPlayEnd() {

	}

	@Override
	public void onScanStart() {

	}

	@Override
	public void onScanStop() {

	}

	@Override
	public void onSkipForward(int key) {

			// The Debug action is reachable only while lVS_Copy is at alpha 1.0; onEnter sets it
			// to 0.0.
			if (FocusManager.rootScreen.getLayer("lVS_Copy").getAlpha() == 1.0f){

	    		FocusManager.rootScreen.getLayer("lLayer1").getButton("bSettings").runAction("Debug");

			}

        }


	@Override
    public void onSkipBack(int key) {

			// Same alpha check as onSkipForward.
			if (FocusManager.rootScreen.getLayer("lVS_Copy").getAlpha() == 1.0f){

	    		FocusManager.rootScreen.getLayer("lLayer1").getButton("bSettings").runAction("Debug");

			}

        }

	@Override
    public void onRegion(int key, int value) {

        }

	@Override
	public void onLoadUri(String url) {

	}

	@Override
	public void onSetRate(int millisecs) {

	}

	@Override
	public void hide() {

		// Runs the same WriteTracker action as onExit.
		FocusManager.rootScreen.getLayer("lLayer1").getButton("bTracker")
				.runAction("WriteTracker");

	}


	@Override
	public void printLine(String path) {

	}

	@Override
	public void printText(String path) {

	}

	@Override
	public void onAngle(int v) {

		// On playlist 28 with value 1, the timer is re-armed at 30 only if register 0 shows it has
		// not fired yet. The nMM_TL icon goes to state 4 and lVS_Copy is hidden in either case.
		if (((BluRayPlayerBase) AuthorControl.player).getPlaylist() == 28 && v == 1) {
			if (AuthorState.getRegister(0) == 0) {
				// Cancels without a command name before re-arming the timer.
				FocusManager.keyMap.cancel(this);
				FocusManager.keyMap.setTimer(this, 30);
			}

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getScreen().getLayer("lNested").getNested("nMM_TL").getScreen().getLayer("lMM_TL").getGroup("gIcon").setState(4);
			FocusManager.rootScreen.getLayer("lVS_Copy").setVisible(false);

		}
		else if (((BluRayPlayerBase) AuthorControl.player).getPlaylist() >= 61 && ((BluRayPlayerBase) AuthorControl.player).getPlaylist() <=70) {

			// A value of 1 or below turns gbtn2 off and gbtn3 on. 2 turns both on. 3 turns gbtn2
			// on and gbtn3 off. Values above 3 change nothing.
			if ((v <= 1)) {
	            FocusManager.rootScreen.getLayer("lNested").getNested("nPlay").getScreen().getLayer("lDV").getGroup("gbtn2")
	    		.setEnabled(false);

	            FocusManager.rootScreen.getLayer("lNested").getNested("nPlay").getScreen().getLayer("lDV").getGroup("gbtn3")
	    		.setEnabled(true);
			}
			else if (v == 2) {
			    FocusManager.rootScreen.getLayer("lNested").getNested("nPlay").getScreen().getLayer("lDV").getGroup("gbtn2")
			    		.setEnabled(true);

			    FocusManager.rootScreen.getLayer("lNested").getNested("nPlay").getScreen().getLayer("lDV").getGroup("gbtn3")
			    		.setEnabled(true);
			}
			else if (v == 3) {
		            FocusManager.rootScreen.getLayer("lNested").getNested("nPlay").getScreen().getLayer("lDV").getGroup("gbtn2")
			    		.setEnabled(true);
		            FocusManager.rootScreen.getLayer("lNested").getNested("nPlay").getScreen().getLayer("lDV").getGroup("gbtn3")
		    		.setEnabled(false);
			}

		}
		else if ((((BluRayPlayerBase) AuthorControl.player).getPlaylist() == 0 || ((BluRayPlayerBase) AuthorControl.player).getPlaylist() == 80) && (v >= 3) && AuthorState.getRegister(40) == 1) {

			// Clearing register 40 before scheduling makes LoadingCompleted fire only once after
			// each onEnter, even if more angle events of 3 or more arrive.
			AuthorState.setRegister(40, 0);

			FocusManager.keyMap.schedule(this, 1, "LoadingCompleted");

		}

	}

	@Override
	public void onPlayStart() {
	}

	@Override
	public void onVideoFrame() {
	}

}
