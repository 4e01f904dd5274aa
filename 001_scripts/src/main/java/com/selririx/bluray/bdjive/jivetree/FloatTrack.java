package com.selririx.bluray.bdjive.jivetree;

/**
 * Map of int keys to float values, kept in a key array and a parallel value array,
 * with support for interpolating between the stored values.
 */
class FloatTrack extends IntArrayBase {
    /**
     * values, parallel to the keys
     */
    protected float[] values;
    /**
     * number of used key/value pairs
     */
    private int last_index;
    /**
     * key of the last interpolation
     */
    private int lastKey;
    /**
     * marks that no interpolation has been done yet
     */
    private static final int MIN_KEY = Integer.MIN_VALUE;
    /**
     * value of lastKey after a reset
     */
    private static final int RESET_KEY = -1;

    /**
     * creates an empty map
     */
    FloatTrack() {
        this(new int[0], new float[0]);
        last_index = 0;
    }

    /**
     * creates an empty map with the given capacity
     *
     * @param key initial capacity
     */
    FloatTrack(int key) {
        this(new int[key], new float[key]);
        // The delegated constructor counts all slots as used. Resetting last_index here leaves
        // them as free capacity.
        last_index = 0;
    }

    /**
     * creates a map from key and value arrays
     * @param keys int[] keys array
     * @param values float[] values array param
     */
    FloatTrack(int[] keys, float[] values) {
        super(keys);
        if(values == null) values = new float[0];
        this.values = values;
        // all given pairs are in use
        last_index = values.length;
        // Integer.MIN_VALUE makes the first interpolateAt call only read a stored value.
        lastKey = FloatTrack.MIN_KEY;
    }

    /**
     * sets the value at a used index
     *
     * @param index index of the pair
     * @param value new value
     * @return true if the value was set
     */
    boolean put(int index, float value) {
        // Only used pairs can be set.
        if(index < 0 || index >= last_index) return false;
                this.values[index] = value;
        return true;
    }

    /**
     * inserts a key/value pair or replaces the value of an existing key,
     * growing the arrays if needed
     * @param key key to insert
     * @param value value to insert
     * @return index of the pair
     */
    int insertAt(int key, float value) {
        int slot;
        // findSlot gives -1, last_index or the first key at or after key. The branches insert at
        // the front, append to full arrays, insert in place, or replace a value.
        if((slot = this.findSlot(key)) < 0) {
            int count = this.last_index < this.keys.length?this.last_index:this.keys.length;
            int[] newKeys = this.keys;
            float[] newValues = this.values;
            // Full arrays grow to 16, or double once they hold 16 or more.
            if(this.last_index == this.keys.length) {
                newKeys = new int[this.values.length < 16?16:2 * this.values.length];
                newValues = new float[this.values.length < 16?16:2 * this.values.length];
            }
            // Without growth the shift is in place, and System.arraycopy handles the overlap.
            System.arraycopy(this.keys, 0, newKeys, 1, count);
            this.keys = newKeys;
            System.arraycopy(this.values, 0, newValues, 1, count);
            this.values = newValues;
            this.keys[0] = key;
            this.values[0] = value;
            slot = 0;
            ++this.last_index;
        } else if(slot >= this.keys.length) {
            int count = this.last_index < this.keys.length?this.last_index:this.keys.length;
            if(this.last_index == this.keys.length) {
                int[] newKeys = new int[this.values.length < 16?16:2 * this.values.length];
                float[] newValues = new float[this.values.length < 16?16:2 * this.values.length];
                System.arraycopy(this.keys, 0, newKeys, 0, count);
                System.arraycopy(this.values, 0, newValues, 0, count);
                this.keys = newKeys;
                this.values = newValues;
            }
            this.keys[this.last_index] = key;
            this.values[this.last_index] = value;
            slot = this.last_index;
            ++this.last_index;
        } else if(key != this.keys[slot]) {
            int count = this.last_index < this.keys.length?this.last_index:this.keys.length;
            int[] newKeys = this.keys;
            float[] newValues = this.values;
            if(this.last_index == this.keys.length) {
                newKeys = new int[this.values.length < 16?16:2 * this.values.length];
                newValues = new float[this.values.length < 16?16:2 * this.values.length];
                // The prefix is copied only into new arrays. In place, the keys before slot stay
                // where they are.
                System.arraycopy(this.keys, 0, newKeys, 0, slot);
                System.arraycopy(this.values, 0, newValues, 0, slot);
            }
            System.arraycopy(this.keys, slot, newKeys, slot + 1, count - slot);
            this.keys = newKeys;
            System.arraycopy(this.values, slot, newValues, slot + 1, count - slot);
            this.values = newValues;
            this.keys[slot] = key;
            this.values[slot] = value;
            ++this.last_index;
        } else {
                // The key exists, so only the value changes and last_index stays the same.
                this.values[slot] = value;
        }

        return slot;
    }

    /**
     * get values size
     * @return number of used pairs
     */
    int size() {
        return last_index;
    }

    /**
     * resizes the key and value arrays
     * @param capacity new array size
     */
    private void grow(int capacity) {
        // Shrinking drops the pairs past capacity.
        int n = this.keys.length > capacity ? capacity : this.keys.length;
        int[] array;
        System.arraycopy(this.keys, 0, array = new int[capacity], 0, n);
        this.keys = array;
        float[] array2;
        System.arraycopy(this.values, 0, array2 = new float[capacity], 0, n);
        this.values = array2;
    }

