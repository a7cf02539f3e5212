/*
 * Builds a cost health chart helper over a two-row portlet data set and checks how createBubbles
 * sorts the rows. Bubbles come back in a map keyed by the COST_HEALTH value. A row whose
 * ACTUAL_COST_AC is blank gets no bubble; its PROJECT_NAME is reported through
 * getDataMissingEntityNames instead. An anonymous subclass fills every hook the helper leaves
 * open, so no JSP page is needed.
 */
package com.solbevex.cst.portlet.helper;

import static org.junit.Assert.assertEquals;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashMap;
import java.util.List;

import javax.servlet.jsp.PageContext;

import org.junit.Test;

/**
 * The bubbles of the cost health chart, built from the portlet's data rows.
 */
public class CurrentCostMetricsDisplayHelperTest {

    /**
     * The ID and name hooks point at the PROJECT_ID and PROJECT_NAME columns of the data below.
     * The other hooks return fixed values and never read the page context, which lets
     * createBubbles run with null.
     */
    private static CurrentCostMetricsDisplayHelper helper() {
        return new CurrentCostMetricsDisplayHelper() {
            public String getPreferenceHiddenValue(String name) {
                return null;
            }

            public String[] getPreferenceNames() {
                return new String[0];
            }

            public String[] getNeededDataSourceColumns() {
                return new String[0];
            }

            protected String getLegendTitle(PageContext pageContext) {
                return "";
            }

            protected String getColumnNameForID() {
                return "PROJECT_ID";
            }

            protected String getColumnNameForName() {
                return "PROJECT_NAME";
            }

            protected String getAnalyzeBaseURL() {
                return "";
            }

            protected String createAddressLink(String id) {
                return "project/" + id;
            }

            protected String createTooltip(Object[] rowData, PageContext pageContext) {
                return "";
            }

            protected String getNoDataMessage(PageContext pageContext) {
                return "";
            }
        };
    }

    @Test
    public void rowWithBlankSizeIsSkippedAndTheOthersAreDrawn() throws Exception {
        String[] columns = {"PROJECT_ID", "PROJECT_NAME", "COST_HEALTH", "CPI", "SPI", "ACTUAL_COST_AC", "CAN_VIEW_COST_FLAG"};
        String[][] data = {
            {"1", "Alpha", "GREEN", "1.1", "0.9", "", "Y"},
            {"2", "Beta", "RED", "0.7", "0.8", "250", "Y"},
        };
        CurrentCostMetricsDisplayHelper helper = helper();
        helper.setPortletDataSet(new PortletDataSet(columns, data, 0, data.length, null));
        // Alpha has an empty ACTUAL_COST_AC, so the test expects it left out. RED holds Beta's
        // single bubble, GREEN is present in the map but empty, and Alpha is the only name listed
        // as missing data.
        HashMap bubbles = helper.createBubbles(null);
        assertEquals(1, ((List) bubbles.get("RED")).size());
        assertEquals(0, ((List) bubbles.get("GREEN")).size());
        assertEquals("Alpha", helper.getDataMissingEntityNames());
    }
}
