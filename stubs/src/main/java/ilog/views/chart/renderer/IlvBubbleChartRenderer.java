package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * bubbles: the data sets go in pairs, the first giving the bubbles' places and the second
 * (its x values) their sizes.
 */
public class IlvBubbleChartRenderer extends IlvScatterChartRenderer {

    protected boolean isChildDataSet(int index) {
        return index % 2 == 0;
    }

    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return new IlvSingleBubbleRenderer();
    }
}
