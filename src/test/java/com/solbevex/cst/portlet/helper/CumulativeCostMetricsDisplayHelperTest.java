/*
 * Checks which data source columns the cumulative cost helper asks for when only the earned value
 * and actual cost data sets are turned on. The helper is a subclass whose hooks for filters,
 * projected cost, the analyze URL, preference names and user profiles all return empty values or
 * null, so no page or database is needed.
 */
package com.solbevex.cst.portlet.helper;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.util.CodeString;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.jsp.PageContext;

import org.junit.Test;

/**
 * The data source columns of the cumulative cost chart, which its data sets read by position.
 */
public class CumulativeCostMetricsDisplayHelperTest {

    /**
     * Puts a "Yes"/"Y" code for each named data set into a preference map, leaving every other
     * data set unset, and hands the map over through setPreferenceValues.
     */
    private static CumulativeCostMetricsDisplayHelper helper(String[] shownDataSets) {
        CumulativeCostMetricsDisplayHelper helper = new CumulativeCostMetricsDisplayHelper() {
            protected List getOrderedFilterFields() {
                return Collections.EMPTY_LIST;
            }

            protected void loadProjectedActualCost(PageContext pageContext) {
            }

            protected String getAnalyzeBaseURL() {
                return "";
            }

            public String[] getPreferenceNames() {
                return new String[0];
            }

            protected UserProfilesCapsule getUserProfilesCapsule() {
                return null;
            }
        };
        PortletPreferenceMap preferences = new PortletPreferenceMap(null, null);
        for (int i = 0; i < shownDataSets.length; i++) {
            preferences.put(shownDataSets[i], new CodeString("Yes", "Y"));
        }
        helper.setPreferenceValues(preferences);
        return helper;
    }

    @Test
    public void hiddenPlannedValueAndShownActualCostGetTheirColumns() {
        CumulativeCostMetricsDisplayHelper helper = helper(new String[] {
            CumulativeCostMetricsDisplayHelper.SHOW_EV, CumulativeCostMetricsDisplayHelper.SHOW_AC});
        // The expected list has the three period columns, then EARNED_VALUE, the three actual cost
        // columns and the currency id. It has no planned value column, because that data set is
        // not turned on.
        assertEquals(Arrays.asList(new String[] {"PERIOD_START_DATE", "PERIOD_END_DATE", "PERIOD_NAME",
            "EARNED_VALUE", "ACTUAL_COST", "ACTUAL_COST_LABOR", "ACTUAL_COST_NON_LABOR", "LOCAL_CURRENCY_ID"}),
            Arrays.asList(helper.getNeededDataSourceColumns()));
    }
}
