/*
 * Wraps a Blu-ray JMF player so disc scripts can steer playback through plain method calls. These
 * cover stream selection for primary and secondary audio, subtitles, picture-in-picture and
 * angles, volume and panning, media-time seeks and notifications, rate changes, and file copies
 * into binding-unit or persistent storage. Each operation reaches the player through a lazily
 * fetched control object, and most controls are cached in static fields on first use, so all
 * instances share whichever control was fetched first. The stream setters store the requested
 * number in a field and then call a change method that applies it when a player exists; the
 * matching getters read the live control and fall back to that field on failure. Subclasses supply
 * getPlayer2, prepare and the ready and running checks; some getters fetch controls through
 * getPlayer2 and others straight from the player field.
 */
package com.selririx.bluray.jivescript.common;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.media.Clock;
import javax.media.Controller;
import javax.media.Duration;
import javax.media.GainControl;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Time;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectListener;
import javax.tv.service.selection.ServiceContextException;

import org.bluray.media.AngleControl;
import org.bluray.media.AsynchronousPiPControl;
import org.bluray.media.AudioControl;
import org.bluray.media.AudioMetadataControl;
import org.bluray.media.PanningControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.UOMaskTableControl;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscManager;
import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;
import org.davic.media.SubtitlingLanguageControl;
import org.dvb.io.persistent.FileAccessPermissions;
import org.dvb.io.persistent.FileAttributes;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitlingEventControl;
import org.dvb.media.VideoPresentationControl;

import app.image.DebugLog;

import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.xlet.JiveApp;
import com.selririx.bluray.jivescript.clip.Timecodes;

/**
 * Subclasses must implement getPlayer2, prepare, isReady and isRunning; everything else works on
 * the player field and the controls derived from it, and many methods return a neutral value (0,
 * false, NaN, null or a stored field) instead of failing when player is null.
 */
public abstract class BluRayPlayerBase {

    /**
     * Taken from Debug.enableDebugScript when the class loads; being final, it cannot be switched
     * while running.
     */
    protected final static boolean debugEnabled = com.selririx.bluray.bdjive.debug.Debug.enableDebugScript;

    /**
     * Stays null when debugging is off, so every use of debugLog in this class sits behind an if
     * (debugEnabled) check.
     */
    protected static Debug debugLog = debugEnabled
        ? new Debug(BluRayPlayerBase.class.getName(), debugEnabled)
        : null;

    /** Media Player */
    protected Player player = null;

    protected Object lock = new Object();

    protected StreamManager listener;

    /** Audio stream selection */
    protected int audioStreamNumber = -1;
    /**
     * Like the other stream-number fields, -1 means no stream chosen: the change methods treat any
     * negative value as a request to mute or hide that stream rather than select one.
     */
    protected int secondaryAudioStreamNumber = -1;

    /** Subtitle stream selection */
    protected int subtitleStreamNumber = -1;

    /** The play list mark */
    protected int playListMark = -1;

    /** PiP stream selection */
    protected int pipStreamNumber = -1;

    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;

    /** Keep track of the current and previous title */
    protected int currentTitle = 1 ;
    /**
     * setCurrentTitle moves the old currentTitle here before overwriting it, so this holds the
     * title that was current before the last call (0 before any call).
     */
    protected int previousTitle = 0 ;

    /* Type of Controls */
    protected static GainControl gainControl;

    /**
     * Static: cached by the first instance that fetches it and shared by every instance
     * afterwards; no method in this class sets it back to null.
     */
    protected static PlaybackControl playbackControl;
    protected static PanningControl panningControl;
    protected static AudioMetadataControl audioMetadataControl;
    protected static UOMaskTableControl uoMaskTableControl;
    /**
     * Unlike the neighbouring controls this one is per instance, so each object fetches its own
     * from its player.
     */
    protected PlayListChangeControl playListChangeControl;
    protected static AngleControl angleControl;
    protected static SubtitlingControl subtitlingControl;
    protected static PiPControl pipControl;
    protected static PrimaryGainControl primaryGainControl;
    protected static SecondaryGainControl secondaryGainControl;
    protected static PrimaryAudioControl primaryAudioControl;
    protected static SecondaryAudioControl secondaryAudioControl;
    protected static MediaTimeEventControl mediaTimeEventControl;
    protected static AsynchronousPiPControl asyncPiPControl;
    protected static Controller controller;
    /**
     * Set false at the start of each copy and true only after both streams of a copy close without
     * an exception; callers poll it through isCopyDone.
     */
    public boolean copyDone = false;

    /* Media Select Controls and listeners */
    public static MediaSelectControl mediaSelectControl;
    /**
     * Created lazily with the first instance that asks for it and then shared, so events reach the
     * handler built for that first instance.
     */
    public static MediaSelectListener mediaSelectListener;

    /* Subtitle Listener */
    public static SubtitleListener subtitleListener;

    /**
     * Hook for subclasses to obtain the player; the getters for Controller, GainControl,
     * PrimaryAudioControl, SubtitlingControl and MediaSelectControl go through it and print its
     * checked exceptions, leaving the cached control null on failure.
     */
    protected abstract Player getPlayer2() throws NoPlayerException, IOException, ServiceContextException;

    public abstract void prepare();

    public abstract boolean isReady();

    public abstract boolean isRunning();

    /* ---- General Media Info  ---- */

    /**
     * Method get the current Audio Stream Number
     * @return int audioStreamNumber
     */
    public int getAudioStreamNumber() {
        // Asks the primary audio control for the live stream number; any exception, including a
        // NullPointerException when no control could be fetched, falls back to the number last
        // requested through setAudioStream2.
        try {
            AudioControl audioControl = (AudioControl) getPrimaryAudioControl();
            return audioControl.getCurrentStreamNumber();
        } catch (Exception e) {
            return audioStreamNumber;
        }
    }

    /**
     * Returns the id of the playlist now held by the playlist change control, or -1 when the
     * player, the control or the playlist is unavailable.
     */
    public int getPlayListId2() {
        try {
            return getPlayListChangeControl().getCurrentPlayList().getPlayListId();
        } catch (Exception e) {
            return -1;
        }
    }

