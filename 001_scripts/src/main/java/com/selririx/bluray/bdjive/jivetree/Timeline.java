/*
 * Holds one timeline of a Jive tree: a frame position that moves by frameStep, an animation target
 * or the video media time, together with its layers (Resource), tracks (Layer), effects and an
 * optional video window. configure fills every field after construction and resolves negative
 * window values; copy and the add methods copy children and point them back at their timeline,
 * while the name tables map labels to array indexes and are renumbered on removal. Each tick
 * incrementFrame2 moves the frame, recurses into the timelines held by each track's buttons and
 * uses signalHidden2 to hide a subtree that has run off its end. Hooks such as show, onAttach and
 * setState do nothing here; copy can create the class named by className, whose versions then run.
 */
package com.selririx.bluray.bdjive.jivetree;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.timer.FrameLoop;
import com.selririx.bluray.bdjive.timer.TimerFactory;

/**
 * A timeline groups the layers, tracks and effects of a Jive tree with frame-based timing,
 * video window settings and callbacks that a subclass named by its class name may override.
 */
public class  Timeline  extends  FocusManager  implements  Labeled, InputReceiver  {


    /**
     * Every use of debugLog below is guarded by this flag, because debugLog stays null when the
     * flag is false.
     */
    private static  final boolean debugEnabled = Debug.jivetreePackage;
    private static  Debug debugLog
                        = (debugEnabled ? new Debug("com.selririx.bluray.bdjive.jivetree.Timeline", debugEnabled) : null);


    /**
     * Written by setParent together with parentRoot and parentClip; getNestingDepth, release and
     * switchTo walk or test it.
     */
    public DumpNode parent = null;
    /* only set if the parent is the root */
    public Jive parentRoot = null;
    /* only set if the parent is a button */
    public NestedTimeline parentClip = null;

    /**
     * Video device codes; configure turns any other value into VIDEO_NONE, and setVideoWindow
     * leaves the device at VIDEO_NONE when given another value.
     */
    public static  final int VIDEO_NONE = 10;
    public static  final int VIDEO_BACKGROUND = 11;
    public static  final int VIDEO_PIP = 12;
    /**
     * The DEFAULT values are printed as defaults by dumpContent; configure does not apply them, it
     * only resolves a negative frameOut or videoLoopOut.
     */
    public static  final double DEFAULT_FRAME = 0.0;
    public static  final float DEFAULT_FRAME_STEP = 1.0F;
    public static  final boolean DEFAULT_LOOP = false;
    public static  final boolean DEFAULT_ENABLED = true;
    public static  final boolean DEFAULT_RECURSE = true;
    public static  final int DEFAULT_ACTIVE_LAYER = 0;
    public static  final int DEFAULT_VIDEO_DEVICE = VIDEO_NONE;
    public static  final int DEFAULT_FRAME_IN = 0;
    /**
     * A negative frameOut means "up to frameCount" and is resolved by configure and
     * setVideoWindow.
     */
    public static  final int DEFAULT_FRAME_OUT = -1;
    public static  final int DEFAULT_VIDEO_IN = 0;
    public static  final int DEFAULT_VIDEO_OUT = 0;
    /**
     * A negative videoLoopOut means "same as videoOut" and is resolved by configure and
     * setVideoWindow.
     */
    public static  final int DEFAULT_VIDEO_LOOP_OUT = -1;
    /**
     * Shared by all timelines and overwritten from JiveApp.getQualityLevel() on each ByMode call;
     * 2 and 0 select separate branches, and every other value takes the third branch.
     */
    private static  int displayMode = 0;

    /**
     * Cleared state makes the next incrementFrame2 take the first-run branch, which sets it and
     * does not advance the frame.
     */
    boolean initialized;
    /**
     * Set by a parent's wrapNestedTimelines; the next incrementFrame2 clears it and resets the key
     * instances.
     */
    boolean restarted;
    /**
     * True while detached; signalHidden2 sets it and the tick branches clear it, each transition
     * paired with an applyLoadState call.
     */
    boolean hidden;
    /**
     * Set by setAnimTarget and cleared by incrementFrame2 once animSteps ticks have passed.
     */
    boolean animating;
    private      String id;
    /**
     * Kept as a double so fractional steps add up; the integer part is the frame passed to tracks,
     * layers and setState.
     */
    double frame;
    int frameCount;
    /* can be negative to go back or a fraction for slowing down */
    float frameStep;
    boolean loop;
    boolean enabled;
    boolean recurse;
    /**
     * Only stored, returned and dumped in this class.
     */
    private      int activeLayerIndex;

    /**
     * When set and non-empty, copy instantiates this class by reflection instead of Timeline.
     */
    String className;
    int videoDevice;
    /**
     * frameIn and frameOut bound the half-open window [frameIn, frameOut) in which render2 draws a
     * video timeline and into which incrementFrame2 maps the video position.
     */
    int frameIn;
    int frameOut;
    /**
     * videoIn and videoOut give the media frame range that incrementFrame2 maps onto the frame
     * window.
     */
    int videoIn;
    int videoOut;
    int videoLoopOut;

    Resource[] layers;
    Hashtable layerIndexByName; /* id of each layer with its index in the layers array */

    Layer[] tracks;
    Hashtable trackIndexByName; /* id of each track with its index in the tracks array */

    Effect[] effects;

    /**
     * Reused buffer for render2's sorted copy of tracks; reallocated only when the track count
     * changes.
     */
    private Layer[] sortedTracks;
    private FrameOrder renderOrder;
    /**
     * repeatCount counts animation ticks from -1, animSteps is how many ticks to wait,
     * animStartFrame is passed to handleMove and animEndFrame becomes the frame when the animation
     * ends.
     */
    private int repeatCount, animStartFrame, animEndFrame, animSteps;


    /**
     * Assign the parent only through this method so the two typed fields stay consistent with it;
     * each is null unless the parent has that type.
     */
    public void  setParent( DumpNode p ){
      this.parent = p;
      this.parentRoot = (p instanceof Jive ? (Jive)p : null);
      this.parentClip = (p instanceof NestedTimeline ? (NestedTimeline)p : null);
    }


    /**
     * Second-stage initializer returning this so it can follow a constructor, as copy does; the
     * arrays and tables are stored as given and then normalized. Example: frameCount 120 with
     * frameOut -1 yields frameOut 120, and videoDevice 13 becomes VIDEO_NONE.
     */
    public Timeline  configure(
                                         boolean initialized, boolean restarted, boolean hidden, boolean animating,
                                         String id, double frame, int frameCount, float frameStep, boolean loop, boolean enabled, boolean recurse,
                                         int activeLayerIndex, String className, int videoDevice, int frameIn, int frameOut, int videoIn, int videoOut, int videoLoopOut,
                                         Resource[] layers, Hashtable layerIndexByName, Layer[] tracks, Hashtable trackIndexByName, Effect[] effects
                                     ){
      this.initialized = initialized;
      this.restarted = restarted;
      this.hidden = hidden;
      this.animating = animating;

      this.id = id;
      this.frame = frame;
      this.frameCount = frameCount;
      this.frameStep = frameStep;
      this.loop = loop;
      this.enabled = enabled;
      this.recurse = recurse;
      this.activeLayerIndex = activeLayerIndex;
      this.className = className;
      this.videoDevice = videoDevice;
      this.frameIn = frameIn;
      this.frameOut = frameOut;
      this.videoIn = videoIn;
      this.videoOut = videoOut;
      this.videoLoopOut = videoLoopOut;

      this.layers = layers;
      // With no table passed in, the table is built from the array by DumpNode.indexByName; copy
      // passes its own rebuilt tables.
      this.layerIndexByName = (layerIndexByName != null ? layerIndexByName : DumpNode.indexByName(layers));
      this.tracks = tracks;
      this.trackIndexByName = (trackIndexByName != null ? trackIndexByName : DumpNode.indexByName(tracks));
      this.effects = effects;

      // The empty branch accepts the three known codes; any other value falls through to
      // VIDEO_NONE.
      if(( videoDevice == VIDEO_PIP ) || ( videoDevice == VIDEO_BACKGROUND ) || ( videoDevice == VIDEO_NONE ))
      {
      }
      else
      {
        this.videoDevice = VIDEO_NONE;
      }
      if( this.frameOut < 0 )
      {
        this.frameOut = this.frameCount;
      }
      if( this.videoLoopOut < 0 )
      {
        this.videoLoopOut = this.videoOut;
      }

      // sortedTracks is sized to tracks now so render2 normally reuses it; renderOrder is the
      // comparator it sorts with.
      if( this.tracks != null )
        this.sortedTracks = new Layer[this.tracks.length];
      else
        this.sortedTracks = new Layer[0];
      this.renderOrder = new FrameOrder();

      return this;
    }


