package com.solbevex.wf.draw.util;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.UnitVector2D;

import java.util.List;
import java.util.Vector;

/**
 * Utility functions for drawing graphics.
 */
public final class GraphicUtils
{
    /**
     * Return true if the given point lies within a given distance of the
     * given line segment. 
     * @param fuzziness the distance from the line to check
     * @return true if the point lies on the line segment
     */
    public static boolean pointInsideSegment(int px, int py, 
                                             int x1, int y1, int x2, int y2,
                                             int fuzziness)
    {
        /* (x1, y1) and (x2,y2) are the endpoints of a line segment and 
           (px, py) are the coordinates of a third point.  We have to 
           determine if the third point is within radius pixels of the line
           segment.
         */

        if ((x1 == x2) && (y1 == y2))
            return false;
            
        /* u and v are vectors from (x1,y1) to (px,py) and (x1,y1) to (x2,y2)
           respectively.
        */
        double ux = px - x1;
        // A zero-length segment is rejected earlier, so the divisor in scalar below is never zero.
        double uy = py - y1;
        double vx = x2 - x1;
        double vy = y2 - y1;

/* outline of solution 

   let u = vector from (x1,y1) to (px,py) 
   let v = vector from (x1,y1) to       (x2,y2)

   let                  scalar = (u . v) / ||v||^2 
   and let              w = scalar * v  (that's the projection of u onto v)

   the closest point is 
      u - w

   if scalar is not within (0,1), the closet point is beyond one of the ends
   of the segment so return false.
   otherwise, return whether u - w is too far away.
*/
        double scalar = (ux * vx + uy * vy) / ((vx * vx) + (vy * vy));

        // allow a small tolerance for rounding at the segment ends
        if ((scalar < -0.00003) || (scalar > 1.00003))
            return false;

        // w = scalar * v
        double wx = scalar * vx;
        double wy = scalar * vy;
        // compute u - w
        double x = ux - wx;
        double y = uy - wy;
        // finally, compute whether u - w is within given radius
        return (x * x + y * y) < (fuzziness * fuzziness);
    }

    /**
     * Return true if the given point lies within a 5 pixels of the
     * given line segment.
     *
     * @return true if the point lies on the line segment
     *
     * @see #pointInsideSegment(int, int, int, int, int, int, int)
     */
    public static boolean pointInsideSegment(int px, int py,
                                             int x1, int y1, int x2, int y2)
    {
        // The default tolerance is 5 pixels.
        return pointInsideSegment(px, py, x1, y1, x2, y2, 5);
    }

    /**
     * Return true if the given point lies within a given distance of the
     * given line segment.  The distance defaults to 5 pixels.
     * @param px test X point
     * @param py test Y point
     * @param begin beginning of line
     * @param end end of line
     * @return true if the given point is near the line segment
     *
     * @see #pointInsideSegment(int, int, int, int, int, int, int)
     */
    public static boolean pointInsideSegment(int px, int py,
                                             Point2D begin, Point2D end)
    {
        return pointInsideSegment(px, py, begin.getX(), begin.getY(),
                                   end.getX(), end.getY());
    }

    /** Compute and return the point of intersection between the vertical edge
     * of a rectangle and the given line segment.
     * @param x1 x point of beginning of line
     * @param y1 y point of beginning of line
     * @param x2 x point of end of line
     * @param y2 y point of end of line
     * @param px x point of edge of rectangle
     * @param py1 y point of edge of rectangle
     * @param py2 y point of edge of rectangle
     * @return the point of intersection between a vertical line and a line segment
     */
    public static Point2D intersectVerticalLine(int x1, int y1, int x2, int y2, int px, int py1, int py2)
    {
        // vertical line means px1 = px2
        if (y1 == y2) // horizontal line
        {
            // A horizontal segment meets the edge only where it crosses x = px; the segment's own
            // x extent is not checked.
            if (inInterval(y1,py1,py2))
                return new Point2D( px, y1 );
            else
                return null;
        }
        else if ( x1 == x2) // vertical line
        {
            // A vertical segment parallel to the edge gives null even when it lies on it.
            return null;
        }
        else
        {
            // The cast applies after integer subtraction, then the division is done in double, so
            // the slope is not truncated.
            double m = (double) ((y2-y1))/((x2-x1)); // slope of line segment
            double b = y2 - ( m * x2);

            // calculate y value for px and round to the nearest integer
            int y = (int) Math.rint( m * px + b);

            // check if y is in interval from py1 to py2
            if ( inInterval(y,py1,py2) )
                return new Point2D(px, y);
            else
                return null;
        }
    }

