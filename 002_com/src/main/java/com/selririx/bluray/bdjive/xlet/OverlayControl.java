package com.selririx.bluray.bdjive.xlet;

/**
 * public xlet overlay control commands
 */
interface OverlayControl {
    /**
     * @return whether drawing of overlay area is enabled
     */
    public abstract boolean isOverlayEnabled();

    /**
     * @return whether drawing of progress bar is enabled
     */
    public abstract boolean isProgressEnabled();

    /**
     * @return whether drawing of onPaint of application-specific scene
     * children components is enabled
     */
    public abstract boolean isDirty();

    /**
     * change whether drawing of overlay area is enabled
     * @param newValue new flag value
     * @return whether onPain of application-specific scene children components
     * is require now
     */
    public abstract boolean setOverlayEnabled(boolean newValue);

    /**
     * change whether drawing of progress bar is enabled
     * @param newValue new flag value
     * @return whether onPain of application-specific scene children components
     * is require now
     */
    public abstract boolean setProgressEnabled(boolean newValue);
}
