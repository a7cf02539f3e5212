/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * calendar helpers. Written from its callers.
 */
package ilog.views.gantt;

import java.util.Calendar;

public class IlvTimeUtil {
    /** Sets the calendar back to the start of its day. */
    public static void dayFloor(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
