/*
 * Keeps a table of declared images keyed by id, plus a second index from normalized file path to
 * the entries declared for that path, so that identical declarations share one ImageEntry object.
 * declareImage builds and normalizes the path, then either points the new id at a matching entry
 * or creates a new one. activateImage puts entries into activeResources, and releaseUnused drops
 * the handle of every entry not in that list. The discard methods remove active entries per owner,
 * and the getters read the image or its state through each entry's ImageReference handle.
 */
package com.selririx.bluray.bdjive.resource;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.havi.ui.HBackgroundImage;

import com.selririx.bluray.bdjive.debug.Debug;

/**
 * Subclasses work on the protected maps and list directly, so they must keep the rule that every
 * entry in activeResources and pathIndex is also reachable through entries.
 */
abstract class ImageCache {

    private static final boolean debugEnabled = Debug.enableDebugPckgResource;
    /**
     * The logger is only created when package debugging is on; every use is guarded by
     * debugEnabled, so it is never dereferenced while null.
     */
    private static Debug logger = debugEnabled ? new Debug(
            "com.selririx.bluray.bdjive.resource.ImageResourceLoaderImplBase",
            debugEnabled) : null;

    /** dictionary with entries accessed via resourceId */
    protected Map entries;

    /** map containing lists of entries accessed via the image path */
    protected Map pathIndex;

    /** array containing active resources */
    protected List activeResources;

    /**
     * Only created and cleared in this class; clearActive and clearAll empty it together with
     * activeResources.
     */
    protected Map ownerIndex;

    /** number of active resources */
    protected int activeCount;

    /**
     * All collections start empty, so declareImage must be called for an id before activateImage
     * or any getter can find it.
     */
    protected ImageCache() {
        entries = new HashMap();
        pathIndex = new HashMap();
        activeResources = new ArrayList();
        ownerIndex = new HashMap();
        activeCount = 0;
    }

    /**
     * Flushes the AWT or HAVi image of each active entry before the tables are emptied, so the
     * pixel data of images in use is released as well as the references to them. Entries that are
     * declared but not active are dropped from the maps without a flush.
     */
    public synchronized void clearAll() {
        for (int i = 0; i < activeResources.size(); i++) {
            ImageEntry e = (ImageEntry) activeResources.get(i);
            if (e instanceof ImageEntry) {
                ImageEntry ie = (ImageEntry) e;
                if (ie.isBackground()) {
                    HBackgroundImage bg = ie.getBackgroundImage();
                    if (bg != null) {
                        bg.flush();
                    }
                } else {
                    Image img = ie.getImage();
                    if (img != null) {
                        img.flush();
                    }
                }
            }
        }
        entries.clear();
        pathIndex.clear();
        activeResources.clear();
        ownerIndex.clear();
        activeCount = 0;
    }

