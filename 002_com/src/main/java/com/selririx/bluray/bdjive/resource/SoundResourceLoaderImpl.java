/*
 * Keeps a registry of declared sound entries keyed by id, plus a list of the entries currently in
 * use, and loads and hands out their media on request. declareSound builds a normalised resource
 * name and registers a player-backed or plain sound entry; addActiveSound marks an entry as needed
 * by an owner. prepareActiveSounds then loads the active entries from the class path, and
 * getLoadProgress reports that pass as a percentage. discardSound, discardOwnerSounds and reset
 * unload entries and drop them from the active list. The getters return the loaded resource only
 * in the entry state the code checks for.
 */
package com.selririx.bluray.bdjive.resource;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.media.Player;

import org.havi.ui.HSound;

import com.selririx.bluray.bdjive.app.FocusManager;
import com.selririx.bluray.bdjive.debug.Debug;

class SoundResourceLoaderImpl implements ResourceProvider {
    /**
     * Compile-time switch: when false, logger stays null, and every logger call below is guarded
     * by this flag so it is never dereferenced.
     */
    private static final boolean debugEnabled = Debug.enableDebugPckgResource;

    private static Debug logger = debugEnabled
            ? new Debug("com.selririx.bluray.bdjive.resource.SoundResourceLoaderImpl", debugEnabled)
            : null;

    /**
     * Maps each declared id to its MediaEntry; declareSound never replaces an existing key.
     */
    protected Map sounds = new HashMap();
    /**
     * Entries currently in use, in the order they were added; addActiveSound keeps each entry in
     * it at most once.
     */
    protected List activeSounds = new ArrayList();
    /**
     * Counts each addActiveSound call on a known id, including repeat calls for an entry already
     * active, so it can exceed activeSounds.size().
     */
    private int activeCount = 0;
    /**
     * Created lazily by getInstance on the first call and shared afterwards.
     */
    private static volatile ResourceProvider instance = null;
    /**
     * Number of active slots seen by the last prepareActiveSounds pass, used as the denominator in
     * getLoadProgress.
     */
    private int totalCount;
    /**
     * Slots processed so far in that pass.
     */
    private int loadedCount;

    protected SoundResourceLoaderImpl() {
        super();
    }

    /**
     * Callers reach the loader only through this accessor, because the constructor is protected.
     */
    public static ResourceProvider getInstance() {
        if (instance == null) {
            instance = new SoundResourceLoaderImpl();
        }
        return instance;
    }

    /**
     * Implementation disregards the state of the item.
     */
    public synchronized void reset() {
        // Every active entry is unloaded before both collections are emptied, so no loaded
        // resource is left in the list after the clear.
        for (int i = 0; i < activeSounds.size(); i++) {
            Object o = activeSounds.get(i);
            if (o instanceof MediaEntry) {
                MediaEntry e = (MediaEntry) o;
                e.unload(true);
            }
        }
        activeSounds.clear();
        sounds.clear();
        activeCount = 0;
    }

