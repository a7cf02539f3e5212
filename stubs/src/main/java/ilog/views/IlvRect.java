/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * a rectangle of float coordinates (a java.awt.geom.Rectangle2D.Float). Written from its callers.
 */
package ilog.views;

import java.awt.geom.Rectangle2D;

public class IlvRect extends Rectangle2D.Float {
    public IlvRect() {
    }

    public IlvRect(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public IlvRect(IlvRect r) {
        super(r.x, r.y, r.width, r.height);
    }

    public int xFloor() { return (int) Math.floor(x); }
    public int yFloor() { return (int) Math.floor(y); }
    public int widthFloor() { return (int) Math.floor(width); }
    public int heightFloor() { return (int) Math.floor(height); }
}