    public String getPlayListIdPadded() {
        try {
            // Left-pads with zeros to five digits by prefixing five zeros and keeping the last
            // five characters: id 12 gives 0000012 and then 00012; an id with more than five
            // digits keeps only its last five, so 123456 gives 23456.
            String plId = "00000" + getPlayListChangeControl().getCurrentPlayList().getPlayListId();
            return plId.substring(plId.length() -5);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get the current subtitle stream number
     * @return int subtitleStreamNumber
     */
    public int getSubtitleStreamNumber() {
        // Falls back to the last requested subtitle number if the subtitling control is missing or
        // throws.
        try {
            return getSubtitlingControl().getCurrentStreamNumber();
        } catch (Exception e) {
            return subtitleStreamNumber;
        }
    }

    /** 
     * Get the current PiP stream number
     * @return int pipStreamNumber
     */
    public int getPiPStreamNumber() {
        try {
            return getPiPControl().getCurrentStreamNumber();
        } catch (Exception e) {
            return pipStreamNumber;
        }
    }

    /** 
     * Get the current angle
     * @return int currentAngle
     */
    public int getCurrentAngle2() {
        // Only runtime exceptions are caught here; after printing one the method returns 0.
        try {
            return getAngleControl().getCurrentAngle();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Tells if subtitling is enabled or not
     * @return boolean subtilingIsOn
     */
    public boolean isSubtitlingOn2() {
        // The subtitling control is cast to the DAVIC SubtitlingLanguageControl to read the on/off
        // state; a failed cast or a missing control yields false.
        try {
            return ((SubtitlingLanguageControl) getSubtitlingControl()).isSubtitlingOn();
        } catch (Exception e) {
            return false;
        }
    }

    /** Set the CurrentTitle right here */
    public void setCurrentTitle(int currentTitle) {
        // Order matters: the old title must be saved before currentTitle is overwritten.
        this.previousTitle = this.currentTitle;
        this.currentTitle = currentTitle;
    }

    /** 
     * Get the currentTitle
     */
    public int getCurrentTitle() {
        return this.currentTitle;
    }

    /**
     * Method modify the current playlistmark to the given
     * @param 
     * int playlistmark
     */
    public synchronized void skipToPlaylistMark2(int playlistmark) {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("skipToPlaylistMark("+playlistmark+")");
        }

        // The mark is stored even without a player, so it is kept for later; the skip itself
        // happens only with a player and a non-negative mark, and any failure is printed, not
        // thrown.
        this.playListMark = playlistmark;

        if (this.player != null) {
            try {
                if (this.playListMark >= 0) {
                        getPlaybackControl().skipToMark(this.playListMark);
                }
            } catch (Throwable t) {
                Debug.printThrowable(t);
            }
        }    
    }

    /**
     * Set the playListMark
     * @param playlistMark
     */
    public void setPlaylistMark(int playlistMark) {
        int mark = 0;
        // Negative marks are ignored and the stored mark is kept; unlike skipToPlaylistMark2 this
        // only records the value and does not move playback.
        if(playlistMark >= 0)
            this.playListMark = playlistMark;

    }

    /**
     * Sets current PlayerListener
     * @param aListener
     */
    public void setListener(StreamManager aListener) {
        this.listener = aListener;
    }

    /**
     * @return PlayerListener
     */
    public StreamManager getListener() {
        return listener;
    }

    /**
     * Method sets current audio stream number
     * @param 
     * int audioStreamNumber
     */
    public synchronized void setAudioStream2(int audioStreamNumber) {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("setAudioStream("+audioStreamNumber+")");
        }
        
        // Stored before being applied so changeAudioStream2, and the getAudioStreamNumber
        // fallback, both see it even if no player exists yet.
        this.audioStreamNumber = audioStreamNumber;
        changeAudioStream2();       
    }

    /**
     * Change audio stream, if player available
     */
    public synchronized void changeAudioStream2() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("changeAudioStream()");
        }
        
        // Without a player nothing is applied; the stored number waits until changeAudioStream2
        // runs again.
        if (player != null) {
            try {
                final GainControl theGainControl = getPrimaryGainControl();
    
                // A negative number mutes the primary audio instead of selecting a stream;
                // setAudioStream2(-1) mutes, while setAudioStream2(2) selects stream 2 if it is
                // not already current and then unmutes.
                if (audioStreamNumber < 0) {
                    theGainControl.setMute(true);
                } else {
                    final AudioControl audioControl = getPrimaryAudioControl();
                    if (audioControl.getCurrentStreamNumber() != audioStreamNumber) {
                        audioControl.selectStreamNumber(audioStreamNumber);
                    }
                    theGainControl.setMute(false);
                }
            } catch (Throwable t) {
                // Any Throwable, including a StreamNotAvailableException from the selection, is
                // printed and swallowed here, so the caller is not told.
                Debug.printThrowable(t);
            }
        }
    }

    /**
     * Set current secondary audio stream
     * @param secondaryAudioStreamNumber
     */
    public synchronized void setSecondaryAudioStream2(int secondaryAudioStreamNumber) {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("setSecondaryAudioStream("+secondaryAudioStreamNumber+")");
        }
        
