package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a bubble at each point of one data set, sized (between the minimum and maximum size, in
 * pixels) by the data set that follows it in its parent's data source; a lone size value
 * gives the minimum size.
 */
public class IlvSingleBubbleRenderer extends IlvSingleScatterRenderer {

    private int minSize = 5;
    private int maxSize = 30;

    public int getMinSize() {
        return minSize;
    }

    public void setMinSize(int size) {
        this.minSize = size;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int size) {
        this.maxSize = size;
    }

    private IlvDataSet getSizeDataSet() {
        IlvChartRenderer p = getParent();
        if (p == null) {
            return null;
        }
        int i = p.getDataSetIndex(getDataSet());
        return i < 0 ? null : p.getDataSource().getDataSet(i + 1);
    }

    protected int getMarkerSize(int index) {
        IlvDataSet sizes = getSizeDataSet();
        if (sizes == null || index >= sizes.getDataCount()) {
            return maxSize;
        }
        double lo = Double.MAX_VALUE;
        double hi = -Double.MAX_VALUE;
        for (int i = 0; i < sizes.getDataCount(); i++) {
            lo = Math.min(lo, sizes.getXData(i));
            hi = Math.max(hi, sizes.getXData(i));
        }
        if (hi <= lo) {
            // one size value: the smallest bubble (callers size a lone bubble through its minimum)
            return minSize;
        }
        double t = (sizes.getXData(index) - lo) / (hi - lo);
        return (int) Math.round(minSize + t * (maxSize - minSize));
    }

    public Shape getPointShape(int index) {
        IlvDataSet ds = getDataSet();
        if (ds == null || index < 0 || index >= ds.getDataCount()) {
            return null;
        }
        IlvDisplayPoint p = getDisplayPoint(ds, index);
        int s = getMarkerSize(index);
        return new Ellipse2D.Double(p.x - s / 2.0, p.y - s / 2.0, s, s);
    }
}
