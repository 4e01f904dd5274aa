package com.selririx.bluray.bdjive.renderer;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.selririx.bluray.bdjive.util.ImageHelper;

/** 
 * Renderer that caches drawing operations as render rects and blits them
 * to the screen.
 */
class GfxRendererNoAlpha extends GfxRenderer {

	private static final long serialVersionUID = 6300975328473706745L;
	
	// debug printlns switch, off
	private static final boolean debugEnabled = false;
	
	/** Contains drawing operations cache */
	protected OptRenderRectList cache;
	
	private com.selririx.bluray.bdjive.debug.Debug debugLog;
	private boolean repaintPending;
	/** Guards repaintPending */
	private Object lock;

	protected GfxRendererNoAlpha(Dimension size)
	{
		super();

		initBuffers(size);
		debugLog = (debugEnabled) ? new com.selririx.bluray.bdjive.debug.Debug(
				"com.selririx.bluray.bdjive.renderer.GFXRendererNoAlpha", true) : null;

		cache = new OptRenderRectList();

		repaintPending = false;
		lock = new Object();
	}
	
	/** Performs a drawImage operation on the current graphics context */
	public void drawImageScaled(Image img, int x, int y, int w, int h)
	{
		// The layer keeps the unclipped position and size, so the image stays in place when later
		// drawn through the smaller clipped rect.
		AlphaComposite comp = getComposite();
		RenderRect rect = RenderRect.obtain();
		rect.x = x;
		rect.y = y;
		rect.width = w;
		rect.height = h;
		rect.addLayer(img, x, y, w, h, comp);
		if (clipRegion != null)
			rect.intersect(clipRegion);

		// bail if the rect does not intersect the local region
		if (rect.width <= 0 || rect.height <= 0)
		{
			// An empty rect is returned to the pool and never enters the cache.
			RenderRect.recycle(rect);
			return;
		}

		if (debugEnabled)
			debugLog.printlnPrefixed("drawImage(): " + rect);

		RenderRectList clip = RenderRectList.obtain();
		RenderRectList newRects = RenderRectList.obtain();
		// Only SRC_OVER blends with cached content. Overlapping cached rects gain the new layer,
		// and their uncovered parts go to clip. Other rules go straight to insertRect.
		if (comp.getRule() == AlphaComposite.SRC_OVER)
		{
			// at that point, the activeRects only contains rects that may intersect the new rect
			clipCached(rect, clip, newRects);
		}
		insertRect(rect, 0, clip, newRects);
		if (comp.getRule() == AlphaComposite.SRC_OVER)
		{
			// The overlapping cached rects were narrowed in place and stay in activeRects. This
			// call adds their cut-off leftovers and the parts of the new rect that no overlap
			// covered.
			cache.activeRects.addAll(clip);
		}		
		RenderRectList.recycle(clip);
		RenderRectList.recycle(newRects);
	}

	/***
	 * Splits the cached rects against the new rect: the leftovers go to clip,
	 * the overlaps get the new rect's layer and go to composited
	 * @param rect newRect
	 * @param clip result list of RR - cached
	 * @param composited added list (cached + newRect , clipped with newRect)
	 */
	protected void clipCached(RenderRect rect, RenderRectList clip, RenderRectList composited)
	{
		int size = this.cache.activeRects.size();
		while(--size >= 0)
		{
			RenderRect crect = (RenderRect)this.cache.activeRects.get(size);
			if(rect.intersects(crect))
			{
				if(!rect.contains(crect))
				{
					cache.subtractInto(crect, rect, clip);
				}
				
				// The cached rect shrinks to the overlap. The new layer is appended above its
				// existing layers, using the unclipped image offset and size.
				crect.intersect((Rectangle) rect);
				CompositionLayer slayer = rect.getLayer(0);
				crect.addLayer(slayer.image, slayer.offsetX, slayer.offsetY, slayer.width, slayer.height, slayer.composite);

				composited.append2(crect);
			}
		}
	}

	/**
	 * Conservatively inserts the specified render rect into the current rect list
	 */
	private void insertRect(RenderRect rect, int start, List clip, List composited)
	{
		AlphaComposite comp = rect.getLayer(0).composite;

		// Under SRC the new rect replaces whatever lies under it. Overlapping active rects are
		// removed, and their remaining parts are appended to the list.
		if (comp.getRule() == AlphaComposite.SRC)
		{
			// Optimized Src handling over the whole active array
			RenderRect work;
			int tot = this.cache.activeRects.size();
			for (int i = start; i < tot; i++)
			{
				work = (RenderRect) this.cache.activeRects.get(i);
				if (rect.intersects(work))
				{
					// Src replaces the covered part of the active rect
					cache.activeRects.remove(i--);
					// Removal shifts later entries down. i-- and --tot keep the walk on the next
					// entry and leave pieces appended by subtractInto beyond the bound, so they
					// are not revisited.
					--tot;
					if (!rect.contains(work))
						cache.subtractInto(work, rect, cache.activeRects);
					RenderRect.recycle(work);
				}
			}

			cache.activeRects.append2(rect);
			return;
		}

		// First do stage first-order decimation over the clipped array
		RenderRect work;
		// If any overlap fully covers rect, rect is dropped. Otherwise its uncovered pieces are
		// inserted recursively, starting after index i so earlier entries are not checked again.
		int tot = composited.size();
		for (int i = start; i < tot; i++)
		{
			work = (RenderRect) composited.get(i);
			if (rect.intersects(work))
			{
				if (!work.contains(rect))
				{
					// Insert the parts of rect not covered by work
					RenderRectList d = cache.subtract(rect, work);
					int dtot = d.size();
					while (--dtot >= 0)
					{
						RenderRect addrect = (RenderRect) d.get(dtot);
						insertRect(addrect, i + 1, clip, composited);
					}
					RenderRectList.recycle(d);
				}
				// Throw away the rect instance
				RenderRect.recycle(rect);
				return;
			}
		}

		// No other render rect covers this rect; keep it
		clip.add(rect);
	}


