/*
 * Calls the staffing profile calculation with a null first argument for a single entity-309 row,
 * and checks that field 6 of the row stays null, so the call must neither throw nor fill figures
 * in that case.
 */
package com.solbevex.drv.web.ctrl;

import static org.junit.Assert.assertNull;

import com.solbevex.drv.gantt.capsule.GanttDataCapsule;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

/**
 * The staffing profile figures put on the Gantt rows.
 */
public class GanttControllerTest {

    @Test
    public void withoutTheIntegrationClassAStaffingProfileRowIsLeftAsItIs() {
        GanttDataCapsule profile = new GanttDataCapsule();
        profile.setId(new Integer(12));
        profile.setEntityId(309);
        profile.setStartDate(new Date(0));

        GanttController.calculateStaffingProfileData(null, new GanttFilterPacket(),
                Collections.singletonList(profile), new Long(5), new Date(0), new Date(0));

        assertNull(profile.getFieldAt(6));
    }
}
