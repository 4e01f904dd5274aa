package com.selririx.bluray.bdjive.renderer;

import com.selririx.bluray.bdjive.debug.Debug;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import com.selririx.bluray.bdjive.image.BitmapFont;
import com.selririx.bluray.bdjive.image.TextRenderer;
import com.selririx.bluray.bdjive.util.ImageUtil;

/**
 * Renderer that composites regions into the back buffer.
 */
class CSGFXRenderer extends Renderer {
  //
  //  Serialization
  //
  /** The serialVersionUID. */
  private static final long serialVersionUID = -8554666216836627339L;

  //
  //  Class members
  //
  /** Enable debugging? */
  private static final boolean debug = false;

  /** Enable timing? */
  private static final boolean timing = false;

  /** The debug object. */
  private static final Debug log =
      (!debug && !timing) ? null : new Debug("com.selririx.bluray.bdjive.renderer.CSGFXRenderer", true);

  /** Support up to two pass composition? */
  private final boolean twoPass;

  //
  //  Constructor
  //
  /**
   * Create a new CSGFXRenderer instance.
   *
   * @param size    The screen size.
   * @param twoPass Indicate that the renderer may have to support up to two pass composition?
   */
  protected CSGFXRenderer(Dimension size, boolean twoPass) {
    super(size, twoPass);

    // grab data
    this.twoPass = twoPass;
  }

  //
  //  Overriden methods
  //
  /**
   * Blit current image to the screen.
   * Can operate in one- or two-pass mode.
   */
  public void blitToScreen2() {
    // debug and timing are compile-time constants; log is null unless one of them is true, so
    // every use of log sits behind one of these flags.
    if (debug) {
      log.printlnWithPrefix("start blitToScreen()");
    }

    // timing
    long tStart = 0L;

    if (timing) {
      tStart = System.currentTimeMillis();
    }

    // backbuffer actions
    backBuffer.prepare(currentBuffer);

    // With no target, composition is skipped, but the back buffer is still finished and the
    // buffers are still swapped.
    if (target != null) {
      // get list of drawing areas
      RegionList cs = backBuffer.getRegions();

      // The list is copied only after updateRegions, so the passes below work on a private copy
      // and release it themselves.
      backBuffer.updateRegions(cs);

      // work on a copy of the list
      cs = RegionList.copyOf(cs);

      // In two-pass mode compositeLayers first flattens each multi-item region into the back
      // image, and the second pass draws that result.
      if (twoPass) {
        // draw in a two pass composition cycle
        compositeLayers(cs);
        composeSecondPass(cs, target);
      } else {
        // do composition in one pass
        composeSinglePass(cs, target);
      }

      // free cloned list of drawing areas
      RegionList.release(cs);
    }

    backBuffer.finish();

    // swap current and back buffer
    FrameBuffer temp = currentBuffer;
    // The buffer just prepared becomes current; the old current becomes the back buffer that the
    // next frame prepares against.
    currentBuffer = backBuffer;
    backBuffer = temp;

    if (debug) {
      log.printlnWithPrefix("end blitToScreen()");
    }

    // timing
    if (timing) {
      log.printlnWithPrefix("tBlit: "+(System.currentTimeMillis() - tStart));
    }
  }

