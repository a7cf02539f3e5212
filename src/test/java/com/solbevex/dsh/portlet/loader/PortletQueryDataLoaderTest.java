/*
 * Builds an in-memory cached row set of five requests with NAME, PRIORITY and STATUS columns, one
 * STATUS left null, and feeds it to the portlet data loaders. One test turns a page of a query
 * result into a data set with chosen columns in a chosen order. The others use the literal
 * loader's readRows with column names, a 1-based starting row and an ending row, where -1 means
 * read to the end. Each call gets a new row set because reading moves its cursor.
 */
package com.solbevex.dsh.portlet.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletQueryResult;
import com.solbevex.dsh.portlet.PortletQueryResultBuilder;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.junit.Test;

/**
 * A portlet's data set built by its loader from a query result made here.
 */
public class PortletQueryDataLoaderTest {

    /** Five requests: NAME, PRIORITY and STATUS. */
    static ResultSet requests() throws Exception {
        CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
        RowSetMetaDataImpl md = new RowSetMetaDataImpl();
        md.setColumnCount(3);
        String[] names = {"NAME", "PRIORITY", "STATUS"};
        int[] types = {Types.VARCHAR, Types.INTEGER, Types.VARCHAR};
        for (int i = 0; i < 3; i++) {
            md.setColumnName(i + 1, names[i]);
            md.setColumnLabel(i + 1, names[i]);
            md.setColumnType(i + 1, types[i]);
        }
        rs.setMetaData(md);
        String[][] rows = {{"Fix login", "1", "Open"}, {"New report", "3", null}, {"Upgrade", "2", "Closed"},
            {"Backup", "2", "Open"}, {"Audit", "1", "Open"}};
        for (int r = 0; r < rows.length; r++) {
            rs.moveToInsertRow();
            rs.updateString(1, rows[r][0]);
            rs.updateInt(2, Integer.parseInt(rows[r][1]));
            // The missing status is stored as SQL NULL, which the loaders pass on as a null cell
            // rather than text.
            if (rows[r][2] == null) {
                rs.updateNull(3);
            } else {
                rs.updateString(3, rows[r][2]);
            }
            rs.insertRow();
        }
        // Leaving the insert row and moving before the first row lets a reader's first next() land
        // on row 1.
        rs.moveToCurrentRow();
        rs.beforeFirst();
        return rs;
    }

    @Test
    public void dataSetOfAPageOfTheQueryResult() throws Exception {
        // The result covers rows 2 to 3 (New report and Upgrade), while the total still counts all
        // 5 rows.
        PortletQueryResult result = (PortletQueryResult) new PortletQueryResultBuilder(2, 3).buildQueryResult(null, requests());
        PortletDataSet dataSet = PortletQueryDataLoader.constructPortletDataSet(result, new String[] {"STATUS", "NAME"}, 2);
        assertArrayEquals(new String[] {"STATUS", "NAME"}, dataSet.getColumnNames());
        assertEquals(2, dataSet.getData().length);
        // Cells follow the requested column order, STATUS before NAME, and the null status stays
        // null.
        assertArrayEquals(new String[] {null, "New report"}, dataSet.getData()[0]);
        assertArrayEquals(new String[] {"Closed", "Upgrade"}, dataSet.getData()[1]);
        assertEquals(2, dataSet.getStartingRow());
        assertEquals(3, dataSet.getEndingRow());
        assertEquals(5, dataSet.getTotalRows());
    }

    @Test
    public void literalLoaderKeepsThePageAndLeavesAMissingColumnEmpty() throws Exception {
        // Starting at row 4 with no end gives rows 4 and 5. The unknown column NO_SUCH yields a
        // null cell, and the integer PRIORITY is read as text.
        List rows = LiteralPreparerPortletDataLoader.readRows(requests(), new String[] {"NAME", "NO_SUCH", "PRIORITY"}, 4, -1);
        assertEquals(2, rows.size());
        assertArrayEquals(new String[] {"Backup", null, "2"}, (String[]) rows.get(0));
        assertArrayEquals(new String[] {"Audit", null, "1"}, (String[]) rows.get(1));
    }

    @Test
    public void literalLoaderStopsAtTheEndingRowAndPastTheEndGivesNothing() throws Exception {
        List rows = LiteralPreparerPortletDataLoader.readRows(requests(), new String[] {"NAME"}, 1, 2);
        assertEquals(2, rows.size());
        assertEquals("New report", ((String[]) rows.get(1))[0]);
        // Starting at row 9, past the five rows, gives an empty list.
        assertEquals(0, LiteralPreparerPortletDataLoader.readRows(requests(), new String[] {"NAME"}, 9, -1).size());
    }
}
