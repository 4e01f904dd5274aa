package com.selririx.bluray.jivescript.authorfacade;

import com.selririx.bluray.jivescript.clip.BackgroundController;
import com.selririx.bluray.jivescript.clip.ClipControl;
import com.selririx.bluray.jivescript.common.PlaybackController;
import com.selririx.bluray.jivescript.common.StreamManager;

public class AuthorControl {
	static public PlaybackController player = PlaybackController.getInstance();

	static public StreamManager controller = StreamManager.getInstance();

	static public BackgroundController playerState = BackgroundController.create();

	/** The controller of the screen's video, graphics and background devices, under the name the scripts use */
	static public BackgroundController screen = playerState;
	
	static public ClipControl playbackState = ClipControl.create();
}
