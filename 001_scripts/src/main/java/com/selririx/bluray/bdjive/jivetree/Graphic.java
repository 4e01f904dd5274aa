/*
 * Holds one drawable image node of the tree: its placement, scale, alignment, opacity, image
 * reference and the show/hide frame window, plus an ordered array of child Clip keyframes.
 * Whenever the children change through addClip, removeClip or copy, rebuildTracks turns them into
 * one track per animated property, keyed by each clip's frame. handleAction, handleFocus and
 * handleMove then read those tracks at a frame and write the results back into the fields.
 * pickTarget reads those fields, resolves the image through FocusManager.tracker, computes size
 * and aligned position, and draws through FocusManager.updater. Tracks are built only by
 * rebuildTracks, never by a constructor.
 */
package com.selririx.bluray.bdjive.jivetree;

import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.image.ImageEntry;
import com.selririx.bluray.bdjive.util.ImageUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;

/**
 * Class that contains a graphic element.
 */
public class Graphic extends Dispatcher implements Labeled {

    /**
     * DEBUG is a compile-time constant, so every if( DEBUG ) block in this class is removed when
     * it is false; debugLog is only created when DEBUG is true, and every use of it in this file
     * is inside such a guard.
     */
    private static final boolean DEBUG = Debug.jivetreePackage;
    private static Debug debugLog = (DEBUG == true) ?
            new Debug("com.selririx.bluray.bdjive.jivetree.Graphic", DEBUG) : null;

    /**
     * Public and set only through setParent; the constructor that takes a Layer passes itself to
     * layer.addOverlay but does not assign this field itself.
     */
    public Layer parent = null;

    /**
     * Vertical alignment uses TOP, CENTER and BOTTOM and horizontal uses LEFT, CENTER and RIGHT;
     * CENTER has the same value 2 on both axes, which is why one constant serves both checks in
     * pickTarget.
     */
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_BOTTOM = 3;
    public static final int ALIGN_LEFT = 4;
    public static final int ALIGN_RIGHT = 5;
    /**
     * Scale factors multiply both the image size and the anchor offset in pickTarget, so 1.0
     * leaves the target size of the image unchanged.
     */
    public static final float DEFAULT_SCALE_Y = 1.0F;
    public static final float DEFAULT_SCALE_X = 1.0F;
    /**
     * DEFAULT_ALIGN_Y equals ALIGN_TOP and DEFAULT_ALIGN_X equals ALIGN_LEFT, so by default the
     * anchor point is the top-left pixel of the image.
     */
    public static final int DEFAULT_ALIGN_Y = 1;
    public static final int DEFAULT_ALIGN_X = 4;
    public static final int DEFAULT_ANCHOR_Y = 0;
    public static final int DEFAULT_ANCHOR_X = 0;
    public static final int DEFAULT_Z = 0;
    public static final int DEFAULT_Y = 0;
    public static final int DEFAULT_X = 0;
    public static final int DEFAULT_IDREFIDX = 0;
    public static final boolean DEFAULT_AUTOSEQ = false;
    /**
     * Used by dump as the reference default; the no-argument and id/idref constructors start with
     * visible set to false instead.
     */
    public static final boolean DEFAULT_VISIBLE = true;
    /**
     * Opacity factor in the range dump labels as 0 to 1.0; pickTarget multiplies it by the alpha
     * passed down from the parent.
     */
    public static final float DEFAULT_ALPHA = 1.0F;

    /**
     * Returned by getLabel; hasId only checks it against null.
     */
    private String id;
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
     * Name of the image resource looked up in FocusManager.tracker together with idRefIdx;
     * hasIdRef only checks it against null.
     */
    String idRef;
    /**
     * Index of the image inside the idRef resource; getState, setState, setImageIndex,
     * playAnimation and setPosY all read or write this same field.
     */
    int idRefIdx;
    /**
     * When true, the handle methods ignore the idRef and idRefIdx tracks and step idRefIdx from
     * the frame number instead.
     */
    boolean autoSeq;
    /**
     * show and hide bound the frames in which the graphic is alive, and each bound is only checked
     * when its has flag is set. Both bounds are inclusive: with show 10 and hide 20, frames 10 and
     * 20 pass while 9 and 21 are skipped by pickTarget, handleAction and handleFocus.
     */
    private int show;
    private boolean hasShow;
    private int hide;
    private boolean hasHide;
    /**
     * Checked first in pickTarget; false makes the graphic draw nothing whatever its alpha or
     * window.
     */
    boolean visible;
    float alpha;
    /**
     * width and height only replace the image entry's target size in pickTarget when their has
     * flags are set; setWidth and setHeight set those flags and nothing clears them.
     */
    private int width;
    private boolean hasWidth;
    private int height;
    private boolean hasHeight;
    /**
     * Child keyframes, kept sorted with ZOrderComparator by copy and addClip; removeClip keeps the
     * remaining order. Entries may be null, and every loop here skips them.
     */
    Clip[] children;

    /**
     * Plain assignment; it does not register the graphic with the layer.
     */
    public void setParent(Layer parent) {
        this.parent = parent;
    }

    /// Constructors

    public Graphic(String id, float scale_y, float scale_x, int align_y, int align_x, int anchor_y, int anchor_x, int z, int y, int x,
                   String idref, int idref_idx, boolean autoseq, int show, boolean has_show, int hide, boolean has_hide, boolean visible,
                   float alpha, int width, boolean has_width, int height, boolean has_height, Clip[] children) {
        // Takes the children array as given: it is not sorted, the clips' parents are not set and
        // no tracks are built, so tracks stay null until copy, addClip or removeClip calls
        // rebuildTracks.
        this.id = id;
        this.scaleY = scale_y;
        this.scaleX = scale_x;
        this.alignY = align_y;
        this.alignX = align_x;
        this.anchorY = anchor_y;
        this.anchorX = anchor_x;
        this.z = z;
        this.y = y;
        this.x = x;
        this.idRef = idref;
        this.idRefIdx = idref_idx;
        this.autoSeq = autoseq;
        this.show = show;
        this.hasShow = has_show;
        this.hide = hide;
        this.hasHide = has_hide;
        this.visible = visible;
        this.alpha = alpha;
        this.width = width;
        this.hasWidth = has_width;
        this.height = height;
        this.hasHeight = has_height;
        this.children = children;
    }

    /**
     * With hasShow and hasHide false, the show 0 and hide 100 values are never checked, so the
     * graphic is alive on every frame but starts invisible.
     */
    public Graphic() {
        this.id = "";
        this.scaleY = DEFAULT_SCALE_Y;
        this.scaleX = DEFAULT_SCALE_X;
        this.alignY = DEFAULT_ALIGN_Y;
        this.alignX = DEFAULT_ALIGN_X;
        this.anchorY = DEFAULT_ANCHOR_Y;
        this.anchorX = DEFAULT_ANCHOR_X;
        this.z = DEFAULT_Z;
        this.y = DEFAULT_Y;
        this.x = DEFAULT_X;
        this.idRef = "";
        this.idRefIdx = DEFAULT_IDREFIDX;
        this.autoSeq = DEFAULT_AUTOSEQ;
        this.show = 0;
        this.hasShow = false;
        this.hide = 100;
        this.hasHide = false;
        this.visible = false;
        this.alpha = DEFAULT_ALPHA;
        this.width = 0;
        this.hasWidth = false;
        this.height = 0;
        this.hasHeight = false;
        this.children = null;
    }

    /**
     * Unlike the no-argument constructor, hasHide is true here, so with hide 100 any frame above
     * 100 makes the graphic skip drawing and updates.
     */
    public Graphic(String id, String idref, int x, int y) {
        this.id = id;
        this.scaleY = DEFAULT_SCALE_Y;
        this.scaleX = DEFAULT_SCALE_X;
        this.alignY = DEFAULT_ALIGN_Y;
        this.alignX = DEFAULT_ALIGN_X;
        this.anchorY = DEFAULT_ANCHOR_Y;
        this.anchorX = DEFAULT_ANCHOR_X;
        this.z = DEFAULT_Z;
        this.y = y;
        this.x = x;
        this.idRef = idref;
        this.idRefIdx = DEFAULT_IDREFIDX;
        this.autoSeq = DEFAULT_AUTOSEQ;
        this.show = 0;
        this.hasShow = false;
        this.hide = 100;
        this.hasHide = true;
        this.visible = false;
        this.alpha = DEFAULT_ALPHA;
        this.width = 0;
        this.hasWidth = false;
        this.height = 0;
        this.hasHeight = false;
        this.children = null;
    }

