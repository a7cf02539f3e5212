/*
 * Holds the rows of one table in a Hashtable keyed by row key, plus an optional row definition.
 * The TopRowSet and ChildRowSet subclasses add rows through their createRow factories, which store
 * each row under its migrator key. The constructor uses the given name as both the name and the
 * table name. add merges another set into this one, and print dumps the definition and then every
 * row.
 */
package com.solbevex.mig.capsule;

import java.util.Enumeration;
import java.util.Hashtable;

public class RowSet {

    // Attributes
    // =============================================================================================

    protected String name;
    protected String tableName;

    protected RowDefinition rowDef;
    protected Hashtable rows;

    // Constructors
    // =============================================================================================

    public RowSet(String _name) {
        name = _name;
        tableName = _name;
        rows = new Hashtable();
    }

    // Methods
    // =============================================================================================

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public RowDefinition getRowDefinition() {
        return rowDef;
    }

    public void setRowDefinition(RowDefinition _rowDef) {
        rowDef = _rowDef;
    }

    public Row getRow(String key) {
        return (Row) rows.get(key);
    }

    /**
     * Returns whichever row the Hashtable enumerates first, which need not be the first one
     * inserted; an empty set gives null.
     */
    public Row getFirstRow() {
        if (rows == null) {
            return null;
        }
        Enumeration en = rows.elements();
        if (en.hasMoreElements()) {
            return (Row) en.nextElement();
        }
        return null;
    }

    public Enumeration rows() {
        return rows.elements();
    }

    public Enumeration keys() {
        return rows.keys();
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * This method copies all rows from toAdd to the current row set. The rowSets must be row compatible.
     * <p/>
     *
     * @param toAdd
     */

    public void add(RowSet toAdd) {
        // A source set without a definition leaves the current one in place; otherwise the
        // source's definition replaces it.
        if (toAdd.getRowDefinition() != null)
            setRowDefinition(toAdd.getRowDefinition());
        Enumeration keys = toAdd.keys();
        String key;
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            // Rows are shared by reference, and a key already present is overwritten by the
            // source's row.
            rows.put(key, toAdd.getRow(key));
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("\n");
        sb.append("RowSet:");
        sb.append("\n");
        sb.append("======");
        sb.append("\n  Name      : ");
        sb.append(name);
        sb.append(", ");
        sb.append("Table name: ");
        sb.append(tableName);

        return sb.toString();
    }

    public void print() {
        System.out.println("=== RowSet.print(): " + this.toString());
        System.out.println("=== RowDefinition:");
        // rowDef is dereferenced without a check, so a row definition must be set before print is
        // called.
        rowDef.print();
        Enumeration rows = rows();
        Row row;
        while (rows.hasMoreElements()) {
            row = (Row) rows.nextElement();
            System.out.println();
            row.print();
        }
    }

}
