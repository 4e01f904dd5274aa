package com.selririx.bluray.bdjive.renderer;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import com.selririx.bluray.bdjive.debug.Debug;

/**
 * Grid-based renderer.
 *
 * Collects drawing operations in two grid planes that are merged
 * and blitted to the screen, then swapped.
 */
class GridRenderer extends GfxRenderer {

	private static final long serialVersionUID = 5992751116405364690L;

	/** Debug flag. */
	private static boolean debugEnabled = false;

	/** Debug log. */
	private static final Debug debugLog =
		(debugEnabled ? new Debug(
				"com.selririx.bluray.bdjive.renderer.GridRenderer", true)
				: null);

	/** Grid cell width in pixels. */
	private static final int CELL_WIDTH = 2;

	/** Grid cell height in pixels. */
	private static final int CELL_HEIGHT = 2;

	/** Default screen width. */
	private static final int SCREEN_WIDTH = 960;

	/** Default screen height. */
	private static final int SCREEN_HEIGHT = 540;

	/** Grid plane of the previously blitted frame. */
	protected BlitOperation backBuffer;

	/** Grid plane receiving new drawing operations. */
	protected BlitOperation frontBuffer;

	/** Reusable rectangle for image drawing operations. */
	protected RenderRect imageRect;

	/** Reusable rectangle for string drawing operations. */
	protected RenderRect stringRect;

	/** Reusable rectangle for fill operations. */
	protected RenderRect fillRectBounds;

	/** Whether double buffering is enabled. */
	protected boolean doubleBuffered;

	/**
	 * Constructs a GridRenderer with the given maximum resolution.
	 *
	 * @param x maximum renderable area dimensions
	 * @param _doubleBuffered whether to use double buffering
	 */
	protected GridRenderer(Dimension x, boolean _doubleBuffered) {
		initBuffers2(x);
		doubleBuffered = _doubleBuffered;
		imageRect = new RenderRect();
		stringRect = new RenderRect();
		fillRectBounds = new RenderRect();
		// Each reusable rect gets its single layer here, so the draw calls only refill layers[0].
		imageRect.addLayer(null, 0, 0, 0, 0, null);
		stringRect.addLayer(null, 0, 0, null, null, null);
	}

	/**
	 * Initializes BlitOperation-based grid front and back buffers.
	 *
	 * @param maxRes maximum resolution dimensions
	 */
	protected void initBuffers2(Dimension maxRes) {
		super.initBuffers(maxRes);
		// On re-initialization, existing planes are flushed and reused rather than reallocated.
		if (backBuffer != null) {
			backBuffer.flush();
		} else {
			// The planes always cover 960x540 in 2x2 cells, which gives 480x270 cells, whatever
			// maxRes is.
			backBuffer = new GridPlane2(SCREEN_WIDTH, SCREEN_HEIGHT, CELL_WIDTH,
					CELL_HEIGHT);
		}
		if (frontBuffer != null) {
			frontBuffer.flush();
		} else {
			frontBuffer = new GridPlane2(SCREEN_WIDTH, SCREEN_HEIGHT,
					CELL_WIDTH, CELL_HEIGHT);
		}
	}

	/**
	 * Schedules a scaled image for rendering.
	 *
	 * @param image the image to draw
	 * @param dx1 left edge
	 * @param dy1 top edge
	 * @param dx2 width of the drawn area
	 * @param dy2 height of the drawn area
	 */
	@Override
	public void drawImageScaled(Image image, int dx1, int dy1, int dx2, int dy2) {
		imageRect.x = dx1;
		imageRect.y = dy1;
		// dx2 and dy2 are a width and a height, not right and bottom edges.
		imageRect.width = dx2;
		imageRect.height = dy2;
		// Only the rect is clipped; if nothing is left, the call is dropped.
		if (clipRegion != null) {
			imageRect.intersect(clipRegion);
			if (imageRect.width <= 0 || imageRect.height <= 0)
				return;
		}
		CompositionLayer layer = imageRect.layers[0];
		layer.image = image;
		// The layer keeps the unclipped origin and size, so a clipped rect still shows the image
		// at its original position.
		layer.offsetX = dx1;
		layer.offsetY = dy1;
		layer.width = dx2;
		layer.height = dy2;
		layer.composite = composite;
		if (debugEnabled)
			debugLog.printlnPrefixed(
					new StringBuffer("drawImage(): ").append(imageRect).toString());
		// imageRect is overwritten by the next drawImageScaled call.
		frontBuffer.apply(imageRect);
	}

