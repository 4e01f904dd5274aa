package com.selririx.bluray.jivescript.common;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.media.Clock;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopEvent;
import javax.media.Time;
import javax.media.TransitionEvent;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;
import javax.tv.service.selection.ServiceContextException;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscEjectedEvent;
import org.bluray.ti.DiscInsertedEvent;
import org.bluray.ti.DiscManager;
import org.bluray.ti.DiscStatusEvent;
import org.bluray.ti.DiscStatusListener;
import org.davic.media.MediaLocator;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.dvb.media.BackgroundVideoPresentationControl;
import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreenPoint;

import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.bdjive.jivetree.Graphic;
import com.selririx.bluray.bdjive.jivetree.Layer;
import com.selririx.bluray.bdjive.jivetree.Text;
import com.selririx.bluray.bdjive.jivetree.Timeline;

/**
 * A single instance is used through getInstance. The listener interfaces let this object receive
 * controller, media-selection, playback-mark, disc-status and remote-key events.
 */
public class PlaybackController extends BluRayPlayerBase 
  implements ControllerListener, MediaSelectListener, PlaybackListener, DiscStatusListener, UserEventListener {
  
  /**
   * Fixed when the class loads. The logger is only created when this is true, so every logger call
   * below is guarded by the flag.
   */
  protected static final boolean debugEnabled5 = Debug.enableDebugScript;
  protected static Debug logger = debugEnabled5 ? new Debug(BluRayPlayerBase.class.
      getName(), debugEnabled5) : null;

  /**
   * Created on the first getInstance call and kept afterwards.
   */
  private static PlaybackController instance = null;
  
  protected HashMap cache = null;
  /**
   * Playlist currently selected on the player. It is compared with the requested playlist to
   * choose between seeking within it and switching playlists.
   */
  private String playlistId = null;
  /**
   * Handed to the media-time event control when a top-menu clip is started at a mark.
   */
  private MarkTimerTask markTimer = new MarkTimerTask(this);
  
  /**
   * These three fields are written together by changePiPStream2. They are cleared together, either
   * by getAsyncPiPControl or when a start restores savedMediaTime, so a saved resume point is used
   * at most once.
   */
  protected String savedPlaylistId = null;
  protected Time   savedMediaTime = null;
  protected int savedMarkId = -1;
 
  /**
   * Set when a top-menu clip is asked to play at a mark; markPending shows that the mark is still
   * outstanding.
   */
  protected int    pendingMarkId = -1;
  protected boolean markPending = false;
  
  /**
   * Set by the main-feature play methods and returned by getMediaSelectListener.
   */
  protected boolean mainFeatureStarted = false;
  
  protected BackgroundVideoPresentationControl bgVideoControl = null;
  
  protected AWTVideoSizeControl awtVideoSizeControl = null;
  
  protected  VideoTransformation videoTransformation = null;
  /**
   * Video position as fractions of the screen, read by both scaling methods. Setting these moves
   * nothing until a scale method runs.
   */
  public float xPos = 0.0f;
  public float yPos = 0.0f;

  /**
   * Holds up to 125 disc ids; discIdCount is the number of filled slots.
   */
  private String[] discIds = new String[125];
  private int discIdCount = 0;
  
  public static EventManager eventManager;
  /**
   * Built once by getNumericRepository and shared by all instances.
   */
  public static UserEventRepository numericInputRepository ;
  

  protected int lastMarkId = -1;
  protected int lastPlayItem = -1;
  private PlaybackCallbacks playbackListener;
  private NoOpCallbacks discListener;
  
  /**
   * Default digit limit and inactivity timeout for numeric entry; setMaxInputDigits and
   * setInputTimeout change them.
   */
  int maxInputDigits = 10;
  int inputTimeoutMs = 2000;
  Vector inputDigits = null;
  /**
   * Also holds the state of numeric entry. -1 means idle, -2 means a flush is under way and keys
   * are dropped, 0 forces the pending digits out, and any other value is the time of the last key.
   */
  Long lastKeyTime = new Long(-1);
  
  /**
   * Chapter last reported to the listener; it stays -1 until the first mark event.
   */
  int lastChapter = -1;
  /**
   * Static, so these helper tasks are shared by all instances. The getters create them on demand,
   * and clearRunnables drops them.
   */
  static  VideoStreamTask videoStreamTask;
  static  AudioStreamTask audioStreamTask;
  static  ProgressThread subtitleStreamTask;
  

  /**
   * Static settings written by the setters further down and shared by every instance; getPageWidth
   * reads the first one.
   */
  static int pageWidth = 24;
  
  static int pageHeight = 435;
  
  static int stepCount = 442;
  
  static int frameDelay = 1037;
  
  static int playbackMode = 1;
  
  static int fontSize = 12;
  
  /** frame rate of the feature, for the frame counter of AudioStreamTask */
  static int FRAMES_PER_SECOND = 24;
  
  /**
   * Protected so that callers use getInstance. Only the cache map is set here; every other field
   * keeps its initializer.
   */
  protected PlaybackController() {
    cache = new HashMap();
  }

  /**
   * Creates the single instance on the first call and returns the same one after that.
   */
  public static PlaybackController getInstance() {
    if (instance == null) {
      instance = new PlaybackController();
    }
    
    return instance;
  }
  
  /**
   * True once a player object exists, whatever state it is in.
   */
  public boolean isReady() {
    try {
      return (player == null) ? false : true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    
    return false;
  }
  
  /**
   * A player counts as running when it exists and its clock rate is not zero. A paused player at
   * rate 0 reports false, while fast-forward or rewind rates report true.
   */
  public boolean isRunning() {
    try {
      return (player != null && ((Clock) player).getRate() != 0.0) ? true : false;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    
    return false;
  }

  /**
   * Records the point to return to: the clock's media time, the value from getMediaSelectControl
   * and the current playlist id. With no player, the first step throws and the catch prints the
   * exception. The earlier saved values then stay as they were.
   */
  public void changePiPStream2() {
    if (debugEnabled5) {
      logger.printlnWithPrefix("saveMediaTime() ...");
    }
    
    try {
      savedMediaTime = ((Clock) player).getMediaTime();
      savedMarkId = getMediaSelectControl();
      savedPlaylistId = playlistId;
      
      if (debugEnabled5) {
        logger.printlnWithPrefix("saveMediaTime() savedMediaTime ="
            + savedMediaTime.getSeconds()); 
      }
      
      if (debugEnabled5) {
        logger.printlnWithPrefix("saveMediaTime() savedPlaylistId="
            + savedPlaylistId);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    
    if (debugEnabled5) {
      logger.printlnWithPrefix("saveMediaTime() done");
    }
    
  }

  /**
   * Forgets the saved resume point. The next start of that playlist then begins at its start or
   * its mark instead of the saved time.
   */
  public void getAsyncPiPControl() {
    if (debugEnabled5) {
      logger.printlnWithPrefix("clearSavedMediaTime()");
    }
    savedPlaylistId = null;
    savedMarkId = -1;
    savedMediaTime = null;
  }

  /**
   * Returns the saved media time. It is null when nothing is saved or when a start has already
   * used it.
   */
  public Time getSubtitleListener() {
    if (debugEnabled5) {
      logger.printlnWithPrefix("getSavedMediaTime() ==> " + savedMediaTime);
    }
    return savedMediaTime;
  }

  /**
   * Closes the player and clears its controls. The playlist id is kept, and the next play call
   * creates a new player.
   */
  public void prepare() {
    // Terminates the player object
    if (debugEnabled5) {
      logger.printlnWithPrefix("terminatePlayer()");
    }
    unloadPlayer(true);
  }

  
  
  /**
   * Current title 0 is set before the clip plays. For a mark of 0 or more, a media-time
   * notification is requested 3 nanoseconds before the end of the duration. For a 60-second clip
   * that is 60,000,000,000 - 3 = 59,999,999,997 ns.
   */
  public void playTopMenuAtMark2(String playlist, int markId) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playTopMenuAtMark(" + playlist + ", " + markId
          + ") ...");
    }
    
    try {
      setCurrentTitle(0);
      // plays the playlistItem at specified mark
      playClip(playlist, markId);
      // -1 means no mark, so pendingMarkId and markPending are only set for a real mark.
      if (markId > -1) {
        //actual mark id
        pendingMarkId = markId;
        markPending = true;
        // whenMediaTimeReached is notified via a timer based task
        getMediaTimeEventControl().notifyWhen(markTimer,
            getMediaDuration2().getNanoseconds() - new Time(3L)
                .getNanoseconds(), 1);
      }
 
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    
    if (debugEnabled5) {
      logger.printlnWithPrefix("playTopMenuAtMark(" + playlist + ", " + markId
          + ") done");
    }
  }

  /**
   * Plays the playlist from its start under current title 0, leaving the streams unchanged (-1 for
   * both).
   */
  public void playTopMenuClip2(String playlist) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playTopMenuClip(" + playlist + ") ...");
    }
    
    try {
      setCurrentTitle(0);
      playClip(playlist, -1);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    
    if (debugEnabled5) {
      logger.printlnWithPrefix("playTopMenuClip(" + playlist + ") done");
    }
  }

  /**
   * Unlike playTopMenuAtMark2, the playlist plays from its start. The mark is only recorded, and
   * the end-of-duration notification is scheduled.
   */
  public void playTopMenuClipAtMark(String playlist, int markId) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playTopMenuClip(" + playlist + ", " + markId
          + ") ...");
    }
    
    try {
      // plays the playlist from beginning
      playTopMenuClip2(playlist);
      if (markId > -1) {
     
        pendingMarkId = markId;
        markPending = true;
        // whenMediaTimeReached is notified via a timer based task
        getMediaTimeEventControl().notifyWhen(markTimer,
            getMediaDuration2().getNanoseconds() - new Time(3L)
                .getNanoseconds(), 1);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    
    if (debugEnabled5) {
      logger.printlnWithPrefix("playTopMenuClip(" + playlist + ", " + markId
          + ") done");
    }
  }

  /**
   * Same as playMainFeatureAtMark with no mark.
   */
  public void playMainFeature2(String playlist) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ") ...");
    }
    playMainFeatureAtMark(playlist, -1);
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ") done");
    }
  }

  /**
   * Current title 1. Passing -1 for a stream keeps that stream unchanged, because startAndAwait
   * only applies stream numbers that are not -1.
   */
  public void playMainFeatureAtMarkWithStreams(String playlist, int mark,
      int audioStream, int subtitleStream) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ", "
          + playListMark + ", " + audioStream + ", " + subtitleStream
          + ") ...");
    }
    try {
      setCurrentTitle(1);
      mainFeatureStarted = true;
      openPlaylist(playlist, mark, audioStream, subtitleStream);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ", "
          + playListMark + ", " + audioStream + ", " + subtitleStream
          + ") done");
    }
  }

  /**
   * Plays the main feature from the playlist start with the chosen streams. Because the mark is
   * -1, a saved media time for the same playlist can be restored.
   */
  public void playMainFeatureWithStreams(String playlist, int audioStream,
      int subtitleStream) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ", "
          + audioStream + ", " + subtitleStream + ") ...");
    }
    try {
      setCurrentTitle(1);
      mainFeatureStarted = true;
      openPlaylist(playlist, -1, audioStream, subtitleStream);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ", "
          + audioStream + ", " + subtitleStream + ") done");
    }
  }

  /**
   * Current title 3 with a mark and streams, routed through openPlaylist.
   */
  public void playOtherSDClipAtMarkWithStreams(String playlist, int mark,
      int audioStream, int subtitleStream) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ", "
          + playListMark + ", " + audioStream + ", " + subtitleStream
          + ") ...");
    }
    try {
      setCurrentTitle(3);
      openPlaylist(playlist, mark, audioStream, subtitleStream);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ", "
          + playListMark + ", " + audioStream + ", " + subtitleStream
          + ") done");
    }
  }

  /**
   * Current title 3 from the playlist start, routed through openPlaylist.
   */
  public void playOtherSDClipWithStreams(String playlist, int audioStream,
      int subtitleStream) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ", "
          + audioStream + ", " + subtitleStream + ") ...");
    }
    try {
      setCurrentTitle(3);
      openPlaylist(playlist, -1, audioStream, subtitleStream);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ", "
          + audioStream + ", " + subtitleStream + ") done");
    }
  }

  /**
   * Current title 2 with a mark and streams.
   */
  public void playOtherClipAtMarkWithStreams(String playlist, int mark,
      int audioStream, int subtitleStream) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherClip(" + playlist + ", " + playListMark
          + ", " + audioStream + ", " + subtitleStream + ") ...");
    }
    try {
      setCurrentTitle(2);
      openPlaylist(playlist, mark, audioStream, subtitleStream);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherClip(" + playlist + ", " + playListMark
          + ", " + audioStream + ", " + subtitleStream + ") done");
    }
  }

  /**
   * Current title 2 from the playlist start; playPlaylistWithStreams calls this.
   */
  public void playOtherClipWithStreams(String playlist, int audioStream,
      int subtitleStream) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherClip(" + playlist + ", " + audioStream
          + ", " + subtitleStream + ") ...");
    }
    try {
      setCurrentTitle(2);
      openPlaylist(playlist, -1, audioStream, subtitleStream);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherClip(" + playlist + ", " + audioStream
          + ", " + subtitleStream + ") done");
    }
  }

  /**
   * Synchronized with the other play paths, so only one playlist change runs at a time. There are
   * three cases. For the same playlist, it only seeks when a mark is given. For another playlist,
   * it stops the player, detaches the listeners, selects the new locator and starts it. With no
   * player, it creates one first. In the last two cases the listeners are attached again after the
   * start.
   */
  private synchronized void openPlaylist(String playlist, int mark,
      int audioStream, int subtitleStream) {

    if (player != null) {
      if (debugEnabled5) {
        logger.printlnWithPrefix("player is not null ");
      }
      // The early return keeps the listeners as they were attached when this playlist started. A
      // call without a mark leaves playback untouched.
      if (playlist.equals(playlistId)) { //the playlist is what's already being played
        //same playlist, different mark
        if (mark != -1) {
          skipToPlaylistMark2(mark);
          startAndAwait();
        }
        //play what we have
        return;
      }
      else { //a different playlist
        //stop the existing controller and start a new playlist
        playlistId = playlist;
        // The new playlist, mark and streams are stored before starting, because startAndAwait
        // reads them from the fields and not from the arguments.
        playListMark = mark;
        audioStreamNumber = audioStream;
        subtitleStreamNumber = subtitleStream;
        
        ((Clock) player).stop();
        ((Controller) player).removeControllerListener(this);
        removeMediaSelectListener2();
        removeSubtitleListener2();
        removeKeyListener();
        
        String url = "bd://PLAYLIST:"
            + PlaylistUrls.formatPlaylistId(playlistId);
        try {
          if (mark != -1) {
            // Mark numbers are padded: mark 7 gives .MARK:00007 and mark 12 gives .MARK:00012, so
            // marks 0 to 99 always give five digits.
            String padding = mark >= 10 ? "000" : "0000";
            url += ".MARK:" + padding + String.valueOf(mark);
          }
          // If building or selecting the locator fails, the exception is printed. The player is
          // still started below on whatever playlist it holds.
          getPlayListChangeControl().selectPlayList(
              new BDLocator(url));
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        
        startAndAwait();
        System.out.println("***********new Method:" + "AudioStream = "
            + audioStream + " SubtitleStream = " + subtitleStream);
        ((Controller) player).addControllerListener(this);
        addMediaSelectListener2();
        addSubtitleListener2();
        registerKeyListener();
      
      }
    }
    else {
      if (debugEnabled5) {
        logger.printlnWithPrefix("player is null ");
      }
      try {
        playlistId = playlist;
        playListMark = mark;
        audioStreamNumber = audioStream;
        subtitleStreamNumber = subtitleStream;
        
        // getPlayer2 builds its own locator from the fields just set, including the stream
        // numbers, and prefetches it.
        player = getPlayer2();
        
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      
      // The playlist is selected again here with the padded mark, even though the new player was
      // created on it.
      String url = "bd://PLAYLIST:"
          + PlaylistUrls.formatPlaylistId(playlistId);
      try {
        if (mark != -1) {
          String padding = mark >= 10 ? "000" : "0000";
          url += ".MARK:" + padding + String.valueOf(mark);
        }
        getPlayListChangeControl().selectPlayList(
            new BDLocator(url));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      
      startAndAwait();
      if (debugEnabled5) {
        logger.printlnWithPrefix("play(" + playlist + ", " + mark + ", "
            + audioStream + ", " + subtitleStream + ") done");
      }
      System.out.println("play(" + playlist + ", " + mark + ", " + audioStream
          + ", " + subtitleStream + ") done");
      ((Controller) player).addControllerListener(this);
      addMediaSelectListener2();
      addSubtitleListener2();
      registerKeyListener();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherClip(" + playlist + ", "
          + playListMark + ", " + audioStream + ", "
          + subtitleStream + ") done");
    }
  }

  /**
   * Runs the start sequence. The named-value callback goes out first. Then, under lock, a saved
   * media time is restored, the chosen streams are applied and the player is started. The saved
   * time is only restored when no mark was requested and the saved playlist is the current one.
   * Afterwards the named-change callback is sent and the primary audio is unmuted.
   */
  private synchronized void startAndAwait() {
    try {
      if (listener != null)
        listener.getCallback().onNamedValue(playlistId, currentTitle);
      synchronized (lock) {
        // Example: changePiPStream2 saved 00:12:30 on playlist P. A later start of P with mark -1
        // jumps to 00:12:30 and clears all three saved fields, so the jump happens only once.
        if ((playListMark == -1) && savedMediaTime != null && savedPlaylistId != null && playlistId.equals(savedPlaylistId)) {
          if (debugEnabled5) {
            logger.printlnWithPrefix("play(" + playlistId + ", "
                + playListMark + ", " + audioStreamNumber + ", "
                + subtitleStreamNumber + ") revert to savedMediaTime");
          }
          ((Clock) player).setMediaTime(savedMediaTime);
          savedMediaTime = null;
          savedMarkId = -1;
          savedPlaylistId = null;
        }
        // -1 means the stream is left as it is.
        if(audioStreamNumber != -1) {
          setAudioStream2(audioStreamNumber);
        }

        if(subtitleStreamNumber != -1) {
          setSubtitleStream2(subtitleStreamNumber);
        }
        
        player.start();
        
        // Wait until the player reports the Started state, or give up on it
        long giveUp = System.currentTimeMillis() + 10000;
        // The state is polled every 100 ms for up to 10 seconds. controllerUpdate notifies lock on
        // several events, but the loop tests the state, so any notify only causes a recheck. On
        // timeout no error is raised and the steps below still run.
        while (((Controller)player).getState() != Controller.Started
            && System.currentTimeMillis() < giveUp) {
          lock.wait(100);

        }
      }
      if (listener != null)
        listener.getCallback().onNamedChange(playlistId, currentTitle);
      ((GainControl) getPrimaryGainControl()).setMute(false);
    }
    catch (Exception ex) {
      // Any failure here, including an interrupted wait, is printed, and the unmute step is then
      // skipped.
      Debug.printThrowable(ex);
    }
  }

  /**
   * With no player, no current playlist or a different playlist, it starts the playlist at the
   * mark, keeping the streams already stored in the fields. Otherwise it only seeks to the mark.
   */
  public void playMainFeatureAtMark(String playlist, int mark) {
    //mark is actual mark Id
    System.out.println("*****************************************");
    System.out.println("playlistMarkId is: " + mark);
    System.out.println("*****************************************");
    
    
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ", " + mark
          + ") ...");
    }
    try {
      setCurrentTitle(1);
      mainFeatureStarted = true;
      if ( playlistId == null || !playlistId.equals(playlist) || player == null ) {                
        playWithStreams(playlist, mark, audioStreamNumber, subtitleStreamNumber);
      } else
        skipToPlaylistMark2(mark);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ", " + mark
          + ") done");
    }
  }
  
  

  /**
   * The mark arrives as text, so "5" seeks to mark 5. A non-numeric value throws
   * NumberFormatException, which is printed, and nothing plays. The current title and
   * mainFeatureStarted are set before parsing, so they change even in that case.
   */
  public void playMainFeatureAtMarkId(String playlist, String mark) {
    //mark is actual mark Id
    System.out.println("*****************************************");
    System.out.println("playlistMarkId is: " + mark);
    System.out.println("*****************************************");
    
    
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ", " + mark
          + ") ...");
    }
    try {
      setCurrentTitle(1);
      mainFeatureStarted = true;
      if ( playlistId == null || !playlistId.equals(playlist) || player == null ) {                
        playWithStreams(playlist, Integer.parseInt(mark), audioStreamNumber, subtitleStreamNumber);
      } else
        skipToPlaylistMark2(Integer.parseInt(mark));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ", " + mark
          + ") done");
    }
  }

  /**
   * A new playlist starts with mark -1 and streams -1, then seeks to the given time; the same
   * playlist only seeks. Because the mark is -1, a matching saved media time is restored first and
   * then overridden by this seek.
   */
  public void playMainFeatureAtTime(String playlist, Time time) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ", " + time
          + ") ...");
    }
    try {
      setCurrentTitle(1);
      mainFeatureStarted = true;
      if ( playlistId == null || !playlistId.equals(playlist) || player == null ) {
        playWithStreams(playlist, -1, -1, -1);
        setMediaTime2(time);
      } else {                      
        setMediaTime2(time);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    } 
    if (debugEnabled5) {
      logger.printlnWithPrefix("playMainFeature(" + playlist + ", " + time
          + ") done");
    }
  }

  /**
   * Reports whether any main-feature play method has run.
   */
  public boolean getMediaSelectListener() {
    return mainFeatureStarted;
  }

  /**
   * Current title 3, played from the start through playClip.
   */
  public void playOtherSDClip2(String playlist) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ") ...");
    }

    try {
      setCurrentTitle(3);
      playClip(playlist, -1);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ") done");
    }
  }

  /**
   * Current title 3 at the given mark; both streams are passed as -1.
   */
  public void playOtherSDClipAtMark(String playlist, int mark) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ", "
          + playListMark + ") ...");
    }
    try {
      setCurrentTitle(3);
      playClip(playlist, mark);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ", "
          + playListMark + ") done");
    }
  }

  /**
   * Current title 2 from the start. playPlaylist and its aliases end here.
   */
  public void playOtherClip2(String playlist) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ") ...");
    }

    try {
      setCurrentTitle(2);
      playClip(playlist, -1);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ") done");
    }
  }

  /**
   * Current title 2 at a mark; startPlaylist calls this.
   */
  public void playOtherClipAtMark(String playlist, int mark) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ", " + mark
          + ") ...");
    }
    try {
      setCurrentTitle(2);
      playClip(playlist, mark);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("playOtherSDClip(" + playlist + ", " + mark
          + ") done");
    }
  }

  /**
   * Passes -1 for both streams, and playWithStreams stores these in the stream fields. A player
   * created on this path is therefore built without audio or subtitle selections.
   */
  private synchronized void playClip(String playlist, int mark) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("play(" + playlist + ", " + mark + ") ...");
    }
    try {
      playWithStreams(playlist, mark, -1, -1);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("play(" + playlist + ", " + mark + ") done");
    }
  }

  /**
   * Works like openPlaylist, but starts through startPlayer and sends stream numbers to the
   * inherited listener by name. For the same playlist, it seeks to a matching saved time when the
   * mark is -1. Otherwise it reselects the playlist at the mark, or from its start, and restarts;
   * either way it returns early. For a different playlist or no player, it falls through to the
   * end, where the controller, media-select, subtitle and key listeners are attached.
   */
  private synchronized void playWithStreams(String playlist, int mark,
      int audioStream, int subtitleStream) {

    if (debugEnabled5) {
      logger.printlnWithPrefix("play(" + playlist + ", " + mark + ", "
          + audioStream + ", " + subtitleStream + ") ...");
    }

    if (player != null) {
      if (debugEnabled5) {
        logger.printlnWithPrefix("player is not null ");
      }
      // Stream names are sent before anything else, so they apply whether the seek branch or the
      // restart branch runs.
      if (playlist.equals(playlistId)) { //same playlist
        if (audioStream != -1) {
          if (debugEnabled5) {
            logger.printlnWithPrefix("setting audioStream to "
                + audioStream);
          }
          // Stream numbers are sent as strings; stream 3 becomes "3".
          listener.setAudioName("" + audioStream);
        }
        if (subtitleStream != -1) {
          if (debugEnabled5) {
            logger.printlnWithPrefix("setting subtitle steam to "
                + subtitleStream);
          }
          listener.setSubtitleName("" + subtitleStream);
        }

        // On this branch the seek goes through setMediaTime2, and startPlayer is not called.
        if (mark == -1 && savedMediaTime != null && savedPlaylistId != null && playlistId.equals(savedPlaylistId)) {
          if (debugEnabled5) {
            logger.printlnWithPrefix("play(" + playlist + ", " + mark + ", "
                + audioStream + ", " + subtitleStream
                + ") revert to savedMediaTime");
          }
          setMediaTime2(savedMediaTime);
          savedMediaTime = null;
          savedMarkId = -1;
          savedPlaylistId = null;
        } else {
          
          // The stored mark and streams are replaced with this call's values, so -1 arguments also
          // clear earlier selections held in the fields.
          playlistId = playlist;
          playListMark = mark;
          audioStreamNumber = audioStream;
          subtitleStreamNumber = subtitleStream;
          
          String url = "bd://PLAYLIST:"
              + PlaylistUrls.formatPlaylistId(playlistId);
          try {
            if (mark != -1) {
              String padding = mark >= 10 ? "000" : "0000";
              url += ".MARK:" + padding + String.valueOf(mark);
            }
            getPlayListChangeControl().selectPlayList(
                new BDLocator(url));
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          if (audioStream != -1) {
            if (debugEnabled5) {
              logger.printlnWithPrefix("setting audioStream to "
                  + audioStream);
            }
            listener.setAudioName("" + audioStream);
          }
          if (subtitleStream != -1) {
            if (debugEnabled5) {
              logger
                  .printlnWithPrefix("setting subtitle steam to "
                      + subtitleStream);
            }
            listener.setSubtitleName("" + subtitleStream);

          }
          startPlayer(); //calls player.start()

        }
        return;
      }

      // Different playlist on an existing player: the fields are updated first, then the player is
      // stopped and detached before the switch.
      playlistId = playlist;
      playListMark = mark;
      audioStreamNumber = audioStream;
      subtitleStreamNumber = subtitleStream;

      ((Clock) player).stop();
      ((Controller) player).removeControllerListener(this);
      removeMediaSelectListener2();
      removeSubtitleListener2();
      removeKeyListener();

      String url = "bd://PLAYLIST:"
          + PlaylistUrls.formatPlaylistId(playlistId);
      try {
        if (mark != -1) {
          String padding = mark >= 10 ? "000" : "0000";
          url += ".MARK:" + padding + String.valueOf(mark);
        }
        getPlayListChangeControl().selectPlayList(
            new BDLocator(url));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

      System.out.println("AudioStream = " + audioStream + " SubtitleStream = "
          + subtitleStream);
      if (audioStream != -1) {
        if (debugEnabled5) {
          logger.printlnWithPrefix("setting audioStream to "
              + audioStream);
        }
        listener.setAudioName("" + audioStream);
      }
      if (subtitleStream != -1) {
        if (debugEnabled5) {
          logger.printlnWithPrefix("setting subtitle steam to "
              + subtitleStream);
        }
        listener.setSubtitleName("" + subtitleStream);
      }
      startPlayer(); //calls player.start()

    }
    else {
      if (debugEnabled5) {
        logger.printlnWithPrefix("player is null ");
      }

      try {
        playlistId = playlist;
        playListMark = mark;
        audioStreamNumber = audioStream;
        subtitleStreamNumber = subtitleStream;
        
        // On the null-player path the player comes from getPlayer2, and no extra playlist
        // selection is made.
        player = getPlayer2();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      
      startPlayer(); //calls player.start()

    }
    if (debugEnabled5) {
      logger.printlnWithPrefix("play(" + playlist + ", " + mark + ", "
          + audioStream + ", " + subtitleStream + ") done");
    }
    System.out.println("play(" + playlist + ", " + mark + ", " + audioStream
        + ", " + subtitleStream + ") done");
    ((Controller) player).addControllerListener(this);
    addMediaSelectListener2();
    addSubtitleListener2();
    registerKeyListener();
  }

  /**
   * Same start sequence as startAndAwait, but it does not apply stream numbers; playWithStreams
   * has already sent them to the listener.
   */
  private synchronized void startPlayer() {
    if (listener != null)
      listener.getCallback().onNamedValue(playlistId, currentTitle);
    try {
      synchronized (lock) {
        if (debugEnabled5) {
          logger.printlnWithPrefix("starting the player");
        }
        
                
        // super refers to the same inherited fields, so this is the same test as in startAndAwait.
        if ((super.playListMark == -1) && savedMediaTime != null && savedPlaylistId != null && playlistId.equals(savedPlaylistId)) {
          if (debugEnabled5) {
            logger.printlnWithPrefix("play(" + playlistId + ", "
                + super.playListMark + ", " + super.audioStreamNumber + ", "
                + super.subtitleStreamNumber + ") revert to savedMediaTime");
          }
          ((Clock) player).setMediaTime(savedMediaTime);
          savedMediaTime = null;
          savedMarkId = -1;
          savedPlaylistId = null;
        }
        player.start();
        // Same 10-second wait in 100 ms steps as startAndAwait; a notify from controllerUpdate
        // only triggers a recheck of the state.
        long giveUp = System.currentTimeMillis() + 10000;
        while (((Controller)player).getState() != Controller.Started
            && System.currentTimeMillis() < giveUp) {
          lock.wait(100);
        }
        if (debugEnabled5) {
          logger.printlnWithPrefix("player started");
        }
      }

      if (listener != null)
        listener.getCallback().onNamedChange(playlistId, currentTitle);
      ((GainControl) getPrimaryGainControl()).setMute(false);
    }
    catch (Exception ex) {
      Debug.printThrowable(ex);
    }
  }

  /**
   * @param mark actual key value of the mark
   */
  public synchronized void skipToPlaylistMark2(int mark) {
    // Delegates the seek to the base class, then copies playListMark into lastMarkId. lastMarkId
    // therefore holds whatever playListMark is after the base call.
    if (debugEnabled5) {
      logger.printlnWithPrefix("skipToMark(" + mark + ") ...");
    }
    
    super.skipToPlaylistMark2(mark);
    lastMarkId = playListMark;
    if (debugEnabled5) {
      logger.printlnWithPrefix("skipToMark(" + mark + ") done");
    }

  }

  /**
   * Takes the mark as a string, so "4" seeks to mark 4. A non-numeric string throws
   * NumberFormatException to the caller, since nothing here catches it.
   */
  public synchronized void skipToMarkById(String markId) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("skipToMark(" + markId + ") ...");
    }
    
    super.skipToPlaylistMark2(Integer.parseInt(markId));
    lastMarkId = playListMark;
    if (debugEnabled5) {
      logger.printlnWithPrefix("skipToMark(" + markId + ") done");
    }

  }

  /**
   * Reads player status register 5. A positive value is reduced by one, and anything else gives 0.
   * Examples: 3 gives 2, 1 gives 0, 0 gives 0.
   */
  public int getMediaSelectControl() {
    return (RegisterAccess.getInstance().getPSR(5) > 0) ? RegisterAccess
        .getInstance().getPSR(5) - 1 : 0;
  }

  /**
   * Called when playback passes a mark. The mark id is always stored; when a listener is set,
   * onCountChange receives it and a chapter-change check follows.
   */
  public void markReached(PlaybackMarkEvent ev) {
    if (debugEnabled5) {
      logger
          .printlnWithPrefix(" markReached:" + ev.getMark());
    }
    
    lastMarkId = ev.getMark();
    if (playbackListener != null) {
      playbackListener.onCountChange(ev.getMark());
      notifyChapterChange();
    }

  }

  /**
   * The chapter comes from getPlaybackMark. The first call only records it. Later calls report a
   * change as onRangeChange(old, new), so 2 then 3 gives onRangeChange(2, 3), and the same chapter
   * twice reports nothing.
   */
  void notifyChapterChange() {
    int newChapter = getPlaybackMark();
    if (lastChapter == -1) {
      lastChapter = newChapter;
    }
    if (lastChapter != newChapter) {
      playbackListener.onRangeChange(lastChapter, newChapter);
    }
    lastChapter = newChapter;
  }

  /**
   * True only in the Controller.Started state; a prefetched or stopped player reports false.
   */
  public boolean isPlayerStarted() {
    if (((Controller) player).getState() == Controller.Started) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Stores the play item index and passes it to onIndexChange when a listener is set.
   */
  public void playItemReached(PlaybackPlayItemEvent ev) {
    if (debugEnabled5) {
      logger.printlnWithPrefix(" playItemReached:" + ev.getPlayItem());
    }
    
    lastPlayItem = ev.getPlayItem();
    if (playbackListener != null) {
      playbackListener.onIndexChange(ev.getPlayItem());
    }
  }

  /**
   * Receives the playback callbacks. The event handlers below skip their callbacks while this is
   * null.
   */
  public void setPlaybackListener(PlaybackCallbacks l) {
    playbackListener = l;
  }

  /**
   * Receives onStart and onStop from receiveDiscStatusEvent.
   */
  public void setDiscListener(NoOpCallbacks l) {
    discListener = l;
  }

  /**
   * Forwards the media selection event unchanged when a listener is set.
   */
  public void selectionComplete(MediaSelectEvent arg0) {

    if (playbackListener != null) {
      playbackListener.onMediaSelect(arg0);
    }
  }

  /**
   * Each test below is independent, so one event can match several of them. In JMF,
   * EndOfMediaEvent, StopAtTimeEvent and StopByRequestEvent are all StopEvents, so an end of media
   * sends notifyNamedValue and then notifyNamedStatus. The notifies on lock wake a thread waiting
   * in startAndAwait or startPlayer, which then rechecks the player state.
   */
  public void controllerUpdate(ControllerEvent event) {

    if(event instanceof EndOfMediaEvent) {
      synchronized (lock) {
        lock.notify();
      }
      if(playbackListener != null) {
        playbackListener.notifyNamedValue(playlistId, currentTitle);
        // A garbage collection is requested after each end of media, but only when a listener is
        // set.
        System.gc();
      }
    }

    if(event instanceof PrefetchCompleteEvent) {
      synchronized (lock) {
        lock.notify();
      }
    }
    
    if (event instanceof StartEvent) {
      if(playbackListener != null) {
        playbackListener.notifyNamedChange(playlistId, currentTitle);
      }
      synchronized (lock) {
        lock.notify();
      }
    }

    if(event instanceof StopEvent) {
      if(playbackListener != null) {
        playbackListener.notifyNamedStatus(playlistId, currentTitle);
      }
    }
    if(event instanceof StopAtTimeEvent) {
      if(playbackListener != null) {
        playbackListener.notifyNamedUpdate(playlistId, currentTitle);
      }
      synchronized (lock) {
        lock.notify();
      }
    }

    if(event instanceof StopByRequestEvent) {
      if(playbackListener != null) {
        playbackListener.notifyNamedReset(playlistId, currentTitle); 
      }
      synchronized (lock) {
        lock.notify();
      }
    }
    
    // The new rate goes to onRateChange, for example 0.0 for a pause or 2.0 for double speed.
    if(event instanceof RateChangeEvent) {
      float rate = ((RateChangeEvent)event).getRate();
      if(playbackListener != null) {
        playbackListener.onRateChange(rate);
      }
    }

    if(event instanceof TransitionEvent) {
    }

    if(event instanceof RealizeCompleteEvent) {
    }
    
    if(event instanceof PrefetchCompleteEvent) {
    }
    
    if(event instanceof DurationUpdateEvent) {
    }

  }

  /**
   * Treats the playlist id as a decimal number: "00012" becomes "13", losing the leading zeros. A
   * null or non-numeric id throws NumberFormatException, which is printed, and the id stays
   * unchanged.
   */
  protected void incrementPlaylistId() {
    try {
      int i = Integer.parseInt(playlistId);
      playlistId = String.valueOf(++i);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected Player getPlayer2() {
    if (debugEnabled5) {
      logger.printlnWithPrefix("getPlayer()");
    }
    
    if (player == null) {
      if (debugEnabled5) {
        logger.printlnWithPrefix("getPlayer() player is null ");
      }

      try {
        String locator = "bd://PLAYLIST:"
            + PlaylistUrls.formatPlaylistId(playlistId);
                
        // Unlike the play paths, the mark is not zero-padded here: mark 7 gives .MARK:7.
        if (playListMark >= 0) {
          locator += ".MARK:" + playListMark;
        }
        else {
          locator += ".ITEM:0";
        }
        
        locator += ".V1:1";
        
        if (pipStreamNumber >= 0) {
          locator += "&V2:" + pipStreamNumber;
        }
        
        if (audioStreamNumber >= 0) {
          locator += "&A1:" + audioStreamNumber;
        }

        if (secondaryAudioStreamNumber >= 0) {
          locator += "&A2:" + secondaryAudioStreamNumber;
        }

        if (subtitleStreamNumber >= 0) {
          locator += "&P:" + subtitleStreamNumber;
        }

        System.out.println("Creating Player:" + locator);

        player = Manager
            .createPlayer(new MediaLocator(new BDLocator(locator)));
      }
      catch (Throwable ex) {
        Debug.printThrowable(ex);
      }
      
      if (debugEnabled5) {
        logger.printlnWithPrefix("   player is created");
      }
      if (player != null) { 
        try {
          if (debugEnabled5) {
            logger.printlnWithPrefix("   starting prefetch");
          }
          ((Controller)player).prefetch();
          // Polls every 100 ms for up to 10 seconds using sleep rather than lock. If the timeout
          // is reached, the playback listener is still registered.
          long giveUp = System.currentTimeMillis() + 10000;
          while (((Controller)player).getState() != Controller.Prefetched
              && System.currentTimeMillis() < giveUp) {
            Thread.sleep(100);
          }
          if (debugEnabled5) {
            logger.printlnWithPrefix("   finishing prefetch");
          }
          getPlaybackControl().addPlaybackControlListener(this);
        }
        catch (InterruptedException ex) {
          // ignore 
        }
      }
    }

    return player;
  }

  /**
   * Unloads all Controls and removes any listeners that may be bound to the
   * Controls.
   */
  private synchronized void unloadPlayer(boolean recursive) {
    System.out.println("Unloading the Player");
    
    try {

      // Listeners are removed before close. Every cached control is nulled along with the player,
      // so none of the closed player's controls stays cached. The playlist id and the saved resume
      // point are kept.
      if (player != null) {
        ((Controller) player).removeControllerListener(this);
        getPlaybackControl().removePlaybackControlListener(this);
        ((Controller) player).close();
        player = null;
        gainControl = null;
        playbackControl = null;
        playListChangeControl = null;
        angleControl = null;
        subtitlingControl = null;
        primaryGainControl = null;
        primaryAudioControl = null;
        secondaryAudioControl = null;
        mediaTimeEventControl = null;
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   * getPlayer2 is called first, so asking for this control can create and prefetch a player.
   */
  public AWTVideoSizeControl getAWTVideoSizeControl() throws NoPlayerException, IOException, ServiceContextException
  {
    return (AWTVideoSizeControl) ((Controller) getPlayer2()).getControl("javax.tv.media.AWTVideoSizeControl");
  }
  
  /**
   * Also stores the player and the control in fields, which scaleVideoSize2 then uses.
   */
  public BackgroundVideoPresentationControl getBackgroundVideoControl() throws NoPlayerException, IOException, ServiceContextException
  {
    
    player = getPlayer2();
    bgVideoControl = (BackgroundVideoPresentationControl)     
    ((Controller)player).getControl("org.dvb.media.BackgroundVideoPresentationControl");
    
    return bgVideoControl; 
  }

  /**
   * Scales width and height by the same factor, placed at the stored xPos and yPos, with no
   * clipping rectangle.
   */
  public void scaleVideoSize2(float scale) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("scaleVideoSize(" + scale + ")");
    }
    try {
      
      bgVideoControl = getBackgroundVideoControl();  
    
      videoTransformation = new VideoTransformation(null,scale, scale, new HScreenPoint(xPos,yPos)) ;
      
      bgVideoControl.setVideoTransformation(videoTransformation) ;
      
    } catch (NoPlayerException e) {
      e.printStackTrace() ;
    } catch (SecurityException e) {
      e.printStackTrace() ;
    } catch (IOException e) {
      e.printStackTrace() ;
    } catch (ServiceContextException e) {
      e.printStackTrace() ;
    }      
  }

  /**
   * Maps the whole 1920x1080 source to a destination rectangle in screen pixels. For example, xPos
   * 0.5, yPos 0.25 and scale 0.5 give x 960, y 270, width 960 and height 540. The casts truncate,
   * so 1920 * 0.333 becomes 639.
   */
  public void scaleAWTVideoSize2(float scale) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("scaleAWTVideoSize(" + scale + ")");
    }
    
    Rectangle rectDisplay = new Rectangle(0, 0, 1920, 1080);
    
    try {
      awtVideoSizeControl = getAWTVideoSizeControl();
      
      AWTVideoSize newSize = new AWTVideoSize(rectDisplay, new Rectangle((int)(xPos*1920), (int)(yPos*1080), (int)(scale*1920), (int)(scale*1080))); 
              
      awtVideoSizeControl.setSize(newSize);
      
    } catch (NoPlayerException e) {
      e.printStackTrace() ;
    } catch (SecurityException e) {
      e.printStackTrace() ;
    } catch (IOException e) {
      e.printStackTrace() ;
    } catch (ServiceContextException e) {
      e.printStackTrace() ;
    }      
  }


  /**
   * Only stores the value; it takes effect at the next scale call.
   */
  public void setYpos2(float yPos) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("setYpos(" + yPos + ")");
    }
    
    this.yPos = yPos ;
    
  }

  /**
   * Only stores the value; it takes effect at the next scale call.
   */
  public void setXpos2(float xPos) {
    if (debugEnabled5) {
      logger.printlnWithPrefix("setXpos(" + xPos + ")");
    }

    this.xPos = xPos ;
    
  }

  /**
   * Appends the id and passes the whole list so far to the disc manager, so a second call sends
   * both ids; duplicates are not filtered. A call beyond 125 ids throws
   * ArrayIndexOutOfBoundsException before the count grows. The catch prints it, and the earlier
   * list stays in effect.
   */
  public void expectNextDisc2(String discId) {
    
    try {
      discIds[discIdCount] = discId;
      discIdCount ++;
      
       String[] ids = new String[discIdCount];
       System.arraycopy(discIds, 0, ids, 0, discIdCount);
       DiscManager.getDiscManager().expectNextDisc(ids);

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns a single space when the disc manager or the current disc cannot be read.
   */
  public String getCurrentDiscId() {
    try {
      return DiscManager.getDiscManager().getCurrentDisc().getId();      
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return " " ;
    }

  /**
   * Reads the same register as getMediaSelectControl but does not shift it: 3 gives 3, and 0 or
   * below gives -1.
   */
  public int getPlaybackMark() {
    return (RegisterAccess.getInstance().getPSR(5) > 0) ? RegisterAccess
        .getInstance().getPSR(5) : -1;
  }

  /* User Key Event helpers --- begin */
  void registerKeyListener()
  {
    // Register this Listener for Numeric Event Keys
    getEventManager().addUserEventListener(this,getNumericRepository());
   
  } 
  
  /**
   * Paired with registerKeyListener. The play paths remove and register the key listener around
   * each playlist switch.
   */
  void removeKeyListener()
  {
    // Remove the Registered Listener for Numeric Event Keys
    getEventManager().removeUserEventListener(this);
  } 

  
  /**
   * Built on first use from every numeric key plus key codes 10 and 402. It is static, so later
   * instances reuse it.
   */
  private UserEventRepository getNumericRepository()
  {
    if ( numericInputRepository == null )
    {
      numericInputRepository = new UserEventRepository("userNumericInput");
      numericInputRepository.addAllNumericKeys() ; 
      numericInputRepository.addKey(10);
      numericInputRepository.addKey(402);
    }  
    
    return numericInputRepository ;
  }
  
  /**
   * Only events whose type is 402 reach handleKeyEvent; other types are dropped.
   */
  public void userEventReceived(UserEvent event) {
    if(event.getType() == 402) {
      handleKeyEvent(event);
    }
  }
  
  /**
   * Return the Event Manager Reference to be Used by this Xlet
   */
  private EventManager getEventManager()
  {
    if ( eventManager == null )
    {
      eventManager = EventManager.getInstance();
    }  
    
    return eventManager ;
  }

  /**
   * Converts seconds to milliseconds: 3 gives 3000.
   */
  public void setInputTimeout(int seconds) {
     inputTimeoutMs = seconds * 1000;
  }

  /**
   * Sets the number of digits sendDigitInput keeps; longer input is cut to this length.
   */
  public void setMaxInputDigits(int n) {
    if (n > Integer.MAX_VALUE || n < Integer.MIN_VALUE)
      return;
    maxInputDigits = n;
  }

  int getInputTimeoutMs() {
    return inputTimeoutMs;
  }

  int getMaxInputDigits() {
    return maxInputDigits;
  }

  /**
   * Adds one key to inputDigits. While a flush runs (-2), the key is dropped. Code 10 is not
   * stored: it sets lastKeyTime to 0, so the next poll in waitAndFlushInput sees a gap larger than
   * any timeout and sends at once. The first key of a series stores its time and starts an
   * InputTimeoutThread; each later key updates the time and starts an InputExtendThread.
   */
  void handleKeyEvent(UserEvent arg0) {
    synchronized (lastKeyTime) {
      if (lastKeyTime.longValue() == -2L) {
        return; //ignore additional input
      }
      if (inputDigits == null) {
        inputDigits = new Vector(); //start with a new series of inputs
      }
      if (arg0.getCode() != 10)
        inputDigits.add(new Integer(arg0.getCode())); //same or new
      if ((lastKeyTime.longValue() == -1L) || (arg0.getCode() == 10)) { //first or forced send
        if (arg0.getCode() == 10) {
          lastKeyTime = new Long(0L); //force immediate send
          return;
        }
        lastKeyTime = new Long(currentTimeMillis());
        new InputTimeoutThread(this).start(); //cancels upon sufficient inactivity
      }
      else { // within timespan, continue
        lastKeyTime = new Long(currentTimeMillis());
        new InputExtendThread(this).start();
      }
    }
  }

  /**
   * Polls every 100 ms until the time since the last key reaches the timeout. It compares elapsed
   * time, so a refreshed lastKeyTime extends the wait. With the 2000 ms default, keys at 0 and
   * 1500 ms are sent at about 3500 ms. It then blocks further keys with -2, sends any digits,
   * clears them and returns to the idle value -1.
   */
  void waitAndFlushInput() {
    while (true) {
      synchronized (lastKeyTime) {
        if (currentTimeMillis() - lastKeyTime.longValue() < getInputTimeoutMs()) {
          //compare relative timespan, not absolute
          try {
            Thread.sleep(100);
          }
          catch (InterruptedException e1) {
            e1.printStackTrace();
          }
          continue; //hang back
        }
        lastKeyTime = new Long(-2L); //stop any more inputs from mhp-layer
      }
      // Requires that at least one key has been handled, since inputDigits is only created by
      // handleKeyEvent.
      synchronized (inputDigits) {
        lastKeyTime = new Long(-1L);
        if (inputDigits.size() >= 1) { //whatever we have, send it
          sendDigitInput(inputDigits);
          inputDigits.clear(); //continue processing with an empty vector
        }
      }
      break;
    }
  }

  /**
   * Turns each key code into a digit by subtracting the code of '0', which is 48, and joins the
   * digits: codes 49, 50, 51 give "123". The result is cut to getMaxInputDigits characters, so 12
   * digits with the default limit keep the first 10. It then goes to onNameChange.
   */
  void sendDigitInput(Vector v) {
    String value = "";
    if ((v != null) && (v.size() != 0)) {
      for (int i = 0; i < v.size(); i++) {
        value += (((Integer)v.get(i)).intValue() - '0');
      }
    }
    if (value.length() > getMaxInputDigits()) {
       value = value.substring(0, getMaxInputDigits());
    }
    playbackListener.onNameChange(value);
  }

  Long getLastKeyTime() {
    return lastKeyTime;
  }

  /* Key Event helpers --- end */

  private long currentTimeMillis() {
    return System.currentTimeMillis();
  }
  
  /**
   * Destroys the application through the xlet context when one is set; otherwise it ends the VM
   * with status 0.
   */
  public void selfDestruct() {
    //kill the application
    if (FocusManager.xletContext != null) {
      System.out.println("===========invoking self destruction sequence ...");
      FocusManager.xletContext.destroy();
    }
    else {
      System.exit(0);
    }
  }

  /**
   * An inserted disc calls onStart and an ejected disc calls onStop; other status events are
   * ignored.
   */
  public void receiveDiscStatusEvent(DiscStatusEvent ev) {
    if(ev instanceof DiscInsertedEvent) {
        discListener.onStart();
    }else if (ev instanceof DiscEjectedEvent) {
        discListener.onStop();
    }
  }

  /**
   * Required before disc status events can reach receiveDiscStatusEvent.
   */
  public void registerDiscListener() {
    DiscManager.getDiscManager().addDiscStatusEventListener(this);
  }

  /**
   * Instance setter for a static field, so the value is shared by all instances; the setters below
   * work the same way.
   */
  public void setPageWidth(int i) {
    pageWidth = i;
  }
  
  public void setPageHeight(int i) {
    pageHeight = i;
  }
  
  public void setStepCount(int i) {
    stepCount = i;
  }
  
  public void setFrameDelay(int i) {
    frameDelay = i;
  }
  
  public void setPlaybackMode(int i) {
    playbackMode = i;
  }

  public void setFontSize(int i) {
    fontSize = i;
  }
  
  int getPageWidth() {
    return pageWidth;
  }
  

  /**
   * A rate of 0 drops the shared tasks and returns. Otherwise the getters ask any existing task to
   * stop, and the tasks are rearmed. The video task gets the whole part of the rate's magnitude as
   * its delay, so -2.7 gives 2. Each task runs on a new thread only when its text is set and
   * visible.
   */
  public void playAtRate(float rate, Text subtitleText, Text infoText) {
    VideoStreamTask videoTask = getVideoStreamTask();
    AudioStreamTask audioTask = getAudioStreamTask();

    if (rate == 0.0f) {
      clearRunnables();
      return;
    }
    videoTask.rearm();
    audioTask.rearm();
    
    long delay = (long)Math.abs(rate);
    videoTask.setDelay(delay);
    videoTask.setText(subtitleText);
    if(subtitleText != null && subtitleText.isVisible()) {
      new Thread(videoTask).start();
    }
    
    audioTask.setText(infoText);
    if(infoText != null && infoText.isVisible()) {
      new Thread(audioTask).start();
    }
  }

    /**
     * Adds the progress task, which always starts a thread with the given graphic, whether or not
     * the texts are visible.
     */
    public void playAtRateWithSource(float rate, Text subtitleText, Text infoText, Graphic textSource) {
      VideoStreamTask videoTask = getVideoStreamTask();
      AudioStreamTask audioTask = getAudioStreamTask();
      ProgressThread sourceTask = getSubtitleStreamTask();
      
      if (rate == 0.0f) {
        clearRunnables();
        return;
      }
      videoTask.rearm();
      audioTask.rearm();
      sourceTask.clearStopRequest(); //primed
      
      long delay = (long)Math.abs(rate);
      videoTask.setDelay(delay);
      videoTask.setText(subtitleText);
      if(subtitleText != null && subtitleText.isVisible()) {
        new Thread(videoTask).start();
      }
      
      audioTask.setText(infoText);
      if(infoText != null && infoText.isVisible()) {
        new Thread(audioTask).start();
      }
      
      sourceTask.setIndicator(textSource);
      new Thread(sourceTask).start();
    
    }

    /**
     * Same as playAtRateWithSource, but the clip, the progress-bar layer and the timeline are also
     * handed to the progress task before it starts.
     */
    public void playAtRateWithAllTracks(float rate, Text subtitleText, Text infoText, Graphic textSource, Layer progressbar, Layer clip, Timeline br) {
      VideoStreamTask videoTask = getVideoStreamTask();
      AudioStreamTask audioTask = getAudioStreamTask();
      ProgressThread sourceTask = getSubtitleStreamTask();
      
      if (rate == 0.0f) {
        clearRunnables();
        return;
      }
      videoTask.rearm();
      audioTask.rearm();
      sourceTask.clearStopRequest(); //primed
      
      long delay = (long)Math.abs(rate);
      videoTask.setDelay(delay);
      videoTask.setText(subtitleText);
      if(subtitleText != null && subtitleText.isVisible()) {
        new Thread(videoTask).start();
      }
      
      audioTask.setText(infoText);
      if(infoText != null && infoText.isVisible()) {
        new Thread(audioTask).start();
      }
      
      sourceTask.setIndicator(textSource);
      sourceTask.setClip(clip);
      sourceTask.setProgressBar(progressbar);
      sourceTask.setScroller(br);
      new Thread(sourceTask).start();
    
    }

  /**
   * Only drops the references, so the next getter creates fresh tasks. Threads already started
   * keep their own task objects.
   */
  public void clearRunnables() {
    videoStreamTask = null;
    audioStreamTask = null;
    subtitleStreamTask = null;
  }
   
  /**
   * Creates the task on first use; on later calls it asks the existing task to stop and returns it
   * for reuse.
   */
  VideoStreamTask getVideoStreamTask() {
    if(videoStreamTask == null) {
      videoStreamTask = new VideoStreamTask(this);
    } else {
      videoStreamTask.requestStop();
    }
    return videoStreamTask;
  }

  /**
   * Same create-or-stop pattern as getVideoStreamTask.
   */
  AudioStreamTask getAudioStreamTask() {
    if(audioStreamTask == null) {
      audioStreamTask = new AudioStreamTask(this);
    } else {
      audioStreamTask.requestStop();
    }
    return audioStreamTask;
  }

  /**
   * Same create-or-stop pattern; the callers then clear the stop request before starting a thread.
   */
  ProgressThread getSubtitleStreamTask() {
    if(subtitleStreamTask == null) {
      subtitleStreamTask = new ProgressThread(this);
    } else {
      subtitleStreamTask.requestStop();
    }
    return subtitleStreamTask;
  }

  /* ---- The names the disc's scripts call ---- */

  /** Plays a playlist from its start */
  public void playPlaylist(String playlist) {
    // playPlaylist, playPlayList and selectPlaylist all play the playlist from its start under
    // current title 2.
    playOtherClip2(playlist);
  }

  public void playPlayList(String playlist) {
    playPlaylist(playlist);
  }

  public void selectPlaylist(String playlist) {
    playPlaylist(playlist);
  }

  /** Plays a playlist from the given mark */
  public void startPlaylist(String playlist, int mark) {
    // Plays under current title 2 with both streams passed as -1.
    playOtherClipAtMark(playlist, mark);
  }

  /** Plays a playlist with the given audio and subtitle streams */
  public void playPlaylistWithStreams(String playlist, int audioStream, int subtitleStream) {
    playOtherClipWithStreams(playlist, audioStream, subtitleStream);
  }

  /** Forgets the saved media time; the ended player stays, so that reading its controls plays nothing again */
  public void resetPlayback() {
    // Through getAsyncPiPControl, this also clears the saved playlist and mark along with the
    // time.
    getAsyncPiPControl();
  }

  /** @return the current chapter, counted from 0 */
  public int getChapter() {
    // Example: register 5 holding 4 gives 3.
    return getMediaSelectControl();
  }

  public int getCurrentMark() {
    return getChapter();
  }

  public void setVideoX(float x) {
    setXpos2(x);
  }

  public void setVideoY(float y) {
    setYpos2(y);
  }

  public void setVideoScale(float scale) {
    scaleVideoSize2(scale);
  }

  /** @return true while the playback runs at normal speed */
  public boolean isPlaying() {
    // The speed is compared exactly, so any other speed, such as 2.0, makes both isPlaying and
    // isPaused false.
    return getPlaybackSpeed2() == 1.0f;
  }

  /** @return true while the playback is paused */
  public boolean isPaused() {
    return getPlaybackSpeed2() == 0.0f;
  }


}