    /**
     * The timeline's id serves as its label.
     */
    public String getLabel(){ return this.id; }


//------------------------------------------------------------------------------ runtime accessors

    public double getFrame(){ return this.frame; }
    /**
     * These aliases all return the current frame, fraction included.
     */
    public double getTimeline(){ return getFrame(); }
    public double getState(){ return getFrame(); }
    public double getValue(){ return getFrame(); }
    /**
     * Takes the text before the decimal point of the double, so 12.75 prints as "12.75" and gives
     * 12, and -0.5 gives "-0", i.e. 0.
     */
    public int getFrameInt(){
      // integer part taken from the decimal text of the frame
      String s = new StringBuffer().append(frame).toString();
      int i = Integer.parseInt(s.substring(0, s.indexOf(".")));
      return i;
    }

    /**
     * Frames run 0 to frameCount-1; incrementFrame2 hides the timeline once frame leaves that
     * range.
     */
    public int getFrameCount(){ return this.frameCount; }

    public float getFrameStep(){ return this.frameStep; }
    public boolean isLoop(){ return this.loop; }
    public boolean isEnabled(){ return this.enabled; }
    public boolean isRecurse(){ return this.recurse; }
    public int getActiveLayerIndex(){ return this.activeLayerIndex; }

    public String getClassName(){ return this.className; }
    public int getVideoDevice(){ return this.videoDevice; }
    public int getFrameIn(){ return this.frameIn; }
    public int getFrameOut(){ return this.frameOut; }
    public int getVideoIn(){ return this.videoIn; }
    public int getVideoOut(){ return this.videoOut; }
    public int getVideoLoopOut(){ return this.videoLoopOut; }

    public Resource[] getLayers(){ return this.layers; }
    public Layer[] getTracks(){ return this.tracks; }
    public Effect[] getEffects(){ return this.effects; }


    /**
     * setState receives the truncated frame, e.g. 4.9 gives setState(4); setState is empty here,
     * so only a subclass reacts.
     */
    public void setFrame(double f){
      frame = f;
      setState((int)frame);
    }
    /**
     * All of these aliases go through setFrame, so each one also triggers setState; setScaleY
     * widens its int argument.
     */
    public void gotoTimeline( double f ){ setFrame( f ); }
    public void seek( double f ){ setFrame( f ); }
    public void setTime( double f ){ setFrame( f ); }
    public void setScaleY( int f ){ setFrame( f ); }
    /**
     * frameOut is not re-derived from the new count; a negative frameOut was resolved only when
     * configure or setVideoWindow ran.
     */
    public void setFrameCount( int fc ){ this.frameCount = fc; }


    /**
     * The double overload and its aliases narrow the step to float.
     */
    public void setFrameStep( float fs ){ this.frameStep = fs; }
    public void setFrameStep( double fsdouble ){ this.frameStep = (float)fsdouble;}
    public void setRate( double fsdouble ){ setFrameStep( fsdouble ); }
    public void jumpToTimeline( double fsdouble ){ setFrameStep( fsdouble ); }


    /**
     * Quality level 2 uses fsGood, level 0 uses fsPoor, any other level uses twice fsGood, e.g.
     * fsGood 0.5 gives a step of 1.0; the cast binds before the multiplication.
     */
    public void setFrameStepByMode( double fsGood,double fsPoor ){
      displayMode = com.selririx.bluray.bdjive.xlet.JiveApp.getQualityLevel();
      if (displayMode == 2) {
        this.frameStep =(float)fsGood;
      } else if (displayMode == 0 ) {
        this.frameStep = (float)fsPoor;
      } else {
        this.frameStep = (float)fsGood*2.0F;
      }
    }


    public void setLoop( boolean l ){ this.loop = l; }
    public void setEnabled( boolean e ){ this.enabled = e; }
    public void setRecurse( boolean rec ){ this.recurse = rec; }
    public void setActiveLayerIndex( int ali ){ this.activeLayerIndex = ali; }

    /**
     * Sets the class name that copy instantiates.
     */
    public void printText( String cln){ this.className = cln; }

    /**
     * Unlike configure and setVideoWindow, these setters store the value without checking the
     * device code or resolving negative frames.
     */
    public void setVideoDevice( int vd ){ this.videoDevice = vd; }
    public void setFrameIn( int fi ){ this.frameIn = fi;  }
    public void setFrameOut( int fo ){ this.frameOut = fo; }
    public void setVideoIn( int vi ){ this.videoIn = vi; }
    public void setVideoOut( int vo ){ this.videoOut = vo; }
    public void setVideoLoopOut( int vlo ){ this.videoLoopOut = vlo; }
    /**
     * Matches the exact, case-sensitive names "NONE", "BACKGROUND" and "PIP"; any other name
     * leaves the device unchanged, and a null name throws NullPointerException from compareTo.
     */
    public void printLine( String videoDeviceName ){

      if(videoDeviceName.compareTo("NONE")==0)
        {
            this.videoDevice = VIDEO_NONE;
        }
        else if(videoDeviceName.compareTo("BACKGROUND")==0)
        {
            this.videoDevice = VIDEO_BACKGROUND;
        }
        else if(videoDeviceName.compareTo("PIP")==0)
        {
            this.videoDevice = VIDEO_PIP;
        }
    }

//------------------------------------------------------------------------------ info checkers and setters

    public boolean hasId(){ if( this.id != null ){ return true; } else { return false; } }
    /**
     * A timeline with no class name is copied as a plain Timeline.
     */
    public boolean hasClassName(){ if( this.className != null ){ return true; } else { return false; } }

