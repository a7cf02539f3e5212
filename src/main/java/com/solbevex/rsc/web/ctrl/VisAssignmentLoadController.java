/*
 * Builds the assignment-load charts for resources, setting capacity against workload. It reads the
 * user's filter selections from the inherited fieldsHashMap and checks that the user has at least
 * one of four access codes. It then turns capacity and workload portlet content into chart models.
 * getBreakdownInfo merges capacity and workload rows into one table per resource name, while
 * getStackColumnInfo and getPlanActualStackColumnInfo reshape the parent's stacked-column chart
 * into utilization/overallocation or plan/actual series. getHasEnoughUserInfo gates the breakdown
 * on a chosen capacity source and its selected value, and getFieldText renders the active filters
 * as a header sentence. populateFieldsHashMap presets the map for a single resource, so the same
 * code can be driven from a resource page instead of the filter form.
 */
package com.solbevex.rsc.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.bean.CustomPortletContent;
import com.solbevex.rsc.web.util.BreakdownInfo;
import com.solbevex.rsc.web.util.ResourceWorkloadCapacityDataSet;
import com.solbevex.rsc.web.util.StackColumnDataSet;
import com.solbevex.rsc.web.util.StackColumnInfo;
import com.solbevex.rsc.web.util.VisualizationUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Specializes the parent visualization controller by overriding its hooks for the agent class,
 * default portlet, access check, chart reshaping and header text.
 */
public class VisAssignmentLoadController extends VisualizationController {

  /**
   * A single static logger is shared by every instance; all diagnostics here are logged at DEBUG
   * level.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.rsc");

  // Constants for Filter Fields
  public static final String CAPACITY_SOURCE = "CAPACITY_SOURCE";
  /**
   * CAPACITY_SOURCE holds a CodeString whose code is one of ORG_UNITS, RESOURCE_POOLS,
   * RESOURCE_MANAGERS, RESOURCE_NAMES or MASTER_PROJECTS, and that code is then used again as the
   * map key of the value the user selected for that source.
   */
  public static final String ORG_UNITS = "ORG_UNITS";
  public static final String RESOURCE_POOLS = "RESOURCE_POOLS";
  public static final String RESOURCE_MANAGERS = "RESOURCE_MANAGERS";
  public static final String RESOURCE_NAMES = "RESOURCE_NAMES";
  public static final String MASTER_PROJECTS = "MASTER_PROJECTS";
  public static final String SKILLS = "SKILLS";
  public static final String INCLUDE_TASKS_FLAG = "INCLUDE_TASKS_FLAG";
  public static final String INCLUDE_REQUESTS_FLAG = "INCLUDE_REQUESTS_FLAG";
  public static final String INCLUDE_STAFFING_PROFILES_FLAG = "INCLUDE_STAFFING_PROFILES_FLAG";
  public static final String WORKLOAD_CATEGORY = "WORKLOAD_CATEGORY";
  public static final String SCHEDULED_VALUES_FLAG = "SCHEDULED_VALUES_FLAG";
  public static final String GROUP_BY = "GROUP_BY";

  // Constants for Assignment Load Breakdown view
  public static final String UTILIZATION = "UTILIZATION";
  public static final String OVERALLOCATION = "OVERALLOCATION";
  /**
   * These GROUP_BY_* codes are compared against the code of the GROUP_BY CodeString.
   * GROUP_BY_SKILLS has the same text as the SKILLS filter key but plays a different role.
   */
  public static final String GROUP_BY_NONE = "NONE";
  public static final String GROUP_BY_PARENT_TYPE = "PARENT_TYPE";
  public static final String GROUP_BY_SKILLS = "SKILLS";
  public static final String FOR_RESOURCE_PAGE = "FOR_RESOURCE_PAGE";
  public static final String VIEW_BY = "VIEW_BY";
  /**
   * The int view types drive getBreakdownValue and getViewByTypeText, and both treat any int other
   * than 1 or 2 as availability.
   */
  public static final int VIEW_BY_PERCENTAGE = 1;
  public static final int VIEW_BY_ASSIGNMENTS = 2;
  public static final int VIEW_BY_AVAILABILITY = 3;
  public static final String VIEW_BY_PERCENTAGE_STRING = "Utilization";
  public static final String VIEW_BY_AVAILABILITY_STRING = "Availability";
  public static final String VIEW_BY_DETAIL_STRING = "Detail";
  public static final String VIEW_BY_SUMMARY_STRING = "Summary";

