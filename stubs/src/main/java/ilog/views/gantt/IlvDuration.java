/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a length of time in milliseconds. Written from its callers.
 */
package ilog.views.gantt;

public class IlvDuration {
    protected final long millis;

    public IlvDuration(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }
}
