package com.solbevex.wf.draw;

/**
 * A point of the drawing in whole pixels. Two points are equal when their coordinates are.
 */
public class Point2D implements java.io.Serializable {

    /**
     * Fields are not final, but every method here returns a new point and never changes them.
     */
    protected int x;
    protected int y;

    public Point2D() {
        this(0, 0);
    }

    public Point2D(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point2D(Point2D p) {
        this(p.x, p.y);
    }

    public Point2D(java.awt.Point p) {
        this(p.x, p.y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** This point moved by (dx, dy); this point is left as it is. */
    public Point2D translate(int dx, int dy) {
        return new Point2D(x + dx, y + dy);
    }

    /** This point moved by the coordinates of the given one, taken as an offset. */
    public Point2D translate(Point2D offset) {
        return translate(offset.x, offset.y);
    }

    public boolean equals(Object o) {
        // A null argument fails the instanceof test and gives false. A subclass instance equals a
        // Point2D with the same coordinates.
        if (!(o instanceof Point2D))
            return false;
        Point2D p = (Point2D) o;
        return x == p.x && y == p.y;
    }

    public int hashCode() {
        // Equal points always get equal hashes. For example, (1,2) hashes to 33.
        return x * 31 + y;
    }

    public String toString() {
        return "Point2D[" + x + "," + y + "]";
    }
}
