package com.selririx.bluray.jivescript.listener;

import com.selririx.bluray.jivescript.common.DiscEventListener;

class StateListener extends DiscEventListener {

  final ScriptEngine owner;

  StateListener(ScriptEngine owner)
  {
     super();
     this.owner=owner;
  }
  public void onPlayStart()
  {
     this.owner.onPlayStart();
  }

  public void onPlayEnd()
  {
     this.owner.onPlayEnd();
  }

} // End class StateListener
