/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * a straight line between two points, in its foreground color. Written from its callers.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;

public class IlvLine extends IlvGraphic {
    protected IlvPoint from;
    protected IlvPoint to;
    protected Color foreground = Color.black;

    public IlvLine(float x1, float y1, float x2, float y2) {
        from = new IlvPoint(x1, y1);
        to = new IlvPoint(x2, y2);
    }

    public IlvPoint getFrom() { return new IlvPoint(from.x, from.y); }
    public IlvPoint getTo() { return new IlvPoint(to.x, to.y); }
    public void setFrom(IlvPoint p) { from = new IlvPoint(p.x, p.y); }
    public void setTo(IlvPoint p) { to = new IlvPoint(p.x, p.y); }
    public Color getForeground() { return foreground; }
    public void setForeground(Color foreground) { this.foreground = foreground; }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvPoint a = getFrom(), b = getTo();
        if (t != null) {
            t.apply(a);
            t.apply(b);
        }
        return new IlvRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
    }

    public void draw(Graphics g, IlvTransformer t) {
        IlvPoint a = getFrom(), b = getTo();
        if (t != null) {
            t.apply(a);
            t.apply(b);
        }
        g.setColor(foreground);
        g.drawLine(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y));
    }

    public IlvGraphic copy() {
        IlvLine l = new IlvLine(from.x, from.y, to.x, to.y);
        l.foreground = foreground;
        return l;
    }

    public void applyTransform(IlvTransformer t) {
        if (t != null) {
            t.apply(from);
            t.apply(to);
        }
    }
}
