package com.solbevex.core.entity;

import java.util.Hashtable;

/**
 * Used to store DataMaps. The maps are stored by entity ID, so only one map per entity can be
 * stored.
 */
public class DataMapManager {

    public static DataMap getDataMap(int entityID) {
        return (DataMap) dataMapTable.get(new Integer(entityID));
    }

    /**
     * Get the Primary Key Column name for the entity id from the data map.
     */
    public static String getPrimaryKeyColumnName(int entityID) {
        // Throws NullPointerException if no map is stored for the entity.
        return getDataMap(entityID).getPrimaryKeyColumnName();
    }

    public static void addDataMap(DataMap dataMap) {
        // Keyed by entity ID only, so adding a second map for an entity replaces the first.
        dataMapTable.put(new Integer(dataMap.getEntityID()), dataMap);
    }

    /* mappings */
    public static Hashtable dataMapTable = new Hashtable();

}
