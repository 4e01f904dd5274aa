/*
 * Builds the Jive tree for the DisneyView title in one pass. build() fills the static path and
 * size arrays, declares six image groups over slices of the path array, and builds two timelines.
 * It then hands the arrays to ImageDeclaration.setArrays and wraps the declarations and timelines
 * in a DV_Listener script object. The first timeline, tMain, loads one Resource per declared image
 * and nests the second, tdvPanels, through its only layer; tdvPanels carries the two side-panel
 * layers and the popup layer. The steps share state through the static fields, so buildLayout must
 * run before buildPanels.
 */
package app.menu;

import com.selririx.bluray.bdjive.jivetree.Graphic;
import com.selririx.bluray.bdjive.jivetree.ImageDeclaration;
import com.selririx.bluray.bdjive.jivetree.Index;
import com.selririx.bluray.bdjive.jivetree.Jive;
import com.selririx.bluray.bdjive.jivetree.Layer;
import com.selririx.bluray.bdjive.jivetree.NestedTimeline;
import com.selririx.bluray.bdjive.jivetree.Resource;
import com.selririx.bluray.bdjive.jivetree.Timeline;

import scripts.DV_Listener;

/**
 * The DisneyView title's tree (xlet argument -f app.menu.MenuBuilder.class): the side panels (ndvPanels, faded by
 * com.evvolin.tracks.DvPlayer from dv.xml) and the popup (lpopupMenu) under the root timeline's lLayer1; the root is
 * the DV_Listener script. The images are flat placeholders packed in the jar (images/dv/).
 */
public class MenuBuilder {

    /**
     * Scratch buffer reused by decode; it is replaced by a larger one when a longer string arrives
     * and never shrinks.
     */
    private static char[] charBuffer = new char[256];
    /**
     * Counts decode calls so that a garbage collection can be requested on every 128th call.
     */
    private static int callCount = 0;
    /**
     * Results of the build* methods, kept in static fields so build can pass them on; each build
     * call overwrites all of them.
     */
    private static String[] labels = null;
    private static int[] sizes = null;
    private static float[] scales = null;
    private static boolean[] flags = null;
    /**
     * Read by buildPanels through resources(layout), so it must be assigned before buildPanels
     * runs.
     */
    private static Index layout = null;
    private static Timeline[] panels = null;

    /**
     * Returns a copy of the string with each char XORed with '*'; applying it twice gives back the
     * input, since XOR with the same value cancels out.
     */
    private static String decode(String str) {
        // The low seven bits of the counter are zero once every 128 calls, e.g. on calls 128 and
        // 256.
        if ((++callCount & 0x7F) == 0) {
            System.gc();
        }
        int len = str.length();
        // The shared buffer is reused when it is long enough, which is why the result is copied
        // into a new String before returning.
        char[] buf = charBuffer.length >= len ? charBuffer : (charBuffer = new char[len]);
        str.getChars(0, len, buf, 0);
        for (int idx = 0; idx < len; idx++) {
            buf[idx] ^= '*';
        }
        return new String(buf, 0, len);
    }

    /**
     * Image paths indexed by slot; the ImageDeclaration entries in buildLayout point into this
     * array by start slot.
     */
    private static String[] buildLabels() {
        String[] arr = new String[47];
        arr[0] = "images/dv/popupButton0.png";
        arr[1] = "images/dv/popupButton1.png";
        arr[2] = "images/dv/popupButton2.png";
        arr[3] = "images/dv/popupButton3.png";
        arr[4] = "images/dv/popupButton4.png";
        arr[5] = "images/dv/popupButton5.png";
        arr[6] = "images/dv/hl0.png";
        arr[7] = "images/dv/hl1.png";
        arr[8] = "images/dv/popupBG.png";
        arr[9] = "images/dv/popupButtonB0.png";
        arr[10] = "images/dv/popupButtonB1.png";
        arr[11] = "images/dv/popupButtonB2.png";
        arr[12] = "images/dv/popupButtonB3.png";
        arr[13] = "images/dv/popupButtonB4.png";
        arr[14] = "images/dv/popupButtonB5.png";
        // Consecutive slots share one path, so the 16-slot left panel run (15 to 30) resolves to
        // only three distinct images, and the right panel run (31 to 46) likewise.
        arr[15] = arr[16] = arr[17] = arr[18] = arr[19] = arr[20] = "images/dv/leftPanel0.png";
        arr[21] = arr[22] = arr[23] = arr[24] = arr[25] = "images/dv/leftPanel1.png";
        arr[26] = arr[27] = arr[28] = arr[29] = arr[30] = "images/dv/leftPanel2.png";
        arr[31] = arr[32] = arr[33] = arr[34] = arr[35] = arr[36] = "images/dv/rightPanel0.png";
        arr[37] = arr[38] = arr[39] = arr[40] = arr[41] = "images/dv/rightPanel1.png";
        arr[42] = arr[43] = arr[44] = arr[45] = arr[46] = "images/dv/rightPanel2.png";
        return arr;
    }

