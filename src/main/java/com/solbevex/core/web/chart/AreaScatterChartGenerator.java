package com.solbevex.core.web.chart;

import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.web.chart.renderer.AreaChartRenderer;
import com.solbevex.core.web.chart.renderer.ScatterChartRenderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;

import java.awt.Color;

import javax.servlet.jsp.PageContext;

/**
 * Generates an area chart with scattered points over it (the efficient frontier of a
 * portfolio): the data sets go in pairs of (x, y) points, the first of a pair drawn as an area
 * and the second as points over it. The legend has one item a pair, that of the area.
 */
public class AreaScatterChartGenerator extends ChartGenerator {

    /** Draws the points of the second data set of each pair; its data sets have no legend item. */
    protected IlvChartRenderer scatterRenderer;

    public AreaScatterChartGenerator(PageContext pageContext) {
        this.pageContext = pageContext;
        renderer = new AreaChartRenderer();
        // Returning no legend items from the scatter renderer keeps the legend at one entry a
        // pair, taken from the area data set.
        scatterRenderer = new ScatterChartRenderer() {
            public IlvLegendItem[] createLegendItems() {
                return null;
            }
        };
        chart.addRenderer(renderer);
        chart.addRenderer(scatterRenderer);
    }

    /** The values come as rows of x and rows of y. */
    public int getChartDataType() {
        return ChartGenerator.CARTESIAN_CHART;
    }

    protected boolean useLabels() {
        return false;
    }

    /**
     * Puts the first data set of each pair into the area renderer (the data source returned)
     * and the second into the scatter renderer.
     */
    protected IlvDataSource setupData() {
        IlvDataSource areaSource = new IlvDefaultDataSource();
        IlvDataSource scatterSource = new IlvDefaultDataSource();
        for (int i = 0; i < dataSetList.size(); i++) {
            GraphDataSet gds = (GraphDataSet) dataSetList.get(i);
            GraphPoint[] points = gds.getGraphPointArray();
            double[] x = new double[points.length];
            double[] y = new double[points.length];
            for (int j = 0; j < points.length; j++) {
                x[j] = toDouble(points[j].getXValue());
                y[j] = toDouble(points[j].getYValue());
            }
            IlvDataSet ds = new IlvDefaultDataSet(gds.getName(), x, y, false);
            if (gds.getLegend() != null) {
                ds.putProperty("LEGEND_LABEL", gds.getLegend(), false);
            }
            // Even positions go to the area and odd ones to the points, so sets 0, 1, 2 and 3 make
            // areas from 0 and 2 and points from 1 and 3. Scatter child i then pairs with area
            // style i.
            if (i % 2 == 0) {
                areaSource.addDataSet(ds);
            } else {
                scatterSource.addDataSet(ds);
            }
        }
        // Only the area source is returned, so the scatter renderer has to get its source here.
        scatterRenderer.setDataSource(scatterSource);
        return areaSource;
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // A null value plots at 0. Any other non-number is parsed from its string form and throws
        // NumberFormatException if that string is not a number.
        return value == null ? 0 : Double.parseDouble(value.toString());
    }

    /** The points of a pair are drawn in a darker shade of their area's color. */
    protected void postSetup() {
        IlvStyle[] areaStyles = renderer.getStyles();
        // Bounded by both counts, so with an odd number of data sets the last area has no points
        // to color, and nothing reads past the area styles.
        for (int i = 0; i < scatterRenderer.getChildCount() && i < areaStyles.length; i++) {
            Color c = areaStyles[i].getFillColor();
            scatterRenderer.setStyle(i, new IlvStyle(Color.black, c.darker()));
        }
    }
}
