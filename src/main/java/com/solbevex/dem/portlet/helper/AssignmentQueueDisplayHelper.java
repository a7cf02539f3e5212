/*
 * Supplies a list portlet showing an assignment queue with the values its page needs: the
 * preference names it stores, the ten columns it asks its data source for, per-row cell values
 * read from the loaded data set, and URLs for actions, generated content and an Excel export. Each
 * row getter reads a whole column from the data set on every call and indexes it by row. So the
 * getters work only after the data set is filled, and only for row numbers within it. Action URLs
 * are built from the portlet response, which must be a render response at that point.
 */
package com.solbevex.dem.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.dem.server.AssignmentQueueAgent;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.rmi.RemoteException;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class AssignmentQueueDisplayHelper extends ListPortletDisplayHelper {
    /**
     * Separator between multiple values packed into one preference string; getStatusFilterText
     * swaps it for commas when building its text.
     */
    public static final String ARRAY_DELIMITER = "#@#";

    public String getStatusFilterText() throws ParseException {
        // Stays empty when there is no visible status preference, so the method returns an empty
        // string rather than null in that case.
        String statusFilterText = "";
        String statusPref = getPreferenceVisibleValue("status");
        if (statusPref != null)
            statusFilterText = " Status - " + MultiUtils.swapTokens(statusPref, ARRAY_DELIMITER, ",");
        return statusFilterText;
    }

    protected Map constructAllRenderers() {
        HashMap renderers = new HashMap(25);
        return renderers;
    }

    public String[] getPreferenceNames() {
        // Preference keys the portlet reads and stores; DEMAND_SET_PARAMETER is also read by
        // getDemandSetId.
        String[] preferenceNames = { "periodType", "DEMAND_SET_PARAMETER", "demandUnitType", "orderBy", "sortOrder", "groupBy",
                                     "demandType", "demandDisposition", "futurePeriods", "pastPeriods", "requireSLAException",
                                     "stripePastDemand", "stripeFutureDemand", "MAX_ROWS", "MAX_PAGE_MAX_ROWS" };
        return preferenceNames;
    }

    public String[] getNormalColumnNames() {
        // Same ten names, in the same order, as getNeededDataSourceColumns; the row getters below
        // read these columns by name.
        String[] columnNames = { "REQUEST_NUMBER", "REQUEST_TYPE_NAME", "DESCRIPTION", "STATUS_NAME", "PRIORITY_MEANING",
                                 "ASSIGNED_TO_USER_ID", "ASSIGNED_TO_USERNAME", "ASSIGNED_TO_GROUPNAME", "EFFORT", "SCHEDULE_DATE" };
        return columnNames;
    }

    public String[] getNeededDataSourceColumns() {
        return (new String[] { "REQUEST_NUMBER", "REQUEST_TYPE_NAME", "DESCRIPTION", "STATUS_NAME", "PRIORITY_MEANING",
                               "ASSIGNED_TO_USER_ID", "ASSIGNED_TO_USERNAME", "ASSIGNED_TO_GROUPNAME", "EFFORT", "SCHEDULE_DATE" });
    }

    protected boolean requiresEditBeforeFirstView() {
        return true;
    }

    public String getRequestNumber(int rowNum) {
        // The column array is fetched again on every call and indexed by zero-based row; a row
        // number outside the data set throws ArrayIndexOutOfBoundsException.
        String[] requestNumbers = getPortletDataSet().getStringDataSetColumn("REQUEST_NUMBER");
        String requestNumber = requestNumbers[rowNum];
        return requestNumber;
    }

    public String getDescription(int rowNum) {
        String[] descs = getPortletDataSet().getStringDataSetColumn("DESCRIPTION");
        String desc = descs[rowNum];
        return desc;
    }

    public String getPriority(int rowNum) {
        String[] priorities = getPortletDataSet().getStringDataSetColumn("PRIORITY_MEANING");
        String priority = priorities[rowNum];
        return priority;
    }

    public String getRequestType(int rowNum) {
        String[] requestTypes = getPortletDataSet().getStringDataSetColumn("REQUEST_TYPE_NAME");
        String requestType = requestTypes[rowNum];
        return requestType;
    }

    public String getSchStartDate(int rowNum) {
        String[] schStartDates = getPortletDataSet().getStringDataSetColumn("SCHEDULE_DATE");
        String schStartDate = schStartDates[rowNum];
        // A missing schedule date becomes an empty string, while the other row getters return null
        // cells as they are.
        if (schStartDate == null)
            schStartDate = "";
        return schStartDate;
    }

    public String getEstEffort(int rowNum) {
        String[] estEfforts = getPortletDataSet().getStringDataSetColumn("EFFORT");
        String estEffort = estEfforts[rowNum];
        return estEffort;
    }

    public String getAssignedGroup(int rowNum) {
        String[] assignedGroups = getPortletDataSet().getStringDataSetColumn("ASSIGNED_TO_GROUPNAME");
        String assignedGroup = assignedGroups[rowNum];
        return assignedGroup;
    }

    public String getStatus(int rowNum) {
        String[] statuses = getPortletDataSet().getStringDataSetColumn("STATUS_NAME");
        String status = statuses[rowNum];
        return status;
    }

    public CodeString getAssignedUser(int rowNum) {
        String[] assignedUserIds = getPortletDataSet().getStringDataSetColumn("ASSIGNED_TO_USER_ID");
        String[] assignedUserNames = getPortletDataSet().getStringDataSetColumn("ASSIGNED_TO_USERNAME");
        String assignedUserId = assignedUserIds[rowNum];
        String assignedUserName = assignedUserNames[rowNum];
        CodeString cs = null;
        // A user id that is null or empty yields a CodeString with both parts null, dropping any
        // user name in that row; otherwise the name is paired with the id.
        if (assignedUserId != null && (!"".equals(assignedUserId)))
            cs = new CodeString(assignedUserName, assignedUserId);
        else
            cs = new CodeString(null, null);
        return cs;
    }

    public String getDemandSetId() {
        // Reads the hidden value of this preference, whereas getStatusFilterText reads a visible
        // value.
        return getPreferenceHiddenValue("DEMAND_SET_PARAMETER");
    }

    public boolean hasAssignedToUserCustomCategory(HttpServletRequest request) throws RemoteException, AppException {
        // getSession(false) uses the existing HTTP session without creating one; the server
        // connection comes from the plugin kept in that session's data, and the cast requires it
        // to be a ServerConnectionImpl.
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));
        ServerConnectionImpl scon = (ServerConnectionImpl)plugin.getServerConnection();
        return AssignmentQueueAgent.hasAssignedToUserCustomCategory(scon);
    }

    public PortletDataSet getPortletDataSet() {
        return portletDataSet;
    }

    public String getAbsolutePath(PageContext pageContext, String path) {
        // Resolves the path to an absolute URL through the session's URL helper, then passes it
        // through the URL builder for the current page request.
        String url = SessionData.getURLHelper(getPortletRequest().getPortletSession()).getAbsoluteURL(path);
        return URLBuilder.get(pageContext.getRequest()).buildURL(url);
    }

    public String getUrl( String path)
    {
        // Unlike getAbsolutePath, resolves the path as generated content and returns it without
        // the URL builder step.
        return SessionData.getURLHelper( getPortletRequest().getPortletSession() ).getGeneratedContentAbsolutePath( path );
    }
    public PortletURL getAssignModeChangeURL() {
        // The cast requires a render response, so this works only while rendering; the action
        // parameter value is what sets this URL apart from getChangeDemandSetURL.
        PortletURL url = ((RenderResponse)getPortletResponse()).createActionURL();
        url.setParameter("action", "assign");
        return url;
    }

    public PortletURL getChangeDemandSetURL() {
        PortletURL url = ((RenderResponse)getPortletResponse()).createActionURL();
        url.setParameter("action", "changeDemandSet");
        return url;
    }

    public String getExportToExcelURL(PageContext pageContext) {
        // The current time in milliseconds is appended as exportTime, so the URL differs on each
        // call.
        return URLBuilder.get(pageContext.getRequest())
                         .buildUniversalURL("/itg/web/knta/dem/portlet/AssignmentQueueExportToExcel.jsp?exportTime=" +
                                            System.currentTimeMillis());
    }
}
