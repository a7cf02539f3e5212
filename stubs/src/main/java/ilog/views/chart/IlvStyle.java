package ilog.views.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * how a shape is drawn: its outline (stroke and stroke paint) and its inside (fill paint).
 * The set... methods give a changed copy.
 */
public class IlvStyle implements Cloneable {

    private Stroke stroke = new BasicStroke(1f);
    private Paint strokePaint = Color.black;
    private Paint fillPaint = Color.lightGray;
    private boolean strokeOn = true;
    private boolean fillOn = true;

    public IlvStyle() {
    }

    /** Outlined in the stroke color, filled with the fill color. */
    public IlvStyle(Color strokeColor, Color fillColor) {
        this.strokePaint = strokeColor;
        this.fillPaint = fillColor;
    }

    /** Filled with the color, without outline. */
    public IlvStyle(Paint fillPaint) {
        this.fillPaint = fillPaint;
        this.strokeOn = false;
    }

    /** A line of the width and color, without fill. */
    public IlvStyle(float lineWidth, Paint strokePaint) {
        this(new BasicStroke(lineWidth), strokePaint);
    }

    /** A line of the stroke and color, without fill. */
    public IlvStyle(Stroke stroke, Paint strokePaint) {
        this.stroke = stroke;
        this.strokePaint = strokePaint;
        this.fillOn = false;
    }

    public IlvStyle(Stroke stroke, Paint strokePaint, Paint fillPaint) {
        this.stroke = stroke;
        this.strokePaint = strokePaint;
        this.fillPaint = fillPaint;
    }

    private IlvStyle copy() {
        try {
            return (IlvStyle) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Stroke getStroke() {
        return stroke;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    public Color getStrokeColor() {
        return strokePaint instanceof Color ? (Color) strokePaint : Color.black;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public Color getFillColor() {
        return fillPaint instanceof Color ? (Color) fillPaint : Color.lightGray;
    }

    public boolean isStrokeOn() {
        return strokeOn && strokePaint != null;
    }

    public boolean isFillOn() {
        return fillOn && fillPaint != null;
    }

    public IlvStyle setStroke(Stroke stroke) {
        IlvStyle s = copy();
        s.stroke = stroke;
        return s;
    }

    public IlvStyle setStrokePaint(Paint paint) {
        IlvStyle s = copy();
        s.strokePaint = paint;
        s.strokeOn = true;
        return s;
    }

    public IlvStyle setFillPaint(Paint paint) {
        IlvStyle s = copy();
        s.fillPaint = paint;
        s.fillOn = true;
        return s;
    }

    public IlvStyle setStrokeOn(boolean on) {
        IlvStyle s = copy();
        s.strokeOn = on;
        return s;
    }

    public IlvStyle setFillOn(boolean on) {
        IlvStyle s = copy();
        s.fillOn = on;
        return s;
    }

    /** Fills and outlines the shape as the style says. */
    public void renderShape(Graphics2D g, Shape shape) {
        Paint p = g.getPaint();
        Stroke st = g.getStroke();
        if (isFillOn()) {
            g.setPaint(fillPaint);
            g.fill(shape);
        }
        if (isStrokeOn()) {
            g.setPaint(strokePaint);
            g.setStroke(stroke);
            g.draw(shape);
        }
        g.setPaint(p);
        g.setStroke(st);
    }

    /** Draws the outline of the shape only (for lines). */
    public void drawShape(Graphics2D g, Shape shape) {
        Paint p = g.getPaint();
        Stroke st = g.getStroke();
        g.setPaint(strokePaint != null ? strokePaint : fillPaint);
        g.setStroke(stroke);
        g.draw(shape);
        g.setPaint(p);
        g.setStroke(st);
    }
}
