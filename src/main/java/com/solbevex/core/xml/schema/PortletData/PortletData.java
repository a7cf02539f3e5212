/*
 * Wraps an element holding an optional PortletVersion float and any number of Property,
 * ColumnMapping and DataRow child elements. Leaf values are converted through SchemaFloat. Complex
 * children are exposed by wrapping the matching DOM child in a Property, ColumnMapping or DataRow
 * object on each access. Complex children are added, inserted and replaced through
 * appendDomElement, insertDomElementAt and replaceDomElementAt, which take the wrapper itself
 * instead of a string. adjustPrefix walks downward, handing each child element to
 * internalAdjustPrefix and recursing into the complex ones.
 */
package com.solbevex.core.xml.schema.PortletData;

import com.solbevex.core.xml.support.schema.Node;
import com.solbevex.core.xml.support.type.SchemaFloat;

import org.w3c.dom.Document;

public class PortletData extends Node {
    public PortletData() {
    }

    public PortletData(PortletData node) {
        super(node);
    }

    public PortletData(org.w3c.dom.Node node) {
        super(node);
    }

    public PortletData(Document doc) {
        super(doc);
    }

    /**
     * Visits PortletVersion, Property, ColumnMapping and DataRow children in that order. For the
     * three complex kinds it first adjusts the child element itself, then wraps it and calls that
     * wrapper's adjustPrefix, so nested leaves such as a DataRow's DataCell elements are adjusted
     * as well.
     */
    public void adjustPrefix() {
        int count = getDomChildCount(1, null, "PortletVersion");
        for (int i = 0; i < count; i++) {
            org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "PortletVersion", i);
            internalAdjustPrefix(tmpNode, true);
        }
        count = getDomChildCount(1, null, "Property");
        for (int i = 0; i < count; i++) {
            org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "Property", i);
            internalAdjustPrefix(tmpNode, true);
            // The wrapper is built around tmpNode itself, so its adjustPrefix works on this
            // child's own descendants.
            com.solbevex.core.xml.schema.PortletData.Property p = new Property(tmpNode);
            p.adjustPrefix();
        }
        count = getDomChildCount(1, null, "ColumnMapping");
        for (int i = 0; i < count; i++) {
            org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "ColumnMapping", i);
            internalAdjustPrefix(tmpNode, true);
            com.solbevex.core.xml.schema.PortletData.ColumnMapping p = new ColumnMapping(tmpNode);
            p.adjustPrefix();
        }
        count = getDomChildCount(1, null, "DataRow");
        for (int i = 0; i < count; i++) {
            org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "DataRow", i);
            internalAdjustPrefix(tmpNode, true);
            com.solbevex.core.xml.schema.PortletData.DataRow p = new DataRow(tmpNode);
            p.adjustPrefix();
        }
    }

    /**
     * PortletVersion is optional (0 to 1), so callers cannot assume the element exists.
     */
    public int getPortletVersionMinCount() {
        return 0;
    }
    public int getPortletVersionMaxCount() {
        return 1;
    }
    public int getPortletVersionCount() {
        return getDomChildCount(1, null, "PortletVersion");
    }
    public boolean hasPortletVersion() {
        return hasDomChild(1, null, "PortletVersion");
    }
    /**
     * Parses the text of the index-th PortletVersion child into a new SchemaFloat on each call.
     */
    public SchemaFloat getPortletVersionAt(int index) throws Exception {
        return new SchemaFloat(getDomNodeValue(getDomChildAt(1, null, "PortletVersion", index)));
    }
    public SchemaFloat getPortletVersion() throws Exception {
        return getPortletVersionAt(0);
    }
    public void removePortletVersionAt(int index) {
        removeDomChildAt(1, null, "PortletVersion", index);
    }
    public void removePortletVersion() {
        while (hasPortletVersion())
            removePortletVersionAt(0);
    }
    public void addPortletVersion(SchemaFloat value) {
        // Uses setDomChild like the other single-valued leaves, whereas the repeating complex
        // kinds below go through appendDomElement.
        setDomChild(1, null, "PortletVersion", value.toString());
    }
    public void addPortletVersion(String value) throws Exception {
        addPortletVersion(new SchemaFloat(value));
    }
    public void insertPortletVersionAt(SchemaFloat value, int index) {
        insertDomChildAt(1, null, "PortletVersion", index, value.toString());
    }
    public void insertPortletVersionAt(String value, int index) throws Exception {
        insertPortletVersionAt(new SchemaFloat(value), index);
    }
    public void replacePortletVersionAt(SchemaFloat value, int index) {
        replaceDomChildAt(1, null, "PortletVersion", index, value.toString());
    }
    public void replacePortletVersionAt(String value, int index) throws Exception {
        replacePortletVersionAt(new SchemaFloat(value), index);
    }

    public int getPropertyMinCount() {
        return 0;
    }
    public int getPropertyMaxCount() {
        return Integer.MAX_VALUE;
    }
    public int getPropertyCount() {
        return getDomChildCount(1, null, "Property");
    }
    public boolean hasProperty() {
        return hasDomChild(1, null, "Property");
    }
    /**
     * Returns a new Property wrapping the index-th Property element, so each call builds a fresh
     * wrapper around that DOM child rather than returning a stored object.
     */
    public Property getPropertyAt(int index) throws Exception {
        return new Property(getDomChildAt(1, null, "Property", index));
    }
    public Property getProperty() throws Exception {
        return getPropertyAt(0);
    }
    public void removePropertyAt(int index) {
        removeDomChildAt(1, null, "Property", index);
    }
    /**
     * Deletes at index 0 until none remain, since positions shift after each removal, and
     * removeColumnMapping and removeDataRow work the same way.
     */
    public void removeProperty() {
        while (hasProperty())
            removePropertyAt(0);
    }
    /**
     * Unlike the leaf setters, this passes the whole Property wrapper, with no leading numeric
     * argument, to appendDomElement.
     */
    public void addProperty(Property value) {
        appendDomElement(null, "Property", value);
    }
    public void insertPropertyAt(Property value, int index) {
        insertDomElementAt(null, "Property", index, value);
    }
    public void replacePropertyAt(Property value, int index) {
        replaceDomElementAt(null, "Property", index, value);
    }

    public int getColumnMappingMinCount() {
        return 0;
    }
    public int getColumnMappingMaxCount() {
        return Integer.MAX_VALUE;
    }
    public int getColumnMappingCount() {
        return getDomChildCount(1, null, "ColumnMapping");
    }
    public boolean hasColumnMapping() {
        return hasDomChild(1, null, "ColumnMapping");
    }
    /**
     * Wraps the index-th ColumnMapping element, and its ColumnName and ColumnIndex are then read
     * through the returned object.
     */
    public ColumnMapping getColumnMappingAt(int index) throws Exception {
        return new ColumnMapping(getDomChildAt(1, null, "ColumnMapping", index));
    }
    public ColumnMapping getColumnMapping() throws Exception {
        return getColumnMappingAt(0);
    }
    public void removeColumnMappingAt(int index) {
        removeDomChildAt(1, null, "ColumnMapping", index);
    }
    public void removeColumnMapping() {
        while (hasColumnMapping())
            removeColumnMappingAt(0);
    }
    public void addColumnMapping(ColumnMapping value) {
        appendDomElement(null, "ColumnMapping", value);
    }
    public void insertColumnMappingAt(ColumnMapping value, int index) {
        insertDomElementAt(null, "ColumnMapping", index, value);
    }
    public void replaceColumnMappingAt(ColumnMapping value, int index) {
        replaceDomElementAt(null, "ColumnMapping", index, value);
    }

    public int getDataRowMinCount() {
        return 0;
    }
    public int getDataRowMaxCount() {
        return Integer.MAX_VALUE;
    }
    public int getDataRowCount() {
        return getDomChildCount(1, null, "DataRow");
    }
    public boolean hasDataRow() {
        return hasDomChild(1, null, "DataRow");
    }
    /**
     * Wraps the index-th DataRow element, and the cells are then read through the returned
     * DataRow.
     */
    public DataRow getDataRowAt(int index) throws Exception {
        return new DataRow(getDomChildAt(1, null, "DataRow", index));
    }
    public DataRow getDataRow() throws Exception{
        return getDataRowAt(0);
    }
    public void removeDataRowAt(int index) {
        removeDomChildAt(1, null, "DataRow", index);
    }
    public void removeDataRow() {
        while (hasDataRow())
            removeDataRowAt(0);
    }
    public void addDataRow(DataRow value) {
        appendDomElement(null, "DataRow", value);
    }
    public void insertDataRowAt(DataRow value, int index) {
        insertDomElementAt(null, "DataRow", index, value);
    }
    /**
     * Index is a position among DataRow children only, and the supplied wrapper takes that
     * position.
     */
    public void replaceDataRowAt(DataRow value, int index) {
        replaceDomElementAt(null, "DataRow", index, value);
    }

}
