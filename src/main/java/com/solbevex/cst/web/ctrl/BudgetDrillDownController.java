package com.solbevex.cst.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.HTMLTextValueFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.packet.ProgramBudgetDrillDownPacket;
import com.solbevex.cst.packet.ProjectBudgetDrillDownPacket;
import com.solbevex.cst.server.BudgetDrillDownAgent;
import com.solbevex.drv.web.util.DriveExpressUtils;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Helper bean for budget drill down pages. 
 */
public class BudgetDrillDownController extends WebBaseController 
{
	/**
	 * Name of program (for Program Budget Drill Down)
	 */
	private String programName;
	/**
	 * ID of program (for Program Budget Drill Down),
	 *   may not be same as the budgetID parameter...
	 */
	private String programId;

	/**
	 * Program Query Packet
	 */
	private ProgramBudgetDrillDownPacket programBudgetPacket;

	/**
	 * For Sub-Projects on Project level drill down:
	 *   true shows the full cost row for a sub-project,
	 *   false shows just the sub-project link
	 */
	private boolean displayFullSubProjInfo = false;

	/**
	 * Name of project (for Project Budget Drill Down)
	 */
	private String projectName;

	/**
	 * Project Query Packet
	 */
	private ProjectBudgetDrillDownPacket projectBudgetPacket;

	/**
	 * String version of period (the long format)
	 */
	private String periodFullName;

	/**
	 * Y or N.  N means use base currency,
	 *   Y means use currency budget was entered in ("local currency")
	 */
	private String isLocalCurrency;

	/**
	 * "Y" or "N"
	 */
	private String capitalizedCostFlag;

	/**
	 * Budget ID of budget being drilled down into
	 */
	private String budgetId;

	/**
	 * Period ID (treated as a String)
	 */
	private String periodId;

	/**
	 * Local Currency for budget (can be same as base currency)
	 */
	private Currency localCurrency;

	/**
	 * Base Currency
	 */
	private Currency baseCurrency;

	/**
	 * Total budget used on top of page
	 */
	public BigDecimal budgetTotalTop;
	/**
	 * Total budget used on bottom of page
	 */
	public BigDecimal budgetTotalBottom;
	/**
	 * Top + Bottom  (actual total budget)
	 */
	public BigDecimal budgetTotal;


	/***********************************************
	 * Variables used to hold the Totals
	 ***********************************************/
	/**
	 * Top Baseline Cost, used to hold the "total" for the baseline cost for top
	 */
	private BigDecimal blRunningSumTop;
	/**
	 * Top Planned Cost, used to hold the "total" for the planned cost for top
	 */
	private BigDecimal plannedRunningSumTop;
	/**
	 * Top Actual Cost, used to hold the "total" for the actual cost for top
	 */
	private BigDecimal actualRunningSumTop;
	/**
	 * Bottom Baseline Cost, used to hold the "total" for the baseline cost for bottom
	 */
	private BigDecimal blRunningSumBottom;
	/**
	 * Bottom Planned Cost, used to hold the "total" for the planned cost for bottom
	 */
	private BigDecimal plannedRunningSumBottom;
	/**
	 * Bottom Actual Cost, used to hold the "total" for the actual cost for bottom
	 */
	private BigDecimal actualRunningSumBottom;
	/***********************************************
	 * End variables used to hold the Totals
	 ***********************************************/
	public HTMLTextValueFormatter.HTMLCurrencyFormatter currencyFormatter;

	public static final int TOP = 0;
	public static final int BOTTOM = 1;

	public static final int PROGRAM = 0;
	public static final int PROJECT = 1;


	
	private BigDecimal budgetPlanCapExLaborCost;
	private BigDecimal budgetPlanCapExNonLaborCost;
	private BigDecimal budgetPlanOpExLaborCost;
	private BigDecimal budgetPlanOpExNonLaborCost;
	private BigDecimal budgetActualCapexNonLaborCost;
	private BigDecimal budgetActualOpexNonLaborCost;
	
	public BigDecimal getTotalBudgetPlanCapExLaborCost() {
		return budgetPlanCapExLaborCost;
	}

	public BigDecimal getTotalBudgetPlanCapExNonLaborCost() {
		return budgetPlanCapExNonLaborCost;
	}

