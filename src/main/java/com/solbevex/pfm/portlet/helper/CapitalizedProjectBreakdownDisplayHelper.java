/*
 * Configures the capitalized project cost list portlet: which data-source columns feed which
 * displayed columns, how each is drawn and which preferences it keeps. constructAllRenderers
 * builds one renderer per column key, mostly text renderers bound to a single data-source column.
 * Currency columns are formatted using the user's profiles, regional settings and server
 * connection. getNormalColumnNames falls back to a short or long default set depending on width
 * and maximization. getPreferenceNames appends sort, row-limit and column-selection names to the
 * query builder's base preferences.
 */
package com.solbevex.pfm.portlet.helper;

import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.CompositePortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.CurrencyDataColumnProvider;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.DataSourceMappingColumnProvider;
import com.solbevex.dsh.portlet.renderer.IconPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.PortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.SingleUserTooltipColumnProvider;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.TokenizedStringColumnProvider;
import com.solbevex.pfm.portlet.loader.PFMCapitalCostQueryBuilder;

import java.util.HashMap;
import java.util.Map;

public class CapitalizedProjectBreakdownDisplayHelper extends ListPortletDisplayHelper {

    /**
     * Maps each PRJ_HEALTH_CODE value, RED, YELLOW or GREEN, to its condition icon image.
     */
    protected static final HashMap conditionIconMap;

    static {
	conditionIconMap = new HashMap(3);
	conditionIconMap.put("RED", "/web/knta/drv/images/Red.gif");
	conditionIconMap.put("YELLOW", "/web/knta/drv/images/Yellow.gif");
	conditionIconMap.put("GREEN", "/web/knta/drv/images/Green.gif");
    }
    /**
     * Appended after the query builder's base preferences in getPreferenceNames; the order here
     * sets their positions in that array.
     */
    public static final String[] EXTRA_PREFERENCE_VALUES = { "SORT_BY", "SORT_BY_ORDER", "MAX_ROWS", "MAX_PAGE_MAX_ROWS",
	    "selectedDisplayColumns", "selectedMaximizedColumns" };

    /**
     * Constructs all of the renderers for the Capitalized Project Breakdown Portlet
     * 
     * @return a map containing the rendered columns to use. The key is the column name as defined by the DSH and the value is the
     *         PortletColumnRenderer to use.
     */

