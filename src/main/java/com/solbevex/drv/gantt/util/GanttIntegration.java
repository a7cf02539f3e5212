package com.solbevex.drv.gantt.util;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * What the Gantt charts take from the project and resource management that the installation
 * integrates with. The Gantt controller loads the implementation by name
 * (com.melsaro.itg.util.integration.GanttIntegrationUtils).
 */
public interface GanttIntegration {

    /**
     * The names of the display fields that the integration manages, which the Gantt chart of
     * the work plan must not show.
     */
    Set getDisabledFieldNames(Long workPlanId);

    /**
     * The months of a staffing profile between the dates, for a resource: one list a month
     * holding at 1 the end of the month (a Timestamp) and at 2 the effort.
     */
    List getStaffingProfileGanttInfo(Long staffingProfileId, Long resourceId, Date startDate, Date endDate);
}
