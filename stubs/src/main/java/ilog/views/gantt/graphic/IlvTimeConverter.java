/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * converts dates to the x units of a Gantt sheet (hours from an origin date) and back. Written from its callers.
 */
package ilog.views.gantt.graphic;

import java.util.Date;

public class IlvTimeConverter {
    public static final double MILLIS_PER_UNIT = 3600000.0;

    protected final long origin;

    public IlvTimeConverter(Date origin) {
        this.origin = origin == null ? 0 : origin.getTime();
    }

    public double getUnits(Date time) {
        return (time.getTime() - origin) / MILLIS_PER_UNIT;
    }

    public Date getTime(double units) {
        return new Date(origin + Math.round(units * MILLIS_PER_UNIT));
    }
}
