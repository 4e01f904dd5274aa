package com.selririx.bluray.jivescript.clip;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HBackgroundImage;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenConfiguration;
import org.havi.ui.HScreenDevice;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HStillImageBackgroundConfiguration;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.bdjive.debug.Debug;

/**
 * Configures the screen devices and the background plane. stillImageConfig is set only once
 * applyBackgroundImage has obtained a still-image configuration, and fillBlack relies on that
 * having happened. debugLog is null whenever debugging is off.
 */
public class BackgroundController
{

	/** The backgroundImage containing the actual background image */
	private HBackgroundImage backgroundImage = null;
	/** The background image configuration */
	private HStillImageBackgroundConfiguration stillImageConfig = null;
	/** Whether debugging is enabled */
	private final static boolean debugEnabled = Debug.globalEnableDebug;
	/** The Debug object */
	private static Debug debugLog = debugEnabled ? new Debug("com.selririx.bluray.jivescript.util.BGControl", debugEnabled) : null;
	/**
	 * Creates a new controller for the video, graphics and background devices.
	 * 
	 * @return a new <code>BackgroundController</code>
	 */
	public static BackgroundController create()
	{
		return new BackgroundController();
	}

	/**
	 * Restores the default configuration of the video device.
	 */
	public void restoreDefaultVideo()
	{
		HScreen screen = HScreen.getDefaultHScreen();
		HVideoDevice videoDevice = screen.getDefaultHVideoDevice();
		try
		{
			videoDevice.setVideoConfiguration(videoDevice.getDefaultConfiguration());
		}
		catch (SecurityException e)
		{
			if (debugEnabled) Debug.printStackTrace(e);
		}
		catch (HPermissionDeniedException e)
		{
			if (debugEnabled) Debug.printStackTrace(e);
		}
		catch (HConfigurationException e)
		{
			if (debugEnabled) Debug.printStackTrace(e);
		}
	}
	/** Shows the menu over the video in the video device's default configuration */
	public void showMenu()
	{
		restoreDefaultVideo();
	}

