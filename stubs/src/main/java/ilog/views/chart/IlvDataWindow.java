package ilog.views.chart;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a rectangle of data values (x from xMin to xMax, y from yMin to yMax).
 */
public class IlvDataWindow {

    public IlvDataInterval xRange;
    public IlvDataInterval yRange;

    public IlvDataWindow(double xMin, double xMax, double yMin, double yMax) {
        xRange = new IlvDataInterval(xMin, xMax);
        yRange = new IlvDataInterval(yMin, yMax);
    }

    public double getXMin() {
        return xRange.min;
    }

    public double getXMax() {
        return xRange.max;
    }

    public double getYMin() {
        return yRange.min;
    }

    public double getYMax() {
        return yRange.max;
    }
}
