/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfTime;
import com.documentum.fc.common.DfValue;
import com.documentum.fc.common.IDfAttr;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfTime;
import com.documentum.fc.common.IDfValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Attributes kept as lists of strings (one value for a single attribute); numbers are decimal,
 * times are milliseconds, an unset value is "".
 */
public class DfTypedObject implements IDfTypedObject {
    /** The attributes that hold several values. */
    static final List REPEATING = java.util.Arrays.asList(new String[] {"r_version_label", "i_folder_id"});

    protected Map attrs = new LinkedHashMap();

    /** Whether setting an attribute the object does not have is refused. */
    protected boolean strict = false;

    protected List values(String name) throws DfException {
        List v = (List) attrs.get(name);
        if (v == null) {
            throw new DfException("DM_API_E_BADATTRNAME", "Bad attribute name \"" + name + "\"");
        }
        return v;
    }

    protected String first(String name) throws DfException {
        List v = values(name);
        return v.isEmpty() ? "" : (String) v.get(0);
    }

    /** Sets an attribute that the object keeps itself (no name check). */
    void put(String name, String value) {
        List v = new ArrayList(1);
        v.add(value == null ? "" : value);
        attrs.put(name, v);
    }

    String get(String name) {
        List v = (List) attrs.get(name);
        return (v == null || v.isEmpty()) ? "" : (String) v.get(0);
    }

    public String getString(String name) throws DfException {
        return first(name);
    }

    public int getInt(String name) throws DfException {
        String s = first(name);
        try {
            return s.length() == 0 ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new DfException("DM_API_E_BADVALUE", "\"" + name + "\" is not a number: " + s);
        }
    }

    public double getDouble(String name) throws DfException {
        String s = first(name);
        try {
            return s.length() == 0 ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new DfException("DM_API_E_BADVALUE", "\"" + name + "\" is not a number: " + s);
        }
    }

    public IDfId getId(String name) throws DfException {
        return new DfId(first(name));
    }

    public IDfTime getTime(String name) throws DfException {
        String s = first(name);
        return new DfTime(s.length() == 0 ? null : new Date(Long.parseLong(s)));
    }

    public IDfValue getValue(String name) throws DfException {
        return new DfValue(first(name));
    }

    public IDfValue getValueAt(int index) throws DfException {
        if (index < 0 || index >= attrs.size()) {
            throw new DfException("DM_API_E_BADINDEX", "No attribute at " + index);
        }
        return getValue((String) new ArrayList(attrs.keySet()).get(index));
    }

    public int getAttrCount() throws DfException {
        return attrs.size();
    }

    public int getValueCount(String name) throws DfException {
        return values(name).size();
    }

    public String getRepeatingString(String name, int index) throws DfException {
        List v = values(name);
        if (index < 0 || index >= v.size()) {
            throw new DfException("DM_API_E_BADINDEX", "\"" + name + "\" has no value at " + index);
        }
        return (String) v.get(index);
    }

    public IDfValue getRepeatingValue(String name, int index) throws DfException {
        return new DfValue(getRepeatingString(name, index));
    }

    public void setString(String name, String value) throws DfException {
        // Only strict objects check the name; a non-strict one, such as a folder built by
        // Docbase.folder, takes any name and adds it, where DFC refuses an attribute the object's
        // type lacks.
        if (strict) {
            values(name);
        }
        put(name, value);
    }

    public void setInt(String name, int value) throws DfException {
        setString(name, Integer.toString(value));
    }

    public void setValue(String name, IDfValue value) throws DfException {
        setString(name, value == null ? null : value.asString());
    }

    public void setRepeatingValue(String name, int index, IDfValue value) throws DfException {
        List v = (List) attrs.get(name);
        if (v == null) {
            if (strict) {
                values(name);
            }
            v = new ArrayList();
            attrs.put(name, v);
        }
        while (v.size() <= index) {
            v.add("");
        }
        v.set(index, value == null ? "" : value.asString());
    }

    public int findAttrIndex(String name) throws DfException {
        int i = 0;
        for (Iterator it = attrs.keySet().iterator(); it.hasNext(); i++) {
            if (it.next().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public Enumeration enumAttrs() throws DfException {
        Vector list = new Vector();
        for (Iterator it = attrs.keySet().iterator(); it.hasNext();) {
            final String name = (String) it.next();
            if (name.equals("r_object_id") || name.equals("r_object_type")) {
                continue; // the object's identity, not an attribute of its type
            }
            list.add(new IDfAttr() {
                public String getName() {
                    return name;
                }

                public boolean isRepeating() {
                    return REPEATING.contains(name);
                }
            });
        }
        return list.elements();
    }
}
