package com.selririx.bluray.bdjive.resource;

/**
 * Bridge class for constructing a specific ResourceProvider, depending on
 * the "mode".
 */
public class FontEntryFactory {
    public static final int MODE_STANDARD = 0;
    public static final int MODE_FLAGGED = 1;
    public static final int MODE_CUSTOM = 2;

    private static ResourceProvider createEntry(int mode, int flags, String clazzName[], boolean bDisc) {

        // init
        ResourceProvider entry = null;

        // create appropriate entry
        switch (mode) {
        case MODE_STANDARD:
            // clear flag 0x100 before creating the provider
            flags &= ~0x100;
            if (bDisc) {
                entry = FontLoaderImpl.createInstance(flags, clazzName);
            } else {
                entry = DefaultResourceLoader.getInstance();
            }
            break;
        case MODE_FLAGGED:
            if (bDisc) {
                entry = FontLoaderImpl.createInstance(flags, clazzName);
            } else {
                entry = DefaultResourceLoader.getInstance();
            }
            break;
        default:
            if (bDisc) {
                entry = FontLoaderImpl.createInstance(flags, clazzName);
            } else {
                entry = DefaultResourceLoader.getInstance();
            }
        }

        return entry;
    }

    public static ResourceProvider createProvider(int flags, String clazzName[], boolean bDisc) {
        int entryMode;

        if ((flags & 0x100) != 0) {
            entryMode = MODE_FLAGGED;
        } else
            entryMode = MODE_STANDARD;

        return createEntry(entryMode, flags, clazzName, bDisc);
    }
}
