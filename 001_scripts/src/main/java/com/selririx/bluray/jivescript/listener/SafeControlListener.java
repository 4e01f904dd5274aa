package com.selririx.bluray.jivescript.listener;

import com.selririx.bluray.jivescript.common.ControlListener;

class SafeControlListener extends ControlListener {

  final ScriptEngine owner;

  SafeControlListener(ScriptEngine owner) {
      super();
      this.owner = owner;
  }

  public void onPlay() {
      owner.onScanStart();

  }

  public void onStop() {
      owner.onScanStop();

  }

  public void onOpen(String path) {
      owner.printText(path);
  }

  public void onClose(String path) {
      owner.printLine(path);
  }

  public void onSkipTo(int offset) {
      owner.onSkipBack(offset);
  }

  public void onJump(int offset) {
      owner.onSkipForward(offset);
  }

  public void onLoadUri(String uri) {
      owner.onLoadUri(uri);
  }

  public void onSetVolume(int volume) {
      owner.onSetRate(volume);
  }

  public void onRewind() {
      owner.onFastForward();
  }

  public void onFileEvent(String path, int mode) {
      owner.onAddTrack(path, mode);
  }

  public void onDataEvent(String component, int argument) {
      owner.onSelectTrack(component, argument);
  }

} // End class SafeControlListener
