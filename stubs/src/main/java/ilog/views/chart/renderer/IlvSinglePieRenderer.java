package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvPieRendererLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the slices of one data set: each point's share of the sum of the values, clockwise from
 * the top.
 */
public class IlvSinglePieRenderer extends IlvSingleChartRenderer {

    private final Map sliceStyles = new HashMap();

    public void setSliceStyle(int index, IlvStyle style) {
        sliceStyles.put(new Integer(index), style);
    }

    public IlvStyle getSliceStyle(int index) {
        IlvStyle s = (IlvStyle) sliceStyles.get(new Integer(index));
        if (s == null) {
            s = getPointStyle(index);
            if (s == getStyle()) {
                s = new IlvStyle(Color.black, DEFAULT_COLORS[index % DEFAULT_COLORS.length]);
            }
        }
        return s;
    }

    /** The sum of the (absolute) values up to and with the index; 0 before the first. */
    public double getPartialSum(int index) {
        IlvDataSet ds = getDataSet();
        double sum = 0;
        for (int i = 0; ds != null && i <= index && i < ds.getDataCount(); i++) {
            sum += Math.abs(ds.getYData(i));
        }
        return sum;
    }

    /** The share of the point in the pie, in percent. */
    public double getSlicePercent(int index) {
        IlvDataSet ds = getDataSet();
        if (ds == null || index < 0 || index >= ds.getDataCount()) {
            return 0;
        }
        double total = getPartialSum(ds.getDataCount() - 1);
        return total == 0 ? 0 : Math.abs(ds.getYData(index)) / total * 100;
    }

    /** The square the pie is drawn in, centered in the plot rectangle. */
    public Rectangle getPieBounds() {
        IlvChart chart = getChart();
        IlvChart.Area area = chart.getChartArea();
        Insets m = area.getMargins();
        int w = area.getWidth() - m.left - m.right;
        int h = area.getHeight() - m.top - m.bottom;
        int d = (int) (Math.max(10, Math.min(w, h)) * 0.9);
        int cx = area.getX() + m.left + w / 2;
        int cy = area.getY() + m.top + h / 2;
        return new Rectangle(cx - d / 2, cy - d / 2, d, d);
    }

    public Shape getPointShape(int index) {
        IlvDataSet ds = getDataSet();
        if (ds == null || index < 0 || index >= ds.getDataCount()) {
            return null;
        }
        double total = getPartialSum(ds.getDataCount() - 1);
        if (total == 0) {
            return null;
        }
        double start = getPartialSum(index - 1) / total * 360;
        double extent = getSlicePercent(index) * 3.6;
        Rectangle r = getPieBounds();
        return new Arc2D.Double(r.x, r.y, r.width, r.height, 90 - start - extent, extent, Arc2D.PIE);
    }

    protected void drawData(Graphics2D g) {
        IlvDataSet ds = getDataSet();
        if (ds == null) {
            return;
        }
        for (int i = 0; i < ds.getDataCount(); i++) {
            Shape s = getPointShape(i);
            if (s != null) {
                getSliceStyle(i).renderShape(g, s);
            }
        }
    }

    /** The point's display place is the middle of its slice. */
    public IlvDisplayPoint getDisplayPoint(IlvDataSet dataSet, int index) {
        Shape s = getPointShape(index);
        Rectangle2D b = s == null ? new Rectangle2D.Double() : s.getBounds2D();
        return new IlvDisplayPoint(this, dataSet, index, b.getCenterX(), b.getCenterY());
    }

    /** A slice's label is its percent, e.g. "25%". */
    public String computeDataLabel(IlvDisplayPoint dp) {
        return Math.round(getSlicePercent(dp.getIndex())) + "%";
    }

    public void drawLegendSymbol(IlvLegendItem item, Graphics g, int x, int y, int w, int h) {
        int index = item instanceof IlvPieRendererLegendItem ? ((IlvPieRendererLegendItem) item).getDataIndex() : 0;
        getSliceStyle(index).renderShape((Graphics2D) g, new Rectangle2D.Double(x, y, w, h));
    }
}
