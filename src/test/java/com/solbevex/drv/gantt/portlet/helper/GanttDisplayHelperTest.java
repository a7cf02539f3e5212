/*
 * Feeds a project timelines display helper text data sets and checks the GanttDataCapsule rows it
 * builds. The helper names the columns it needs in the order of the capsule's field index
 * constants, so a row array can be filled by those constants. After a data set is set, the helper
 * reports whether it has rows and converts each text row, parsing ids, numbers and timestamps.
 */
package com.solbevex.drv.gantt.portlet.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbevex.drv.gantt.capsule.GanttDataCapsule;
import com.solbevex.drv.portlet.helper.ProjectTimelinesDisplayHelper;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.sql.Timestamp;
import java.util.List;

import org.junit.Test;

/**
 * A Gantt portlet's rows, as the data set gives them as text, become the Gantt rows it draws.
 */
public class GanttDisplayHelperTest {

    @Test
    public void theDataSetRowsBecomeGanttRowsOfTheColumnTypes() {
        ProjectTimelinesDisplayHelper helper = new ProjectTimelinesDisplayHelper();
        String[] columns = helper.getNeededDataSourceColumns();
        // The column array is indexed by the capsule's constants, so each position holds the name
        // of that field.
        assertEquals("PRIMARY_KEY_ID", columns[GanttDataCapsule.PRIMARY_KEY_ID]);
        assertEquals("TASK_TYPE_CODE", columns[GanttDataCapsule.TASK_TYPE_CODE]);

        // With no rows, the helper reports nothing to display.
        helper.setPortletDataSet(new PortletDataSet(columns, new String[0][], 1, 0, null));
        assertFalse(helper.hasResultsToDisplay());

        // Cells left unset stay null; the end date cell is one of them and comes out as a null end
        // date.
        String[] row = new String[columns.length];
        row[GanttDataCapsule.PRIMARY_KEY_ID] = "42";
        row[GanttDataCapsule.NAME] = "Rollout";
        row[GanttDataCapsule.ENTITY_ID] = "6";
        // Timestamp text in this form is parsed to the same Timestamp that Timestamp.valueOf gives
        // for midnight.
        row[GanttDataCapsule.SCHEDULED_START_DATE] = "2024-03-01 00:00:00.0";
        // "37.5" is parsed to the float 37.5, not scaled to a fraction.
        row[GanttDataCapsule.PERCENT_COMPLETE] = "37.5";
        row[GanttDataCapsule.SUMMARY_CONDITION] = "GREEN";
        helper.setPortletDataSet(new PortletDataSet(columns, new String[][] { row }, 1, 1, null));
        assertTrue(helper.hasResultsToDisplay());

        List capsules = helper.getGanttDataCapsules();
        assertEquals(1, capsules.size());
        GanttDataCapsule capsule = (GanttDataCapsule) capsules.get(0);
        assertEquals(new Integer(42), capsule.getId());
        assertEquals("Rollout", capsule.getName());
        assertEquals(6, capsule.getEntityId());
        assertEquals(Timestamp.valueOf("2024-03-01 00:00:00"), capsule.getStartDate());
        assertEquals(37.5f, capsule.getPercentComplete(), 0.001f);
        assertEquals("GREEN", capsule.getSummaryCondition());
        assertNull(capsule.getEndDate());
    }
}
