/*
 * Plain stand-in for the javachart charting library (Transform): maps a rectangle of data
 * coordinates linearly onto a rectangle of pixels (origin lower left).
 */
package javachart.chart;

import java.awt.Point;

public class Transform {
    protected double xMin, yMin, xMax, yMax;
    protected int pxMin, pyMin, pxMax, pyMax;
    /** When set, data x runs along the pixel y range and data y along the pixel x range. */
    protected boolean swapped = false;

    public Transform(double xMin, double yMin, double xMax, double yMax, int pxMin, int pyMin, int pxMax, int pyMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
        this.pxMin = pxMin;
        this.pyMin = pyMin;
        this.pxMax = pxMax;
        this.pyMax = pyMax;
    }

    void setSwapped(boolean swapped) {
        this.swapped = swapped;
    }

    private static int map(double v, double min, double max, int pmin, int pmax) {
        if (max == min)
            return pmin;
        return (int) Math.round(pmin + (v - min) * (pmax - pmin) / (max - min));
    }

    public Point point(double x, double y) {
        if (swapped)
            return new Point(map(y, yMin, yMax, pxMin, pxMax), map(x, xMin, xMax, pyMin, pyMax));
        return new Point(map(x, xMin, xMax, pxMin, pxMax), map(y, yMin, yMax, pyMin, pyMax));
    }
}
