/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * what holds graphic objects (a manager, a graphic set). Written from its callers.
 */
package ilog.views;

public interface IlvGraphicBag {
}
