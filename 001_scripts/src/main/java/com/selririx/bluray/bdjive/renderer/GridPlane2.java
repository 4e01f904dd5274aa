package com.selririx.bluray.bdjive.renderer;

import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.image.BitmapFont;
import com.selririx.bluray.bdjive.image.TextRenderer;
import com.selririx.bluray.bdjive.util.ImageUtil;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * The GridPlane class implements the subdivision of a frame into cells of 
 * dissociate regions.
 *
 */
class GridPlane2 extends Plane
{
   /**
    * Whether to check the results of compositions and blits. Debug/trace flag.
    */
   private static boolean checkErrors = false;

   /**
    * Whether to collect and print frame statistics. Debug/trace flag.
    */
   private static final boolean debugStats = false;
   
   /**
    * Used to print debug/trace information.
    */
   private static final Debug logger =
      (checkErrors || debugStats) ? new Debug("com.selririx.bluray.bdjive.renderer.GridPlane", true) : null;
   
   /** Number of composed rasters         **/
   private int numComp = 0;
   /** Number of blitted cells            **/
   private int numBlits = 0;
   /** Number of cleared regions          **/
   private int numClear = 0;
   /** Dirty cells **/
   private int numDirty = 0;
   /** Cell dimensions                    **/
   private int cellWidth, cellHeight;
   /** Number of columns **/
   private int columns;
   /** Number of rows **/
   private int rows;
   /** Cell bounds                        **/
   private Rectangle cellBounds[][];
   /** Frame cells                        **/
   private Cell cells[][];
   /** Region of each cell to be redrawn  **/
   private Region[][] clipRegions;
   /**
    * Per-cell flag telling blit whether that cell's clip region must be copied; compose sets it.
    */
   private boolean[][] dirty;

   /** Marks regions that are unchanged between the previous and this plane **/
   private boolean[] flags;

   /**
    * Constructs an empty plane subdived into equally sized regions.
    *
    * @param cellWidth  width of each cell.
    * @param cellHeight height of each cell.
    * @param columns    number of horizontal cells.
    * @param rows       number of vertical cells.
    */
   GridPlane2(int cellWidth, int cellHeight, int columns, int rows)
   {
      // Assign members
      this.cellWidth = cellWidth;
      // cellWidth and cellHeight must be nonzero, since addRegion divides by them.
      this.cellHeight = cellHeight;
      this.columns = columns;
      this.rows = rows;
      // computeDirtyRegion indexes this array by region position within one cell, so a cell must
      // hold at most 500 regions.
      flags = new boolean[500];
      // Compute the bounds of each cell...
      this.cellBounds = new Rectangle[rows][columns];
      this.cells = new Cell[rows][columns];
      dirty = new boolean[rows][columns];
      clipRegions = new Region[rows][columns];

      for (int row = 0; row < rows; row++)
      {
         for (int col = 0; col < columns; col++)
         {
            // For example, with 64x48 cells, row 1 and column 2 covers x=128, y=48, 64 wide and 48
            // high.
            cellBounds[row][col] = new Rectangle(col * cellWidth, row * cellHeight, cellWidth, cellHeight);
            // Every cell starts dirty so it is drawn at least once.
            dirty[row][col] = true;  // at least 1 time
            cells[row][col] = Cell.create();
         }
      }
      // The counters are already zero; debugStats is a compile-time constant, so this code is
      // dropped when it is false.
      if (debugStats)
         numComp = numBlits = numClear = numDirty = 0;
   }

   /**
    * Returns all pooled regions of every cell, marks every cell dirty, and nulls the clip regions
    * so they are not released twice.
    */
   void reset()
   {
      for (int row = rows; --row >= 0;)
      {
         for (int col = columns; --col >= 0;)
         {
            Cell cell = cells[row][col];
            Region.releaseAll(cell);
            cell.clear();
            dirty[row][col] = true;
            Region region = clipRegions[row][col];
            if (region != null)
            {
               // Nulling the slot after release keeps a later reset from releasing the same pooled
               // region again.
               Region.release(region);
               clipRegions[row][col] = null;
            }
         }
      }
      if (debugStats)
         numComp = numBlits = numClear = numDirty = 0;
   }
   
