/*
 * Builds the column renderers and preference metadata for a list of projects shown in a portlet,
 * on top of the generic list behaviour in ListPortletDisplayHelper. constructAllRenderers maps
 * each column key to a configured renderer, and the cost columns are added only when
 * hasCostAccessGrant() holds. Three static maps, filled once at class load, turn condition codes
 * (RED, YELLOW, GREEN, and NONE for colors) into icon paths, colors and localized text. The other
 * methods tell the base class which preferences exist, which columns are required or shown by
 * default, and which preferences get a validation id or a component name.
 */
package com.solbevex.drv.portlet.helper;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.CompositePortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.CurrencyDataColumnProvider;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.DataSourceMappingColumnProvider;
import com.solbevex.dsh.portlet.renderer.IconPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.MultiUserTooltipColumnProvider;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.ProgressBarPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.TokenizedStringColumnProvider;

import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletException;
import javax.servlet.http.HttpSession;

/**
 * Column keys put into the renderer map are the same strings used by getRequiredColumnNames,
 * getNormalColumnNames and isNumericColumn, so a key renamed in one place must be renamed in all
 * of them.
 */
public class ProjectListDisplayHelper extends ListPortletDisplayHelper
{
  /**
   * Each preference constant's value equals its own name, except MASTER_PROJECTS, whose value is
   * "MASTER_PROJECT".
   */
  public static final String PROJECT_NAME_RADIO = "PROJECT_NAME_RADIO";

  public static final String SUMMARY_TASK_RADIO = "SUMMARY_TASK_RADIO";

  public static final String MASTER_PROJECT_ID = "MASTER_PROJECT_ID";

  public static final String SINGLE_MASTER_PROJECT_ID = "SINGLE_MASTER_PROJECT_ID";

  public static final String ALL_PROJECT_ID = "ALL_PROJECT_ID";

  public static final String DEPARTMENT = "DEPARTMENT";

  public static final String ASSIGNED_USER_ID_LIST = "ASSIGNED_USER_ID_LIST";

  public static final String PROGRAM_ID = "PROGRAM_ID";

  public static final String PROJECT_TYPE = "PROJECT_TYPE";

  public static final String REGION_ID = "REGION_ID";

  public static final String INCLUDE_FIN_PROJECTS = "INCLUDE_FIN_PROJECTS";

  public static final String COST_VARIANCE_GT = "COST_VARIANCE_GT";

  public static final String SCHED_VARIANCE_GT = "SCHED_VARIANCE_GT";

  public static final String CPI_LT = "CPI_LT";

  public static final String SPI_LT = "SPI_LT";

  public static final String BUDGET_GT = "BUDGET_GT";

  public static final String PROJECT_WITH_WP = "PROJECT_WITH_WP";

  public static final String BUDGET_ACTUALS_GT = "BUDGET_ACTUALS_GT";

  public static final String BASELINE_COST_GT = "BASELINE_COST_GT";

  public static final String PLAN_STATE = "PLAN_STATE";

  public static final String ACTIVE_STATE = "ACTIVE_STATE";

  public static final String ON_HOLD_STATE = "ON_HOLD_STATE";

  public static final String EXTERNAL_STATE = "EXTERNAL_STATE";

  public static final String COMPLETED_STATE = "COMPLETED_STATE";

  public static final String CANCELLED_STATE = "CANCELLED_STATE";

  public static final String RED_CONDITION = "RED_CONDITION";

  public static final String YELLOW_CONDITION = "YELLOW_CONDITION";

  public static final String GREEN_CONDITION = "GREEN_CONDITION";

  public static final String NO_CONDITION = "NO_CONDITION";

  public static final String COMPLETED_WITHIN_DAYS = "COMPLETED_WITHIN_DAYS";

  public static final String CANCELLED_WITHIN_DAYS = "CANCELLED_WITHIN_DAYS";

  public static final String INCLUDE_SUMMARY_TASKS = "INCLUDE_SUMMARY_TASKS";

  public static final String STATUS_ID = "STATUS_ID";

  /**
   * The value lacks the trailing S of the constant name, so code comparing against the literal
   * must use "MASTER_PROJECT".
   */
  public static final String MASTER_PROJECTS = "MASTER_PROJECT";

