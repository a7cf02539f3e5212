package com.solbevex.mig.capsule;

import com.solbevex.core.util.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One table row keyed by its migrator key, with column values and destination overrides in one
 * table.
 */
public class Row {

    // Attributes
    // =============================================================================================

    private final static String DEST_PREFIX = "@%";

    protected RowSet rowSet;
    protected String migratorKey;

    /**
     * Keep track of this for efficiency and ease of use in the import program.
     */
    protected String parentMigratorKey;
    /**
     * Holds column name to value; null values are kept as Void.class.
     */
    protected Hashtable columns;

    protected boolean shouldDelete;
    protected boolean shouldSkip;

    /**
     * Set this flag if a row exists in the destination instance. In this case, instead of using this Row the import application should use the
     * destinationRow.
     */
    boolean existsInDestinationInstance = false;

    /**
     * Set this object if a row exists in the destination instance. In this case, instead of using this Row the import application should use the
     * destinationRow.
     */

    protected Row destinationRow;

    // Constructors
    // =============================================================================================

    private Row() {
        columns = new Hashtable();

        // Rows default to being deleted and not skipped until the import sets otherwise.
        shouldDelete = true;
        shouldSkip = false;

        destinationRow = null;
    }

    /**
     * Note: this maintains the direction reference from child to parent (row to rowSet), but leaves out the reverse reference. This is to allow use
     * of guaranteed unique keys in the children rowSets.
     * <p/>
     *
     * @param _rowSet
     * @param _value
     */

    public Row(TopRowSet _rowSet, String _value) {
        this();
        rowSet = _rowSet;
        migratorKey = _value;
    }

    /**
     * Note: this maintains the direction reference from child to parent (row to rowSet), but leaves out the reverse reference. This is to allow use
     * of guaranteed unique keys in the children rowSets.
     * <p/>
     *
     * @param _rowSet
     * @param _value
     * @param _parentkey
     */

    public Row(ChildRowSet _rowSet, String _value, String _parentkey) {
        this();
        rowSet = _rowSet;
        migratorKey = _value;
        parentMigratorKey = _parentkey;
    }

    // Methods
    // =============================================================================================

    public RowSet getRowSet() {
        return rowSet;
    }

    public String getMigratorKey() {
        return migratorKey;
    }

    public String getParentMigratorKey() {
        return parentMigratorKey;
    }

    public boolean existsInDestinationInstance() {
        // Uses destinationRow, not the existsInDestinationInstance field, which nothing here ever
        // sets.
        return (destinationRow != null);
    }

    public Row getExistingDestinationRow() {
        return destinationRow;
    }

    public void setExistingDestinationRow(Row _destinationRow) {
        destinationRow = _destinationRow;
    }

    public boolean shouldDelete() {
        return shouldDelete;
    }

    public void setShouldDelete(boolean _shouldDelete) {
        shouldDelete = _shouldDelete;
    }

    public boolean shouldSkip() {
        return shouldSkip;
    }

    public void setShouldSkip(boolean _shouldSkip) {
        shouldSkip = _shouldSkip;
    }

    // Hashtable cannot hold null, so Void.class stands in for a null column value
    public void addColumn(String columnName, Object columnValue) {
        if (columnValue == null) {
            columns.put(columnName, Void.class);
        } else
            columns.put(columnName, columnValue);
    }

    public void addDestinationColumn(String columnName, Object columnValue) {
        addColumn(DEST_PREFIX + columnName, columnValue);
    }

    public Object getColumnValue(String columnName) {
        Object value = columns.get(columnName);
        // Void.class means the column exists with a null value; a missing column also returns
        // null, so the two cannot be told apart here.
        if (value == Void.class) {
            return null;
        }
        return value;
    }

    /**
     * Falls back to the source value only when no destination value was added; a destination value
     * added as null yields null without fallback.
     */
    public Object getDestinationColumnValue(String columnName) {
        Object value = columns.get(DEST_PREFIX + columnName);
        if (value == null) {
            return getColumnValue(columnName);
        } else if (value == Void.class) {
            return null;
        }
        return value;
    }

    public Enumeration columns() {
        return columns.keys();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Migrator key         : ");
        sb.append(migratorKey);
        sb.append("\n");
        sb.append("Parent migrator key  : ");
        sb.append(parentMigratorKey);
        sb.append("\n");
        sb.append("Exists in destination: ");
        sb.append(existsInDestinationInstance());
        sb.append("\n");
        sb.append("Should skip: ");
        sb.append(shouldSkip);
        sb.append("\n");
        sb.append("Should delete: ");
        sb.append(shouldDelete);
        sb.append("\n");
        sb.append("Columns: ");
        sb.append("\n");

        String key;
        Enumeration keys = columns.keys();
        while (keys.hasMoreElements()) {
            String printedKey;
            key = (String) keys.nextElement();
            sb.append("  ");
            if (key.startsWith(DEST_PREFIX)) {
                printedKey = "DEST " + key.substring(DEST_PREFIX.length());
            } else {
                printedKey = "     " + key;
            }
            printedKey = StringUtils.rightPad(printedKey, 35);
            sb.append(printedKey);
            sb.append(": ");
            // Prints the stored object, so null columns show as the Void class rather than null.
            sb.append(columns.get(key));
            sb.append("\n");
        }
        return (sb.toString());
    }

    public void print() {
        System.out.println(this.toString());
    }


}
