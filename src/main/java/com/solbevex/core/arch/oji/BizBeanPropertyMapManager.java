/*
 * Keeps one static registry of property maps keyed by entity ID; adding a map with an existing ID
 * replaces the earlier one, and unknown IDs return null.
 */
package com.solbevex.core.arch.oji;

import java.util.Hashtable;

/**
 * Maintains a map of entity ids to BizBeanPropertyMaps.
 */
public class BizBeanPropertyMapManager {

    public static BizBeanPropertyMap getDataMap(int entityID) {
        return (BizBeanPropertyMap) dataMapTable.get(new Integer(entityID));
    }

    public static void addDataMap(BizBeanPropertyMap dataMap) {
        dataMapTable.put(new Integer(dataMap.getEntityID()), dataMap);
    }

    private static Hashtable dataMapTable = new Hashtable();

}
