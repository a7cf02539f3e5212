/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * a polyline with an arrow head on its last point, solid or dashed. Written from its callers.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.shared.IlvUtility;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class IlvArrowPolyline extends IlvGraphic {
    protected IlvPoint[] points;
    protected Color foreground = Color.black;
    protected float[] lineStyle;
    protected float lineWidth = 1;
    protected float maximumLineWidth = 0;

    public IlvArrowPolyline(IlvPoint[] points) {
        this.points = new IlvPoint[points.length];
        for (int i = 0; i < points.length; i++)
            this.points[i] = new IlvPoint(points[i].x, points[i].y);
    }

    public Color getForeground() { return foreground; }
    public void setForeground(Color foreground) { this.foreground = foreground; }
    public void setLineStyle(float[] lineStyle) { this.lineStyle = lineStyle; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getMaximumLineWidth() { return maximumLineWidth; }

    private IlvPoint[] transformed(IlvTransformer t) {
        IlvPoint[] p = new IlvPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            p[i] = new IlvPoint(points[i].x, points[i].y);
            if (t != null)
                t.apply(p[i]);
        }
        return p;
    }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvPoint[] p = transformed(t);
        IlvRect r = new IlvRect(p[0].x, p[0].y, 0, 0);
        for (int i = 1; i < p.length; i++)
            r.add(p[i]);
        float a = IlvUtility.arrowSize(lineWidth, maximumLineWidth, t, true);
        r.y -= a / 2;
        r.height += a;
        return r;
    }

    public void draw(Graphics g, IlvTransformer t) {
        IlvPoint[] p = transformed(t);
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        g2.setColor(foreground);
        g2.setStroke(lineStyle == null ? new BasicStroke(lineWidth)
                : new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, lineStyle, 0f));
        for (int i = 1; i < p.length; i++)
            g2.drawLine(Math.round(p[i - 1].x), Math.round(p[i - 1].y), Math.round(p[i].x), Math.round(p[i].y));
        g2.setStroke(old);
        if (p.length > 1)
            drawArrow(g2, p[p.length - 2], p[p.length - 1], IlvUtility.arrowSize(lineWidth, maximumLineWidth, t, true));
    }

    /** A filled arrow head at `to`, pointing away from `from`. */
    static void drawArrow(Graphics2D g, IlvPoint from, IlvPoint to, float size) {
        double angle = Math.atan2(to.y - from.y, to.x - from.x);
        int[] xs = new int[3], ys = new int[3];
        xs[0] = Math.round(to.x);
        ys[0] = Math.round(to.y);
        xs[1] = (int) Math.round(to.x - size * Math.cos(angle - 0.4));
        ys[1] = (int) Math.round(to.y - size * Math.sin(angle - 0.4));
        xs[2] = (int) Math.round(to.x - size * Math.cos(angle + 0.4));
        ys[2] = (int) Math.round(to.y - size * Math.sin(angle + 0.4));
        g.fillPolygon(xs, ys, 3);
    }

    public IlvGraphic copy() {
        IlvArrowPolyline a = new IlvArrowPolyline(points);
        a.foreground = foreground;
        a.lineStyle = lineStyle;
        a.lineWidth = lineWidth;
        return a;
    }

    public void applyTransform(IlvTransformer t) {
        if (t != null)
            for (int i = 0; i < points.length; i++)
                t.apply(points[i]);
    }
}