    /**
     * One int per slot, passed together with the path array to ImageDeclaration.setArrays.
     */
    private static int[] buildSizes() {
        int[] arr = new int[48];
        arr[0] = 964;
        arr[1] = 1205;
        arr[2] = 0;
        arr[3] = 241;
        arr[4] = 482;
        arr[5] = 723;
        arr[6] = 723;
        arr[7] = 964;
        arr[8] = 0;
        arr[9] = 241;
        arr[10] = 482;
        arr[11] = 723;
        arr[12] = 964;
        arr[13] = 0;
        arr[14] = 241;
        arr[15] = 482;
        arr[16] = arr[17] = arr[18] = arr[19] = 241;
        arr[20] = arr[21] = arr[22] = arr[23] = arr[24] = 241;
        arr[25] = arr[26] = arr[27] = arr[28] = arr[29] = arr[30] = arr[31] = 241;
        arr[32] = arr[33] = arr[34] = arr[35] = 1080;
        arr[36] = arr[37] = arr[38] = arr[39] = arr[40] = 1080;
        arr[41] = arr[42] = arr[43] = arr[44] = arr[45] = arr[46] = arr[47] = 1080;
        return arr;
    }

    /**
     * No scale or flag table is supplied: this method and buildFlags both return null, and
     * setArrays receives null for both.
     */
    private static float[] buildScales() {
        float[] arr = null;
        return arr;
    }

    private static boolean[] buildFlags() {
        boolean[] arr = null;
        return arr;
    }

    /**
     * Declares the six image groups in the order popup buttons, highlight, popup background,
     * second button set, left panel and right panel. In each, the first and fourth arguments line
     * up with a count and a start slot in the path array: 6 from 0 is popupButton0 to 5, 2 from 6
     * is hl0 and hl1, 1 from 8 is popupBG, and 6 from 9 is popupButtonB0 to B5.
     */
    private static Index buildLayout() {
        ImageDeclaration[] fixedChildren = new ImageDeclaration[6];
        fixedChildren[0] = new ImageDeclaration(6, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                "iPopupButton");
        fixedChildren[1] = new ImageDeclaration(2, -1, -1, 6, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                "iHL");
        fixedChildren[2] = new ImageDeclaration(1, -1, -1, 8, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                "iPopupBG");
        fixedChildren[3] = new ImageDeclaration(6, -1, -1, 9, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                "iPopupButtonB");
        // The two panel declarations each cover 16 slots (from 15 and from 31) and are the only
        // ones with further arguments set (0, 16, 32).
        fixedChildren[4] = new ImageDeclaration(16, -1, -1, 15, 0, -1, 16, 32, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                "iLeftPanel");
        fixedChildren[5] = new ImageDeclaration(16, -1, -1, 31, 0, -1, 16, 32, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                "iRightPanel");
        // Only the image slot of the Index is filled; resources reads it back through its
        // parameters field.
        Index declaration = new Index(null, null, fixedChildren, null, null, null, null, null);
        return declaration;
    }

