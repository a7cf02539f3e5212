/*
 * Copies entries from one Hashtable into another and extracts a Hashtable's keys or values into
 * lists.
 */
package com.solbevex.core.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class HashtableUtils {
    /**
     * Keys already in destTable are overwritten with the source value.
     */
    public static void merge(Hashtable sourceTable, Hashtable destTable) {
        Enumeration keys = sourceTable.keys();
        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            destTable.put(key, sourceTable.get(key));
        }
    }

    /**
     * Order follows Hashtable enumeration, not insertion order.
     */
    public static List toValuesVector(Hashtable ht) {
        List v = new ArrayList(ht.size());
        Enumeration e = ht.elements();
        while(e.hasMoreElements()) {
            v.add(e.nextElement());
        }
        return v;
    }

    public static List toKeysVector(Hashtable ht) {
        List v = new ArrayList(ht.size());
        Enumeration e = ht.keys();
        while(e.hasMoreElements()) {
            v.add(e.nextElement());
        }
        return v;
    }    
}
