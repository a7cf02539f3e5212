/*
 * Packs a comparison result for up to 60 attributes, plus one for the record itself, into two
 * longs. Each attribute gets two bits holding IDENTICAL, LEFT_ONLY, RIGHT_ONLY or DIFFERENT.
 * Attributes 0 to 30 sit in flag1 and attributes 31 to 59 in the low bits of flag2, whose high
 * bits hold the record-level markers. getRecordFlag reduces those markers to one value, and
 * toString renders everything as letters.
 */
package com.solbevex.env.util;

public class DifferenceFlags {
    public static final int IDENTICAL = 0;
    public static final int LEFT_ONLY = 1;
    public static final int RIGHT_ONLY = 2;
    public static final int DIFFERENT = 3;

    private static final int MAX_ATTRIBUTE_INDEX = 59;
    private static final int MAX_FIRST_LONG_INDEX = 30;

    /**
     * The record-level markers use bits 59 to 62 of flag2, above bits 0 to 57 taken by attributes
     * 31 to 59, so setting them never disturbs an attribute value.
     */
    private static final long DIFFERENT_MASK       = 0x800000000000000L;
    private static final long LEFT_ONLY_MASK       = 0x1000000000000000L;
    private static final long RIGHT_ONLY_MASK      = 0x2000000000000000L;
    private static final long CHILD_DIFFERENT_MASK = 0x4000000000000000L;

    private static final char SPACE = ' ';

    long flag1; // flags for attributes 0-30 are stored here
    long flag2; // flags for attributes 31-59 and for the record itself are stored here.

    // for each attribute, 2 bits are reserved for its flag value.

    public DifferenceFlags() {
        this(0L, 0L);
    }

    public DifferenceFlags(long flag1, long flag2) {
        this.flag1 = flag1;
        this.flag2 = flag2;
    } // end constructor

    public int getFlagAt(int index) {
        if (index < 0 || index > MAX_ATTRIBUTE_INDEX)
            return -1;

        int ret = -1;
        // Indices above 30 are rebased before reading flag2; for example index 33 becomes position
        // 2, so getFlag shifts flag2 right by 4 bits.
        if (index <= MAX_FIRST_LONG_INDEX) ret = getFlag(index, true);
        else ret = getFlag(index - MAX_FIRST_LONG_INDEX -1, false);

        return ret;
    }

    /**
     * Order decides the result: a record marked both left-only and different reports LEFT_ONLY,
     * and DIFFERENT is returned when either the record marker or the child marker is set.
     */
    public int getRecordFlag() {
        if (isLeftOnly())
            return LEFT_ONLY;
        else if (isRightOnly())
            return RIGHT_ONLY;
        else if (isDifferent() || isAnyChildDifferent())
            return DIFFERENT;
        else
            return IDENTICAL;
    }

    public void setLeftOnlyAt(int index) {
        setFlagAt(index, LEFT_ONLY);
    }

    public void setRightOnlyAt(int index) {
        setFlagAt(index, RIGHT_ONLY);
    }

    /**
     * Besides the attribute's own bits, this raises the record-level DIFFERENT marker so
     * getRecordFlag reports the change.
     */
    public void setDifferentAt(int index) {
        setFlagAt(index, DIFFERENT);
        setDifferent();
    }

    public void setLeftOnly() {
        // this means left only.
        flag2 |= LEFT_ONLY_MASK;
    }

    public void setRightOnly() {
        // this means right only.
        flag2 |= RIGHT_ONLY_MASK;
    }

    public void setDifferent() {
        // this means different.
        flag2 |= DIFFERENT_MASK;
    }

    public boolean isLeftOnly() {
        return (flag2 & LEFT_ONLY_MASK) == LEFT_ONLY_MASK;
    }

    public boolean isRightOnly() {
        return (flag2 & RIGHT_ONLY_MASK) == RIGHT_ONLY_MASK;
    }

    public boolean isAnyChildDifferent() {
        return (flag2 & CHILD_DIFFERENT_MASK) == CHILD_DIFFERENT_MASK;
    }

    public boolean isDifferent() {
        return (flag2 & DIFFERENT_MASK) == DIFFERENT_MASK;
    }

    void setChildDifferent() {
        flag2 |= CHILD_DIFFERENT_MASK;
    }

    protected void setFlagAt(int index, int flag) {
        if (index < 0 || index > MAX_ATTRIBUTE_INDEX)
            return;

        // For example index 2 with DIFFERENT (3) shifts the seed left by 4 to 0x30 in flag1, while
        // index 33 puts the same 0x30 into flag2.
        long seed = flag;
        if (index <= MAX_FIRST_LONG_INDEX) {
            // first long variable
            seed <<= index * 2;
            flag1 |= seed;
        } else {
            // second long variable
            seed <<= (index - MAX_FIRST_LONG_INDEX -1) * 2;
            flag2 |= seed;
        }
    }

    /**
     * The index here is already relative to the chosen long, 0 to 30; getFlagAt does the rebasing.
     */
    protected int getFlag(int index, boolean firstLong) {
        if (index < 0 || index > MAX_FIRST_LONG_INDEX)
            return -1;

        int flag = -1;

        // we will shift this long var.
        long l;
        if (!firstLong) { // this means second flag is requested.
            l = flag2;
        } else // this means first flag is requested.
            l = flag1;

        // shift our flags.
        l >>= index * 2;

        // get the value
        flag = (int) (l % 4);

        return flag;
    }

    /**
     * Maps a flag value to its display letter; DIFFERENT and any value not listed fall through to
     * 'D'.
     */
    private char getFlagID(int i) {
        char ret = 'D';

        switch (i) {
        case LEFT_ONLY:
            ret = 'L';
            break;
        case RIGHT_ONLY:
            ret = 'R';
            break;
        case IDENTICAL:
            ret = '.';
            break;
        default:
            break;
        }

        return ret;
    }

    public String toString() {
        StringBuffer ret = new StringBuffer();
        int num = 5;

        ret.append(getFlagID(getRecordFlag()));
        ret.append(SPACE);

        // Prints the record letter and a space, then twelve groups of five attribute letters
        // covering indices 0 to 59, each group followed by a space.
        for (int i = 0; i < MAX_ATTRIBUTE_INDEX; i += num) {
            for (int j = 0; j < num; j++) {
                ret.append(getFlagID(getFlagAt(i + j)));
            }
            ret.append(SPACE);
        }

        return ret.toString();
    }

}
