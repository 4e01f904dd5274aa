package com.selririx.bluray.jivescript.common;

import com.selririx.bluray.bdjive.app.ClipList;
import com.selririx.bluray.bdjive.app.ControlSelector;
import com.selririx.bluray.bdjive.app.Group;

/** Thread for updateing the position indicator and the progress bar.
 */
public class ProgressUpdater extends Thread {

	/** Thread handle. */
	private Thread worker;
	/** Flag to indicate a requested stop. */
	private boolean stopped;
	/** Progress indicator amount in 0..1. */
	private double progress;
	/** Clipbar widht value. */
	private int clipValue;
	/** Previous clipient width value amount. */
	private int prevClipValue;
	/** Position indicator value amount. */
	private int indicatorValue;
	/** Previous position indicator value amount. */
	private int prevIndicatorValue;
	/** Position indicator control. */
	ControlSelector indicatorControl;
	/** Place holder for progress bar graphic object. */
	Group progressBar;
	/** Place holder for clip bar graphic object. */
	Group clipBar;
	/** Place holder for list type graphic object. */
	ClipList positionControl;
	/** Controlling container. */
	final PlayerController owner;

	/** Constructor.
	 * @param owner controlling container
	 */
	public ProgressUpdater(PlayerController owner) {
		this.owner = owner;
		worker = null;
		stopped = false;
		progress = 0.0;
		clipValue = 0;
		prevClipValue = 0;
		indicatorValue = 0;
		prevIndicatorValue = 0;
	}
	/** Requests the worker thread to stop. */
	void requestStop() {
		stopped = true;
	}

	void clearStopRequest() {
		stopped = false;
	}

	void setIndicatorControl(ControlSelector newIndicatorControl) {
		this.indicatorControl = newIndicatorControl;
	}

	/** Sets progress bar.
	 * @param bar progress bar to control.
	 */
	void setProgressBar(Group bar) {
		this.progressBar = bar;
	}

	/** Sets clip bar.
	 * @param bar clip bar to control.
	 */
	void setClipBar(Group bar) {
		this.clipBar = bar;
	}

	/** Sets position control list type.
	 * @param clipList position control list type.
	 */
	void setPositionControl(ClipList clipList) {
		this.positionControl = clipList;
	}
	/** Stores a new indicator value and compares it with the previous one.
	 * @param indicatorVal value to test
	 * @return true if the value equals the previous one
	 */
	private boolean isIndicatorUnchanged(int indicatorVal) {
		// The new value is stored before comparing, so each call shifts the history. The first
		// call with 0 reports unchanged.
		boolean NoChange = false;

		prevIndicatorValue = indicatorValue;
		indicatorValue = indicatorVal;

		if ((indicatorValue - prevIndicatorValue) == 0) {
			NoChange = true;
		}

		return NoChange;
	}

	/** Stores a new clip value and compares it with the previous one.
	 * @param clipVal value to test
	 * @return true if the value equals the previous one
	 */
	private boolean isClipUnchanged( int clipVal) {
		boolean NoChange = false;

		prevClipValue = clipValue;
		clipValue = clipVal;

		if((clipValue - prevClipValue) == 0) {
			NoChange = true;
		}

		return NoChange;
	}
	/** Manage the position indicator and progress bar.
	 */
	public void run() {
		double dCurrentPosition = (double)0;
		double dTotalLength = (double)0;

		// Owner must also implement PlayerControl, otherwise this cast throws ClassCastException.
		dCurrentPosition = 
			((PlayerControl) owner).getCurrentPosition().getSeconds();
		dTotalLength = ((PlayerControl) owner).getTotalLength()
			.getSeconds();

		int counter = 0;

		// A zero total length leaves progress unchanged, which avoids dividing by zero.
		if (dTotalLength != 0.0)
			progress = dCurrentPosition / dTotalLength;

		// The loop ends on a stop request, a cleared indicator control or an inactive one. With
		// none set, run returns at once.
		while(!stopped
				&& (null != this.indicatorControl)
				&& (this.indicatorControl.isActive()))

		{
			if (dTotalLength != 0.0)
				progress = dCurrentPosition / dTotalLength;

			try {
				// Polls every 200 ms, so the bars move at most about five times per second.
				sleep(200);	

				if (dTotalLength != 0.0)
					progress = 
						((PlayerControl) owner).getCurrentPosition().getSeconds() / dTotalLength;

				// A progress of exactly 0 skips the move, so the indicator is not pushed to the
				// offset at start.
				if ((progress != 0.0)
						&& (null != this.indicatorControl)) {

					// For example, progress 0.25, progressWidth 400 and indicatorOffset 10 give x
					// = 110. The cast truncates.
					int indicatorOriginX = 

						(int)(progress * PlayerController.progressWidth)

						+ PlayerController.indicatorOffset;



					if(PlayerController.debug) PlayerController.logger.log(

							"IndicatorValue Before Testing =====>>>" + indicatorOriginX);

					// setX is called only when the pixel position changes.
					if(!isIndicatorUnchanged(indicatorOriginX)) {

						if(PlayerController.debug) PlayerController.logger.log("IndicatorValue =====>>>" + indicatorOriginX);

						this.indicatorControl.setX(indicatorOriginX);

					}
				}

				if (this.clipBar != null) {
					// Uses the same truncated progress width as the indicator, plus clipOffset.
					int clipWidthValue =
						(int)(progress * PlayerController.progressWidth) + PlayerController.clipOffset;

					if(!isClipUnchanged(clipWidthValue)) {
						if(PlayerController.debug) PlayerController.logger.log("clipWidthValue =====>>>" + clipWidthValue);
						this.clipBar.setClipWidth(clipWidthValue);
					}
				}

				if (this.progressBar != null) {
					this.progressBar.setX(0);
				}

				if(this.positionControl != null) {
					this.positionControl.setPosition(
							PlayerController.positionStart, PlayerController.positionEnd);
				}
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
