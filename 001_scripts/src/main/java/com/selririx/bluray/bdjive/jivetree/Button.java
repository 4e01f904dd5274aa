/*
 * Models one button in a timeline scene tree: its layout attributes, a show/hide frame window, an
 * enabled flag, neighbor ids, an optional class name and an array of Clip keyframes. resetTracks
 * turns the clips into one track per animated attribute. handleAction, handleFocus and handleMove
 * then write track values for a frame back into the plain fields, and pickTarget hit-tests a point
 * against the scaled, clipped bounds built from those fields. copy, addChild and removeChildAt
 * each rebuild the tracks so they match the children. The visibility and focus helpers walk up
 * from the entry layer through nested scenes and call FocusManager.setFocus.
 */
package com.selririx.bluray.bdjive.jivetree;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;
import com.selririx.bluray.bdjive.debug.Debug;

/**
 * copy may create instances of a subclass by name through Class.newInstance, so any class named in
 * className needs a public no-argument constructor and must extend Button.
 */
public class Button extends Dispatcher implements Labeled, InputReceiver {

    /**
     * Every use of log below is guarded by this flag, because log is only created when the flag is
     * true.
     */
    private static final boolean DEBUG =
        com.selririx.bluray.bdjive.debug.Debug.jivetreePackage;
    /**
     * Stays null when DEBUG is false, so calling log outside an if (DEBUG) block would throw a
     * NullPointerException.
     */
    private static Debug log = DEBUG ? new Debug(
        "com.selririx.bluray.bdjive.jivetree.Button", DEBUG) : null;

    /**
     * The layer holding this button. getSelectorPath and both setVisible methods dereference it
     * and its scene, so it must be set through setEntry before they run. copy does not carry it
     * over to the new button.
     */
    public Layer entry = null;

    /**
     * The vertical codes are 1 to 3 and the horizontal codes are 2, 4 and 5, so CENTER is the same
     * value on both axes. pickTarget compares against these codes.
     */
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_BOTTOM = 3;

    public static final int ALIGN_LEFT = 4;
    public static final int ALIGN_RIGHT = 5;

    /**
     * dump passes these defaults next to the current values.
     */
    public static final float DEFAULT_SCALE_Y = 1.0f;
    public static final float DEFAULT_SCALE_X = 1.0f;
    public static final int DEFAULT_ALIGN_Y = ALIGN_TOP;
    public static final int DEFAULT_ALIGN_X = ALIGN_LEFT;
    public static final int DEFAULT_ANCHOR_Y = 0;
    public static final int DEFAULT_ANCHOR_X = 0;
    public static final int DEFAULT_Z = 0;
    public static final int DEFAULT_Y = 0;
    public static final int DEFAULT_X = 0;
    public static final boolean DEFAULT_ENABLED = true;
    public static final boolean DEFAULT_RECURSE = true;

    // XML attributes
    private String id;
    /**
     * Start as the configured values, but handleAction, handleFocus and handleMove overwrite each
     * one that has a non-null track. After playback they hold the value for the last handled
     * frame, not the configured one.
     */
    float scaleY;
    float scaleX;
    int alignY;
    int alignX;
    int anchorY;
    int anchorX;
    int z;
    int y;
    int x;
    /**
     * pickTarget, handleAction and handleFocus only honor the show and hide frames while their
     * has-flags are true. A frame stored without its flag is ignored.
     */
    private int showFrame;
    private boolean hasShowFrame;
    private int hideFrame;
    private boolean hasHideFrame;
    /**
     * pickTarget uses width and height whether or not hasWidth or hasHeight is set. The flags only
     * feed hasWidthSet, hasHeightSet and dump.
     */
    private int width;
    private boolean hasWidth;
    private int height;
    private boolean hasHeight;
    boolean enabled;
    boolean recurse;
    String neighborUp;
    String neighborDown;
    String neighborLeft;
    String neighborRight;
    String className;

    /**
     * Keyframe clips. copy and addChild sort them with ZOrderComparator, and every loop over them
     * skips null slots.
     */
    Clip[] children;

    // track decomposition
    BooleanTrack enabledTrack = null;
    IntTrack2 heightTrack = null;
    IntTrack2 widthTrack = null;
    IntTrack anchorXTrack = null;
    IntTrack anchorYTrack = null;
    IntTrack2 alignXTrack = null;
    IntTrack2 alignYTrack = null;
    IntTrack zTrack = null;
    IntTrack yTrack = null;
    IntTrack xTrack = null;
    FloatTrack scaleXTrack = null;
    FloatTrack scaleYTrack = null;

    // internal API
    public void setEntry(Layer entry) {
        this.entry = entry;
    }

    /**
     * Stores every argument, and the children array is kept by reference rather than cloned.
     * Tracks are not rebuilt here, so copy calls resetTracks after configure. Returns this so the
     * call can be chained after construction.
     */
    public Button configure(String id, float scaleY, float scaleX,
							int alignY, int alignX, int anchorY, int anchorX,
							int z, int y, int x,
							int showFrame, boolean hasShowFrame,
							int hideFrame, boolean hasHideFrame,
							int width, boolean hasWidth,
							int height, boolean hasHeight,
							boolean enabled, boolean recurse,
							String neighborUp, String neighborDown,
							String neighborLeft, String neighborRight,
							String className, Clip[] children) {
        this.id = id;

        this.scaleY = scaleY;
        this.scaleX = scaleX;
        this.alignY = alignY;
        this.alignX = alignX;
        this.anchorY = anchorY;
        this.anchorX = anchorX;
        this.z = z;
        this.y = y;
        this.x = x;
        this.showFrame = showFrame;
        this.hasShowFrame = hasShowFrame;
        this.hideFrame = hideFrame;
        this.hasHideFrame = hasHideFrame;
        this.width = width;
        this.hasWidth = hasWidth;
        this.height = height;
        this.hasHeight = hasHeight;
        this.enabled = enabled;
        this.recurse = recurse;
        this.neighborUp = neighborUp;
        this.neighborDown = neighborDown;
        this.neighborLeft = neighborLeft;
        this.neighborRight = neighborRight;
        this.className = className;
        this.children = children;

        return this;
    }

