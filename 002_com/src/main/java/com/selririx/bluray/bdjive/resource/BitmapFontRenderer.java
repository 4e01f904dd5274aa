/*
 * Draws a string with a bitmap font whose glyphs are cut from one shared glyph sheet image, fitted
 * into a target width and height. drawString2 decodes escapes, measures the string with the
 * metrics and either draws the glyphs straight onto the caller's graphics or renders them into an
 * offscreen image that is then scaled to the target box. drawGlyphs does the per-character work:
 * it clips to each glyph's box, offsets the sheet, restores the clip and advances the pen. The
 * static clipBounds rectangle is shared by every call and holds the caller's clip while glyphs are
 * drawn.
 */
package com.selririx.bluray.bdjive.resource;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.util.ImageHelper;

public class BitmapFontRenderer {

    private static final boolean DEBUG = Debug.enableDebugPckgResource;
    private static Debug debugLog = DEBUG
            ? new Debug("com.selririx.bluray.bdjive.resource.BitmapFontRenderer", DEBUG) : null;

    // avoids the need to instantiate a new Rectangle
    private static Rectangle clipBounds = new Rectangle();

    /**
     * Here y is the text baseline and targetWidth/targetHeight are the box the measured text is
     * fitted into. It returns true when nothing needs drawing, and otherwise returns whatever the
     * direct or scaled drawing path reports.
     */
    public static boolean drawString2(
            BitmapFont font,
            BitmapFontMetrics metrics,
            Graphics2D g2d,
            String str,
            int x, int y,
            int targetWidth, int targetHeight) {

        if (DEBUG) {
            debugLog.printlnPrefixed("drawString(" + font + ")"
                    + " tw:" + targetWidth
                    + " th:" + targetHeight);
        }

        // An empty string or metrics with zero height count as success, so measuring and
        // allocating an image are skipped.
        if (str == null || str.length() == 0) {
            return true;
        } else if (metrics.getHeight() == 0) {
            return true;
        }

        if (str != null) {
            str = BitmapFont.decodeEscapes(str);
        }

        int strHeight = metrics.computeHeight();
        int strWidth = metrics.measureString(str);

        if (DEBUG) {
            debugLog.printlnPrefixed("  w:" + strWidth + " h:" + strHeight + " scaleFactor:" + metrics.scale);
        }

        // draw directly when no scaling is needed
        if (metrics.scale == 1.0f && strWidth == targetWidth && strHeight == targetHeight) {
            // Scaling is skipped only when the scale is exactly 1.0 and the measured size matches
            // the target in both width and height.
            return drawGlyphs(font, metrics, g2d, str, x, y);
        }

        // For example, text measured at 120x20 with a 60x10 target is drawn into a 120x20 image
        // and then shrunk to 60x10.
        BufferedImage textImage = ImageHelper.createBufferedImage2(strWidth, strHeight);
        if (textImage != null) {
            Graphics2D textG2D = textImage.createGraphics();
            // When the new image's first pixel is not fully transparent, the whole image is
            // cleared with AlphaComposite.Clear so that only the glyphs carry alpha.
            if ((textImage.getRGB(0, 0) & 0xFF000000) != 0) {
                textG2D.setComposite(AlphaComposite.Clear);
                textG2D.setClip(0, 0, strWidth, strHeight);
                textG2D.fillRect(0, 0, strWidth, strHeight);
                textG2D.setComposite(AlphaComposite.Src);
            }
            // Glyphs are placed on a baseline at defaultAscent so that their ascents fit inside
            // the image, which starts at row 0.
            drawGlyphs(font, metrics, textG2D, str, 0, font.fontInfo.defaultAscent);
            textG2D.dispose();

            // The image's top edge is the baseline minus the ascent, which lines up the scaled
            // text with the baseline the caller asked for.
            return ImageHelper.drawImageScaled(g2d, textImage,
                    x,
                    y - metrics.getAscent(),
                    targetWidth,
                    targetHeight);
        } else {
            // When no offscreen image can be made, the text is drawn unscaled at the baseline and
            // the target size is ignored.
            return drawGlyphs(font, metrics, g2d, str, x, y);
        }
    }

