/*
 * Gives the display helper two rows where the first row's capital expenditure total is an empty
 * string and the second's is 1500.00. The test expects hasResultsToDisplay to stay true even with
 * the blank value.
 */
package com.solbevex.pfm.portlet.helper;

import static org.junit.Assert.assertTrue;

import com.solbevex.dsh.portlet.PortletDataSet;

import org.junit.Test;

public class ImpairmentRisksDisplayHelperTest {

    @Test
    public void aProjectWithNoCapitalBudgetValueStillLetsTheChartShow() {
        String[] columns = {"BUDGET_ACTUAL_CAPEX_TOTAL_BSE", "PROJECT_NAME", "REQUEST_ID", "PROJECT_ID", "PRJ_HEALTH_CODE"};
        String[][] rows = {
            {"", "Data center move", "30001", "101", "G"},
            {"1500.00", "Network refresh", "30002", "102", "Y"}};
        ImpairmentRisksDisplayHelper helper = new ImpairmentRisksDisplayHelper();
        helper.setPortletDataSet(new PortletDataSet(columns, rows, 0, rows.length, null));

        assertTrue(helper.hasResultsToDisplay());
    }
}
