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
 * This script handles the side menu list lSU. Focus drives the submenu and Close, Close1 and
 * Close2 shut the menu.
 */
public class LAYER_tSU_lSU extends ScriptPlayer {

  /**
   * This method is called when a KeyedItem receives a keyboard focus.
   *
   */
  public void onEnter() {
    // Entering the menu enables icon set 4 in the nA icon layer.
    FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gmm4").setEnabled(true);
    FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gIcon4").setEnabled(true);
  }  // ends the onEnter() method

  /**
   * This method is called when a KeyedItem loses the focus.
   *
   */
  public void onFocusLost() {

  }  // ends the onFocusLost() method

  /**
   * This method is called when the user pushes the button onscreen
   *
   */
  public void select() {

    int index = FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lSU").getIndex();

    // List indexes start at 0 but the graphics start at gbtn1, so index 0 lights gbtn1.
    FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lSU").getChild(new StringBuffer().append("gbtn").append(index+1).toString()).setAlpha(1);

    BluRayPlayerBase idlePlayer = (BluRayPlayerBase) AuthorControl.player;
       // Playlist 34 gets SetGPR. Every other playlist gets SetVisible.
       if( idlePlayer.getPlayListId2()==34) {
          FocusManager.rootScreen.getChild("lLayer1").getButton("bSettings").handleCommand("SetGPR");
       }
       else {
          FocusManager.rootScreen.getChild("lLayer1").getButton("bSettings").handleCommand("SetVisible");
       }
  }  // ends the select() method

  /**
   * This method is called when a keyboard's focus has been gained
   *
   */
  public void onFocusGained() {
    int index = FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lSU").getIndex();

    FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lSU").getChild(new StringBuffer().append("gbtn").append(index+1).toString()).setAlpha(.4);
  }  // ends the onFocusGained() method

  /**
   * This method is called when the user hits the Enter key on their remote.
   *
   */
  public void onKeyEnter() {

    //Lock input
    FocusManager.setInputLock(5);

    BluRayPlayerBase idlePlayer = (BluRayPlayerBase) AuthorControl.player;
        if( idlePlayer.getPlayListId2()==34) {
           FocusManager.rootScreen.getChild("lLayer1").getButton("bSettings").handleCommand("SetGPR");
        }
        else {
           FocusManager.rootScreen.getChild("lLayer1").getButton("bSettings").handleCommand("SetVisible");
        }

    // After 5 units, "Focus" moves focus into the subtitle or audio submenu.
    FocusManager.keyMap.schedule(this,5,"Focus");

  }  // ends the onKeyEnter() method

  /**
   * This method is called when the user hits the left key on their remote.
   *
   */
  public void onLeft() {
    // Left acts the same as pressing Enter on lSU.
    FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lSU").onKeyEnter();
  }  // ends the onLeft() method

  /**
   * This method is called when the user hits the right key on their remote.
   *
   */
  public void onRight() {
    // This lock has no time limit. Close2 releases it at the end of the close chain.
    FocusManager.setInputLocked(true);
    FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lSU").getChild("gArw").setAlpha(1);

    SoundPlayer.playSoundIndex(7);
    // The close chain runs Close, then Close1, then Close2. With Anim 10, input stays locked for 5
    // + 11 + 11 = 27 units.
    FocusManager.keyMap.schedule(this,5,"Close");

  }  // ends the onRight() method

  /**
   * This method is called when the user hits the up key on their remote.
   *
   */
  public void onUp() {
  }  // ends the onUp() method

  /**
   * This method is called when the user hits the down key on their remote.
   *
   */
  public void onDown() {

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

  public void onMediaTimeEvent(int event, long time) {}

  /**
   * This method is called when a timed command has been scheduled and the scheduled time has elapsed.
   *
   */
  public void onTimer() {
  }  // ends the onTimer() method

  /**
   * This method is called by an activated Button which has been assigned the command.
   *
   * @param command
   */
  public void handleCommand(String command) {

    /*Settings variables*/

          int anim=Prefs.getInt("Anim");

           int curAU=AuthorState.getValue(1);
           int curST=AuthorState.getValue(2);
           int totalAU=AuthorState.getValue(3);

           // These values are read on every command, including the ones that never use them.
           boolean page1Check=FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getChild("gHL0").isVisible();



    if(command.equals("Focus")) {
      FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().setScaleY(3);
      // List index 1 leads to the subtitle list. Any other index leads to the audio list.
      if (FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lSU").getIndex()==1) {
          // When gHL0 is visible, focus goes to bST0. Otherwise it goes to the stored subtitle
          // button.
          if(page1Check) {
              FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getButton("bST0").activate();
          }
          else {
              FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_ST").getContent().getChild("lSU_ST").getButton(new StringBuffer().append("bST").append(curST).toString()).activate();
         }
      } else {
         // Slot 3 is 1 or more when the audio choice was stored as an offset. In that case bAU1 is
         // focused instead of bAU<slot 1>.
         if (totalAU>=1) {
            FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_AU").getContent().getChild("lSU_AU").getButton("bAU1").activate();
         }
         else {
            FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lNested").getItem("nSU_AU").getContent().getChild("lSU_AU").getButton(new StringBuffer().append("bAU").append(curAU).toString()).activate();
         }
      }

    }
    else if(command.equals("Close1")) {

      FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().animateTo(4,anim);
      FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lSU").setAlpha(1);

      // The delay of anim+1 lets the nA animation finish before Close2 runs.
      FocusManager.keyMap.schedule(this,anim+1,"Close2");

    }
    else if(command.equals("Close2")) {
      FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lMM").getButton("btn4").activate();
      // This releases the lock that onRight set.
      FocusManager.setInputLocked(false);

    }
    else if(command.equals("Close")) {

      FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lSU").setAlpha(0);
      FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().getChild("lSU").getChild("gArw").setAlpha(.4);

      //close side menu
      FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nSU").getContent().animateTo(0,anim);
      // Close1 waits one unit longer than the collapse animation.
      FocusManager.keyMap.schedule(this,anim+1,"Close1");
    }

  }  // ends the handleCommand() method
}
