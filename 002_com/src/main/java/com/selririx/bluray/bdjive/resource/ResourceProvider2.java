/*
 * Declares a contract for a resource provider. Implementers load images, scaled images, single
 * frames, image arrays and HAVi background images from file names. They also report per-name frame
 * counts, sprites, durations, offsets and lengths, accept properties, flags and values, and expose
 * mode and state. The interface holds no state or logic of its own, so call order and error
 * handling are left to each implementing class.
 */
package com.selririx.bluray.bdjive.resource;

import java.awt.Image;
import java.net.URL;

import org.havi.ui.HBackgroundImage;

import com.selririx.bluray.bdjive.app.Image2;

public abstract interface ResourceProvider2
{
  public abstract void release();

  public abstract void setProperty(String key, String value, String type);

  public abstract void setPropertyValues(String key, String attribute, String[] values);

  public abstract void applyStyle(String type, String host, String[] classes, int[] arrowColor, int[] paneColor, int[] barColor, int[] visited);

  public abstract void attach(Image2 image);

  public abstract void reset();

  public abstract boolean setFlag(String name, boolean value, Object mode);

  public abstract int getMode();

  public abstract int getState();

  public abstract void setVisible(boolean visible);

  public abstract void flush();

  public abstract boolean setValue(String name, Object value);

  public abstract boolean isRegistered(Object resource);

  /**
   * Each image loader takes a file name plus different sizing arguments: maximum width and height,
   * a single scale factor, or bounds plus a frame index.
   */
  public abstract Image loadImage(String file, int maxWidth, int maxHeight);

  public abstract Image loadScaledImage(String file, int scale);

  public abstract Image loadImageFrame(String file, int maxWidth, int maxHeight, int frame);

  /**
   * These return arrays, so one file name can yield several images or backgrounds.
   */
  public abstract Image[] loadImages(String file);

  public abstract HBackgroundImage[] loadBackgroundImages(String file);

  public abstract int getFrameCount(String name);

  public abstract ImageEntry getSprite(String sprite, int index);

  public abstract int getDuration(String name);

  public abstract int getOffset(String name, int index);

  public abstract int getLength(String name);

  public abstract int getIndex(String name, int length);

  public abstract HBackgroundImage loadBackground(String file, int scale);

  public abstract URL resolveUrl(String path);

  /**
   * Interface fields are implicitly public, static and final, so implementers and callers share
   * these values without qualification.
   */
  public static final int STATE_IDLE = 0;
  public static final int STATE_ACTIVE = 1;
  public static final int STATE_PAUSED = 2;
  public static final int MAX_ALPHA = 255;
  public static final int MAX_BUFFER_SIZE = 256;
}
