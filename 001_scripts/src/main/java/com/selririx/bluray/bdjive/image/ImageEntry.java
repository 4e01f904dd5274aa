/*
 * Describes one image resource: its file, its screen offset, its crop rectangle, and its scaling
 * target and factor, plus flags worked out at construction. The constructor derives the jpeg,
 * fullSize, unscaled and layout values from the file and entry names, and setters later change
 * dimensions and the ready and rendered flags. Pixel data sits in an ImageReference handle
 * attached through setImageHandle, which pairs each acquire with a release. Image accessors, area,
 * load status and depth all read through that handle and give null, 0 or false when none is
 * attached.
 */
package com.selririx.bluray.bdjive.image;

import java.awt.Image;

import org.havi.ui.HBackgroundImage;

/**
 * ImageEntry: Represents an image descriptor with its file, position, cropping and scaling parameters.
 */

public class ImageEntry extends BaseEntry
	implements Comparable
{
	/* Definitions */
	public static final	String	LAYOUT_PREFIX = "$#[LAYOUT]#$";

	/* Members */
	private String				file;	//	Name of file to load
	private int					offsetX;//	Translational offsets (position within screen)
	private int					offsetY;
	private int					sourceX;//	Cropping of decoded source image prior to scaling
	private int					sourceY;
	private int					sourceWidth;
	private int					sourceHeight;
	private int					targetX;//	Scaling target within screen
	private int					targetY;
	private int					targetWidth;
	private int					targetHeight;
	private float				scale;	//	Scaling factor
	private boolean				fullSize;//	May use unscaled source images for rendering
	private boolean				cached;	//	Used as a background image
	private boolean				unscaled;//	Parameters specify no scaling
	private boolean				ready;
	private boolean				rendered;
	private boolean				layout;	//	Source file is a layout object
	private boolean				jpeg;	//	Source file is a JPEG	
	/**
	 * Set only for layout entries: the part of the entry name before "@%[" and the decimal number
	 * after it.
	 */
	private String				layoutBase;
	private int					layoutIndex;
	private ImageReference		handle;
	
	/* Constructor */
	public ImageEntry( String name, String file )
	{
		// A width or height of -1 means no explicit dimension, so with zero offsets and scale 1.0
		// these defaults make the entry unscaled.
		this( name, file, 0, 0, 0, 0, -1, -1, 0, 0, -1, -1, 1.0f, false, false );
	}

	public ImageEntry( String name, String file, boolean autoSized )
	{
		this( name, file, 0, 0, 0, 0, -1, -1, 0, 0, -1, -1, 1.0f, autoSized, false );
	}
	
	public ImageEntry( String name, String file,
		int offsetX, int offsetY, int sourceX, int sourceY, int sourceWidth, int sourceHeight,
		int targetX, int targetY, int targetWidth, int targetHeight, float scale,
		boolean autoSized, boolean cached
	)
	{
		super( name );
		
		/* Initialize image reference parameters from caller */
		this.file = file;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.sourceX = sourceX;
		this.sourceY = sourceY;
		this.sourceWidth = sourceWidth;
		this.sourceHeight = sourceHeight;
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.scale = scale;
		this.jpeg = (file != null) && file.trim().toLowerCase().endsWith(".jpg");
		// For example, "Menu.JPG " is trimmed and lowercased, so jpeg is true; with scale 0.5 and
		// autoSized false, fullSize stays false.
		this.fullSize = (this.jpeg && (scale >= 1f)) || autoSized;
		this.cached = cached;
		
		/* Unscaled when no cropping, no explicit dimensions and no scaling are requested */
		unscaled = (sourceX == 0) && (sourceWidth <= -1) && (targetWidth <= -1) &&
			(sourceY == 0) && (sourceHeight <= -1) && (targetHeight <= -1) && (scale == 1.0f);
		
		/* Initialize image handle and layout parameters */
		ready = false;
		rendered = false;
		layout = (file != null) && file.startsWith( LAYOUT_PREFIX );
		layoutBase = null;
		layoutIndex = 0;
		handle = null;
		if (layout)
		{
			/* Layout entry names carry a base name and a decimal index after "@%[" */
			int p = (this.name != null)? this.name.indexOf( "@%[" ): -1;
			if (p >= 0)
			{
				layoutBase = this.name.substring( 0, p );
				// For the name "menu@%[12]", layoutBase becomes "menu"; '1' gives index 1, '2'
				// gives 12, and ']' is not a digit, so parsing stops at 12.
				int q = p + 3;
				while (q < this.name.length())
				{
					int v = Character.digit( this.name.charAt( q ), 10 );
					if (v < 0) break;
					layoutIndex = ((layoutIndex * 10) + v);
					q++;
				}
			}
		}
	}

	/* Public methods */
	public String getFile()
	{
		return file;
	}
	
	public int getOffsetX()
	{
		return offsetX;
	}
	
	public int getOffsetY()
	{
		return offsetY;
	}
	
	public int getSourceX()
	{
		return sourceX;
	}
	
	public int getSourceY()
	{
		return sourceY;
	}
	
	public int getSourceWidth()
	{
		return sourceWidth;
	}
	
	public int getSourceHeight()
	{
		return sourceHeight;
	}
	
	public int getTargetX()
	{
		return targetX;
	}
	
	public int getTargetY()
	{
		return targetY;
	}
	
	public int getTargetWidth()
	{
		return targetWidth;
	}
	
	public int getTargetHeight()
	{
		return targetHeight;
	}
	
	public float getScale()
	{
		return scale;
	}
	
	public boolean isReady()
	{
		return ready;
	}
	
	public boolean isRendered()
	{
		return rendered;
	}
	
	public int getDepth()
	{
		// Returns the handle's error code, not the depth field kept by BaseEntry, and 0 while no
		// handle is attached.
		return ((handle != null)? handle.getErrorCode(): 0);
	}
	
	public boolean isFullSize()
	{
		return fullSize;
	}

	protected boolean isJpeg()
	{
		return jpeg;
	}

	public boolean isUnscaled()
	{
		return unscaled;
	}
	
	protected boolean isLayout()
	{
		return layout;
	}
	
	public boolean isCached()
	{
		return cached;
	}
	
	public String getLayoutBase()
	{
		return layoutBase;
	}
	
	public int getLayoutIndex()
	{
		return layoutIndex;
	}

	protected boolean matchesFile( String file )
	{
		if (this.file == null)
		{
			// Two null file names count as a match, so entries without a file match each other.
			if (file == null) return true;
			else return false;
		}
		else return this.file.equals( file );
	}
	
	protected boolean matchesSource( int sourceX, int sourceY, int sourceWidth, int sourceHeight )
	{
		return (this.sourceX == sourceX) && (this.sourceY == sourceY) &&
			(this.sourceWidth == sourceWidth) && (this.sourceHeight == sourceHeight);
	}
	
	protected boolean matchesTarget( int targetX, int targetY, int targetWidth, int targetHeight )
	{
		return (this.targetX == targetX) && (this.targetY == targetY) &&
			(this.targetWidth == targetWidth) && (this.targetHeight == targetHeight);
	}
	
	protected boolean matchesSize( int width, int height )
	{
		return (this.targetWidth == width) && (this.targetHeight == height);
	}
	
	protected boolean matchesScale( float scale )
	{
		return (this.scale == scale);
	}
	
	protected int getImageArea()
	{
		// Counts area only when the handle reports state 3. Unscaled entries use target dimensions
		// and others use source dimensions, so an unscaled 100x50 target gives 5000.
		if ((handle != null) && (handle.getState() == 3))
			return (unscaled)? (targetWidth * targetHeight): (sourceWidth * sourceHeight);
		else return 0;
	}
	
	public Image getImage()
	{
		return (handle != null)? handle.getAwtImage(): null;
	}

	public HBackgroundImage getBackgroundImage()
	{
		return (handle != null)? handle.getBackgroundImage(): null;
	}
	
	public Image getScaledImage( int width, int height )
	{
		// Background (cached) entries expose only getBackgroundImage, so a scaled AWT image is
		// refused.
		if (isCached()) throw new IllegalStateException(
			"Attempt to get scaled image for background ImageEntry id=\"" + name + "\"" );
		else if (handle != null)
		{
			// A request that equals the target size returns the handle's plain AWT image instead
			// of asking for a new scaled copy.
			if ((width != targetWidth) || (height != targetHeight))
				return handle.getScaledImage( width, height );
			else return handle.getAwtImage();
		}
		else return null;
	}
	
	public ImageReference getImageHandle()
	{
		return handle;
	}

	public void setImageHandle( ImageReference handle )
	{
		// Releases the old handle before storing the new one, so passing the same handle releases
		// and then reacquires it, and passing null simply detaches.
		if (this.handle != null) this.handle.release( this );
		this.handle = handle;
		if (handle != null) this.handle.acquire( this );
	}

	public void setTargetWidth( int width )
	{
		targetWidth = width;
	}

	public void setTargetHeight( int height )
	{
		targetHeight = height;
	}

	public void setSourceWidth( int width )
	{
		sourceWidth = width;
	}

	public void setSourceHeight( int height )
	{
		sourceHeight = height;
	}
	
	protected void setUnscaled( boolean unscaled )
	{
		this.unscaled = unscaled;
	}
	
	protected void setReady( boolean ready )
	{
		this.ready = ready;
	}

	protected void setRendered( boolean rendered )
	{
		this.rendered = rendered;
	}
	
	protected boolean isLoaded()
	{
		return (handle != null)? handle.hasImage(): false;
	}
	
	public String toString()
	{
		if (handle == null) return "ImageEntry[file:" + file + ", image:null]";
		if (handle.hasImage())
		{
			// The handle's isBackground flag chooses whether the AWT image or the background image
			// is printed, with state shown in both cases.
			if (!handle.isBackground)
				return "ImageEntry[file:" + file + ", image:" + handle.getAwtImage() + ", state:" + handle.getState() + "]";
			else return "ImageEntry[file:" + file + ", bgimage:" + handle.getBackgroundImage() + ", state:" + handle.getState() + "]";
		}
		else
		{
			if (!handle.isBackground)
				return "ImageEntry[file:" + file + ", image:null, state:" + handle.getState() + "]";
			else return "ImageEntry[file:" + file + ", bgimage:null, state:" + handle.getState() + "]";
		}
	}
	
	public int compareTo( Object object )
	{
		// Any object that is not an ImageEntry, or a null file on this entry, sorts this entry
		// first.
		if (!(object instanceof ImageEntry)) return -1;
		else if (this.file != null) return this.file.compareTo( ((ImageEntry)object).getFile() );
		else return -1;
	}
}
