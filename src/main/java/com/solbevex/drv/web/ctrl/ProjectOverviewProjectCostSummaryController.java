/*
 * Builds the SQL and saved settings for a portlet summarising one project's planned, actual and
 * earned-value costs in base and local currency. The framework in the parent controller assembles
 * a query from the select, from, where, group-by and order-by pieces defined here. The where
 * clause and the select clause bind the project and the user through literalPreparer, while the
 * from clause carries its own "?" placeholder for the project id. The static helpers are called
 * separately: one picks the display currency and runs the earned-value calculation, the other
 * checks project grants held in the session.
 */
package com.solbevex.drv.web.ctrl;

import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.capsule.CostSummaryPortletCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.drv.util.CostUtil;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletQuery;
import com.solbevex.dsh.web.ctrl.PortletPersonalizationController;

import javax.servlet.http.HttpSession;

public class ProjectOverviewProjectCostSummaryController extends PortletPersonalizationController {
	/**
	 * These names serve both as request parameter names for the display checkboxes and as the
	 * personalization values stored when a box is ticked.
	 */
	public static final String SHOW_COST_SUMMARY = "SHOW_COST_SUMMARY";
	public static final String SHOW_EV_SUMMARY = "SHOW_EV_SUMMARY";
	public static final String SHOW_COST_HEALTH = "SHOW_COST_HEALTH";

	@Override
	protected String constructWhereClause() {
		// length of the fixed part of the clause plus room for the prepared literal
		StringBuffer whereClause = new StringBuffer(86 + 50);

		// "1=1" lets every following condition start with "and" without tracking whether it is the
		// first.
		whereClause.append(" WHERE 1=1 \n");
		// Joins the cost view to the filtered project row, and that row to its rollup row, which
		// supplies cost_health in the select list.
		whereClause.append(" and pbc.project_id = pp.project_id  \n");
		whereClause.append("   and pp.rollup_id = pr.rollup_id \n");

		// The project id is bound through literalPreparer rather than written into the string.
		whereClause.append("   AND pp.project_id = ");
		whereClause.append(literalPreparer.prepare("SYS.PROJECT_ID", null, true));

		return whereClause.toString();
	}

