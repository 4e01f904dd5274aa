/*
 * Adds grouped, multi-image declarations on top of the single-id image cache it extends. Each
 * grouped declaration is split by ParamStrings into group keys, and each key is declared as its
 * own cache entry. The ParamStrings is then kept in imageDeclarations under the outer id.
 * Activation, discard and the various lookups first check whether an id is such a group, and if so
 * fan out to the group's keys by index. Ids with no group fall through to the superclass and
 * answer only for index 0. Groups built from an Image2 layout may add a layout marker entry
 * ("$#[LAYOUT]#$") whose sub-images are activated and discarded together with it.
 */
package com.selririx.bluray.bdjive.resource;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import org.havi.ui.HBackgroundImage;

import com.selririx.bluray.bdjive.app.Image2;
import com.selririx.bluray.bdjive.debug.Debug;

abstract class LayoutImageManager extends ImageCache {

    private static final boolean DEBUG = Debug.enableDebugPckgResource;
    private static Debug debugLog = DEBUG
            ? new Debug("com.selririx.bluray.bdjive.resource.ImageResourceLoaderImplRange", DEBUG) : null;

    /**
     * Maps each grouped declaration id to the ParamStrings that split it into keys. It is cleared
     * together with the cache entries in clearAll.
     */
    protected Map imageDeclarations = new HashMap();

    protected LayoutImageManager() {
    }

    public synchronized void clearAll() {
        super.clearAll();
        imageDeclarations.clear();
    }

    /**
     * Declares a single image under id with the fixed default sizes, offsets, alpha 1.0 and no
     * flags. It adds nothing to imageDeclarations, so lookups treat id as a plain entry reachable
     * only at index 0.
     */
    public synchronized void addImageDeclaration3(String id, String dir, String file) {

        if (DEBUG) {
            debugLog.printlnPrefixed("addImageDeclaration(\"" + id + "\", \"" + dir + "\", \"" + file + "\")");
        }

        declareImage(id, dir, file,
                0, 0, 0, 0, -1, -1,
                0, 0, -1, -1,
                1.0f, false, false);
    }

    /**
     * Each group key parsed from id and fileNames is declared with its first value as the file and
     * the same defaults as addImageDeclaration3. The ParamStrings is then recorded under id so
     * that the index-based methods can reach its keys.
     */
    public void addImageDeclaration2(String id, String dir, String[] fileNames) {

        if (DEBUG) {
            debugLog.printlnPrefixed("addImageDeclaration(\"" + id + "\", \"" + dir + "\", ...)");
        }

        if (id == null || id.length() == 0) {
            if (DEBUG) {
                debugLog.printlnPrefixed("  ==> illegal argument");
            }
            return;
        }

        ParamStrings ps = new ParamStrings(id, fileNames);
        int count = ps.getGroupCount();

        for (int i = 0; i < count; i++) {

            String file = ps.getValue(i, 0);
            String key = ps.getKey(i);
            if (DEBUG) {
                debugLog.printlnPrefixed("   ==> id: \"" + key + "\"  name: \"" + file + "\"");
            }

            declareImage(key, dir, file,
                    0, 0, 0, 0, -1, -1,
                    0, 0, -1, -1,
                    1.0f, false, false);
        }

        imageDeclarations.put(id, ps);
    }

    /**
     * Works like addImageDeclaration2, but group i takes its crop offsets and width and height
     * from the i-th element of each array.
     */
    public void addImageDeclarationWithOffsets(

            String id, String dir, String[] fileNames, int[] offsetsX, int[] offsetsY,
            int[] widths, int[] heights) {

        if (DEBUG) {
            debugLog.printlnPrefixed("addImageDeclaration(\"" + id + "\", \"" + dir + "\", ...)");
        }

        if (id == null || id.length() == 0) {
            if (DEBUG) {
                debugLog.printlnPrefixed("  ==> illegal argument");
            }
            return;
        }

        ParamStrings ps = new ParamStrings(id, fileNames);
        int count = ps.getGroupCount();

        for (int i = 0; i < count; i++) {

            String file = ps.getValue(i, 0);
            String key = ps.getKey(i);
            if (DEBUG) {
                debugLog.printlnPrefixed("   ==> id: \"" + key + "\"  name: \"" + file + "\"");
            }

            // A null or too-short array falls back per group to 0 for offsets and -1 for sizes.
            // With offsetsX of length 2 and three groups, the third group gets x offset 0.
            declareImage(key, dir, file,
                    0, 0,
                    (offsetsX != null && i < offsetsX.length) ? offsetsX[i] : 0,
                    (offsetsY != null && i < offsetsY.length) ? offsetsY[i] : 0,
                    (widths != null && i < widths.length) ? widths[i] : -1,
                    (heights != null && i < heights.length) ? heights[i] : -1,
                    0, 0, -1, -1, 1.0f, false, false);
        }

        imageDeclarations.put(id, ps);
    }