    /**
     * Same field values as the id/idref constructor, then registers the finished object with
     * layer.addOverlay as its last step; a null layer throws a NullPointerException after all
     * fields are assigned.
     */
    public Graphic(String id, String idref, int x, int y, Layer layer ) {
        this.id = id;
        this.scaleY = DEFAULT_SCALE_Y;
        this.scaleX = DEFAULT_SCALE_X;
        this.alignY = DEFAULT_ALIGN_Y;
        this.alignX = DEFAULT_ALIGN_X;
        this.anchorY = DEFAULT_ANCHOR_Y;
        this.anchorX = DEFAULT_ANCHOR_X;
        this.z = DEFAULT_Z;
        this.y = y;
        this.x = x;
        this.idRef = idref;
        this.idRefIdx = DEFAULT_IDREFIDX;
        this.autoSeq = DEFAULT_AUTOSEQ;
        this.show = 0;
        this.hasShow = false;
        this.hide = 100;
        this.hasHide = true;
        this.visible = false;
        this.alpha = DEFAULT_ALPHA;
        this.width = 0;
        this.hasWidth = false;
        this.height = 0;
        this.hasHeight = false;
        this.children = null;

        // Add overlay in layer
        layer.addOverlay( this );
    }

    /**
     * Marks width and height as present, so pickTarget sizes the image from these values instead
     * of the image entry's target size; the children array is stored without sorting or building
     * tracks.
     */
    public Graphic(String id, int x, int y, int z, String idref, int idref_idx, boolean visible, int width, int height, Clip[] children) {
        this.id = id;
        this.scaleY = DEFAULT_SCALE_Y;
        this.scaleX = DEFAULT_SCALE_X;
        this.alignY = DEFAULT_ALIGN_Y;
        this.alignX = DEFAULT_ALIGN_X;
        this.anchorY = DEFAULT_ANCHOR_Y;
        this.anchorX = DEFAULT_ANCHOR_X;
        this.z = z;
        this.y = y;
        this.x = x;
        this.idRef = idref;
        this.idRefIdx = idref_idx;
        this.autoSeq = DEFAULT_AUTOSEQ;
        this.show = 0;
        this.hasShow = false;
        this.hide = 100;
        this.hasHide = true;
        this.visible = visible;
        this.alpha = DEFAULT_ALPHA;
        this.width = width;
        this.hasWidth = true;
        this.height = height;
        this.hasHeight = true;
        this.children = children;
    }

    /// Getters