    protected Map constructAllRenderers() {

	// Eleven renderers are stored, each under the key that column lists such as
	// getNormalColumnNames and getRequiredColumnNames use.
	HashMap renderers = new HashMap(25);

	PortletColumnRendererFactory factory = getRendererFactory();

	// Project - Project Name
	// combo of icon and text link
	// icon
	PortletColumnRenderer projectHealth = factory.createIconRenderer();
	((IconPortletColumnRenderer) projectHealth).setIconURLProvider(new DataSourceMappingColumnProvider("PRJ_HEALTH_CODE",
	    conditionIconMap));
	((IconPortletColumnRenderer) projectHealth).setWidth(1);
	// text
	TextPortletColumnRenderer projectName = factory.createTextRenderer();
	// The name gets width 40 beside the health icon's width 1 inside one combined column.
	projectName.setColumnType(1);
	projectName.setLabelProvider(new DataSourceColumnProvider("PROJECT_NAME"));
	// The link template carries a bracketed PROJECT_ID token for TokenizedStringColumnProvider to
	// resolve for each row.
	projectName.setHyperlinkProvider(new TokenizedStringColumnProvider("/itg/project/ViewProject.do?projectId=[PROJECT_ID]&projectView=projectSummary"));
	projectName.setWidth(40);
	// combo
	CompositePortletColumnRenderer projectHealthProjectName = factory.createCompositeRenderer();
	projectHealthProjectName.setHeaderFormatter(new ResourceLabelFormatter("PROJECT_NAME_COLUMN_LABEL.TXT", "KDRX_Resources"));
	projectHealthProjectName.setFirstRenderer(projectHealth);
	projectHealthProjectName.setSecondRenderer(projectName);
	// Sorting the combined icon-and-name column uses the PROJECT_NAME data column.
	projectHealthProjectName.setSortDataColumn("PROJECT_NAME");
	// Registered under PROJECT_NAME, the key getRequiredColumnNames lists and both default column
	// sets begin with.
	renderers.put("PROJECT_NAME", projectHealthProjectName);

	// Project Manager Name
	TextPortletColumnRenderer projectManager = factory.createTextRenderer();
	projectManager.setHeaderFormatter(new ResourceLabelFormatter("PROJECT_MANAGER_COLUMN_LABEL.TXT", "KEXP_Resources"));
	// Column type 1 is shared with the project name and status columns, type 2 with both dates,
	// and type 5 with every cost column.
	projectManager.setColumnType(1);
	projectManager.setLabelProvider(new DataSourceColumnProvider("PRJ_PROJECT_MANAGER_FULL_NAME"));
	projectManager.setWidth(40);
	// The manager's tooltip is built from the username, email and phone columns of the same row.
	projectManager.setTooltipProvider(new SingleUserTooltipColumnProvider("PRJ_PROJECT_MANAGER_USERNAME", "PRJ_PROJECT_MANAGER_EMAIL",
	    "PRJ_PROJECT_MANAGER_PHONE"));
	renderers.put("PROJECT_MANAGER", projectManager);

	// Start Date
	TextPortletColumnRenderer startDate = factory.createTextRenderer();
	startDate.setHeaderFormatter(new ResourceLabelFormatter("PFM_START_DATE.TXT", "KPFX_Resources"));
	// Both date columns read planned dates: PRJ_PLAN_START_DATE here and PRJ_PLAN_FINISH_DATE
	// below.
	startDate.setColumnType(2);
	startDate.setLabelProvider(new DataSourceColumnProvider("PRJ_PLAN_START_DATE"));
	startDate.setWidth(40);
	renderers.put("START_DATE", startDate);

	// Complete Date
	TextPortletColumnRenderer completeDate = factory.createTextRenderer();
	completeDate.setHeaderFormatter(new ResourceLabelFormatter("PFM_COMPLETE_DATE.TXT", "KPFX_Resources"));
	completeDate.setColumnType(2);
	completeDate.setLabelProvider(new DataSourceColumnProvider("PRJ_PLAN_FINISH_DATE"));
	completeDate.setWidth(40);
	renderers.put("COMPLETE_DATE", completeDate);

	// Project Status Name
	TextPortletColumnRenderer status = factory.createTextRenderer();
	status.setHeaderFormatter(new ResourceLabelFormatter("STATUS_COLUMN_LABEL.TXT", "KEXP_Resources"));
	status.setColumnType(1);
	status.setLabelProvider(new DataSourceColumnProvider("PRJ_STATUS_NAME"));
	status.setWidth(40);
	renderers.put("STATUS", status);

	// Risk Rating
	TextPortletColumnRenderer riskScore = factory.createTextRenderer();
	riskScore.setHeaderFormatter(new ResourceLabelFormatter("SCORING_KEY_RISK.TXT", "KPFX_Resources"));
	// Risk rating is the only column of type 4 and, like the health icon, has width 1.
	riskScore.setColumnType(4);
	riskScore.setLabelProvider(new DataSourceColumnProvider("PRJ_RISK_RATING"));
	riskScore.setWidth(1);
	renderers.put("RISK_RATING", riskScore);

	// Carrying Value
	TextPortletColumnRenderer carryingValue = factory.createTextRenderer();
	carryingValue.setHeaderFormatter(new ResourceLabelFormatter("CARRYING_VALUE.TXT", "KEXP_Resources"));
	carryingValue.setColumnType(5);
	// Each currency column names a base-currency amount column, a local-currency amount column and
	// BUDGET_CURRENCY_ID, plus the user's profiles, regional settings and server connection.
	// Carrying value reads the actual capital expense totals.
	carryingValue.setLabelProvider(new CurrencyDataColumnProvider("BUDGET_ACTUAL_CAPEX_TOTAL_BSE",
	    "BUDGET_ACTUAL_CAPEX_TOTAL_LCL", "BUDGET_CURRENCY_ID", getUserProfilesCapsule(), getUserRegionalSettings(),
	    getServerConnection()));
	carryingValue.setWidth(40);
	renderers.put("CARRYING_VALUE", carryingValue);

	// Planned Cost
	TextPortletColumnRenderer plannedCost = factory.createTextRenderer();
	plannedCost.setHeaderFormatter(new ResourceLabelFormatter("PLANNED_COST_COLUMN_TITLE.TXT", "KCSX_Resources"));
	plannedCost.setColumnType(5);
	// Planned cost reads the whole plan total, while PLANNED_CAPEX_COST below reads only its
	// capital part.
	plannedCost.setLabelProvider(new CurrencyDataColumnProvider("BUDGET_PLAN_TOTAL_BSE", "BUDGET_PLAN_TOTAL_LCL",
	    "BUDGET_CURRENCY_ID", getUserProfilesCapsule(), getUserRegionalSettings(), getServerConnection()));
	plannedCost.setWidth(40);
	renderers.put("PLANNED_COST", plannedCost);

	// Planned Capital Expense
	TextPortletColumnRenderer plannedCapexCost = factory.createTextRenderer();
	plannedCapexCost.setHeaderFormatter(new ResourceLabelFormatter("TOTAL_PLANNED_CAPITAL.TXT", "KCSX_Resources"));
	plannedCapexCost.setColumnType(5);
	// PLANNED_CAPEX_COST is in both default column sets; PLANNED_COST is only in the wide or
	// maximized one.
	plannedCapexCost.setLabelProvider(new CurrencyDataColumnProvider("BUDGET_PLAN_CAPEX_TOTAL_BSE",
	    "BUDGET_PLAN_CAPEX_TOTAL_LCL", "BUDGET_CURRENCY_ID", getUserProfilesCapsule(), getUserRegionalSettings(),
	    getServerConnection()));
	plannedCapexCost.setWidth(40);
	renderers.put("PLANNED_CAPEX_COST", plannedCapexCost);

	// Actual Cost
	TextPortletColumnRenderer actualCost = factory.createTextRenderer();
	actualCost.setHeaderFormatter(new ResourceLabelFormatter("ACTUAL_COST_COLUMN_TITLE.TXT", "KCSX_Resources"));
	actualCost.setColumnType(5);
	// ACTUAL_COST, START_DATE, COMPLETE_DATE, STATUS and REMAINING_CAPEX are in neither default
	// set, so they show only when super.getNormalColumnNames returns a list naming them.
	actualCost.setLabelProvider(new CurrencyDataColumnProvider("BUDGET_ACTUAL_TOTAL_BSE", "BUDGET_ACTUAL_TOTAL_LCL",
	    "BUDGET_CURRENCY_ID", getUserProfilesCapsule(), getUserRegionalSettings(), getServerConnection()));
	actualCost.setWidth(40);
	renderers.put("ACTUAL_COST", actualCost);

	// Remaining Capital Expenses
	TextPortletColumnRenderer remainingCapital = factory.createTextRenderer();
	remainingCapital.setHeaderFormatter(new ResourceLabelFormatter("REMAINING_CAPITAL_EXPENSES.TXT", "KCSX_Resources"));
	remainingCapital.setColumnType(5);
	remainingCapital.setLabelProvider(new CurrencyDataColumnProvider("BUDGET_REMAIN_CAPEX_TOTAL_BSE", "BUDGET_REMAIN_CAPEX_TOTAL_LCL",
	    "BUDGET_CURRENCY_ID", getUserProfilesCapsule(), getUserRegionalSettings(), getServerConnection()));
	remainingCapital.setWidth(40);
	// The key is REMAINING_CAPEX, which column lists must use to show this column.
	renderers.put("REMAINING_CAPEX", remainingCapital);

	return renderers;
    }

