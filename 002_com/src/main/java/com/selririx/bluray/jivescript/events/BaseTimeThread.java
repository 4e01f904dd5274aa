package com.selririx.bluray.jivescript.events;

import org.davic.media.MediaTimeEvent;

final class BaseTimeThread extends Thread {

	final BaseTimeDispatcher dispatcher;
	private final MediaTimeEvent event;

	BaseTimeThread(BaseTimeDispatcher dispatcher, MediaTimeEvent event) {
		this.dispatcher = dispatcher;
		this.event = event;
	}

	public void run() {
		dispatcher.script.onMediaTime(event.getEventId(), event.getEventTime());
	}
}
