/*
 * Runs a list of audio items whose buttons, bAU1 up to the "totalAU" pref, sit in nested timeline
 * nSU_AU. Enter stores the chosen index in player register 1, notifies the bDummy and bSettings
 * buttons, and schedules onTimer, which hands "5secTO" to nSU. The clearAU, Page1, Page2 and Page3
 * commands walk the Prefs counter "AUn" one item per call, re-sending the command to the lSU_AU
 * layer until the range ends. clearAU hides every item and then redraws one page. Page sizes come
 * from the "AU_Page1" and "AU_Page2" prefs, and the third page holds the rest up to "totalAU".
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorState;
import com.selririx.bluray.jivescript.listener.ScriptPlayer;
import com.selririx.bluray.jivescript.common.MathUtil;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;

import java.awt.event.KeyEvent;

public class LAYER_tSU_AU_lSU_AU extends ScriptPlayer
{
	public void onEnter()
	{

	}

	public void onFocusLost()
	{
		// Clears the flag that select sets, so "AU_Layer" is 1 only between a select and the next
		// focus loss.
		Prefs.setInt("AU_Layer",0);
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void select()
	{
		int index = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getActiveButtonIndex();
		// Full opacity for the focused item's gAU graphic; onFocusGained sets it to 0.4.
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic(new StringBuffer("gAU").append(index).toString()).setAlpha(1.0);

		Prefs.setInt("AU_Layer",1);

		// Indices from 4 up show on frame 2 of nSU_AU and lower ones on frame 1; e.g. index 3
		// stays on frame 1 while index 4 switches.
		if(index>=4){FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().setFrame(2.0);}
		else{FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().setFrame(1.0);}
	}

	public void onFocusGained()
	{
		int index = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getActiveButtonIndex();
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic(new StringBuffer("gAU").append(index).toString()).setAlpha(0.4);
	}

	public void onKeyEnter()
	{
		FocusManager.setInputLock(6);

		int index = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getActiveButtonIndex();
		// Register 1 receives the chosen index and register 3 is reset to 0; the frame 5 branch of
		// clearAU later reads both to pick a page.
		AuthorState.setRegister(1, index);
		AuthorState.setRegister(3, 0);

		// For index 2 only, when the "JPN_SKU" pref is 1 and register 8 is still 0, register 2 is
		// cleared and register 8 is set to 1. This happens once until register 8 is reset
		// elsewhere.
		if(index==2) 
		{
			int sku = Prefs.getInt("JPN_SKU");
			if(AuthorState.getRegister(8)==0 && sku==(1))
			{
				AuthorState.setRegister(2, 0);
				AuthorState.setRegister(8, 1);
			}
		}

		int playListId2 = ((BluRayPlayerBase)com.selririx.bluray.jivescript.authorfacade.AuthorControl.player).getPlayListId2();
		// bDummy is told to "SetStream" only while playlist 34 plays; bSettings gets "SetVisible"
		// in every case.
		if(playListId2 == 34)
		{
			FocusManager.rootScreen.getLayer("lLayer1").getButton("bDummy").handleCommand("SetStream");
		}
		FocusManager.rootScreen.getLayer("lLayer1").getButton("bSettings").handleCommand("SetVisible");
		// Schedules this script after 5 with no command name; onTimer continues from here.
		FocusManager.keyMap.schedule(this, 5);
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void onLeft(){}

	public void onRight()
	{
		// Lights gArw and defers "Close" by 5 under an input lock.
		FocusManager.setInputLock(5);
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic("gArw").setAlpha(1.0);
		FocusManager.keyMap.scheduleNamed(this, 5, "Close");
	}

	public void onUp()
	{
		// "totalAU" is the highest button number; the buttons are numbered from 1, not 0.
		int index = Prefs.getInt("totalAU");
		int CurrentAUn = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getActiveButtonIndex();
		// Up from bAU1 wraps to the last button, e.g. with totalAU 9 it focuses bAU9; otherwise
		// focus moves to the previous button.
		if(CurrentAUn==1)
		{
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getButton(new StringBuffer("bAU").append(index).toString()).requestFocus();
		}
		else
		{
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getButton(new StringBuffer("bAU").append(CurrentAUn-1).toString()).requestFocus();
		}
	}

	public void onDown()
	{
		int index = Prefs.getInt("totalAU");
		int CurrentAUn = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getActiveButtonIndex();
		// Down from the last button wraps to bAU1; otherwise focus moves to the next button.
		if(CurrentAUn==index)
		{
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getButton("bAU1").requestFocus();
		}
		else
		{
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getButton(new StringBuffer("bAU").append(CurrentAUn+1).toString()).requestFocus();
		}
	}

	public void onKeyReleased(KeyEvent event){}

	public void onKeyTyped(KeyEvent event){}

	public void onKeyPressed(KeyEvent event){}

	public void onMediaTimeEvent(int mediaTimeMilliSeconds, long offSetMillis){}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void onTimer()
	{
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getActiveButtonIndex();
		// Hands the "5secTO" command to the parent nSU timeline.
		FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().handleCommand("5secTO");
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void handleCommand(String command)
	{
		int total = Prefs.getInt("totalAU");
		int value1 = Prefs.getInt("AU_Page1");
		int value2 = Prefs.getInt("AU_Page2");
		// page2End is the last item on page 2. For example, AU_Page1 4 and AU_Page2 3 give
		// page2End 7, so page 1 covers items 1-4, page 2 covers items 5-7 and page 3 covers items
		// 8 to totalAU.
		int page2End = MathUtil.add(value1, value2);

		// "AUn" is the cursor shared by the recursive commands. Each call handles item AUn, stores
		// AUn+1 and re-sends the command, so the number of calls equals the items left in range. A
		// caller must set AUn to the start item first.
		int AUn = Prefs.getInt("AUn");

		if(command.equals("clearAU"))
		{
			// Hides the highlight and the item graphic for each item from AUn through totalAU, one
			// item per call.
			if(AUn<=total)
			{
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic(new StringBuffer("gHL").append(AUn).toString()).setAlpha(0.0);
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic(new StringBuffer("gAU").append(AUn).toString()).setVisible(false);

				Prefs.setInt("AUn", AUn+1);

				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").handleCommand("clearAU");
			}
			else
			{
				// Once all items are hidden, the current nSU_AU frame picks which page to redraw,
				// and AUn is reset to that page's first item. Frames other than 1, 2, 3 and 5
				// redraw nothing.
				double select = FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getFrame();

				if(select==1)
				{
					Prefs.setInt("AUn",1);
					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").handleCommand("Page1");
				}
				else if(select==2)
				{
					int page = value1+1;
					Prefs.setInt("AUn",page);
					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").handleCommand("Page2");
				}
				else if(select==3)
				{
					int page = page2End+1;
					Prefs.setInt("AUn",page);
					FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").handleCommand("Page3");
				}
				else if(select==5)
				{
					int playListId = AuthorState.getRegister(1);
					int Disable = AuthorState.getRegister(3);

					// On frame 5 the page follows register 1. For example, with AU_Page1 4 and
					// page2End 7, a register 1 of 6 gives Page2 from item 5, and 9 gives Page3
					// from item 8. A register 1 at or below AU_Page1, or a register 3 equal to 1,
					// gives Page1.
					if(playListId>value1 && Disable!=1 )
					{
						if(playListId<=page2End)
						{
							int page = value1+1;
							Prefs.setInt("AUn",page);
							FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").handleCommand("Page2");
						}
						else if(playListId>page2End)
						{
							int page = page2End+1;
							Prefs.setInt("AUn",page);
							FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").handleCommand("Page3");
						}
					}
					else
					{
						Prefs.setInt("AUn",1);
						FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").handleCommand("Page1");
					}
				}
			}
		}

		else if(command.equals("Page1"))
		{
			// Shows the highlight and the graphic for items AUn through AU_Page1, one per call,
			// and stops once AUn passes AU_Page1.
			if(AUn<=value1)// For First Page
			{
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic(new StringBuffer("gHL").append(AUn).toString()).setAlpha(1.0);
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic(new StringBuffer("gAU").append(AUn).toString()).setVisible(true);
				Prefs.setInt("AUn", AUn+1);
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").handleCommand("Page1");
			}
		}

		else if(command.equals("Page2"))
		{
			// Same walk for items AU_Page1+1 through page2End; if AUn starts outside that range,
			// nothing is shown.
			if(AUn>value1 && AUn<=page2End)// For Second Page
			{
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic(new StringBuffer("gHL").append(AUn).toString()).setAlpha(1.0);
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic(new StringBuffer("gAU").append(AUn).toString()).setVisible(true);
				Prefs.setInt("AUn", AUn+1);
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").handleCommand("Page2");
			}
		}
		else if(command.equals("Page3"))
		{
			// Same walk for items page2End+1 through totalAU.
			if(AUn>page2End && AUn<=total)// For Last Page
			{
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic(new StringBuffer("gHL").append(AUn).toString()).setAlpha(1.0);
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic(new StringBuffer("gAU").append(AUn).toString()).setVisible(true);
				Prefs.setInt("AUn", AUn+1);
				FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").handleCommand("Page3");
			}
		}

		else if(command.equals("Close"))
		{
			// Dims the arrow lit in onRight, resets nSU_AU to frame 0 and nSU to frame 1, and
			// returns focus to btn1 in lSU.
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().getLayer("lSU_AU").getGraphic("gArw").setAlpha(0.4);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lNested").getNested("nSU_AU").getTimeline().setFrame(0.0);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().setFrame(1.0);
			FocusManager.rootScreen.getLayer("lNested").getNested("nMM").getTimeline().getLayer("lNested").getNested("nSU").getTimeline().getLayer("lSU").getButton("btn1").requestFocus();
		}
	}
}
