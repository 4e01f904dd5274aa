package com.selririx.bluray.bdjive.jivetree;

import java.awt.Color;

/** The ColorTrack class represents a color array of IntArrayBase.
 * This class gives the colors associated to the array.
 */
class ColorTrack extends IntArrayBase
{

    /**
     * colors is parallel to keys and must have the same length: growth sizes new arrays from
     * colors.length but tests fullness against keys.length. Only the first count pairs are in use.
     */
    private Color colors[];
    private int count;
    /**
     * Integer.MIN_VALUE until the first getColorInterpolated call, -1 after reset(), otherwise the
     * frame of the last call. getColorInterpolated chooses its path from these three states.
     */
    private int lastIndex;
    private static final int UNSET_INDEX = Integer.MIN_VALUE;
    private static final int NOT_FOUND = -1;

    /** Constructor for a table of colors
     */
    ColorTrack()
    {
        this(new int[0],new Color[0]); 
        this.count = 0;
    }

    /** Constructor for a table of colors
     * @param i Initial capacity
     */
    ColorTrack(int i){
        this(new int[i], new Color[i]);
        // The delegated constructor counts all i slots as used. Resetting count here leaves them
        // as free capacity.
        this.count = 0;
    }

    /** Constructor for a table of colors
     * @param initialKeys Table of int values
     * @param initialColors Table of colors
     */
    ColorTrack(int initialKeys[], Color initialColors[])
    {
        super(initialKeys);
        if(initialColors == null)
            initialColors = new Color[0];
        colors = initialColors;
        // Same value as UNSET_INDEX, meaning no interpolation has been done yet.
        lastIndex = 0x80000000;
        // Every pair passed in counts as used, so the given keys must already be ascending.
        count = initialColors.length;
    }

    /** Set the color for index
     * @param i - index
     * @param color - color
     * @return set or not
     */
    boolean setColorAt(int i, Color color)
    {
        // Only used slots can be set. Free capacity past count is refused.
        if(i < 0 || i >= this.count)
            return false;
        this.colors[i] = color;
        return true;
    }

    /** Insert a new entry in the color array
     * @param index - Index
     * @param color - Color
     * @return index
     */
    int insertColorKey(int index, Color color)
    {
        // findSlot gives -1 (empty, or before the first key), count (after the last key), or the
        // first key at or after index. The branches insert at the front, append to full arrays,
        // insert in place, or replace an existing color.
        int tmp = findSlot(index);
        if(tmp < 0)
        {
            tmp = this.count;
            int copyCount;
            if(tmp < this.keys.length)
                copyCount = this.count;
            else
                copyCount = this.keys.length;

            int tab[];
            Color tab2[];
            // Growth rule: fewer than 16 slots becomes 16, otherwise the length doubles, e.g. 16
            // to 32.
            if(this.count == this.keys.length)
            {
                int newLength = this.colors.length;
                if(newLength < 16)
                    newLength = 16;
                else
                    newLength *= 2;
                tab = new int[newLength];
                tab2 = new Color[newLength];
            } else
            {
                tab = this.keys;
                tab2 = this.colors;
            }
            // Without growth this shifts within the same array. System.arraycopy copies
            // overlapping ranges as if through a temporary copy, so no key is overwritten before
            // it moves.
            System.arraycopy(this.keys, 0, tab, 1, copyCount);
            this.keys = tab;
            System.arraycopy(this.colors, 0, tab2, 1, copyCount);
            this.colors = tab2;
            tmp = 0;
            this.keys[0] = index;
            this.colors[0] = color;
            this.count++;
        } else
        if(tmp >= this.keys.length)
        {
            // findSlot returned count, and count has reached keys.length, so the arrays are full
            // and grow before the append.
            int copyCount = this.count;
            if(copyCount < this.keys.length)
                copyCount = this.count;
            else
                copyCount = this.keys.length;
            if(this.count == this.keys.length)
            {
                int newLength = this.colors.length;
                if(newLength < 16)
                    newLength = 16;
                else
                    newLength *= 2;
                int newKeys[] = new int[newLength];
                Color newColors[] = new Color[newLength];
                System.arraycopy(this.keys, 0, newKeys, 0, copyCount);
                System.arraycopy(this.colors, 0, newColors, 0, copyCount);
                this.keys = newKeys;
                this.colors = newColors;
            }
            this.keys[this.count] = index;
            this.colors[this.count] = color;
            tmp = this.count;
            this.count++;
        } else
        if(index != this.keys[tmp])
        {
            int copyCount = this.count;
            if(copyCount < this.keys.length)
                copyCount = this.count;
            else
                copyCount = this.keys.length;
            int newKeys[];
            Color newColors[];
            if(this.count == this.keys.length)
            {
                int newLength = this.colors.length;
                if(newLength < 16)
                    newLength = 16;
                else
                    newLength *= 2;
                newKeys = new int[newLength];
                newColors = new Color[newLength];
            } else
            {
                newKeys = this.keys;
                newColors = this.colors;
            }
            // Copying the keys before tmp only matters for new arrays. In place it copies them
            // onto themselves.
            System.arraycopy(this.keys, 0, newKeys, 0, tmp);
            // Moves keys from tmp on one place right to open tmp for the new key.
            System.arraycopy(this.keys, tmp, newKeys, tmp + 1, copyCount - tmp);
            this.keys = newKeys;
            System.arraycopy(this.colors, 0, newColors, 0, tmp);
            System.arraycopy(this.colors, tmp, newColors, tmp + 1, copyCount - tmp);
            this.colors = newColors;
            this.keys[tmp] = index;
            this.colors[tmp] = color;
            this.count++;
        } else
        {
            // The key exists already, so only its color changes and count stays the same.
            this.colors[tmp] = color;
        }
        // Index where the key now sits, 0 for a new first key.
        return tmp;
    }

