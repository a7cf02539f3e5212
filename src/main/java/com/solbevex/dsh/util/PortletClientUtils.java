package com.solbevex.dsh.util;

import com.solbevex.dsh.bean.PortletColumn;
import com.solbevex.dsh.bean.PortletColumnSet;
import com.solbevex.dsh.bean.PortletTypeColumn;

import java.util.Iterator;

/**
 * Lookups that match a PortletColumn to a PortletTypeColumn by comparing their portlet type column
 * ids as int values, so equal ids held in separate Integer objects still match. A null id on
 * either side throws.
 */
public class PortletClientUtils {

    /**
     * Checks if a <code>PORTLET_TYPE_COLUMN</code> is already selected into the
     * given <code>PortletColumnSet</code>
     *
     * @param ptCol       Column to search into the collection
     * @param collection  portlet column set to search in
     * @return            true if it is already selected, false otherwise
     */
    public static boolean isDefaultDisplayedColumn(PortletTypeColumn ptCol, PortletColumnSet collection) {

        Iterator iter = collection.iterator();
        while (iter.hasNext()) {
            PortletColumn pc = (PortletColumn)iter.next();
            if ( pc.getPortletTypeColumnId().intValue() == ptCol.getPortletTypeColumnId().intValue() )
                return true;
        }

        return false;
    }

    /**
     * Removes a <code>PORTLET_TYPE_COLUMN</code> of a <code>PortletColumnSet</code>
     *
     * @param ptCol       Column to search into the collection
     * @param collection  portlet column set to search in
     */
    public static void removeFromDefaultDisplayedColumn(PortletTypeColumn ptCol, PortletColumnSet collection) {

        Iterator iter = collection.iterator();
        while (iter.hasNext()) {
            PortletColumn pc = (PortletColumn)iter.next();
            if ( pc.getPortletTypeColumnId().intValue() == ptCol.getPortletTypeColumnId().intValue() ) {
                // Only the first match is removed, and the loop stops at once so the iterator is
                // not advanced after the set has changed.
                collection.remove(pc);
                break;
            }
        }
    }

    public static PortletColumn getDefaultDisplayedColumn(PortletTypeColumn ptCol, PortletColumnSet collection) {

        // Stays null when the set is empty or no column matches; otherwise the first match is
        // returned.
        PortletColumn pCol = null;

        Iterator iter = collection.iterator();
        while (iter.hasNext()) {
            PortletColumn pc = (PortletColumn)iter.next();
            if ( pc.getPortletTypeColumnId().intValue() == ptCol.getPortletTypeColumnId().intValue() ) {
                pCol = pc;
                break;
            }
        }

        return pCol;
    }
}
