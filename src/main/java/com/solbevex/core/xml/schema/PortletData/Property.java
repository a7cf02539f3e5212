/*
 * Gives typed access to a Property element of portlet data through its Name and Value child
 * elements. Both children are handled the same way: count them, test for one, read the one at an
 * index as a SchemaString, or add one from a SchemaString or a String. The DOM work is done by the
 * inherited Node helpers, which each call passes the element name.
 */
package com.solbevex.core.xml.schema.PortletData;

import com.solbevex.core.xml.support.schema.Node;
import com.solbevex.core.xml.support.type.SchemaString;

import org.w3c.dom.Document;

/**
 * Wraps a Property element of portlet data: one Name string and one Value string, read and
 * written as child elements of this node.
 */
public class Property extends Node {
    public Property() {
    }

    public Property(Property node) {
        super(node);
    }

    public Property(org.w3c.dom.Node node) {
        super(node);
    }

    public Property(Document doc) {
        super(doc);
    }

    /**
     * Adjusts the prefix of each Name and Value child; both are leaf values.
     */
    public void adjustPrefix() {
        int count = getDomChildCount(1, null, "Name");
        for (int i = 0; i < count; i++) {
            org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "Name", i);
            internalAdjustPrefix(tmpNode, true);
        }
        count = getDomChildCount(1, null, "Value");
        for (int i = 0; i < count; i++) {
            org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "Value", i);
            internalAdjustPrefix(tmpNode, true);
        }
    }

    public int getNameCount() {
        return getDomChildCount(1, null, "Name");
    }
    public boolean hasName() {
        return hasDomChild(1, null, "Name");
    }
    /**
     * Valid indexes run from 0 to getNameCount() - 1; the node's text is wrapped in a new
     * SchemaString.
     */
    public SchemaString getNameAt(int index) throws Exception {
        return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "Name", index)));
    }
    /**
     * Reads index 0, so call hasName first where the element may lack a Name.
     */
    public SchemaString getName() throws Exception {
        return getNameAt(0);
    }
    public void addName(SchemaString value) {
        setDomChild(1, null, "Name", value.toString());
    }
    public void addName(String value) throws Exception {
        // The String is wrapped in a SchemaString and turned back into text by the overload above.
        addName(new SchemaString(value));
    }

    public int getValueCount() {
        return getDomChildCount(1, null, "Value");
    }
    public boolean hasValue() {
        return hasDomChild(1, null, "Value");
    }
    /**
     * Mirrors getNameAt for the Value children; indexes run from 0 to getValueCount() - 1.
     */
    public SchemaString getValueAt(int index) throws Exception {
        return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "Value", index)));
    }
    public SchemaString getValue() throws Exception {
        // Reads index 0, so call hasValue first where the element may lack a Value.
        return getValueAt(0);
    }
    public void addValue(SchemaString value) {
        setDomChild(1, null, "Value", value.toString());
    }
    public void addValue(String value) throws Exception {
        addValue(new SchemaString(value));
    }
}
