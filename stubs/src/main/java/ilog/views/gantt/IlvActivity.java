/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * an activity of a Gantt model: a named time interval. Written from its callers.
 */
package ilog.views.gantt;

import java.util.Date;

public interface IlvActivity extends IlvHierarchyNode {
    String getID();
    Date getStartTime();
    Date getEndTime();
    IlvTimeInterval getTimeInterval();
}
