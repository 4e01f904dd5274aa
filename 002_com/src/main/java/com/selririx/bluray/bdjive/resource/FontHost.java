package com.selririx.bluray.bdjive.resource;

import java.awt.Font;

/**
 * The FontHost interface allows different font decoders to be used to
 * manage the collection of fonts.
 */
public interface FontHost
{

    /**
     * Returns a reference to a font entry of the font host.
     *
     * @param name identifies the font to be retrieved
     * @return a reference to the requested font
     */
    public abstract FontEntry getFontEntry(String name);

    /**
     * Returns a reference to a Font, scaled to the indicated size.
     *
     * @param fontEntry the font to be scaled
     * @param fontSize the size code representing the size desired
     * @return a reference to a Font, scaled to the indicated size
     */
    public abstract Font getScaledFont(FontEntry fontEntry, int fontSize);

    /**
     * Returns the integer code for the font size code represented by the input string.
     *
     * @param size a size code represented as a string
     * @return the integer code
     */
    public abstract int getSizeCode(String size);

    /**
     * Returns the integer code for the font style code represented by the input string.
     *
     * @param style a style code represented as a string
     * @return the integer code
     */
    public abstract int getStyleCode(String style);

    /**
     * Clears out the collected font data.
     */
    public abstract void clear();

    /**
     * Clears out the font cache.
     */
    public abstract void flush();

    /**
     * Sets boolean parameter values for the specified font host.
     *
     * @param param parameter to be set
     * @param value the value to be set
     * @param ownerId identifies the owner of the parameter value
     * @return true if the requested parameter could be set, false otherwise
     */
    public abstract boolean setFlag(String param, boolean value, Object ownerId);

    /**
     * Sets object parameter values for the specified font host.
     *
     * @param param parameter to be set
     * @param ownerId identifies the owner of the parameter value
     * @return true if the requested parameter could be set, false otherwise
     */
    public abstract boolean setValue(String param, Object ownerId);

    /**
     * Registers a font with the font manager.
     *
     * @param fname the font name
     * @param farea the font areas, if any
     * @param fstyle the font styling, if any
     * @param fsize the size of the font
     */
    public abstract void registerFont(String fname, String farea, String fstyle, String fsize, int standard, int category);

    /**
     * Returns an indication of whether or not a font host has been initialized
     * by the specified user.
     *
     * @param userId identifies the owner of the host
     * @return true if the host has been initialized (registered), false otherwise
     */
    public abstract boolean isRegistered(Object userId);

    /**
     * Returns an indication of the size of the host font cache.
     *
     * @return an indication of the size of the host font cache
     */
    public abstract int getCacheSize();

    /**
     * Returns an indication of the approximate limit of font memory available to the
     * font host.
     *
     * @return an indication of the approximate limit of font memory
     */
    public abstract int getLimit();

    /**
     * Closes the font manager so that no new fonts may be registered.
     */
    public abstract void close();
}
