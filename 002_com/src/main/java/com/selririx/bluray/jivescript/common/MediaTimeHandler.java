package com.selririx.bluray.jivescript.common;

import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventListener;

class MediaTimeHandler implements MediaTimeEventListener {

    final PlayerController owner;

    MediaTimeHandler(PlayerController owner) {
        this.owner = owner;
    }

    @Override
    public void receiveMediaTimeEvent(MediaTimeEvent mediaTimeEvent) {
        System.out.println("Notification for menu recieved id:"+mediaTimeEvent.getEventId());
        switch(mediaTimeEvent.getEventId()) {
        case 1:
            if(((PlayerControl)owner).playState==0) {
                if (owner.skipToMark) {
                    System.out.println("Skipping to mark:"+owner.markTime);
                    owner.skipTo(owner.markTime);
                    ((PlayerControl)owner).getMediaTimer().notifyWhen(this, ((PlayerControl)owner).getMediaTime().getNanoseconds()+1294967296L, 1);
                }
            }
            break;
        }
    }
}
