package ilog.views.chart.graphic;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * marks a value of an axis (a line across the plot: axis -1 is the x axis, a vertical line;
 * 0 and up a y axis, a horizontal line) or a window of data values (a rectangle), with an
 * optional text.
 */
public class IlvDataIndicator extends IlvChartDecoration {

    private final int axisIndex;
    private final boolean window;
    private IlvDataWindow dataWindow;
    private String text;
    private IlvStyle style = new IlvStyle(1f, Color.black);
    private final IlvLabelRenderer labelRenderer = new IlvLabelRenderer();

    public IlvDataIndicator(int axisIndex, double value, String text) {
        this.axisIndex = axisIndex;
        this.window = false;
        this.text = text;
        this.dataWindow = axisIndex < 0 ? new IlvDataWindow(value, value, 0, 0) : new IlvDataWindow(0, 0, value, value);
    }

    public IlvDataIndicator(int axisIndex, IlvDataWindow dataWindow, String text) {
        this.axisIndex = axisIndex;
        this.window = true;
        this.text = text;
        this.dataWindow = dataWindow;
    }

    public int getAxisIndex() {
        return axisIndex;
    }

    public IlvStyle getStyle() {
        return style;
    }

    public void setStyle(IlvStyle style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public IlvLabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    public IlvDataWindow getDataWindow() {
        return dataWindow;
    }

    public void setDataWindow(double xMin, double xMax, double yMin, double yMax) {
        this.dataWindow = new IlvDataWindow(xMin, xMax, yMin, yMax);
    }

    /** The window on the display: a line's window spans the plot along the other axis. */
    private Rectangle2D displayWindow() {
        IlvChart c = getChart();
        Rectangle plot = c.getChartArea().getPlotRect();
        int yAxis = axisIndex < 0 ? 0 : axisIndex;
        if (window) {
            double x1 = c.toDisplayX(dataWindow.getXMin());
            double x2 = c.toDisplayX(dataWindow.getXMax());
            double y1 = c.toDisplayY(dataWindow.getYMin(), yAxis);
            double y2 = c.toDisplayY(dataWindow.getYMax(), yAxis);
            return new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        }
        if (axisIndex < 0) {
            double x = c.toDisplayX(dataWindow.getXMin());
            return new Rectangle2D.Double(x, plot.y, 0, plot.height);
        }
        double y = c.toDisplayY(dataWindow.getYMin(), yAxis);
        return new Rectangle2D.Double(plot.x, y, plot.width, 0);
    }

    /** Where the text is centered: at the top of a vertical line, else the window's middle. */
    protected IlvDoublePoint computeLabelLocation(IlvDataWindow dataWindow) {
        Rectangle2D r = displayWindow();
        if (!window && axisIndex < 0) {
            return new IlvDoublePoint(r.getX(), r.getY());
        }
        return new IlvDoublePoint(r.getCenterX(), r.getCenterY());
    }

    public void draw(Graphics g) {
        IlvChart c = getChart();
        if (c == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        Rectangle2D r = displayWindow();
        if (window) {
            style.renderShape(g2, r);
        } else {
            style.drawShape(g2, new Line2D.Double(r.getX(), r.getY(), r.getMaxX(), r.getMaxY()));
        }
        if (text != null) {
            IlvDoublePoint p = computeLabelLocation(dataWindow);
            labelRenderer.paintLabel(c, g, text, (int) p.x, (int) p.y);
        }
    }
}