    @Override
    public String getLabel() {
        // The Labeled label is the graphic id.
        return this.id;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public int getAlignY() {
        return this.alignY;
    }

    public int getAlignX() {
        return this.alignX;
    }

    public int getAnchorY() {
        return this.anchorY;
    }

    public int getAnchorX() {
        return this.anchorX;
    }

    @Override
    public int getPriority() {
        // The z value serves as the priority, so z tracks that change it also change the reported
        // priority.
        return this.z;
    }

    public int getY() {
        return this.y;
    }

    public int getX() {
        return this.x;
    }

    public String getIdRef() {
        return this.idRef;
    }

    public int getIdRefIdx() {
        return this.idRefIdx;
    }

    /**
     * Alias of getIdRefIdx; the image index doubles as the state value.
     */
    public int getState() {
        return getIdRefIdx();
    }

    /**
     * Read by the three handle methods to choose between the idRef tracks and frame-based
     * stepping.
     */
    public boolean isAutoSeq() {
        return this.autoSeq;
    }

    public int getShow() {
        return this.show;
    }

    public int getHide() {
        return this.hide;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public Clip[] getChildren() {
        return this.children;
    }

    /**
     * Returns this object itself, not a copy.
     */
    public Graphic getGraphic() {
        return this;
    }

    /// Setters

    public void setId(String id) {
        this.id = id;
    }

    public void setScaleY(float scale_y) {
        this.scaleY = scale_y;
    }

    /**
     * The double overloads of the scale and alpha setters narrow to float, so precision beyond
     * float is lost.
     */
    public void setScaleY(double scale_y) {
        this.scaleY = (float)scale_y;
    }

    public void setScaleX(float scale_x) {
        this.scaleX = scale_x;
    }

    public void setScaleX(double scale_x) {
        this.scaleX = (float)scale_x;
    }

    public void setAlignY( int vertical_align ) {
        this.alignY = vertical_align;
    }

    public void setAlignX( int horizontal_align ) {
        this.alignX = horizontal_align;
    }

    public void setAnchorY( int anchor_y ) {
        this.anchorY = anchor_y;
    }

    public void setAnchorX( int anchor_x ) {
        this.anchorX = anchor_x;
    }

    public void setZ( int z ) {
        this.z = z;
    }

    public void setY( int y ) {
        this.y = y;
    }

    public void setX( int x ) {
        this.x = x;
    }

    public void setIdRef( String idref ) {
        this.idRef = idref;
    }

    public void setIdRefIdx(int idref_idx) {
        this.idRefIdx = idref_idx;
    }

    /**
     * setState, setImageIndex, playAnimation and setPosY all only write idRefIdx; none of them
     * touches tracks or the position.
     */
    public void setState( int idref_idx ) {
        setIdRefIdx(idref_idx);
    }

    public void setImageIndex( int idref_idx ) {
        setIdRefIdx(idref_idx);
    }

    public void playAnimation( int idref_idx ) {
        setIdRefIdx(idref_idx);
    }

    public void setPosY( int idref_idx ) {
        setIdRefIdx(idref_idx);
    }

    public void setAutoSeq( boolean auto_seq ) {
        this.autoSeq = auto_seq;
    }

    /**
     * Setting a value also turns its bound check on; there is no setter that turns it back off.
     */
    public void setShow( int show ) {
        this.show = show;
        this.hasShow = true;
    }

    public void setHide( int hide ) {
        this.hide = hide;
        this.hasHide = true;
    }

    public void setVisible( boolean visible ) {
        this.visible = visible;
    }

    /**
     * setEnabled and setActive only change visibility.
     */
    public void setEnabled( boolean visible ) {
        setVisible(visible);
    }

    public void setActive( boolean visible ) {
        setVisible(visible);
    }

    public void setAlpha( float alpha ) {
        this.alpha = alpha;
    }

    public void setAlpha( double alpha ) {
        this.alpha = (float)alpha;
    }

    /**
     * Forwards to the double overload of setAlpha, which narrows to float.
     */
    public void setOpacity( double alpha ) {
        setAlpha(alpha);
    }

    /**
     * Also marks the width as explicit, so pickTarget stops using the image entry's target width.
     */
    public void setWidth( int width ) {
        this.width = width;
        this.hasWidth = true;
    }

    public void setHeight( int height ) {
        this.height = height;
        this.hasHeight = true;
    }

    public void setAlignY( String align_y ) {
        // Matching is exact and case-sensitive through compareTo; any other string, including
        // "LEFT", leaves alignY unchanged, and a null argument throws a NullPointerException.
        if( align_y.compareTo( "TOP" ) == 0 ) {
            this.alignY = ALIGN_TOP;
        } else if( align_y.compareTo( "CENTER" ) == 0 ) {
            this.alignY = ALIGN_CENTER;
        } else if( align_y.compareTo( "BOTTOM" ) == 0 ) {
            this.alignY = ALIGN_BOTTOM;
        }
    }

    public void setAlignX( String align_x ) {
        // Accepts only "CENTER", "LEFT" and "RIGHT"; "TOP" or a lowercase name leaves alignX
        // unchanged.
        if( align_x.compareTo( "CENTER" ) == 0 ) {
            this.alignX = ALIGN_CENTER;
        } else if( align_x.compareTo( "LEFT" ) == 0 ) {
            this.alignX = ALIGN_LEFT;
        } else if( align_x.compareTo( "RIGHT" ) == 0 ) {
            this.alignX = ALIGN_RIGHT;
        }
    }

    /**
     * True for any non-null id, whatever its content.
     */
    public boolean hasId() {
        return (this.id != null);
    }

    /**
     * True for any non-null idRef; pickTarget still needs the tracker to find an entry for it.
     */
    public boolean hasIdRef() {
        return (this.idRef != null);
    }

    public boolean hasShow() {
        return this.hasShow;
    }

    public boolean hasHide() {
        return this.hasHide;
    }

    public boolean hasWidth() {
        return this.hasWidth;
    }

    public boolean hasHeight() {
        return this.hasHeight;
    }

    /// Other methods

    public Graphic copy() {
        // Deep-copies the children: each non-null clip is copied, nulls stay null at the same
        // position, and the new array is sorted before the graphic is built.
        Clip[] newChildren = null;
        if( children != null ) {
            newChildren = new Clip[ children.length ];

            for( int i=0; i < children.length; i++ ) {
                if( children[ i ] != null ) {
                    newChildren[ i ] = children[ i ].copy();
                }
            }

            // Sort list of clip
            Arrays.sort( newChildren, new ZOrderComparator() );
        }

        // All scalar fields are passed as they are now, including values written by earlier handle
        // calls, so the copy starts from the current animated state rather than from the defaults.
        Graphic newGraphic = new Graphic( this.id, this.scaleY, this.scaleX, this.alignY, this.alignX, this.anchorY, this.anchorX, this.z, this.y, this.x, this.idRef, this.idRefIdx, this.autoSeq, this.show, this.hasShow, this.hide, this.hasHide, this.visible, this.alpha, this.width, this.hasWidth, this.height, this.hasHeight, newChildren );

        // Set clip parent
        if( newChildren != null ) {
            // Parents can only be set after the new Graphic exists, so this loop runs after
            // construction and points every copied clip at the copy, not at this graphic.
            for( int i=0; i < newChildren.length; i++ ) {
                if( newChildren[ i ] != null ) {
                    newChildren[ i ].setParent( newGraphic );
                }
            }
        }

        // Needed because the full constructor builds no tracks; without it the copy would ignore
        // its clips in every handle method.
        newGraphic.rebuildTracks();

        return newGraphic;
    }

    /// Tracks methods

    // Tracks
    IntTrack2 idRefIdxTrack = null;
    /**
     * Together with idRefIdxTrack above, one track per animatable property; each stays null unless
     * at least one child clip carries that property. idRefIdx, height, width, alignX and alignY
     * use IntTrack2, while anchorX, anchorY, z, y and x use IntTrack.
     */
    StringTrack idRefTrack = null;
    FloatTrack alphaTrack = null;
    BooleanTrack visibleTrack = null;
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

    /**
     * Two passes over the children: the first counts how many clips carry each property, the
     * second creates each track with exactly that capacity on first need and adds one key per
     * carrying clip in children order. Example: with three clips of which two set X, xTrack
     * becomes new IntTrack(2) with two keys, while a property set by no clip keeps a null track.
     */
    private void rebuildTracks() {
        // One counter per track; each counter ends equal to the number of keys added to that track
        // in the second pass.
        int idRefIdxCount = 0, idRefCount = 0, alphaCount = 0, visibleCount = 0, heightCount = 0, widthCount = 0, anchorXCount = 0, anchorYCount = 0, alignXCount = 0, alignYCount = 0, zCount = 0, yCount = 0, xCount = 0, scaleXCount = 0, scaleYCount = 0;

        // Resetting first means a property that no remaining clip carries, for example after
        // removeClip, loses its track instead of keeping old keys.
        this.idRefIdxTrack = null;
        this.idRefTrack = null;
        this.alphaTrack = null;
        this.visibleTrack = null;
        this.heightTrack = null;
        this.widthTrack = null;
        this.anchorXTrack = null;
        this.anchorYTrack = null;
        this.alignXTrack = null;
        this.alignYTrack = null;
        this.zTrack = null;
        this.yTrack = null;
        this.xTrack = null;
        this.scaleXTrack = null;
        this.scaleYTrack = null;

        // With no children every track stays null, so the handle methods leave all fields as they
        // are.
        if( this.children == null ) {
            return;
        }

        //
        // Find action's size
        //
        for( int i=0; i < this.children.length; i++ ) {
            Clip clip = this.children[ i ];
            if( clip == null ) {
                continue;
            }

            // Each has check must match the one in the second pass, or a track would be created
            // with fewer slots than the keys it receives.
            if( clip.hasIdRefIdx() ) {
                idRefIdxCount++;
            }
            // The image name has no has flag; any non-null idRef counts as present.
            if( clip.getIdRef() != null ) {
                idRefCount++;
            }
            if( clip.hasAlpha() ) {
                alphaCount++;
            }
            if( clip.hasVisible() ) {
                visibleCount++;
            }
            if( clip.hasHeight() ) {
                heightCount++;
            }
            if( clip.hasWidth() ) {
                widthCount++;
            }
            if( clip.hasAnchorX() ) {
                anchorXCount++;
            }
            if( clip.hasAnchorY() ) {
                anchorYCount++;
            }
            if( clip.hasAlignX() ) {
                alignXCount++;
            }
            if( clip.hasAlignY() ) {
                alignYCount++;
            }
            if( clip.hasZ() ) {
                zCount++;
            }
            if( clip.hasY() ) {
                yCount++;
            }
            if( clip.hasX() ) {
                xCount++;
            }
            if( clip.hasScaleX() ) {
                scaleXCount++;
            }
            if( clip.hasScaleY() ) {
                scaleYCount++;
            }
        }

        //
        // Find actions
        //
        for( int i=0; i < this.children.length; i++ ) {
            Clip clip = this.children[ i ];
            if( clip == null ) {
                continue;
            }

            // The clip's frame, cast to int, is the key position shared by every property this
            // clip sets.
            int endAt = (int) clip.frame;

            // Register IDREF
            IntTrack2 tunedIDREF = null;
            if( clip.hasIdRefIdx() ) {
                // The first clip carrying a property allocates the track with its counted size;
                // later clips reuse it. The same pattern repeats for each property below.
                if( this.idRefIdxTrack == null ) {
                    this.idRefIdxTrack = new IntTrack2( idRefIdxCount );
                    tunedIDREF = this.idRefIdxTrack;
                } else {
                    tunedIDREF = this.idRefIdxTrack;
                }

                // Keys go in the order of the sorted children array.
                tunedIDREF.addKey( endAt, clip.getIdRefIdx() );
            }

            // Register IDREF_NAME
            StringTrack tunedIDREFName = null;
            // Keyed on a non-null idRef, matching the counting pass.
            if( clip.getIdRef() != null ) {
                if( this.idRefTrack == null ) {
                    this.idRefTrack = new StringTrack( idRefCount );
                    tunedIDREFName = this.idRefTrack;
                } else {
                    tunedIDREFName = this.idRefTrack;
                }

                tunedIDREFName.addKey( endAt, clip.getIdRef() );
            }

            // Register ALPHA
            FloatTrack tunedAlpha = null;
            if( clip.hasAlpha() ) {
                if( this.alphaTrack == null ) {
                    this.alphaTrack = new FloatTrack( alphaCount );
                    tunedAlpha = this.alphaTrack;
                } else {
                    tunedAlpha = this.alphaTrack;
                }

                tunedAlpha.addKey( endAt, clip.getAlpha() );
            }

            // Register VISIBILITY
            BooleanTrack tunedVisibility = null;
            if( clip.hasVisible() ) {
                if( this.visibleTrack == null ) {
                    this.visibleTrack = new BooleanTrack( visibleCount );
                    tunedVisibility = this.visibleTrack;
                } else {
                    tunedVisibility = this.visibleTrack;
                }

                tunedVisibility.addKey( endAt, clip.isVisible() );
            }

            // Register HEIGHT
            IntTrack2 tunedHeight = null;
            if( clip.hasHeight() ) {
                if( this.heightTrack == null ) {
                    this.heightTrack = new IntTrack2( heightCount );
                    tunedHeight = this.heightTrack;
                } else {
                    tunedHeight = this.heightTrack;
                }

                tunedHeight.addKey( endAt, clip.getHeight() );
            }

            // Register WIDTH
            IntTrack2 tunedWidth = null;
            if( clip.hasWidth() ) {
                if( this.widthTrack == null ) {
                    this.widthTrack = new IntTrack2( widthCount );
                    tunedWidth = this.widthTrack;
                } else {
                    tunedWidth = this.widthTrack;
                }

                tunedWidth.addKey( endAt, clip.getWidth() );
            }

            // Register ANCHOR_X
            IntTrack tunedAnchorX = null;
            if( clip.hasAnchorX() ) {
                if( this.anchorXTrack == null ) {
                    this.anchorXTrack = new IntTrack( anchorXCount );
                    tunedAnchorX = this.anchorXTrack;
                } else {
                    tunedAnchorX = this.anchorXTrack;
                }

                tunedAnchorX.addKey( endAt, clip.getAnchorX() );
            }

            // Register ANCHOR_Y
            IntTrack tunedAnchorY = null;
            if( clip.hasAnchorY() ) {
                if( this.anchorYTrack == null ) {
                    this.anchorYTrack = new IntTrack( anchorYCount );
                    tunedAnchorY = this.anchorYTrack;
                } else {
                    tunedAnchorY = this.anchorYTrack;
                }

                tunedAnchorY.addKey( endAt, clip.getAnchorY() );
            }

            // Register ALIGN_X
            IntTrack2 tunedAlignX = null;
            if( clip.hasAlignX() ) {
                if( this.alignXTrack == null ) {
                    this.alignXTrack = new IntTrack2( alignXCount );
                    tunedAlignX = this.alignXTrack;
                } else {
                    tunedAlignX = this.alignXTrack;
                }

                tunedAlignX.addKey( endAt, clip.getAlignX() );
            }

            // Register ALIGN_Y
            IntTrack2 tunedAlignY = null;
            if( clip.hasAlignY() ) {
                if( this.alignYTrack == null ) {
                    this.alignYTrack = new IntTrack2( alignYCount );
                    tunedAlignY = this.alignYTrack;
                } else {
                    tunedAlignY = this.alignYTrack;
                }

                tunedAlignY.addKey( endAt, clip.getAlignY() );
            }

            // Register Z
            IntTrack tunedZ = null;
            if( clip.hasZ() ) {
                if( this.zTrack == null ) {
                    this.zTrack = new IntTrack( zCount );
                    tunedZ = this.zTrack;
                } else {
                    tunedZ = this.zTrack;
                }

                tunedZ.addKey( endAt, clip.getZ() );
            }

            // Register Y
            IntTrack tunedY = null;
            if( clip.hasY() ) {
                if( this.yTrack == null ) {
                    this.yTrack = new IntTrack( yCount );
                    tunedY = this.yTrack;
                } else {
                    tunedY = this.yTrack;
                }

                tunedY.addKey( endAt, clip.getY() );
            }

            // Register X
            IntTrack tunedX = null;
            if( clip.hasX() ) {
                if( this.xTrack == null ) {
                    this.xTrack = new IntTrack( xCount );
                    tunedX = this.xTrack;
                } else {
                    tunedX = this.xTrack;
                }

                tunedX.addKey( endAt, clip.getX() );
            }

            // Register SCALE_X
            FloatTrack tunedScaleX = null;
            if( clip.hasScaleX() ) {
                if( this.scaleXTrack == null ) {
                    this.scaleXTrack = new FloatTrack( scaleXCount );
                    tunedScaleX = this.scaleXTrack;
                } else {
                    tunedScaleX = this.scaleXTrack;
                }

                tunedScaleX.addKey( endAt, clip.getScaleX() );
            }

            // Register SCALE_Y
            FloatTrack tunedScaleY = null;
            if( clip.hasScaleY() ) {
                if( this.scaleYTrack == null ) {
                    this.scaleYTrack = new FloatTrack( scaleYCount );
                    tunedScaleY = this.scaleYTrack;
                } else {
                    tunedScaleY = this.scaleYTrack;
                }

                tunedScaleY.addKey( endAt, clip.getScaleY() );
            }
        }
    }

    /**
     * Rewrites, at the clip's frame, the key of each property the clip carries. It expects a track
     * to exist for every such property, which holds when the clip was among the children at the
     * last rebuildTracks.
     */
    protected void updateClip(Clip clip) {
        if( clip == null ) {
            return;
        }

        // Same frame-to-key conversion as rebuildTracks, so the key written here is the one that
        // clip created.
        int endAt = (int) clip.frame;

        // Register IDREF
        if( clip.hasIdRefIdx() ) {
            this.idRefIdxTrack.setKey( endAt, clip.getIdRefIdx() );
        }

        // Register IDREF_NAME
        if( clip.getIdRef() != null ) {
            this.idRefTrack.setKey( endAt, clip.getIdRef() );
        }

        // Register ALPHA
        if( clip.hasAlpha() ) {
            this.alphaTrack.setKey( endAt, clip.getAlpha() );
        }

        // Register VISIBILITY
        if( clip.hasVisible() ) {
            this.visibleTrack.setKey( endAt, clip.isVisible() );
        }

        // Register HEIGHT
        if( clip.hasHeight() ) {
            this.heightTrack.setKey( endAt, clip.getHeight() );
        }

        // Register WIDTH
        if( clip.hasWidth() ) {
            this.widthTrack.setKey( endAt, clip.getWidth() );
        }

        // Register ANCHOR_X
        if( clip.hasAnchorX() ) {
            this.anchorXTrack.setKey( endAt, clip.getAnchorX() );
        }

        // Register ANCHOR_Y
        if( clip.hasAnchorY() ) {
            this.anchorYTrack.setKey( endAt, clip.getAnchorY() );
        }

        // Register ALIGN_X
        if( clip.hasAlignX() ) {
            this.alignXTrack.setKey( endAt, clip.getAlignX() );
        }

        // Register ALIGN_Y
        if( clip.hasAlignY() ) {
            this.alignYTrack.setKey( endAt, clip.getAlignY() );
        }

        // Register Z
        if( clip.hasZ() ) {
            this.zTrack.setKey( endAt, clip.getZ() );
        }

        // Register Y
        if( clip.hasY() ) {
            this.yTrack.setKey( endAt, clip.getY() );
        }

        // Register X
        if( clip.hasX() ) {
            this.xTrack.setKey( endAt, clip.getX() );
        }

        // Register SCALE_X
        if( clip.hasScaleX() ) {
            this.scaleXTrack.setKey( endAt, clip.getScaleX() );
        }

        // Register SCALE_Y
        if( clip.hasScaleY() ) {
            this.scaleYTrack.setKey( endAt, clip.getScaleY() );
        }

    }

    /**
     * Each of these frame setters forwards to setKey on one track and returns that call's result;
     * the track must already exist. This one writes the idRefIdx track.
     */
    int equalIntValue(int frame, int idref_idx) {
        return this.idRefIdxTrack.setKey(frame, idref_idx);
    }

    int findStringValue(int frame, String name) {
        return this.idRefTrack.setKey(frame, name);
    }

    /**
     * readFloatValue and readDoubleValue both write the alpha track; the double variant narrows to
     * float first.
     */
    int readFloatValue(int frame, float alpha) {
        return this.alphaTrack.setKey(frame, alpha);
    }

    int readDoubleValue(int frame, double alpha) {
        return this.alphaTrack.setKey(frame, (float) alpha);
    }

    int setBooleanValue(int frame, boolean visible) {
        return this.visibleTrack.setKey(frame, visible);
    }

    /**
     * clampIntValue writes the height track and wrapIntValue the width track.
     */
    int clampIntValue(int frame, int height) {
        return this.heightTrack.setKey(frame, height);
    }

    int wrapIntValue(int frame, int width) {
        return this.widthTrack.setKey(frame, width);
    }

    /**
     * maxIntValue writes the anchorX track and minIntValue the anchorY track; offsetIntValue and
     * scaleIntValue write alignX and alignY.
     */
    int maxIntValue(int frame, int anchor_x) {
        return this.anchorXTrack.setKey(frame, anchor_x);
    }

    int minIntValue(int frame, int anchor_y) {
        return this.anchorYTrack.setKey(frame, anchor_y);
    }

    int offsetIntValue(int frame, int align_x) {
        return this.alignXTrack.setKey(frame, align_x);
    }

    int scaleIntValue(int frame, int align_y) {
        return this.alignYTrack.setKey(frame, align_y);
    }

    /**
     * readIntValue, findIntValue and setIntValue write the z, y and x tracks respectively.
     */
    int readIntValue(int frame, int z) {
        return this.zTrack.setKey(frame, z);
    }

    int findIntValue(int frame, int y) {
        return this.yTrack.setKey(frame, y);
    }

    int setIntValue(int frame, int x) {
        return this.xTrack.setKey(frame, x);
    }

    /**
     * The find variants write scaleX and the set variants write scaleY, each narrowing doubles to
     * float.
     */
    int findFloatValue(int frame, float scale_x) {
        return this.scaleXTrack.setKey(frame, scale_x);
    }

    int findDoubleValue(int frame, double scale_x) {
        return this.scaleXTrack.setKey(frame, (float)scale_x);
    }

    int setFloatValue(int frame, float scale_y) {
        return this.scaleYTrack.setKey(frame, scale_y);
    }

    int setDoubleValue(int frame, double scale_y) {
        return this.scaleYTrack.setKey(frame, (float)scale_y);
    }

    // Not supported by graphics
    int setColorValue(int frame, Color background) {
        // These setters return -1 and change nothing, since a graphic has no background, font,
        // style or duration to key.
        return -1;
    }

    int diffIntValue(int frame, int fontsize) {
        return -1;
    }

    int setStringValue(int frame, String fontname) {
        return -1;
    }

    int findBooleanValue(int frame, boolean style) {
        return -1;
    }

    int limitIntValue(int frame, int duration) {
        return -1;
    }

    /**
     * Calls release on the alpha, anchor, position and scale tracks that exist; the field
     * references are left in place.
     */
    protected void releaseTracks() {

        if( this.alphaTrack != null ) {
            this.alphaTrack.release();
        }
        if( this.anchorXTrack != null ) {
            this.anchorXTrack.release();
        }
        if( this.anchorYTrack != null ) {
            this.anchorYTrack.release();
        }
        if( this.zTrack != null ) {
            this.zTrack.release();
        }
        if( this.yTrack != null ) {
            this.yTrack.release();
        }
        if( this.xTrack != null ) {
            this.xTrack.release();
        }
        if( this.scaleXTrack != null ) {
            this.scaleXTrack.release();
        }
        if( this.scaleYTrack != null ) {
            this.scaleYTrack.release();
        }
    }

    /// Public functions

    /**
     * Add a copy of a clip in graphic.
     * @param newClip the clip to add.
     * @return the new clip.
     */
    public Clip addClip(Clip newClip) {
        // A null argument returns null and changes nothing. Otherwise the stored child is a copy,
        // so the caller's clip stays detached and later edits must go through the returned clip.
        if( newClip == null ) {
            return null;
        }

        // Get new clip
        Clip clipCopy = newClip.copy();

        // The copy's parent is set before insertion so it belongs to this graphic once it is in
        // the array.
        clipCopy.setParent( this );

        // Get current number of child
        int j = ( this.children != null ) ? this.children.length : 0;

        // Copy all clip in new clip list
        Clip[] tmp_tab = new Clip[ j + 1 ];
        // Grows the array by one: with two children, tmp_tab has three slots, the old clips fill 0
        // and 1 and the copy goes to 2 before sorting may move it.
        if( this.children != null ) {
            System.arraycopy( this.children, 0, tmp_tab, 0, j );
        }

        // Set new clip at end
        tmp_tab[ j ] = clipCopy;

        // Set new list
        this.children = tmp_tab;

        // Sort list of clip
        Arrays.sort( this.children, new ZOrderComparator() );

        // Rebuilt after sorting so track keys follow the new children order and the new clip's
        // properties get tracks.
        this.rebuildTracks();

        return clipCopy;
    }

    /**
     * Search for the specified clip, and if found, remove it.
     * @param clip the clip to remove.
     */
    public void removeClip( Clip clip ) {
        // Looks the clip up by reference, not by equals, so pass the object returned by addClip;
        // only the first match is removed, and an unknown clip changes nothing.
        int idx=0;

        if( this.children != null ) {
            for( idx=0; idx < this.children.length; idx++ ) {
                if( this.children[ idx ] == clip ) {
                    removeClip( idx );
                    return;
                }
            }
        }
    }

    /**
     * Remove the specified clip at index.
     * @param idx index of the clip to remove.
     */
    public void removeClip(int idx) {
        // An index outside the array, or a null array, is ignored without error.
        if( this.children != null && idx >= 0 && idx < this.children.length ) {
            Clip clip = this.children[ idx ];
            if( clip != null ) {
                // The cast selects the DumpNode overload of setParent with a null argument,
                // detaching the removed clip.
                clip.setParent( (DumpNode) null );
            }

            // Remove clip in clip list
            Clip[] tmpClipList = new Clip[ this.children.length - 1 ];
            // Copies the clips before idx, then shifts the ones after it down by one; with four
            // clips and idx 1, slots 0, 2 and 3 become 0, 1 and 2. A null slot is removed the same
            // way.
            System.arraycopy( this.children, 0, tmpClipList, 0, idx );
            System.arraycopy( this.children, idx + 1, tmpClipList, idx, this.children.length - 1 - idx );

            // Set new clip list
            this.children = tmpClipList;

            // Rebuilding drops keys from the removed clip and may null out tracks no other clip
            // feeds.
            this.rebuildTracks();
        }
    }

    /**
     * Dump graphic to log.
     * @param level indentation level.
     */
    public void dump( int level ) {

        // Prints nothing unless DEBUG is true.
        if( DEBUG ) {
            dumpNodeHeader( level, "Graphic" );

            DumpNode.dumpString( level, "id      ", this.id, "unique string" );
            DumpNode.dumpFloat( level, "scale_y ", this.scaleY, "float factor", new Float( DEFAULT_SCALE_Y ) );
            DumpNode.dumpFloat( level, "scale_x ", this.scaleX, "float factor", new Float( DEFAULT_SCALE_X ) );
            DumpNode.dumpInt( level, "align_y ", this.alignY, "TOP, CENTER, BOTTOM", new Integer( DEFAULT_ALIGN_Y ) );
            DumpNode.dumpInt( level, "align_x ", this.alignX, "LEFT, CENTER, RIGHT", new Integer( DEFAULT_ALIGN_X ) );
            DumpNode.dumpInt( level, "anchor_y", this.anchorY, "int pixel", new Integer( DEFAULT_ANCHOR_Y ) );
            DumpNode.dumpInt( level, "anchor_x", this.anchorX, "int pixel", new Integer( DEFAULT_ANCHOR_X ) );
            DumpNode.dumpInt( level, "z       ", this.z, "int pixel", new Integer( DEFAULT_Z ) );
            DumpNode.dumpInt( level, "y       ", this.y, "int pixel", new Integer( DEFAULT_Y ) );
            DumpNode.dumpInt( level, "x       ", this.x, "int pixel", new Integer( DEFAULT_X ) );

            DumpNode.dumpString( level, "idref   ", this.idRef, "unique string" );
            DumpNode.dumpInt( level, "idrefidx", this.idRefIdx, "uint index", new Integer( DEFAULT_IDREFIDX ) );

            DumpNode.dumpBoolean( level, "autoseq ", this.autoSeq, "boolean", new Boolean( DEFAULT_AUTOSEQ ) );

            // show, hide, width and height are dumped with their has flags instead of a default
            // value.
            DumpNode.dumpInt( level, "show    ", this.show, "uint", this.hasShow );
            DumpNode.dumpInt( level, "hide    ", this.hide, "uint", this.hasHide );

            DumpNode.dumpBoolean( level, "visible ", this.visible, "boolean", new Boolean( DEFAULT_VISIBLE ) );

            DumpNode.dumpFloat( level, "alpha   ", this.alpha, "[0 ... 1.0f]", new Float( DEFAULT_ALPHA ) );

            DumpNode.dumpInt( level, "width   ", this.width, "uint pixel", this.hasWidth );
            DumpNode.dumpInt( level, "height  ", this.height, "uint pixel", this.hasHeight );

            // Children are dumped one level deeper, skipping null entries.
            if( this.children != null ) {
                for( int i=0; i < this.children.length; i++ ) {
                    if( this.children[ i ] != null ) {
                        this.children[ i ].dump( level + 1 );
                    }
                }
            }
        }
    }

    /**
     * Delegates to dump so the tree dump reaches this node's fields and clips.
     */
    protected void dumpContent( int level ) { dump( level ); }

    //
    // Renderer methods
    //

    /**
     * Draw graphic's content at indicated frame.
     *
     * @param endAt     frame.
     * @param x         x offset of the parent.
     * @param y         y offset of the parent.
     * @param z_path    z position in tree.
     * @param alpha		parent's alpha factor.
     * @param w_scale		horizontal scale factor.
     * @param h_scale	vertical scale factor.
     * @param xl		clip area x.
     * @param yu		clip area y.
     * @param xr		clip area width.
     * @param yd		clip area height.
     * @param cursorLocation cursor location.
     * @return always null.
     */
    @Override
    protected DumpNode pickTarget( int endAt, int x, int y, int z_path, float alpha, float w_scale, float h_scale, int xl, int yu, int xr, int yd, Point cursorLocation ) {

        // Draws this graphic and always returns null, so it never becomes a pick target. The work
        // runs in order: visibility and frame window, combined alpha, image lookup, size, aligned
        // position, clipping test, composite setup, then one of two drawing paths.
        if( DEBUG ) {
            debugLog.printlnWithPrefix( "render(id:"+this.id+", frm:"+endAt+", x:"+x+", y:"+y+", alpha:"+alpha+", scX:"+w_scale+", scY:"+h_scale+", clX:"+xl+", clY:"+yu+", clW:"+xr+", clH:"+yd+")" );
        }

        //
        // Check visibility and drawable state
        //
        if( this.visible == false ||
                (this.hasShow == true && endAt < this.show) ||
                (this.hasHide == true && endAt > this.hide) ) {
            if( DEBUG ) {
                debugLog.printlnWithPrefix( "  ==> not visible !!!  show:"+this.show+"  hide:"+this.hide );
            }

            // Reached when the graphic is invisible or the frame lies outside an enabled show/hide
            // bound; nothing is drawn.
            return null;
        }

        //
        // Get image entry from tracker
        //
        float newAlpha = this.alpha * alpha;
        // The parent alpha multiplies the own alpha, so 0.5 under a parent of 0.5 draws at 0.25,
        // and any non-positive product skips drawing.
        if( newAlpha <= 0.0f ) {
            if( DEBUG ) {
                debugLog.printlnWithPrefix( "  ==> not visible !!!  alpha: 0.0" );
            }

            return null;
        }

        // A missing entry for this idRef and idRefIdx pair skips drawing.
        ImageEntry image_entry = FocusManager.tracker.getEntry( this.idRef, this.idRefIdx );
        if( image_entry == null ) {
            if( DEBUG ) {
                debugLog.printlnWithPrefix( "  ==> image entry \""+this.idRef+"\"["+this.idRefIdx+"] is null !!!" );
            }

            return null;
        }

        // The flag holds isUnscaled(); when it is true the scaled image path below is used,
        // otherwise the unscaled path with source offsets.
        boolean scaling = image_entry.isUnscaled();

        // Apply image entry factor to alpha if required
        if( scaling == false ) {
            // Only on the unscaled path does the entry's getScale() factor into the alpha.
            newAlpha *= image_entry.getScale();
        }

        //
        // Compute image size
        //
        int targetWidth = this.hasWidth ?
                this.width : image_entry.getTargetWidth();
        // Explicit width and height win over the entry's target size only when their has flags are
        // set.
        int targetHeight = this.hasHeight ?
                this.height : image_entry.getTargetHeight();

        // Size is the target size times own scale times parent scale, truncated to int: 100 x 1.5
        // x 0.5 gives 75, and any result of zero or less skips drawing.
        int new_width = (int) ( ((float) targetWidth) * this.scaleX * w_scale );
        int new_height = (int) ( ((float) targetHeight) * this.scaleY * h_scale );

        if( new_width <= 0 || new_height <= 0 ) {
            if( DEBUG ) {
                debugLog.printlnWithPrefix( "  ==> image \""+this.idRef+"\"["+this.idRefIdx+"] has 0 size !!!" );
            }

            return null;
        }

        //
        // Compute alignX & alignY from anchor to x & y
        //

        // Adjust anchor point according to anchor mode
        int anchorX2 = this.anchorX;
        // CENTER moves the anchor by half the target width, so with width 100 and anchorX 0 it
        // becomes 50.
        if( this.alignX == ALIGN_CENTER ) {
            anchorX2 += targetWidth / 2;
        } else if( this.alignX == ALIGN_RIGHT ) {
            // RIGHT moves the anchor to the last pixel, so width 100 adds 99.
            anchorX2 += targetWidth - 1;
        }

        // Same rule on the vertical axis with the target height.
        int anchorY2 = this.anchorY;
        if( this.alignY == ALIGN_CENTER ) {
            anchorY2 += targetHeight / 2;
        } else if( this.alignY == ALIGN_BOTTOM ) {
            anchorY2 += targetHeight - 1;
        }

        // Compute alignment
        int alignX = x + (int) ( w_scale * ( this.x - this.scaleX * anchorX2 ) );
        // The aligned anchor is scaled by the own scale, subtracted from the own position, scaled
        // by the parent scale and offset by the parent origin. Example: parent x 0, scales 1,
        // this.x 200, centered width 100 gives 200 - 50 = 150; right-aligned gives 200 - 99 = 101.
        int alignY = y + (int) ( h_scale * ( this.y - this.scaleY * anchorY2 ) );

        //
        // Check if image is in clipping area
        //
        if( alignX > xl + xr || // left of clip
                alignY > yu + yd || // upper clip
                alignX + new_width <= xl || // right of clip
                alignY + new_height <= yu ) { // clip below
            // The image is skipped when it starts past the right or bottom edge of the clip area
            // or ends at or before its left or top edge. With xl 0 an image at x -100 and width
            // 100 ends at 0 and is skipped, while width 101 is kept.
            if( DEBUG ) {
                debugLog.printlnWithPrefix( "  ==> image \""+this.idRef+"\"["+this.idRefIdx+"] is fully clipped !!!" );
            }

            return null;
        }

        //
        // Draw the image
        //
        Image tunedImage;

        // Setup graphic context
        if( newAlpha >= 1.0f ) {
            // A fully opaque draw uses Src when the entry is full size and SrcOver otherwise.
            FocusManager.updater.setComposite( (image_entry.isFullSize()) ?
                    AlphaComposite.Src : AlphaComposite.SrcOver );
        } else {
            // Translucent draws use SRC_OVER with the combined alpha as the extra factor.
            FocusManager.updater.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, newAlpha ) );
        }

        // This path asks the entry for an image already at the computed size and draws it at the
        // aligned position inside the clip area.
        if( scaling == true ) {
            if( DEBUG && ( new_width != image_entry.getTargetWidth() || new_height != image_entry.getTargetHeight() ) ) {
                debugLog.printlnWithPrefix( "  ==> image \""+this.idRef+"\"["+this.idRefIdx+"] scaled to xdim:"+new_width+" ydim:"+new_height );
            }

            // Get scaled image
            tunedImage = image_entry.getScaledImage( new_width, new_height );
            // A null scaled image skips drawing after the composite has already been set.
            if( tunedImage == null ) {
                if( DEBUG ) {
                    debugLog.printlnWithPrefix( "  ==> scaled image \""+this.idRef+"\"["+this.idRefIdx+"] is null !!!" );
                }
                return null;
            }

            // Compute image clip
            FocusManager.updater.setClip( xl, yu, xr, yd );

            if( DEBUG ) {
                debugLog.printlnWithPrefix( "  ==> drawImage(#1) \""+this.idRef+"\"["+this.idRefIdx+"] at x:"+alignX+" y:"+alignY+" xdim:"+new_width+" ydim:"+new_height+" alpha:"+newAlpha );
            }

            // Draw image in scaled image at aligned location
            FocusManager.updater.drawImage( tunedImage, alignX, alignY, new_width, new_height );
        } else {
            // Get unscaled image
            tunedImage = image_entry.getImage();
            // A null unscaled image skips drawing as well.
            if( tunedImage == null ) {
                if( DEBUG ) {
                    debugLog.printlnWithPrefix( "  ==> unscaled image \""+this.idRef+"\"["+this.idRefIdx+"] is null !!!" );
                }
                return null;
            }

            // Resize image clip's rectangle according to xl, yu, xr and yd

            // Compute image clip
            FocusManager.updater.setClip( xl, yu, xr, yd );

            // Resize it
            Rectangle r = FocusManager.updater.getClip();
            // When no clip is returned, the image rectangle itself becomes the clip.
            if( r == null ) {
                FocusManager.updater.setClip( alignX, alignY, new_width, new_height );
            } else {
                // Otherwise the returned rectangle is narrowed to its overlap with the image
                // rectangle. Example: clip (0,0,100,100) and image at (50,50) sized 100x100 give
                // (50,50,50,50).
                int x1 = r.x;
                int y1 = r.y;
                int x2 = alignX;
                int y2 = alignY;
                int x3 = x1 + r.width;
                int y3 = y1 + r.height;
                int x4 = x2 + new_width;
                int y4 = y2 + new_height;

                // Each corner is moved inward only when it lies outside the image, so the result
                // never grows past the original rectangle.
                if( x1 < x2 ) {
                    x1 = x2;
                }
                if( y1 < y2 ) {
                    y1 = y2;
                }
                if( x3 > x4 ) {
                    x3 = x4;
                }
                if( y3 > y4 ) {
                    y3 = y4;
                }

                // The overlap is written back into the returned rectangle object.
                r.x = x1;
                r.y = y1;
                r.width = x3 - x1;
                r.height = y3 - y1;
            }

            // Get real image size
            int old_x = image_entry.getSourceX();
            // The source offset and size describe where the wanted region lies inside the full
            // stored image.
            int old_y = image_entry.getSourceY();

            int old_width = image_entry.getSourceWidth();
            int old_height = image_entry.getSourceHeight();

            // Real dimensions are those of the whole stored image, which can be larger than the
            // source region.
            int real_width = ImageUtil.getWidth( tunedImage );
            int real_height = ImageUtil.getHeight( tunedImage );

            // When the computed size equals the source size, the full image is drawn unscaled,
            // shifted left and up by the source offset so the source region lands on the aligned
            // position.
            if( new_width == old_width && new_height == old_height ) {
                // Draw image at aligned location in unscaled image
                if( DEBUG ) {
                    debugLog.printlnWithPrefix( "  ==> drawImage(#2) \""+this.idRef+"\"["+this.idRefIdx+"] at x:"+(alignX-old_x)+" y:"+(alignY-old_y)+" xdim:"+real_width+" ydim:"+real_height+" alpha:"+newAlpha+" cx:"+old_x+" cy:"+old_y );
                }
                // Example: source offset (10,5) and aligned position (100,100) draw the whole
                // image at (90,95).
                FocusManager.updater.drawImage( tunedImage, alignX-old_x, alignY-old_y, real_width, real_height );
            } else {

                // Draw image at aligned location in unscaled image
                    // note: all coordinates and sizes need to be scaled since old_x, old_y, real_width and real_height indicate
                    // coordinates and sizes of unscaled image
                if( DEBUG ) {
                    debugLog.printlnWithPrefix( "  ==> drawImage(#3) \""+this.idRef+"\"["+this.idRefIdx+"] at x:"+(alignX-old_x*new_width/old_width)+" y:"+(alignY-old_y*new_height/old_height)+" xdim:"+(real_width*new_width/old_width)+" ydim:"+(real_height*new_height/old_height)+" alpha:"+newAlpha+" cx:"+old_x+" cy:"+old_y+" cw:"+old_width+" ch:"+old_height );
                }
                // Offsets and real size are scaled by new size over source size with
                // multiplication before integer division. Example: source x 10, source width 50,
                // new width 100 and real width 200 draw at alignX - 20 with width 400.
                FocusManager.updater.drawImage( tunedImage, alignX-old_x*new_width/old_width, alignY-old_y*new_height/old_height, real_width*new_width/old_width, real_height*new_height/old_height );
            }
        }

        // Always null, even after drawing.
        return null;
    }

