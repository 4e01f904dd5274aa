/*
 * Estimates image memory by keeping static byte counters that image code updates through allocate
 * and release events. Each event turns a pixel count into bytes, 4 per pixel except 2 for
 * background images. The bytes go into one of three counters (current, temp or backbuffer), and a
 * peak of their sum is kept. Enabling tracking first rebuilds the current counter by walking the
 * ImageReference caches, since events that arrive while disabled are dropped. After each change
 * the four counts are pushed by reflection to a MemoryTrackerComponent, if that class can be
 * loaded, and a log line is printed.
 */
package com.selririx.bluray.bdjive.resource;

import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.image.ImageReference;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/****************************************************************
 *
 * ImageMemoryTracker keeps static counters of the memory used
 * by images.
 *
 * ImageReference still handles the actual Image's and their
 * references to them. But ImageMemoryTracker keeps track of
 * how much memory they are using.
 *
 ****************************************************************/
public class ImageMemoryTracker {

    /**
     * Event codes for update2 come in allocate and release pairs, with the even code allocating
     * and the odd one releasing.
     */
    public final static int  ALLOCATE_BUFFERED_IMAGE   = 0;
    public final static int  RELEASE_BUFFERED_IMAGE    = 1;
    public final static int  ALLOCATE_TOOLKIT_IMAGE    = 2;
    public final static int  RELEASE_TOOLKIT_IMAGE     = 3;
    public final static int  ALLOCATE_BACKGROUND_IMAGE = 4;
    public final static int  RELEASE_BACKGROUND_IMAGE  = 5;
    public final static int  ALLOCATE_TEMP_IMAGE       = 6;
    public final static int  RELEASE_TEMP_IMAGE        = 7;
    public final static int  ALLOCATE_BACKBUFFER       = 8;
    public final static int  RELEASE_BACKBUFFER        = 9;

    private final static boolean TRACKING_ENABLED = true;
    private final static boolean DEBUG 	          = Debug.enableDebugPckgResource;
    private static Debug log = DEBUG ? new Debug(ImageMemoryTracker.class.getName(), DEBUG) : null;

    /**
     * Bytes for buffered, toolkit and background images; temp images and backbuffers go into the
     * separate counters below.
     */
    private static int currentBytes = 0;
    private static int tempBytes = 0;
    private static int backBytes = 0;
    /**
     * Peak of current + temp + back bytes seen since the class loaded. It only grows and is never
     * reset.
     */
    private static int maxBytes = 0;
    private static DecimalFormat sizeFormat = new DecimalFormat("#,##0.00");
    private static boolean enabled = false;

    private static boolean reflectionLoaded = false;
    private static Class componentClass = null;
    private static Method enableProgressBarMethod = null;
    private static Method setScrollPercentageMethod = null;

    /**
     * Converts bytes to mebibytes with two decimals, so 2097152 bytes gives "2.00".
     */
    public static String getCurrentMegabytes() { return sizeFormat.format(currentBytes / 1048576F); }
    public static String getMaxMegabytes() { return sizeFormat.format(maxBytes / 1048576F); }
    public static int getCurrentBytes() { return currentBytes; }
    public static int getMaxBytes() { return maxBytes; }

    /**
     * Assumes 4 bytes per pixel, so background images, which cost 2 bytes per pixel, count as half
     * their real pixels.
     */
    public static int getCurrentPixelCount() { return currentBytes / 4; }
    public static int getMaxPixelCount() { return maxBytes / 4; }

    /**
     * Only images that currently hold pixel data are counted. The image name is passed as both id
     * and filename.
     */
    public static void trackImage(int event, ImageReference id) {
        if (TRACKING_ENABLED && enabled && id.hasImage()) {
            update2(event, id.getWidth() * id.getHeight(), id.name, id.name);
        }
    }

