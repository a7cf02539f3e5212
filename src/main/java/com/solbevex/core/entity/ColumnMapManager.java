package com.solbevex.core.entity;

import com.solbevex.core.db.ColumnInfo;

import java.util.Hashtable;

/**
 * Used to map names of capsule properties to fixed column indices for an entity. Improves the
 * performance of the <code>getCachedData(int)</code> method. This class should only be used by
 * classes which are in the same package as capsule.
 */
public class ColumnMapManager {

    public static ColumnMap getColumnMap(int entityID) {
        return (ColumnMap) mapTable.get(new Integer(entityID));
    }

    public static int getColumnNumber(int entityID, String column) {
        ColumnMap map = getColumnMap(entityID);
        if (map == null) {
            return UNKNOWN_COLUMN;
        } 
        return map.getColumnNumber(column);
    }

    public static void addColumnMap(ColumnMap columnMap) {
        // Replaces any map already stored for the same entity ID.
        mapTable.put(new Integer(columnMap.getEntityID()), columnMap);
    }

    /**
     * Create a ColumnMap given an entity ID and an array of ColumnInfo objects. A ColumnMap maps
     * the names of capsule properties to array indices. The ordering of array elements is assumed
     * to be sequential and beginning with 0. The ColumnMap created will automatically be added to
     * the list of maps maintained by ColumnMapManager.
     */
    public static ColumnMap createColumnMap(int entityID, ColumnInfo[] colInfo) {
        ColumnMap map = new ColumnMap(entityID);
        // The index is the array position. For example, columns {A, B} become A -> 0 and B -> 1. A
        // repeated name keeps its last index.
        for (int i = 0; i < colInfo.length; i++) {
            map.addMapping(colInfo[i].getColumnName(), i);
        }
        addColumnMap(map);
        return map;
    }

    public static final int UNKNOWN_COLUMN = -1;

    /**
     * Shared by all callers and changed without outside locking. Hashtable synchronizes each
     * single call only.
     */
    public static Hashtable mapTable = new Hashtable();

}
