/*
 * Stacked column bean whose init reads the required curColNum parameter and installs a
 * configurable legend and an alignable stack y axis on side 1, then re-reads options.
 */
package com.solbevex.pmo.util;

import java.awt.Graphics;
import java.util.Properties;

import javachart.chart.StackColumnChart;
import javachart.servlet.stackColumnApp;

public class LabeledStackedColumnGraph extends stackColumnApp
{

	private int curColNum;

	public LabeledStackedColumnGraph()
	{
	}

	public LabeledStackedColumnGraph(Properties defaultProperties)
	{
		super(defaultProperties);
	}

	public void init()
	{
		super.init();
		getCurColNum();
		((StackColumnChart)chart).setLegend(GraphUtils.getConfigurableLegend(parser));
		((StackColumnChart)chart).setYAxis(GraphUtils.getAlignableStackYAxis(parser, 1));
		getOptions();
	}

	public void drawMyStuff(Graphics g)
	{
	}

	protected void getCurColNum()
	{
		String ccn = parser.getParameter("curColNum");
		// A missing or non-numeric curColNum makes Integer.valueOf throw NumberFormatException,
		// which aborts init.
		curColNum = Integer.valueOf(ccn).intValue();
	}
}
