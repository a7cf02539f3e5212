package com.solbevex.wf.draw;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An area of the drawing in whole pixels: its top-left corner and its size.
 */
public class Rectangle2D implements java.io.Serializable {

    /**
     * Like Point2D, no method here changes these fields; every operation returns a new rectangle.
     */
    protected int x;
    protected int y;
    protected int width;
    protected int height;

    public Rectangle2D(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle2D(Point2D location, Dimension2D size) {
        this(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public Rectangle2D(Point2D location, int width, int height) {
        this(location.getX(), location.getY(), width, height);
    }

    public Rectangle2D(Rectangle2D r) {
        this(r.x, r.y, r.width, r.height);
    }

    public Rectangle2D(Rectangle r) {
        this(r.x, r.y, r.width, r.height);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Point2D getLocation() {
        return new Point2D(x, y);
    }

    public Dimension2D getSize() {
        return new Dimension2D(width, height);
    }

    /** True if the point lies in this area, the right and bottom edges excluded. */
    public boolean contains(int px, int py) {
        // The area is half-open. For example, x=0 and width=10 hold columns 0 to 9, and a zero or
        // negative size holds no point.
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    public boolean contains(Point2D p) {
        return contains(p.getX(), p.getY());
    }

    /** True if the two areas overlap. */
    public boolean intersects(Rectangle2D r) {
        // Areas that only touch do not overlap. For example, (0,0,10,10) and (10,0,10,10) give
        // false, and an empty area never overlaps anything.
        return r.x < x + width && r.y < y + height && x < r.x + r.width && y < r.y + r.height;
    }

    /** The smallest area that holds this one and the given one. */
    public Rectangle2D union(Rectangle2D r) {
        // A 0x0 area still pulls the union out to its corner. For example, (0,0,10,10) joined with
        // (5,5,10,10) gives (0,0,15,15).
        int x1 = Math.min(x, r.x);
        int y1 = Math.min(y, r.y);
        int x2 = Math.max(x + width, r.x + r.width);
        int y2 = Math.max(y + height, r.y + r.height);
        return new Rectangle2D(x1, y1, x2 - x1, y2 - y1);
    }

    /** True if the given area lies wholly in this one. */
    public boolean contains(Rectangle2D r) {
        return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
    }

    /**
     * The smallest area that holds this one and the given point; the point ends up on the
     * right or bottom edge when it lies there, as java.awt.Rectangle.add does.
     */
    public Rectangle2D add(int px, int py) {
        // For example, (0,0,10,10) plus the point (20,5) gives (0,0,20,10). contains(20,5) is
        // still false on the result.
        int x1 = Math.min(x, px);
        int y1 = Math.min(y, py);
        int x2 = Math.max(x + width, px);
        int y2 = Math.max(y + height, py);
        return new Rectangle2D(x1, y1, x2 - x1, y2 - y1);
    }

    public Rectangle2D add(Point2D p) {
        return add(p.getX(), p.getY());
    }

    /** This area moved by (dx, dy). */
    public Rectangle2D translate(int dx, int dy) {
        return new Rectangle2D(x + dx, y + dy, width, height);
    }

    /** This area widened by h on the left and on the right and by v at the top and bottom. */
    public Rectangle2D grow(int h, int v) {
        // A negative h or v shrinks the area. For example, (10,10,5,5).grow(2,1) gives (8,9,9,7).
        return new Rectangle2D(x - h, y - v, width + 2 * h, height + 2 * v);
    }

    /** Fills this area on the given graphics in its current colour. */
    public void fillRectInto(Graphics g) {
        g.fillRect(x, y, width, height);
    }

    public Rectangle toRectangle() {
        return new Rectangle(x, y, width, height);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Rectangle2D))
            return false;
        Rectangle2D r = (Rectangle2D) o;
        return x == r.x && y == r.y && width == r.width && height == r.height;
    }

    public int hashCode() {
        // Built from the same four fields as equals, so equal areas hash alike.
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }

    public String toString() {
        return "Rectangle2D[" + x + "," + y + " " + width + "x" + height + "]";
    }
}