    /**
     * Registers one image id. An empty or null id, an id already declared, or an empty dir
     * together with an empty file ends the call with only a debug message, so an existing
     * declaration is never overwritten.
     */
    public synchronized void declareImage(String id, String dir, String file,
    int scaledWidth, int scaledHeight, int sourceXoffset, int sourceYoffset,
    int sourceWidth, int sourceHeight, int clipXoffset, int clipYoffset,
    int clipWidth, int clipHeight, float frameRate, boolean isPlain, boolean isBackground) {

        if ((id == null) || (id.length() == 0)) {
            if (debugEnabled) {
                logger.log("  ==> illegal argument");
            }
            return;
        }

        if (entries.get(id) != null) {
            if (debugEnabled) {
                logger.log("  ==> duplicate id");
            }
            return;
        }

        String path;
        if ((dir == null) || (dir.length() == 0)) {
            if ((file == null) || (file.length() == 0)) {
                if (debugEnabled) {
                    logger.log("  ==> illegal argument");
                }
                return;
            } else {
                path = file;
            }
        } else {
            if ((file == null) || (file.length() == 0)) {
                path = dir;
            } else {
                // A trailing slash or backslash on dir avoids a doubled separator: "img/" plus
                // "a.png" and "img" plus "a.png" both give "img/a.png".
                if (dir.endsWith("\\") || dir.endsWith("/")) {
                    path = dir + file;
                } else {
                    path = dir + "/" + file;
                }
            }
        }
        // Backslashes become forward slashes here so that the segment cleanup below and the
        // pathIndex keys only ever deal with "/".
        path = path.replace('\\', '/');

        // strip leading "./" and resolve "/./" and "/../" segments
        while (path.startsWith("./")) {
            path = path.substring(2);
        }
        // Each pass removes at least two characters, so the loop ends. For example "a/b/../c.png"
        // finds "/../" at 3, the last slash before it at 1, and keeps "a" plus "/c.png", giving
        // "a/c.png"; "a/./b" becomes "a/b".
        while ((path.indexOf("/./") >= 0) || (path.indexOf("/../") >= 0)) {
            int idx = path.indexOf("/./");
            if (idx >= 0) {
                path = path.substring(0, idx) + path.substring(idx + 2);
            }
            idx = path.indexOf("/../");
            if (idx >= 0) {
                int idx2 = path.substring(0, idx).lastIndexOf("/");
                if (idx2 > 0) {
                    path = path.substring(0, idx2) + path.substring(idx + 3);
                } else {
                    // Here there is no slash before the "/../" except possibly at index 0. For
                    // "a/../b" (idx 1, idx2 -1) four characters are skipped, giving "b". For
                    // "/a/../b" (idx2 0) or "/../b" (idx 0) three are skipped, giving "/b", so a
                    // leading slash is kept.
                    path = path.substring(idx + (((idx2 < 0) && (idx > 0)) ? 4 : 3));
                }
            }
        }

        ArrayList subMap = null;
        Object object = pathIndex.get(path);

        if (object != null) {
            subMap = (ArrayList) object;

            ImageEntry entry;
            // Scans newest first and stops at the first match. A layout entry or an id ending in
            // "]#$" is never shared. A match also needs the same file, source and clip rectangle,
            // frame rate and background flag, and both source offsets zero. Scaled size and
            // isPlain are not compared, so the shared entry keeps the values of its first
            // declaration.
            for (int i = subMap.size() - 1; i >= 0; i--) {
                entry = (ImageEntry) subMap.get(i);
                if ((!entry.isLayout()) && (!entry.getId().endsWith("]#$")) &&
                    entry.matchesFile(path) &&
                    entry.matchesSource(sourceXoffset, sourceYoffset, sourceWidth, sourceHeight) &&
                    (sourceXoffset == 0) && (sourceYoffset == 0) &&
                    entry.matchesClip(clipXoffset, clipYoffset, clipWidth, clipHeight) &&
                    entry.matchesScale(frameRate) &&
                    (entry.isBackground() == isBackground)
                   ) {
                    // The new id is mapped to the existing object and not added to subMap, so the
                    // path list holds each distinct entry only once while entries may hold several
                    // ids for it.
                    entries.put(id, entry);
                    if (debugEnabled) {
                        logger.log("         ==> \"" + id + "\" and \"" + entry.getId() + "\" share identical image declarations");
                    }
                    return;
                }
            }
        }
        else {
            // First declaration for this path: the list is created and registered before the new
            // entry is appended below.
            subMap = new ArrayList();
            pathIndex.put(path, subMap);
        }

        ImageEntry e = new ImageEntry(id, path, scaledWidth, scaledHeight,
                sourceXoffset, sourceYoffset, sourceWidth, sourceHeight,
                clipXoffset, clipYoffset, clipWidth, clipHeight, frameRate,
                isPlain, isBackground);
        entries.put(id, e);
        subMap.add(e);
    }

    /**
     * Unlike clearAll, this forgets which entries are active without flushing images or clearing
     * handles; the next releaseUnused then treats every entry as unused.
     */
    public synchronized void clearActive() {
        activeResources.clear();
        ownerIndex.clear();
        activeCount = 0;
    }

    /**
     * Returns true when the entry is newly added to activeResources. For an entry that is already
     * active, it returns isOwner only if the entry's failed flag was still false; otherwise it
     * returns false. The owner is set in both cases, and activeCount grows for every known id,
     * including repeats, while the list keeps each entry once because of the contains check. An
     * unknown id changes nothing and returns false.
     */
    public boolean activateImage(String id, boolean isOwner, Object owner) {
        boolean rc = false;
        ImageEntry entry = (ImageEntry) entries.get(id);
        if (entry != null) {
            entry.setOwner(owner);
            if (activeResources.contains(entry)) {
                if (debugEnabled) {
                    logger.log("addActiveImageResource(\"" + id + "\", " + owner
                            + ") ==> duplicate of \"" + entry.getId() + "\"");
                }
                if (!entry.isFailed()) {
                    entry.setFailed(isOwner);
                    rc = isOwner;
                }
            } else {
                entry.setFailed(isOwner);
                activeResources.add(entry);
                rc = true;
            }
            activeCount++;
        } else {
            if (debugEnabled) {
                logger.log("addActiveImageResource(\"" + id + "\", " + owner
                        + ") ==> ERROR: undefined id !!!");
            }
        }
        return rc;
    }

    public int getActiveCount() {
        return activeCount;
    }

