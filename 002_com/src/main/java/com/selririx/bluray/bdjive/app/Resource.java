/*
 * Tracks whether a referenced sound, font or image, or every item of a clip, is loaded, and
 * requests loading or unloading by frame number. The constructor seeds the loaded map with one
 * FALSE entry per key. updateLoadState checks the frame against the optional load and unload times
 * and asks the animator, renderer or overlay to act on keys still in the wrong state. After
 * construction the map and loadedCount change only through markAsLoaded2, so a request and its
 * state update arrive by separate paths.
 */
package com.selririx.bluray.bdjive.app;

import com.selririx.bluray.bdjive.debug.Debug;

import java.util.Hashtable;

public class Resource extends UiNode implements Named{

    private static final boolean debug=Debug.enableDebugPckgJivetree;
    private static Debug log=debug?new Debug("com.selririx.bluray.bdjive.jivetree.Resource",debug):null;
    /**
     * Passed as the owner to every load and unload call; copy does not carry it over.
     */
    public ClipList parent=null;
    
    public void setParent(ClipList n_parent){
        this.parent=n_parent;
    }

    public static final boolean trace=false;

    private String id;
    public final String idRef;
    public final boolean managed;
    private int loadTime;
    private boolean hasLoadTime;
    private int unloadTime;
    private boolean hasUnloadTime;
    /**
     * Key to Boolean loaded flag; loadedCount is the number of TRUE entries, so a count equal to
     * size means fully loaded.
     */
    private Hashtable loaded;
    private int loadedCount;

    /**
     * Resolving idRef needs FocusManager.defaultTarget and its clip table. If idRef is null or
     * empty, or names a clip that cannot be found, the exception is caught, the map stays empty,
     * and the resource never requests a load.
     */
    public Resource(final String n_id, final String n_idRef, final boolean n_managed, final int n_loadTime, final boolean n_hasLoadTime, final int n_unloadTime, final boolean n_hasUnloadTime) {
        this.id=n_id;
        this.idRef=n_idRef;
        this.managed=n_managed;
        this.loadTime=n_loadTime;
        this.hasLoadTime=n_hasLoadTime;
        this.unloadTime=n_unloadTime;
        this.hasUnloadTime=n_hasUnloadTime;

        loaded=new Hashtable();
        try{
            // a clip reference stands for all of its items
            switch (idRef.charAt(0)){
            case 'c':
            case 'C':{
                final String[] items=FocusManager.defaultTarget.clips.lookup(idRef).getItems();
                for (int i=0;i<items.length;i++){
                    loaded.put(items[i],Boolean.FALSE);
                }
            }break;
            default:{
                loaded.put(idRef,Boolean.FALSE);
            }break;
            }
        }catch (Exception e){
            if (debug) log.printlnPrefixed("caught: "+e);
        }
        loadedCount=0;
    }

    /**
     * Cuts the label at the first "@%[" and reports whether the rest is a tracked key, so
     * "k@%[...]%@" matches "k"; null gives false.
     */
    boolean setLabelSuffix(String label){
        if (label!=null){
            // strip the "@%[...]%@" suffix
            final int i=label.indexOf("@%[");
            if (i>=0) label=label.substring(0,i);
            return loaded.containsKey(label);
        } else {
            return false;
        }
    }

    /**
     * Counts only real changes: TRUE on a FALSE entry adds one and FALSE on a TRUE entry takes
     * one, so repeated reports leave loadedCount alone. A key is ignored when both the exact key
     * and the key cut before "@%[" miss; the cut is tried only if the key ends in "]%@".
     */
    void markAsLoaded2(final boolean doit,final com.selririx.bluray.bdjive.resource.BaseImageEntry sie){
        if (debug) log.printlnPrefixed("markAsLoaded("+doit+", "+sie.getKey());
        String string=sie.getKey();
        if (string!=null){
            Boolean page;
            if (doit){
                page=(Boolean)loaded.get(string);
                if (page==null && string.endsWith("]%@")){
                    final int i=string.indexOf("@%[");
                    if (i>=0) string=string.substring(0,i);
                    page=(Boolean)loaded.get(string);
                }
                if (page!=null){
                    if (!page.booleanValue()){
                        loaded.put(string,Boolean.TRUE);
                        loadedCount++;
                    }else{
                        //already loaded
                    }
                }
            }else{
                page=(Boolean)loaded.get(string);
                if (page==null && string.endsWith("]%@")){
                    final int i=string.indexOf("@%[");
                    if (i>=0) string=string.substring(0,i);
                    page=(Boolean)loaded.get(string);
                }
                if (page!=null){
                    if (page.booleanValue()){
                        loaded.put(string,Boolean.FALSE);
                        loadedCount--;
                    }else{
                        //already unloaded
                    }
                }
            }
        }else{
            if (debug) log.printlnPrefixed("Error: invalid id");
        }
    }

