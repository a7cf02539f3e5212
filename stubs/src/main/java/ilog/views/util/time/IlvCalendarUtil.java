/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * date helpers. Written from its callers.
 */
package ilog.views.util.time;

import java.util.Date;

public class IlvCalendarUtil {
    /** The earlier of two dates; a null one gives the other. */
    public static Date min(Date a, Date b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        return a.before(b) ? a : b;
    }

    /** The later of two dates; a null one gives the other. */
    public static Date max(Date a, Date b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        return a.after(b) ? a : b;
    }
}
