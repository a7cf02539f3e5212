package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the bars of one data set, placed by the mode of its bar chart renderer.
 */
public class IlvSingleBarRenderer extends IlvSingleChartRenderer {

    private double widthPercent = 80;

    public double getWidthPercent() {
        return widthPercent;
    }

    public void setWidthPercent(double percent) {
        this.widthPercent = percent;
    }

    /** The sum of the values of the data sets stacked under this one at the index. */
    private double base(int index, double value) {
        IlvChartRenderer p = getParent();
        if (!(p instanceof IlvBarChartRenderer)) {
            return 0;
        }
        int mode = ((IlvBarChartRenderer) p).getMode();
        if (mode != IlvBarChartRenderer.STACKED && mode != IlvBarChartRenderer.STACKED100) {
            return 0;
        }
        double sum = 0;
        int k = p.getChildIndex(this);
        for (int c = 0; c < k; c++) {
            IlvDataSet ds = p.getChild(c).getDataSet();
            if (index < ds.getDataCount()) {
                double y = ds.getYData(index);
                if ((y >= 0) == (value >= 0)) {
                    sum += y;
                }
            }
        }
        return sum;
    }

    private double total(int index) {
        IlvChartRenderer p = getParent();
        double t = 0;
        for (int c = 0; c < p.getChildCount(); c++) {
            IlvDataSet ds = p.getChild(c).getDataSet();
            if (index < ds.getDataCount()) {
                t += Math.abs(ds.getYData(index));
            }
        }
        return t;
    }

    public Shape getPointShape(int index) {
        IlvDataSet ds = getDataSet();
        IlvChart chart = getChart();
        if (ds == null || chart == null || index < 0 || index >= ds.getDataCount()) {
            return null;
        }
        IlvChartRenderer p = getParent();
        int mode = p instanceof IlvBarChartRenderer ? ((IlvBarChartRenderer) p).getMode() : IlvBarChartRenderer.SUPERIMPOSED;
        double shift = p instanceof IlvBarChartRenderer ? ((IlvBarChartRenderer) p).getXShift() : 0;
        int n = p == null ? 1 : Math.max(1, p.getChildCount());
        int k = p == null ? 0 : Math.max(0, p.getChildIndex(this));
        double x = ds.getXData(index) + shift;
        double unit = Math.abs(chart.toDisplayX(1) - chart.toDisplayX(0));
        double total = unit * widthPercent / 100;
        double left;
        double w;
        if (mode == IlvBarChartRenderer.CLUSTERED) {
            w = total / n;
            left = chart.toDisplayX(x) - total / 2 + k * w;
        } else {
            w = total;
            left = chart.toDisplayX(x) - total / 2;
        }
        double y = ds.getYData(index);
        double b = base(index, y);
        if (mode == IlvBarChartRenderer.STACKED100) {
            double t = total(index);
            if (t != 0) {
                y = y / t * 100;
                b = b / t * 100;
            }
        }
        int axis = getYAxisIndex();
        double y1 = chart.toDisplayY(b + y, axis);
        double y0 = chart.toDisplayY(b, axis);
        return new Rectangle2D.Double(left, Math.min(y0, y1), Math.max(1, w), Math.abs(y0 - y1));
    }

    protected void drawData(Graphics2D g) {
        IlvDataSet ds = getDataSet();
        if (ds == null) {
            return;
        }
        for (int i = 0; i < ds.getDataCount(); i++) {
            Shape s = getPointShape(i);
            if (s != null) {
                getPointStyle(i).renderShape(g, s);
            }
        }
    }
}
