/*
 * Drives a vertical list of chapter buttons named bch plus an index, in layer lSS_CH inside the
 * nSS nested timeline. Each focused chapter updates a highlight graphic, a thumbnail, a timecode
 * text and the page frame of nSS. Up and Down move focus directly inside a page, but at a page
 * edge they light an arrow and defer the move to a scheduled named command. Enter either seeks
 * within playlist 34 or, through onTimer, starts playlist "00034". Left runs the close chain
 * Close, Close1, Close2, with each step scheduling the next; the "SS", "currentMark" and
 * "lastMark" Prefs carry shared state.
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorState;
import com.selririx.bluray.jivescript.listener.ScriptPlayer;
import com.selririx.bluray.jivescript.common.SoundPlayer;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;

import java.awt.event.KeyEvent;

public class LAYER_tSS_lSS_CH extends ScriptPlayer
{
	public void onEnter()
	{
		// Makes the nMM_TL timeline visible, along with two icon graphics in the lIcons layer of
		// nA; select later animates nMM_TL to the chapter index.
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").setVisible(true);
		FocusManager.rootScreen.getLayer("lNested").getNested("nA").getTimeline().getLayer("lIcons").getGraphic("gmm3").setVisible(true);
		FocusManager.rootScreen.getLayer("lNested").getNested("nA").getTimeline().getLayer("lIcons").getGraphic("gIcon3").setVisible(true);
	}

	public void onFocusLost()
	{
		// Clears the flag that select sets to 1, so "SS" reads 1 only between a select and the
		// next focus loss.
		Prefs.setInt("SS",0);
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void select()
	{
		// The active button index is the chapter number used as the key throughout: it picks the
		// gch graphic, the thumbnail image, the nMM_TL frame and the timecode text.
		int index = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getActiveButtonIndex();
		// Full opacity for the focused chapter's gch graphic; onFocusGained sets the same graphic
		// to 0.4.
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS1").getGraphic(new StringBuffer("gch").append(index).toString()).setAlpha(1.0);
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS").getGraphic("gThumb").setIdRefIdx(index);
		int Ten = Prefs.getInt("Ten");
		// Animates nMM_TL to frame number index over the duration stored in the "Ten" pref, so
		// that timeline's frames line up with chapter indices.
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().animateTo(index,Ten);
		Prefs.setInt("SS",1);

		// Picks the page frame of nSS that holds the chapter: 0-1 frame 1, 2-4 frame 2, 5-7 frame
		// 3, 8-11 frame 4, 12-14 frame 5, 15-16 frame 6, anything else frame 1. These groups match
		// the edge indices tested in onUp and onDown; e.g. index 9 lands on frame 4, whose edges
		// are 8 and 11.
		if(index>=2 && index<=4){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().setFrame(2.0);}
		else if(index>=5 && index<=7){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().setFrame(3.0);}
		else if(index>=8 && index<=11){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().setFrame(4.0);}
		else if(index>=12 && index<=14){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().setFrame(5.0);}
		else if(index>=15 && index<=16){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().setFrame(6.0);}
		else{FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().setFrame(1.0);}


		// Writes a fixed timecode for each chapter index into xTC, e.g. index 3 shows "00:14:20";
		// indexes outside 0-16 fall back to "00:00:00", the same text as index 0.
		if(index==0){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("00:00:00");}
		else if(index==1){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("00:03:59");}
		else if(index==2){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("00:13:39");}
		else if(index==3){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("00:14:20");}
		else if(index==4){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("00:28:48");}
		else if(index==5){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("00:29:49");}
		else if(index==6){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("00:39:36");}
		else if(index==7){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("00:42:42");}
		else if(index==8){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("01:05:23");}
		else if(index==9){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("01:08:45");}
		else if(index==10){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("01:12:12");}
		else if(index==11){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("01:13:52");}
		else if(index==12){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("01:36:10");}
		else if(index==13){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("01:37:01");}
		else if(index==14){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("01:49:20");}
		else if(index==15){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("01:50:27");}
		else if(index==16){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("01:58:25");}
		else{FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().getLayer("lTC").getText("xTC").setText("00:00:00");}
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void onFocusGained()
	{
		// Dims the focused chapter's gch graphic to 0.4; select raises it back to 1.0.
		int index = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getActiveButtonIndex();
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS1").getGraphic(new StringBuffer("gch").append(index).toString()).setAlpha(0.4);
	}

	public void onKeyEnter()
	{
		// Input stays locked until a later step unlocks it, such as the Mark command that onTimer
		// schedules.
		FocusManager.setInputLocked(true);

		int index = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getActiveButtonIndex();

		// Only when playlist 34 is already playing does Enter seek in place. It skips to the
		// playlist mark numbered by the chapter index and schedules "Scale_Full" on the default
		// focus after 5.
		if(((BluRayPlayerBase)com.selririx.bluray.jivescript.authorfacade.AuthorControl.player).getPlayListId2()==34) 
		{
			com.selririx.bluray.jivescript.authorfacade.AuthorControl.player.skipToPlaylistMark2(index);
			FocusManager.keyMap.scheduleNamed(FocusManager.defaultFocus, 5, "Scale_Full");
		}

		// Registers 9, 10, 11 and 17 are set to 1 on every Enter, whether or not the seek above
		// ran.
		AuthorState.setRegister(9,1);
		AuthorState.setRegister(10,1);
		AuthorState.setRegister(11,1);
		AuthorState.setRegister(17,1);

		// Schedules this script after 6 with no command name; onTimer continues from here by
		// choosing Mark or Play.
		FocusManager.keyMap.schedule(this, 6);
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void onLeft()
	{
		// Locks input for the whole close chain; Close2 unlocks it once focus is back on btn3.
		FocusManager.setInputLocked(true);
		// Lights the gAwr2 arrow; the Close command dims it back to 0.4.
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS").getGraphic("gAwr2").setAlpha(1.0);
		SoundPlayer.playSoundIndex(7);

		// Close runs after a delay of 5, so the lit arrow stays visible in the meantime.
		FocusManager.keyMap.scheduleNamed(this, 5, "Close");
	}

	public void onRight(){}

	public void onUp()
	{
		int index = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getActiveButtonIndex();

		// These indices are the first button of each nSS page (see select), so Up from them
		// crosses a page, or wraps when the index is 0. That move is deferred to the "Up" command,
		// with a lock of 5 and gArw0 lit.
		if(index==0 || index==2 || index==5 || index==8 || index==12 || index==15)
		{
			FocusManager.setInputLock(5);

			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS").getGraphic("gArw0").setAlpha(1.0);
			FocusManager.keyMap.scheduleNamed(this, 5, "Up");
		}
		else
		{
			// Inside a page, focus moves straight to bch(index-1).
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getButton(new StringBuffer("bch").append(index-1).toString()).requestFocus();
		}
	}

	public void onDown()
	{
		int index = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getActiveButtonIndex();

		// These indices are the last button of each page. Down from them is deferred to "Down",
		// which wraps to bch0 when the index equals the "lastMark" pref.
		if(index==1 || index==4 || index==7 || index==11 || index==14 || index==16)
		{
			FocusManager.setInputLock(5);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS").getGraphic("gArw1").setAlpha(1.0);
			FocusManager.keyMap.scheduleNamed(this, 5, "Down");
		}
		else
		{
			// Inside a page, focus moves straight to bch(index+1).
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getButton(new StringBuffer("bch").append(index+1).toString()).requestFocus();
		}
	}

	public void onKeyReleased(KeyEvent event){}

	public void onKeyTyped(KeyEvent event){}

	public void onKeyPressed(KeyEvent event){}

	public void onMediaTimeEvent(int mediaTimeMilliSeconds, long offSetMillis){}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void onTimer()
	{
		// Hides the background layer and moves nMM to frame 2 before the follow-up command.
		FocusManager.rootScreen.getLayer("lNested").getNested("nBG").getTimeline().getLayer("lBG").setVisible(false);
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().setFrame(2.0);

		// With playlist 34 playing, the seek already happened in onKeyEnter, so only "Mark"
		// follows after 10 to park focus and unlock input. Otherwise "Play" follows after 5 and
		// starts the playlist.
		if(((BluRayPlayerBase)com.selririx.bluray.jivescript.authorfacade.AuthorControl.player).getPlayListId2()==34){FocusManager.keyMap.scheduleNamed(this, 10, "Mark");}
		else{FocusManager.keyMap.scheduleNamed(this, 5, "Play");}
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void handleCommand(String command)
	{
		// index and chIndex read the same active button index; Play uses the first, and Up and
		// Down use the second.
		int index = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getActiveButtonIndex();
		int Anim = Prefs.getInt("Anim");

		int chIndex = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getActiveButtonIndex();
		// "lastMark" is the chapter index at which Up and Down wrap.
		int LastMark = Prefs.getInt("lastMark");

		if(command.equals("Play"))
		{
			// Starts playlist "00034" at the chapter index, then moves focus off the chapter list
			// to bDummy.
			com.selririx.bluray.jivescript.authorfacade.AuthorControl.player.startPlaylist("00034", index);

			FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummy").requestFocus();
		}

		else if(command.equals("Mark"))
		{
			// Ends the playlist 34 Enter path by moving focus to bDummy2 and releasing the lock
			// taken in onKeyEnter.
			FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummy2").requestFocus();
			FocusManager.setInputLocked(false);
		}

		else if(command.equals("Close1"))
		{
			// Second close step: animates nA to frame 3 and restores lSS1 and lSS to full opacity
			// now that nSS sits at frame 0, then queues Close2 after Anim+1.
			FocusManager.rootScreen.getLayer("lNested").getNested("nA").getTimeline().animateTo(3,Anim);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS1").setAlpha(1.0);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS").setAlpha(1.0);
			FocusManager.keyMap.scheduleNamed(this, Anim+1, "Close2");
		}
		else if(command.equals("Close2"))
		{
			// Last close step: focus returns to btn3 in lMM and input unlocks.
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lMM").getButton("btn3").requestFocus();
			FocusManager.setInputLocked(false);
		}
		else if(command.equals("Close"))
		{
			// First close step: dims the arrow lit in onLeft and hides both chapter layers at
			// once.
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS").getGraphic("gAwr2").setAlpha(0.4);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS1").setAlpha(0.0);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS").setAlpha(0.0);
			// While playlist 34 plays, the timeline follows the player's current chapter, which is
			// also stored in "currentMark"; otherwise it returns to the stored "currentMark".
			// Anim/2 uses integer division, e.g. Anim 7 gives 3.
			if(((BluRayPlayerBase)com.selririx.bluray.jivescript.authorfacade.AuthorControl.player).getPlayListId2()==34)
			{
				int jointExit = com.selririx.bluray.jivescript.authorfacade.AuthorControl.player.getChapter();
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().animateTo(jointExit,Anim/2);
				Prefs.setInt("currentMark", jointExit);
			}
			else 
			{
				int currentMark = Prefs.getInt("currentMark");
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nMM_TL").getTimeline().animateTo(currentMark,Anim/2);
			}
			// nSS runs back to frame 0 over Anim, and Close1 is queued at Anim+1 so it comes after
			// this animation, e.g. Anim 10 queues at 11.
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().animateTo(0,Anim);
			FocusManager.keyMap.scheduleNamed(this, Anim+1, "Close1");
		}

		else if(command.equals("Down"))
		{
			// Wraps from the "lastMark" chapter to bch0; otherwise moves to the next button, the
			// first one on the following page.
			if(chIndex==LastMark)
			{
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getButton("bch0").requestFocus();
			}
			else
			{
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getButton(new StringBuffer("bch").append(chIndex+1).toString()).requestFocus();
			}
			// Both arrows go back to 0.4, whichever one onUp or onDown lit.
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS").getGraphic("gArw0").setAlpha(0.4);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS").getGraphic("gArw1").setAlpha(0.4);
		}

		else if(command.equals("Up"))
		{
			// Wraps from bch0 to the button numbered by "lastMark"; otherwise moves to the
			// previous button, the last one on the prior page.
			if(chIndex==0)
			{
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getButton(new StringBuffer("bch").append(LastMark).toString()).requestFocus();
			}
			else
			{
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS_CH").getButton(new StringBuffer("bch").append(chIndex-1).toString()).requestFocus();
			}
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS").getGraphic("gArw0").setAlpha(0.4);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSS").getTimeline().getLayer("lSS").getGraphic("gArw1").setAlpha(0.4);
		}
	}
}
