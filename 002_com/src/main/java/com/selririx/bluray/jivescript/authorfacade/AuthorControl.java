package com.selririx.bluray.jivescript.authorfacade;

import com.selririx.bluray.jivescript.clip.BackgroundController;
import com.selririx.bluray.jivescript.clip.ClipControl;
import com.selririx.bluray.jivescript.common.PlaybackController;
import com.selririx.bluray.jivescript.common.StreamManager;

public class AuthorControl {
	static public PlaybackController player = PlaybackController.getInstance();

	/** The player under the names the scripts use for its subtitle and menu calls */
	static public PlaybackController subtitleControl = player;

	static public PlaybackController screen = player;

	static public StreamManager controller = StreamManager.getInstance();

	static public BackgroundController playerState = BackgroundController.create();
	
	static public ClipControl playbackState = ClipControl.create();
}