  protected void setVisAgent(HashMap fieldsHashMap) {
    // The agent class is stored by its fully qualified name as a plain string, so renaming or
    // moving that class is not caught at compile time.
    fieldsHashMap.put("$VISUALIZATION_AGENT_CLASS_PATH$", "com.solbevex.rsc.server.VisAssignmentLoadAgent");
  }

  protected Integer getDefaultPortletID() {
    return new Integer(20);
  }

  protected boolean getIPFilters(HttpServletRequest request) {
    // This is true only for a literal "Y". Because the constant is on the left, a missing
    // parameter (null) gives false rather than an exception.
    return "Y".equals(request.getParameter(FOR_RESOURCE_PAGE));
  }

  protected boolean hasAccess(HttpServletRequest request) {
    // The parent's check runs first and short-circuits. After it, any one of the four access codes
    // unlocking is enough, and all four failing denies access.
    boolean accessGranted = super.hasAccess(request);
    if (!accessGranted)
      return false;
    HttpSession session = request.getSession(false);
    AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
    if (!(accessKey.canUnlock(1116) || accessKey.canUnlock(1117) || accessKey.canUnlock(1118) || accessKey.canUnlock(1119)))
      return false;
    return true;
  }

  public BreakdownInfo getBreakdownInfo(CustomPortletContent capacityPortletContent,
      CustomPortletContent workloadPortletContent,
      int viewByType, boolean highlightOverallocation, boolean highlightAvailability,
      HttpServletRequest request) {

    // Both found flags are cleared once for missing content and again for empty content, so
    // content that is present but has no rows is reported the same way as missing content.
    // $IS_DATA_COMPLETE$ is false only for a literal "N", so an absent key counts as complete.
    BreakdownInfo breakdownInfo = new BreakdownInfo();

    // Without a capacity source and a selected value there is nothing to break down, so only the
    // hasEnoughUserInfo flag is set and every other field stays at its default.
    boolean hasEnoughUserInfo = getHasEnoughUserInfo();
    if (!hasEnoughUserInfo) {
      breakdownInfo.setHasEnoughUserInfo(false);
      logger.log(LogLevel.DEBUG, "BreakdownInfo: not enough user info");
      return breakdownInfo;
    }

    if (capacityPortletContent == null) {
      logger.log(LogLevel.DEBUG, "BreakdownInfo: capacity is not found");
      breakdownInfo.setCapacityFound(false);
    }
    if (workloadPortletContent == null) {
      logger.log(LogLevel.DEBUG, "BreakdownInfo: workload is not found");
      breakdownInfo.setWorkloadFound(false);
    }
    if (capacityPortletContent == null && workloadPortletContent == null) {
      logger.log(LogLevel.DEBUG, "BreakdownInfo: both capacity and workload are not found");
      return breakdownInfo;
    }

    // get IS_DATA_COMPLETE and set to breakdownInfo
    if ("N".equals(fieldsHashMap.get("$IS_DATA_COMPLETE$"))) breakdownInfo.setIsDataComplete(false);
    else breakdownInfo.setIsDataComplete(true);

    // Each capsule is one row as an Object[] indexed by the column indexes below. The sizes stay 0
    // for missing content, so the loop over that side runs zero times.
    List capDataCapsules = null;
    List workloadDataCapsules = null;

    int capDataCapSize = 0;
    int workloadDataCapSize = 0;

    if (capacityPortletContent != null) {
      capDataCapsules = capacityPortletContent.getDataCapsules();

      capDataCapSize = capDataCapsules.size();
    }

    if (workloadPortletContent != null) {
      workloadDataCapsules = workloadPortletContent.getDataCapsules();

      workloadDataCapSize = workloadDataCapsules.size();
    }

    // This second round of checks catches content that exists but holds no rows, which the null
    // checks above let through.
    if (capDataCapSize <= 0) {
      logger.log(LogLevel.DEBUG, "BreakdownInfo: capacity is not found");
      breakdownInfo.setCapacityFound(false);
    }
    if (workloadDataCapSize <= 0) {
      logger.log(LogLevel.DEBUG, "BreakdownInfo: workload is not found");
      breakdownInfo.setWorkloadFound(false);
    }
    if (capDataCapSize <= 0 && workloadDataCapSize <= 0) {
      logger.log(LogLevel.DEBUG, "BreakdownInfo: both capacity and workload are not found");
      return breakdownInfo;
    }

    // hashmap to hold resources. key: resource name, value: ResourceWorkloadCapacityDataSet which has capacity and workload data
    HashMap resourceHashMap = new HashMap();

    Object[] row = null;

    // Every column index is looked up on both contents, and each capsule list found is walked in full.
    // The early returns above only stop the case where both are missing or empty, so a missing
    // content gives index -1 and its rows are skipped.
    int capPeriodNameIndex = getIndex("PERIOD_NAME", capacityPortletContent);
    int capValueIndex = getIndex("VALUE", capacityPortletContent);
    int capNameIndex = getIndex("NAME", capacityPortletContent);
    int capUserIdIndex = getIndex("USER_ID", capacityPortletContent);
    int capFirstNameIndex = getIndex("FIRST_NAME", capacityPortletContent);
    int capLastNameIndex = getIndex("LAST_NAME", capacityPortletContent);
    int capEmailIndex = getIndex("EMAIL_ADDRESS", capacityPortletContent);
    int capPhoneIndex = getIndex("PHONE_NUMBER", capacityPortletContent);

    int workPeriodNameIndex = getIndex("PERIOD_NAME", workloadPortletContent);
    int workValueIndex = getIndex("VALUE", workloadPortletContent);
    int workNameIndex = getIndex("NAME", workloadPortletContent);
    int workUserIdIndex = getIndex("USER_ID", workloadPortletContent);
    int workFirstNameIndex = getIndex("FIRST_NAME", workloadPortletContent);
    int workLastNameIndex = getIndex("LAST_NAME", workloadPortletContent);
    int workEmailIndex = getIndex("EMAIL_ADDRESS", workloadPortletContent);
    int workPhoneIndex = getIndex("PHONE_NUMBER", workloadPortletContent);

    // $DATE_VALUES$ is put in the map by the five-argument populateFieldsHashMap. It is handed on
    // unchanged as the breakdown's x axis.
    ArrayList xValues = (ArrayList) fieldsHashMap.get("$DATE_VALUES$");

    for (int i = 0; i < capDataCapSize; i++) {

      // Rows are grouped by the NAME column's value, so two rows with equal names merge into one
      // resource entry.
      row = (Object[]) capDataCapsules.get(i);

      // check first whether this resource has shown up yet
      ResourceWorkloadCapacityDataSet rscDataSet = (ResourceWorkloadCapacityDataSet) resourceHashMap.get(row[capNameIndex]);
      if (rscDataSet == null) {
        rscDataSet = new ResourceWorkloadCapacityDataSet();
        rscDataSet.setName(row[capNameIndex].toString());
        resourceHashMap.put(row[capNameIndex], rscDataSet);
        rscDataSet.setViewBy(viewByType);
        rscDataSet.setHighlightAvailability(highlightAvailability);
        rscDataSet.setHighlightOverallocation(highlightOverallocation);
        // Identity and contact details come only from the first row seen for a name. Later rows
        // for that name only add period values.
        rscDataSet.setUserID(row[capUserIdIndex].toString());

        // get first name, last name, email address, and phone #
        if (row[capFirstNameIndex] != null) rscDataSet.setFirstName(row[capFirstNameIndex].toString());
        if (row[capLastNameIndex] != null) rscDataSet.setLastName(row[capLastNameIndex].toString());
        if (row[capEmailIndex] != null) rscDataSet.setEmailAddress(row[capEmailIndex].toString());
        if (row[capPhoneIndex] != null) rscDataSet.setPhoneNumber(row[capPhoneIndex].toString());
      }

      // Each row adds one period's value. For example, rows (Smith, Jan, 40) and (Smith, Feb, 32)
      // yield one Smith entry holding two capacity periods.
      rscDataSet.addCapacity(row[capPeriodNameIndex], row[capValueIndex]);

    }

    // The workload loop runs after the capacity loop, so a resource found in both keeps the
    // details from its capacity row. A resource found only in workload rows is created here, and
    // then only first name, last name and phone are copied.
    for (int i = 0; i < workloadDataCapSize; i++) {

      row = (Object[]) workloadDataCapsules.get(i);

      // check first whether this resource has shown up yet
      ResourceWorkloadCapacityDataSet rscDataSet = (ResourceWorkloadCapacityDataSet) resourceHashMap.get(row[workNameIndex]);
      if (rscDataSet == null) {
        rscDataSet = new ResourceWorkloadCapacityDataSet();
        resourceHashMap.put(row[workNameIndex], rscDataSet);
        rscDataSet.setName(row[workNameIndex].toString());
        rscDataSet.setViewBy(viewByType);
        rscDataSet.setHighlightAvailability(highlightAvailability);
        rscDataSet.setHighlightOverallocation(highlightOverallocation);
        rscDataSet.setUserID(row[workUserIdIndex].toString());

        // get first name, last name, and phone #
        if (row[workFirstNameIndex] != null) rscDataSet.setFirstName(row[workFirstNameIndex].toString());
        if (row[workLastNameIndex] != null) rscDataSet.setLastName(row[workLastNameIndex].toString());
        if (row[workPhoneIndex] != null) rscDataSet.setPhoneNumber(row[workPhoneIndex].toString());
      }

      rscDataSet.addWorkload(row[workPeriodNameIndex], row[workValueIndex]);
    }

    breakdownInfo.setXValues(xValues);
    breakdownInfo.setXYHashMap(resourceHashMap);
    // The header text is HTML-escaped here because it embeds the meanings of values the user
    // selected.
    breakdownInfo.setFieldText(WebUtils.escapeForHTML(getFieldText(request)));
    breakdownInfo.setPeriodTypeText(getPeriodTypeText());
    breakdownInfo.setHeaderText(getViewByTypeHeaderText(viewByType));
    // The min and max dates are cast to java.sql.Date, so whatever filled these map keys must have
    // stored that type.
    breakdownInfo.setMinStartDate((Date) (fieldsHashMap.get("$LONG_MIN_START_DATE$")));
    breakdownInfo.setMaxEndDate((Date) (fieldsHashMap.get("$LONG_MAX_END_DATE$")));

    return breakdownInfo;
  }