  public static final String SUMMARY_TASKS = "SUMMARY_TASKS";

  public static final String STATE_NAME = "STATE_NAME";

  public static final String OTHER_CRITERIA = "OTHER_CRITERIA";

  /**
   * Maps a condition code to an image path for the health icon columns; it has no NONE entry,
   * unlike conditionColorMap.
   */
  protected static final HashMap conditionIconMap = new HashMap(3);

  /**
   * Maps a condition code to a hex color for the progress bar; it also covers NONE, so a project
   * whose schedule health is NONE still gets a color.
   */
  protected static final HashMap conditionColorMap = new HashMap(4);

  /**
   * Not final-initialized inline because its values need ResourceUtil calls, so it is assigned in
   * the static block below.
   */
  protected static final HashMap conditionLocalizationMap;

  /**
   * Runs once when the class loads, so the resource lookups for the localized labels happen once
   * and are not repeated per request.
   */
  static
  {
    conditionIconMap.put("RED", "/web/knta/drv/images/Red.gif");
    conditionIconMap.put("YELLOW", "/web/knta/drv/images/Yellow.gif");
    conditionIconMap.put("GREEN", "/web/knta/drv/images/Green.gif");
    
    conditionColorMap.put("RED", "#ba0000");
    conditionColorMap.put("YELLOW", "#ffc63e");
    conditionColorMap.put("GREEN", "#009b26");
    conditionColorMap.put("NONE", "#635E57");

    conditionLocalizationMap = new HashMap(3);

    // Uses the same keys as the icon map; there is no NONE label.
    conditionLocalizationMap.put("RED",ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_RED.TXT"));
    conditionLocalizationMap.put("YELLOW",ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_YELLOW.TXT"));
    conditionLocalizationMap.put("GREEN",ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_GREEN.TXT"));
  }

  /**
   * Returns a map from column key to renderer, holding 7 entries for every user plus 16 cost
   * entries when the cost grant is present. That makes 23 at most, which fits the requested
   * capacity of 25 without a resize. The factory from getRendererFactory() creates each renderer,
   * and it is then configured with providers that read named columns from each data row.
   */
  protected Map constructAllRenderers()
  {
    HashMap renderers = new HashMap(25);

    PortletColumnRendererFactory factory = getRendererFactory();

    // This icon renderer is never put into the map on its own; it only serves as the first half of
    // the PROJECT_NAME composite. Its icon comes from the row's OVERALL_PROJECT_HEALTH value
    // looked up in conditionIconMap, so "RED" yields the Red.gif path.
    IconPortletColumnRenderer health = factory.createIconRenderer();
    health.setIconURLProvider(new DataSourceMappingColumnProvider("OVERALL_PROJECT_HEALTH", conditionIconMap));
    health.setTooltipProvider(new DataSourceColumnProvider("HEALTH_OVERRIDE_DESC_HOVER"));
    health.setWidth(1);
    
    TextPortletColumnRenderer projectName = factory.createTextRenderer();
    projectName.setColumnType(1);
    projectName.setLabelProvider(new DataSourceColumnProvider("PROJECT_NAME"));
    // The URL template is made absolute through the URL helper once, here, and the bracketed
    // PROJECT_ID token in it is left for the tokenized provider to fill per row, as with the
    // percent label below.
    projectName.setHyperlinkProvider(new TokenizedStringColumnProvider(getURLHelper().getAbsoluteURL("/project/ViewProject.do?projectId=[PROJECT_ID]")));
    projectName.setWidth(40);
    // Joins the health icon and the linked name into one column under the PROJECT_NAME key. The
    // header and sort column are set on the composite rather than on its parts. This entry is
    // built unconditionally, which matters because PROJECT_NAME is the required column.
    CompositePortletColumnRenderer summaryConditionProjectName = factory.createCompositeRenderer();
    summaryConditionProjectName.setHeaderFormatter(new ResourceLabelFormatter("NAME_LABEL.TXT", "KEXP_Resources"));
    summaryConditionProjectName.setFirstRenderer(health);
    summaryConditionProjectName.setSecondRenderer(projectName);
    summaryConditionProjectName.setSortDataColumn("PROJECT_NAME");
    renderers.put("PROJECT_NAME",summaryConditionProjectName);

    TextPortletColumnRenderer percentComplete = factory.createTextRenderer();
    percentComplete.setColumnType(4);
    // The label appends a percent sign to the row's PERCENT_COMPLETE value, so a value of 40 shows
    // as "40%".
    percentComplete.setLabelProvider(new TokenizedStringColumnProvider("[PERCENT_COMPLETE]%"));
    percentComplete.setWidth(1);
    // The bar's length and its color come from different columns. The percentage is
    // PERCENT_COMPLETE, while the color is PROJECT_SCHEDULE_HEALTH looked up in conditionColorMap,
    // so "YELLOW" gives "#ffc63e".
    ProgressBarPortletColumnRenderer progressBar = factory.createProgressBarRenderer();
    progressBar.setPercentageProvider(new DataSourceColumnProvider("PERCENT_COMPLETE"));
    progressBar.setColorProvider(new DataSourceMappingColumnProvider("PROJECT_SCHEDULE_HEALTH", conditionColorMap));
    progressBar.setWidth(1);
    CompositePortletColumnRenderer percentCompleteProgressBar = factory.createCompositeRenderer();
    percentCompleteProgressBar.setHeaderFormatter(new ResourceLabelFormatter(
        "WORKPLAN_PERCENT_COMPLETE_COLUMN_LABEL.TXT", "KEXP_Resources"));
    percentCompleteProgressBar.setFirstRenderer(percentComplete);
    percentCompleteProgressBar.setSecondRenderer(progressBar);
    // Sorting uses the raw PERCENT_COMPLETE column, not the formatted "n%" label.
    percentCompleteProgressBar.setSortDataColumn("PERCENT_COMPLETE");
    renderers.put("PERCENT_COMPLETE", percentCompleteProgressBar);

    // Plain columns from here on are single renderers, so the header formatter is set on the
    // renderer itself instead of on a composite.
    TextPortletColumnRenderer projectState = factory.createTextRenderer();
    projectState.setHeaderFormatter(new ResourceLabelFormatter("STATUS_COLUMN_LABEL.TXT", "KEXP_Resources"));
    projectState.setColumnType(1);

    projectState.setLabelProvider(new DataSourceColumnProvider("STATE_NAME"));
    projectState.setWidth(40);
    renderers.put("STATE_NAME", projectState);

    TextPortletColumnRenderer scheduledStart = factory.createTextRenderer();
    // Both date columns take their header text from KDRX_Resources, while most other headers here
    // come from KEXP_Resources.
    scheduledStart.setHeaderFormatter(new ResourceLabelFormatter("PLANNED_START_DATE_COLUMN_LABEL.TXT", "KDRX_Resources"));
    scheduledStart.setColumnType(2);
    scheduledStart.setLabelProvider(new DataSourceColumnProvider("SCHEDULED_START_DATE"));
    scheduledStart.setWidth(40);
    renderers.put("SCHEDULED_START_DATE",scheduledStart);

    TextPortletColumnRenderer scheduledFinish = factory.createTextRenderer();
    scheduledFinish.setHeaderFormatter(new ResourceLabelFormatter("PLANNED_FINISH_DATE_COLUMN_LABEL.TXT", "KDRX_Resources"));
    scheduledFinish.setColumnType(2);
    scheduledFinish.setLabelProvider(new DataSourceColumnProvider("SCHEDULED_FINISH_DATE"));
    scheduledFinish.setWidth(40);
    renderers.put("SCHEDULED_FINISH_DATE", scheduledFinish);

    TextPortletColumnRenderer projectManager = factory.createTextRenderer();
    projectManager.setHeaderFormatter(new ResourceLabelFormatter("PROJECT_MANAGER_COLUMN_LABEL.TXT","KEXP_Resources"));
    projectManager.setColumnType(1);
    // The visible label and the tooltip read two different columns: the name list, and its _HOVER
    // variant passed through the multi-user tooltip provider.
    projectManager.setLabelProvider(new DataSourceColumnProvider("RESOURCE_FULL_NAME_LIST"));
    projectManager.setTooltipProvider(new MultiUserTooltipColumnProvider("RESOURCE_FULL_NAME_LIST_HOVER"));
    projectManager.setWidth(40);
    renderers.put("RESOURCE_FULL_NAME_LIST", projectManager);

    TextPortletColumnRenderer projectNumber = factory.createTextRenderer();
    // Project number is plain text in this renderer, though isNumericColumn reports PROJECT_NO as
    // numeric.
    projectNumber.setHeaderFormatter(new ResourceLabelFormatter("PROJECT_NO.TXT", "KEXP_Resources"));
    projectNumber.setColumnType(1);
    projectNumber.setLabelProvider(new DataSourceColumnProvider("PROJECT_NO"));
    projectNumber.setWidth(40);
    renderers.put("PROJECT_NO", projectNumber);

    // only create these for security grantees
    if (hasCostAccessGrant())
    {
      // When the grant is absent none of the COST_ keys exists, so the map holds only the seven
      // columns built above.
      TextPortletColumnRenderer plannedValue = factory.createTextRenderer();
      plannedValue.setHeaderFormatter(new ResourceLabelFormatter("PLANNED_VALUE_LABEL.TXT", "KCSX_Resources"));
      plannedValue.setColumnType(5);
      // Each currency column is given a base column (_BSE), a local column (_LCL) and
      // PROJECT_CURRENCY_ID, plus the user's profile, regional settings and server connection, so
      // the provider has both amounts and the user's context available when it formats a value.
      plannedValue.setLabelProvider(new CurrencyDataColumnProvider("PLANNED_VALUE_BSE", "PLANNED_VALUE_LCL",
                                                                   "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                   getUserRegionalSettings(), getServerConnection()));
      plannedValue.setWidth(1);
      // Every cost column is marked unsortable; the non-cost columns above never call setSortable.
      plannedValue.setSortable(false);
      renderers.put("COST_PLANNED_VALUE", plannedValue);
      
      TextPortletColumnRenderer earnedValue = factory.createTextRenderer();
      earnedValue.setHeaderFormatter(new ResourceLabelFormatter("EARNED_VALUE_LABEL.TXT", "KCSX_Resources"));
      earnedValue.setColumnType(5);
      earnedValue.setLabelProvider(new CurrencyDataColumnProvider("EARNED_VALUE_BSE", "EARNED_VALUE_LCL",
                                                                  "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                  getUserRegionalSettings(), getServerConnection()));
      earnedValue.setWidth(1);
      earnedValue.setSortable(false);
      renderers.put("COST_EARNED_VALUE", earnedValue);

      TextPortletColumnRenderer actualCost = factory.createTextRenderer();
      actualCost.setHeaderFormatter(new ResourceLabelFormatter("ACTUAL_COST_LABEL.TXT", "KCSX_Resources"));
      actualCost.setColumnType(5);
      actualCost.setLabelProvider(new CurrencyDataColumnProvider("ACTUAL_COST_TOTAL_BSE", "ACTUAL_COST_TOTAL_LCL",
                                                                "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                getUserRegionalSettings(), getServerConnection()));
      actualCost.setWidth(1);
      actualCost.setSortable(false);
      renderers.put("COST_ACTUAL_COST", actualCost);

      TextPortletColumnRenderer costVariance = factory.createTextRenderer();
      costVariance.setHeaderFormatter(new ResourceLabelFormatter("COST_VARIANCE_LABEL.TXT", "KCSX_Resources"));
      costVariance.setColumnType(5);
      costVariance.setLabelProvider(new CurrencyDataColumnProvider("COST_VARIANCE_BSE", "COST_VARIANCE_LCL",
                                                                   "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                   getUserRegionalSettings(), getServerConnection()));
      costVariance.setWidth(1);
      costVariance.setSortable(false);
      renderers.put("COST_VARIANCE", costVariance);

      TextPortletColumnRenderer scheduleVariance = factory.createTextRenderer();
      scheduleVariance.setHeaderFormatter(new ResourceLabelFormatter("SCHEDULE_VARIANCE_LABEL.TXT", "KCSX_Resources"));
      scheduleVariance.setColumnType(5);
      scheduleVariance.setLabelProvider(new CurrencyDataColumnProvider("SCHEDULE_VARIANCE_BSE", "SCHEDULE_VARIANCE_LCL",
                                                                       "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                       getUserRegionalSettings(),
                                                                       getServerConnection()));
      scheduleVariance.setWidth(1);
      scheduleVariance.setSortable(false);
      // The key here is COST_SCHED_VARIANCE, while the matching filter preference is
      // SCHED_VARIANCE_GT; the two are separate names.
      renderers.put("COST_SCHED_VARIANCE", scheduleVariance);

      TextPortletColumnRenderer cpi = factory.createTextRenderer();
      cpi.setHeaderFormatter(new ResourceLabelFormatter("CPI_LABEL.TXT", "KCSX_Resources"));
      cpi.setColumnType(4);
      // CPI and SPI use the seven-argument provider with a trailing false and column type 4, the
      // same type as the percent label, where the money columns use type 5.
      cpi.setLabelProvider(new CurrencyDataColumnProvider("COST_PERF_INDEX_BSE", "COST_PERF_INDEX_LCL",
                                                          "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                          getUserRegionalSettings(), getServerConnection(), false));
      cpi.setWidth(1);
      cpi.setSortable(false);
      renderers.put("COST_CPI", cpi);

      TextPortletColumnRenderer spi = factory.createTextRenderer();
      spi.setHeaderFormatter(new ResourceLabelFormatter("SPI_LABEL.TXT", "KCSX_Resources"));
      spi.setColumnType(4);
      spi.setLabelProvider(new CurrencyDataColumnProvider("SCHED_PERF_INDEX_BSE", "SCHED_PERF_INDEX_LCL",
                                                          "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                          getUserRegionalSettings(), getServerConnection(), false));
      spi.setWidth(1);
      spi.setSortable(false);
      renderers.put("COST_SPI", spi);

      TextPortletColumnRenderer baselineLabor = factory.createTextRenderer();
      // The three baseline columns take their headers from KDRX_Resources, while the planned and
      // actual cost headers come from KEXP_Resources.
      baselineLabor.setHeaderFormatter(new ResourceLabelFormatter("BASELINE_PLANNED_COST_L_TITLE.TXT", "KDRX_Resources"));
      baselineLabor.setColumnType(5);
      baselineLabor.setLabelProvider(new CurrencyDataColumnProvider("BASELINE_LABOR_COST_BSE", "BASELINE_LABOR_COST_LCL",
                                                                   "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                   getUserRegionalSettings(), getServerConnection()));
      baselineLabor.setWidth(1);
      baselineLabor.setSortable(false);
      renderers.put("COST_BASELINE_L", baselineLabor);

      TextPortletColumnRenderer baselineNonLabor = factory.createTextRenderer();
      baselineNonLabor.setHeaderFormatter(new ResourceLabelFormatter("BASELINE_PLANNED_COST_NL_TITLE.TXT", "KDRX_Resources"));
      baselineNonLabor.setColumnType(5);
      baselineNonLabor.setLabelProvider(new CurrencyDataColumnProvider("BASELINE_NON_LABOR_COST_BSE", "BASELINE_NON_LABOR_COST_LCL",
                                                                   "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                   getUserRegionalSettings(), getServerConnection()));
      baselineNonLabor.setWidth(1);
      baselineNonLabor.setSortable(false);
      renderers.put("COST_BASELINE_NL", baselineNonLabor);

      TextPortletColumnRenderer baselineCost = factory.createTextRenderer();
      baselineCost.setHeaderFormatter(new ResourceLabelFormatter("BASELINE_PLANNED_COST_TOTAL_TITLE.TXT", "KDRX_Resources"));
      baselineCost.setColumnType(5);
      baselineCost.setLabelProvider(new CurrencyDataColumnProvider("BASELINE_COST_TOTAL_BSE", "BASELINE_COST_TOTAL_LCL",
                                                                   "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                   getUserRegionalSettings(), getServerConnection()));
      baselineCost.setWidth(1);
      baselineCost.setSortable(false);
      renderers.put("COST_BASELINE_TOTAL", baselineCost);

      TextPortletColumnRenderer plannedLabor = factory.createTextRenderer();
      plannedLabor.setHeaderFormatter(new ResourceLabelFormatter("PLANNED_COST_LABOR_LABEL.TXT", "KEXP_Resources"));
      plannedLabor.setColumnType(5);
      plannedLabor.setLabelProvider(new CurrencyDataColumnProvider("PLANNED_LABOR_COST_BSE", "PLANNED_LABOR_COST_LCL",
                                                                   "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                   getUserRegionalSettings(), getServerConnection()));
      plannedLabor.setWidth(1);
      plannedLabor.setSortable(false);
      renderers.put("COST_PLANNED_L", plannedLabor);

      TextPortletColumnRenderer plannedNonLabor = factory.createTextRenderer();
      plannedNonLabor.setHeaderFormatter(new ResourceLabelFormatter("PLANNED_COST_NONLABOR_LABEL.TXT", "KEXP_Resources"));
      plannedNonLabor.setColumnType(5);
      plannedNonLabor.setLabelProvider(new CurrencyDataColumnProvider("PLANNED_NON_LABOR_COST_BSE", "PLANNED_NON_LABOR_COST_LCL",
                                                                   "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                   getUserRegionalSettings(), getServerConnection()));
      plannedNonLabor.setWidth(1);
      plannedNonLabor.setSortable(false);
      renderers.put("COST_PLANNED_NL", plannedNonLabor);

      TextPortletColumnRenderer plannedCost = factory.createTextRenderer();
      plannedCost.setHeaderFormatter(new ResourceLabelFormatter("PLANNED_COST_TOTAL_LABEL.TXT", "KEXP_Resources"));
      plannedCost.setColumnType(5);
      plannedCost.setLabelProvider(new CurrencyDataColumnProvider("PLANNED_COST_TOTAL_BSE","PLANNED_COST_TOTAL_LCL",
                                                                   "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                   getUserRegionalSettings(), getServerConnection()));
      plannedCost.setWidth(1);
      plannedCost.setSortable(false);
      renderers.put("COST_PLANNED_TOTAL", plannedCost);

      TextPortletColumnRenderer actualLabor = factory.createTextRenderer();
      actualLabor.setHeaderFormatter(new ResourceLabelFormatter("ACTUAL_COST_LABOR_LABEL.TXT", "KEXP_Resources"));
      actualLabor.setColumnType(5);
      actualLabor.setLabelProvider(new CurrencyDataColumnProvider("ACTUAL_LABOR_COST_BSE", "ACTUAL_LABOR_COST_LCL",
                                                                   "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                   getUserRegionalSettings(), getServerConnection()));
      actualLabor.setWidth(1);
      actualLabor.setSortable(false);
      renderers.put("COST_ACTUAL_L", actualLabor);

      TextPortletColumnRenderer actualNonLabor = factory.createTextRenderer();
      actualNonLabor.setHeaderFormatter(new ResourceLabelFormatter("ACTUAL_COST_NONLABOR_LABEL.TXT", "KEXP_Resources"));
      actualNonLabor.setColumnType(5);
      actualNonLabor.setLabelProvider(new CurrencyDataColumnProvider("ACTUAL_NON_LABOR_COST_BSE", "ACTUAL_NON_LABOR_COST_LCL",
                                                                   "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                   getUserRegionalSettings(), getServerConnection()));
      actualNonLabor.setWidth(1);
      actualNonLabor.setSortable(false);
      renderers.put("COST_ACTUAL_NL", actualNonLabor);

      // Cost health reuses conditionIconMap with the row's COST_HEALTH value. Unlike overall
      // health it has no tooltip, and it stands as its own column with its own header.
      IconPortletColumnRenderer costHealth = factory.createIconRenderer();
      costHealth.setIconURLProvider(new DataSourceMappingColumnProvider("COST_HEALTH", conditionIconMap));
      costHealth.setHeaderFormatter(new ResourceLabelFormatter("COST_HEALTH_LABEL.TXT", "KEXP_Resources"));
      costHealth.setWidth(1);
      costHealth.setSortable(false);
      renderers.put("COST_HEALTH", costHealth);
    }
    // The caller receives a freshly built map on each call, so changes to it do not affect later
    // calls.
    return renderers;
  }

  /**
   * Mixes class constants with literal keys for sorting, row limits and the selected column lists.
   * Several constants declared above, such as PLAN_STATE and COMPLETED_STATE, are not among these
   * names.
   */
  public String[] getPreferenceNames()
  {
    return new String[] { PROJECT_NAME_RADIO, SUMMARY_TASK_RADIO,
                          ALL_PROJECT_ID, ASSIGNED_USER_ID_LIST, PROGRAM_ID, PROJECT_TYPE, REGION_ID,
                          INCLUDE_FIN_PROJECTS, STATUS_ID, EXTERNAL_STATE,
                          COST_VARIANCE_GT, SCHED_VARIANCE_GT, CPI_LT, SPI_LT, BUDGET_GT, PROJECT_WITH_WP, BASELINE_COST_GT,
                          GREEN_CONDITION, YELLOW_CONDITION, RED_CONDITION, NO_CONDITION, "SORT_BY", "SORT_BY_ORDER", "MAX_ROWS",
                          "MAX_PAGE_MAX_ROWS", "selectedDisplayColumns", "selectedMaximizedColumns",
                          ACTIVE_STATE };
  }

  /**
   * PROJECT_NAME is the only required column, and constructAllRenderers always creates its entry
   * whatever the user's grants.
   */
  public String[] getRequiredColumnNames()
  {
    return new String[] { "PROJECT_NAME" };
  }

  /**
   * Returns true for every instance; what that flag triggers is decided in the base class.
   */
  protected boolean requiresEditBeforeFirstView()
  {
    return true;
  }

  /**
   * Uses the base class's column list when it is non-null, and falls back to seven defaults
   * otherwise. An empty array from the base is not null, so it is returned unchanged rather than
   * replaced.
   */
  public String[] getNormalColumnNames()
  {
    String[] columnNames = super.getNormalColumnNames();
    if (columnNames == null)
    {
      // Every default key is one of the seven non-cost entries, so each has a renderer even for
      // users without the cost grant.
      columnNames = new String[] {"PROJECT_NAME",
                                  "PROJECT_NO",
                                  "PERCENT_COMPLETE",
                                  "STATE_NAME",
                                  "SCHEDULED_START_DATE",
                                  "SCHEDULED_FINISH_DATE",
                                  "RESOURCE_FULL_NAME_LIST"
                                  };
    }
    return columnNames;

  }

  /**
   * Classifies a column by exact, case-sensitive name. A null column returns false.
   * "PERCENT_COMPLETE" and the two date columns return true, while "STATE_NAME", "project_no" and
   * every COST_ key return false.
   */
  public static boolean isNumericColumn(String column)
  {
    if (column != null && (column.equals("PROJECT_NO") || column.equals("PERCENT_COMPLETE") ||
                           column.equals("SCHEDULED_START_DATE") ||
                           column.equals("SCHEDULED_FINISH_DATE")))
    {
      return true;
    }
    return false;
  }

  /**
   * Reads the access key from the session's user info packet. It returns true as soon as any one
   * of the three codes unlocks, and stops checking the rest once one does.
   */
  public static boolean hasProgramAccessGrant(HttpSession session)
  {
    final AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
    return accessKey.canUnlock(1107)
        || accessKey.canUnlock(1106)
        || accessKey.canUnlock(1105);
  }

  /**
   * preferenceName must be non-null because equals is called on it. Two names get fixed ids, and
   * every other name is passed to the base class, so only these two override its result.
   */
  public Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String preferenceName)
      throws PortletException
  {
    // A new Integer object is built on each call, so callers should compare the result with
    // equals, not ==.
    if (preferenceName.equals(ALL_PROJECT_ID))
      return new Integer(1485);
    if (preferenceName.equals(STATUS_ID))
      return new Integer(2884);
    return super.getPreferenceValidationId(serverCon,preferenceName);
  }

  /**
   * Only ASSIGNED_USER_ID_LIST and PROGRAM_ID get a component name. Unlike
   * getPreferenceValidationId, every other name returns null here without consulting the base
   * class, and a null preferenceName throws on equals.
   */
  public String getPreferenceComponentName(String preferenceName)
  {
    if (preferenceName.equals(ASSIGNED_USER_ID_LIST))
      return "DbPtUserName";
    if (preferenceName.equals(PROGRAM_ID))
      return "PrWbQpProgram";
    return null;
  }

}
