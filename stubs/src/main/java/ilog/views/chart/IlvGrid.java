/*
 * In this stub grid lines are drawn only at the major steps of the scale, and the minor paint is
 * never used. JViews also draws minor grid lines, in the minor paint, when they are made visible.
 */
package ilog.views.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the lines drawn across the plot area at the major steps of a scale.
 */
public class IlvGrid extends IlvChartDecoration {

    private final int axisIndex;
    private Paint majorPaint = new Color(220, 220, 220);
    private Paint minorPaint = new Color(235, 235, 235);

    IlvGrid(int axisIndex) {
        this.axisIndex = axisIndex;
        setDrawOrder(-10);
    }

    public Paint getMajorPaint() {
        return majorPaint;
    }

    public void setMajorPaint(Paint paint) {
        this.majorPaint = paint;
    }

    public Paint getMinorPaint() {
        return minorPaint;
    }

    public void setMinorPaint(Paint paint) {
        this.minorPaint = paint;
    }

    public void draw(Graphics g) {
        IlvChart chart = getChart();
        if (chart == null || !isVisible()) {
            return;
        }
        IlvScale scale = axisIndex < 0 ? chart.getXScale() : chart.getYScale(axisIndex);
        if (scale == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        Rectangle plot = chart.getChartArea().getPlotRect();
        Paint old = g2.getPaint();
        g2.setPaint(majorPaint);
        double[] steps = scale.getStepValues();
        for (int i = 0; i < steps.length; i++) {
            if (axisIndex < 0) {
                double x = chart.toDisplayX(steps[i]);
                g2.draw(new Line2D.Double(x, plot.y, x, plot.y + plot.height));
            } else {
                double y = chart.toDisplayY(steps[i], axisIndex);
                g2.draw(new Line2D.Double(plot.x, y, plot.x + plot.width, y));
            }
        }
        g2.setPaint(old);
    }
}
