/*
 * Plain stand-in for the javachart charting library (pies): the first data set as a pie in the
 * plot area, one slice a datum in the datum's own colors.
 */
package javachart.chart;

import java.awt.Graphics;
import java.awt.Point;

public class Pie extends DataRepresentation {
    public synchronized void draw(Graphics g) {
        if (g == null || datasets == null)
            return;
        doDraw(g);
    }

    protected void doDraw(Graphics g) {
        if (datasetsInUse() == 0)
            return;
        Transform unit = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
        Point ll = unit.point(plotarea.getLlX(), plotarea.getLlY());
        Point ur = unit.point(plotarea.getUrX(), plotarea.getUrY());
        int d = Math.max(1, Math.min(Math.abs(ur.x - ll.x), Math.abs(ur.y - ll.y)));
        Point center = new Point((ll.x + ur.x) / 2, (ll.y + ur.y) / 2);
        Point wh = new Point(d, d);
        Dataset set = datasets[0];
        double total = 0;
        for (int j = 0; j < set.getData().size(); j++)
            total += Math.abs(set.getDataElementAt(j).getY());
        if (total == 0)
            return;
        double start = 90;
        for (int j = 0; j < set.getData().size(); j++) {
            Datum datum = set.getDataElementAt(j);
            double extent = 360.0 * Math.abs(datum.getY()) / total;
            int a0 = (int) Math.round(start), a1 = (int) Math.round(start + extent);
            datum.getGc().fillArc(g, center, wh, a0, a1 - a0);
            if (useDisplayList && globals.getUseDisplayList())
                globals.getDisplayList().addArc(datum, center, wh, a0, a1 - a0);
            start += extent;
        }
    }
}