    // loads the resource while the frame lies within the load/unload window and unloads it outside
    boolean updateLoadState(final int frame) {
        String[] items;
        // With neither time set nothing is requested and false is returned.
        if (hasLoadTime || hasUnloadTime){
            // Both bounds are inclusive: with load 100 and unload 200, frames 100 to 200 load,
            // while 99 and 201 unload.
            if ((!hasLoadTime || frame>=loadTime) && (!hasUnloadTime || frame<=unloadTime)){
                // Requests go out only while some entry is FALSE, and writeText skips TRUE
                // entries, so a clip with two of three items loaded requests only the third.
                if (loadedCount<loaded.size()){
                    boolean response=false;
                    try{
                        switch (idRef.charAt(0)){
                        case 'c':
                        case 'C':{
                            items=FocusManager.defaultTarget.clips.lookup(idRef).getItems();
                            for (int i=0;i<items.length;i++){
                                // OR-ed, so true means at least one item returned true.
                                response|=writeText(items[i]);
                            }
                        }break;
                        default:{
                            response=writeText(idRef);
                        }break;
                        }
                    }catch (Exception e){
                        if (debug) log.printlnPrefixed("caught: "+e);
                    }
                    return response;
                }
            } else if ( (hasLoadTime && frame<loadTime) || (hasUnloadTime && frame>unloadTime) ){
                // The writeLine results are ignored and this path returns false.
                if (loadedCount>0){
                    try{
                        switch (idRef.charAt(0)){
                        case 'c':
                        case 'C':{
                            items=FocusManager.defaultTarget.clips.lookup(idRef).getItems();
                            for (int i=0;i<items.length;i++){
                                writeLine(items[i]);
                            }
                        }break;
                        default:{
                            writeLine(idRef);
                        }break;
                        }
                    }catch (Exception e){
                        if (debug) log.printlnPrefixed("caught: "+e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * The first letter of the key picks the service (s sound, f font, i image); any other letter,
     * or an entry already TRUE, gives false. A key absent from the map makes booleanValue run on
     * null, and the caller's catch absorbs that.
     */
    private boolean writeText(final String key){
        if (!((Boolean)loaded.get(key)).booleanValue()){
            switch (key.charAt(0)){
            case 's':
            case 'S':{
                return FocusManager.animator.playSound(key,parent);
            }
            case 'f':
            case 'F':{
                return FocusManager.renderer.loadFont(key,true,parent);
            }
            case 'i':
            case 'I':{
                // The load is requested if any overlay entry has no reference or a state other
                // than 3 and -1; with no entries, or all of them in state 3 or -1, nothing is
                // requested.
                final int len=FocusManager.overlay.count(key);
                boolean doIt=false;
                for (int i=0;i<len;i++){
                    final com.selririx.bluray.bdjive.resource.ImageReference ref=FocusManager.overlay.get(key,i).getImageReference();
                    if (ref!=null){
                        final int state=ref.getState();
                        if (state!=3 && state!=-1){
                            //not aqcuired
                            doIt=true;
                        }else{
                            //acquired
                        }
                    }else{
                        //not acquired
                        doIt=true;
                    }
                }
                if (doIt){
                    return FocusManager.overlay.loadImage(key,true,parent);
                }
            }
            }
        }else{
            //already loaded
        }
        return false;
    }

    /**
     * Acts only on entries still TRUE: it stops the sound, unloads the font, or unloads the image.
     */
    private boolean writeLine(final String key){
        if (((Boolean)loaded.get(key)).booleanValue()){
            switch (key.charAt(0)){
            case 's':
            case 'S':{
                return FocusManager.animator.stopSound(key,parent);
            }
            case 'f':
            case 'F':{
                return FocusManager.renderer.unloadFont(key,parent);
            }
            case 'i':
            case 'I':{
                // Unlike the load side, a null reference does not count; only a state other than 1
                // and -1 triggers the unload.
                final int len=FocusManager.overlay.count(key);
                boolean doIt=false;
                for (int i=0;i<len;i++){
                    final com.selririx.bluray.bdjive.resource.ImageReference ref=FocusManager.overlay.get(key,i).getImageReference();
                    if (ref!=null){
                        final int state=ref.getState();
                        if (state!=1 && state!=-1){
                            doIt=true;
                        }
                    }
                }
                if (doIt){
                    return FocusManager.overlay.unloadImage(key,parent);
                }
           }
            }
        }else{
            //already unloaded
        }
        return false;
    }

    public String getName() {
        return id;
    }

    public int getLoadTime() {
        return loadTime;
    }

    public int getUnloadTime() {
        return unloadTime;
    }


    public void setLoadTime(final int loadTime) {
        this.loadTime = loadTime;
        hasLoadTime = true;
    }


    public void setUnloadTime(final int unloadTime){
        this.unloadTime = unloadTime;
        hasUnloadTime = true;
    }


    public boolean hasId(){
        if (id!=null){
            return true;
        }
        return false;
    }


    public boolean isManaged() {
        return hasLoadTime;
    }


    public boolean hasUnloadTimeSet() {
        return hasUnloadTime;
    }


    /**
     * Builds a new resource from the same settings, so the copy starts with every entry FALSE,
     * loadedCount at 0 and no parent.
     */
    public Resource copy() {
        return new Resource(id, idRef, managed, loadTime, hasLoadTime, unloadTime, hasUnloadTime);
    }


    /**
     * Prints only when package debugging is on; the load and unload values go out together with
     * their has-flags.
     */
    public void dump(final int level) {
        if (debug){
            logNode(level,"Resource");
            printString(level,"id     ",id,"unique string");
            printString(level,"idref  ",idRef,"unique string");
            printBoolean(level,"managed",managed,"true: loading is deferred to the time when the lifecycle of the direct parent timeline starts",new Boolean(false));
            printInt(level,"load   ",loadTime,"uint",hasLoadTime);
            printInt(level,"unload ",unloadTime,"uint",hasUnloadTime);
        }
    }

}
