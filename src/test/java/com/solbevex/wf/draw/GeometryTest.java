/*
 * Checks the immutable geometry values that the drawing code builds on. Rectangles join, grow,
 * widen to reach a point and move, and their hit tests leave out the right and bottom edges.
 * Points compare and hash by value. Unit vectors are normalised from two points and turned by an
 * angle, and they refuse a zero length.
 */
package com.solbevex.wf.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GeometryTest {

    /** The repaint area of a move: old and new bounds joined, then widened by a half handle. */
    @Test
    public void repaintAreaOfAMove() {
        Rectangle2D before = new Rectangle2D(new Point2D(10, 10), new Dimension2D(60, 60));
        Rectangle2D after = before.translate(30, -5);
        // Traced: moving (10,10,60,60) by (30,-5) gives (40,5,60,60). The union spans x 10..100
        // and y 5..70, which is (10,5,90,65). Growing by 3 on every side gives (7,2,96,71).
        Rectangle2D area = before.union(after).grow(3, 3);
        assertEquals(new Rectangle2D(7, 2, 96, 71), area);
        // the values are immutable: translate and grow leave the original alone
        assertEquals(new Rectangle2D(10, 10, 60, 60), before);
    }

    @Test
    public void addingAPointWidensToReachIt() {
        Rectangle2D r = new Rectangle2D(0, 0, 1, 1);
        // The width grows just far enough for x = 5 to be the far edge, so 0 + 5 gives width 5 and
        // 0 + 3 gives height 3.
        r = r.add(new Point2D(5, 3));
        assertEquals(new Rectangle2D(0, 0, 5, 3), r);
        // A point left of the box moves the origin while the far edge stays put: x runs from -2 to
        // 5, a width of 7. The height grows from 3 to 7 to reach y = 7.
        r = r.add(-2, 7);
        assertEquals(new Rectangle2D(-2, 0, 7, 7), r);
        // a point already inside changes nothing
        assertEquals(r, r.add(1, 1));
    }

    @Test
    public void containsAndIntersectsExcludeTheFarEdges() {
        // The box covers x and y from 10 up to but not including 20.
        Rectangle2D r = new Rectangle2D(10, 10, 10, 10);
        assertTrue(r.contains(10, 10));
        assertTrue(r.contains(19, 19));
        // x = 20 is the far edge, so it is outside.
        assertFalse(r.contains(20, 15));
        assertTrue(r.contains(new Rectangle2D(10, 10, 10, 10)));
        // Moved one unit right, this box reaches x = 21, past the far edge.
        assertFalse(r.contains(new Rectangle2D(11, 10, 10, 10)));
        assertTrue(r.intersects(new Rectangle2D(19, 19, 5, 5)));
        // This box only touches at x = 20, and a shared edge does not count as an overlap.
        assertFalse(r.intersects(new Rectangle2D(20, 10, 5, 5)));
    }

    @Test
    public void pointsAreValuesAndTranslateIntoNewPoints() {
        Point2D p = new Point2D(4, -4);
        assertEquals(new Point2D(4, -4), p);
        // Equal points must give equal hashes so they can be used as keys in hash maps and sets.
        assertEquals(p.hashCode(), new Point2D(4, -4).hashCode());
        Point2D q = p.translate(new Point2D(1, 2));
        assertNotSame(p, q);
        assertEquals(new Point2D(5, -2), q);
    }

    /** The arrow head's barbs: the direction turned by +-18 degrees stays of length one. */
    @Test
    public void unitVectorsNormalizeAndRotate() {
        // The vector (3,4) has length 5, so dividing by it gives (0.6, 0.8).
        UnitVector2D u = new UnitVector2D(new Point2D(0, 0), new Point2D(3, 4));
        assertEquals(0.6, u.getX(), 1e-9);
        assertEquals(0.8, u.getY(), 1e-9);
        // A quarter turn takes (1,0) to (0,1), so a positive angle turns from x towards y.
        UnitVector2D r = new UnitVector2D(1.0, 0.0).rotate(Math.PI / 2);
        assertEquals(0.0, r.getX(), 1e-9);
        assertEquals(1.0, r.getY(), 1e-9);
        // PI / 10 is the 18 degrees of a barb.
        UnitVector2D barb = u.rotate(Math.PI / 10);
        assertEquals(1.0, Math.hypot(barb.getX(), barb.getY()), 1e-9);
        try {
            // Two equal points give a zero vector, which has no direction to normalise.
            new UnitVector2D(new Point2D(2, 2), new Point2D(2, 2));
            fail("a zero vector got a direction");
        } catch (IllegalArgumentException expected) {
        }
    }
}