    /**
     * Clears the handle of every declared entry that is not in activeResources, using the loading
     * flag as a temporary mark. activeCount goes back to zero, but activeResources itself is kept.
     */
    public synchronized void releaseUnused() {

        ImageEntry entry;

        activeCount = 0;

        final int count = activeResources.size();

        for (int i = 0; i < count; i++) {
            entry = (ImageEntry) activeResources.get(i);

            if (entry != null) {
                entry.setLoading(true); // mark entries of active resources BEFORE collection
            }
        }

        // Ids that share one entry object visit it more than once here; setting a null handle
        // again has no further effect.
        Iterator i = entries.values().iterator();

        while (i.hasNext()) {
            entry = (ImageEntry) i.next();
            if (!entry.isLoading()) {
                entry.setHandle(null); // set all entries not being loaded to NULL
            } else {
                if (debugEnabled && (entry.getHandle() != null)
                        && (entry.getHandle().getState() != 1)
                   ) {
                    logger.log("  ==> keep \"" + entry.getId() + "\" - \"" + entry.getFile() + "\"");
                }
            }
        }

        // Every loading flag is reset, not only the ones set above, so after this call no entry is
        // left marked.
        i = entries.values().iterator();
        while (i.hasNext()) {
            ((ImageEntry) i.next()).setLoading(false); // unmark all remaining entries after deletion
        }
    }

    /**
     * Matching is by object identity with the entry for id, so discarding through one id also
     * removes an entry declared under another id that shares it. Iteration runs backwards so that
     * remove(i) does not shift entries still to be checked. An entry whose isOwner() is true stays
     * active with its handle kept, and the result then stays false. activeCount is not changed.
     */
    public synchronized boolean discardImageResource2(String id, Object owner) {
        boolean rc = false;
        ImageEntry entry;
        for (int i = activeResources.size() - 1; i >= 0; i--) {
            entry = (ImageEntry) activeResources.get(i);
            if (entry != null) {
                if ((entry == entries.get(id)) && entry.matchesOwner(owner)) {
                    if (!entry.isOwner()) {
                        entry.setHandle(null);
                        activeResources.remove(i);
                        if (debugEnabled) {
                            logger.log("discardImageResource(\""
                                    + id + "\", " + owner + ")" + "  ==> discard resource");
                        }
                        rc = true;
                    } else {
                        if (debugEnabled) {
                            logger.log("discardImageResource(\""
                                    + id + "\", " + owner + ")" + "  ==> discard owner");
                        }
                    }
                }
            }
        }
        return rc;
    }

    /**
     * Same rule as the single-id version, applied to every active entry whose owner matches. It
     * returns true if at least one entry was removed and its handle cleared.
     */
    public synchronized boolean discardImageResources2(Object owner) {
        if (debugEnabled) {
            logger.log("discardImageResources(" + owner + ")");
        }

        ImageEntry entry;
        boolean rc = false;
        for (int i = activeResources.size() - 1; i >= 0; i--) {
            entry = (ImageEntry) activeResources.get(i);
            if ((entry != null) && entry.matchesOwner(owner)) {
                if (!entry.isOwner()) {
                    entry.setHandle(null);
                    activeResources.remove(i);
                    if (debugEnabled) {
                        logger.log("  ==> \"" + entry.getId()
                                + "\" discard owner and resource");
                    }
                    rc = true;
                } else {
                    if (debugEnabled) {
                        logger.log("  ==> \"" + entry.getId() + "\" discard owner");
                    }
                }
            }
        }
        return rc;
    }

    /**
     * Returns the loaded AWT image, or null. When the handle exists but has no image, the switch
     * only logs the state code, using the names 0 undefined, 1 declared, -1 error and 3 loaded;
     * other codes log nothing.
     */
    public synchronized Image getImage2(String id) {
        ImageEntry entry = (ImageEntry) entries.get(id);
        if (entry != null) {
            ImageReference ref = entry.getHandle();
            if (ref != null) {
                Image image = ref.getAwtImage();
                if (image != null) {
                    return image;
                }
                switch (ref.getState()) {
                    case 0:
                        if (debugEnabled) {
                            logger.log("getImage(\""
                                + id
                                + "\") ==> image is in undefinedState !!!");
                        }
                        break;
                    case 1:
                        if (debugEnabled) {
                            logger.log("getImage(\""
                                + id
                                + "\") ==> image is in declaredState, i.e. not yet loaded !!!");
                        }
                        break;
                    case -1:
                        if (debugEnabled) {
                            logger.log("getImage(\""
                                + id
                                + "\") ==> image is in errorState !!!");
                        }
                        break;
                    case 3:
                        if (debugEnabled) {
                            logger.log("getImage(\""
                                + id
                                + "\") ==> image is in loadedState, BUT NULL !!!");
                        }
                        break;
                }
            } else {
                if (debugEnabled) {
                    logger.log("getImage(\""
                        + id
                        + "\") ==> image reference is null !!!");
                }
            }
        } else {
            if (debugEnabled) {
                logger.log("getImage(\"" + id + "\") ==> undefined id !!!");
            }
        }
        return null;
    }

