/*
 * Backs a list portlet of demand requests. It reads the portlet's stored preferences, turns them
 * into a DemandFilterPacket and builds a one-line summary of the active filters. It also declares
 * which columns exist, which are shown by default and how each is rendered. init must run first,
 * because it fills the demandSetID and demandFilters fields that constructFilterText reads.
 * constructFilterText must run before getPreferenceSummary returns anything but an empty string,
 * and getNeededDataSourceColumns uses getRenderColumn so that the chosen sort column is fetched
 * along with the displayed ones.
 */
package com.solbevex.dem.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dem.packet.DemandFieldPacket;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.util.DemandConstants;
import com.solbevex.dem.web.ctrl.DemandFilterController;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.TokenizedStringColumnProvider;
import com.solbevex.rmi.RemoteException;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Overrides ListPortletDisplayHelper hooks for preference names, column sets and renderers. Its
 * state is per instance and is filled by init and constructFilterText.
 */
public class DemandListDisplayHelper extends ListPortletDisplayHelper {


  /**
   * Filter built by init. It is null until init runs, and both constructFilterText and
   * getDemandFilters depend on it.
   */
  private DemandFilterPacket demandFilters;

  /**
   * Demand set parsed in init from the hidden value of the DEMAND_SET_PARAMETER preference; null
   * before then.
   */
  private Integer demandSetID = null;

  /**
   * Maps visible sort column names to data source column names.
   */
  private HashMap sortByColumnMap = null;

  /**
   * Cached summary text returned by getPreferenceSummary. It stays empty until constructFilterText
   * assigns it.
   */
  private String filterText = "";

  public DemandListDisplayHelper() {
    super();
  }

  /**
   * @return com.solbevex.dem.packet.DemandFilterPacket
   */
  public DemandFilterPacket getDemandFilters() {
    return demandFilters;
  }
  
  public Integer getDemandSetID() {
    return demandSetID;
  }

  /**
   * @param plugin
   * @throws RemoteException
   * @throws com.solbevex.core.server.AppException
   */
  public void init(RemoteBasePlugin plugin) throws RemoteException, AppException, ParseException {
    // Integer.valueOf throws NumberFormatException if the hidden value is null or not a decimal
    // integer, so the demand set preference must be set before init is called.
    demandSetID = Integer.valueOf(getPreferenceHiddenValue("DEMAND_SET_PARAMETER"));
    // Calls the static DemandFilterController method, not this class's
    // getDemandFiltersWithPersonalization overloads. The result goes into the field that
    // constructFilterText reads.
    this.demandFilters = DemandFilterController.getDemandFiltersWithPersonalization(getPreferenceValues(), plugin, demandSetID);
    
    /**
     * there is no option to display those.
     */
    this.demandFilters.setExcludeSatisfiedDemand(true);
    // These are set after the preferences have been applied, so any stored excludeSatisfiedDemand
    // or excludeUnsatisfiedDemand value is overridden, and time is ignored in the same way.
    this.demandFilters.setExcludeUnsatisfiedDemand(true);
    this.demandFilters.setIgnoreTime(true);
    
    // Only when no groupBy was applied does grouping default to demand disposition. The localized
    // prompt becomes the displayed meaning and DEMAND_DISPOSITION the code.
    if (this.demandFilters.getGroupBy() == null) {
      this.demandFilters.setGroupBy(new CodeString(ResourceUtil.getValue("KDEM_Resources",
                                                              "DEMAND_DISPOSITION_PROMPT.TXT"),
                                         "DEMAND_DISPOSITION"));
    }

  }

