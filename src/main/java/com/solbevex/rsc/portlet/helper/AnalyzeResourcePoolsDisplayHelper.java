/*
 * Prepares the resource-pool analysis portlet, whose preference list depends on the
 * staffing-profile statuses returned by the controller. constructPreferenceNames creates and
 * initializes a VisResourcePoolController if none exists. It then builds seven fixed names plus
 * one flag name per status and stores the result in a static field that getPreferenceNames
 * returns. constructFieldsHashMap copies the preferences, passes the pool and skill entries
 * through createCommaDelCS and adds TIMEOUT. The getters then read that map. The protected content
 * methods cast visCtrl, so they rely on loadChart or constructPreferenceNames having installed the
 * resource-pool controller.
 */
package com.solbevex.rsc.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.CustomPortletContent;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.web.ctrl.VisResourcePoolController;

import java.io.IOException;

import javax.portlet.PortletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class AnalyzeResourcePoolsDisplayHelper extends LoadChartPortletDisplayHelper
{
  /**
   * This field is static, so every instance shares it. The last constructPreferenceNames call from
   * any instance decides what getPreferenceNames returns, and the value stays null until the first
   * such call.
   */
  protected static String[] preferenceNames;
  /**
   * Filled by constructPreferenceNames; it stays null until that method runs.
   */
  public CodeString[] statuses;
  /**
   * A status flag key is this prefix plus a status code; for example, code "1" gives
   * STATUS_FLAG_1, which equals STATUS_IN_FLIGHT_FLAG.
   */
  public static final String STATUS_PREFIX = "STATUS_FLAG_";
  public static final String RESOURCE_POOLS = "RESOURCE_POOLS";
  public static final String STATUS_IN_FLIGHT_FLAG = STATUS_PREFIX + "1";
  public static final String STATUS_IN_PLANNING_FLAG = STATUS_PREFIX + "2";
  public static final String STATUS_COMPLETED_FLAG = STATUS_PREFIX + "3";
  public static final String STATUS_IN_FLIGHT = "1";
  public static final String STATUS_IN_PLANNING = "2";
  public static final String STATUS_COMPLETED = "3";

  public PortletPreferenceMap constructFieldsHashMap()
  {
    CodeString csResourcePool = null;
    fieldsHashMap = (PortletPreferenceMap) getPreferenceValues().clone();

    // Multiple resource pools
    csResourcePool = fieldsHashMap.getCodeString(RESOURCE_POOLS);
    csResourcePool = createCommaDelCS(csResourcePool);
    fieldsHashMap.put(RESOURCE_POOLS, csResourcePool);

    CodeString csSkill = fieldsHashMap.getCodeString("SKILLS");
    csSkill = createCommaDelCS(csSkill);
    fieldsHashMap.put("SKILLS", csSkill);

    Integer timeout = ServerConfigAgent.getVisualizationExecTimeout();

    fieldsHashMap.put("TIMEOUT", new CodeString(timeout.toString(), timeout.toString()));

    return fieldsHashMap;
  }

  public String getResourcePoolId()
  {
    // No null check is made, so RESOURCE_POOLS must be present in fieldsHashMap. The result is the
    // code after createCommaDelCS has processed it.
    CodeString csResourcePool = fieldsHashMap.getCodeString(RESOURCE_POOLS);
    return csResourcePool.getCodeAsString();
  }

  protected CustomPortletContent getCapacityPortletContent(PageContext pageContext) throws AppException, IOException
  {
    // The cast holds only when visCtrl was set by loadChart or constructPreferenceNames in this
    // class.
    return ((VisResourcePoolController) visCtrl).getCapacityPortletContent(pageContext);
  }

  protected CustomPortletContent getWorkloadPortletContent(PageContext pageContext) throws AppException, IOException
  {
    return ((VisResourcePoolController) visCtrl).getWorkloadPortletContent(pageContext);
  }

  protected boolean displayDataTableBtn(PageContext pageContext) throws AppException, IOException
  {
    return ((VisResourcePoolController) visCtrl).displayDataTableBtn(pageContext);
  }

  public void loadChart(PageContext pageContext) throws AppException, IOException
  {
    // Always replaces the controller, including one created earlier by constructPreferenceNames.
    visCtrl = new VisResourcePoolController();
    super.loadChart(pageContext);
  }

  public String[] constructPreferenceNames(PageContext pageContext) throws AppException, RemoteException
  {
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

    // The controller is created and initialized with the page only when none exists yet, so the
    // status lookup below runs on an initialized controller.
    if (visCtrl == null)
    {
      visCtrl = new VisResourcePoolController();
      visCtrl.initialize(pageContext);
    }
    statuses = visCtrl.getStaffingProfileStatuses(request);
    // Seven fixed slots plus one per status; with three statuses the array has length 10, and the
    // flags fill indexes 7 to 9.
    String[] names = new String[7 + statuses.length];
    names[0] = RESOURCE_POOLS;
    names[1] = "WORKLOAD_CATEGORY";
    names[2] = "SKILLS";
    names[3] = "PERIOD_TYPE";
    names[4] = "PAST_PERIODS";
    names[5] = "FUTURE_PERIODS";
    names[6] = "GROUP_BY";

    for (int i = 0; i < statuses.length; i++)
    {
      // For example, a status with code "2" yields the name STATUS_FLAG_2.
      names[7 + i] = new StringBuffer().append(STATUS_PREFIX).append(statuses[i].getCodeAsString())
              .toString();
    }
    preferenceNames = names;
    return names;
  }

  public String[] getPreferenceNames()
  {

    return preferenceNames;
  }

  public CodeString[] getStaffingProfileStatuses()
  {
    return statuses;
  }

  public String getStaffingProfileStatusesAsString()
  {
    // Only the three fixed flag keys are checked, in order, and an entry counts when it is
    // non-null, whatever its value. A comma goes before each code after the first. For example,
    // with the in-planning and completed flags set the result is "2,3", and with none set it is
    // "".
    String statusString = "";
    boolean needComma = false;
    if (fieldsHashMap.get(STATUS_IN_FLIGHT_FLAG) != null)
    {
      statusString = new StringBuffer().append(statusString).append(STATUS_IN_FLIGHT).toString();
      needComma = true;
    }
    if (fieldsHashMap.get(STATUS_IN_PLANNING_FLAG) != null)
    {
      statusString = new StringBuffer().append(statusString).append((needComma) ? "," : "").append(STATUS_IN_PLANNING)
              .toString();
      needComma = true;
    }
    if (fieldsHashMap.get(STATUS_COMPLETED_FLAG) != null)
    {
      statusString = new StringBuffer().append(statusString).append((needComma) ? "," : "").append(STATUS_COMPLETED)
              .toString();
    }
    return statusString;
  }

  public String getSkillsAsString()
  {
    CodeString csSkill = fieldsHashMap.getCodeString("SKILLS");
    // Unlike getResourcePoolId, this returns null when no skills entry exists.
    return csSkill == null ? null : csSkill.getCodeAsString();
  }

  public String getNoAccessMsg()
  {
    return new StringBuffer().append("<table border=0 width=100%><tr><td class='helpful-text'>").append(
            ResourceUtil.getMessage("KRSC_Messages", "VIS_NO_ACCESS_NO_RSC_POOLS_STAFF_PROFS")).append(
            "</td></tr></table>").toString();
  }

  public String getNoEnoughUserInfoMsg()
  {
    return new StringBuffer().append("<table border=0 width=100%><tr><td class='helpful-text'>").append(
            ResourceUtil.getMessage("KRSC_Messages", "VIS_RESOURCE_POOL_CHART_MESSAGE_NOT_ENOUGH_USER_INFO")).append(
            "</td></tr></table>").toString();
  }

  public String getNoDataFoundMsg()
  {
    return new StringBuffer().append("<table border=0 width=100%><tr><td class='helpful-text'>").append(
            ResourceUtil.getMessage("KRSC_Messages", "VIS_RESOURCE_POOL_CHART_MESSAGE_NO_DATA_FOUND")).append(
            "</td></tr></table>").toString();
  }

  public String getPastPeriods()
  {
    // These period getters read through getPreferenceValue rather than fieldsHashMap and assume
    // the value is present.
    return getPreferenceValue("PAST_PERIODS").getCodeAsString();
  }

  public String getFuturePeriods()
  {
    return getPreferenceValue("FUTURE_PERIODS").getCodeAsString();
  }

  public String getPeriodType()
  {
    return getPreferenceValue("PERIOD_TYPE").getCodeAsString();
  }

  public String getWorkloadCategory()
  {
    // Returns an empty string when the category is not set.
    return getPreferenceValue("WORKLOAD_CATEGORY") == null ? "" : getPreferenceValue("WORKLOAD_CATEGORY")
            .getCodeAsString();
  }

  public Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String preferenceName)
          throws PortletException
  {
    // RESOURCE_POOLS, SKILLS, PERIOD_TYPE and GROUP_BY get ids that differ from those in the
    // assignment-load helper. Names with no branch, including the STATUS_FLAG_ names, go to the
    // parent.
    if (preferenceName.equals(RESOURCE_POOLS))
    {
      return new Integer(2670);
    }
    else if (preferenceName.equals("SKILLS"))
    {
      return new Integer(2669);
    }
    else if (preferenceName.equals("WORKLOAD_CATEGORY"))
    {
      return new Integer(2112);
    }
    else if (preferenceName.equals("PAST_PERIODS"))
    {
      return new Integer(2307);
    }
    else if (preferenceName.equals("FUTURE_PERIODS"))
    {
      return new Integer(2307);
    }
    else if (preferenceName.equals("PERIOD_TYPE"))
    {
      return new Integer(3059);
    }
    else if (preferenceName.equals("GROUP_BY"))
    {
      return new Integer(2685);
    }
    return super.getPreferenceValidationId(serverCon, preferenceName);

  }

}