    /**
     * Draws each character from baseline (x, y) and returns false only when the font has no loader
     * or its sheet image is null.
     */
    private static boolean drawGlyphs(
            BitmapFont font,
            BitmapFontMetrics metrics,
            Graphics2D g2d,
            String str,
            int x, int y) {

        Rectangle currClip = null;

        // With no clip set, currClip stays null, so each later setClip(currClip) removes clipping
        // again.
        if (g2d.getClip() != null) {
            currClip = g2d.getClipBounds(clipBounds);
        }

        int initialX = x;
        FontInfo fontInfo = font.fontInfo;
        Image glyphImage = (font.loader != null) ? font.loader.getImage() : null;

        if (glyphImage == null) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {

            GlyphParams glyphParams;
            char c = str.charAt(i);

            // Characters below the glyph array length are looked up by index, and higher code
            // points are looked up in the properties map under their one-character string.
            if (c < font.glyphs.length) {
                glyphParams = font.glyphs[c];
            } else {
                glyphParams = (GlyphParams) font.properties.get(String.valueOf(c));
            }

            if (glyphParams != null) {
                int gx = x;
                // Example: a glyph with ascent 10, descent 3, width 8 and sheet position (40,20),
                // drawn at pen (100,50), gets the clip (100,40,8,13), and the sheet is drawn at
                // (60,20), so sheet pixel (40,20) lands at (100,40).
                int gy = y - glyphParams.ascent;

                // clip self area
                g2d.clipRect(gx, gy, glyphParams.width, glyphParams.ascent + glyphParams.descent);

                // draw glyph
                ImageHelper.drawImage3(g2d, glyphImage,
                        gx - glyphParams.x,
                        gy - glyphParams.y);

                // revert GC clip
                g2d.setClip(currClip);

                // advance cursor
                x += glyphParams.advance;

                // kerning
                if (glyphParams.kerning && (i + 1) < str.length()) {
                    // Kerning is added only when the glyph allows it and a following character
                    // exists.
                    x += metrics.kerning(c, str.charAt(i + 1));
                }
            } else {
                switch (c) {
                    case ' ':
                        // A space with no glyph of its own advances by spaceWidth plus
                        // defaultAdvance.
                        x += fontInfo.spaceWidth + fontInfo.defaultAdvance;
                        break;
                    case '\n':
                        x = initialX;
                        // A newline returns to the starting x and moves the baseline down by one
                        // default line height, ascent plus descent.
                        y += fontInfo.defaultAscent + fontInfo.defaultDescent;
                        break;
                    case '\r':
                        x = initialX;
                        break;
                    // Any other unmapped character is drawn as a red box, spaceWidth wide and one
                    // line tall, with a yellow outline, and then the pen advances by spaceWidth.
                    default:

                        // draw a placeholder box for a missing glyph
                        int ry = y - fontInfo.defaultAscent;

                        Color oldColor = g2d.getColor();
                        g2d.setColor(Color.red);
                        g2d.fillRect(x, ry, fontInfo.spaceWidth,
                                fontInfo.defaultAscent + fontInfo.defaultDescent);
                        g2d.setColor(Color.yellow);
                        g2d.drawLine(x, ry, x + fontInfo.spaceWidth, ry);
                        g2d.drawLine(x + fontInfo.spaceWidth,
                                ry, x + fontInfo.spaceWidth,
                                ry + fontInfo.defaultAscent + fontInfo.defaultDescent);
                        g2d.drawLine(x, ry, x,
                                ry + fontInfo.defaultAscent + fontInfo.defaultDescent);
                        g2d.drawLine(x,
                                ry + fontInfo.defaultAscent + fontInfo.defaultDescent,
                                x + fontInfo.spaceWidth,
                                ry + fontInfo.defaultAscent + fontInfo.defaultDescent);
                        g2d.setColor(oldColor);

                        // advance cursor
                        x += fontInfo.spaceWidth;
                }
            }
        }

        return true;
    }
}