    /**
     * A missing name makes get return null, so intValue throws and the catch returns null; a null
     * name or table and an index outside the array end the same way.
     */
    public Resource getLayerByName( String name ){
      try
      {
        return layers[ ( (Integer)layerIndexByName.get( name ) ).intValue() ];
      }
      catch( Exception ex ){ return null; }
    }
    public Layer getTrackByName( String name ){
      try
      {
        return tracks[ ( (Integer)trackIndexByName.get( name ) ).intValue() ];
      }
      catch( Exception ex )
      {
        return null;
      }
    }
    /**
     * These aliases all look up tracks, not layers.
     */
    public Layer getLayer( String name ){ return getTrackByName( name ); }
    public Layer getChild( String name ){ return getTrackByName( name ); }
    public Layer getOverlay( String name ){ return getTrackByName( name ); }
    /**
     * Returns -1 for an unknown name, a null name or a missing table.
     */
    public int getLayerIndex( String name ){
      try
      {
        int intIdx = ( (Integer)layerIndexByName.get( name ) ).intValue();
        return intIdx;
      }
      catch( Exception ex ){
        return -1;
      }
    }
    public int getTrackIndex( String name ){
      try
      {
        return ( ( (Integer)trackIndexByName.get( name ) ).intValue() );
      }
      catch( Exception ex ){ return -1; }
    }


//------------------------------------------------------------------------------ processors

    public Timeline copy(){
      // Deep copy: each child is copied, the name tables are rebuilt from the copies' labels, the
      // new timeline is configured with this timeline's fields, and then every copied child is
      // pointed at it. Fields that configure does not take, such as parent and the animation
      // counters, keep the defaults of the new instance.
      Resource[] resourceCopies = (Resource[])null;
      Hashtable resourceIndex = null;
      if( this.layers != null )
      // rebuild the layer index while copying the layers
      {
        resourceCopies = new Resource[this.layers.length];
        resourceIndex = new Hashtable();
        for( int i=0; i<this.layers.length; i++ )
        {
          // Null slots stay null, so the copied arrays keep the same indexes as the originals.
          if( this.layers[i] != null )
          {
            resourceCopies[i] = this.layers[i].copy();
            if( resourceCopies[i].getLabel() != null )
            {
              resourceIndex.put( resourceCopies[i].getLabel(), new Integer(i) );
            }
          }
        }
      }
      Layer[] trackCopies = (Layer[])null;
      Hashtable trackIndex = null;
      if( this.tracks != null )
      // rebuild the track index while copying the tracks
      {
        trackCopies = new Layer[this.tracks.length];
        trackIndex = new Hashtable();
        for( int i=0; i<this.tracks.length; i++ )
        {
          if( this.tracks[i] != null )
          {
            trackCopies[i] = this.tracks[i].copy();
            if( trackCopies[i].getLabel() != null )
            {
              trackIndex.put( trackCopies[i].getLabel(), new Integer(i) );
            }
          }
        }
      }
      Effect[] effectCopies = (Effect[])null;
      if( this.effects != null ){
        effectCopies = new Effect[this.effects.length];
        for( int i=0; i<this.effects.length; i++ )
        {
          if( this.effects[i] != null )
          {
            effectCopies[i] = this.effects[i].copy();
          }
        }
      }
      Timeline timeline = null;
      // An empty class name is skipped just like null; every reflection failure below is logged
      // and leaves timeline null, so the plain Timeline fallback runs.
      if( this.className != null )
      {
        if( className.length() > 0 )
        {
          if( debugEnabled )
            debugLog.printlnWithPrefix("instantiating: \""+this.className+"\"");
          try
          {
            // newInstance needs an accessible zero-argument constructor, and the cast throws
            // ClassCastException when the class does not extend Timeline.
            timeline = (Timeline)Class.forName( this.className ).newInstance();
          }catch( java.lang.ClassNotFoundException ex ){
            Debug.printError("cannot find class \""+this.className+"\"\ncaught:   "+ex );
          }catch( java.lang.IllegalAccessException ex ){
            Debug.printError("no PUBLIC zero-arg constructor in class \""+this.className+"\"\ncaught: "+ex );
          }catch( java.lang.ClassCastException ex ){
            Debug.printError("class doesn't extend Timeline \""+this.className+"\"\ncaught: "+ex );
          }catch( java.lang.InstantiationException ex ){
            Debug.printError("interfaces, abstract classes, primitive types, ... cannot get instantiated \""+this.className+"\"\ncaught: "+ex );
          }catch( java.lang.Throwable ex ){
            Debug.printError("cannot instantiate class \""+this.className+"\"\ncaught: "+ex );
          }

        }
      }
      if( timeline == null )
      {
        timeline = new Timeline();
      }
      // Configuring after instantiation gives a subclass the same state a plain copy would have.
      timeline.configure(
          this.initialized, this.restarted, this.hidden, this.animating,
          this.id, this.frame, this.frameCount, this.frameStep, this.loop, this.enabled, this.recurse,
          this.activeLayerIndex, this.className, this.videoDevice, this.frameIn, this.frameOut, this.videoIn, this.videoOut, this.videoLoopOut,
          resourceCopies, resourceIndex, trackCopies, trackIndex, effectCopies
      );
      // The back-pointers are set only on the copies, so the original children keep pointing at
      // this timeline.
      if( resourceCopies != null )
      {
        for( int i=0; i<resourceCopies.length; i++ )
        {
          if( resourceCopies[i] != null )
          {
            resourceCopies[i].setTimeline( timeline );
          }
        }
      }
      if( trackCopies != null )
      {
        for( int i=0; i<trackCopies.length; i++ )
        {
          if( trackCopies[i] != null )
          {
            trackCopies[i].setScene( timeline );
          }
        }
      }
      if( effectCopies != null )
      {
        for( int i=0; i<effectCopies.length; i++ )
        {
          if( effectCopies[i] != null )
          {
            effectCopies[i].setTimeline( timeline );
          }
        }
      }
      return timeline;
    }


    /**
     * Stores and returns a copy, not the argument, so later calls must use the returned object.
     * Example: with three layers the copy goes to index 3 and its label maps to 3; a duplicate
     * label replaces the earlier table entry.
     */
    public Resource addLayer( Resource layer ){
      if( layer == null ){ return null; }
      Resource layerCopy = layer.copy();
      layerCopy.setTimeline( this );
      int newLen = (this.layers != null ? this.layers.length : 0);
      Resource[] newLayers = new Resource[newLen+1];
      if( this.layers != null )
      {
        System.arraycopy( this.layers, 0, newLayers, 0, newLen );
      }
      newLayers[newLen] = layerCopy;
      this.layers = newLayers;
      if( layer.getLabel() != null )
      {
        if( this.layerIndexByName == null ){ this.layerIndexByName = new Hashtable(); }
        // The label is read from the argument rather than the copy.
        this.layerIndexByName.put( layer.getLabel(), new Integer( newLen ) );
      }
      return layerCopy;
    }


    /**
     * Same pattern as addLayer: a copy is appended, its scene is set to this timeline and its
     * label is mapped to the new index.
     */
    public Layer addTrack( Layer layer ){
      if( layer == null ){ return null; }
      Layer layerCopy = layer.copy();
      layerCopy.setScene( this );

      int newLen = (this.tracks != null ? this.tracks.length : 0);
      Layer[] newTracks = new Layer[newLen+1];
      if( this.tracks != null )
      {
        System.arraycopy( this.tracks, 0, newTracks, 0, newLen );
      }
      newTracks[newLen] = layerCopy;
      this.tracks = newTracks;

      if( layer.getLabel() != null )
      {
        if( this.trackIndexByName == null ){ this.trackIndexByName = new Hashtable(); }
        this.trackIndexByName.put( layer.getLabel(), new Integer( newLen ) );
      }
      return layerCopy;
    }