    /**
     * Update state of graphic at state frame.
     */
    protected void handleAction(Timeline tl, int frame) {
        // Applies the state tracks at a frame, skipping frames outside an enabled show/hide bound;
        // unlike pickTarget, visibility is not checked, so hidden graphics still update and a
        // visible track can turn them back on.
        if( (this.hasShow == true && frame < this.show) || (this.hasHide == true && frame > this.hide) ) {
            if( DEBUG ) {
                debugLog.printlnWithPrefix( "updateTree(id:"+this.id+", timeline:"+tl+", frm:"+frame+"  ==> not alive !!!" );
            }

            return;
        }

        if( DEBUG ) {
            debugLog.printlnWithPrefix( "updateTree(id:"+this.id+", timeline:"+tl+", frm:"+frame+")" );
        }

        // A zero frameStep counts as forward, giving direction 1; only a negative step gives -1.
        boolean clip_xms = ( tl.frameStep >= 0.0f );
        // With autoSeq set, idRefIdx is frame modulo the tracker's image count for idRef, so frame
        // 7 with three images selects index 1; the idRef and idRefIdx tracks are not read then.
        int dir = ( clip_xms ) ? 1 : -1;

        // Apply action
        if( this.autoSeq == false ) {
            // Set graphic's resource reference from IDREF_NAME
            if( this.idRefTrack != null ) {
                // Each track read gets the frame, the field's current value and the direction, and
                // its result replaces the field; fields whose track is null keep their values.
                this.idRef = this.idRefTrack.getValue( frame, this.idRef, dir );
            }

            // Set graphic's image index from IDREF
            if( this.idRefIdxTrack != null ) {
                // idRef is updated before idRefIdx, so the index is applied to the resource chosen
                // for this frame.
                this.idRefIdx = this.idRefIdxTrack.getValue( frame, this.idRefIdx, dir );
            }
        } else {
            // Set graphic's image from FRM (auto sequential)
            this.idRefIdx = frame % FocusManager.tracker.getNumImages2( this.idRef );
        }

        // Set graphic's x position from X
        if( this.xTrack != null ) {
            this.x = this.xTrack.getValue( frame, this.x, dir );
        }

        // Set graphic's y position from Y
        if( this.yTrack != null ) {
            this.y = this.yTrack.getValue( frame, this.y, dir );
        }

        // Set graphic's z position from Z
        if( this.zTrack != null ) {
            this.z = this.zTrack.getValue( frame, this.z, dir );
        }

        // Set graphic's width from WIDTH
        if( this.widthTrack != null ) {
            this.width = this.widthTrack.getValue( frame, this.width, dir );
        }

        // Set graphic's height from HEIGHT
        if( this.heightTrack != null ) {
            this.height = this.heightTrack.getValue( frame, this.height, dir );
        }

        // Set graphic's x anchor from ANCHOR_X
        if( this.anchorXTrack != null ) {
            this.anchorX = this.anchorXTrack.getValue( frame, this.anchorX, dir );
        }

        // Set graphic's y anchor from ANCHOR_Y
        if( this.anchorYTrack != null ) {
            this.anchorY = this.anchorYTrack.getValue( frame, this.anchorY, dir );
        }

        // Set graphic's x align from ALIGN_X
        if( this.alignXTrack != null ) {
            this.alignX = this.alignXTrack.getValue( frame, this.alignX, dir );
        }

        // Set graphic's y align from ALIGN_Y
        if( this.alignYTrack != null ) {
            this.alignY = this.alignYTrack.getValue( frame, this.alignY, dir );
        }

        // Set graphic's x scale from SCALE_X
        if( this.scaleXTrack != null ) {
            this.scaleX = this.scaleXTrack.getValue( frame, this.scaleX, dir );
        }

        // Set graphic's y scale from SCALE_Y
        if( this.scaleYTrack != null ) {
            this.scaleY = this.scaleYTrack.getValue( frame, this.scaleY, dir );
        }

        // Set graphic's alpha from ALPHA
        if( this.alphaTrack != null ) {
            // Alpha and visibility written here are the values pickTarget reads on the next draw.
            this.alpha = this.alphaTrack.getValue( frame, this.alpha, dir );
        }

        // Set graphic's visibility from VISIBILITY
        if( this.visibleTrack != null ) {
            this.visible = this.visibleTrack.getValue( frame, this.visible, dir );
        }

        if( DEBUG ) {
            debugLog.printlnWithPrefix( "  idref:"+this.idRef+"  idrefidx:"+this.idRefIdx+"  x:"+this.x+"  y:"+this.y+"  z:"+this.z+"  width:"+this.width+"  height:"+this.height );
            debugLog.printlnWithPrefix( "  anchor_x:"+this.anchorX+"  anchor_y:"+this.anchorY+"  align_x:"+this.alignX+"  align_y:"+this.alignY+"  scale_x:"+this.scaleX+"  scale_y:"+this.scaleY );
            debugLog.printlnWithPrefix( "  alpha:"+this.alpha+"  visible:"+this.visible );
        }
    }

