/*
 * Prepares the assignment-load chart portlet's settings and its page output.
 * constructFieldsHashMap copies the saved preferences into fieldsHashMap, passes each of the six
 * multi-select entries through createCommaDelCS and adds a TIMEOUT entry from server
 * configuration. getStyles reads fieldsHashMap, so it expects constructFieldsHashMap to have run
 * first. loadChart installs the assignment-load controller, builds the chart generator once and
 * then hands control to the parent class. The remaining methods return the fixed preference list,
 * the HTML-wrapped localized messages and a validation id for each preference name.
 */
package com.solbevex.rsc.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.rsc.web.ctrl.VisAssignmentLoadController;

import java.io.IOException;

import javax.portlet.PortletException;
import javax.servlet.jsp.PageContext;

public abstract class AnalyzeAssignmentLoadDisplayHelper extends LoadChartPortletDisplayHelper
{

  public PortletPreferenceMap constructFieldsHashMap()
  {
    CodeString csOrg;
    // The puts below go into the clone, so the map returned by getPreferenceValues keeps its own
    // entries.
    fieldsHashMap = (PortletPreferenceMap) getPreferenceValues().clone();

    csOrg = fieldsHashMap.getCodeString("ORG_UNITS");
    csOrg = createCommaDelCS(csOrg);
    fieldsHashMap.put("ORG_UNITS", csOrg);

    CodeString csRscPool = fieldsHashMap.getCodeString("RESOURCE_POOLS");
    csRscPool = createCommaDelCS(csRscPool);
    fieldsHashMap.put("RESOURCE_POOLS", csRscPool);

    CodeString csRscManager = fieldsHashMap.getCodeString("RESOURCE_MANAGERS");
    csRscManager = createCommaDelCS(csRscManager);
    fieldsHashMap.put("RESOURCE_MANAGERS", csRscManager);

    CodeString csRscName = fieldsHashMap.getCodeString("RESOURCE_NAMES");
    csRscName = createCommaDelCS(csRscName);
    fieldsHashMap.put("RESOURCE_NAMES", csRscName);

    CodeString csProj = fieldsHashMap.getCodeString("MASTER_PROJECTS");
    csProj = createCommaDelCS(csProj);
    fieldsHashMap.put("MASTER_PROJECTS", csProj);

    CodeString csSkill = fieldsHashMap.getCodeString("SKILLS");
    csSkill = createCommaDelCS(csSkill);
    fieldsHashMap.put("SKILLS", csSkill);

    // The timeout fills both the code and the display text of the entry; for example, a value of
    // 300 is stored as CodeString("300", "300").
    Integer timeout = ServerConfigAgent.getVisualizationExecTimeout();
    fieldsHashMap.put("TIMEOUT", new CodeString(timeout.toString(), timeout.toString()));

    return fieldsHashMap;
  }

  public void loadChart(PageContext pageContext) throws AppException, IOException
  {
    // The controller is set before delegating, so the parent's loadChart runs with the
    // assignment-load controller.
    visCtrl = new VisAssignmentLoadController();

    // The generator is built only on the first call. Later calls reuse it and keep the y-axis
    // range set here: a lower bound of 0 and a null upper bound.
    if (newChart == null)
    {
      newChart = getChartGenerator(pageContext);
      newChart.setYAxisRange(new Double(0), null);
    }
    super.loadChart(pageContext);
  }

  /** Gets the styles for the portlet **/
  public String[] getStyles()
  {
    // The null check comes before the cast. A missing flag, or any value other than
    // PLAN_AND_ACTUAL, selects the plain load-chart stylesheet. Both branches add
    // AssignmentLoadChart.css.
    if (fieldsHashMap.get("SCHEDULED_VALUES_FLAG") != null
            && "PLAN_AND_ACTUAL".equals(((CodeString) fieldsHashMap.get("SCHEDULED_VALUES_FLAG"))
                    .getCodeAsString()))
    {
      return new String[] { "/web/knta/rsc/css/VisPlanActualLoadChart.css",
              "/web/knta/rsc/css/AssignmentLoadChart.css" };
    }
    else
    {
      return new String[] { "/web/knta/rsc/css/VisLoadChart.css",
              "/web/knta/rsc/css/AssignmentLoadChart.css" };
    }
  }

