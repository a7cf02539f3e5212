/*
 * Wraps a DOM element holding one or more DataCell text values with no upper limit, read and
 * written as SchemaString. Accessors locate the DataCell children by name through the inherited
 * Node helpers. addDataCell goes through appendDomChild rather than setDomChild, which
 * ColumnMapping uses for its single-valued children.
 */
package com.solbevex.core.xml.schema.PortletData;

import com.solbevex.core.xml.support.schema.Node;
import com.solbevex.core.xml.support.type.SchemaString;

import org.w3c.dom.Document;

public class DataRow extends Node {
    public DataRow() {
    }

    public DataRow(DataRow node) {
        super(node);
    }

    public DataRow(org.w3c.dom.Node node) {
        super(node);
    }

    public DataRow(Document doc) {
        super(doc);
    }

    /**
     * Only DataCell leaves exist here, so each is passed to internalAdjustPrefix with no deeper
     * recursion.
     */
    public void adjustPrefix() {
        int count = getDomChildCount(1, null, "DataCell");
        for (int i = 0; i < count; i++) {
            org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "DataCell", i);
            internalAdjustPrefix(tmpNode, true);
        }
    }

    public int getDataCellMinCount() {
        return 1;
    }
    public int getDataCellMaxCount() {
        return Integer.MAX_VALUE;
    }
    public int getDataCellCount() {
        return getDomChildCount(1, null, "DataCell");
    }
    public boolean hasDataCell() {
        return hasDomChild(1, null, "DataCell");
    }
    /**
     * Index is a position among DataCell children only, as counted by getDataCellCount, and each
     * call builds a new SchemaString from that child's text.
     */
    public SchemaString getDataCellAt(int index) throws Exception {
        return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "DataCell", index)));
    }
    public SchemaString getDataCell() throws Exception {
        return getDataCellAt(0);
    }
    public void removeDataCellAt(int index) {
        removeDomChildAt(1, null, "DataCell", index);
    }
    /**
     * Removes at index 0 repeatedly until hasDataCell is false, because later cells shift down
     * after each removal.
     */
    public void removeDataCell() {
        while (hasDataCell())
            removeDataCellAt(0);
    }
    public void addDataCell(SchemaString value) {
        appendDomChild(1, null, "DataCell", value.toString());
    }
    public void addDataCell(String value) throws Exception {
        addDataCell(new SchemaString(value));
    }
    public void insertDataCellAt(SchemaString value, int index) {
        insertDomChildAt(1, null, "DataCell", index, value.toString());
    }
    public void insertDataCellAt(String value, int index) throws Exception {
        insertDataCellAt(new SchemaString(value), index);
    }
    public void replaceDataCellAt(SchemaString value, int index) {
        replaceDomChildAt(1, null, "DataCell", index, value.toString());
    }
    public void replaceDataCellAt(String value, int index) throws Exception {
        replaceDataCellAt(new SchemaString(value), index);
    }

}
