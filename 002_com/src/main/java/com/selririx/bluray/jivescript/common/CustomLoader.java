package com.selririx.bluray.jivescript.common;

import java.awt.Image;
import java.util.StringTokenizer;

import com.selririx.bluray.bdjive.app.FocusManager;
import com.selririx.bluray.bdjive.xlet.XletCanvas;
import com.selririx.bluray.jivescript.events.BaseScript;

/**
 * Singleton that cycles the overlay frames named in namePattern inside one screen rectangle. It
 * calls the ready listener once overlay, animator and renderer progress all reach 100.
 */
public class CustomLoader {

	private static CustomLoader instance = null;
	private ReadyListener readyListener;
	private boolean initialized;
	private String contentId;
	/**
	 * Zero means the first updateLoader call after init draws at once, because the current time
	 * minus zero exceeds any interval.
	 */
	private long lastUpdateTime = 0;
	// update inteval in millis
	int updateIntervalMs = 100;
	int frameStep = 2;
	// index of current frame to display
	private int frameIndex = 0;
	// total number of frames
	private int frameCount;
	// screen position and size where the loader is displayed
	private int x, y, width, height;
	// flag that holds state to determine if all progress has completed
	private boolean done = false;
	// progress listener
	private BaseScript progressListener;

	/**
	 * Singleton instance retriever for the custom loader
	 * 
	 * @return instance reference
	 */
	public static CustomLoader getInstance() {
		if (instance == null) {
			instance = new CustomLoader();
		}
		return instance;
	}

	/**
	 * To set readyLisener
	 * 
	 * @param readyListener
	 *            will be invoked once all progress has completed
	 */
	public void setReadyListener(ReadyListener readyListener) {
		this.readyListener = readyListener;
	}