    /**
     * Builds groups from an Image2, whose per-image attributes are indexed by flatIndex, one index
     * per declared file across all groups, rather than by group number.
     */
    public synchronized void addLayoutDeclaration(Image2 image2) {

        if (DEBUG) {
            debugLog.printlnPrefixed("addImageDeclaration(\"" + image2.elementId + "\", \"" + image2.getPath() + "\", ...)");
        }

        if (image2 == null || image2.elementId == null || image2.elementId.length() == 0) {
            if (DEBUG) {
                debugLog.printlnPrefixed("  ==> illegal argument");
            }
            return;
        }

        ParamStrings ps = new ParamStrings(image2);
        int count = ps.getGroupCount();
        // flatIndex advances once per file entry and never for a layout marker. So after a sized
        // group with two values (indices 0 and 1), the next group reads its attributes at index 2.
        int flatIndex = 0;

        for (int i = 0; i < count; i++) {

            String key = ps.getKey(i);
            // A group is a layout when the layout width or height at the first sub-image's flat
            // index is nonzero. It then gets a marker entry with no directory and that size, and
            // each value in the group becomes its own entry under its value key.
            if (image2.getLayoutWidth(flatIndex) != 0 || image2.getLayoutHeight(flatIndex) != 0) {
                // a sized group becomes a layout entry followed by its sub-images
                declareImage(key, "", "$#[LAYOUT]#$",
                        image2.getLayoutWidth(flatIndex), image2.getLayoutHeight(flatIndex),
                        0, 0, -1, -1, 0, 0, -1, -1, 1.0f, false, false);
                int subCount = ps.getValueCount(i);
                for (int j = 0; j < subCount; j++) {
                    addImageEntry(ps.getValueKey(i, j), ps.getValue(i, j), image2, flatIndex);
                    flatIndex++;
                }
            } else {
                addImageEntry(ps.getKey(i), ps.getValue(i, 0), image2, flatIndex);
                flatIndex++;
            }
        }

        imageDeclarations.put(image2.elementId, ps);
    }

    /**
     * Copies every per-image attribute of the Image2 at flatIndex into a single declareImage call,
     * using the Image2's path as the directory.
     */
    private final void addImageEntry(String id, String file, Image2 image2, int flatIndex) {

        if (DEBUG) {
            debugLog.printlnPrefixed("   ==> id: \"" + id + "\"  name: \"" + file + "\"");
        }

        int w = image2.getLayoutWidth(flatIndex);
        int h = image2.getLayoutHeight(flatIndex);
        int clipX = image2.getCropX(flatIndex);
        int clipY = image2.getCropY(flatIndex);
        int clipW = image2.getCropWidth(flatIndex);
        int clipH = image2.getCropHeight(flatIndex);
        int posX = image2.getPosX(flatIndex);
        int posY = image2.getPosY(flatIndex);
        int width = image2.getWidth(flatIndex);
        int height = image2.getHeight(flatIndex);
        float alpha = image2.getAlpha(flatIndex);
        boolean opaque = image2.isOpaque(flatIndex);
        boolean hBackground = image2.isHbackground(flatIndex);

        declareImage(id, image2.getPath(), file,
                w, h, clipX, clipY, clipW, clipH, posX, posY, width, height,
                alpha, opaque, hBackground);
    }

