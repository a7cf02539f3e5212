package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a data point of a renderer with its place on the display.
 */
public class IlvDisplayPoint {

    private final IlvChartRenderer renderer;
    private final IlvDataSet dataSet;
    private final int index;
    public double x;
    public double y;

    public IlvDisplayPoint(IlvChartRenderer renderer, IlvDataSet dataSet, int index, double x, double y) {
        this.renderer = renderer;
        this.dataSet = dataSet;
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public IlvChartRenderer getRenderer() {
        return renderer;
    }

    public IlvDataSet getDataSet() {
        return dataSet;
    }

    public int getIndex() {
        return index;
    }

    public double getXData() {
        return dataSet.getXData(index);
    }

    public double getYData() {
        return dataSet.getYData(index);
    }

    public boolean equals(Object o) {
        if (!(o instanceof IlvDisplayPoint)) {
            return false;
        }
        IlvDisplayPoint p = (IlvDisplayPoint) o;
        return p.renderer == renderer && p.dataSet == dataSet && p.index == index;
    }

    public int hashCode() {
        return System.identityHashCode(dataSet) * 31 + index;
    }
}
