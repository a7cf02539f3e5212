package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * one data set as steps: flat from a point to the next, then up or down; the area under the
 * steps is filled when the style fills.
 */
public class IlvSingleStairRenderer extends IlvSingleAreaRenderer {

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
                float prevY = (float) chart.toDisplayY(ds.getYData(i - 1), getYAxisIndex());
                path.lineTo(x, prevY);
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
        GeneralPath line = getLinePath();
        if (getStyle().isFillOn()) {
            getStyle().setStrokeOn(false).renderShape(g, getAreaPath(line));
        }
        getStyle().drawShape(g, line);
    }
}
