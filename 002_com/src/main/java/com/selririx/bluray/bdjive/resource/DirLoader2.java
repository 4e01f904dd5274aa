/*
 * Resolves resource names for one jar directory under basePath/BDMV/JAR, caching each name-to-path
 * answer in a map. The first locate call runs load, which builds a JarFileScanner over the jar
 * directory and marks the loader loaded. After that, the ready flag decides the lookup mode: while
 * it is false only the map answers, and once it is true a miss falls back to checking the file
 * system. The static accessors let other package code read the map, base path and debug log, and
 * switch ready.
 */
package com.selririx.bluray.bdjive.resource;

import com.selririx.bluray.bdjive.debug.Debug;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DirLoader2  extends ResourceLoader {
    private static final boolean DEBUG 	  = Debug.enableDebugPckgResource;
    private static Debug log = DEBUG ? new Debug("com.selririx.bluray.bdjive.resource.DirLoader", DEBUG) : null;

    private static final Integer ONE = new Integer(1);

    private String jarName = null;
    /**
     * Maps an element name to its full path; locate adds readable files it finds, and release
     * empties it.
     */
    private Map    entries = new HashMap();
    private boolean loaded = false;
    private String basePath = null;
    private String jarPath = null;
    /**
     * While false, locate answers only from the map and never touches the file system; setReady is
     * the only setter shown.
     */
    private boolean ready = false;

    DirLoader2(String jarName, String basePath) {
        super();
        this.jarName = jarName;
        this.basePath = basePath;
        this.jarPath = basePath + "/BDMV/JAR/" + jarName + "/";
    }

    String getName() { return jarName; }
    Integer getType() { return ONE; }
    String getBasePath(boolean localized) { return jarPath; }


    // discover the entries in this jar
    private void load() {
        // With either name missing, loaded stays false, so every locate call retries load and then
        // goes straight to the file probe.
        if (this.jarName == null || this.basePath == null) {
            return;
        }

        File f = new File(this.basePath + "/BDMV/JAR/" + this.jarName);
        JarFileScanner jl = new JarFileScanner(this, f, this.jarName, "", false, null);

        if (DEBUG) dumpEntries();
        loaded = true;
    }

    private void dumpEntries() {
        Iterator it = ((HashMap)entries).entrySet().iterator();
        Map.Entry entry = null;

        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            if (DEBUG) log.printlnPrefixed("Key: " + (String)(entry.getKey()) + ", Value: " + (String)(entry.getValue()));
        }
    }

    // return the path for the element's resource.
    // note that the element will have a second parameter
    // specifying whether the resource is localized or not
    String locate(String element, boolean localized) {
        if (this.loaded == false) {
            this.load();
        }

        // Loaded but not ready: a name missing from the map returns null even if the file exists
        // on disk.
        if ((this.loaded == true) && (this.ready == false)) {
            return (String)this.entries.get(element);
        }

        String resource = (String)this.entries.get(element);
        if (resource != null) {
            return resource;
        }

        // Ready and not cached: the file must both exist and be readable before its path is cached
        // and returned; otherwise the result is null.
        String 	path = this.basePath + "/BDMV/JAR/" + this.jarName + "/" + element;
        File 	file = new File(path);

        try {
            if (file.exists()) {
                if (file.canRead()) {
                    this.entries.put(element, path);
                    return path;
                }
            }
        } catch (Exception e) {
						// Any failure from the exists or canRead checks is logged when debugging
						// and reported as not found.
						if (DEBUG) log.printlnPrefixed("Exception: " + e.toString());
            return null;
        }

        return null;
    }

    String resolvePath(String path, boolean localized) {
        return this.basePath + "/BDMV/JAR/" + this.jarName + "/" + path;
    }

    /**
     * Resets both flags, so the next locate reloads and goes back to map-only answers until
     * setReady is called again.
     */
    void release() {
        if (this.entries != null) {
            this.entries.clear();
        }
        loaded = false;
        ready = false;
    }


    static void setReady(DirLoader2 rl, boolean b) { rl.ready = b; }

    static boolean isDebug() { return DEBUG; }

    static Debug getLog() { return log; }

    static Map getEntries(DirLoader2 rl) { return rl.entries; }

    static String getBasePath(DirLoader2 rl) { return rl.basePath; }

}
