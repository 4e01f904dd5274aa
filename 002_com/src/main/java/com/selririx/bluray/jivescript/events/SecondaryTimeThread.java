package com.selririx.bluray.jivescript.events;

import org.davic.media.MediaTimeEvent;

final class SecondaryTimeThread extends Thread {

	final SecondaryTimeDispatcher dispatcher;
	private final MediaTimeEvent event;

	SecondaryTimeThread(SecondaryTimeDispatcher dispatcher, MediaTimeEvent event) {
		this.dispatcher = dispatcher;
		this.event = event;
	}

	public void run() {
		dispatcher.listener.onMediaTime(event.getEventId(), event.getEventTime());
	}	
}
