package com.selririx.bluray.jivescript.events;

import com.selririx.bluray.bdjive.app.FocusManager;

import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventListener;

final class TertiaryTimeDispatcher implements MediaTimeEventListener {

	final TertiaryScriptBase listener;

	TertiaryTimeDispatcher(TertiaryScriptBase listener) {
		this.listener = listener;
	}

	public void receiveMediaTimeEvent(MediaTimeEvent event) {
		FocusManager.context.post(new TertiaryTimeThread(this, event));
	}
}
