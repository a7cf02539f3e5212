/*
 * Collects the column definitions of one row layout in a Hashtable keyed by column name. It
 * supports lookup, a presence check, enumeration of the names and a console dump.
 */
package com.solbevex.mig.capsule;

import java.util.Enumeration;
import java.util.Hashtable;

public class RowDefinition {

    protected Hashtable columnDefs;

    public RowDefinition() {
        columnDefs = new Hashtable();
    }

    public void print() {
        System.out.println("\n");
        System.out.println("RowDefinition:");
        System.out.println("=============");
        if (columnDefs == null) {
            System.out.println("  columnDefs = null");
            return;
        } else if (columnDefs.size() < 1) {
            System.out.println("  columnDefs is not null, but empty");
            return;
        }

        Enumeration en = columnDefs.keys();
        System.out.println("  columnDefs:");
        System.out.println("  ==========");
        while (en.hasMoreElements()) {
            // Prints in Hashtable enumeration order, not the order in which columns were added.
            System.out.println(columnDefs.get(en.nextElement()).toString());
        }
    }

    /**
     * A definition whose name is already stored replaces the earlier one; a null name makes
     * Hashtable.put throw NullPointerException.
     */
    public void addColumnDef(ColumnDefinition columnDef) {
        columnDefs.put(columnDef.getName(), columnDef);
    }

    public ColumnDefinition getColumnDef(String name) {
        return (ColumnDefinition) columnDefs.get(name);
    }

    public boolean hasColumn(String name) {
        return (columnDefs.get(name) != null);
    }

    /**
     * Enumerates column names, not ColumnDefinition objects; pass each name to getColumnDef.
     */
    public Enumeration columnDefs() {
        return columnDefs.keys();
    }

}
