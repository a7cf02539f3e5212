/*
 * Keeps one static registry of layout maps shared by all callers, keyed by entity ID, a hyphen and
 * view name; entity 12 with view "primary" gives the key "12-primary".
 */
package com.solbevex.core.arch.oji;

import java.util.Hashtable;

public class BizBeanLayoutMapManager {

    public BizBeanLayoutMapManager() {
    }

    public static BizBeanLayoutMap getLayoutMap(int entityID) {
        return getLayoutMap(entityID, BizBeanLayoutMap.PRIMARY_VIEW_NAME);
    }

    /**
     * Returns null when no map was registered under the built key.
     */
    public static BizBeanLayoutMap getLayoutMap(int entityID, String name) {
        StringBuffer nameBuf = new StringBuffer();
        nameBuf.append(new Integer(entityID).toString());
        nameBuf.append('-');
        nameBuf.append(name);
        String key = nameBuf.toString();
        return (BizBeanLayoutMap) layoutMapTable.get(key);
    }

    /**
     * The key comes from the map's own entity ID and name, so a later map with the same pair
     * replaces the earlier one.
     */
    public static void addLayoutMap(BizBeanLayoutMap layoutMap) {
        StringBuffer nameBuf = new StringBuffer();
        nameBuf.append(new Integer(layoutMap.getEntityID()));
        nameBuf.append('-');
        nameBuf.append(layoutMap.getName());
        String key = nameBuf.toString();
        layoutMapTable.put(key, layoutMap);
    }

    private static Hashtable layoutMapTable = new Hashtable();

}
