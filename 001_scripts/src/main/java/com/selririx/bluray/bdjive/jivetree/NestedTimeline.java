/*
 * Holds one nested timeline together with its position, depth, alpha, scale and visibility, and
 * limits it to an optional window of frames. Child clips carry keyframes: each time the children
 * change, rebuildTracks gathers them into one track per property, and it creates a track only when
 * some child has a key for that property. On each frame, handleAction interpolates, handleFocus
 * samples and handleMove animates those tracks. Each writes the results back into the fields and
 * then passes the frame on to the held timeline. pickTarget then combines the fields with the
 * caller's offsets and calls render2 on that timeline.
 */
package com.selririx.bluray.bdjive.jivetree;

import com.selririx.bluray.bdjive.debug.Debug;
import java.awt.Color;
import java.awt.Point;
import java.util.Arrays;

/**
 * The nested timeline.
 */
public class NestedTimeline extends Dispatcher implements Labeled {

    private static final boolean DEBUG = Debug.jivetreePackage;
    /**
     * debugLog exists only when DEBUG is true; every use below sits inside an if (DEBUG), so the
     * null case is never touched.
     */
    private static Debug debugLog =  (DEBUG ? new Debug("com.selririx.bluray.bdjive.jivetree.NestedTimeline", DEBUG) : null);

    /**
     * Set through setParent; nothing else in this class reads it.
     */
    public Layer parent = null;

    public final static boolean ENABLED = true;

    /** the defaults */
    public final static int   DEFAULT_X = 0;
    /**
     * The constructor does not apply these defaults; dump passes them as the reference value shown
     * next to each property.
     */
    public final static int   DEFAULT_Y = 0;
    public final static int   DEFAULT_Z = 0;
    public final static float DEFAULT_ALPHA   = 1.0f;
    public final static float DEFAULT_SCALE_X = 1.0f;
    public final static float DEFAULT_SCALE_Y = 1.0f;

    private String id;      // no setter, access only
    /**
     * copy looks the timeline up by this label, and resolveTimeline matches it against the labels
     * of the referenced node's children.
     */
    String         idRef;   // can be updated

    // frame range in which the nested timeline is alive (only checked when set)
    private int     showFrame;
    /**
     * Each flag decides whether its bound is checked at all; the constructor or the matching
     * setter turns it on, and no method here turns it off again.
     */
    private boolean showFrameSet;
    private int     hideFrame;
    private boolean hideFrameSet;

    /**
     * The frame handlers overwrite these fields from the tracks, so a value set through a setter
     * lasts only for properties that have no track.
     */
    boolean visible;
    int     x;
    int     y;
    int     z;
    float   alpha;
    float   scaleX;
    float   scaleY;

    // child management
    Clip[] children;      // children, if any, or null
    /**
     * The node that is rendered and updated; it may be null, in which case rendering returns null
     * and updates only log.
     */
    Timeline       timeline;      // the description of what has to be done in the subtree

    // keyframe tracks, built from the children:
    FloatTrack alphaTrack   = null;
    /**
     * Every track is null while no child carries a key for its property; rebuildTracks recreates
     * all seven together.
     */
    BooleanTrack  visibleTrack = null;
    IntTrack       zTrack       = null;
    IntTrack       yTrack       = null;
    IntTrack       xTrack       = null;
    FloatTrack scaleXTrack  = null;
    FloatTrack scaleYTrack  = null;

    public void setParent(Layer parent) {
        this.parent = parent;
    }

    /**
     * Stores the arguments as given: the children are not sorted or given a parent here, and the
     * tracks stay null until rebuildTracks runs, as copy does afterwards.
     */
    public NestedTimeline(
            final String newId,
            final String newIdRef,
            final int newShowFrame,
            final boolean newShowFrameSet,
            final int newHideFrame,
            final boolean newHideFrameSet,
            final boolean newVisible,
            final int newX,
            final int newY,
            final int newZ,
            final float newAlpha,
            final float newScaleX,
            final float newScaleY,
            final Clip[] newChildren,
            final Timeline newTimeline) {

        id        = newId;
        idRef     = newIdRef;
        showFrame = newShowFrame;
        showFrameSet = newShowFrameSet;
        hideFrame = newHideFrame;
        hideFrameSet = newHideFrameSet;
        visible   = newVisible;
        x         = newX;
        y         = newY;
        z         = newZ;
        alpha     = newAlpha;
        scaleX    = newScaleX;
        scaleY    = newScaleY;
        children  = newChildren;
        timeline  = newTimeline;
    }