  public String[] getPreferenceNames()
  {
    // There are seventeen fixed names, unlike the resource-pool helper, which builds its list at
    // runtime.
    return new String[] { "CAPACITY_SOURCE", "ORG_UNITS", "RESOURCE_POOLS", "RESOURCE_MANAGERS", "RESOURCE_NAMES",
        "MASTER_PROJECTS", "SKILLS", "INCLUDE_TASKS_FLAG", "INCLUDE_REQUESTS_FLAG",
        "INCLUDE_STAFFING_PROFILES_FLAG", "WORKLOAD_CATEGORY", "SCHEDULED_VALUES_FLAG", "PERIOD_TYPE", "PAST_PERIODS",
        "FUTURE_PERIODS", "GROUP_BY", "INCLUDE_CHILD_RSC_POOLS" };
  }

  public String getNoAccessMsg()
  {
    return new StringBuffer().append("<table border=0 width=100%><tr><td class='helpful-text'>").append(
            ResourceUtil.getMessage("KRSC_Messages", "VIS_NO_ACCESS_NO_RESOURCES")).append("</td></tr></table>")
            .toString();
  }

  public String getNoEnoughUserInfoMsg()
  {
    // Unlike the other two messages, this one is wrapped in a div with a section class rather than
    // a table cell.
    return new StringBuffer().append("<div class='portlet-message-section'>").append(
            ResourceUtil.getMessage("KRSC_Messages", "VIS_ASSIGNMENT_LOAD_CHART_MESSAGE_NOT_ENOUGH_USER_INFO"))
            .append("</div>").toString();
  }

  public String getNoDataFoundMsg()
  {
    return new StringBuffer().append("<table border=0 width=100%><tr><td class='helpful-text'>").append(
            ResourceUtil.getMessage("KRSC_Messages", "VIS_ASSIGNMENT_LOAD_CHART_MESSAGE_NO_DATA_FOUND")).append(
            "</td></tr></table>").toString();
  }

  public Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String preferenceName)
          throws PortletException
  {

    // preferenceName must be non-null, because equals is called on it. PAST_PERIODS and
    // FUTURE_PERIODS share one id. Names with no branch, such as CAPACITY_SOURCE or the INCLUDE_
    // flags, fall through to the parent.
    if (preferenceName.equals("ORG_UNITS"))
    {
      return new Integer(2312);
    }
    if (preferenceName.equals("RESOURCE_POOLS"))
    {
      return new Integer(2319);
    }
    if (preferenceName.equals("RESOURCE_MANAGERS"))
    {
      return new Integer(2371);
    }
    if (preferenceName.equals("RESOURCE_NAMES"))
    {
      return new Integer(2313);
    }
    if (preferenceName.equals("MASTER_PROJECTS"))
    {
      return new Integer(1485);
    }
    if (preferenceName.equals("SKILLS"))
    {
      return new Integer(2152);
    }
    if (preferenceName.equals("WORKLOAD_CATEGORY"))
    {
      return new Integer(2112);
    }
    if (preferenceName.equals("PERIOD_TYPE"))
    {
      return new Integer(2306);
    }
    if (preferenceName.equals("PAST_PERIODS"))
    {
      return new Integer(2307);
    }
    if (preferenceName.equals("FUTURE_PERIODS"))
    {
      return new Integer(2307);
    }
    if (preferenceName.equals("GROUP_BY"))
    {
      return new Integer(2309);
    }

    return super.getPreferenceValidationId(serverCon, preferenceName);
  }
}
