package com.selririx.bluray.jivescript.clip;

import javax.media.Time;

import app.image.DebugLog;

import com.selririx.bluray.bdjive.jivetree.Layer;
import com.selririx.bluray.bdjive.jivetree.Timeline;
import com.selririx.bluray.jivescript.common.BluRayPlayerBase;

//This thread takes care of monitoring playback of clip files.

class ClipMonitor extends Thread {

	/**
	 * This thread reads and writes the owner's flags stopRequested and pendingNext, as well as
	 * currentIndex.
	 */
	final ClipControl owner;	// The clip control object from which this thread can get all needed resources

	// wrapper clip objects
	private Timeline clipList;

	// wrapper playback object
	private Layer playbackControl;

	// resume position
	private int resumeIndex;	// Clip Index where to resume
	private int resumeOffset;	// Frame Offset where to resume within the clip

	// controller of players
	private boolean playing;
	private boolean monitoring;

	// controller of timing
	private final long pollIntervalMs;
	private final long startDelayMs;

	/**
	 * Timing: the position is polled every 800 ms, and single-clip mode waits 1400 ms after its
	 * first seek before polling.
	 */
	public ClipMonitor(ClipControl owner) {
		this.owner = owner;

		clipList = null;
		playbackControl = null;
		resumeIndex = 0;
		resumeOffset = 0;

		playing = false;
		monitoring = false;

		pollIntervalMs = 800L;
    startDelayMs   = 1400L;
	}

