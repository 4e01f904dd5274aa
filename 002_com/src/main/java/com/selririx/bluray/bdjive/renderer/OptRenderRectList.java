package com.selririx.bluray.bdjive.renderer;

import com.selririx.bluray.bdjive.debug.Debug;

/**
 * Optimized render rectangle list with overlap detection.
 *
 * Manages active, pending, blit, and dirty rectangle lists,
 * and provides rectangle subtraction and blit coalescing
 * to minimize redundant screen updates.
 */
class OptRenderRectList {
	/** Debug flag (always disabled). */
	private static final boolean DEBUG = false;

	/** Currently active (displayed) render rectangles. */
	protected RenderRectList activeRects;

	/** Pending render rectangles awaiting processing. */
	protected RenderRectList pendingRects;

	/** Rectangles to be blitted in the current frame. */
	protected RenderRectList blitRects;

	/** Dirty rectangles to be cleared before rendering. */
	protected RenderRectList dirtyRects;

	/** Debug log. */
	private Debug log;

	/**
	 * Constructs a new OptRenderRectList.
	 */
	OptRenderRectList() {
		activeRects = new RenderRectList();
		pendingRects = new RenderRectList();
		blitRects = new RenderRectList();
		dirtyRects = new RenderRectList();
		log = (DEBUG ? new Debug(
				"com.selririx.bluray.bdjive.renderer.OptRenderRectList", true)
				: null);
	}

	/**
	 * Moves all active rectangles to the blit list and adds all pending
	 * rectangles through blit coalescing.
	 */
	final void flush() {
		// Active rects go to the blit list unchanged, while pending rects are coalesced against
		// them and against each other.
		for (int j = activeRects.size(); --j >= 0; ) {
			RenderRect blt = ((RenderRect)activeRects.get(j));
			blitRects.append2(blt);
		}
		for (int j = pendingRects.size(); --j >= 0; ) {
			addBlitRect2(((RenderRect)
					pendingRects.get(j)), 0);
		}
	}

	/**
	 * Subtracts the overlap region from a decreasing rectangle,
	 * producing the non-overlapping edge pieces.
	 *
	 * Computes North, West, East, and South rectangle pieces
	 * around the ref rectangle within the dec rectangle bounds.
	 *
	 * @param dec the decreasing rectangle to subtract from
	 * @param ref the reference rectangle defining the subtracted region
	 * @return a list of non-overlapping edge rectangles
	 */
	RenderRectList subtract(RenderRect dec, RenderRect ref) {
		// The list comes from a pool; the caller recycles it with RenderRectList.recycle.
		return subtractInto(dec, ref, RenderRectList.obtain());
	}

	/**
	 * Subtracts the reference rectangle from the decreasing rectangle,
	 * adding the resulting pieces to the given output list.
	 *
	 * @param dec the rectangle to subtract from
	 * @param ref the rectangle defining the subtracted region
	 * @param out the output list to add edge rectangles to
	 * @return the output list containing non-overlapping pieces
	 */
	RenderRectList subtractInto(RenderRect dec, RenderRect ref,
			RenderRectList out) {
		int height;
		int y;
		// Worked example: dec (0,0,100,100) and ref (20,30,50,40) give north 30, west 20, east 30
		// and south 30. The pieces are N (0,0,100,30), W (0,30,20,40), E (70,30,30,40) and S
		// (0,70,100,30).
		int rref_yBound = ref.y + ref.height;
		int h_north = ref.y - dec.y;
		int w_west = ref.x - dec.x;
		int w_east = dec.width - ref.width - w_west;
		int h_south = dec.y + dec.height - ref.y - ref.height;
		// The west and east bands span only the rows shared with ref, so the corners fall to the
		// north and south pieces. A negative size means that side has no piece.
		if (h_north > 0) {
			y = ref.y;
		} else {
			y = dec.y;
		}
		if (h_south > 0) {
			height = rref_yBound - y;
		} else {
			height = dec.y + dec.height - y;
		}
		if (DEBUG)
			log.printlnPrefixed(new StringBuffer("calcNewRects(): rref: ")
					.append(ref).append(" rdec: ").append(dec).toString());
		RenderRect add;
		if (h_north > 0) {
			add = RenderRect.obtain();
			add.x = dec.x;
			add.y = dec.y;
			add.width = dec.width;
			add.height = h_north;
			// Each piece gets its own copies of dec's layers.
			for (int j = 0; j < dec.getLayerCount(); ++j)
				add.addLayer(dec.getLayer(j).copy());
			if (DEBUG)
				log.printlnPrefixed(new StringBuffer("calcNewRects: NORTH: ")
						.append(add).toString());
			out.append2(add);
		}
		if (w_west > 0) {
			add = RenderRect.obtain();
			add.x = dec.x;
			add.y = y;
			add.width = w_west;
			add.height = height;
			for (int j = 0; j < dec.getLayerCount(); ++j)
				add.addLayer(dec.getLayer(j).copy());
			if (DEBUG)
				log.printlnPrefixed(new StringBuffer("calcNewRects: WEST: ")
						.append(add).toString());
			out.append2(add);
		}
		if (w_east > 0) {
			add = RenderRect.obtain();
			add.x = ref.x + ref.width;
			add.y = y;
			add.width = w_east;
			add.height = height;
			for (int j = 0; j < dec.getLayerCount(); ++j)
				add.addLayer(dec.getLayer(j).copy());
			if (DEBUG)
				log.printlnPrefixed(new StringBuffer("calcNewRects: EAST: ")
						.append(add).toString());
			out.append2(add);
		}
		if (h_south > 0) {
			add = RenderRect.obtain();
			add.x = dec.x;
			add.y = rref_yBound;
			add.width = dec.width;
			add.height = h_south;
			for (int j = 0; j < dec.getLayerCount(); ++j)
				add.addLayer(dec.getLayer(j).copy());
			if (DEBUG)
				log.printlnPrefixed(new StringBuffer("calcNewRects: SOUTH: ")
						.append(add).toString());
			out.append2(add);
		}
		return out;
	}