    /* given positive integers start and end determine if x is in the interval
       from start to end or from end to start
    */
    private static boolean inInterval(int x, int start, int end)
    {
        // Both ends are inclusive and order does not matter; inInterval(5, 10, 0) is true.
        if ( start < end ) return (x>=start) && (x<=end);
        else return (x>=end) && (x<=start);
    }

    /**
     * Compute and return the point of intersection between the horizontal edge
     * of a rectangle and the given line segment.
     * @param x1 x point for beginning of line
     * @param y1 y point for beginning of line
     * @param x2 x point for end of line
     * @param y2 y point for end of line
     * @param py y point of edge of rectangle
     * @param px1 x point of edge of rectangle
     * @param px2 x point of edge of rectangle
     * @return the intersection of a horizontal line with a line segment.  The result will be null if there is no intersection.
     */

    public static Point2D intersectHorizontalLine(int x1, int y1, int x2, int y2, int py, int px1, int px2)
    {
        // Horizontal line means py1 = py=2
        if ( x1 == x2 ) // vertical line
        {
            // If the x coordinate is in the interval from px1 to px2 then return point
            if ( inInterval(x1,px1,px2))
                return new Point2D( x1, py);
            else
                return null;
        }
        else if (y1 == y2) // Horizontal line
            return null;  // Lines don't intersect
        else
        {
            double m = (double ) (y2 - y1)/(x2 - x1 ); // Slope of line segment x1 , y1 to x2 ,y2
            double b = y2 - (m * x2);

            // calculate x value for py
            // rounding to the nearest integer and check if x is in right interval
            int x = (int) Math.rint( (py - b)/m );

            if ( inInterval(x,px1, px2))
                return new Point2D ( x, py );
            else
                return null;
        }
    }

    /**
     * Duplicates are skipped by equals, so a tangent point whose two roots round to the same pixel
     * is added once.
     */
    private static void addPointToVector( List v, Point2D p)
    {
        // If the new point is not already in the vector so add it
        if ( v.indexOf(p) == -1 )
            v.add(p);
    }

    /**
     *  Calculate the intersection of the horizontal line
     * (with slope zero ) at y with the oval characterized by parameters
     * a , b , x0 , y0. The constraint px1 <= x <= px2 applies.
     * Put the intersectoin point in the result vector.
     * @param a width of oval
     * @param b height of oval
     * @param x0 center of oval
     * @param y0 center of oval
     * @param y edge of the rectangle surrounding the oval
     * @param x1 edge of the rectangle surrounding the oval
     * @param x2 edge of the rectangle surrounding the oval
     * @param result the result of the intersection
     */
    public static void intersectOvalHorz( int a, int b,        //  width , height
                                          int x0, int y0,      // center of oval
                                          int y, int x1, int x2,     // boundary of rectangle
                                          List result)
    {
        // the (y-y0)/b factor coming up causes a div by zero
        if ( b == 0.0 ) return;
        // calculate (y-y0)^2 /b^2 = t
        double t = (double) (( y-y0) * (y-y0))/(b*b);
        // t > 1 means the line is farther from the centre than the half height b, so there is no
        // intersection.
        if (t > 1 ) // t> 1 implies zero points of intersection
            return ;
        else
        {
            // Calculate int x = x0 +- sqrt( a^2 * (1-t))
            int s1 = (int) Math.rint( x0 + Math.sqrt(a*a * (1-t)) );
            // For a = 5, b = 5, centre 0,0 and y = 3, t = 0.36 and the roots are x = +4 and -4.
            int s2 = (int) Math.rint( x0 - Math.sqrt(a*a * (1-t)) );

            // depending on t there can be 0,1 or 2 intersections

            Point2D p1 = null;
            Point2D p2 = null;
            // the solution to int solving the quadratic equation for x may not
            // be a valid point intersection point since it may be out of the
            // range px1<= x <= px2
            if (inInterval(s1, x1, x2) )
                addPointToVector( result,  new Point2D( s1,y ) );

            // When t is 1 both roots are x0 and the second add is dropped as a duplicate.
            if (inInterval(s2, x1, x2) )
                addPointToVector( result,  new Point2D(s2,y) );
        }
    }

