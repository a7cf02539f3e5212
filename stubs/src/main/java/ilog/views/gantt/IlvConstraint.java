/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a constraint from one activity to another. Written from its callers.
 */
package ilog.views.gantt;

public interface IlvConstraint {
    IlvActivity getFromActivity();
    IlvActivity getToActivity();
    IlvConstraintType getType();
}