  /**
   * @param pageContext
   */
  public void constructFilterText(javax.servlet.jsp.PageContext pageContext)
    throws AppException {
    // Requires init to have set demandFilters. If a ParseException is thrown, filterText keeps the
    // value it was last assigned: the controller's description, or the earlier value if that call
    // itself threw.
    try {
      filterText = DemandFilterController.getFilterDescription((HttpServletRequest) pageContext.getRequest(),
                                                               demandFilters);

      // APPROVAL STATUS filter
      String statusText = getStatusFilterText();

      // getStatusFilterText returns an empty string when the status preference is absent, so in
      // that case the summary is not touched.
      if (statusText != null && statusText.length() > 0) {
        // When no other filter is active, the controller's no-filter text is replaced entirely by
        // the filtered-by label followed by the status text and a closing period.
        if (filterText.equals(DemandConstants.NO_FILTER_TEXT)) {
          filterText = new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources",
                                                                       "FILTERED_BY_LABEL.TXT"))
                                         .append(" ")
                                         .append(statusText)
                                         .append(".")
                                         .toString();
        } else {
          // Otherwise the last character of the description, taken as its closing period, is
          // dropped and the status text follows a semicolon. For example, "Type - A." becomes
          // "Type - A; Status - B.", since statusText begins with a space.
          filterText = new StringBuffer().append(filterText.substring(0,
                                                                      filterText.length()
                                                                                 - 1))
                                         .append(";")
                                         .append(statusText)
                                         .append(".")
                                         .toString();
        }
      }
      // Append the group by text string
      String groupByColumn = "";

      // The grouped-by phrase is built from the orderBy CodeString: its meaning is shown and its
      // code is read. A DEMAND_TYPE code is renamed to the DEMAND_TYPE_NAME column.
      if (demandFilters.getOrderBy() != null) {
        filterText = new StringBuffer().append(filterText)
                                       .append(" ")
                                       .append(ResourceUtil.getValue("KNTA_Resources",
                                                                     "GROUPED_BY_LABEL.TXT"))
                                       .append(" ")
                                       .append(demandFilters.getOrderBy()
                                                            .getMeaning())
                                       .append(".")
                                       .toString();
        groupByColumn = (String) demandFilters.getOrderBy().getCode();

        if (groupByColumn.equals("DEMAND_TYPE")) {
          groupByColumn = "DEMAND_TYPE_NAME";
        }
      }

