package com.selririx.bluray.bdjive.renderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.util.ImageHelper;

/**
 * Graphics renderer with image composition caching.
 *
 * Extends BackBufferRenderer to cache multi-layer composited images
 * in an ImageCache, reusing cached results to avoid redundant
 * composition work across blit cycles.
 */
class CCSGFXRenderer extends BackBufferRenderer {

	private static final long serialVersionUID = -6755333521757908089L;

	/** Debug flag. */
	private static final boolean DEBUG = Debug.enableDebugPckgRenderer;

	/** Debug log. */
	private static final Debug log = (DEBUG ? new Debug(
			"com.selririx.bluray.bdjive.renderer.CCSGFXRenderer", true) : null);

	/** Cache of composited images keyed by render rectangle. */
	private ImageCache compositeCache;

	/**
	 * Constructs a CCSGFXRenderer with the given maximum resolution.
	 *
	 * @param maxRes maximum renderable area dimensions
	 * @param doubleBuffered whether to use double buffering
	 */
	protected CCSGFXRenderer(Dimension maxRes, boolean doubleBuffered) {
		super(maxRes, doubleBuffered);
		compositeCache = new ImageCache();
	}

	/**
	 * Initializes front and back buffers for the specified dimensions.
	 *
	 * @param dim the buffer dimensions
	 */
	@Override
	protected void initBuffers(Dimension dim) {
		super.initBuffers(dim);
	}

/*--------------------- 	bounding box based blitting / merging ---------------------*/

	/**
	 * Performs blitting of composited rectangles and clears cache use counts.
	 *
	 * @param rects the rectangles to blit
	 * @param g the target graphics context
	 */
	@Override
	void doBlit2(SortedRectArray rects, Graphics2D g) {
		super.doBlit2(rects, g);
		// Use counts are reset only after the blit has consumed this cycle's entries.
		compositeCache.clearUseCounts();
	}

