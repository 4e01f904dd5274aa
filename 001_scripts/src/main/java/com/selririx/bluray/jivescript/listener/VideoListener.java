package com.selririx.bluray.jivescript.listener;

import com.selririx.bluray.jivescript.common.FrameListener;

class VideoListener extends FrameListener {

  final ScriptEngine owner;

  VideoListener(ScriptEngine owner)
  {
     super();
     this.owner=owner;
  }

  public void onFrameReady()
  {
     this.owner.onVideoFrame();
  }

} // End class VideoListener