    /**
     * Effects have no name table, so only the array grows.
     */
    public Effect addEffect( Effect effect ){
      if( effect == null ){ return null; }
      Effect effectCopy = effect.copy();
      effectCopy.setTimeline( this );
      int newLen = (this.effects != null ? this.effects.length : 0);
      Effect[] newEffects = new Effect[newLen+1];
      if( this.effects != null )
      {
        System.arraycopy( this.effects, 0, newEffects, 0, newLen );
      }
      newEffects[newLen] = effectCopy;
      this.effects = newEffects;
      return effectCopy;
    }


    /**
     * Matches by identity and removes only the first match; since addLayer stores a copy, pass the
     * object it returned or one from getLayers.
     */
    public void removeLayer( Resource layer ){
      if( this.layers == null ){ return; }
      for( int i=0; i<this.layers.length; i++ )
      {
        if( this.layers[i] == layer )
        {
          removeLayerAt( i );
          break;
        }
      }
    }

    /**
     * An out-of-range index is ignored; a null slot is still removed, only without detaching or
     * unmapping. Example: removing index 1 from [a,b,c] leaves [a,c] and c's table index moves
     * from 2 to 1.
     */
    public void removeLayerAt( int index ){
      if( this.layers == null ){ return; }
      if(( index < 0 ) || ( index >= this.layers.length )){ return; }
      Resource layer = this.layers[index];
      if( layer != null )
      {
        layer.setTimeline( (Timeline)null );
        if( layer.getLabel() != null )
        {
          this.layerIndexByName.remove( layer.getLabel() );
        }
      }
      // The two copies take the elements before and after index, so the new array is one shorter.
      Resource[] newLayers = new Resource[this.layers.length-1];
      System.arraycopy( this.layers, 0, newLayers, 0, index );
      System.arraycopy( this.layers, index+1, newLayers, index, this.layers.length-1-index );
      this.layers = newLayers;
      // The removed label was deleted first, so only surviving entries are renumbered.
      shiftIndexAfter( this.layerIndexByName, index );
    }


    /**
     * Identity match, as in removeLayer; pass the object addTrack returned.
     */
    public void removeTrack( Layer track ){
      if( this.tracks == null ){ return; }
      for( int i=0; i<this.tracks.length; i++ )
      {
        if( this.tracks[i] == track )
        {
          removeTrackAt( i );
          break;
        }
      }
    }

    /**
     * Mirrors removeLayerAt: detaches the track from its scene, drops its label, shrinks the array
     * and renumbers the later indexes.
     */
    public void removeTrackAt( int index ){
      if( this.tracks == null ){ return; }
      if(( index < 0 ) || ( index >= this.tracks.length )){ return; }
      Layer track = this.tracks[index];
      if( track != null ){
        track.setScene( (Timeline)null );
        if( track.getLabel() != null )
        {
          this.trackIndexByName.remove( track.getLabel() );
        }
      }
      Layer[] newTracks = new Layer[this.tracks.length-1];
      System.arraycopy( this.tracks, 0, newTracks, 0, index );
      System.arraycopy( this.tracks, index+1, newTracks, index, this.tracks.length-1-index );
      this.tracks = newTracks;
      shiftIndexAfter( this.trackIndexByName, index );
    }


    /**
     * Lowers every stored index greater than removed by one, so a table that mapped names to
     * 0..n-1 maps the survivors to 0..n-2; a null table is left alone.
     */
    private static void shiftIndexAfter( Hashtable index, int removed ){
      if( index == null ){ return; }
      for( Enumeration e = index.keys(); e.hasMoreElements(); ){
        Object key = e.nextElement();
        int idx = ( (Integer)index.get( key ) ).intValue();
        if( idx > removed ){ index.put( key, new Integer( idx-1 ) ); }
      }
    }


    /**
     * Identity match, first occurrence only, as for layers.
     */
    public void removeEffect( Effect effect ){
      if( this.effects == null ){ return; }
      for( int i=0; i<this.effects.length; i++ )
      {
        if( this.effects[i] == effect )
        {
          removeEffectAt( i );
          break;
        }
      }
    }

    /**
     * No name table to update; the effect is detached and the array shrinks by one.
     */
    public void removeEffectAt( int index ){
      if( this.effects == null ){ return; }
      if(( index < 0 ) || ( index >= this.effects.length )){ return; }
      Effect effect = this.effects[index];
      if( effect != null )
      {
        effect.setTimeline( (Timeline)null );
      }
      Effect[] newEffects = new Effect[this.effects.length-1];
      System.arraycopy( this.effects, 0, newEffects, 0, index );
      System.arraycopy( this.effects, index+1, newEffects, index, this.effects.length-1-index );
      this.effects = newEffects;
    }


//------------------------------------------------------------------------------ dump

    public void  dumpContent( int indentLevel ){
      // Prints only when debugging is enabled: each field with its meaning and default, then the
      // layers, tracks and effects one indent level deeper, skipping null slots.
      if( debugEnabled )
      {
        dumpNodeHeader( indentLevel, "Timeline" );

        DumpNode.dumpBoolean( indentLevel, "initialized     ", initialized, "true: is already initialized" );
        DumpNode.dumpBoolean( indentLevel, "restarted       ", restarted, "true: has been restarted; false: has been new launched" );
        DumpNode.dumpBoolean( indentLevel, "hidden          ", hidden, "true: Timeline is hidden" );
        DumpNode.dumpBoolean( indentLevel, "isAnimToActive  ", animating, "true: animeTo() is active" );
        DumpNode.dumpString( indentLevel, "id              ", id, "unique string" );
        DumpNode.dumpDouble( indentLevel, "frame           ", frame, "frame#", new Double( DEFAULT_FRAME ) );
        DumpNode.dumpInt( indentLevel, "frameCount      ", frameCount, "rel. uint frame#" );
        DumpNode.dumpFloat( indentLevel, "frameStep       ", frameStep, "frames/step", new Float( DEFAULT_FRAME_STEP ) );
        DumpNode.dumpBoolean( indentLevel, "loop            ", loop, "boolean", new Boolean( DEFAULT_LOOP ) );
        DumpNode.dumpBoolean( indentLevel, "enabled         ", enabled, "boolean", new Boolean( DEFAULT_ENABLED ) );
        DumpNode.dumpBoolean( indentLevel, "recurse         ", recurse, "boolean", new Boolean( DEFAULT_RECURSE ) );
        DumpNode.dumpInt( indentLevel, "activeLayerIndex", activeLayerIndex, "array index", new Integer( DEFAULT_ACTIVE_LAYER ) );
        DumpNode.dumpString( indentLevel, "classname       ", className, "string to resolve the actual Class name during runtime" );
        DumpNode.dumpInt( indentLevel, "videoDevice     ", videoDevice, "NONE, BACKGROUND, PIP", new Integer( DEFAULT_VIDEO_DEVICE ) );
        DumpNode.dumpInt( indentLevel, "frameIn         ", frameIn, "uint frame#", new Integer( DEFAULT_FRAME_IN ) );
        DumpNode.dumpInt( indentLevel, "frameOut        ", frameOut, "tristate uint frame#", new Integer( DEFAULT_FRAME_OUT ) );
        DumpNode.dumpInt( indentLevel, "videoIn         ", videoIn, "uint frame#", new Integer( DEFAULT_VIDEO_IN ) );
        DumpNode.dumpInt( indentLevel, "videoOut        ", videoOut, "uint frame#", new Integer( DEFAULT_VIDEO_OUT ) );
        DumpNode.dumpInt( indentLevel, "videoLoopOut    ", videoLoopOut, "tristate uint frame#", new Integer( DEFAULT_VIDEO_LOOP_OUT ) );
        if( this.layers != null ){
          for( int i=0; i<this.layers.length; i++ ){
            if( this.layers[i] != null ){
              this.layers[i].dumpContent( indentLevel+1 );
            }
          }
        }
        if( this.tracks != null ){
          for( int i=0; i<this.tracks.length; i++ ){
            if( this.tracks[i] != null ){
              this.tracks[i].dumpContent( indentLevel+1 );
            }
          }
        }
        if( this.effects != null ){
          for( int i=0; i<this.effects.length; i++ ){
            if( this.effects[i] != null ){
              this.effects[i].dumpContent( indentLevel+1 );
            }
          }
        }
      }
    }


//------------------------------------------------------------------------------ overridable callbacks