  /**
   * These texts are looked up once, when the class is initialized, and the same strings are then
   * reused for every request.
   */
  public static final String VIEW_BY_PERCENTAGE_TEXT = ResourceUtil.getValue("KRSC_Resources", "VIS_BREAKDOWN_SHOWING_ASSIGNMENTS_OVER_CAPACITY.TXT");
  public static final String VIEW_BY_ASSIGNMENTS_TEXT = ResourceUtil.getValue("KRSC_Resources", "VIS_BREAKDOWN_SHOWING_ASSIGNMENTS_IN_HOURS.TXT");
  public static final String VIEW_BY_AVAILABILITY_TEXT = ResourceUtil.getValue("KRSC_Resources", "VIS_BREAKDOWN_SHOWING_AVAILABILITY_IN_HOURS.TXT");
  public static final String HIGHLIGHT = "HIGHLIGHT";
  public static final String HIGHLIGHT_OVERALLOCATION = "OVERALLOCATION";
  public static final String HIGHLIGHT_AVAILABILITY = "AVAILABILITY";
  public static final String HIGHLIGHT_BOTH = "BOTH";
  /**
   * Shown in place of a percentage when capacity is zero but workload is not.
   */
  protected static final String ERROR_VALUE = "---";

  public static final String SOURCE_BREAKDOWN = "SOURCE_BREAKDOWN";

