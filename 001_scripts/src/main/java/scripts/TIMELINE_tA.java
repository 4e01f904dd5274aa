package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.common.SoundPlayer;
import com.selririx.bluray.jivescript.listener.ScriptPlayback;

import java.awt.event.KeyEvent;

/**
 * This script drives the nA icon bar. Events 1-6 enable icons, 11-16 animate the bar, 99/100 stop
 * it and 54 plays a sound.
 */
public class TIMELINE_tA extends ScriptPlayback {

  /**
   * This method is run once when the Timeline is first created.
   *
   */
  public void onTimelineCreated() {

  }  // ends the onTimelineCreated() method

  /**
   * This method is run once when the Timeline script has been unloaded.
   *
   */
  public void onTimelineUnloaded() {

  }  // ends the onTimelineUnloaded() method

  /**
   * This method is called just prior to every play-mark of media.
   *
   */
  public void beforePlayMark() {

  }  // ends the beforePlayMark() method

  /**
   * This method is called just after every play-mark of media.
   *
   */
  public void afterPlayMark() {

  }  // ends the afterPlayMark() method

  /**
   * This method is called when the Timeline receives an event.
   *
   */
  public void setState(int eventCode) {

    // Event n enables both gIcon<n> and gmm<n>, so graphics must exist for 1 through 6.
    if (eventCode >= 1 && eventCode <= 6){
      FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild(new StringBuffer().append("gIcon").append(eventCode).toString()).setEnabled(true);
      FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild(new StringBuffer().append("gmm").append(eventCode).toString()).setEnabled(true);
      // For event 1 in playlist 34, gmm1 is replaced by gmm1b. gmm1 is enabled just above and
      // disabled again here.
      if(eventCode == 1 && ((BluRayPlayerBase) AuthorControl.player).getPlayListId2()==34){
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gmm1b").setEnabled(true);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gmm1").setEnabled(false);
      }
      // The fade targets the icon at lMM's current index, which need not match eventCode.
      if(Prefs.getInt("MM")==1){
          int iconIndex=FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lMM").getIndex();
          FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild(new StringBuffer().append("gIcon").append(iconIndex).toString()).setAlpha(0);
          // The fade goes 0, then 0.3, then 0.6, then 1, with one unit between steps (Fade1 to
          // Fade3).
          FocusManager.keyMap.schedule(this, 1, "Fade1");
      }
    }
    else if (eventCode >= 11 && eventCode <= 16){
      int ten=Prefs.getInt("Ten");
      // Event codes 11-16 map to frames 1-6. For example, event 13 animates to frame 3 over Ten
      // units.
      FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().animateTo(eventCode-10,ten);
      }
    //Close Menu
    else if (eventCode == 99 || eventCode == 100){
         // Frame step 0 stops the nA timeline for both close events.
         FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().setFrameStep(0);
       }
    else if(eventCode==54){
          SoundPlayer.playSoundIndex(8);
    }

     }
// ends the onTimelineEvent() method

  /**
   * This method is called when a timed command has been scheduled, back-to-back, and the scheduled time has elapsed.
   *
   */
  public void onRepeatTimer(int i) {

  }  // ends the onRepeatTimer() method

  /**
   * This method is invoked by the referencing Timeline as an automatic hover selection on an activated Button.
   *
   */
  public void onButtonHover() {

  }  // ends the onButtonHover() method

  /**
   * This method is invoked by the referencing Timeline as an automatic hover selection on an active Video File.
   *
   */
  public void onVideoHover() {

  }  // ends the onVideoHover() method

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

  }  // ends the onFocusLost() method

  /**
   * This method is called when the user pushes the button onscreen
   *
   */
  public void select() {

  }  // ends the select() method

  /**
   * This method is called when a keyboard's focus has been gained
   *
   */
  public void onFocusGained() {

  }  // ends the onFocusGained() method

  /**
   * This method is called when the user hits the Enter key on their remote.
   *
   */
  public void onKeyEnter() {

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
      // The index is read again on each fade step, so each step changes whichever icon is current
      // at that moment.
      int iconIndex=FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lMM").getIndex();
      if(command.equals("Fade1")){
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild(new StringBuffer().append("gIcon").append(iconIndex).toString()).setAlpha(.3);
               FocusManager.keyMap.schedule(this, 1, "Fade2");
      }
      else if(command.equals("Fade2")){
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild(new StringBuffer().append("gIcon").append(iconIndex).toString()).setAlpha(.6);
              FocusManager.keyMap.schedule(this, 1, "Fade3");
      }
      else if(command.equals("Fade3")){
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild(new StringBuffer().append("gIcon").append(iconIndex).toString()).setAlpha(1);
      }
      else if(command.equals("ResetIcons")){
              // ResetIcons disables every graphic that events 1-6 can enable, including gmm1b.
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gIcon1").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gIcon2").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gIcon3").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gIcon4").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gIcon5").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gIcon6").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gmm1").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gmm1b").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gmm2").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gmm3").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gmm4").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gmm5").setEnabled(false);
              FocusManager.rootScreen.getChild("lNested").getItem("nA").getContent().getChild("lIcons").getChild("gmm6").setEnabled(false);
      }
  }  // ends the handleCommand() method

  /**
   * This method is called when the Timeline is shown.
   *
   */
  public void show() {

  }  // ends the show() method

  /**
   * This method is called when the Timeline is hidden.
   *
   */
  public void hide() {

  }  // ends the hide() method

  /**
   * This method is called when the Timeline is entered.
   *
   */
  public void onExit() {

  }  // ends the onExit() method

  /**
   * This method is called when the Timeline is left.
   *
   */
  public void onBlur() {

  }  // ends the onBlur() method

  /**
   * This method is called when the Timeline is attached.
   *
   */
  public void onAttach() {

  }  // ends the onAttach() method

  /**
   * This method is called when the Timeline is detached.
   *
   */
  public void onDetach() {

  }  // ends the onDetach() method

  /**
   * This method is called when the Timeline passes a frame boundary while it runs.
   *
   */
  public void setIndex(int index) {

  }  // ends the setIndex() method
}