    /**
     * Empty or null ids and repeated ids are ignored with only a debug message. The first
     * declaration of an id is the one that stays.
     */
    public synchronized void declareSound(String path, String parentPath,
            String filename, boolean usePlayer) {
        if (path == null || path.length() == 0) {
            if (debugEnabled) {
                logger.printlnPrefixed("  ==> illegal argument");
            }
            return;
        }

        if (null != sounds.get(path)) {
            if (debugEnabled) {
                logger.printlnPrefixed("  ==> duplicate id");
            }
            return;
        }

        String fsName;
        // Builds the file name from its parts, requiring at least one part to be non-empty. With
        // parentPath "snd" and filename "click.wav" the result is "snd/click.wav". With "snd/" as
        // the parent, the two parts are joined without an extra slash.
        if (parentPath == null || parentPath.length() == 0) {
            if (filename == null || filename.length() == 0) {
                if (debugEnabled) {
                    logger.printlnPrefixed("  ==> illegal argument");
                }
                return;
            }
            fsName = filename;
        } else if (filename == null || filename.length() == 0) {
            fsName = parentPath;
        } else if (parentPath.endsWith("\\") || parentPath.endsWith("/")
                || filename.startsWith("\\") || filename.startsWith("/")) {
            fsName = new  StringBuffer(parentPath).append(filename).toString();
        } else {
            fsName = new  StringBuffer(parentPath).append("/").append(filename).toString();
        }

        // remove all of the meaningless "./" and "../" from the file name
        String virtualName = fsName.replace('\\', '/');
        // Leading "./" pieces are stripped first, because the loop below only looks for "./" after
        // index 0.
        while (virtualName.startsWith("./")) {
            virtualName = virtualName.substring(2);
        }
        // Each pass removes one "/./" and one "dir/../" pair. For "a/b/../c.wav", "/../" is found
        // at 3 and the last slash before it is at 1, so the result is "a" + "/c.wav", giving
        // "a/c.wav".
        while (virtualName.indexOf("./") > 0) {
            int i = virtualName.indexOf("/./");
            if (i >= 0) {
                virtualName =  new StringBuffer(virtualName.substring(0, i)).append(
                        virtualName.substring(i + 2)).toString();
            };
            i = virtualName.indexOf("/../");
            if (i >= 0) {
                int i2 = virtualName.substring(0, i).lastIndexOf("/");
                // With no directory before the "/../", that directory and the "/../" are both
                // dropped: "x/../y" becomes "y".
                if (i2 < 0) {
                    virtualName = virtualName.substring(i + 4);
                } else {
                    virtualName = new  StringBuffer(virtualName.substring(0, i2)).append(
                            virtualName.substring(i + 3)).toString();
                }
            } else if (virtualName.indexOf("/./") < 0) {
                // nothing left that can be reduced, e.g. a leading "../"
                break;
            }
        }

        // usePlayer picks the entry type: a MediaPlayerEntry for playback through a Player,
        // otherwise a SoundEntry.
        MediaEntry entry;
        if (usePlayer) {
            entry = new MediaPlayerEntry(path, virtualName);
            sounds.put(path, entry);
        } else {
            entry = new SoundEntry(path, virtualName);
            sounds.put(path, entry);
        }
    }

    /**
     * If a pass has counted slots, progress is the share processed: 3 of 4 gives 75. If there is
     * no pass yet but there are active requests, it is 0. Otherwise there is nothing to load and
     * it reports 100.
     */
    public int getLoadProgress() {
        if (this.totalCount > 0) {
            return 100 * this.loadedCount / this.totalCount;
        } else if (this.activeCount > 0) {
            return 0;
        } else {
            return 100;
        }
    }

    /**
     * Walks the active list once and loads only the entries in state 1; entries in any other state
     * are left alone. Progress advances for every slot, whether or not it was loaded, and the
     * default focus target is refreshed after each one so the screen can reflect progress.
     */
    public void prepareActiveSounds(boolean force) {
        if (debugEnabled) {
            logger.printlnPrefixed("prepareActiveSoundResources() ...");
        }
        // activeCount is reset here, so after a pass getLoadProgress relies only on totalCount and
        // loadedCount.
        this.activeCount = 0;
        int size = activeSounds.size();
        this.totalCount = size;
        this.loadedCount = 0;
        for (int i = 0; i < size; i++) {
            Object o = activeSounds.get(i);
            if (o != null) {
                MediaEntry entry = (MediaEntry) o;
                switch (entry.getState()) {
                    case 1:
                        loadSound2(entry, force);
                        break;
                    default:
                }
            }
            this.loadedCount++;
            if (FocusManager.defaultTarget != null) {
                FocusManager.defaultTarget.refreshFocus();
            }
        }
        if (debugEnabled) {
            logger.printlnPrefixed("prepareActiveSoundResources() done");
        }
    }

