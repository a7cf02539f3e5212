package ilog.views.chart.renderer;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a square marker at each point of one data set.
 */
public class IlvSingleScatterRenderer extends IlvSingleChartRenderer {

    private int markerSize = 6;

    public int getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(int size) {
        this.markerSize = size;
    }

    public Shape getPointShape(int index) {
        IlvDataSet ds = getDataSet();
        if (ds == null || index < 0 || index >= ds.getDataCount()) {
            return null;
        }
        IlvDisplayPoint p = getDisplayPoint(ds, index);
        int s = getMarkerSize(index);
        return new Rectangle2D.Double(p.x - s / 2.0, p.y - s / 2.0, s, s);
    }

    /** The size of the marker of a point. */
    protected int getMarkerSize(int index) {
        return markerSize;
    }

    protected void drawData(Graphics2D g) {
        IlvDataSet ds = getDataSet();
        for (int i = 0; ds != null && i < ds.getDataCount(); i++) {
            Shape s = getPointShape(i);
            if (s != null) {
                getPointStyle(i).renderShape(g, s);
            }
        }
    }
}
