/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * an action applied to a graphic object by its manager. Written from its callers.
 */
package ilog.views;

public interface IlvApplyObject {
    void apply(IlvGraphic graphic, Object arg);
}
