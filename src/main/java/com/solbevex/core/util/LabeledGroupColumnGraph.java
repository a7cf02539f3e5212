/*
 * Builds a grouped column chart, replacing the inherited y axis with an alignable one and the
 * legend with a configurable one, both built from the request parameters, and then applies the
 * options again. Link maps come from the shared multi-label helper.
 */
package com.solbevex.core.util;

import javachart.chart.BarChart;
import javachart.servlet.columnApp;

public class LabeledGroupColumnGraph extends columnApp {

    public LabeledGroupColumnGraph () {}

    public LabeledGroupColumnGraph (java.util.Properties defProp) {
        super (defProp);
    }

    public void init() {
        // super.init creates the chart first, so the BarChart casts and replacements below act on
        // that chart.
        super.init();
	((BarChart)chart).setYAxis(
			 GraphUtils.getAlignableYAxis(
			     parser,
			     1
			     )
			 );

        ((BarChart)chart).setLegend(
				       GraphUtils.getConfigurableLegend (
					   parser, 
					   false
					   )
				       );
        // if the user has specified configuration options,
        // apply them
        getOptions();
    }

    public String getLinkMap() throws Exception {
        return GraphUtils.getMultiLabelLinkMap(this, parser);
    }
}
