/*
 * Builds the data a report-list page shows to a user who may submit reports: a map from report
 * category to the report types in it, and a list of recently used report types, both read through
 * the session's remote plugin. setRequest fills both fields, so the getters return null until it
 * has run once. A user without submit rights gets an AppException and the fields keep whatever
 * they held before. Each report type becomes a three-string row of name, description and a link to
 * ReportCreate.jsp.
 */
package com.solbevex.rpt.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;
import com.solbevex.rpt.util.ReportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportListController
{
  // ----------------------------------------------------------
  // Data member
  // ----------------------------------------------------------

  protected Map reportTypeListMap = null;
  /**
   * Both fields hold String[3] rows of name, description and create link; the map is keyed by
   * category code, while the recent list keeps the plugin's order.
   */
  protected List recentReportTypes = null;
  public static final String REQUIRE_LICENSE = "REQUIRE_LICENSE";

  // ----------------------------------------------------------
  // Methods
  // ----------------------------------------------------------

  public void setRequest(HttpServletRequest req) throws Exception
  {
    String[] oneRow;

    // Get request information
    HttpSession session = req.getSession();
    AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
    // This flag is passed to both list queries below; those calls sit inside the true branch, so
    // they always receive true.
    boolean canSubmitReports = ReportUtils.canUserSubmitReports(accessKey);
    SessionData.getLogonPacket(session).getUser().getUserId();

    // Check security
    if (canSubmitReports)
    {
      // Need to get report lists
      RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      List types = plugin.getReportTypeList(canSubmitReports, accessKey);
      List recentTypes = plugin.getRecentReportTypeList(canSubmitReports);
      ReportTypeExpressCapsule rtec = null;

      // A new map is built on each call, so rows from an earlier request never mix with the
      // current ones.
      reportTypeListMap = new HashMap();

      for (int i = 0; i < types.size(); i++)
      {
        rtec = (ReportTypeExpressCapsule)types.get(i);

        // A new array is made for each report type, and the inner loop adds this same array to
        // every category list, so a type filed under two categories shows up in both lists as one
        // shared row.
        oneRow = new String[3];
        oneRow[0] = rtec.getFieldAt(ReportTypeExpressCapsule.REPORT_TYPE_NAME).toString();
        oneRow[1] = WebUtils.convertNullToEmpty(rtec.getFieldAt(ReportTypeExpressCapsule.DESCRIPTION));
        // The type id and name are combined by CodeString.encode and then URL-encoded, so the
        // result can be placed in the REPORT_TYPE query parameter.
        oneRow[2] = new StringBuffer().append("../rpt/ReportCreate.jsp?REPORT_TYPE=").append(URLEncoder.encode(CodeString.encode(rtec.getFieldAt(ReportTypeExpressCapsule.REPORT_TYPE_ID).toString(), oneRow[0]))).toString();

        // Several category codes are packed into one field; each string that MultiUtils.parse
        // returns becomes or extends one map entry.
        String encodedCategories = rtec.getFieldAt(ReportTypeExpressCapsule.REPORT_CATEGORY_CODE).toString();
        String[] reportCategories = MultiUtils.parse(encodedCategories);

        List reportTypes = null;
        for (int j = 0; j < reportCategories.length; j++)
        {
          String reportCategory = reportCategories[j];

          // The first type seen for a category creates its list and later types append to it, so
          // each list keeps the order in which the plugin returned the types.
          if (reportTypeListMap.get(reportCategory) == null)
          {
            reportTypes = new ArrayList();
            reportTypes.add(oneRow);
            reportTypeListMap.put(reportCategory, reportTypes);
          }
          else
          {
            reportTypes = (List)reportTypeListMap.get(reportCategory);
            reportTypes.add(oneRow);
          }
        }
      }

      // Now setup recent report types
      recentReportTypes = new ArrayList();
      // Rows here have the same shape and link as above but are not grouped by category.
      for (int i = 0; i < recentTypes.size(); i++)
      {
        rtec = (ReportTypeExpressCapsule)recentTypes.get(i);

        oneRow = new String[3];
        oneRow[0] = rtec.getFieldAt(ReportTypeExpressCapsule.REPORT_TYPE_NAME).toString();
        oneRow[1] = WebUtils.convertNullToEmpty(rtec.getFieldAt(ReportTypeExpressCapsule.DESCRIPTION));
        oneRow[2] = new StringBuffer().append("../rpt/ReportCreate.jsp?REPORT_TYPE=").append(URLEncoder.encode(CodeString.encode(rtec.getFieldAt(ReportTypeExpressCapsule.REPORT_TYPE_ID).toString(), oneRow[0]))).toString();
        recentReportTypes.add(oneRow);
      }
    }
    else
    {
      // No access
      throw new AppException("KEXP_Messages", "REPORT_EXP_NO_ACCESS");
    }
  }

  public List getRecentReportTypes()
  {
    return recentReportTypes;
  }

  public Map getReportTypeListMap()
  {
    return reportTypeListMap;
  }
}