    /**
     * Returns the id, which may be null (see hasId).
     */
    public String getLabel() {
        return id;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public int getAlignY() {
        return alignY;
    }

    public int getAlignX() {
        return alignX;
    }

    public int getAnchorY() {
        return anchorY;
    }

    public int getAnchorX() {
        return anchorX;
    }

    /**
     * The z field serves as the priority.
     */
    public int getPriority() {
        return z;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public int getShowFrame() {
        return showFrame;
    }

    public int getHideFrame() {
        return hideFrame;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRecurse() {
        return recurse;
    }

    public String getNeighborUp() {
        return neighborUp;
    }

    public String getNeighborDown() {
        return neighborDown;
    }

    public String getNeighborLeft() {
        return neighborLeft;
    }

    public String getNeighborRight() {
        return neighborRight;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Builds a dotted accessor expression that locates this button from its scene, with pieces
     * collected innermost-first and then reversed. Example at depth 0, with entry layer label L,
     * scene label XMenu and id B: the vector holds getLayer("L"). then menu., and the result is
     * menu.getLayer("L").getButton("B").
     */
    public String getSelectorPath(){
        String selectorPath = "";
        String sceneName = "";
        String quote = "\"";
        String getNestedTimeLine = "getNestedTimeline(";
        String getTimeLine = "getTimeline()";
        String getLayer = "getLayer(";
        String getButton = "getButton(";
        String getScene = "";
        String dot = ".";
        String r_paranthesis = ")";
        Layer lyr = this.entry;
        // Requires entry and entry.scene to be non-null.
        int depth = entry.scene.getNestingDepth();
        Vector selectorString = new Vector();
        // At depth 1, with parent clip P in outer layer Q: the loop adds
        // getNestedTimeline("P").getTimeline().getLayer("L")., then getLayer("Q")., then Q's scene
        // name if Q has a scene. Reversed, this gives
        // scene.getLayer("Q").getNestedTimeline("P").getTimeline().getLayer("L").getButton("B").
        for(int i=1 ; i<=depth ; i++){
            selectorString.add(getNestedTimeLine+quote+lyr.scene.parentClip.getLabel()+quote+r_paranthesis+dot+getTimeLine+dot+getLayer+quote+lyr.getLabel()+quote+r_paranthesis+dot);
            if(i==depth){
                selectorString.add(getLayer+quote+lyr.scene.parentClip.parent.getLabel()+quote+r_paranthesis+dot);
                if(lyr.scene.parentClip.parent.scene!=null){
                    sceneName = lyr.scene.parentClip.parent.scene.getLabel();
                    // The scene label loses its first character and is lowercased. An empty label
                    // would make substring(1) throw.
                    selectorString.add(sceneName.substring(1).toLowerCase() + dot);
                }
                break;
            }
            // Steps to the layer that owns the parent clip, one nesting level further out.
            lyr = lyr.scene.parentClip.parent; /* This for Root Level Nesting */
        }
        if(depth==0){
            selectorString.add(getLayer+quote+lyr.getLabel()+quote+r_paranthesis+dot);
            sceneName = lyr.scene.getLabel();
            selectorString.add(sceneName.substring(1).toLowerCase()+ dot);
        }
        // Reverse order, so the outermost scene comes first in the path.
        for(int i= selectorString.size()-1;i>=0;i--){
            selectorPath += ((String) selectorString.get(i));
        }
        selectorPath+= getButton + quote + this.getLabel() + quote + r_paranthesis;
        return selectorPath;
    }

    /**
     * Returns this instance, typed as Button.
     */
    public Button self() {
        return this;
    }

    public Clip[] getChildren() {
        return children;
    }

    // jdp API
    public boolean hasId() {
        // A button without an id reports false here, and getLabel returns null for it.
        if (id != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hasShowFrameSet() {
        return hasShowFrame;
    }

    public boolean hasHideFrameSet() {
        return hasHideFrame;
    }

    public boolean hasWidthSet() {
        return hasWidth;
    }

    public boolean hasHeightSet() {
        return hasHeight;
    }

    public boolean hasNeighborUp() {
        if (neighborUp != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hasNeighborDown() {
        if (neighborDown != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hasNeighborLeft() {
        if (neighborLeft != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hasNeighborRight() {
        if (neighborRight != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hasClassName() {
        if (className != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Builds an independent button: clips are copied one by one, the instance comes from className
     * when one is given, all attributes are passed through configure, and tracks are rebuilt from
     * the copied clips. The new button's entry is not set.
     */
    public Button copy() {
        // copy each child clip
        Clip[] newChildren = (Clip[]) null;
        // Null slots stay null in the new array. Arrays.sort puts null elements through the
        // comparator, so ZOrderComparator must accept them if any slot is null.
        if (children != null) {
            newChildren = new Clip[children.length];
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    newChildren[i] = children[i].copy();
                }
            }
            // Only the copies are sorted by z order. This button's own children array keeps its
            // order.
            Arrays.sort(newChildren, new ZOrderComparator());
        }

        // new button instance
        Button newButton = (Button) null;
        // An empty or null className skips reflection and goes straight to a plain Button.
        if (className != null && className.length() > 0) {
            if (DEBUG) {
                log.printlnWithPrefix(new StringBuffer(
                    "instantiating: ").append("\"").append(className).append(
                    "\"").toString());
            }
            try {
                // The cast throws ClassCastException when the named class does not extend Button.
                // Every failure below is logged through Debug.printError and leaves newButton
                // null.
                newButton = (Button) Class.forName(className).newInstance();
            }
            catch (ClassNotFoundException e) {
                Debug.printError(new StringBuffer("cannot find class ").append(
                    "\"").append(className).append("\"\ncaught:   ").
                                 append(e).toString());
            }
            catch (IllegalAccessException e) {
                Debug.printError(new StringBuffer("no PUBLIC zero-arg ").
                                 append("constructor in class ").append("\"").
                                 append(className).append("\"\ncaught: ").append(
                    e).toString());
            }
            catch (ClassCastException e) {
                Debug.printError(new StringBuffer("class doesn't extend ").
                                 append("Button ").append("\"").append(className).
                                 append("\"\ncaught: ").append(e).toString());
            }
            catch (InstantiationException e) {
                Debug.printError(new StringBuffer("interfaces, abstract classes, ").
                                 append("primitive types, ... ").append(
                    "cannot get instantiated ").append("\"").append(className).
                                 append("\"\ncaught: ").append(e).toString());
            }
            catch (Throwable t) {
                Debug.printError(new StringBuffer("cannot instantiate class ").
                                 append("\"").append(className).append(
                    "\"\ncaught: ").append(t).toString());
            }
        }
        // Falls back to a plain Button whenever reflection failed or was not attempted, so copy
        // never returns null.
        if (newButton == null) {
            newButton = new Button();
        }

        // copy parametres inside
        newButton.configure(id, scaleY, scaleX, alignY, alignX, anchorY, anchorX,
							z, y, x, showFrame, hasShowFrame, hideFrame,
							hasHideFrame, width, hasWidth, height, hasHeight, enabled, recurse,
							neighborUp, neighborDown,
							neighborLeft, neighborRight, className, newChildren);
        // Points each copied clip at its new owner so it does not keep referring to this button.
        if (newChildren != null) {
            for (int i = 0; i < newChildren.length; i++) {
                if (newChildren[i] != null) {
                    newChildren[i].setOwner(newButton);
                }
            }
        }
        // Required because configure does not build tracks. Without this call the new button would
        // keep the track fields its constructor left, which are null for a plain Button.
        newButton.resetTracks();

        return newButton;
    }

    /**
     * Rebuilds all twelve tracks from children in two passes. The first pass counts how many clips
     * set each attribute. The second allocates each track once with that exact size and adds keys
     * in array order, which copy and addChild leave z-sorted. Example: three clips where two set x
     * gives an xTrack of size 2 holding their two frames.
     */
    private void resetTracks() {
        enabledTrack = (BooleanTrack) null;
        heightTrack = (IntTrack2) null;
        widthTrack = (IntTrack2) null;
        anchorXTrack = (IntTrack) null;
        anchorYTrack = (IntTrack) null;
        alignXTrack = (IntTrack2) null;
        alignYTrack = (IntTrack2) null;
        zTrack = (IntTrack) null;
        yTrack = (IntTrack) null;
        xTrack = (IntTrack) null;
        scaleXTrack = (FloatTrack) null;
        scaleYTrack = (FloatTrack) null;

        // With no children every track stays null, so handle* leave all fields untouched.
        if (children == null) {
            return;
        }

        int enabledCount = 0;
        int heightCount = 0;
        int widthCount = 0;
        int anchorXCount = 0;
        int anchorYCount = 0;
        int alignXCount = 0;
        int alignYCount = 0;
        int zCount = 0;
        int yCount = 0;
        int xCount = 0;
        int scaleXCount = 0;
        int scaleYCount = 0;
        for (int i = 0; i < children.length; i++) {
            Clip clip = children[i];
            if (clip == null) {
                continue;
            }
            if (clip.hasEnabled()) {
                ++enabledCount;
            }
            if (clip.hasHeight()) {
                ++heightCount;
            }
            if (clip.hasWidth()) {
                ++widthCount;
            }
            if (clip.hasAnchorX()) {
                ++anchorXCount;
            }
            if (clip.hasAnchorY()) {
                ++anchorYCount;
            }
            if (clip.hasAlignX()) {
                ++alignXCount;
            }
            if (clip.hasAlignY()) {
                ++alignYCount;
            }
            if (clip.hasZ()) {
                ++zCount;
            }
            if (clip.hasY()) {
                ++yCount;
            }
            if (clip.hasX()) {
                ++xCount;
            }
            if (clip.hasScaleX()) {
                ++scaleXCount;
            }
            if (clip.hasScaleY()) {
                ++scaleYCount;
            }
        }

        for (int i = 0; i < children.length; i++) {
            Clip clip = children[i];
            if (clip == null) {
                continue;
            }
            // The clip frame is truncated to an int key.
            int frame = (int) clip.frame;
            if (clip.hasEnabled()) {
                BooleanTrack track = (BooleanTrack) null;
                // The track is created at the first clip that sets the attribute and reused for
                // the rest, so its size always matches the count from the first pass.
                if (enabledTrack == null) {
                    enabledTrack = track = new BooleanTrack(enabledCount);
                }
                else {
                    track = enabledTrack;
                }
                track.addKey(frame, clip.isEnabled());
            }
            if (clip.hasHeight()) {
                IntTrack2 track = (IntTrack2) null;
                if (heightTrack == null) {
                    heightTrack = track = new IntTrack2(heightCount);
                }
                else {
                    track = heightTrack;
                }
                track.addKey(frame, clip.getHeight());
            }
            if (clip.hasWidth()) {
                IntTrack2 track = (IntTrack2) null;
                if (widthTrack == null) {
                    widthTrack = track = new IntTrack2(widthCount);
                }
                else {
                    track = widthTrack;
                }
                track.addKey(frame, clip.getWidth());
            }
            if (clip.hasAnchorX()) {
                IntTrack track = (IntTrack) null;
                if (anchorXTrack == null) {
                    anchorXTrack = track = new IntTrack(anchorXCount);
                }
                else {
                    track = anchorXTrack;
                }
                track.addKey(frame, clip.getAnchorX());
            }
            if (clip.hasAnchorY()) {
                IntTrack track = (IntTrack) null;
                if (anchorYTrack == null) {
                    anchorYTrack = track = new IntTrack(anchorYCount);
                }
                else {
                    track = anchorYTrack;
                }
                track.addKey(frame, clip.getAnchorY());
            }
            if (clip.hasAlignX()) {
                IntTrack2 track = (IntTrack2) null;
                if (alignXTrack == null) {
                    alignXTrack = track = new IntTrack2(alignXCount);
                }
                else {
                    track = alignXTrack;
                }
                track.addKey(frame, clip.getAlignX());
            }
            if (clip.hasAlignY()) {
                IntTrack2 track = (IntTrack2) null;
                if (alignYTrack == null) {
                    alignYTrack = track = new IntTrack2(alignYCount);
                }
                else {
                    track = alignYTrack;
                }
                track.addKey(frame, clip.getAlignY());
            }
            if (clip.hasZ()) {
                IntTrack track = (IntTrack) null;
                if (zTrack == null) {
                    zTrack = track = new IntTrack(zCount);
                }
                else {
                    track = zTrack;
                }
                track.addKey(frame, clip.getZ());
            }
            if (clip.hasY()) {
                IntTrack track = (IntTrack) null;
                if (yTrack == null) {
                    yTrack = track = new IntTrack(yCount);
                }
                else {
                    track = yTrack;
                }
                track.addKey(frame, clip.getY());
            }
            if (clip.hasX()) {
                IntTrack track = (IntTrack) null;
                if (xTrack == null) {
                    xTrack = track = new IntTrack(xCount);
                }
                else {
                    track = xTrack;
                }
                track.addKey(frame, clip.getX());
            }
            if (clip.hasScaleX()) {
                FloatTrack track = (FloatTrack) null;
                if (scaleXTrack == null) {
                    scaleXTrack = track = new FloatTrack(scaleXCount);
                }
                else {
                    track = scaleXTrack;
                }
                track.addKey(frame, clip.getScaleX());
            }
            if (clip.hasScaleY()) {
                FloatTrack track = (FloatTrack) null;
                if (scaleYTrack == null) {
                    scaleYTrack = track = new FloatTrack(scaleYCount);
                }
                else {
                    track = scaleYTrack;
                }
                track.addKey(frame, clip.getScaleY());
            }
        }
    }

    /**
     * Inserts one clip's values into tracks that already exist. Each attribute the clip sets must
     * already have a track from resetTracks, or the call throws a NullPointerException.
     */
    protected void loadTrackValues(Clip clip) {
        if (clip == null) {
            return;
        }
        int frame = (int) clip.frame;
        if (clip.hasEnabled()) {
            enabledTrack.insert(frame, clip.isEnabled());
        }
        if (clip.hasHeight()) {
            heightTrack.insert(frame, clip.getHeight());
        }
        if (clip.hasWidth()) {
            widthTrack.insert(frame, clip.getWidth());
        }
        if (clip.hasAnchorX()) {
            anchorXTrack.insert(frame, clip.getAnchorX());
        }
        if (clip.hasAnchorY()) {
            anchorYTrack.insert(frame, clip.getAnchorY());
        }
        if (clip.hasAlignX()) {
            alignXTrack.insert(frame, clip.getAlignX());
        }
        if (clip.hasAlignY()) {
            alignYTrack.insert(frame, clip.getAlignY());
        }
        if (clip.hasZ()) {
            zTrack.insert(frame, clip.getZ());
        }
        if (clip.hasY()) {
            yTrack.insert(frame, clip.getY());
        }
        if (clip.hasX()) {
            xTrack.insert(frame, clip.getX());
        }
        if (clip.hasScaleX()) {
            scaleXTrack.insert(frame, clip.getScaleX());
        }
        if (clip.hasScaleY()) {
            scaleYTrack.insert(frame, clip.getScaleY());
        }
    }

    /**
     * Inserts a key into enabledTrack and returns the result of insert. In this method and the
     * ones down to setDoubleValue, the parameter name rather than the method name shows which
     * track is changed, and each of them needs that track to be non-null.
     */
    int findBooleanValue(int frm, boolean enabled) {
        return enabledTrack.insert(frm, enabled);
    }

    /**
     * Goes to widthTrack.
     */
    int wrapIntValue(int frm, int width) {
        return widthTrack.insert(frm, width);
    }

    /**
     * Goes to heightTrack.
     */
    int clampIntValue(int frm, int height) {
        return heightTrack.insert(frm, height);
    }

    /**
     * Goes to anchorXTrack.
     */
    int maxIntValue(int frm, int anchorX) {
        return anchorXTrack.insert(frm, anchorX);
    }

    /**
     * Goes to anchorYTrack.
     */
    int minIntValue(int frm, int anchorY) {
        return anchorYTrack.insert(frm, anchorY);
    }

    /**
     * Goes to alignXTrack.
     */
    int offsetIntValue(int frm, int alignX) {
        return alignXTrack.insert(frm, alignX);
    }

    /**
     * Goes to alignYTrack.
     */
    int scaleIntValue(int frm, int alignY) {
        return alignYTrack.insert(frm, alignY);
    }

    /**
     * Goes to zTrack.
     */
    int readIntValue(int frm, int z) {
        return zTrack.insert(frm, z);
    }

    /**
     * Goes to yTrack.
     */
    int findIntValue(int frm, int y) {
        return yTrack.insert(frm, y);
    }

    /**
     * Goes to xTrack.
     */
    int setIntValue(int frm, int x) {
        return xTrack.insert(frm, x);
    }

    /**
     * Goes to scaleXTrack.
     */
    int findFloatValue(int frm, float scaleX) {
        return scaleXTrack.insert(frm, scaleX);
    }

    /**
     * Narrows the double to float and writes to the same scaleXTrack as findFloatValue.
     */
    int findDoubleValue(int frm, double scaleX) {
        return scaleXTrack.insert(frm, (float) scaleX);
    }

    /**
     * Goes to scaleYTrack.
     */
    int setFloatValue(int frm, float scaleY) {
        return scaleYTrack.insert(frm, scaleY);
    }

    /**
     * Narrows the double to float and writes to scaleYTrack.
     */
    int setDoubleValue(int frm, double scaleY) {
        return scaleYTrack.insert(frm, (float) scaleY);
    }

    /**
     * This method and the ones after it down to limitIntValue touch no track and always return -1,
     * since Button keeps no color, font, mode, string, visibility or factor track.
     */
    int setColorValue(int frm, Color color) {
        return -1;
    }

    int equalIntValue(int frm, int font_flg) {
        return -1;
    }

    int diffIntValue(int frm, int mode) {
        return -1;
    }

    int findStringValue(int frm, String str) {
        return -1;
    }

    int setStringValue(int frm, String text) {
        return -1;
    }

    int setBooleanValue(int frm, boolean visible) {
        return -1;
    }

    int readFloatValue(int frm, float factor) {
        return -1;
    }

    int readDoubleValue(int frm, double factor) {
        return -1;
    }

    int limitIntValue(int frm, int style) {
        return -1;
    }

    /**
     * Releases only the anchor, position and scale tracks. The enabled, width, height and both
     * align tracks are not released here, and all track fields keep their references afterward.
     */
    protected void releaseTracks() {
        if (anchorXTrack != null) {
            anchorXTrack.release();
        }
        if (anchorYTrack != null) {
            anchorYTrack.release();
        }
        if (zTrack != null) {
            zTrack.release();
        }
        if (yTrack != null) {
            yTrack.release();
        }
        if (xTrack != null) {
            xTrack.release();
        }
        if (scaleXTrack != null) {
            scaleXTrack.release();
        }
        if (scaleYTrack != null) {
            scaleYTrack.release();
        }
    }

    /**
     * Stores a copy of the clip, not the caller's instance. To remove it later, pass the returned
     * clip to removeChild, which matches by identity. A null clip adds nothing and returns null.
     */
    public Clip addChild(Clip clip) {
        if (clip == null) {
            return (Clip) null;
        }
        clip = clip.copy();
        clip.setOwner(this);
        int count = (children != null) ? children.length : 0;
        Clip[] newChildren = new Clip[count + 1];
        if (children != null) {
            System.arraycopy(children, 0, newChildren, 0, count);
        }
        newChildren[count] = clip;
        children = newChildren;
        // Keeps the z ordering that copy also sets up, then rebuilds the tracks so the new keys
        // take effect.
        Arrays.sort(children, new ZOrderComparator());
        resetTracks();
        return clip;
    }

    /**
     * Finds the first slot holding this exact instance, using identity rather than equals. Does
     * nothing if no slot holds it or there are no children.
     */
    public void removeChild(Clip clip) {
        if (children == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < children.length; i++) {
            if (children[i] == clip) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        removeChildAt(index);
    }

    /**
     * An index out of range, or a missing array, is ignored without an exception.
     */
    public void removeChildAt(int index) {
        if (children == null || index < 0 || index >= children.length) {
            return;
        }
        Clip clip = children[index];
        if (clip != null) {
            // Detaches the removed clip from this node before it leaves the array.
            clip.setParent((DumpNode) null);
        }
        // Example: with length 4 and index 1, slot 0 is copied, then slots 2 and 3 move into slots
        // 1 and 2 of the three-element array.
        Clip[] newChildren = new Clip[children.length - 1];
        System.arraycopy(children, 0, newChildren, 0, index);
        System.arraycopy(children, index + 1, newChildren, index,
                         children.length - 1 - index);
        children = newChildren;
        // Tracks are rebuilt so the removed clip's keys no longer apply.
        resetTracks();
    }

    /**
     * Sets visibility along the chain from the button's layer to the outermost layer, then focuses
     * the button when showing. Example at depth 2: pass 1 sets the entry scene's parent clip and
     * the entry layer, then moves to the layer L1 that owns that clip. Pass 2 sets L1's scene
     * parent clip, L1, and the layer owning that clip.
     */
    public void setVisible(Object o, boolean visible) {
        System.out.println("setVisible is : " + visible + "  Object is Null  : " + (o == null));
        if (o == null) return;
        // o must be a Button with its entry set, or the cast or the next line throws.
        Button theButton = (Button) o;
        int depth = theButton.entry.scene.getNestingDepth();
        Layer lyr = theButton.entry;
        System.out.println("-- depth is :" + depth);
        for (int i = 1; i <= depth; i++) {
            lyr.scene.parentClip.setVisible(visible);
            lyr.setVisible(visible);
            if (i == depth) {
                lyr.scene.parentClip.parent.setVisible(visible);
                break;
            }
            lyr = lyr.scene.parentClip.parent; //This for Root Level Nesting
        }
        // At depth 0 the loop body never runs, so only the entry layer is changed.
        if (depth == 0) {
            lyr.setVisible(visible);
        }

        // isVisibleNow calls FocusManager.setFocus, so showing a button also tries to focus it.
        // Hiding does not change focus here.
        if (visible) {
            theButton.isVisibleNow();
        }
    }

    /**
     * Walks the chain like the two-argument form, but looks for a layer labelled itemPanelName.
     * When found, the button in it labelled listItemName is focused and the method returns early,
     * which skips the visibility changes still pending. Labels are compared with equals, so a
     * layer or button with a null label throws.
     */
    public void setVisible(Object o, boolean visible, String itemPanelName, String listItemName) {
        System.out.println("setVisible is : " + visible + "  Object is Null  : " + (o == null));
        if (o == null) return;
        Button theButton = (Button) o;
        int depth = theButton.entry.scene.getNestingDepth();
        Layer lyr = theButton.entry;
        for (int i = 1; i <= depth; i++) {
            // If the current layer is the panel, only focus changes: the matching button is
            // focused, or nothing happens if no button matches.
            if(lyr.getLabel().equals(itemPanelName)){
                Button buttons[] = lyr.getShapes();
                for(int s=0;s<buttons.length;s++){
                    if(buttons[s].getLabel().equals(listItemName)){
                        buttons[s].isVisibleNow();
                        return;
                    }
                }
                return;
            }
            // Each pass lists the layers of the entry layer's own scene, not of the current lyr's
            // scene. Every layer except the panel has its visibility set.
            Layer childLayers[] = theButton.entry.scene.getTracks();
            for(int c=0;c<childLayers.length;c++){
                // A panel layer with no matching button is left untouched, and the loop goes on
                // with the remaining layers.
                if(childLayers[c].getLabel().equals(itemPanelName)){
                    Button buttons[] = childLayers[c].getShapes();
                    for(int s=0;s<buttons.length;s++){
                        if(buttons[s].getLabel().equals(listItemName)){
                            buttons[s].isVisibleNow();
                            return;
                        }
                    }
                }else{
                    childLayers[c].setVisible(visible);
                }
            }
            lyr.scene.parentClip.setVisible(visible);
            lyr.setVisible(visible);
            if (i == depth) {
                lyr.scene.parentClip.parent.setVisible(visible);
                break;
            }
            lyr = lyr.scene.parentClip.parent; //This for Root Level Nesting
        }
        if (depth == 0) {
            // At depth 0 the entry layer is changed unless it is the panel itself.
            if(!lyr.getLabel().equals(itemPanelName)){
                lyr.setVisible(visible);
            }
        }

        if (visible) {
            theButton.isVisibleNow();
        }
    }


    //hide the first one and show the second one
    public void setVisibleExclusive(Object o1, Object o2)
    {
        // Hides first and shows second, so the focus call made for o2 is the last one.
        setVisible(o1,false);
        setVisible(o2,true);
    }

    public void setScaleYFloat(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * The double is narrowed to float. This and setScaleXDouble can lose precision.
     */
    public void setScaleYDouble(double scaleY) {
        this.scaleY = (float) scaleY;
    }

    public void setScaleXFloat(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleXDouble(double scaleX) {
        this.scaleX = (float) scaleX;
    }

    public void setAlignY(int alignY) {
        this.alignY = alignY;
    }

    public void setAlignX(int alignX) {
        this.alignX = alignX;
    }

    public void setAnchorY(int anchorY) {
        this.anchorY = anchorY;
    }

    public void setAnchorX(int anchorX) {
        this.anchorX = anchorX;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }

    /**
     * Also sets the has-flag, so the window limit takes effect in pickTarget and handle*. No
     * setter clears it again; only configure can.
     */
    public void setShowFrame(int showFrame) {
        this.showFrame = showFrame;
        hasShowFrame = true;
    }

    public void setHideFrame(int hideFrame) {
        this.hideFrame = hideFrame;
        hasHideFrame = true;
    }

    /**
     * Sets hasWidth too, which only matters to hasWidthSet and dump.
     */
    public void setWidth(int width) {
        this.width = width;
        hasWidth = true;
    }

    public void setHeight(int height) {
        this.height = height;
        hasHeight = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRecurse(boolean recurse) {
        this.recurse = recurse;
    }

    public void setNeighborUp(String id) {
        this.neighborUp = id;
    }

    public void setNeighborDown(String id) {
        this.neighborDown = id;
    }

    public void setNeighborLeft(String id) {
        this.neighborLeft = id;
    }

    public void setNeighborRight(String id) {
        this.neighborRight = id;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Matches exact, case-sensitive names. Any other name leaves alignY unchanged, and a null name
     * throws.
     */
    public void setAlignYFromName(String name) {
        if (name.compareTo("TOP") == 0) {
            alignY = ALIGN_TOP;
        }
        else if (name.compareTo("CENTER") == 0) {
            alignY = ALIGN_CENTER;
        }
        else if (name.compareTo("BOTTOM") == 0) {
            alignY = ALIGN_BOTTOM;
        }
    }

    /**
     * Accepts only CENTER, LEFT and RIGHT, so TOP or BOTTOM leave alignX unchanged.
     */
    public void setAlignXFromName(String name) {
        if (name.compareTo("CENTER") == 0) {
            alignX = ALIGN_CENTER;
        }
        else if (name.compareTo("LEFT") == 0) {
            alignX = ALIGN_LEFT;
        }
        else if (name.compareTo("RIGHT") == 0) {
            alignX = ALIGN_RIGHT;
        }
    }

    /**
     * This method and the other final ones that throw always raise UnsupportedOperationException.
     * Being final, they cannot be overridden by classes loaded through className.
     */
    public final void show() {
        throw new UnsupportedOperationException();
    }

    public final void hide() {
        throw new UnsupportedOperationException();
    }

    public final void onAttach() {
        throw new UnsupportedOperationException();
    }

    public final void onDetach() {
        throw new UnsupportedOperationException();
    }

    public final void setState(int state) {
        throw new UnsupportedOperationException();
    }

    public final void setIndex(int index) {
        throw new UnsupportedOperationException();
    }

    // dispatcher API
    final public void onExit() {
    }

    /**
     * Like onExit above, this method, onEnter and onFocusLost are final and empty, so subclasses
     * cannot hook them.
     */
    final public void onBlur() {
    }

    final public void onEnter() {
    }

    final public void onFocusLost() {
    }

    /**
     * These empty handlers are the hooks a subclass named by className can override.
     */
    public void select() {
    }

    public void onFocusGained() {
    }

    public void onKeyEnter() {
    }

    public void onLeft() {
    }

    public void onRight() {
    }

    public void onUp() {
    }

    public void onDown() {
    }

    public void onKeyReleased(KeyEvent e) {
    }

    public void onKeyTyped(KeyEvent e) {
    }

    public void onKeyPressed(KeyEvent e) {
    }

    public void onTimer() {
    }

    /**
     * Empty here. sendCommand, runAction and runCommand all forward to it, so overriding it covers
     * all three.
     */
    public void handleCommand(String command) {
    }

    public void sendCommand(String command) {
        handleCommand(command);
    }

    public void runAction(String command) {
        handleCommand(command);
    }

    public void runCommand(String command) {
        handleCommand(command);
    }

    public final void dispose() {
        throw new UnsupportedOperationException();
    }

    /**
     * Searches the entry layer's shapes by identity. Returns -1 when there is no entry, no shapes
     * array, or this button is not in it.
     */
    public int getIndexInParent() {
        if (entry == null || entry.shapes == null) {
            return -1;
        }
        for (int i = 0; i < entry.shapes.length; i++) {
            if (entry.shapes[i] == this) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Calls FocusManager.setFocus(this) and returns its result. Both setVisible methods rely on
     * this call to focus the button they show.
     */
    public boolean isVisibleNow() {
        return FocusManager.setFocus(this);
    }

    /**
     * focus, activate and setFocus all delegate here.
     */
    public boolean requestFocus() {
        return FocusManager.setFocus(this);
    }

    public boolean focus() {
        return requestFocus();
    }

    public boolean activate() {
        return requestFocus();
    }

    public boolean setFocus() {
        return requestFocus();
    }

    /**
     * o must be a Button, or the cast throws. It is then passed to FocusManager.setFocus.
     */
    public boolean dispose0(Object o) {
        return FocusManager.setFocus((Button) o);
    }

    // scene tree API
    protected DumpNode pickTarget(int frm, int x, int y, int z, float alpha,
                                  float parentScaleX, float parentScaleY,
                                  int clipX, int clipY, int clipW, int clipH,
                                  Point point) {
        // Returns this when point lies inside the button's scaled bounds after clipping, and null
        // otherwise. The x and y parameters are the parent offset; this.x and this.y are the
        // button's own position.
        if (point == null) {
            return null;
        }
        // Both window ends are inclusive: frm equal to showFrame or to hideFrame still passes.
        if (!enabled || (hasShowFrame && frm < showFrame) ||
            (hasHideFrame && frm > hideFrame)) {
            if (DEBUG) {
                log.printlnWithPrefix(new StringBuffer("render(").append("id:").
                                      append(id).append(", ").append("frm:").append(frm).
                                      append(")  ==> not enabled !!!  ").append(
                    "enabled:").append(enabled).append("  ").append("show:").append(
                    showFrame).append("  ").append("hide:").append(hideFrame).
                                      toString());
            }
            return null;
        }
        if (DEBUG) {
            log.printlnWithPrefix(new StringBuffer("render(").append("id:").
                                  append(id).append(", ").append("frm:").append(frm).
                                  append(", ").append("x:").append(x).append(
                ", ").append("y:").append(y).append(", ").append("alpha:").
                                  append(alpha).append(", ").append("scX:").
                                  append(parentScaleX).append(", ").append("scY:").
                                  append(parentScaleY).append(", ").append("clX:").
                                  append(clipX).append(", ").append("clY:").append(
                clipY).append(", ").append("clW:").append(clipW).append(", ").
                                  append("clH:").append(clipH).append(")").toString());
        }
        // The cast truncates, so a 1-pixel width at scale 0.5 becomes 0 and cannot be hit.
        int scaledWidth = (int) (width * scaleX * parentScaleX);
        int scaledHeight = (int) (height * scaleY * parentScaleY);
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            if (DEBUG) {
                log.printlnWithPrefix("  ==> button has 0 size !!!");
            }
            return null;
        }
        int anchor_x = anchorX;
        // Alignment shifts the anchor by the unscaled size: CENTER adds width/2 and RIGHT adds
        // width-1. Example: width 100 with CENTER gives anchor_x 50.
        if (alignX == ALIGN_CENTER) {
            anchor_x += width / 2;
        }
        else if (alignX == ALIGN_RIGHT) {
            anchor_x += width - 1;
        }
        int anchor_y = anchorY;
        if (alignY == ALIGN_CENTER) {
            anchor_y += height / 2;
        }
        else if (alignY == ALIGN_BOTTOM) {
            anchor_y += height - 1;
        }
        // The anchor is scaled by the button's own scale, then the offset from its position by the
        // parent scale. Example: parent x 10, this.x 200, anchor_x 50, both scales 1 gives boundsX
        // 160 and boundsRight 260.
        int boundsX = x + (int) (parentScaleX * (this.x - scaleX * anchor_x));
        int boundsY = y + (int) (parentScaleY * (this.y - scaleY * anchor_y));
        int boundsRight = boundsX + scaledWidth;
        int boundsBottom = boundsY + scaledHeight;
        int clipRight = clipX + clipW;
        int clipBottom = clipY + clipH;
        // Right and bottom edges are exclusive, so bounds that only touch the clip edge count as
        // outside.
        if (boundsX >= clipRight || boundsRight <= clipX
            ||
            boundsY >= clipBottom || boundsBottom <= clipY) {
            // no rendering out of clip window
            if (DEBUG) {
                log.printlnWithPrefix("  ==> button is fully clipped");
            }
            return null;
        }
        // Trims the bounds to the clip rectangle. Continuing the example with the clip spanning 0
        // to 250, scaledWidth drops from 100 to 90. A left or top trim also moves the origin to
        // the clip edge.
        if (boundsRight > clipRight) {
            scaledWidth -= boundsRight - clipRight;
        }
        if (boundsX < clipX) {
            scaledWidth -= clipX - boundsX;
            boundsX = clipX;
        }
        if (boundsBottom > clipBottom) {
            scaledHeight -= boundsBottom - clipBottom;
        }
        if (boundsY < clipY) {
            scaledHeight -= clipY - boundsY;
            boundsY = clipY;
        }
        int mx = point.x;
        int my = point.y;
        // Half-open test: in the example, x values 160 through 249 hit the button.
        if (mx < boundsX || mx >= (boundsX + scaledWidth) || my < boundsY ||
            my >= (boundsY + scaledHeight)) {
            // mouse pointer out of button bounds
            return null;
        }
        if (DEBUG) {
            log.printlnWithPrefix(new StringBuffer(
                "  ==> mouse pointer is inside button ").append(id).toString());
        }
        return this;
    }

    /**
     * Outside the show/hide window no field is updated. Unlike pickTarget, the enabled flag is not
     * checked, so a disabled button still takes its track values, including a new enabled value.
     */
    protected void handleAction(Timeline timeline, int frm) {
        if ((hasShowFrame && frm < showFrame) ||
            (hasHideFrame && frm > hideFrame)) {
            if (DEBUG) {
                log.printlnWithPrefix(new StringBuffer("updateTree(").append(
                    "id:").append(id).append(", ").append("timeline:").append(
                    timeline).append(", ").append("frm:").append(frm).append(
                    "  ==> not alive !!!").toString());
            }
            return;
        }
        if (DEBUG) {
            log.printlnWithPrefix(new StringBuffer("updateTree(").append(
                "id:").append(id).append(", ").append("timeline:").append(
                timeline).append(", ").append("frm:").append(frm).append(
                ")").toString());
        }
        // A frameStep of 0 counts as forward playback.
        int direction = (timeline.frameStep >= 0.0f) ? 1 : -1;
        if (enabledTrack != null) {
            // Each update receives the field's current value and the direction, and its result
            // replaces the field.
            enabled = enabledTrack.update(frm, enabled, direction);
        }
        if (xTrack != null) {
            x = xTrack.update(frm, x, direction);
        }
        if (yTrack != null) {
            y = yTrack.update(frm, y, direction);
        }
        if (zTrack != null) {
            z = zTrack.update(frm, z, direction);
        }
        if (widthTrack != null) {
            width = widthTrack.update(frm, width, direction);
        }
        if (heightTrack != null) {
            height = heightTrack.update(frm, height, direction);
        }
        if (anchorXTrack != null) {
            anchorX = anchorXTrack.update(frm, anchorX, direction);
        }
        if (anchorYTrack != null) {
            anchorY = anchorYTrack.update(frm, anchorY, direction);
        }
        if (alignXTrack != null) {
            alignX = alignXTrack.update(frm, alignX, direction);
        }
        if (alignYTrack != null) {
            alignY = alignYTrack.update(frm, alignY, direction);
        }
        if (scaleXTrack != null) {
            scaleX = scaleXTrack.update(frm, scaleX, direction);
        }
        if (scaleYTrack != null) {
            scaleY = scaleYTrack.update(frm, scaleY, direction);
        }
        if (DEBUG) {
            log.printlnWithPrefix(new StringBuffer("  ").append("x:").append(
                x).append("  ").append("y:").append(y).append("  ").append("z:").
                                  append(z).append("  ").append("width:").append(
                width).append("  ").append("height:").append(height).toString());
        }
        if (DEBUG) {
            log.printlnWithPrefix(new StringBuffer("  ").append("anchor_x:").
                                  append(anchorX).append("  ").append("anchor_y:").
                                  append(anchorY).append("  ").append("align_x:").
                                  append(alignX).append("  ").append("align_y:").
                                  append(alignY).append("  ").append("scale_x:").
                                  append(scaleX).append("  ").append("scale_y:").
                                  append(scaleY).toString());
        }
    }

    /**
     * Uses the same window check as handleAction. Each track is read with getValue(frm) alone,
     * without the current value or a direction.
     */
    protected void handleFocus(Timeline timeline, int frm) {
        if ((hasShowFrame && frm < showFrame) ||
            (hasHideFrame && frm > hideFrame)) {
            if (DEBUG) {
                log.printlnWithPrefix(new StringBuffer("updateTreeVideoBound(").
                                      append("id:").append(id).append(", ").append(
                    "timeline:").append(timeline).append(", ").append("frm:").
                                      append(frm).append("  ==> not alive !!!").
                                      toString());
            }
            return;
        }
        if (DEBUG) {
            log.printlnWithPrefix(new StringBuffer("updateTreeVideoBound(").
                                  append("id:").append(id).append(", ").append(
                "timeline:").append(timeline).append(", ").append("frm:").
                                  append(frm).append(")").toString());
        }
        if (enabledTrack != null) {
            enabled = enabledTrack.getValue(frm);
        }
        if (xTrack != null) {
            x = xTrack.getValue(frm);
        }
        if (yTrack != null) {
            y = yTrack.getValue(frm);
        }
        if (zTrack != null) {
            z = zTrack.getValue(frm);
        }
        if (widthTrack != null) {
            width = widthTrack.getValue(frm);
        }
        if (heightTrack != null) {
            height = heightTrack.getValue(frm);
        }
        if (anchorXTrack != null) {
            anchorX = anchorXTrack.getValue(frm);
        }
        if (anchorYTrack != null) {
            anchorY = anchorYTrack.getValue(frm);
        }
        if (alignXTrack != null) {
            alignX = alignXTrack.getValue(frm);
        }
        if (alignYTrack != null) {
            alignY = alignYTrack.getValue(frm);
        }
        if (scaleXTrack != null) {
            scaleX = scaleXTrack.getValue(frm);
        }
        if (scaleYTrack != null) {
            scaleY = scaleYTrack.getValue(frm);
        }
        if (DEBUG) {
            log.printlnWithPrefix(new StringBuffer("  ").append("x:").append(
                x).append("  ").append("y:").append(y).append("  ").append("z:").
                                  append(z).append("  ").append("width:").append(
                width).append("  ").append("height:").append(height).toString());
        }
        if (DEBUG) {
            log.printlnWithPrefix(new StringBuffer("  ").append("anchor_x:").
                                  append(anchorX).append("  ").append("anchor_y:").
                                  append(anchorY).append("  ").append("align_x:").
                                  append(alignX).append("  ").append("align_y:").
                                  append(alignY).append("  ").append("scale_x:").
                                  append(scaleX).append("  ").append("scale_y:").
                                  append(scaleY).toString());
        }
    }

    /**
     * Has no show/hide window check. Each track's animateTo gets the current frame, the target
     * frame, pathHash and the current value, and its result replaces the field.
     */
    protected void handleMove(Timeline timeline, int frm, int frmTarget,
                              int pathHash) {
        if (DEBUG) {
            log.printlnWithPrefix(new StringBuffer("updateTreeAnimateTo(").
                                  append("id:").append(id).append(", ").append(
                "timeline:").append(timeline).append(", ").append("frm:").append(
                frm).append(", ").append("target_frm:").append(frmTarget).append(
                                  ")").toString());
        }
        if (enabledTrack != null) {
            enabled = enabledTrack.animateTo(frm, frmTarget, pathHash, enabled);
        }
        if (xTrack != null) {
            x = xTrack.animateTo(frm, frmTarget, pathHash, x);
        }
        if (yTrack != null) {
            y = yTrack.animateTo(frm, frmTarget, pathHash, y);
        }
        if (zTrack != null) {
            z = zTrack.animateTo(frm, frmTarget, pathHash, z);
        }
        if (widthTrack != null) {
            width = widthTrack.animateTo(frm, frmTarget, pathHash, width);
        }
        if (heightTrack != null) {
            height = heightTrack.animateTo(frm, frmTarget, pathHash, height);
        }
        if (anchorXTrack != null) {
            anchorX = anchorXTrack.animateTo(frm, frmTarget, pathHash, anchorX);
        }
        if (anchorYTrack != null) {
            anchorY = anchorYTrack.animateTo(frm, frmTarget, pathHash, anchorY);
        }
        if (alignXTrack != null) {
            alignX = alignXTrack.animateTo(frm, frmTarget, pathHash, alignX);
        }
        if (alignYTrack != null) {
            alignY = alignYTrack.animateTo(frm, frmTarget, pathHash, alignY);
        }
        if (scaleXTrack != null) {
            scaleX = scaleXTrack.animateTo(frm, frmTarget, pathHash, scaleX);
        }
        if (scaleYTrack != null) {
            scaleY = scaleYTrack.animateTo(frm, frmTarget, pathHash, scaleY);
        }
        if (DEBUG) {
            log.printlnWithPrefix(new StringBuffer("  ").append("x:").append(
                x).append("  ").append("y:").append(y).append("  ").append("z:").
                                  append(z).append("  ").append("width:").append(
                width).append("  ").append("height:").append(height).toString());
        }
        if (DEBUG) {
            log.printlnWithPrefix(new StringBuffer("  ").append("anchor_x:").
                                  append(anchorX).append("  ").append("anchor_y:").
                                  append(anchorY).append("  ").append("align_x:").
                                  append(alignX).append("  ").append("align_y:").
                                  append(alignY).append("  ").append("scale_x:").
                                  append(scaleX).append("  ").append("scale_y:").
                                  append(scaleY).toString());
        }
    }

    // dump API
    public void dump(int level) {
        // Writes nothing unless DEBUG is on. Show, hide, width and height pass their has-flags
        // where the other attributes pass defaults. Children are dumped one level deeper, skipping
        // null slots.
        if (DEBUG) {
            dumpNodeHeader(level, "Button");
            DumpNode.dumpString(level, "id            ", id, "unique string");
            DumpNode.dumpFloat(level, "scale_y       ", scaleY, "float factor",
							   new Float(DEFAULT_SCALE_Y));
            DumpNode.dumpFloat(level, "scale_x       ", scaleX, "float factor",
							   new Float(DEFAULT_SCALE_X));
            DumpNode.dumpInt(level, "align_y       ", alignY,
							 "TOP, CENTER, BOTTOM", new Integer(DEFAULT_ALIGN_Y));
            DumpNode.dumpInt(level, "align_x       ", alignX,
							 "LEFT, CENTER, RIGHT", new Integer(DEFAULT_ALIGN_X));
            DumpNode.dumpInt(level, "anchor_y      ", anchorY, "int pixel", new Integer(DEFAULT_ANCHOR_Y));
            DumpNode.dumpInt(level, "anchor_x      ", anchorX, "int pixel", new Integer(DEFAULT_ANCHOR_X));
            DumpNode.dumpInt(level, "z             ", z, "int pixel", new Integer(DEFAULT_Z));
            DumpNode.dumpInt(level, "y             ", y, "int pixel", new Integer(DEFAULT_Y));
            DumpNode.dumpInt(level, "x             ", x, "int pixel", new Integer(DEFAULT_X));
            DumpNode.dumpInt(level, "show          ", showFrame, "int", hasShowFrame);
            DumpNode.dumpInt(level, "hide          ", hideFrame, "int", hasHideFrame);
            DumpNode.dumpInt(level, "width         ", width, "uint pixel", hasWidth);
            DumpNode.dumpInt(level, "height        ", height, "uint pixel", hasHeight);
            DumpNode.dumpBoolean(level, "enabled       ", enabled, "boolean",
								 new Boolean(DEFAULT_ENABLED));
            DumpNode.dumpBoolean(level, "recurse       ", recurse, "boolean",
								 new Boolean(DEFAULT_RECURSE));
            DumpNode.dumpString(level, "neighbor_up   ", neighborUp, "Button id");
            DumpNode.dumpString(level, "neighbor_down ", neighborDown, "Button id");
            DumpNode.dumpString(level, "neighbor_left ", neighborLeft, "Button id");
            DumpNode.dumpString(level, "neighbor_right", neighborRight, "Button id");
            DumpNode.dumpString(level, "classname     ", className, "java class name");
            if (children == null) {
                return;
            }
            for (int i = 0; i < children.length; i++) {
                if (children[i] == null) {
                    continue;
                }
                children[i].dump(level + 1);
            }
        }
    }

    /**
     * Content for a button is its full dump at the same level.
     */
    protected void dumpContent(int level) {
        dump(level);
    }
}
