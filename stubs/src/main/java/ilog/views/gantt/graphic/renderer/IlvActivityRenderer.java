/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * draws the activities given to it (IlvActivityGraphic) and tells their bounds and tooltips. Written from its callers.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;

import java.awt.Graphics;

public interface IlvActivityRenderer {
    void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer);
    IlvRect getBounds(IlvActivityGraphic activityGraphic, IlvTransformer transformer);
    String getToolTipText(IlvActivityGraphic activityGraphic, IlvPoint point, IlvTransformer transformer);
    boolean isRedrawNeeded(ActivityEvent event);
}
