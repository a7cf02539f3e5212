/*
 * Plain stand-in for the javachart charting library (Line): a line through the points of each
 * data set, with a small square on each point.
 */
package javachart.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;

public class Line extends DataRepresentation {
    protected boolean clip = false;
    /** The lines stand at x = 0, 1, 2 ... (the point index) rather than at the datum's x. */
    protected boolean unitScaling = true;

    public boolean getClip() { return clip; }
    public void setClip(boolean clip) { this.clip = clip; }

    protected void doDraw(Graphics g) {
        Shape oldClip = g.getClip();
        if (clip) {
            Point ll = dataXfm.point(xAxis.getAxisStart(), yAxis.getAxisStart());
            Point ur = dataXfm.point(xAxis.getAxisEnd(), yAxis.getAxisEnd());
            g.clipRect(Math.min(ll.x, ur.x), globals.getMaxY() - Math.max(ll.y, ur.y), Math.abs(ur.x - ll.x) + 1,
                    Math.abs(ur.y - ll.y) + 1);
        }
        for (int i = 0; i < datasetsInUse(); i++) {
            int n = datasets[i].getData().size();
            Point[] points = new Point[n];
            for (int j = 0; j < n; j++) {
                Datum d = datasets[i].getDataElementAt(j);
                points[j] = dataXfm.point(unitScaling ? j : d.getX(), d.getY());
            }
            Gc gc = datasets[i].getGc();
            Gc lineGc = new Gc(gc.getFillColor(), globals);
            lineGc.setLineColor(gc.getFillColor());
            lineGc.setLineWidth(2);
            lineGc.drawPolyline(g, points);
            for (int j = 0; j < n; j++) {
                Point ll = new Point(points[j].x - 2, points[j].y - 2);
                Point ur = new Point(points[j].x + 2, points[j].y + 2);
                lineGc.fillRect(g, ll, ur);
                if (useDisplayList && globals.getUseDisplayList()) {
                    Point hl = new Point(points[j].x - 4, points[j].y - 4);
                    Point hu = new Point(points[j].x + 4, points[j].y + 4);
                    globals.getDisplayList().addRectangle(datasets[i], hl, hu);
                    globals.getDisplayList().addRectangle(datasets[i].getDataElementAt(j), hl, hu);
                }
            }
        }
        g.setClip(oldClip);
    }
}
