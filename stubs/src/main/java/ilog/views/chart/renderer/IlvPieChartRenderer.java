package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvPieRendererLegendItem;
import ilog.views.chart.data.IlvDataSet;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a pie of the first data set: a slice a point.
 */
public class IlvPieChartRenderer extends IlvChartRenderer {

    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return new IlvSinglePieRenderer();
    }

    /** One legend item a slice. */
    public IlvLegendItem[] createLegendItems() {
        if (!isViewable() || !(getChild(0) instanceof IlvSinglePieRenderer)) {
            return null;
        }
        IlvSinglePieRenderer pie = (IlvSinglePieRenderer) getChild(0);
        int n = pie.getDataSet().getDataCount();
        IlvLegendItem[] items = new IlvLegendItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new IlvPieRendererLegendItem(i, pie);
        }
        return items;
    }
}