   /**
    * Adds a region in the plane.
    *
    * @param region region.
    */
   void addRegion(Region region)
   {
      // Integer division maps pixel edges to cell indices. With 64-wide cells, x=100 and width=50
      // give left=1 and right=150/64=2. A region ending exactly on a boundary, such as x=0 and
      // width=64, also reaches the next cell, where clipTo narrows it.
      int left = region.x / cellWidth;
      if (left < 0) left = 0;
      int right = (region.x + region.width) / cellWidth;
      if (right >= columns) right = columns - 1;
      int top = region.y / cellHeight;
      if (top < 0) top = 0;
      int bottom = (region.y + region.height) / cellHeight;
      if (bottom >= rows) bottom = rows - 1;

      // A region lying entirely right of or below the grid leaves left>right or top>bottom, so
      // nothing is inserted.
      for (int row = top; row <= bottom; row++)
      {
         for (int col = left; col <= right; col++)
         {
            // Each cell stores its own clipped copy; the caller's region is never inserted.
            Region r = region.copy();
            r.clipTo(cellBounds[row][col]);
            (cells[row][col]).insert(r);
         }
      }
   }
   
   /**
    * Applies changes caused by added and removed regions to this plane 
    * resulting in an up to date composited plane.
    *
    * @param oldPlane  the previous plane.
    * @param g         the graphics onto which the regions should be composited. 
    */
   void compose(Plane oldPlane, Graphics2D g)
   {
      // oldPlane must be a GridPlane2 with the same rows and columns, since cells are paired by
      // index.
      GridPlane2 previousPlane = (GridPlane2)oldPlane;
      for (int row = rows; --row >= 0;)
      {
         for (int col = columns; --col >= 0;)
         {
            // Unchanged cells are neither recomposed nor blitted.
            if (cells[row][col].isSameAs(previousPlane.cells[row][col]))
               dirty[row][col] = false;
            else
            {
               dirty[row][col] = true;
               composeCell(col, row, g, previousPlane);
               if (debugStats)
                  numDirty++;
            }
         }
      }
   }
   
   /**
    * Applies changes caused by added and removed regions to this plane 
    * resulting in an up to date composited plane, using the composite of 
    * each raster as is.
    *
    * @param oldPlane  the previous plane.
    * @param g         the graphics onto which the regions should be composited. 
    */
   void composeSimple(Plane oldPlane, Graphics2D g)
   {
      GridPlane2 previousPlane = (GridPlane2)oldPlane;
      for (int row = rows; --row >= 0;)
      {
         for (int col = columns; --col >= 0;)
         {
            if (cells[row][col].isSameAs(previousPlane.cells[row][col]))
               dirty[row][col] = false;
            else
            {
               dirty[row][col] = true;
               composeCellSimple(col, row, g, previousPlane);
               if (debugStats)
                  numDirty++;
            }
         }
      }
   }

