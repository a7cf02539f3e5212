package com.solbevex.core.util;

import javachart.chart.IndColumnChart;
import javachart.servlet.indColumnApp;

/**
 * Generates vertical column graphs using the Javachart library
 */
public class LabeledVerticalBarGraph extends indColumnApp {


        /**
         * Not read by any code in this class.
         */
        protected int[] labelWidths = null;

    public LabeledVerticalBarGraph () {}

    public LabeledVerticalBarGraph (java.util.Properties defProp) {
        super (defProp);
    }

    /**
     * Legend and background are replaced after super.init, then options read again so they apply
     * to the replacements.
     */
    public void init() {
        super.init();
        ((IndColumnChart)chart).setLegend(
				   GraphUtils.getConfigurableLegend(parser, true)
				   );
	((IndColumnChart)chart).setBackground(GraphUtils.getTextBackground(parser));
        // if the user has specified configuration options,
        // apply them
        getOptions();
    }

    public String getLinkMap() throws Exception {
        return GraphUtils.getLinkMap(this, parser, "dataset0Labels");
    }
}