    /**
     * appends a key/value pair, growing the arrays if needed
     * @param key key to append
     * @param val value to append
     */
    void append(int key, float val) {
        // There is no order check. Keys must be appended ascending for the binary searches.
        if((this.last_index >= this.values.length)) {
            grow(

                    this.values.length < 16?16: (2 * this.values.length));
        }
        this.keys[this.last_index] = key;
        this.values[this.last_index]= val;
        ++this.last_index;

    }

    /**
     * shrinks the arrays to the number of used pairs
     * @return number of used pairs
     */
    int trim() {
        // With no pairs both arrays become empty.
        if(last_index < values.length) {
            grow(last_index);
        }
        return last_index;
    }

    /**
     * marks the interpolation as restarted
     */
    void reset() {
        lastKey = FloatTrack.RESET_KEY;
    }

    /**
     * moves the current value towards the next stored value
     *
     * @param key current key
     * @param current current value
     * @param hint search hint for the slot lookup
     * @return interpolated value at the key
     */
    float interpolateAt(int key, float current, int hint) {
        // Moves (key - lastKey) / span of the way to the next key in the playing direction, and
        // the full way on the key itself. Example: current 0, lastKey 10, key 12, next key 20
        // holding 10 gives 0 + 10 * 2 / 10 = 2.
        if(lastKey>= 0) {
            int slot;
            if((slot = findSlotFrom(key, hint)) >= 0) {
                int span;
                // With no key, or span 0, current is kept, but the key is still recorded.
                if((span = keys[slot] - lastKey )!= 0) {
                    current += (values[slot] - current) * (key - lastKey) / span;
                }
            }
        } else if(lastKey == FloatTrack.MIN_KEY) {
            // first call: take the stored value
            int index;
            // findIndex gives the last key at or before the frame, not only an exact key, so a
            // frame between keys takes the earlier value. Before the first key current is kept.
            if((index = findIndex(key)) >= 0) {
                current = values[index];
            }
        } else {
            // after a reset
            int slot;
            if((slot = findSlotFrom(key, hint)) >= 0) {
                int span;
                // Counted from key - 1 this takes one frame's step. Current 0, value 10 at key 14,
                // key 10: span 5, result 2.
                if((span = keys[slot] - (key - 1)) != 0) {
                    current += (values[slot] - current) / span;
                }
            }

        }
        // A negative key stored here sends the next call down the reset path.
        lastKey = key;
        return current;
    }

    /**
     * moves the current value one step towards the value stored for a key
     * @param from start position
     * @param key key of the target value
     * @param to end position
     * @param current current value
     * @return float moved value
     */
    float approach(int from, int key, int to, float current) {
        int index;
        // This is the last key at or before key, not only an exact match.
        if((index = findIndex(key)) >= 0) {
            // to becomes the span, and the value moves 1/span of the way. Current 0, value 9, from
            // 0, to 3 gives 3. Span 0 leaves current unchanged.
            if((to = to - from)!= 0) {
                current += (values[index] - current) / to;
            }
        }
        return current;
    }

    /**
     * linearly interpolates the value at a key from the neighbouring stored pairs
     * @param key key to evaluate
     * @return interpolated value, 0 if the map has no matching pair
     */
    float valueAt(int key) {
        int span;
        // index is the first key at or after key, previous is the last key at or before it.
        int index = findKeyIndex(key);
        int previous = findKeyIndexFrom(index, key);
        if(index >= 0) {
            if(previous >= 0 && index != previous) {
                // Example: keys 0 and 10 with values 0 and 5, key 4 gives 0 + 5 * 4 / 10 = 2.
                // Equal keys give span 0 and the previous value.
                if((span = keys[index] - keys[previous]) > 0) {
                    float delta = values[index] - values[previous];
                    return values[previous] + delta * (key - keys[previous]) / span;
                } else {
                        return values[previous];
                }
            } else {
                    // The key is exactly on a stored key or before the first one.
                    return values[index];
            }
        } else if(previous >= 0) {
            // After the last key, its value holds.
            return values[previous];
        } else {
            return 0.0F;
        }
    }

    /**
     * Overrides the base count so the searches stop at last_index and never read free slots.
     */
    int keyCount() { return last_index; }

    // the names the node classes call this track by
    void add(int key, float value) { append(key, value); }
    void addKey(int key, float value) { append(key, value); }
    void putKey(int key, float value) { append(key, value); }
    int insert(int key, float value) { return insertAt(key, value); }
    int insertKey(int key, float value) { return insertAt(key, value); }
    int sample(int key, float value) { return insertAt(key, value); }
    int setKey(int key, float value) { return insertAt(key, value); }
    float advance(int key, float current, int direction) { return interpolateAt(key, current, direction); }
    float getValue(int key, float current, int direction) { return interpolateAt(key, current, direction); }
    float interpolate(int key, float current, int direction) { return interpolateAt(key, current, direction); }
    float update(int key, float current, int direction) { return interpolateAt(key, current, direction); }
    float getValue(int key) { return valueAt(key); }
    float getValueAt(int key) { return valueAt(key); }
    float updateBound(int key) { return valueAt(key); }
    float animate(int step, int key, int steps, float current) { return approach(step, key, steps, current); }
    float animateTo(int step, int key, int steps, float current) { return approach(step, key, steps, current); }
    float interpolate(int step, int key, int steps, float current) { return approach(step, key, steps, current); }
    void clear() { reset(); }
    void release() { reset(); }
    void stop() { reset(); }
}