    /**
     * Adds or subtracts eventPels times the bytes per pixel for the event. For example, allocating
     * a 100x50 toolkit image adds 5000 * 4 = 20000 to currentBytes, and releasing it takes the
     * same amount off. An unknown event changes no counter but still refreshes the peak, the
     * display and the log.
     */
    public static void update2(int event, int eventPels, String id, String filename) {
        if (TRACKING_ENABLED && enabled) {

            switch (event) {
                case ALLOCATE_BUFFERED_IMAGE:
                case ALLOCATE_TOOLKIT_IMAGE:
                    currentBytes += (eventPels * 4);
                    break;
                case RELEASE_BUFFERED_IMAGE:
                case RELEASE_TOOLKIT_IMAGE:
                    currentBytes -= (eventPels * 4);
                    break;
                case ALLOCATE_BACKGROUND_IMAGE:
                    currentBytes += (eventPels * 2);
                    break;
                case RELEASE_BACKGROUND_IMAGE:
                    currentBytes -= (eventPels * 2);
                    break;
                case ALLOCATE_TEMP_IMAGE:
                    tempBytes += (eventPels * 4);
                    break;
                case RELEASE_TEMP_IMAGE:
                    tempBytes -= (eventPels * 4);
                    break;
                case ALLOCATE_BACKBUFFER:
                    backBytes += (eventPels * 4);
                    break;
                case RELEASE_BACKBUFFER:
                    backBytes -= (eventPels * 4);
                    break;
            }

            // The peak is checked after every event, so it records the largest combined total
            // reached after any one update.
            if (currentBytes + tempBytes + backBytes > maxBytes) { maxBytes = currentBytes + tempBytes + backBytes; }
            updateScrollPercentage(currentBytes, tempBytes, backBytes, maxBytes);
            if (DEBUG) {
                logUpdate(event, eventPels, id, filename);
            } else {
                logUpdate(event, eventPels, id, filename);
            }
        }
    }

    // This is a debugging method, updates current memory usage by determining size of active images.
    public static void determineActiveImagesSize2() {
        // Replaces the event-driven count with one computed from the caches and prints any
        // mismatch. The peak and display are then refreshed the same way as in update2.
        if (TRACKING_ENABLED && enabled) {
            int calcBytes = computeActiveImagesSize();
            if (currentBytes != calcBytes) {
                System.out.println("determineActiveImagesSize() => " + calcBytes + " != " + currentBytes);
            }
            currentBytes = calcBytes;
            if (currentBytes + tempBytes + backBytes > maxBytes) { maxBytes = currentBytes + tempBytes + backBytes; }
            updateScrollPercentage(currentBytes, tempBytes, backBytes, maxBytes);
            printImageReferencesSize();
        }
    }

    /**
     * Sums width * height over every cached reference that holds an image, using the same byte
     * rates as update2: 4 for the first two caches and 2 for the background cache. Temp images and
     * backbuffers are not counted.
     */
    private static int computeActiveImagesSize() {
        int bytesUsed = 0;

        // BufferedImages
        Set entries = ImageReference.cacheFor(1).entrySet();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ImageReference iref = (ImageReference)entry.getValue();
            if (iref.hasImage()) bytesUsed += (iref.getWidth() * iref.getHeight() * 4);
        }

