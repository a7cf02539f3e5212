/*
 * Places and draws the value labels of pie slices. computeLabelLocation starts from the library's
 * position and, for slices whose middle angle has a negative sine, moves the label down by a share
 * of the chart area height. Results are cached per display point in pointsTable, which is emptied
 * whenever slice 0 is laid out. draw skips slices under 5 percent and paints each label on its
 * slice's fill colour.
 */
package com.solbevex.core.web.chart;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.renderer.IlvSinglePieRenderer;
import ilog.views.chart.util.internal.IlvMathUtil;

import java.awt.Graphics;
import java.awt.Point;
import java.util.Hashtable;

public class PieLabelAnnotation extends IlvDataLabelAnnotation {
    private Hashtable pointsTable = new Hashtable();

    public PieLabelAnnotation(IlvLabelRenderer renderer) {
        super(renderer);
    }

    /**
     * Returns the angle in degrees of the slice's middle: the share of the total before the slice
     * plus half its own percent. Values 2, 3 and 5 give slice 1 an angle of (0.2 + 30/200) * 360 =
     * 126.
     */
    private double getMediumAngle(IlvDisplayPoint dp) {
        int index = dp.getIndex();
        IlvDataSet dataset = dp.getDataSet();
        IlvSinglePieRenderer pierenderer = (IlvSinglePieRenderer) dp.getRenderer();
        double percentageFirst = pierenderer.getPartialSum(index - 1) / pierenderer.getPartialSum(dataset.getDataCount() - 1);
        double percentageSecond = pierenderer.getSlicePercent(index) / 200.;
        double res = (percentageFirst + percentageSecond) * 360.;
        return res;
    }

    protected Point computeLabelLocation(String label, IlvDisplayPoint dp) {
        IlvChart.Area area = dp.getRenderer().getChart().getChartArea();
        
        int index = dp.getIndex();
        
        if (index == 0) {
            pointsTable.clear();
        }
        
        Point res = (Point) pointsTable.get(dp);
        
        if (res != null) {
            return res;
        }
        
        double angle = getMediumAngle(dp);
        double sin = IlvMathUtil.sinDeg(angle);
        
        res = super.computeLabelLocation(label, dp);
            
        double newx = res.x;
        double newy = res.y;
        
        // Subtracting height/30 times a negative sine increases y; with a height of 300 and a sine
        // of -1, the label moves 10 pixels.
        if (sin < 0) {
            newy -= area.getPreferredSize().getHeight()/30* sin;
        }
        
        IlvDoublePoint pDouble = new IlvDoublePoint(newx, newy);
        res = new Point(pDouble.xFloor(), pDouble.yFloor());
        pointsTable.put(dp, res);
        
        return res;
    }

    public void draw(Graphics g, IlvDisplayPoint dp) {
        if (((IlvSinglePieRenderer) dp.getRenderer()).getSlicePercent(dp.getIndex()) >= 5) {
            this.getLabelRenderer().setBackground(( (IlvSinglePieRenderer) dp.getRenderer()).getSliceStyle(dp.getIndex()).getFillColor());
            super.draw(g, dp);
        }
    }
}