    /**
     * Looks up "/" + the entry's path as a class-path resource. A missing file puts the entry back
     * to state 1, so a later pass will try again; a found file is loaded through the entry itself.
     */
    protected void loadSound2(final MediaEntry entry, final boolean force) {
        final URL url = this.getClass().getResource(
                new 	StringBuffer("/").append(entry.getPath()).toString());
        if (url == null) {
            if (debugEnabled) {
                logger.printlnPrefixed(new 	StringBuffer("  ==> prepare \"").append(entry.getPath()).append("\"  CANNOT FIND FILE !!!").toString());
            }
            entry.setState(1);
        } else {
            if (debugEnabled) {
                logger.printlnPrefixed(new 	StringBuffer("  ==> prepare \"").append(entry.getPath()).append("\"  URL: ").append(url)
                        .toString());
            }
            entry.loadUrl(url, force);
        }
    }

    /**
     * Only forgets the active list; the entries are not unloaded and stay declared in sounds.
     */
    public void clearActiveSounds() {
        this.activeSounds.clear();
        this.activeCount = 0;
    }

    /**
     * Records the owner on the entry even when the entry is already active. Returns true only when
     * the entry is newly added to the list, and false for unknown ids and repeats.
     */
    public boolean addActiveSound(String path, Object owner) {
        boolean returnValue = false;
        final MediaEntry entry = (MediaEntry) sounds.get(path);
        if (entry != null) {
            entry.addOwner(owner);
            if (activeSounds.contains(entry)) {
                if (debugEnabled) {
                    logger.printlnPrefixed("addActiveSoundResource(\""
                            + path + "\", " + owner
                            + ") ==> duplicate entry !!!");
                }
            } else {
                activeSounds.add(entry);
                returnValue = true;
            }
            this.activeCount++;
        } else {
            if (debugEnabled) {
                logger.printlnPrefixed(new 	StringBuffer("addActiveSoundResource(\"").append(path).append("\", ").append(owner)
                        .append(") ==> ERROR: undefined id !!!").toString());
            }
        }
        return returnValue;
    }

    public int getActiveCount() {
        return this.activeCount;
    }

