package app.menu;

import com.selririx.bluray.bdjive.app.b_2;
import com.selririx.bluray.bdjive.app.e;
import com.selririx.bluray.bdjive.app.m;
import com.selririx.bluray.bdjive.app.p;
import com.selririx.bluray.bdjive.app.r;
import com.selririx.bluray.bdjive.app.s;
import com.selririx.bluray.bdjive.app.x;

import scripts.Jive_Listener;

public class MenuBuilder {

    private static char[] charBuffer = new char[256];
    private static int callCount = 0;
    private static String[] labels = null;
    private static int[] sizes = null;
    private static float[] scales = null;
    private static boolean[] flags = null;
    private static m layout = null;
    private static x[] panels = null;

    private static String decode(String str) {
        if ((++callCount & 0x7F) == 0) {
            System.gc();
        }
        int len = str.length();
        char[] buf = charBuffer.length >= len ? charBuffer : (charBuffer = new char[len]);
        str.getChars(0, len, buf, 0);
        for (int idx = 0; idx < len; idx++) {
            buf[idx] ^= '*';
        }
        return new String(buf, 0, len);
    }

    private static String[] buildLabels() {
        String[] arr = new String[47];
        arr[0] = decode("");
        arr[1] = decode("");
        arr[2] = decode("");
        arr[3] = decode("");
        arr[4] = decode("");
        arr[5] = decode("");
        arr[6] = decode("");
        arr[7] = decode("");
        arr[8] = decode("");
        arr[9] = decode("");
        arr[10] = decode("");
        arr[11] = decode("");
        arr[12] = decode("");
        arr[13] = decode("");
        arr[14] = decode("");
        arr[15] = arr[16] = arr[17] = arr[18] = arr[19] = arr[20] = decode("");
        arr[21] = arr[22] = arr[23] = arr[24] = arr[25] = decode("");
        arr[26] = arr[27] = arr[28] = arr[29] = arr[30] = decode("");
        arr[31] = arr[32] = arr[33] = arr[34] = arr[35] = arr[36] = decode("");
        arr[37] = arr[38] = arr[39] = arr[40] = arr[41] = decode("");
        arr[42] = arr[43] = arr[44] = arr[45] = arr[46] = decode("");
        return arr;
    }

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

    private static float[] buildScales() {
        float[] arr = null;
        return arr;
    }

    private static boolean[] buildFlags() {
        boolean[] arr = null;
        return arr;
    }

    private static m buildLayout() {
        p[] fixedChildren = new p[6];
        fixedChildren[0] = new p(6, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                decode(""));
        fixedChildren[1] = new p(2, -1, -1, 6, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                decode(""));
        fixedChildren[2] = new p(1, -1, -1, 8, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                decode(""));
        fixedChildren[3] = new p(6, -1, -1, 9, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                decode(""));
        fixedChildren[4] = new p(16, -1, -1, 15, 0, -1, 16, 32, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                decode(""));
        fixedChildren[5] = new p(16, -1, -1, 31, 0, -1, 16, 32, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                decode(""));
        m declaration = new m(null, null, fixedChildren, null, null, null, null, null);
        return declaration;
    }

    private static x[] buildPanels() {
        x[] topLevel = new x[2];

        topLevel[0] = new x().a(false, false, true, false, decode(""), 0.0, 100, 0.0f, true, true, true, 0,
                null, 10, 0, -1, 0, 0, -1, null, null,
                new e[] { new e().a(decode(""), 1.0f, 1.0f, 1, 4, 0, 0, 0, 0, 0, 0, false, 100, true, true, 1.0f,
                        1920, 1080, true, true, 0, null, null, null, null,
                        new b_2[] { new b_2(decode(""), decode(""), 0, false, 100, true, true, 0,
                                0, 0, 1.0f, 1.0f, 1.0f, null, null) }, null, null, null, null, null, null, null)
                }, null, null);

        topLevel[1] = new x()
                .a(false, false, true, false, decode(""), 0.0, 100, 0.0f, false, true, true, 0, "", 10, 0, -1, 0, 0,
                        -1, null, null,
                        new e[] {
                                new e().a(decode(""), 1.0f, 1.0f, 1, 4, 0, 0, 0, 0, 0, 0, false, 100, true, true,
                                        0.0f, 1920, 1080, true, true, 0, "", null,
                                        new s[] {
                                                new s(decode(""), 1.0f, 1.0f, 1, 4, 0, 0, 0, 0, 0,
                                                        decode(""), 0, false, 0, false, 100, true, true, 1.0f, 241,
                                                        true, 1080, true, null),
                                                new s(decode(""), 1.0f, 1.0f, 1, 5, 0, 0, 0, 0, 1920,
                                                        decode(""), 0, false, 0, false, 100, true, true, 1.0f, 241,
                                                        true, 1080, true, null),
                                        }, null, null, null, null, null, null, null, null, null),
                                new e().a(decode(""), 1.0f, 1.0f, 1, 4, 0, 0, 0, 0, 0, 0, false, 100, true, true,
                                        0.0f, 1920, 1080, true, true, 0, "", null,
                                        new s[] {
                                                new s(decode(""), 1.0f, 1.0f, 1, 4, 0, 0, 0, 0, 0,
                                                        decode(""), 0, false, 0, false, 100, true, true, 1.0f, 241,
                                                        true, 1080, true, null),
                                                new s(decode(""), 1.0f, 1.0f, 1, 5, 0, 0, 0, 0, 1920,
                                                        decode(""), 0, false, 0, false, 100, true, true, 1.0f, 241,
                                                        true, 1080, true, null),
                                        }, null, null, null, null, null, null, null, null, null),
                                new e().a(decode(""), 1.0f, 1.0f, 1, 4, 0, 0, -1, 0, 0, 0, false, 100, true, false,
                                        1.0f, 1920, 1080, true, true, 0, "", null,
                                        new s[] {
                                                new s(decode(""), 1.0f, 1.0f, 1, 4, 0, 0, 5, 860, 80,
                                                        decode(""), 0, false, 0, false, 100, true, true, 1.0f, 492,
                                                        true, 168, true, null),
                                                new s(decode(""), 1.0f, 1.0f, 1, 4, 0, 0, 0, 929, 220,
                                                        decode(""), 0, false, 0, false, 100, true, true, 1.0f, 50,
                                                        true, 37, true, null),
                                                new s(decode(""), 1.0f, 1.0f, 1, 4, 0, 0, 0, 929, 372,
                                                        decode(""), 0, false, 0, false, 100, true, true, 1.0f, 50,
                                                        true, 37, true, null),
                                                new s(decode(""), 1.0f, 1.0f, 1, 4, 0, 0, 0, 920, 269,
                                                        decode(""), 0, false, 0, false, 100, true, true, 1.0f, 102,
                                                        true, 53, true, null),
                                        }, null, null, null, null, null, null, null, null, null),
                        }, null, null);

        return topLevel;
    }

    public static r build() {
        labels = buildLabels();
        sizes = buildSizes();
        scales = buildScales();
        flags = buildFlags();
        layout = buildLayout();
        panels = buildPanels();
        p.a(labels, sizes, scales, flags);
        return new Jive_Listener().a(24, true, false, "", true, decode(""),
                layout, panels, null);
    }
}