    /**
     * Update state of graphic at focus frame.
     */

    protected void handleFocus(Timeline tl, int frame) {

        // Same alive check as handleAction, but tracks are read with getValueAt(frame) alone,
        // without the current value or direction.
        if ((this.hasShow == true && frame < this.show) ||
                (this.hasHide == true && frame > this.hide)) {
            if (DEBUG) {
                debugLog.printlnWithPrefix("updateTreeVideoBound(id:" + this.id + ", timeline:" + tl
                        + ", frm:" + frame + "  ==> not alive !!!");
            }

            return;
        }

        if (DEBUG) {
            debugLog.printlnWithPrefix("updateTreeVideoBound(id:" + this.id + ", timeline:" + tl
                    + ", frm:" + frame + ")");
        }

        // Apply action
        if (this.autoSeq == false) {
            // Set graphic's resource reference from IDREF_NAME
            if (this.idRefTrack != null) {
                // The autoSeq rule is the same here: frame modulo the image count replaces the
                // track-driven image selection.
                this.idRef = this.idRefTrack.getValueAt(frame);
            }

            // Set graphic's image index from IDREF
            if (this.idRefIdxTrack != null) {
                this.idRefIdx = this.idRefIdxTrack.getValueAt(frame);
            }
        } else {
            // Set graphic's image from FRM (auto sequential)
            this.idRefIdx = frame % FocusManager.tracker.getNumImages2(this.idRef);
        }

        // Set graphic's x position from X
        if (this.xTrack != null) {
            this.x = this.xTrack.getValueAt(frame);
        }

        // Set graphic's y position from Y
        if (this.yTrack != null) {
            this.y = this.yTrack.getValueAt(frame);
        }

        // Set graphic's z position from Z
        if (this.zTrack != null) {
            this.z = this.zTrack.getValueAt(frame);
        }

        // Set graphic's width from WIDTH
        if (this.widthTrack != null) {
            this.width = this.widthTrack.getValueAt(frame);
        }

        // Set graphic's height from HEIGHT
        if (this.heightTrack != null) {
            this.height = this.heightTrack.getValueAt(frame);
        }

        // Set graphic's x anchor from ANCHOR_X
        if (this.anchorXTrack != null) {
            this.anchorX = this.anchorXTrack.getValueAt(frame);
        }

        // Set graphic's y anchor from ANCHOR_Y
        if (this.anchorYTrack != null) {
            this.anchorY = this.anchorYTrack.getValueAt(frame);
        }

        // Set graphic's x align from ALIGN_X
        if (this.alignXTrack != null) {
            this.alignX = this.alignXTrack.getValueAt(frame);
        }

        // Set graphic's y align from ALIGN_Y
        if (this.alignYTrack != null) {
            this.alignY = this.alignYTrack.getValueAt(frame);
        }

        // Set graphic's x scale from SCALE_X
        if (this.scaleXTrack != null) {
            this.scaleX = this.scaleXTrack.getValueAt(frame);
        }

        // Set graphic's y scale from SCALE_Y
        if (this.scaleYTrack != null) {
            this.scaleY = this.scaleYTrack.getValueAt(frame);
        }

        // Set graphic's alpha from ALPHA
        if (this.alphaTrack != null) {
            this.alpha = this.alphaTrack.getValueAt(frame);
        }

        // Set graphic's visibility from VISIBILITY
        if (this.visibleTrack != null) {
            // Visibility is updated last, as in handleAction, and is not used to skip the update
            // itself.
            this.visible = this.visibleTrack.getValueAt(frame);
        }

        if (DEBUG) {
            debugLog.printlnWithPrefix("  idref:" + this.idRef + "  idrefidx:" + this.idRefIdx + "  x:" + this.x + "  y:" + this.y + "  z:" + this.z + "  width:" + this.width + "  height:" + this.height);
            debugLog.printlnWithPrefix("  anchor_x:" + this.anchorX + "  anchor_y:" + this.anchorY + "  align_x:" + this.alignX + "  align_y:" + this.alignY + "  scale_x:" + this.scaleX + "  scale_y:" + this.scaleY);
            debugLog.printlnWithPrefix("  alpha:" + this.alpha + "  visible:" + this.visible);
        }
    }