	@Override
	protected String constructSelectClause(PortletQuery portletQuery) throws AppException {
		// length of the fixed column list plus room for the budget access column
		StringBuffer selectClause = new StringBuffer(2395 + 100);

		selectClause.append("SELECT ");
		selectClause.append(" pbc.project_id primary_key, \n");
		selectClause.append("       pbc.project_name name, \n");
		selectClause.append("       pbc.budget_id, \n");
		selectClause.append("       pbc.budget_name, \n");
		selectClause.append("       pbc.capex_opex_enabled_flag, \n");
		// Yields a currency only when the effective budget currency matches the project currency,
		// otherwise null: budget 5 and project 5 gives 5; budget null and project 7 gives 7
		// through nvl; budget 5 and project 7 gives null.
		selectClause.append("       decode(nvl(pbc.budget_currency_id, pbc.project_currency_id), \n");
		selectClause.append("              pbc.project_currency_id, nvl(pbc.budget_currency_id, pbc.project_currency_id), \n");
		selectClause.append("              null) local_currency_id, \n");
		selectClause.append("       pbc.PLAN_CAPEX_TOTAL_LCL, \n");
		selectClause.append("       pbc.PLAN_OPEX_TOTAL_LCL, \n");
		selectClause.append("       pbc.PLAN_TOTAL_LCL, \n");
		selectClause.append("       pbc.ACTUAL_CAPEX_TOTAL_LCL, \n");
		selectClause.append("       pbc.ACTUAL_OPEX_TOTAL_LCL, \n");
		selectClause.append("       pbc.ACTUAL_TOTAL_LCL, \n");
		selectClause.append("       pbc.PLAN_LABOR_TOTAL_LCL, \n");
		selectClause.append("       pbc.PLAN_NONLABOR_TOTAL_LCL, \n");
		selectClause.append("       pbc.ACTUAL_LABOR_TOTAL_LCL, \n");
		selectClause.append("       pbc.ACTUAL_NONLABOR_TOTAL_LCL, \n");
		selectClause.append("       pbc.PLAN_CAPEX_LABOR_LCL, \n");
		selectClause.append("       pbc.PLAN_OPEX_LABOR_LCL, \n");
		selectClause.append("       pbc.PLAN_CAPEX_NONLABOR_LCL, \n");
		selectClause.append("       pbc.PLAN_OPEX_NONLABOR_LCL, \n");
		selectClause.append("       pbc.ACTUAL_CAPEX_LABOR_LCL, \n");
		selectClause.append("       pbc.ACTUAL_OPEX_LABOR_LCL, \n");
		selectClause.append("       pbc.ACTUAL_CAPEX_NONLABOR_LCL, \n");
		selectClause.append("       pbc.ACTUAL_OPEX_NONLABOR_LCL, \n");
		selectClause.append("       pbc.PLAN_CAPEX_TOTAL_BSE, \n");
		selectClause.append("       pbc.PLAN_OPEX_TOTAL_BSE, \n");
		selectClause.append("       pbc.PLAN_TOTAL_BSE, \n");
		selectClause.append("       pbc.ACTUAL_CAPEX_TOTAL_BSE, \n");
		selectClause.append("       pbc.ACTUAL_OPEX_TOTAL_BSE, \n");
		selectClause.append("       pbc.ACTUAL_TOTAL_BSE, \n");
		selectClause.append("       pbc.PLAN_LABOR_TOTAL_BSE, \n");
		selectClause.append("       pbc.PLAN_NONLABOR_TOTAL_BSE, \n");
		selectClause.append("       pbc.ACTUAL_LABOR_TOTAL_BSE, \n");
		selectClause.append("       pbc.ACTUAL_NONLABOR_TOTAL_BSE, \n");
		selectClause.append("       pbc.PLAN_CAPEX_LABOR_BSE, \n");
		selectClause.append("       pbc.PLAN_OPEX_LABOR_BSE, \n");
		selectClause.append("       pbc.PLAN_CAPEX_NONLABOR_BSE, \n");
		selectClause.append("       pbc.PLAN_OPEX_NONLABOR_BSE, \n");
		selectClause.append("       pbc.ACTUAL_CAPEX_LABOR_BSE, \n");
		selectClause.append("       pbc.ACTUAL_OPEX_LABOR_BSE, \n");
		selectClause.append("       pbc.ACTUAL_CAPEX_NONLABOR_BSE, \n");
		selectClause.append("       pbc.ACTUAL_OPEX_NONLABOR_BSE, \n");
		selectClause.append("       pbc.ev_planned_value_bse ev_planned_value_bse, \n");
		selectClause.append("       pbc.ev_planned_value_lcl ev_planned_value_lcl, \n");
		selectClause.append("       pbc.ev_earned_value_bse ev_earned_value_bse, \n");
		selectClause.append("       pbc.ev_earned_value_lcl ev_earned_value_lcl, \n");
		selectClause.append("       pr.COST_HEALTH_INDICATOR cost_health, \n");
		selectClause.append("       pbc.ev_actual_cost_bse ev_actual_cost_bse, \n");
		selectClause.append("       pbc.ev_actual_cost_lcl ev_actual_cost_lcl, \n");
		// The same pbc.spi and pbc.cpi values are returned under both the _bse and _lcl aliases,
		// so each currency path reads identical index values.
		selectClause.append("       pbc.spi ev_spi_bse, \n");
		selectClause.append("       pbc.spi ev_spi_lcl, \n");
		selectClause.append("       pbc.cpi ev_cpi_bse, \n");
		selectClause.append("       pbc.cpi ev_cpi_lcl, \n");
		selectClause.append("       pbc.ev_sched_variance_bse ev_sched_variance_bse, \n");
		selectClause.append("       pbc.ev_sched_variance_lcl ev_sched_variance_lcl, \n");
		selectClause.append("       pbc.ev_cost_variance_bse  ev_cost_variance_bse, \n");
		selectClause.append("       pbc.ev_cost_variance_lcl  ev_cost_variance_lcl, \n");
		selectClause.append("       pbc.work_plan_id work_plan_id, \n");
		// A constant null column keeps this alias present in every row.
		selectClause.append("       null view_program_cost_flag, \n");
		// The database function receives the current user id and each row's budget id, and its
		// result becomes the view_budget_access_flag column.
		selectClause.append("       kcst_budget_security.can_user_access_budget(");
		selectClause.append(literalPreparer.prepare("SYS.USER_ID", null, true));
		selectClause.append(", pbc.budget_id) view_budget_access_flag \n");

		return selectClause.toString();
	}

