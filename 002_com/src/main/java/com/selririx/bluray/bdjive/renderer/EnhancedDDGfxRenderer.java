package com.selririx.bluray.bdjive.renderer;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;

import com.selririx.bluray.bdjive.util.ImageHelper;

/**
 * Renderer that tracks the previous dirty bounds and blits them together with the current ones.
 */
class EnhancedDDGfxRenderer extends GfxRenderer
{
	private static final long serialVersionUID = -5321810236447464825L;

	//control debug printlns via debug switch
	private static final boolean debugEnabled = com.selririx.bluray.bdjive.debug.Debug.enableDebugPckgRenderer;
	private static final com.selririx.bluray.bdjive.debug.Debug debugLog = (debugEnabled) ? new com.selririx.bluray.bdjive.debug.Debug(
			"com.selririx.bluray.bdjive.renderer.EnhancedDDGFXRenderer", true) : null;
	// Tracks the previous and current bounds
	protected RenderRect previousBounds;
	protected RenderRect dirtyBounds;
	// Tracks the blit bounds
	protected RenderRect blitBounds;
	// Scratch rect for the bounds of the current operation
	protected RenderRect scratchBounds;
	// Flag whether alpha is present in the local page
	private boolean alphaAware;

	/**
	 * The constructor allocates scratchBounds once, and every draw call reuses it. The dirty,
	 * previous and blit bounds start as null, which means the first clear() has nothing to merge
	 * with.
	 */
	protected EnhancedDDGfxRenderer(Dimension size, boolean alphaPresent)
	{
		super();

		initBuffers(size);
		alphaAware = alphaPresent;

		previousBounds = null;
		dirtyBounds = null;
		blitBounds = null;
		scratchBounds = RenderRect.obtain();
	}

	/**
	 * Draws the specified string into the offscreen buffer
	 */
	public void drawString3(String str, int x, int y, int w, int h, int baseline)
	{
		// test if there's something to be blitted on graphics
		scratchBounds.x = x;
		scratchBounds.y = y;
		scratchBounds.width = w;
		scratchBounds.height = h;

		if (clipRegion != null)
		{
			// Clip to the current clip region
			scratchBounds.intersect(clipRegion);
			// bail if the rect does not intersect the local region
			if (scratchBounds.width <= 0 || scratchBounds.height <= 0)
				return;
		}

		if (debugEnabled)
			debugLog.printlnPrefixed("drawString(): " + scratchBounds);

		// The text is drawn with the caller's clip and composite unchanged. Unlike
		// drawImageScaled, this never promotes the composite to Src.
		graphics.setClip(clipRegion);
		graphics.setComposite(composite);
		graphics.setColor(color);
		graphics.setFont(font);
		// strings are drawn at the baseline
		graphics.drawString(str, x, y + baseline);

		// Update the bounds
		if (dirtyBounds != null)
			dirtyBounds.union(scratchBounds);
		else
		{
			// This is the first operation of the frame. The values are copied because
			// scratchBounds is overwritten by the next draw call.
			dirtyBounds = RenderRect.obtain();
			dirtyBounds.x = scratchBounds.x;
			dirtyBounds.y = scratchBounds.y;
			dirtyBounds.width = scratchBounds.width;
			dirtyBounds.height = scratchBounds.height;
		}
	}

