package com.selririx.bluray.jivescript.authorfacade;

import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenDevice;

/**
 * This static library contains functions to determine the screen dimensions.
 */
public class ScreenSize {

	/**
	 * Determines the width of the screen aspect ratio.
	 * 
	 * @return The aspect ratio width, or 1920 on failure.
	 */
	public static int getScreenWidth() {
		try {
			org.havi.ui.HSceneFactory.getInstance();
			// The cast assumes the default graphics device is an HScreenDevice. A
			// ClassCastException also falls through to 1920.
			int n = ((HScreenDevice) HScreen.getDefaultHScreen()
					.getDefaultHGraphicsDevice()).getScreenAspectRatio().width;
			return n;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return 1920;
	}

	/**
	 * Determines the height of the screen aspect ratio.
	 * 
	 * @return The aspect ratio height, or 1080 on failure.
	 */
	public static int getScreenHeight() {
		try {
			org.havi.ui.HSceneFactory.getInstance();
			// Same cast as above. Any exception returns 1080.
			int n = ((HScreenDevice) HScreen.getDefaultHScreen()
					.getDefaultHGraphicsDevice()).getScreenAspectRatio().height;
			return n;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return 1080;
	}
}
