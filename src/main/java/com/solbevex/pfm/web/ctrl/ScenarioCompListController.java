/*
 * Lists scenario comparisons visible to the current user, filtered and sorted by request
 * parameters. buildQueryString turns the parameters into SQL conditions, each starting with AND,
 * followed by an Order By clause. As it goes, it appends bind values to queryParams in the same
 * order as their placeholders. getQueryResults stores the user's access key, checks the license
 * and access grants, builds the query and passes the text and bind values to the session's plugin.
 * The license and permission helpers read that stored key, so they depend on getQueryResults
 * having run first.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class ScenarioCompListController {

  public static CodeString SORT_BY_DEFAULT_CS = new CodeString(ResourceUtil.getValue("KNTA_Resources",
      "CREATED_BY.TXT"), "CREATED_BY");

  /**
   * The code 1 is parsed as a month count by the SCEN_LIST_SHOW_ONLY branch, so this default means
   * one month back, the same as the fallback range.
   */
  public static CodeString SHOW_ONLY_DEFAULT_CS = new CodeString(ResourceUtil.getValue("KPFM_Resources",
      "ONE_MONTH_DEFAULT.TXT"), new Integer(1));

  public static String ACTIVE_FLAG_DEFAULT = "Y";

  public static final String SCEN_LIST_CREATED_BY = "SCPL_CREATED_BY";

  public static final String SCEN_LIST_SHOW_ONLY = "SCPL_SHOW_ONLY";

  public static final String SCEN_LIST_ACTIVE_FLAG = "SCPL_ACTIVE_FLAG";

  public static final String SCEN_LIST_CREATED_BYHV = "SCPL_CREATED_BYHV";

  public static final String SCEN_COMP_LIST_FORM = "SCPL_FORM";

  public static final String SCEN_LIST_ACTION_DELETE = "SCPL_DELETE";

  public static final String SCEN_COMPARISON_NAME = "SCEN_COMPARISON_NAME";

  public static final String DESCRIPTION = "DESCRIPTION";

  public static final String CREATED_BY = "CREATED_BY";

  public static final String CREATION_DATE = "CREATION_DATE";

  public static final String LAST_UPDATED_BY = "LAST_UPDATED_BY";

  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

  private static final String ASC = " asc ";

  private static final String DESC = " desc ";

  private static final String DEFAULT_SORT_ORDER1 = "lower(CREATED_BY_FIRSTNAME) ";

  private static final String DEFAULT_SORT_ORDER2 = "lower(CREATED_BY_LASTNAME) ";

  private static final String DEFAULT_SORT_ORDER3 = "lower(SCEN_COMPARISON_NAME) ";

  private static final String LAST_UPDATED_BY_SORT_ORDER1 = "lower(LAST_UPDATED_BY_FIRSTNAME) ";

  private static final String LAST_UPDATED_BY_SORT_ORDER2 = "lower(LAST_UPDATED_BY_LASTNAME) ";

  private static final String ORDER_BY_CLAUSE = " Order By ";

  /**
   * Must equal the number of placeholders in the fixed IN clause appended for the creator filter.
   */
  private static final int TYPICAL_NUMBER_OF_CREATED_BY = 4;

  protected AccessKey userAccessKey;

  /**
   * Bind values in placeholder order; nothing here clears it, so each call of buildQueryString
   * adds to whatever it already holds.
   */
  protected ArrayList queryParams = new ArrayList();

  /**
   * Builds the Scenario Comparison query string
   * 
   * @param request the http servlet request
   * @return the query string
   */
  protected String buildQueryString(HttpServletRequest request) {

    StringBuffer sb = new StringBuffer(300);

    // The default sort carries no asc or desc keyword, so SORT_ORDER only affects an explicit
    // SORT_BY.
    String sortBy = "lower(CREATED_BY_FIRSTNAME), lower(CREATED_BY_LASTNAME), lower(SCEN_COMPARISON_NAME)";
    String activeFlag = "Y";

    boolean useDefaultTimeRange = true;
    boolean useDefaultActiveFlag = true;
    // Only "Z" selects descending; any other value or no value gives ascending.
    String sortOrder = "Z".equals(request.getParameter("SORT_ORDER")) ? DESC : ASC;

    for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
      String paramName = (String) e.nextElement();

      String paramVal = request.getParameter(paramName);

      // Skip past if value is null or empty or not interested parameter
      if (paramVal == null || "".equals(paramVal) || "0.0..".equals(paramVal)) {
        continue;
      }

      if (SCEN_LIST_CREATED_BYHV.equals(paramName)) {
        // A value that MultiUtils cannot parse is ignored rather than rejected.
        String[] createdByIDs = MultiUtils.parse(paramVal);
        if (createdByIDs == null) {
          continue;
        }
        // up to TYPICAL_NUMBER_OF_CREATED_BY ids use a fixed bound IN clause,
        // padding the unused slots with -1
        if (createdByIDs.length <= TYPICAL_NUMBER_OF_CREATED_BY) {

          sb.append(" AND SCV.CREATED_BY IN (?,?,?,?) ");
          // For example, two ids add their two decoded codes and then "-1" twice, filling all four
          // placeholders.
          int i = 0;
          for (; i < createdByIDs.length; i++) {
            queryParams.add(CodeString.decode(createdByIDs[i]).getCodeAsString());
          }

          for (; i < TYPICAL_NUMBER_OF_CREATED_BY; i++) {
            queryParams.add("-1");
          }

        } else {
          // Five or more ids go through createInClause, and this branch adds nothing to
          // queryParams.
          List tempIDs = new ArrayList(createdByIDs.length);
          for (int i = 0; i < createdByIDs.length; i++) {
            tempIDs.add(CodeString.decode(createdByIDs[i]).getCodeAsString());
          }
          sb.append(" AND ");
          sb.append(DBUtils.createInClause("SCV.CREATED_BY", tempIDs));
        }

      } else if (SCEN_LIST_SHOW_ONLY.equals(paramName)) {

        sb.append(" AND SCV.LAST_UPDATE_DATE >= ");

        // A code that is not an integer throws NumberFormatException; a code of 3 filters to rows
        // updated within the last three months.
        int numOfMonths = Integer.parseInt(CodeString.getCode(paramVal));

        // The date is inlined as a to_date literal, not as a bind value.
        sb.append(getDateToCompare(numOfMonths));

        useDefaultTimeRange = false;

      } else if ("SORT_BY".equals(paramName)) {

        // only a plain column name may go into the order by clause
        if (!paramVal.matches("[A-Za-z0-9_.]+")) {
          continue;
        }

        // append the field by which to sort leaving out the SORT_ORDER
        // param for now
        sortBy = paramVal;

        // For example, SORT_BY=CREATED_BY with SORT_ORDER=Z gives creator first name desc, creator
        // last name desc, then comparison name desc, all lower-cased.
        if (SCEN_COMPARISON_NAME.equals(sortBy)) {

          // If sorted by Scenario Name, ignore case
          sortBy = " lower(" + sortBy + ") " + sortOrder;
          // Skips the name tiebreaker below so the comparison name is not listed twice.
          continue;

        } else if (CREATED_BY.equals(sortBy)) {

          sortBy = DEFAULT_SORT_ORDER1 + sortOrder + "," + DEFAULT_SORT_ORDER2 + sortOrder;

        } else if (LAST_UPDATED_BY.equals(sortBy)) {

          sortBy = LAST_UPDATED_BY_SORT_ORDER1 + sortOrder + "," + LAST_UPDATED_BY_SORT_ORDER2 + sortOrder;

        } else if (DESCRIPTION.equals(sortBy))

        {

          sortBy = " lower(" + sortBy + ") " + sortOrder;

        } else {

          // Any other column passing the pattern check is used as given, without lower().
          sortBy = sortBy + " " + sortOrder;

        }

        // The comparison name breaks ties within the chosen sort column.
        sortBy = sortBy + "," + DEFAULT_SORT_ORDER3 + sortOrder;

      } else if (SCEN_LIST_ACTIVE_FLAG.equals(paramName)) {

        // Only "N" drops the active filter; any other non-empty value keeps ACTIVE_FLAG = 'Y'.
        if ("N".equals(paramVal)) {
          useDefaultActiveFlag = false;
        }
      }

    }

    // Applies when SCEN_LIST_SHOW_ONLY is absent or empty.
    if (useDefaultTimeRange) {

      sb.append(" AND SCV.LAST_UPDATE_DATE >= ");

      sb.append(getDateToCompare(1));

    }

    if (useDefaultActiveFlag) {

      sb.append(" AND SCV.ACTIVE_FLAG = ? ");

      // Added after the loop, matching the placeholder that follows any creator placeholders.
      queryParams.add(activeFlag);

    }

    // we've been building a huge "where" clause
    // now time to attach the order by clause
    sb.append(ORDER_BY_CLAUSE);
    sb.append(sortBy);

    return sb.toString();
  }

  private String getDateToCompare(int numOfMonths) {
    Calendar cal = Calendar.getInstance();
    // Calendar.add clamps the day, so 31 March minus one month gives the last day of February.
    cal.add(Calendar.MONTH, -1 * numOfMonths);
    // The to_date pattern must match the text produced by getDBTimeFormat.
    String timeString = "to_date('" + DateFormatter.getDBTimeFormat(cal.getTime()) + "'," + "'YYYY-MM-DD HH24:MI:SS'"
        + ")";

    return timeString;

  }

  public List getQueryResults(HttpServletRequest request) throws AppException, RemoteException {

    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));

    ServerConnectionImpl serverConn = (ServerConnectionImpl) plugin.getServerConnection();

    // Must be stored before hasPFMLicense and the access checks below, which read this field.
    userAccessKey = serverConn.getUserKey();

    if (!hasPFMLicense()) {
      throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
    }

    // At least one of the three grants is required to list anything.
    if (!userAccessKey.canUnlock(1285)
        && !userAccessKey.canUnlock(1284)
        && !userAccessKey.canUnlock(1286)) {

      throw new AppException("KNTA_Messages", "CANNOT_UNLOCK_ACCESS_GRANT");
    }

    String queryString = buildQueryString(request);

    // The flag passed to the plugin is false only when grant 1286 unlocks.
    if (userAccessKey.canUnlock(1286)) {
      return plugin.listScenarioComparison(queryString, queryParams, false);
    } else {
      return plugin.listScenarioComparison(queryString, queryParams, true);
    }

  }

  /**
   * Entry point to delete a scenario comparison
   * 
   * @param request the current http servlet request
   * @throws AppException
   * @throws RemoteException
   */
  public void deleteScenarioComparison(HttpServletRequest request) throws AppException, RemoteException {

    // This path does not set userAccessKey and checks no grants before deleting.
    Integer scenCompID = WebBaseController.getIntegerParameter(request, "SCEN_COMPARISON_ID");

    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));

    plugin.deleteScenarioComparison(scenCompID);

  }

  public boolean hasPFMLicense() {
    // Both the site key and the user key must unlock license 6.
    return LicenseManager.getSiteKey().canUnlock(6)
        && userAccessKey.canUnlock(6);
  }

  public boolean canUserEdit() {
    // Requires the license plus either of two grants; canUserManage requires the stricter one
    // alone.
    return hasPFMLicense() && (userAccessKey.canUnlock(1285) || userAccessKey
        .canUnlock(1286));
  }

  public boolean canUserManage() {
    return hasPFMLicense() && userAccessKey.canUnlock(1286);
  }

  /**
   * Returns the hover text for user
   * 
   * @param pageContext - the page context.
   * @param scenCompCap - the scenario comparison capsule
   * @return - The created by hover text
   */
  public static String getCreatedByHoverText(PageContext pageContext, ScenarioComparisonCapsule scenCompCap) {
    // Static, so it uses only the capsule's creator fields and no controller state.
    return WebUtils.getHoverTextForSingleUser(scenCompCap.getCreatedByFirstName(), scenCompCap.getCreatedByLastName(),
        scenCompCap.getCreatedByEmail(), scenCompCap.getCreatedByPhone(), pageContext);
  }

  /**
   * Returns the hover text for user
   * 
   * @param pageContext - the page context.
   * @param scenCompCap - the scenario comparison capsule
   * @return - The last updated by hover text
   */
  public static String getLastUpdatedByHoverText(PageContext pageContext, ScenarioComparisonCapsule scenCompCap) {
    return WebUtils.getHoverTextForSingleUser(scenCompCap.getLastUpdatedByFirstName(), scenCompCap
        .getLastUpdatedByLastName(), scenCompCap.getLastUpdatedByEmail(), scenCompCap.getLastUpdatedByPhone(),
        pageContext);
  }

}