	/**
	 * Adds a render rectangle to the blit list, coalescing with matching entries.
	 *
	 * If the rectangle intersects an existing entry with identical layer
	 * composition, the rectangles are merged (subtracted from each other)
	 * to avoid redundant work.
	 *
	 * @param add the rectangle to add
	 * @param start the index to start searching from
	 * @return true if the rectangle intersected an existing entry,
	 *         false if a new entry was added
	 */
	protected boolean addBlitRect2(RenderRect add, int start) {
		RenderRect old;
		RenderRectList diff;
		int end = blitRects.size;
		for (int i = start; i < end; i++) {
			old = blitRects.elements[i];
			if (!add.intersects(old))
				continue;
			boolean match;
			if (add.getLayerCount() != old.getLayerCount()) {
				match = false;
			} else {
				match = true;
				for (int j = add.getLayerCount(); --j >= 0; ) {
					CompositionLayer l_old = old.getLayer(j);
					CompositionLayer l_add = add.getLayer(j);
					if (l_old.offsetX != l_add.offsetX
							|| l_old.offsetY != l_add.offsetY
							|| l_old.width != l_add.width
							|| l_old.height != l_add.height
							|| l_old.image != l_add.image
							|| !l_old.composite.equals(l_add.composite)) {
						match = false;
						break;
					}
				}
			}
			if (match) {
				if (DEBUG)
					log.printlnPrefixed(new StringBuffer(
							"addBlitRect(): found partial match for ")
							.append(old).append(" and ").append(add).toString());
				// Parts of old that add does not cover are stored directly in both blit and dirty
				// lists.
				if (!add.contains(old)) {
					diff = subtract(old, add);
					for (int j = diff.size; --j >= 0; ) {
						RenderRect blt = (RenderRect)
											diff.elements[j];
						blitRects.append2(blt);
						dirtyRects.append2(blt);
					}
					RenderRectList.recycle(diff);
				}
				// Parts of add outside old are re-added from i.
				if (!old.contains(add)) {
					diff = subtract(add, old);
					for (int j = diff.size; --j >= 0; ) {
						RenderRect add_diff = (RenderRect)
								diff.elements[j];
						addBlitRect2(add_diff, i);
						// addBlitRect2 never stores its argument, so the caller still owns and
						// recycles each piece.
						RenderRect.recycle(add_diff);
					}
					RenderRectList.recycle(diff);
				}
				// Then old is removed, since the pieces around it now cover it.
				blitRects.remove(i);
				return true;
			} else {
				// On a mismatch, old keeps the overlap and only the rest of add is added,
				// searching past i.
				if (!old.contains(add)) {
					diff = subtract(add, old);
					for (int j = diff.size; --j >= 0; ) {
						RenderRect add_diff = (RenderRect)
								diff.elements[j];
						addBlitRect2(add_diff, i + 1);
						RenderRect.recycle(add_diff);
					}
					RenderRectList.recycle(diff);
				}
				return true;
			}
		}
		RenderRect blt = RenderRect.obtain();
		blt.x = add.x;
		blt.y = add.y;
		blt.width = add.width;
		blt.height = add.height;
		// Every rect created here is in both dirtyRects and blitRects, so it is recycled once
		// through dirtyRects.
		dirtyRects.append2(blt);
		blitRects.append2(blt);
		return false;
	}

	/**
	 * Swaps active and pending lists, clearing previous blit data.
	 */
	final void swapLists() {
		// blitRects is only cleared because its entries are recycled through dirtyRects or the
		// pending list.
		RenderRect.recycleAll(pendingRects);
		RenderRect.recycleAll(dirtyRects);
		blitRects.clear();
		pendingRects.clear();
		dirtyRects.clear();
		// After the swap, the active list is empty and the old active rects become pending, to be
		// recycled at the next swap.
		RenderRectList swap = activeRects;
		activeRects = pendingRects;
		pendingRects = swap;
	}
}