   /**
    * Composes a cell from the combination of rasterized regions in the 
    * cell. Pixels that require recomposition, i.e. pixels that were 
    * a part of an added region, an removed region, or a changed region, 
    * are redrawn.
    *
    * @param col  the column of the cell to be drawn.
    * @param row  the row of the cell to be drawn.
    * @param g    the graphics onto which the cell is composited.
    * @param previousPlane  the previous plane.
    */
   private void composeCell(int col, int row, Graphics2D g, GridPlane2 previousPlane)
   {
      // The dirty rectangle is cleared, then every intersecting region is redrawn in cell order,
      // so later regions draw over earlier ones.
      computeDirtyRegion(col, row, previousPlane);
      Rectangle r = clipRegions[row][col];

      // Clear this region...
      g.setClip(null);
      g.setComposite(AlphaComposite.Clear);
      g.fillRect(r.x, r.y, r.width, r.height);
      if (debugStats) numClear++;

      Cell bitmaps = cells[row][col];
      Raster rasters;
      int numBitmaps = bitmaps.count;
      boolean b = true;

      Region r2 = Region.obtain();

      // Blit and/or clear only portions of each visible regions intersecting r...
      for (int i = 0; i < numBitmaps; i++)
      {
         Region region = (Region)(bitmaps.get(i));

         // Check if region overlaps with dirty rectangle r
         if (region.intersects(r))
         {
            // Only the first raster of a region is drawn; a region with zero rasters is treated as
            // an area to clear.
            rasters = region.rasters[0];

            // Do clear if necessary
            if (region.rasterCount == 0)
            {
               g.setClip(null);
               g.setComposite(AlphaComposite.Clear);
               g.fillRect(region.x, region.y, region.width, region.height);
               if (debugStats) numClear++;
            }
            else
            {
               // Blit image
               if (rasters.image != null)
               {
                  // The first region overwrites the cleared cell content
                  if (i == 0)
                  {
                     // Index 0 uses SRC so the first region replaces the cleared pixels, keeping
                     // the raster's alpha. For example, a composite with alpha 0.5 becomes SRC at
                     // 0.5.
                     if ((rasters.composite != AlphaComposite.SrcOver) &&
                         (rasters.composite != AlphaComposite.Src))
                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, rasters.composite.getAlpha()));
                     else
                        g.setComposite(AlphaComposite.Src);
                  }
                  else
                     g.setComposite(rasters.composite);

                  // r2 is reloaded from r before each clip so that a previous region's clip does
                  // not narrow later ones.
                  r2.x = r.x; r2.y = r.y; r2.width = r.width; r2.height = r.height;
                  g.setClip(r2.clipTo((Rectangle) region));
                  if (!ImageUtil.drawImage(g, rasters.image, rasters.x, rasters.y, rasters.width, rasters.height)) b = false;
                  if (debugStats)
                     numComp++;
               }
               else if (rasters.text != null)
               {
                  r2.x = r.x; r2.y = r.y; r2.width = r.width; r2.height = r.height;
                  g.setClip(r2.clipTo((Rectangle) region));
                  // Use a color contrasting with the text color
                  if ((rasters.color.getRGB() & 0x00FFFFFF) == 0x00FFFFFF)
                     g.setColor(Color.black);
                  else
                     g.setColor(Color.white);
                  // Blit text
                  if (i == 0)
                  {
                     if ((rasters.composite != AlphaComposite.SrcOver) &&
                         (rasters.composite != AlphaComposite.Src))
                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, rasters.composite.getAlpha()));
                     else
                        g.setComposite(AlphaComposite.Src);
                  }
                  else
                     g.setComposite(rasters.composite);
                  if (rasters.font instanceof BitmapFont)
                  {
                     TextRenderer.drawString2((BitmapFont)(rasters.font), ((BitmapFont)(rasters.font)).getDerived(), g, rasters.text, rasters.x, rasters.y, rasters.width, rasters.height);
                  }
                  else
                  {
                     g.setFont(rasters.font);
                     g.setColor(rasters.color);
                     g.drawString(rasters.text, rasters.x, rasters.y);
                  }
                  if (debugStats)
                     numComp++;
               }
            }
         }
      }
      Region.release(r2);
      // logger is non-null exactly when checkErrors or debugStats is set, matching this guard.
      if ((checkErrors) && (!b)) logger.printlnWithPrefix("ERROR in doComposition()!");
   }

   /**
    * Same as composeCell, except every raster, including the first, is drawn with its own
    * composite.
    */
   private void composeCellSimple(int col, int row, Graphics2D g, GridPlane2 previousPlane)
   {
      computeDirtyRegion(col, row, previousPlane);
      Rectangle r = clipRegions[row][col];

      // Clear this region...
      g.setClip(null);
      g.setComposite(AlphaComposite.Clear);
      g.fillRect(r.x, r.y, r.width, r.height);
      if (debugStats) numClear++;

      Cell bitmaps = cells[row][col];
      Raster rasters;
      int numBitmaps = bitmaps.count;
      boolean b = true;

      Region r2 = Region.obtain();

      // Blit and/or clear only portions of each visible regions intersecting r...
      for (int i = 0; i < numBitmaps; i++)
      {
         Region region = (Region)(bitmaps.get(i));

         // Check if region overlaps with dirty rectangle r
         if (region.intersects(r))
         {
            rasters = region.rasters[0];

            // Do clear if necessary
            if (region.rasterCount == 0)
            {
               g.setClip(null);
               g.setComposite(AlphaComposite.Clear);
               g.fillRect(region.x, region.y, region.width, region.height);
               if (debugStats) numClear++;
            }
            else
            {
               // Blit image
               if (rasters.image != null)
               {
                  // Unlike composeCell, the first region does not switch to SRC, so it blends with
                  // the cleared pixels.
                  g.setComposite(rasters.composite);

                  r2.x = r.x; r2.y = r.y; r2.width = r.width; r2.height = r.height;
                  g.setClip(r2.clipTo((Rectangle) region));
                  if (!ImageUtil.drawImage(g, rasters.image, rasters.x, rasters.y, rasters.width, rasters.height)) b = false;
                  if (debugStats)
                     numComp++;
               }
               else if (rasters.text != null)
               {
                  r2.x = r.x; r2.y = r.y; r2.width = r.width; r2.height = r.height;
                  g.setClip(r2.clipTo((Rectangle) region));
                  // Use a color contrasting with the text color
                  if ((rasters.color.getRGB() & 0x00FFFFFF) == 0x00FFFFFF)
                     g.setColor(Color.black);
                  else
                     g.setColor(Color.white);
                  g.setComposite(rasters.composite);
                  if (rasters.font instanceof BitmapFont)
                  {
                     TextRenderer.drawString2((BitmapFont)(rasters.font), ((BitmapFont)(rasters.font)).getDerived(), g, rasters.text, rasters.x, rasters.y, rasters.width, rasters.height);
                  }
                  else
                  {
                     g.setFont(rasters.font);
                     g.setColor(rasters.color);
                     g.drawString(rasters.text, rasters.x, rasters.y);
                  }
                  if (debugStats)
                     numComp++;
               }
            }
         }
      }
      Region.release(r2);
      if ((checkErrors) && (!b)) logger.printlnWithPrefix("ERROR in doComposition()!");
   }

   /**
    * Pairs the old and new region lists by their common leading and trailing runs. Unmatched new
    * regions are additions and unmatched old ones are removals. The clip is the merged bounds of
    * both. For example, old [A,B,C] and new [A,D,C] give bounds(D) merged with bounds(B).
    */
   private void computeDirtyRegion(int col, int row, GridPlane2 previousPlane)
   {
      Cell oldCell = previousPlane.cells[row][col];
      Cell newCell = cells[row][col];
      Region dirtyRegion1 = null;
      Region dirtyRegion2 = null;
      // Mark equal regions at the start and at the end of both cells...
      int min = (oldCell.count < newCell.count) ? oldCell.count : newCell.count;
      int i;
      for (i = 0; (i < min) && (oldCell.regions[i].equals(newCell.regions[i])); i++)
      {
         previousPlane.flags[i] = true;
         flags[i] = true;
      }
      // When one list is a prefix or suffix of the other, both runs can mark the same index;
      // setting a flag twice is harmless.
      for (i = 1; (i <= min) && (oldCell.regions[oldCell.count - i].equals(newCell.regions[newCell.count - i])); i++)
      {
         previousPlane.flags[oldCell.count - i] = true;
         flags[newCell.count - i] = true;
      }
      // Bounds of the added regions
      for (i = 0; i < newCell.count; i++) 
      {
         if (flags[i] == false) 
         {
            if (dirtyRegion1 == null) 
            {
               dirtyRegion1 = Region.obtain();
               dirtyRegion1.x = newCell.regions[i].x;
               dirtyRegion1.y = newCell.regions[i].y;
               dirtyRegion1.width = newCell.regions[i].width;
               dirtyRegion1.height = newCell.regions[i].height;
            }
            else
               dirtyRegion1.merge(newCell.regions[i]);
         }
      }
      // Bounds of the removed regions
      for (i = 0; i < oldCell.count; i++) 
      {
         if (previousPlane.flags[i] == false) 
         {
            if (dirtyRegion2 == null) 
            {
               dirtyRegion2 = Region.obtain();
               dirtyRegion2.x = oldCell.regions[i].x;
               dirtyRegion2.y = oldCell.regions[i].y;
               dirtyRegion2.width = oldCell.regions[i].width;
               dirtyRegion2.height = oldCell.regions[i].height;
            }
            else
               dirtyRegion2.merge(oldCell.regions[i]);
         }
      }
      // Both planes' flags must be cleared before the next cell is examined, since the arrays are
      // reused for every cell.
      for (i = newCell.count; --i >= 0; ) flags[i] = false;
      for (i = oldCell.count; --i >= 0; ) previousPlane.flags[i] = false;
      // Compute the bounding rectangle for the regions in this cell
      Region region = null;
      // OR the dirty regions to create the new dirty region...
      if (dirtyRegion1 != null)
      {
         if (dirtyRegion2 != null)
         {
            dirtyRegion1.merge(dirtyRegion2);
            // dirtyRegion2's bounds now live in dirtyRegion1, so it returns to the pool. The kept
            // region is owned by clipRegions until reset.
            Region.release(dirtyRegion2);
         }
         region = dirtyRegion1;
      }
      else
         region = dirtyRegion2;
      // When every region matched, no added or removed bounds exist, so the whole cell is redrawn.
      if (region == null)
      {
         region = Region.obtain();
         region.x = cellBounds[row][col].x;
         region.y = cellBounds[row][col].y;
         region.width = cellBounds[row][col].width;
         region.height = cellBounds[row][col].height;
      }
      clipRegions[row][col] = region; 
   }
   
   /**
    * Blits the dirty regions of the off-screen image to the destination graphics.
    *
    * @param g  the destination graphics.
    * @param im the off-screen image to be blitted.
    */
   void blit(Graphics2D g, Image im)
   {
      boolean b = true;
      // Src copies the off-screen pixels, transparency included, instead of blending them over the
      // destination.
      g.setComposite(AlphaComposite.Src);
      for (int row = 0; row < rows; row++)
      {
         for (int col = 0; col < columns; col++)
         {
            if (dirty[row][col])
            {
               g.setClip(clipRegions[row][col]);
               // The whole image is drawn at the origin, and the clip limits the change to the
               // cell's dirty region.
               if (!ImageUtil.drawImage(g, im, 0, 0))
                  b = false;
               if (debugStats)
                  numBlits++;
            }
         }
      }
      // Statistics print to System.out on every blit and are only cleared by reset.
      if (debugStats)
      {
         System.out.println("*** frame statistics ***");
         System.out.println("NumComp: "       + numComp);
         System.out.println("NumClear: "      + numClear);
         System.out.println("NumBlits: "      + numBlits);
         System.out.println("NumDirty: "      + numDirty);
         System.out.println("");
      }
      if ((checkErrors) && (!b))
         logger.printlnWithPrefix("ERROR in doBlit()!");
   }
}