    /**
     * Walks the list backwards so that remove(i) does not shift the entries still to be visited. A
     * matching entry is unloaded and removed only when isOwner() reports false; otherwise just a
     * message is logged. activeCount is not changed here.
     */
    public boolean discardSound(String path, Object owner) {
        boolean returnValue = false;
        for (int i = activeSounds.size() - 1; i >= 0; i--) {
            final MediaEntry entry = (MediaEntry) activeSounds.get(i);
            if (entry != null && entry.getName().equals(path)
                    && entry.isOwnedBy(owner)) {
                if (!entry.isOwner()) {
                    entry.unload(true);
                    activeSounds.remove(i);
                    if (debugEnabled) {
                        logger.printlnPrefixed(new 	StringBuffer("discardSoundResource(\"").append(path).append("\", ").append(owner)
                                .append(")  ==> discard resource").toString());
                    }
                    returnValue = true;
                } else {
                    if (debugEnabled) {
                        logger.printlnPrefixed(new 	StringBuffer("discardSoundResource(\"").append(path).append("\", ").append(owner)
                                .append(")  ==> discard owner").toString());
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Same backward walk as discardSound, but it matches every active entry owned by the given
     * owner, whatever its name. Returns true if at least one entry was unloaded and removed.
     */
    public boolean discardOwnerSounds(Object owner) {
        boolean returnValue = false;
        for (int i = activeSounds.size() - 1; i >= 0; i--) {
            final MediaEntry entry = (MediaEntry) activeSounds.get(i);
            if (entry != null && entry.isOwnedBy(owner)) {
                if (!entry.isOwner()) {
                    entry.unload(true);
                    activeSounds.remove(i);
                    if (debugEnabled) {
                        logger.printlnPrefixed(new 	StringBuffer("discardSoundResource(\"").append(entry.getName()).append("\", ")
                                .append(owner)
                                .append(")  ==> discard owner and resource")
                                .toString());
                    }
                    returnValue = true;
                } else {
                    if (debugEnabled) {
                        logger.printlnPrefixed("discardSoundResource(\""
                                + entry.getName() + "\", "
                                + owner + ")  ==> discard owner");
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Returns a Player only for a known, loaded entry in state 3. States 0, -1 and 1, an unknown
     * id, or an unloaded entry all give null, with a debug message where the code has one.
     */
    public Player getPlayer(String path) {
        Player snd = null;
        final MediaEntry entry = (MediaEntry) sounds.get(path);
        if (entry != null) {
            if (entry.isLoaded()) {
                switch (entry.getState()) {
                    case 0:
                        if (debugEnabled) {
                            logger.printlnPrefixed(new 	StringBuffer("getSound(\"").append(path)
                                    .append("\") ==> sound is in ")
                                    .append("undefinedState !!!").toString());
                        }
                        break;
                    case -1:
                        if (debugEnabled) {
                            logger.printlnPrefixed(new 	StringBuffer("getSound(\"").append(path)
                                    .append("\") ==> sound is in errorState !!!")
                                    .toString());
                        }
                        break;
                    case 1:
                        if (debugEnabled) {
                            logger.printlnPrefixed(new 	StringBuffer("getSound(\"").append(path)
                                    .append("\") ==> sound is in ")
                                    .append("declaredState, i.e. not yet ")
                                    .append("loaded !!!").toString());
                        }
                        break;
                    case 3:
                        // The resource is cast to Player, so this path expects an entry declared
                        // with usePlayer set.
                        snd = (Player) entry.getResource();
                        if (snd == null) {
                            if (debugEnabled) {
                                logger.printlnPrefixed(new 	StringBuffer("getSound(\"").append(path)
                                        .append("\") ==> sound is in ")
                                        .append("declaredState, BUT NULL !!!").toString());
                            }
                        }
                        break;
                }
            }
        } else {
            if (debugEnabled) {
                logger.printlnPrefixed(new 	StringBuffer("getSound(\"").append(path).append("\") ==> undefined id !!!")
                        .toString());
            }
        }
        return snd;
    }

    /**
     * Follows the same state switch as getPlayer, but it is entered only when isLoaded() is false.
     * It returns the resource cast to HSound, or null.
     */
    public HSound getHSound(String path) {
        HSound snd = null;
        final MediaEntry entry = (MediaEntry) sounds.get(path);
        if (entry != null) {
            if (!entry.isLoaded()) {
                switch (entry.getState()) {
                    case 0:
                        if (debugEnabled) {
                            logger.printlnPrefixed(new 	StringBuffer("getSound(\"").append(path)
                                    .append("\") ==> sound is in ")
                                    .append("undefinedState !!!").toString());
                        }
                        break;
                    case -1:
                        if (debugEnabled) {
                            logger.printlnPrefixed(new 	StringBuffer("getSound(\"").append(path)
                                    .append("\") ==> sound is in errorState !!!")
                                    .toString());
                        }
                        break;
                    case 1:
                        if (debugEnabled) {
                            logger.printlnPrefixed(new 	StringBuffer("getSound(\"").append(path)
                                    .append("\") ==> sound is in ")
                                    .append("declaredState, i.e. not yet ")
                                    .append("loaded !!!").toString());
                        }
                        break;
                    case 3:
                        snd = (HSound) ((MediaEntry) entry).getResource();
                        if (snd == null) {
                            if (debugEnabled) {
                                logger.printlnPrefixed(new 	StringBuffer("getSound(\"").append(path)
                                        .append("\") ==> sound is in ")
                                        .append("declaredState, BUT NULL !!!").toString());
                            }
                        }
                        break;
                }
            }
        } else {
            if (debugEnabled) {
                logger.printlnPrefixed(new 	StringBuffer("getSound(\"").append(path).append("\") ==> undefined id !!!")
                        .toString());
            }
        }
        return snd;
    }

    /**
     * Uses its own codes rather than the entry states: 1 for loaded, 2 for declared but not
     * loaded, and 0 for an id that was never declared.
     */
    public int getSoundState(String path) {
        final MediaEntry entry = (MediaEntry) sounds.get(path);
        if (entry != null) {
            if (entry.isLoaded()) {
                return 1;
            }
            return 2;
        } else {
            if (debugEnabled) {
                logger.printlnPrefixed(new 	StringBuffer("getSound(\"").append(path).append("\") ==> undefined id !!!")
                        .toString());
            }
            return 0;
        }
    }
}
