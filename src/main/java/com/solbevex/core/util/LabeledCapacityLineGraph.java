/*
 * Builds a label line chart that can also draw a capacity area. init reads DrawCapacityArea,
 * CapacityAreaColor and CapacityDatasetName before creating the KLabelLineChart. It then applies
 * the options, replaces the legend with a configurable line legend built from the parser and
 * applies the options a second time. Link maps come from the shared multi-label helper in
 * GraphUtils.
 */
package com.solbevex.core.util;

import javachart.servlet.labelLineApp;

/**
 ** Generates line graphs with capacity line
 **/
public class LabeledCapacityLineGraph extends labelLineApp {

    protected java.util.Locale userLocale;    

    public LabeledCapacityLineGraph () {}

    public LabeledCapacityLineGraph (java.util.Properties defProp) {
        super (defProp);
    }
    // init
    public void init() {

	initLocale();
	boolean drawCapacityArea = false;
	java.awt.Color capacityAreaColor = null;
	      
      String option = getParameter("DrawCapacityArea");
      // Any value, even "false", turns the area on; only a missing parameter leaves it off.
      drawCapacityArea = (option!=null) ? true : false;
	      
      option = getParameter("CapacityAreaColor");
      // GraphUtils splits the hex string into red, green and blue parts to build the color.
      if (option!=null) capacityAreaColor =  new java.awt.Color(GraphUtils.hexToR(option), GraphUtils.hexToG(option), GraphUtils.hexToB(option));

	option = getParameter("CapacityDatasetName");
        chart = new KLabelLineChart("Label Line Chart", drawCapacityArea, option, capacityAreaColor);
        getOptions();

	// The legend is built after the first getOptions pass and then replaces the chart's legend,
	// and getOptions runs once more afterwards.
	ConfigurableLineLegend configurableLineLegend =  GraphUtils.getConfigurableLineLegend(parser);
	((KLabelLineChart)chart).setLegend(configurableLineLegend);

        // if the user has specified configuration options,
        // apply them
        getOptions();
    }
 
    public String getLinkMap() throws Exception {
        return GraphUtils.getMultiLabelLinkMap(this, parser);
    }	
}