    public String getLabel() {
        return id;
    }

    public String getIdRef() {
        return idRef;
    }

    public int getShowFrame() {
        return showFrame;
    }

    public int getHideFrame() {
        return hideFrame;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * The depth value z doubles as the priority.
     */
    public int getPriority() {
        return z;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public Clip[] getChildren() {
        return children;
    }

    public Timeline getTimeline() {
        return timeline;
    }

    /**
     * getScreen, getContent and getLayer all return the same timeline as getTimeline.
     */
    public Timeline getScreen() {
        return getTimeline();
    }

    public Timeline getContent() {
        return getTimeline();
    }

    public Timeline getLayer() {
        return getTimeline();
    }

    // setters
    public void setIdRef(final String newValue) {
        idRef = newValue;
    }

    /**
     * Setting a bound also switches it on for the show checks; no setter clears the flag.
     */
    public void setShowFrame(final int newValue) {
        showFrame = newValue;
        showFrameSet = true;
    }

    public void setHideFrame(final int newValue) {
        hideFrame = newValue;
        hideFrameSet = true;
    }

    public void setVisible(final boolean newValue) {
        visible = newValue;
    }

    /**
     * Same as setVisible; the active state and the visibility share one field.
     */
    public void setActive(final boolean newValue) {
        setVisible(newValue);
    }

    public void setX(final int newValue) {
        x = newValue;
    }

    public void setY(final int newValue) {
        y = newValue;
    }

    public void setZ(final int newValue) {
        z = newValue;
    }

    public void setAlpha(final float newValue) {
        alpha = newValue;
    }

    /**
     * The double is narrowed to float, so precision beyond float is lost; the scale setters below
     * do the same.
     */
    public void setAlpha(final double newValue) {
        alpha = (float)newValue;
    }

    public void setScaleX(final float newValue) {
        scaleX = newValue;
    }

    public void setScaleX(final double newValue) {
        scaleX = (float)newValue;
    }

    public void setScaleY(final float newValue) {
        scaleY = newValue;
    }

    public void setScaleY(final double newValue) {
        scaleY = (float)newValue;
    }

    /**
     * A null argument is ignored, so this cannot drop the timeline; clearTimeline does that.
     * Unlike assignTimeline, no parent link is set.
     */
    public void setTimeline(final Timeline newTimeline) {
        if (newTimeline != null) {
            timeline = newTimeline;
        }
    }

    /**
     * True only when an id was given to the constructor; no method here changes id.
     */
    public boolean hasId() {
        if (id != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Becomes false after setIdRef(null), which also affects copy and resolveTimeline, since both
     * match on idRef.
     */
    public boolean hasIdRef() {
        if (idRef != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isShowFrameSet() {
        return showFrameSet;
    }

    public boolean isHideFrameSet() {
        return hideFrameSet;
    }

    // ********** copy ********************************************

    public NestedTimeline copy() {
        // The new node's timeline comes from a lookup of idRef in FocusManager.defaultFocus, not
        // from this node's timeline field, so a timeline put in place through replaceTimeline or
        // resolveTimeline is not carried over.
        Timeline newTimeline = Timeline.duplicate(FocusManager.defaultFocus.getChild(idRef));

        Clip[] newChildren = null;

        // duplicate all children, if any
        if (children != null) {
            // Null slots stay null in the new array, so its length matches the original.
            newChildren = new Clip[children.length];
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    newChildren[i] = children[i].duplicate();
                }
            }

            // Sorted by ZOrderComparator before the new node is built, as addChild does.
            Arrays.sort(newChildren, new ZOrderComparator());
        }

        // The current field values are carried over, including any that animation has changed,
        // rather than the defaults.
        NestedTimeline newTimelineTree = new NestedTimeline(id, idRef,
                                 showFrame, showFrameSet,
                                 hideFrame, hideFrameSet,
                                 visible,
                                 x, y,
                                 z,
                                 alpha,
                                 scaleX, scaleY,
                                 newChildren,
                                 newTimeline);

        // re-establish the parent links
        if (newChildren != null) {
            for (int i = 0; i < newChildren.length; ++i) {
                if (newChildren[i] != null) {
                    // The duplicated children point to the new node, not to this one.
                    newChildren[i].setParent(newTimelineTree);
                }
            }
        }

        if (newTimelineTree.timeline != null) {
            // The looked-up timeline's parent link is redirected to the new node.
            newTimelineTree.timeline.setParent(newTimelineTree);
        }

        // The constructor does not build tracks, so without this call the copy would not animate.
        newTimelineTree.rebuildTracks();

        return newTimelineTree;
    }

    // ********** child management ********************************

    private void rebuildTracks() {
        // All tracks are cleared first, so a property whose last key was removed loses its track.
        alphaTrack     = null;
        visibleTrack   = null;
        zTrack         = null;
        yTrack         = null;
        xTrack         = null;
        scaleXTrack    = null;
        scaleYTrack    = null;

        // With no children, all tracks stay null and the frame handlers leave the fields as they
        // are.
        if (children == null) {
            return;
        }

        // Counting first lets each track be created at its exact size. For example, with three
        // children of which two have an alpha key, alphaTrack is created as FloatTrack(2) and then
        // receives two putKey calls.
        int alphaCount  = 0;
        int visibleCount = 0;
        int zCount      = 0;
        int yCount      = 0;
        int xCount      = 0;
        int scaleXCount = 0;
        int scaleYCount = 0;

        int i;

        // --- 1st pass: count the keyframes of each track ---
        for (i = 0; i < children.length; ++i) {
            final Clip child = children[i];

            if (child != null) {
                if (child.hasAlphaKey()) alphaCount++;
                if (child.hasVisibleKey())   visibleCount++;
                if (child.hasZKey()) zCount++;
                if (child.hasYKey()) yCount++;
                if (child.hasXKey()) xCount++;
                if (child.hasScaleXKey())    scaleXCount++;
                if (child.hasScaleYKey())    scaleYCount++;
            }
        }

        // --- 2nd pass: fill the tracks ---
        for (i = 0; i < children.length; ++i) {
            final Clip child = children[i];

            if (child != null) {
                // The child's frame is cast to int, so a fractional frame such as 12.7 would
                // become 12.
                final int frame = (int)child.frame;

                if (child.hasAlphaKey()) {
                    // A track is created only on its first key, so a property with a count of zero
                    // keeps a null track. Keys go in child array order, which is z order after
                    // sorting.
                    if (alphaTrack == null) {
                        alphaTrack  = new FloatTrack(alphaCount);
                    }
                    alphaTrack.putKey(frame, child.getAlphaKey());
                }

                if (child.hasVisibleKey()) {
                    if (visibleTrack == null) {
                        visibleTrack = new BooleanTrack(visibleCount);
                    }
                    visibleTrack.putKey(frame, child.getVisibleKey());
                }

                if (child.hasZKey()) {
                    if (zTrack == null) {
                        zTrack = new IntTrack(zCount);
                    }
                    zTrack.putKey(frame, child.getZKey());
                }

                if (child.hasYKey()) {
                    if (yTrack == null) {
                        yTrack = new IntTrack(yCount);
                    }
                    yTrack.putKey(frame, child.getYKey());
                }

                if (child.hasXKey()) {
                    if (xTrack == null) {
                        xTrack = new IntTrack(xCount);
                    }
                    xTrack.putKey(frame, child.getXKey());
                }

                if (child.hasScaleXKey()) {
                    if (scaleXTrack == null) {
                        scaleXTrack = new FloatTrack(scaleXCount);
                    }
                    scaleXTrack.putKey(frame, child.getScaleXKey());
                }

                if (child.hasScaleYKey()) {
                    if (scaleYTrack == null) {
                        scaleYTrack = new FloatTrack(scaleYCount);
                    }
                    scaleYTrack.putKey(frame, child.getScaleYKey());
                }
            }
        }
    }

    /*
     * Adds the keyframes of a single child to the existing tracks.
     *
     * @param newChild child whose keyframes are added
     */
    protected void applyChildKeyframe(Clip newChild) {
        // A null child adds nothing.
        if (newChild == null) {
            return;
        }
        // Unlike rebuildTracks, this uses insert on the existing tracks and creates none, so each
        // track that matches a key of the child must already exist.
        final int frame = (int)newChild.frame;

        if (newChild.hasAlphaKey()) {
            alphaTrack.insert(frame, newChild.getAlphaKey());
        }

        if (newChild.hasVisibleKey()) {
            visibleTrack.insert(frame, newChild.getVisibleKey());
        }

        if (newChild.hasZKey()) {
            zTrack.insert(frame, newChild.getZKey());
        }

        if (newChild.hasYKey()) {
            yTrack.insert(frame, newChild.getYKey());
        }

        if (newChild.hasXKey()) {
            xTrack.insert(frame, newChild.getXKey());
        }

        if (newChild.hasScaleXKey()) {
            scaleXTrack.insert(frame, newChild.getScaleXKey());
        }

        if (newChild.hasScaleYKey()) {
            scaleYTrack.insert(frame, newChild.getScaleYKey());
        }
    }

    // add keyframes for new Clips in timeline:

    int readFloatValue(final int frame, final float alpha_) {

        // Inserts a keyframe for the given frame into the alpha track and returns what insert
        // reports; the double form below narrows to float first.
        return alphaTrack.insert(frame, alpha_);
    }

    int readDoubleValue(final int frame, final double alpha_) {

        return alphaTrack.insert(frame, (float)alpha_);
    }

    /**
     * Inserts into the visibility track.
     */
    int setBooleanValue(final int frame, final boolean visible_) {

        return visibleTrack.insert(frame, visible_);
    }

    /**
     * Inserts into the z (depth) track.
     */
    int readIntValue(final int frame, final int z_) {

        return zTrack.insert(frame, z_);
    }

    /**
     * Inserts into the y track.
     */
    int findIntValue(final int frame, final int y_) {

        return yTrack.insert(frame, y_);
    }

    /**
     * Inserts into the x track.
     */
    int setIntValue(final int frame, final int x_) {

        return xTrack.insert(frame, x_);
    }

    /**
     * Both forms insert into the horizontal scale track; the double form narrows to float.
     */
    int findFloatValue(final int frame, final float scale_x) {

        return scaleXTrack.insert(frame, scale_x);
    }

    int findDoubleValue(final int frame, final double scale_x) {

        return scaleXTrack.insert(frame, (float)scale_x);
    }

    /**
     * Both forms insert into the vertical scale track.
     */
    int setFloatValue(final int frame, final float scale_y) {

        return scaleYTrack.insert(frame, scale_y);
    }

    int setDoubleValue(final int frame, final double scale_y) {

        return scaleYTrack.insert(frame, (float)scale_y);
    }

    int setColorValue(final int frame, final Color color) {

        // This node has no track for the properties below, so these calls store nothing and return
        // -1.
        return -1;    // nop
    }

    int scaleIntValue(final int frame, final int fill_element_id) {
        return -1;   // nop
    }

    int offsetIntValue(final int frame, final int blend_element_id) {
        return -1;    // nop
    }

    int minIntValue(final int frame, final int rotation_element_id) {
        return -1;   // nop
    }

    int maxIntValue(final int frame, final int mask_element_id) {
        return -1;   // nop
    }

    int wrapIntValue(final int frame, final int clip_element_id) {
        return -1;   // nop
    }

    int clampIntValue(final int frame, final int filter_element_id) {
        return -1;   // nop
    }

    int equalIntValue(final int frame, final int stroke_element_id) {
        return -1;   // nop
    }

    int diffIntValue(final int frame, final int skew_element_id) {
        return -1;   // nop
    }

    int limitIntValue(final int frame, final int border_element_id) {
        return -1;   // nop
    }

    int setStringValue(final int frame, final String string_element_id) {
        return -1;   // nop
    }

    int findStringValue(final int frame, final String name_element_id) {
        return -1;   // nop
    }

    int findBooleanValue(final int frame, final boolean enabled_element_id) {
        return -1;   // nop
    }

    /**
     * Clears all keyframe tracks except the visibility track.
     */
    protected void releaseTracks() {
        // The null checks let this run before any track has been built. The visibility track is
        // left out, so visibility keys survive this call.
        if (alphaTrack != null) {
            alphaTrack.clear();
        }

        if (zTrack != null) {
            zTrack.clear();
        }

        if (yTrack != null) {
            yTrack.clear();
        }

        if (xTrack != null) {
            xTrack.clear();
        }

        if (scaleXTrack != null) {
            scaleXTrack.clear();
        }

        if (scaleYTrack != null) {
            scaleYTrack.clear();
        }
    }

    /**
     * add a child to the object:
     */
    public Clip addChild(final Clip newChild) {
        // A null child returns null and leaves the children and tracks unchanged.
        if (newChild == null) {
            return null;    // nop
        }

        // Always create a duplicate and return that one in the public world.
        final Clip newAliasChild = newChild.duplicate();

        // The duplicate, not the argument, is attached and stored; callers must use the returned
        // reference to refer to the child later, for example in removeChild.
        newAliasChild.setParent(this);   // attach to this node

        // The array grows by exactly one on each call. For example, three children give an array
        // of four with the new one at index 3, before sorting.
        final int         size = (children != null ? children.length : 0);
        final Clip[] nc   = new Clip[size + 1];

        // copy original children to the new array (if any)
        if (children != null) {
            System.arraycopy(children, 0, nc, 0, size);
        }

        // add the new child at the end of the array:
        nc[size] = newAliasChild;
        children = nc;

        // Sorting after the append means the new child's final index depends on ZOrderComparator,
        // not on the order of insertion.
        Arrays.sort(children, new ZOrderComparator());

        // All tracks are rebuilt from every child rather than merged through applyChildKeyframe,
        // so track sizes match the new counts.
        rebuildTracks();

        return newAliasChild;
    }

    // ********** timeline management **********

    /**
     * replace the Timeline of the object with a copy of the given one:
     */
    public Timeline assignTimeline(final Timeline newTimeline) {
        // A null argument returns null and keeps the current timeline.
        if (newTimeline == null) {
            return null;
        }

        // The old timeline is released before the new one is stored.
        clearTimeline();

        final Timeline alias = Timeline.duplicate(newTimeline);

        // The duplicate's parent link points back to this node.
        alias.setParent(this);

        timeline = alias;

        return alias;
    }

    /**
     * remove a single Clip ("discard it"):
     */
    public void removeChild(final Clip discardChild) {
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                // Matches by reference only, so removing needs the exact object that addChild
                // returned; only the first match is removed.
                if (children[i] == discardChild) {  // identical references
                    removeChildAt(i);
                    break;
                }
            }
        }
    }

    /*
     * remove the Clip at the given index:
     */
    public void removeChildAt(final int index) {
        // A null array or an index out of range does nothing.
        if (children != null && index >= 0 && index < children.length) {
            final Clip discardChild = children[index];

            if (discardChild != null) {
                // The cast to DumpNode selects the setParent overload that takes a DumpNode.
                discardChild.setParent((DumpNode)null);  // detach the removed child
            }

            // For example, removing index 1 of four copies slot 0, then slots 2 and 3 into slots 1
            // and 2 of a three-slot array.
            final Clip[] chArrayNext = new Clip[children.length - 1];

            System.arraycopy(children, 0, chArrayNext, 0, index);
            System.arraycopy(children, index + 1, chArrayNext, index, children.length - 1 - index);

            children = chArrayNext;

            // Rebuilding keeps the tracks matched to the children that remain.
            rebuildTracks();
        }
    }

    /**
     * remove the Timeline of the tree for assigning a new one...
     */
    public void clearTimeline() {
        // Releases the old timeline before dropping the reference; a null timeline is skipped.
        if (timeline != null) {
            timeline.release();
        }

        timeline = null;
    }

    // ********** dumping ********************************

    public void dump(int indentLevel) {
        // Prints only when DEBUG is on; children are printed one indent level deeper.
        if (DEBUG) {
            dumpNodeHeader(indentLevel, "NestedTimeline");

            DumpNode.dumpString(indentLevel, "id     ", id, "unique string");
            DumpNode.dumpString(indentLevel, "idref  ", idRef, "unique string");

            // The set flags are passed along so the output can show whether each bound is active.
            DumpNode.dumpInt(indentLevel, "show   ", showFrame, "uint", showFrameSet);
            DumpNode.dumpInt(indentLevel, "hide   ", hideFrame, "uint", hideFrameSet);

            // The reference value for visibility is the literal true, since no DEFAULT constant
            // exists for it.
            DumpNode.dumpBoolean(indentLevel, "visible", visible,   "boolean",     new Boolean(true));
            DumpNode.dumpInt(indentLevel, "x      ",  x,           "int pixel",       new Integer(DEFAULT_X));
            DumpNode.dumpInt(indentLevel, "y      ",  y,           "int pixel",       new Integer(DEFAULT_Y));
            DumpNode.dumpInt(indentLevel, "z      ",  z,           "int pixel",       new Integer(DEFAULT_Z));
            DumpNode.dumpFloat(indentLevel, "alpha  ",  alpha,       "[0 ... 1.0f]",   new Float(DEFAULT_ALPHA));
            DumpNode.dumpFloat(indentLevel, "scale_x",  scaleX,      "float factor",      new Float(DEFAULT_SCALE_X));
            DumpNode.dumpFloat(indentLevel, "scale_y",  scaleY,      "float factor",      new Float(DEFAULT_SCALE_Y));

            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (children[i] != null) {
                        children[i].dump(indentLevel + 1);
                    }
                }
            }
        }
    }

