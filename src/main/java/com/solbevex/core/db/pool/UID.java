/*
 * Identifies objects by a chain of numbers: each UID holds its own value and an optional parent.
 * The text form joins the chain from the root down with dots, and equality and hashing walk the
 * whole chain.
 */
package com.solbevex.core.db.pool;

/**
 * Unique Identifier class that can be used to uniquely identify objects using a number followed
 * by a variable length tree.
 */
public class UID {

    private UID parentID;
    private long value;

    public UID(UID parentID, long value) {
        this.parentID = parentID;
        this.value = value;
    }

    public UID(long value) {
        this(null, value);
    }

    public UID() {
        this(0L);
    }

    public long getValue() {
        return value;
    }

    /**
     * Recurses to the root before appending, so a UID of value 2 whose parent has value 5 writes
     * "5.2".
     */
    private void writeString(StringBuffer buf) {
        if (parentID == null) {
            buf.append(String.valueOf(value));
        }
        else {
            parentID.writeString(buf);
            buf.append('.');
            buf.append(String.valueOf(value));
        }
    }

    public String toString() {
        if (parentID == null) {
            return String.valueOf(value);
        }
        else {
            StringBuffer buf = new StringBuffer();
            writeString(buf);
            return buf.toString();
        }
    }

    /**
     * For that same chain the hash is 377 * 5 + 2 = 1887; each long value is cut to int before
     * use.
     */
    public int hashCode() {
        if (parentID != null) {
            return 377 * parentID.hashCode() + (int) value;
        }
        else {
            return (int) value;
        }
    }

    /**
     * Equal only when the values match at every level and both chains reach a null parent at the
     * same depth.
     */
    public boolean equals(Object obj) {
        if (obj instanceof UID) {
            if (((UID) obj).value != value) {
                return false;
            }
            if (parentID == null) {
                return ((UID) obj).parentID == null;
            }
            else {
                return parentID.equals(((UID) obj).parentID);
            }
        }
        else {
            return false;
        }
    }

}
