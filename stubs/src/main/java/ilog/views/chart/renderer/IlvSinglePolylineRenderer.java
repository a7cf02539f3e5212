package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a line through the points of one data set.
 */
public class IlvSinglePolylineRenderer extends IlvSingleChartRenderer {

    private Paint outlinePaint3D;

    protected IlvStyle createDefaultStyle(int index) {
        return new IlvStyle(2f, DEFAULT_COLORS[index % DEFAULT_COLORS.length]);
    }

    /** The paint of the line's outline in a three dimensional view. */
    public void set3DOutlinePaint(Paint paint) {
        this.outlinePaint3D = paint;
    }

    public Paint get3DOutlinePaint() {
        return outlinePaint3D;
    }

    /** The path through the points, on the display. */
    protected GeneralPath getLinePath() {
        IlvDataSet ds = getDataSet();
        IlvChart chart = getChart();
        GeneralPath path = new GeneralPath();
        for (int i = 0; ds != null && i < ds.getDataCount(); i++) {
            float x = (float) chart.toDisplayX(ds.getXData(i));
            float y = (float) chart.toDisplayY(ds.getYData(i), getYAxisIndex());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }

    protected void drawData(Graphics2D g) {
        IlvDataSet ds = getDataSet();
        if (ds == null || ds.getDataCount() == 0) {
            return;
        }
        getStyle().drawShape(g, getLinePath());
    }

    public void drawLegendSymbol(IlvLegendItem item, Graphics g, int x, int y, int w, int h) {
        IlvStyle s = getStyle();
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(s.getStrokeColor() != null ? s.getStrokeColor() : Color.black);
        s.drawShape(g2, new Line2D.Double(x, y + h / 2.0, x + w, y + h / 2.0));
    }
}
