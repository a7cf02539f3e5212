/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * makes the activities a chart creates. Written from its callers.
 */
package ilog.views.gantt;

public interface IlvActivityFactory {
    IlvActivity createActivity(IlvTimeInterval timeInterval);
}
