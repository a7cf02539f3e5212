package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * each data set as steps: flat from a point to the next, then up or down.
 */
public class IlvStairChartRenderer extends IlvAreaChartRenderer {

    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return new IlvSingleStairRenderer();
    }
}
