/*
 * Has no setters, and equals and hashCode compare only width and height, so equal sizes act as one
 * map key.
 */
package com.solbevex.wf.draw;

/**
 * A width and a height of the drawing in whole pixels.
 */
public class Dimension2D implements java.io.Serializable {

    protected int width;
    protected int height;

    public Dimension2D(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Dimension2D(Dimension2D d) {
        this(d.width, d.height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Dimension2D))
            return false;
        Dimension2D d = (Dimension2D) o;
        return width == d.width && height == d.height;
    }

    public int hashCode() {
        // For 10x20 this gives 10*31+20 = 330; different sizes can share a hash, as 0x31 and 1x0
        // do.
        return width * 31 + height;
    }

    public String toString() {
        return "Dimension2D[" + width + "x" + height + "]";
    }
}