	public boolean isMonitoring() {
		return monitoring;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void run() {

		DebugLog.debug(" :::::::::::::::::::::::: ClipPlay Monitor Started ::::::::::::::::::::::::");

		// An empty clip list skips playback but still runs the resume step and clears monitoring.
		// If monitoring is set before start, one clip is looped; otherwise the clips are chained.
		if (owner.getClips().size() > 0) {

			// single clip playback jump
			if (monitoring) {
				// directly tell the media player to set the current time to the beginning of the specified clip
				((BluRayPlayerBase)owner.player).setMediaTimeNanos(owner.getClip(owner.getCurrentIndex()).getStartTime().getNanoseconds());
				// Waiting lets the seek take effect, so the first poll does not read the position
				// from before the jump.
				try { Thread.sleep(startDelayMs); } catch (InterruptedException e) { e.printStackTrace(); }

				// play monitoring main loop
				Time current = null;
				// The loop runs only if startPlaying was called before; otherwise the player is
				// sent straight to resumeTime.
				while (playing) {
					// retrieve the current playback time of the media player
					current = ((BluRayPlayerBase)owner.player).getMediaTime2();

					// restart the current clip if a stop is requested
					if (owner.stopRequested) {
						// The flag is cleared before seeking, so one request causes one restart.
						owner.stopRequested = false;
						Clip clip = owner.getClip(owner.getCurrentIndex());
						// seek the playback position to the beginning of the specified looping clip
						((BluRayPlayerBase)owner.player).setMediaTime2(clip.getStartTime());
						try { Thread.sleep(2000L); } catch (InterruptedException e) { e.printStackTrace(); } 
						// Skips the end check and the poll sleep; the 2 s pause alone separates
						// this pass from the next.
						continue;
					}

					// end the playback monitoring once the current playback position goes
					// beyond the end of the loop clip segment
					// Note : "==" may never happen since the player may skip any frame
					if (current.getNanoseconds() > owner.getClip(owner.getCurrentIndex()).getEndTime().getNanoseconds()) {
						playing = false;
					}

					try { Thread.sleep(pollIntervalMs); } catch (InterruptedException e) { e.printStackTrace(); }
				}
				// resume : return to the resuming time
				((BluRayPlayerBase)owner.player).setMediaTime2(owner.resumeTime);
			}
			else {
				// chain jump
				owner.currentIndex = owner.findFirstCompleteIndex();
				((BluRayPlayerBase)owner.player).setMediaTimeNanos(owner.getClip(owner.getCurrentIndex()).getStartTime().getNanoseconds());
				// Chain mode waits only one poll interval of 800 ms after its first seek.
				try { Thread.sleep(pollIntervalMs); } catch (InterruptedException e) { e.printStackTrace(); }

				// play monitoring main loop
				Time current = null;
				while (playing) {
					current = ((BluRayPlayerBase)owner.player).getMediaTime2();

					// if the requested NEXT clip
					if (owner.pendingNext) {
						// A next request takes priority over a stop request in the same poll; only
						// one of them is handled per pass.
						owner.pendingNext = false;

						// retrieve the specified clip
						Clip clip = owner.findNextCompleteClip(owner.getCurrentIndex());
						if (clip != null) {
							// seek the playback position to the next clip
							owner.currentIndex = clip.getIndex();
							((BluRayPlayerBase)owner.player).setMediaTime2(clip.getStartTime());
							// pause 
							try { Thread.sleep(2000L); } catch (InterruptedException e) { e.printStackTrace(); } 
						}
						// no next clip to jump
						else {
							// Unlike running past the end of the last clip, this ends without
							// seeking back to resumeTime.
							playing = false;
						}
					}
					// restart the current clip if a stop is requested
					else if (owner.stopRequested) {
						owner.stopRequested = false;
						// retrieve the specified clip
						Clip clip = owner.getClip(owner.getCurrentIndex());
						// seek the playback position to the beginning of the specified looping clip
						((BluRayPlayerBase)owner.player).setMediaTime2(clip.getStartTime());
						// pause 
						try { Thread.sleep(2000L); } catch (InterruptedException e) { e.printStackTrace(); } 
					}
					// if the current playback position goes beyond the end of the clip segment,
					// jump to the next clip or end the playback monitoring
					// Note : "==" may never happen since the player may skip any frame
					else if (current.getNanoseconds() > owner.getClip(owner.getCurrentIndex()).getEndTime().getNanoseconds()) {
						Clip clip = owner.findNextCompleteClip(owner.getCurrentIndex());
						if (clip != null) {
							// seek the playback position to the next clip
							owner.currentIndex = clip.getIndex();
							((BluRayPlayerBase)owner.player).setMediaTime2(clip.getStartTime());
							// pause 
							try { Thread.sleep(2000L); } catch (InterruptedException e) { e.printStackTrace(); } 
						}
						else {
							playing = false;
							((BluRayPlayerBase)owner.player).setMediaTime2(owner.resumeTime);
						}
					}
					// the current playback position is before the beginning of the current clip
					else if (current.getNanoseconds() < owner.getClip(owner.getCurrentIndex()).getStartTime().getNanoseconds()) {
						// A position before the start of the current clip is pulled back to that
						// start.
						Clip clip = owner.getClip(owner.getCurrentIndex());
						((BluRayPlayerBase)owner.player).setMediaTime2(clip.getStartTime());
						try { Thread.sleep(2000L); } catch (InterruptedException e) { e.printStackTrace(); } 
					}

					// This sleep also runs after each 2 s pause, so a seek delays the next check
					// by 2000 + 800 = 2800 ms.
					try { Thread.sleep(pollIntervalMs); } catch (InterruptedException e) { e.printStackTrace(); }
				}
			}
		}
		else {
			DebugLog.debug("\t\t * ClipList Size = 0. No clip to play");
		}

		// request resume only if it is requested (resume point exists)
		if (owner.resumeTime != null && clipList != null) {
			// after playback monitoring, resume to the requested playlist position 
			DebugLog.debug("\t Resume Frame : " + clipList.getFrame());
			// playbackControl is not null-checked, so it must be set whenever clipList is.
			clipList.animateTo(resumeIndex, resumeOffset);
			playbackControl.setVisible(false);
		}

		// isMonitoring turns false only when run ends.
		monitoring = false;

		DebugLog.debug(" :::::::::::::::::::::::: ClipPlay Monitor Disposed ::::::::::::::::::::::::");

	}

	public void setResumeOffset(int resumeOffset) {
		this.resumeOffset = resumeOffset;	
	}

	/**
	 * Does not end the loops; only stopPlaying does that.
	 */
	public void stopMonitoring() {
		monitoring = false;
	}

	public void setPlaybackControl(Layer playbackControl) {
		this.playbackControl = playbackControl;	
	}

	public void setResumeIndex(int resumeIndex) {
		this.resumeIndex = resumeIndex;
	
	}

	public void setClipList(Timeline clipList) {
		this.clipList = clipList;
	}

	public void startMonitoring() {
		monitoring = true;
	}

	public void startPlaying() {
		playing = true;
	}

	/**
	 * Takes effect at the next loop check, up to 800 ms later, or 2800 ms after a seek.
	 */
	public void stopPlaying() {
		playing = false;
	}

}
