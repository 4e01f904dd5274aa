/*
 * Pairs a Font with the FontMetrics last computed for it, remembering which component produced
 * them. A BitmapFont supplies its own metrics; any other font asks the component for them.
 */
package com.selririx.bluray.bdjive.resource;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Holds a scaled font and caches its font metrics.
 */
public class ScaledFont {

    protected Font font;
    protected FontMetrics metrics;
    protected Component component;

    protected ScaledFont() {
        this.font = null;
    }

    protected ScaledFont(Font font) {
        this.font = font;
    }

    protected final FontMetrics getScaledFontMetrics(Component component){

        // Metrics are recomputed when none are cached or when a different component instance is
        // passed. With a null font, whatever metrics are stored, possibly null, come back
        // unchanged.
        if ((font != null) &&
                (null == metrics || (component != this.component))) {
            if (FontEntry.isDebug()) FontEntry.getLogger().printlnPrefixed("  ==> return newly created scaled font metrics");
            if (font instanceof BitmapFont) {
                metrics = ((BitmapFont)font).getMetrics();
            } else {
                // The component must be non-null here, since its getFontMetrics is called for any
                // font that is not a BitmapFont.
                metrics = component.getFontMetrics(font);
            }
            this.component = component;
        } else {
            if (FontEntry.isDebug()) FontEntry.getLogger().printlnPrefixed("  ==> return cached scaled font metrics");
        }
        return metrics;
    }
}
