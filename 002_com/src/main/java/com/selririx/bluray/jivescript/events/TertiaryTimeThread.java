package com.selririx.bluray.jivescript.events;

import org.davic.media.MediaTimeEvent;

final class TertiaryTimeThread extends Thread {

	final TertiaryTimeDispatcher dispatcher;
	private final MediaTimeEvent event;

	TertiaryTimeThread(TertiaryTimeDispatcher dispatcher, MediaTimeEvent event) {
		this.dispatcher = dispatcher;
		this.event = event;
	}

	public void run() {
		dispatcher.listener.onMediaTime(event.getEventId(), event.getEventTime());
	}	
}
