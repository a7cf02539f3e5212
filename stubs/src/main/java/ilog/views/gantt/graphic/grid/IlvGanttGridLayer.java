/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * the base of the grids drawn behind the activities of a Gantt sheet. Written from its callers.
 */
package ilog.views.gantt.graphic.grid;

import java.awt.Color;
import java.awt.Graphics;

public abstract class IlvGanttGridLayer {
    protected Color foreground = Color.lightGray;

    public Color getForeground() { return foreground; }
    public void setForeground(Color foreground) { this.foreground = foreground; }

    public abstract void draw(Graphics g, IlvGanttGridContext context);
}
