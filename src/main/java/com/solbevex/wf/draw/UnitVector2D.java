package com.solbevex.wf.draw;

/**
 * A direction of the drawing: a vector of length one.
 */
public class UnitVector2D implements java.io.Serializable {

    protected double x;
    protected double y;

    /** The direction of the vector (dx, dy), which must not be zero. */
    public UnitVector2D(double dx, double dy) {
        // For example, (3,4) has length 5 and becomes (0.6,0.8).
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0)
            throw new IllegalArgumentException("A zero vector has no direction");
        x = dx / len;
        y = dy / len;
    }

    /** The direction from one point to another. */
    public UnitVector2D(Point2D from, Point2D to) {
        this(to.getX() - from.getX(), to.getY() - from.getY());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** This direction turned by the given angle in radians. */
    public UnitVector2D rotate(double angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        // The turned vector goes back through the constructor, which rescales it to length one. A
        // positive angle turns from the x axis toward the y axis.
        return new UnitVector2D(x * c - y * s, x * s + y * c);
    }

    public String toString() {
        return "UnitVector2D[" + x + "," + y + "]";
    }
}
