package com.solbevex.crt.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The request browser's grouping rows, built from the group-by query's result rows.
 */
public class RequestBrowserUtilsTest {

    /** A code without a meaning still names its row, under a plain group-by token as well. */
    @Test
    public void codeWithoutMeaningNamesTheRow() {
        // Code HIGH with a null meaning, then an Integer 4.
        Object[] row = new Object[] {"HIGH", null, new Integer(4)};
        RequestBrowserTreeRow treeRow = RequestBrowserUtils.convertResultRowToTreeRow(row, "", "", "0", 1, "H_PRIORITY_CODE");
        assertEquals("HIGH", treeRow.getRowName().getCodeAsString());
        assertEquals("1", treeRow.getLevel());
        // The row filter is the encoded row name itself.
        assertEquals(treeRow.getRowName().encode(), treeRow.getRowFilter());
    }
}