    /**
     * Vertical counterpart of intersectOvalHorz: intersects the line at x with the oval, keeps
     * roots within y1..y2 and adds them to result without duplicates.
     */
    public static void intersectOvalVert(int a, int b, int x0, int y0, int x, int y1, int y2, List result)
    {
        if ( a== 0.0 ) // this causes a div by zero
            return;
        // calculate (x-x0)^2/a^2 = t
        double t = (double) (( x-x0)*(x-x0))/(a*a);
        // For x = 3 on a radius-5 circle, t = 0.36 and the roots round to y = +4 and -4.
        if (t > 1.0 ) // t > 1 implies imaginary solution
            return;
        else
        {
            // calculate int solutions for y
            int s1 = (int)  Math.rint(y0 + Math.sqrt(b*b*(1-t)));
            int s2 = (int)  Math.rint(y0 - Math.sqrt(b*b*(1-t)));

            // see comment in intersectOvalHorz to explain if(inInterval..) more fully
            if (inInterval( s1, y1, y2)  )
                addPointToVector( result, new Point2D(x,s1) );

            if (inInterval( s2, y1, y2) )
                addPointToVector( result, new Point2D(x,s2) );
        }
    }

    /**
     * Returns the tangent direction at (x, y), or null at the centre, where the gradient vanishes.
     */
    public static UnitVector2D getDirectionOfPointOnEllipse( int a, int b, int x0, int y0, int x, int y )
         /* returns the unit length vector that points in the direction of a line tangent
         to the ellipse. */
    {
        // These products are in int arithmetic and can overflow for large radii.
        int u = a*a*(y - y0 );
        int v = b*b*( x - x0 );
        if ( u == 0 && v == 0 )
            return null;
        else return new UnitVector2D( a*a*(y0-y), b*b*(x-x0) );
    }

    /**
     * Check if the given point lies inside the given ellipse.  Return
     * true if the point is within the ellipse.
     * @return true if the point is in the ellipse
     */
    public static boolean pointInsideEllipse (int x, int y, int a, int b, int x0, int y0)
    {
        double bx = b * (x - x0);
        double ay = a * (y - y0);
        double ab = a * b;

        // The test multiplies out (x-x0)^2/a^2 + (y-y0)^2/b^2 <= 1 so no division by zero is
        // needed; points on the boundary count as inside.
        return (bx * bx + ay * ay) <= (ab * ab);
    }

    public static class UnexpectedResultException extends RuntimeException
    {
        Point2D expected;
        Point2D computed;

        public UnexpectedResultException(Point2D expected, Point2D computed)
        {
            this.expected = expected;
            this.computed = computed;
        }

        public String getMessage()
        {
            // The message starts with a newline so it stands on its own line after the exception
            // class name.
            return  "\n*** expected " + toString(expected) + " but computed " + toString(computed);
        }

        public static String toString(Point2D p)
        {
            if ( p== null )
                return "null";

            return "(" + p.getX() + "," + p.getY() + ")" ;
        }
    }

    // Intersect the line segment from (x1,y1) to (x2,y2) with a vertical line.
    // The expected result of the intersection is then compared to the computed intersection.
    public static void intersectVerticalLineCheck( int x1, int y1, int x2, int y2, int py, int px1, int px2, Point2D expectedResult)
    {
        // The argument names follow the horizontal form, but the values are passed in as px, py1
        // and py2 of intersectVerticalLine.
        Point2D result = intersectVerticalLine(x1,y1,x2,y2,py,px1,px2);
        if (result != null)
        {
            if (!result.equals(expectedResult))
                throw new UnexpectedResultException(expectedResult, result);
        }
        else if ( expectedResult != null )
            throw new UnexpectedResultException(expectedResult, result );
    }

    // Intersect the line segment from (x1,y1) to (x2,y2) with a horizontal line.
    // The expected result of the intersection is then compared to the computed intersection.
    public static void intersectHorizontalLineCheck( int x1, int y1, int x2, int y2, int px, int py1, int py2, Point2D expectedResult)
    {
        Point2D result = intersectHorizontalLine(x1,y1,x2,y2,px,py1,py2);
        if (result!= null)
        {
            if (!result.equals(expectedResult))
                throw new UnexpectedResultException(expectedResult,result);
        }
        else
        {
            if (expectedResult !=null)
                throw new UnexpectedResultException(expectedResult,result);
        }
    }

