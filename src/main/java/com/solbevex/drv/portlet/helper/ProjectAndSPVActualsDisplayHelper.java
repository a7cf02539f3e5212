/*
 * Configures a list portlet that shows progress, staffing and cost figures per project.
 * constructAllRenderers builds one column renderer for each name returned by getNormalColumnNames,
 * keyed by the same strings. The project-name cell is a composite of two parts: a condition icon
 * looked up through conditionIconMap, and a text link to the project overview page. The helper
 * also lists the preferences the portlet stores and names the editing component for four of them.
 * requiresEditBeforeFirstView returns true.
 */
package com.solbevex.drv.portlet.helper;

import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.CompositePortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.CurrencyDataColumnProvider;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.DataSourceMappingColumnProvider;
import com.solbevex.dsh.portlet.renderer.IconPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.PortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.StringCurrencyColumnProvider;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.TokenizedStringColumnProvider;

import java.util.HashMap;
import java.util.Map;

public class ProjectAndSPVActualsDisplayHelper extends ListPortletDisplayHelper {

    /**
     * In this class, the values from SORT_ASCENDING through PROJECT_NAME_RADIO are used only as
     * entries of getPreferenceNames.
     */
    public static final String SORT_ASCENDING = "ASC";
    public static final String SORT_DESCENDING = "DESC";

    public static final String PLAN_STATE = "PLAN_STATE";
    public static final String ACTIVE_STATE = "ACTIVE_STATE";
    public static final String EXTERNAL_STATE = "EXTERNAL_STATE";
    public static final String COMPLETED_STATE = "COMPLETED_STATE";
    public static final String CANCELLED_STATE = "CANCELLED_STATE";
    public static final String GREEN_CONDITION = "GREEN_CONDITION";
    public static final String YELLOW_CONDITION = "YELLOW_CONDITION";
    public static final String RED_CONDITION = "RED_CONDITION";
    public static final String NO_CONDITION = "NO_CONDITION";
    public static final String PROJECT_NAME_RADIO = "PROJECT_NAME_RADIO";

    /**
     * Preference names as well; the first three, with SORT_BY, are the ones
     * getPreferenceComponentName maps to a component.
     */
    public static final String MASTER_PROJECT_ID = "MASTER_PROJECT_ID";
    public static final String DEPARTMENT = "DEPARTMENT";
    public static final String ASSIGNED_USER_ID_LIST = "ASSIGNED_USER_ID_LIST";
    public static final String COMPLETED_WITHIN_DAYS = "COMPLETED_WITHIN_DAYS";
    public static final String CANCELLED_WITHIN_DAYS = "CANCELLED_WITHIN_DAYS";

    //column names - header and datasource
    private static final String PROJECT_NAME = "PROJECT_NAME";
    /**
     * getNormalColumnNames returns these, while constructAllRenderers keys its map with identical
     * literal strings, so a rename must be made in both places to keep the keys matching.
     */
    private static final String PERCENT_COMPLETE = "PERCENT_COMPLETE";
    private static final String STAFF_PROF_PLAN = "STAFF_PROF_PLAN";
    private static final String STAFF_PROF_ACTUAL = "STAFF_PROF_ACTUAL";
    private static final String PERCENT_USED = "PERCENT_USED";
    private static final String BUDGETED_COST = "BUDGETED_COST";
    private static final String ACTUAL_COST = "ACTUAL_COST";
    private static final String PERCENT_SPENT = "PERCENT_SPENT";
    private static final String EST_COMPLETION_COST = "EST_COMPLETION_COST";

    //static mapping of icons to conditions
    protected static final Map conditionIconMap = new HashMap(3);
    static {
        // The icon renderer maps SUMMARY_CONDITION values through this table, so RED, YELLOW and
        // GREEN each select one image path.
        conditionIconMap.put("RED","/web/knta/drv/images/Red.gif");
        conditionIconMap.put("YELLOW","/web/knta/drv/images/Yellow.gif");
        conditionIconMap.put("GREEN","/web/knta/drv/images/Green.gif");
    }

