package com.solbevex.core.entity;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ColumnMap maps the names of capsule properties to fixed column numbers for an entity. Column
 * numbers will be returned by a capsule's <code>getCachedData(int)</code> and
 * <code>getCachedData(String)</code> method. This class should only be used by classes which are
 * in the same package as capsule.
 */
public class ColumnMap {

    protected int entityID;
    protected Hashtable map;

    /**
     * Construct an empty ColumnMap for an entity.
     */
    public ColumnMap(int entityID) {
        this.entityID = entityID;
        this.map = new Hashtable();
    }

    /**
     * Add a mapping between the property <code>column</code> name and it's <code>columnIndex</code>.
     * Column indices are zero based.
     */
    public void addMapping(String columnName, int columnIndex) {
        // Adding a name again replaces its index. Hashtable rejects a null name.
        map.put(columnName, new Integer(columnIndex));
    }

    /**
     * Get the entity ID for the map.
     * 
     * @return the entity ID.
     */
    public int getEntityID() {
        return entityID;
    }

    /**
     * Get the column number corresponding to the property name. Same as calling
     * getColumnNumber(int, String) on ColumnMapManager.
     * 
     * @return the column number corresponding to the property name or ColumnMapManager.UNKNOWN_COLUMN if
     *         the property name couldn't be found.
     */
    public int getColumnNumber(String column) {
        Integer col = (Integer) map.get(column);
        if (col == null) {
            // Same value as ColumnMapManager.UNKNOWN_COLUMN. Keep the two in step.
            return -1;
        } 
        return col.intValue();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[ColumnMap for ");
        sb.append(entityID);
        sb.append("\n");
        // Hashtable order is not insertion order, so the lines come out in no fixed order.
        Enumeration e = map.keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            sb.append(name);
            sb.append(" -> ");
            sb.append(map.get(name));
            sb.append("\n");
        }
        sb.append("]");
        return sb.toString();
    }

}
