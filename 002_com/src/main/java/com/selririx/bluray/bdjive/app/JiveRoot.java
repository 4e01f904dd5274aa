/*
 * Holds the root settings of a Jive tree (render rate, all-frames and video-lock flags, a class
 * name and a preload flag) plus a parent Declaration and an array of ClipList children found by id
 * through an index table. configure must run before any lookup, dump or attachChild, since it
 * fills children and indexMap. As a key handler it ignores most events, while four of them throw.
 */
package com.selririx.bluray.bdjive.app;

import com.selririx.bluray.bdjive.debug.Debug;

import java.awt.event.KeyEvent;
import java.util.Hashtable;

public class JiveRoot extends FocusManager implements KeyHandler{

    private static final boolean debug=Debug.enableDebugPckgJivetree;

    public final static int renderRate = 24;
    public final static boolean allFrames = false;
    public final static boolean videoLock = true;

    /**
     * Set only by configure; until then they keep Java defaults (0, false, null).
     */
    int renderRateValue;
    boolean allFramesFlag;
    boolean videoLockFlag;
    String className;
    String classNameParam;
    boolean preload;
    public Declaration parent;
    public ClipList[] children;
    /**
     * Maps a child id to its Integer position in children.
     */
    Hashtable indexMap;

    /**
     * Stores every argument and returns this for chaining. When no table is passed, one is built
     * from p_children with UiNode.buildIndex, so a supplied table must match the array positions.
     */
    public JiveRoot configure(final int p_renderRate, final boolean p_allFrames, final boolean p_videoLock, final String p_className, final boolean p_preload, final String p_classNameParam, final Declaration p_parent, final ClipList[] p_children, final Hashtable indexMap) {
        this.renderRateValue=p_renderRate;
        this.allFramesFlag=p_allFrames;
        this.videoLockFlag=p_videoLock;
        this.className=p_className;
        this.preload=p_preload;
        this.classNameParam=p_classNameParam;
        this.parent=p_parent;
        this.children=p_children;
        this.indexMap=(indexMap==null)?UiNode.buildIndex(p_children):indexMap;
        return this;
    }

    public int getRenderRate() {
        return renderRateValue;
    }


    public boolean isAllFrames() {
        return allFramesFlag;
    }


    public boolean isVideoLock() {
        return videoLockFlag;
    }


    public String getClassName() {
        return className;
    }


    public boolean hasClassName() {
        if (className!=null){
            return true;
        }
        return false;
    }

    /**
     * Every failure is caught and turned into null: an id missing from the table makes intValue
     * run on null, an index can fall past the array end, and configure may not have run yet.
     */
    public ClipList getChild(final String id) {
        ClipList clipList=null;
        try{
            clipList = children[((Integer)indexMap.get(id)).intValue()];
        }catch (Exception e){
            clipList=null;
        }
        return clipList;
    }

    /**
     * Same lookup as getChild, but it returns the position, with -1 for every failure case.
     */
    public int getChildIndex(final String id) {
        int index;
        try{
            index = ((Integer)indexMap.get(id)).intValue();
        }catch (Exception e){
            index=-1;
        }
        return index;
    }

    /**
     * Prints nothing unless package debugging is on. The static renderRate, allFrames and
     * videoLock constants are shown as reference values beside the configured ones, and then the
     * parent and each non-null child dump one level deeper.
     */
    public void dump(int level){
        if (debug){
        logNode(level,"Jive");
        UiNode.printInt(level,"renderrate",renderRateValue,"uint frames/s",new Integer(renderRate));
        UiNode.printBoolean(level,"allframes ",allFramesFlag,"true: BD-Jive will render all frames as fast as possible (=<renderrate)",new Boolean(allFrames));
        UiNode.printBoolean(level,"videolock ",videoLockFlag,"true: sync with video render rate",new Boolean(videoLock));
        UiNode.printString(level,"classname ",className,"string to resolve the Class name during runtime");
        if (parent!=null) parent.dump(level+1);
        if (children!=null) {
            for (int i=0;i<children.length;i++){
                if (children[i]!=null) children[i].dump(level+1);
            }
        }
        }
    }

    /**
     * Enter, right, digit and colour keys are final and throw, so subclasses can't take them over;
     * the other callbacks below do nothing.
     */
    public final void onEnter() {
        throw new UnsupportedOperationException();
    }

    public final void onKeyRight() {
        throw new UnsupportedOperationException();
    }

    public final void onDigit(int digit) {
        throw new UnsupportedOperationException();
    }

    public final void onColorKey(int keyCode) {
        throw new UnsupportedOperationException();
    }

    public void onPlay() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onFastForward() {
    }

    public void onRewind() {
    }

    public void onNext() {
    }

    public void onPrevious() {
    }

    public void onMenu() {
    }

    public void onBack() {
    }

    public void onExit() {
    }

    public void onInfo() {
    }

    public void handleKeyPressed(final KeyEvent e) {
    }

    public void handleKeyReleased(final KeyEvent e) {
    }

    public void handleKeyTyped(final KeyEvent e) {
    }

    public void onFocus() {
    }

    public void onText(final String text) {
    }

    public void onCancel() {
    }

    public void onKeyUp() {
    }

    public void onKeyDown() {
    }

    /**
     * Passes the same child to every ClipList; a null children array or a null entry lets a
     * NullPointerException escape.
     */
    public void attachChild(final UiNode child) {
        for (int i=0;i<children.length;i++) children[i].attachChild(child);
    }

}
