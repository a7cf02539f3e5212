/*
 * Extends the stacked bar chart bean. init replaces the legend and Y axis with ones built from the
 * parser, calls getOptions, and then records the widths of the truncated x-axis labels. getLinkMap
 * hands those widths to the image-map builder so that label areas match the shortened text.
 */
package com.solbevex.dem.util;

import java.util.Properties;

import javachart.chart.StackBarChart;
import javachart.servlet.stackBarApp;

public class LabeledStackedBarGraph extends stackBarApp {

    protected int[] labelWidths = null;

    public LabeledStackedBarGraph() {
        super();
    }


    public LabeledStackedBarGraph(Properties defaultProperties) {
        super(defaultProperties);
    }

    public void init() {
        super.init();
        ((StackBarChart) chart).setLegend(com.solbevex.core.util.GraphUtils.getConfigurableLegend(parser, false));
        ((StackBarChart) chart).setYAxis(com.solbevex.core.util.GraphUtils.getAlignableYAxis(parser));
        getOptions();
        labelWidths = com.solbevex.core.util.GraphUtils.truncateLabels(this, parser, "xAxisLabels");
    }

    /**
     * Overridden to allow for a truncated label for the image map.
     */    
    public String getLinkMap() throws Exception {
        return com.solbevex.core.util.GraphUtils.getLinkMap(this, parser, labelWidths, "xAxisLabels", "xAxisLabelLinks");
    }

}
