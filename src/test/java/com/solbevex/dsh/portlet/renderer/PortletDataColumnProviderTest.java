/*
 * Builds one small three-row data set and a two-entry value map, and checks the column that each
 * list column provider derives from them. Every provider is handed the data set through
 * setPortletDataSet before getDataColumn is called, and the column comes back as one string per
 * row. The tests also check which data source column each provider sorts by and which columns it
 * requires, and that a column the data set lacks is refused with a fixed message.
 */
package com.solbevex.dsh.portlet.renderer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

/**
 * The rules by which a list portlet's column providers make a column out of the portlet's data
 * set.
 */
public class PortletDataColumnProviderTest {

    /**
     * The third row has a null PRIORITY, which the tokenized test expects to empty that whole
     * cell.
     */
    private static PortletDataSet dataSet() {
        return new PortletDataSet(new String[] {"ID", "STATUS", "PRIORITY"},
            new String[][] {{"10", "OPEN", "P1"}, {"11", "NEW", "P2"}, {"12", "DONE", null}}, 1, 3, null);
    }

    /**
     * Keys are raw cell values: "OPEN" occurs in STATUS, while "P2" occurs only in PRIORITY, so it
     * takes effect only when PRIORITY is the column that gets mapped.
     */
    private static Map statuses() {
        Map m = new HashMap();
        m.put("OPEN", "Open");
        m.put("P2", "High");
        return m;
    }

    @Test
    public void mappedColumnTakesTheMappedValues() {
        DataSourceMappingColumnProvider p = new DataSourceMappingColumnProvider("STATUS", statuses());
        p.setPortletDataSet(dataSet());
        // Trace: OPEN maps to Open, while NEW and DONE have no entry and give null rather than
        // their raw value.
        assertArrayEquals(new String[] {"Open", null, null}, p.getDataColumn(null));
        assertEquals("STATUS", p.getSortDataColumn());
    }

    @Test
    public void secondColumnIsMappedWhenTheFirstHasNoMapping() {
        DataSourceTwoColumnMappingProvider p = new DataSourceTwoColumnMappingProvider("STATUS", "PRIORITY", statuses());
        p.setPortletDataSet(dataSet());
        // Row 1 takes Open from STATUS; row 2's NEW is unmapped, so its PRIORITY P2 gives High;
        // row 3 has DONE unmapped and a null PRIORITY, so it stays null.
        assertArrayEquals(new String[] {"Open", "High", null}, p.getDataColumn(null));
        assertEquals(new HashSet(Arrays.asList(new String[] {"STATUS", "PRIORITY"})), p.getRequiredDataSourceColumns());
    }

    @Test
    public void tokensAreReplacedAndAnEmptyValueEmptiesTheCell() {
        TokenizedStringColumnProvider p = new TokenizedStringColumnProvider("[ID]: [PRIORITY]");
        p.setPortletDataSet(dataSet());
        // Row 3 becomes null as a whole, not "12: ", because its PRIORITY is null; the sort column
        // is the first token, ID.
        assertArrayEquals(new String[] {"10: P1", "11: P2", null}, p.getDataColumn(null));
        assertEquals("ID", p.getSortDataColumn());
        assertEquals(new HashSet(Arrays.asList(new String[] {"ID", "PRIORITY"})), p.getRequiredDataSourceColumns());
    }

    @Test
    public void columnTheDataSetLacksIsRefused() {
        DataSourceMappingColumnProvider p = new DataSourceMappingColumnProvider("OWNER", statuses());
        p.setPortletDataSet(dataSet());
        try {
            p.getDataColumn(null);
            fail("no such column");
        } catch (RuntimeException e) {
            // The exact message text is asserted, so rewording it breaks this test.
            assertEquals("Column OWNER is not available in dataset.", e.getMessage());
        }
    }

    @Test
    public void pageEndsWhereItsRowsEnd() {
        assertEquals(3, dataSet().getEndingRow());
        // The clone is compared against a fresh data set, and only its column names are checked.
        PortletDataSet copy = (PortletDataSet) dataSet().deepClone();
        assertArrayEquals(dataSet().getColumnNames(), copy.getColumnNames());
    }
}
