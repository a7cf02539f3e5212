/*
 * Pie-chart form of the request summary chart helper: it adds pie-specific CSS after the shared
 * chart CSS and draws through a pie chart generator bound to the page context.
 */
package com.solbevex.crt.portlet.helper;

import com.solbevex.core.web.chart.ChartGenerator;
import com.solbevex.dsh.portlet.renderer.PortletPieChartGenerator;

import javax.servlet.jsp.PageContext;

public class RequestSummaryPieChartDisplayHelper extends RequestSummaryChartDisplayHelper {
	protected String[] getStyleSheets() {
		return new String[] {"/web/knta/dsh/portlet/css/Chart.css", "/web/knta/dsh/portlet/css/PieChart.css"};
	}

	protected ChartGenerator getChartGenerator(PageContext pageContext) {
		return new PortletPieChartGenerator(pageContext);
	}
}