	/**
	 * Reserves the video, graphics and background devices and applies a coherent
	 * configuration to them.
	 *
	 * @param forceResize places the video into a rectangle at the given position if <code>true</code>, restores full screen video if <code>false</code>
	 * @param shouldResize uses a 960x540 graphics plane instead of a 1920x1080 one when the video is placed
	 * @param left the x position of the video rectangle in pixels
	 * @param top the y position of the video rectangle in pixels
	 */
	public void applyLayout(boolean forceResize, boolean shouldResize, int left, int top) throws HPermissionDeniedException, HConfigurationException
	{
		HScreen screen = HScreen.getDefaultHScreen();
		HVideoDevice videoDevice = screen.getDefaultHVideoDevice();
		HScreenDevice graphicsDevice = screen.getDefaultHGraphicsDevice();
		HBackgroundDevice backgroundDevice = screen.getDefaultHBackgroundDevice();
		// All three devices are reserved before their configuration is changed. Each reservation
		// uses a client that refuses every release request, so the devices stay held after this
		// call.
		videoDevice.reserveDevice(new ScreenResourceClient(this));
		graphicsDevice.reserveDevice(new ScreenResourceClient(this));
		backgroundDevice.reserveDevice(new ScreenResourceClient(this));
		// The video template starts from the current configuration, so any preference not set
		// below keeps its present value.
		HVideoConfigTemplate videoPreferred = (HVideoConfigTemplate)videoDevice.getCurrentConfiguration().getConfigTemplate();
		HGraphicsConfigTemplate graphicsPreferred = new HGraphicsConfigTemplate();
		HScreenConfigTemplate backgroundPreferred = new HBackgroundConfigTemplate();
		Dimension sizeImageSource = (Dimension)videoPreferred.getPreferenceObject(8);
		Dimension sizeAspectRatio = (Dimension)videoPreferred.getPreferenceObject(7);
		if (forceResize)
		{
			videoPreferred.setPreference(16, new Object(), 1);
			// The rectangle is in fractions of a 1920x1080 screen. The width is computed in int
			// first: a 720x480 source with a 16:9 aspect ratio gives 720*16/9 = 1280, so the width
			// is 1280/1920, about 0.667. The height, 480/1080, ignores the aspect ratio. Left 960
			// and top 540 place the rectangle at 0.5, 0.5.
			videoPreferred.setPreference(9, new HScreenRectangle(left / 1920.0f, top / 1080.0f, (sizeImageSource.width * sizeAspectRatio.width / sizeAspectRatio.height / 1920.0f), sizeImageSource.height / 1080.0f), 1);
			if (shouldResize)
			{
				// Half-size graphics plane of 960x540; the background stays at 1920x1080 in both
				// cases.
				graphicsPreferred.setPreference(8, new Dimension(1920 / 2, 1080 / 2), 1);
			}
			else
			{
				graphicsPreferred.setPreference(8, new Dimension(1920, 1080), 1);
			}
			backgroundPreferred.setPreference(8, new Dimension(1920, 1080), 1);
		}
		else
		{
			videoPreferred.setPreference(16, new Object(), 5);
			// Full screen: the video fills the whole screen. Graphics and background copy the
			// video's own resolution and aspect ratio so the three can form a coherent set.
			videoPreferred.setPreference(9, new HScreenRectangle(0.0f, 0.0f, 1.0f, 1.0f), 1);
			graphicsPreferred.setPreference(8, sizeImageSource, 1);
			graphicsPreferred.setPreference(7, sizeAspectRatio, 1);
			backgroundPreferred.setPreference(8, sizeImageSource, 1);
			backgroundPreferred.setPreference(7, sizeAspectRatio, 1);
		}
		
		/** Instance of screen config template */
		HScreenConfigTemplate[] bind = {videoPreferred, graphicsPreferred, backgroundPreferred};
		// Get the possible coherent screen configurations based on the desired video setting
		HScreenConfiguration[] chattle = screen.getCoherentScreenConfigurations(bind);
		boolean eat = screen.setCoherentScreenConfigurations(chattle);
		// A false result means the set was not applied. It is reported as an unchecked exception,
		// not as one of the declared ones.
		if (!eat) throw new IllegalStateException("Something weird happen");
	}

	/**
	 * Sets the video configuration to the best possible configuration for the application.
	 */
	public void applyBestVideo()
	{
		HVideoDevice videoDevice = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
		HVideoConfigTemplate videoPreferred = (HVideoConfigTemplate)videoDevice.getCurrentConfiguration().getConfigTemplate();
		// Preferences not set here keep the values of the current video configuration.
		videoPreferred.setPreference(16, new Object(), 1);
		videoPreferred.setPreference(8, new Dimension(1920, 1080), 1);
		HVideoConfiguration videoBest = (HVideoConfiguration)videoDevice.getBestConfiguration(videoPreferred);
		((HScreenDevice)videoDevice).reserveDevice(new ScreenResourceClient(this));
		// The device is already reserved even when no configuration matched; a null result leaves
		// the current video configuration as it is.
		if (videoBest != null)
		{
			try
			{
				videoDevice.setVideoConfiguration(videoBest);
			}
			catch (SecurityException e)
			{
				if (debugEnabled) Debug.printStackTrace(e);
			}
			catch (HPermissionDeniedException e)
			{
				if (debugEnabled) Debug.printStackTrace(e);
			}
			catch (HConfigurationException e)
			{
				if (debugEnabled) Debug.printStackTrace(e);
			}
		}
	}

