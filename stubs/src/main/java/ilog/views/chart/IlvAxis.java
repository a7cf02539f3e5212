package ilog.views.chart;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the range of data values an axis shows. Without a bound set, the bound follows the data of
 * the chart's renderers.
 */
public class IlvAxis {

    private final IlvChart chart;
    private final int yIndex;
    private Double dataMin;
    private Double dataMax;
    private boolean reversed;

    IlvAxis(IlvChart chart, int yIndex) {
        this.chart = chart;
        this.yIndex = yIndex;
    }

    public IlvChart getChart() {
        return chart;
    }

    /** -1 for the x axis, else the index of the y axis. */
    public int getIndex() {
        return yIndex;
    }

    public boolean isXAxis() {
        return yIndex < 0;
    }

    public void setDataMin(double min) {
        dataMin = new Double(min);
    }

    public void setDataMax(double max) {
        dataMax = new Double(max);
    }

    public void setDataRange(double min, double max) {
        setDataMin(min);
        setDataMax(max);
    }

    /**
     * False changes nothing here: an unset bound still follows the data, whereas JViews stops
     * computing the range.
     */
    public void setAutoDataRange(boolean auto) {
        if (auto) {
            dataMin = null;
            dataMax = null;
        }
    }

    public double getDataMin() {
        return dataMin != null ? dataMin.doubleValue() : chart.computeDataRange(this).min;
    }

    public double getDataMax() {
        return dataMax != null ? dataMax.doubleValue() : chart.computeDataRange(this).max;
    }

    public IlvDataInterval getDataRange() {
        return new IlvDataInterval(getDataMin(), getDataMax());
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
