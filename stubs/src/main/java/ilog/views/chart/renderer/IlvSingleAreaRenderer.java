package ilog.views.chart.renderer;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the area between the line of one data set and the axis (0, or the axis' bottom).
 */
public class IlvSingleAreaRenderer extends IlvSinglePolylineRenderer {

    protected IlvStyle createDefaultStyle(int index) {
        return new IlvStyle(Color.black, DEFAULT_COLORS[index % DEFAULT_COLORS.length]);
    }

    /** The display y of the area's base. */
    protected float baseY() {
        IlvChart chart = getChart();
        IlvAxis axis = chart.getYAxis(getYAxisIndex());
        double base = Math.max(axis.getDataMin(), Math.min(0, axis.getDataMax()));
        return (float) chart.toDisplayY(base, getYAxisIndex());
    }

    /** The line path closed down to the base. */
    protected GeneralPath getAreaPath(GeneralPath line) {
        IlvDataSet ds = getDataSet();
        IlvChart chart = getChart();
        GeneralPath area = new GeneralPath(line);
        float base = baseY();
        area.lineTo((float) chart.toDisplayX(ds.getXData(ds.getDataCount() - 1)), base);
        area.lineTo((float) chart.toDisplayX(ds.getXData(0)), base);
        area.closePath();
        return area;
    }

    protected void drawData(Graphics2D g) {
        IlvDataSet ds = getDataSet();
        if (ds == null || ds.getDataCount() == 0) {
            return;
        }
        getStyle().renderShape(g, getAreaPath(getLinePath()));
    }

    public void drawLegendSymbol(IlvLegendItem item, Graphics g, int x, int y, int w, int h) {
        getStyle().renderShape((Graphics2D) g, new Rectangle2D.Double(x, y, w, h));
    }
}