    protected Map constructAllRenderers() {
        // The factory comes from the superclass, and nine renderers are put into this map.
        HashMap renderers = new HashMap(25);
        // The icon renderer built next is cast to IconPortletColumnRenderer to set its URL
        // provider and width. It is never put in the map and appears only as the first half of the
        // composite project-name cell.
        PortletColumnRendererFactory factory = getRendererFactory();        
       
        //Summary Condition Icon renderer
        PortletColumnRenderer summaryCondition = factory.createIconRenderer();
        ( (IconPortletColumnRenderer) summaryCondition).setIconURLProvider(
                new DataSourceMappingColumnProvider("SUMMARY_CONDITION",conditionIconMap));
        ( (IconPortletColumnRenderer) summaryCondition).setWidth(1);
        
        //Project Name link renderer
        TextPortletColumnRenderer projectName = factory.createTextRenderer();
        // The label comes straight from the PROJECT_NAME column. The link template holds a
        // [PROJECT_ID] token, and getAbsoluteURL is applied once to the whole template.
        projectName.setColumnType(1);
        projectName.setLabelProvider(new DataSourceColumnProvider("PROJECT_NAME"));
        projectName.setHyperlinkProvider(
                new TokenizedStringColumnProvider(
                        getURLHelper().getAbsoluteURL("/web/knta/drv/ProjectOverviewPage.jsp?PROJECT_ID=[PROJECT_ID]")));
        // The only width above 1 among the renderers built here.
        projectName.setWidth(40);

        //combine the icon and text columns into one cell
        CompositePortletColumnRenderer summaryConditionProjectName = factory.createCompositeRenderer();
        // The composite carries the header itself, from the KDRX_Resources bundle, while every
        // other header in this method uses KEXP_Resources.
        summaryConditionProjectName.setHeaderFormatter(
                new ResourceLabelFormatter("PROJECT_NAME_COLUMN_LABEL.TXT","KDRX_Resources"));
        summaryConditionProjectName.setFirstRenderer(summaryCondition);
        summaryConditionProjectName.setSecondRenderer(projectName);
        // Sorting uses the plain PROJECT_NAME data column even though the cell also shows the
        // icon.
        summaryConditionProjectName.setSortDataColumn("PROJECT_NAME");
        // Stored under PROJECT_NAME, so the first entry of getNormalColumnNames maps to the
        // composite, not the bare text renderer.
        renderers.put("PROJECT_NAME", summaryConditionProjectName);

        //Percent Complete renderer
        TextPortletColumnRenderer percentComplete = factory.createTextRenderer();
        percentComplete.setHeaderFormatter(
                new ResourceLabelFormatter("PERCENT_COMPLETE_COLUMN_LABEL.TXT","KEXP_Resources"));
        // Type 4 is set on percent complete, both staffing columns and percent used; the four cost
        // columns, percent spent among them, use type 5.
        percentComplete.setColumnType(4);
        // A template label in which the bracketed token stands for the row's PERCENT_COMPLETE
        // value, so 75 would show as 75%.
        percentComplete.setLabelProvider(new TokenizedStringColumnProvider("[PERCENT_COMPLETE]%"));
        percentComplete.setWidth(1);
        // An extra CSS class name; the divider class also sits on PERCENT_USED and PERCENT_SPENT,
        // which add a background class too.
        percentComplete.setAdditionalStyle("pspva-column-divider");
        renderers.put("PERCENT_COMPLETE", percentComplete);

        //Staffing Profile Plan renderer
        TextPortletColumnRenderer staffProfPlan = factory.createTextRenderer();
        staffProfPlan.setHeaderFormatter(
                new ResourceLabelFormatter("STAFFING_PROFILE_PLAN_COLUMN_LABEL.TXT","KEXP_Resources"));
        staffProfPlan.setColumnType(4);
        // Staffing values come straight from their data source columns, with no template or
        // currency provider.
        staffProfPlan.setLabelProvider(new DataSourceColumnProvider("STAFF_PROF_PLAN"));
        staffProfPlan.setWidth(1);
        renderers.put("STAFF_PROF_PLAN",staffProfPlan);
        
        //Staffing Profile Actual renderer        
        TextPortletColumnRenderer staffProfActual = factory.createTextRenderer();
        staffProfActual.setHeaderFormatter(
                new ResourceLabelFormatter("STAFFING_PROFILE_ACTUAL_COLUMN_LABEL.TXT","KEXP_Resources"));
        staffProfActual.setColumnType(4);
        staffProfActual.setLabelProvider(new DataSourceColumnProvider("STAFF_PROF_ACTUAL"));
        staffProfActual.setWidth(1);
        renderers.put("STAFF_PROF_ACTUAL",staffProfActual);
        
        //Percent Used renderer
        TextPortletColumnRenderer percentUsed = factory.createTextRenderer();
        percentUsed.setHeaderFormatter(
                new ResourceLabelFormatter("PERCENT_USED_COLUMN_LABEL.TXT","KEXP_Resources"));
        percentUsed.setColumnType(4);
        // Same template pattern as percent complete, over PERCENT_USED.
        percentUsed.setLabelProvider(new TokenizedStringColumnProvider("[PERCENT_USED]%"));
        percentUsed.setWidth(1);
        percentUsed.setAdditionalStyle("pspva-column-background pspva-column-divider");
        renderers.put("PERCENT_USED",percentUsed);
        
        //Budgeted Cost renderer        
        TextPortletColumnRenderer budgetedCost = factory.createTextRenderer();
        budgetedCost.setHeaderFormatter(
                new ResourceLabelFormatter("BUDGETED_COST_COLUMN_LABEL.TXT","KEXP_Resources"));
        budgetedCost.setColumnType(5);
        // The provider gets the base and local amount columns, the shared budget_currency_id
        // column, and the user's profile capsule, regional settings and server connection.
        budgetedCost.setLabelProvider(
                new CurrencyDataColumnProvider(
                        "budget_plan_bse",
                        "budget_plan_lcl",
                        "budget_currency_id",
                        getUserProfilesCapsule(),
                        getUserRegionalSettings(),
                        getServerConnection()));
        budgetedCost.setWidth(1);
        renderers.put("BUDGETED_COST", budgetedCost);

        //Actual Cost renderer        
        TextPortletColumnRenderer actualCost = factory.createTextRenderer();
        actualCost.setHeaderFormatter(
                new ResourceLabelFormatter("ACTUAL_COST_COLUMN_LABEL.TXT","KEXP_Resources"));
        actualCost.setColumnType(5);
        // Same shape as budgeted cost, over the budget_actual base and local columns.
        actualCost.setLabelProvider(
                new CurrencyDataColumnProvider(
                        "budget_actual_bse",
                        "budget_actual_lcl",
                        "budget_currency_id",
                        getUserProfilesCapsule(),
                        getUserRegionalSettings(),
                        getServerConnection()));
        actualCost.setWidth(1);
        renderers.put("ACTUAL_COST", actualCost);

        //Percent Spent renderer
        TextPortletColumnRenderer percentSpent = factory.createTextRenderer();
        percentSpent.setHeaderFormatter(
                new ResourceLabelFormatter("PERCENT_SPENT_COLUMN_LABEL.TXT","KEXP_Resources"));
        percentSpent.setColumnType(5);
        // This provider takes "" and "%" ahead of the percent_spent base and local columns; its
        // remaining arguments match the currency columns.
        percentSpent.setLabelProvider(
                new StringCurrencyColumnProvider(
                        "",
                        "%",
                        "percent_spent_bse",
                        "percent_spent_lcl",
                        "budget_currency_id",
                        getUserProfilesCapsule(),
                        getUserRegionalSettings(),
                        getServerConnection()));
        percentSpent.setWidth(1);
        percentSpent.setAdditionalStyle("pspva-column-background pspva-column-divider");
        renderers.put("PERCENT_SPENT", percentSpent);
        
        //Est Completion Cost renderer        
        TextPortletColumnRenderer estCompletionCost = factory.createTextRenderer();
        estCompletionCost.setHeaderFormatter(
                new ResourceLabelFormatter("EST_COMPLETION_COLUMN_LABEL.TXT","KEXP_Resources"));
        estCompletionCost.setColumnType(5);
        // Same shape as budgeted cost, over the est_completion_cost columns.
        estCompletionCost.setLabelProvider(
                new CurrencyDataColumnProvider(
                        "est_completion_cost_bse",
                        "est_completion_cost_lcl",
                        "budget_currency_id",
                        getUserProfilesCapsule(),
                        getUserRegionalSettings(),
                        getServerConnection()));
        estCompletionCost.setWidth(1);
        renderers.put("EST_COMPLETION_COST", estCompletionCost);

        // A new map is built on each call, and the providers hold the profile, settings and
        // connection that were current when it was built.
        return renderers;
    }


