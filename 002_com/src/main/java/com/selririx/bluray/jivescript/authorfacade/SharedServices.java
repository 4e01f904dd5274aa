package com.selririx.bluray.jivescript.authorfacade;

import com.selririx.bluray.jivescript.clip.BackgroundController;
import com.selririx.bluray.jivescript.clip.ClipControl;
import com.selririx.bluray.jivescript.common.PlayerController;
import com.selririx.bluray.jivescript.common.StreamManager;

public class SharedServices {
	static public PlayerController commonUtil = PlayerController.create();

	static public StreamManager commonStore = StreamManager.getInstance();

	static public BackgroundController playerState = BackgroundController.create();
	
	static public ClipControl playbackState = ClipControl.create();
}
