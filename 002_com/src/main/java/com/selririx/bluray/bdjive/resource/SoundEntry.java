package com.selririx.bluray.bdjive.resource;

import java.io.IOException;
import java.net.URL;

import org.havi.ui.HSound;

import com.selririx.bluray.bdjive.debug.Debug;

// -------------------------------------------------------------------------
/**
 * Media entry that loads and holds an HSound.
 */
class SoundEntry extends MediaEntry {

    private HSound sound;

    /*
     * Constructor
     */
    SoundEntry(String aTrueFileName, String aName) {
        super(aTrueFileName, aName, false);

        sound = new HSound();
    }

    @Override
    void loadUrl(URL e, boolean aRequiresImmed) {
        if (e == null)
            return;

        // double-load?
        if (m_LoadStatus == 3)
            return;

        try {

            sound.load(e);

            m_LoadStatus = 3;
            return;
        } catch (IOException ioe) {
            m_LoadStatus = -1;
            m_FailCode = 3;
            Debug.printStackTrace(ioe);
            return;
        }
    }

    @Override
    void loadName(String name, boolean aRequiresImmed) {
        throw new UnsupportedOperationException("HSoundEntry.load(String, boolean) not supported");
    }

    @Override
    void unload(boolean bCallVRM) {
        sound.dispose();
        m_LoadStatus = 1;
    }

    @Override
    Object getSound() {
        return sound;
    }

}
