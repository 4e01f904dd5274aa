/*
 * Stores one track's fade settings (name, index, mode, times, levels and target Layer) as plain
 * fields behind the TrackSettings interface, and derives the fade direction from mode and levels
 * in getFadeType. It also carries an enabled flag that the interface does not expose.
 */
package com.evvolin.tracks;

import com.selririx.bluray.bdjive.jivetree.Layer;

public class TrackSettingsImpl implements TrackSettings {

  /**
   * Stays -1 until setIndex is called.
   */
  private int index = -1;
  private String name = "";
  private String mode = "";
  private double startTime = 0.0d;
  private double endTime = 0.0d;
  private float startLevel = 0.0f;
  private float endLevel = 0.0f;
  private Layer target = null;
  private boolean enabled = false;
  
  /**
   * Values returned by getFadeType; it returns -1 for any mode other than Fade or the unset mode.
   */
  public static final int FADE_IN = 0;
  public static final int FADE_OUT = 1;
  public static final int FADE_NONE = 2;
  
  
  public void setIndex(int index) {
    this.index = index;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTarget(Layer target) {
    this.target = target;
  }
  
  public int getIndex() {
    return index;
  }

  public String getName() {
    return name;
  }

  
  /**
   * For mode Fade, a rising level such as 0.0 to 1.0 gives FADE_IN and anything else, equal levels
   * included, gives FADE_OUT; a mode left at its initial value gives FADE_NONE.
   */
  public int getFadeType() {
    int fadeType = -1;
    
    if (mode.equals("Fade")) {
      if (startLevel < endLevel) {
        fadeType = FADE_IN;  
      } else {
        fadeType = FADE_OUT;
      }
    }
    
    if (mode.equals("")) {
      fadeType = FADE_NONE;
    }
    
    
    return fadeType;
  }
  
  public double getEndTime() {
    return endTime;
  }

  public float getEndLevel() {
    return endLevel;
  }

  public float getStartLevel() {
    return startLevel;
  }

  public double getStartTime() {
    return startTime;
  }
  
  public void setMode(String mode) {
    this.mode = mode;
  }

  public void setEndTime(double endTime) {
    this.endTime = endTime;
  }

  public void setStartLevel(float startLevel) {
    this.startLevel = startLevel;
  }

  public void setEndLevel(float endLevel) {
    this.endLevel = endLevel;
  }

  public void setStartTime(double startTime) {
    this.startTime = startTime;
  }

  public Layer getTarget() {
    return target;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;

  }

  public boolean isEnabled() {
    return enabled;
  }
  
  
  
  
}
