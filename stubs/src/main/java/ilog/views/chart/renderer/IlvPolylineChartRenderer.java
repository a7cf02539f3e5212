package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a line through the points of each data set.
 */
public class IlvPolylineChartRenderer extends IlvChartRenderer {

    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return new IlvSinglePolylineRenderer();
    }
}
