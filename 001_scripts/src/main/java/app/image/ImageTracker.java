/*
 * Loads PNG files through the AWT toolkit, blocks on one shared MediaTracker until they finish,
 * and stores each image in a hashtable keyed by the name after the last path separator. It keeps a
 * running byte estimate of all loaded images. The single instance is created by init and fetched
 * with getInstance, so init must run before any loading. Separately it keeps a list of ImageInfo
 * regions copied from ImageInfoLoader by position, which the region methods append to, remove from
 * and read by index. destroy unloads every stored image and clears the singleton so init can build
 * a new one.
 */
package app.image;

import com.evvolin.tracks.JarPaths;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * ImageTracker
 * Tracks images: loads and unloads images into memory, keeps references to the loaded image objects.
 * Calculates memory usage
 */

public class ImageTracker{
    /**
     * Null until init runs, and set back to null by destroy.
     */
    private static ImageTracker instance = null;

    /**
     * Maps the last path segment without extension to the loaded Image, e.g. "menu/bg" becomes
     * "bg" with "/" as separator; a later load under the same key replaces the stored reference.
     */
    private Hashtable images = null;
    /**
     * Every image is registered with ID 0, so waitForAll waits for all images still registered,
     * not just the newest one.
     */
    private MediaTracker mediaTracker = null;

    private File folder = null;

    //Selected image regions, zero based.
    private ArrayList regions = null;

    /**
     * Sum of sizeOf over loads minus unloads, in bytes.
     */
    private long memoryUsage = 0;
    private final String imageExtension = ".png";
    private final int bitDepth = 32;


    /**
     * The component is the observer the MediaTracker uses while images load.
     */
    private ImageTracker(Component c){
        DebugLog.debug("initialize MediaTracker");
        mediaTracker = new MediaTracker(c);
        images = new Hashtable();
        regions = new ArrayList();
    }

    /**
     * Calls after the first are ignored, so a different component passed later has no effect.
     */
    public static void init(Component c){
        if (instance == null) {
            DebugLog.debug("Init");
            instance = new ImageTracker(c);
        }
    }

    /**
     * Returns null before init and after destroy.
     */
    public static ImageTracker getInstance(){
       return instance;
    }

    public static boolean isInitialized(){
        return (instance != null);
    }

    /**
     * Loads an image and stores it under the last part of its name.
     */
    public void  loadImage(String _imageStringName){
        DebugLog.debug("\t * Load Image : "+_imageStringName + imageExtension);
        // When folder is null, the two-argument File constructor resolves the name on its own.
        File imageFile = new File(folder, _imageStringName + imageExtension);
        Image image = Toolkit.getDefaultToolkit().createImage(imageFile.toString());

        // If the name has no separator, lastIndexOf gives -1, so the substring starts at 0 and the
        // whole name becomes the key.
        String s = _imageStringName.substring(_imageStringName.lastIndexOf(File.separator) + 1, _imageStringName.length());
        DebugLog.debug("\t * Hash Ref Key Value: "+s);

        images.put(s, image);
        mediaTracker.addImage(image, 0);
        try {
            // Blocks the calling thread until loading ends; an interrupt is only logged and the
            // method carries on.
            mediaTracker.waitForAll();
        }
        catch(InterruptedException interruptedexception) {
            DebugLog.error("interrupt exception");
            interruptedexception.printStackTrace();
        }

        memoryUsage += sizeOf(image);
        // Integer division, so 1,920,000 bytes is logged as 1 MB.
        DebugLog.debug("\t * Current Image Memory in Use : "+ memoryUsage + " Byte ( approx. " + (memoryUsage/1000000) + " MB)");

    }

    public Image loadImageFromFile(String productFolder, String _imageStringName) {

        // Get the product root and append the file name
        String productRoot =  JarPaths.getJarPath();
        // The jar path and productFolder are joined with no separator added between them; only one
        // separator is inserted, before the image name.
        String filePath = productRoot+productFolder+File.separator+_imageStringName;
        DebugLog.debug("\t * Load Image : "+filePath + imageExtension);
        File imageFile = new File(folder, filePath + imageExtension);
        Image image = Toolkit.getDefaultToolkit().createImage(imageFile.toString());

        // The key comes from the image name part only, so a folder path inside productFolder never
        // changes the key.
        String s = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
        DebugLog.debug("\t * Image Hash Reference Key Value: "+s);

        images.put(s, image);
        mediaTracker.addImage(image, 0);
        try {
            mediaTracker.waitForAll();
        }
        catch(InterruptedException interruptedexception) {
            DebugLog.error("Exception : LoadImage, mediaTracker");
            interruptedexception.printStackTrace();
        }

        memoryUsage += sizeOf(image);
        DebugLog.debug("\t * Current Image Memory in Use : "+ memoryUsage + " Byte ( approx. " + (memoryUsage/1000000) + " MB)");

        // Returns the full image that was also stored in the table under its key.
        return image;
    }

