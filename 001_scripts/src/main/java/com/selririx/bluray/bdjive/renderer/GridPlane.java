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
 * This class represents a grid-based surface to draw on.
 */
class GridPlane extends Plane {
  /** Enable debugging? */
  private static boolean debug = false;

  /** Collect statistics. */
  private static final boolean collectStats = false;

  /** The debug object. */
  private static final Debug log =
      (!debug && !collectStats) ? null : new Debug("com.selririx.bluray.bdjive.renderer.GridPlane", true);

  /** Number of components. */
  private int numComp;

  /** Number of clearings. */
  private int numClear;

  /** Number of blits. */
  private int numBlits;

  /** Number of dirty regions. */
  private int numDirty;

  /** Current elements. */
  private Cell current;

  /** Flags of elements matched with the other frame. */
  private boolean[] matched = new boolean[500];

  /** Dirty regions. */
  private Cell dirty;

  /** Clipping regions. */
  private Cell clips;

  /**
   * Create a new GridPlane instance.
   */
  GridPlane() {
    // The three cells are created once per plane and reused across frames; reset() empties them.
    current = new Cell();
    dirty = new Cell();
    clips = new Cell();

    // collect statistics if needed
    if (collectStats) {
      numComp = 0;
      numBlits = 0;
      numClear = 0;
      numDirty = 0;
    }
  }

  /**
   * Reset to initial state.
   */
  void reset() {
    // current holds the regions this plane stored in addElement and releases them. dirty only
    // references regions of current or of the other plane, so it is cleared but never released.
    Region.releaseAll(current);
    current.clear();
    dirty.clear();

    // clips only ever holds regions obtained in mergeDirty, never regions from dirty, so releasing
    // them here frees nothing that current still uses.
    if (clips.count > 0) {
      Region.releaseAll(clips);
      clips.clear();
    }

    // reset statistics on every frame, if needed
    if (collectStats) {
      numComp = 0;
      numBlits = 0;
      numClear = 0;
      numDirty = 0;
    }
  }

  /**
   * Add a new element to be drawn.
   *
   * @param r A ref to the region to add.
   */
  void addElement(Region r) {
    // The plane stores r.copy() and never releases the passed region itself.
    current.append(r.copy());
    // Keeps matched.length >= current.count. The check runs after each append, so doubling always
    // suffices; the 501st element grows the array from 500 to 1000.
    if (current.count > matched.length) {
      boolean[] grown = new boolean[matched.length * 2];
      System.arraycopy(matched, 0, grown, 0, matched.length);
      matched = grown;
    }
  }

  /**
   * Compose an image using the previous composed image.<br>
   * <br>
   * 1) Collect the different Regions between updates.<br>
   * 2) Do composition based on altered Regions.
   *
   * @param old    The model from the previous frame.
   * @param target The resulting image.
   */
  void compose(Plane old, Graphics2D target) {
    // old must be a GridPlane, otherwise the cast throws ClassCastException. When both cells are
    // the same, nothing is composed.
    GridPlane ogp = (GridPlane) old;

    if (!current.isSameAs(ogp.current)) {
      composeWithAlpha(target, ogp);
    }
  }

  /**
   * Compose an image like {@link #compose}, but draw every item with
   * its own composite.
   *
   * @param old    The model from the previous frame.
   * @param target The resulting image.
   */
  void composeDirect(Plane old, Graphics2D target) {
    GridPlane ogp = (GridPlane) old;

    if (!current.isSameAs(ogp.current)) {
      composeDirectWith(target, ogp);
    }
  }

