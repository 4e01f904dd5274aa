/*
 * Keeps one timeline-tree layer: five child arrays (overlays, buttons, shapes, videos, effects),
 * each with a Hashtable that maps a label to its array position, plus keyframe components that
 * buildTracks turns into one track per animated property. handleAction, handleFocus and handleMove
 * let those tracks overwrite the layer's position, anchor, alignment, scale, clip, alpha and
 * visibility, then pass the same call on to every child. pickTarget places and clips the layer
 * inside its parent's area and asks the priority-sorted children for a hit. copy and the add and
 * remove methods keep the arrays, index tables and child links in step.
 */
package com.selririx.bluray.bdjive.jivetree;

import com.selririx.bluray.bdjive.debug.Debug;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The class is its own Comparator, so pickTarget can sort a mixed array of children with compare,
 * which orders them by getPriority.
 */
public class Layer extends Dispatcher implements Labeled, InputReceiver, Comparator {

  /********************************* debugging **********************************************/

  private final static boolean debugEnabled = Debug.jivetreePackage;

  /**
   * The logger exists only when the package debug flag is set. Every use below is wrapped in a
   * debugEnabled check, so a null logger is never dereferenced.
   */
  private static Debug debugLogger = debugEnabled ? new Debug("com.selririx.bluray.bdjive.jivetree.Layer", debugEnabled)
      : null;

  /**
   * The owning timeline, set through setScene. In this class only getIndexInParent reads it; the
   * handle methods take their own scene parameter, which hides this field.
   */
  public Timeline scene = null;

  /**
   * Stores the reference as given and does nothing else, so getIndexInParent finds this layer only
   * if it really is in value.tracks.
   */
  public void setScene(com.selririx.bluray.bdjive.jivetree.Timeline value) {
    scene = value;
  }

  /*****************************************************************************************/

  public static final int ALIGN_TOP = 1;
  /**
   * Vertical alignment uses TOP, CENTER and BOTTOM (1 to 3) and horizontal uses CENTER, LEFT and
   * RIGHT (2, 4, 5). CENTER is shared by both axes, which is why pickTarget can switch on it for
   * either one.
   */
  public static final int ALIGN_CENTER = 2;
  public static final int ALIGN_BOTTOM = 3;
  public static final int ALIGN_LEFT = 4;
  public static final int ALIGN_RIGHT = 5;

  public static final float DEFAULT_SCALE_Y = 1.0f;
  public static final float DEFAULT_SCALE_X = 1.0f;
  /**
   * DEFAULT_ALIGN_Y is ALIGN_TOP and DEFAULT_ALIGN_X is ALIGN_LEFT. Neither has a case in
   * pickTarget's switch, so the defaults add no alignment offset.
   */
  public static final int DEFAULT_ALIGN_Y = 1;
  public static final int DEFAULT_ALIGN_X = 4;
  public static final int DEFAULT_ANCHOR_Y = 0;
  public static final int DEFAULT_ANCHOR_X = 0;
  public static final int DEFAULT_POS_Z = 0;
  public static final int DEFAULT_POS_Y = 0;
  public static final int DEFAULT_POS_X = 0;
  public static final boolean DEFAULT_VISIBLE = true;
  public static final float DEFAULT_ALPHA = 1.0f;
  /**
   * A clip size of -1 means the layer has no size of its own. pickTarget then skips the alignment
   * offset for that axis and stretches the layer's clip to the far edge of the parent's clip.
   */
  public static final int DEFAULT_CLIP_WIDTH = -1;
  public static final int DEFAULT_CLIP_HEIGHT = -1;
  public static final boolean DEFAULT_ENABLED = true;
  public static final boolean DEFAULT_RECURSE = true;
  public static final int DEFAULT_ACTIVE_BUTTON_INDEX = 0;

  /**
   * Serves as this layer's label for getLabel; hasLayerId tests it against null.
   */
  private String layerId;
  /**
   * These current property values are overwritten on every handleAction, handleFocus or handleMove
   * call for each property that has a track, so a value set directly survives only when no
   * component animates that property.
   */
  float scaleY;
  float scaleX;
  int alignY;
  int alignX;
  int anchorY;
  int anchorX;
  int posZ;
  int posY;
  int posX;
  /**
   * showFrame and hideFrame bound the frames in which the layer is alive. Each bound applies only
   * while its has flag is true; without it that side has no limit.
   */
  private int showFrame;
  private boolean hasShowFrame;
  private int hideFrame;
  private boolean hasHideFrame;
  boolean visible;
  float alpha;
  int clipWidth;
  int clipHeight;
  boolean enabled;
  boolean recurse;
  /**
   * Returned both by getActiveButtonIndex and by getIndex, and dumped as an array index. Nothing
   * here checks it against the buttons array length.
   */
  private int activeButtonIndex;
  /**
   * When non-empty, copy() loads and instantiates this class by name, so a subclass of Layer
   * survives copying.
   */
  String className;
  /**
   * Keyframe records. They are never drawn; their only use is to feed buildTracks, which reads
   * their frame and whichever properties they define.
   */
  Clip[] components;
  Graphic[] overlays;
  /**
   * Maps a label to an Integer position in overlays. The add methods, removeOverlayAt and
   * shiftIndexAfter keep it matching the array; the other four tables follow the same rule for
   * their arrays.
   */
  Hashtable overlayIndex;
  NestedTimeline[] buttons;
  Hashtable buttonIndex;
  Button[] shapes;
  Hashtable shapeIndex;
  Text[] videos;
  Hashtable videoIndex;
  Punch[] effects;
  Hashtable effectIndex;

  /**
   * Each track stays null until buildTracks finds at least one component that defines its
   * property. A null track makes the handle methods leave the matching field alone.
   */
  BooleanTrack showTrack = null;
  IntTrack clipHeightTrack = null;
  IntTrack clipWidthTrack = null;
  FloatTrack alphaTrack = null;
  BooleanTrack visibleTrack = null;
  IntTrack anchorXTrack = null;
  IntTrack anchorYTrack = null;
  IntTrack2 alignXTrack = null;
  IntTrack2 alignYTrack = null;
  IntTrack posZTrack = null;
  IntTrack posYTrack = null;
  IntTrack posXTrack = null;
  FloatTrack scaleXTrack = null;
  FloatTrack scaleYTrack = null;

  /*****************************************************************************************/

  public Layer initialize
      (String aLayerId, float aScaleY, float aScaleX, int aAlignY, int aAlignX, int aAnchorY, int aAnchorX, int aPosZ,
       int aPosY, int aPosX, int aShowFrame, boolean aHasShowFrame, int aHideFrame, boolean aHasHideFrame,
       boolean aVisible, float aAlpha, int aClipWidth, int aClipHeight, boolean aEnabled, boolean aRecurse,
       int aActiveButtonIndex, String aClassName, Clip[] aComponents, Graphic[] aOverlays, Hashtable aOverlayIndex,
       NestedTimeline[] aButtons, Hashtable aButtonIndex, Button[] aShapes, Hashtable aShapeIndex, Text[] aVideos,
       Hashtable aVideoIndex, Punch[] aEffects, Hashtable aEffectIndex) {
    // Stores every argument as given, with arrays and tables kept by reference, and returns this
    // so that copy() can set up a layer it created by reflection. It does not build tracks;
    // callers that pass components must call buildTracks afterwards.
    layerId = aLayerId;
    scaleY = aScaleY;
    scaleX = aScaleX;
    alignY = aAlignY;
    alignX = aAlignX;
    anchorY = aAnchorY;
    anchorX = aAnchorX;
    posZ = aPosZ;
    posY = aPosY;
    posX = aPosX;
    showFrame = aShowFrame;
    hasShowFrame = aHasShowFrame;
    hideFrame = aHideFrame;
    hasHideFrame = aHasHideFrame;
    visible = aVisible;
    alpha = aAlpha;
    clipWidth = aClipWidth;
    clipHeight = aClipHeight;
    enabled = aEnabled;
    recurse = aRecurse;
    activeButtonIndex = aActiveButtonIndex;
    className = aClassName;
    components = aComponents;
    overlays = aOverlays;
    // A null table is derived from the array by DumpNode.indexByName. copy() always passes the
    // tables it has just built, so only other callers rely on this fallback.
    overlayIndex = aOverlayIndex != null ? aOverlayIndex : DumpNode.indexByName(aOverlays);
    buttons = aButtons;
    buttonIndex = aButtonIndex != null ? aButtonIndex : DumpNode.indexByName(aButtons);
    shapes = aShapes;
    shapeIndex = aShapeIndex != null ? aShapeIndex : DumpNode.indexByName(aShapes);
    videos = aVideos;
    videoIndex = aVideoIndex != null ? aVideoIndex : DumpNode.indexByName(aVideos);
    effects = aEffects;
    effectIndex = aEffectIndex != null ? aEffectIndex : DumpNode.indexByName(aEffects);

    // This first size counts overlays, buttons and effects only. pickTarget counts all five child
    // arrays and reallocates whenever the total differs, so this array is only a starting buffer.
    int drawListLength = 0;
    if (aOverlays != null) {
      drawListLength += aOverlays.length;
    }
    if (aButtons != null) {
      drawListLength += aButtons.length;
    }
    if (aEffects != null) {
      drawListLength += aEffects.length;
    }
    drawList = new Dispatcher[drawListLength];

    // Chaining lets a caller create a layer and set it up in one expression.
    return this;
  }

  /**** Getters ***************************************************************************/

