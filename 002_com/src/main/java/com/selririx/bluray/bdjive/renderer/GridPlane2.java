package com.selririx.bluray.bdjive.renderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import com.selririx.bluray.bdjive.image.BitmapFont;
import com.selririx.bluray.bdjive.image.TextRenderer;
import com.selririx.bluray.bdjive.util.ImageHelper;

/**
 * Multi-layer segmented blit operation.
 * Clip rects are cached on a per-cell basis.
 */
class GridPlane2 extends BlitOperation
{
	
	private static boolean verbose = false;

	// frame statistics switch, off
	private static final boolean debugEnabled = false;
	/**
	 * debugLog is non-null only if verbose or debugEnabled is set, and every use is guarded by one
	 * of them.
	 */
	private static final com.selririx.bluray.bdjive.debug.Debug debugLog = (verbose || debugEnabled) ? new com.selririx.bluray.bdjive.debug.Debug(
			"com.selririx.bluray.bdjive.renderer.GridPlane", true) : null;
	
	private int numComp;
	private int numBlits;
	private int numClear;
	private int numDirty;

	private int cellw, cellh, cols, rows;

	/** Clip bounds for each cell in the offscreen canvas */
	private Rectangle[][] cell;
	/** Clip rect lists for each cell */
	private RenderRectList[][] cellData;
	/** The current rect in each cell */
	private RenderRect[][] cellRect;
	/** Dirty flags for each cell */
	private boolean[][] dirty;

	/** Used during diff */
	private boolean[] touched;

	GridPlane2(int cellWidth, int cellHeight, int numCols, int numRows)
	{
		cellw = cellWidth;
		cellh = cellHeight;
		cols = numCols;
		rows = numRows;

		// touched is indexed by position within a single cell's list and shared by all cells.
		// diffCell resets it after each use, and apply grows it as lists grow.
		touched = new boolean[500];

		cell = new Rectangle[rows][cols];
		cellData = new RenderRectList[rows][cols];
		dirty = new boolean[rows][cols];
		cellRect = new RenderRect[rows][cols];

		// Create clip rects
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
			{
				cell[i][j] = new Rectangle(j * cellWidth, i * cellHeight, cellWidth, cellHeight);
				// All cells start dirty, and flush() marks them dirty again for each new frame.
				dirty[i][j] = true; // need to blit everything on the first go
				cellData[i][j] = RenderRectList.obtain();				
			}

		if (debugEnabled)
		{
			numComp = 0;
			numBlits = 0;
			numClear = 0;
			numDirty = 0;
		}
	}

	// Resets for the next frame
	void flush()
	{
		for (int i = rows; --i >= 0;)
			for (int j = cols; --j >= 0;)
			{
				RenderRectList list = cellData[i][j];
				RenderRect.recycleAll(list);
				list.clear();
				dirty[i][j] = true;
				
				RenderRect r = cellRect[i][j];
				if(r != null)
				{
					RenderRect.recycle(r);
					cellRect[i][j] = null;
				}
			}
		
		if (debugEnabled)
		{
			numComp = 0;
			numBlits = 0;
			numClear = 0;
			numDirty = 0;
		}
	}

	// Slots the specified rect into the cells it covers
	void apply(RenderRect rect)
	{
		// Integer division picks the covered cells. The end index uses x + width, so a rect ending
		// on a boundary also reaches the next cell with an empty clip. For example, with cellw 64,
		// x 0 and width 64, endCol is 1.
		int startCol = rect.x / cellw;
		if (startCol < 0)
			startCol = 0;
		int endCol = (rect.x + rect.width) / cellw;
		if (endCol >= cols)
			endCol = cols - 1;
		int startRow = rect.y / cellh;
		if (startRow < 0)
			startRow = 0;
		int endRow = (rect.y + rect.height) / cellh;
		if (endRow >= rows)
			endRow = rows - 1;

		for (int i = startRow; i <= endRow; i++)
		{
			for (int j = startCol; j <= endCol; j++)
			{
				// Clip the rect to the local dimensions
				RenderRect clipped = rect.copy();
				clipped.intersect(cell[i][j]);
				cellData[i][j].append2(clipped);
				// Each append adds one entry, so a single doubling keeps every list index inside
				// touched.
				if (cellData[i][j].size > touched.length)
				{
					boolean[] grown = new boolean[touched.length * 2];
					System.arraycopy(touched, 0, grown, 0, touched.length);
					touched = grown;
				}
			}
		}
	}

