package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the area between the line of each data set and the axis.
 */
public class IlvAreaChartRenderer extends IlvChartRenderer {

    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return new IlvSingleAreaRenderer();
    }

    public boolean isRangeFromZero() {
        return true;
    }
}
