/*
 * Holds one row of field group detail values in an array indexed by column. Column names are
 * turned into indexes, and indexes back into names, through static maps on FieldGroupAgent. A
 * BitSet records which columns were changed through setFieldByColumnName. Either init or setData
 * must run before the other methods, since they read the array and the BitSet directly.
 */
package com.solbevex.core.packet;

import com.solbevex.core.server.FieldGroupAgent;

import java.util.BitSet;

public class FieldGroupDetailsPacket extends BasePacket implements Cloneable {

    protected Object[] fieldGroupDetails = null;
    protected BitSet dirtyBits = null;

    /**
     * Sizes the array from FieldGroupAgent.numFieldGroupColumns, with every value null and no
     * column marked dirty.
     */
    public void init() {
        fieldGroupDetails = new Object[FieldGroupAgent.numFieldGroupColumns];
        dirtyBits = new BitSet(fieldGroupDetails.length);
    }

    /**
     * Copies the values into a new array of the same length, sharing the objects in it. Because
     * setData creates a fresh BitSet, the clone starts with no dirty columns, whatever the state
     * of this packet.
     */
    public Object clone() {
        FieldGroupDetailsPacket packetClone = new FieldGroupDetailsPacket();
        Object[] details = new Object[fieldGroupDetails.length];
        for (int i = 0; i < fieldGroupDetails.length; i++) {
            details[i] = fieldGroupDetails[i];
        }

        packetClone.setData(details);

        return packetClone;
    }

    /**
     * Copies only slots 0 and 1 and leaves the others null. This needs an array of at least two
     * entries. The copy's dirty bits start clear.
     */
    public FieldGroupDetailsPacket makeRTChangeCopy() {
        FieldGroupDetailsPacket packetCopy = new FieldGroupDetailsPacket();
        Object[] details = new Object[fieldGroupDetails.length];

        packetCopy.setData(details);
        details[0] = fieldGroupDetails[0];
        details[1] = fieldGroupDetails[1];

        return packetCopy;
    }

    public int getFieldGroupDetailsCount() {
        int count = 0;
        if (fieldGroupDetails != null) {
            count = fieldGroupDetails.length;
        }
        return count;
    }

    /**
     * Replaces the array and resets every dirty flag.
     */
    public void setData(Object[] fieldGroupDetails) {
        this.fieldGroupDetails = fieldGroupDetails;
        dirtyBits = new BitSet(fieldGroupDetails.length);
    }

    /**
     * Lists only the non-null columns, each as name[index]: value. The name is null when
     * FieldGroupAgent.indexToNameMap is not loaded.
     */
    public String toString() {
        int size = fieldGroupDetails.length;
        StringBuffer ret = new StringBuffer(80 * size);
        ret.append("FieldGroupDetailsPacket column number and values\n");
        for (int i = 0; i < size; i++) {
            if (fieldGroupDetails[i] != null) {
                ret.append(new StringBuffer().append(getColumnNameByIndex(
                                                 i)).append("[")
                                   .append(i)
                                   .append("]")
                                   .append(": ")
                                   .append(fieldGroupDetails[i])
                                   .append("\n")
                                   .toString());
            }
        }
        return ret.toString();
    }

    public String getFieldStringValueByColumnName(String columnName) {
        Object val = getFieldByColumnName(columnName);
        if (val != null) {
            return val.toString();
        } else {
            return null;
        }
    }

    public Object getFieldByColumnName(String columnName) {
        Integer i = getIndexByColumnName(columnName);
        if (i != null) {
            return fieldGroupDetails[i.intValue()];
        } else {
            return null;
        }
    }

    /**
     * An unknown column name, or a null value over a null value, leaves the packet unchanged.
     */
    public void setFieldByColumnName(String columnName, Object val) {
        Integer index = getIndexByColumnName(columnName);
        if (index == null) {
            return;
        }

        Object oldVal = fieldGroupDetails[index.intValue()];
        if ((oldVal == null) && (val == null)) {
            return;
        }

        // A column is marked dirty only when its value actually changes. Setting "A" over "A" does
        // nothing, while setting null over "A" stores null and marks the column dirty.
        if ((oldVal == null && val != null) || (!oldVal.equals(val))) {

            fieldGroupDetails[index.intValue()] = val;

            dirtyBits.set(index.intValue());
        }
    }

    /**
     * Returns null while the static map is not loaded, or when the index has no entry in it.
     */
    public String getColumnNameByIndex(int index) {
        if (FieldGroupAgent.indexToNameMap == null) {
            return null;
        } else {
            return (String) FieldGroupAgent.indexToNameMap.get(new Integer(index));
        }
    }

    public Integer getIndexByColumnName(String columnName) {
        if (FieldGroupAgent.nameToIndexMap == null) {
            return null;
        } else {
            return (Integer) FieldGroupAgent.nameToIndexMap.get(columnName);
        }
    }

    public Integer getSqlTypeByColumnName(String columnName) {
        if (FieldGroupAgent.nameToSqlTypeMap == null) {
            return null;
        } else {
            return (Integer) FieldGroupAgent.nameToSqlTypeMap.get(columnName);
        }
    }

    public BitSet getDirtyBits() {
        return dirtyBits;
    }

    public boolean isDirty() {
        return getNextDirtyBit(0) != - 1;
    }

    public boolean isColumnDirty(String columnName) {
        // The name must be in FieldGroupAgent.nameToIndexMap, because the looked-up Integer is
        // unboxed with no null check.
        return isColumnDirty(getIndexByColumnName(columnName).intValue());
    }

    public boolean isColumnDirty(int index) {
        return dirtyBits.get(index);
    }

    /**
     * Scans up to dirtyBits.size(), which is the BitSet's allocated capacity and can be larger
     * than the number of columns. It returns -1 when no set bit is found, which is how isDirty
     * tests for any change.
     */
    public int getNextDirtyBit(int startIndex) {
        for (int i = startIndex; i < dirtyBits.size(); i++) {
            if (dirtyBits.get(i)) {
                return i;
            }
        }

        return - 1;
    }

    public void setAllColumnsDirty() {
        // Sets one bit per column, so getNextDirtyBit never returns an index past the last column.
        for (int i = 0; i < fieldGroupDetails.length; i++) {
            dirtyBits.set(i);
        }
    }

}
