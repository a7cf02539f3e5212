/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * an affine transformation (x' = x11 x + x12 y + x0, y' = x21 x + x22 y + y0) applied in place to points and rectangles. Written from its callers.
 */
package ilog.views;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class IlvTransformer {
    protected AffineTransform transform;

    public IlvTransformer() {
        transform = new AffineTransform();
    }

    public IlvTransformer(double x11, double x12, double x21, double x22, double x0, double y0) {
        transform = new AffineTransform(x11, x21, x12, x22, x0, y0);
    }

    public double getx11() { return transform.getScaleX(); }
    public double getx22() { return transform.getScaleY(); }
    public double getx0() { return transform.getTranslateX(); }
    public double gety0() { return transform.getTranslateY(); }

    public boolean isIdentity() {
        return transform.isIdentity();
    }

    public AffineTransform getAffineTransform() {
        return new AffineTransform(transform);
    }

    public void apply(IlvPoint p) {
        Point2D r = transform.transform(p, null);
        p.x = (float) r.getX();
        p.y = (float) r.getY();
    }

    public void apply(IlvRect r) {
        set(r, transform.createTransformedShape(r).getBounds2D());
    }

    public void inverse(IlvPoint p) {
        try {
            Point2D r = transform.inverseTransform(p, null);
            p.x = (float) r.getX();
            p.y = (float) r.getY();
        } catch (NoninvertibleTransformException e) {
            // a flat transformation keeps the point as it is
        }
    }

    public void inverse(IlvRect r) {
        try {
            set(r, transform.createInverse().createTransformedShape(r).getBounds2D());
        } catch (NoninvertibleTransformException e) {
            // a flat transformation keeps the rectangle as it is
        }
    }

    private static void set(IlvRect r, Rectangle2D b) {
        r.x = (float) b.getX();
        r.y = (float) b.getY();
        r.width = (float) b.getWidth();
        r.height = (float) b.getHeight();
    }
}
