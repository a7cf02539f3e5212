/*
 * Keeps one visibility bit per attribute, indices 0 to 59, in a single long. Setters show or hide
 * one attribute or all of them, and toString prints the bits as digits.
 */
package com.solbevex.env.util;

public class DisplayFlags {
    
    public static final int NO_DISPLAY = 0;
    public static final int DISPLAY = 1;

    private static final int MAX_ATTRIBUTE_INDEX = 59;

    private static final char SPACE = ' ';

    long flag; // attribute flags are stored here
    
    // for each attribute, 1 bit is reserved for its flag value.

    public DisplayFlags() {
        this(0L);
    }

    public DisplayFlags(long flag) {
        this.flag = flag;
    } // end constructor

    public boolean getFlagAt(int index) {
        if (index < 0 || index > MAX_ATTRIBUTE_INDEX)
            return false;

        long l = flag;
        l >>= index;
        // Shifting puts the requested bit lowest; for example flag 0x8 with index 3 leaves 1, so
        // attribute 3 reads as displayed.
        if (l%2 == 1) return true;
        else return false;
    }
    
    public void setDisplayAll() {
        this.flag = Long.MAX_VALUE;
    }
    
    public void setDisplayNone() {
        this.flag = 0;
    }
    
    public void setDisplayAt(int index, boolean display) {
        if (display) setDisplayAt(index);
        else setNoDisplayAt(index);
    }

    public void setDisplayAt(int index) {
        setFlagAt(index, DISPLAY);
    }

    public void setNoDisplayAt(int index) {
        setFlagAt(index, NO_DISPLAY);
    }

    protected void setFlagAt(int index, int flag) {
        if (index < 0 || index > MAX_ATTRIBUTE_INDEX) return;

        // For example hiding index 2 on a flag of 0x7 first clears bit 2 to give 0x3, then ORs in
        // a zero seed, leaving 0x3.
        long seed = flag;
        seed <<= index;
        // clear the bit first so NO_DISPLAY can turn it off
        this.flag &= ~(1L << index);
        this.flag |= seed;
    }

    public String toString() {
        StringBuffer ret = new StringBuffer();
        int num = 5;

        ret.append(SPACE);

        // Output starts with a space and shows indices 0 to 59 in twelve groups of five digits.
        for (int i = 0; i < MAX_ATTRIBUTE_INDEX; i += num) {
            for (int j = 0; j < num; j++) {
                if (getFlagAt(i + j)) ret.append("1");
                else ret.append("0");
            }
            ret.append(SPACE);
        }

        return ret.toString();
    }

}