  public String getLabel() {
    // The layer id is the label that the parent's index tables and the debug output use.
    return layerId;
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
   * For a layer the z position is its priority, and compare reads it when layers are sorted among
   * other dispatchers.
   */
  public int getPriority() {
    return posZ;
  }

  public int getPosY() {
    return posY;
  }

  public int getPosX() {
    return posX;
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

  public float getAlpha() {
    return alpha;
  }

  public int getClipWidth() {
    return clipWidth;
  }

  public int getClipHeight() {
    return clipHeight;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isRecurse() {
    return recurse;
  }

  /**
   * Here the index means the active button, not the layer's position in its scene;
   * getIndexInParent returns that position.
   */
  public int getIndex() {
    return getActiveButtonIndex();
  }

  public int getActiveButtonIndex() {
    return activeButtonIndex;
  }

  public java.lang.String getClassName() {
    return className;
  }

  public Clip[] getComponents() {
    return components;
  }

  public Graphic[] getOverlays() {
    return overlays;
  }

  public NestedTimeline[] getButtons() {
    return buttons;
  }

  public Button[] getShapes() {
    return shapes;
  }

  public Text[] getVideos() {
    return videos;
  }

  public Punch[] getEffects() {
    return effects;
  }

  public Layer self() {
    return this;
  }

  public boolean hasLayerId() {
    // Only a null id counts as missing; the string's content is not examined.
    return layerId != null ? true : false;
  }

  public boolean hasShowFrame() {
    return hasShowFrame;
  }

  public boolean hasHideFrame() {
    return hasHideFrame;
  }

  public boolean hasClassName() {
    return className != null ? true : false;
  }

  /**
   * getGraphic, getGroup and getChild are aliases that all resolve through getOverlay.
   */
  public Graphic getGraphic(String id) { return getOverlay(id); }

  public Graphic getGroup(String id) { return getOverlay(id); }

  public Graphic getChild(String id) { return getOverlay(id); }

  /**
   * Reads the Integer position from overlayIndex and then the array slot. An unknown id makes get
   * return null and intValue throw, and a null table or array or an out-of-range position throws
   * too; every one of these is caught and becomes null. For example, getOverlay("menu") returns
   * null when no overlay was indexed under "menu".
   */
  public Graphic getOverlay(String id) {
    Graphic value;
    try {
      value = overlays[((Integer) overlayIndex.get(id)).intValue()];
    } catch (Exception e) {
      value = null;
    }
    return value;
  }

  /**
   * Alias that resolves through getNested.
   */
  public com.selririx.bluray.bdjive.jivetree.NestedTimeline getItem(String id) { return getNested(id); }

  /**
   * Same lookup as getOverlay, but through buttonIndex into the buttons array; any failure yields
   * null.
   */
  public com.selririx.bluray.bdjive.jivetree.NestedTimeline getNested(String id) {
    com.selririx.bluray.bdjive.jivetree.NestedTimeline value;
    try {
      value = buttons[((Integer) buttonIndex.get(id)).intValue()];
    } catch (Exception e) {
      value = null;
    }
    return value;
  }

  /**
   * Alias that resolves through getShape.
   */
  public com.selririx.bluray.bdjive.jivetree.Button getButton(String id) { return getShape(id); }

  /**
   * Same lookup as getOverlay, but through shapeIndex into the shapes array; any failure yields
   * null.
   */
  public com.selririx.bluray.bdjive.jivetree.Button getShape(String id) {
    com.selririx.bluray.bdjive.jivetree.Button value;
    try {
      value = shapes[((Integer) shapeIndex.get(id)).intValue()];
    } catch (Exception e) {
      value = null;
    }
    return value;
  }

  /**
   * getText and getTextBox both resolve through getVideo.
   */
  public Text getText(String id) { return getVideo(id); }

  public Text getTextBox(String id) { return getVideo(id); }

  /**
   * Same lookup as getOverlay, but through videoIndex into the videos array; any failure yields
   * null.
   */
  public Text getVideo(String id) {
    Text value;
    try {
      value = videos[((Integer) videoIndex.get(id)).intValue()];
    } catch (Exception e) {
      value = null;
    }
    return value;
  }

  /**
   * Same lookup as getOverlay, but through effectIndex into the effects array; any failure yields
   * null.
   */
  public com.selririx.bluray.bdjive.jivetree.Punch getEffect(String id) {
    com.selririx.bluray.bdjive.jivetree.Punch value;
    try {
      value = effects[((Integer) effectIndex.get(id)).intValue()];
    } catch (Exception e) {
      value = null;
    }
    return value;
  }

  /**
   * Returns the stored position, or -1 when the id is unknown or the table is null. The position
   * is not checked against the current array length.
   */
  public int getOverlayIndex(String id) {
    int value;
    try {
      value = ((Integer) overlayIndex.get(id)).intValue();
    } catch (Exception e) {
      value = -1;
    }
    return value;
  }

  /**
   * Same as getOverlayIndex, but over buttonIndex.
   */
  public int getButtonIndex(String id) {
    int value;
    try {
      value = ((Integer) buttonIndex.get(id)).intValue();
    } catch (Exception e) {
      value = -1;
    }
    return value;
  }

  /**
   * Same as getOverlayIndex, but over shapeIndex.
   */
  public int getShapeIndex(String id) {
    int value;
    try {
      value = ((Integer) shapeIndex.get(id)).intValue();
    } catch (Exception e) {
      value = -1;
    }
    return value;
  }

  /**
   * Same as getOverlayIndex, but over videoIndex.
   */
  public int getVideoIndex(String id) {
    int value;
    try {
      value = ((Integer) videoIndex.get(id)).intValue();
    } catch (Exception e) {
      value = -1;
    }
    return value;
  }

  /**
   * Same as getOverlayIndex, but over effectIndex.
   */
  public int getEffectIndex(String id) {
    int value;
    try {
      value = ((Integer) effectIndex.get(id)).intValue();
    } catch (Exception e) {
      value = -1;
    }
    return value;
  }

  /**
   * Builds an independent layer. Each non-null child and component is copied, the index tables are
   * rebuilt from the copies' labels, the layer class is created by name when one is set, the new
   * layer is set up with these copies, the children are linked to it, and its tracks are built.
   * Null slots stay null at the same positions.
   */
  public com.selririx.bluray.bdjive.jivetree.Layer copy() {
    Clip[] nComponents = null;
    if (components != null) {
      nComponents = new Clip[components.length];
      for (int i = 0; i < components.length; i++) {
        if (components[i] != null) {
          nComponents[i] = components[i].copy();
        }
      }
      // Only the copied array is sorted, with ZOrderComparator, so the new layer's tracks receive
      // their keys in that sorted order; the source layer's components keep their order.
      Arrays.sort(nComponents, new ZOrderComparator());
    }

    Graphic[] nOverlays = null;
    Hashtable nOverlayIndex = null;
    if (overlays != null) {
      nOverlays = new Graphic[overlays.length];
      // Each table is rebuilt from the copied children, keeping positions unchanged. Unlabelled
      // and null slots get no entry, and when two children share a label the later position wins,
      // because put replaces the earlier value.
      nOverlayIndex = new Hashtable();
      for (int i = 0; i < overlays.length; i++) {
        if (overlays[i] != null) {
          nOverlays[i] = overlays[i].copy();
          if (nOverlays[i].getLabel() != null) {
            nOverlayIndex.put(nOverlays[i].getLabel(), new Integer(i));
          }
        }
      }
    }

    NestedTimeline[] nButtons = null;
    Hashtable nButtonIndex = null;
    if (buttons != null) {
      nButtons = new NestedTimeline[buttons.length];
      nButtonIndex = new Hashtable();
      for (int i = 0; i < buttons.length; i++) {
        if (buttons[i] != null) {
          nButtons[i] = buttons[i].copy();
          if (nButtons[i].getLabel() != null) {
            nButtonIndex.put(nButtons[i].getLabel(), new Integer(i));
          }
        }
      }
    }

    com.selririx.bluray.bdjive.jivetree.Button[] nShapes = null;
    Hashtable nShapeIndex = null;
    if (shapes != null) {
      nShapes = new com.selririx.bluray.bdjive.jivetree.Button[shapes.length];
      nShapeIndex = new Hashtable();
      for (int i = 0; i < shapes.length; i++) {
        if (shapes[i] != null) {
          nShapes[i] = shapes[i].copy();
          if (nShapes[i].getLabel() != null) {
            nShapeIndex.put(nShapes[i].getLabel(), new Integer(i));
          }
        }
      }
    }

    Text[] nVideos = null;
    Hashtable nVideoIndex = null;
    if (videos != null) {
      nVideos = new Text[videos.length];
      nVideoIndex = new Hashtable();
      for (int i = 0; i < videos.length; i++) {
        if (videos[i] != null) {
          nVideos[i] = videos[i].copy();
          if (nVideos[i].getLabel() != null) {
            nVideoIndex.put(nVideos[i].getLabel(), new Integer(i));
          }
        }
      }
    }

    com.selririx.bluray.bdjive.jivetree.Punch[] nEffects = null;
    Hashtable nEffectIndex = null;
    if (effects != null) {
      nEffects = new com.selririx.bluray.bdjive.jivetree.Punch[effects.length];
      nEffectIndex = new Hashtable();
      for (int i = 0; i < effects.length; i++) {
        if (effects[i] != null) {
          nEffects[i] = effects[i].copy();
          if (nEffects[i].getLabel() != null) {
            nEffectIndex.put(nEffects[i].getLabel(), new Integer(i));
          }
        }
      }
    }

    Layer nLayer = null;
    // A null or empty class name skips reflection. Each failure below is reported with
    // Debug.printError and leaves nLayer null, so the copy falls back to a plain Layer and is
    // still returned.
    if (className != null && className.length() > 0) {
      if (Layer.debugEnabled) {
        debugLogger.printlnWithPrefix(new StringBuffer("instantiating: \"").append(className).append("\"").toString());
      }
      try {
        // newInstance needs an accessible no-argument constructor. The cast throws
        // ClassCastException when the named class does not extend Layer, and the catch clause
        // below reports that case.
        nLayer = (Layer) Class.forName(className).newInstance();
      }
      catch (ClassNotFoundException ex) {
        Debug.printError(new StringBuffer("cannot find class \"").append(className).append("\"\nc" +
            "aught:   ").append(ex).toString());
      }
      catch (IllegalAccessException ex) {
        Debug.printError(new StringBuffer("no PUBLIC zero-arg constructor in class \"").append(className).append
            ("\"\nc" + "aught: ").append(ex).toString());
      }
      catch (java.lang.ClassCastException ex) {
        Debug.printError(new StringBuffer("class doesn\'t extend Layer \"").append(className).append("\"\nc" +
            "aught: ").append(ex).toString());
      }
      catch (java.lang.InstantiationException ex) {
        Debug.printError(new StringBuffer("interfaces, abstract classes, primitive types, ... cannot get insta" +
            "ntiated \"").append(className).append("\"\nc" + "aught: ").append(ex).toString());
      }
      catch (Throwable ex) {
        Debug.printError(new StringBuffer("cannot instantiate class \"").append(className).append("\"\nc" +
            "aught: ").append(ex).toString());
      }
    }
    // A plain Layer takes over whenever reflection produced nothing, so copy never returns null.
    if (nLayer == null) {
      nLayer = new Layer();
    }

    // The freshly built tables are passed in, so initialize never falls back to indexByName for a
    // copy. Every scalar property, including the show and hide flags, is carried over unchanged.
    nLayer.initialize(layerId, scaleY, scaleX, alignY, alignX, anchorY, anchorX, posZ, posY, posX, showFrame,
                      hasShowFrame, hideFrame, hasHideFrame, visible, alpha, clipWidth, clipHeight, enabled, recurse,
                      activeButtonIndex, className, nComponents, nOverlays, nOverlayIndex, nButtons, nButtonIndex,
                      nShapes, nShapeIndex, nVideos, nVideoIndex, nEffects, nEffectIndex);

    // Linking happens only after nLayer exists. Shapes are linked with setEntry and effects with
    // setScene, while every other kind uses setParent.
    if (nComponents != null) {
      for (int i = 0; i < nComponents.length; i++) {
        if (nComponents[i] != null) {
          nComponents[i].setParent(nLayer);
        }
      }
    }
    if (nOverlays != null) {
      for (int i = 0; i < nOverlays.length; i++) {
        if (nOverlays[i] != null) {
          nOverlays[i].setParent(nLayer);
        }
      }
    }
    if (nButtons != null) {
      for (int i = 0; i < nButtons.length; i++) {
        if (nButtons[i] != null) {
          nButtons[i].setParent(nLayer);
        }
      }
    }
    if (nShapes != null) {
      for (int i = 0; i < nShapes.length; i++) {
        if (nShapes[i] != null) {
          nShapes[i].setEntry(nLayer);
        }
      }
    }
    if (nVideos != null) {
      for (int i = 0; i < nVideos.length; i++) {
        if (nVideos[i] != null) {
          nVideos[i].setParent(nLayer);
        }
      }
    }
    if (nEffects != null) {
      for (int i = 0; i < nEffects.length; i++) {
        if (nEffects[i] != null) {
          nEffects[i].setScene(nLayer);
        }
      }
    }

    // Must run last, because it reads the copied components now stored in nLayer. Without it the
    // copy would have no tracks and its properties would never animate.
    nLayer.buildTracks();

    return nLayer;
  }

  /**
   * Builds one track per property from the components in two passes: count, then fill. It runs
   * again after every component change.
   */
  private void buildTracks() {

    // Clearing first matters when the method runs again: a property that no component defines any
    // longer loses its track. When components is null the method returns with every track null.
    showTrack = null;
    clipHeightTrack = null;
    clipWidthTrack = null;
    alphaTrack = null;
    visibleTrack = null;
    anchorXTrack = null;
    anchorYTrack = null;
    alignXTrack = null;
    alignYTrack = null;
    posZTrack = null;
    posYTrack = null;
    posXTrack = null;
    scaleXTrack = null;
    scaleYTrack = null;
    if (components == null) {  // have we components defined at all ?
      return;
    }
    int numShows = 0;
    int numClipHeights = 0;
    int numClipWidths = 0;
    int numAlphas = 0;
    int numVisibles = 0;
    int numAnchorXs = 0;
    int numAnchorYs = 0;
    int numAlignXs = 0;
    int numAlignYs = 0;
    int numPosZs = 0;
    int numPosYs = 0;
    int numPosXs = 0;
    int numScaleXs = 0;
    int numScaleYs = 0;
    Clip component;
    // The first pass counts how many components define each property, so each track can be created
    // below with exactly that capacity.
    for (int i = 0; i < components.length; i++) {   // do all component to get the num props defined
      component = components[i];
      if (component != null) {

        if (component.hasShow()) {
          numShows++;
        }

        if (component.hasClipHeight()) {
          numClipHeights++;
        }

        if (component.hasClipWidth()) {
          numClipWidths++;
        }

        if (component.hasAlpha()) {
          numAlphas++;
        }

        if (component.hasVisible()) {
          numVisibles++;
        }

        if (component.hasAnchorX()) {
          numAnchorXs++;
        }

        if (component.hasAnchorY()) {
          numAnchorYs++;
        }

        if (component.hasAlignX()) {
          numAlignXs++;
        }

        if (component.hasAlignY()) {
          numAlignYs++;
        }

        if (component.hasPosZ()) {
          numPosZs++;
        }

        if (component.hasPosY()) {
          numPosYs++;
        }

        if (component.hasPosX()) {
          numPosXs++;
        }

        if (component.hasScaleX()) {
          numScaleXs++;
        }

        if (component.hasScaleY()) {
          numScaleYs++;
        }

      }
    }

    // The second pass creates each track when it meets the first component that defines the
    // property and adds one key per such component. For example, components at frames 0, 10 and 20
    // where only the first and third define alpha give FloatTrack(2) with keys at 0 and 20.
    for (int i = 0; i < components.length; i++) {    // now we can set the properties
      component = components[i];
      if (component != null) {
        // The cast truncates a fractional frame toward zero, so 10.7 becomes key time 10.
        int time = (int) component.frame;
        BooleanTrack booleanTrack;
        IntTrack intTrack;
        FloatTrack floatTrack;
        IntTrack2 intTrack2;

        if (component.hasShow()) {
          if (showTrack == null) {
            booleanTrack = showTrack = new BooleanTrack(numShows);
          }
          else {
            booleanTrack = showTrack;
          }
          booleanTrack.addKey(time, component.getShow());
        }

        if (component.hasClipHeight()) {
          if (clipHeightTrack == null) {
            intTrack = clipHeightTrack = new IntTrack(numClipHeights);
          }
          else {
            intTrack = clipHeightTrack;
          }
          intTrack.addKey(time, component.getClipHeight());
        }

        if (component.hasClipWidth()) {
          if (clipWidthTrack == null) {
            intTrack = clipWidthTrack = new IntTrack(numClipWidths);
          }
          else {
            intTrack = clipWidthTrack;
          }
          intTrack.addKey(time, component.getClipWidth());
        }

        if (component.hasAlpha()) {
          if (alphaTrack == null) {
            floatTrack = alphaTrack = new FloatTrack(numAlphas);
          }
          else {
            floatTrack = alphaTrack;
          }
          floatTrack.addKey(time, component.getAlpha());
        }

        if (component.hasVisible()) {
          if (visibleTrack == null) {
            booleanTrack = visibleTrack = new BooleanTrack(numVisibles);
          }
          else {
            booleanTrack = visibleTrack;
          }
          booleanTrack.addKey(time, component.getVisible());
        }

        if (component.hasAnchorX()) {
          if (anchorXTrack == null) {
            intTrack = anchorXTrack = new IntTrack(numAnchorXs);
          }
          else {
            intTrack = anchorXTrack;
          }
          intTrack.addKey(time, component.getAnchorX());
        }

        if (component.hasAnchorY()) {
          if (anchorYTrack == null) {
            intTrack = anchorYTrack = new IntTrack(numAnchorYs);
          }
          else {
            intTrack = anchorYTrack;
          }
          intTrack.addKey(time, component.getAnchorY());
        }

        if (component.hasAlignX()) {
          if (alignXTrack == null) {
            intTrack2 = alignXTrack = new IntTrack2(numAlignXs);
          }
          else {
            intTrack2 = alignXTrack;
          }
          intTrack2.addKey(time, component.getAlignX());
        }

        if (component.hasAlignY()) {
          if (alignYTrack == null) {
            intTrack2 = alignYTrack = new IntTrack2(numAlignYs);
          }
          else {
            intTrack2 = alignYTrack;
          }
          intTrack2.addKey(time, component.getAlignY());
        }

        if (component.hasPosZ()) {
          if (posZTrack == null) {
            intTrack = posZTrack = new IntTrack(numPosZs);
          }
          else {
            intTrack = posZTrack;
          }
          intTrack.addKey(time, component.getPosZ());
        }

        if (component.hasPosY()) {
          if (posYTrack == null) {
            intTrack = posYTrack = new IntTrack(numPosYs);
          }
          else {
            intTrack = posYTrack;
          }
          intTrack.addKey(time, component.getPosY());
        }

        if (component.hasPosX()) {
          if (posXTrack == null) {
            intTrack = posXTrack = new IntTrack(numPosXs);
          }
          else {
            intTrack = posXTrack;
          }
          intTrack.addKey(time, component.getPosX());
        }

        if (component.hasScaleX()) {
          if (scaleXTrack == null) {
            floatTrack = scaleXTrack = new FloatTrack(numScaleXs);
          }
          else {
            floatTrack = scaleXTrack;
          }
          floatTrack.addKey(time, component.getScaleX());
        }

        if (component.hasScaleY()) {
          if (scaleYTrack == null) {
            floatTrack = scaleYTrack = new FloatTrack(numScaleYs);
          }
          else {
            floatTrack = scaleYTrack;
          }
          floatTrack.addKey(time, component.getScaleY());
        }
      }
    }
  }

  /**
   * Asks each track to sample at the component's frame, but only for the properties the component
   * defines. This relies on buildTracks having seen a component with each such property; a missing
   * track throws NullPointerException.
   */
  protected void applyComponent(Clip component) {
    if (component == null) {
      return;
    }
    int time = (int) component.frame;

    if (component.hasShow()) {
      showTrack.sample(time, component.getShow());
    }

    if (component.hasClipHeight()) {
      clipHeightTrack.sample(time, component.getClipHeight());
    }

    if (component.hasClipWidth()) {
      clipWidthTrack.sample(time, component.getClipWidth());
    }

    if (component.hasAlpha()) {
      alphaTrack.sample(time, component.getAlpha());
    }

    if (component.hasVisible()) {
      visibleTrack.sample(time, component.getVisible());
    }

    if (component.hasAnchorX()) {
      anchorXTrack.sample(time, component.getAnchorX());
    }

    if (component.hasAnchorY()) {
      anchorYTrack.sample(time, component.getAnchorY());
    }

    if (component.hasAlignX()) {
      alignXTrack.sample(time, component.getAlignX());
    }

    if (component.hasAlignY()) {
      alignYTrack.sample(time, component.getAlignY());
    }

    if (component.hasPosZ()) {
      posZTrack.sample(time, component.getPosZ());
    }

    if (component.hasPosY()) {
      posYTrack.sample(time, component.getPosY());
    }

    if (component.hasPosX()) {
      posXTrack.sample(time, component.getPosX());
    }

    if (component.hasScaleX()) {
      scaleXTrack.sample(time, component.getScaleX());
    }

    if (component.hasScaleY()) {
      scaleYTrack.sample(time, component.getScaleY());
    }
  }

  /**
   * This method and the ones up to setDoubleValue each hand the time and value to one fixed
   * track's sample and return its result. Each needs that track to exist, which means at least one
   * component defines the property; otherwise it throws NullPointerException. This one uses
   * showTrack.
   */
  int findBooleanValue(int time, boolean value) {
    return showTrack.sample(time, value);
  }

  /**
   * Samples clipHeightTrack.
   */
  int limitIntValue(int time, int value) {
    return clipHeightTrack.sample(time, value);
  }

  /**
   * Samples clipWidthTrack.
   */
  int diffIntValue(int time, int value) {
    return clipWidthTrack.sample(time, value);
  }

  /**
   * Samples alphaTrack.
   */
  int readFloatValue(int time, float value) {
    return alphaTrack.sample(time, value);
  }

  /**
   * Narrows the double to float before sampling alphaTrack, so precision beyond float is lost.
   */
  int readDoubleValue(int time, double value) {
    return alphaTrack.sample(time, (float) value);
  }

  /**
   * Samples visibleTrack.
   */
  int setBooleanValue(int time, boolean value) {
    return visibleTrack.sample(time, value);
  }

  /**
   * Samples anchorXTrack.
   */
  int maxIntValue(int time, int value) {
    return anchorXTrack.sample(time, value);
  }

  /**
   * Samples anchorYTrack.
   */
  int minIntValue(int time, int value) {
    return anchorYTrack.sample(time, value);
  }

  /**
   * Samples alignXTrack.
   */
  int offsetIntValue(int time, int value) {
    return alignXTrack.sample(time, value);
  }

  /**
   * Samples alignYTrack.
   */
  int scaleIntValue(int time, int value) {
    return alignYTrack.sample(time, value);
  }

  /**
   * Samples posZTrack.
   */
  int readIntValue(int time, int value) {
    return posZTrack.sample(time, value);
  }

  /**
   * Samples posYTrack.
   */
  int findIntValue(int time, int value) {
    return posYTrack.sample(time, value);
  }

  /**
   * Samples posXTrack.
   */
  int setIntValue(int time, int value) {
    return posXTrack.sample(time, value);
  }

  /**
   * Samples scaleXTrack.
   */
  int findFloatValue(int time, float value) {
    return scaleXTrack.sample(time, value);
  }

  /**
   * Narrows to float and samples scaleXTrack.
   */
  int findDoubleValue(int time, double value) {
    return scaleXTrack.sample(time, (float) value);
  }

  /**
   * Samples scaleYTrack.
   */
  int setFloatValue(int time, float value) {
    return scaleYTrack.sample(time, value);
  }

  /**
   * Narrows to float and samples scaleYTrack.
   */
  int setDoubleValue(int time, double value) {
    return scaleYTrack.sample(time, (float) value);
  }

  /**
   * Returns -1 for any input without touching state; the layer keeps no colour track. The five
   * methods below behave the same way for their arguments.
   */
  int setColorValue(int time, Color color) {
    return -1;
  }

  int equalIntValue(int time, int index) {
    return -1;
  }

  int wrapIntValue(int time, int value) {
    return -1;
  }

  int findStringValue(int time, java.lang.String label) {
    return -1;
  }

  int setStringValue(int time, java.lang.String label) {
    return -1;
  }

  int clampIntValue(int time, int slot) {
    return -1;
  }

  /**
   * Calls release on each IntTrack and FloatTrack field that is non-null. showTrack, visibleTrack
   * and the two IntTrack2 alignment tracks are not touched here, and the fields keep their
   * references afterwards.
   */
  protected void releaseTracks() {

    if (clipHeightTrack != null) {
      clipHeightTrack.release();
    }

    if (clipWidthTrack != null) {
      clipWidthTrack.release();
    }

    if (alphaTrack != null) {
      alphaTrack.release();
    }

    if (anchorXTrack != null) {
      anchorXTrack.release();
    }

    if (anchorYTrack != null) {
      anchorYTrack.release();
    }

    if (posZTrack != null) {
      posZTrack.release();
    }

    if (posYTrack != null) {
      posYTrack.release();
    }

    if (posXTrack != null) {
      posXTrack.release();
    }

    if (scaleXTrack != null) {
      scaleXTrack.release();
    }

    if (scaleYTrack != null) {
      scaleYTrack.release();
    }

  }

  /*********** ADD N REMOVE PART **********************************************/
  /** @return  the component added to the container. */
  public Clip addComponent(Clip component) {
    // A null argument returns null and changes nothing. The layer stores and returns a copy, so a
    // later removeComponent, which compares by identity, must be given this return value and not
    // the original argument.
    if (component == null) {
      return null;
    }
    // Deep copy
    component = component.copy();

    // Link copied component with this layer
    component.setParent(this);

    // Add component to component list
    int componentsLength = 0;
    if (components != null) {
      componentsLength = components.length;
    }
    // The array grows by exactly one slot per call, so adding n components one at a time copies
    // the array n times.
    Clip[] nComponents = new Clip[componentsLength + 1];
    if (components != null) {
      System.arraycopy(components, 0, nComponents, 0, componentsLength);
    }
    nComponents[componentsLength] = component;
    components = nComponents;
    // Sorting after the append means the new component can end up anywhere in the array, not
    // necessarily last.
    Arrays.sort(components, new ZOrderComparator());

    // Rebuilding here makes the new component's keys take effect on the next handle call.
    buildTracks();

    return component;
  }

  /** @return  the overlay added to the container. */
  public Graphic addOverlayCopy(Graphic overlay) {
    // Appends a linked copy at the old length. For example, with three overlays the copy goes to
    // position 3, and its label, taken from the argument, is mapped to 3. A label already in the
    // table is remapped to the new position.
    if (overlay == null) {
      return null;
    }
    // Deep copy
    Graphic nOverlay = overlay.copy();

    // Link copied overlay with this layer
    nOverlay.setParent(this);

    // Add overlay to overlays list
    int overlaysLength = 0;
    if (overlays != null) {
      overlaysLength = overlays.length;
    }
    Graphic[] nOverlays = new Graphic[overlaysLength + 1];
    if (overlays != null) {
      System.arraycopy(overlays, 0, nOverlays, 0, overlaysLength);
    }
    nOverlays[overlaysLength] = nOverlay;
    overlays = nOverlays;

    // Update hashtable with the label of the given overlay
    if (overlay.getLabel() != null) {
      if (overlayIndex == null) {
        overlayIndex = new Hashtable();
      }
      overlayIndex.put(overlay.getLabel(), new Integer(overlaysLength));
    }

    return nOverlay;
  }

  /** @return  the overlay added to the container. */
  public Graphic addOverlay(Graphic overlay) {
    // Unlike addOverlayCopy, this stores the argument itself and does not call setParent, so the
    // overlay's parent link stays as the caller left it. The table and position rules are the
    // same.
    if (overlay == null) {
      return null;
    }
    // No deep copy

    // Add overlay to overlays list
    int overlaysLength = 0;
    if (overlays != null) {
      overlaysLength = overlays.length;
    }
    Graphic[] nOverlays = new Graphic[overlaysLength + 1];
    if (overlays != null) {
      System.arraycopy(overlays, 0, nOverlays, 0, overlaysLength);
    }
    nOverlays[overlaysLength] = overlay;
    overlays = nOverlays;

    // Update hashtable
    if (overlay.getLabel() != null) {
      if (overlayIndex == null) {
        overlayIndex = new Hashtable();
      }
      overlayIndex.put(overlay.getLabel(), new Integer(overlaysLength));
    }

    return overlay;
  }

  /** @return  the button added to the container. */
  public NestedTimeline addButtonCopy(NestedTimeline button) {
    // Same append-and-index steps as addOverlayCopy, applied to the buttons array with the copy
    // linked through setParent.
    if (button == null) {
      return null;
    }
    // Deep copy
    NestedTimeline nButton = button.copy();

    // Link copied button with this layer
    nButton.setParent(this);

    // Add button to buttons list
    int buttonsLength = 0;
    if (buttons != null) {
      buttonsLength = buttons.length;
    }
    NestedTimeline[] nButtons = new NestedTimeline[buttonsLength + 1];
    if (buttons != null) {
      System.arraycopy(buttons, 0, nButtons, 0, buttonsLength);
    }
    nButtons[buttonsLength] = nButton;
    buttons = nButtons;

    // Update hashtable with the label of the given button
    if (button.getLabel() != null) {
      if (buttonIndex == null) {
        buttonIndex = new Hashtable();
      }
      buttonIndex.put(button.getLabel(), new Integer(buttonsLength));
    }

    return nButton;
  }

  /** @return  the shape added to the container. */
  public Button addShapeCopy(Button shape) {
    // Same append-and-index steps, applied to shapes. The copy is linked with setEntry rather than
    // setParent.
    if (shape == null) {
      return null;
    }
    // Deep copy
    Button nShape = shape.copy();

    // Link copied shape with this layer
    nShape.setEntry(this);

    // Add shape to shapes list
    int shapesLength = 0;
    if (shapes != null) {
      shapesLength = shapes.length;
    }
    Button[] nShapes = new Button[shapesLength + 1];
    if (shapes != null) {
      System.arraycopy(shapes, 0, nShapes, 0, shapesLength);
    }
    nShapes[shapesLength] = nShape;
    shapes = nShapes;

    // Update hashtable with the label of the given shape
    if (shape.getLabel() != null) {
      if (shapeIndex == null) {
        shapeIndex = new Hashtable();
      }
      shapeIndex.put(shape.getLabel(), new Integer(shapesLength));
    }

    return nShape;
  }

  /** @return  the video added to the container. */
  public Text addVideoCopy(Text video) {
    // Same append-and-index steps, applied to the videos array with the copy linked through
    // setParent.
    if (video == null) {
      return null;
    }
    // Deep copy
    Text nVideo = video.copy();

    // Link copied video with this layer
    nVideo.setParent(this);

    // Add video to videos list
    int videosLength = 0;
    if (videos != null) {
      videosLength = videos.length;
    }
    Text[] nVideos = new Text[videosLength + 1];
    if (videos != null) {
      System.arraycopy(videos, 0, nVideos, 0, videosLength);
    }
    nVideos[videosLength] = nVideo;
    videos = nVideos;

    // Update hashtable with the label of the given video
    if (video.getLabel() != null) {
      if (videoIndex == null) {
        videoIndex = new Hashtable();
      }
      videoIndex.put(video.getLabel(), new Integer(videosLength));
    }

    return nVideo;
  }

  /** @return  the effect added to the container. */
  public com.selririx.bluray.bdjive.jivetree.Punch addEffectCopy(com.selririx.bluray.bdjive.jivetree.Punch effect) {
    // Same append-and-index steps, applied to effects. The copy is linked with setScene.
    if (effect == null) {
      return null;
    }
    // Deep copy
    com.selririx.bluray.bdjive.jivetree.Punch nEffect = effect.copy();

    // Link copied effect with this layer
    nEffect.setScene(this);

    // Add effect to effects list
    int effectsLength = 0;
    if (effects != null) {
      effectsLength = effects.length;
    }
    com.selririx.bluray.bdjive.jivetree.Punch[] nEffects = new com.selririx.bluray.bdjive.jivetree.Punch[effectsLength +
        1];
    if (effects != null) {
      System.arraycopy(effects, 0, nEffects, 0, effectsLength);
    }
    nEffects[effectsLength] = nEffect;
    effects = nEffects;

    // Update hashtable with the label of the given effect
    if (effect.getLabel() != null) {
      if (effectIndex == null) {
        effectIndex = new Hashtable();
      }
      effectIndex.put(effect.getLabel(), new Integer(effectsLength));
    }

    return nEffect;
  }

  /**
   * Removes the specified component from this layer.  Does
   * nothing if the component is not in this layer.
   */
  public void removeComponent(Clip component) {
    // Matches by identity, removes only the first match and does nothing for null or unknown
    // arguments.
    if (components != null) {
      for (int i = 0; i < components.length; i++) {
        if (components[i] == component) {
          removeComponentAt(i);
          return;
        }
      }
    }
  }

  /**
   * Removes the component at position <code>index</code> from this layer.
   */
  public void removeComponentAt(int index) {
    // An out-of-range index or a null array is ignored. The remaining components keep their
    // relative order, so no sort is needed before the tracks are rebuilt.
    if (components != null && index >= 0 && index < components.length) {
      Clip component = components[index];
      // Unlink component from this layer
      if (component != null) {
        // The cast picks the DumpNode overload of setParent; the other remove methods cast to
        // Layer instead.
        component.setParent((DumpNode) null);
      }

      // Remove component from component list
      Clip[] nComponents = new Clip[components.length - 1];
      // Two copies close the gap. With length 4 and index 1, the first copies slot 0, and the
      // second moves the 2 slots starting at 2 down to positions 1 and 2.
      System.arraycopy(components, 0, nComponents, 0, index);
      System.arraycopy(components, index + 1, nComponents, index, components.length - 1 - index);
      components = nComponents;

      // Rebuilding drops the removed component's keys, and any track whose property it alone
      // defined.
      buildTracks();
    }
  }

  /**
   * Removes the specified overlay from this layer.  Does
   * nothing if the overlay is not in this layer.
   */
  public void removeOverlay(Graphic overlay) {
    // Matches by identity and removes only the first match.
    if (overlays != null) {
      for (int i = 0; i < overlays.length; i++) {
        if (overlays[i] == overlay) {
          removeOverlayAt(i);
          return;
        }
      }
    }
  }

  /**
   * Removes the named overlay from this layer.  Does
   * nothing if the overlay is not in this layer.
   */
  public void removeOverlayByName(java.lang.String name) {
    // The match ignores case, unlike getOverlay, whose table lookup is exact, and only the first
    // match is removed. A null name matches nothing, because equalsIgnoreCase(null) returns false.
    if (overlays != null) {
      for (int i = 0; i < overlays.length; i++) {
        // overlays without a label cannot match a name
        if (overlays[i] != null && overlays[i].getLabel() != null && overlays[i].getLabel().equalsIgnoreCase(name)) {
          removeOverlayAt(i);
          return;
        }
      }
    }
  }

  /**
   * Removes the overlay at position <code>index</code> from this layer.
   */
  public void removeOverlayAt(int index) {
    // Unlinks the overlay, drops its label, shrinks the array and then shifts the remaining table
    // positions. The removed entry's own position equals index, so shiftIndexAfter would leave it
    // alone if it were still present.
    if (overlays != null && index >= 0 && index < overlays.length) {
      Graphic overlay = overlays[index];
      // Unlink overlay from this layer
      if (overlay != null) {
        overlay.setParent((Layer) null);
        if (overlay.getLabel() != null) {
          overlayIndex.remove(overlay.getLabel());
        }
      }

      // Remove overlay from overlay list
      Graphic[] nOverlays = new Graphic[overlays.length - 1];
      System.arraycopy(overlays, 0, nOverlays, 0, index);
      System.arraycopy(overlays, index + 1, nOverlays, index, overlays.length - 1 - index);
      overlays = nOverlays;
      // Keeps the table matching the shorter array: after removing position 1 from [a, b, c], c's
      // entry moves from 2 to 1.
      shiftIndexAfter(overlayIndex, index);
    }
  }

  /**
   * Removes the specified button from this layer.  Does
   * nothing if the button is not in this layer.
   */
  public void removeButton(NestedTimeline button) {
    // Matches by identity and removes only the first match.
    if (buttons != null) {
      for (int i = 0; i < buttons.length; i++) {
        if (buttons[i] == button) {
          removeButtonAt(i);
          return;
        }
      }
    }
  }

  /**
   * Removes the button at position <code>index</code> from this layer.
   */
  public void removeButtonAt(int index) {
    // Same unlink, drop-label, shrink and shift steps as removeOverlayAt, applied to buttons and
    // buttonIndex.
    if (buttons != null && index >= 0 && index < buttons.length) {
      NestedTimeline button = buttons[index];
      // Unlink button from this layer
      if (button != null) {
        button.setParent((Layer) null);
        if (button.getLabel() != null) {
          buttonIndex.remove(button.getLabel());
        }
      }

      // Remove button from button list
      NestedTimeline[] nButtons = new NestedTimeline[buttons.length - 1];
      System.arraycopy(buttons, 0, nButtons, 0, index);
      System.arraycopy(buttons, index + 1, nButtons, index, buttons.length - 1 - index);
      buttons = nButtons;
      shiftIndexAfter(buttonIndex, index);
    }
  }

  /**
   * Removes the specified shape from this layer.  Does
   * nothing if the shape is not in this layer.
   */
  public void removeShape(com.selririx.bluray.bdjive.jivetree.Button shape) {
    // Matches by identity and removes only the first match.
    if (shapes != null) {
      for (int i = 0; i < shapes.length; i++) {
        if (shapes[i] == shape) {
          removeShapeAt(i);
          return;
        }
      }
    }
  }

  /**
   * Removes the shape at position <code>index</code> from this layer.
   */
  public void removeShapeAt(int index) {
    // Same steps as removeOverlayAt, applied to shapes; the link is cleared with setEntry.
    if (shapes != null && index >= 0 && index < shapes.length) {
      com.selririx.bluray.bdjive.jivetree.Button shape = shapes[index];
      // Unlink shape from this layer
      if (shape != null) {
        shape.setEntry((Layer) null);
        if (shape.getLabel() != null) {
          shapeIndex.remove(shape.getLabel());
        }
      }

      // Remove shape from shape list
      com.selririx.bluray.bdjive.jivetree.Button[] nShapes = new com.selririx.bluray.bdjive.jivetree.Button[shapes.length
          - 1];
      System.arraycopy(shapes, 0, nShapes, 0, index);
      System.arraycopy(shapes, index + 1, nShapes, index, shapes.length - 1 - index);
      shapes = nShapes;
      shiftIndexAfter(shapeIndex, index);
    }
  }

  /**
   * Removes the specified video from this layer.  Does
   * nothing if the video is not in this layer.
   */
  public void removeVideo(Text video) {
    // Matches by identity and removes only the first match.
    if (videos != null) {
      for (int i = 0; i < videos.length; i++) {
        if (videos[i] == video) {
          removeVideoAt(i);
          return;
        }
      }
    }
  }

  /**
   * Removes the named video from this layer.  Does
   * nothing if the video is not in this layer.
   */
  public void removeVideoByName(String name) {
    // Same case-insensitive, first-match rule as removeOverlayByName, applied to videos.
    if (videos != null) {
      for (int i = 0; i < videos.length; i++) {
        // videos without a label cannot match a name
        if (videos[i] != null && videos[i].getLabel() != null && videos[i].getLabel().equalsIgnoreCase(name)) {
          removeVideoAt(i);
          return;
        }
      }
    }
  }

  /**
   * Removes the video at position <code>index</code> from this layer.
   */
  public void removeVideoAt(int index) {
    // Same steps as removeOverlayAt, applied to videos and videoIndex.
    if (videos != null && index >= 0 && index < videos.length) {
      Text video = videos[index];
      // Unlink video from this layer
      if (video != null) {
        video.setParent((Layer) null);
        if (video.getLabel() != null) {
          videoIndex.remove(video.getLabel());
        }
      }

      // Remove video from video list
      Text[] nVideos = new Text[videos.length - 1];
      System.arraycopy(videos, 0, nVideos, 0, index);
      System.arraycopy(videos, index + 1, nVideos, index, videos.length - 1 - index);
      videos = nVideos;
      shiftIndexAfter(videoIndex, index);
    }
  }

  /**
   * Removes the specified effect from this layer.  Does
   * nothing if the effect is not in this layer.
   */
  public void removeEffect(com.selririx.bluray.bdjive.jivetree.Punch effect) {
    // Matches by identity and removes only the first match.
    if (effects != null) {
      for (int i = 0; i < effects.length; i++) {
        if (effects[i] == effect) {
          removeEffectAt(i);
          return;
        }
      }
    }
  }

  /**
   * Removes the effect at position <code>index</code> from this layer.
   */
  public void removeEffectAt(int index) {
    // Same steps as removeOverlayAt, applied to effects; the link is cleared with setScene.
    if (effects != null && index >= 0 && index < effects.length) {
      com.selririx.bluray.bdjive.jivetree.Punch effect = effects[index];
      // Unlink effect from this layer
      if (effect != null) {
        effect.setScene((Layer) null);
        if (effect.getLabel() != null) {
          effectIndex.remove(effect.getLabel());
        }
      }

      // Remove effect from effect list
      com.selririx.bluray.bdjive.jivetree.Punch[] nEffects = new com.selririx.bluray.bdjive.jivetree.Punch[effects.length
          - 1];
      System.arraycopy(effects, 0, nEffects, 0, index);
      System.arraycopy(effects, index + 1, nEffects, index, effects.length - 1 - index);
      effects = nEffects;
      shiftIndexAfter(effectIndex, index);
    }
  }

  /**
   * Decrements every stored position greater than removed and leaves lower and equal ones as they
   * are; a null table is ignored. Putting a new value for an existing key does not change the set
   * of keys, so the enumeration keeps going.
   */
  private static void shiftIndexAfter(Hashtable index, int removed) {
    if (index == null) {
      return;
    }
    for (Enumeration e = index.keys(); e.hasMoreElements();) {
      Object key = e.nextElement();
      int pos = ((Integer) index.get(key)).intValue();
      if (pos > removed) {
        index.put(key, new Integer(pos - 1));
      }
    }
  }

  /*********** SETTERS *************************************************************/

  public void setScaleY(float value) {
    // Like the other direct setters, this value lasts only until the next handle call when the
    // property has a track, because the track then overwrites it.
    scaleY = value;
  }

  public void setScaleY(double value) {
    // The double is narrowed to float.
    scaleY = (float) value;
  }

  public void setScaleX(float value) {
    scaleX = value;
  }

  public void setScaleX(double value) {
    scaleX = (float) value;
  }

  public void setAlignY(int value) {
    alignY = value;
  }

  public void setAlignX(int value) {
    alignX = value;
  }

  public void setAnchorY(int value) {
    anchorY = value;
  }

  public void setAnchorX(int value) {
    anchorX = value;
  }

  public void setPosZ(int value) {
    posZ = value;
  }

  public void setPosY(int value) {
    posY = value;
  }

  public void setPosX(int value) {
    posX = value;
  }

  public void setShowFrame(int value) {
    // Setting the frame also switches its bound on. No setter turns the flag off again; only
    // initialize can.
    showFrame = value;
    hasShowFrame = true;
  }

  public void setHideFrame(int value) {
    hideFrame = value;
    hasHideFrame = true;
  }

  public void setVisible(boolean value) {
    visible = value;
  }

  public void setAlpha(float value) {
    alpha = value;
  }

  public void setAlpha(double value) {
    alpha = (float) value;
  }

  public void setClipWidth(int value) {
    clipWidth = value;
  }

  public void setClipHeight(int value) {
    clipHeight = value;
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  public void setRecurse(boolean value) {
    recurse = value;
  }

  public void setActiveButtonIndex(int value) {
    activeButtonIndex = value;
  }

  public void setClassName(java.lang.String value) {
    // Affects only later calls to copy(), which instantiate the named class.
    className = value;
  }

  public void setAlignYByName(String value) {
    // The match is exact and case-sensitive, and an unrecognised name leaves alignY unchanged. A
    // null value throws NullPointerException, because compareTo is called on it.
    if (value.compareTo("TOP") == 0) {
      alignY = ALIGN_TOP;
    }
    else if (value.compareTo("CENTER") == 0) {
      alignY =
          ALIGN_CENTER;
    }
    else if (value.compareTo("BOTTOM") == 0) {
      alignY = ALIGN_BOTTOM;
    }
  }

  public void setAlignXByName(String value) {
    // Same rules as setAlignYByName, over CENTER, LEFT and RIGHT.
    if (value.compareTo("CENTER") == 0) {
      alignX =
          ALIGN_CENTER;
    }
    else if (value.compareTo("LEFT") == 0) {
      alignX = ALIGN_LEFT;
    }
    else if (value.compareTo("RIGHT") == 0) {
      alignX = ALIGN_RIGHT;
    }
  }

  // Not supported on a layer
  public final void setState(int value) {
    // Declared final so that subclasses created through className cannot override it; every call
    // throws. The same holds for setIndex, show, hide, onAttach, onDetach and dispose.
    throw new UnsupportedOperationException();
  }

  // Not supported on a layer
  public final void setIndex(int value) {
    throw new UnsupportedOperationException();
  }


  /******************************************************************************************/

  // Not supported on a layer
  public final void show() {
    throw new UnsupportedOperationException();
  }

  // Not supported on a layer
  public final void hide() {
    throw new UnsupportedOperationException();
  }

  // Not supported on a layer
  public final void onAttach() {
    throw new UnsupportedOperationException();
  }

  // Not supported on a layer
  public final void onDetach() {
    throw new UnsupportedOperationException();
  }

  /**
   * onExit and onBlur are final no-ops. The hooks below them are empty but can be overridden.
   */
  public final void onExit() {
  }

  public final void onBlur() {
  }

  public void onEnter() {
  }

  public void onFocusLost() {
  }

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

  public void onKeyReleased(KeyEvent key_evt) {
  }

  public void onKeyTyped(KeyEvent key_evt) {
  }

  public void onKeyPressed(KeyEvent key_evt) {
  }

  public void onTimer() {
  }

  public void sendCommand(String cmd) {
    // sendCommand, runAction and runScript all route to handleCommand, so a subclass overrides
    // that one method to react to any of them.
    handleCommand(cmd);
  }

  public void runAction(String cmd) {
    handleCommand(cmd);
  }

  public void runScript(String cmd) {
    handleCommand(cmd);
  }

  /**
   * Empty here; this is the single override point for commands.
   */
  public void handleCommand(String cmd) {
  }

  // Not supported on a layer
  public final void dispose() {
    throw new UnsupportedOperationException();
  }

  public int getIndexInParent() {
    // Searches scene.tracks by identity and returns the first position found. It returns -1 when
    // there is no scene, the scene has no tracks array, or this layer is not in it.
    if (scene != null && scene.tracks != null) {
      for (int i = 0; i < scene.tracks.length; i++) {
        if (scene.tracks[i] == this) {
          return i;
        }
      }
    }

    return -1;
  }

  public boolean passesFilter() {
    // Returns whatever FocusManager.setFocus reports for this layer.
    return FocusManager.setFocus(this);
  }

  /******************************************************************************************/
  /**
   * Reused between calls of pickTarget to avoid allocating a new Dispatcher-array
   * each time.
   */
  private Dispatcher[] drawList;


  /**
   * The clipWidth and clipHeight parameters describe the parent's clip and hide the fields of the
   * same name, so this.clipWidth and this.clipHeight mean the layer's own size. The method returns
   * a child's hit or null.
   */
  protected DumpNode pickTarget(int time, int parentX, int parentY, int posZ, float alphaFactor, float scaleXFactor,
                                float scaleYFactor, int clipX, int clipY, int clipWidth, int clipHeight, Point inputPoint) {

    // The layer takes part only when it is visible and the frame lies within its enabled bounds,
    // both ends included. With showFrame 10 and hideFrame 20, frames 10 to 20 pass.
    if (visible &&
        (!hasShowFrame || time >= showFrame) &&
        (!hasHideFrame || time <= hideFrame)) {

      // Alpha multiplies down the tree, so a zero factor anywhere culls the layer and all its
      // children before any geometry is computed.
      float actAlpha = alphaFactor * alpha;
      if (actAlpha <= 0) {
        if (Layer.debugEnabled) {
          debugLogger.printlnWithPrefix(new StringBuffer("render(id:").append(layerId).append(", frm:").append(time)
              .append(
                  "  ==> not visible !!!  alpha:").append(actAlpha).toString());
        }
        return null;
      }

      if (Layer.debugEnabled) {
        debugLogger.printlnWithPrefix(new StringBuffer("render(id:").append(layerId).append(", frm:").append(time)
            .append(
                ", x:").append(parentX).append(", y:").append(parentY).append(", alpha:").append(alphaFactor).append
                (", scX:").append(scaleXFactor).append(", scY:").append(scaleYFactor).append(", clX:").append(clipX)
            .append(", clY:").append(clipY).append(", clW:").append(clipWidth).append(", clH:").append(clipHeight)
            .append(")").toString());
      }

      // The alignment offset applies only when the layer has its own size. With anchorX 0 and
      // clipWidth 100, CENTER gives relativeX 50 and RIGHT gives 99.
      int relativeX = anchorX;
      if (this.clipWidth >= 0) {
        switch (alignX) {
          case ALIGN_CENTER:
            relativeX += this.clipWidth / 2;
            break;
          case ALIGN_RIGHT:
            relativeX += this.clipWidth - 1;
            break;
        }
      }
      int relativeY = anchorY;
      if (this.clipHeight >= 0) {
        switch (alignY) {
          case ALIGN_CENTER:
            relativeY += this.clipHeight / 2;
            break;
          case ALIGN_BOTTOM:
            relativeY += this.clipHeight - 1;
            break;
        }
      }
      // Example: parentX 10, posX 200, relativeX 50, with scaleX and scaleXFactor both 1, gives
      // localX = 10 + (200 - 50) = 160.
      int localX = parentX + (int) (scaleXFactor * (posX - scaleX * (float) relativeX));
      int localY = parentY + (int) (scaleYFactor * (posY - scaleY * (float) relativeY));
      // These are the exclusive far edges of the parent's clip; with clipX 0 and a parent width of
      // 200, innerClipX1 is 200.
      int innerClipX1 = clipX + clipWidth;
      int innerClipY1 = clipY + clipHeight;
      // The layer's own width is scaled by both scales, so 100 at scaleX 0.5 and factor 2 stays
      // 100. Without its own width, the layer stretches to the parent's right edge.
      if (this.clipWidth >= 0) {
        clipWidth = (int) (this.clipWidth * scaleX * scaleXFactor);
      }
      else {
        clipWidth = innerClipX1 - localX;
      }
      if (this.clipHeight >= 0) {
        clipHeight = (int) (this.clipHeight * scaleY * scaleYFactor);
      }
      else {
        clipHeight = innerClipY1 - localY;
      }
      int localX1 = localX + clipWidth;
      int localY1 = localY + clipHeight;
      // Returns null when the layer's rectangle misses the parent clip entirely or has no positive
      // size.
      if (localX >= innerClipX1 ||
          localX1 <= clipX ||
          localY >= innerClipY1 ||
          localY1 <= clipY ||
          clipWidth <= 0 ||
          clipHeight <= 0) {
        if (Layer.debugEnabled) {
          debugLogger.printlnWithPrefix("  ==> layer is fully clipped");
        }
        return null;
      }
      // Trims the rectangle to its intersection with the parent clip. Continuing the example,
      // localX 160 plus width 100 ends at 260, past 200, so the width drops to 40.
      if (localX1 > innerClipX1) {
        clipWidth -= (localX1 - innerClipX1);
      }
      if (localX < clipX) {
        clipWidth -= (clipX - localX);
        localX = clipX;
      }
      if (localY1 > innerClipY1) {
        clipHeight -= (localY1 - innerClipY1);
      }
      if (localY < clipY) {
        clipHeight -= (clipY - localY);
        localY = clipY;
      }

      // Counts all five child arrays, including null slots.
      int drawListLen = 0;
      if (overlays != null) {
        drawListLen += overlays.length;
      }
      if (shapes != null) {
        drawListLen += shapes.length;
      }
      if (buttons != null) {
        drawListLen += buttons.length;
      }
      if (videos != null) {
        drawListLen += videos.length;
      }
      if (effects != null) {
        drawListLen += effects.length;
      }

      // Recreate drawList if necessary
      if (drawList.length != drawListLen) {
        // Reallocates only when the count changed. Otherwise every slot is overwritten below, so
        // no stale child remains from an earlier call.
        drawList = new Dispatcher[drawListLen];
      }

      // reuse previous drawlist to avoid new memory objects
      int drawListPart = 0;
      if (overlays != null) {
        for (int i = 0; i < overlays.length; i++) {
          drawList[drawListPart++] = overlays[i];
        }
      }
      if (shapes != null) {
        for (int i = 0; i < shapes.length; i++) {
          drawList[drawListPart++] = shapes[i];
        }
      }
      if (buttons != null) {
        for (int i = 0; i < buttons.length; i++) {
          drawList[drawListPart++] = buttons[i];
        }
      }
      if (videos != null) {
        for (int i = 0; i < videos.length; i++) {
          drawList[drawListPart++] = videos[i];
        }
      }
      if (effects != null) {
        for (int i = 0; i < effects.length; i++) {
          drawList[drawListPart++] = effects[i];
        }
      }

      Arrays.sort(drawList, this);

      // Children are offset from the layer's position without the anchor and alignment shift,
      // while their clip is the trimmed rectangle computed above. Each child receives the combined
      // scale and alpha and a z of 0.
      int actX = parentX + (int) (scaleXFactor * posX);
      int actY = parentY + (int) (scaleYFactor * posY);
      float actSclX = scaleXFactor * scaleX;
      float actSclY = scaleYFactor * scaleY;

      // navigate through the list from right to left
      DumpNode touchedTarget = null;
      DumpNode newTouchedTarget;
      // The loop walks from the highest priority down to the lowest, and every hit overwrites the
      // previous one, so the result is the hit that comes earliest in the sorted list.
      for (int i = drawList.length - 1; i >= 0; i--) {

        newTouchedTarget = drawList[i].pickTarget(time, actX, actY, 0, actAlpha, actSclX, actSclY, localX, localY,
                                                  clipWidth, clipHeight, inputPoint);
        if (newTouchedTarget != null) {
          touchedTarget = newTouchedTarget;
        }
      }

      return touchedTarget;
    }
    else {
      if (Layer.debugEnabled) {
        debugLogger.printlnWithPrefix(new StringBuffer("render(id:").append(layerId).append(", frm:").append(time)
            .append(
                "  ==> not visible !!!  show:").append(showFrame).append(", hide:").append(hideFrame).toString());
      }
      return null;
    }
  }

  /**
   * Only the show and hide bounds gate this, not visible, so an invisible layer still advances its
   * tracks and its children.
   */
  protected void handleAction(Timeline scene, int time) {
    if ((hasShowFrame && time < showFrame) ||
        (hasHideFrame && time > hideFrame)) {
      if (Layer.debugEnabled) {
        debugLogger.printlnWithPrefix(new StringBuffer("updateTree(id:").append(layerId).append(", frm: ").append(
            time).append(
            ")  ==> not alive !!!").toString());
      }
      return;
    }
    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("updateTree(id:").append(layerId).append(", frm: ").append(time)
          .append(
              ")").toString());
    }
    // Direction is +1 for a zero or positive frameStep and -1 otherwise; each track's update
    // receives it along with the current value.
    int move = scene.frameStep >= 0 ? 1 : -1;

    // Each property is replaced only when its track exists; the others keep their current value.
    if (posXTrack != null) {
      posX = posXTrack.update(time, posX, move);
    }
    if (posYTrack != null) {
      posY = posYTrack.update(time, posY, move);
    }
    if (posZTrack != null) {
      posZ = posZTrack.update(time, posZ, move);
    }
    if (clipWidthTrack != null) {
      clipWidth = clipWidthTrack.update(time, clipWidth, move);
    }
    if (clipHeightTrack != null) {
      clipHeight = clipHeightTrack.update(time, clipHeight, move);
    }
    if (anchorXTrack != null) {
      anchorX = anchorXTrack.update(time, anchorX, move);
    }
    if (anchorYTrack != null) {
      anchorY = anchorYTrack.update(time, anchorY, move);
    }
    if (alignXTrack != null) {
      alignX = alignXTrack.update(time, alignX, move);
    }
    if (alignYTrack != null) {
      alignY = alignYTrack.update(time, alignY, move);
    }
    if (scaleXTrack != null) {
      scaleX = scaleXTrack.update(time, scaleX, move);
    }
    if (scaleYTrack != null) {
      scaleY = scaleYTrack.update(time, scaleY, move);
    }
    if (alphaTrack != null) {
      alpha = alphaTrack.update(time, alpha, move);
    }
    if (visibleTrack != null) {
      visible = visibleTrack.update(time, visible, move);
    }

    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("updateTree(id:").append(layerId).append(", frm: ").append(time)
          .append(
              ")").toString());
    }
    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("  x:").append(posX).append("  y:").append(posY).append("  z:")
          .append(posZ).append(
              "  anchor_x:").append(anchorX).append("  anchor_y:").append(anchorY).append("  align_x:").append(alignX)
          .append(
              "  align_y:").append(alignY).toString());
    }
    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("  scale_x:").append(scaleX).append("  scale_y:").append(scaleY)
          .append(
              "  clip_width:").append(clipWidth).append("  clip_height:").append(clipHeight).append("  alpha:")
          .append(alpha).append(
              "  visible:").append(visible).toString());
    }

    // Children receive the call in a fixed order: overlays, shapes, buttons, videos, effects,
    // skipping null slots.
    if (overlays != null) {
      for (int i = 0; i < overlays.length; i++) {
        if (overlays[i] != null) {
          overlays[i].handleAction(scene, time);
        }
      }
    }
    if (shapes != null) {
      for (int i = 0; i < shapes.length; i++) {
        if (shapes[i] != null) {
          shapes[i].handleAction(scene, time);
        }
      }
    }
    if (buttons != null) {
      for (int i = 0; i < buttons.length; i++) {
        if (buttons[i] != null) {
          buttons[i].handleAction(scene, time);
        }
      }
    }
    if (videos != null) {
      for (int i = 0; i < videos.length; i++) {
        if (videos[i] != null) {
          videos[i].handleAction(scene, time);
        }
      }
    }
    if (effects != null) {
      for (int i = 0; i < effects.length; i++) {
        if (effects[i] != null) {
          effects[i].handleAction(scene, time);
        }
      }
    }
  }

  /**
   * Uses the same alive check as handleAction, but each track's updateBound receives only the
   * time, with no current value or direction.
   */
  protected void handleFocus(Timeline scene, int time) {
    if ((hasShowFrame && time < showFrame) ||
        (hasHideFrame && time > hideFrame)) {
      if (Layer.debugEnabled) {
        debugLogger.printlnWithPrefix(new StringBuffer("updateTreeVideoBound(id:").append(layerId).append(", frm: ")
            .append(
                time).append(")  ==> not alive !!!").toString());
      }
      return;
    }
    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("updateTreeVideoBound(id:").append(layerId).append(", frm: ")
          .append(
              time).append(")").toString());
    }

    if (posXTrack != null) {
      posX = posXTrack.updateBound(time);
    }
    if (posYTrack != null) {
      posY = posYTrack.updateBound(time);
    }
    if (posZTrack != null) {
      posZ = posZTrack.updateBound(time);
    }
    if (clipWidthTrack != null) {
      clipWidth = clipWidthTrack.updateBound(time);
    }
    if (clipHeightTrack != null) {
      clipHeight = clipHeightTrack.updateBound(time);
    }
    if (anchorXTrack != null) {
      anchorX = anchorXTrack.updateBound(time);
    }
    if (anchorYTrack != null) {
      anchorY = anchorYTrack.updateBound(time);
    }
    if (alignXTrack != null) {
      alignX = alignXTrack.updateBound(time);
    }
    if (alignYTrack != null) {
      alignY = alignYTrack.updateBound(time);
    }
    if (scaleXTrack != null) {
      scaleX = scaleXTrack.updateBound(time);
    }
    if (scaleYTrack != null) {
      scaleY = scaleYTrack.updateBound(time);
    }
    if (alphaTrack != null) {
      alpha = alphaTrack.updateBound(time);
    }
    if (visibleTrack != null) {
      visible = visibleTrack.updateBound(time);
    }

    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("updateTreeVideoBound(id:").append(layerId).append(", frm: ")
          .append(
              time).append(")").toString());
    }
    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("  x:").append(posX).append("  y:").append(posY).append("  z:")
          .append(posZ).append(
              "  anchor_x:").append(anchorX).append("  anchor_y:").append(anchorY).append("  align_x:").append(alignX)
          .append(
              "  align_y:").append(alignY).toString());
    }
    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("  scale_x:").append(scaleX).append("  scale_y:").append(scaleY)
          .append(
              "  clip_width:").append(clipWidth).append("  clip_height:").append(clipHeight).append("  alpha:")
          .append(alpha).append(
              "  visible:").append(visible).toString());
    }

    // Forwards to the children in the same order as handleAction.
    if (overlays != null) {
      for (int i = 0; i < overlays.length; i++) {
        if (overlays[i] != null) {
          overlays[i].handleFocus(scene, time);
        }
      }
    }
    if (shapes != null) {
      for (int i = 0; i < shapes.length; i++) {
        if (shapes[i] != null) {
          shapes[i].handleFocus(scene, time);
        }
      }
    }
    if (buttons != null) {
      for (int i = 0; i < buttons.length; i++) {
        if (buttons[i] != null) {
          buttons[i].handleFocus(scene, time);
        }
      }
    }
    if (videos != null) {
      for (int i = 0; i < videos.length; i++) {
        if (videos[i] != null) {
          videos[i].handleFocus(scene, time);
        }
      }
    }
    if (effects != null) {
      for (int i = 0; i < effects.length; i++) {
        if (effects[i] != null) {
          effects[i].handleFocus(scene, time);
        }
      }
    }
  }

  /**
   * Unlike the other two handle methods, this has no show or hide check. Each track animates from
   * fromTime to toTime in the given direction, starting from the current value.
   */
  protected void handleMove(Timeline scene, int fromTime, int toTime, int move) {
    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("updateTreeAnimateTo(id:").append(layerId).append(", frm: ")
          .append(
              fromTime).append(", target_frm: ").append(toTime).append(")").toString());
    }

    if (posXTrack != null) {
      posX = posXTrack.animate(fromTime, toTime, move, posX);
    }
    if (posYTrack != null) {
      posY = posYTrack.animate(fromTime, toTime, move, posY);
    }
    if (posZTrack != null) {
      posZ = posZTrack.animate(fromTime, toTime, move, posZ);
    }
    if (clipWidthTrack != null) {
      clipWidth = clipWidthTrack.animate(fromTime, toTime, move, clipWidth);
    }
    if (clipHeightTrack != null) {
      clipHeight = clipHeightTrack.animate(fromTime, toTime, move, clipHeight);
    }
    if (anchorXTrack != null) {
      anchorX = anchorXTrack.animate(fromTime, toTime, move, anchorX);
    }
    if (anchorYTrack != null) {
      anchorY = anchorYTrack.animate(fromTime, toTime, move, anchorY);
    }
    if (alignXTrack != null) {
      alignX = alignXTrack.animate(fromTime, toTime, move, alignX);
    }
    if (alignYTrack != null) {
      alignY = alignYTrack.animate(fromTime, toTime, move, alignY);
    }
    if (scaleXTrack != null) {
      scaleX = scaleXTrack.animate(fromTime, toTime, move, scaleX);
    }
    if (scaleYTrack != null) {
      scaleY = scaleYTrack.animate(fromTime, toTime, move, scaleY);
    }
    if (alphaTrack != null) {
      alpha = alphaTrack.animate(fromTime, toTime, move, alpha);
    }
    if (visibleTrack != null) {
      visible = visibleTrack.animate(fromTime, toTime, move, visible);
    }

    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("updateTree(id:").append(layerId).append(", frm: ").append(
          fromTime).append(
          ")").toString());
    }
    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("  x:").append(posX).append("  y:").append(posY).append("  z:")
          .append(posZ).append(
              "  anchor_x:").append(anchorX).append("  anchor_y:").append(anchorY).append("  align_x:").append(alignX)
          .append(
              "  align_y:").append(alignY).toString());
    }
    if (Layer.debugEnabled) {
      debugLogger.printlnWithPrefix(new StringBuffer("  scale_x:").append(scaleX).append("  scale_y:").append(scaleY)
          .append(
              "  clip_width:").append(clipWidth).append("  clip_height:").append(clipHeight).append("  alpha:")
          .append(alpha).append(
              "  visible:").append(visible).toString());
    }

    // Forwards the same frame range and direction to every non-null child, in the same order as
    // handleAction.
    if (overlays != null) {
      for (int i = 0; i < overlays.length; i++) {
        if (overlays[i] != null) {
          overlays[i].handleMove(scene, fromTime, toTime, move);
        }
      }
    }
    if (shapes != null) {
      for (int i = 0; i < shapes.length; i++) {
        if (shapes[i] != null) {
          shapes[i].handleMove(scene, fromTime, toTime, move);
        }
      }
    }
    if (buttons != null) {
      for (int i = 0; i < buttons.length; i++) {
        if (buttons[i] != null) {
          buttons[i].handleMove(scene, fromTime, toTime, move);
        }
      }
    }
    if (videos != null) {
      for (int i = 0; i < videos.length; i++) {
        if (videos[i] != null) {
          videos[i].handleMove(scene, fromTime, toTime, move);
        }
      }
    }
    if (effects != null) {
      for (int i = 0; i < effects.length; i++) {
        if (effects[i] != null) {
          effects[i].handleMove(scene, fromTime, toTime, move);
        }
      }
    }
  }

  /**
   * Orders by ascending priority using subtraction. Priorities 3 and 5 give -2, so the first sorts
   * earlier. An argument that is not a Dispatcher throws ClassCastException.
   */
  public int compare(Object component0, Object component1) {
    return ((Dispatcher) component0).getPriority() - ((Dispatcher) component1).getPriority();
  }

  /**
   * Calls resolveTimeline with the same target on every button, in array order.
   */
  public void renderButtons(DumpNode appTarget) {
    if (buttons != null) {
      for (int i = 0; i < buttons.length; i++) {
        buttons[i].resolveTimeline(appTarget);
      }
    }
  }

  public void dump(int nTab) {
    // Prints nothing unless package debugging is on. Each line shows the value next to its
    // default, and show and hide pass their has flags in place of a default; the children are
    // dumped one level deeper.
    if (Layer.debugEnabled) {
      dumpNodeHeader(nTab, "Layer");

      DumpNode.dumpString(nTab, "id               ", layerId, "unique string");
      DumpNode.dumpFloat(nTab, "scale_y          ", scaleY, "float factor", new Float(1.0f));
      DumpNode.dumpFloat(nTab, "scale_x          ", scaleX, "float factor", new Float(1.0f));
      DumpNode.dumpInt(nTab, "align_y          ", alignY, "TOP, CENTER, BOTTOM", new Integer(1));
      DumpNode.dumpInt(nTab, "align_x          ", alignX, "LEFT, CENTER, RIGHT", new Integer(4));
      DumpNode.dumpInt(nTab, "anchor_y         ", anchorY, "int pixel", new Integer(0));
      DumpNode.dumpInt(nTab, "anchor_x         ", anchorX, "int pixel", new Integer(0));
      DumpNode.dumpInt(nTab, "z                ", posZ, "int pixel", new Integer(0));
      DumpNode.dumpInt(nTab, "y                ", posY, "int pixel", new Integer(0));
      DumpNode.dumpInt(nTab, "x                ", posX, "int pixel", new Integer(0));
      DumpNode.dumpInt(nTab, "show             ", showFrame, "uint", hasShowFrame);
      DumpNode.dumpInt(nTab, "hide             ", hideFrame, "uint", hasHideFrame);
      DumpNode.dumpBoolean(nTab, "visible          ", visible, "boolean", new Boolean(true));
      DumpNode.dumpFloat(nTab, "alpha            ", alpha, "[0 ... 1.0f]", new Float(1.0f));
      DumpNode.dumpInt(nTab, "clipWidth        ", clipWidth, "pixel", new Integer(-1));
      DumpNode.dumpInt(nTab, "clipHeight       ", clipHeight, "pixel", new Integer(-1));
      DumpNode.dumpBoolean(nTab, "enabled          ", enabled, "boolean", new Boolean(true));
      DumpNode.dumpBoolean(nTab, "recurse          ", recurse, "boolean", new Boolean(true));
      DumpNode.dumpInt(nTab, "activeButtonIndex", activeButtonIndex, "array index", new Integer(0));
      DumpNode.dumpString(nTab, "classname        ", className, "pixel");

      if (components != null) {
        for (int i = 0; i < components.length; i++) {
          if (components[i] != null) {
            components[i].dump(nTab + 1);
          }
        }
      }
      if (overlays != null) {
        for (int i = 0; i < overlays.length; i++) {
          if (overlays[i] != null) {
            overlays[i].dump(nTab + 1);
          }
        }
      }
      if (buttons != null) {
        for (int i = 0; i < buttons.length; i++) {
          if (buttons[i] != null) {
            buttons[i].dump(nTab + 1);
          }
        }
      }
      if (shapes != null) {
        for (int i = 0; i < shapes.length; i++) {
          if (shapes[i] != null) {
            shapes[i].dump(nTab + 1);
          }
        }
      }
      if (videos != null) {
        for (int i = 0; i < videos.length; i++) {
          if (videos[i] != null) {
            videos[i].dump(nTab + 1);
          }
        }
      }
      if (effects != null) {
        for (int i = 0; i < effects.length; i++) {
          if (effects[i] != null) {
            effects[i].dump(nTab + 1);
          }
        }
      }
    }
  }

  /**
   * Delegates to dump, so the same debug flag applies.
   */
  protected void dumpContent(int nTab) {
    dump(nTab);
  }
}
