/*
 * A bar-chart form of the request summary chart helper. It supplies a bar chart generator for the
 * page, three chart style sheets, and an image height that grows with the number of labels.
 */
package com.solbevex.crt.portlet.helper;

import com.solbevex.core.web.chart.ChartGenerator;
import com.solbevex.dsh.portlet.renderer.PortletBarChartGenerator;

import javax.servlet.jsp.PageContext;

public class RequestSummaryBarChartDisplayHelper extends RequestSummaryChartDisplayHelper
{
   protected ChartGenerator getChartGenerator(PageContext context)
   {
      return new PortletBarChartGenerator(context);
   }

   protected String[] getStyleSheets()
   {
      return new String[] { "/web/knta/dsh/portlet/css/Chart.css", 
                            "/web/knta/dsh/portlet/css/BarChart.css", 
                            "/web/knta/dsh/portlet/css/HorizontalBarChart.css"};
   }

   /**
    * For example, 5 labels give 70 + 5 * 30 = 220 pixels.
    */
   public int getImageHeight()
   {
      // 30 pixels per bar label on top of a fixed 70 pixel base
      return 70 + numLabels * 30;
   }
}
