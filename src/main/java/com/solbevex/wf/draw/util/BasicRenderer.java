package com.solbevex.wf.draw.util;

import com.solbevex.wf.draw.Dimension2D;
import com.solbevex.wf.draw.Point2D;

import java.awt.Graphics;

/**
 * The base class for basic renderers.  Defines a number of convenience
 * paint() methods to paint the object in relation to an anchor point.
 */
public abstract class BasicRenderer
    implements Renderable
{
    /** The width of the object in application units. */
    public abstract int getWidth();
    /** The height of the object in application units. */
    public abstract int getHeight();
    /** Paint the object at the given TOP LEFT corner. */
    public abstract void paint(Graphics g, int x, int y);

    /** Paint the object at the given TOP LEFT corner. */
    public void paint(Graphics g, Point2D loc)
    {
        // Point versions delegate to the int form, so a subclass only needs to implement
        // paint(Graphics, int, int).
        paint(g, loc.getX(), loc.getY());
    }

    // Internal convenience method to compute half width.
    protected final int getHalfWidth()
    { return getWidth() >> 1; }

    // Internal convenience method to compute half height.
    protected final int getHalfHeight()
    { return getHeight() >> 1; }

    /**
     * Return the size of the object as a Dimension object.
     *
     * @see #getWidth
     * @see #getHeight
     */
    public Dimension2D getSize()
    {
        return new Dimension2D(getWidth(), getHeight());
    }

    /** Paint the object so its top-left corner is at the given location. */
    public final void paintTopLeft(Graphics g, int x, int y)
    { paint(g, x, y); }

    /** Paint the object so its top-left corner is at the given location. */
    public final void paintTopLeft(Graphics g, Point2D loc)
    { paintTopLeft(g, loc.getX(), loc.getY()); }

    /** Paint the object so its top-center is at the given location. */
    public final void paintTopCenter(Graphics g, int x, int y)
    { paint( g, x - getHalfWidth(), y ); }

    /** Paint the object so its top-center is at the given location. */
    public final void paintTopCenter(Graphics g, Point2D loc)
    { paintTopCenter(g, loc.getX(), loc.getY()); }

    /** Paint the object so its top-right corner is at the given location. */
    public final void paintTopRight(Graphics g, int x, int y)
    { paint(g, x - getWidth() + 1, y); }

    /** Paint the object so its top-right corner is at the given location. */
    public final void paintTopRight(Graphics g, Point2D loc)
    { paintTopRight(g, loc.getX(), loc.getY()); }

    /** Paint the object so its center-left is at the given location. */
    public final void paintCenterLeft(Graphics g, int x, int y)
    { paint(g, x, y - getHalfHeight()); }

    /** Paint the object so its center-left is at the given location. */
    public final void paintCenterLeft(Graphics g, Point2D loc)
    { paintCenterLeft(g, loc.getX(), loc.getY()); }

    /** Paint the object so its center is at the given location. */
    public final void paintCenter(Graphics g, int x, int y)
    { paint(g, x - getHalfWidth(), y - getHalfHeight()); }

    /** Paint the object so its center is at the given location. */
    public final void paintCenter(Graphics g, Point2D loc)
    { paintCenter(g, loc.getX(), loc.getY()); }

    /** Paint the object so its center-right is at the given location. */
    public final void paintCenterRight(Graphics g, int x, int y)
    { paint(g, x - getWidth() + 1, y - getHalfHeight()); }

    /** Paint the object so its center-right is at the given location. */
    public final void paintCenterRight(Graphics g, Point2D loc)
    { paintCenterRight(g, loc.getX(), loc.getY()); }

    /** Paint the object so its bottom-left corner is at the given location. */
    public final void paintBottomLeft(Graphics g, int x, int y)
    { paint(g, x, y - getHeight() + 1); }

    /** Paint the object so its bottom-left corner is at the given location. */
    public final void paintBottomLeft(Graphics g, Point2D loc)
    { paintBottomLeft(g, loc.getX(), loc.getY()); }

    /** Paint the object so its bottom-center is at the given location. */
    public final void paintBottomCenter(Graphics g, int x, int y)
    { paint(g, x - getHalfWidth(), y - getHeight() + 1); }

    /** Paint the object so its bottom-center is at the given location. */
    public final void paintBottomCenter(Graphics g, Point2D loc)
    { paintBottomCenter(g, loc.getX(), loc.getY()); }

    /** Paint the object so its bottom-right corner is at the given location. */
    public final void paintBottomRight(Graphics g, int x, int y)
    { paint(g, x - getWidth() + 1, y - getHeight() + 1); }

    /** Paint the object so its bottom-right corner is at the given location. */
    public final void paintBottomRight(Graphics g, Point2D loc)
    { paintBottomRight(g, loc.getX(), loc.getY()); }
}