    /**
     * Same lookup as getImage2 but for the HAVi background image, with the same state logging when
     * it is absent.
     */
    public synchronized HBackgroundImage getHBackgroundImage2(String id) {
        ImageEntry entry = (ImageEntry) entries.get(id);
        if (entry != null) {
            ImageReference ref = entry.getHandle();
            if (ref != null) {
                HBackgroundImage image = ref.getBackgroundImage();
                if (image != null) {
                    return image;
                }
                switch (ref.getState()) {
                    case 0:
                        if (debugEnabled) {
                            logger.log("getHBackgroundImage(\""
                                + id
                                + "\") ==> image is in undefinedState !!!");
                        }
                        break;
                    case 1:
                        if (debugEnabled) {
                            logger.log("getHBackgroundImage(\""
                                + id
                                + "\") ==> image is in declaredState, i.e. not yet loaded !!!");
                        }
                        break;
                    case -1:
                        if (debugEnabled) {
                            logger.log("getHBackgroundImage(\""
                                + id
                                + "\") ==> image is in errorState !!!");
                        }
                        break;
                    case 3:
                        if (debugEnabled) {
                            logger.log("getHBackgroundImage(\""
                                + id
                                + "\") ==> image is in loadedState, BUT NULL !!!");
                        }
                        break;
                }
            } else {
                if (debugEnabled) {
                    logger.log("getHBackgroundImage(\""
                        + id
                        + "\") ==> image reference is null !!!");
                }
            }
        } else {
            if (debugEnabled) {
                logger.log("getHBackgroundImage(\""
                    + id
                    + "\") ==> undefined id !!!");
            }
        }
        return null;
    }

    /**
     * Same lookup as getImage2, but the handle produces an image at the requested width and
     * height. An entry without a handle, for example one cleared by releaseUnused, yields null.
     */
    public Image getScaledImage2(String id, int width, int height) {
        ImageEntry entry = (ImageEntry) entries.get(id);
        if (entry != null) {
            ImageReference ref = entry.getHandle();
            if (ref != null) {
                Image image = ref.getScaledImage(width, height);
                if (image != null) {
                    return image;
                }
                switch (ref.getState()) {
                    case 0:
                        if (debugEnabled) {
                            logger.log("getScaledImage(\""
                                + id
                                + "\", " + width + ", " + height
                                + ") ==> image is in undefinedState !!!");
                        }
                        break;
                    case 1:
                        if (debugEnabled) {
                            logger.log("getScaledImage(\""
                                + id
                                + "\", " + width + ", " + height
                                + ") ==> image is in declaredState, i.e. not yet loaded !!!");
                        }
                        break;
                    case -1:
                        if (debugEnabled) {
                            logger.log("getScaledImage(\""
                                + id
                                + "\", " + width + ", " + height
                                + ") ==> image is in errorState !!!");
                        }
                        break;
                    case 3:
                        if (debugEnabled) {
                            logger.log("getScaledImage(\""
                                + id
                                + "\", " + width + ", " + height
                                + ") ==> image is in loadedState, BUT NULL !!!");
                        }
                        break;
                }
            } else {
                if (debugEnabled) {
                    logger.log("getScaledImage(\""
                        + id
                        + "\", " + width + ", " + height
                        + ") ==> image reference is null !!!");
                }
            }
        } else {
            if (debugEnabled) {
                logger.log("getImage(\""
                    + id
                    + "\", " + width + ", " + height
                    + ") ==> undefined id !!!");
            }
        }
        return null;
    }

    /**
     * Returns 0 for an undeclared id. A declared entry with no handle, as after releaseUnused or a
     * discard, reports 1, the code the getters log as declared. Otherwise it returns the handle's
     * own state.
     */
    public synchronized int getImageState2(String id) {
        ImageEntry entry = (ImageEntry) entries.get(id);
        if (entry != null) {
            ImageReference ref = entry.getHandle();
            if (ref == null) {
                return 1;
            }
            return ref.getState();
        }
        return 0;
    }

    /**
     * Only an error state (-1) from the handle leads to a value from the entry's own getState();
     * every other case, including an unknown id, returns 0.
     */
    public synchronized int getImageErrorCode(String id) {
        int state = getImageState2(id);
        if (state == -1) {
            ImageEntry entry = (ImageEntry) entries.get(id);
            if (entry != null) {
                return entry.getState();
            }
        }
        return 0;
    }

}