	public BigDecimal getTotalBudgetPlanOpExLaborCost() {
		return budgetPlanOpExLaborCost;
	}

	public BigDecimal getTotalBudgetPlanOpExNonLaborCost() {
		return budgetPlanOpExNonLaborCost;
	}
	
	public BigDecimal getBudgetActualCapexNonLaborCost() {
		return budgetActualCapexNonLaborCost;
	}
	
	public BigDecimal getBudgetActualOpexNonLaborCost() {
		return budgetActualOpexNonLaborCost;
	}
	
	/***********************************************************
	 * Run the Project Query
	 ***********************************************************/
	public void runProjectQuery(HttpServletRequest request, boolean isPartialRollupMode) throws AppException
	{
		// get parameters from request and set up session vars
		getRequestParameters(request);
		// getSession(false) does not create a session, so this expects an existing session that
		// holds the server connection.
		HttpSession session = request.getSession(false);
		RemoteServerConnection serverCon = SessionData.getServerConnection(session);
		setupCurrency(serverCon);

		// get the data for this budgetId
		if (useLocalCurrency())
			projectBudgetPacket = BudgetDrillDownAgent.runProjectQuery(serverCon,budgetId,periodId,capitalizedCostFlag,localCurrency, isPartialRollupMode);
		else
			projectBudgetPacket = BudgetDrillDownAgent.runProjectQuery(serverCon,budgetId,periodId,capitalizedCostFlag,null, isPartialRollupMode);

		periodFullName = PeriodAgent.getPeriodName(serverCon,periodId);
		projectName = IntegrationUtils.getProjectNameFromBudgetId(serverCon,budgetId);

		budgetTotalTop = projectBudgetPacket.getBudgetTotalTop();
		budgetTotalBottom = projectBudgetPacket.getBudgetTotalBottom();

		// The project packet may return a null top or bottom total; a missing side is treated as
		// absent rather than zero, so budgetTotal is null only when both sides are null, and
		// formatCurrency then renders it as a blank cell.
		if (budgetTotalTop != null && budgetTotalBottom != null)
			budgetTotal = budgetTotalTop.add(budgetTotalBottom);
		else if (budgetTotalTop == null)
			budgetTotal = budgetTotalBottom;
		else
			budgetTotal = budgetTotalTop;
		
		budgetPlanCapExLaborCost = projectBudgetPacket.getBudgetTotalValue("plan_capex_labor");
		budgetPlanCapExNonLaborCost = projectBudgetPacket.getBudgetTotalValue("plan_capex_nonlabor");
		budgetPlanOpExLaborCost = projectBudgetPacket.getBudgetTotalValue("plan_opex_labor");
		budgetPlanOpExNonLaborCost = projectBudgetPacket.getBudgetTotalValue("plan_opex_nonlabor");
		
		budgetActualCapexNonLaborCost = projectBudgetPacket.getBudgetTotalValue("actual_capex_nonlabor");
		budgetActualOpexNonLaborCost = projectBudgetPacket.getBudgetTotalValue("actual_opex_nonlabor");
	}

	/***********************************************************
	 * Run the Program Query
	 ***********************************************************/
	public void runProgramQuery(HttpServletRequest request) throws AppException
	{
		// get parameters from request and set up session vars
		getRequestParameters(request);
		HttpSession session = request.getSession(false);
		RemoteServerConnection serverCon = SessionData.getServerConnection(session);
		setupCurrency(serverCon);

		// get the data for this budgetId
		if (useLocalCurrency())
			programBudgetPacket = BudgetDrillDownAgent.runProgramQuery(serverCon,budgetId,periodId,capitalizedCostFlag,localCurrency);
		else
			programBudgetPacket = BudgetDrillDownAgent.runProgramQuery(serverCon,budgetId,periodId,capitalizedCostFlag,null);

		CodeString cs = BudgetDrillDownAgent.getProgramNameAndId(serverCon,budgetId);
		programName = cs.getMeaning();
		programId = cs.getCodeAsString();

		periodFullName = PeriodAgent.getPeriodName(serverCon,periodId);

		budgetTotalTop = programBudgetPacket.getBudgetTotalTop();
		budgetTotalBottom = programBudgetPacket.getBudgetTotalBottom();
		// Unlike runProjectQuery, both program totals must be non-null here, otherwise add throws
		// a NullPointerException.
		budgetTotal = budgetTotalTop.add(budgetTotalBottom);
	}

