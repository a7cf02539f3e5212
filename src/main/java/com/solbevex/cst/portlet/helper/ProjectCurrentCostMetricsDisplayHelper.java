/*
 * Project-level version of the cost-health bubble chart helper. It overrides hooks to supply the
 * ID and name columns, the link and analyze URLs, localized texts, preference and column lists,
 * access checks, and each bubble's hover tooltip. createTooltip builds eleven formatters on its
 * first call, bound to column positions looked up in the portlet data set. It caches them and the
 * two date positions in fields for later calls on the same instance. Each call formats one data
 * row into an HTML table, escapes every formatted value for a single-quoted JavaScript string, and
 * wraps the markup in a showPortletTooltip call.
 */
package com.solbevex.cst.portlet.helper;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.HTMLTextValueFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.drv.web.util.HTMLSumCondValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.portlet.PortletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Helper class to display Cost Health Bubble Chart at the project level
 */

public class ProjectCurrentCostMetricsDisplayHelper extends CurrentCostMetricsDisplayHelper {


	/**
	 * Built once per instance by createTooltip; the fixed positions 0 to 10 used there depend on
	 * this array's order.
	 */
	protected HTMLTextValueFormatter[] tooltipFormatters = null;
	
	/**
	 * Position of START_DATE in a data row; stays -1 until createTooltip first builds the
	 * formatters, then is reused on every call.
	 */
	private int startDateIndex = -1;
	
	private int endDateIndex = -1; 	
	
	protected String getLegendTitle(PageContext pageContext) {
		return LocaleController.getValue(pageContext, "PROJECT_COST_HEALTH.TXT", "KDRX_Resources");
	}

	protected String getColumnNameForID() {
		return "MASTER_PROJECT_ID";
	}
	

	protected String getColumnNameForName() {
		return "PROJECT_NAME";
	}
	

	/**
	 * Each bubble links to the overview page of the project whose ID is passed.
	 */
	protected String createAddressLink(String projectID) {	    
		return URLHelper.getProjectOverviewAbsoluteURL(projectID);
	}
	

	
	protected String getAnalyzeBaseURL() {
		return "/itg/web/knta/cst/CurrentProjectCostMetrics.jsp";
	}

	

