/*
 * Drives the report search page: each request first passes an access check, then PROCESS_FLAG
 * decides whether to run a search or to delete the ticked report submissions and search again.
 * createQueryPacket maps the form fields onto numbered QueryCapsule slots, and
 * ReportSearchResultAgent runs that query with the inherited paging values, storing the result in
 * the inherited searchResultPacket. search also stores the URL helper and server connection in
 * fields, which getURLHelper and getRunDate read later, so those helpers are meant to be used
 * after a search has run. The remaining helpers give the page the current user's id, encoded name
 * and a formatted run date.
 */
package com.solbevex.rpt.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.QuerySearchResultController;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.rpt.server.ReportSearchResultAgent;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportSearchResultController extends QuerySearchResultController
{
  // ----------------------------------------------------------
  // Data member
  // ----------------------------------------------------------

  // Search parameters
  public static final String REPORT_ID = "REPORT_ID";
  /**
   * The string constants are request parameter names and form option values that the page and
   * createQueryPacket must agree on exactly.
   */
  public static final String REPORT_TYPE = "REPORT_TYPE";
  public static final String CREATED_BY = "CREATED_BY";
  public static final String REPEAT_FLAG = "REPEAT_FLAG";

  public static final String COMPLETED_STATUS_FLAG = "COMPLETED_STATUS_FLAG";
  public static final String FAILED_STATUS_FLAG = "FAILED_STATUS_FLAG";
  public static final String RUNNING_STATUS_FLAG = "RUNNING_STATUS_FLAG";
  public static final String SCHEDULED_STATUS_FLAG = "SCHEDULED_STATUS_FLAG";

  public static final String REPORTS_RADIO = "REPORTS_RADIO";
  public static final String ALL = "ALL";

  public static final String SCHEDULED_REPORTS_RADIO = "SCHEDULED_REPORTS_RADIO";
  public static final String SCHEDULED = "SCHEDULED";
  public static final String ALL_SCHEDULED = "ALL_SCHEDULED";
  public static final String SCHEDULED_RUN_WITHIN = "SCHEDULED_RUN_WITHIN";
  public static final String SCHEDULED_RUN_WITHIN_NUM_PERIOD = "SCHEDULED_RUN_WITHIN_NUM_PERIOD";
  public static final String SCHEDULED_RUN_WITHIN_PERIOD = "SCHEDULED_RUN_WITHIN_PERIOD";
  public static final String SCHEDULED_RUN_BETWEEN = "SCHEUDLED_RUN_BETWEEN";
  public static final String SCHEDULED_RUN_BETWEEN_DATE = "SCHEDULED_RUN_BETWEEN_DATE";
  public static final String SCHEDULED_RUN_BETWEEN_DATE_FROM = "SCHEDULED_RUN_BETWEEN_DATE_FROM";
  public static final String SCHEDULED_RUN_BETWEEN_DATE_TO = "SCHEDULED_RUN_BETWEEN_DATE_TO";

  public static final String PREVIOUS_REPORTS_RADIO = "PREVIOUS_REPORTS_RADIO";
  public static final String PREVIOUS = "PREVIOUS";
  public static final String ALL_PREVIOUS = "ALL_PREVIOUS";
  public static final String PREVIOUS_RUN_WITHIN = "PREVIOUS_RUN_WITHIN";
  public static final String PREVIOUS_RUN_WITHIN_NUM_PERIOD = "PREVIOUS_RUN_WITHIN_NUM_PERIOD";
  public static final String PREVIOUS_RUN_WITHIN_PERIOD = "PREVIOUS_RUN_WITHIN_PERIOD";
  public static final String PREVIOUS_RUN_BETWEEN = "PREVIOUS_RUN_BETWEEN";
  public static final String PREVIOUS_RUN_BETWEEN_DATE = "PREVIOUS_RUN_BETWEEN_DATE";
  public static final String PREVIOUS_RUN_BETWEEN_DATE_FROM = "PREVIOUS_RUN_BETWEEN_DATE_FROM";
  public static final String PREVIOUS_RUN_BETWEEN_DATE_TO = "PREVIOUS_RUN_BETWEEN_DATE_TO";

  // Input Fields
  public static final String REPORT_SUBMISSION_ID = "REPORT_SUBMISSION_ID";

  // Output Fields
  public static final String REPORT_TYPE_NAME = "REPORT_TYPE_NAME";
  public static final String STATUS_MEANING = "STATUS_MEANING";
  public static final String REQUESTED_BY_FULL_NAME = "REQUESTED_BY_FULL_NAME";
  public static final String CREATION_DATE = "CREATION_DATE";
  public static final String REPORT_ID_PREFIX = "REPORT_ID_";

  public static final String VIEW_MY_REPORTS = "VIEW_MY_REPORTS";
  public static final String VIEW_REPORT_ID = "VIEW_REPORT_ID";

  // Other Constants
  public static final int REPORT_ID_MAX_LENGTH = 10;

  // Field Indexs
  public static final int COLUMN_REPORT_ID = 0;
  /**
   * Column positions for the page to use when reading rows of the search result.
   */
  public static final int COLUMN_REPORT_TYPE_NAME = 1;
  public static final int COLUMN_STATUS_MEANING = 2;
  public static final int COLUMN_CREATED_BY = 3;
  public static final int COLUMN_SUBMISSION_DATE = 4;
  public static final int COLUMN_STATUS_CODE = 5;
  public static final int COLUMN_SCHEDULED_TIME = 6;
  public static final int COLUMN_CREATED_BY_USER_ID = 7;
  public static final int COLUMN_REPORT_NAME = 8;
  public static final int COLUMN_RUN_DATE = 9;

  // Local Objects
  protected URLHelper urlHelper = null;
  /**
   * Both are null until search runs; getURLHelper returns urlHelper, and getRunDate passes
   * serverCon to the date formatter.
   */
  protected ServerConnectionImpl serverCon = null;

  // ----------------------------------------------------------
  // Methods
  // ----------------------------------------------------------

  protected void checkSecurity(HttpServletRequest request) throws AppException
  {
    try
    {
      HttpSession session = request.getSession(false);
      AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

      // Access is denied only when the key unlocks none of the five codes; any single one is
      // enough to pass.
      if (!accessKey.canUnlock(7) &&
        !accessKey.canUnlock(1006) &&
        !accessKey.canUnlock(1075) &&
        !accessKey.canUnlock(1012) &&
        !accessKey.canUnlock(1296))
      {
        throw new AppException("KEXP_Messages", "REPORT_NO_ACCESS");
      }
    }
    catch (AppException ae)
    {
      // AppExceptions pass through unchanged so the message key above reaches the caller; any
      // other failure, such as a missing user packet, is wrapped.
      throw ae;
    }
    catch (Exception e)
    {
      throw new AppException(e);
    }
  }

  /**
   * Packs a between-dates pair into one string as from, "#@#", to, with each side in
   * Timestamp.toString form. An empty from date becomes "-1" and an empty to date adds nothing, so
   * empty from with a filled to gives "-1#@#<to>" and a filled from with empty to gives
   * "<from>#@#". Any other dateType gives "".
   */
  public String getDateRange(HttpServletRequest request, String dateType)
  {
    String value;
    StringBuffer buf = new StringBuffer();
    if (dateType.equals(SCHEDULED_RUN_BETWEEN_DATE))
    {
      value = request.getParameter(SCHEDULED_RUN_BETWEEN_DATE_FROM); // From
      // date
      if (value != null && !value.equals(""))
      {
        buf.append(WebBaseController.getTimestampParameter(request, SCHEDULED_RUN_BETWEEN_DATE_FROM).toString());
      }
      else
      {
        buf.append("-1");
      }
      buf.append("#@#");
      value = request.getParameter(SCHEDULED_RUN_BETWEEN_DATE_TO); // To Date
      if (value != null && !value.equals(""))
      {
        buf.append(WebBaseController.getTimestampParameter(request, SCHEDULED_RUN_BETWEEN_DATE_TO).toString());
      }
      return buf.toString();
    }
    else if (dateType.equals(PREVIOUS_RUN_BETWEEN_DATE))
    {
      value = request.getParameter(PREVIOUS_RUN_BETWEEN_DATE_FROM); // From
      // date
      if (value != null && !value.equals(""))
      {
        buf.append(WebBaseController.getTimestampParameter(request, PREVIOUS_RUN_BETWEEN_DATE_FROM).toString());
      }
      else
      {
        buf.append("-1");
      }
      buf.append("#@#");
      value = request.getParameter(PREVIOUS_RUN_BETWEEN_DATE_TO); // To Date
      if (value != null && !value.equals(""))
      {
        buf.append(WebBaseController.getTimestampParameter(request, PREVIOUS_RUN_BETWEEN_DATE_TO).toString());
      }
      return buf.toString();
    }
    else
    {
      return "";
    }
  }

  /**
   * When PROCESS_FLAG is neither value, compared without regard to case, only the security check
   * runs and no result is stored.
   */
  public void processRequest(HttpServletRequest request) throws AppException
  {
    // Security check
    checkSecurity(request);

    // Run search
    if ("PROCESS_SEARCH".equalsIgnoreCase(request.getParameter("PROCESS_FLAG")))
    {
      // Get paging data
      setPagingParameters(request);

      // Search
      search(request);

    }
    else if ("PROCESS_DELETE".equalsIgnoreCase(request.getParameter("PROCESS_FLAG")))
    {
      // Get paging data
      setPagingParameters(request);

      // Delete
      delete(request);
    }
  }

  public void search(HttpServletRequest request) throws AppException
  {
    try
    {
      // Get Environment
      HttpSession session = request.getSession(false);
      // Stored in fields rather than locals because getURLHelper and getRunDate read them after
      // this method returns.
      urlHelper = SessionData.getURLHelper(session);

      // Get database connection
      RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      serverCon = (ServerConnectionImpl)plugin.getServerConnection();

      // Run the query
      QueryPacket qp = createQueryPacket(request);

      // Save search result
      searchResultPacket = ReportSearchResultAgent.search(serverCon, qp, startIndex, maxRecords);
    }
    catch (AppException ae)
    {
      // AppExceptions from the query are passed to the inherited handler rather than rethrown
      // here; other exceptions are wrapped.
      handleSearchAppException(ae);
    }
    catch (Exception e)
    {
      throw new AppException(e);
    }
  }

  public void delete(HttpServletRequest request) throws AppException
  {
    // Declare local variables
    ServerConnectionImpl serverCon;
    List list;
    String reportID;

    // Get Environment
    HttpSession session = request.getSession(false);

    try
    {
      // Get session data and remote ejb
      RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      serverCon = (ServerConnectionImpl)plugin.getServerConnection();

      // Delete selected records
      list = new ArrayList();
      // Each row i on the page has a D_i checkbox and a REPORT_ID_i field. For example, D_2 = "Y"
      // and REPORT_ID_2 = " 57 " add 57 to the list; a ticked row with a blank id is skipped, and
      // rows at or beyond maxRecords are never read.
      for (int i = 0; i < maxRecords; i++)
      {
        if (request.getParameter(new StringBuffer().append("D_").append(i).toString()) != null)
          if (request.getParameter(new StringBuffer().append("D_").append(i).toString()).equals("Y"))
          {
            reportID = request.getParameter(new StringBuffer().append(REPORT_ID_PREFIX).append(i).toString());
            if (reportID != null && (!reportID.trim().equals("")))
            {
              // A non-numeric id throws NumberFormatException, which the catch below turns into an
              // AppException before any delete runs.
              list.add(new Integer(reportID.trim()));
            }
          }
      }
      // The ReportSubmission class is loaded on first use and cached in the static field, so later
      // deletes reuse it.
      Home.delete(reportSubmissionClass == null ? (reportSubmissionClass = loadClass("com.solbevex.rpt.bean.ReportSubmission")) : reportSubmissionClass, (Integer[])list.toArray(new Integer[0]), null, serverCon);

      // Refresh the search
      search(request);
    }
    catch (AppException ae)
    {
      throw new AppException(ae);
    }
    catch (Exception e)
    {
      throw new AppException(e);
    }
  }

  /**
   * Parses a run date written as MM/dd/yyyy HH:mm:ss and formats it again through DateFormatter
   * with the connection that search stored; text that does not parse is returned unchanged.
   */
  public String getRunDate(String runDate)
  {
    String formattedDate = runDate;
    SimpleDateFormat formatter;
    Date date;
    try
    {
      formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      date = formatter.parse(runDate);
      formattedDate = DateFormatter.formatDateTime(date, 3, 1, serverCon);
    }
    catch (ParseException pe)
    {
      // Unparsable dates are returned unformatted
    }
    return formattedDate;
  }

  public boolean isUserCreatorOfReport(HttpServletRequest req, String createdByUserID)
  {
    // Compares strings, so "42" matches a current user id of 42 but " 42" or "042" does not.
    if (createdByUserID.equals(getCurrentUserID(req).toString()))
    {
      return true;
    }

    return false;
  }

  public Integer getCurrentUserID(HttpServletRequest req)
  {
    HttpSession session = req.getSession(false);
    UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);
    return userInfo.getUserID();
  }

  public String getCurrentUser(HttpServletRequest req)
  {
    HttpSession session = req.getSession(false);
    UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);
    // Pairs the user id with the user name through CodeString.encode, the same encoding used for
    // the report type links on the report list.
    return CodeString.encode(userInfo.getUserID().toString(), userInfo.getUserName());
  }

  public String getCurrentUserFullName(HttpServletRequest req)
  {
    HttpSession session = req.getSession(false);
    UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);
    return CodeString.encode(userInfo.getUserID().toString(), userInfo.getFullName());
  }

  public URLHelper getURLHelper()
  {
    return urlHelper;
  }

  /**
   * Fills QueryCapsule slots by fixed number: 1 type, 2 report id, 3 creator, 4 repeat, 5 to 8
   * status flags, 9 scheduled or previous, 10 to 14 scheduled filters, 15 to 19 previous filters,
   * 20 and 21 sort, 22 current user id. Slots whose condition is not met are left unset. A missing
   * or reversed date range throws AppException before any query runs.
   */
  protected QueryPacket createQueryPacket(HttpServletRequest request) throws AppException
  {
    boolean isViewMyReport;
    boolean isViewReportID;

    QueryCapsule qc = new QueryCapsule();

    isViewMyReport = "Y".equals(getStringPackageParameter(request, VIEW_MY_REPORTS));
    isViewReportID = "Y".equals(getStringPackageParameter(request, VIEW_REPORT_ID));

    //
    // Pass parameters to the server
    //

    // Report Type
    qc.setQueryParameterAt(1, getStringPackageParameter(request, REPORT_TYPE));

    // Report ID
    qc.setQueryParameterAt(2, getStringPackageParameter(request, REPORT_ID));

    // Created By
    if (isViewMyReport)
      qc.setQueryParameterAt(3, getCurrentUserID(request).toString());
    else
      qc.setQueryParameterAt(3, getStringPackageParameter(request, CREATED_BY));

    // Repeat
    String str = getStringPackageParameter(request, REPEAT_FLAG);
    if (str != null && !str.equals(""))
    {
      // Only "Y" or "N" is passed on; any other value leaves slot 4 unset rather than sending it
      // to the server.
      if (str.equals("Y") || str.equals("N"))
        qc.setQueryParameterAt(4, str);
    }

    // Either view mode sets all four status flags to "Y", so the form's status checkboxes are
    // ignored.
    if (isViewMyReport || isViewReportID)
    {
      qc.setQueryParameterAt(5, "Y");
      qc.setQueryParameterAt(6, "Y");
      qc.setQueryParameterAt(7, "Y");
      qc.setQueryParameterAt(8, "Y");
    }
    else
    {
      // Status Flags
      qc.setQueryParameterAt(5, getStringPackageParameter(request, COMPLETED_STATUS_FLAG));
      qc.setQueryParameterAt(6, getStringPackageParameter(request, FAILED_STATUS_FLAG));
      qc.setQueryParameterAt(7, getStringPackageParameter(request, RUNNING_STATUS_FLAG));
      qc.setQueryParameterAt(8, getStringPackageParameter(request, SCHEDULED_STATUS_FLAG));
    }

    // Scheduled Reports or Previous Reports
    String reportsRadio = getStringPackageParameter(request, REPORTS_RADIO);
    qc.setQueryParameterAt(9, reportsRadio);
    if (reportsRadio != null && !"".equals(reportsRadio.trim()))
    {
      // Only the sub-filter of the chosen branch is read; for example, SCHEDULED with a run-within
      // choice fills slots 10 to 12 and leaves 13 to 19 unset.
      if (reportsRadio.equals(SCHEDULED)) // Scheduled
      // Reports
      {
        // If Schedule Report
        String scheduledReportsRadio = getStringPackageParameter(request, SCHEDULED_REPORTS_RADIO);
        qc.setQueryParameterAt(10, scheduledReportsRadio);
        if (scheduledReportsRadio.equals(SCHEDULED_RUN_WITHIN))
        {
          qc.setQueryParameterAt(11, getStringPackageParameter(request, SCHEDULED_RUN_WITHIN_NUM_PERIOD));
          qc.setQueryParameterAt(12, getStringPackageParameter(request, SCHEDULED_RUN_WITHIN_PERIOD));
        }
        else if (scheduledReportsRadio.equals(SCHEDULED_RUN_BETWEEN))
        { // Check date
          Timestamp fromDate = getTimestampParameter(request, SCHEDULED_RUN_BETWEEN_DATE_FROM);
          Timestamp toDate = getTimestampParameter(request, SCHEDULED_RUN_BETWEEN_DATE_TO);
          // Both dates are required; equal dates pass because after() is false for them, while a
          // from date later than the to date is rejected.
          if (fromDate == null || toDate == null)
          {
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "EMPTY_FROM_TO_DATE_RANGE"));
          }
          else if (fromDate.after(toDate))
          {
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_FROM_TO_DATE_RANGE"));
          }
          else
          {
            qc.setQueryParameterAt(13, fromDate);
            qc.setQueryParameterAt(14, toDate);
          }
        }
      }
      else if (reportsRadio.equals(PREVIOUS))
      {
        // If Previous Reports
        String previousReportsRadio = getStringPackageParameter(request, PREVIOUS_REPORTS_RADIO);
        qc.setQueryParameterAt(15, previousReportsRadio);
        if (previousReportsRadio.equals(PREVIOUS_RUN_WITHIN))
        {
          qc.setQueryParameterAt(16, getStringPackageParameter(request, PREVIOUS_RUN_WITHIN_NUM_PERIOD));
          qc.setQueryParameterAt(17, getStringPackageParameter(request, PREVIOUS_RUN_WITHIN_PERIOD));
        }
        else if (previousReportsRadio.equals(PREVIOUS_RUN_BETWEEN))
        { // Check date
          Timestamp fromDate = getTimestampParameter(request, PREVIOUS_RUN_BETWEEN_DATE_FROM);
          Timestamp toDate = getTimestampParameter(request, PREVIOUS_RUN_BETWEEN_DATE_TO);
          if (fromDate == null || toDate == null)
          {
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "EMPTY_FROM_TO_DATE_RANGE"));
          }
          else if (fromDate.after(toDate))
          {
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_FROM_TO_DATE_RANGE"));
          }
          else
          {
            // The timestamps are read from the request again here; they hold the same parameters
            // already checked above.
            qc.setQueryParameterAt(18, getTimestampParameter(request, PREVIOUS_RUN_BETWEEN_DATE_FROM));
            qc.setQueryParameterAt(19, getTimestampParameter(request, PREVIOUS_RUN_BETWEEN_DATE_TO));
          }
        }
      }
    }

    // Sorting
    qc.setQueryParameterAt(20, getStringPackageParameter(request, "SORT_BY"));
    qc.setQueryParameterAt(21, getStringPackageParameter(request, "SORT_ORDER"));

    // ID of the users
    qc.setQueryParameterAt(22, getCurrentUserID(request));

    return new QueryPacket(qc, new ArrayList(0));
  }

  static Class reportSubmissionClass;

  /**
   * A missing class is turned into NoClassDefFoundError; being an Error, it is not caught by the
   * catch blocks in delete and reaches the caller as it is.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
}