    /**
     * For a grouped id, activates every group key and, for keys whose entry is a layout marker,
     * every sub-image key too. The results are ORed, so true means at least one activation
     * reported true. Unknown ids are passed to the superclass as single entries.
     */
    public synchronized boolean activateImage(String id, boolean activate, Object owner) {

        if (DEBUG) {
            debugLog.printlnPrefixed("addActiveImageResource(\"" + id + "\", " + activate + ", " + owner + ") ...");
        }

        boolean newActivity = false;
        Object obj;

        if ((obj = imageDeclarations.get(id)) != null) {

            ParamStrings ps = (ParamStrings) obj;
            int count = ps.getGroupCount();

            for (int i = 0; i < count; i++) {

                if (DEBUG) {
                    debugLog.printlnPrefixed("  ==>  \"" + ps.getKey(i) + "\"");
                }

                String sub = ps.getKey(i);
                obj = entries.get(sub);
                // The file name marks a layout entry. Its sub-images are not group keys
                // themselves, so they must be reached through the value keys.
                if (obj != null && "$#[LAYOUT]#$".equals(((ImageEntry) obj).getFile())) {
                    newActivity |= super.activateImage(sub, activate, owner);
                    int subCount = ps.getValueCount(i);
                    for (int j = 0; j < subCount; j++) {
                        newActivity |= super.activateImage(ps.getValueKey(i, j), activate, owner);
                    }
                } else {
                    newActivity |= super.activateImage(sub, activate, owner);
                }
            }
        } else {
            newActivity = super.activateImage(id, activate, owner);
        }

        return newActivity;
    }

    /**
     * Mirrors activateImage: it discards each group key and each sub-image of a layout entry for
     * owner, and returns true if any discard reported true.
     */
    public synchronized boolean discardImageResource2(String id, Object owner) {

        boolean removed = false;
        Object obj;

        if ((obj = imageDeclarations.get(id)) != null) {

            ParamStrings ps = (ParamStrings) obj;
            int count = ps.getGroupCount();

            for (int i = 0; i < count; i++) {

                String sub = ps.getKey(i);
                obj = entries.get(sub);
                if (obj != null && "$#[LAYOUT]#$".equals(((ImageEntry) obj).getFile())) {
                    removed |= super.discardImageResource2(sub, owner);
                    int subCount = ps.getValueCount(i);
                    for (int j = 0; j < subCount; j++) {
                        removed |= super.discardImageResource2(ps.getValueKey(i, j), owner);
                    }
                } else {
                    removed |= super.discardImageResource2(sub, owner);
                }
            }
        } else {
            removed = super.discardImageResource2(id, owner);
        }

        return removed;
    }

    /**
     * imageNum selects a group key. For a layout group, that key is the marker entry, not one of
     * its sub-images. When getKey yields null, null is returned.
     */
    public synchronized Image getImage3(String id, int imageNum) {

        if (DEBUG) {
            debugLog.printlnPrefixed("getImage(\"" + id + "\", " + imageNum + ")");
        }

        Object obj;

        if ((obj = imageDeclarations.get(id)) != null) {
            String key = ((ParamStrings) obj).getKey(imageNum);
            if (key != null) {
                return super.getImage2(key);
            }
        } else if (imageNum == 0) {
            return super.getImage2(id);
        }

        return null;
    }

    /**
     * Same lookup rules as getImage3, but it returns the HBackgroundImage form of the entry.
     */
    public synchronized HBackgroundImage getHBackgroundImage3(String id, int imageNum) {

        if (DEBUG) {
            debugLog.printlnPrefixed("getHBackgroundImage(\"" + id + "\", " + imageNum + ")");
        }

        Object obj;

        if ((obj = imageDeclarations.get(id)) != null) {
            String key = ((ParamStrings) obj).getKey(imageNum);
            if (key != null) {
                return super.getHBackgroundImage2(key);
            }
        } else if (imageNum == 0) {
            return super.getHBackgroundImage2(id);
        }

        return null;
    }

    /**
     * Same lookup rules as getImage3, and it asks the superclass for a copy scaled to dstWidth by
     * dstHeight.
     */
    public synchronized Image getScaledImage3(String id, int imageNum, int dstWidth, int dstHeight) {

        if (DEBUG) {
            debugLog.printlnPrefixed("getScaledImage(\"" + id + "\", " + imageNum + "), "
                    + dstWidth + ", " + dstHeight + ")");
        }

        Object obj;

        if ((obj = imageDeclarations.get(id)) != null) {
            String key = ((ParamStrings) obj).getKey(imageNum);
            if (key != null) {
                return super.getScaledImage2(key, dstWidth, dstHeight);
            }
        } else if (imageNum == 0) {
            return super.getScaledImage2(id, dstWidth, dstHeight);
        }

        return null;
    }

