/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * makes the graphic of a constraint. Written from its callers.
 */
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvConstraint;

public interface IlvConstraintGraphicFactory {
    IlvConstraintGraphic createConstraintGraphic(IlvActivityGraphic from, IlvActivityGraphic to, IlvConstraint constraint);
}
