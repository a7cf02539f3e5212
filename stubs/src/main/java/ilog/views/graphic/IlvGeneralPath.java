/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * a java.awt shape, filled and/or stroked. Written from its callers.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public class IlvGeneralPath extends IlvGraphic {
    protected GeneralPath shape;
    protected boolean fillOn = true;
    protected boolean strokeOn = true;
    protected Paint fillPaint = Color.lightGray;
    protected Paint strokePaint = Color.black;
    protected Stroke stroke = new BasicStroke(1);

    public IlvGeneralPath(Shape shape) {
        this.shape = new GeneralPath(shape);
    }

    public IlvGeneralPath(IlvGeneralPath source) {
        this(source.shape);
        fillOn = source.fillOn;
        strokeOn = source.strokeOn;
        fillPaint = source.fillPaint;
        strokePaint = source.strokePaint;
        stroke = source.stroke;
    }

    public Shape getShape() { return shape; }
    public void setFillOn(boolean fillOn) { this.fillOn = fillOn; }
    public boolean isFillOn() { return fillOn; }
    public void setStrokeOn(boolean strokeOn) { this.strokeOn = strokeOn; }
    public boolean isStrokeOn() { return strokeOn; }
    public Paint getFillPaint() { return fillPaint; }
    public void setFillPaint(Paint fillPaint) { this.fillPaint = fillPaint; }
    public Paint getStrokePaint() { return strokePaint; }
    public void setStrokePaint(Paint strokePaint) { this.strokePaint = strokePaint; }
    public Stroke getStroke() { return stroke; }
    public void setStroke(Stroke stroke) { this.stroke = stroke; }

    protected Shape transformed(IlvTransformer t) {
        return t == null ? shape : t.getAffineTransform().createTransformedShape(shape);
    }

    public IlvRect boundingBox(IlvTransformer t) {
        java.awt.geom.Rectangle2D b = transformed(t).getBounds2D();
        return new IlvRect((float) b.getX(), (float) b.getY(), (float) b.getWidth(), (float) b.getHeight());
    }

    public void draw(Graphics g, IlvTransformer t) {
        Graphics2D g2 = (Graphics2D) g;
        Shape s = transformed(t);
        Paint oldPaint = g2.getPaint();
        Stroke oldStroke = g2.getStroke();
        if (fillOn && fillPaint != null) {
            g2.setPaint(fillPaint);
            g2.fill(s);
        }
        if (strokeOn && strokePaint != null) {
            g2.setPaint(strokePaint);
            g2.setStroke(stroke);
            g2.draw(s);
        }
        g2.setPaint(oldPaint);
        g2.setStroke(oldStroke);
    }

    public IlvGraphic copy() {
        return new IlvGeneralPath(this);
    }

    public void applyTransform(IlvTransformer t) {
        if (t != null)
            shape.transform(t.getAffineTransform());
    }
}