	/**
	 * @param progressListener
	 *            receives the loading progress values
	 */
	public void setProgressListener(BaseScript progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * Initialize loader and load in media
	 * 
	 * @param x
	 *            screen x position the loader will be rendered at
	 * @param y
	 *            screen y position the loader will be rendered at
	 * @param width
	 *            width in pixels
	 * @param height
	 *            height in pixels
	 * @param updateInterval
	 *            minimum time in millis between frame updates
	 * @param mediaPath
	 *            file system path to media
	 * @param contentID
	 *            id under which the content is declared
	 * @param namePattern
	 *            pattern of canvases separated by comma's
	 */
	public void initCustomLoader(
			int x, 
			int y, 
			int width, 
			int height,
			int updateInterval, 
			String mediaPath, 
			String contentID, 
			String namePattern) {
		initCustomLoader(
			x, 
			y, 
			width, 
			height, 
			updateInterval, 
			mediaPath, 
			contentID, 
			namePattern,
			null, 
			null, 
			null, 
			null);		
	}
	
	
	/**
	 * Initialize loader and load in media
	 * 
	 * @param x
	 *            screen x position the loader will be rendered at
	 * @param y
	 *            screen y position the loader will be rendered at
	 * @param width
	 *            width in pixels
	 * @param height
	 *            height in pixels
	 * @param updateInterval
	 *            minimum time in millis between frame updates
	 * @param mediaPath
	 *            file system path to media
	 * @param contentID
	 *            id under which the content is declared
	 * @param namePattern
	 *            pattern of canvases separated by comma's
	 * @param animationStart
	 *            animation start values in csv format
	 * @param animationDuration
	 *            animation duration values in csv format
	 * @param animationFrames
	 *            frame indices for animation in csv format
	 * @param opacityFrames
	 *            opacity values in csv format
	 */
	public void initCustomLoader(
			int x, 
			int y, 
			int width, 
			int height, 
			int updateInterval, 
			String mediaPath,
			String contentID, 
			String namePattern, 
			String animationStart,
			String animationDuration, 
			String animationFrames, 
			String opacityFrames){
		
		System.out.println("initCustomLoader");

		// Any exception here is printed and swallowed, and initialized stays false, so
		// updateLoader then does nothing.
		try {

			this.contentId = contentID;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			// A negative interval keeps the previous value, 100 by default. Zero redraws on every
			// updateLoader call.
			this.updateIntervalMs = updateInterval >= 0 ? updateInterval
					: updateIntervalMs;
			frameStep = frameStep >= 0 ? frameStep : frameStep;

			// disable progress display until custom loader completes
			XletCanvas.setProgressEnabled(false);

			// Each list is null when blank. If any one is null, all four are ignored and the plain
			// declaration below is used.
			int init[] = parseIntList(animationStart);
			int duration[] = parseIntList(animationDuration);
			int frames[] = parseIntList(animationFrames);
			int opacity[] = parseIntList(opacityFrames);

			// Empty tokens are skipped, so "a,,b" gives two frames. A null namePattern throws
			// NullPointerException here, which leaves the loader uninitialized.
			StringTokenizer st = new StringTokenizer(namePattern, ",");
			String[] sa = new String[st.countTokens()];
			int ii = 0;
			while (st.hasMoreTokens()) {
				sa[ii++] = st.nextToken();
			}
			frameCount = sa.length;

			if (init == null || duration == null || frames == null
					|| opacity == null) {
				System.out.println("adding declaration - " + mediaPath);
				FocusManager.overlay.addDeclaration(this.contentId, mediaPath, sa);
			} else {
				System.out.println("adding declaration - " + mediaPath);
				FocusManager.overlay.addDeclaration(this.contentId, mediaPath, sa, init,
						duration, frames, opacity);
			}

			// load in content
			FocusManager.overlay.loadContent(this.contentId, true, this);

			// show the overlay
			FocusManager.overlay.setDisplayed(true);

			// Set only after declaration, loading and display all returned without throwing.
			initialized = true;

			// disable text rendering
			XletCanvas.setTextEnabled(false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updater method
	 * 
	 */
	public void updateLoader() {
		// No-op until initCustomLoader has completed successfully.
		if (!this.initialized) {
			return;
		}
        
		try {
			if (!this.done) {
				long t = System.currentTimeMillis();
				// check if update time has elapsed if not let update
				if (t - this.lastUpdateTime >= this.updateIntervalMs) {
					if (FocusManager.painter != null) {
						// Clears the rectangle first so the previous frame does not show through
						// the new one.
						FocusManager.painter.clearArea(x, y, width, height);
						
                        //draw overlay image
						Image renderImage = FocusManager.overlay.getFrame(contentId,
								 frameIndex).getImage();
						if (renderImage != null) {
						   FocusManager.painter.drawImage(renderImage, x, y);
						}

						// increment frame index
						frameIndex++;
						// wrap around after the last frame
						if (frameIndex > frameCount - 1) {
							frameIndex = 0;
						}
						FocusManager.painter.flush();
					}
					// Updated even when no painter exists, so the interval still applies to later
					// calls.
					this.lastUpdateTime = t;
				}
			}
		} catch (Exception e) {
			System.out.println("Error in OnLoader()");
			e.printStackTrace();
		}

		// check render completion
		int overlayProgress = FocusManager.overlay.getProgress();
		// Progress is polled on every call, not just when the interval has elapsed. It keeps being
		// polled after done.
		int animatorProgress = FocusManager.animator.getLoadProgress();
		int renderProgress = FocusManager.renderer.getProgress();

		// notify progress listener
		if (this.progressListener != null && !this.done) {
			this.progressListener.updateProgress(overlayProgress, animatorProgress);
		}

		// if all progress has completed, finish the loader
		if (overlayProgress >= 100 && animatorProgress >= 100
				&& renderProgress >= 100 && !this.done) {
			// repaint the loader area
			FocusManager.painter.repaintArea(x, y, width, height);
			// clear a minimal area
			FocusManager.painter.clearArea(0, 0, 1, 1);
			// lock out any further updates
			this.done = true;
			// notify ready delegate
			if (this.readyListener != null) {
				readyListener.invoke();
			}
		}

	}

	/**
	 * Helper to parse out csv values
	 * 
	 * @param input
	 *            value to parse
	 * @return int array of values, or null for a null or blank input
	 */

	private int[] parseIntList(String input) {
		// Null means the list was not given, which selects the plain addDeclaration overload.
		if (input == null || input.trim().equals("")) {
			return null;
		} else {
			StringTokenizer st = new StringTokenizer(input, ",");
			String[] sa = new String[st.countTokens()];
			int ii = 0;
			while (st.hasMoreTokens()) {
				sa[ii++] = st.nextToken();
			}

			int[] outputArray = new int[sa.length];
			for (int i = 0; i < sa.length; i++) {
				try {
					// A non-numeric entry becomes 0 instead of failing the whole list, so "1,x,3"
					// gives {1,0,3}. Empty tokens are dropped, so "1,,3" gives {1,3}.
					outputArray[i] = Integer.parseInt(sa[i].trim());
				} catch (Exception e) {
					outputArray[i] = 0;
				}
			}
			return outputArray;
		}
	}
}
