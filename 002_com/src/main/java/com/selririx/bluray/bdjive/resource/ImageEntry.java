/*
 * Describes one image resource: its file, its source, destination, clip and scale geometry, and
 * flags that the constructor derives once. It may also hold a shared ImageReference that carries
 * the loaded image. The entry retains that reference through setHandle and releases it when it is
 * replaced. Image, state and pixel-count queries go through the handle and fall back to null or 0
 * while none is set. The match methods let callers compare a request against the stored geometry,
 * and compareTo orders entries by file name.
 */
package com.selririx.bluray.bdjive.resource;

import java.awt.Image;

import org.havi.ui.HBackgroundImage;

public class ImageEntry extends BaseImageEntry implements Comparable {
  public static final String LAYOUT_PREFIX = "$#[LAYOUT]#$";
  
  private String file;
  
  private int sourceX;
  
  private int sourceY;
  
  private int sourceWidth;
  
  private int sourceHeight;
  
  private int destWidth;
  
  private int destHeight;
  
  private int clipX;
  
  private int clipY;
  
  private int scaledWidth;
  
  private int scaledHeight;
  
  private float scale;
  
  private boolean cacheable;
  
  private boolean background;
  
  private boolean plain;
  
  private boolean failed;
  
  private boolean loading;
  
  private boolean layout;
  
  private boolean jpeg;
  
  private String layoutName;
  
  private int layoutIndex;
  
  private ImageReference handle;
  
  /**
   * Both short constructors pass 0 for the source sizes, -1 for the destination and clip sizes and
   * a scale of 1.0, which the main constructor classifies as plain.
   */
  public ImageEntry(String id, String file) { this(id, file, 0, 0, 0, 0, -1, -1, 0, 0, -1, -1, 1.0F, false, false); }
  
  public ImageEntry(String id, String file, boolean cacheable) { this(id, file, 0, 0, 0, 0, -1, -1, 0, 0, -1, -1, 1.0F, cacheable, false); }
  
  public ImageEntry(String id, String file, int srcX, int srcY, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int clipX, int clipY, int clipWidth, int clipHeight, float scale, boolean cacheable, boolean background) {
    super(id);
    this.file = file;
    this.sourceX = srcX;
    this.sourceY = srcY;
    this.sourceWidth = srcWidth;
    this.sourceHeight = srcHeight;
    this.destWidth = dstWidth;
    this.destHeight = dstHeight;
    this.clipX = clipX;
    this.clipY = clipY;
    // The clip width and height are stored as the scaled size, so getScaledWidth, getScaledHeight
    // and matchesClip report them.
    this.scaledWidth = clipWidth;
    this.scaledHeight = clipHeight;
    this.scale = scale;
    // Only a name ending in ".jpg" after trimming and lowercasing counts, so ".jpeg" names are not
    // flagged.
    this.jpeg = (file != null && file.trim().toLowerCase().endsWith(".jpg"));
    // JPEG entries at scale 1.0 or above are forced cacheable; a .jpg at scale 0.5 stays cacheable
    // only if the caller asked for it.
    this.cacheable = ((this.jpeg && this.scale >= 1.0F) || cacheable);
    this.background = background;
    // Plain means no source crop, no destination or clip size and no scaling; setting any width or
    // height, or a scale other than 1.0, clears it.
    this.plain = (srcWidth == 0 && dstWidth <= -1 && clipWidth <= -1 && srcHeight == 0 && dstHeight <= -1 && clipHeight <= -1 && scale == 1.0F);
    this.failed = false;
    this.loading = false;
    // The file must start with LAYOUT_PREFIX exactly, case-sensitive and untrimmed.
    this.layout = (file != null && file.startsWith("$#[LAYOUT]#$"));
    this.layoutName = null;
    this.layoutIndex = 0;
    this.handle = null;
    if (this.layout) {
      // layout ids carry a decimal index after the "@%[" marker
      int index = (this.id != null) ? this.id.indexOf("@%[") : -1;
      if (index >= 0) {
        this.layoutName = this.id.substring(0, index);
        // Digits are read until the first non-digit, so id "menu@%[12]" gives layoutName "menu"
        // and layoutIndex 12; with no digits the index stays 0.
        for (int i = index + 3; i < this.id.length(); i++) {
          int digit = Character.digit(this.id.charAt(i), 10);
          if (digit < 0)
            break; 
          this.layoutIndex = this.layoutIndex * 10 + digit;
        } 
      } 
    } 
  }
  
  public String getFile() { return this.file; }
  
  public int getSourceX() { return this.sourceX; }
  
  public int getSourceY() { return this.sourceY; }
  
  public int getSourceWidth() { return this.sourceWidth; }
  
  public int getSourceHeight() { return this.sourceHeight; }
  
  public int getDestWidth() { return this.destWidth; }
  
  public int getDestHeight() { return this.destHeight; }
  
  public int getClipX() { return this.clipX; }
  
  public int getClipY() { return this.clipY; }
  
  public int getScaledWidth() { return this.scaledWidth; }
  
  public int getScaledHeight() { return this.scaledHeight; }
  