    /** Gets the size of array int index
     * @return size of table
     */
    int size(){return this.count;}

    /** Resizes the key and color arrays
     * @param i - new size
     */
    private void resize(int i)
    {
        int copyCount;
        // At most i pairs are copied, so shrinking drops the pairs past i.
        if(this.keys.length > i)
            copyCount = i;
        else
            copyCount = this.keys.length;
        int newKeys[] = new int[i];
        System.arraycopy(this.keys, 0, newKeys, 0, copyCount);
        this.keys = newKeys;
        Color newColors[] = new Color[i];
        System.arraycopy(this.colors, 0, newColors, 0, copyCount);
        this.colors = newColors;
    }

    /** add entry in color table
     * @param index - index
     * @param color - color
     */
    void append(int index, Color color)
    {
        // There is no order check. Keys must be appended in ascending order because every search
        // is a binary search.
        if(this.count >= this.colors.length)
        {
            int i = this.colors.length;
            if(i < 16)
                i = 16;
            else
                i *= 2;
            resize(i);
        }
        this.keys[this.count] = index;
        this.colors[this.count] = color;
        count++;
    }

    /** trim color Table
     * @return number of colors
     */
    int trim()
    {
        // Shrinks both arrays to count. With no pairs they become empty arrays.
        if(this.count < this.colors.length)
            resize(this.count);
        return this.count;
    }

    /** Reset the lastIndex
     */
    void reset(){this.lastIndex = -1;}

    /**
     * Get the color interpolated when frame between two supplied key frames
     * @param key - Shall be an index
     * @param defaultColor - default color
     * @param indexReferenceFrame - index reference frame
     * @return color
     */
    Color getColorInterpolated(int key, Color defaultColor, int indexReferenceFrame)
    {
        // null stands for white.
        if(defaultColor == null)
            defaultColor = new Color(0xffffff);

        // Interpolates from the last frame towards the next key in the playing direction. A
        // negative frame stored in lastIndex sends the next call down the reset path instead.
        if(this.lastIndex >= 0)
        {
            int i = indexOfFrom(key, indexReferenceFrame);
            // Duration provided is taken from last computed frame to the current frame
            if(i >= 0){
                // If there is no key, or span is 0, the code falls through to return the default.
                int span = this.keys[i] - this.lastIndex;

                if(span != 0){
                    Color keyColor = this.colors[i];

                    // A frame on the key itself returns the key's exact color without rounding.
                    if(key == this.keys[i]){
                        this.lastIndex = key;
                        return keyColor;
                    }

                    int elapsed = key - this.lastIndex;
                    int red = defaultColor.getRed();
                    int green = defaultColor.getGreen();
                    int blue = defaultColor.getBlue();
                    int deltaRed = (keyColor.getRed() - red) * elapsed;
                    int deltaGreen = (keyColor.getGreen() - green) * elapsed;
                    int deltaBlue = (keyColor.getBlue() - blue) * elapsed;
                    // Rounded division: half the span is added, and a negative delta subtracts 1
                    // after Java truncates toward zero. Example: default red 100, key red 200,
                    // lastIndex 10, key 12, keys[i] 20 give span 10, elapsed 2, delta 200, (200 +
                    // 5) / 10 = 20, so red is 120. With key red 0, delta is -200, (-195) / 10 =
                    // -19, minus 1 gives -20, so red is 80.
                    int half = span / 2;
                    red += ((deltaRed + half) / span) - (deltaRed >= 0 ? 0 : 1);
                    green += ((deltaGreen + half) / span) - (deltaGreen >= 0 ? 0 : 1);
                    blue += ((deltaBlue + half) / span) - (deltaBlue >= 0 ? 0 : 1);
                    this.lastIndex = key;
                    // new Color throws IllegalArgumentException for a channel outside 0..255.
                    // Results in range rely on elapsed lying between 0 and span.
                    return new Color(red, green, blue);
                }
            }
        }
        else if(this.lastIndex == 0x80000000)
        {
            // lastIndex not set yet: only an exact key gives its color
            int j = exactIndex(key);
            if(j >= 0)
                defaultColor = this.colors[j];
        } else
        {
            // after reset(), the span is counted from the previous frame
            int keyIndex = indexOfFrom(key, indexReferenceFrame);
            if(keyIndex >= 0)
            {
                // Span is counted from key - 1, so one frame's step is taken. Key 10 with the next
                // key at 14 gives span 5.
                int span = this.keys[keyIndex] - (key - 1);
                if(span != 0)
                {
                    // Alpha is dropped, so the result is opaque.
                    int rgb = this.colors[keyIndex].getRGB() & 0xffffff;

                    if(key == this.keys[keyIndex]){
                        this.lastIndex = key;
                        return new Color(rgb);
                    }

                    int red = defaultColor.getRed();
                    int green = defaultColor.getGreen();
                    int blue = defaultColor.getBlue();
                    int deltaRed = (rgb >> 16 & 0xff) - red;
                    int deltaGreen = (rgb >> 8 & 0xff) - green;
                    int deltaBlue = (rgb & 0xff) - blue;
                    // Moves 1/span of the way. Default red 100, key red 200, span 5: (100 + 2) / 5
                    // = 20, so red is 120.
                    int half = span / 2;
                    red += ((deltaRed + half) / span) - (deltaRed >= 0 ? 0 : 1);
                    green += ((deltaGreen + half) / span) - (deltaGreen >= 0 ? 0 : 1);
                    blue += ((deltaBlue + half) / span) - (deltaBlue >= 0 ? 0 : 1);
                    this.lastIndex = key;
                    return new Color(red, green, blue);
                }
            }
        }
        // The frame is recorded even when no key applied, so the next call interpolates from it.
        this.lastIndex = key;
        return defaultColor;
    }