  /**
   * Composites ARGB graphic regions into an image.
   *
   * @param al The list of graphic regions to composite.
   */
  void compositeLayers(RegionList al) {
    // dc ends false if any drawImage call returned false. It is only reported when debug is on.
    boolean dc = true;

    for (int x = 0; x < al.count; x++) {
      Region ri = al.regions[x];

      // Regions with several items are flattened here. A single item is only drawn here when it is
      // text. Regions with zero items are left untouched.
      if (ri.itemCount > 1) {
        DrawItem ii = ri.drawItems[0];

        if (ii.image != null) {
          // clear the region first if the image does not cover all of it
          if (ii.x > ri.x ||
              ii.y > ri.y ||
              ii.x + ii.width < ri.x + ri.width ||
              ii.y + ii.height < ri.y + ri.height) {
            // Clear ignores the colour and writes transparent pixels. The clip is reset first so a
            // clip left from an earlier region cannot shrink the fill.
            backGraphics.setComposite(AlphaComposite.Clear);
            backGraphics.setClip(null);
            backGraphics.fillRect(ri.x, ri.y, ri.width, ri.height);
          }

          // The bottom item replaces what is under it: any other composite becomes SrcOver with
          // only its alpha kept, and Src or SrcOver become Src.
          if (ii.composite != AlphaComposite.SrcOver &&
              ii.composite != AlphaComposite.Src) {
            backGraphics.setComposite(AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER, ii.composite.getAlpha()));
          } else {
            backGraphics.setComposite(AlphaComposite.Src);
          }

          // do the actual painting of the image
          // do not clip if whole image is rendered
          if (ii.x == ri.x && ii.y == ri.y && ii.width == ri.width && ii.height == ri.height) {
            backGraphics.setClip(null);
          } else {
            backGraphics.setClip(ri);
          }

          dc &= ImageUtil.drawImage(backGraphics, ii.image,
              ii.x, ii.y, ii.width, ii.height);
        } else if (ii.text != null) {
          // set backgrounds
          backGraphics.setComposite(AlphaComposite.Clear);
          backGraphics.setClip(null);
          backGraphics.fillRect(ri.x, ri.y, ri.width, ri.height);

          // The mask drops alpha, so any fully white RGB counts as white. The colour chosen here
          // stays in effect only on the BitmapFont path; the other path sets ii.color.
          if ((ii.color.getRGB() & 0xffffff) == 0xffffff) {
            // we have white as colorRGBA -> need black as temp bg color
            backGraphics.setColor(Color.black);
          } else {
            // we have other colorRGBA than white -> need white as temp bg c olor
            backGraphics.setColor(Color.white);
          }

          if (ii.composite != AlphaComposite.SrcOver &&
              ii.composite != AlphaComposite.Src) {
            backGraphics.setComposite(AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER, ii.composite.getAlpha()));
          } else {
            backGraphics.setComposite(AlphaComposite.Src);
          }

          // do the actual painting of the text
          if (ii.font instanceof BitmapFont) {
            BitmapFont bmf = (BitmapFont) ii.font;

            TextRenderer.drawString2(bmf, bmf.getDerived(),
                backGraphics, ii.text, ii.x, ii.y, ii.width, ii.height);
          } else {
            backGraphics.setFont(ii.font);
            backGraphics.setColor(ii.color);

            // just to be sure, clip to region
            backGraphics.setClip(ri);

            // drawString places the baseline, not the top edge, at ii.y.
            backGraphics.drawString(ii.text, ii.x, ii.y);
          }
        }

        // draw the overlay items
        for (int p = 1; p < ri.itemCount; p++) {
          DrawItem io = ri.drawItems[p];

          if (io.image != null) {
            // Overlay items use their own composite as is, unlike the bottom item above.
            backGraphics.setComposite(io.composite);

            // do the actual painting of the image
            // do not clip if whole image is rendered
            if (io.x == ri.x &&
                io.y == ri.y &&
                io.width == ri.width &&
                io.height == ri.height) {
              backGraphics.setClip(null);
            } else {
              backGraphics.setClip(ri);
            }

            dc &= ImageUtil.drawImage(backGraphics, io.image,
                io.x, io.y, io.width, io.height);
          } else if (io.text != null) {
            // write the new text, alpha combine the result

            // choose white or black as temp color, depending on the text color
            if ((io.color.getRGB() & 0xffffff) == 0xffffff) {
              // we have white as colorRGBA -> need black as temp bg color
              backGraphics.setColor(Color.black);
            } else {
              // we have other colorRGBA than white -> need white as temp bg c olor
              backGraphics.setColor(Color.white);
            }

            backGraphics.setComposite(io.composite);

            // do the actual painting of the text
            if (io.font instanceof BitmapFont) {
              BitmapFont bmf = (BitmapFont) io.font;

              TextRenderer.drawString2(bmf, bmf.getDerived(), backGraphics,
                  io.text, io.x, io.y, io.width, io.height);
            } else {
              // set foreground color
              backGraphics.setFont(io.font);
              backGraphics.setColor(io.color);
              backGraphics.setClip(ri);

              backGraphics.drawString(io.text, io.x, io.y);
            }
          }
        }

        if (debug && !dc) {
          log.printlnWithPrefix("doComposition(): problem during composition into backbuffer!");
        }

        // clear out
        int kk = ri.itemCount;
        // Releases items itemCount-1 down to 1 and keeps item 0. For example, itemCount 3 releases
        // drawItems[2] and drawItems[1].
        while (--kk > 0) {
          DrawItem.release(ri.drawItems[kk]);
        }
        ri.itemCount = 1;

        // reset reference to backbuffer image
        ii = ri.drawItems[0];
        // Item 0 now stands for the flattened result in backImage, anchored at the origin. Its
        // width and height are left unchanged.
        ii.image = backImage;
        ii.x = 0;
        ii.y = 0;
      } else if (ri.itemCount == 1) {
        // one item in area, needs handling too

        // get first item
        DrawItem ii = ri.drawItems[0];

        // A lone image item is left as it is; only a lone text item is rendered and then
        // redirected to the back image.
        if (ii.text != null) {
          // draw the new first text item, clear out the region
          backGraphics.setComposite(AlphaComposite.Clear);
          backGraphics.setClip(null);
          backGraphics.fillRect(ri.x, ri.y, ri.width, ri.height);

          if ((ii.color.getRGB() & 0xffffff) == 0xffffff) {
            // we have white as colorRGBA -> need black as temp bg color
            backGraphics.setColor(Color.black);
          } else {
            // we have other colorRGBA than white -> need white as temp bg c olor
            backGraphics.setColor(Color.white);
          }

          if (ii.composite != AlphaComposite.SrcOver &&
              ii.composite != AlphaComposite.Src) {
            backGraphics.setComposite(AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER, ii.composite.getAlpha()));
          } else {
            backGraphics.setComposite(AlphaComposite.Src);
          }

          // do the actual painting of the text
          if (ii.font instanceof BitmapFont) {
            BitmapFont bmf = (BitmapFont) ii.font;

            TextRenderer.drawString2(bmf, bmf.getDerived(), backGraphics,
                ii.text, ii.x, ii.y, ii.width, ii.height);
          } else {
            backGraphics.setFont(ii.font);
            backGraphics.setColor(ii.color);

            // just to be sure, clip to region
            backGraphics.setClip(ri);

            backGraphics.drawString(ii.text, ii.x, ii.y);
          }

          // reset reference to backbuffer image
          ii.image = backImage;
          ii.x = 0;
          ii.y = 0;
        }
      }
    }

    if (debug && !dc) {
      log.printlnWithPrefix("ERROR in doComposition()!");
    }
  }
}
