/*
 * Keeps a process-wide registry of LayoutMap objects in a static Hashtable keyed by entity ID and
 * view name joined with a dash, such as "12-primary". Adding a map under an existing key replaces
 * the old one, and a lookup with no match returns null.
 */
package com.solbevex.core.entity;

import java.util.Hashtable;

public class LayoutMapManager
{
    //===========================================================================
    //METHODS

    public static LayoutMap getLayoutMap(int entityID)
    {
        return getLayoutMap(entityID, LayoutMap.PRIMARY_VIEW_NAME);
    }

    public static LayoutMap getLayoutMap(int entityID, String name)
    {
        String key = new Integer(entityID).toString() + "-" + name;
        return (LayoutMap) layoutMapTable.get(key);
    }

    public static void addLayoutMap(LayoutMap layoutMap)
    {
        String key = new Integer(layoutMap.getEntityID()) + "-" + layoutMap.getName();
        layoutMapTable.put(key, layoutMap);
    }

    //===========================================================================
    //STATIC VARIABLES

    public static Hashtable layoutMapTable = new Hashtable();
}