    /**
     * Builds the two top-level timelines; each Graphic names its image by a declaration name from
     * buildLayout, such as iLeftPanel or iHL.
     */
    private static Timeline[] buildPanels() {
        Timeline[] topLevel = new Timeline[2];

        // tMain is the entry timeline: it loads every declared image through resources(layout) and
        // holds lLayer1, whose only child instantiates tdvPanels under the name ndvPanels.
        topLevel[0] = new Timeline().configure(false, false, true, false, "tMain", 0.0, 100, 0.0f, true, true, true, 0,
                null, 10, 0, -1, 0, 0, -1, resources(layout), null,
                new Layer[] { new Layer().initialize("lLayer1", 1.0f, 1.0f, 1, 4, 0, 0, 0, 0, 0, 0, false, 100, true, true, 1.0f,
                        1920, 1080, true, true, 0, null, null, null, null,
                        new NestedTimeline[] { new NestedTimeline("ndvPanels", "tdvPanels", 0, false, 100, true, true, 0,
                                0, 0, 1.0f, 1.0f, 1.0f, null, null) }, null, null, null, null, null, null, null)
                }, null, null);

        // tdvPanels holds three layers: ldvPanels and ldvRightPanel each place the same gleftPanel
        // and grightPanel graphics, and lpopupMenu holds the popup background, two highlights
        // sharing iHL, and one button.
        topLevel[1] = new Timeline()
                .configure(false, false, true, false, "tdvPanels", 0.0, 100, 0.0f, false, true, true, 0, "", 10, 0, -1, 0, 0,
                        -1, null, null,
                        new Layer[] {
                                new Layer().initialize("ldvPanels", 1.0f, 1.0f, 1, 4, 0, 0, 0, 0, 0, 0, false, 100, true, true,
                                        0.0f, 1920, 1080, true, true, 0, "", null,
                                        new Graphic[] {
                                                new Graphic("gleftPanel", 1.0f, 1.0f, 1, 4, 0, 0, 0, 0, 0,
                                                        "iLeftPanel", 0, false, 0, false, 100, true, true, 1.0f, 241,
                                                        true, 1080, true, null),
                                                new Graphic("grightPanel", 1.0f, 1.0f, 1, 5, 0, 0, 0, 0, 1920,
                                                        "iRightPanel", 0, false, 0, false, 100, true, true, 1.0f, 241,
                                                        true, 1080, true, null),
                                        }, null, null, null, null, null, null, null, null, null),
                                new Layer().initialize("ldvRightPanel", 1.0f, 1.0f, 1, 4, 0, 0, 0, 0, 0, 0, false, 100, true, true,
                                        0.0f, 1920, 1080, true, true, 0, "", null,
                                        new Graphic[] {
                                                new Graphic("gleftPanel", 1.0f, 1.0f, 1, 4, 0, 0, 0, 0, 0,
                                                        "iLeftPanel", 0, false, 0, false, 100, true, true, 1.0f, 241,
                                                        true, 1080, true, null),
                                                new Graphic("grightPanel", 1.0f, 1.0f, 1, 5, 0, 0, 0, 0, 1920,
                                                        "iRightPanel", 0, false, 0, false, 100, true, true, 1.0f, 241,
                                                        true, 1080, true, null),
                                        }, null, null, null, null, null, null, null, null, null),
                                new Layer().initialize("lpopupMenu", 1.0f, 1.0f, 1, 4, 0, 0, -1, 0, 0, 0, false, 100, true, false,
                                        1.0f, 1920, 1080, true, true, 0, "", null,
                                        new Graphic[] {
                                                new Graphic("gBG", 1.0f, 1.0f, 1, 4, 0, 0, 5, 860, 80,
                                                        "iPopupBG", 0, false, 0, false, 100, true, true, 1.0f, 492,
                                                        true, 168, true, null),
                                                new Graphic("gHL", 1.0f, 1.0f, 1, 4, 0, 0, 0, 929, 220,
                                                        "iHL", 0, false, 0, false, 100, true, true, 1.0f, 50,
                                                        true, 37, true, null),
                                                new Graphic("gHL2", 1.0f, 1.0f, 1, 4, 0, 0, 0, 929, 372,
                                                        "iHL", 0, false, 0, false, 100, true, true, 1.0f, 50,
                                                        true, 37, true, null),
                                                new Graphic("gpopupButton", 1.0f, 1.0f, 1, 4, 0, 0, 0, 920, 269,
                                                        "iPopupButton", 0, false, 0, false, 100, true, true, 1.0f, 102,
                                                        true, 53, true, null),
                                        }, null, null, null, null, null, null, null, null, null),
                        }, null, null);

        return topLevel;
    }

    /** the tree that JiveApp loads for the xlet argument -f app.menu.MenuBuilder.class */
    public static Jive createTree() {
        // Each call runs build again, so every static array and tree object is created anew.
        return build();
    }

    /** every declared image, loaded with the root timeline */
    private static Resource[] resources(Index declaration) {
        ImageDeclaration[] images = declaration.parameters;
        Resource[] result = new Resource[images.length];
        for (int i = 0; i < images.length; i++) {
            // One Resource per declaration, named by prefixing r to the declaration's key, in
            // declaration order.
            result[i] = new Resource("r" + images[i].key, images[i].key, false, 0, false, 0, false);
        }
        return result;
    }

    /**
     * Order matters: layout is built before the panels because buildPanels reads it, and setArrays
     * is called only once every array exists.
     */
    public static Jive build() {
        labels = buildLabels();
        sizes = buildSizes();
        scales = buildScales();
        flags = buildFlags();
        layout = buildLayout();
        panels = buildPanels();
        ImageDeclaration.setArrays(labels, sizes, scales, flags);
        // The DV_Listener instance is the root of the tree; it receives the image index and both
        // timelines, and what initialize returns is the Jive handed back.
        return new DV_Listener().initialize(24, true, false, "scripts.DV_Listener", true, "DV_Listener",
                layout, panels, null);
    }
}
