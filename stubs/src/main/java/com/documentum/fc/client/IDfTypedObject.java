/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfTime;
import com.documentum.fc.common.IDfValue;

import java.util.Enumeration;

/** Named attributes, single or repeating; an unset string reads "", an unset number 0. */
public interface IDfTypedObject {
    String getString(String name) throws DfException;

    int getInt(String name) throws DfException;

    double getDouble(String name) throws DfException;

    IDfId getId(String name) throws DfException;

    IDfTime getTime(String name) throws DfException;

    IDfValue getValue(String name) throws DfException;

    IDfValue getValueAt(int index) throws DfException;

    int getAttrCount() throws DfException;

    int getValueCount(String name) throws DfException;

    String getRepeatingString(String name, int index) throws DfException;

    IDfValue getRepeatingValue(String name, int index) throws DfException;

    void setString(String name, String value) throws DfException;

    void setInt(String name, int value) throws DfException;

    void setValue(String name, IDfValue value) throws DfException;

    void setRepeatingValue(String name, int index, IDfValue value) throws DfException;

    /** The attribute's position, or -1 when the object has none of that name. */
    int findAttrIndex(String name) throws DfException;

    /** The attributes (IDfAttr) in their order. */
    Enumeration enumAttrs() throws DfException;
}
