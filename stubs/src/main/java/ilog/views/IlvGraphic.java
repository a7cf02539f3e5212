/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * the base of the graphic objects: drawn with java.awt through a transformer, moved and resized by transforming them. Written from its callers.
 */
package ilog.views;

import java.awt.Graphics;

public abstract class IlvGraphic {
    protected IlvGraphicBag graphicBag;
    protected String toolTipText;

    /** The bounding box, transformed by t when not null. */
    public abstract IlvRect boundingBox(IlvTransformer t);

    public abstract void draw(Graphics g, IlvTransformer t);

    public abstract IlvGraphic copy();

    /** Transforms the object itself. */
    public abstract void applyTransform(IlvTransformer t);

    public IlvRect boundingBox() {
        return boundingBox(null);
    }

    /** Moves and scales the object so that its bounding box becomes r. */
    public void moveResize(IlvRect r) {
        IlvRect b = boundingBox(null);
        double sx = b.width == 0 ? 1 : r.width / b.width;
        double sy = b.height == 0 ? 1 : r.height / b.height;
        applyTransform(new IlvTransformer(sx, 0, 0, sy, r.x - b.x * sx, r.y - b.y * sy));
    }

    public void move(float x, float y) {
        IlvRect b = boundingBox(null);
        applyTransform(new IlvTransformer(1, 0, 0, 1, x - b.x, y - b.y));
    }

    public IlvGraphicBag getGraphicBag() { return graphicBag; }
    public void setGraphicBag(IlvGraphicBag graphicBag) { this.graphicBag = graphicBag; }
    public void setToolTipText(String toolTipText) { this.toolTipText = toolTipText; }

    public String getToolTipText(IlvPoint p, IlvTransformer t) {
        return toolTipText;
    }
}