        // As with the primary stream, the number is stored before it is applied.
        this.secondaryAudioStreamNumber = secondaryAudioStreamNumber;
        changeSecondaryAudioStream2();

    }

    /**
     * Change secondary audio stream
     */
    private synchronized void changeSecondaryAudioStream2() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("changeSecondaryAudioStream()");
        }
        
        if (player != null) {
            try {
                // Negative means mute the secondary audio; otherwise the stream is selected only
                // if it differs from the current one, then unmuted.
                if (secondaryAudioStreamNumber < 0) {
                    setSecondaryMute(true);
                } else {
                    if (((AudioControl) getSecondaryAudioControl()).getCurrentStreamNumber() != secondaryAudioStreamNumber) {
                        ((AudioControl) getSecondaryAudioControl()).selectStreamNumber(secondaryAudioStreamNumber);
                    }
                    setSecondaryMute(false);
                }
            } catch (Throwable t) {
                Debug.printThrowable(t);
            }
        }
    }

    /**
     * Set mute on/off
     * @param shouldBeMute
     */
    public void setMute2(boolean shouldBeMute) {
        // Does nothing without a player; it changes only the mute state and leaves the stored
        // audio stream number alone.
        if (player != null) { ((GainControl) getPrimaryGainControl()).setMute(shouldBeMute); }
    }

    /** 
     * @return mute state.
     */
    public boolean isMute() {
        // Reports false, meaning not muted, when there is no player.
        if (player != null) {
            return ((GainControl) getPrimaryGainControl()).getMute();
        }
        return false;
    }

    /**
     * Set audio volume
     * @param volume , float between 0 and 1
     */
    public void setVolume(float volume) {
        // Levels outside 0 to 1 are ignored without notice, so setVolume(1.5f) leaves the level
        // unchanged.
        if (player != null && (volume >= 0) && (volume <= 1)) {
            ((GainControl) getPrimaryGainControl()).setLevel(volume);
        }
    }

    /**
     * @return current audio volume
     */
    public float getVolume() {
        // Returns 0 when there is no player.
        float volume = 0;
        if (player != null) {
            volume = ((GainControl) getPrimaryGainControl()).getLevel();
        }
        return volume;
    }

    /**
     * Set audio volume following the decibel scale
     * @param volumeDb
     */
    public void setVolumeDb(float volumeDb) {
        // No range check here: the decibel value goes straight to GainControl.setDB.
        if (player != null) {
            ((GainControl) getPrimaryGainControl()).setDB(volumeDb);
        }
    }

    /**
     * @return current audio volume, decibel scale
     */
    public float getVolumeDb() {
        float volume = 0;
        if (player != null) {
            volume = ((GainControl) getPrimaryGainControl()).getDB();
        }
        return volume;
    }

    /**
     * Set secondary audio mute
     * @param shouldBeMute
     */
    public void setSecondaryMute(boolean shouldBeMute) {
        // Acts on the secondary gain control; changeSecondaryAudioStream2 uses this for its mute
        // and unmute steps.
        if (player != null) { ((GainControl) getSecondaryGainControl()).setMute(shouldBeMute); }
    }

    /**
     * @return secondary audio is mute or not
     */
    public boolean isSecondaryMute() {
        if (player != null) {
            return ((GainControl) getSecondaryGainControl()).getMute();
        }
        return false;
    }

    /**
     * Set secondary audio volume
     * @param volume , float between 0.0 and 1.0
     */
    public void setSecondaryVolume(float volume) {
        // Same 0 to 1 bounds as setVolume; other values are ignored.
        if (player != null && (volume >= 0.0) && (volume <= 1.0)) {
            ((GainControl) getSecondaryGainControl()).setLevel(volume);
        }
    }

    /**
     * @return Secondary audio volume
     */
    public float getSecondaryVolume() {
        float volume = 0;
        if (player != null) {
            volume = ((GainControl) getSecondaryGainControl()).getLevel();
        }
        return volume;
    }

    /**
     * Set secondary audio volume via the decibel scale
     * @param volumeDb
     */
    public void setSecondaryVolumeDb(float volumeDb) {
        if (player != null) {
            ((GainControl) getSecondaryGainControl()).setDB(volumeDb);
        }
    }

    /**
     * @return secondary audio volume via the decibel scale
     */
    public float getSecondaryVolumeDb() {
        float volume = 0;
        if (player != null) {
            volume = ((GainControl) getSecondaryGainControl()).getDB();
        }
        return volume;
    }

    /**
     * Set PiP stream Number
     * @param pipStreamNumber
     */
    public synchronized void setPiPStreamNumber2(int pipStreamNumber) {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("setPiPStreamNumber("+pipStreamNumber+")");
        }

        // Stored before being applied; a negative number hides the PiP window.
        this.pipStreamNumber = pipStreamNumber;
        changePiPStream2();
    }

    /**
     * Set current subtitle stream
     * @param subtitleStreamNumber
     */
    public synchronized void setSubtitleStream2(int subtitleStreamNumber) {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("setSubtitleStream("+subtitleStreamNumber+")");
        }

        // Stored first; a negative number turns subtitling off rather than choosing a stream.
        this.subtitleStreamNumber = subtitleStreamNumber;
        changeSubtitleStream2();
    
    }

    /** 
     * Change subtitle stream 
     */
    public synchronized void changeSubtitleStream2() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("changeSubtitleStream()");
        }

        if (player != null) {
            try {
                // Negative turns subtitles off through the DAVIC language control; otherwise the
                // stream is selected if it differs and subtitling is then switched on, so
                // setSubtitleStream2(3) both selects stream 3 and shows it.
                if (subtitleStreamNumber < 0) {
                    ((SubtitlingLanguageControl) getSubtitlingControl()).setSubtitling(false);
                } else {
                    if (getSubtitlingControl().getCurrentStreamNumber() != subtitleStreamNumber) {
                        getSubtitlingControl().selectStreamNumber(subtitleStreamNumber);
                    }
                    ((SubtitlingLanguageControl) getSubtitlingControl()).setSubtitling(true);
                }
            } catch (Throwable t) {
                Debug.printThrowable(t);
            }
        }

    }

    /**
     * Change PiP stream
     */
    private synchronized void changePiPStream2() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("changePiPStream()");
        }

        // This change method does not check for a player and catches only
        // StreamNotAvailableException, so other exceptions reach the caller. A negative number
        // only hides the PiP window; a changed non-negative number is selected on both the PiP
        // control and the asynchronous PiP control, and display is not switched on here.
        if (pipStreamNumber < 0) {
            getPiPControl().setDisplay(false);
        } else {
            if (getPiPControl().getCurrentStreamNumber() != pipStreamNumber) {
                try {
                    getPiPControl().selectStreamNumber(pipStreamNumber);
                    ((PiPControl) getAsyncPiPControl()).selectStreamNumber(pipStreamNumber);
                } catch (StreamNotAvailableException sne) {
                    sne.printStackTrace();
                }
            }
        }
    }

    /**
     * Set the PiP clip region to a rectangle of the given width (x) and height (y)
     * @param x 
     * @param y
     */
    public void setClipRegion2(int x, int y) {
        ((VideoPresentationControl) getPiPControl()).setClipRegion(new Rectangle(x, y));
    }

    /**
     * Enables the PiP display
     * @param enabled
     */
    public void setPiPDisplay(boolean enabled) {
        // Passes the flag to the PiP control without a player check, so the control must already
        // be obtainable.
        if (enabled)
            getPiPControl().setDisplay(true);
        else
            getPiPControl().setDisplay(false);
    }

    /** Sets display in full screen */
    public void setFullScreen2(boolean enabled) {
        if (enabled)
            getPiPControl().setFullScreen(true);
        else 
            getPiPControl().setFullScreen(false);
    }

    /**
     * Start the Asynchronous PiP mode
     */
    public void startPiP() {
        // The asynchronous PiP control is started before its display is turned on; only runtime
        // exceptions are caught and printed.
        try {
            getAsyncPiPControl().start();
            ((PiPControl) getAsyncPiPControl()).setDisplay(true);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop the Asynchronous PiP mode
     */
    public void stopPiP() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("stopping Asynchronous PiP");
        }
        // Reverse order of startPiP: the display is hidden first, then the control is stopped.
        try {
            ((PiPControl) getAsyncPiPControl()).setDisplay(false);
            getAsyncPiPControl().stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private AsynchronousPiPControl getAsyncPiPControl() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("getting Asynchronous PiP Control");
        }
        // Fetched once and cached in a static field; a failed fetch leaves it null, so the next
        // call tries again.
        if (asyncPiPControl == null) {
            try {
                asyncPiPControl = (AsynchronousPiPControl) player.getControl(AsynchronousPiPControl.class.getName());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        return asyncPiPControl;
        } else {
            return asyncPiPControl;
        }
    }


    /**
     * Select a new Angle
     * @param newAngle
     */
    public void selectAngle2(int newAngle) {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("selectAngle("+newAngle+")");
        }
 
        // Any exception while selecting, including one from a missing angle control, is printed
        // and swallowed.
        try {
            getAngleControl().selectAngle(newAngle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get number of available Angles
     * @return int noOfAngles
     */
    public int getAvailableAngles2() {
        // Returns 0 when the angle control fails with a runtime exception.
        try {
            return getAngleControl().getAvailableAngles();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /* ---- Jumping in Media Time  ---- */

    /**
     * Jump title in new thread
     * @param titleNumber
     * @return true
     */
    public synchronized static boolean jumpToTitleAsync(int titleNumber) {

            // forceReset is always true here, and the method returns true as soon as the thread
            // starts, without waiting for the jump.
            final Thread localThread = new JumpTitleThread(titleNumber, true);

        /* start the thread */
            localThread.start();

        return true;
    }


    /**
     * Jump title in new thread
     * @param titleNumber
     * @param forceReset
     * @return true
     */
    public synchronized static boolean jumpTitle2(int titleNumber, boolean forceReset) {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("jumpTitle("+titleNumber+", "+forceReset+")");
        }

            // Same as jumpToTitleAsync but passes the caller's forceReset; being static
            // synchronized, concurrent callers serialise only the thread creation, not the jumps
            // themselves.
            final Thread localThread = new JumpTitleThread(titleNumber, forceReset);

        /* start the thread */
        System.out.println("****** Starting the jump to Title: " + titleNumber);
            localThread.start();

        return true;
    }

    /** 
     * Specifies the new time position
     * @param time
     */
    public void setMediaTime2(Time time) {
        // time must not be null: with debugging on, its seconds are read before any check, and the
        // nanosecond print below reads it too.
        if (debugEnabled) {
            debugLog.printlnWithPrefix("setMediaTime("+time.getSeconds()+")");
        }

        // Without a player the request is dropped without notice.
        if (player != null){ 
        System.out.println(":: MediaTime is set: " + time.getNanoseconds());
            ((Clock) player).setMediaTime(time);
        }
    }
    
    public void setMediaTimeNanos(long nanos) {
        // No player check: with a null player the resulting exception is printed and the call has
        // no effect. The JMF Time constructor takes the long as nanoseconds.
        try {
            ((Clock) player).setMediaTime(new Time(nanos));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Specifies the new time position
     * @param h hours
     * @param m minutes
     * @param s seconds
     */
    public void setMediaTimeHms(int h, int m, int s) {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("setMediaTime("+h+", "+m+", "+s+")");
        }

        // Integer arithmetic, then widened to double: 1 h 2 m 3 s gives 3600 + 120 + 3 = 3723,
        // which the double Time constructor reads as seconds.
        double newMediaTime = (h*3600)+(m*60)+s;

        if (player != null) {
            System.out.println("---- Player is not null");
            ((Clock) player).setMediaTime(new Time(newMediaTime));
        } else {
            System.out.println("---- Player IS null-----");
        }
    }


    /* ---- Get Information about the current Media Time and duration  ---- */

    public String getTimeString() {
        // Passes the media time from getMediaTime2, which is null when there is no player, to
        // Timecodes for formatting.
        String theTimeString = Timecodes.mediaTimeString(getMediaTime2(), 1);
        return theTimeString;
    }

    /** 
     * @return media time in seconds as a fraction of media duration
     */
    public double getMediaProgress() {
        double progress = 0;
        Time mediaTime = getMediaTime2();
        Time mediaDuration = getMediaDuration2();
        
        // A zero or missing duration leaves progress at 0 and avoids dividing by zero; 30 s into a
        // 120 s title gives 0.25.
        if (mediaTime != null && 
                mediaDuration != null && 
                mediaDuration.getSeconds() != 0) 
        {
            progress = mediaTime.getSeconds() / mediaDuration.getSeconds();
        }
        
        return progress;
    }


    /**
     * @return the media time object
     */
    public Time getMediaTime2() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("getMediaTime() ==> "+((player != null) ? ((Clock) player).getMediaTime().getSeconds() : Double.NaN)+")");
        }
        
        // Returns null without a player, so callers must check before using the result.
        return (player != null) ? ((Clock) player).getMediaTime() : null;
    }

    public long getMediaTimeNanos() {
        long theMediaTime = 0;
        try {
            // Returns 0 on any failure, including a null player, so 0 also stands for unknown.
            theMediaTime = ((Clock) player).getMediaNanoseconds();
        } catch (Exception e) {
            DebugLog.debug("Exception : getMediaTimeLong");
        }
        return theMediaTime;
    }

    /**
     * @return number of hours in the media time as a int
     */
    public int getMediaTimeHours2() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("getMediaTimeHours() ==> "+(player != null ? (((Clock) player).getMediaTime().getSeconds()/3600.0) : 0.0)+")");
        }

        // The seconds are cut to an int first, then divided: 3725.9 s becomes 3725, giving 1 hour.
        return (player != null) ? (int)(((Clock) player).getMediaTime().getSeconds())/3600 : 0;
    }

    /**
     * @return number of minutes in the media time as a int
     */
    public int getMediaTimeMinutes2() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("getMediaTimeMinutes() ==> "+(player != null ? ((((Clock) player).getMediaTime().getSeconds() % 3600)/60.0) : 0.0)+")");
        }

        // Same truncation, then the remainder within the hour: 3725 % 3600 = 125, and 125 / 60
        // gives 2 minutes.
        return (player != null) ? (int)(((Clock) player).getMediaTime().getSeconds()) % 3600 / 60 : 0;
    }

    /**
     * @return number of seconds in the media time as a int
     */
    public int getMediaTimeSeconds2() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("getMediaTimeSeconds() ==> "+(player != null ? ((((Clock) player).getMediaTime().getSeconds() % 60)) : 0.0)+")");
        }

        // Remainder within the minute: 3725 % 60 gives 5, so the three getters together read
        // 1:02:05.
        return (player != null) ? (int)(((Clock) player).getMediaTime().getSeconds()) % 60 : 0;
    }

    /**
     * @return time object for the media duration
     */
    public Time getMediaDuration2() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("getMediaDuration() ==> "+((player != null) ? ((Duration) player).getDuration() : null)+")");
        }

        // Null without a player; getMediaProgress relies on that to keep progress at 0.
        return (player != null) ? ((Duration)player).getDuration() : null;
    }


    /* ---- Playback Controls  */

    /**
     * Change the playback speed
     * @param playbackSpeedRate
     */
    public synchronized void setPlaybackSpeed2(float playbackSpeedRate) {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("setPlaybackSpeed("+playbackSpeedRate+")");
        }

        // The rate goes to the JMF Clock unchecked; pause3 uses 0 and resume2 uses 1.
        if (player != null) {
            ((Clock) player).setRate(playbackSpeedRate);
        }

    }

    /**
     * @return Playback speed
     */
    public synchronized float getPlaybackSpeed2() {
    // Returns Float.NaN without a player, unlike getPlaybackRate, which reports 1 in that case.
    if (player != null) {
            final float playbackSpeedRate = ((Clock) player).getRate();
        
        if (debugEnabled) {
                debugLog.printlnWithPrefix("getPlaybackSpeed() ==> "+playbackSpeedRate);
            }
        
        return playbackSpeedRate;
    } else {
        if (debugEnabled) {
                debugLog.printlnWithPrefix("getPlaybackSpeed() ==> NaN");
        }
        
        return Float.NaN;
    }
    }
    

    public void notifyAtMediaTimeSeconds(MediaTimeEventListener theListener, double theTimeInSeconds, int theId) {
        // Converts seconds to nanoseconds through Time, so 2.5 s becomes 2500000000 ns; the id is
        // handed to notifyWhen together with the listener.
        getMediaTimeEventControl().notifyWhen(theListener, new Time(theTimeInSeconds).getNanoseconds(), theId);        
    }
    
    public void notifyAtMediaTimeNanos(MediaTimeEventListener theListener, long theTimeInNanos, int theId) {
        System.out.println(":: Add MediaTime Notify @ : " + theTimeInNanos);
        // The control is fetched again on every call, so each registration uses the player's
        // current MediaTimeEventControl.
        getMediaTimeEventControl().notifyWhen(theListener, theTimeInNanos, theId);        
    }
    

    /** Pause */
    public void pause3() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("pause()");
        }

        // Pausing is rate 0, so the media time stops while the player itself is not stopped.
        if (player != null) {
            ((Clock) player).setRate(0);
        }

    }

    /** Resume playback */
    public void resume2() {
        if (debugEnabled) {
            debugLog.printlnWithPrefix("resume()");
        }      

        // Resumes at rate 1, so a speed set earlier with setPlaybackSpeed2 is not restored after
        // pause3.
        if (player != null) {
            ((Clock) player).setRate(1f);
        }      

    }
    /*  ---- Control Getters ---- */

    public Controller getController() {

        // Fetched through getPlayer2; the four caught exceptions are printed and leave the cached
        // value null, so the method then returns null and the next call retries.
        if (controller == null) {
            try {
                controller = (Controller) getPlayer2().getControl(Controller.class.getName());
            } catch (NoPlayerException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ServiceContextException e) {
                e.printStackTrace();
            }
        }
        return controller;
    }

    public GainControl getGainControl() {

        // Same lazy, static caching as getController; this general GainControl is separate from
        // the primary and secondary gain controls the volume methods use.
        if (gainControl == null) {
            try {
                gainControl = (GainControl) getPlayer2().getControl(GainControl.class.getName());
            } catch (NoPlayerException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ServiceContextException e) {
                e.printStackTrace();
            }
        }
        return gainControl;
    }


    /** 
     * Get PlayListChangeControl
     */
    public PlayListChangeControl getPlayListChangeControl() {

        // Fetched from the player field directly, so a null player raises a NullPointerException
        // here; getPlayListId2 and getPlayListIdPadded catch it.
        if (playListChangeControl == null) {

            playListChangeControl = (PlayListChangeControl) player.getControl(PlayListChangeControl.class.getName());

        }

        return playListChangeControl;
    }
    /** 
     * Get PlaybackControl
     */
    public PlaybackControl getPlaybackControl() {
        // Reads player directly and caches statically; skipToPlaylistMark2 calls it only once a
        // player exists.
        if (playbackControl == null) {

            playbackControl = (PlaybackControl) player.getControl(PlaybackControl.class.getName());

        }

        return playbackControl; 
    }

    public UOMaskTableControl getUOMaskTableControl() {
        if (uoMaskTableControl == null) {
            // Fetched from the player field on first use and then cached for every instance.
            uoMaskTableControl = (UOMaskTableControl) player.getControl(UOMaskTableControl.class.getName());
        }
        return uoMaskTableControl;
    }

    public PrimaryGainControl getPrimaryGainControl() {

        if (primaryGainControl == null) {
            // Every primary volume and mute method depends on this; it reads player directly,
            // which is why those methods check player first.
            primaryGainControl = (PrimaryGainControl)player.getControl(PrimaryGainControl.class.getName());
        }

        return primaryGainControl;

    }

    public AudioMetadataControl getAudioMetadataControl() {

        if (audioMetadataControl == null) {
            // Fetched from the player field on first use; setMetaDataProcessing is its caller
            // here.
            audioMetadataControl = (AudioMetadataControl)player.getControl(AudioMetadataControl.class.getName());
        }

        return audioMetadataControl;

    }

    public PanningControl getPanningControl() {
        
        // A runtime exception while fetching is caught and printed, leaving the control null so
        // the next call retries.
        if (panningControl == null) {
            System.out.println("---- PanningControl is null");
            try {
                panningControl = (PanningControl)player.getControl(PanningControl.class.getName());

            } catch (RuntimeException e) {
            System.out.println("---- Exception durring getting PanningControl");
                e.printStackTrace();
            }
        }

        
        return panningControl;

    }

    public SecondaryGainControl getSecondaryGainControl() {

        if (secondaryGainControl == null) {
            // Backs all secondary volume and mute methods; reads player directly.
            secondaryGainControl = (SecondaryGainControl)player.getControl(SecondaryGainControl.class.getName());
        }

        return secondaryGainControl;

    }

    /**
     * Set left right panning position for the primary audio
     * @param leftRightPosition
     */
    public void setLeftRightPanning(float leftRightPosition) {
        // Positions outside -1 to 1 are ignored; an exception from the control, including one from
        // a null panning control, is printed.
        if (player != null && leftRightPosition >= -1.0 && leftRightPosition <= 1.0) {
        System.out.println("---- setting LeftRight panning to: " + leftRightPosition);
        try {    
                getPanningControl().setLeftRight(leftRightPosition);
        } catch (RuntimeException e) {
            System.out.println("---- Exception in setting leftRight panning");
            e.printStackTrace();
        }
        }
    }

    /**
     * Set front rear panning position for the primary audio
     * @param frontRearPosition
     */
    public void setFrontRearPanning(float frontRearPosition) {
        // Same -1 to 1 bounds as left-right panning, but exceptions are not caught.
        if (player != null && frontRearPosition >= -1.0 && frontRearPosition <= 1.0) {
            getPanningControl().setFrontRear(frontRearPosition);
        }
    }

    /**
     * Set metadata processing on or off
     * @param mdStatus
     */
    public void setMetaDataProcessing(boolean mdStatus) {
        // Switches metadata processing on the audio metadata control; without a player nothing
        // happens.
        if (player != null) { getAudioMetadataControl().setMetaDataProcessingOn(mdStatus); }
    }

    /**
     * @return current Front Rear Panning position
     */
    public float getFrontRearPanning() {
        // Returns 0 when there is no player.
        if(player == null) 
            return 0;
        return getPanningControl().getFrontRear();            
    }

    /**
     * @return current Left Right Panning position
     */
    public float getLeftRightPanning() {
        // Returns 0 when there is no player, the same value as a real position of 0.
        if(player != null) {
            System.out.println("---- getting LeftRight panning value");
            return getPanningControl().getLeftRight();   
        }

        System.out.println("---- Cannot get LeftRight panning value: ");
        return 0;
    }


    /**
     * Sets current panning coordinates for the primary audio 
     * @param x
     * @param y
     */
    public void setPanningPosition (float x, float y) {
        // Both coordinates must lie in -1 to 1, otherwise nothing is set: (0.5f, -1f) is applied,
        // while (1.2f, 0f) is ignored.
        if (player != null && x >= -1.0 && x <= 1.0 && y >= -1.0 && y <= 1.0) {
            getPanningControl().setPosition(x, y);
        }
    }

    /**
     * @return PrimaryAudioControl
     */
    public PrimaryAudioControl getPrimaryAudioControl() {

        // Goes through getPlayer2 rather than the player field; changeAudioStream2 and
        // getAudioStreamNumber both obtain the primary stream through it.
        if (primaryAudioControl == null) {
            try {
            primaryAudioControl = (PrimaryAudioControl) getPlayer2().getControl(PrimaryAudioControl.class.getName());
            } catch (NoPlayerException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ServiceContextException e) {
                e.printStackTrace();
            }
        }

        return primaryAudioControl;        
    }

    /**
     * @return SecondaryAudioControl
     */
    public SecondaryAudioControl getSecondaryAudioControl() {

        if (secondaryAudioControl == null) {
            // Reads player directly; changeSecondaryAudioStream2 calls it only after checking
            // player.
            secondaryAudioControl = (SecondaryAudioControl) player.getControl(SecondaryAudioControl.class.getName());
        }

        return secondaryAudioControl;        
    }

    /**
     * @return number of primary audio streams available
     */
    public int getPrimaryAudioStreamCount() {        
        // Counts the entries of listAvailableStreamNumbers; nothing is caught, so a missing
        // control throws.
        return ((AudioControl) getPrimaryAudioControl()).listAvailableStreamNumbers().length;
    }

    /**
     * @return number of secondary audio streams
     */
    public int getSecondaryAudioStreamCount() {        
        // Same count for the secondary audio; nothing is caught here either.
        return ((AudioControl) getSecondaryAudioControl()).listAvailableStreamNumbers().length;
    }

    /** 
     * @return SubtitlingControl
     */
    public SubtitlingControl getSubtitlingControl() {
        // Fetched through getPlayer2 with the same error handling as getController; the subtitle
        // getters, the change method and the listener methods all share this one cached control.
        if (subtitlingControl == null) {
            try {
                subtitlingControl = (SubtitlingControl)getPlayer2().getControl(SubtitlingControl.class.getName());
            } catch (NoPlayerException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ServiceContextException e) {
                e.printStackTrace();
            } 
        }

        return subtitlingControl;
    }

    /** 
     * @return PiPControl
     */
    public PiPControl getPiPControl() {
        // Reads player directly and caches statically; the PiP methods above call it without a
        // player check.
        if (pipControl == null) {
            pipControl = (PiPControl) player.getControl(PiPControl.class.getName());
        }

        return pipControl;
    }

    /**
     * @return AngleControl
     */
    public AngleControl getAngleControl() {
        // A null player makes this throw a NullPointerException, which the angle methods catch.
        if (angleControl == null) {
            angleControl = (AngleControl)player.getControl(AngleControl.class.getName());
        }

        return angleControl;
    }

    /**
     * @return MediaTimeEventControl
     */
    public MediaTimeEventControl getMediaTimeEventControl() {
        // Not cached: the field is fetched and overwritten on every call.
        mediaTimeEventControl = (MediaTimeEventControl)player.getControl(MediaTimeEventControl.class.getName());

        return mediaTimeEventControl;        
    }

    /** 
     * Get the Xlet index
     */
    public int getXletIndex() {
        
        // Returns whatever JiveApp.getSetupTime reports.
        return JiveApp.getSetupTime();
    }
    
    public void setXletMode(int theMode) {
        JiveApp.setHighTimeMs(theMode);
    }    

    public void setXletFlag(int theFlag) {
        JiveApp.setLowTimeMs(theFlag);
    }    

    /** Add SubtitleListener */
    public void addSubtitleListener2() {
        ((SubtitlingEventControl)getSubtitlingControl()).addSubtitleListener(getSubtitleListener());
    }

    /** Remove SubtitleListener */
    public void removeSubtitleListener2() {
        ((SubtitlingEventControl)getSubtitlingControl()).removeSubtitleListener(getSubtitleListener());
    }

    /** @return SubtitleListener */
    private SubtitleListener getSubtitleListener() {

        // create event handler
        if (subtitleListener == null) {
            // Built once with this instance and kept in a static field, so add and remove pass the
            // same object and removal matches the earlier registration.
            subtitleListener = new SubtitleEventHandler(this);
        }

        return subtitleListener;
    }

    private MediaSelectListener getMediaSelectListener() {

        // create event handler
        if (mediaSelectListener == null) {
            // Same lazy, shared creation as the subtitle listener; add and remove rely on getting
            // the same handler back.
            mediaSelectListener = new MediaSelectHandler(this);
        }

        return mediaSelectListener;
    }

    /** Method add a MediaSelectListener */
    public void addMediaSelectListener2() {
    System.out.println(" ====== Adding a MediaSelectionListener ===============");
        // Registers with the MediaSelectControl fetched through getPlayer2; a failed fetch leaves
        // it null and this call throws.
        getMediaSelectControl().addMediaSelectListener(getMediaSelectListener());
    }

    /**  Method remove a MediaSelectListener */
    public void removeMediaSelectListener2() {
        getMediaSelectControl().removeMediaSelectListener(getMediaSelectListener());
    }

    /** Get the MediaSelectControl */
    private MediaSelectControl getMediaSelectControl() {
    // Cached statically after the first successful fetch through getPlayer2; a failure leaves it
    // null so the next call retries.
    if (mediaSelectControl == null) {
        try {
            mediaSelectControl = (MediaSelectControl) getPlayer2().getControl(MediaSelectControl.class.getName());
        } catch (NoPlayerException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceContextException e) {
            e.printStackTrace();
        }
    }
    return mediaSelectControl;
    }


    String getBdmvStreamPath(String fullName) {

        // Requires the bluray.vfs.root property; a null value throws at the next line.
        String bdmvVFS = System.getProperty("bluray.vfs.root");
        // Strips one trailing slash or backslash so the separator added below is not doubled: a
        // root of /vfs/ and a name of 00001.m2ts give /vfs/BDMV/STREAM/00001.m2ts when the
        // separator is /.
        if (bdmvVFS.endsWith("/") || bdmvVFS.endsWith("\\"))
            bdmvVFS = bdmvVFS.substring(0,bdmvVFS.length()-1);

        bdmvVFS += System.getProperty("file.separator")+"BDMV"+System.getProperty("file.separator")+"STREAM"+System.getProperty("file.separator")+fullName;

        return bdmvVFS;
    }

    public void copyStreamToBindingUnit(String streamName) {
        
        // Cleared first so a caller polling isCopyDone sees false for the whole copy, and still
        // false if it fails.
        copyDone = false;

        // The target folder is the binding-unit root, then the application's organisation id in
        // hexadecimal, then the disc id; an organisation id of 255 gives the folder ff.
        String oidBU    = Integer.toHexString(com.selririx.bluray.bdjive.jivetree.FocusManager.xletContext.getAppId().getOID());
        String id       = DiscManager.getDiscManager().getCurrentDisc().getId();
        String root     = System.getProperty("bluray.bindingunit.root");
        String sep      = System.getProperty("file.separator");
        
        // Adding path to binding unit dir
        root += sep + oidBU + sep + id;
        
       // The source is the named stream under BDMV/STREAM of the VFS; the target keeps that file
       // name in the binding-unit folder, which must already exist, or FileOutputStream throws
       // FileNotFoundException and copyDone stays false.
       File src         = new File(getBdmvStreamPath(streamName));
       File dest        = new File(root, src.getName());

       try {
     
            java.io.InputStream is = new java.io.BufferedInputStream(new java.io.FileInputStream(src));
            java.io.OutputStream os = new java.io.BufferedOutputStream(new java.io.FileOutputStream(dest));

            int read  = 0;
         int rd;

            // Copies in 512 KiB chunks; a read may fill less than the buffer, so only rd bytes are
            // written each time.
            byte[] buf = new byte[512*1024];

            while((rd = is.read(buf)) != -1 ) {
      
         os.write(buf,0,rd);
            }

            is.close();
            os.close();    
            // Reached only after both streams closed without an exception.
            copyDone = true;
      
       } catch (java.io.FileNotFoundException e) {
          e.printStackTrace();
       } catch (java.io.IOException e) {
          e.printStackTrace();
       } 
    }

    public void copyFileToStorage(String streamName, String streamNameNew, boolean isBindingUnit, boolean isMovie) {
            
        // Cleared first, as in copyStreamToBindingUnit.
        copyDone = false;

        String oidBU    = Integer.toHexString(com.selririx.bluray.bdjive.jivetree.FocusManager.xletContext.getAppId().getOID());
        String id       = DiscManager.getDiscManager().getCurrentDisc().getId();
        // isBindingUnit picks the binding-unit root, otherwise the DVB persistent root; isMovie
        // adds the disc id below the organisation folder, so a movie copy lands in root/oid/discId
        // and any other copy in root/oid.
        String root		= "";

        //Check if this is a binding unit copy
        if (isBindingUnit)
            root = System.getProperty("bluray.bindingunit.root");
        else
            root = System.getProperty("dvb.persistent.root");

        String sep      = System.getProperty("file.separator");
        
        // Adding path to storage dir
        if (isMovie)
            root += sep + oidBU + sep + id;
        else
            root += sep + oidBU;
    
        
        // Here streamName is a path relative to the VFS root, not a file name under BDMV/STREAM;
        // one trailing separator is stripped before one is appended.
        String vfsURL   = System.getProperty("bluray.vfs.root");
        if (vfsURL.endsWith("/") || vfsURL.endsWith("\\"))
            vfsURL = vfsURL.substring(0,vfsURL.length()-1);
        vfsURL += System.getProperty("file.separator");
        
       File src     = new File(vfsURL + streamName);
       File dest    = new File(root,streamNameNew);

       try {
            // An existing target is deleted first; the result of delete is not checked, and
            // FileOutputStream would truncate the file anyway.
            if(dest.exists()){
                dest.delete();
            }
     
            java.io.InputStream is      = new java.io.BufferedInputStream(new java.io.FileInputStream(src));
            java.io.OutputStream os     = new java.io.BufferedOutputStream(new java.io.FileOutputStream(dest));

            int read  = 0;
            int rd;

            // 256 KiB chunks, half the buffer used for binding-unit stream copies.
            byte[] buf = new byte[256*1024];

            while((rd = is.read(buf)) != -1 ) {
                os.write(buf,0,rd);
            }

            is.close();
            os.close();
            // Reached only after both streams closed without an exception.
            copyDone = true;

       } catch (java.io.FileNotFoundException e) {
          e.printStackTrace();
       } catch (java.io.IOException e) {
          e.printStackTrace();
       } 
    }

    // Get Binding Unit space size
    public long getBindingUnitSize() {
        
        // -1 marks a missing root directory, so 0 means an existing but empty tree.
        long dirSize = -1L;
        String bindingUnitPath = System.getProperty("bluray.bindingunit.root");
        File file = new File(bindingUnitPath);
        if (file.exists()) {
            dirSize = getDirectorySize(file);
        }
        return dirSize;
    }

    // Get persistent space size
    public long getPersistentSize() {

        long dirSize = -1L;        
        String persistentPath = System.getProperty("dvb.persistent.root");
        File file = new File(persistentPath);

        // Same -1 convention as getBindingUnitSize, for the DVB persistent root.
        if (file.exists()) {
            dirSize = getDirectorySize(file);
        }
        return dirSize;
    }
    
    /**
     * Recursively sums file lengths; subdirectories add only the sizes of their contents.
     * listFiles returns null when dir cannot be listed, so dir must be a readable directory.
     */
    long getDirectorySize(File dir) {
        
        long temp = 0L; 
        File[] fileList = dir.listFiles();
        for (int index = 0; index < fileList.length; index++) {
            if (fileList[index].isDirectory())
                temp += getDirectorySize(fileList[index]);
            else
                temp += fileList[index].length();
        }
        return temp;
    }

    // Deletes all files under the given directory and its sub-directories
    void deleteDirectory(File dir) {
        // Deletes files at every depth but leaves the directories themselves, so a tree of empty
        // folders remains. A directory that cannot be listed makes listFiles return null and the
        // loop throws.
        if (dir != null) {
            File[] fileList = dir.listFiles();
            for (int index = 0; index < fileList.length; index++) {
                if (fileList[index].isDirectory())
                    deleteDirectory(fileList[index]);  
                else
                    fileList[index].delete();    
            }
        }
    }    
    // Deletes all files in the specified directory tree with the specified name
    void deleteFilesNamed(File dir,  String filename) {
        // Matches the exact, case-sensitive file name at every depth; directories with that name
        // are searched, not deleted.
        if (dir != null) {
            File[] fileList = dir.listFiles();
            for (int index = 0; index < fileList.length; index++) {
                if (fileList[index].isDirectory()) {
                    deleteFilesNamed(fileList[index], filename);
                } else {
                    if(fileList[index].getName().equals(filename)) {
                        fileList[index].delete();    
                    }
                }
            }
        }
    }

    /** Delete a file */
    public void deletePersistentFile(String filename) {
        // Removes every file with this name anywhere under the persistent root, not only at the
        // top level.
        String pPath = System.getProperty("dvb.persistent.root");
        deleteFilesNamed(new File(pPath), filename);
    }


    /** Delete the binding unit file */
    public void deleteBindingUnitFile(boolean updateVFS, String filename) {
        String buPath = System.getProperty("bluray.bindingunit.root");

        deleteFilesNamed(new File(buPath), filename);

        // After deleting, the VFS can be asked to update so the removed file no longer appears in
        // the combined disc view; a PreparingFailedException is printed and ignored.
        if (updateVFS) {
            final VFSManager vfsMgr = VFSManager.getInstance();
    
            try {
                vfsMgr.requestUpdating(null, null, true);
            } catch (PreparingFailedException e) {
                e.printStackTrace();
            }
        }
    }

    /** Delete all files in persistent */
    public void deletePersistentFiles() {
        // Leaves the directory tree in place, since deleteDirectory removes files only.
        String pPath = System.getProperty("dvb.persistent.root");
        deleteDirectory(new File(pPath));
    }

    /** Delete all files in binding unit */
    public void deleteBindingUnitFiles(boolean updateVFS) {
        String buPath = System.getProperty("bluray.bindingunit.root");
        deleteDirectory(new File(buPath));

        // Same optional VFS update as deleteBindingUnitFile, here after clearing the whole
        // binding-unit tree.
        if (updateVFS) {
            final VFSManager vfsMgr = VFSManager.getInstance();
    
            try {
                vfsMgr.requestUpdating(null, null, true);
            } catch (PreparingFailedException e) {
                e.printStackTrace();
            }
        }
    }
    // Prints the file access permissions of a given file, for debugging
    void printFileAttributes(File f) {
        // Debug aid: prints whether permissions could be read and, if so, the priority and the six
        // read and write rights for application, organisation and world.
        try {
            FileAttributes fa = FileAttributes.getFileAttributes(f); 
            FileAccessPermissions fap = fa.getPermissions(); 
        
            System.out.println("=========================>>>permission is null : "+(fap ==null));
        
            if (fap != null) { 
                System.out.println("==========>>"+ f.getName() + " Priority :" + fa.getPriority() + " permission1 :" + fap.hasReadApplicationAccessRight() + " permission2 :" + fap.hasReadOrganisationAccessRight() + " permission3 :" + fap.hasReadWorldAccessRight() + " permission4 :" + fap.hasWriteApplicationAccessRight() + " permission5 :" + fap.hasWriteOrganisationAccessRight() + " permission6 :" + fap.hasWriteWorldAccessRight() ); 
        
            }
            else {
                System.out.println("==========>>"+ f.getName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getTimeStringNow() {
        // Formats the wall-clock time, not the media time, in the full US time style.
        return DateFormat.getTimeInstance(DateFormat.FULL, Locale.US).format(new Date());
    }

    public boolean isCopyDone() {
        return copyDone;
    }

    public float getPlaybackRate() {
        // Reports 1, normal speed, when there is no player, whereas getPlaybackSpeed2 reports NaN.
        return (player != null ? ((Clock) player).getRate() : 1f);
    }

    /* ---- The names the disc's scripts call ---- */

    /** @return the current playlist number */
    public int getPlaylist() {
        // Returns -1 when no playlist can be read, as getPlayListId2 does.
        return getPlayListId2();
    }

    /** @return the media time as "HH:MM:SS" */
    public String getTimecode() {
        return getTimeString();
    }

    public String getMediaTimeString() {
        return getTimeString();
    }

    /**
     * Together with getMinutes and getSeconds this splits the media time into whole units; each
     * call reads the clock again, so the three can straddle a second boundary.
     */
    public int getHours() {
        return getMediaTimeHours2();
    }

    public int getMinutes() {
        return getMediaTimeMinutes2();
    }

    public int getSeconds() {
        return getMediaTimeSeconds2();
    }

    /**
     * Returns the live stream number, or the last requested one if the control fails.
     */
    public int getAudioStream() {
        return getAudioStreamNumber();
    }

    public boolean isSubtitleOn() {
        return isSubtitlingOn2();
    }

    /**
     * Same as getPlaybackRate, so 1 without a player.
     */
    public float getRate() {
        return getPlaybackRate();
    }

    /**
     * @return the player version held in PSR31 (bits 0-15), read as written:
     *         version 0x0240 gives 240
     */
    public int getPlayerProfile() {
        int version = RegisterAccess.getInstance().getPSR(31) & 0xFFFF;
        // Each hex digit is read as a decimal digit: 0x1234 gives 1000 + 200 + 30 + 4 = 1234, and
        // a digit above 9 carries into the next place, so 0x00A0 gives 100.
        return ((version >> 12) & 0xF) * 1000 + ((version >> 8) & 0xF) * 100
            + ((version >> 4) & 0xF) * 10 + (version & 0xF);
    }
    
    
}
