/*
 * Plain stand-in for the javachart charting library (bars): clustered bars, one cluster per data
 * point and one bar per data set; horizontal when the chart's x axis stands on the left or right.
 */
package javachart.chart;

import java.awt.Graphics;
import java.awt.Point;

public class Bar extends DataRepresentation {
    /** The share (0..1) of the space of one data point that its cluster of bars takes. */
    protected double clusterWidth = 0.8;
    /** The distance in x between two data points. */
    protected double observationDelta = 1.0;
    /** Bars stand at x = 0, 1, 2 ... (the point index) rather than at the datum's x. */
    protected boolean unitScaling = true;

    public Bar() {
    }

    public Bar(Dataset[] datasets, AxisInterface xAxis, AxisInterface yAxis, Plotarea plotarea) {
        this.datasets = datasets;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.plotarea = plotarea;
    }

    protected void doDraw(Graphics g) {
        int n = datasetsInUse();
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < datasets[i].getData().size(); j++) {
                if (globals.isThreeD())
                    doDBar(g, 0, i, j, individualColors);
                else
                    doBar(g, 0, i, j, individualColors);
            }
        }
    }

    /** The corners of bar j of data set i (the base first). */
    protected Point[] corners(int i, int j) {
        int n = Math.max(1, datasetsInUse());
        double width = clusterWidth * observationDelta / n;
        Datum datum = datasets[i].getDataElementAt(j);
        double center = unitScaling ? j : datum.getX();
        double x0 = center - clusterWidth * observationDelta / 2 + i * width;
        return new Point[] {dataXfm.point(x0, 0), dataXfm.point(x0 + width, datum.getY())};
    }

    protected void doBar(Graphics g, double unused, int i, int j, boolean individual) {
        Point[] p = corners(i, j);
        Gc gc = individual ? datasets[i].getDataElementAt(j).getGc() : datasets[i].getGc();
        gc.fillRect(g, p[0], p[1]);
        if (useDisplayList && globals.getUseDisplayList()) {
            globals.getDisplayList().addRectangle(datasets[i], p[0], p[1]);
            globals.getDisplayList().addRectangle(datasets[i].getDataElementAt(j), p[0], p[1]);
        }
    }

    /** A bar with a darker side and top moved by the three dimensional offsets. */
    protected void doDBar(Graphics g, double unused, int i, int j, boolean individual) {
        Point[] p = corners(i, j);
        Gc gc = individual ? datasets[i].getDataElementAt(j).getGc() : datasets[i].getGc();
        int dx = globals.getXOffset(), dy = globals.getYOffset();
        java.awt.Color color = gc.getFillColor();
        gc.setFillColor(color.darker());
        gc.drawPolygon(g, new Point[] {new Point(p[1].x, p[0].y), new Point(p[1].x + dx, p[0].y + dy),
                new Point(p[1].x + dx, p[1].y + dy), new Point(p[1].x, p[1].y)});
        gc.drawPolygon(g, new Point[] {new Point(p[0].x, p[1].y), new Point(p[0].x + dx, p[1].y + dy),
                new Point(p[1].x + dx, p[1].y + dy), new Point(p[1].x, p[1].y)});
        gc.setFillColor(color);
        doBar(g, unused, i, j, individual);
    }
}
