package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * bars of several data sets at each category: side by side (CLUSTERED), on top of one another
 * (STACKED), over one another (SUPERIMPOSED) or stacked to 100 percent (STACKED100).
 */
public class IlvBarChartRenderer extends IlvChartRenderer {

    public static final int SUPERIMPOSED = 1;
    public static final int CLUSTERED = 2;
    public static final int STACKED = 3;
    public static final int STACKED100 = 4;

    private int mode = CLUSTERED;
    private double widthPercent = 80;
    private double xShift;

    public IlvBarChartRenderer() {
    }

    public IlvBarChartRenderer(int mode) {
        this.mode = mode;
    }

    public IlvBarChartRenderer(double widthPercent, int mode) {
        this.widthPercent = widthPercent;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The part of a category the bars take, in percent. */
    public double getWidthPercent() {
        return widthPercent;
    }

    public void setWidthPercent(double percent) {
        this.widthPercent = percent;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i) instanceof IlvSingleBarRenderer) {
                ((IlvSingleBarRenderer) getChild(i)).setWidthPercent(percent);
            }
        }
    }

    /** The width the bars of a category take, in x units (a category is 1 wide). */
    public double getWidth() {
        return widthPercent / 100.0;
    }

    /** How far the bars stand from their category, in x units. */
    public double getXShift() {
        return xShift;
    }

    public void setXShift(double shift) {
        this.xShift = shift;
    }

    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        IlvSingleBarRenderer r = new IlvSingleBarRenderer();
        r.setWidthPercent(widthPercent);
        return r;
    }

    public boolean isRangeFromZero() {
        return true;
    }

    public boolean isCategoryRenderer() {
        return true;
    }

    /** Stacked bars reach the sums of their values. */
    public IlvDataInterval getYRange() {
        if (mode != STACKED && mode != STACKED100) {
            return super.getYRange();
        }
        if (mode == STACKED100) {
            return new IlvDataInterval(0, 100);
        }
        IlvDataSource src = getDataSource();
        int n = 0;
        for (int s = 0; s < src.getDataSetCount(); s++) {
            n = Math.max(n, src.getDataSet(s).getDataCount());
        }
        IlvDataInterval r = new IlvDataInterval(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
        for (int i = 0; i < n; i++) {
            double pos = 0;
            double neg = 0;
            for (int s = 0; s < src.getDataSetCount(); s++) {
                IlvDataSet ds = src.getDataSet(s);
                if (i < ds.getDataCount()) {
                    double y = ds.getYData(i);
                    if (y >= 0) {
                        pos += y;
                    } else {
                        neg += y;
                    }
                }
            }
            r.min = Math.min(r.min, neg);
            r.max = Math.max(r.max, pos);
        }
        return r;
    }
}
