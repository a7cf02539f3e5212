/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a row of a hierarchy chart (an activity). Written from its callers.
 */
package ilog.views.gantt;

public interface IlvHierarchyNode {
    String getName();
}