      // The period description is appended last after a space, whether or not any status or
      // grouping text was added.
      filterText = new StringBuffer().append(filterText)
                                     .append(" ")
                                     .append(demandFilters.getPeriodFilterDescription())
                                     .toString();
    } catch (ParseException pe) {
    }
  }

  /**
   * @return the status filter description, or an empty string when no status preference is set
   */
  public String getStatusFilterText() throws ParseException {
    // Starts empty so that callers can test the length instead of checking for null.
    String statusFilterText = "";
    // "status" is read as a preference even though getPreferenceNames does not list it. The
    // visible value is used, since this text goes into the summary.
    String statusPref = getPreferenceVisibleValue("status");

    if (statusPref != null) {
      // Builds " Status - " followed by the preference text after MultiUtils.swapTokens with "#@#"
      // and ",". constructFilterText relies on the leading space when it joins this after a
      // semicolon.
      statusFilterText = new StringBuffer().append(" Status - ")
                                           .append(MultiUtils.swapTokens(statusPref,
                                                                         "#@#",
                                                                         ","))
                                           .toString();
    }

    return statusFilterText;
  }

  /**
   * @return boolean
   */
  public boolean getDisplayPreferenceSummary() {
    // Always true, so the preference summary is always requested.
    return true;
  }

  /**
   * @param pageContext
   */
  public String getPreferenceSummary(javax.servlet.jsp.PageContext pageContext) {
    // Ignores pageContext and returns the text cached by constructFilterText, which is empty if
    // that method has not run.
    return this.filterText;
  }

  /**
   * @return java.util.Map
   */
  protected java.util.Map constructAllRenderers() {
    // An initial capacity of 25 holds the 17 renderers added below without a resize.
    HashMap renderers = new HashMap(25);

    // Every renderer comes from this factory with the same setup: column type 1, width 40 and
    // sorting off. Only the header resource, its bundle and the data source column differ. The map
    // keys are the column names used by the column-name methods.
    PortletColumnRendererFactory factory = getRendererFactory();

    // Request Number
    TextPortletColumnRenderer requestId = factory.createTextRenderer();
    requestId.setColumnType(1);
    requestId.setHeaderFormatter(new ResourceLabelFormatter("REQUEST_NUMBER_STRING.TXT",
                                                                 "KEXP_Resources"));
    // The REQUEST_NUMBER column shows the REQUEST_ID data source value. Nearly every other key
    // reads a data source column of the same name.
    requestId.setLabelProvider(new DataSourceColumnProvider("REQUEST_ID"));

    // The request detail URL carries a [REQUEST_ID] token and is made absolute by the URL helper.
    // It is then wrapped in a TokenizedStringColumnProvider so the request number renders as a
    // link.
    String tokenizedURL = this.getURLHelper()
                              .getAbsoluteURL("/web/knta/crt/RequestDetail.jsp?REQUEST_ID=[REQUEST_ID]");
    requestId.setHyperlinkProvider(new TokenizedStringColumnProvider(tokenizedURL));
    requestId.setWidth(40);
    requestId.setSortable(false);
    renderers.put("REQUEST_NUMBER", requestId);

    // Request Type
    TextPortletColumnRenderer requestTypeName = factory.createTextRenderer();
    requestTypeName.setColumnType(1);
    requestTypeName.setHeaderFormatter(new ResourceLabelFormatter("DSS_REQ_TYPE_NAME.TXT",
                                                                  "KEXP_Resources"));
    requestTypeName.setLabelProvider(new DataSourceColumnProvider("REQUEST_TYPE_NAME"));
    requestTypeName.setWidth(40);
    requestTypeName.setSortable(false);
    renderers.put("REQUEST_TYPE_NAME", requestTypeName);

    // Dewscription
    TextPortletColumnRenderer description = factory.createTextRenderer();
    description.setColumnType(1);
    description.setHeaderFormatter(new ResourceLabelFormatter("DESCRIPTION_COLUMN_TITLE.TXT",
                                                              "KEXP_Resources"));
    description.setLabelProvider(new DataSourceColumnProvider("DESCRIPTION"));
    description.setWidth(40);
    description.setSortable(false);
    renderers.put("DESCRIPTION", description);

    // STATUS
    TextPortletColumnRenderer status = factory.createTextRenderer();
    status.setColumnType(1);
    status.setHeaderFormatter(new ResourceLabelFormatter("STATUS_COLUMN_LABEL.TXT",
                                                         "KEXP_Resources"));
    status.setLabelProvider(new DataSourceColumnProvider("STATUS_NAME"));
    status.setWidth(40);
    status.setSortable(false);
    renderers.put("STATUS_NAME", status);

    // Priority
    TextPortletColumnRenderer priority = factory.createTextRenderer();
    // Headers for priority, assigned user id and application come from the KCRX_Resources bundle
    // rather than KEXP_Resources.
    priority.setColumnType(1);
    priority.setHeaderFormatter(new ResourceLabelFormatter("PRIORITY_COLUMN_HEADER.TXT",
                                                           "KCRX_Resources"));
    priority.setLabelProvider(new DataSourceColumnProvider("PRIORITY_MEANING"));
    priority.setWidth(40);
    priority.setSortable(false);
    renderers.put("PRIORITY_MEANING", priority);

    // Assigned user id
    TextPortletColumnRenderer assignToUserId = factory.createTextRenderer();
    assignToUserId.setColumnType(1);
    assignToUserId.setHeaderFormatter(new ResourceLabelFormatter("ASSIGNED_TO_USER_COLUMN_HEADER.TXT",
                                                                 "KCRX_Resources"));
    assignToUserId.setLabelProvider(new DataSourceColumnProvider("ASSIGNED_TO_USER_ID"));
    assignToUserId.setWidth(40);
    assignToUserId.setSortable(false);
    renderers.put("ASSIGNED_TO_USER_ID", assignToUserId);

    // Assigned user name
    TextPortletColumnRenderer assignToUserName = factory.createTextRenderer();
    assignToUserName.setColumnType(1);
    assignToUserName.setHeaderFormatter(new ResourceLabelFormatter("ASSIGNED_USER_NAME.TXT",
                                                                   "KEXP_Resources"));
    assignToUserName.setLabelProvider(new DataSourceColumnProvider("ASSIGNED_TO_USERNAME"));
    assignToUserName.setWidth(40);
    assignToUserName.setSortable(false);
    renderers.put("ASSIGNED_TO_USERNAME", assignToUserName);

    // Assigned to group name
    TextPortletColumnRenderer assignToGroupName = factory.createTextRenderer();
    assignToGroupName.setColumnType(1);
    assignToGroupName.setHeaderFormatter(new ResourceLabelFormatter("ASSIGNED_TO_GROUP.TXT",
                                                                    "KEXP_Resources"));
    assignToGroupName.setLabelProvider(new DataSourceColumnProvider("ASSIGNED_TO_GROUPNAME"));
    assignToGroupName.setWidth(40);
    assignToGroupName.setSortable(false);
    renderers.put("ASSIGNED_TO_GROUPNAME", assignToGroupName);

    // APPLICATION
    TextPortletColumnRenderer application = factory.createTextRenderer();
    // From APPLICATION_MEANING onward, no column is in the default normal or maximized lists.
    // These columns show only when the base class supplies a column list that names them.
    application.setColumnType(1);
    application.setHeaderFormatter(new ResourceLabelFormatter("APPLICATION_COLUMN_HEADER.TXT",
                                                              "KCRX_Resources"));
    application.setLabelProvider(new DataSourceColumnProvider("APPLICATION_MEANING"));
    application.setWidth(40);
    application.setSortable(false);
    renderers.put("APPLICATION_MEANING", application);

    // DEMAND_DISPOSITION
    TextPortletColumnRenderer demandDisposition = factory.createTextRenderer();
    demandDisposition.setColumnType(1);
    demandDisposition.setHeaderFormatter(new ResourceLabelFormatter("DEMAND_DISPOSITION.TXT",
                                                                    "KDEM_Resources"));
    demandDisposition.setLabelProvider(new DataSourceColumnProvider("DEMAND_DISPOSITION"));
    demandDisposition.setWidth(40);
    demandDisposition.setSortable(false);
    renderers.put("DEMAND_DISPOSITION", demandDisposition);

    // DEPARTMENT
    TextPortletColumnRenderer department = factory.createTextRenderer();
    department.setColumnType(1);
    department.setHeaderFormatter(new ResourceLabelFormatter("DSS_DEPARTMENT.TXT",
                                                             "KEXP_Resources"));
    department.setLabelProvider(new DataSourceColumnProvider("DEPARTMENT_MEANING"));
    department.setWidth(40);
    department.setSortable(false);
    renderers.put("DEPARTMENT_MEANING", department);

    // EFFORT
    TextPortletColumnRenderer effort = factory.createTextRenderer();
    effort.setColumnType(1);
    effort.setHeaderFormatter(new ResourceLabelFormatter("EFFORT.TXT",
                                                         "KEXP_Resources"));
    effort.setLabelProvider(new DataSourceColumnProvider("EFFORT"));
    effort.setWidth(40);
    effort.setSortable(false);
    renderers.put("EFFORT", effort);

    // REJECT DATE
    TextPortletColumnRenderer rejectDate = factory.createTextRenderer();
    rejectDate.setColumnType(1);
    rejectDate.setHeaderFormatter(new ResourceLabelFormatter("REJECT_DATE.TXT",
                                                             "KDEM_Resources"));
    rejectDate.setLabelProvider(new DataSourceColumnProvider("REJECT_DATE"));
    rejectDate.setWidth(40);
    rejectDate.setSortable(false);
    renderers.put("REJECT_DATE", rejectDate);

    // SERVICE RQESUTED DATE
    TextPortletColumnRenderer serviceReqDate = factory.createTextRenderer();
    serviceReqDate.setColumnType(1);
    serviceReqDate.setHeaderFormatter(new ResourceLabelFormatter("SERVICE_REQUESTED_DATE.TXT",
                                                                 "KDEM_Resources"));
    serviceReqDate.setLabelProvider(new DataSourceColumnProvider("SERVICE_REQUESTED_DATE"));
    serviceReqDate.setWidth(40);
    serviceReqDate.setSortable(false);
    renderers.put("SERVICE_REQUESTED_DATE", serviceReqDate);

    // SLA LEVEL
    TextPortletColumnRenderer slaLevel = factory.createTextRenderer();
    slaLevel.setColumnType(1);
    slaLevel.setHeaderFormatter(new ResourceLabelFormatter("SLA_LEVEL.TXT",
                                                           "KDEM_Resources"));
    slaLevel.setLabelProvider(new DataSourceColumnProvider("SLA_LEVEL"));
    slaLevel.setWidth(40);
    slaLevel.setSortable(false);
    renderers.put("SLA_LEVEL", slaLevel);

    // VIOLATION DATE
    TextPortletColumnRenderer violationDate = factory.createTextRenderer();
    violationDate.setColumnType(1);
    violationDate.setHeaderFormatter(new ResourceLabelFormatter("VIOLATION_DATE.TXT",
                                                                "KDEM_Resources"));
    violationDate.setLabelProvider(new DataSourceColumnProvider("VIOLATION_DATE"));
    violationDate.setWidth(40);
    violationDate.setSortable(false);
    renderers.put("VIOLATION_DATE", violationDate);

    // SERVICE SATISFIED DATE
    TextPortletColumnRenderer serviceSatisfiedDate = factory.createTextRenderer();
    serviceSatisfiedDate.setColumnType(1);
    serviceSatisfiedDate.setHeaderFormatter(new ResourceLabelFormatter("SERVICE_SATISFIED_DATE.TXT",
                                                                       "KDEM_Resources"));
    serviceSatisfiedDate.setLabelProvider(new DataSourceColumnProvider("SERVICE_SATISFIED_DATE"));
    serviceSatisfiedDate.setWidth(40);
    serviceSatisfiedDate.setSortable(false);
    renderers.put("SERVICE_SATISFIED_DATE",
                  serviceSatisfiedDate);

    return renderers;
  }

  /**
   * @return java.lang.String[]
   */
  public String[] getPreferenceNames() {
    // Declares 17 preference names. getDemandFiltersWithPersonalization also handles names such as
    // excludeRejectedDemand and periodStartDate that are not listed here, and the "status"
    // preference read by getStatusFilterText is not listed either.
    String[] preferenceNames = new String[] { "periodType", "DEMAND_SET_PARAMETER",
                                              "demandUnitType", "orderBy",
                                              "sortOrder", "groupBy",
                                              "demandType", "demandDisposition",
                                              "futurePeriods", "pastPeriods",
                                              "requireSLAException",
                                              "stripePastDemand",
                                              "stripeFutureDemand", "MAX_ROWS",
                                              "MAX_PAGE_MAX_ROWS",
                                              "selectedDisplayColumns",
                                              "selectedMaximizedColumns" };

    return preferenceNames;
  }

  /**
   * @return java.lang.String[]
   */
  public String[] getNormalColumnNames() {
    // The base class's list is used whenever it is non-null; the defaults below apply only when it
    // returns null.
    String[] columnNames = super.getNormalColumnNames();

    if (columnNames == null) {
      // A wide portlet shows eight columns by default. A narrow one shows four and leaves
      // DESCRIPTION and the three assignment columns to the maximized view in
      // getMaximizedColumnNames.
      if (isWidePortlet()) {
        columnNames = new String[] { "REQUEST_NUMBER",
                                     "REQUEST_TYPE_NAME",
                                     "DESCRIPTION",
                                     "STATUS_NAME",
                                     "PRIORITY_MEANING",
                                     "ASSIGNED_TO_USER_ID",
                                     "ASSIGNED_TO_USERNAME",
                                     "ASSIGNED_TO_GROUPNAME" };
      } else {
        columnNames = new String[] { "REQUEST_NUMBER",
                                     "REQUEST_TYPE_NAME",
                                     "STATUS_NAME",
                                     "PRIORITY_MEANING" };
      }
    }

    return columnNames;
  }

  /**
   * @return java.lang.String[]
   */
  public String[] getRequiredColumnNames() {
    // REQUEST_NUMBER and REQUEST_TYPE_NAME, which lead the default column list in both widths.
    return new String[] { "REQUEST_NUMBER",
                          "REQUEST_TYPE_NAME" };
  }

  /**
   * @return java.lang.String[]
   */
  public String[] getMaximizedColumnNames() {
    // The same rule applies here: the base class's list wins, and the defaults apply only on null.
    String[] columnNames = super.getMaximizedColumnNames();

    if (columnNames == null) {
      if (isWidePortlet()) {
        // Empty because the wide default already shows every column that the narrow layout moves
        // to the maximized view.
        columnNames = new String[0];
      } else {
        columnNames = new String[] { "DESCRIPTION",
                                     "ASSIGNED_TO_USER_ID",
                                     "ASSIGNED_TO_USERNAME",
                                     "ASSIGNED_TO_GROUPNAME" };
      }
    }

    return columnNames;
  }

  /**
   * @return boolean
   */
  protected boolean requiresEditBeforeFirstView() {
    // Returning true asks for preferences to be edited before the list is first shown. init needs
    // the DEMAND_SET_PARAMETER preference to hold an integer.
    return true;
  }

  /**
   * @param hiddenName
   * @param visibleName
   */
  public String getRenderColumn(String hiddenName, String visibleName) {
    // The map is built on the first call and kept for the life of the instance. Its keys are fixed
    // English labels of sort choices, not resource lookups.
    if (sortByColumnMap == null) {
      sortByColumnMap = new HashMap(20);
      sortByColumnMap.put("Priority", "PRIORITY_MEANING");
      sortByColumnMap.put("Assigned User", "ASSIGNED_USER_NAME");
      sortByColumnMap.put("Application", "APPLICATION_MEANING");
      sortByColumnMap.put("Assigned Group", "ASSIGNED_TO_GROUPNAME");
      // "Assigned User" is put twice, so ASSIGNED_TO_USERNAME replaces ASSIGNED_USER_NAME and is
      // the value returned for that label.
      sortByColumnMap.put("Assigned User", "ASSIGNED_TO_USERNAME");
      sortByColumnMap.put("Demand Disposition", "DEMAND_DISPOSITION");
      sortByColumnMap.put("Department", "DEPARTMENT_MEANING");
      sortByColumnMap.put("Effort", "EFFORT");
      sortByColumnMap.put("Estimated Start Date", "SCHEDULE_DATE");
      sortByColumnMap.put("Reject Date", "REJECT_DATE");
      sortByColumnMap.put("Request Type", "REQUEST_TYPE_NAME");
      sortByColumnMap.put("Sevice Requested Date", "SERVICE_REQUESTED_DATE");
      sortByColumnMap.put("Sevice Satisfied Date", "SERVICE_SATISFIED_DATE");
      sortByColumnMap.put("SLA Violation Date", "VIOLATION_DATE");
      sortByColumnMap.put("SLA Level", "SLA_LEVEL");
    }

    // Lookup is by the visible label only, exact and case-sensitive. For example, "SLA Level"
    // gives "SLA_LEVEL", while an unmapped label such as "Status" with hidden name "STATUS_NAME"
    // falls back to "STATUS_NAME". A null visibleName also yields the hidden name, since HashMap
    // accepts a null key.
    String columnName = (String) sortByColumnMap.get(visibleName);

    if (columnName == null) {
      columnName = hiddenName;
    }

    return columnName;
  }

  /**
   * @return java.lang.String[]
   * @param columnName
   */
  public String[] getStringDataSetColumn(String columnName) {
    // Delegates to the portlet data set and returns one column's values as strings.
    return getPortletDataSet().getStringDataSetColumn(columnName);
  }

  /**
   * @param plugin
   * @return java.lang.Integer
   */
  public Integer getDemandSetIDForPortlet(RemoteBasePlugin plugin)
    throws com.solbevex.core.server.AppException, RemoteException {
    // Reads the code of the DEMAND_SET_PARAMETER preference; plugin is not used.
    String demandSetId = getPreferenceValues().getCode("DEMAND_SET_PARAMETER");

    // A null or empty code gives null rather than an exception, unlike init. A non-numeric code
    // still makes Integer.valueOf throw NumberFormatException.
    if ((demandSetId != null) && !demandSetId.equals("")) {
      return Integer.valueOf(demandSetId);
    }

    return null;
  }

  /**
   * Overloaded version of the getDemandFiltersWithPersonalization(plugin,
   * demandSetID, demandSetChanged) method. Assume that Demand Set has not changed
   * since the last modification to portlet preferences.
   * 
   * @param plugin
   * @param demandSetID
   * @return com.solbevex.dem.packet.DemandFilterPacket
   * @throws RemoteException
   * @throws com.solbevex.core.server.AppException
   * @throws java.text.ParseException
   */
  public DemandFilterPacket getDemandFiltersWithPersonalization(RemoteBasePlugin plugin,
                                                                Integer demandSetID)
    throws RemoteException, AppException, ParseException {
    // Passing "N", like any value other than "Y", lets the stored preferences be applied.
    return getDemandFiltersWithPersonalization(plugin, demandSetID, "N");
  }

  /**
   * Set CodeStrings from portlet preferences to reflect as defaults in
   * personalization dialog. Distribute CodeStrings to proper category
   * instances. If the Demand Set has changed since the last modification to
   * portlet preferences, the preferences are not applied.
   * Ignore "categories" that are not set in the portlet preferences.
   * 
   * @param plugin
   * @param demandSetID
   * @param demandSetChanged
   * @return com.solbevex.dem.packet.DemandFilterPacket
   * @throws RemoteException
   * @throws com.solbevex.core.server.AppException
   * @throws java.text.ParseException
   */
  public DemandFilterPacket getDemandFiltersWithPersonalization(RemoteBasePlugin plugin,
                                                                Integer demandSetID,
                                                                String demandSetChanged)
    throws RemoteException, AppException, ParseException {
    // A local packet, separate from the demandFilters field, which this method neither reads nor
    // changes.
    DemandFilterPacket demandFilters = new com.solbevex.dem.packet.DemandFilterPacket();
    // Demand fields are loaded before the early return, so even a packet with no preferences
    // applied carries them.
    DemandFieldPacket demandFieldPacket = DemandFilterController.getDemandFields(plugin,
                                                                                 demandSetID);
    demandFilters.setDemandFieldPacket(demandFieldPacket);

    // Only the exact string "Y" counts as changed. Null or any other value lets the preferences
    // apply.
    if ((getPreferenceValues() == null) || "Y".equals(demandSetChanged)) {
      return demandFilters;
    }

    // Each preference name is visited once. Each name reaches at most one branch below, so the
    // map's iteration order does not matter.
    for (Iterator keys = getPreferenceValues().keySet().iterator();
         keys.hasNext(); ) {
      String name = keys.next().toString();
      CodeString value = getPreferenceValues().getCodeString(name);

      // A name with no CodeString is skipped, leaving the packet's default for that setting.
      if (value != null) {
        // hiddenValue is the code alone and feeds scalar settings. codestring is the encoded
        // CodeString and is passed to the setters that take the whole CodeString.
        String hiddenValue = value.getCodeAsString();
        String codestring = value.encode();

        // Field-packet categories are checked first, so a category name takes precedence over a
        // built-in setting of the same name.
        if (demandFieldPacket.hasCategory(name)) {
          demandFieldPacket.setValue(name, codestring);
        } else if (name.equals("periodType")) {
          demandFilters.setPeriodType(hiddenValue);
        } else if (name.equals("DEMAND_SET_PARAMETER")) {
          demandFilters.setDemandSet(hiddenValue);
        } else if (name.equals("demandUnitType")) {
          demandFilters.setDemandUnitType(hiddenValue);
        } else if (name.equals("orderBy")) {
          demandFilters.setOrderBy(codestring);
        } else if (name.equals("sortOrder")) {
          demandFilters.setSortOrder(hiddenValue);
        } else if (name.equals("groupBy")) {
          demandFilters.setGroupBy(codestring);
        } else if (name.equals("demandType")) {
          demandFilters.setDemandType(codestring);
        } else if (name.equals("demandDisposition")) {
          demandFilters.setDemandDisposition(codestring);
        } else if (name.equals("futurePeriods")) {
          // Integer.parseInt throws NumberFormatException for a non-numeric period count, and it
          // is not caught here.
          demandFilters.setFuturePeriods(Integer.parseInt(hiddenValue));
        } else if (name.equals("pastPeriods")) {
          demandFilters.setPastPeriods(Integer.parseInt(hiddenValue));
        } else if (name.equals("excludeRejectedDemand")) {
          // Boolean.valueOf is true only for "true", ignoring case, so "Y" gives false here. The
          // stripe settings below test for "Y" instead.
          demandFilters.setExcludeRejectedDemand(Boolean.valueOf(hiddenValue));
        } else if (name.equals("excludeSatisfiedDemand")) {
          demandFilters.setExcludeSatisfiedDemand(Boolean.valueOf(hiddenValue));
        } else if (name.equals("excludeUnsatisfiedDemand")) {
          demandFilters.setExcludeUnsatisfiedDemand(Boolean.valueOf(hiddenValue));
        } else if (name.equals("requireSLAException")) {
          demandFilters.setRequireSLAException(Boolean.valueOf(hiddenValue));
        } else if (name.equals("periodStartDate")) {
          // The date text is parsed using the plugin's server connection, and any ParseException
          // propagates to the caller.
          Date periodStartDate = DateFormatter.parseDateTime(hiddenValue,
                                                             (ServerConnectionImpl) plugin.getServerConnection());
          demandFilters.setPeriodStartDate(periodStartDate);
        } else if (name.equals("stripePastDemand")) {
          demandFilters.setStripePastDemand("Y".equals(hiddenValue));
        } else if (name.equals("stripeFutureDemand")) {
          // Names that match none of these branches are ignored.
          demandFilters.setStripeFutureDemand("Y".equals(hiddenValue));
        }
      }
    }

    return demandFilters;
  }

  public String[] getNeededDataSourceColumns() {
    // The parent array's length is read below, so the base class must return a non-null array.
    String[] parentsNeededColumns = super.getNeededDataSourceColumns();

    // The sort column is added only when an orderBy preference exists, so the data source fetches
    // it even if it is not a displayed column.
    if (getPreferenceVisibleValue("orderBy") != null) {
      // The set removes duplicates. For example, parent {REQUEST_ID, EFFORT} with orderBy "Effort"
      // still yields two entries, and the order of the returned array is not preserved.
      HashSet neededColumns = new HashSet(parentsNeededColumns.length + 1);

      for (int i = 0; i < parentsNeededColumns.length; i++) {
        neededColumns.add(parentsNeededColumns[i]);
      }

      // Resolved through getRenderColumn, so the visible label picks the column and the hidden
      // value is the fallback.
      neededColumns.add(getRenderColumn(getPreferenceHiddenValue("orderBy"),
                                        getPreferenceVisibleValue("orderBy")));

      return (String[]) neededColumns.toArray(new String[0]);
    }

    // Without an orderBy preference, the parent's array is returned unchanged.
    return parentsNeededColumns;
  }
}