    /**
     * Printing the content is the same as the full dump.
     */
    protected void dumpContent(int indentLevel) {
        dump(indentLevel);
    }

    // ********** loading ********************************

    /**
     * Generates a timeline from an IDREF.
     *
     * @param newId location path to the Timeline, created from IDREF
     */
    public Timeline loadTimeline(String newId) {
        // A null path returns null and keeps the current timeline; otherwise the old one is
        // released first.
        if (newId == null) {
            return null;
        }

        // free previously loaded data, if necessary,
        clearTimeline();

        // look up the referenced Timeline and duplicate it:
        final Timeline alias = Timeline.duplicate(FocusManager.defaultFocus.getChild(newId));
        // The parent link of the duplicated timeline points back here, as in assignTimeline.
        alias.setParent(this);   // remember the connection

        timeline = alias;

        return alias;
    }

    // ********** render management **********

    protected DumpNode pickTarget(final int frame,
                        final int add_x,
                        final int add_y,
                        final int add_z,
                        final float add_alpha,
                        final float add_scale_x,
                        final float add_scale_y,
                        final int clip_x,
                        final int clip_y,
                        int clip_w,
                        int clip_h,
                        final Point pnt) {

        // The node is alive when the frame lies within [showFrame, hideFrame], both ends included,
        // and a bound that is not set leaves that side open. With show 10 and hide 20, frames 10
        // and 20 are alive, while 9 and 21 are not.
        final boolean showFlag = (showFrameSet ? (frame < showFrame ? false : true) : true) &&
        (hideFrameSet ? (frame > hideFrame ? false : true) : true);

        // Rendering also needs visible, which the frame handlers may have changed from the
        // visibility track.
        if (!visible || !showFlag) {
            if (DEBUG)
                debugLog.printlnWithPrefix("render(id:"  + id + ", frm:" + frame
                                         + ")  ==> not visible !!!"
                                         + "  show:" + showFrame
                                         + ", hide:" + hideFrame);

            return null;
        }

        if (DEBUG) {
            debugLog.printlnWithPrefix("render(id:"  + id     + ", frm:"  + frame
                                  + ", x:"  + add_x  + ", y:"  + add_y
                                  + ", alpha:" + add_alpha
                                  + ", scX:" + add_scale_x
                                  + ", scY:" + add_scale_y
                                  + ", clX:" + clip_x
                                  + ", clY:" + clip_y
                                  + ", clW:" + clip_w
                                  + ", clH:" + clip_h
                                  + ")");
        }

        // render the object:

        // We need to apply the scale before doing the shift!!!
        if (timeline != null) {
            // The caller's scale is applied to this node's offset before it is added. For example,
            // add_x 100, add_scale_x 2 and x 30 give 160, and scaleX 0.5 passes 1.0 as the scale.
            // Alpha is multiplied, for example 0.8 times 0.5 gives 0.4, z is passed as 0, and the
            // clip rectangle is passed on unchanged.
            return timeline.render2(frame,
                                   add_x + (int)(add_scale_x * x),
                                   add_y + (int)(add_scale_y * y),
                                   0,
                                   alpha * add_alpha, // apply alpha transition here
                                   scaleX * add_scale_x,
                                   scaleY * add_scale_y,
                                   clip_x,
                                   clip_y,
                                   clip_w,
                                   clip_h,
                                   pnt);
        } else {
            if (DEBUG) {
                debugLog.printlnWithPrefix("  ==> timeline == null !!!!");
            }
        }

        return null;
    }

