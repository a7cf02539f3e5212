package ilog.views.chart;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * an interval of values.
 */
public class IlvDataInterval {

    public double min;
    public double max;

    public IlvDataInterval(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double getLength() {
        return max - min;
    }

    public boolean isEmpty() {
        return max < min;
    }
}