  public float getScale() { return this.scale; }
  
  public boolean isFailed() { return this.failed; }
  
  public boolean isLoading() { return this.loading; }
  
  /**
   * Returns 0 while no handle is attached, otherwise the handle's getStatus value.
   */
  public int getState() { return (this.handle != null) ? this.handle.getStatus() : 0; }
  
  public boolean isCacheable() { return this.cacheable; }
  
  protected boolean isJpeg() { return this.jpeg; }
  
  public boolean isPlain() { return this.plain; }
  
  protected boolean isLayout() { return this.layout; }
  
  public boolean isBackground() { return this.background; }
  
  public String getLayoutName() { return this.layoutName; }
  
  public int getLayoutIndex() { return this.layoutIndex; }
  
  /**
   * Pixels are counted only while the handle's getState returns 3. Plain entries use the scaled
   * (clip) size and other entries use the destination size.
   */
  protected int getPixelCount() {
    if (this.handle != null && this.handle.getState() == 3) {
      if (this.plain)
        return this.scaledWidth * this.scaledHeight; 
      return this.destWidth * this.destHeight;
    } 
    return 0;
  }
  
  public Image getImage() { return (this.handle != null) ? this.handle.getAwtImage() : null; }
  
  public HBackgroundImage getBackgroundImage() { return (this.handle != null) ? this.handle.getBackgroundImage() : null; }
  
  public ImageReference getHandle() { return this.handle; }
  
  /**
   * Null-aware, so two null files match.
   */
  protected boolean matchesFile(String file) { return (this.file == null) ? ((file == null)) : this.file.equals(file); }
  
  protected boolean matchesSource(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
    if (this.sourceWidth == srcWidth && this.sourceHeight == srcHeight && this.destWidth == dstWidth && this.destHeight == dstHeight)
      return true; 
    return false;
  }
  
  protected boolean matchesClip(int x, int y, int width, int height) {
    if (this.clipX == x && this.clipY == y && this.scaledWidth == width && this.scaledHeight == height)
      return true; 
    return false;
  }
  
  protected boolean matchesScaled(int width, int height) {
    if (this.scaledWidth == width && this.scaledHeight == height)
      return true; 
    return false;
  }
  
  protected boolean matchesScale(float scale) {
    if (this.scale == scale)
      return true; 
    return false;
  }
  
  /**
   * Background entries throw here. A request equal to the stored scaled size returns the handle's
   * unscaled image instead of asking it to rescale; with no handle the result is null.
   */
  public Image getScaledImage(int width, int height) {
    if (isBackground())
      throw new IllegalStateException("Attempt to get scaled image for background ImageEntry id=\"" + this.id + "\""); 
    if (this.handle != null) {
      if (width == this.scaledWidth && height == this.scaledHeight)
        return this.handle.getAwtImage();  
      return this.handle.getScaledImage(width, height);
    } 
    return null;
  }
  
  /**
   * The previous handle is released before the new one is retained, so swapping never leaves this
   * entry registered on both references; passing null just drops the current handle.
   */
  public void setHandle(ImageReference imageRef) {
    if (this.handle != null)
      this.handle.release(this); 
    this.handle = imageRef;
    if (imageRef != null)
      this.handle.retain(this); 
  }
  
  public void setScaledWidth(int width) { this.scaledWidth = width; }
  
  public void setScaledHeight(int height) { this.scaledHeight = height; }
  
  public void setDestWidth(int width) { this.destWidth = width; }
  
  public void setDestHeight(int height) { this.destHeight = height; }
  
  protected void setPlain(boolean plain) { this.plain = plain; }
  
  protected void setFailed(boolean failed) { this.failed = failed; }
  
  protected void setLoading(boolean loading) { this.loading = loading; }
  
  protected boolean hasHandleImage() { return (this.handle != null) ? this.handle.hasImage() : false; }
  
  /**
   * Shows either the AWT image or the background image, depending on the handle's isBackground
   * flag, and shows state 0 when no handle is set.
   */
  public String toString() {
    if (this.handle == null)
      return "ImageEntry[file:" + this.file + ", image:null, state:0]"; 
    if (this.handle.hasImage()) {
      if (!this.handle.isBackground)
        return "ImageEntry[file:" + this.file + ", image:" + this.handle.getAwtImage() + ", state:" + this.handle.getState() + "]"; 
      return "ImageEntry[file:" + this.file + ", bgimage:" + this.handle.getBackgroundImage() + ", state:" + this.handle.getState() + "]";
    } 
    if (!this.handle.isBackground)
      return "ImageEntry[file:" + this.file + ", image:null, state:" + this.handle.getState() + "]"; 
    return "ImageEntry[file:" + this.file + ", bgimage:null, state:" + this.handle.getState() + "]";
  }
  
  /**
   * Non-ImageEntry objects and a null own file both return -1; otherwise the order follows
   * String.compareTo on the file names.
   */
  public int compareTo(Object obj) {
    if (!(obj instanceof ImageEntry))
      return -1; 
    if (this.file != null)
      return this.file.compareTo(((ImageEntry)obj).getFile()); 
    return -1;
  }
}