	/** Performs a drawImage operation on the current graphics context */
	public void drawImageScaled(Image img, int x, int y, int w, int h)
	{
		// test if there's something to be blitted on graphics
		scratchBounds.x = x;
		scratchBounds.y = y;
		scratchBounds.width = w;
		scratchBounds.height = h;

		if (clipRegion != null)
		{
			// Clip to the current clip region
			scratchBounds.intersect(clipRegion);
			// bail if the rect does not intersect the local region
			if (scratchBounds.width <= 0 || scratchBounds.height <= 0)
				return;
		}

		if (debugEnabled)
			debugLog.printlnPrefixed("drawImage(): " + scratchBounds);

		// The clip is the draw rect already cut to clipRegion, so the image cannot touch pixels
		// outside the area that dirtyBounds records.
		graphics.setClip(scratchBounds);
		if (dirtyBounds != null)
		{
			// Grow the dirty bounds and pick the composite
			dirtyBounds.union(scratchBounds);
			if (alphaAware && !dirtyBounds.intersects(scratchBounds))
			{
				if (composite == AlphaComposite.SrcOver || composite == AlphaComposite.Src)
					graphics.setComposite(AlphaComposite.Src);
				else
					graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, composite
							.getAlpha()));
			}
			else
				graphics.setComposite(composite);
		}
		else
		{
			dirtyBounds = RenderRect.obtain();
			dirtyBounds.x = scratchBounds.x;
			dirtyBounds.y = scratchBounds.y;
			dirtyBounds.width = scratchBounds.width;
			dirtyBounds.height = scratchBounds.height;

			// Test for alpha state
			if (alphaAware)
			{
				// For the first draw of a frame on an alpha page, the image replaces pixels
				// instead of blending. SrcOver and Src both become plain Src; any other composite
				// keeps its extra alpha under the SRC rule.
				if (composite == AlphaComposite.SrcOver || composite == AlphaComposite.Src)
					graphics.setComposite(AlphaComposite.Src);
				else
					graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, composite
							.getAlpha()));
			}
			else
				graphics.setComposite(composite);
		}

		// Draw the image into the offscreen area
		boolean ok = ImageHelper.drawImageScaled(graphics, img, x, y, w, h);
		if (debugEnabled && !ok)
			debugLog.printlnPrefixed("ERROR in drawImage()!");
	}

	/** Flushes the changes and prepares for the next scene */
	public void clear()
	{
		// The screen receives the union of this frame's and the last frame's dirty areas. The last
		// frame's area was wiped offscreen after its blit, so stale pixels there are cleared on
		// screen too. For example, previous (0,0,10,10) and current (20,0,10,10) blit (0,0,30,10).
		if (dirtyBounds != null)
		{
			if (debugEnabled)
				debugLog.printlnPrefixed("blitToScreen(): Bounding offscreen rect: " + dirtyBounds);

			if (previousBounds != null)
			{
				// Cache into the blitBounds (cant modify dirty just yet)
				blitBounds = RenderRect.obtain();
				blitBounds.x = dirtyBounds.x;
				blitBounds.y = dirtyBounds.y;
				blitBounds.width = dirtyBounds.width;
				blitBounds.height = dirtyBounds.height;
				blitBounds.union(previousBounds);
			}
			else
				blitBounds = dirtyBounds;

			if (debugEnabled)
				debugLog.printlnPrefixed("blitToScreen(): blit rect: " + blitBounds);

			// Blit the rect from the offscreen canvas to the screen
			screenGraphics.setClip(blitBounds.x, blitBounds.y, blitBounds.width, blitBounds.height);
			// The whole offscreen image is drawn at the origin, and the clip limits the copy to
			// the blit rect.
			boolean ok = ImageHelper.drawImage3(screenGraphics, image, 0, 0);

			Toolkit.getDefaultToolkit().sync();
			if (debugEnabled)
			{
				if (!ok)
					debugLog.printlnPrefixed("ERROR in blitToScreen()!");
				else
					debugLog.printlnPrefixed("blit done");
			}

			// Maintain the previous bounds
			if (previousBounds != null)
				RenderRect.recycle(previousBounds);
			// previousBounds takes ownership of dirtyBounds and holds it until the next clear()
			// recycles it.
			previousBounds = dirtyBounds;
			// Recycle the blitbounds
			if (blitBounds != dirtyBounds)
				RenderRect.recycle(blitBounds);
			// The dirty area is wiped offscreen only after the blit. The next frame then draws
			// onto transparent pixels there, and its blit of previousBounds carries the wipe to
			// the screen.
			blitBounds = null;

			// Clear the bounding surface
			fillClearRegion(dirtyBounds.x, dirtyBounds.y, dirtyBounds.width, dirtyBounds.height);
			// Mark the dirty bounds as blasted
			dirtyBounds = null;
		}
		else
		{
			// Ignore the blit
			if (debugEnabled)
				debugLog.printlnPrefixed("Warning: called blitToScreen, but nothing to blit");
		}
	}

	/**
	 * Clears the specified rectangle in the offscreen buffer
	 */
	public void fillRect(int x, int y, int width, int height)
	{
		// Only the offscreen buffer is cleared here; dirtyBounds does not grow.
		scratchBounds.x = x;
		scratchBounds.y = y;
		scratchBounds.width = width;
		scratchBounds.height = height;

		if (clipRegion != null)
		{
			scratchBounds.intersect(clipRegion);
			// bail if the rect does not intersect the local region
			if (scratchBounds.width <= 0 || scratchBounds.height <= 0)
				return;
		}

		// Clear the local region
		fillClearRegion(scratchBounds.x, scratchBounds.y, scratchBounds.width, scratchBounds.height);
	}

	/**
	 * Clears the specified region of the offscreen buffer, ignoring the clip
	 */
	protected void fillClearRegion(int x, int y, int w, int h)
	{
		// The clip is removed so the whole given rect is cleared, whatever clipRegion is. Callers
		// that need clipping pass an already clipped rect.
		graphics.setClip(null);
		graphics.setComposite(AlphaComposite.Clear);
		graphics.fillRect(x, y, w, h);
	}

	/**
	 * If the buffer matches the component size, repaints the offscreen image to the screen.
	 * Otherwise re-initializes the buffers and clears the screen.
	 */
	public void paint(Graphics g)
	{
		// A RuntimeException is printed and swallowed so that it never leaves paint().
		try
		{
			if (debugEnabled)
				debugLog.printlnPrefixed("paint()");
			Graphics2D gfx = (Graphics2D) g;
			// If the buffer still matches the component size, the full offscreen image is redrawn
			// with Src, so the screen takes its pixels unblended.
			if (bounds.width == getWidth() && bounds.height == getHeight())
			{
				// Repaint the image
				gfx.setClip(null);
				gfx.setComposite(AlphaComposite.Src);
				boolean ok = ImageHelper.drawImage3(gfx, image, 0, 0);
				Toolkit.getDefaultToolkit().sync();
				if (debugEnabled)
				{
					if (!ok)
						debugLog.printlnPrefixed("paint(): Could not refresh display!");
					else
						debugLog.printlnPrefixed("paint(): refreshed display");
				}
			}
			else
			{
				// Re-initialize the image
				Dimension size = getSize();
				// After a resize the buffers are rebuilt to the new size. The screen graphics is
				// refetched and cleared only while the component is visible.
				initBuffers(size);
				if (isVisible())
				{
					screenGraphics = (Graphics2D) getGraphics();
					gfx.setComposite(AlphaComposite.Clear);
					gfx.setClip(null);
					gfx.fillRect(0, 0, size.width, size.height);
					Toolkit.getDefaultToolkit().sync();
				}
			}
		}
		catch (RuntimeException exc)
		{
			com.selririx.bluray.bdjive.debug.Debug.printStackTrace(exc);
		}
	}
}