  /**
   * Compose the dirty areas; the bottom-most region only keeps the alpha
   * of its composite.
   *
   * @param g   The Graphics interface to draw on.
   * @param old The model from the previous frame.
   */
  private void composeWithAlpha(Graphics2D g, GridPlane old) {
    // find the difference with previous image
    collectDirty(old);

    // merge all dirty regions
    mergeDirty();

    Cell cache = current;
    int numItems = cache.count;
    // One pooled Region is reused as the scratch clip for every item. It is released once after
    // all clips are drawn.
    Region mem = Region.obtain();
    boolean dc = true;

    // Each merged clip is cleared to transparent and then rebuilt by redrawing, in list order,
    // every region that touches it.
    for (int i = 0; i < clips.count; i++) {
      // get next clipping region
      Rectangle clip = clips.regions[i];

      // prepare an empty graphics region (clip it)
      g.setClip(null);
      g.setComposite(AlphaComposite.Clear);
      g.fillRect(clip.x, clip.y, clip.width, clip.height);

      if (collectStats) {
        numClear++;
      }

      // compose all regions in current window into final image
      for (int j = 0; j < numItems; j++) {
        // get next region from cache
        Region ri = (Region) current.get(j);

        // skip if region does not intersect with dirty area
        if (!ri.intersects(clip)) {
          continue;
        }

        // get first DrawItem
        DrawItem iteme = ri.drawItems[0];

        // Only drawItems[0] of a region is drawn in this method; further items are ignored.
        if (ri.itemCount == 0) {
          // region with just clearing information
          g.setClip(clip);
          g.setComposite(AlphaComposite.Clear);
          g.fillRect(ri.x, ri.y, ri.width, ri.height);

          if (collectStats) {
            numClear++;
          }
        } else if (iteme.image != null) {
          // draw the region's first image

          if (j == 0) {
            // bottom-most region: SrcOver with the item's alpha
            // unless the composite is plain Src or SrcOver
            if (iteme.composite != AlphaComposite.SrcOver &&
                iteme.composite != AlphaComposite.Src) {
              // j is the position in current, not among the regions hitting this clip. If region 0
              // misses the clip, every item in that clip uses its own composite.
              g.setComposite(AlphaComposite.getInstance(
                  AlphaComposite.SRC_OVER, iteme.composite.getAlpha()));
            } else {
              g.setComposite(AlphaComposite.Src);
            }
          } else {
            g.setComposite(iteme.composite);
          }

          mem.x = ri.x;
          mem.y = ri.y;
          mem.width = ri.width;
          mem.height = ri.height;

          // set clipping area as intersect between ri and clip
          g.setClip(mem.clipTo(clip));

          // do the actual painting of the image
          dc &= ImageUtil.drawImage(g, iteme.image,
              iteme.x, iteme.y, iteme.width, iteme.height);

          if (collectStats) {
            numComp++;
          }
        } else if (iteme.text != null) {
          // draw the region's first text item

          mem.x = ri.x;
          mem.y = ri.y;
          mem.width = ri.width;
          mem.height = ri.height;

          // set clipping area as intersect between ri and clip
          g.setClip(mem.clipTo(clip));

          // choose white or black as temp color, depending on the text color
          if ((iteme.color.getRGB() & 0xffffff) == 0xffffff) {
            // we have white as colorRGBA -> need black as temp bg color
            g.setColor(Color.black);
          } else {
            // we have other colorRGBA than white -> need white as temp bg c olor
            g.setColor(Color.white);
          }

          if (j == 0) {
            // bottom-most region: SrcOver with the item's alpha
            // unless the composite is plain Src or SrcOver
            if (iteme.composite != AlphaComposite.SrcOver &&
                iteme.composite != AlphaComposite.Src) {
              g.setComposite(AlphaComposite.getInstance(
                  AlphaComposite.SRC_OVER, iteme.composite.getAlpha()));
            } else {
              g.setComposite(AlphaComposite.Src);
            }
          } else {
            g.setComposite(iteme.composite);
          }

          // do the actual painting of the text
          if (iteme.font instanceof BitmapFont) {
            BitmapFont bmf = (BitmapFont) iteme.font;

            TextRenderer.drawString2(
                bmf, bmf.getDerived(), g, iteme.text, iteme.x, iteme.y, iteme.width, iteme.height);
          } else {
            g.setFont(iteme.font);
            g.setColor(iteme.color);

            // Unlike the image branch, no bounds are passed here; the clip set above limits the
            // text to the region within the dirty area.
            g.drawString(iteme.text, iteme.x, iteme.y);
          }

          if (collectStats) {
            numComp++;
          }
        }
      }
    }

    // return member
    Region.release(mem);

    if (debug && !dc) {
      log.printlnWithPrefix("ERROR in doComposition()!");
    }
  }