	@Override
	protected String constructFromClause(PortletQuery portletQuery) throws AppException {
		// The inline view filters pm_projects by a bound "?" parameter, so the caller must supply
		// the project id for it in addition to any bound in the where clause.
		return "  FROM kdrv_project_budget_costs_v pbc, \n" + "       (SELECT * FROM pm_projects WHERE project_id=?) pp, pm_project_rollup pr \n";
	}

	@Override
	protected String constructGroupByClause(PortletQuery portletQuery) {
		return null;
	}

	@Override
	protected String constructOrderByClause(PortletQuery portletQuery) {
		return null;
	}

	@Override
	protected void updatePersonalizationValues(RemoteServerConnection serverCon, Portlet portlet) throws AppException {
		// Stored values are cleared first, so a box that is no longer ticked loses its setting;
		// only the boxes sent in this request are saved again.
		portlet.getPersonValues().removeAll();
		String displayOption;
		// if show Cost Summary checkbox is checked.
		displayOption = portletParamPacket.getParameter(SHOW_COST_SUMMARY);
		// Only presence is tested: an unticked checkbox sends no parameter, while any value, even
		// an empty one, counts as ticked.
		if (displayOption != null) {
			addPersonalizationValue(serverCon, portlet, SHOW_COST_SUMMARY);
		}

		// if show EV Summary checkbox is checked.
		displayOption = portletParamPacket.getParameter(SHOW_EV_SUMMARY);
		if (displayOption != null) {
			addPersonalizationValue(serverCon, portlet, SHOW_EV_SUMMARY);
		}

		// if show Cost Health checkbox is checked.
		displayOption = portletParamPacket.getParameter(SHOW_COST_HEALTH);
		if (displayOption != null) {
			addPersonalizationValue(serverCon, portlet, SHOW_COST_HEALTH);
		}
	}

	/**
	 * Local currency is chosen only when the capsule has a positive local currency id, the logon
	 * packet supplies a profile, and that profile's display code is "LOCAL"; in every other case
	 * the base currency is used. CostUtil then computes the earned-value figures with the currency
	 * that was set.
	 */
	public static void calculateEV(HttpSession session, CostSummaryPortletCapsule costCap) throws AppException {
		LogonPacket lp = SessionData.getLogonPacket(session);
		UserProfilesCapsule upc = null;
		if (lp != null) {
			upc = lp.getUserProfilesCapsule();
		}

		// field 6 holds the local currency id
		Integer localCurrencyId = (Integer) costCap.getFieldAt(CostSummaryPortletCapsule.LOCAL_CURRENCY_ID);
		if ((localCurrencyId != null) && (localCurrencyId.intValue() > 0) && (upc != null)
				&& "LOCAL".equals(upc.getCurrencyDisplayCode())) {
			// false marks the capsule as using local currency; the base fallback below sets true.
			costCap.setCurrencyType(false);
			// A failed currency lookup is ignored here, and the null check below then falls back
			// to the base currency.
			try {
				costCap.setCurrency(Currency.getCurrencyById(SessionData.getServerConnection(session), localCurrencyId));
			} catch (AppException ae) {
			}
		}

		// Also covers a null, zero or negative local currency id and a missing profile, since none
		// of these set a currency above.
		if (costCap.getCurrency() == null) {
			costCap.setCurrencyType(true);
			costCap.setCurrency(Currency.getBaseCurrency(SessionData.getServerConnection(session)));
		}

		CostUtil.calculateCostSummaryEV(costCap);
	}

	/**
	 * Returns true if any one of the three grants unlocks. Errors thrown by the access-key checks
	 * are wrapped in AppException. The packet and key lookup happens before the try block, so its
	 * failures are not wrapped.
	 */
	public static boolean hasProjectAccessGrant(HttpSession session) throws AppException {
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
		try {
			return accessKey.canUnlock(1092)
					|| accessKey.canUnlock(1091)
					|| accessKey.canUnlock(1095);
		} catch (Exception e) {
			throw new AppException(e);
		}
	}
}
