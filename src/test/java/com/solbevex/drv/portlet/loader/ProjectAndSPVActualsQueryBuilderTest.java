package com.solbevex.drv.portlet.loader;

import static org.junit.Assert.assertFalse;

import com.solbevex.dsh.portlet.PortletPreferenceMap;

import java.util.TimeZone;

import org.junit.Test;

/**
 * The query of the project and staffing profile actuals portlet, built from its preferences.
 */
public class ProjectAndSPVActualsQueryBuilderTest {

    @Test
    public void aPortfolioWithNoStateBoxCheckedHasNoEmptyStateGroup() {
        PortletPreferenceMap prefs = new PortletPreferenceMap(null, TimeZone.getTimeZone("UTC"));
        String sql = new ProjectAndSPVActualsQueryBuilder().getPortletQuery("7", prefs, null, 1, -1, null, null, null, 0).getSQL();

        // Whitespace is stripped first so "and ( )" is caught at any spacing. With no state box
        // checked, the state group must be left out, not emitted empty.
        assertFalse(sql, sql.replaceAll("\\s", "").contains("and()"));
    }
}
