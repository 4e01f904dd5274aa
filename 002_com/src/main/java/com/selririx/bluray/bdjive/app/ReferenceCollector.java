/*
 * Gathers the id strings a clip list refers to into a map from id to the object that referenced
 * it, then routes each id by its first letter to the renderer, overlay or animator handler of
 * FocusManager. collectResourceEntries reads resource idRefs and expands ids beginning with 'c' or
 * 'C' through the declaration collections of FocusManager.defaultTarget. collectChildEntries adds
 * selector names, line ids and attribute idrefs found in the groups. collectReferences uses
 * resources only and acquires the unmanaged ones, while resolveReferences uses both sources and
 * either acquires or releases. When an id is seen twice, the first object stored for it stays in
 * the map.
 */
package com.selririx.bluray.bdjive.app;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Collects the entry ids ('F', 'I' and 'S' ids) referenced by a clip list and passes them
 * to the matching {@link FocusManager} handlers.
 */
class ReferenceCollector {

    public static final boolean CHECK_MODE_OFF = false;

    public static final boolean CHECK_MODE_ON = true;

    /**
     * Acquires ids that come only from resources, and only when the resource is not flagged
     * managed, does not report isManaged and has no unload time set; a null clip list does
     * nothing.
     */
    static void collectReferences(ClipList clipList) {
        if (clipList != null) {
            HashMap collection = new HashMap();
            collectResourceEntries(clipList, collection);
            if (collection.size() > 0) {
                Iterator iterator = collection.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object val = collection.get(key);
                    // Every value stored by collectResourceEntries and collectDeclEntries is a
                    // Resource, so this check passes for each entry here.
                    if (val instanceof Resource) {
                        Resource resource = (Resource) val;
                        if (!resource.managed && !resource.isManaged()
                                && !resource.hasUnloadTimeSet()) {
                            // The cases are character codes: 70/102 are 'F'/'f', 73/105 are
                            // 'I'/'i' and 83/115 are 'S'/'s'; ids starting with any other
                            // character fall through the switch and are ignored.
                            switch (key.charAt(0)) {
                                case 70:
                                case 102:
                                    FocusManager.renderer.acquire(key, true, clipList);
                                    break;
                                case 73:
                                case 105:
                                    FocusManager.overlay.acquire(key, true, clipList);
                                    break;
                                case 83:
                                case 115:
                                    // The animator's acquire takes no boolean flag, unlike the
                                    // renderer and overlay calls.
                                    FocusManager.animator.acquire(key, clipList);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Acquires every enabled id when reset is false and releases it when reset is true, using the
     * same letter routing as collectReferences. Resources are collected before child entries, so
     * an id named by both keeps its Resource and is then governed by that resource's managed flag.
     */
    static void resolveReferences(ClipList clipList, boolean reset) {
        if (clipList != null) {
            HashMap collection = new HashMap();
            collectResourceEntries(clipList, collection);
            collectChildEntries(clipList, collection);
            if (collection.size() > 0) {
                Iterator iterator = collection.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object val = collection.get(key);
                    // Selector, line and attribute entries are always enabled; only a Resource can
                    // disable its id, by having managed false.
                    boolean enabled = true;
                    if (val instanceof Resource) {
                        enabled = ((Resource) val).managed;
                    }
                    if (enabled) {
                        // Acquire path: renderer and overlay receive the flag true, the animator
                        // only the id and clip list.
                        if (!reset) {
                            switch (key.charAt(0)) {
                                case 70:
                                case 102:
                                    FocusManager.renderer.acquire(key, true, clipList);
                                    break;
                                case 73:
                                case 105:
                                    FocusManager.overlay.acquire(key, true, clipList);
                                    break;
                                case 83:
                                case 115:
                                    FocusManager.animator.acquire(key, clipList);
                            }
                        } else {
                            // Release path: each handler gets the id and the clip list, with no
                            // flag.
                            switch (key.charAt(0)) {
                                case 70:
                                case 102:
                                    FocusManager.renderer.release(key, clipList);
                                    break;
                                case 73:
                                case 105:
                                    FocusManager.overlay.release(key, clipList);
                                    break;
                                case 83:
                                case 115:
                                    FocusManager.animator.release(key, clipList);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Walks each non-null group, first its selectors and then its lines, adding the selector name
     * or line id and then every attribute idref; null arrays, null groups, null elements and null
     * names or idrefs are skipped.
     */
    private static void collectChildEntries(ClipList clipList, HashMap list) {
        Group[] group;
        if (clipList.groups != null) {
            group = clipList.groups;
            for (int i = 0; i < group.length; i++) {
                ControlSelector[] ctrlSelector;
                ElementAttributes[] attrList;
                String cId;
                if (group[i] != null) {
                    if (group[i].selectors != null) {
                        ctrlSelector = group[i].selectors;
                        for (int j = 0; j < ctrlSelector.length; j++) {
                            if (ctrlSelector[j] != null) {
                                if (ctrlSelector[j].name != null) {
                                    cId = ctrlSelector[j].name;
                                    Object o = list.get(cId);
                                    // Only stores the id when it is not yet in the map, so an id
                                    // already added by a resource or an earlier selector keeps its
                                    // first object.
                                    if (o == null) {
                                        list.put(cId, ctrlSelector[j]);
                                    }
                                }
                                if (ctrlSelector[j].attributes != null) {
                                    attrList = ctrlSelector[j].attributes;
                                    for (int k = 0; k < attrList.length; k++) {
                                        String ref = attrList[k].getIdref();
                                        if (ref != null) {
                                            Object o = list.get(ref);
                                            if (o == null) {
                                                list.put(ref, attrList[k]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Lines are handled after selectors, so for an id shared by both the selector
                    // entry is the one kept.
                    if (group[i].lines != null) {
                        LineElement[] lines = group[i].lines;
                        for (int j = 0; j < lines.length; j++) {
                            if (lines[j] != null) {
                                if (lines[j].id != null) {
                                    cId = lines[j].id;
                                    Object o = list.get(cId);
                                    if (o == null) {
                                        list.put(cId, lines[j]);
                                    }
                                }
                                if (lines[j].attributes != null) {
                                    attrList = lines[j].attributes;
                                    for (int k = 0; k < attrList.length; k++) {
                                        String s;
                                        if ((s = attrList[k].getIdref()) != null) {
                                            Object o = list.get(s);
                                            if (o == null) {
                                                list.put(s, attrList[k]);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores each resource idRef except those beginning with 'c' or 'C', which name declaration
     * collections and are expanded into their entries instead of being stored themselves.
     */
    private static void collectResourceEntries(ClipList clipList,
                                               HashMap collection) {
        if (clipList.resources != null) {
            Resource[] vector = clipList.resources;
            for (int i = 0; i < vector.length; i++) {
                if (vector[i] != null) {
                    String key = vector[i].idRef;
                    if (key != null) {
                        if (!key.startsWith("c")
                                && !key.startsWith("C")) {
                            // The first resource with a given idRef wins; later resources with the
                            // same idRef are not stored.
                            if (collection.get(key) == null) {
                                collection.put(key, vector[i]);
                            }
                        } else {
                            collectDeclEntries(key, vector[i], collection);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks the collection id up in the declaration's collectionIndex, which must yield an Integer
     * used as an index into collections; it returns without changes if the default target,
     * declaration, index map or collections array is null, or the lookup is not an Integer. Each
     * entry not beginning with 'c' or 'C' is stored under its own id, and entries beginning with
     * either letter are expanded in turn. For example, a resource with idRef "c1" whose collection
     * lists "F2" and "c3" stores "F2" and then expands "c3".
     */
    private static void collectDeclEntries(String key, Resource val,
                                           HashMap collection) {
        if (FocusManager.defaultTarget != null) {
            Declaration decl = FocusManager.defaultTarget.declaration;
            if (decl != null && decl.collectionIndex != null) {
                Object idx = decl.collectionIndex.get(key);
                if (idx != null && idx instanceof Integer) {
                    if (decl.collections != null) {
                        Integer id = (Integer) idx;
                        DeclCollection declCol = decl.collections[id
                                .intValue()];
                        if (declCol != null && declCol.entries != null) {
                            for (int j = 0; j < declCol.entries.length; j++) {
                                if (declCol.entries[j] != null) {
                                    if (!declCol.entries[j].startsWith("c") &&
                                            !declCol.entries[j].startsWith("C")) {
                                        if (collection.get(declCol.entries[j]) == null) {
                                            // Each expanded id is mapped to the resource that
                                            // named the outer collection, so that resource's
                                            // managed and unload state decides how both callers
                                            // treat every id reached through it.
                                            collection.put(declCol.entries[j], val);
                                        }
                                    } else {
                                        // Nested expansion passes the same resource down, so ids
                                        // found at any depth share one Resource.
                                        collectDeclEntries(declCol.entries[j], val, collection);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
