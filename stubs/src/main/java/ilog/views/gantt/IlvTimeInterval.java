/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * the time between a start and an end date. Written from its callers.
 */
package ilog.views.gantt;

import java.util.Date;

public class IlvTimeInterval {
    protected Date start;
    protected Date end;

    public IlvTimeInterval(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() { return start; }
    public Date getEnd() { return end; }

    public IlvDuration getDuration() {
        return new IlvDuration(end.getTime() - start.getTime());
    }

    public boolean equals(Object o) {
        if (!(o instanceof IlvTimeInterval))
            return false;
        IlvTimeInterval t = (IlvTimeInterval) o;
        return (start == null ? t.start == null : start.equals(t.start))
                && (end == null ? t.end == null : end.equals(t.end));
    }

    public int hashCode() {
        return (start == null ? 0 : start.hashCode()) ^ (end == null ? 0 : end.hashCode());
    }
}
