package com.selririx.bluray.jivescript.listener;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.jivescript.common.PlaybackEventListener;

import javax.tv.media.MediaSelectEvent;

class SafeSelectListener extends PlaybackEventListener {

  final ScriptEngine owner;

  SafeSelectListener(ScriptEngine owner) {
      super();
      this.owner = owner;
  }

  public void onSelectTrack(final String id, final int position)
  {
      try {
          SelectTask task = new SelectTask(this,id,position);
          FocusManager.xletContext.execute(task);
      }
      catch(Exception err)
      { err.printStackTrace(); }
  }

  public void onAddTrack(String id,int position)
  {
      try {
         owner.onDataEvent(id,position);
      }
      catch(Exception err)
      { /* ignored */ }
  }

  public void onRemoveTrack(String id,int position)
  {
      try {
         owner.onRemoveTrack(id,position);
      }
      catch(Exception err)
      { /* ignored */ }
  }

  public void onChangeTrack(String id,int position)
  {
      try {
        owner.onChangeTrack(id,position);
      }
      catch(Exception err)
      { /* ignored */ }
  }

  public void onDeselectTrack(String id,int position)
  {
      try {
        owner.onDeselectTrack(id,position);
      }
      catch(Exception err)
      { /* ignored */ }
  }

  public void onSelectEvent(MediaSelectEvent selectEvent)
  {
      try {owner.onSelectEvent(selectEvent);}catch(Exception err){/* ignored */}
  }

  public void onLayer(int layerId)
  {
      try {owner.onLayer(layerId);}catch(Exception err){/* ignored */}
  }

  public void onAngle(int angleId)
  {
      try {owner.onAngle(angleId);}catch(Exception err){/* ignored */}
  }

  public void onTitle(String titleId)
  {
      try {owner.onTitle(titleId);}catch(Exception err){/* ignored */}
  }

  public void onRegion(int region,int country)
  {
      try {owner.onRegion(region,country);}catch(Exception err){/* ignored */}
  }

  public void onSpeedChange(float speed)
  {
      try {owner.onSpeedChange(speed);}catch(Exception err){/* ignored */}
  }

} // End class SafeSelectListener
