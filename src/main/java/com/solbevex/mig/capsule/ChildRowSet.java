package com.solbevex.mig.capsule;

public class ChildRowSet extends RowSet {

    protected String parentName;

    public ChildRowSet(String tableName, String parentName) {
        super(tableName);
        this.parentName = parentName;
    }

    public String getParentName() {
        return parentName;
    }

    /**
     * Factory method. Use this method to create rows for this row set, instead of using the Row constructor directly.
     * <p/>
     *
     * @param value
     * @param parentKey
     */

    public Row createRow(String value, String parentKey) {
        // Keyed by value, so a second row with the same value replaces the first in this set;
        // parentKey is only stored on the row.
        Row newRow = new Row(this, value, parentKey);
        rows.put(value, newRow);
        return newRow;
    }

}
