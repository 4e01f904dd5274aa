/*
 * Holds one animated text element of a Jive tree: its position, anchor, alignment, scale, alpha,
 * color, font reference and string, plus an array of Clip children that serve as keyframes.
 * rebuildTracks turns those children into one keyframe track per property, and addChild,
 * removeChildAt and copy each run it again so the tracks follow the child array. On each frame
 * handleAction, handleFocus or handleMove writes track values back into the plain fields.
 * pickTarget then reads those fields, loads the font through FocusManager.loader and draws the
 * string onto FocusManager.updater, either as text or as a stretched bitmap.
 */
package com.selririx.bluray.bdjive.jivetree;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.image.BitmapFont;
import com.selririx.bluray.bdjive.image.FontEntry;
import com.selririx.bluray.bdjive.util.ImageUtil;

/**
 * Model class for Jive Text objects.
 */
public class Text
   extends Dispatcher
   implements Labeled
{
   /**
    * DEBUG is a compile-time constant copied from the package flag. When it is false the logger is
    * never created, and every log call below is guarded by DEBUG, so the null log is never
    * dereferenced.
    */
   private static final boolean DEBUG = Debug.jivetreePackage;
   private static Debug log = DEBUG ? (new Debug("com.selririx.bluray.bdjive.jivetree.Text", DEBUG)) : null;

   /**
    * Owning layer. It is set only through setParent, and copy() leaves the new Text's parent null.
    */
   public Layer parent = null;

   /**
    * Align to top.
    */
   public static final int ALIGN_TOP = 1;

   /**
    * Align to center.
    */
   public static final int ALIGN_CENTER = 2;

   /**
    * Align to bottom.
    */
   public static final int ALIGN_BOTTOM = 3;

   /**
    * Align to left.
    */
   public static final int ALIGN_LEFT = 4;

   /**
    * Align to right.
    */
   public static final int ALIGN_RIGHT = 5;

   /**
    * The default y scale.
    */
   public static final float DEFAULT_SCALE_Y = 1.0f;

   /**
    * The default x scale.
    */
   public static final float DEFAULT_SCALE_X = 1.0f;

   /**
    * The default vertical alignment.
    */
   public static final int DEFAULT_ALIGN_Y = ALIGN_TOP;

   /**
    * The default horizontal alignment.
    */
   public static final int DEFAULT_ALIGN_X = ALIGN_LEFT;

   /**
    * The default x position.
    */
   public static final int DEFAULT_X = 0;

   /**
    * The default y position.
    */
   public static final int DEFAULT_Y = 0;

   /**
    * The default z priority.
    */
   public static final int DEFAULT_Z = 0;

   /**
    * The default horizontal anchor position.
    */
   public static final int DEFAULT_ANCHOR_X = 0;

   /**
    * The default vertical anchor position.
    */
   public static final int DEFAULT_ANCHOR_Y = 0;

   /**
    * The default visible  status.
    */
   public static final boolean DEFAULT_VISIBLE = true;

   /**
    * The default alpha
    */
   public static final float DEFAULT_ALPHA = 1.0f;

   /**
    * The default color.
    */
   public static final Color DEFAULT_COLOR = new Color(0x00FFFFFF);

   private String    id;             // uri to the component, ex: "o_2"
   float             scaleY;         // 0 ... 1.0f
   float             scaleX;         // 0 ... 1.0f
   int               alignY;         // TOP, CENTER, BOTTOM
   int               alignX;         // LEFT, CENTER, RIGHT
   int               anchorY;        // 0 ... 0x7FFFFFFF  (pixels)  (can be negative?)
   int               anchorX;        // 0 ... 0x7FFFFFFF  (pixels)  (can be negative?)
   int               z;              // priority, 0 ... 0x7FFFFFFF  (pixels)
   int               y;              // screen y, 0 ... 0x7FFFFFFF  (pixels)
   int               x;              // screen x, 0 ... 0x7FFFFFFF  (pixels)
   String            idRef;          // idref of objects with fontURI, ex: "o_2"
   /**
    * show and hide bound the frames in which pickTarget draws and handleAction or handleFocus
    * update, but a bound counts only when its flag is set. The Text is alive for show <= frm <=
    * hide; with show 10 unset and hide 100 set, it is alive for any frame up to 100.
    */
   private int       show;           // first frame to use
   private boolean   showSet;        // true if show has been set by setShow(int x)
   private int       hide;           // last frame to use
   private boolean   hideSet;        // true if hide has been set by setHide(int x)
   boolean           visible;        // true if drawn, false to skip drawing
   float             alpha;          // 0 ... 1.0f
   /**
    * Whether width is set matters as much as its value. A set width replaces the measured string
    * width in layout, and with a non-bitmap font it forces the image-stretch draw path in
    * pickTarget.
    */
   private int       width;          // 0 ... 0x7FFFFFFF (pixels)  (0=no width, align does not apply)
   private boolean   widthSet;       // true if width has been set by setWidth(int x)
   private int       height;         // 0 ... 0x7FFFFFFF (pixels)  (font base size is used when not set)
   private boolean   heightSet;      // true if height has been set by setHeight(int x)
   private Color     color;          // color of text
   String            text;           // text string to draw

   /**
    * Keyframe clips. addChild and copy keep them sorted with ZOrderComparator, and the tracks
    * below are derived from this array, so the array and the tracks must change together.
    */
   Clip[]            children;       // contains the children.
   
   /**
    * One track per animatable property. Each one stays null unless at least one child carries a
    * key for that property, and only rebuildTracks creates them.
    */
   ColorTrack        colorTrack      = null;
   StringTrack       stringTrack     = null;
   FloatTrack        alphaTrack      = null;
   BooleanTrack      visibleTrack    = null;
   IntTrack2         heightTrack     = null;
   IntTrack2         widthTrack      = null;
   IntTrack          anchorXTrack    = null;
   IntTrack          anchorYTrack    = null;
   IntTrack2         alignXTrack     = null;
   IntTrack2         alignYTrack     = null;
   IntTrack          zTrack          = null;
   IntTrack          yTrack          = null;
   IntTrack          xTrack          = null;
   FloatTrack        scaleXTrack     = null;
   FloatTrack        scaleYTrack     = null;


   public void setParent(Layer newParent)
   {
      parent = newParent;
   }


   /**
    * Constructs a Text with the given parameters.
    * 
    * @param id       refers to the uri of the text, "o_1"
    * @param scaleY   The y scale of the text.
    * @param scaleX   The x scale of the text.
    * @param alignY   The vertical align of the text.
    * @param alignX   The horizontal align of the text.
    * @param anchorY  The verical anchor position of the text.
    * @param anchorX  The horizontal anchor position of the text.
    * @param z        The z order of the text.
    * @param y        The y position of the text.
    * @param x        The x position of the text.
    * @param idRef    refers to the uri of a font or 'system.font', "o_1"
    * @param show     The first frame to show.
    * @param showSet  true if show is set.
    * @param hide     The last frame to show.
    * @param hideSet  true if hide is set.
    * @param visible  The visible status of the text.
    * @param alpha    The alpha.
    * @param width    The width.
    * @param widthSet   true if width is set.
    * @param height   The height of the text.
    * @param heightSet  true if height is set.
    * @param color    The color.
    * @param text     The text String to draw
    * @param children The children clips of this text.
    */
   public Text(
      String   id,
      float    scaleY,
      float    scaleX,
      int      alignY,
      int      alignX,
      int      anchorY,
      int      anchorX,
      int      z,
      int      y,
      int      x,
      String   idRef,
      int      show,
      boolean  showSet,
      int      hide,
      boolean  hideSet,
      boolean  visible,
      float    alpha,
      int      width,
      boolean  widthSet,
      int      height,
      boolean  heightSet,
      Color    color,
      String   text,
      Clip[]   children)
   {
      // Stores every argument as given, with no range checks, and keeps the children array by
      // reference. No tracks are built here, so they stay null until addChild, removeChildAt or
      // copy calls rebuildTracks.
      this.id         = id;
      this.scaleY     = scaleY;
      this.scaleX     = scaleX;
      this.alignY     = alignY;
      this.alignX     = alignX;
      this.anchorY    = anchorY;
      this.anchorX    = anchorX;
      this.z          = z;
      this.y          = y;
      this.x          = x;
      this.idRef      = idRef;
      this.show       = show;
      this.showSet    = showSet;
      this.hide       = hide;
      this.hideSet    = hideSet;
      this.visible    = visible;
      this.alpha      = alpha;
      this.width      = width;
      this.widthSet   = widthSet;
      this.height     = height;
      this.heightSet  = heightSet;
      this.color      = color;
      this.text       = text;
      this.children   = children;

      setColor(color);
   }


   /**
    * Constructs a Text with the given parameters.
    * Set [scale_x,scale_y] = [1.0,1.0] and
    *     [alignX,alignY] = [LEFT,CENTER]
    *     [anchor_x,anchor_y] = [1,1]
    *     
    * @param id       refers to the uri of the text, "o_1"
    * @param x        The x position of the text.
    * @param y        The y position of the text.
    * @param z        The z order of the text.
    * @param idRef    refers to the uri of a font or 'system.font', "o_1"
    * @param visible  The visible status of the text.
    * @param height   The height of the text.
    * @param color    The color.
    * @param text     The text String to draw
    * @param children The children clips of this text.
    */
   public Text(
      String   id,
      int      x,
      int      y,
      int      z,
      String   idRef,
      boolean  visible,
      int      height,
      Color    color,
      String   text,    // string to draw
      Clip[]   children)
   {
      // In this short form only the listed values come from the caller. hide is fixed at 100 and
      // marked set, so the text stops drawing and updating after frame 100 unless setHide changes
      // it; show stays unset.
      this.id         = id;
      this.scaleY     = 1.0f;
      this.scaleX     = 1.0f;
      this.alignY     = ALIGN_CENTER;
      this.alignX     = ALIGN_LEFT;
      this.anchorY    = 1;
      this.anchorX    = 1;
      this.z          = z;
      this.y          = y;
      this.x          = x;
      this.idRef      = idRef;
      this.show       = 0;
      this.showSet    = false;
      this.hide       = 100;
      this.hideSet    = true;
      this.visible    = visible;
      this.alpha      = 1.0f;
      // Width 0 and unset means pickTarget lays out with the measured string width. Height is
      // marked set, so the font's base size is not used.
      this.width      = 0;
      this.widthSet   = false;
      this.height     = height;
      this.heightSet  = true;
      this.color      = color;
      this.text       = text;
      this.children   = children;

      setColor(color);
   }


   public Clip[] getChildren() { return children; }

   public String getLabel() { return id; }
   public float  getScaleY() { return scaleY; }
   public float  getScaleX() { return scaleX; }
   public int    getAlignY()       { return alignY; }
   public int    getAlignX()       { return alignX; }
   public int    getAnchorY()      { return anchorY; }
   public int    getAnchorX()      { return anchorX; }
   public int    getPriority()     { return z; }
   public int    getY()            { return y; }
   public int    getX()            { return x; }
   public String getIdRef()        { return idRef; }
   public int    getShow()         { return show; }
   public int    getHide()         { return hide; }
   public boolean isVisible()      { return visible; }
   public float  getAlpha()        { return alpha; }
   public int    getWidth()        { return width; }
   public int    getHeight()       { return height; }
   public Color  getColor()        { return color; }
   public String getText()         { return text; }  // returns string reference

   public Text   self() { return this; }


   public void setScaleY(float s) { scaleY = s; }
   /**
    * The double overloads here and for alpha narrow to float, so any precision beyond float is
    * lost.
    */
   public void setScaleY(double s) { scaleY = (float)s; }
   public void setScaleX(float s) { scaleX = s; }
   public void setScaleX(double s) { scaleX = (float)s; }

   public void setAlignY(int i) { alignY = i; }
   public void setAlignX(int i) { alignX = i; }

   public void setAnchorY(int i) { anchorY = i; }
   public void setAnchorX(int i) { anchorX = i; }

   public void setZ(int i) { z = i; }
   public void setY(int i) { y = i; }
   public void setX(int i) { x = i; }

   public void setIdRef(String s) { idRef = s; }

   /**
    * Setting show or hide also sets its flag, which switches that bound on in pickTarget,
    * handleAction and handleFocus. None of the methods here clears a flag.
    */
   public void setShow(int i) { show = i; showSet = true; }
   public void setHide(int i) { hide = i; hideSet = true; }

   public void setVisible(boolean b) { visible = b; }

   public void setAlpha(float f) { alpha = f; }
   public void setAlpha(double f) { alpha = (float)f; }

   /**
    * A set height overrides the font base size in pickTarget, and a set width replaces the
    * measured string width.
    */
   public void setWidth(int i) { width = i; widthSet = true; }
   public void setHeight(int i) { height = i; heightSet = true; }

   public void setColor(Color c) { color = c; }

   public void setText(String s) { text = s; }  // string reference
   /**
    * Routes the given class name into the displayed text string.
    */
   public void setClassName(String s) { setText(s); }


   /**
    * Matches exact, case-sensitive names only. Any other string leaves alignY unchanged, and a
    * null argument throws NullPointerException from compareTo.
    */
   public void setAlignY(String s)   // (TOP,CENTER,BOTTOM)
   {
      if(s.compareTo("TOP") == 0) {
         alignY = ALIGN_TOP;
      } else if(s.compareTo("CENTER") == 0) {
         alignY = ALIGN_CENTER;
      } else if(s.compareTo("BOTTOM") == 0) {
         alignY = ALIGN_BOTTOM;
      }
   }


   /**
    * Same matching rules as the vertical form: an unknown name leaves alignX unchanged, and null
    * throws.
    */
   public void setAlignX(String s)  // (LEFT,CENTER,RIGHT)
   {
      if(s.compareTo("CENTER") == 0) {
         alignX = ALIGN_CENTER;
      } else if(s.compareTo("LEFT") == 0) {
         alignX = ALIGN_LEFT;
      } else if(s.compareTo("RIGHT") == 0) {
         alignX = ALIGN_RIGHT;
      }
   }


   /**
    * Presence of id, idRef, color and text is judged by a non-null value. show, hide, width and
    * height are ints with no null, so they report the flags set by their setters or by the
    * constructors.
    */
   public boolean hasId()
   {
      if(id != null) return true;
      return false;
   }


   public boolean hasIdRef()   // fontURI
   {
      if(idRef != null) return true;
      return false;
   }


   public boolean hasShow()
   {
      return showSet;
   }


   public boolean hasHide()
   {
      return hideSet;
   }


   public boolean hasWidth()
   {
      return widthSet;
   }


   public boolean hasHeight()
   {
      return heightSet;
   }


   public boolean hasColor()
   {
      if(color != null) return true;
      return false;
   }


   public boolean hasText()
   {
      if(text != null) return true;
      return false;
   }


   /**
    * Deep-copies the child clips, leaving null slots null, and sorts the copies by z. It then
    * builds a new Text from every field including the set flags, points each copied clip at the
    * new Text and rebuilds its tracks. The copy therefore shares no clips or tracks with this one,
    * only the immutable color and string references. Its parent is left null.
    */
   public Text copy()
   {
      Clip[] newChildren = null;


      if(children != null) {
          newChildren = new Clip[children.length];


          for(int i = 0; i < children.length; i++) {
              if(children[i] != null) {
                  newChildren[i] = children[i].copy();
              }
          }

          // Because of this sort, the copy's child order can differ from this Text's order if this
          // array was not already sorted.
          java.util.Arrays.sort(newChildren, new ZOrderComparator());
      }

      Text copy = new Text(
          id, scaleY, scaleX, alignY, alignX, anchorY, anchorX, 
          z, y, x, idRef, show, showSet, hide, hideSet, visible, alpha,
          width, widthSet, height, heightSet, color, text,
          newChildren);

      // connect parents.
      if(newChildren != null) {
          for(int i = 0; i < newChildren.length; i++) {
              if(newChildren[i] != null) {
                  // Re-parents each copied clip to the new Text before its tracks are built.
                  newChildren[i].setParent(copy);
              }
          }
      }

      copy.rebuildTracks();

      return copy;
   }


   /**
    * Discards all tracks and rebuilds them from the current children in two passes. The first pass
    * counts, per property, how many children carry a key. The second creates each track on its
    * first key, with exactly that capacity, and adds keys in child order. With children null, or
    * with a property that no child keys, the track stays null.
    */
   private void rebuildTracks()
   {
      colorTrack = null;
      stringTrack = null;
      alphaTrack = null;
      visibleTrack = null;
      heightTrack = null;
      widthTrack = null;
      anchorXTrack = null;
      anchorYTrack = null;
      alignXTrack = null;
      alignYTrack = null;
      zTrack = null;
      yTrack = null;
      xTrack = null;
      scaleXTrack = null;
      scaleYTrack = null;

      if(children == null) return;   // returns if no children exist


      // count number of prts to alloc
      int colorKeys = 0;
      int stringKeys = 0;
      int alphaKeys = 0;
      int visibleKeys = 0;
      int heightKeys = 0;
      int widthKeys = 0;
      int anchorXKeys = 0;
      int anchorYKeys = 0;
      int alignXKeys = 0;
      int alignYKeys = 0;
      int zKeys = 0;
      int yKeys = 0;
      int xKeys = 0;
      int scaleXKeys = 0;
      int scaleYKeys = 0;

      for(int i = 0; i < children.length; i++) {   // for all children
         Clip c = children[i];
         if(c != null) {
            if(c.hasColor() == true)     colorKeys++;
            // Text keys are detected by a non-null string instead of a has-flag, unlike every
            // other property.
            if(c.getText() != null)      stringKeys++;
            if(c.hasAlpha() == true)     alphaKeys++;
            if(c.hasVisible() == true)   visibleKeys++;
            if(c.hasHeight() == true)    heightKeys++;
            if(c.hasWidth() == true)     widthKeys++;
            if(c.hasAnchorX() == true)   anchorXKeys++;
            if(c.hasAnchorY() == true)   anchorYKeys++;
            if(c.hasAlignX() == true)    alignXKeys++;
            if(c.hasAlignY() == true)    alignYKeys++;
            if(c.hasZ() == true)         zKeys++;
            if(c.hasY() == true)         yKeys++;
            if(c.hasX() == true)         xKeys++;
            if(c.hasScaleX() == true)    scaleXKeys++;
            if(c.hasScaleY() == true)    scaleYKeys++;
         }
      }

      for(int i = 0; i < children.length; i++) {   // for all children
         Clip c = children[i];
         if(c != null) {
            // Each key is placed at the clip's frame cast to int.
            int frm = (int)c.frame;             // get frame, ex: 5

            if(c.hasColor() == true) {          // if this clip has a color key
               if(colorTrack == null) {         // if track does not yet exist
                  // The track is sized by the first-pass count; for example, three children with a
                  // color give a ColorTrack built with 3.
                  colorTrack = new ColorTrack(colorKeys);     // create track
               }
               colorTrack.addKey(frm, c.getColor());
            }

            if(c.getText() != null) {
               if(stringTrack == null) {
                  stringTrack = new StringTrack(stringKeys);
               }
               stringTrack.addKey(frm, c.getText());
            }

            if(c.hasAlpha() == true) {
               if(alphaTrack == null) {
                  alphaTrack = new FloatTrack(alphaKeys);
               }
               alphaTrack.addKey(frm, c.getAlpha());
            }

            if(c.hasVisible() == true) {
               if(visibleTrack == null) {
                  visibleTrack = new BooleanTrack(visibleKeys);
               }
               visibleTrack.addKey(frm, c.isVisible());
            }

            if(c.hasHeight() == true) {
               if(heightTrack == null) {
                  heightTrack = new IntTrack2(heightKeys);
               }
               heightTrack.addKey(frm, c.getHeight());
            }

            if(c.hasWidth() == true) {
               if(widthTrack == null) {
                  widthTrack = new IntTrack2(widthKeys);
               }
               widthTrack.addKey(frm, c.getWidth());
            }

            if(c.hasAnchorX() == true) {
               if(anchorXTrack == null) {
                  anchorXTrack = new IntTrack(anchorXKeys);
               }
               anchorXTrack.addKey(frm, c.getAnchorX());
            }

            if(c.hasAnchorY() == true) {
               if(anchorYTrack == null) {
                  anchorYTrack = new IntTrack(anchorYKeys);
               }
               anchorYTrack.addKey(frm, c.getAnchorY());
            }

            if(c.hasAlignX() == true) {
               if(alignXTrack == null) {
                  alignXTrack = new IntTrack2(alignXKeys);
               }
               alignXTrack.addKey(frm, c.getAlignX());
            }

            if(c.hasAlignY() == true) {
               if(alignYTrack == null) {
                  alignYTrack = new IntTrack2(alignYKeys);
               }
               alignYTrack.addKey(frm, c.getAlignY());
            }

            if(c.hasZ() == true) {
               if(zTrack == null) {
                  zTrack = new IntTrack(zKeys);
               }
               zTrack.addKey(frm, c.getZ());
            }

            if(c.hasY() == true) {
               if(yTrack == null) {
                  yTrack = new IntTrack(yKeys);
               }
               yTrack.addKey(frm, c.getY());
            }

            if(c.hasX() == true) {
               if(xTrack == null) {
                  xTrack = new IntTrack(xKeys);
               }
               xTrack.addKey(frm, c.getX());
            }

            if(c.hasScaleX() == true) {
               if(scaleXTrack == null) {
                  scaleXTrack = new FloatTrack(scaleXKeys);
               }
               scaleXTrack.addKey(frm, c.getScaleX());
            }

            if(c.hasScaleY() == true) {
               if(scaleYTrack == null) {
                  scaleYTrack = new FloatTrack(scaleYKeys);
               }
               scaleYTrack.addKey(frm, c.getScaleY());
            }
         }
      }
   }   // end of rebuildTracks()


   /**
    * Inserts one clip's keys into the existing tracks without rebuilding them, and creates no
    * track. Each property the clip keys must already have a track from rebuildTracks; otherwise
    * the insertKey call lands on a null field and throws NullPointerException. A null clip is
    * ignored.
    */
   protected void applyTrackValues(Clip c)
   {
      int frm;

      if(c == null) return;

      frm = (int)c.frame;

      if(c.hasColor() == true) {
         colorTrack.insertKey(frm, c.getColor());
      }

      if(c.getText() != null) {
         stringTrack.insertKey(frm, c.getText());
      }

      if(c.hasAlpha() == true) {
         alphaTrack.insertKey(frm, c.getAlpha());
      }

      if(c.hasVisible() == true) {
         visibleTrack.insertKey(frm, c.isVisible());
      }

      if(c.hasHeight() == true) {
         heightTrack.insertKey(frm,c.getHeight());
      }

      if(c.hasWidth() == true) {
         widthTrack.insertKey(frm, c.getWidth());
      }

      if(c.hasAnchorX() == true) {
         anchorXTrack.insertKey(frm, c.getAnchorX());
      }

      if(c.hasAnchorY() == true) {
         anchorYTrack.insertKey(frm, c.getAnchorY());
      }

      if(c.hasAlignX() == true) {
         alignXTrack.insertKey(frm, c.getAlignX());
      }

      if(c.hasAlignY() == true) {
         alignYTrack.insertKey(frm, c.getAlignY());
      }

      if(c.hasZ() == true) {
         zTrack.insertKey(frm, c.getZ());
      }

      if(c.hasY() == true) {
         yTrack.insertKey(frm, c.getY());
      }

      if(c.hasX() == true) {
         xTrack.insertKey(frm, c.getX());
      }

      if(c.hasScaleX() == true) {
         scaleXTrack.insertKey(frm, c.getScaleX());
      }

      if(c.hasScaleY() == true) {
         scaleYTrack.insertKey(frm, c.getScaleY());
      }
   }   // end of applyTrackValues()


   /**
    * Writes a color key at the given frame into colorTrack and returns insertKey's result. Like
    * every helper below, it needs its track to exist already.
    */
   int setColorValue(int frames, Color a)
   {
      return colorTrack.insertKey(frames,a);   // frm,color
   }


   /**
    * Writes into stringTrack.
    */
   int setStringValue(int frames, String a)
   {
      return stringTrack.insertKey(frames, a);
   }


   /**
    * Writes into alphaTrack; the double variant narrows to float first.
    */
   int readFloatValue(int frames, float a)
   {
      return alphaTrack.insertKey(frames,a);   // frm,alpha
   }


   int readDoubleValue(int frames, double a)
   {
      return alphaTrack.insertKey(frames, (float)a);  // frm,alpha
   }


   /**
    * Writes into visibleTrack.
    */
   int setBooleanValue(int frames, boolean a)
   {
      return visibleTrack.insertKey(frames,a);   // frm,visible
   }


   /**
    * Writes into heightTrack.
    */
   int clampIntValue(int frames, int a)
   {
      return heightTrack.insertKey(frames,a);   // frm,int
   }


   /**
    * Writes into widthTrack.
    */
   int wrapIntValue(int frames, int a)
   {
      return widthTrack.insertKey(frames,a);
   }


   /**
    * Writes into anchorXTrack.
    */
   int maxIntValue(int frames, int a)
   {
      return anchorXTrack.insertKey(frames,a);
   }


   /**
    * Writes into anchorYTrack.
    */
   int minIntValue(int frames, int a)
   {
      return anchorYTrack.insertKey(frames,a);
   }


   /**
    * Writes into alignXTrack.
    */
   int offsetIntValue(int frames, int a)
   {
      return alignXTrack.insertKey(frames, a);
   }


   /**
    * Writes into alignYTrack.
    */
   int scaleIntValue(int frames, int a)
   {
      return alignYTrack.insertKey(frames, a);
   }


   /**
    * Writes into zTrack.
    */
   int readIntValue(int frames, int a)
   {
      return zTrack.insertKey(frames,a);   // frm,z
   }


   /**
    * Writes into yTrack.
    */
   int findIntValue(int frames, int a)
   {
      return yTrack.insertKey(frames,a);
   }


   /**
    * Writes into xTrack.
    */
   int setIntValue(int frames, int a)
   {
      return xTrack.insertKey(frames,a);
   }


   /**
    * Writes into scaleXTrack, as does the double variant after narrowing to float.
    */
   int findFloatValue(int frames, float a)
   {
      return scaleXTrack.insertKey(frames, a);
   }


   int findDoubleValue(int frames, double a)
   {
      return scaleXTrack.insertKey(frames, (float)a);
   }


   /**
    * Writes into scaleYTrack, as does the double variant after narrowing to float.
    */
   int setFloatValue(int frames, float a)
   {
      return scaleYTrack.insertKey(frames, a);
   }


   int setDoubleValue(int frames, double a)
   {
      return scaleYTrack.insertKey(frames, (float)a);
   }


   /**
    * This handler and the four after it accept the value but store nothing and return -1.
    */
   int equalIntValue(int frames, int a)
   {
      return -1;   // ignore
   }


   int diffIntValue(int frames, int a)
   {
      return -1;   // ignore
   }


   int findStringValue(int frames, String a)
   {
      return -1;   // ignore
   }


   int findBooleanValue(int frames, boolean a)
   {
      return -1;   // ignore
   }


   int limitIntValue(int frames, int a)
   {
      return -1;   // ignore
   }


   /**
    * Calls stop on the alpha, anchor, z, y, x and scale tracks that exist. The color, string,
    * visible, width, height and align tracks are not stopped here.
    */
   protected void stopTracks()
   {
      if(alphaTrack != null)         alphaTrack.stop();
      if(anchorXTrack != null)       anchorXTrack.stop();
      if(anchorYTrack != null)       anchorYTrack.stop();
      if(zTrack != null)             zTrack.stop();
      if(yTrack != null)             yTrack.stop();
      if(xTrack != null)             xTrack.stop();
      if(scaleXTrack != null)        scaleXTrack.stop();
      if(scaleYTrack != null)        scaleYTrack.stop();
   }


   /**
    * Adds a copy of child, not child itself, and returns that copy. A caller who later calls
    * removeChild must pass the returned copy, because removal compares by identity. The array
    * grows by one, for example from 3 to 4, with the new entry last; the whole array is then
    * re-sorted by z and all tracks are rebuilt. A null child returns null and changes nothing.
    */
   public Clip addChild(Clip child)
   {
      Clip[] newChildren;
      int n;


      if(child == null) return null;   // nothing to add

      Clip childCopy = child.copy();      // create a new child
      childCopy.setParent(this);

      if(children == null) n = 0;
      else n = children.length;

      // realloc child array
      newChildren = new Clip[n+1]; // make enough room for 1 more thing

      if(n != 0) {   // if table exists, copy old things into new table
         System.arraycopy(children, 0, newChildren, 0, n);
      }

      newChildren[n] = childCopy;   // put new addition into the new table

      children = newChildren;

      // if there are any children, sort on z order.
      if(children != null) {
         java.util.Arrays.sort(children, new ZOrderComparator());
      }

      rebuildTracks();

      return childCopy;
   }  // end of addChild(Clip)


   /**
    * Removes the first slot holding this exact object, compared with == and not equals. An unknown
    * clip, or children being null, leaves everything unchanged; passing null removes the first
    * null slot, if there is one.
    */
   public void removeChild(Clip child)
   {
      if(children == null) return;            // if no children, return

      for(int i = 0; i < children.length; i++) {
         if(children[i] == child) {
            removeChildAt(i);
            return;
         }
      }
   }


   /**
    * Out-of-range indexes are ignored. The array is rebuilt one shorter from two slices: for
    * length 4 and idx 1, slot 0 is kept, then slots 2 and 3 move to 1 and 2 (count 4 - 1 - 1 = 2).
    * Order is kept, so no re-sort is needed, but tracks are rebuilt. Removing the last child
    * leaves an empty array, not null.
    */
   public void removeChildAt(int idx)
   {
      if(children == null) return;
      if(idx < 0 || idx >= children.length) {
         return;
      }

      Clip removedChild = children[idx];
      if(removedChild != null) {
          // The cast selects the DumpNode overload of setParent for the null argument.
          removedChild.setParent((DumpNode)null);
      }
      Clip[] newArray = new Clip[children.length - 1];
      System.arraycopy(children, 0, newArray, 0, idx);
      System.arraycopy(children, idx + 1, newArray, idx, children.length - 1 - idx);

      children = newArray;

      rebuildTracks();
   }


   // dump val for this node, recurse through any children.
   public void dump(int indent)
   {
      // Prints nothing unless debugging is on. The last argument of each call is the default value
      // or the set flag that belongs to that field. Children print one indent deeper.
      if(DEBUG == false) return;   // returns if debugging is off

      dumpNodeHeader(indent, "Text");
      DumpNode.dumpString    (indent, "id      ", id           , "unique string");
      DumpNode.dumpFloat     (indent, "scale_y ", scaleY       , "float factor", new Float(1.0f));
      DumpNode.dumpFloat     (indent, "scale_x ", scaleX       , "float factor", new Float(1.0f));
      DumpNode.dumpInt       (indent, "align_y ", alignY       , "TOP, CENTER, BOTTOM", new Integer(ALIGN_TOP));
      DumpNode.dumpInt       (indent, "align_x ", alignX       , "LEFT, CENTER, RIGHT", new Integer(ALIGN_LEFT));
      DumpNode.dumpInt       (indent, "anchor_y", anchorY      , "int pixel", new Integer(0));
      DumpNode.dumpInt       (indent, "anchor_x", anchorX      , "int pixel", new Integer(0));
      DumpNode.dumpInt       (indent, "z       ", z            , "int pixel", new Integer(0));
      DumpNode.dumpInt       (indent, "y       ", y            , "int pixel", new Integer(0));
      DumpNode.dumpInt       (indent, "x       ", x            , "int pixel", new Integer(0));
      DumpNode.dumpString    (indent, "idref   ", idRef        , "unique string");
      DumpNode.dumpInt       (indent, "show    ", show         , "uint", showSet);
      DumpNode.dumpInt       (indent, "hide    ", hide         , "uint", hideSet);
      DumpNode.dumpBoolean   (indent, "visible ", visible      , "boolean", new Boolean(true));
      DumpNode.dumpFloat     (indent, "alpha   ", alpha        , "[0 ... 1.0f]", new Float(1.0f));
      DumpNode.dumpInt       (indent, "width   ", width        , "uint pixel", widthSet);
      DumpNode.dumpInt       (indent, "height  ", height       , "uint pixel", heightSet);
      DumpNode.dumpColorIfChanged(indent, "color   ", color        , "rgb", new Color(0x00FFFFFF));
      DumpNode.dumpString    (indent, "string  ", text         , "string");

      if(children != null) {
         for(int i = 0; i < children.length; i++) {   // for all children
            if(children[i] != null) {
               children[i].dump(indent + 1);
            }
         }
      }
   }  // end of dump(int)

   protected void dumpContent(int indent) { dump(indent); }


   //-------------------------------------------------------------------------
   //
   //    Jive Engine Methods
   //
   //-------------------------------------------------------------------------

   protected DumpNode pickTarget(int frm, int x, int y, int zOff, float alpha, float scaleX, float scaleY, int clX, int clY, int clW, int clH, Point pt)
   {
      // Draws this text for frame frm inside its parent's transform. x, y, alpha, scaleX and
      // scaleY are the parent's offset and factors, and clX through clH are its clip rectangle;
      // zOff and pt are not read here. Every return is null, so drawing on FocusManager.updater is
      // the only effect. The steps run in order: liveness checks, an early clip test, font sizing,
      // anchor and align layout, then one of three draw paths.
      if(DEBUG == true) log.printlnWithPrefix("render(" +
                                "id:" + id + ", " +
                                "frm:" + frm + ", " +
                                "x:" + x + ", " +
                                "y:" + y + ", " +
                                "alpha:" + alpha + ", " +
                                "scX:" + scaleX + ", " +
                                "scY:" + scaleY + ", " +
                                "clX:" + clX + ", " +
                                "clY:" + clY + ", " +
                                "clW:" + clW + ", " +
                                "clH:" + clH + ")");

      // Returns at once when hidden or outside the show/hide range; for example, with show 10 set,
      // frame 9 draws nothing.
      if(visible == false || ( showSet == true && frm < show) || (hideSet == true && frm > hide)) {
         if(DEBUG == true) log.printlnWithPrefix("  ==> not visible !!!  show:" + show + "  hide:" + hide);
         return null;                     // if not visible or showing, do not draw
      }

      // An empty string or a null color also draws nothing.
      if(text == null || text.length() == 0 || color == null) {
         if(DEBUG == true) log.printlnWithPrefix("  ==> " + (color == null ? "no color!!! " : "") + ((text == null || text.length() == 0) ? "no text string!!!" : ""));
         return null;                     // if no string to draw, do not draw
      }

      // Alpha multiplies down the tree, so an own alpha of 0.5 under a parent alpha of 0.4 gives
      // 0.2. Zero or less skips drawing.
      float curAlpha = this.alpha * alpha;
      if(curAlpha <= 0f) {
         if(DEBUG == true) log.printlnWithPrefix("  ==> not visible !!!  alpha:" + curAlpha);
         return null;
      }

      float curScaleX = this.scaleX * scaleX;
      float curScaleY = this.scaleY * scaleY;

      // The early clip test runs only when the left edge is known before measuring, which needs
      // uniform scale and either left alignment or a set width. Center or right alignment without
      // a width would need the measured string width first.
      if (curScaleX == curScaleY)   // uniform scale
      {
         if ((alignX == ALIGN_LEFT) || widthSet)        // check for alignment
         {
            int _x0 = anchorX;

            // Alignment shifts the anchor into the box. With width 100, CENTER adds 50 and RIGHT
            // adds 99.
            if (alignX == ALIGN_CENTER)   _x0 += width / 2;
            else if (alignX == ALIGN_RIGHT) _x0 += width - 1;

            // The left edge in parent coordinates uses the same formula as scaledX below. With
            // parent x 0 and scale 1, own x 200, scale 1, anchorX 10 and left alignment, leftX is
            // 190.
            int leftX = x + (int)(scaleX * (this.x - (this.scaleX * _x0)));
            if (leftX >= clX + clW) {    // text fully off to the right
               if(DEBUG == true) log.printlnWithPrefix("  ==> text is fully clipped (off to the right)");
               return null;
            } else if (widthSet) {
               // The left-side test needs a known width, while the right-side test above needs
               // only leftX.
               if ((leftX + (int)(width * curScaleX)) < clX) {   // text fully off to the left
                  if(DEBUG == true) log.printlnWithPrefix("  ==> text is fully clipped (off to the left)");
                  return null;
               }
            }
         }
      }

      // The font is looked up by idRef on every draw, and a missing entry skips the text.
      FontEntry fentry = FocusManager.loader.getFontResource(idRef);
      if (fentry == null) {
         if(DEBUG == true) log.printlnWithPrefix("  ==> no font entry available !!!  idref:" + idRef);
         return null;
      }

      // The pixel size is the set height, or else the font base size, times the combined y scale.
      // For example, 24 at 0.5 gives 12; a result below 1 truncates to 0 and skips drawing.
      int curHeight = (int)((heightSet ? height : fentry.getBaseSize()) * curScaleY);
      if (curHeight <= 0) {    // zero height text
          if(DEBUG == true) log.printlnWithPrefix("  ==> text height is <= 0 !!!");
          return null;
      }

      Font scaledFont = fentry.deriveFont(curHeight);
      FontMetrics fm = fentry.getScaledFontMetrics(FocusManager.updater, curHeight);

      if (scaledFont == null) {
         if(DEBUG == true) log.printlnWithPrefix("  ==> no scaled font available !!!  idref:" + idRef + "  size:" + curHeight);
         return null;
      } else if (fm == null) {
         if(DEBUG == true) log.printlnWithPrefix("  ==> no scaled font metrics available !!!  idref:" + idRef + "  size:" + curHeight);
         return null;
      }


      int ascent = fm.getAscent();
      int descent = fm.getDescent();
      // Descent is taken as a positive distance, so ascent plus descent is the full line height.
      if (descent < 0) descent = -descent;

      // trueH is the measured, already scaled height, and dividing by the y scale gives the
      // unscaled height used for alignment. Ascent 30 and descent 10 at scale 2 give trueH 40 and
      // actualH 20.
      int trueH = (ascent + descent);
      int actualH = (int)(trueH / curScaleY);   // height as defined on disc
      int scaledH = trueH;

      // The font was sized with the y scale, so without a set width the measured width is divided
      // by that scale and then multiplied by the x scale. stringWidth 120 at scaleY 2 and scaleX 1
      // gives textWidth 60 and scaledW 60.
      int stringWidth = fm.stringWidth(text);
      int textWidth = widthSet ? width : (int)(stringWidth / curScaleY);
      int scaledW = (int)(textWidth * curScaleX);

      int _x0 = anchorX;
      int _y0 = anchorY;

      // Any alignX other than CENTER or RIGHT, and any alignY other than CENTER or BOTTOM, adds
      // nothing, so it behaves as left or top.
      if (alignX == ALIGN_CENTER) _x0 += textWidth / 2;
      else if (alignX == ALIGN_RIGHT) _x0 += textWidth - 1;

      // Continuing the example, actualH 20 with CENTER adds 10 to the anchor.
      if (alignY == ALIGN_CENTER) _y0 += actualH / 2;
      else if (alignY == ALIGN_BOTTOM) _y0 += actualH - 1;

      // The position is the parent offset plus the parent scale times (own position minus own
      // scale times the aligned anchor). With parent x 0 and scale 1, own x 200 and scaleX 1,
      // CENTER, textWidth 100 and anchorX 10, _x0 is 60 and scaledX is 140.
      int scaledX = x + (int)(scaleX * (this.x - (this.scaleX * _x0)));
      int scaledY = y + (int)(scaleY * (this.y - (this.scaleY * _y0)));

      // Full opacity uses the plain SrcOver composite, and partial alpha uses SRC_OVER with
      // curAlpha as extra alpha. The clip is reset to the parent rectangle before every draw.
      FocusManager.updater.setComposite((curAlpha >= 1f) ? AlphaComposite.SrcOver : AlphaComposite.getInstance(AlphaComposite.SRC_OVER, curAlpha));
      FocusManager.updater.setClip(clX, clY, clW, clH);   // set clipping


      // Bitmap fonts draw the string directly into the scaled box, whatever the scale or width.
      if (scaledFont instanceof BitmapFont) {  // bitmap font: draw directly
         FocusManager.updater.setFont(scaledFont);
         FocusManager.updater.setColor(color);

         if(DEBUG == true) log.printlnWithPrefix("  ==> drawText(\"" + text + "\") at x:" + scaledX + " y:" + scaledY + " alpha:" + curAlpha);
         FocusManager.updater.drawString(text, scaledX, scaledY, scaledW, scaledH, ascent);
      } else if (!widthSet && (curScaleX == curScaleY)) {
         FocusManager.updater.setFont(scaledFont);
         FocusManager.updater.setColor(color);

         if(DEBUG == true) log.printlnWithPrefix("  ==> drawText(\"" + text + "\") at x:" + scaledX + " y:" + scaledY + " alpha:" + curAlpha);
         // The box starts 5 pixels higher and is 5 taller while the ascent argument also grows by
         // 5, so box top plus ascent is still scaledY + ascent, as in the other paths.
         FocusManager.updater.drawString(text, scaledX, scaledY - 5, scaledW, scaledH + 5, ascent + 5);
      } else {   // need to bitmap it or can't ScaledFont.
         // The remaining cases (a set width or non-uniform scale) render the string into an image
         // at font size and stretch it to scaledW by scaledH. A zero size, or a box fully outside
         // the clip, skips drawing first.
         if (stringWidth <= 0 || trueH <= 0 || scaledW <=0 || scaledH <= 0) {  // strange text
            if(DEBUG == true) log.printlnWithPrefix("  ==> drawImage(\"" + text + "\") => image size is 0 !!!");
            return null;
         } else if (scaledX >= clX + clW || scaledY >= clY + clH || scaledX + scaledW < clX || scaledY + scaledH < clY) {
            if(DEBUG == true) log.printlnWithPrefix("  ==> text is fully clipped");
            return null;
         }

         BufferedImage textImage = ImageUtil.createImage(stringWidth, trueH);
         BufferedImage scaledText = ImageUtil.createImage(scaledW, scaledH);

         // If either image cannot be created, the string is drawn directly instead, without the
         // stretch.
         if(textImage == null || scaledText == null) {
             if(DEBUG == true) log.printlnWithPrefix("  ==> drawImage(\"" + text + "\") => can't allocate BufferedImage !!!");

             FocusManager.updater.setFont(scaledFont);
             FocusManager.updater.setColor(color);
             if(DEBUG == true) log.printlnWithPrefix("  ==> revert to drawText(\"" + text + "\") at x:" + scaledX + " y:" + scaledY + " alpha:" + curAlpha);
             FocusManager.updater.drawString(text, scaledX, scaledY, scaledW, scaledH, ascent);

         } else {
             Graphics2D g = textImage.createGraphics();
             // When the top-left pixel has any alpha bits, the whole image is cleared to
             // transparent before drawing; when that pixel is fully transparent, the image is used
             // as it is.
             if((textImage.getRGB(0, 0) & ~0xFFFFFF) != 0) {
                g.setComposite(AlphaComposite.Clear);
                g.setClip(0, 0, stringWidth, trueH);
                g.fillRect(0, 0, stringWidth, trueH);  // clear the region!
                g.setComposite(AlphaComposite.Src);
             }

             g.setFont(scaledFont);      //  draw the string
             g.setColor(color);
             // The baseline sits at ascent, so the glyph tops start at row 0 of the image.
             g.drawString(text, 0, ascent);
             g.dispose();

             Graphics2D sg = scaledText.createGraphics();
             // The Src composite copies the text image's alpha into the scaled image instead of
             // blending it.
             sg.setComposite(AlphaComposite.Src);

             if(DEBUG == true) log.printlnWithPrefix("  ==> drawImage(\"" + text + "\") at x:" + scaledX + " y:" + scaledY + " alpha:" + curAlpha);
             ImageUtil.drawImage(sg, textImage, 0, 0, scaledW, scaledH);

             sg.dispose();

             // The final blit uses the composite and clip set on the updater above.
             FocusManager.updater.drawImage(scaledText, scaledX, scaledY, scaledW, scaledH);
         }
      }

      // No pick target is produced; every path ends with null.
      return null;
   } // end of pickTarget()


   protected void handleAction(Timeline timeline, int frm)
   {
      // Outside the show/hide range the fields keep their current values. The visible flag is not
      // checked here, so hidden text still animates.
      if( (showSet == true && frm < show) || (hideSet == true && frm > hide)) {
         if(DEBUG == true) log.printlnWithPrefix("updateTree(id:" + id + ", " +
                                    "timeline:" + timeline + ", " +
                                    "frm:" + frm + "  ==> not alive !!!");
         return;
      }

      if(DEBUG == true) log.printlnWithPrefix("updateTree(id:" + id + ", " +
                                 "timeline:" + timeline + ", " +
                                 "frm:" + frm + ")");

      // A forward or stopped timeline (frameStep 0 counts as forward) passes 1 and a backward one
      // passes -1. Each existing track updates its field from the current value in that direction.
      int direction = (timeline.frameStep >= 0.0f) ? 1 : -1;

      if(stringTrack != null)    text = stringTrack.update(frm, text, direction);

      if(xTrack != null)         x = xTrack.update(frm, x, direction);
      if(yTrack != null)         y = yTrack.update(frm, y, direction);
      if(zTrack != null)         z = zTrack.update(frm, z, direction);

      if(widthTrack != null)     width = widthTrack.update(frm, width, direction);
      if(heightTrack != null)    height = heightTrack.update(frm, height, direction);

      if(anchorXTrack != null)   anchorX = anchorXTrack.update(frm, anchorX, direction);
      if(anchorYTrack != null)   anchorY = anchorYTrack.update(frm, anchorY, direction);

      if(alignXTrack != null)    alignX = alignXTrack.update(frm, alignX, direction);
      if(alignYTrack != null)    alignY = alignYTrack.update(frm, alignY, direction);

      if(scaleXTrack != null) {
          scaleX = scaleXTrack.update(frm, scaleX, direction);
      }
      if(scaleYTrack != null) {
          scaleY = scaleYTrack.update(frm, scaleY, direction);
      }

      if(alphaTrack      != null)    alpha   = alphaTrack.update(frm, alpha, direction);
      if(visibleTrack    != null)    visible = visibleTrack.update(frm, visible, direction);
      if(colorTrack      != null)    color   = colorTrack.update(frm, color, direction);

      if(DEBUG == true) log.printlnWithPrefix("  idref:" + idRef + "  string:\"" + text + "\"" +
                                 "  x:" + x +
                                 "  y:" + y +
                                 "  z:" + z +
                                 "  width:" + width +
                                 "  height:" + height);

      if(DEBUG == true) log.printlnWithPrefix("  anchor_x:" + anchorX + "  anchor_y:" + anchorY + "  align_x:" + alignX + "  align_y:" + alignY + "  scale_x:" + scaleX + "  scale_y:" + scaleY);
      if(DEBUG == true) log.printlnWithPrefix("  alpha:" + alpha + "  visible:" + visible + "  color:" + color);
   }


   protected void handleFocus(Timeline timeline, int frm)   // for video bound
   {
      // Same liveness check as handleAction. Here each existing track sets its field to its
      // absolute value at frm through valueAt, whatever the field held before.
      if( (showSet == true && frm < show) || (hideSet == true && frm > hide)) {
         if(DEBUG == true) log.printlnWithPrefix("updateTreeVideoBound(id:" + id + ", " +
                                    "timeline:" + timeline + ", " +
                                    "frm:" + frm + "  ==> not alive !!!");
         return;
      }

      if(DEBUG == true) log.printlnWithPrefix("updateTreeVideoBound(id:" + id + ", " +
                                 "timeline:" + timeline + ", " +
                                 "frm:" + frm + ")");

      if(stringTrack != null)    text = stringTrack.valueAt(frm);

      if(xTrack != null)         x = xTrack.valueAt(frm);
      if(yTrack != null)         y = yTrack.valueAt(frm);
      if(zTrack != null)         z = zTrack.valueAt(frm);

      if(widthTrack != null)     width = widthTrack.valueAt(frm);
      if(heightTrack != null)    height = heightTrack.valueAt(frm);

      if(anchorXTrack != null)   anchorX = anchorXTrack.valueAt(frm);
      if(anchorYTrack != null)   anchorY = anchorYTrack.valueAt(frm);

      if(alignXTrack != null)    alignX = alignXTrack.valueAt(frm);
      if(alignYTrack != null)    alignY = alignYTrack.valueAt(frm);

      if(scaleXTrack != null)    scaleX = scaleXTrack.valueAt(frm);
      if(scaleYTrack != null)    scaleY = scaleYTrack.valueAt(frm);

      if(alphaTrack != null)     alpha   = alphaTrack.valueAt(frm);
      if(visibleTrack != null)   visible = visibleTrack.valueAt(frm);
      if(colorTrack != null)     color   = colorTrack.valueAt(frm);


      if(DEBUG == true) log.printlnWithPrefix("  idref:" + idRef + "  string:\"" + text + "\"" +
                                 "  x:" + x +
                                 "  y:" + y +
                                 "  z:" + z +
                                 "  width:" + width +
                                 "  height:" + height);

      if(DEBUG == true) log.printlnWithPrefix("  anchor_x:" + anchorX + "  anchor_y:" + anchorY + "  align_x:" + alignX + "  align_y:" + alignY + "  scale_x:" + scaleX + "  scale_y:" + scaleY);
      if(DEBUG == true) log.printlnWithPrefix("  alpha:" + alpha + "  visible:" + visible + "  color:" + color);
   }


   protected void handleMove(Timeline timeline, int frm, int end, int direction)
   {
      // Moves each existing track from frm toward end in the given direction, starting from the
      // current field value. Unlike the other two update methods, it has no show/hide check, so it
      // runs at any frame.
      if(DEBUG == true) log.printlnWithPrefix("updateTreeAnimateTo(id:" + id + ", " +
                                 "timeline:" + timeline + ", " +
                                 "frm:" + frm + ", " +
                                 "target_frm:" + end + ")");


      if(stringTrack != null)    text = stringTrack.animate(frm, end, direction, text);
      if(xTrack != null)         x = xTrack.animate(frm, end, direction, x);
      if(yTrack != null)         y = yTrack.animate(frm, end, direction, y);
      if(zTrack != null)         z = zTrack.animate(frm, end, direction, z);


      if(widthTrack != null)     width = widthTrack.animate(frm, end, direction, width);
      if(heightTrack != null)    height = heightTrack.animate(frm, end, direction, height);

      if(anchorXTrack != null)   anchorX = anchorXTrack.animate(frm, end, direction, anchorX);
      if(anchorYTrack != null)   anchorY = anchorYTrack.animate(frm, end, direction, anchorY);

      if(alignXTrack != null)    alignX = alignXTrack.animate(frm, end, direction, alignX);
      if(alignYTrack != null)    alignY = alignYTrack.animate(frm, end, direction, alignY);

      if(scaleXTrack != null)    scaleX = scaleXTrack.animate(frm, end, direction, scaleX);
      if(scaleYTrack != null)    scaleY = scaleYTrack.animate(frm, end, direction, scaleY);

      if(alphaTrack != null)     alpha   = alphaTrack.animate(frm, end, direction, alpha);
      if(visibleTrack != null)   visible = visibleTrack.animate(frm, end, direction, visible);
      if(colorTrack != null)     color   = colorTrack.animate(frm, end, direction, color);


      if(DEBUG == true) log.printlnWithPrefix("  idref:" + idRef + "  string:\"" + text + "\"" +
                                 "  x:" + x +
                                 "  y:" + y +
                                 "  z:" + z +

                                 "  width:" + width +
                                 "  height:" + height);

      if(DEBUG == true) log.printlnWithPrefix("  anchor_x:" + anchorX + "  anchor_y:" + anchorY + "  align_x:" + alignX + "  align_y:" + alignY + "  scale_x:" + scaleX + "  scale_y:" + scaleY);

      if(DEBUG == true) log.printlnWithPrefix("  alpha:" + alpha + "  visible:" + visible + "  color:" + color);
   }
}
