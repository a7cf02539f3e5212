package com.solbevex.rsc.web.util;

import static org.junit.Assert.assertEquals;

import com.solbevex.rsc.web.ctrl.VisAssignmentLoadController;

import org.junit.Test;

/**
 * The period breakdown of a resource's load, as the resource load page shows it: for each period
 * the utilisation, the assigned hours or the hours still available, from the capacity and the
 * workload of the period, and the cell highlighted as under- or over-allocated.
 */
public class ResourceLoadBreakdownTest {

    private static final String[] PERIODS = {"Jan", "Feb", "Mar", "Apr"};

    /** 40 hours a period; 30 assigned in January, 50 in February, 40 in March, none in April. */
    private static ResourceWorkloadCapacityDataSet load() {
        ResourceWorkloadCapacityDataSet set = new ResourceWorkloadCapacityDataSet("ann");
        // Workload comes as an Integer, a String, a Double and an empty string. All are read as
        // hours, and the empty one as 0.
        Object[] work = {new Integer(30), "50", new Double(40), ""};
        for (int i = 0; i < PERIODS.length; i++) {
            set.addCapacity(PERIODS[i], new Integer(40));
            set.addWorkload(PERIODS[i], work[i]);
        }
        return set;
    }

    private static String[] row(ResourceWorkloadCapacityDataSet set) {
        String[] cells = new String[PERIODS.length];
        for (int i = 0; i < PERIODS.length; i++) {
            cells[i] = set.getValue(PERIODS[i]);
        }
        return cells;
    }

    @Test
    public void breaksTheLoadDownByPeriodInEachView() {
        ResourceWorkloadCapacityDataSet set = load();
        set.setViewBy(VisAssignmentLoadController.VIEW_BY_PERCENTAGE);
        // Percentage is workload / capacity: 30/40 = 75, 50/40 = 125, 40/40 = 100, 0/40 = 0.
        assertEquals("75|125|100|0", String.join("|", row(set)));
        set.setViewBy(VisAssignmentLoadController.VIEW_BY_ASSIGNMENTS);
        // Assigned hours show with one decimal.
        assertEquals("30.0|50.0|40.0|0.0", String.join("|", row(set)));
        set.setViewBy(VisAssignmentLoadController.VIEW_BY_AVAILABILITY);
        // Availability is capacity minus workload: 40-30 = 10, 40-50 = -10, 0, 40.
        assertEquals("10.0|-10.0|0.0|40.0", String.join("|", row(set)));
    }

    @Test
    public void highlightsOnlyWhatIsAskedAndMarksAPeriodWithoutCapacity() {
        ResourceWorkloadCapacityDataSet set = load();
        // With no highlighting asked, every cell gets the plain class.
        assertEquals(" class='txtbody2a'", set.getClass("Jan"));
        set.setHighlightOverallocation(true);
        // Jan is under capacity, but only overallocation is asked, so it stays gray.
        assertEquals(" class='txtgrayback'", set.getClass("Jan"));
        assertEquals(" class='txthighlightover'", set.getClass("Feb"));
        set.setHighlightAvailability(true);
        // With availability asked as well, Jan (30 of 40) is marked under. Mar, exactly at
        // capacity, is neither.
        assertEquals(" class='txthighlightunder'", set.getClass("Jan"));
        assertEquals(" class='txtgrayback'", set.getClass("Mar"));

        set.addCapacity("May", null);
        set.addWorkload("May", new Integer(8));
        set.setViewBy(VisAssignmentLoadController.VIEW_BY_PERCENTAGE);
        // Without a capacity no percentage can be computed, so the cell shows "---".
        assertEquals("---", set.getValue("May"));
        // nothing planned and nothing assigned: an empty cell
        set.addCapacity("Jun", null);
        assertEquals("", set.getValue("Jun"));
    }
}
