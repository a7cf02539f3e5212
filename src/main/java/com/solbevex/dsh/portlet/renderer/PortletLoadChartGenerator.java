/*
 * Adapts LoadChartGenerator to portlet pages; its postSetup hook adds nothing beyond the inherited
 * setup.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.chart.LoadChartGenerator;

import javax.servlet.jsp.PageContext;

public class PortletLoadChartGenerator extends LoadChartGenerator {

  public PortletLoadChartGenerator(PageContext pageContext) {
    super(pageContext);
  }

  protected void postSetup() {

    super.postSetup();

  }

}
