/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * an arrow from one activity graphic to another, for a constraint between their activities. Written from its callers.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;

import java.awt.Color;
import java.awt.Graphics;

public class IlvConstraintGraphic extends IlvGraphic {
    protected IlvGraphic from;
    protected IlvGraphic to;
    protected IlvConstraint constraint;
    protected Color foreground = Color.black;
    /** 0: the arrow joins the activities' boxes; 1: the boxes their renderers draw. */
    protected int connectionType = 0;

    public IlvConstraintGraphic(IlvGraphic from, IlvGraphic to, IlvConstraint constraint) {
        this.from = from;
        this.to = to;
        this.constraint = constraint;
    }

    public IlvGraphic getFrom() { return from; }
    public IlvGraphic getTo() { return to; }
    public IlvConstraint getConstraint() { return constraint; }
    public Color getForeground() { return foreground; }
    public void setForeground(Color foreground) { this.foreground = foreground; }
    public int getConnectionType() { return connectionType; }
    public void setConnectionType(int connectionType) { this.connectionType = connectionType; }

    /** Sets start and end to the ends of the arrow, by the constraint's type. */
    public void getConnectionPoints(IlvPoint start, IlvPoint end, IlvTransformer transformer) {
        IlvRect f = from.boundingBox(transformer);
        IlvRect t = to.boundingBox(transformer);
        IlvConstraintType type = constraint.getType();
        boolean fromStart = type == IlvConstraintType.START_START || type == IlvConstraintType.START_END;
        boolean toEnd = type == IlvConstraintType.START_END || type == IlvConstraintType.END_END;
        start.x = fromStart ? f.x : f.x + f.width;
        start.y = f.y + f.height / 2;
        end.x = toEnd ? t.x + t.width : t.x;
        end.y = t.y + t.height / 2;
    }

    protected IlvPoint[] path(IlvTransformer t) {
        IlvPoint s = new IlvPoint(), e = new IlvPoint();
        getConnectionPoints(s, e, t);
        float bend = s.x + 6;
        return new IlvPoint[] {s, new IlvPoint(bend, s.y), new IlvPoint(bend, e.y), e};
    }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvPoint[] p = path(t);
        IlvRect r = new IlvRect(p[0].x, p[0].y, 0, 0);
        for (int i = 1; i < p.length; i++)
            r.add(p[i]);
        return r;
    }

    public void draw(Graphics g, IlvTransformer t) {
        IlvPoint[] p = path(t);
        g.setColor(foreground);
        for (int i = 1; i < p.length; i++)
            g.drawLine(Math.round(p[i - 1].x), Math.round(p[i - 1].y), Math.round(p[i].x), Math.round(p[i].y));
        IlvPoint e = p[p.length - 1];
        int dir = e.x >= p[p.length - 2].x ? 1 : -1;
        int ex = Math.round(e.x), ey = Math.round(e.y);
        g.fillPolygon(new int[] {ex, ex - 5 * dir, ex - 5 * dir}, new int[] {ey, ey - 3, ey + 3}, 3);
    }

    public IlvGraphic copy() {
        IlvConstraintGraphic c = new IlvConstraintGraphic(from, to, constraint);
        c.foreground = foreground;
        c.connectionType = connectionType;
        return c;
    }

    /** A constraint graphic follows the graphics it joins: it is not moved itself. */
    public void applyTransform(IlvTransformer t) {
    }
}
