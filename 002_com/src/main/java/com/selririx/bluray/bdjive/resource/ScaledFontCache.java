package com.selririx.bluray.bdjive.resource;

import com.selririx.bluray.bdjive.app.FocusManager;
import com.selririx.bluray.bdjive.debug.Debug;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.lang.ref.SoftReference;

/**
 * Per-FontEntry cache of scaled fonts, indexed by base size and held through soft references so
 * the garbage collector can reclaim them. Both lookups share the same array, so a font created by
 * one is reused by the other. A miss asks the renderer for a new scaled font, except at the
 * owner's own base size, where the owner's font is used and nothing is cached. When the owner has
 * no font, both methods return null.
 */
class ScaledFontCache {

    private static final boolean DEBUG 	  = Debug.enableDebugPckgResource;
    private static Debug log = DEBUG ? new Debug("com.selririx.bluray.bdjive.resource.ScaledFonts", DEBUG) : null;

    /**
     * Slot i holds a soft reference to the ScaledFont for base size i, or null if none has been
     * made yet.
     */
    private SoftReference[] cache = new SoftReference[0];
    private FontEntry owner;

    ScaledFontCache(FontEntry owner) {
        this.owner = owner;
    }

    /**
     * Clears soft reference cache.
     */
    void clearCache() {
        cache = new SoftReference[0];
    }

    Font getScaledFont2(int baseSize) {
        if (DEBUG) log.printlnPrefixed("getScaledFont(" + baseSize + ")");

        // look for an unexpired soft reference to the scaled font
        if (baseSize < cache.length) {
            SoftReference reference = cache[baseSize];
            if (reference != null) {
                Object referent = reference.get();
                // The referent was reclaimed, so the slot is emptied and the font is rebuilt
                // below.
                if (referent == null) {
                    cache[baseSize] = null;
                } else {
                    ScaledFont scaledFont = (ScaledFont) referent;
                    if (DEBUG) log.printlnPrefixed("  ==> retrieved from soft reference");
                    return scaledFont.font;
                }
            }
        }

        // now look for the unscaled font
        Font unscaledFont = owner.getFont();

        if (unscaledFont != null) {
            if (DEBUG) log.printlnPrefixed("  found unscaled font " + unscaledFont.toString());

            // The owner's base size needs no scaling and is never stored in the array.
            if (baseSize == owner.getBaseSize()) {
                if (DEBUG) log.printlnPrefixed("  ==> return unscaled font");
                return owner.getFont();
            }

            // ensure the cache is large enough, growing if necessary
            if (baseSize >= cache.length) {
                // Growth doubles the requested size: asking for size 12 with an empty cache gives
                // 24 slots, and the old slots are copied over.
                SoftReference[] newCache = new SoftReference[baseSize*2];
                System.arraycopy(cache, 0, newCache, 0, cache.length);
                cache = newCache;
            }

            // create the scaled font and cache it
            Font scaledFont = FocusManager.renderer.getScaledFont(owner, baseSize);
            cache[baseSize] = new SoftReference(new ScaledFont(scaledFont));

            if (DEBUG) log.printlnPrefixed("  ==> return newly created scaled font");

            return scaledFont;

        } else {

            if (DEBUG) log.printlnPrefixed("  ==> return null");
            return null;
        }
    }

    /**
     * Same lookup order as getScaledFont2, but it returns metrics through ScaledFont, so a cached
     * entry also reuses its metrics for the same component.
     */
    FontMetrics getScaledFontMetrics2(Component component, int baseSize) {

        if (DEBUG) log.printlnPrefixed("getScaledFontMetrics(" + baseSize + ")");

        // look for an unexpired soft reference to the scaled font
        if (baseSize < cache.length) {
            SoftReference reference = cache[baseSize];
            if (reference != null) {
                Object referent = reference.get();
                if (referent == null) {
                    cache[baseSize] = null;
                } else {
                    ScaledFont scaledFont = (ScaledFont) referent;
                    return scaledFont.getScaledFontMetrics(component);
                }
            }
        }

        // now look for the unscaled font
        Font unscaledFont = owner.getFont();

        if (unscaledFont != null) {
            if (DEBUG) log.printlnPrefixed("  found unscaled font " + unscaledFont.toString());

            if (baseSize == owner.getBaseSize()) {
                if (DEBUG) log.printlnPrefixed("  ==> return unscaled font metrics");
                // Metrics for the base size come from the owner and are not cached here.
                return owner.getFontMetrics(component);
            }

            // ensure the cache is large enough, growing if necessary
            if (baseSize >= cache.length) {
                SoftReference[] newCache = new SoftReference[baseSize*2];
                System.arraycopy(cache, 0, newCache, 0, cache.length);
                cache = newCache;
            }

            // create the scaled font and cache it
            Font scaledFont = FocusManager.renderer.getScaledFont(owner, baseSize);
            ScaledFont scaledEntry = new ScaledFont(scaledFont);
            cache[baseSize] = new SoftReference(scaledEntry);

            if (DEBUG) log.printlnPrefixed("  ==> return newly created scaled font metrics");

            // A new entry computes its metrics right away for this component, so the next call
            // with the same component reuses them.
            return scaledEntry.getScaledFontMetrics(component);

        } else {
            if (DEBUG) log.printlnPrefixed("  ==> return null");
            return null;
        }
    }
}
