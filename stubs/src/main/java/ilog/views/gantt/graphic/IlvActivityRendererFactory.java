/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * gives the renderer of each activity. Written from its callers.
 */
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

public interface IlvActivityRendererFactory {
    IlvActivityRenderer createActivityRenderer(IlvActivity activity);
}
