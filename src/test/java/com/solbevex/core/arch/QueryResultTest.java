/*
 * Exercises QueryResult's column and row bookkeeping: building a result by addColumn, finding rows
 * by primary key value, deleting columns and inserting rows. result adds String columns in order,
 * so column i is names[i].
 */
package com.solbevex.core.arch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A QueryResult built and changed column by column and row by row.
 */
public class QueryResultTest {

    private static QueryResult result(String[] names) {
        QueryResult qr = new QueryResult();
        for (int i = 0; i < names.length; i++) {
            qr.addColumn(names[i], String.class);
        }
        return qr;
    }

    @Test
    public void rowsOfAResultBuiltByAddColumnAreFoundByPrimaryKey() {
        QueryResult qr = result(new String[] {"ID", "NAME"});
        int row = qr.addRow();
        qr.setValue("ID", row, "7");
        qr.setValue("NAME", row, "seven");

        // With no setPrimaryKeyColumn call, the first added column, ID at index 0, serves as
        // primary key, which is how getString finds the row whose ID is "7".
        assertEquals(0, qr.getPrimaryKeyColumnIndex());
        assertEquals("seven", qr.getString("NAME", "7"));
    }

    @Test
    public void deletingAColumnShiftsTheLaterColumns() {
        QueryResult qr = result(new String[] {"id", "name", "note"});
        qr.deleteColumn("name");

        assertEquals(-1, qr.getColumnIndex("name"));
        // note was at index 2; with name removed it moves to 1.
        assertEquals(1, qr.getColumnIndex("note"));
    }

    @Test
    public void aRowInsertedBeforeOthersMovesTheirPrimaryKeys() {
        QueryResult qr = result(new String[] {"ID"});
        qr.setPrimaryKeyColumn("ID");
        qr.setValue("ID", qr.addRow(), "7");
        assertEquals(0, qr.getRowIndex("7"));

        // Inserting at 0 moves the row holding "7" from index 0 to 1, and the key lookup follows
        // it.
        qr.insertRow(0);

        assertEquals(1, qr.getRowIndex("7"));
    }
}
