package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.listener.ScriptPlayback;

import java.awt.event.KeyEvent;

/**
 * This script opens and closes the nBF menu from timeline events.
 */
public class TIMELINE_tBF extends ScriptPlayback {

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

    /*Open menu*/
    if(eventCode==3){
      int ten=Prefs.getInt("Ten");
      // Event 3 opens the menu by animating nBF to frame 1 over Ten units.
      FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nBF").getContent().animateTo(1,ten);
    }
    /*Close Menu*/
     else if (eventCode == 1){
      // Event 1 moves focus to btn0 first and only then unlocks input, so keys are accepted only
      // after btn0 is active.
      FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nBF").getContent().getChild("lBF").getButton("btn0").activate();
      FocusManager.setInputLocked(false);
    }

  }  // ends the onTimelineEvent() method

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
