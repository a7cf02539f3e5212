/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * helpers on Gantt models. Written from its callers.
 */
package ilog.views.gantt;

public class IlvGanttModelUtil {
    /** The number of ancestors of the activity (0 for the root). */
    public static int getDepth(IlvGanttModel model, IlvActivity activity) {
        int depth = 0;
        IlvActivity a = activity;
        while (a != null && a != model.getRootActivity()) {
            a = model.getParentActivity(a);
            depth++;
        }
        return depth;
    }
}