    /* Crop the image originally loaded to a certain size ordered by x_topleft, y_topleft */
    public Image loadSubImage(String productFolder, String imageFile, int x_topleft, int y_topleft, int width, int height){
        // Get the product root and append the file name
        String productRoot =  JarPaths.getJarPath();
        String filePath = productRoot+productFolder+File.separator+imageFile;
        DebugLog.debug("\t * Load Image : "+filePath + imageExtension);
        File imageFileObject = new File(folder, filePath + imageExtension);
        Image image = Toolkit.getDefaultToolkit().createImage(imageFileObject.toString());

        String s = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
        DebugLog.debug("\t * Image Hash Reference Key Value: "+s);

        images.put(s, image);
        mediaTracker.addImage(image, 0);
        try {
            mediaTracker.waitForAll();
        }
        catch(InterruptedException interruptedexception) {
            DebugLog.error("Exception : LoadImage, mediaTracker");
            interruptedexception.printStackTrace();
        }


        /* crop the image to the required size */
        BufferedImage croppedImage =  SyncImageDrawer.createCompatibleImage(width, height);
        Graphics2D sgfx = (Graphics2D) croppedImage.getGraphics();
        // The destination rectangle is 0,0 to width,height and the source is the same size, so
        // pixels copy one to one; x=10, y=20, width=32, height=32 copies source pixels 10 to 42 by
        // 20 to 52.
        sgfx.drawImage(image, 0, 0, width, height,
        		x_topleft, y_topleft,
        		x_topleft+width,
        		y_topleft+height, null);
        sgfx.dispose();

        // Counts the full source image, which stays in the table, not the smaller returned crop.
        memoryUsage += sizeOf(image);
        DebugLog.debug("\t * Current Image Memory in Use : "+ memoryUsage + " Byte ( approx. " + (memoryUsage/1000000) + " MB)");

        return (Image) croppedImage;
    }

    public Image loadCompositeRegion(String productFolder, String _imageStringName, String _imageInfoString, int _index){
       // Get the product root and append the file name
       String productRoot =  JarPaths.getJarPath();
       String filePath = productRoot+productFolder+File.separator+_imageStringName;
       DebugLog.debug("\t * Load Image : "+filePath + imageExtension + " @: "+_imageInfoString);
       File imageFile = new File(folder, filePath + imageExtension);
       Image image = Toolkit.getDefaultToolkit().createImage(imageFile.toString());

        String s = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
        DebugLog.debug("\t * Image Hash Reference Key Value: "+s);

        images.put(s, image);
        mediaTracker.addImage(image, 0);
        try {
            mediaTracker.waitForAll();
        }
        catch(InterruptedException interruptedexception) {
            DebugLog.error("Exception : LoadImage, mediaTracker");
            interruptedexception.printStackTrace();
        }
        // The region is looked up only after the full image has loaded and been stored.
        ImageInfo info = ImageInfoLoader.getInstance().findInfo(_imageInfoString, _index);
        // On a missing ImageInfo it returns null, and the full image stays in the table and the
        // tracker.
        if (info == null)
            return null;
        info.print();

        BufferedImage imageRegion = null;
        imageRegion = SyncImageDrawer.createCompatibleImage(info.getWidth(), info.getHeight());
        Graphics2D g2d = (Graphics2D) imageRegion.getGraphics();
        // Copies the rectangle described by info at its own size, the same way loadSubImage crops.
        g2d.drawImage(image, 0, 0, info.getWidth(), info.getHeight(),
                         info.getX(), info.getY(),
                        info.getX() + info.getWidth(),
                        info.getY() + info.getHeight(),null);
        g2d.dispose();
        memoryUsage += sizeOf(image);
        DebugLog.debug("\t * Current Image Memory in Use : "+ memoryUsage + " Byte ( approx. " + (memoryUsage/1000000) + " MB)");

        return (Image)imageRegion;
    }

    /**
     * The key must match a table key as built by the load methods; removal from the table comes
     * last because both earlier steps read the image from it.
     */
    public void unloadImage(String _imageName){
        DebugLog.debug("\t * Unload Image: "+_imageName + imageExtension);

        mediaTracker.removeImage((Image)images.get(_imageName));
        memoryUsage -= sizeOf((Image)images.get(_imageName));
        images.remove(_imageName);
        DebugLog.debug("\t * Current Image Memory in Use : "+ memoryUsage + " Byte ( approx. " + (memoryUsage/1000000) + " MB)");
    }

