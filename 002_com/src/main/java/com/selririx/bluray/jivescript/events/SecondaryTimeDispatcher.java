package com.selririx.bluray.jivescript.events;

import com.selririx.bluray.bdjive.app.FocusManager;

import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventListener;

final class SecondaryTimeDispatcher implements MediaTimeEventListener {

	final SecondaryScriptBase listener;

	SecondaryTimeDispatcher(SecondaryScriptBase listener) {
		this.listener = listener;
	}

	public void receiveMediaTimeEvent(MediaTimeEvent event) {
		FocusManager.context.post(new SecondaryTimeThread(this, event));
	}
}
