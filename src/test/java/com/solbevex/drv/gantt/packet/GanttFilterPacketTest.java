/*
 * Builds a filter packet with only a time range set and checks that its description, built with a
 * null first argument and UTC, is not empty.
 */
package com.solbevex.drv.gantt.packet;

import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

/**
 * The filter description shown above a Gantt chart.
 */
public class GanttFilterPacketTest {

    @Test
    public void aWeekRangeWithoutStoredWeekCountsIsDescribed() {
        GanttFilterPacket filters = new GanttFilterPacket();
        filters.setTimeRange(1);

        String description = filters.getFilterDescription(null, TimeZone.getTimeZone("UTC"));

        assertTrue(description, description.length() > 0);
    }
}