	/** Apply a background image onto the background plane */
	protected void applyBackgroundImage(HBackgroundImage image)
	{
		HScreen screen = HScreen.getDefaultHScreen();
		HBackgroundDevice backgroundDevice = screen.getDefaultHBackgroundDevice();
		// look for the configuration which matches best
		HBackgroundConfigTemplate backgroundPreferred = new HBackgroundConfigTemplate();
		// The result is checked below for the still-image type, since only that type can display
		// an image.
		backgroundPreferred.setPreference(11, 1);
		HBackgroundConfiguration backgroundBest = (HBackgroundConfiguration)backgroundDevice.getBestConfiguration(backgroundPreferred);
		if (backgroundBest != null)
		{
			if (((HScreenDevice)backgroundDevice).reserveDevice(new ScreenResourceClient(this)))
			{
				try
				{
					backgroundDevice.setBackgroundConfiguration(backgroundBest);
				}
				catch (Exception e)
				{
					if (debugEnabled) Debug.printStackTrace(e);
				}
				// Kept even when setting the configuration threw, so displayImage is still
				// attempted on it.
				if (backgroundBest instanceof HStillImageBackgroundConfiguration)
				{
					stillImageConfig = (HStillImageBackgroundConfiguration)backgroundBest;
				}
			}
		}
		// When no still-image configuration was found now or earlier, the image is dropped. A
		// configuration kept from an earlier call is reused when this call found none.
		if (stillImageConfig == null) return;
		try
		{
			stillImageConfig.displayImage(image);
		}
		catch (IOException e)
		{
			if (debugEnabled) Debug.printStackTrace(e);
		}
		catch (HPermissionDeniedException e)
		{
			if (debugEnabled) Debug.printStackTrace(e);
		}
		catch (HConfigurationException e)
		{
			if (debugEnabled) Debug.printStackTrace(e);
		}
	}

	/**
	 * Displays the given image on the background plane by calling
	 * loadBackgroundImage with a timeout of 0.
	 * 
	 * @param fileName the name of the image to display
	 * @see com.selririx.bluray.jivescript.clip.BackgroundController#loadBackgroundImage(String, int)
	 */
	public void showBackground(String fileName)
	{
		loadBackgroundImage(fileName, 0);
	}

	/**
	 * Fetches the background image from the overlay and displays it on the
	 * background plane.
	 * 
	 * @param fileName the name of the image file to load
	 * @param timeout the timeout passed on to the overlay
	 */
	public void loadBackgroundImage(String fileName, int timeout)
	{
		// Looks up entry 0 for the file name, the same entry preloadBackgroundIfMissing checks.
		this.backgroundImage = FocusManager.tracker.getEntry(fileName, 0).getBackgroundImage();
		// A null image is the condition under which preloadBackgroundIfMissing preloads. Nothing
		// is shown here and the previous background stays.
		if (backgroundImage == null)
		{
			// debugLog exists only when debugEnabled is true, so this guard is required.
			if (debugEnabled) debugLog.printlnPrefixed("No such background image!");
			return;
		}
		applyBackgroundImage(backgroundImage);
	}

	/** Fill the background color to black */
	public void fillBlack()
	{
		try
		{
			// Throws NullPointerException if applyBackgroundImage has not yet obtained a
			// still-image configuration.
			stillImageConfig.setColor(Color.black);
		}
		catch (HPermissionDeniedException e)
		{
			e.printStackTrace();
		}
		catch (HConfigurationException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Preload a background image into overlay if it is not there yet.
	 * 
	 * @param fileName the image file to load into memory
	 * @param timeout the timeout passed on to the overlay
	 */
	public void preloadBackgroundIfMissing(String fileName, int timeout)
	{
		if (FocusManager.tracker.getEntry(fileName, 0).getBackgroundImage() == null) preloadBackground(fileName);
	}

	/**
	 * Preload a background image into overlay.
	 * 
	 * @param fileName the image file to load into memory
	 */
	public void preloadBackground(String fileName)
	{
		// The file is activated before the active images are prepared, so this call also prepares
		// it.
		FocusManager.tracker.activateImage(fileName, true, this);
		FocusManager.tracker.prepareActiveImages(true);
	}

	/** Unload an existing background image. */
	public void releaseBackground(String key)
	{
		FocusManager.tracker.put(key, this);
	}

}