	/** Clears the pixel content in the specified rectangle */
	public void fillRect(int x, int y, int w, int h)
	{
		// The iterator's remove() keeps the walk valid. Leftover pieces are collected apart and
		// added after the loop, so the walk never sees them.
		Iterator it = this.cache.activeRects.iterator();
		RenderRectList subtracted = RenderRectList.obtain();

		RenderRect rect = RenderRect.obtain();
		rect.x = x;
		rect.y = y;
		rect.width = w;
		rect.height = h;
		rect.addLayer(null, x, y, rect.width, rect.height, AlphaComposite.Clear);
		if (clipRegion != null)
			rect.intersect(clipRegion);

		// bail if the rect does not intersect the local region
		if (rect.width <= 0 || rect.height <= 0)
		{
			RenderRect.recycle(rect);
			return;
		}

		// Delete all the contained elements
		while (it.hasNext())
		{
			RenderRect arect = (RenderRect) it.next();
			if (rect.intersects(arect))
			{
				if (!rect.contains(arect))
					cache.subtractInto(arect, rect, subtracted);
				it.remove();
				RenderRect.recycle(arect);
			}
		}
		cache.activeRects.addAll(subtracted);
		RenderRectList.recycle(subtracted);
	}

	/** Flushes the changes and prepares for the next scene */
	public void clear()
	{
		if (debugEnabled)
			debugLog.printlnPrefixed("start blitToScreen()");

		// repaintPending is set by paint() under the same lock, while the pending rects are
		// cleared and recycled here.
		synchronized (lock)
		{
			if (repaintPending)
			{
				if (debugEnabled)
					debugLog.printlnPrefixed("blitToScreen(): detected repaint request");

				screenGraphics.setComposite(AlphaComposite.Clear);
				screenGraphics.setClip(0, 0, getWidth(), getHeight());
				int size = this.cache.pendingRects.size();				
				while (--size >= 0)
				{
					RenderRect r = (RenderRect) this.cache.pendingRects.get(size);
					if (debugEnabled)
						debugLog.printlnPrefixed("blitToScreen()--> repaint: clearing " + r);
					screenGraphics.fillRect(r.x, r.y, r.width, r.height);
					RenderRect.recycle(r);
				}
				this.cache.pendingRects.clear();
				repaintPending = false;
			}
		}

		// Now flush the commands to the canvas from both planes
		cache.flush();
		if (screenGraphics != null)
			blitRects(cache.blitRects);

		// Set the clip back to the current value
		graphics.setClip(clipRegion);

		// Done, swap the memory pages
		cache.swapLists();
	}

	private void blitRects(List blitRects)
	{
		// Blit the pixels from the blitRects list
		boolean ok = true;

		// sorted on RenderRect.compareTo(), painted from the end
		Collections.sort(blitRects);

		int size = blitRects.size();
		while (--size >= 0)
		{
			RenderRect r = (RenderRect) blitRects.get(size);
			// For a rect with layers, its offscreen area is erased and redrawn layer by layer,
			// then copied to the screen with Src. A rect without layers is cleared directly on the
			// screen.
			if (r.getLayerCount() > 0)
			{
				if (debugEnabled)
					debugLog.printlnPrefixed("blitToScreen(): Blit rect: " + r);

				screenGraphics.setComposite(AlphaComposite.Src);
				graphics.setClip(r);

				// Erase pixels in graphics context								
				graphics.setComposite(AlphaComposite.Clear);
				graphics.fillRect(r.x, r.y, r.width, r.height);

				for (int i = 0; i < r.getLayerCount(); i++)
				{
					CompositionLayer layer = r.getLayer(i);
					graphics.setComposite(layer.composite);
					ok &= ImageHelper.drawImage3(graphics, layer.image, layer.offsetX, layer.offsetY);
				}
				screenGraphics.setClip(r);
				ok &= ImageHelper.drawImage3(screenGraphics, image, 0, 0);
			}
			else
			{
				if (debugEnabled)
					debugLog.printlnPrefixed("blitToScreen(): Clear rect: " + r);
				screenGraphics.setComposite(AlphaComposite.Clear);
				screenGraphics.setClip(0, 0, getWidth(), getHeight());
				screenGraphics.fillRect(r.x, r.y, r.width, r.height);
			}

		}
		screenGraphics.setComposite(AlphaComposite.Src);

		Toolkit.getDefaultToolkit().sync();
		if (debugEnabled)
		{
			if (!ok)
				debugLog.printlnPrefixed("ERROR in blitToScreen!");
			else
				debugLog.printlnPrefixed("blit done");
		}
	}

	/** Submits a drawstring operation to the graphics context */
	public void drawString3(String str, int x, int y, int w, int h, int baseline)
	{
		// Text drawing is a no-op in this renderer
	}

	/** Marks the screen for repaint */
	public void paint(Graphics gfx)
	{
		if (debugEnabled)
			debugLog.printlnPrefixed("paint()");

		// The pending rects are cleared on screen at the next blit

		// Flag a repaint
		synchronized (lock)
		{
			// This only flags the repaint; the screen is cleared by the next clear() on the thread
			// that calls it.
			repaintPending = true;
		}
	}
}
