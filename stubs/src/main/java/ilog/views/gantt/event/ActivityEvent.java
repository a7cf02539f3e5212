/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a change of an activity. Written from its callers.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

import java.util.EventObject;

public class ActivityEvent extends EventObject {
    public ActivityEvent(IlvActivity activity) {
        super(activity);
    }

    public IlvActivity getActivity() {
        return (IlvActivity) getSource();
    }
}