    public void show(){}
    /**
     * Hooks with empty bodies. In this class incrementFrame2 calls show, onAttach, setIndex and
     * setState, signalHidden2 calls onDetach, and releaseTimeline calls hide.
     */
    public void hide(){}
    public void onAttach(){}
    public void onDetach(){}
    public void setState( int newState ){}
    public void setIndex( int frame ){}

    public void    onExit(){}
    public void    onBlur(){}
    public void    onEnter(){}
    public void    onFocusLost(){}
    public void    select(){}
    public void    onFocusGained(){}
    public void    onKeyEnter(){}
    public void    onLeft(){}
    public void    onRight(){}
    public void    onUp(){}
    public void    onDown(){}

    public void onKeyTyped      ( KeyEvent event ){}
    public void onKeyPressed    ( KeyEvent event ){}
    public void onKeyReleased   ( KeyEvent event ){}

    public void    onTimer(){}
    public void    handleCommand( String actionCommand ){}
    /**
     * Commands sent here reach handleCommand, so overriding handleCommand covers both entry
     * points.
     */
    public void    sendCommand( String actionCommand ){ handleCommand( actionCommand ); }


    /**
     * Final and throwing UnsupportedOperationException, so subclasses cannot override it and every
     * call fails.
     */
    public final void  dispose(){ throw new UnsupportedOperationException(); }


//------------------------------------------------------------------------------ logical supports

    public int  getNestingDepth(){
      // counts the nested timelines between this timeline and the root
      int nestingLevel = 0;
      // The walk moves from a NestedTimeline to its Layer, then to that layer's scene and its
      // parent, and stops at the first parent that is not a NestedTimeline. A timeline directly
      // under the root gives 0, and one in a button on a root track gives 1.
      DumpNode parentPointer = this.parent;
      while( parentPointer != null )
      {
        if( parentPointer instanceof NestedTimeline )
        {
          ++nestingLevel;
          parentPointer = ( (NestedTimeline)parentPointer ).parent;
          if( parentPointer instanceof Layer )
          {
            parentPointer = ( (Layer)parentPointer ).scene;
            if( parentPointer instanceof Timeline )
            {
              parentPointer = ( (Timeline)parentPointer ).parent;
            }
          }
        }
        else
        {
          break;
        }
      }
      return nestingLevel;
    }


    /**
     * Returns whatever FocusManager.setFocus reports for this timeline.
     */
    public boolean  requestFocus(){ return FocusManager.setFocus( this ); }


    /**
     * Returns null for a hidden timeline, or for a video timeline outside [frameIn, frameOut),
     * e.g. with window 10..50 frame 50 is skipped and 49.5 is drawn. Otherwise the tracks are
     * sorted and pickTarget is called on each from last to first, and each non-null result
     * overwrites hit, so the track earliest in sorted order wins: with sorted [A,B,C] and hits
     * from B and C, B is returned.
     */
    public DumpNode render2(
      int        count,
      int        ox,
      int        oy,
      int        oz,
      float      oa,
      float      ofx,
      float      ofy,
      int        clipX,
      int        clipY,
      int        clipW,
      int        clipH,
      Point   clipPos
     ){

      if( hidden )
      {
        if (debugEnabled) debugLog.printlnWithPrefix("render(id:"+id+")  ==> timeline is hidden !!!");
        return null;
      }
      else if((videoDevice != VIDEO_NONE) && ((frame < frameIn ) || (frame >= frameOut )) )
      {
        if (debugEnabled) debugLog.printlnWithPrefix("render(id:"+id+")  ==> timeline is outside its [frameIn...frameOut) window !!!");
        return null;
      }
      if (debugEnabled) {
        debugLog.printlnWithPrefix(  "render(id:"+id+", frm:"+frame+", x:"+ox+", y:"+oy+", alpha:"+oa+", scX:"+ofx+", scY:"+ofy+", clX:"+clipX+", clY:"+clipY+", clW:"+clipW+", clH:"+clipH+")" );
      }

      if( tracks != null ){
        // The tracks are copied before sorting so the tracks array keeps its own order.
        if( tracks.length != sortedTracks.length ){
          sortedTracks = new Layer[tracks.length];
        }
        for( int i=0; i<sortedTracks.length; ++i ){
          sortedTracks[i] = tracks[i];
        }
        Arrays.sort( sortedTracks, renderOrder );
      }
      else if( sortedTracks.length > 0 ){
        sortedTracks = new Layer[0];
      }


      DumpNode hit = null;

      // The frame is truncated before it reaches pickTarget.
      for( int tr=sortedTracks.length-1; tr>=0; --tr ){
        if( sortedTracks[tr] != null ){
          DumpNode tempHit = sortedTracks[tr].pickTarget( (int)frame, ox, oy, 0, oa, ofx, ofy, clipX, clipY, clipW, clipH, clipPos );
          if( tempHit != null ){
            hit = tempHit;
          }
        }
      }

      return hit;
    }


    /**
     * Does nothing while hidden. The three branches are exclusive: a video timeline passes its
     * frame to handleFocus, a running animation passes its progress to handleMove, and otherwise
     * handleAction gets the frame. Right after setAnimTarget repeatCount is still -1, so
     * handleAction runs until the first animation tick.
     */
    public void update( Timeline rootScene, int count ){
      if( hidden ){
        if (debugEnabled) debugLog.printlnWithPrefix("updateTree(id:"+id+", frm:"+frame+")  ==> timeline is hidden !!!");
        return;
      }

      if (debugEnabled) debugLog.printlnWithPrefix("updateTree(id:"+id+", frm:"+frame+")");

      if (videoDevice != VIDEO_NONE) {
        if( tracks != null ){
          for( int i=0; i<tracks.length; ++i ){
            if( tracks[i] != null ){
              tracks[i].handleFocus( this, (int)frame);
            }
          }
        }
      } else if((animating == true)&&(repeatCount>=0)){
        if( tracks != null ){
          for( int i=0; i<tracks.length; ++i ){
            if( tracks[i] != null ){
              tracks[i].handleMove( this, repeatCount, animStartFrame, animSteps);
            }
          }
        }
      } else {
        if( tracks != null ){
          for( int i=0; i<tracks.length; ++i ){
            if( tracks[i] != null ){
              tracks[i].handleAction( this, (int)frame);
            }
          }
        }
      }
    }