    /**
     * Gets color for supplied time stamp between two supplied time stamps
     * @param start - start of the span
     * @param key - Shall be an index
     * @param end - end of the span
     * @param defaultColor - default color
     * @return color
     */
    Color getColorBetween(int start, int key, int end, Color defaultColor)
    {
        if(defaultColor == null)
            defaultColor = new Color(0xffffff);
        // Only an exact key changes the color. lastIndex is never read or set here.
        int j = exactIndex(key);
        if(j >= 0)
        {
            int span = end - start;
            if(span != 0)
            {
                int rgb = this.colors[j].getRGB() & 0xffffff;
                int red = defaultColor.getRed();
                int green = defaultColor.getGreen();
                int blue = defaultColor.getBlue();
                int deltaRed = (rgb >> 16 & 0xff) - red;
                int deltaGreen = (rgb >> 8 & 0xff) - green;
                int deltaBlue = (rgb & 0xff) - blue;
                // This rounds half away from zero, unlike getColorInterpolated. Delta 100 with
                // span 3 gives 101 / 3 = 33, and delta -100 gives -101 / 3 = -33.
                int half = span / 2;
                red += (deltaRed >= 0 ? deltaRed + half : deltaRed - half) / span;
                green += (deltaGreen >= 0 ? deltaGreen + half : deltaGreen - half) / span;
                blue += (deltaBlue >= 0 ? deltaBlue + half : deltaBlue - half) / span;
                return new Color(red, green, blue);
            }
        }
        return defaultColor;
    }

    /** Gets color corresponding at provided time
     * @param time - provided time
     * @return color
     */
    Color colorAt(int time)
    {
        // i is the first key at or after time, j the last key at or before it.
        int i = floorIndex(time);
        int j = floorIndexFrom(i,time);
        Color color = new Color(0xffffff);
        // A time after the last key takes that key's color, or white when there are no keys.
        if(i < 0)
        {
            if(j >= 0)
                color = this.colors[j];
        } else
        if(j < 0 || i == j)
        {
            // The time is on a key or before the first key.
            color = this.colors[i];
        } else
        {
            // Keys ascend, so span is positive unless two keys are equal, and then color j is
            // used.
            int span = this.keys[i] - this.keys[j];
            if(span > 0)
            {
                int elapsed = time - this.keys[j];
                color = this.colors[j];
                int red = color.getRed();
                int green = color.getGreen();
                int blue = color.getBlue();
                color = this.colors[i];
                int deltaRed = (color.getRed() - red) * elapsed;
                int deltaGreen = (color.getGreen() - green) * elapsed;
                int deltaBlue = (color.getBlue() - blue) * elapsed;
                // Example: keys 0 and 10 with red 0 and 100, time 3: delta 300, (300 + 5) / 10 =
                // 30, so red is 30.
                int half = span / 2;
                int newRed = red + ((deltaRed + half) / span) - (deltaRed >= 0 ? 0 : 1);
                int newGreen = green + ((deltaGreen + half) / span) - (deltaGreen >= 0 ? 0 : 1);
                int newBlue = blue + ((deltaBlue + half) / span) - (deltaBlue >= 0 ? 0 : 1);
                color = new Color(newRed, newGreen, newBlue);
                return color;
            }
            color = this.colors[j];
        }
        return color;
    }

    /**
     * Overrides the base count so the searches stop at count and never read free slots.
     */
    int keyCount() { return count; }

    // the names the node classes call this track by
    void addKey(int key, Color value) { append(key, value); }
    int insertKey(int key, Color value) { return insertColorKey(key, value); }
    Color update(int key, Color current, int direction) { return getColorInterpolated(key, current, direction); }
    Color valueAt(int key) { return colorAt(key); }
    Color animate(int step, int key, int steps, Color current) { return getColorBetween(step, key, steps, current); }
}
