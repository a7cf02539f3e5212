/*
 * Wraps a DOM element holding exactly one ColumnName text value and one ColumnIndex integer value,
 * as the min and max counts of 1 state. Each accessor finds children by element name through the
 * inherited Node helpers and converts text to or from SchemaString or SchemaInt. No state is kept
 * beyond the wrapped node. The String overloads build the schema value first and then defer to the
 * typed overload, which is why they declare Exception. PortletData.adjustPrefix reaches this
 * class's adjustPrefix for each ColumnMapping child it holds.
 */
package com.solbevex.core.xml.schema.PortletData;

import com.solbevex.core.xml.support.schema.Node;
import com.solbevex.core.xml.support.type.SchemaInt;
import com.solbevex.core.xml.support.type.SchemaString;

import org.w3c.dom.Document;

public class ColumnMapping extends Node {
    public ColumnMapping() {
    }

    public ColumnMapping(ColumnMapping node) {
        super(node);
    }

    public ColumnMapping(org.w3c.dom.Node node) {
        super(node);
    }

    public ColumnMapping(Document doc) {
        super(doc);
    }

    /**
     * Passes each ColumnName child and then each ColumnIndex child to internalAdjustPrefix. Both
     * are text leaves, so unlike PortletData nothing is wrapped or recursed into. The count is
     * taken once before each loop.
     */
    public void adjustPrefix() {
        int count = getDomChildCount(1, null, "ColumnName");
        for (int i = 0; i < count; i++) {
            org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "ColumnName", i);
            internalAdjustPrefix(tmpNode, true);
        }
        count = getDomChildCount(1, null, "ColumnIndex");
        for (int i = 0; i < count; i++) {
            org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "ColumnIndex", i);
            internalAdjustPrefix(tmpNode, true);
        }
    }

    public int getColumnNameMinCount() {
        return 1;
    }
    public int getColumnNameMaxCount() {
        return 1;
    }
    public int getColumnNameCount() {
        return getDomChildCount(1, null, "ColumnName");
    }
    public boolean hasColumnName() {
        return hasDomChild(1, null, "ColumnName");
    }
    /**
     * Builds a new SchemaString from the text of the index-th ColumnName child on every call, so
     * it reflects the element as it is now.
     */
    public SchemaString getColumnNameAt(int index) throws Exception {
        return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "ColumnName", index)));
    }
    public SchemaString getColumnName() throws Exception {
        return getColumnNameAt(0);
    }
    public void removeColumnNameAt(int index) {
        removeDomChildAt(1, null, "ColumnName", index);
    }
    /**
     * Removes at index 0 until none are left, since each removal shifts later siblings down. With
     * three children it removes at 0 three times, whereas stepping the index up would skip some.
     */
    public void removeColumnName() {
        while (hasColumnName())
            removeColumnNameAt(0);
    }
    /**
     * Goes through setDomChild with the value's string form, and the schema allows only one
     * ColumnName here.
     */
    public void addColumnName(SchemaString value) {
        setDomChild(1, null, "ColumnName", value.toString());
    }
    public void addColumnName(String value) throws Exception {
        addColumnName(new SchemaString(value));
    }
    public void insertColumnNameAt(SchemaString value, int index) {
        insertDomChildAt(1, null, "ColumnName", index, value.toString());
    }
    public void insertColumnNameAt(String value, int index) throws Exception {
        insertColumnNameAt(new SchemaString(value), index);
    }
    public void replaceColumnNameAt(SchemaString value, int index) {
        replaceDomChildAt(1, null, "ColumnName", index, value.toString());
    }
    public void replaceColumnNameAt(String value, int index) throws Exception{
        replaceColumnNameAt(new SchemaString(value), index);
    }

    public int getColumnIndexMinCount() {
        return 1;
    }
    public int getColumnIndexMaxCount() {
        return 1;
    }
    public int getColumnIndexCount() {
        return getDomChildCount(1, null, "ColumnIndex");
    }
    public boolean hasColumnIndex() {
        return hasDomChild(1, null, "ColumnIndex");
    }
    /**
     * Builds a SchemaInt from the index-th ColumnIndex child's text on each call, and the result
     * is not cached.
     */
    public SchemaInt getColumnIndexAt(int index) throws Exception {
        return new SchemaInt(getDomNodeValue(getDomChildAt(1, null, "ColumnIndex", index)));
    }
    public SchemaInt getColumnIndex() throws Exception {
        return getColumnIndexAt(0);
    }
    public void removeColumnIndexAt(int index) {
        removeDomChildAt(1, null, "ColumnIndex", index);
    }
    public void removeColumnIndex() {
        while (hasColumnIndex())
            removeColumnIndexAt(0);
    }
    public void addColumnIndex(SchemaInt value) {
        setDomChild(1, null, "ColumnIndex", value.toString());
    }
    public void addColumnIndex(String value) throws Exception{
        addColumnIndex(new SchemaInt(value));
    }
    public void insertColumnIndexAt(SchemaInt value, int index) {
        insertDomChildAt(1, null, "ColumnIndex", index, value.toString());
    }
    public void insertColumnIndexAt(String value, int index) throws Exception{
        insertColumnIndexAt(new SchemaInt(value), index);
    }
    public void replaceColumnIndexAt(SchemaInt value, int index) {
        replaceDomChildAt(1, null, "ColumnIndex", index, value.toString());
    }
    public void replaceColumnIndexAt(String value, int index) throws Exception {
        replaceColumnIndexAt(new SchemaInt(value), index);
    }

}