	 /**
	  * Returns a JavaScript statement that shows this row's tooltip, so the result is meant for an
	  * event handler rather than for direct HTML output.
	  */
	 protected String createTooltip(Object data[], PageContext pageContext) {
		// The first call resolves column positions from the data set, and later calls reuse them,
		// so the data set's column layout must stay the same for this instance.
		if (tooltipFormatters == null) {
			int projectSumCondIndex = getPortletDataSet().getColumnNumber("SUMMARY_CONDITION");
			int projectNameIndex = getPortletDataSet().getColumnNumber("PROJECT_NAME");
			int projectManagerIndex = getPortletDataSet().getColumnNumber("PROJECT_MANAGER");
			startDateIndex = getPortletDataSet().getColumnNumber("START_DATE");
			endDateIndex = getPortletDataSet().getColumnNumber("END_DATE");
			int budgetAccessFlagIndex = getPortletDataSet().getColumnNumber("CAN_VIEW_BUDGET_FLAG");
			int budgetIndex = getPortletDataSet().getColumnNumber("PLANNED_BUDGET");
			int budgetActualsIndex = getPortletDataSet().getColumnNumber("ACTUAL_BUDGET");
			int totalBaselineIndex = getPortletDataSet().getColumnNumber("TOTAL_BASELINE");
			int actualCostAtCompIndex = getPortletDataSet().getColumnNumber("ACTUAL_COST_AC");
			int spiIndex = getPortletDataSet().getColumnNumber("SPI");
			int cpiIndex = getPortletDataSet().getColumnNumber("CPI");
			
			// Escaped once for HTML. The two budget formatters show this text in place of the
			// amount when CAN_VIEW_BUDGET_FLAG denies access.
			String restrictedText = WebUtils.escapeForHTML(LocaleController.getValue(pageContext, "CST_RESTRICTED.TXT", "KCSX_Resources"));
						
			tooltipFormatters = new HTMLTextValueFormatter[] {
					new HTMLSumCondValueFormatter(projectSumCondIndex, true),
					new HTMLTextValueFormatter.DefaultFormatter(projectNameIndex),
					new HTMLTextValueFormatter.DefaultFormatter(projectManagerIndex),
					new HTMLTextValueFormatter.HTMLShortDateFormatter(startDateIndex),
					new HTMLTextValueFormatter.HTMLShortDateFormatter(endDateIndex),
					new HTMLTextValueFormatter.RestrictionCheckingFormatter(budgetAccessFlagIndex, restrictedText, new HTMLTextValueFormatter.HTMLCurrencyFormatter(budgetIndex)),
					new HTMLTextValueFormatter.RestrictionCheckingFormatter(budgetAccessFlagIndex, restrictedText, new HTMLTextValueFormatter.HTMLCurrencyFormatter(budgetActualsIndex)),
					new HTMLTextValueFormatter.HTMLCurrencyFormatter(totalBaselineIndex),
					new HTMLTextValueFormatter.HTMLCurrencyFormatter(actualCostAtCompIndex),
					new HTMLTextValueFormatter.HTMLNumberFormatter(spiIndex, 2),
					new HTMLTextValueFormatter.HTMLNumberFormatter(cpiIndex, 2)
			};					
		}

		new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SS");	
		// The date columns must hold strings; any other type in the row throws ClassCastException
		// here.
		String startDateStr = (String)data[startDateIndex];
		String endDateStr	= (String)data[endDateIndex];
		Date startDate = null;
		Date endDate = null;
		
		
		// If the start date fails to parse, the end date is never tried. Both dates then stay null
		// and are shown as raw strings, even when the end date is valid.
		try {
			startDate = DateFormatter.createStandardDateFormatter().parse(startDateStr);
			endDate = DateFormatter.createStandardDateFormatter().parse(endDateStr);
		}
		catch(Exception e) {
			// unparsable dates are shown as their raw strings below
		}
		
		StringBuffer tooltip = new StringBuffer(200);
		
		// Quotes are written as backslash-escaped single quotes because the whole table is later
		// placed inside a single-quoted JavaScript literal.
		tooltip.append("<table class=\\'field-value\\' cellpadding=\\'1\\' cellspacing=\\'0\\'>");
		tooltip.append("<tr><td nowrap>");
		// First row: summary-condition marker from formatter 0, then the project name in bold from
		// formatter 1.
		tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[0].format(pageContext, data)));		
		tooltip.append(" <b>");
		tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[1].format(pageContext, data)));
		tooltip.append("</b></td></tr>");
		
		tooltip.append("<tr><td nowrap><b>");
		// Localized labels are appended as they come; only formatter output passes through
		// JavaScript escaping.
		tooltip.append(LocaleController.getValue(pageContext, "PROJECT_MANAGER_PROMPT.TXT", "KDRX_Resources"));
		tooltip.append("</b> ");
		tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[2].format(pageContext, data)));
		tooltip.append("</td></tr>");
		
		tooltip.append("<tr><td nowrap><b>");
		tooltip.append(LocaleController.getValue(pageContext, "START_PROMPT.TXT", "KCSX_Resources"));
		tooltip.append("</b> ");
		// The parsed Date goes to the short-date formatter when available; otherwise the same
		// formatter receives the raw string.
		if (startDate != null) {
			tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[3].format(pageContext, startDate))); 
		}
		else {
			tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[3].format(pageContext, startDateStr)));
		}
		tooltip.append("&nbsp;&nbsp;<b>");
		tooltip.append(LocaleController.getValue(pageContext, "END_PROMPT.TXT", "KCSX_Resources"));
		tooltip.append("</b> ");
		if (endDate != null) {
			tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[4].format(pageContext, endDate))); 
		}
		else {
			tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[4].format(pageContext, endDateStr)));
		}
		tooltip.append("</td></tr>");
		
		tooltip.append("<tr><td nowrap><b>");
		tooltip.append(LocaleController.getValue(pageContext, "BUDGET_FIELD_PROMPT.TXT", "KCSX_Resources"));
		tooltip.append("</b> ");
		// Formatters 5 and 6 wrap currency formatters in the budget restriction check; the
		// baseline and actual-cost rows below are not checked.
		tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[5].format(pageContext, data)));
		tooltip.append("<br /><b>");
		tooltip.append(LocaleController.getValue(pageContext, "BUDGET_ACTUAL_PROMPT.TXT", "KCSX_Resources"));
		tooltip.append("</b> ");
		tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[6].format(pageContext, data)));
		tooltip.append("</td></tr>");
		
		tooltip.append("<tr><td nowrap><b>");
		tooltip.append(LocaleController.getValue(pageContext, "TOTAL_BASELINE_PROMPT.TXT", "KCSX_Resources"));
		tooltip.append("</b> ");
		tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[7].format(pageContext, data)));
		tooltip.append("</td></tr>");
		
		tooltip.append("<tr><td nowrap><b>");
		tooltip.append(LocaleController.getValue(pageContext, "ACTUAL_COST_AT_COMPLETION_PROMPT.TXT", "KCSX_Resources"));
		tooltip.append("</b> ");
		tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[8].format(pageContext, data)));
		tooltip.append("</td></tr>");
		
		tooltip.append("<tr><td nowrap><b>");
		tooltip.append(LocaleController.getValue(pageContext, "SPI_PROMPT.TXT", "KDRX_Resources"));
		tooltip.append("</b> ");
		// SPI and CPI share one row, separated by three non-breaking spaces; both formatters were
		// built with the argument 2.
		tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[9].format(pageContext, data)));
		tooltip.append("&nbsp;&nbsp;&nbsp;<b>");
		tooltip.append(LocaleController.getValue(pageContext, "CPI_PROMPT.TXT", "KDRX_Resources"));
		tooltip.append("</b> ");
		tooltip.append(WebUtils.escapeForJSStringLiteral(tooltipFormatters[10].format(pageContext, data)));
		tooltip.append("</td></tr>");
		
		tooltip.append("</table>");

		// For example, the result is showPortletTooltip('<table class=\'field-value\'
		// ...>...</table>', event);
		return new StringBuffer().append("showPortletTooltip('").append(tooltip.toString()).append("', event);").toString();
	}


	/**
	 * Names of the preferences this portlet stores and edits at project level.
	 */
	public String[] getPreferenceNames() {
		return new String[] {
			"PROJECT_NAME_RADIO", "SUMMARY_TASK_RADIO", "MASTER_PROJECT_ID", "SINGLE_MASTER_PROJECT_ID", "ALL_PROJECT_ID",
			"DEPARTMENT", "PROGRAM_ID", "ASSIGNED_USER_ID_LIST", "ACTIVE_STATE", "PLAN_STATE", "ON_HOLD_STATE",
			"COMPLETED_STATE", "COMPLETED_WITHIN_DAYS", "CANCELLED_STATE", "CANCELLED_WITHIN_DAYS", "INCLUDE_SUMMARY_TASKS", 
		    "COST_VARIANCE_GT", "SCHED_VARIANCE_GT", "CPI_LT", "SPI_LT", "BUDGET_GT", "BASELINE_COST_GT", "BUDGET_ACTUALS_GT",
		    "BUBBLE_SIZE_COLUMN"
		};
	}

	
	/**
	 * Columns requested from the data source. This list includes every column that createTooltip
	 * looks up by name.
	 */
	public String [] getNeededDataSourceColumns() {		
		return new String[] {
				"PROJECT_NAME", "PROJECT_ID", "MASTER_PROJECT_ID", "COST_HEALTH", "PLANNED_BUDGET", "ACTUAL_BUDGET",
				"TOTAL_BASELINE", "ACTUAL_COST_AC", "SPI", "CPI", "PROJECT_MANAGER_EMAIL", "PROJECT_MANAGER", "SUMMARY_CONDITION",	"START_DATE",
				"END_DATE", "CAN_VIEW_COST_FLAG", "CAN_VIEW_BUDGET_FLAG"
		};			
	}

	
	
	/**
	 * Reads the access key from the existing session without creating one. For example, keys 4 and
	 * 1106 give true, while 1105 alone gives false because key 4 is also required.
	 */
	public boolean hasProgramAccess(HttpServletRequest req) {
		
		HttpSession session = req.getSession(false);
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
		
		// Needs access key 4 plus any one of 1107, 1106 or 1105
		return (accessKey.canUnlock(4) &&
				(accessKey.canUnlock(1107) || 
						accessKey.canUnlock(1106) ||
						accessKey.canUnlock(1105)));
	}
	
	
	
	/**
	 * Same pattern as hasProgramAccess with a different key set: 3 and 1091 give true, while 1092
	 * without 3 gives false.
	 */
	public boolean hasSubProjectAccess(HttpServletRequest req) {
		
		HttpSession session = req.getSession(false);
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

		// Needs access key 3 plus any one of 1092, 1091 or 1095
		return (accessKey.canUnlock(3) &&
				(accessKey.canUnlock(1092) || 
						accessKey.canUnlock(1091) ||
						accessKey.canUnlock(1095)));
	}
	
	
	/**
	 * Returning true means the preferences must be edited before the chart is first shown.
	 */
	protected boolean requiresEditBeforeFirstView() {
		return true;
	}

	
	/**
	 * preferenceName must be non-null, since equals is called on it. PROGRAM_ID maps to validation
	 * 1704, and every other name falls through to the parent class.
	 */
	public Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String preferenceName) throws PortletException {

		if (preferenceName.equals("PROGRAM_ID")) {
			return new Integer(1704);
		}
		else {						
			return super.getPreferenceValidationId(serverCon, preferenceName);
		}
	}
	
	
	/**
	 * Used for preferences that require data in other objects of the portlet data model
	 */
	public String getPreferenceComponentName(String preferenceName) {
		// Stays null for any name not matched below, such as PROGRAM_ID or DEPARTMENT's neighbours
		// in the preference list.
		String componentName = null;
		
		if (preferenceName.equals("MASTER_PROJECT_ID")) {
			componentName = "CostMstrPrjEnabledNew";
		}
		else if (preferenceName.equals("ALL_PROJECT_ID")) {
			componentName = "CostAllPrjEnabledNew";			
		}
		else if (preferenceName.equals("DEPARTMENT")) {
			componentName = "PrHdDepartment";			
		}
		else if (preferenceName.equals("ASSIGNED_USER_ID_LIST")) {
			componentName = "DbPtUserName";			
		}

		return componentName;
	}
	
	
	/**
	 * If the data set is empty, this will be the no data message that is displayed 
	 */
	protected String getNoDataMessage(PageContext pageContext) {
		// Text shown in place of the chart when there are not enough rows to draw it.
		return LocaleController.getValue(pageContext, "PRJ_NOT_ENOUGH_DATA_FOR_CHART_NO_FILTER.TXT", "KCSX_Resources");
	}
}
