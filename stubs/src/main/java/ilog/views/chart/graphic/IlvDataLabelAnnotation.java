package ilog.views.chart.graphic;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.renderer.IlvSinglePieRenderer;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * writes the data label of each point (its value, a pie slice's percent) beside it.
 */
public class IlvDataLabelAnnotation implements IlvDataAnnotation {

    private final IlvLabelRenderer labelRenderer;

    public IlvDataLabelAnnotation() {
        this(new IlvLabelRenderer());
    }

    public IlvDataLabelAnnotation(IlvLabelRenderer labelRenderer) {
        this.labelRenderer = labelRenderer;
    }

    public IlvLabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    /**
     * Where the label is centered: on a pie, inside the slice at two thirds of the radius on
     * the slice's middle angle; elsewhere just above the point.
     */
    protected Point computeLabelLocation(String label, IlvDisplayPoint dp) {
        if (dp.getRenderer() instanceof IlvSinglePieRenderer) {
            IlvSinglePieRenderer pie = (IlvSinglePieRenderer) dp.getRenderer();
            Rectangle r = pie.getPieBounds();
            double total = pie.getPartialSum(dp.getDataSet().getDataCount() - 1);
            double start = total == 0 ? 0 : pie.getPartialSum(dp.getIndex() - 1) / total * 360;
            double mid = start + pie.getSlicePercent(dp.getIndex()) * 3.6 / 2;
            double rad = Math.toRadians(90 - mid);
            double cx = r.getCenterX() + Math.cos(rad) * r.width / 3;
            double cy = r.getCenterY() - Math.sin(rad) * r.height / 3;
            return new Point((int) cx, (int) cy);
        }
        return new Point((int) dp.x, (int) dp.y - 8);
    }

    public void draw(Graphics g, IlvDisplayPoint dp) {
        String label = dp.getRenderer().computeDataLabel(dp);
        if (label == null) {
            return;
        }
        Point p = computeLabelLocation(label, dp);
        IlvChart chart = dp.getRenderer().getChart();
        labelRenderer.paintLabel(chart, g, label, p.x, p.y);
    }
}
