package com.selririx.bluray.jivescript.clip;

import javax.media.Time;

import logging.Log;

import com.selririx.bluray.bdjive.app.ClipList;
import com.selririx.bluray.bdjive.app.Group;
import com.selririx.bluray.jivescript.common.PlayerControl;

//This thread takes care of monitoring playback of clip files.

class ClipMonitor extends Thread {

	final ClipControl owner;	// The clip control object from which this thread can get all needed resources

	// wrapper clip objects
	private ClipList clipList;

	// wrapper playback object
	private Group playbackControl;

	// resume position
	private int resumeIndex;	// Clip Index where to resume
	private int resumeOffset;	// Frame Offset where to resume within the clip

	// controller of players
	private boolean playing;
	private boolean monitoring;

	// controller of timing
	private final long pollIntervalMs;
	private final long startDelayMs;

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

		Log.info(" :::::::::::::::::::::::: ClipPlay Monitor Started ::::::::::::::::::::::::");

		if (ClipControl.clipsOf(owner).size() > 0) {

			// single clip playback jump
			if (monitoring) {
				// directly tell the media player to set the current time to the beginning of the specified clip
				((PlayerControl)ClipControl.controlPlayer(owner)).setMediaTimeNanos(ClipControl.clipAt(owner, ClipControl.currentIndexOf(owner)).getStartTime().getNanoseconds());
				try { Thread.sleep(startDelayMs); } catch (InterruptedException e) { e.printStackTrace(); }

				// play monitoring main loop
				Time current = null;
				while (playing) {
					// retrieve the current playback time of the media player
					current = ((PlayerControl)ClipControl.controlPlayer(owner)).getMediaTime();

					// restart the current clip if a stop is requested
					if (ClipControl.isStopRequested(owner)) {
						ClipControl.setStopRequested(owner, false);
						Clip clip = ClipControl.clipAt(owner, ClipControl.currentIndexOf(owner));
						// seek the playback position to the beginning of the specified looping clip
						((PlayerControl)ClipControl.controlPlayer(owner)).setMediaTime(clip.getStartTime());
						try { Thread.sleep(2000L); } catch (InterruptedException e) { e.printStackTrace(); } 
						continue;
					}

					// end the playback monitoring once the current playback position goes
					// beyond the end of the loop clip segment
					// Note : "==" may never happen since the player may skip any frame
					if (current.getNanoseconds() > ClipControl.clipAt(owner, ClipControl.currentIndexOf(owner)).getEndTime().getNanoseconds()) {
						playing = false;
					}

					try { Thread.sleep(pollIntervalMs); } catch (InterruptedException e) { e.printStackTrace(); }
				}
				// resume : return to the resuming time
				((PlayerControl)ClipControl.controlPlayer(owner)).setMediaTime(ClipControl.resumeTimeOf(owner));
			}
			else {
				// chain jump
				ClipControl.setCurrentIndex(owner, ClipControl.firstCompleteIndexOf(owner));
				((PlayerControl)ClipControl.controlPlayer(owner)).setMediaTimeNanos(ClipControl.clipAt(owner, ClipControl.currentIndexOf(owner)).getStartTime().getNanoseconds());
				try { Thread.sleep(pollIntervalMs); } catch (InterruptedException e) { e.printStackTrace(); }

				// play monitoring main loop
				Time current = null;
				while (playing) {
					current = ((PlayerControl)ClipControl.controlPlayer(owner)).getMediaTime();

					// if the requested NEXT clip
					if (ClipControl.isPendingNext(owner)) {
						ClipControl.setPendingNext(owner, false);

						// retrieve the specified clip
						Clip clip = ClipControl.findNextCompleteClipOf(owner, ClipControl.currentIndexOf(owner));
						if (clip != null) {
							// seek the playback position to the next clip
							ClipControl.setCurrentIndex(owner, clip.getIndex());
							((PlayerControl)ClipControl.controlPlayer(owner)).setMediaTime(clip.getStartTime());
							// pause 
							try { Thread.sleep(2000L); } catch (InterruptedException e) { e.printStackTrace(); } 
						}
						// no next clip to jump
						else {
							playing = false;
						}
					}
					// restart the current clip if a stop is requested
					else if (ClipControl.isStopRequested(owner)) {
						ClipControl.setStopRequested(owner, false);
						// retrieve the specified clip
						Clip clip = ClipControl.clipAt(owner, ClipControl.currentIndexOf(owner));
						// seek the playback position to the beginning of the specified looping clip
						((PlayerControl)ClipControl.controlPlayer(owner)).setMediaTime(clip.getStartTime());
						// pause 
						try { Thread.sleep(2000L); } catch (InterruptedException e) { e.printStackTrace(); } 
					}
					// if the current playback position goes beyond the end of the clip segment,
					// jump to the next clip or end the playback monitoring
					// Note : "==" may never happen since the player may skip any frame
					else if (current.getNanoseconds() > ClipControl.clipAt(owner, ClipControl.currentIndexOf(owner)).getEndTime().getNanoseconds()) {
						Clip clip = ClipControl.findNextCompleteClipOf(owner, ClipControl.currentIndexOf(owner));
						if (clip != null) {
							// seek the playback position to the next clip
							ClipControl.setCurrentIndex(owner, clip.getIndex());
							((PlayerControl)ClipControl.controlPlayer(owner)).setMediaTime(clip.getStartTime());
							// pause 
							try { Thread.sleep(2000L); } catch (InterruptedException e) { e.printStackTrace(); } 
						}
						else {
							playing = false;
							((PlayerControl)ClipControl.controlPlayer(owner)).setMediaTime(ClipControl.resumeTimeOf(owner));
						}
					}
					// the current playback position is before the beginning of the current clip
					else if (current.getNanoseconds() < ClipControl.clipAt(owner, ClipControl.currentIndexOf(owner)).getStartTime().getNanoseconds()) {
						Clip clip = ClipControl.clipAt(owner, ClipControl.currentIndexOf(owner));
						((PlayerControl)ClipControl.controlPlayer(owner)).setMediaTime(clip.getStartTime());
						try { Thread.sleep(2000L); } catch (InterruptedException e) { e.printStackTrace(); } 
					}

					try { Thread.sleep(pollIntervalMs); } catch (InterruptedException e) { e.printStackTrace(); }
				}
			}
		}
		else {
			Log.info("\t\t * ClipList Size = 0. No clip to play");
		}

		// request resume only if it is requested (resume point exists)
		if (ClipControl.resumeTimeOf(owner) != null) {
			// after playback monitoring, resume to the requested playlist position 
			Log.info("\t Resume Frame : " + clipList.getCurrentFrame());
			clipList.resume(resumeIndex, resumeOffset);
			playbackControl.setActive(false);
		}

		monitoring = false;

		Log.info(" :::::::::::::::::::::::: ClipPlay Monitor Disposed ::::::::::::::::::::::::");

	}

	public void setResumeOffset(int resumeOffset) {
		this.resumeOffset = resumeOffset;	
	}

	public void stopMonitoring() {
		monitoring = false;
	}

	public void setPlaybackControl(Group playbackControl) {
		this.playbackControl = playbackControl;	
	}

	public void setResumeIndex(int resumeIndex) {
		this.resumeIndex = resumeIndex;
	
	}

	public void setClipList(ClipList clipList) {
		this.clipList = clipList;
	}

	public void startMonitoring() {
		monitoring = true;
	}

	public void startPlaying() {
		playing = true;
	}

	public void stopPlaying() {
		playing = false;
	}

}
