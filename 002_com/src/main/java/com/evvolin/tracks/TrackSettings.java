package com.evvolin.tracks;

import com.selririx.bluray.bdjive.jivetree.Layer;

/**
 * An interface to hold a specific track, additional information such as fade times and levels etc. 
 */
public interface TrackSettings {

  
  public void setIndex(int index);
  
  public void setName(String name);
  
  public void setMode(String mode);
  
  public void setStartTime(double startTime);
  
  public void setEndTime(double endTime);
  
  public void setStartLevel(float startLevel);
 
  public void setEndLevel(float endLevel);
  
  public void  setTarget(Layer target);
  
  public int getIndex();
  
  public String getName();
  
  public double getStartTime();
  
  public double getEndTime();
  
  public float getStartLevel();
    
  public float getEndLevel();

  public int getFadeType();
  
  public Layer getTarget();
  
}