    // ********** animation management **********

    protected void handleAction(final Timeline currentTimeline, final int frame) {
        // Uses the same show window as pickTarget but does not check visible, so the tracks keep
        // updating while the node is hidden.
        final boolean showFlag = (showFrameSet ? (frame < showFrame ? false : true) : true) &&
        (hideFrameSet ? (frame > hideFrame ? false : true) : true);

        if (!showFlag) {
            if (DEBUG) {
                debugLog.printlnWithPrefix("updateTree(id:" + id + ", frm:" + frame + ")  ==> not alive !!!"
                                         + "  show:" + showFrame + ", hide:" + hideFrame);
            }

            return;
        }

        // playback direction of the current timeline:
        final int backwardParameter = currentTimeline.frameStep >= 0.0f ? 1 : -1;

        // The direction is 1 when the current timeline's frameStep is zero or positive and -1 when
        // it is negative. Each track receives the frame, the field's current value and that
        // direction, and the field takes the result.
        if (xTrack != null) {
            x = xTrack.interpolate(frame, x, backwardParameter);
        }

        if (yTrack != null) {
            y = yTrack.interpolate(frame, y, backwardParameter);
        }

        if (zTrack != null) {
            z = zTrack.interpolate(frame, z, backwardParameter);
        }

        if (scaleXTrack != null) {
            scaleX = scaleXTrack.interpolate(frame, scaleX, backwardParameter);
        }

        if (scaleYTrack != null) {
            scaleY = scaleYTrack.interpolate(frame, scaleY, backwardParameter);
        }

        if (alphaTrack != null) {
            alpha = alphaTrack.interpolate(frame, alpha, backwardParameter);
        }

        if (visibleTrack != null) {
            visible = visibleTrack.interpolate(frame, visible, backwardParameter);
        }

        if (DEBUG) {
            debugLog.printlnWithPrefix("updateTree(id:" + id + ", frm: " + frame + ")");
        }

        if (DEBUG) {
            debugLog.printlnWithPrefix("  x:" + x + "  y:" + y
                                     + "  z:" + z
                                     + "  visible:" + visible
                                     + "  scale_x:" + scaleX
                                     + "  scale_y:" + scaleY
                                     + "  alpha:" + alpha
                                     + "  visible:" + visible
                                    );
        }

        // update the Timeline to the (input) frame:
        if (timeline != null) {
            // The nested timeline is updated only after the properties, using the same current
            // timeline and frame.
            timeline.update(currentTimeline, frame);
        } else {
            if (DEBUG) {
                debugLog.printlnWithPrefix("  ==> timeline == null !!!!");
            }
        }
    }