  /**
   * Compose the dirty areas, drawing every item with its own composite.
   *
   * @param g   The Graphics interface to draw on.
   * @param old The model from the previous frame.
   */
  private void composeDirectWith(Graphics2D g, GridPlane old) {
    // find the difference with previous image
    collectDirty(old);

    // merge all dirty regions
    mergeDirty();

    Cell cache = current;
    int numItems = cache.count;
    Region mem = Region.obtain();
    boolean dc = true;

    for (int i = 0; i < clips.count; i++) {
      // get next clipping region
      Rectangle clip = clips.regions[i];

      // prepare an empty graphics region (clip it)
      g.setClip(null);
      g.setComposite(AlphaComposite.Clear);
      g.fillRect(clip.x, clip.y, clip.width, clip.height);

      if (collectStats) {
        numClear++;
      }

      // compose all regions in current window into final image
      for (int j = 0; j < numItems; j++) {
        // get next region from cache
        Region ri = (Region) cache.get(j);

        // skip if region does not intersect with dirty area
        if (!ri.intersects(clip)) {
          continue;
        }

        // get first DrawItem
        DrawItem iteme = ri.drawItems[0];

        if (ri.itemCount == 0) {
          // region with just clearing information
          g.setClip(clip);
          g.setComposite(AlphaComposite.Clear);
          // Every item here is drawn with its own composite; there is no bottom-item special case
          // as in composeWithAlpha.
          g.fillRect(ri.x, ri.y, ri.width, ri.height);

          if (collectStats) {
            numClear++;
          }
        } else if (iteme.image != null) {
          // draw the region's first image
          g.setComposite(iteme.composite);

          mem.x = ri.x;
          mem.y = ri.y;
          mem.width = ri.width;
          mem.height = ri.height;

          // set clipping area as intersect between ri and clip
          g.setClip(mem.clipTo(clip));

          // do the actual painting of the image
          dc &= ImageUtil.drawImage(g, iteme.image,
              iteme.x, iteme.y, iteme.width, iteme.height);

          if (collectStats) {
            numComp++;
          }
        } else if (iteme.text != null) {
          // draw the region's first text item

          mem.x = ri.x;
          mem.y = ri.y;
          mem.width = ri.width;
          mem.height = ri.height;

          // set clipping area as intersect between ri and clip
          g.setClip(mem.clipTo(clip));

          // choose white or black as temp color, depending on the text color
          if ((iteme.color.getRGB() & 0xffffff) == 0xffffff) {
            // we have white as colorRGBA -> need black as temp bg color
            g.setColor(Color.black);
          } else {
            // we have other colorRGBA than white -> need white as temp bg c olor
            g.setColor(Color.white);
          }

          g.setComposite(iteme.composite);

          // do the actual painting of the text
          if (iteme.font instanceof BitmapFont) {
            BitmapFont bmf = (BitmapFont) iteme.font;

            TextRenderer.drawString2(
                bmf, bmf.getDerived(), g, iteme.text, iteme.x, iteme.y, iteme.width, iteme.height);
          } else {
            g.setFont(iteme.font);
            g.setColor(iteme.color);

            g.drawString(iteme.text, iteme.x, iteme.y);
          }

          if (collectStats) {
            numComp++;
          }
        }
      }
    }

    // return member
    Region.release(mem);

    if (debug && !dc) {
      log.printlnWithPrefix("ERROR in doComposition()!");
    }
  }

  /**
   * Find the difference between this GridPlane and another.
   * Adds all elements of both planes that were not matched to the dirty Cell.
   *
   * @param old GridPlane we want to compare with.
   */
  private void collectDirty(GridPlane old) {
    // find equals between current and previous
    matchElements(old);

    // add unmatched elements of this frame
    for (int i = 0; i < current.count; i++) {
      // check if matched with previous
      if (!matched[i]) {
        // Flags are cleared as they are read, so matched is all false in both planes between
        // calls, which matchElements relies on.
        dirty.append(current.regions[i]);
      } else {
        // reset flag again for next call
        matched[i] = false;
      }
    }

    // add unmatched elements of the previous frame
    for (int j = 0; j < old.current.count; j++) {
      // check if matched with current
      if (!old.matched[j]) {
        // Regions from the previous frame that vanished or changed are dirty too, so their old
        // area is repainted.
        dirty.append(old.current.regions[j]);
      } else {
        // reset flag again for next call
        old.matched[j] = false;
      }
    }
  }