    /**
     * Returns one slot per group, leaving null where the entry is flagged as a background image.
     * For a plain id it returns a one-element array, or null when the superclass has no image.
     */
    public synchronized Image[] getImages2(String id) {

        if (DEBUG) {
            debugLog.printlnPrefixed("getImages(\"" + id + "\")");
        }

        Image[] imageArray;
        Object obj;

        if ((obj = imageDeclarations.get(id)) != null) {

            int count = ((ParamStrings) obj).getGroupCount();
            imageArray = new Image[count];

            for (int i = 0; i < count; i++) {

                if (getImageEntry2(id, i).isBackground()) {
                    imageArray[i] = null;
                } else {
                    imageArray[i] = getImage3(id, i);
                }
            }
        } else {

            Image img = super.getImage2(id);
            if (img != null) {
                imageArray = new Image[1];
                imageArray[0] = img;
            } else {
                imageArray = null;
            }
        }

        return imageArray;
    }

    /**
     * Complement of getImages2: slots are filled only for entries flagged as background, and all
     * others stay null.
     */
    public synchronized HBackgroundImage[] getHBackgroundImages2(String id) {

        if (DEBUG) {
            debugLog.printlnPrefixed("getHBackgroundImages(\"" + id + "\")");
        }

        HBackgroundImage[] imageArray;
        Object obj;

        if ((obj = imageDeclarations.get(id)) != null) {

            int count = ((ParamStrings) obj).getGroupCount();
            imageArray = new HBackgroundImage[count];

            for (int i = 0; i < count; i++) {

                if (getImageEntry2(id, i).isBackground()) {
                    imageArray[i] = getHBackgroundImage3(id, i);
                } else {
                    imageArray[i] = null;
                }
            }
        } else {

            HBackgroundImage img = super.getHBackgroundImage2(id);
            if (img != null) {
                imageArray = new HBackgroundImage[1];
                imageArray[0] = img;
            } else {
                imageArray = null;
            }
        }

        return imageArray;
    }

    /**
     * A grouped id reports its group count. A plain id reports 1 only when the superclass returns
     * an image for it, and 0 otherwise.
     */
    public synchronized int getNumImages2(String id) {

        Object obj;

        if ((obj = imageDeclarations.get(id)) != null) {

            int count = ((ParamStrings) obj).getGroupCount();
            if (DEBUG) {
                debugLog.printlnPrefixed("getNumImages(\"" + id + "\") ==> " + count);
            }
            return count;
        } else if (super.getImage2(id) != null) {
            if (DEBUG) {
                debugLog.printlnPrefixed("getNumImages(\"" + id + "\") ==> 1");
            }
            return 1;
        } else {
            if (DEBUG) {
                debugLog.printlnPrefixed("getNumImages(\"" + id + "\") ==> 0");
            }
            return 0;
        }
    }

    /**
     * Reads the entry straight from the shared entries map without going through the superclass.
     * It returns null for an unknown key or a nonzero index on a plain id.
     */
    public synchronized ImageEntry getImageEntry2(String id, int imageNum) {

        if (DEBUG) {
            debugLog.printlnPrefixed("getImageEntry(\"" + id + "\", " + imageNum + ")");
        }

        Object obj;

        if ((obj = imageDeclarations.get(id)) != null) {
            String key = ((ParamStrings) obj).getKey(imageNum);
            return (ImageEntry) entries.get(key);
        } else if (imageNum == 0) {
            return (ImageEntry) entries.get(id);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for an unresolved key or a nonzero index on a plain id; otherwise it returns the
     * superclass state of the resolved key.
     */
    public synchronized int getImageState3(String id, int imageNum) {

        if (DEBUG) {
            debugLog.printlnPrefixed("getImageState(\"" + id + "\", " + imageNum + ")");
        }

        Object obj;

        if ((obj = imageDeclarations.get(id)) != null) {
            String key = ((ParamStrings) obj).getKey(imageNum);
            return (key != null) ? super.getImageState2(key) : 0;
        } else if (imageNum == 0) {
            return super.getImageState2(id);
        } else {
            return 0;
        }
    }

    /**
     * Only when the state is -1 does this return more detail: the entry's own state for a grouped
     * id, or the superclass error code for a plain id at index 0. In every other case it returns
     * 0.
     */
    public synchronized int getImageFlags(String id, int imageNum) {

        int state = getImageState3(id, imageNum);

        if (state == -1) {
            Object obj;

            if ((obj = imageDeclarations.get(id)) != null) {
                String key = ((ParamStrings) obj).getKey(imageNum);
                Object entry = entries.get(key);
                if (entry != null) {
                    return ((ImageEntry) entry).getState();
                }
            } else if (imageNum == 0) {
                return super.getImageErrorCode(id);
            }
        }

        return 0;
    }
}