    public void unloadImageFromFile(String productFolder, String _imageName){ //_imageName is hash key
        // Get the product root and append the file name
        String productRoot =  JarPaths.getJarPath();
        String filePath = productRoot+productFolder+File.separator+_imageName;
        DebugLog.debug("\t * Unload Image: "+filePath + imageExtension);
        DebugLog.debug("\t * trying to remove Image hash reference key : "+_imageName);

        // The tracker lookup uses _imageName as given, while the table step below uses the last
        // segment of the built path; the two agree when _imageName has no separator.
        mediaTracker.removeImage((Image)images.get(_imageName));

        String s = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
        memoryUsage -= sizeOf((Image)images.get(s));
        images.remove(s);
        DebugLog.debug("\t * Current Image Memory in Use : "+ memoryUsage + " Byte ( approx. " + (memoryUsage/1000000) + " MB)");
    }

    /**
     * Returns null and logs a warning when the key is absent.
     */
    public Image getImage(String _imageName){
        if(images.containsKey(_imageName)){
             return (Image)images.get(_imageName);
        }
        DebugLog.warn("Return null image Object");
        return null;
    }



    /**
     * Region Image Tracking
     */

    public void loadRegionsAt(int[] index /*actually loading amount*/, int startPos){
        DebugLog.debug(" -------- Load Image Region into list --------- ");
        for(int i=0; i < index.length;i++){
            if(startPos + i < ImageInfoLoader.getInstance().getInfoCount()){
                regions.add((ImageInfo)ImageInfoLoader.getInstance().getInfo(startPos+i));
                ((ImageInfo)ImageInfoLoader.getInstance().getInfo(startPos+i)).print();
            }
            else
                DebugLog.error("["+i+"] : index out of bound. Loading Skipped");
        }
        DebugLog.debug(" ---------------------------------------------- ");
    }

    /**
     * Appends infos 0 to index-1 in order, with no check against getInfoCount.
     */
    public void loadFirstRegions(int index /*actually loading amount*/  ){
        DebugLog.debug(" -------- Load Image Region into list --------- ");
        DebugLog.debug(" Number of regions to load: "+index);
        for(int i=0; i < index;i++){
            regions.add((ImageInfo)ImageInfoLoader.getInstance().getInfo(i));
            ((ImageInfo)ImageInfoLoader.getInstance().getInfo(i)).print();
        }
        DebugLog.debug(" ---------------------------------------------- ");
    }

    public void unloadRegions(int[] index){
        DebugLog.debug("Unload Selected Region Images");
        String indices = "";
        // Sorts a copy so the caller's array keeps its order.
        int[] sorted = (int[]) index.clone();
        Arrays.sort(sorted);
        // Removes from the highest index down so earlier removals do not shift positions still to
        // be removed, e.g. {3,1} removes 3 then 1; a duplicate such as {2,2} removes two different
        // entries.
        for(int i=sorted.length - 1;i >= 0; i--){
            // An int argument selects ArrayList.remove by position, not by object.
            regions.remove(sorted[i]);
            indices += i+ " " ;
        }
        DebugLog.debug("Unloaded Region Indices: "+indices);
    }

    public void unloadFirstRegions(int index){
        DebugLog.debug("Unload Selected Region Images");
        String indices = "";
        // When the count exceeds the list size, nothing is removed and an error is logged.
        if(index <= regions.size()){ //make sure we don't unload more images than actual image region size in memory
            for(int i=0;i < index; i++){
                // the list shifts after each removal, so the first entry is removed each time
                regions.remove(0);
                indices += i+ " " ;
            }
            DebugLog.debug("Unloaded Region Indices: "+indices);
        }else{
            DebugLog.error("Number of region user wants to unload > total number of region available in memory");
        }
    }

    public void clearRegions(){
        regions.clear();
    }

    /**
     * Returns null for an index at or past the list size.
     */
    public ImageInfo getRegion(int index){
       if(index < regions.size())
           return (ImageInfo)regions.get(index);
       else
           DebugLog.error("["+index+"] : index out of bound");

        return null;
    }

    /**
     * Reads dimensions with no observer, e.g. 800 by 600 gives 1,920,000 bytes.
     */
    public int sizeOf(Image image){
        // four bytes per pixel
        int size = image.getWidth(null) * image.getHeight(null) * 4;
        return size;
    }

    /**
     * Each key goes through unloadImage so its size is subtracted; clearing instance afterwards
     * makes isInitialized false and lets init create a fresh tracker.
     */
    public void destroy() {
        DebugLog.debug("ImageTracker - Destruct");

        DebugLog.debug("---- Current Image References -----");
        Enumeration keys = images.keys();
        int hashtableSize = images.size();
        DebugLog.debug("Hashtable size: "+hashtableSize);
        while(keys.hasMoreElements()) {
            unloadImage((String)keys.nextElement());
        }
        images.clear();
        images = null;
        instance = null;

    }
}
