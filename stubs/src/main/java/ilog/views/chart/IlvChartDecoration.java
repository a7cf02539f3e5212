package ilog.views.chart;

import java.awt.Graphics;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * something drawn over (or, with a negative draw order, under) the data of a chart.
 */
public abstract class IlvChartDecoration {

    private IlvChart chart;
    private int drawOrder = 1;
    private boolean visible = true;

    public IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    public int getDrawOrder() {
        return drawOrder;
    }

    public void setDrawOrder(int drawOrder) {
        this.drawOrder = drawOrder;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public abstract void draw(Graphics g);
}
