package com.solbevex.mig.capsule;

public class TopRowSet extends RowSet {

    public TopRowSet(String _name) {
        super(_name);
    }

    /**
     * Factory method. Use this method to create rows for this row set, instead of using the Row constructor directly.
     *
     * @param value
     */

    public Row createRow(String value) {
        // Same key rule as the child factory: a repeated value replaces the earlier row.
        Row newRow = new Row(this, value);
        rows.put(value, newRow);
        return newRow;
    }
}