    /**
     * One tick. After the range check, exactly one of first run, restart or normal step runs; then
     * notifyFrame, track visibility and recursion into nested timelines, then a forced re-render
     * through applyTime and setState, then a final unhide guard. A frame below 0 or at or past
     * frameCount hides the whole subtree and returns, e.g. frameCount 100 with frame 100.
     */
    public void incrementFrame2(){

      boolean videoUsage = (videoDevice != Timeline.VIDEO_NONE);
      boolean doForceRender = false;

      if( ( frame < 0 ) || ( frame >= frameCount ) )
      {
        if (debugEnabled) debugLog.printlnWithPrefix("incrementFrame(id:"+id+")  ==> timeline is not running !!!  frame:"+frame+", frameCount:"+frameCount );
        signalHidden2();
        return;
      }


      // The first-run branch does not move the frame; a timeline without video becomes visible and
      // forces a render, while a video timeline stays hidden until the mapped position enters its
      // window.
      if( !initialized )
      {
        initialized = true;
        if( !videoUsage )
        {
          if (debugEnabled) debugLog.printlnWithPrefix("incrementFrame(id:"+id+", frm:"+frame+", frameCount:"+frameCount+")"+
            "  ==> initialized:  false => true ;  hidden:  "+hidden+" => false !!!");

          if( hidden )
          {
            hidden = false;
            show();
            onAttach();
            // Turning visible calls applyLoadState with false; signalHidden2 passes true when
            // hiding.
            ResourceDispatch.applyLoadState( this, false );
          }
          else
          {
            show();
          }
          doForceRender = true;
        }
        else
        {
          if (debugEnabled) debugLog.printlnWithPrefix("incrementFrame(id:"+id+", frm:"+frame+", frameCount:"+frameCount+")"+
            "  ==> initialized:  false => true !!!");

          // show while visible, then stay hidden until the video window is reached
          hidden = false;
          show();
          hidden = true;
          ResourceDispatch.applyLoadState( this, false );
        }
      }
      else
      if( restarted )
      {
        // A parent's wrapNestedTimelines has already moved the frame to the start or end, so this
        // tick only clears the flag, resets key instances, unhides if needed and forces a render.
        restarted = false;

        if (debugEnabled) debugLog.printlnWithPrefix("incrementFrame(id:"+id+", frm:"+frame+", frameCount:"+frameCount+")"+
            "  ==> initialized:  false => true ;  hidden:  "+hidden+" => false !!!");

        resetKeyInstances2();
        if( hidden )
        {
          hidden = false;
          onAttach();
          ResourceDispatch.applyLoadState( this, false );
        }

        doForceRender = true;
      }
      else
      {
        // Normal tick: a hidden timeline without video is attached again before it steps.
        boolean wasHidden = hidden;
        if( wasHidden && !videoUsage)
        {
          hidden = false;
          onAttach();
          ResourceDispatch.applyLoadState( this, false );
        }

        // repeatCount starts at -1, so with animSteps 3 the increments give 0, 1, 2 and return
        // early, and the fourth tick gives 3 and finishes; with animSteps 0 the first tick
        // finishes. Early returns skip notifyFrame, track visibility and rendering for this
        // timeline.
        if( animating == true )
        {
          if( (++repeatCount) < animSteps )
          {
            // the nested timelines keep running while the animation steps
            if( tracks != null )
            {
              for( int i=0; i<tracks.length; ++i )
              {
                Layer layer = tracks[i];
                if(( layer != null ) && ( layer.buttons != null ))
                {
                  for( int j=0; j<layer.buttons.length; ++j )
                  {
                    NestedTimeline nt = layer.buttons[j];
                    if(( nt != null ) && ( nt.timeline != null ))
                    {
                      nt.timeline.incrementFrame2();
                    }
                  }
                }
              }
            }
            return;
          }

          // Finishing snaps frame to animEndFrame, dropping any fraction, and forces a render only
          // when the integer frame changes.
          if( (int)frame != animEndFrame )
          {
            doForceRender = true;
          }
          frame = animEndFrame;
          animating = false;
        }
        else if( videoUsage )
        {
          // Widths of the frame window and the video range; both must be positive or the frame
          // stays where it is.
          int fwnd = frameOut-frameIn;
          int vwnd = videoOut-videoIn;

          if(( fwnd > 0 ) && ( vwnd > 0 ))
          {
            float gcfps = TimerFactory.getMainVideoFrameRate2();
            // The three numeric arguments are passed through unchanged; a null timer leaves the
            // frame unchanged.
            FrameLoop fl = TimerFactory.getPooledTimer( ((FocusManager.xletContext != null) ? FocusManager.xletContext.getContext() : null ), 24, 0, 0 );
            if( fl != null )
            {
              // maps the video position onto the [frameIn...frameOut) window
              int idx = ((int)(fl.getMediaTime() / gcfps) - videoIn) * fwnd / vwnd % fwnd + frameIn;
              // The index is used only if it lies in both [0, frameCount-1] and [frameIn,
              // frameOut-1]; otherwise the frame and hidden state stay as they were.
              if(((idx >= 0 )&&( idx <= frameCount - 1 ) && ( idx >= frameIn )) && ( idx <= frameOut - 1 ))
              {
                if (debugEnabled) debugLog.printlnWithPrefix("incrementFrame(id:"+id+", frame:"+frame+", frameCount:"+frameCount+")" +
                  "  ==> frame boundary" + (wasHidden ? " ;  hidden:  true => false" : ""));

                // The first position inside the window attaches the timeline and jumps straight to
                // it.
                if( hidden )
                {
                  hidden = false;
                  onAttach();
                  doForceRender = true;
                  frame = idx;
                }
                else if((int)frame != idx )
                {
                  // setIndex receives the old integer frame, before frame moves to idx.
                  setIndex((int)frame);
                  doForceRender = true;
                  frame = idx;
                }
              }
            }
          }
        }
        else
        {
          // Example: frame 3.75 with step 0.5 gives 4.25, so the integer part changes from 3 to 4,
          // setIndex(3) runs and a render is forced; frame 3.5 with step 0.25 gives 3.75 and no
          // render.
          double fnext = frame + frameStep;
          if((int)frame != (int)fnext )
          {
            if (debugEnabled) debugLog.printlnWithPrefix("incrementFrame(id:"+id+", frame:"+frame+", frameCount:"+frameCount+")" +
              "  ==> frame boundary" + (wasHidden ? " ;  hidden:  true => false" : ""));

            setIndex((int)frame);
            doForceRender = true;
          }
          else if (debugEnabled)
          {
            debugLog.printlnWithPrefix(  "incrementFrame(id:"+id+", frame:"+frame+", frameCount:"+frameCount+")" +
                              (wasHidden ? "  ==> hidden:  true => false" : "") );
          }

          // Forward past the last frame: without loop the out-of-range value is stored and the
          // subtree hidden at once, and later ticks hide it again through the range check. With
          // loop, frame 99 with step 1 and frameCount 100 wraps to 0. Frame 98.5 with step 1 gives
          // 99.5, which is not past 99 and is kept.
          if( frameStep >= 0.0F )
          {
            if( fnext > frameCount - 1 )
            {
              if( loop == false )
              {
                frame = fnext;
                signalHidden2();
                return;
              }
              else
              {
                frame = 0;
                wrapNestedTimelines();
                resetKeyInstances2();
                doForceRender = true;
              }
            }
            else
            {
              frame = fnext;
            }
          }
          else
          {
            // Backward below 0 mirrors the forward case, e.g. frame 0.5 with step -1 and
            // frameCount 100 wraps to 99 when looping.
            if( fnext < 0 )
            {
              if( loop == false )
              {
                frame = fnext;
                signalHidden2();
                return;
              }
              else
              {
                frame = frameCount - 1;
                wrapNestedTimelines();
                resetKeyInstances2();
                doForceRender = true;
              }
            }
            else
            {
              frame = fnext;
            }
          }
        }
      }

      // Empty private hook called once per completed tick.
      notifyFrame();

      // A track outside its show and hide frames, both inclusive, has its button timelines hidden;
      // e.g. show 10 and hide 20 keep frames 10..20 active. Otherwise each button is checked the
      // same way, and a visible one advances its timeline by one tick after this frame has moved.
      if( tracks != null ){
        for( int i=0; i<tracks.length; ++i ){
          Layer layer = tracks[i];

          if( layer != null ){
            if( (layer.hasShowFrame() &&  layer.getShowFrame() > (int)frame) || (layer.hasHideFrame() &&  layer.getHideFrame() < (int)frame )){
              hideTrack( layer );
            }
            else{
              if( layer.buttons != null ){
                for( int j=0; j<layer.buttons.length; ++j ){
                  NestedTimeline nt = layer.buttons[j];

                  if( nt != null ){
                    if( (nt.isShowFrameSet() &&  nt.getShowFrame() > (int)frame) || (nt.isHideFrameSet() &&  nt.getHideFrame() < (int)frame )){
                      hideButton( nt );
                    }
                    else
                    {
                      if( nt.timeline != null )
                      {
                        nt.timeline.incrementFrame2();
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }


      // The non-short-circuit |= calls applyTime on every layer; if any returns true, FocusManager
      // prepares active images, rendering and fonts before setState sees the new integer frame.
      if( doForceRender == true ){
        int newFrameCont = (int)frame;

        if( layers != null )
        {
          boolean irap = false;
          for( int i=0; i<layers.length; ++i){
            if( layers[i] != null ){ irap |= layers[i].applyTime( newFrameCont ); }
          }

          if( irap ){
            FocusManager.tracker.prepareActiveImages( true );
            FocusManager.renderer.prepareActive( true );
            FocusManager.loader.prepareActiveFontResources();
          }
        }
        setState( newFrameCont );
      }


      // Any path that leaves a timeline without video still hidden at this point is attached again
      // here.
      if( hidden && !videoUsage )
      {
        hidden = false;
        if (debugEnabled) debugLog.printlnWithPrefix(  "  INTERNAL PROBLEM ==> hidden:  true => false !!!"+
          "  frame:"+frame+", frameCount:"+frameCount
          );
        onAttach();
        ResourceDispatch.applyLoadState( this, false );
      }
    }

    /**
     * Runs when this timeline wraps. Each non-looping button timeline that ran past its end going
     * forward, or below 0 going backward, is set back to 0 or frameCount-1 and marked restarted,
     * so its next tick takes the restart branch. The walk recurses only into non-looping
     * timelines; looping ones and their subtrees are skipped. Example: a nested timeline with
     * frameCount 50 stopped at 50.0 returns to 0.
     */
    private void wrapNestedTimelines()
    {
      if (debugEnabled) debugLog.printlnWithPrefix("  ==> signalTimelineWrapAroundToNestedTimelines()");

      if( tracks != null ){
        for( int i=0; i<tracks.length; ++i ){
          Layer layer = tracks[i];
          if( layer != null ){
            if( layer.buttons != null ){
              for( int j=0; j<layer.buttons.length; ++j ){
                NestedTimeline nt = layer.buttons[j];

                Timeline ttl = ( nt != null ? nt.timeline : null );
                if( ttl != null )
                {
                  if( ttl.loop == false )
                  {
                    if ( ttl.frameStep >= 0.0F ){
                      if( ttl.frame > ttl.frameCount - 1){
                        ttl.frame = 0;
                        ttl.restarted = true;
                        if (debugEnabled) debugLog.printlnWithPrefix(   "  ==> timeline id:"+ttl.id
                          +"  => frame = 0 ;   restarted: false => true" );
                      }
                    }else{
                      if( ttl.frame < 0 )
                      {
                        ttl.frame = ttl.frameCount - 1;
                        ttl.restarted = true;
                        if (debugEnabled) debugLog.printlnWithPrefix(   "  ==> timeline id:"+ttl.id
                          +"  => frame = tl.frameCount-1 ;   restarted: false => true" );
                      }
                    }

                    ttl.wrapNestedTimelines();
                  }
                }
              }
            }
          }
        }
      }
    }


    /**
     * Called on a loop wrap and on a restart: each track and its shapes, overlays and buttons
     * release their tracks, videos stop them and effects reset them; the inner loops run from last
     * to first.
     */
    private final void resetKeyInstances2(){
      if (debugEnabled) debugLog.printlnWithPrefix("  ==> resetKeyInstances()");

      if( tracks != null )
      {
        for( int i=0; i<tracks.length; ++i )
        {
          Layer layer = tracks[i];
          if( layer != null )
          {
            layer.releaseTracks();

            if( layer.shapes != null ) { for( int j=layer.shapes.length; --j>=0; ){ if( layer.shapes[j] != null ){ layer.shapes[j].releaseTracks(); } } }
            if( layer.overlays != null ) { for( int j=layer.overlays.length; --j>=0; ){ if( layer.overlays[j] != null ){ layer.overlays[j].releaseTracks(); } } }
            if( layer.buttons != null ) { for( int j=layer.buttons.length; --j>=0; ){ if( layer.buttons[j] != null ){ layer.buttons[j].releaseTracks(); } } }
            if( layer.videos != null ) { for( int j=layer.videos.length; --j>=0; ){ if( layer.videos[j] != null ){ layer.videos[j].stopTracks(); } } }
            if( layer.effects != null ) { for( int j=layer.effects.length; --j>=0; ){ if( layer.effects[j] != null ){ layer.effects[j].resetTracks(); } } }
          }
        }
      }
    }


    /**
     * Hides every button timeline of the layer; the layer itself is not changed here.
     */
    private final void hideTrack(Layer layer)
    {
      if( layer != null )
      {
        if( layer.buttons != null )
        {
          for( int i=0; i<layer.buttons.length; ++i )
          {
            NestedTimeline nt = layer.buttons[i];

            if( nt != null )
            {
                Timeline nestedtimeline = nt.timeline;

                if( nestedtimeline != null )
                {
                    nt.timeline.signalHidden2();
                }
            }
          }
        }
      }
    }


    /**
     * Hides the timeline held by one button whose show or hide frames exclude the current frame.
     */
    private final void hideButton(NestedTimeline nt)
    {
      if( nt != null )
      {
        Timeline nestedtimeline = nt.timeline;

        if( nestedtimeline != null )
        {
          nt.timeline.signalHidden2();
        }
      }
    }


    /**
     * Depth first: every button timeline under every track is hidden before this one. Only a
     * visible timeline becomes hidden and calls applyLoadState(true) and onDetach, so repeated
     * calls on a hidden timeline just walk the subtree.
     */
    private final void signalHidden2(){
      if( tracks != null )
      {
        for( int i=0; i<tracks.length; ++i )
        {
          Layer layer = tracks[i];
          if( layer != null )
          {
            if( layer.buttons != null )
            {
              for( int j=0; j<layer.buttons.length; ++j )
              {
                NestedTimeline nt = layer.buttons[j];

                if( nt != null )
                {
                  Timeline subtimeline = nt.timeline;
                  if( subtimeline != null )
                  {
                    nt.timeline.signalHidden2();
                  }
                }
              }
            }
          }
        }
      }

      if( !hidden ){
        hidden = true;

        if (debugEnabled) debugLog.printlnWithPrefix(   "signalHidden(id:"+id+", frm:"+frame+", frameCount:"+frameCount+")" +
          "  ==> hidden:  false => true !!!");

        ResourceDispatch.applyLoadState( this, true );
        onDetach();
      }
    }


    /**
     * Empty private hook called from incrementFrame2.
     */
    private void notifyFrame()
    {
    }


//------------------------------------------------------------------------------ static control


    public void  release(){
      // Releases the root screen and clears FocusManager.rootScreen, or releases the timeline held
      // by the NestedTimeline parent and clears that slot; any other parent leaves everything
      // untouched. The nested branch depends on setParent having been called.
      if( this == FocusManager.rootScreen )
      {
        releaseTimeline( FocusManager.rootScreen );
        FocusManager.rootScreen = null;
      }
      else if( this.parent instanceof NestedTimeline )
      {
        releaseTimeline( ( (NestedTimeline)this.parent ).timeline );
        ( (NestedTimeline)this.parent ).timeline = null;
      }
    }

    /**
     * Releases nested button timelines first, then calls hide and hands the timeline to the
     * tracker, the font loader and the renderer; a null timeline is ignored.
     */
    protected static void  releaseTimeline( Timeline timeline ){

      if( timeline != null )
      {
        if( timeline.tracks != null )
        {
          for( int i=0; i<timeline.tracks.length; ++i )
          {
            Layer layer = timeline.tracks[i];
            if( ( layer != null ) && ( layer.buttons != null ) )
            {
              for( int j=0; j<layer.buttons.length; ++j )
              {
                NestedTimeline nt = layer.buttons[j];
                if(( nt != null ) && ( nt.timeline != null )){
                  nt.timeline.release();
                }
              }
            }
          }
        }

        timeline.hide();

        FocusManager.tracker.add( timeline );
        FocusManager.loader.discardFontResources( timeline );
        FocusManager.renderer.discardOwner( timeline );
      }
    }

    /**
     * Starts a copy through ResourceDispatch.startUnmanaged and returns it, leaving the original
     * untouched; null passes through as null.
     */
    public static  Timeline  duplicate( Timeline timeline ){
      if( timeline != null ){
        timeline = timeline.copy();
        ResourceDispatch.startUnmanaged( timeline );
      }
      return timeline;
    }

    /**
     * For the root, the current tree is released before the copy of the child named timelineId is
     * installed; if getChild yields null, rootScreen becomes null. For a nested timeline the
     * parent is cleared and then loads the new timeline; any other parent does nothing.
     */
    public void  switchTo( String timelineId ){

      if( this == FocusManager.rootScreen )
      {
        release();
        FocusManager.rootScreen = duplicate( FocusManager.defaultFocus.getChild( timelineId ) );
      }
      else if( this.parent instanceof NestedTimeline )
      {
        NestedTimeline nestedTimeline = (NestedTimeline)this.parent;
        nestedTimeline.clearTimeline();
        nestedTimeline.loadTimeline( timelineId );
      }
    }


    /**
     * Start and end are the same frame, and steps is the number of ticks to wait, e.g.
     * animateTo(30, 5) lands on frame 30 on the sixth tick.
     */
    public void animateTo(int frame, int steps)
    {
      setAnimTarget(frame, steps, frame);
    }
    /**
     * These aliases all call animateTo with the same arguments.
     */
    public void playTransition(int frame, int steps) { animateTo(frame, steps); }
    public void animateToState(int frame, int steps) { animateTo(frame, steps); }
    public void showPage(int frame, int steps) { animateTo(frame, steps); }
    public void samplePosZ(int frame, int steps) { animateTo(frame, steps); }

    /**
     * Same as animateTo, but the step count depends on the quality level.
     */
    public void animateToByMode(int frame, int steps)
    {
      setAnimTargetByMode(frame, steps, frame);
    }

    /**
     * repeatCount -1 makes the first tick's pre-increment give 0; the frame itself changes only on
     * the finishing tick.
     */
    public void setAnimTarget(int animStartFrame, int steps, int animEndFrame)
    {
      this.animStartFrame = animStartFrame;
      this.animEndFrame = animEndFrame;
      this.animSteps = steps;
      this.repeatCount = -1;
      this.animating = true;
    }

    /**
     * Quality level 2 keeps animSteps, level 0 uses 0 so the next tick finishes, and any other
     * level halves it with integer division, e.g. 7 becomes 3.
     */
    public void setAnimTargetByMode(int animStartFrame, int animSteps, int animEndFrame) {
      displayMode = com.selririx.bluray.bdjive.xlet.JiveApp.getQualityLevel();
      if (displayMode == 2) {
        this.animStartFrame = animStartFrame;
        this.animEndFrame = animEndFrame;
        this.animSteps = animSteps;
        this.repeatCount = -1;
        this.animating = true;
      }
      else if (displayMode == 0) {
        this.animStartFrame = animStartFrame;
        this.animEndFrame = animEndFrame;
        this.animSteps = 0;
        this.repeatCount = -1;
        this.animating = true;
      }
      else {
        this.animStartFrame = animStartFrame;
        this.animEndFrame = animEndFrame;
        this.animSteps = animSteps / 2;
        this.repeatCount = -1;
        this.animating = true;
      }
    }

/**
 * The device is reset to VIDEO_NONE first, so an unknown code leaves it at VIDEO_NONE and the
 * window fields unchanged. A negative fout or videoLoopOut is resolved as in configure, e.g. fout
 * -1 with frameCount 200 gives 200.
 */
public void setVideoWindow(int videoDevice, int fin, int fout, int vin, int vout, int videoLoopOut){

  this.videoDevice = VIDEO_NONE;
  if(( videoDevice != VIDEO_NONE ) && ( videoDevice != VIDEO_BACKGROUND ) && ( videoDevice != VIDEO_PIP )){ return; }
  if((( videoDevice != VIDEO_NONE ) && ( videoDevice != VIDEO_BACKGROUND ) && ( videoDevice != VIDEO_PIP ))){ return; }
  this.videoDevice = videoDevice;
  this.frameIn = fin;
  this.frameOut = fout;
  this.videoIn = vin;
  this.videoOut = vout;
  this.videoLoopOut = videoLoopOut;
  if( this.frameOut < 0 ){
    this.frameOut = this.frameCount;
  }
  if( this.videoLoopOut < 0 ){
    this.videoLoopOut = this.videoOut;
  }
}

    /**
     * Passes the node to each track's renderButtons, skipping null tracks.
     */
    public void              link( DumpNode frame ){
      if( tracks == null ){ return; }
      for( int i=0; i<tracks.length; i++ ){
        if( tracks[i] != null ){ tracks[i].renderButtons( frame ); }
      }
    }

    /** Marks the layers matching the entry's name as loaded */
    public void enableByName( com.selririx.bluray.bdjive.image.BaseEntry entry){
      // Every layer that refers to the entry's name is marked, not just the first, and the entry
      // is passed along with the flag.
      if( this.layers != null ){
        String name = entry.getName();
        for( int i=0; i<this.layers.length; ++i ){
          if(( this.layers[i] != null ) && this.layers[i].refersTo( name )){
            this.layers[i].markLoaded( true , entry);
          }
        }
      }
    }
    /** Marks the layers matching the entry's name as not loaded */
    public void disableByName( com.selririx.bluray.bdjive.image.BaseEntry entry){
      // Same walk as enableByName, passing false.
      if( this.layers != null ){
        String name = entry.getName();
        for( int i=0; i<this.layers.length; ++i ){
          if(( this.layers[i] != null ) && this.layers[i].refersTo( name )){
            this.layers[i].markLoaded( false , entry);
          }
        }
      }
    }
}