  protected static final boolean DEBUG = false;

  /**
   *
   * @return a percentage if viewByType is VIEW_BY_PERCENTAGE
   *         effort allocated if viewByType is VIEW_BY_ASSIGNMENTS
   *         availability in hours if viewByType is VIEW_BY_AVAILABILITY
   */
  public static String getBreakdownValue(double capacity, double workload, int viewBy) {

    // This test comes before the view type is checked, so a period with no capacity and no
    // workload shows a blank cell in every view, including availability.
    if (capacity == 0 && workload == 0) {
      return "";
    }

    double valRounded;
    double val;
    if (viewBy == VIEW_BY_PERCENTAGE) {
      // With capacity 40 and workload 50, the ratio is 1.25. If rounding leaves 1.25, the int cast
      // gives "125". The cast truncates, so it never rounds up.
      if (capacity == 0.0) {
        return ERROR_VALUE;
      }
      valRounded = VisualizationUtils.getRoundedDouble(workload / capacity);
      int valInt = (int)(valRounded * 100);
      return (new Integer(valInt)).toString();
    }
    else if (viewBy == VIEW_BY_ASSIGNMENTS) {
      val = workload;
    }
    else {
      // viewBy is availability in hours
      val = capacity - workload;
    }
    // Assignments show the workload itself. Availability is capacity minus workload, so capacity
    // 40 with workload 50 gives -10, and a negative value marks overallocation.
    return VisualizationUtils.getRoundedDoubleString(val);
  }

  public String getViewByTypeText(int type) {
    // Unknown types fall to the default branch, which matches getBreakdownValue's treatment of
    // them as availability.
    switch (type) {
      case VIEW_BY_PERCENTAGE:
        return VIEW_BY_PERCENTAGE_TEXT;
      case VIEW_BY_ASSIGNMENTS:
        return VIEW_BY_ASSIGNMENTS_TEXT;
      default:
        return VIEW_BY_AVAILABILITY_TEXT;
    }
  }

  public String getViewByTypeHeaderText(int type) {
    // The view text is placed into a bare "{0}" pattern, so the header carries only that text.
    return MessageFormatter.formatMessage("{0}", new String[]{getViewByTypeText(type)});
  }