    // ********** Video Bound Msg management **********

    protected void handleFocus(final Timeline currentTimeline, final int frame) {
        // Uses the same show window as handleAction, but each track is asked only for its value at
        // the frame, without the current value or the direction.
        final boolean showFlag = (showFrameSet ? (frame < showFrame ? false : true) : true) &&
        (hideFrameSet ? (frame > hideFrame ? false : true) : true);

        if (!showFlag) {
            if (DEBUG) {
                debugLog.printlnWithPrefix("updateTreeVideoBound(id:" + id + ", frm:" + frame + ")  ==> not alive !!!"
                                         + "  show:" + showFrame + ", hide:" + hideFrame);
            }

            return;
        }

        if (xTrack != null) {
            x = xTrack.valueAt(frame);
        }

        if (yTrack != null) {
            y = yTrack.valueAt(frame);
        }

        if (zTrack != null) {
            z = zTrack.valueAt(frame);
        }

        if (scaleXTrack != null) {
            scaleX = scaleXTrack.valueAt(frame);
        }

        if (scaleYTrack != null) {
            scaleY = scaleYTrack.valueAt(frame);
        }

        if (alphaTrack != null) {
            alpha = alphaTrack.valueAt(frame);
        }

        if (visibleTrack != null) {
            visible = visibleTrack.valueAt(frame);
        }

        if (DEBUG) {
            debugLog.printlnWithPrefix("updateTreeVideoBound(id:" + id + ", frm: " + frame + ")");
        }

        if (DEBUG) {
            debugLog.printlnWithPrefix("  x:" + x + "  y:" + y
                                     + "  z:" + z
                                     + "  visible:" + visible
                                     + "  scale_x:" + scaleX
                                     + "  scale_y:" + scaleY
                                     + "  alpha:" + alpha
                                     + "  visible:" + visible
                                    );
        }

        // update the Timeline to the (input) frame:
        if (timeline != null) {
            timeline.update(currentTimeline, frame);
        } else {
            if (DEBUG) {
                debugLog.printlnWithPrefix("  ==> timeline == null !!!!");
            }
        }
    }

