/*
 * Checks the geometry helpers that find where a transition line meets a step's box or oval, and
 * that hit-test segments and ellipses. Each case uses small round numbers whose answers can be
 * worked by hand. A miss is reported as null, or as no point added to the result list.
 */
package com.solbevex.wf.draw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.UnitVector2D;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GraphicUtilsTest {

    /** The tool's own self-checks pass (it throws on the first wrong intersection). */
    @Test
    public void mainRunsItsChecks() {
        // An empty argument array is enough, since the checks need no input.
        GraphicUtils.main(new String[0]);
    }

    /** Where a transition line leaves a step's box: the edge crossing, or none. */
    @Test
    public void lineCrossesTheEdgesOfABox() {
        // The segment (0,0)-(10,10) meets x = 5 at y = 5, which lies inside the span 0..10.
        assertEquals(new Point2D(5, 5), GraphicUtils.intersectVerticalLine(0, 0, 10, 10, 5, 0, 10));
        // The crossing at y = 5 lies below the span 6..10, so there is no point.
        assertNull(GraphicUtils.intersectVerticalLine(0, 0, 10, 10, 5, 6, 10));
        // A vertical segment at x = 3 runs parallel to x = 5 and never meets it.
        assertNull(GraphicUtils.intersectVerticalLine(3, 0, 3, 10, 5, 0, 10));
        assertEquals(new Point2D(2, 3), GraphicUtils.intersectHorizontalLine(2, 0, 2, 10, 3, 0, 10));
        // A horizontal segment at y = 4 runs parallel to y = 3, so there is no crossing.
        assertNull(GraphicUtils.intersectHorizontalLine(0, 4, 10, 4, 3, 0, 10));
    }

    @Test
    public void ovalCrossingsAreAddedOnce() {
        List result = new ArrayList();
        // the tangent at x = 5 gives one point, not two equal ones
        GraphicUtils.intersectOvalVert(5, 5, 0, 0, 5, -10, 10, result);
        assertEquals(1, result.size());
        assertEquals(new Point2D(5, 0), result.get(0));
        result.clear();
        // On y = 3, x squared is 25 - 9 = 16, so the line crosses at x = 4 and x = -4.
        GraphicUtils.intersectOvalHorz(5, 5, 0, 0, 3, -10, 10, result);
        assertEquals(2, result.size());
        assertTrue(result.contains(new Point2D(4, 3)));
        assertTrue(result.contains(new Point2D(-4, 3)));
    }

    @Test
    public void hitTestsOfSegmentsAndEllipses() {
        // (50,52) lies about 1.4 units off the line y = x, close enough to hit. (150,150) is on
        // that line but beyond the segment's end.
        assertTrue(GraphicUtils.pointInsideSegment(50, 52, 0, 0, 100, 100));
        assertFalse(GraphicUtils.pointInsideSegment(150, 150, 0, 0, 100, 100));
        assertFalse(GraphicUtils.pointInsideSegment(1, 1, 4, 4, 4, 4));
        // A point on the boundary of the radius-5 circle counts as inside, and one unit further
        // out does not.
        assertTrue(GraphicUtils.pointInsideEllipse(5, 0, 5, 5, 0, 0));
        assertFalse(GraphicUtils.pointInsideEllipse(5, 1, 5, 5, 0, 0));
        // At the rightmost point of the circle the tangent runs straight along y.
        UnitVector2D tangent = GraphicUtils.getDirectionOfPointOnEllipse(5, 5, 0, 0, 5, 0);
        assertEquals(0.0, tangent.getX(), 1e-9);
        assertEquals(1.0, tangent.getY(), 1e-9);
        // The centre of the ellipse lies on no edge, so it has no tangent direction.
        assertNull(GraphicUtils.getDirectionOfPointOnEllipse(5, 5, 0, 0, 0, 0));
    }
}
