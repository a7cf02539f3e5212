/*
 * Line chart bean that, after base setup, installs an alignable x axis, re-reads options and
 * truncates labels. Its link map uses the widths saved by init, so init must run before
 * getLinkMap.
 */
package com.solbevex.pmo.util;

import java.util.Properties;

import javachart.chart.LabelLineChart;
import javachart.servlet.labelLineApp;

public class LabeledLineGraph extends labelLineApp
{

	protected int labelWidths[];

	public LabeledLineGraph()
	{
		labelWidths = null;
	}

	public LabeledLineGraph(Properties defaultProperties)
	{
		super(defaultProperties);
		labelWidths = null;
	}

	public void init()
	{
		super.init();
		((LabelLineChart)chart).setXAxis(GraphUtils.getAlignableYAxis(parser));
		getOptions();
		labelWidths = GraphUtils.truncateLabels(this, parser);
	}

	public String getLinkMap() throws Exception
	{
		return GraphUtils.getLinkMap(this, parser, labelWidths);
	}
}
