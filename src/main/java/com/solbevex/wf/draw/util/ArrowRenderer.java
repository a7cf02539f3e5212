package com.solbevex.wf.draw.util;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.UnitVector2D;

import java.awt.Graphics;

/**
 * Renderer for an arrow at a given coordinate.
 */
public class ArrowRenderer implements Renderable
{
    protected int[] xa = new int[3];
    protected int[] ya = new int[3];

    /**
     * Create arrow object to use to paint arrows.
     *
     * @param u a vector that indicates where the arrow points to
     */
    public ArrowRenderer(UnitVector2D u)
    {
        // Each barb is the pointing vector turned 18 degrees either way, so the head spans 36
        // degrees.
        UnitVector2D u1 = u.rotate(Math.PI/10); // rotate +18 degrees
        UnitVector2D u2 = u.rotate(-Math.PI/10); // rotate -18 degrees

        // With length 14 and 18 degree barbs, the head is about 2 * 14 * sin(18) = 8.7 pixels wide
        // at its base.
        int len = getSideLength();

        // The first vertex is the tip, so the polygon is built relative to the point the arrow
        // points at.
        xa[0] = 0;
        ya[0] = 0;

        // compute arrow endpoints
        xa[1] = (int) Math.rint(-u1.getX() * len);
        // The signs are negated so the barbs trail back from the tip, opposite the pointing
        // direction.
        ya[1] = (int) Math.rint(-u1.getY() * len);
        xa[2] = (int) Math.rint(-u2.getX() * len);
        ya[2] = (int) Math.rint(-u2.getY() * len);
    }

    /* the length of each side of the arrow.  The line sets for each side
       will have this length. */
    protected int getSideLength()
    {
        return 14;
    }

    /**
     * Paint the arrow at given x and y.
     */
    public void paint(Graphics g, int x, int y)
    {
        // The translation is undone afterwards, so the caller's Graphics origin is left as it was.
        g.translate(x,y);
        g.fillPolygon(xa, ya, 3);
        g.translate(-x,-y);
    }

    /**
     * Paint the arrow at given Point2D.
     */
    public void paint(Graphics g, Point2D tip)
    {
        paint(g, tip.getX(), tip.getY());
    }

    /**
     * Add the drawing bounds of the arrow to given rectangle.
     */
    public Rectangle2D addToBounds(Rectangle2D bounds, Point2D tip)
    {
        // The tip and both barb ends are the three polygon vertices, so adding them covers the
        // whole arrow.
        bounds = bounds.add(tip);
        bounds = bounds.add(tip.getX() + xa[1], tip.getY() + ya[1]);
        bounds = bounds.add(tip.getX() + xa[2], tip.getY() + ya[2]);
        return bounds;
    }
}