  protected String getOversizedMessageName() {
    // GROUP_BY must be present, because the cast result is dereferenced at once. Only the
    // parent-type and skills codes have a message, so NONE or any other code throws.
    String groupBy = ((CodeString) fieldsHashMap.get(GROUP_BY)).getCodeAsString();
    if (GROUP_BY_PARENT_TYPE.equals(groupBy))
      return "VIS_OVER_39_PARENT_TYPES";
    if (GROUP_BY_SKILLS.equals(groupBy))
      return "VIS_OVER_39_SKILLS";
    else
      throw new IllegalArgumentException("getOversizedMessageName() was not implemented for this Group By in com.solbevex.rsc.web.ctrl.VisAssignmentLoadController");
  }


  public StackColumnInfo getPlanActualStackColumnInfo(CustomPortletContent capacityPortletContent,
      CustomPortletContent workloadPortletContent, HttpServletRequest request) {

    // Both charts are built before either is checked, so the parent work runs twice even when one
    // result turns out null.
    StackColumnInfo planStackColumnInfo = getPlanStackColumnInfo(capacityPortletContent, workloadPortletContent, request);
    StackColumnInfo actualStackColumnInfo = getActualStackColumnInfo(capacityPortletContent, workloadPortletContent, request);
    StackColumnInfo stackColumnInfo = planStackColumnInfo;
    if (planStackColumnInfo == null || actualStackColumnInfo == null) {
      return null;
    }
    // If either side lacks enough data, the plan chart is returned unchanged, so the caller sees
    // its insufficiency.
    if (!(planStackColumnInfo.isSufficient() && actualStackColumnInfo.isSufficient())) {
      return stackColumnInfo;
    }

    // The plan chart object is reused as the result. Workload sorting is turned off so the two
    // series keep the plan-then-actual order set at 333.
    stackColumnInfo.setShouldSortWorkload(false);
    StackColumnDataSet capacityDataSet = planStackColumnInfo.getCapacityDataSet();
    stackColumnInfo.setCapacityDataSet(capacityDataSet);
    // Only the first workload series of each chart is used, and any further series in either chart
    // are dropped.
    StackColumnDataSet planWorkloadDataSet = planStackColumnInfo.getWorkloadDataSets()[0];
    StackColumnDataSet actualWorkloadDataSet = actualStackColumnInfo.getWorkloadDataSets()[0];
    planWorkloadDataSet.setName("PLAN");
    planWorkloadDataSet.setLegendLabel(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_SCHEDULED_EFFORT.TXT"));
    actualWorkloadDataSet.setName("ACTUAL");
    actualWorkloadDataSet.setLegendLabel(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_ACTUAL_EFFORT.TXT"));
    stackColumnInfo.setFieldText(WebUtils.escapeForHTML(getFieldText(request)));
    stackColumnInfo.setPeriodTypeText(getPeriodTypeText());
    stackColumnInfo.setWorkloadDataSets(new StackColumnDataSet[]{planWorkloadDataSet, actualWorkloadDataSet});

    return stackColumnInfo;
  }


  /**
   * If group by is "None", change it to the custom definition of Utilization and Overallocation.
   * If group by are certain parent types, don't change.
   * If group by are skill categories, don't change now.
   */
  public StackColumnInfo getStackColumnInfo(CustomPortletContent capacityPortletContent,
      CustomPortletContent workloadPortletContent, HttpServletRequest request) {

    StackColumnInfo stackColumnInfo = super.getStackColumnInfo(capacityPortletContent, workloadPortletContent, request);

    // For PLAN_AND_ACTUAL, the parent's chart is returned untouched, before the null and
    // sufficiency checks. The plan/actual reshaping is left to getPlanActualStackColumnInfo.
    if (fieldsHashMap != null && fieldsHashMap.get(SCHEDULED_VALUES_FLAG) != null) {
      boolean isPlanActual = "PLAN_AND_ACTUAL".equals(((CodeString) fieldsHashMap.get(SCHEDULED_VALUES_FLAG)).getCodeAsString());
      if (isPlanActual) return stackColumnInfo;
    }

    if (stackColumnInfo == null) {
      return null;
    }
    if (!stackColumnInfo.isSufficient()) {
      return stackColumnInfo;
    }
    // Only the NONE grouping is rewritten. Parent-type and skill groupings keep the parent's
    // series as they are.
    if (GROUP_BY_NONE.equals(((CodeString) fieldsHashMap.get(GROUP_BY)).getCodeAsString())) {
      stackColumnInfo.setShouldSortWorkload(false);
      StackColumnDataSet capacityDataSet = stackColumnInfo.getCapacityDataSet();
      StackColumnDataSet workloadDataSet = stackColumnInfo.getWorkloadDataSets()[0];
      ArrayList xValues = capacityDataSet.getXValues();
      int xValuesSize = xValues.size();
      StackColumnDataSet underDataSet = new StackColumnDataSet(xValuesSize);
      StackColumnDataSet overDataSet = new StackColumnDataSet(xValuesSize);

      for (int i = 0; i < xValuesSize; i++) {
        Object xVal = xValues.get(i);
        // Each point is parsed from its toString form, so every x value in the capacity axis must
        // have a numeric point in both data sets.
        double workload = Double.parseDouble(workloadDataSet.get(xVal).toString());
        double capacity = Double.parseDouble(capacityDataSet.get(xVal).toString());
        // The split keeps under plus over equal to workload. With capacity 40, workload 50 gives
        // 40 under and 10 over, and workload 30 gives 30 under and 0 over.
        if (workload > capacity) {
          double under = capacity;
          double over = workload - capacity;
          underDataSet.addData(xVal, new Double(under));
          overDataSet.addData(xVal, new Double(over));
        }
        else {
          underDataSet.addData(xVal, new Double(workload));
          overDataSet.addData(xVal, new Double(0));
        }
      }
      underDataSet.setName(UTILIZATION);
      underDataSet.setLegendLabel(ResourceUtil.getValue("KRSC_Resources", "VIS_UTILIZATIONS.TXT"));
      overDataSet.setName(OVERALLOCATION);
      overDataSet.setLegendLabel(ResourceUtil.getValue("KRSC_Resources", "VIS_OVERALLOCATIONS.TXT"));
      stackColumnInfo.setFieldText(WebUtils.escapeForHTML(getFieldText(request)));
      stackColumnInfo.setPeriodTypeText(getPeriodTypeText());
      stackColumnInfo.setWorkloadDataSets(new StackColumnDataSet[]{underDataSet, overDataSet});
    }
    return stackColumnInfo;
  }

  /**
   * This function is used to get need to know whether there is enough
   * user input data to populate the viewByType breakdown chart
   * e.g., For the ViewByType breakdown chart, normally we would need
   * the user to select an item in the "Capacity Source" field (e.g., "Resource Managers"),
   * then select one of the values from the drop-down list
   * for the capacity source item in order to populate the ViewByType breakdown chart.
   *
   * @return true if there is enough user input data, false otherwise
   */
  protected boolean getHasEnoughUserInfo() {
    // The checks run in order: a map must exist, a capacity source must be set, it must be one of
    // the five known sources, and the value under that source's own key must have a non-blank
    // code.
    if (fieldsHashMap == null) {
      logger.log(LogLevel.DEBUG, "getHasEnoughUserInfo: fieldsHashMap is null");
      return false;
    }

    // print fields hash map
    printFieldsHashMap();

    CodeString capacitySourceCS = (CodeString) fieldsHashMap.get(CAPACITY_SOURCE);
    if (capacitySourceCS == null) {
      logger.log(LogLevel.DEBUG, "getHasEnoughUserInfo: no capacity source");
      return false;
    }
    String capacitySource = capacitySourceCS.getCodeAsString();

    Object val = null;
    if (ORG_UNITS.equals(capacitySource)) {
      val = fieldsHashMap.get(ORG_UNITS);
    }
    else if (RESOURCE_MANAGERS.equals(capacitySource)) {
      val = fieldsHashMap.get(RESOURCE_MANAGERS);
    }
    else if (RESOURCE_POOLS.equals(capacitySource)) {
      val = fieldsHashMap.get(RESOURCE_POOLS);
    }
    else if (RESOURCE_NAMES.equals(capacitySource)) {
      val = fieldsHashMap.get(RESOURCE_NAMES);
    }
    else if (MASTER_PROJECTS.equals(capacitySource)) {
      val = fieldsHashMap.get(MASTER_PROJECTS);
    }
    else {
      logger.log(LogLevel.DEBUG, "getHasEnoughUserInfo: source doesn't match");
      return false;
    }

    // A code made only of spaces counts as no selection. For example, RESOURCE_MANAGERS with code
    // "  " returns false.
    if (val == null || "".equals(((CodeString) val).getCodeAsString().trim())) {
      logger.log(LogLevel.DEBUG, "getHasEnoughUserInfo: source is null");
      return false;
    }

    return true;
  }

  protected String getYAxisLabel() {
    return ResourceUtil.getValue("KRSC_Resources", "EFFORT_HOURS.TXT");
  }

  public String getBreakdownJSP() {
    // The path is relative, so it resolves against the location the parent forwards from.
    return "../rsc/VisAssignmentLoadBreakdown.jsp";
  }

  public String getCheckedForBreakdown(HttpServletRequest request, String key, String toMatch,
      boolean isDefault) {
    // On a round trip from the breakdown page, the box state comes from the submitted parameter
    // through getChecked. On first display, only the default option is checked.
    boolean isFromBreakdown = "Y".equals(request.getParameter("SOURCE_BREAKDOWN"));
    if (isFromBreakdown) {
      String value = request.getParameter(key);
      return getChecked(value, key, toMatch);
    }
    else if (isDefault) {
      return "checked";
    }
    return "";
  }

  public String getFieldText(HttpServletRequest request) {

    // Each filter that is set appends one sentence ending in ".  ", in a fixed order: capacity,
    // skill, included assignments, workload category, values and grouping.
    StringBuffer fieldText = new StringBuffer(200);

    CodeString paramValue = (CodeString) fieldsHashMap.get(CAPACITY_SOURCE);
    if (paramValue != null) {
      // An unknown source gives "" from getCapacitySourceText, and that skips the whole capacity
      // sentence.
      String capacitySource = fixComma(getCapacitySourceText(paramValue.getCodeAsString(), fieldsHashMap));
      if (!"".equals(capacitySource)) {
        fieldText.append(MessageFormatter.formatMessage(ResourceUtil.getMessage("KRSC_Messages",
            "VIS_FILTER_TEXT_AL_CAPACITY_FROM.TXT"), new String[]{capacitySource}));
        fieldText.append(".  ");
      }
    }

    paramValue = (CodeString) fieldsHashMap.get(SKILLS);
    if (paramValue != null) {
      // A skill whose code is empty is left out. The meaning is shown rather than the code.
      if (!"".equals(paramValue.getCodeAsString())) {
        fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_PRIMARY_SKILL.TXT"));
        fieldText.append("  ");
        fieldText.append(fixComma(paramValue.getMeaning()));
        fieldText.append(".  ");
      }
    }

    CodeString includeTasks = (CodeString) fieldsHashMap.get(INCLUDE_TASKS_FLAG);
    CodeString includeRequests = (CodeString) fieldsHashMap.get(INCLUDE_REQUESTS_FLAG);
    CodeString includeStaffingProfiles = (CodeString) fieldsHashMap.get(INCLUDE_STAFFING_PROFILES_FLAG);

    // Only the presence of each flag matters, not its value. For example, tasks and staffing
    // profiles set without requests give "Tasks, Staffing profile lines." The comma appears only
    // when an earlier item was written.
    if (includeTasks != null || includeRequests != null || includeStaffingProfiles != null) {
      fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_INCLUDE_ASSIGNMENTS_ON.TXT"));
      fieldText.append("  ");
      if (includeTasks != null) {
        fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_TASKS.TXT"));
      }
      if (includeRequests != null) {
        if (includeTasks != null) {
          fieldText.append(", ");
        }
        fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_REQUESTS.TXT"));
      }
      if (includeStaffingProfiles != null) {
        if (includeTasks != null || includeRequests != null) {
          fieldText.append(", ");
        }
        fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_STAFFING_PROFILE_LINES.TXT"));
      }
      fieldText.append(".  ");
    }

    paramValue = (CodeString) fieldsHashMap.get(WORKLOAD_CATEGORY);
    if (paramValue != null) {
      fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_WORKLOAD_CATEGORY_NO_BR.TXT"));
      fieldText.append("  ");
      fieldText.append(fixComma(paramValue.getMeaning()));
      fieldText.append(".  ");
    }

    paramValue = (CodeString) fieldsHashMap.get(SCHEDULED_VALUES_FLAG);
    if (paramValue != null) {
      fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_ASSIGNMENT_VALUES_FOR.TXT"));
      fieldText.append("  ");
      // PLAN_AND_ACTUAL and "Y" have their own texts, and every other code, including none, is
      // described as actual effort.
      if ("PLAN_AND_ACTUAL".equals(paramValue.getCodeAsString())) {
        fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_SCHEDULED_ACTUAL_EFFORT.TXT"));
      }
      else {
        if ("Y".equals(paramValue.getCodeAsString())) {
          fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_SCHEDULED_EFFORT.TXT"));
        }
        else {
          fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_ACTUAL_EFFORT.TXT"));
        }
      }
      fieldText.append(".  ");
    }

    paramValue = (CodeString) fieldsHashMap.get(GROUP_BY);
    if (paramValue != null) {
      fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_GROUP_BY.TXT"));
      fieldText.append("  ");

      String groupBy = paramValue.getCodeAsString();
      boolean isSkillGroupBy = GROUP_BY_SKILLS.equals(groupBy);
      boolean isParentGroupBy = GROUP_BY_PARENT_TYPE.equals(groupBy);

      // Any grouping code other than skills or parent type is described as no grouping, matching
      // getStackColumnInfo, which rewrites only NONE.
      if (isSkillGroupBy) {
        fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_GROUP_BY_SKILL.TXT"));
      }
      else if (isParentGroupBy) {
        fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_GROUP_BY_PARENT.TXT"));
      }
      else {
        fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_GROUP_BY_NONE.TXT"));
      }
      fieldText.append(".  ");
    }

    return fieldText.toString();
  }

  public void populateFieldsHashMap(String userID, CodeString displayPeriodNumCS,
      CodeString displayPeriodCS, Timestamp startFromDate) {

    HashMap fieldsHashMap = getFieldsHashMap();
    // This presets the map for a single resource on the resource page. The source is
    // RESOURCE_NAMES and the user id serves as both code and meaning, so getHasEnoughUserInfo
    // passes whenever the id is not blank.
    fieldsHashMap.put(FOR_RESOURCE_PAGE, "Y");
    fieldsHashMap.put(CAPACITY_SOURCE, new CodeString(RESOURCE_NAMES, RESOURCE_NAMES));
    fieldsHashMap.put(RESOURCE_NAMES, new CodeString(userID, userID));

    // set display periods and start from date
    fieldsHashMap.put("PERIOD_TYPE", displayPeriodCS);
    fieldsHashMap.put("FUTURE_PERIODS", displayPeriodNumCS);
    fieldsHashMap.put("START_FROM_DATE", startFromDate);

    // set SCHEDULED_VALUES_FLAG
    fieldsHashMap.put(SCHEDULED_VALUES_FLAG, new CodeString("Y", "Y"));

    // set GROUP_BY
    fieldsHashMap.put(GROUP_BY, new CodeString("NONE", "NONE"));
  }

  public void populateFieldsHashMap(String userID, CodeString displayPeriodNumCS,
      CodeString displayPeriodCS, Timestamp startFromDate,
      List dateValues) {
    // The four-argument preset runs first, and this overload then adds the x-axis dates that
    // getBreakdownInfo reads.
    populateFieldsHashMap(userID, displayPeriodNumCS, displayPeriodCS, startFromDate);
    HashMap fieldsHashMap = getFieldsHashMap();
    fieldsHashMap.put("$DATE_VALUES$", dateValues);
  }

  protected String getCapacitySourceText(String source, HashMap fieldsHashMap) {
    // Each branch reads the CodeString stored under the same key as the source code and appends
    // its meaning after a localized prompt.
    if (ORG_UNITS.equals(source)) {
      CodeString cs = (CodeString) fieldsHashMap.get(ORG_UNITS);
      return new StringBuffer().append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_ORG_UNITS.TXT"))
          .append(" ").append(cs.getMeaning()).toString();
    }
    else if (RESOURCE_MANAGERS.equals(source)) {
      CodeString cs = (CodeString) fieldsHashMap.get(RESOURCE_MANAGERS);
      return new StringBuffer().append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_RESOURCES_MANAGED_BY.TXT"))
          .append(" ").append(cs.getMeaning()).toString();
    }
    else if (RESOURCE_NAMES.equals(source)) {
      CodeString cs = (CodeString) fieldsHashMap.get(RESOURCE_NAMES);
      return new StringBuffer().append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_RESOURCE_NAME.TXT"))
          .append(" ").append(cs.getMeaning()).toString();
    }
    else if (MASTER_PROJECTS.equals(source)) {
      CodeString cs = (CodeString) fieldsHashMap.get(MASTER_PROJECTS);
      return new StringBuffer().append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_AL_RESOURCES_ON_PROJECT.TXT"))
          .append(" ").append(cs.getMeaning()).toString();
    }
    else if (RESOURCE_POOLS.equals(source)) {
      CodeString cs = (CodeString) fieldsHashMap.get(RESOURCE_POOLS);
      return new StringBuffer().append(ResourceUtil.getValue("KRSC_Resources", "RSC_RP_LIST_PROMPT_RSC_POOL.TXT"))
          .append(" ").append(cs.getMeaning()).toString();
    }

    // A source outside the five known codes gives an empty string, and the caller checks for
    // exactly this value.
    return "";
  }

  /**
   * This hook does nothing here. getHasEnoughUserInfo calls it so that a subclass can dump the
   * filter map.
   */
  protected void printFieldsHashMap() {}

}