	/**
	 * Performs multi-layer composition with caching for multi-layer rects.
	 *
	 * For rects with multiple layers, checks the image cache for a pre-composed
	 * result. If not found, composites all layers onto a cached image.
	 * Single-layer text rects are drawn directly into the back buffer.
	 *
	 * @param rects the rectangles to compose
	 */
	@Override
	protected void doComposition2(SortedRectArray rects) {
		int j, i;
		RenderRect rect;
		CompositionLayer layer;
		Graphics2D cg;
		BufferedImage img;
		boolean success = true;
		for (i = 0; i < rects.size; ++i) {
			int idx;
			rect = rects.elements[i];
			if (rect.layerCount > 1) {
				// A hit reuses the composite kept from an earlier cycle; retainIndex marks the
				// entry as used, and the counts are reset after each blit in doBlit2.
				if ((idx = compositeCache.lookupIndex(rect)) >= 0) {
					compositeCache.retainIndex(idx);
					img = compositeCache.getImage(idx);
					// Recycles layers from the top down to index 1 and keeps layer 0 for reuse;
					// with layerCount 3, layers 2 and 1 are recycled.
					for (j = rect.layerCount; --j > 0; ) {
						CompositionLayer.recycle(
								rect.layers[j]);
					}
					// The rect is collapsed to one SrcOver image layer at its own origin, so the
					// blit draws the cached composite like any plain image.
					rect.layerCount = 1;
					layer = rect.layers[0];
					layer.image = img;
					layer.composite = AlphaComposite.SrcOver;
					layer.offsetX = rect.x;
					layer.offsetY = rect.y;
					continue;
				} else {
					idx = compositeCache.addEntry(rect);
					compositeCache.retainIndex(idx);
					img = compositeCache.getImage(idx);
					cg = img.createGraphics();
					// The cached image is in rect-local coordinates, so offsets subtract
					// rect.x/rect.y; a layer at offsetX 110 in a rect at x 100 draws at 10.
					cg.setClip(0, 0, rect.width, rect.height);
					layer = rect.layers[0];
					if (layer.image != null) {
						// The bottom layer is drawn with the SRC rule so it replaces whatever
						// pixels the cached image already holds instead of blending over them; a
						// non-SrcOver composite keeps its alpha.
						if (layer.composite == AlphaComposite.SrcOver) {
							cg.setComposite(AlphaComposite.Src);
						} else {
							cg.setComposite(AlphaComposite.getInstance(
									AlphaComposite.SRC, layer.composite
											.getAlpha()));
						}
						success &= ImageHelper.drawImage3(cg, layer.image,
								layer.offsetX - rect.x, layer.offsetY - rect.y);
					} else if (layer.text != null) {
						// Clears the area first, because drawString only sets the glyph pixels.
						cg.setComposite(AlphaComposite.Clear);
						cg.setClip(0, 0, rect.width + 1, rect.height + 1);
						cg.fillRect(0, 0, rect.width, rect.height);
						if ((layer.color.getRGB() & (0xffffff)) == 0xffffff) {
							cg.setColor(Color.black);
						} else {
							cg.setColor(Color.white);
						}
						if (layer.composite == AlphaComposite.SrcOver) {
							cg.setComposite(AlphaComposite.Src);
						} else {
							cg.setComposite(AlphaComposite.getInstance(
									AlphaComposite.SRC, layer.composite
											.getAlpha()));
						}
						cg.setFont(layer.font);
						cg.setColor(layer.color);
						cg.drawString(layer.text, layer.offsetX - rect.x,
								layer.offsetY - rect.y);
					}
					for (j = 1; j < rect.layerCount; j++) {
						layer = rect.layers[j];
						if (layer.image != null) {
							// Upper layers use their own composite so they blend over the layers
							// beneath.
							cg.setComposite(layer.composite);
							success &= ImageHelper.drawImage3(cg, layer.image,
									layer.offsetX - rect.x, layer.offsetY
											- rect.y);
						} else if (layer.text != null) {
							if ((layer.color.getRGB() & (0xffffff)) == 0xffffff) {
								cg.setColor(Color.black);
							} else {
								cg.setColor(Color.white);
							}
							cg.setComposite(layer.composite);
							cg.setFont(layer.font);
							cg.setColor(layer.color);
							cg.drawString(layer.text, layer.offsetX - rect.x,
									layer.offsetY - rect.y);
						}
					}
					if (DEBUG && !success) {
						log
								.printlnPrefixed("doComposition(): problem during composition into backbuffer!");
					}
					for (j = rect.layerCount; --j > 0; ) {
						CompositionLayer.recycle(
								rect.layers[j]);
					}
					rect.layerCount = 1;
					layer = rect.layers[0];
					layer.image = img;
					layer.composite = AlphaComposite.SrcOver;
					layer.offsetX = rect.x;
					layer.offsetY = rect.y;
					continue;
				}
			} else if (rect.layerCount != 1) {
				continue;
			}
			layer = rect.layers[0];
			// A single image layer needs no composition.
			if (layer.image != null) {
				continue;
			}
			// A single text layer is drawn into the back buffer at screen coordinates.
			graphics.setComposite(AlphaComposite.Clear);
			graphics.setClip(rect.x, rect.y, rect.width + 1, rect.height + 1);
			graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
			if ((layer.color.getRGB() & (0xffffff)) == 0xffffff) {
				graphics.setColor(Color.black);
			} else {
				graphics.setColor(Color.white);
			}
			if (layer.composite == AlphaComposite.SrcOver) {
				graphics.setComposite(AlphaComposite.Src);
			} else {
				graphics.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC, layer.composite.getAlpha()));
			}
			graphics.setFont(layer.font);
			graphics.setColor(layer.color);
			graphics.drawString(layer.text, layer.offsetX, layer.offsetY);
			// The layer then points at the renderer's full image at offset 0, so the blit reads
			// the rect at its own coordinates.
			layer.image = image;
			layer.offsetX = 0;
			layer.offsetY = 0;
		}
		if (DEBUG && !success) {
			log.printlnPrefixed("ERROR in doComposition()!");
		}
	}
}
