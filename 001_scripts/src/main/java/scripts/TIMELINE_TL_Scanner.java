package scripts;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.authorfacade.AuthorControl;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;
import com.selririx.bluray.jivescript.common.Prefs;
import com.selririx.bluray.jivescript.listener.ScriptPlayback;

import java.awt.event.KeyEvent;

/**
 * On timeline event 11, this script moves the playback timecode and the chapter marker.
 */
public class TIMELINE_TL_Scanner extends ScriptPlayback {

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
   * This method is called when a timed command has been scheduled, back-to-back, and the scheduled time has elapsed.
   *
   */
  public void onRepeatTimer(int value) {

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
   * This method is called when the Timeline receives an event.
   *
   */
  public void setState(int eventCode) {

    if (eventCode == 11){

       // The scanner stops once the chapter number goes past lastMark.
       int lastMark=Prefs.getInt("lastMark"); //get value to stop timer if we go past the last chapter point
       BluRayPlayerBase idlePlayer = (BluRayPlayerBase) AuthorControl.player;

       //Only update in playlist 34 and up to the last mark
       if(idlePlayer.getPlayListId2()==34 && AuthorControl.player.getChapter()<=lastMark){

              boolean toolbarStat= FocusManager.rootScreen.getChild("lNested").getItem("nBG").getContent().getChild("lBG").isVisible();
              double imageIndex=FocusManager.rootScreen.getChild("lNested").getItem("nIM_TL").getContent().getValue();
              int anim=Prefs.getInt("Anim");
              int ss=Prefs.getInt("SS");

               // The image timeline updates only when the toolbar is hidden, nIM_TL's value is 1
               // and playback is paused.
               if ( !toolbarStat && imageIndex==1 && !AuthorControl.player.isPlaying()){
                 //get timecode string
                  String currentTimecode= idlePlayer.getMediaTimeString();
                 FocusManager.rootScreen.getChild("lNested").getItem("nIM_TL").getContent().getChild("lIM_TL").getItem("nIM_TL2").getContent().getChild("lTC").getVideo("xTC").setClassName(currentTimecode);
                 double animLoc=FocusManager.rootScreen.getChild("lNested").getItem("nIM_TL").getContent().getChild("lIM_TL").getItem("nIM_TL2").getContent().getValue(); //Get Animation Value
                 int currMark=AuthorControl.player.getChapter();
                  // The animation is skipped when the marker already sits on the current chapter.
                  // The int is widened to double for the comparison.
                  if(animLoc!=currMark){
                     // anim/2 uses integer division, so an Anim of 15 animates over 7.
                     FocusManager.rootScreen.getChild("lNested").getItem("nIM_TL").getContent().getChild("lIM_TL").getItem("nIM_TL2").getContent().animateTo(currMark,anim/2); //Increment Timeline Visual
                  }
               }
               else if(ss==0 && toolbarStat){
                  String currentTimecode= idlePlayer.getMediaTimeString();
                  FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nMM_TL").getContent().getChild("lTC").getVideo("xTC").setClassName(currentTimecode);
                  int currMark=AuthorControl.player.getChapter();
                  Prefs.setInt("currentMark",currMark);
                  FocusManager.rootScreen.getChild("lNested").getItem("nMM").getContent().getChild("lNested").getItem("nMM_TL").getContent().animateTo(currMark,anim/2); //Increment Timeline Visual
               }
       }
       else {
                 /*Clear timer by moving scale to 0*/
                 FocusManager.rootScreen.getChild("lNested").getItem("nTL_Scanner").getContent().setFrameStep(0);
                 // Frame step 0 and Y scale 0 stop the scanner. Nothing restarts it from this
                 // script.
                 FocusManager.rootScreen.getChild("lNested").getItem("nTL_Scanner").getContent().setScaleY(0);
           }
}
  }  // ends the onTimelineEvent() method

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
