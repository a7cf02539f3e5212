/*
 * Builds a pie chart with a configurable legend and a text background taken from the parameters,
 * then applies the options again. Link maps use the dataset0Labels property plus the given values,
 * and percentage handling is passed straight to GraphUtils.
 */
package com.solbevex.core.util;

import java.util.List;

import javachart.chart.PieChart;
import javachart.servlet.pieApp;

public class LabeledPieChart extends pieApp {

    public LabeledPieChart () {}

    public LabeledPieChart (java.util.Properties defProp) {
        super (defProp);
    }

    public void init() {
        super.init();
        ((PieChart)chart).setLegend(
				   GraphUtils.getConfigurableLegend(parser, true)
				   );
	((PieChart)chart).setBackground(GraphUtils.getTextBackground(parser));
        // if the user has specified configuration options,
        // apply them
        getOptions();
    }

    /**
     * Label texts come from the dataset0Labels property, and values is passed to GraphUtils
     * unchanged.
     */
    public String getLinkMap(java.util.List values) throws Exception {
        return GraphUtils.getLinkMap(this, parser, "dataset0Labels",values);
    }

    public List handlePercentageValues(double[] countsArr, double sum, String[] sumList) {
        return GraphUtils.handlePercentageValues(countsArr, sum,sumList);
    }
}