	/**
	 * Schedules a text string for rendering.
	 *
	 * @param str the text to draw
	 * @param dx1 left edge
	 * @param dy1 top edge
	 * @param dx2 string width
	 * @param dy2 string height
	 * @param fontHeight offset added to the top edge to get the baseline
	 */
	@Override
	public void drawString3(String str, int dx1, int dy1, int dx2, int dy2,
			int fontHeight) {
		stringRect.x = dx1;
		stringRect.y = dy1;
		stringRect.width = dx2;
		stringRect.height = dy2;
		if (clipRegion != null) {
			stringRect.intersect(clipRegion);
			if (stringRect.width <= 0 || stringRect.height <= 0)
				return;
		}
		CompositionLayer layer = stringRect.layers[0];
		layer.text = str;
		layer.offsetX = dx1;
		// Baseline position: top 100 with fontHeight 24 draws the text at y 124.
		layer.offsetY = dy1 + fontHeight;
		layer.width = dx2;
		layer.height = dy2;
		layer.color = color;
		layer.font = font;
		layer.composite = composite;
		if (debugEnabled)
			debugLog.printlnPrefixed(
					new StringBuffer("drawString(): ").append(stringRect).toString());
		frontBuffer.apply(stringRect);
	}

	/**
	 * Schedules a filled rectangle for rendering.
	 *
	 * @param x top-left x coordinate
	 * @param y top-left y coordinate
	 * @param width rectangle width
	 * @param height rectangle height
	 */
	@Override
	public void fillRect(int x, int y, int width, int height) {
		fillRectBounds.x = x;
		fillRectBounds.y = y;
		fillRectBounds.width = width;
		fillRectBounds.height = height;
		if (clipRegion != null) {
			fillRectBounds.intersect(clipRegion);
			if (fillRectBounds.width <= 0 || fillRectBounds.height <= 0)
				return;
		}
		// A fill rect is applied with no layers.
		frontBuffer.apply(fillRectBounds);
	}

	/**
	 * Blits pending operations to screen, flushes the back buffer and
	 * swaps the two buffers.
	 */
	@Override
	public void clear() {
		if (debugEnabled)
			debugLog.printlnPrefixed("start blitToScreen()");
		// Order matters: blit the pending plane, empty the previous-frame plane, then swap. The
		// plane just shown becomes the previous frame and the emptied one receives new operations.
		blit(true);
		backBuffer.flush();
		BlitOperation swap = frontBuffer;
		frontBuffer = backBuffer;
		backBuffer = swap;
		if (debugEnabled)
			debugLog.printlnPrefixed("end blitToScreen()");
	}

	/**
	 * Performs the actual blit of the front buffer to the screen graphics.
	 *
	 * @param toSync whether to synchronize the toolkit after blitting
	 */
	void blit(boolean toSync) {
		// The pending plane is merged against the previous frame's plane; the mode chooses merge
		// or mergeAlt.
		if (doubleBuffered) {
			frontBuffer.merge(backBuffer, graphics);
		} else {
			frontBuffer.mergeAlt(backBuffer, graphics);
		}
		frontBuffer.draw(screenGraphics, image);
		if (toSync)
			Toolkit.getDefaultToolkit().sync();
	}

	/**
	 * Handles a paint event, screen blit, and revalidates buffers on resize.
	 *
	 * @param g graphics context from the component
	 */
	@Override
	public void paint(Graphics g) {
		if (debugEnabled)
			debugLog.printlnPrefixed("paint()");
		Graphics2D g2 = (Graphics2D) g;
		// Size unchanged: clear the whole component, drop the previous-frame plane and re-blit
		// without a toolkit sync.
		if (bounds.width == getWidth() && bounds.height == getHeight()) {
			screenGraphics = (Graphics2D) getGraphics();
			g2.setComposite(AlphaComposite.Clear);
			g2.setClip(null);
			g2.fillRect(0, 0, getSize().width, getSize().height);
			backBuffer.flush();
			blit(false);
		} else {
			// Size changed: rebuild the buffers for the new size and clear only if visible;
			// nothing is blitted here.
			Dimension dim = getSize();
			initBuffers(dim);
			if (isVisible()) {
				screenGraphics = (Graphics2D) getGraphics();
				g2.setComposite(AlphaComposite.Clear);
				g2.setClip(null);
				g2.fillRect(0, 0, dim.width, dim.height);
			}
		}
	}
}
