package com.solbevex.drv.gantt.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The Gantt activity states given to staffing profiles (entity 309) from their own state codes.
 */
public class GanttUtilsTest {

    @Test
    public void anActiveStaffingProfileIsInProgressAndACompletedOneIsCompleted() {
        // For entity 309, the profile's own state codes decide the activity state.
        assertEquals(1, GanttUtils.getActivityStateFromProjectTaskState("1", 309));
        assertEquals(3, GanttUtils.getActivityStateFromProjectTaskState("3", 309));
    }
}
