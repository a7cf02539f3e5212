/*
 * Bundles six PortletColumn references for a three-dimensional graph: the x, y and z axis values,
 * a drill-down value, a color and bubble info.
 */
package com.solbevex.core.packet;

import com.solbevex.dsh.bean.PortletColumn;

/**
 * Each column has its own getter and setter; the class checks nothing and sets no link between the
 * columns.
 */
public class ThreeDimensionGraphColumnPacket extends BasePacket {

    protected PortletColumn xAxisValueColumn = null;
    protected PortletColumn yAxisValueColumn = null;
    protected PortletColumn zAxisValueColumn = null;
    protected PortletColumn drillDownValueColumn = null;
    protected PortletColumn colorColumn = null;
    protected PortletColumn bubbleInfoColumn = null;

    /**
     * All six columns stay null until set, so readers must handle null for any column a caller
     * never assigned.
     */
    public ThreeDimensionGraphColumnPacket() {
    }

    public PortletColumn getXAxisValueColumn() {
        return xAxisValueColumn;
    }

    public void setXAxisValueColumn(PortletColumn xAxisValueColumn) {
        this.xAxisValueColumn = xAxisValueColumn;
    }

    public PortletColumn getYAxisValueColumn() {
        return yAxisValueColumn;
    }

    public void setYAxisValueColumn(PortletColumn yAxisValueColumn) {
        this.yAxisValueColumn = yAxisValueColumn;
    }

    public PortletColumn getZAxisValueColumn() {
        return zAxisValueColumn;
    }

    public void setZAxisValueColumn(PortletColumn zAxisValueColumn) {
        this.zAxisValueColumn = zAxisValueColumn;
    }

    public PortletColumn getDrillDownValueColumn() {
        return drillDownValueColumn;
    }

    public void setDrillDownValueColumn(PortletColumn drillDownValueColumn) {
        this.drillDownValueColumn = drillDownValueColumn;
    }

    public PortletColumn getColorColumn() {
        return colorColumn;
    }

    public void setColorColumn(PortletColumn colorColumn) {
        this.colorColumn = colorColumn;
    }

    public PortletColumn getBubbleInfoColumn() {
        return bubbleInfoColumn;
    }

    public void setBubbleInfoColumn(PortletColumn bubbleInfoColumn) {
        this.bubbleInfoColumn = bubbleInfoColumn;
    }
}
