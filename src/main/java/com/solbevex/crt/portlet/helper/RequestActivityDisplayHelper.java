/*
 * Configures a list portlet that groups requests by one chosen attribute (request type, project,
 * priority, company, application, department, assigned user or assigned group). For each group it
 * shows a count of open requests and counts of requests opened and closed in the current week and
 * in the week before. constructAllRenderers builds one renderer per column. The count columns link
 * to a request list through drill-down providers, each given the static preference-to-parameter
 * map, a fixed filter map for that column and a one-entry map built from the current grouping
 * column. The static maps are filled once in the static initializer and shared by all instances.
 * getNormalColumnNames, getSortColumn and getDrillDownColumnMapping all derive from
 * getGroupByColumn, so the grouping choice sets the first column, the default sort and the
 * drill-down column pairing.
 */
package com.solbevex.crt.portlet.helper;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.PortletDrillDownURLProvider;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.SingleUserTooltipColumnProvider;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;

import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class RequestActivityDisplayHelper extends ListPortletDisplayHelper {
    /**
     * Preference names that are also data-source column names and renderer keys. The first eight
     * are the attributes a list can be grouped by. The three PREVENT_ flags take part only as
     * preferences and as entries in the drill-down mapping.
     */
    public static final String REQUEST_TYPE_NAME = "REQUEST_TYPE_NAME";
    public static final String PROJECT_NAME = "PROJECT_NAME";
    public static final String PRIORITY_NAME = "PRIORITY_NAME";
    public static final String COMPANY_NAME = "COMPANY_NAME";
    public static final String APPLICATION_NAME = "APPLICATION_NAME";
    public static final String DEPARTMENT_NAME = "DEPARTMENT_NAME";
    public static final String ASSIGNED_TO_USER = "ASSIGNED_TO_USER";
    public static final String ASSIGNED_TO_GROUPNAME = "ASSIGNED_TO_GROUPNAME";
    public static final String PREVENT_REQUESTS = "PREVENT_REQUESTS";
    public static final String PREVENT_TASKS = "PREVENT_TASKS";
    public static final String PREVENT_PACKAGES = "PREVENT_PACKAGES";

    /**
     * Data-source columns read only by the assigned-user tooltip; they are neither preferences nor
     * displayed columns.
     */
    private static final String ASSIGNED_TO_USER_FIRST_NAME = "assigned_to_user_first_name";
    private static final String ASSIGNED_TO_USER_LAST_NAME = "assigned_to_user_last_name";
    private static final String ASSIGNED_TO_USER_EMAIL_ADDRESS = "assigned_to_user_email_address";
    private static final String ASSIGNED_TO_USER_PHONE_NUMBER = "assigned_to_user_phone_number";


    /**
     * Maps a preference name to its drill-down parameter name. Values are Strings, except
     * REQUEST_TYPE_NAME, which maps to a two-element String[], so any reader must handle both
     * types. The static block fills it once, and the shown code never changes it afterwards.
     */
    protected static Map drillDownPreferenceMapping = new HashMap(11);
    /**
     * Fixed filter parameters, one map per count column. The maps differ only in INCLUDE_CLOSED
     * and in OPENED_WEEK or CLOSED_WEEK. Value 1 pairs with the columns whose header shows week1,
     * and value 2 with those showing week2.
     */
    protected static Map drillDownAllOpenMapping = new HashMap(1);
    protected static Map drillDownOpenedWeek1Mapping = new HashMap(2);
    protected static Map drillDownClosedWeek1Mapping = new HashMap(2);
    protected static Map drillDownOpenedWeek2Mapping = new HashMap(2);
    protected static Map drillDownClosedWeek2Mapping = new HashMap(2);
    /**
     * Maps a grouping column to the hidden column that holds its code or id. REQUEST_TYPE_NAME
     * maps to a CodeString rather than a String, which is why getGroupByHiddenColumn returns
     * Object. Its keys must match those of drillDownPreferenceMapping for
     * getDrillDownColumnMapping to pair a column with a parameter.
     */
    protected static Map displayColumnHiddenColumnMap = new HashMap(8);

    static {
        drillDownPreferenceMapping.put(REQUEST_TYPE_NAME, new String[] {"REQUEST_TYPE_ID", "H_REQUEST_TYPE_ID"});
        drillDownPreferenceMapping.put(PROJECT_NAME, "H_REQUEST_GROUP_CODE");
        drillDownPreferenceMapping.put(PRIORITY_NAME, "H_PRIORITY_CODE");
        drillDownPreferenceMapping.put(COMPANY_NAME, "H_COMPANY");
        drillDownPreferenceMapping.put(APPLICATION_NAME, "H_APPLICATION");
        drillDownPreferenceMapping.put(DEPARTMENT_NAME, "H_DEPARTMENT_CODE");
        drillDownPreferenceMapping.put(ASSIGNED_TO_USER, "H_ASSIGNED_TO_USER_ID");
        drillDownPreferenceMapping.put(ASSIGNED_TO_GROUPNAME, "H_ASSIGNED_TO_GROUP_ID");
        // The PREVENT_ flags map to their own names, unlike the grouping attributes, which map to
        // H_-prefixed parameter names.
        drillDownPreferenceMapping.put(PREVENT_REQUESTS, PREVENT_REQUESTS);
        drillDownPreferenceMapping.put(PREVENT_TASKS, PREVENT_TASKS);
        drillDownPreferenceMapping.put(PREVENT_PACKAGES, PREVENT_PACKAGES);

        // All-open filter: INCLUDE_CLOSED is N and there is no week filter. The opened-week maps
        // below also use N, while the closed-week maps switch it to Y.
        drillDownAllOpenMapping.put("INCLUDE_CLOSED", "N");
        drillDownAllOpenMapping.put("showPreferenceSummary", "Y");
        drillDownAllOpenMapping.put("ADVANCED_SEARCH", "Y");

        drillDownOpenedWeek1Mapping.put("INCLUDE_CLOSED", "N");
        drillDownOpenedWeek1Mapping.put("OPENED_WEEK", "1");
        drillDownOpenedWeek1Mapping.put("showPreferenceSummary", "Y");
        drillDownOpenedWeek1Mapping.put("ADVANCED_SEARCH", "Y");

        drillDownClosedWeek1Mapping.put("INCLUDE_CLOSED", "Y");
        drillDownClosedWeek1Mapping.put("CLOSED_WEEK", "1");
        drillDownClosedWeek1Mapping.put("showPreferenceSummary", "Y");
        drillDownClosedWeek1Mapping.put("ADVANCED_SEARCH", "Y");

        drillDownOpenedWeek2Mapping.put("INCLUDE_CLOSED", "N");
        drillDownOpenedWeek2Mapping.put("OPENED_WEEK", "2");
        drillDownOpenedWeek2Mapping.put("showPreferenceSummary", "Y");
        drillDownOpenedWeek2Mapping.put("ADVANCED_SEARCH", "Y");

        drillDownClosedWeek2Mapping.put("INCLUDE_CLOSED", "Y");
        drillDownClosedWeek2Mapping.put("CLOSED_WEEK", "2");
        drillDownClosedWeek2Mapping.put("showPreferenceSummary", "Y");
        drillDownClosedWeek2Mapping.put("ADVANCED_SEARCH", "Y");

        displayColumnHiddenColumnMap.put(REQUEST_TYPE_NAME, new CodeString(REQUEST_TYPE_NAME, "REQUEST_TYPE_ID"));
        displayColumnHiddenColumnMap.put(PROJECT_NAME, "PROJECT_CODE");
        displayColumnHiddenColumnMap.put(PRIORITY_NAME, "PRIORITY_CODE");
        displayColumnHiddenColumnMap.put(COMPANY_NAME, "COMPANY");
        displayColumnHiddenColumnMap.put(APPLICATION_NAME, "APPLICATION");
        displayColumnHiddenColumnMap.put(DEPARTMENT_NAME, "DEPARTMENT_CODE");
        displayColumnHiddenColumnMap.put(ASSIGNED_TO_USER, "ASSIGNED_TO_USER_ID");
        displayColumnHiddenColumnMap.put(ASSIGNED_TO_GROUPNAME, "ASSIGNED_TO_GROUP_ID");
    }

    /**
     * Builds a map from column name to renderer for five count columns and all eight grouping
     * columns. The keys are the same names getNormalColumnNames returns, so whichever grouping
     * column is selected finds its renderer. The map is rebuilt on each call, so the week dates
     * follow the current date.
     */
    protected Map constructAllRenderers() {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        // Drops the hour, minute and second fields so the week dates are taken from the calendar
        // day.
        cal.clear(Calendar.HOUR);
        cal.clear(Calendar.HOUR_OF_DAY);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);

        // first day of the current week, then of the week before it
        int delta = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        // Adding 7 keeps the operand non-negative before % 7, since Java's % keeps the sign of its
        // left side. Example: a week starting Monday (2) with today Sunday (1) gives (1 - 2 + 7) %
        // 7 = 6, stepping back six days to Monday. A week starting Sunday (1) with today Wednesday
        // (4) gives 3.
        cal.add(Calendar.DAY_OF_MONTH, -delta);
        Date week1 = cal.getTime();
        // Reuses the same calendar, so week2 is exactly seven days before week1.
        cal.add(Calendar.DAY_OF_MONTH, -7);
        Date week2 = cal.getTime();

        HashMap renderers = new HashMap(15);
        PortletColumnRendererFactory factory = getRendererFactory();
        TextPortletColumnRenderer currentOpenRequests = factory.createTextRenderer();
        // Header text comes from a resource key. The week columns below pass their week date as a
        // format argument to the same kind of formatter.
        currentOpenRequests.setHeaderFormatter(new ResourceLabelFormatter("CURRENT_OPEN_REQS.TXT", "KCRX_Resources"));
        currentOpenRequests.setColumnType(Types.INTEGER);
        currentOpenRequests.setLabelProvider(new DataSourceColumnProvider("OPEN_REQUESTS"));
        // Each count column gets its own drill-down provider and its own copy of the
        // grouping-column map, since getDrillDownColumnMapping returns a new map on every call.
        // Only the fixed filter map differs between the five providers.
        currentOpenRequests.setHyperlinkProvider(new PortletDrillDownURLProvider(ResourceUtil.getValue("KNTA_Resources", "REQUEST_LIST.TXT"), getPortletTitle(), getPortletRequest(), getPortletResponse(), getDrillDownRenderURL(), drillDownPreferenceMapping, drillDownAllOpenMapping, getDrillDownColumnMapping(), getPreferenceValues()));
        currentOpenRequests.setExcludeHyperlinkIfTextIs("0");
        currentOpenRequests.setWidth(1);
        renderers.put("OPEN_REQUESTS", currentOpenRequests);

        TextPortletColumnRenderer requestsOpenedWeek1 = factory.createTextRenderer();
        requestsOpenedWeek1.setHeaderFormatter(new ResourceLabelFormatter("OPENED_WEEK_OF.TXT", "KEXP_Resources", new Object[]{week1}));
        requestsOpenedWeek1.setColumnType(Types.INTEGER);
        requestsOpenedWeek1.setLabelProvider(new DataSourceColumnProvider("REQUEST_OPENED_WEEK1"));
        requestsOpenedWeek1.setHyperlinkProvider(new PortletDrillDownURLProvider(ResourceUtil.getValue("KNTA_Resources", "REQUEST_LIST.TXT"), getPortletTitle(), getPortletRequest(), getPortletResponse(), getDrillDownRenderURL(), drillDownPreferenceMapping, drillDownOpenedWeek1Mapping, getDrillDownColumnMapping(), getPreferenceValues()));
        requestsOpenedWeek1.setExcludeHyperlinkIfTextIs("0");
        requestsOpenedWeek1.setWidth(1);
        renderers.put("REQUEST_OPENED_WEEK1", requestsOpenedWeek1);

        TextPortletColumnRenderer requestsClosedWeek1 = factory.createTextRenderer();
        requestsClosedWeek1.setHeaderFormatter(new ResourceLabelFormatter("CLOSED_WEEK_OF.TXT", "KEXP_Resources", new Object[]{week1}));
        requestsClosedWeek1.setColumnType(Types.INTEGER);
        requestsClosedWeek1.setLabelProvider(new DataSourceColumnProvider("REQUEST_CLOSED_WEEK1"));
        requestsClosedWeek1.setHyperlinkProvider(new PortletDrillDownURLProvider(ResourceUtil.getValue("KNTA_Resources", "REQUEST_LIST.TXT"), getPortletTitle(), getPortletRequest(), getPortletResponse(), getDrillDownRenderURL(), drillDownPreferenceMapping, drillDownClosedWeek1Mapping, getDrillDownColumnMapping(), getPreferenceValues()));
        requestsClosedWeek1.setExcludeHyperlinkIfTextIs("0");
        requestsClosedWeek1.setWidth(1);
        renderers.put("REQUEST_CLOSED_WEEK1", requestsClosedWeek1);

        TextPortletColumnRenderer requestsOpenedWeek2 = factory.createTextRenderer();
        requestsOpenedWeek2.setHeaderFormatter(new ResourceLabelFormatter("OPENED_WEEK_OF.TXT", "KEXP_Resources", new Object[]{week2}));
        requestsOpenedWeek2.setColumnType(Types.INTEGER);
        requestsOpenedWeek2.setLabelProvider(new DataSourceColumnProvider("REQUEST_OPENED_WEEK2"));
        requestsOpenedWeek2.setHyperlinkProvider(new PortletDrillDownURLProvider(ResourceUtil.getValue("KNTA_Resources", "REQUEST_LIST.TXT"), getPortletTitle(), getPortletRequest(), getPortletResponse(), getDrillDownRenderURL(), drillDownPreferenceMapping, drillDownOpenedWeek2Mapping, getDrillDownColumnMapping(), getPreferenceValues()));
        requestsOpenedWeek2.setExcludeHyperlinkIfTextIs("0");
        requestsOpenedWeek2.setWidth(1);
        renderers.put("REQUEST_OPENED_WEEK2", requestsOpenedWeek2);

        TextPortletColumnRenderer requestsClosedWeek2 = factory.createTextRenderer();
        requestsClosedWeek2.setHeaderFormatter(new ResourceLabelFormatter("CLOSED_WEEK_OF.TXT", "KEXP_Resources", new Object[]{week2}));
        requestsClosedWeek2.setColumnType(Types.INTEGER);
        requestsClosedWeek2.setLabelProvider(new DataSourceColumnProvider("REQUEST_CLOSED_WEEK2"));
        requestsClosedWeek2.setHyperlinkProvider(new PortletDrillDownURLProvider(ResourceUtil.getValue("KNTA_Resources", "REQUEST_LIST.TXT"), getPortletTitle(), getPortletRequest(), getPortletResponse(), getDrillDownRenderURL(), drillDownPreferenceMapping, drillDownClosedWeek2Mapping, getDrillDownColumnMapping(), getPreferenceValues()));
        requestsClosedWeek2.setExcludeHyperlinkIfTextIs("0");
        requestsClosedWeek2.setWidth(1);
        renderers.put("REQUEST_CLOSED_WEEK2", requestsClosedWeek2);

        TextPortletColumnRenderer requestType = factory.createTextRenderer();
        requestType.setHeaderFormatter(new ResourceLabelFormatter("REQUEST_TYPE.TXT", "KEXP_Resources"));
        // Grouping columns are plain text with no drill-down link. They pass the literal 1 as
        // column type, where the count columns use Types.INTEGER.
        requestType.setColumnType(1);
        requestType.setLabelProvider(new DataSourceColumnProvider(REQUEST_TYPE_NAME));
        requestType.setWidth(40);
        renderers.put(REQUEST_TYPE_NAME, requestType);

        TextPortletColumnRenderer requestGroup = factory.createTextRenderer();
        requestGroup.setHeaderFormatter(new ResourceLabelFormatter("REQUEST_GROUP_COLUMN_HEADER.TXT", "KCRX_Resources"));
        requestGroup.setColumnType(1);
        requestGroup.setLabelProvider(new DataSourceColumnProvider(PROJECT_NAME));
        requestGroup.setWidth(40);
        renderers.put(PROJECT_NAME, requestGroup);

        TextPortletColumnRenderer priority = factory.createTextRenderer();
        priority.setHeaderFormatter(new ResourceLabelFormatter("PRIORITY_COLUMN_HEADER.TXT", "KCRX_Resources"));
        priority.setColumnType(1);
        priority.setLabelProvider(new DataSourceColumnProvider(PRIORITY_NAME));
        priority.setWidth(40);
        renderers.put(PRIORITY_NAME, priority);

        TextPortletColumnRenderer company = factory.createTextRenderer();
        company.setHeaderFormatter(new ResourceLabelFormatter("COMPANY_COLUMN_HEADER.TXT", "KEXP_Resources"));
        company.setColumnType(1);
        company.setLabelProvider(new DataSourceColumnProvider(COMPANY_NAME));
        company.setWidth(40);
        renderers.put(COMPANY_NAME, company);

        TextPortletColumnRenderer application = factory.createTextRenderer();
        application.setHeaderFormatter(new ResourceLabelFormatter("APPLICATION_COLUMN_HEADER.TXT", "KCRX_Resources"));
        application.setColumnType(1);
        application.setLabelProvider(new DataSourceColumnProvider(APPLICATION_NAME));
        application.setWidth(40);
        renderers.put(APPLICATION_NAME, application);

        TextPortletColumnRenderer department = factory.createTextRenderer();
        department.setHeaderFormatter(new ResourceLabelFormatter("DEPARTMENT_COLUMN_HEADER.TXT", "KCRX_Resources"));
        department.setColumnType(1);
        department.setLabelProvider(new DataSourceColumnProvider(DEPARTMENT_NAME));
        department.setWidth(40);
        renderers.put(DEPARTMENT_NAME, department);

        TextPortletColumnRenderer assignedTo = factory.createTextRenderer();
        assignedTo.setHeaderFormatter(new ResourceLabelFormatter("ASSIGNED_TO_USER_COLUMN_HEADER.TXT", "KCRX_Resources"));
        assignedTo.setColumnType(1);
        assignedTo.setLabelProvider(new DataSourceColumnProvider(ASSIGNED_TO_USER));
        assignedTo.setWidth(40);
        // The tooltip is built from the four assigned-user data-source columns, and the flag set
        // next marks it as containing HTML.
        assignedTo.setTooltipProvider(new SingleUserTooltipColumnProvider(
                ASSIGNED_TO_USER_FIRST_NAME,
                ASSIGNED_TO_USER_LAST_NAME,
                ASSIGNED_TO_USER_EMAIL_ADDRESS,
                ASSIGNED_TO_USER_PHONE_NUMBER));
        assignedTo.setTooltipContainsHTML(true);
        renderers.put(ASSIGNED_TO_USER, assignedTo);

        TextPortletColumnRenderer assignedToGroup = factory.createTextRenderer();
        assignedToGroup.setHeaderFormatter(new ResourceLabelFormatter("ASSIGNED_TO_GROUP_COLUMN_HEADER.TXT", "KCRX_Resources"));
        assignedToGroup.setColumnType(1);
        assignedToGroup.setLabelProvider(new DataSourceColumnProvider(ASSIGNED_TO_GROUPNAME));
        assignedToGroup.setWidth(40);
        renderers.put(ASSIGNED_TO_GROUPNAME, assignedToGroup);

        return renderers;
    }

    /**
     * Fifteen names: the eight grouping attributes, the three PREVENT_ flags, the grouping choice,
     * the sort order and two row limits. getPreferenceComponentName returns a component for only
     * nine of them.
     */
    public String[] getPreferenceNames() {
        return new String[]{REQUEST_TYPE_NAME,
                PROJECT_NAME,
                PRIORITY_NAME,
                COMPANY_NAME,
                APPLICATION_NAME,
                DEPARTMENT_NAME,
                ASSIGNED_TO_USER,
                ASSIGNED_TO_GROUPNAME,
                PREVENT_REQUESTS,
                PREVENT_TASKS,
                PREVENT_PACKAGES,
                "GROUP_BY",
                "SORT_BY_ORDER",
                "MAX_ROWS",
                "MAX_PAGE_MAX_ROWS"};
    }

    /**
     * Builds a fresh one-entry map from the grouping column's hidden column to its drill-down
     * parameter. Example: grouping by PRIORITY_NAME gives "PRIORITY_CODE" -> "H_PRIORITY_CODE",
     * while REQUEST_TYPE_NAME gives a CodeString key and a String[] value. A grouping value found
     * in neither static map yields a null key and a null value, which HashMap accepts.
     */
    protected Map getDrillDownColumnMapping() {
        Map drillDownColumnMap = new HashMap(1);
        drillDownColumnMap.put(getGroupByHiddenColumn(), drillDownPreferenceMapping.get(getGroupByColumn()));
        return drillDownColumnMap;
    }

    /**
     * Returns null when the grouping column is not one of the eight keys, including when it is
     * null.
     */
    protected Object getGroupByHiddenColumn() {
        return displayColumnHiddenColumnMap.get(getGroupByColumn());
    }

    /**
     * The grouping column always comes first, followed by the five count columns in a fixed order.
     * Each name is a renderer key from constructAllRenderers.
     */
    public String[] getNormalColumnNames() {
        String[] columnNames = new String[]{null, "OPEN_REQUESTS", "REQUEST_OPENED_WEEK1", "REQUEST_CLOSED_WEEK1", "REQUEST_OPENED_WEEK2", "REQUEST_CLOSED_WEEK2"};
        columnNames[0] = getGroupByColumn();
        return columnNames;
    }

    /**
     * Falls back to the grouping column when the base class gives no sort column, so by default
     * the list is ordered by group.
     */
    public String getSortColumn() {
        String sortColumn = super.getSortColumn();
        if (sortColumn == null)
            sortColumn = getGroupByColumn();
        return sortColumn;
    }

    protected boolean requiresEditBeforeFirstView() {
        return true;
    }

    /**
     * Maps a preference name to the component that edits it, returning the component names exactly
     * as written. preferenceName must be non-null because equals is called on it. The PREVENT_
     * flags, SORT_BY_ORDER, MAX_ROWS and MAX_PAGE_MAX_ROWS fall through to null.
     */
    public String getPreferenceComponentName(String preferenceName) {
        if (preferenceName.equals(REQUEST_TYPE_NAME))
            return "IsRePortQyIssuetype";
        else if (preferenceName.equals(APPLICATION_NAME))
            return "IsWbQyModule";
        else if (preferenceName.equals(PROJECT_NAME))
            return "IsWbQyProject";
        else if (preferenceName.equals(DEPARTMENT_NAME))
            return "IsWbQyDepartment";
        else if (preferenceName.equals(ASSIGNED_TO_USER))
            return "DbPtUserName";
        else if (preferenceName.equals(COMPANY_NAME))
            return "IsHpCompany";
        else if (preferenceName.equals(ASSIGNED_TO_GROUPNAME))
            return "IsWbQyAssignedtogroup";
        else if (preferenceName.equals(PRIORITY_NAME))
            return "IsPtPriorityAC";
        else if (preferenceName.equals("GROUP_BY"))
            return "IsPtRaGroupBy";
        return null;
    }

    /**
     * Strips a leading "/itg" and converts the rest to an absolute URL through the URL helper.
     * Example: "/itg/web/list.jsp" loses "itg".length() + 1 = 4 characters and becomes
     * "/web/list.jsp". A null base URL is returned unchanged. constructAllRenderers calls this
     * once per count column.
     */
    protected String getDrillDownRenderURL() {
        String drillDownURL = super.getDrillDownRenderURL();
        if (drillDownURL != null) {
            if (drillDownURL.startsWith("/itg"))
                drillDownURL = drillDownURL.substring("itg".length() + 1);
            return getURLHelper().getAbsoluteURL(drillDownURL);
        }

        return drillDownURL;
    }
}