        // ToolkitImages
        entries = ImageReference.cacheFor(2).entrySet();
        iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ImageReference iref = (ImageReference)entry.getValue();
            if (iref.hasImage()) bytesUsed += (iref.getWidth() * iref.getHeight() * 4);
        }

        // HBackgroundImages
        entries = ImageReference.cacheFor(4).entrySet();
        iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ImageReference iref = (ImageReference)entry.getValue();
            if (iref.hasImage()) bytesUsed += (iref.getWidth() * iref.getHeight() * 2);
        }

        return bytesUsed;
    }

    // This is another debugging method, prints active images to the console.
    private static int printImageReferencesSize() {
        // Walks the same caches and applies the same rates as computeActiveImagesSize, and also
        // prints the name and size of each image.
        System.out.println("ImageMemoryTracker.printImageReferencesSize() ");
        int bytesUsed = 0;

        // BufferedImages
        Set entries = ImageReference.cacheFor(1).entrySet();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ImageReference iref = (ImageReference)entry.getValue();
            if (iref.hasImage()) {
                System.out.println("  BufferedImage: " + iref.name + "  w:" + iref.getWidth() + "  h:" + iref.getHeight());
                bytesUsed += (iref.getWidth() * iref.getHeight() * 4);
            }
        }

        // ToolkitImages
        entries = ImageReference.cacheFor(2).entrySet();
        iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ImageReference iref = (ImageReference)entry.getValue();
            if (iref.hasImage()) {
                System.out.println("  ToolkitImage: " + iref.name + "  w:" + iref.getWidth() + "  h:" + iref.getHeight());
                bytesUsed += (iref.getWidth() * iref.getHeight() * 4);
            }
        }

        // HBackgroundImages
        entries = ImageReference.cacheFor(4).entrySet();
        iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ImageReference iref = (ImageReference)entry.getValue();
            if (iref.hasImage()) {
                System.out.println("  HBackgroundImage: " + iref.name + "  w:" + iref.getWidth() + "  h:" + iref.getHeight());
                bytesUsed += (iref.getWidth() * iref.getHeight() * 2);
            }
        }

        return bytesUsed;
    }

    /**
     * Only a false-to-true change resynchronises currentBytes from the caches; turning it on while
     * already on just keeps it on. The progress bar is told the new state on every call.
     */
    public static void setEnabled(boolean state) {
        if (!enabled && state) {
            enabled = state;
            determineActiveImagesSize2();
        } else {
            enabled = state;
        }
        invokeProgressBar(state);
    }

    public static boolean isEnabled() { return enabled; }

    private final static void logUpdate(int event, int eventPels, String id, String filename)
    {
	if (DEBUG) {}
        // Builds one line that holds the event name, its pixel count and all four counters.
        String ret = "update(" + getOperationName(event) + ", " + eventPels + " pels) => " + "curr: " + currentBytes + " bytes  temp: " + tempBytes + " bytes  back:" + backBytes + "  max: " + maxBytes + " bytes";
        // Adds the identifying name that fits each event kind; backbuffer events add nothing.
        switch (event) {
            case ImageMemoryTracker.ALLOCATE_BUFFERED_IMAGE:
            case ImageMemoryTracker.RELEASE_BUFFERED_IMAGE:
                ret += "  id: \"" + id + "\"";
                break;
            case ImageMemoryTracker.ALLOCATE_TOOLKIT_IMAGE:
            case ImageMemoryTracker.RELEASE_TOOLKIT_IMAGE:
                ret += "  filename: \"" + filename + "\"";
                break;
            case ImageMemoryTracker.ALLOCATE_BACKGROUND_IMAGE:
            case ImageMemoryTracker.RELEASE_BACKGROUND_IMAGE:
                ret += "  id: \"" + id + "\"" + "  filename: \"" + filename + "\"";
                break;
            case ImageMemoryTracker.ALLOCATE_TEMP_IMAGE:
            case ImageMemoryTracker.RELEASE_TEMP_IMAGE:
                ret += "  id: \"" + id + "\"";
                break;
            case ImageMemoryTracker.ALLOCATE_BACKBUFFER:
            case ImageMemoryTracker.RELEASE_BACKBUFFER:
                break;
        }

        // The line goes to standard output every time, and to the debug log too when debugging.
        if (DEBUG) log.printlnPrefixed(ret);
        System.out.println(ret);
    }

    /**
     * Names are padded to one width so that log columns line up. An unknown code returns null,
     * which shows up as "null" in the log line.
     */
    private final static String getOperationName(int event) {
        switch (event) {
            case ImageMemoryTracker.ALLOCATE_BUFFERED_IMAGE: return "ALLOCATE_BUFFERED_IMAGE  ";
            case ImageMemoryTracker.RELEASE_BUFFERED_IMAGE: return "RELEASE_BUFFERED_IMAGE   ";
            case ImageMemoryTracker.ALLOCATE_TOOLKIT_IMAGE: return "ALLOCATE_TOOLKIT_IMAGE   ";
            case ImageMemoryTracker.RELEASE_TOOLKIT_IMAGE: return "RELEASE_TOOLKIT_IMAGE    ";
            case ImageMemoryTracker.ALLOCATE_BACKGROUND_IMAGE: return "ALLOCATE_BACKGROUND_IMAGE";
            case ImageMemoryTracker.RELEASE_BACKGROUND_IMAGE: return "RELEASE_BACKGROUND_IMAGE ";
            case ImageMemoryTracker.ALLOCATE_TEMP_IMAGE: return "ALLOCATE_TEMP_IMAGE      ";
            case ImageMemoryTracker.RELEASE_TEMP_IMAGE: return "RELEASE_TEMP_IMAGE       ";
            case ImageMemoryTracker.ALLOCATE_BACKBUFFER: return "ALLOCATE_BACKBUFFER      ";
            case ImageMemoryTracker.RELEASE_BACKBUFFER: return "RELEASE_BACKBUFFER       ";
            default: return null;
        }
    }

    // Use reflection to set the scroll percentage in the memory tracker component.
    private static void updateScrollPercentage(int percentage1, int percentage2, int percentage3, int percentage4) {
        // Despite the parameter names, the values passed are byte counts in the order current,
        // temp, back, max.
        invokeScrollPercentage(percentage1, percentage2, percentage3, percentage4);
    }

    // Cached java.awt.Container class used in the reflective method lookup
    static Class containerClass;

    /**
     * Looks up the component class and both of its methods by name once. If any lookup fails, all
     * three are cleared and reflectionLoaded stays false, so the lookup is tried again on each
     * later call.
     */
    private static boolean ensureReflection() {
        if (!reflectionLoaded) {
            try {
                componentClass = (Class) Class.forName("com.selririx.bluray.bdjive.xlet.MemoryTrackerComponent");
                enableProgressBarMethod = componentClass.getMethod("enableProgressBar", new Class[] { boolean.class });
                Class[] argtypes = new Class[] { int.class, int.class, int.class, int.class };
                setScrollPercentageMethod = componentClass.getMethod("setScrollPercentage", argtypes);
                reflectionLoaded = true;
            } catch (Throwable e) {
                componentClass = null;
                enableProgressBarMethod = null;
                setScrollPercentageMethod = null;
                if (DEBUG) log.printlnPrefixed(" ImageMemoryTracker.triggerDisplayUpdate() failed to read AppWrapper.inputfile");
            }
        }

        return reflectionLoaded;
    }

    // Use reflection to enable or disable the progress bar in the memory tracker component.
    private static void invokeProgressBar(boolean state) {

        if (ensureReflection()) {
            try {
                Object[] args = new Object[] { state ? Boolean.TRUE : Boolean.FALSE };
                // Invoked with a null receiver, so enableProgressBar has to be a static method for
                // the call to succeed. Failures are logged only when debugging.
                enableProgressBarMethod.invoke(null, args);
            } catch (Throwable e) {
                if (DEBUG) log.printlnPrefixed(" ImageMemoryTracker.enableMemoryTrackerProgressBar(" + state + ")" + " caught: " + e);
            }
        }
    }

    // Use reflection to set the scroll percentage in the memory tracker component.
    private static void invokeScrollPercentage(int percentage1, int percentage2, int percentage3, int percentage4) {

        if (ensureReflection()) {
            try {
                Object[] args = new Object[] { new Integer(percentage1), new Integer(percentage2), new Integer(percentage3), new Integer(percentage4) };
                // Same static-call rule as invokeProgressBar, and failures are swallowed the same
                // way.
                setScrollPercentageMethod.invoke(null, args);
            } catch (Throwable e) {
                if (DEBUG) log.printlnPrefixed(" ImageMemoryTracker.enableMemoryTrackerProgressBar(" + enabled + ")" + " caught: " + e);
            }
        }
    }
}