    public String[] getPreferenceNames() {
        // SORT_BY and SORT_BY_ORDER are not declared in this class, so they resolve through the
        // inherited type. A new array is returned on each call.
        return new String[] {
                "MAX_ROWS",
                "MAX_PAGE_MAX_ROWS",
                SORT_BY,
                SORT_BY_ORDER,
                SORT_ASCENDING,
                SORT_DESCENDING,
                PLAN_STATE,
                ACTIVE_STATE,
                EXTERNAL_STATE,
                COMPLETED_STATE,
                CANCELLED_STATE,
                GREEN_CONDITION,
                YELLOW_CONDITION,
                RED_CONDITION,
                NO_CONDITION,
                PROJECT_NAME_RADIO,
                MASTER_PROJECT_ID,
                DEPARTMENT,
                ASSIGNED_USER_ID_LIST,
                COMPLETED_WITHIN_DAYS,
                CANCELLED_WITHIN_DAYS
                 };
    }

    public String[] getNormalColumnNames() {
        // Each name here matches a key put into the map by constructAllRenderers.
        return new String[] { PROJECT_NAME,
                PERCENT_COMPLETE,
                STAFF_PROF_PLAN,
                STAFF_PROF_ACTUAL,
                PERCENT_USED,
                BUDGETED_COST,
                ACTUAL_COST,
                PERCENT_SPENT,
                EST_COMPLETION_COST
         };
    }

    public String[] getMaximizedColumnNames() {
        // No maximized column list is given; null is returned.
        return null;
    }

    protected boolean requiresEditBeforeFirstView() {
        return true;
    }

    public String getPreferenceComponentName(String preferenceName) { 
        // Four preferences have named editing components, and every other name, including the
        // state and condition flags, gets null. A null preferenceName throws NullPointerException
        // at the first equals.
        if (preferenceName.equals(MASTER_PROJECT_ID)) {
            return "DrvMstrPrjEnabledNew";
        } else if (preferenceName.equals(DEPARTMENT)) {
            return "PrHdDepartment";
        } else if (preferenceName.equals(ASSIGNED_USER_ID_LIST)) {
            return "DbPtUserName";
        } else if (preferenceName.equals(SORT_BY)) {
            return "PrPtPlWideSortBy";
        } else {
            return null;
        }
    }

}