    protected void handleMove(final Timeline currentTimeline,
                            final int current,
                            final int target,
                            final int duration) {
        // Unlike the two handlers above, this one has no show window check. Each track receives
        // the current frame, the target frame, the duration and the field's value.
        if (DEBUG) {
            debugLog.printlnWithPrefix("updateTreeAnimateTo(id:" + id + ", timeline:" + timeline + ", frm:" + current + ", target_frm:" + target + ")");
        }

        if (xTrack != null) {
            x = xTrack.animate(current, target , duration, x);
        }

        if (yTrack != null) {
            y = yTrack.animate(current, target, duration, y);
        }

        if (zTrack != null) {
            z = zTrack.animate(current, target, duration, z);
        }

        if (scaleXTrack != null) {
            scaleX = scaleXTrack.animate(current, target, duration, scaleX);
        }

        if (scaleYTrack != null) {
            scaleY = scaleYTrack.animate(current, target, duration, scaleY);
        }

        if (alphaTrack != null) {
            alpha = alphaTrack.animate(current, target, duration, alpha);
        }

        if (visibleTrack != null) {
            visible = visibleTrack.animate(current, target, duration, visible);
        }

        if (DEBUG) {
            debugLog.printlnWithPrefix("updateTree(id:" + id + ", frm: " + current + ")");
        }

        if (DEBUG) {
            debugLog.printlnWithPrefix("  x:" + x + "  y:" + y
                                     + "  z:" + z
                                     + "  visible:" + visible
                                     + "  scale_x:" + scaleX
                                     + "  scale_y:" + scaleY
                                     + "  alpha:" + alpha
                                     + "  visible:" + visible
                                    );
        }

        // update the Timeline to the current frame:
        if (timeline != null) {
            // The nested timeline is updated to the current frame, not the target.
            timeline.update(currentTimeline, current);
        } else {
            if (DEBUG) {
                debugLog.printlnWithPrefix("  ==> timeline == null !!!!");
            }
        }
    }

    /**
     * refNode is cast to Jive, and its children are scanned for the first whose label equals
     * idRef. When none matches, the timeline stays as it was. The match is stored directly, with
     * no duplicate and no parent link.
     */
    public void resolveTimeline(DumpNode refNode) {
        final Timeline[] refObjArray = ((Jive)refNode).children;

        for (int i = 0; i < refObjArray.length; i++) {
            if (refObjArray[i].getLabel().compareTo(idRef) == 0) {
                timeline = refObjArray[i];
                return;
            }
        }
    }

    // replaces the timeline without copying it
    public void replaceTimeline(Timeline newTimeline) {
        // The old timeline is not released and no parent link is set; null is accepted and clears
        // the reference.
        timeline = newTimeline;
    }

}