	/**
	 * Performs a diff and compose operation on this and the other plane
	 */
	void merge(BlitOperation other, Graphics2D gfx)
	{
		GridPlane2 plane = (GridPlane2) other;
		for (int i = rows; --i >= 0;)
			for (int j = cols; --j >= 0;)
			{
				// An unchanged cell is neither recomposed nor blitted. A changed cell is
				// recomposed over its diff rect and then marked for draw().
				if (cellData[i][j].contentEquals(plane.cellData[i][j]))
					dirty[i][j] = false;
				else
				{
					dirty[i][j] = true;
					composeCell(j, i, gfx, plane);
					
					if (debugEnabled)
						numDirty++;
				}
			}
	}

	/**
	 * Performs DIFF and compose operation on this and the other plane,
	 * using each layer's own composite
	 */
	void mergeAlt(BlitOperation other, Graphics2D gfx)
	{
		GridPlane2 plane = (GridPlane2) other;
		for (int i = rows; --i >= 0;)
			for (int j = cols; --j >= 0;)
			{
				if (cellData[i][j].contentEquals(plane.cellData[i][j]))
					dirty[i][j] = false;
				else
				{
					dirty[i][j] = true;
					composeCellOpaque(j, i, gfx, plane);
					
					if (debugEnabled)
						numDirty++;
				}
			}
	}

	/**
	 * Composes a cell, promoting the composite of the first rect to Src
	 */
	private void composeCell(int x, int y, Graphics2D gfx, GridPlane2 other)
	{
		diffCell(x, y, other);

		// First composite the cell's diff rect
		Rectangle diff = cellRect[y][x];
		gfx.setClip(null);
		gfx.setComposite(AlphaComposite.Clear);
		gfx.fillRect(diff.x, diff.y, diff.width, diff.height);
		
		if (debugEnabled)
			numClear++;

		// Now run through the cell drawing operations
		RenderRectList rects = cellData[y][x];
		int tot = rects.size;
		boolean ok = true;
		RenderRect clip = RenderRect.obtain();
		for (int i = 0; i < tot; i++)
		{
			RenderRect rect = (RenderRect) rects.get(i);

			if (rect.intersects(diff))
			{
				CompositionLayer layer = rect.layers[0];
				// A rect without layers stands for a clear operation.
				if(rect.layerCount == 0)
				{
					gfx.setClip(null);
					gfx.setComposite(AlphaComposite.Clear);
					gfx.fillRect(rect.x, rect.y, rect.width, rect.height);
					
					if (debugEnabled)
						numClear++;
				}
				else if (layer.image != null)
				{
					// Promote SrcOver to Src for the first rect
					if (i == 0)
					{
						if (layer.composite == AlphaComposite.SrcOver || layer.composite == AlphaComposite.Src)
							gfx.setComposite(AlphaComposite.Src);
						else
							gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC,
									layer.composite.getAlpha()));
					}
					else
						gfx.setComposite(layer.composite);

					// Calculate the clip and draw the layer
					clip.x = diff.x;
					clip.y = diff.y;
					clip.width = diff.width;
					clip.height = diff.height;

					// The layer's offset and size place the scaled image, and the clip keeps it
					// within this rect's part of the diff area.
					gfx.setClip(clip.intersect((Rectangle) rect));
					ok &= ImageHelper.drawImageScaled(gfx, layer.image, layer.offsetX, layer.offsetY,
							layer.width, layer.height);
					
					if (debugEnabled)
						numComp++;
				}
				else if (layer.text != null)
				{
					// Calculate the clip and draw the layer
					clip.x = diff.x;
					clip.y = diff.y;
					clip.width = diff.width;
					clip.height = diff.height;

					gfx.setClip(clip.intersect((Rectangle) rect));

					// Contrast color: black for white text, white otherwise
					if ((layer.color.getRGB() & 0x00ffffff) == 0x00ffffff)
					{
						gfx.setColor(Color.black);
					}
					else
						gfx.setColor(Color.white);

					// Promote SrcOver to Src for the first rect
					if (i == 0)
					{
						if (layer.composite == AlphaComposite.SrcOver || layer.composite == AlphaComposite.Src)
							gfx.setComposite(AlphaComposite.Src);
						else
							gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC,
									layer.composite.getAlpha()));
					}
					else
						gfx.setComposite(layer.composite);

