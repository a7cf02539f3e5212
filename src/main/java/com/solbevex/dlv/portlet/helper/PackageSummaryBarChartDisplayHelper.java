/*
 * Bar-chart variant of the package summary chart: it supplies the bar chart stylesheets and
 * generator, and an image height that grows with the number of labels.
 */
package com.solbevex.dlv.portlet.helper;

import com.solbevex.core.web.chart.ChartGenerator;
import com.solbevex.dsh.portlet.renderer.PortletBarChartGenerator;

import javax.servlet.jsp.PageContext;

public class PackageSummaryBarChartDisplayHelper extends PackageSummaryChartDisplayHelper 
{
	protected String[] getStyleSheets()
	{
		return new String[] {"/web/knta/dsh/portlet/css/Chart.css", "/web/knta/dsh/portlet/css/BarChart.css", "/web/knta/dsh/portlet/css/HorizontalBarChart.css"};
	}
	protected ChartGenerator getChartGenerator(PageContext pageContext)
	{
		return new PortletBarChartGenerator(pageContext);
	}
	
	public int getImageHeight()
	{
		// Height is a 70-pixel base plus 30 per label, so numLabels of 4 gives 70 + 120 = 190.
		return 70 + (numLabels * 30);				//30 for each label
			
	}
}