    public String[] getPreferenceNames() {
	// If the base array held 4 names, the result holds 10: the base names at 0 to 3, then the six
	// extras at 4 to 9.
	String[] preferences = new String[PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES.length + EXTRA_PREFERENCE_VALUES.length];
	System.arraycopy(PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES, 0, preferences, 0,
	    PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES.length);
	System.arraycopy(EXTRA_PREFERENCE_VALUES, 0, preferences, PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES.length,
	    EXTRA_PREFERENCE_VALUES.length);

	return preferences;
    }

    /**
     * Overrides the default <code>getNormalColumnNames()</code> method by setting up two different display modes depending upon
     * whether the portlet is wide or "maximized" or not.
     * 
     * @return columns names
     */
    public String[] getNormalColumnNames() {
	// A non-null list from the superclass, even an empty one, is returned unchanged; the defaults
	// apply only when it is null.
	String[] columnNames = super.getNormalColumnNames();

	if (columnNames == null) {
	    // A narrow, unmaximized portlet gets three columns; a wide or maximized one gets six,
	    // adding manager, risk rating and planned cost.
	    if (!isWidePortlet() && !isMaximized()) {
		columnNames = new String[] { "PROJECT_NAME", "CARRYING_VALUE", "PLANNED_CAPEX_COST" };
	    } else {
		columnNames = new String[] { "PROJECT_NAME", "PROJECT_MANAGER", "RISK_RATING", "CARRYING_VALUE", "PLANNED_CAPEX_COST",
			"PLANNED_COST" };
	    }
	}

	return columnNames;
    }

    public String[] getRequiredColumnNames() {
	return new String[] { "PROJECT_NAME" }; // the name of the project has to be there
    }

    protected boolean requiresEditBeforeFirstView() {
	// Returns false where both budget chart helpers return true.
	return false;
    }

}