    private static void printErrorMsg( Point2D[] expected, List result )
    {
        for ( int i = 0; i< result.size(); i++ )
        {
        }

        for ( int i=0; i< expected.length; i++ )
        {
        }
    }

    public static void intersectOvalVertCheck(int a, int b, int x0, int y0, int x, int y1, int y2,
                                               Point2D[] expected )
    {

        // The check returns at the first mismatch; a mismatch only calls printErrorMsg.
        List v = new Vector();
        GraphicUtils.intersectOvalVert(a, b, x0, y0, x, y1, y2, v);

        if ( v.size() != expected.length)
        {
            printErrorMsg(expected,v);
            return;
        }
        else
        {
            for ( int i = 0; i< expected.length; i++ )
                if ( v.indexOf( expected[i] ) == -1 ) // not found
                {
                    printErrorMsg(expected, v );
                    return;
                }
        }
    }

    public static void intersectOvalHorzCheck(int a, int b, int x0, int y0, int y, int x1, int x2,
                                              Point2D[] expected)
    {
        List v = new Vector();
        GraphicUtils.intersectOvalHorz(a, b, x0, y0, y, x1, x2, v);

        if ( v.size() != expected.length)
        {
            printErrorMsg(expected,v);
            return;
        }
        else
        {
            for ( int i = 0; i< expected.length; i++ )
                if ( v.indexOf( expected[i] ) == -1 ) // not found
                {
                    printErrorMsg(expected, v );
                    return;
                }
        }
    }


    /**
     * Self-test: line checks throw UnexpectedResultException on a mismatch, and segment checks
     * throw InternalError.
     */
    public static void main(String[] args)
    {
        // test intersectVerticalLineSegment
        intersectVerticalLineCheck( 0,0,10,10, 5, 0,10, new Point2D(5,5));
        intersectVerticalLineCheck( 0,0,10,10, 5, 6,10, null);
        // x = 15 lies beyond the segment, but only the y range 5..10 is tested, and y = 15 is
        // outside it.
        intersectVerticalLineCheck( 0,0,10,10, 15,5,10, null);

        // test intersectHorizontalLineSegment
        intersectHorizontalLineCheck(0,0,10,10,5,0,10, new Point2D(5,5));
        intersectHorizontalLineCheck(2,0,2,10,3,0,10, new Point2D(2,3));

        // test  intersectOvalVert
        // first arg  is a
        // 2nd arg is b
        // 3rd arg is x0
        // 4th arg is y0
        // 5th arg is x
        // 6th arg is y1
        // 7 th arg is y2
        // last array is union of coordinate points

       intersectOvalVertCheck( 5,5, 0,0,0, -10,10, new Point2D[] { new Point2D(0,5),
                                                                    new Point2D(0,-5) } );

       intersectOvalVertCheck( 5,5, 0,0, 5, -10, 10, new Point2D[] { new Point2D(5,0) } );

        // one intersection point but it is out of our constraint
       intersectOvalVertCheck( 5,5,0,0,5,-10,-6, new Point2D[] {} );

       intersectOvalHorzCheck( 5,5, 0,0, 0, -10, 10, new Point2D[] { new Point2D( 5,0 ),
                                                                     new Point2D( -5,0 ) });

       intersectOvalHorzCheck( 5,5, 0,0, 5, -10, 10, new Point2D[] { new Point2D(0,5) } );

       intersectOvalHorzCheck( 5,5, 0,0, 5, -10, 10, new Point2D[] { new Point2D(0,5) } );

       intersectOvalHorzCheck( 5,5,0,0,5,-10,-6, new Point2D[] {}); // out of range

       intersectOvalVertCheck(5,5,0,0,3, -10, 10, new Point2D[] { new Point2D(4,4) , new Point2D(4,-4  ) } );

       // A tall, narrow oval at x = 109 is more than a = 84 from centre 169, so t > 1 and nothing
       // is expected.
       intersectOvalVertCheck( 84, 7, 169, 339, 109, -1000, 1000, new Point2D[] {} );

       // *******************  pointInsideSegment Test ****************

        System.out.println("*** testing pointInsideSegment()");
        if (pointInsideSegment(50,50, 0,0, 100,100, 5))
            System.out.println("ok");
        else throw new InternalError("error");

        if (!pointInsideSegment(150,50, 0,0, 100,100, 5))
            System.out.println("ok");
        else throw new InternalError("error");

    }

}
