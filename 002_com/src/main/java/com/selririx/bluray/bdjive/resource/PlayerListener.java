package com.selririx.bluray.bdjive.resource;

import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.PrefetchCompleteEvent;

class PlayerListener implements ControllerListener {
  final MediaPlayerEntry owner;
  
  private PlayerListener(MediaPlayerEntry owner) { this.owner = owner; }
  
  public void controllerUpdate(ControllerEvent evt) {
    synchronized (MediaPlayerEntry.getLock(this.owner)) {
      if (evt instanceof PrefetchCompleteEvent) {
        this.owner.state = 3;
        MediaPlayerEntry.getLock(this.owner).signal();
      } else if (evt instanceof ControllerErrorEvent) {
        this.owner.state = -1;
        this.owner.errorState = 3;
        MediaPlayerEntry.getLock(this.owner).signal();
      } else if (evt instanceof ControllerClosedEvent) {
        this.owner.state = 1;
        MediaPlayerEntry.getLock(this.owner).signal();
      } 
    } 
  }
  
  PlayerListener(MediaPlayerEntry owner, PlayerListener unused) { this(owner); }
}
