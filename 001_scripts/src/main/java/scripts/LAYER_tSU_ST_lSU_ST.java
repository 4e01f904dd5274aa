/*
 * Drives one item in the nested subtitle list: its focus dimming, selected highlight, wrap-around
 * up/down moves, and the Enter and Right actions. Pressing Enter stores the list index as the
 * subtitle choice in the author state, also records the audio choice on playlist 34, and fires the
 * settings commands before a timed timeout. Pressing Right schedules the Close command, which
 * collapses the subtitle panel and returns focus to the parent menu. The clearST, Page1, Page2 and
 * Page3 commands work through the Prefs counter STn one item at a time, re-sending themselves
 * through lSU_ST until their range is done.
 */
package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.authorfacade.AuthorState;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;
import com.selririx.bluray.jivescript.common.MathUtil;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.listener.ScriptPlayer;

import java.awt.event.KeyEvent;

/**
 * Subtitles
 *
 */
public class LAYER_tSU_ST_lSU_ST extends ScriptPlayer {

  /**
   * This method is called when a KeyedItem receives a keyboard focus.
   *
   */
  public void onEnter() {

  }  // ends the onEnter() method

  /**
   * This method is called when a KeyedItem loses the focus.
   *
   */
  public void onFocusLost() {
    // Paired with select(), which sets ST_Layer to 1, so the flag is 1 only while this item holds
    // the selected state.
    Prefs.setInt("ST_Layer", 0);
  }  // ends the onFocusLost() method

  /**
   * This method is called when the user pushes the button onscreen
   *
   */
  public void select() {

    // The list's current index picks which gST graphic and which bST neighbour the methods below
    // act on.
    int index = FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getIndex();
    FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild(new StringBuffer().append("gST").append(index).toString()).setAlpha(1);
    Prefs.setInt("ST_Layer", 1);

    // Indexes 4 and above set a Y scale of 2 on the nSU_ST content and lower ones set 1, so the
    // scale follows the chosen row each time select() runs.
    if (index >= 4)
      FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().setScaleY(2);
    else
      FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().setScaleY(1);

  }  // ends the select() method

  /**
   * This method is called when a keyboard's focus has been gained
   *
   */
  public void onFocusGained() {
    int index = FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getIndex();
    // Focus dims the matching gST graphic to 0.4, while select() raises it to full alpha.
    FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild(new StringBuffer().append("gST").append(index).toString()).setAlpha(.4);
  }  // ends the onFocusGained() method

  /**
   * This method is called when the user hits the Enter key on their remote.
   *
   */
  public void onKeyEnter() {
    // Locks input for 5, the same delay passed to schedule() at the end of this method, so no key
    // press can land before onTimer fires.
    FocusManager.setInputLock(5);

    int index = FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getIndex();

    // Slot 2 holds the subtitle choice; the clearST command later reads it back to choose a page.
    AuthorState.setValue(2,index); //Add subtitle selection to the author state

    // Slot 4 is reset to 0 on every Enter, before the playlist check, so both branches below see
    // it cleared.
    AuthorState.setValue(4,0);
    BluRayPlayerBase idlePlayer = (BluRayPlayerBase) AuthorControl.player;
     if( idlePlayer.getPlayListId2()==34) {
        int au = idlePlayer.getAudioStreamNumber();
        // Audio numbers up to totalAU count as main audio; higher numbers belong to the GPR range.
        int totalAU=Prefs.getInt("totalAU");
        if (au<=totalAU) {
          // Main audio is stored directly in slot 1, and slot 3 is cleared so it no longer holds
          // an earlier GPR choice.
          AuthorState.setValue(1,au); //Add audio selection to the author state
          AuthorState.setValue(3,0);
        }
        else{
          // Stores the offset into the GPR range, and slot 1 keeps its earlier value; for example
          // totalAU = 3 and au = 5 store 2.
          AuthorState.setValue(3,MathUtil.subtract(au,totalAU)); //Add GPR audio selection to the author state
        }
        // Sent only after the state slots are written, so the SetStream handler reads the updated
        // values.
        FocusManager.rootScreen.getChild("lLayer1").getButton("bDummy").handleCommand("SetStream");
     }

    FocusManager.rootScreen.getChild("lLayer1").getButton("bSettings").handleCommand("SetVisible");

   // The two-argument form pairs with onTimer below, which sends 5secTO to the nSU content once
   // the delay ends.
   FocusManager.keyMap.schedule(this, 5);

  }  // ends the onKeyEnter() method