	/**
	 * Retrieve and save the request parameters
	 */
	private void getRequestParameters(HttpServletRequest request) throws AppException
	{
		budgetId = request.getParameter("BUDGET_ID");
		periodId = request.getParameter("PERIOD_ID");
		isLocalCurrency = request.getParameter("IS_LOCAL_CURRENCY");
		capitalizedCostFlag = request.getParameter("CAPITALIZED_COST_FLAG");
		// All four parameters are required; IS_LOCAL_CURRENCY and CAPITALIZED_COST_FLAG count as
		// true only when exactly "Y", so any other value means base currency and labor/non-labor
		// costs.
		if (budgetId == null || periodId == null || isLocalCurrency == null || capitalizedCostFlag == null)
			throw new AppException("KCST_Resources", "MISSING_PARAMETERS");
	}

	/**
	 * Retrieve the currencies used for this budget, and save them in addition to
	 * determining what curr formatter to use (based on isLocalCurrency).
	 */
	private void setupCurrency(RemoteServerConnection serverCon) throws AppException
	{
		baseCurrency = Currency.getBaseCurrency(serverCon);
		localCurrency = BudgetDrillDownAgent.getLocalCurrency(serverCon,budgetId);
		// The formatter uses the same choice as the query, so the values are shown in the currency
		// they were fetched in.
		if (useLocalCurrency())
			currencyFormatter = new HTMLTextValueFormatter.HTMLCurrencyFormatter(0, false, localCurrency);
		else
			currencyFormatter = new HTMLTextValueFormatter.HTMLCurrencyFormatter(0, false, baseCurrency);
	}

	/**
	 * Builds the text of the currency selection box: the current currency as plain
	 * text and the other currency as a link to the same drill down page.
	 */
	public String getDisplayCostBoxText(HttpServletRequest request, int entity) throws AppException
	{
		StringBuffer boxText = new StringBuffer(1000);
		HttpSession session = request.getSession(false);
		SessionData.getServerConnection(session);
		String page = (entity == PROGRAM)? "ProgramBudgetDrillDown.jsp" : "ProjectBudgetDrillDown.jsp";
		String absoluteURL =
			SessionData.getURLHelper(session).getAbsoluteURLFromRelativeURL(request.getServletPath(), page);

		// When both currencies share a primary key, no switch link is offered and only the
		// currency name is shown. This relies on setupCurrency having run, since both currencies
		// are otherwise null.
		if (localCurrency.getPrimaryKey().equals(baseCurrency.getPrimaryKey()))
		{
			// a whole lot easier if local currency is the same as base currency...
			return baseCurrency.getCurrencyName();
		}

		// The currency in use is plain text and the other one is a link; the link flips
		// IS_LOCAL_CURRENCY and carries the other parameters over unchanged.
		if (useLocalCurrency())
		{
			boxText.append(localCurrency.getCurrencyName());
			boxText.append(" | ");
			boxText.append(createCurrencyLink(baseCurrency, absoluteURL, false));
		}
		else
		{
			boxText.append(createCurrencyLink(localCurrency, absoluteURL, true));
			boxText.append(" | ");
			boxText.append(baseCurrency.getCurrencyName());
		}
		return boxText.toString();
	}

	/**
	 * Used by getDisplayCostBoxText. Creates the HTML for the anchor tag.
	 */
	private String createCurrencyLink(Currency cur, String absoluteURL, boolean useLocal)
	{
		StringBuffer boxText = new StringBuffer(200);

		boxText.append("<a href='");
		boxText.append(absoluteURL);
		boxText.append("?");
		boxText.append("BUDGET_ID");
		boxText.append("=");
		// Values come from the request, so they are URL-encoded before being placed inside the
		// single-quoted href.
		boxText.append(encodeParam(budgetId));
		boxText.append("&");
		boxText.append("PERIOD_ID");
		boxText.append("=");
		boxText.append(encodeParam(periodId));
		boxText.append("&");
		boxText.append("IS_LOCAL_CURRENCY");
		boxText.append("=");
		if (useLocal)
			boxText.append("Y");
		else
			boxText.append("N");
		boxText.append("&");
		boxText.append("CAPITALIZED_COST_FLAG");
		boxText.append("=");
		boxText.append(encodeParam(capitalizedCostFlag));
		boxText.append("' class='hidden-link'>");
		boxText.append(cur.getCurrencyName().trim());
		boxText.append("</a>");

		return boxText.toString();
	}

