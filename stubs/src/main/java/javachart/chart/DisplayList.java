/*
 * Plain stand-in for the javachart charting library (DisplayList): records, for each object drawn
 * (a data set, a datum, a legend item), the outlines it was drawn in, so that Highlighter can give
 * them back for image maps. Points are in chart coordinates (origin lower left).
 */
package javachart.chart;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class DisplayList {
    protected final List keys = new ArrayList();
    protected final List shapes = new ArrayList();

    public synchronized void clear() {
        keys.clear();
        shapes.clear();
    }

    public synchronized void addRectangle(Object key, Point ll, Point ur) {
        int x0 = Math.min(ll.x, ur.x), x1 = Math.max(ll.x, ur.x);
        int y0 = Math.min(ll.y, ur.y), y1 = Math.max(ll.y, ur.y);
        addPolygon(key, new Point[] {new Point(x0, y0), new Point(x1, y0), new Point(x1, y1), new Point(x0, y1)});
    }

    /** An arc of the ellipse centred on center, widthHeight wide and high, as a polygon. */
    public synchronized void addArc(Object key, Point center, Point widthHeight, int startAngle, int arcAngle) {
        int steps = 16;
        boolean full = Math.abs(arcAngle) >= 360;
        List pts = new ArrayList();
        if (!full)
            pts.add(new Point(center));
        for (int i = 0; i <= steps; i++) {
            if (full && i == steps)
                break;
            double a = Math.toRadians(startAngle + arcAngle * (double) i / steps);
            pts.add(new Point((int) Math.round(center.x + Math.cos(a) * widthHeight.x / 2.0),
                    (int) Math.round(center.y + Math.sin(a) * widthHeight.y / 2.0)));
        }
        addPolygon(key, (Point[]) pts.toArray(new Point[pts.size()]));
    }

    public synchronized void addPolygon(Object key, Point[] points) {
        Point[] copy = new Point[points.length];
        for (int i = 0; i < points.length; i++)
            copy[i] = new Point(points[i]);
        keys.add(key);
        shapes.add(copy);
    }

    /** The outlines recorded for key, in the order they were drawn. */
    public synchronized Point[][] getPointSets(Object key) {
        List found = new ArrayList();
        for (int i = 0; i < keys.size(); i++)
            if (keys.get(i) == key)
                found.add(shapes.get(i));
        return (Point[][]) found.toArray(new Point[found.size()][]);
    }
}