    /**
     * Update state of graphic in transition from state frame to target frame.
     */
    protected void handleMove(Timeline tl, int frame, int target_frame, int targetAt) {

        // Moves state from frame toward target_frame, with no show/hide check, so it runs even
        // outside the alive window.
        if( DEBUG ) {
            debugLog.printlnWithPrefix( "updateTreeAnimateTo(id:"+this.id+", timeline:"+tl+", frm:"+frame+", target_frm:"+target_frame+")" );
        }

        // Apply action
        if( this.autoSeq == false ) {
            // Set graphic's resource reference from IDREF_NAME
            if( this.idRefTrack != null ) {
                // Each track's interpolate gets the start frame, target frame, targetAt and the
                // current field value, and its result replaces the field; fields with no track are
                // left as they are.
                this.idRef = this.idRefTrack.interpolate( frame, target_frame, targetAt, this.idRef );
            }

            // Set graphic's image index from IDREF
            if( this.idRefIdxTrack != null ) {
                this.idRefIdx = this.idRefIdxTrack.interpolate( frame, target_frame, targetAt, this.idRefIdx );
            }
        } else {
            // Set graphic's image from FRM (auto sequential)
            this.idRefIdx = frame % FocusManager.tracker.getNumImages2( this.idRef );
        }

        // Set graphic's x position from X
        if( this.xTrack != null ) {
            // The autoSeq branch above still steps idRefIdx from the start frame, not from the
            // target frame.
            this.x = this.xTrack.interpolate( frame, target_frame, targetAt, this.x );
        }

        // Set graphic's y position from Y
        if( this.yTrack != null ) {
            this.y = this.yTrack.interpolate( frame, target_frame, targetAt, this.y );
        }

        // Set graphic's z position from Z
        if( this.zTrack != null ) {
            this.z = this.zTrack.interpolate( frame, target_frame, targetAt, this.z );
        }

        // Set graphic's width from WIDTH
        if( this.widthTrack != null ) {
            this.width = this.widthTrack.interpolate( frame, target_frame, targetAt, this.width );
        }

        // Set graphic's height from HEIGHT
        if( this.heightTrack != null ) {
            this.height = this.heightTrack.interpolate( frame, target_frame, targetAt, this.height );
        }

        // Set graphic's x anchor from ANCHOR_X
        if( this.anchorXTrack != null ) {
            this.anchorX = this.anchorXTrack.interpolate( frame, target_frame, targetAt, this.anchorX );
        }

        // Set graphic's y anchor from ANCHOR_Y
        if( this.anchorYTrack != null ) {
            this.anchorY = this.anchorYTrack.interpolate( frame, target_frame, targetAt, this.anchorY );
        }

        // Set graphic's x align from ALIGN_X
        if( this.alignXTrack != null ) {
            this.alignX = this.alignXTrack.interpolate( frame, target_frame, targetAt, this.alignX );
        }

        // Set graphic's y align from ALIGN_Y
        if( this.alignYTrack != null ) {
            this.alignY = this.alignYTrack.interpolate( frame, target_frame, targetAt, this.alignY );
        }

        // Set graphic's x scale from SCALE_X
        if( this.scaleXTrack != null ) {
            this.scaleX = this.scaleXTrack.interpolate( frame, target_frame, targetAt, this.scaleX );
        }

        // Set graphic's y scale from SCALE_Y
        if( this.scaleYTrack != null ) {
            this.scaleY = this.scaleYTrack.interpolate( frame, target_frame, targetAt, this.scaleY );
        }

        // Set graphic's alpha from ALPHA
        if( this.alphaTrack != null ) {
            this.alpha = this.alphaTrack.interpolate( frame, target_frame, targetAt, this.alpha );
        }

        // Set graphic's visibility from VISIBILITY
        if( this.visibleTrack != null ) {
            // Visibility goes through interpolate like the numeric properties, so the boolean
            // track decides when it switches during the move.
            this.visible = this.visibleTrack.interpolate( frame, target_frame, targetAt, this.visible );
        }

        if( DEBUG ) {
            debugLog.printlnWithPrefix( "  idref:"+this.idRef+"  idrefidx:"+this.idRefIdx+"  x:"+this.x+"  y:"+this.y+"  z:"+this.z+"  width:"+this.width+"  height:"+this.height );
            debugLog.printlnWithPrefix( "  anchor_x:"+this.anchorX+"  anchor_y:"+this.anchorY+"  align_x:"+this.alignX+"  align_y:"+this.alignY+"  scale_x:"+this.scaleX+"  scale_y:"+this.scaleY );
            debugLog.printlnWithPrefix( "  alpha:"+this.alpha+"  visible:"+this.visible );
        }
    }

}