	/**
	 * URL-encodes a request parameter value so it can be placed safely in the link.
	 */
	private static String encodeParam(String value)
	{
		// A missing value is written as the literal text "null", which getRequestParameters then
		// reads back as a present parameter.
		if (value == null)
			return "null";
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always supported by the JVM, so this fallback to the raw value is not
			// expected to be reached.
			return value;
		}
	}

	/**
	 * After an individual query runs, the variables save the info for the row
	 * Call resetRunningSumVariables to  reset the running sum variables to accumulate
	 * information for a new level.
	 **/
	public void resetRunningSumVariables()
	{
        // These sums start at zero and grow with each getProgramBudgetValues or
        // getProjectBudgetValues call; they must be reset before each part is rendered, or totals
        // carry over. Before the first reset they are null, and the total getters would throw.
        blRunningSumTop = DBConstants.BIG_DECIMAL_ZERO;
        plannedRunningSumTop = DBConstants.BIG_DECIMAL_ZERO;
		actualRunningSumTop = DBConstants.BIG_DECIMAL_ZERO;
        blRunningSumBottom = DBConstants.BIG_DECIMAL_ZERO;
		plannedRunningSumBottom = DBConstants.BIG_DECIMAL_ZERO;
        actualRunningSumBottom = DBConstants.BIG_DECIMAL_ZERO;
	}

	/**
	 * Returns the master project id of the project query.
	 */
	public Integer getMasterProjectId()
	{
		return projectBudgetPacket.getMasterProjectId();
	}

	/**
	 * Returns project ids
	 */
	public List getProgramBudgetProjectIds()
	{
		return programBudgetPacket.getProjectsList();
	}

	/**
	 * Returns the rows for the project drill down: for each sub-project either its
	 *   value array or just its link, followed where applicable by the value
	 *   arrays of its tasks.
	 */
	public List getAllProjectBudgetValues(PageContext pageContext, HttpServletRequest request, int topOrBottom)
	{
		List allValues = new ArrayList();
		List subProjIds = getSubProjectIds(topOrBottom);
		// A tmLevel of 0 or below is the detailed level, where the tasks of every sub-project are
		// listed.
		int tmLevel = projectBudgetPacket.getTmLevel();
		if (subProjIds != null)
		{
			for (int i=0; i < subProjIds.size(); i++)
			{
				Integer subProjId = (Integer) subProjIds.get(i);
				String [] values = null;
				if (displayFullSubProjInfo)
				{
					values = getProjectBudgetValues(pageContext,request,subProjId,topOrBottom);
					if (values != null)
						allValues.add(values);
				}
				// A link is added when full rows are off, or when the full row was dropped because
				// it summed to zero, so each sub-project yields exactly one entry.
				if (!displayFullSubProjInfo || values == null)
					allValues.add(getSubProjectLink(subProjId));

				// only do below at detailed level, or for the bottom part
				//  when capitalized costs are not shown
				if (tmLevel <= 0 || topOrBottom == BOTTOM && !useCapitalizedCost())
				{
					// add the tasks of the sub project, if any
					List taskIds = getTasksForSubProject(subProjId,topOrBottom);
					if (taskIds != null)
					{
						for (int j=0; j < taskIds.size(); j++)
						{
							Integer taskId = (Integer) taskIds.get(j);
							allValues.add(getProjectBudgetValues(pageContext,request,taskId,topOrBottom));
						}
					}
				}
			}
		}
		return allValues;
	}

	/**
	 * Helper for getAllProjectBudgetValues
	 */
	private List getSubProjectIds(int topOrBottom)
	{
		int tmLevel = projectBudgetPacket.getTmLevel();
		// Side effect: this resets displayFullSubProjInfo on every call, and
		// getAllProjectBudgetValues and getProjectBudgetValues read the flag afterwards, so it
		// must run before any row values are built for this part.
		displayFullSubProjInfo = true;
		if (tmLevel == 1)
		{
			// using target-project level
			// for the bottom part without capitalized costs, show links for all
			//   sub projects; otherwise no sub projects
			if (topOrBottom == BOTTOM && !useCapitalizedCost())
			{
				displayFullSubProjInfo = false;
				return projectBudgetPacket.getAllSubProjsList();
			}
			else
			{
				return null;
			}
		}
		else if (tmLevel >= 2)
		{
			// using target-multi-project level
			// for the bottom part without capitalized costs, show links for all
			//   sub projects; otherwise full rows for the targeted sub projects
			if (topOrBottom == BOTTOM && !useCapitalizedCost())
			{
				displayFullSubProjInfo = false;
				return projectBudgetPacket.getAllSubProjsList();
			}
			else
			{
				return projectBudgetPacket.getTargetedSubProjsList();
			}
		}
		else
		{
			// using detailed level
			// display links for all sub projects
			displayFullSubProjInfo = false;
			return projectBudgetPacket.getAllSubProjsList();
		}
	}

	/**
	 * Helper for getAllProjectBudgetValues
	 */
	private List getTasksForSubProject(Integer subProjID, int topOrBottom)
	{
		int tmLevel = projectBudgetPacket.getTmLevel();
		if (tmLevel >= 2)
		{
			// using target-multi-project level
			// all tasks for the bottom part without capitalized costs,
			//   otherwise just the targeted tasks
			if (topOrBottom == BOTTOM && !useCapitalizedCost())
				return (List) projectBudgetPacket.getAllSubProjTasksMap().get(subProjID);
			else
				return (List) projectBudgetPacket.getTargetedSubProjTasksMap().get(subProjID);
		}
		// Below target-multi-project level, every task of the sub-project is returned regardless
		// of part.
		return (List) projectBudgetPacket.getAllSubProjTasksMap().get(subProjID);
	}

	/**
	 * Returns an array Strings TO BE DISPLAYED for a particular row
	 * of the cost page.
	 */
	public String[] getProgramBudgetValues(PageContext pageContext, Integer projectId, int topOrBottom)
	{
		// project name, budget URL, planned and actual cost

		String [] values = new String[4];
		values[0] = programBudgetPacket.getProjectString(
			projectId,"project_name");
		String budgetId =
			programBudgetPacket.getProjectString(
			projectId,"budget_id");
		values[1] = URLHelper.getBudgetRelativeURL(budgetId);

		BigDecimal plan, actual;
		if (topOrBottom == TOP)
		{
			plan = programBudgetPacket.getProjectBigDecimal(
				projectId,"planned_top");
			actual = programBudgetPacket.getProjectBigDecimal(
				projectId,"actual_top");
			values[2] = formatCurrency(pageContext,plan);
			values[3] = formatCurrency(pageContext,actual);
			// Program rows have no baseline, so null is passed and the baseline sums stay
			// unchanged.
			updateRunningSums(null,plan,actual,topOrBottom);
		}
		else
		{
			plan = programBudgetPacket.getProjectBigDecimal(
				projectId,"planned_bottom");
			actual = programBudgetPacket.getProjectBigDecimal(
				projectId,"actual_bottom");
			values[2] = formatCurrency(pageContext,plan);
			values[3] = formatCurrency(pageContext,actual);
			updateRunningSums(null,plan,actual,topOrBottom);
		}

		return values;
	}

	/**
	 * Returns an array Strings TO BE DISPLAYED for a particular row
	 * of the cost page.
	 */
	public String[] getProjectBudgetValues(PageContext pageContext, HttpServletRequest req, Integer projectId, int topOrBottom)
	{
		String[] values = new String[6];

		String planCol,actualCol;

		// 0 is TOP; any other value selects the bottom columns.
		if (topOrBottom == 0)
			planCol = "planned_top";
		else
			planCol = "planned_bottom";

		if (topOrBottom == 0)
			actualCol = "actual_top";
		else
			actualCol = "actual_bottom";


		// Task rows may get null costs from the packet; the running sums skip nulls and
		// formatCurrency renders them blank.
		BigDecimal baselineCost = DBConstants.BIG_DECIMAL_ZERO;
		BigDecimal plannedCost = DBConstants.BIG_DECIMAL_ZERO;
		BigDecimal actualCost = DBConstants.BIG_DECIMAL_ZERO;

		int tmLevel = projectBudgetPacket.getTmLevel();

		if (isProject(projectId))
		{
			// project - means we have to total the columns
			baselineCost = DBConstants.BIG_DECIMAL_ZERO;
			plannedCost = DBConstants.BIG_DECIMAL_ZERO;
			actualCost = DBConstants.BIG_DECIMAL_ZERO;
			
			// get list of tasks to sum
			List tasks = null;
			// At target-project level (tmLevel 1) a project row sums every task in the packet, not
			// just those under projectId.
			if (tmLevel == 1)
			{
				tasks = projectBudgetPacket.getAllTasksList();
			}
			else
			{
				// Here the flag picks the all-tasks map when full rows are shown and the targeted
				// map otherwise; getTasksForSubProject makes the choice from topOrBottom and
				// capitalized costs instead, so the two can differ for the same sub-project.
				if (displayFullSubProjInfo)
					tasks = (List) projectBudgetPacket.getAllSubProjTasksMap().get(projectId);
				else
					tasks = (List) projectBudgetPacket.getTargetedSubProjTasksMap().get(projectId);
			}

			if (tasks != null)
			{
				for (int i=0; i<tasks.size(); i++)
				{
					Integer taskId = (Integer) tasks.get(i);
					BigDecimal taskBaselineCost =
						projectBudgetPacket.getBaselineBigDecimal(
						taskId,planCol);
					if (taskBaselineCost != null)
						baselineCost = baselineCost.add(taskBaselineCost);
					BigDecimal taskPlannedCost =
						projectBudgetPacket.getProjectBigDecimal(taskId,planCol);
					if (taskPlannedCost != null)
						plannedCost = plannedCost.add(taskPlannedCost);
				}
			}
			// actual cost is from sub project
			actualCost =
				projectBudgetPacket.getProjectBigDecimal(
				projectId,actualCol);
			
			// A project row whose baseline, planned and actual all come to zero (a null actual
			// counts as zero) is dropped by returning null; callers must handle null, and
			// getAllProjectBudgetValues then shows the sub-project link instead. The check uses
			// equals, so a zero with a different scale (such as 0.00) does not count as zero here.
			if ((actualCost == null || actualCost.equals(DBConstants.BIG_DECIMAL_ZERO)) &&
				plannedCost.equals(DBConstants.BIG_DECIMAL_ZERO) &&
				baselineCost.equals(DBConstants.BIG_DECIMAL_ZERO))
			{
				// don't display any rows where value all comes up to zero
				return null;
			}
		}
		else
		{
			// not a project - just get baseline, planned and actual
			baselineCost =
				projectBudgetPacket.getBaselineBigDecimal(
				projectId,planCol);
			plannedCost =
				projectBudgetPacket.getProjectBigDecimal(
				projectId,planCol);
			actualCost =
				projectBudgetPacket.getProjectBigDecimal(
				projectId,actualCol);
		}

		updateRunningSums(baselineCost, plannedCost, actualCost, topOrBottom);

		if (isProject(projectId))
			values[0] = "Y";
		else
			values[0] = "N";

		values[1] = getLink(projectId);
		// remaining vals get formatted according to user's preference
		values[2] = "&nbsp;";  // spacer column
		values[3] = formatCurrency(pageContext,baselineCost);
		values[4] = formatCurrency(pageContext,plannedCost);
		values[5] = formatCurrency(pageContext,actualCost);

		return values;
	}

	/**
	 * Update the top row or the bottom row sums
	 */
	private void updateRunningSums(BigDecimal baselineCost, BigDecimal plannedCost, BigDecimal actualCost, int topOrBottom)
	{
		if (topOrBottom == TOP)
		{
			if (baselineCost != null)
				blRunningSumTop = blRunningSumTop.add(baselineCost);

			if (plannedCost != null)
				plannedRunningSumTop = plannedRunningSumTop.add(plannedCost);

			if (actualCost != null)
				actualRunningSumTop = actualRunningSumTop.add(actualCost);
		}
		else
		{
			if (baselineCost != null)
				blRunningSumBottom = blRunningSumBottom.add(baselineCost);

			if (plannedCost != null)
				plannedRunningSumBottom = plannedRunningSumBottom.add(plannedCost);

			if (actualCost != null)
				actualRunningSumBottom = actualRunningSumBottom.add(actualCost);
		}
	}

	/**
	 * projectId can refer to a task or a project.  Return
	 * a link either to the master project, the sub project,
	 * or to the task detail windoid.
	 */
	private String getLink(Integer projectId)
	{
		String link = null;

		// The master project is checked first, since it would also pass isProject and would
		// otherwise get a sub-project link.
		if (projectId.equals(projectBudgetPacket.getMasterProjectId()))
			link = getMasterProjectLink();
		else if (isProject(projectId))
			link = getSubProjectLink(projectId);
		else
			link = getTaskLink(projectId);

		if (link == null)
			return "&nbsp;";
		else
			return link;
	}

	/**
	 * Helper for getLink
	 */
	private boolean isProject(Integer projectId)
	{
		String projTypeCode = projectBudgetPacket.getProjectOrBaselineString(
			projectId,"project_type_code");
		// Ids with no type code are treated as projects, so they go through the summing branch in
		// getProjectBudgetValues.
		if (projTypeCode == null)
			return true;
		else
			return "PROJECT".equals(projTypeCode);
	}

	private String getMasterProjectLink()
	{
		return
			DriveExpressUtils.getProjectPathLinkList
				  (projectBudgetPacket.getMasterProjectId().toString(),
				   projectBudgetPacket.getMasterProjectName(),
				   null,
				   null,
				   true,
				   true,
				   true);
	}

	/**
	 * Helper for getLink
	 */
	private String getTaskLink(Integer projectId)
	{
		String projectName =
			projectBudgetPacket.getProjectOrBaselineString(
				projectId,"project_name");
		return
			new StringBuffer()
				.append("<a href='javascript:openWindoid(\"")
				.append(URLHelper.getProjectTaskDetailAbsoluteURL(projectId.toString()))				
				.append("\")'>")
				.append(projectName)
				.append("</a>").toString();
	}

	/**
	 * Helper for getLink.
	 * Returns the project path link for a sub-project.
	 */
	private String getSubProjectLink(Integer subProjID)
	{
		// This assumes every sub-project id has a path entry; a missing entry throws a
		// NullPointerException.
		CodeString cs = (CodeString) projectBudgetPacket.getSubProjPathsMap().get(subProjID);

		return
			DriveExpressUtils.getProjectPathLinkList
				  (cs.getCodeAsString(),
				   cs.getMeaning(),
				   null,
				   null,
				   true,
				   true,
				   true);
	}

	public String getProgramName()
	{
		return programName;
	}

	public String getProgramId()
	{
		return programId;
	}

	public String getProjectName()
	{
		return projectName;
	}

	public String getPeriodFullName()
	{
		return periodFullName;
	}

	public boolean useLocalCurrency()
	{
		return "Y".equals(isLocalCurrency);
	}

	/**
	 * Determines whether capitalized / operating costs are shown
	 * instead of labor / non labor costs.
	 */
	public boolean useCapitalizedCost()
	{
		return "Y".equals(capitalizedCostFlag);
	}

	/**
	 * This method determines which label to display on the rows for the top part of the cost page.
	 * If capitalized costs are used, the capital budget line label is displayed,
	 * otherwise the labor budget line label is displayed.
	 *
	 * @return String used to label a row in the cost page
	 */
	public String getGroupLabelTop()
	{
		if (useCapitalizedCost())
			return ResourceUtil.getValue("KCST_Resources", "CAPITAL_BUDGET_LINE_GROUP_LABEL.TXT");
		else
			return ResourceUtil.getValue("KCST_Resources", "LABOR_BUDGET_LINE_GROUP_LABEL.TXT");
	} // getGroupLabelTop()

	/**
	 * This method determines which label to display on the total row
	 * for the top part of the cost page.
	 * If capitalized costs are used, the capital total label is displayed,
	 * otherwise the labor total label is displayed.
	 *
	 * @return String used to title a row in the cost page
	 */
	public String getTotalLabelTop()
	{
		if (useCapitalizedCost())
			return ResourceUtil.getValue("KCST_Resources", "CAPITAL_TOTAL.TXT");
		else
			return ResourceUtil.getValue("KCST_Resources",  "BUDGET_LABOR_TOTAL.TXT");
	} // getTotalLabelTop()

	/**
	 * This method determines which label to display on the rows for the bottom part of the cost page.
	 * If capitalized costs are used, the operating budget line label is displayed,
	 * otherwise the non labor budget line label is displayed.
	 *
	 * @return String used to label a row in the cost page
	 */
	public String getGroupLabelBottom()
	{
		if (useCapitalizedCost())
			return ResourceUtil.getValue("KCST_Resources", "OPERATING_BUDGET_LINE_GROUP_LABEL.TXT");
		else
			return ResourceUtil.getValue("KCST_Resources", "NON_LABOR_BUDGET_LINE_GROUP_LABEL.TXT");
	} // getGroupLabelBottom()

	/**
	 * This method determines which label to display on the total row
	 * for the bottom part of the cost page.
	 * If capitalized costs are used, the operating total label is displayed,
	 * otherwise the non labor total label is displayed.
	 *
	 * @return String used to title a row in the cost page
	 */
	public String getTotalLabelBottom()
	{
		if (useCapitalizedCost())
			return ResourceUtil.getValue("KCST_Resources", "OPERATING_TOTAL.TXT");
		else
			return ResourceUtil.getValue("KCST_Resources", "BUDGET_NON_LABOR_TOTAL.TXT");
	} // getTotalLabelBottom()

	public String getTotalCost(PageContext pageContext)
	{
		return formatCurrency(pageContext,budgetTotal);
	}

	public String getTopBaselineCost(PageContext pageContext)
	{
		return formatCurrency(pageContext,blRunningSumTop);
	}

	public String getBottomBaselineCost(PageContext pageContext)
	{
		return formatCurrency(pageContext,blRunningSumBottom);
	}

	public String getTotalBaselineCost(PageContext pageContext)
	{
		// Top plus bottom, e.g. baseline sums of 100 and 50 display as 150.
		return formatCurrency(pageContext,blRunningSumTop.add(blRunningSumBottom));
	}

	public String getTopPlannedCost(PageContext pageContext)
	{
		return formatCurrency(pageContext,plannedRunningSumTop);
	}

	public String getBottomPlannedCost(PageContext pageContext)
	{
		return formatCurrency(pageContext,plannedRunningSumBottom);
	}

	public String getTotalPlannedCost(PageContext pageContext)
	{
		return formatCurrency(pageContext,plannedRunningSumTop.add(plannedRunningSumBottom));
	}

	public String getTopActualCost(PageContext pageContext)
	{
		return formatCurrency(pageContext,actualRunningSumTop);
	}

	public String getBottomActualCost(PageContext pageContext)
	{
		return formatCurrency(pageContext,actualRunningSumBottom);
	}

	public String getTotalActualCost(PageContext pageContext)
	{
		return formatCurrency(pageContext,actualRunningSumTop.add(actualRunningSumBottom));
	}

	public String getBudgetTotalTop(PageContext pageContext)
	{
		return formatCurrency(pageContext,budgetTotalTop);
	}
	public String getBudgetTotalBottom(PageContext pageContext)
	{
		return formatCurrency(pageContext,budgetTotalBottom);
	}
	public String getBudgetTotal(PageContext pageContext)
	{
		return formatCurrency(pageContext,budgetTotal);
	}

	public String formatCurrency(PageContext pageContext, BigDecimal bd)
	{
		// Null amounts are rendered as a non-breaking space, so table cells keep their layout.
		if (bd == null)
			return "&nbsp;";
		return currencyFormatter.format(pageContext,bd);
	}
	public BigDecimal getBudgetTotalTop(){
		return budgetTotalTop;
	}
	public BigDecimal getBudgetTotalBottom(){
		return budgetTotalBottom;
	}
	public BigDecimal getBudgetTotal(){
		return budgetTotal;
	}
}
