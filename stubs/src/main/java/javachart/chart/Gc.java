/*
 * Plain stand-in for the javachart charting library (Gc): the colors and line style of a chart
 * element, and the java.awt drawing of rectangles, lines, polygons, arcs and strings given in
 * chart coordinates (origin lower left; flipped here with the chart's height).
 */
package javachart.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class Gc {
    protected Color fillColor = Color.lightGray;
    protected Color lineColor = Color.black;
    protected int lineWidth = 1;
    /** 0: solid, otherwise dashed. */
    protected int lineStyle = 0;
    protected boolean outlineFills = false;
    protected Globals globals;
    /** The picture drawn on the points of a data set, if any. */
    protected Image image;
    /** The size in pixels of the square marker drawn on points; 0 draws none. */
    protected int markerSize = 5;

    public Gc(Globals globals) {
        this.globals = globals;
    }

    public Gc(Color fillColor, Globals globals) {
        this.fillColor = fillColor;
        this.globals = globals;
    }

    public Color getFillColor() { return fillColor; }
    public void setFillColor(Color fillColor) { this.fillColor = fillColor; }
    public Color getLineColor() { return lineColor; }
    public void setLineColor(Color lineColor) { this.lineColor = lineColor; }
    public int getLineWidth() { return lineWidth; }
    public void setLineWidth(int lineWidth) { this.lineWidth = lineWidth; }
    public int getLineStyle() { return lineStyle; }
    public void setLineStyle(int lineStyle) { this.lineStyle = lineStyle; }
    public boolean getOutlineFills() { return outlineFills; }
    public void setOutlineFills(boolean outlineFills) { this.outlineFills = outlineFills; }
    public Globals getGlobals() { return globals; }
    public Image getImage() { return image; }
    public void setImage(Image image) { this.image = image; }
    public int getMarkerSize() { return markerSize; }
    public void setMarkerSize(int markerSize) { this.markerSize = markerSize; }
    public void setGlobals(Globals globals) { this.globals = globals; }

    protected int flip(int y) {
        return globals == null ? y : globals.getMaxY() - y;
    }

    private Stroke applyStroke(Graphics g) {
        if (!(g instanceof Graphics2D))
            return null;
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        if (lineStyle == 0)
            g2.setStroke(new BasicStroke(lineWidth));
        else
            g2.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                    new float[] {3f, 3f}, 0f));
        return old;
    }

    private void restoreStroke(Graphics g, Stroke old) {
        if (old != null)
            ((Graphics2D) g).setStroke(old);
    }

    /** Fills the rectangle between two corners, outlining it when outlineFills is set. */
    public void fillRect(Graphics g, Point ll, Point ur) {
        int x = Math.min(ll.x, ur.x);
        int w = Math.max(1, Math.abs(ur.x - ll.x));
        int top = flip(Math.max(ll.y, ur.y));
        int h = Math.max(1, Math.abs(ur.y - ll.y));
        g.setColor(fillColor);
        g.fillRect(x, top, w, h);
        if (outlineFills) {
            g.setColor(lineColor);
            g.drawRect(x, top, w, h);
        }
    }

    public void drawLine(Graphics g, int x0, int y0, int x1, int y1) {
        g.setColor(lineColor);
        Stroke old = applyStroke(g);
        g.drawLine(x0, flip(y0), x1, flip(y1));
        restoreStroke(g, old);
    }

    public void drawLine(Graphics g, Point p0, Point p1) {
        drawLine(g, p0.x, p0.y, p1.x, p1.y);
    }

    public void drawPolyline(Graphics g, Point[] points) {
        g.setColor(lineColor);
        Stroke old = applyStroke(g);
        int[] xs = new int[points.length], ys = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            xs[i] = points[i].x;
            ys[i] = flip(points[i].y);
        }
        g.drawPolyline(xs, ys, points.length);
        restoreStroke(g, old);
    }

    /** Fills the polygon with the fill color (outlined with the line color when outlineFills is set). */
    public void drawPolygon(Graphics g, Point[] points) {
        int[] xs = new int[points.length], ys = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            xs[i] = points[i].x;
            ys[i] = flip(points[i].y);
        }
        g.setColor(fillColor);
        g.fillPolygon(xs, ys, points.length);
        if (outlineFills) {
            g.setColor(lineColor);
            g.drawPolygon(xs, ys, points.length);
        }
    }

    /** Outlines an arc of the ellipse centred on center, widthHeight wide and high. */
    public void drawArc(Graphics g, Point center, Point widthHeight, int startAngle, int arcAngle) {
        g.setColor(lineColor);
        g.drawArc(center.x - widthHeight.x / 2, flip(center.y) - widthHeight.y / 2, widthHeight.x, widthHeight.y,
                startAngle, arcAngle);
    }

    /** Fills an arc (a pie slice) of the ellipse centred on center. */
    public void fillArc(Graphics g, Point center, Point widthHeight, int startAngle, int arcAngle) {
        g.setColor(fillColor);
        g.fillArc(center.x - widthHeight.x / 2, flip(center.y) - widthHeight.y / 2, widthHeight.x, widthHeight.y,
                startAngle, arcAngle);
        if (outlineFills) {
            g.setColor(lineColor);
            g.drawArc(center.x - widthHeight.x / 2, flip(center.y) - widthHeight.y / 2, widthHeight.x, widthHeight.y,
                    startAngle, arcAngle);
        }
    }

    /** Draws the string with the Graphics' own font and color, its baseline starting at (x, y). */
    public void drawString(Graphics g, int x, int y, String s) {
        if (s != null)
            g.drawString(s, x, flip(y));
    }

    /**
     * Draws a label placed against the point (x, y) on the given side: 0 below it (centred),
     * 1 left of it, 2 above it (centred), 3 right of it; 1 and 3 are centred vertically. A non-zero
     * angle (degrees, counter-clockwise) turns the text about the point.
     */
    public void drawSmartString(Graphics g, int x, int y, int side, int angle, FontMetrics fm, String s) {
        if (s == null)
            return;
        int w = fm.stringWidth(s);
        int sx = x, sy = flip(y);
        if (angle != 0 && g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            AffineTransform old = g2.getTransform();
            g2.translate(sx, sy);
            g2.rotate(-Math.toRadians(angle));
            int dx = (side == 0 || side == 1) ? -w : 0;
            g2.drawString(s, dx, fm.getAscent() / 2);
            g2.setTransform(old);
            return;
        }
        switch (side) {
            case 0:
                g.drawString(s, sx - w / 2, sy + fm.getAscent());
                break;
            case 1:
                g.drawString(s, sx - w, sy + fm.getAscent() / 2);
                break;
            case 2:
                g.drawString(s, sx - w / 2, sy - fm.getDescent());
                break;
            default:
                g.drawString(s, sx, sy + fm.getAscent() / 2);
                break;
        }
    }

    /** Draws the picture, if one is set, centred on the point. */
    public void drawImage(Graphics g, Point p) {
        if (image == null)
            return;
        int w = image.getWidth(null), h = image.getHeight(null);
        g.drawImage(image, p.x - w / 2, flip(p.y) - h / 2, null);
    }

    /** Draws a square marker in the fill color on each point. */
    public void drawPolymarker(Graphics g, Point[] points) {
        if (markerSize <= 0)
            return;
        g.setColor(fillColor);
        for (int i = 0; i < points.length; i++)
            g.fillRect(points[i].x - markerSize / 2, flip(points[i].y) - markerSize / 2, markerSize, markerSize);
    }
}
