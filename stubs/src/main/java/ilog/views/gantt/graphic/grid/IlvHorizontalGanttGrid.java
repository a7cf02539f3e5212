/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * horizontal lines between the rows of a Gantt sheet. Written from its callers.
 */
package ilog.views.gantt.graphic.grid;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.awt.Rectangle;

public class IlvHorizontalGanttGrid extends IlvGanttGridLayer {
    public void draw(Graphics g, IlvGanttGridContext context) {
        IlvTransformer t = context.getTransformer();
        Rectangle clip = g.getClipBounds();
        if (clip == null)
            return;
        g.setColor(foreground);
        for (int row = 1; row <= context.getRowCount(); row++) {
            IlvPoint p = new IlvPoint(0, row * context.getRowHeight());
            if (t != null)
                t.apply(p);
            g.drawLine(clip.x, Math.round(p.y) - 1, clip.x + clip.width, Math.round(p.y) - 1);
        }
    }
}
