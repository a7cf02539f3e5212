/*
 * Pie-chart variant of the package summary chart, supplying a PortletPieChartGenerator built from
 * the page context and two chart style sheets.
 */
package com.solbevex.dlv.portlet.helper;

import com.solbevex.core.web.chart.ChartGenerator;
import com.solbevex.dsh.portlet.renderer.PortletPieChartGenerator;

import javax.servlet.jsp.PageContext;

public class PackageSummaryPieChartDisplayHelper extends PackageSummaryChartDisplayHelper
{
    protected String[] getStyleSheets()
    {
        return new String[] {
            "/web/knta/dsh/portlet/css/Chart.css",
            "/web/knta/dsh/portlet/css/PieChart.css"};
    }
    
    /**
     * A new generator is created each time it is requested.
     */
    protected ChartGenerator getChartGenerator(PageContext pageContext)
    {
        return new PortletPieChartGenerator(pageContext);
    }   
}
