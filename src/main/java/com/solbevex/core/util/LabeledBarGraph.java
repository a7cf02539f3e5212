package com.solbevex.core.util;

import java.util.Properties;

import javachart.chart.IndBarChart;
import javachart.servlet.indBarApp;

/*
 * Bar graph with truncated, linkable x axis labels.
 */

public class LabeledBarGraph extends indBarApp {
    protected int[] labelWidths = null;

    public LabeledBarGraph() {
    }

    public LabeledBarGraph(Properties defaultProperties) {
        super(defaultProperties);
    }

    public void init() {
        super.init();
        ((IndBarChart) chart).setYAxis(GraphUtils.getAlignableYAxis(parser));
        // Get the parser options now (it needs the labels for truncation)
        getOptions();
        // Widths are kept so the link map matches the truncated labels.
        labelWidths = GraphUtils.truncateLabels(this, parser, "xAxisLabels");
    }

    public String getLinkMap() throws Exception {
        // Only valid after init has set labelWidths.
        return GraphUtils.getLinkMap(this, parser, labelWidths, "xAxisLabels", "xAxisLabelLinks");
    }
}
