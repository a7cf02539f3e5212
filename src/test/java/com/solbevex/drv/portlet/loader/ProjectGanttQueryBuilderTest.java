/*
 * Builds the project and resource Gantt queries from preference maps and checks the SQL text for
 * the condition each preference produces. The preferences helper stores each value as a CodeString
 * whose code and text are the same, in a UTC map. Several values share one preference separated by
 * "#@#", as the two project ids show. The last builder argument is a row limit: 50 wraps the
 * project query in an outer select ending in ROWNUM <= 50, while 0 leaves ROWNUM out of the
 * resource query.
 */
package com.solbevex.drv.portlet.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.util.CodeString;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

import java.util.TimeZone;

import org.junit.Test;

/**
 * The queries of the project and resource Gantt portlets, built from their preferences.
 */
public class ProjectGanttQueryBuilderTest {

    private static PortletPreferenceMap preferences(String[][] values) {
        PortletPreferenceMap map = new PortletPreferenceMap(null, TimeZone.getTimeZone("UTC"));
        for (int i = 0; i < values.length; i++) {
            map.put(values[i][0], new CodeString(values[i][1], values[i][1]));
        }
        return map;
    }

    @Test
    public void theProjectGanttQueryCarriesTheChosenProjectsAndTaskState() {
        PortletPreferenceMap prefs = preferences(new String[][] {
            { "GANTT_FILTER_PROJECT", "101#@#102" }, { "GANTT_FILTER_TASK_READY", "Y" } });
        String sql = new ProjectGanttQueryBuilder().getPortletQuery("7", prefs, null, 1, -1, null, null, null, 50).getSQL();

        assertTrue(sql, sql.contains("p.MASTER_PROJECT_ID IN (101, 102)"));
        assertTrue(sql, sql.contains("p.state_id IN (9)"));
        // The user id "7" is written into the access check as a literal.
        assertTrue(sql, sql.contains("pm_utils.can_user_access_project(7, wp.project_id) = 'Y'"));
        // the first rows in hierarchy order, in an outer query that names the Gantt row columns
        assertTrue(sql, sql.startsWith("SELECT PRIMARY_KEY_ID, NAME, ENTITY_ID, "));
        assertTrue(sql, sql.endsWith("ORDER BY MASTER_PROJECT_ID, SEQUENCE_NUMBER\n) WHERE ROWNUM <= 50"));
    }

    @Test
    public void theResourceGanttQueryTakesTheResourcesOrGroupsAndLeavesOutNewAndCancelledItems() {
        PortletPreferenceMap prefs = preferences(new String[][] {
            { "GANTT_FILTER_RESOURCE", "31" }, { "GANTT_FILTER_RESOURCE_GROUP", "5" },
            { "GANTT_FILTER_TASK_CANCELLED", "Y" }, { "GANTT_FILTER_INCLUDE_REQUESTS", "Y" } });
        String sql = new ResourceGanttQueryBuilder().getPortletQuery("7", prefs, null, 1, -1, null, null, null, 0).getSQL();

        assertTrue(sql, sql.contains("FROM krsc_work_items_v w"));
        assertTrue(sql, sql.contains("AND (1=2 OR KNTA_MULTI.Contains(w.RESOURCE_USER_ID_LIST, 31) = 'Y'"
            + " OR KNTA_MULTI.Contains(w.RESOURCE_GROUP_ID_LIST, 5) = 'Y')"));
        // Items in state '13' or 'NEW' are always excluded; with the cancelled flag set, no
        // 'CANCELLED' literal appears at all.
        assertTrue(sql, sql.contains("AND w.STATE NOT IN ('13', 'NEW')"));
        assertFalse(sql, sql.contains("'CANCELLED'"));
        // Including requests adds entity 20 to the entity filter.
        assertTrue(sql, sql.contains("AND w.ENTITY_ID IN (20)"));
        assertEquals(-1, sql.indexOf("ROWNUM"));
    }
}