  /**
   * Compare the elements of this GridPlane and another at the same
   * positions, counted from the start and from the end, and set
   * matched[] to true in both for equal elements.
   *
   * @param old GridPlane we want to compare with.
   */
  private void matchEdges(GridPlane old) {
    Cell cell_old = old.current;
    Cell cell_cur = current;

    int min_check = Math.min(cell_old.count, cell_cur.count);

    // start at lowest z-rank and proceed upwards
    for (int i = 0; i < min_check; i++) {
      // element match on same z-rank
      if (cell_old.regions[i].equals(cell_cur.regions[i])) {
        // set 'same' flags
        old.matched[i] = true;
        matched[i] = true;
      }
    }

    // start at heighest z-rank and proceed downwards
    for (int j = 1; j <= min_check; j++) {
      // element match on same z-rank
      if (cell_old.regions[cell_old.count - j].equals(cell_cur.regions[cell_cur.count - j])) {
        // set 'same' flags
        old.matched[cell_old.count - j] = true;
        matched[cell_cur.count - j] = true;
      }
    }
  }

  /**
   * Find equals from this GridPlane and set
   * matched[] to true if element is the
   * same in the other GridPlane
   *
   * @param old GridPlane we want to compare with.
   */
  private void matchElements(GridPlane old) {
    GridPlane t;
    GridPlane s;

    // t is the plane with fewer (or equally many) elements; each of its elements is searched for
    // in s.
    if (current.count > old.current.count) {
      t = old;
      s = this;
    } else {
      t = this;
      s = old;
    }

    Cell cell_t = t.current;
    Cell cell_s = s.current;

    int min_t = 0;

    // start at lowest z-rank and proceed upwards
    for (int i = 0; i < cell_t.count; i++) {
      // Starting from min_t keeps the matches in the same order in both frames. For old [A,B,C]
      // and current [A,C,B], A and C match but B does not, so both copies of B become dirty.
      for (int j = min_t; j < cell_s.count; j++) {
        // test if image are same
        if (cell_t.regions[i].equals(cell_s.regions[j])) {
          // set lowest start index
          min_t = j+1;

          // set 'same' flags
          t.matched[i] = true;
          s.matched[j] = true;

          // continue with the next element
          break;
        }
      }
    }
  }

  /**
   * Merge all dirty regions into the list of clipping regions.
   */
  private void mergeDirty() {
    for (int i = 0; i < dirty.count; i++) {
      Region di = dirty.regions[i];
      boolean added = false;

      for (int j = 0; j < clips.count; j++) {
        Region ii = clips.regions[j];

        // Every clip that the dirty area touches is taken out and merged into the growing area;
        // j-- undoes the index shift caused by remove.
        if (di.intersects(ii)) {
          added = true;
          // A clip that was checked earlier against the smaller area is not checked again, so the
          // final clips may still overlap.
          clips.remove(j--);
          ii.merge(di);
          di = ii;
        }
      }

      if (!added) {
        Region clip = Region.obtain();
        clip.x = di.x;
        clip.y = di.y;
        clip.width = di.width;
        clip.height = di.height;
        clips.append(clip);
      } else {
        // The merged clip is appended again at the end, after all other clips have been tested
        // against it.
        clips.append(di);
      }
    }
  }

  /**
   * Copies the changed areas of an image.
   * It iterates the processed clips and copies the image into them.
   *
   * @param dest Graphics we copy to.
   * @param src  Image to copy over.
   */
  void blit(Graphics2D dest, Image src) {
    boolean dc = true;

    // Src copies the composed pixels with their alpha, replacing whatever the destination held
    // inside each clip.
    dest.setComposite(AlphaComposite.Src);

    // do update on minimum needed regions
    for (int i = 0; i < clips.count; i++) {
      // Only the merged clips are copied. src is drawn at 0,0, so it must be aligned with the
      // destination.
      dest.setClip(clips.regions[i]);

      // do the actual painting of the image
      dc &= ImageUtil.drawImageAt(dest, src, 0, 0);

      if (collectStats) {
        numBlits++;
      }
    }

    if (collectStats) {
      System.out.println("*** frame statistics ***");
      System.out.println("NumComp: " + numComp);
      System.out.println("NumClear: " + numClear);
      System.out.println("NumBlits: " + numBlits);
      System.out.println("NumDirty: " + numDirty);
      System.out.println("");
    }

    if (debug && !dc) {
      log.printlnWithPrefix("ERROR in doBlit()!");
    }
  }
}