  /**
   * This method is called when the user hits the left key on their remote.
   *
   */
  public void onLeft() {
  }  // ends the onLeft() method

  /**
   * This method is called when the user hits the right key on their remote.
   *
   */
  public void onRight() {
    FocusManager.setInputLock(5);
    // Brightens the arrow graphic now; the Close command dims it back to 0.4 once the 5-unit delay
    // ends.
    FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild("gArw").setAlpha(1);
    FocusManager.keyMap.schedule(this, 5, "Close");

  }  // ends the onRight() method

  /**
   * This method is called when the user hits the up key on their remote.
   *
   */
  public void onUp() {
    int totalST=Prefs.getInt("totalST");

    int index = FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getIndex();

    // Up wraps from the first row to the last, bST{totalST}, so buttons run from bST0 to
    // bST{totalST} inclusive; with totalST = 5, Up on row 0 activates bST5.
    if(index==0) {
          FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getButton(new StringBuffer().append("bST").append(totalST).toString()).activate();
    }
    else {
          FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getButton(new StringBuffer().append("bST").append(index-1).toString()).activate();
    }

  }  // ends the onUp() method

  /**
   * This method is called when the user hits the down key on their remote.
   *
   */
  public void onDown() {
     int totalST=Prefs.getInt("totalST");

     int index = FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getIndex();

     // Down wraps from the last row, totalST, back to bST0; every other row moves to index + 1.
     if(index==totalST) {
          FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getButton("bST0").activate();
     }
     else {
          FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getButton(new StringBuffer().append("bST").append(index+1).toString()).activate();
     }
  }  // ends the onDown() method

  /**
   * This method is called when the user hits the key up
   *
   * @param e
   */
  public void onKeyReleased(KeyEvent e) {
  }  // ends the onKeyReleased() method

  /**
   * This method is called when the user hits any key, then save the value
   *
   * @param e
   */
  public void onKeyTyped(KeyEvent e) {
  }  // ends the onKeyTyped() method

  /**
   * This method is called when the user pushes the button
   *
   * @param e
   */
  public void onKeyPressed(KeyEvent e) {
  }  // ends the onKeyPressed() method

  /**
   * Media time events are ignored by this item.
   */
  public void onMediaTimeEvent(int event, long time) {}

