package com.solbevex.core.arch.oji;

import com.solbevex.core.gui.TableModelColumnMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Maintains a map of entity ids to TableModelColumnMaps.
 */
public class BizBeanTableMapManager {

    /** Get the primary table map for an entity. */
    public static TableModelColumnMap getTableMap(int entityID) {
        return getTableMap(entityID, PRIMARY_TABLEMAP_NAME);
    }

    /** Get a table map with a given name for an entity. */
    public static TableModelColumnMap getTableMap(int entityID, String mapName) {
        // Returns null when nothing was added under that entity and name.
        return (TableModelColumnMap) tableMapMap.get(makeKey(entityID, mapName));
    }

    /** Add a table map. */
    public static void addTableMap(int entityID, TableModelColumnMap map) {
        addTableMap(entityID, PRIMARY_TABLEMAP_NAME, map);
    }

    /** Add a table map with a given optional name. */
    public static void addTableMap(int entityID, String mappingName, TableModelColumnMap map) {
        tableMapMap.put(makeKey(entityID, mappingName), map);
    }

    private static String makeKey(int entityID, String name) {
        // Builds keys like "12-__primary__"; the empty string at the start makes the + operators
        // join strings rather than add numbers.
        return "" + entityID + '-' + name;
    }

    /**
     * A plain HashMap, unlike the Hashtable used by the other managers, so concurrent adds are not
     * synchronized.
     */
    private static Map tableMapMap = new HashMap(32);
    public static final String PRIMARY_TABLEMAP_NAME = "__primary__";

}
