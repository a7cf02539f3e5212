/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a tree of activities (one root) and the constraints between them. Written from its callers.
 */
package ilog.views.gantt;

import java.util.Iterator;

public interface IlvGanttModel {
    IlvActivity getRootActivity();
    void setRootActivity(IlvActivity root);
    void addActivity(IlvActivity activity, IlvActivity parent);
    void removeActivity(IlvActivity activity);
    IlvActivity getParentActivity(IlvActivity activity);
    int getChildCount(IlvActivity activity);
    Iterator childActivityIterator(IlvActivity activity);
    /** The activity and all below it, each parent before its children. */
    Iterator activityPreorderIterator(IlvActivity activity);
    void addConstraint(IlvConstraint constraint);
    void removeConstraint(IlvConstraint constraint);
    Iterator constraintIterator();
    Iterator constraintIteratorFromActivity(IlvActivity activity);
    Iterator constraintIteratorToActivity(IlvActivity activity);
}
