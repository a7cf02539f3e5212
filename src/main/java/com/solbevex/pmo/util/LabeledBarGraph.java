/*
 * Column chart bean whose init runs the base setup, installs an alignable axis and a configurable
 * legend built from parameters, re-reads options and then truncates the axis labels. getLinkMap
 * passes the widths saved by init, so init must run first.
 */
package com.solbevex.pmo.util;

import java.util.Properties;

import javachart.chart.BarChart;
import javachart.servlet.columnApp;

public class LabeledBarGraph extends columnApp
{

	protected int labelWidths[];

	public LabeledBarGraph()
	{
		labelWidths = null;
	}

	public LabeledBarGraph(Properties defaultProperties)
	{
		super(defaultProperties);
		labelWidths = null;
	}

	public void init()
	{
		super.init();
		((BarChart)chart).setXAxis(GraphUtils.getAlignableYAxis(parser));
		((BarChart)chart).setLegend(GraphUtils.getConfigurableLegend(parser));
		getOptions();
		labelWidths = GraphUtils.truncateLabels(this, parser);
	}

	public String getLinkMap() throws Exception
	{
		return GraphUtils.getLinkMap(this, parser, labelWidths);
	}
}
