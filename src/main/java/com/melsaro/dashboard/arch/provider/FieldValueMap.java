package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The values of named fields (portlet preferences, filters, context fields): each name holds a
 * list of values, in the order they were put.
 */
public class FieldValueMap implements Serializable {

    /**
     * Shared by every caller; an empty array holds nothing that one caller could change for
     * another.
     */
    private static final FieldValue[] NONE = new FieldValue[0];

    private final Map values = new LinkedHashMap();

    /**
     * Replaces the values of the name; null stands for no value.
     */
    public void putFieldValues(String name, FieldValue[] fieldValues) {
        // The array is cloned here and again on the way out, so neither the caller's array nor a
        // returned one can change the stored values. The FieldValue items themselves are shared.
        // Putting a name again keeps its first place in the order, as LinkedHashMap does.
        values.put(name, fieldValues == null ? NONE : fieldValues.clone());
    }

    /**
     * The values of the name, an empty array when it has none.
     */
    public FieldValue[] getFieldValues(String name) {
        FieldValue[] v = (FieldValue[]) values.get(name);
        return v == null ? NONE : v.clone();
    }

    /**
     * The names that have been put, in their order.
     */
    public Set getNames() {
        // A live read-only view, so names put later show in it.
        return Collections.unmodifiableSet(values.keySet());
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("{");
        for (java.util.Iterator it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            sb.append(e.getKey()).append('=').append(java.util.Arrays.asList((Object[]) e.getValue()));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.append('}').toString();
    }
}
