package com.selririx.bluray.bdjive.jivetree;

/**
 * Base of the keyframe tracks: a sorted array of frame keys and the searches over it.
 * The tracks keep their values in arrays parallel to the keys.
 */
class IntArrayBase {
    /**
     * frame keys, in ascending order
     */
    int[] keys;

    /**
     * creates an empty key array
     */
    IntArrayBase() {
        this(new int[0]);
    }

    /**
     * @param keys initial keys, in ascending order
     */
    IntArrayBase(int[] keys) {
        // null becomes an empty track.
        if(keys == null) keys = new int[0];
        this.keys = keys;
    }

    /**
     * @return how many keys the track holds; the array may have free slots after them
     */
    int keyCount() {
        // Subclasses with free slots override this. Every search below is bounded by it, not by
        // keys.length.
        return keys.length;
    }

    /**
     * @param key frame
     * @return index of the last key at or before the frame, -1 if the frame is before the first key
     */
    int indexOf(int key) {
        int low = 0;
        int high = keyCount() - 1;
        while(low <= high) {
            // The unsigned shift keeps the midpoint right even if low + high overflows int.
            int middle = (low + high) >>> 1;
            // Equal keys move low past them, so high ends on the last of several equal keys.
            if(keys[middle] <= key) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return high;
    }

    int findIndex(int key) {
        return indexOf(key);
    }

    int lowerBound(int key) {
        return indexOf(key);
    }

    int findNearestIndex(int key) {
        return indexOf(key);
    }

    /**
     * @param key frame
     * @return index of the key equal to the frame, -1 if there is none
     */
    int exactIndex(int key) {
        int index = indexOf(key);
        return (index >= 0 && keys[index] == key) ? index : -1;
    }

    int indexOfKey(int key) {
        return exactIndex(key);
    }

    /**
     * @param key frame
     * @return index of the first key at or after the frame, -1 if the frame is after the last key
     */
    int floorIndex(int key) {
        int index = indexOf(key);
        if(index >= 0 && keys[index] == key) return index;
        // Otherwise the key after indexOf's result is the first greater one, or -1 past the end.
        return (index + 1 < keyCount()) ? index + 1 : -1;
    }

    int findKeyIndex(int key) {
        return floorIndex(key);
    }

    /**
     * @param index the result of floorIndex(key)
     * @param key frame
     * @return index of the last key at or before the frame, -1 if the frame is before the first key
     */
    int neighborIndex(int index, int key) {
        // A frame after every key gets the last key.
        if(index < 0) return keyCount() - 1;
        // Relies on index coming from floorIndex: that key is at or above the frame, so the one
        // before it is below.
        return (keys[index] == key) ? index : index - 1;
    }

    int findKeyIndexFrom(int index, int key) {
        return neighborIndex(index, key);
    }

    int floorIndexFrom(int index, int key) {
        return neighborIndex(index, key);
    }

    /**
     * @param key frame
     * @param direction playing direction, &gt;= 0 forwards
     * @return index of the next key in the playing direction (the frame's own key included), -1 if there is none
     */
    int boundedIndex(int key, int direction) {
        // Backwards play looks for the last key at or before the frame.
        return (direction >= 0) ? floorIndex(key) : indexOf(key);
    }

    int findSlotFrom(int key, int direction) {
        return boundedIndex(key, direction);
    }

    int indexOfFrom(int key, int direction) {
        return boundedIndex(key, direction);
    }

    /**
     * @param key frame
     * @return where a key for the frame goes: -1 before the first key, keyCount() after the last one,
     *         else the index of the first key at or after the frame
     */
    int findSlot(int key) {
        // An empty track and a frame before the first key both give -1, so the key goes to the
        // front.
        if(keyCount() == 0 || key < keys[0]) return -1;
        int index = floorIndex(key);
        return (index < 0) ? keyCount() : index;
    }
}
