/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a change of a property of an activity. Written from its callers.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

public class ActivityPropertyEvent extends ActivityEvent {
    public ActivityPropertyEvent(IlvActivity activity) {
        super(activity);
    }
}
