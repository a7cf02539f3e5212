package ilog.views.chart.data;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a copy of the points of a data set.
 */
public class IlvDataPoints {

    private final IlvDataSet dataSet;
    private final double[] x;
    private final double[] y;

    public IlvDataPoints(IlvDataSet dataSet, double[] x, double[] y) {
        this.dataSet = dataSet;
        this.x = x;
        this.y = y;
    }

    public IlvDataSet getDataSet() {
        return dataSet;
    }

    public int size() {
        return x.length;
    }

    public double[] getXValues() {
        return x;
    }

    public double[] getYValues() {
        return y;
    }

    public double getX(int i) {
        return x[i];
    }

    public double getY(int i) {
        return y[i];
    }
}