  /**
   * This method is called when a timed command has been scheduled and the scheduled time has elapsed.
   *
   */
  public void onTimer() {
     // Reached through the schedule call at the end of onKeyEnter, five units after Enter.
     FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().handleCommand("5secTO");
  }  // ends the onTimer() method

/**
   * This method is called by an activated Button which has been assigned the command.
   *
   * @param command
   */
  public void handleCommand(String command) {
    /*Command utilities*/
    int totalST=Prefs.getInt("totalST");
    int page1=Prefs.getInt("ST_Page1");
    int page2=Prefs.getInt("ST_Page2");
    // page3 is the first index of the third page; for example page1 = 4 and page2 = 4 give page3 =
    // 8, so page one covers 0 to 3, page two 4 to 7 and page three 8 to totalST.
    int page3=MathUtil.add(page1,page2);
    // STn is the shared cursor for the one-step-per-call loops below; each pass reads it fresh
    // from Prefs, so every step must store the next value before it re-sends the command.
    int stNr=Prefs.getInt("STn");
    if(command.equals("clearST")) {
      // While STn is at most totalST, one item's highlight is hidden and its gST graphic disabled,
      // then the command is re-sent for the next index; with totalST = 10 this runs 11 times, from
      // 0 to 10.
      if (stNr<=totalST) {
          FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild(new StringBuffer().append("gHL").append(stNr).toString()).setAlpha(0);
          FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild(new StringBuffer().append("gST").append(stNr).toString()).setEnabled(false);
          Prefs.setInt("STn",stNr+1);
          // The re-sent command reads the incremented STn, so the cursor must be stored before
          // this call.
          FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").handleCommand("clearST");
      }  
      else {
        // Once every item is cleared, the nSU_ST content value picks which page to rebuild, and
        // STn is reset to that page's first index before its command starts.
        double curPage=FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getValue();
          // Values other than 1, 2, 3 and 5 leave the list cleared with nothing redrawn.
          if (curPage ==1) {
              Prefs.setInt("STn",0);
              FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").handleCommand("Page1");
          }
          else if (curPage ==2) {
              Prefs.setInt("STn",page1);
              FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").handleCommand("Page2");
          }
          else if (curPage ==3) {
              Prefs.setInt("STn",page3);
              FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").handleCommand("Page3");

          }
          else if (curPage ==5) {
              // For value 5 the page is derived: if gHL0 still reports visible, page one is used;
              // otherwise the subtitle stored in slot 2 by onKeyEnter picks the page whose range
              // holds it.
              boolean page1Check=FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild("gHL0").isVisible();

              int curStream=AuthorState.getValue(2);
              if (page1Check) {
                  Prefs.setInt("STn",0);
                  FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").handleCommand("Page1");
              }
              else if (curStream >= page1 && curStream < page3) {
                  Prefs.setInt("STn",page1);
                  FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").handleCommand("Page2");
              }
              else if (curStream >= page3 && curStream <=totalST) {
                  Prefs.setInt("STn",page3);
                  FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").handleCommand("Page3");
              }
              else {
                  Prefs.setInt("STn",0);
                  FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").handleCommand("Page1");
              }              
          }
      }
    }
    else if(command.equals("Page1")) {
      // Page one shows items from STn up to page1 - 1, one per call; the loop stops when STn
      // reaches page1, so page1 = 0 draws nothing.
      if (stNr<page1) {
          FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild(new StringBuffer().append("gHL").append(stNr).toString()).setAlpha(1);
          FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild(new StringBuffer().append("gST").append(stNr).toString()).setEnabled(true);
          Prefs.setInt("STn",stNr+1);
          FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").handleCommand("Page1");
      }
    }
    else if(command.equals("Page2")) {
      // Page two covers page1 up to, but not including, page3, so its last index is page1 + page2
      // - 1.
      if (stNr>=page1 && stNr <page3) {
           FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild(new StringBuffer().append("gHL").append(stNr).toString()).setAlpha(1);
           FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild(new StringBuffer().append("gST").append(stNr).toString()).setEnabled(true);
           Prefs.setInt("STn",stNr+1);
           FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").handleCommand("Page2");
      }
    }
    else if(command.equals("Page3")) {
          // Page three runs through totalST inclusive, which matches the upper bound clearST uses.
          if (stNr>=page3 && stNr <=totalST) {
           FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild(new StringBuffer().append("gHL").append(stNr).toString()).setAlpha(1);
           FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild(new StringBuffer().append("gST").append(stNr).toString()).setEnabled(true);
           Prefs.setInt("STn",stNr+1);
          FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").handleCommand("Page3");
          }
    }
    else if(command.equals("Close")) {
           // Undoes onRight's arrow highlight, collapses the subtitle panel with Y scale 0,
           // restores the nSU content to scale 1, then activates btn2 in lSU so focus returns to
           // the parent list.
           FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild("gArw").setAlpha(.4);
           FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().setScaleY(0);
           FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().setScaleY(1);
           FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lSU").getButton("btn2").activate();
    }
  }  // ends the handleCommand() method
}