					if (layer.font instanceof BitmapFont)
					{
						BitmapFont bitmap = (BitmapFont) layer.font;
						TextRenderer.drawString2(bitmap, bitmap.getDerived(), gfx,
								layer.text, layer.offsetX, layer.offsetY, layer.width, layer.height);
					}
					else
					{
						gfx.setFont(layer.font);
						gfx.setColor(layer.color);
						gfx.drawString(layer.text, layer.offsetX, layer.offsetY);
					}
					
					if (debugEnabled)
						numComp++;
				}
				// WARNING: we're not handling the case of both text and image
				// being present in a layer
			}
		}
		RenderRect.recycle(clip);
		if (verbose && !ok)
			debugLog.printlnPrefixed("ERROR in doComposition()!");
	}

	/** Composes a cell using each layer's own composite */
	private void composeCellOpaque(int x, int y, Graphics2D gfx, GridPlane2 other)
	{
		diffCell(x, y, other);

		// First composite the cell's diff rect
		Rectangle diff = cellRect[y][x];
		gfx.setClip(null);
		gfx.setComposite(AlphaComposite.Clear);
		gfx.fillRect(diff.x, diff.y, diff.width, diff.height);
		
		if (debugEnabled)
			numClear++;

		// Now run through the cell drawing operations
		RenderRectList rects = cellData[y][x];
		int tot = rects.size;
		boolean ok = true;
		RenderRect clip = RenderRect.obtain();
		for (int i = 0; i < tot; i++)
		{
			RenderRect rect = (RenderRect) rects.get(i);

			if (rect.intersects(diff))
			{
				// This is the same as composeCell, except that every layer is drawn with its own
				// composite and no Src promotion.
				CompositionLayer layer = rect.layers[0];
				if(rect.layerCount == 0)
				{
					gfx.setClip(null);
					gfx.setComposite(AlphaComposite.Clear);
					gfx.fillRect(rect.x , rect.y, rect.width, rect.height);
					
					if (debugEnabled)
						numClear++;
				}
				else if (layer.image != null)
				{
					gfx.setComposite(layer.composite);

					// Calculate the clip and draw the layer
					clip.x = diff.x;
					clip.y = diff.y;
					clip.width = diff.width;
					clip.height = diff.height;

					gfx.setClip(clip.intersect((Rectangle) rect));
					ok &= ImageHelper.drawImageScaled(gfx, layer.image, layer.offsetX, layer.offsetY,
							layer.width, layer.height);
					
					if (debugEnabled)
						numComp++;
				}
				else if (layer.text != null)
				{
					// Calculate the clip and draw the layer
					clip.x = diff.x;
					clip.y = diff.y;
					clip.width = diff.width;
					clip.height = diff.height;

					gfx.setClip(clip.intersect((Rectangle) rect));

					if ((layer.color.getRGB() & 0x00ffffff) == 0x00ffffff)
					{
						gfx.setColor(Color.black);
					}
					else
						gfx.setColor(Color.white);

					gfx.setComposite(layer.composite);

					if (layer.font instanceof BitmapFont)
					{
						BitmapFont bitmap = (BitmapFont) layer.font;
						TextRenderer.drawString2(bitmap, bitmap.getDerived(), gfx,
								layer.text, layer.offsetX, layer.offsetY, layer.width, layer.height);
					}
					else
					{
						gfx.setFont(layer.font);
						gfx.setColor(layer.color);
						gfx.drawString(layer.text, layer.offsetX, layer.offsetY);
					}
					
					if (debugEnabled)
						numComp++;
				}
				// WARNING: we're not handling the case of both text and image
				// being present in a layer
			}
		}
		RenderRect.recycle(clip);
		if (verbose && !ok)
			debugLog.printlnPrefixed("ERROR in doComposition()!");
	}

	/** Does a differential bounding box comparison on discrete sub-rects */
	private void diffCell(int x, int y, GridPlane2 other)
	{
		RenderRectList source = other.cellData[y][x];
		RenderRectList target = cellData[y][x];
		RenderRect dt = null;
		RenderRect work = null;

		// Entries equal in both planes are skipped from the front and then from the back, and only
		// the middle entries are unioned into the diff rect. For example, target [A,B,C] against
		// source [A,X,C] gives bounds(B) ∪ bounds(X).
		int min = Math.min(source.size, target.size);
		int front = 0;
		// Drop past the identical outerfront
		for (int i = 0; i < min; i++)
		{
			RenderRect we = (RenderRect) target.elements[i];
			RenderRect them = (RenderRect) source.elements[i];
			if (!them.equals(we))
				break;
			other.touched[i] = touched[i] = true;
			front++;
		}
		// Drop back past the identical back end
		for (int i = 1; i <= min - front; i++)
		{
			RenderRect we = (RenderRect) target.elements[target.size - i];
			RenderRect them = (RenderRect) source.elements[source.size - i];
			if (!them.equals(we))
				break;
			other.touched[source.size - i] = touched[target.size - i] = true;
		}
		// Go through the remaining elements
		for (int i = 0; i < target.size; i++)
			if (!touched[i])
			{
				if (dt == null)
				{
					dt = RenderRect.obtain();
					dt.x = ((RenderRect) target.elements[i]).x;
					dt.y = ((RenderRect) target.elements[i]).y;
					dt.width = ((RenderRect) target.elements[i]).width;
					dt.height = ((RenderRect) target.elements[i]).height;
				}
				else
					dt.union((RenderRect) target.elements[i]);
			}
		// Do the same for the source
		for (int i = 0; i < source.size; i++)
			if (!other.touched[i])
			{
				if (work == null)
				{
					work = RenderRect.obtain();
					work.x = ((RenderRect) source.elements[i]).x;
					work.y = ((RenderRect) source.elements[i]).y;
					work.width = ((RenderRect) source.elements[i]).width;
					work.height = ((RenderRect) source.elements[i]).height;
				}
				else
					work.union((RenderRect) source.elements[i]);
			}
		// Reset the 'touched' bits
		for (int i = target.size; --i >= 0;)
			touched[i] = false;
		for (int i = source.size; --i >= 0;)
			other.touched[i] = false;

		if (dt != null)
		{
			if (work != null)
			{
				dt.union(work);
				RenderRect.recycle(work);
			}
			// cellRect holds the obtained rect until flush() recycles it. It stays null when no
			// entry differed.
			cellRect[y][x] = dt;
		}
		else
		{
			cellRect[y][x] = work;
		}
	}	

	void draw(Graphics2D gfx, Image img)
	{
		boolean ok = true;
		// Every dirty cell's rect is copied with Src, so the target takes those pixels unblended.
		gfx.setComposite(AlphaComposite.Src);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				if (dirty[i][j])
				{
					gfx.setClip(cellRect[i][j]);
					ok &= ImageHelper.drawImage3(gfx, img, 0, 0);
										
					if (debugEnabled)
						numBlits++;
				}

		if (debugEnabled)
		{
			System.out.println("*** frame statistics ***");
			System.out.println("NumComp: " + numComp);
			System.out.println("NumClear: " + numClear);
			System.out.println("NumBlits: " + numBlits);
			System.out.println("NumDirty: " + numDirty);
			System.out.println("");
		}
		
		if (verbose && !ok)
			debugLog.printlnPrefixed("ERROR in doBlit()!");
	}
}
