/*
 * Supplies the project-level variant of the current cost metrics portlet: access checks, SELECT
 * and FROM text over kcst_cur_proj_cost_metrics_v, and a WHERE clause built from portlet filter
 * parameters. hasAccess combines the inherited cost check with project and program key checks and
 * caches the latter two in fields that throwNoAccessException reads, so hasAccess must run first.
 * The SELECT, FROM and WHERE builders each set the current clause on the shared inherited
 * literalPreparer before passing SQL through it. constructProjectWhereClause opens a project_id
 * subquery, appends either an explicit project id list or program, user, state, variance and
 * outline filters, closes the subquery and may add budget conditions outside it.
 */
package com.solbevex.cst.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.TokenParserException;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class CurCostMetricsPrjController extends CurrentCostMetricsController {

	/**
	 * The two per-row flags are computed in the query for the current user, so each row carries
	 * its own cost and budget visibility. The bracketed [SYS.USER_ID] placeholder means this text
	 * is only used here after passing through literalPreparer.prepareSQL. pm_project_id is exposed
	 * as master_project_id, which is the column getColumnNameForID names.
	 */
	public static final String SELECT_CLAUSE = "SELECT project_name project_name,\n" + "       project_id project_id,\n" + "\t\tpm_project_id master_project_id, \n" + "       cost_health cost_health,\n" + "       planned_budget planned_budget,\n" + "       actual_budget actual_budget,\n"
			+ "       total_baseline total_baseline,\n" + "       actual_cost_ac actual_cost_ac,\n" + "       spi spi,\n" + "       cpi cpi,\n" + "       project_manager_email project_manager_email,\n" + "       project_manager project_manager,\n"
			+ "       summary_condition summary_condition,\n" + "       sched_start_date start_date,\n" + "       sched_end_date end_date,\n" + "       pm_utils.Can_User_Access_Cost([SYS.USER_ID], pm_project_id) can_view_cost_flag,\n"
			+ "       kcst_budget_security.Can_User_Access_Budget([SYS.USER_ID], budget_id) can_view_budget_flag ";

	public static final String FROM_CLAUSE = " FROM kcst_cur_proj_cost_metrics_v ";

	/**
	 * Returned by getDefaultPortletID as this controller's default portlet id.
	 */
	public static final Integer INTERACTIVE_PORTLET_ID = new Integer(24);

	/**
	 * Ends inside an open "in ( " list, so whoever uses it must append the user ids and the
	 * closing parentheses for both the list and the subquery.
	 */
	public static final String PRJ_ASSIGNED_USER_SQL = " AND wpt.task_id in (SELECT pt.task_id \n" + "\t\t\t\t\tFROM wp_tasks pt, wp_task_owners po, rsc_resources rsc \n" + " \t\t\t\t\tWHERE pt.task_id = po.task_id \n"
			+ "\t\t\t\t\tpo.resource_owner_id = rsc.resource_id  \t\t\t\t\tAND rsc.user_id in ( ";

	/**
	 * Expects an outer query that aliases a task table as t with task_id and state columns, and
	 * ends right after "<=", so a caller must append a day count and the closing parenthesis of
	 * the exists.
	 */
	public static final String PRJ_STATE_CHANGE_WITHIN_DAYS_SQL = " and exists ( \n" + "\t\t\tselect 1 \n" + "       from ITG_AUDIT_EVENTS ae \n" + "\t\twhere ae.event_type_code = 4       \tand ae.entity_id = t.task_id \n"
			+ "       and ae.new_value = t.state \n" + "       and trunc(CURRENT_DATE) - ae.last_update_date <= ";

	/**
	 * Opens "project_id in ( SELECT ..." but never closes it; constructProjectWhereClause always
	 * appends the closing parenthesis in both of its branches. The base inline view sums the four
	 * baseline cost columns of the active BASE_LINE plan and divides by 10000; it is outer-joined
	 * with (+), so projects with no baseline still qualify with null base values. The last
	 * fragment ends with a newline, which keeps the trailing "--" SQL comment from swallowing
	 * anything appended afterwards.
	 */
	public static final String PRJ_DEFAULT_WHERE_CLAUSE = " where project_id in ( SELECT  wpt.task_id AS project_id \n" + "\t\t\t\t\t\tFROM wp_tasks wpt, \n" + "\t\t\t\t\t\tpm_work_plans wp, \n "
			+ "\t\t\t\t\t\tpm_projects p, \n " + "\t\t\t\t\t\twp_task_info wpti, \n" + "\t\t\t\t\t\twp_task_costs wptc, \n                       pm_project_types pt, \n "
			+ "\t\t\t\t\t\titg_settings_attributes sa, \n" + "\t\t\t\t\t    itg_settings_cont_attrs sca, \n" + "\t\t\t\t\t\titg_settings_containers sc, \n"
			+ "\t\t\t\t\t\t-- to check the product access and access grants for projects \n "
			+ "\t\t\t\t\t\t(\tselect decode (count (*), 0, 'N', 'Y') has_project_access \n " + "\t\t\t\t\t\t \tfrom knta_user_access_grants_v ua, knta_user_products_v up \n "
			+ "\t\t\t\t\t\t \twhere ua.user_id = [SYS.USER_ID] \n " + "\t\t\t\t\t\t \tand up.user_id = [SYS.USER_ID] \n " + "\t\t\t\t\t\t \tand up.product_id in (3, 8) \n "
			+ "\t\t\t\t\t\t \tand ua.access_grant_key in (1091, 1092, 1095) \n " + "\t\t\t\t\t\t) sec, \n " + "\t\t\t\t\t\t-- to get the baseline costs for the projects \n "
			+ "\t\t\t\t\t\t(SELECT wpt.task_id, \n " + "\t\t\t\t\t\twp.master_work_plan_id,\t\t\t\t\t\twp.project_id, \n " + "\t\t\t\t\t\twpt.business_uid, \n "
			+ "\t\t\t\t\t\t(wptc.plan_cap_labor_bse + wptc.plan_cap_non_labor_bse + wptc.plan_op_labor_bse + wptc.plan_op_non_labor_bse)/10000 AS total_baseline, \n "
			+ "\t\t\t\t\t\t(wptc.plan_cap_labor_lcl + wptc.plan_cap_non_labor_lcl + wptc.plan_op_labor_lcl + wptc.plan_op_non_labor_lcl)/10000 AS total_baseline_lcl \n "
			+ "\t\t\t\t\t\tFROM   wp_tasks wpt, \n " + "\t\t\t\t\t\tpm_work_plans wp, \n " + "\t\t\t\t\t\twp_task_info wpti, \n " + "\t\t\t\t\t\twp_task_costs wptc \n "
			+ "\t\t\t\t\t\tWHERE  wpt.work_plan_id = wp.work_plan_id \n " + "\t\t\t\t\t\tAND    wp.entity_type = 'BASE_LINE'\n " + "\t\t\t\t\t\tAND    wp.is_active_flag = 'Y' \n"
			+ "\t\t\t\t\t\tAND    wpt.task_info_id = wpti.task_info_id \n " + "\t\t\t\t\t\tAND    wpti.task_type_code = 'S' \n " + "\t\t\t\t\t\tAND    wpt.outline_level < 4 \n"
			+ "\t\t\t\t\t\tAND    wpt.task_cost_id = wptc.task_cost_id \n " + "\t\t\t\t\t\t) base \n " + "\t\t\t\t\t\tWHERE  wpt.work_plan_id = wp.work_plan_id \n"
			+ "\t\t\t\t\t\tAND    wp.entity_type = 'WORK_PLAN' \n" + "\t\t\t\t\t\tAND    p.project_id = wp.project_id(+) \n " + "\t\t\t\t\t\tAND    wpti.task_type_code = 'S' \n"
			+ "\t\t\t\t\t\tAND    wpt.outline_level < 4 \n" + "\t\t\t\t\t\tAND    wpt.task_info_id = wpti.task_info_id \n " + "\t\t\t\t\t\tAND    wpt.task_cost_id = wptc.task_cost_id \n "
			+ "\t\t\t\t\t\tAND    wp.project_id = base.project_id(+) \n " + "\t\t\t\t\t\tAND    wpt.task_id = base.business_uid(+) \n "
			+ "\t\t\t\t\t\tAND    wp.work_plan_id = base.master_work_plan_id(+) \n " + "\t\t\t\t\t\tAND    sc.settings_container_id  = sca.settings_container_id \n"
			+ "\t\t\t\t\t\tAND    sca.settings_attribute_id = sa.settings_attribute_id \n" + "\t\t\t\t\t    AND    p.project_type_id         = pt.project_type_id \n"
			+ "\t\t\t\t        AND    pt.pt_settings_key        = sc.settings_container_id \n" + "\t\t\t\t\t\tAND    sa.name = 'CE.enableFM' \n " + "\t\t\t\t\t\tAND    sa.value = 'true' \n"
			+ "\t\t\t\t\t\tAND    sec.has_project_access = 'Y' \n" + "                        AND    (SELECT PM_UTILS.Can_User_Access_Cost([SYS.USER_ID], p.project_id) FROM DUAL) = 'Y' \n"
			+ "\t\t\t\t\t\tAND    pm_utils.can_user_access_project([SYS.USER_ID], p.project_id) = 'Y' --TODO: add check for can user access this project \n ";

	/**
	 * Positions in this list are the Integer keys getFilterCriterias reads from filterCriterias,
	 * so reordering it changes which summary entries are shown.
	 */
	private static List ORDERED_FILTER_FIELD_NAMES = Arrays.asList(new String[] { "MASTER_PROJECT_ID", "SUMMARY_TASK_ID", "DEPARTMENT", "PROGRAM_ID", "ASSIGNED_USER_ID_LIST", "COST_VARIANCE_GT",
			"SCHED_VARIANCE_GT", "CPI_LT", "SPI_LT", "BUDGET_GT", "BUDGET_ACTUALS_GT", "BASELINE_COST_GT", "INCLUDE_SUMMARY_TASKS", "BUBBLE_SIZE_COLUMN" });

	/**
	 * Set by hasAccess and read by throwNoAccessException; stays null until hasAccess has run.
	 */
	private Boolean hasProjectAccess;

	private Boolean hasPmoAccess;

	/**
	 * Key 3 with any of 1091, 1092 or 1095 gives project access; key 4 with any of 1105, 1106 or
	 * 1107 gives program access. The result needs cost access plus either of the two, so a user
	 * with only program access still passes.
	 */
	protected boolean hasAccess(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
		boolean hasCostAccess = super.hasAccess(request);
		hasProjectAccess = new Boolean(accessKey.canUnlock(3) && (accessKey.canUnlock(1092) || accessKey.canUnlock(1091) || accessKey.canUnlock(1095)));
		hasPmoAccess = new Boolean(accessKey.canUnlock(4) && (accessKey.canUnlock(1107) || accessKey.canUnlock(1106) || accessKey.canUnlock(1105)));
		return hasCostAccess && (hasPmoAccess.booleanValue() || hasProjectAccess.booleanValue());
	}

	/**
	 * Checks cost, then project, then program access and throws the message for the first one
	 * missing, so a user lacking several sees only the first. It returns normally when all three
	 * are present.
	 */
	protected void throwNoAccessException() throws AppException {
		if(!hasCostAccess)
			throw new AppException("KCST_Messages", "NO_PERMISSION_FOR_COST");
		if(!hasProjectAccess)
			throw new AppException("KDRV_Messages", "NO_PERMISSION_FOR_DRIVE");
		if(!hasPmoAccess)
			throw new AppException("KPMO_Messages", "NO_ACCESS_TO_PROGRAM");
	}

	/**
	 * Recomputes the same program condition that hasAccess stores in hasPmoAccess, without
	 * touching that field.
	 */
	public boolean hasProgramAccess(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
		return (accessKey.canUnlock(4) && (accessKey.canUnlock(1107) || accessKey.canUnlock(1106) || accessKey.canUnlock(1105)));
	}

	/**
	 * Recomputes the same project condition that hasAccess stores in hasProjectAccess, without
	 * touching that field.
	 */
	public boolean hasSubProjectAccess(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
		return (accessKey.canUnlock(3) && (accessKey.canUnlock(1092) || accessKey.canUnlock(1091) || accessKey.canUnlock(1095)));
	}

	protected Integer getDefaultPortletID() {
		return CurCostMetricsPrjController.INTERACTIVE_PORTLET_ID;
	}

	protected String getColumnNameForID() {
		return "MASTER_PROJECT_ID";
	}

	protected String getColumnNameForName() {
		return "PROJECT_NAME";
	}

	protected List getOrderedFilterFields() {
		return ORDERED_FILTER_FIELD_NAMES;
	}

	/**
	 * Turns a project id into the relative URL of that project's overview page.
	 */
	protected String createAddressLink(String projectID) {
		return URLHelper.getProjectOverviewRelativeURL(projectID);
	}

	/**
	 * Switches the shared preparer to WHERE mode before delegating, because
	 * constructProjectWhereClause only uses the preparer it is given and does not set the clause
	 * itself.
	 */
	protected StringBuffer constructCustomWhereClause() throws AppException {
		literalPreparer.setCurrentSQLClause("WHERE");
		return constructProjectWhereClause(literalPreparer, portletParamPacket);
	}

	/**
	 * A parse or data error is printed and the method falls through to return null instead of
	 * throwing, so callers must allow for a null SELECT clause.
	 */
	public String constructCustomSelectClause() {
		literalPreparer.setCurrentSQLClause("SELECT");
		try {
			return (literalPreparer.prepareSQL(SELECT_CLAUSE, true));
		}
		catch(TokenParserException tpe) {
			tpe.printStackTrace();
		}
		catch(InvalidDataException ide) {
			ide.printStackTrace();
		}
		return null;
	}

	public String constructCustomFromClause() {
		literalPreparer.setCurrentSQLClause("FROM");
		try {
			return (literalPreparer.prepareSQL(FROM_CLAUSE, true));
		}
		catch(TokenParserException tpe) {
			tpe.printStackTrace();
		}
		catch(InvalidDataException ide) {
			ide.printStackTrace();
		}
		return null;
	}

	/**
	 * Joins the stored criteria text with ", " and then drops the leading two characters. For
	 * example, with keys 0, 4 and 13 present, name mode keeps 0 and 13 and other mode keeps 4 and
	 * 13. An empty result returns "".
	 */
	public String getFilterCriterias() {
		// We construct the filter criteria and return
		StringBuffer criterias = new StringBuffer(200);
		boolean isFilterByName = "Y".equals(getDefault("PROJECT_NAME_RADIO"));
		int masterProjIndex = ORDERED_FILTER_FIELD_NAMES.indexOf("MASTER_PROJECT_ID");
		// ALL_PROJECT_ID is not in ORDERED_FILTER_FIELD_NAMES, so indexOf returns -1 here and the
		// comparisons below can only match a key of -1.
		int allProjIndex = ORDERED_FILTER_FIELD_NAMES.indexOf("ALL_PROJECT_ID");
		int bubbleSizeIndex = ORDERED_FILTER_FIELD_NAMES.indexOf("BUBBLE_SIZE_COLUMN");
		Iterator fIter = filterCriterias.keySet().iterator();
		while(fIter.hasNext()) {
			Integer curKey = (Integer) fIter.next();
			// The bubble size entry is always kept; otherwise name mode keeps only the project id
			// entries and the other mode keeps everything except them.
			if(curKey.intValue() == bubbleSizeIndex || (isFilterByName ? (curKey.intValue() == masterProjIndex || curKey.intValue() == allProjIndex) : (curKey.intValue() != masterProjIndex && curKey.intValue() != allProjIndex))) {
				criterias.append(", ");
				criterias.append(filterCriterias.get(curKey));
			}
		}
		if(criterias.length() > 0)
			return criterias.substring(2);
		else
			return criterias.toString();
	}

	/**
	 * Static, so it relies only on its two arguments and never reads controller fields. Parser
	 * errors surface as RuntimeException, not as AppException.
	 */
	public static StringBuffer constructProjectWhereClause(LiteralPreparer literalPreparer, PortletParameterPacket portletParamPacket) {
		// Sized for the default clause plus room for the appended filters; StringBuffer grows past
		// this if needed.
		StringBuffer whereClause = new StringBuffer(PRJ_DEFAULT_WHERE_CLAUSE.length() + 1000);
		try {
			whereClause.append(literalPreparer.prepareSQL(PRJ_DEFAULT_WHERE_CLAUSE, true));
			String projectNameRadio = portletParamPacket.getParameter("PROJECT_NAME_RADIO");
			// can be either MASTER_PROJECT/SUMMARY_TASKS
			if(projectNameRadio != null && (projectNameRadio.endsWith("MASTER_PROJECT") || projectNameRadio.endsWith("SUMMARY_TASKS"))) {
				// In project-name mode only explicit ids restrict the subquery; the program, user,
				// state, variance, outline and budget filters of the other branch are not applied.
				String masterProjectIds = getStringPackageParameter(portletParamPacket, "MASTER_PROJECT_ID");
				String allProjectIds = null;
				if(projectNameRadio.endsWith("SUMMARY_TASKS"))
					allProjectIds = getStringPackageParameter(portletParamPacket, "ALL_PROJECT_ID");
				String combinedProjectIds = null;
				// Blank lists are treated like null. For example master "101" and all "205" give
				// "101#@#205"; master "101" alone gives "101"; both blank leave combinedProjectIds
				// null for prepareAndEquality.
				if(masterProjectIds == null || masterProjectIds.trim().length() == 0) {
					if(allProjectIds == null || allProjectIds.trim().length() == 0)
						combinedProjectIds = null;
					else
						combinedProjectIds = allProjectIds;
				}
				else {
					if(allProjectIds == null || allProjectIds.trim().length() == 0)
						combinedProjectIds = masterProjectIds;
					else
						combinedProjectIds = (new StringBuffer()).append(masterProjectIds).append("#@#").append(allProjectIds).toString();
				}
				// The appended ")" closes the subquery opened by PRJ_DEFAULT_WHERE_CLAUSE.
				literalPreparer.prepareAndEquality(whereClause, "wpt.task_id", combinedProjectIds, false);
				whereClause.append(")");
			}
			else {
				// Restricts the subquery's projects to those linked through pm_program_projects to
				// the chosen program containers, with the ids rendered by prepareManyNum.
				String programIDs = getStringPackageParameter(portletParamPacket, "PROGRAM_ID");
				if(programIDs != null && programIDs.trim().length() > 0)
					whereClause.append((new StringBuffer())
							.append(" and wp.project_id in \n(select ppp.project_id \n"
									+

									"\t\tFROM pm_projects_containers program, \n "
									+

									"\t\tpm_work_plans wp, \n "
									+

									"\t\tpm_program_projects ppp \n "
									+

									"\t\tWHERE program.entity_type_code = 'PROGRAM' \n "
									+

									"\t\tAND ppp.project_container_id = program.projects_container_id \n "
									+ "\t\tAND wp.project_id (+)= ppp.project_id \n   \t\tAND program.projects_container_id in (")
							.append(literalPreparer.prepareManyNum("PROGRAM_ID", programIDs)).append("))\n").toString());
				// Keeps a project only if one of the listed users is a group participant whose
				// trustee is a type-2 trustee of that project's type.
				String userIdList = getStringPackageParameter(portletParamPacket, "ASSIGNED_USER_ID_LIST");
				if(userIdList != null && !userIdList.trim().equals("")) {
					whereClause
							.append(" and exists (    select 1 \n" + " from itg_group_participant_users pu \n" + " where  1 = 1 " + "and pu.user_id in ( ");
					whereClause.append(literalPreparer.prepareManyNum("ASSIGNED_USER_ID_LIST", userIdList)).append(')');
					whereClause
							.append(" and exists ( \n" + " select t.trustee_id \n" + " from pm_projects pr, \n" + " itg_trustee t \n"
									+ " where pr.project_id = wp.project_id \n" + "  and pr.project_type_id = t.project_type_id \n"
									+ "  and t.trustee_type_code = 2 \n" + " and t.trustee_id =  pu.trustee_id ) \n");
					whereClause.append(") \n");
				}
				// Task states selected for inclusion
				StringBuffer stateClause = new StringBuffer("");
				// Each checked state adds an " or (...)" term; status numbers are compared as they
				// stand.
				if("Y".equals(getStringPackageParameter(portletParamPacket, "ACTIVE_STATE")))
					stateClause.append(" or (wpti.status = 5)");
				if("Y".equals(getStringPackageParameter(portletParamPacket, "PLAN_STATE")))
					stateClause.append(" or (wpti.status = 13)");
				if("Y".equals(getStringPackageParameter(portletParamPacket, "ON_HOLD_STATE")))
					stateClause.append(" or (wpti.status = 4)");
				if("Y".equals(getStringPackageParameter(portletParamPacket, "COMPLETED_STATE"))) {
					stateClause.append(" or (wpti.status = 6");
					String numCompleteDays = getStringPackageParameter(portletParamPacket, "COMPLETED_WITHIN_DAYS");
					// The day limit is added only for an optional sign and digits, so text such as
					// "abc" or "3.5" silently drops the limit and keeps every completed task. For
					// "30" the audit row's date must be within 30 days of today.
					if(numCompleteDays != null && numCompleteDays.trim().matches("-?\\d+"))
						stateClause.append((new StringBuffer()).append(" and exists ( \n" + "\t\tselect 1 \n" + "       from ITG_AUDIT_EVENTS ae \n" + "      \twhere ae.entity_id = wpt.task_id \n"
								+ "       and ae.new_value = wpti.status \n" + "       and trunc(CURRENT_DATE) - ae.last_update_date <= ").append(numCompleteDays)
								.append("\t\tand ae.event_type_code = 4) ").toString());
					stateClause.append(")\n");
				}
				if("Y".equals(getStringPackageParameter(portletParamPacket, "CANCELLED_STATE"))) {
					// Same shape as the completed case, with an extra ae.entity_type = 59
					// condition in its audit check.
					stateClause.append((new StringBuffer()).append(" or (wpti.status =").append(Integer.toString(7)).toString());
					String numCancelledDays = getStringPackageParameter(portletParamPacket, "CANCELLED_WITHIN_DAYS");
					if(numCancelledDays != null && numCancelledDays.trim().matches("-?\\d+"))
						stateClause.append((new StringBuffer())
								.append(" and exists ( \n"
										+

										"\t\tselect 1 \n"
										+

										"       from ITG_AUDIT_EVENTS ae \n"
										+

										"      \twhere ae.entity_id = wpt.task_id \n"
										+

										"\t\tand ae.entity_type = 59 \n"
										+

										"       and ae.new_value = wpti.status \n"
										+ "       and trunc(CURRENT_DATE) - ae.last_update_date <=  ").append(numCancelledDays).append("\t\tand ae.event_type_code = 4) ")
								.toString());
					stateClause.append(")\n");
				}
				// Prefixing "(wpti.status = -1)" gives the leading " or" of the first term
				// something to attach to. With active and plan checked the result reads " and
				// ((wpti.status = -1)  or (wpti.status = 5) or (wpti.status = 13))". With no state
				// checked no status filter is added at all.
				if(stateClause.length() > 0) {
					whereClause.append(" and ((wpti.status = -1) ");
					stateClause.append(")\n");
					whereClause.append(stateClause.toString());
				}
				// getNumberParameter yields null for an absent filter, so each has-flag decides
				// whether its condition is emitted.
				Number costVar = getNumberParameter(portletParamPacket, "COST_VARIANCE_GT");
				boolean hasCostVar = costVar != null;
				Number schedVar = getNumberParameter(portletParamPacket, "SCHED_VARIANCE_GT");
				boolean hasSchedVar = schedVar != null;
				Number cpi = getNumberParameter(portletParamPacket, "CPI_LT");
				boolean hasCPI = cpi != null;
				Number spi = getNumberParameter(portletParamPacket, "SPI_LT");
				boolean hasSPI = spi != null;
				Number baselineCost = getNumberParameter(portletParamPacket, "BASELINE_COST_GT");
				boolean hasBLCost = baselineCost != null;
				// Appended in every non-name query, independent of the numeric filters below.
				whereClause.append(literalPreparer.prepareSQL(" AND pm_utils.Can_User_Access_Cost([SYS.USER_ID], p.project_id) = 'Y' \n", true));
				if(hasCostVar || hasSchedVar || hasCPI || hasSPI || hasBLCost) {
					if(hasCostVar) {
						// Cost variance is actual cost (four components, each divided by 10000)
						// minus earned value divided by 10000. For example actuals totalling
						// 1,200,000 and earned value 1,000,000 give 120 - 100 = 20, which passes a
						// threshold of 15.
						whereClause
								.append("             AND (wptc.act_cap_labor_bse/10000 + wptc.act_cap_non_labor_bse/10000 + wptc.act_op_labor_bse/10000 + wptc.act_op_non_labor_bse/10000) - wptc.earned_value_bse/10000  > ");
						whereClause.append(literalPreparer.prepare("COST_VARIANCE_GT", costVar.toString()));
						whereClause.append("\n");
					}
					if(hasSchedVar) {
						whereClause
								.append("             AND (wptc.plan_cap_labor_bse/10000 + wptc.plan_cap_non_labor_bse/10000 + wptc.plan_op_labor_bse/10000 + wptc.plan_op_non_labor_bse/10000) - wptc.earned_value_bse/10000 > ");
						whereClause.append(literalPreparer.prepare("SCHED_VARIANCE_GT", schedVar.toString()));
						whereClause.append("\n");
					}
					// No newline follows the CPI and SPI values; this stays valid because every
					// later fragment starts with whitespace.
					if(hasCPI) {
						whereClause.append("             AND to_number(wptc.cpi)  <  ");
						whereClause.append(literalPreparer.prepare("CPI_LT", cpi.toString()));
					}
					if(hasSPI) {
						whereClause.append("             AND to_number(wptc.spi)  < ");
						whereClause.append(spi.toString());
					}
					if(hasBLCost) {
						whereClause.append("             AND base.total_baseline > ");
						whereClause.append(literalPreparer.prepare("BASELINE_COST_GT", baselineCost.toString()));
						whereClause.append("\n");
					}
				}
				// "Y" keeps outline levels 1 to 3; anything else, including absent, keeps only
				// level 1.
				if("Y".equals(getStringPackageParameter(portletParamPacket, "INCLUDE_SUMMARY_TASKS")))
					whereClause.append(" and wpt.outline_level in (1,2,3) ");
				else
					whereClause.append(" and wpt.outline_level in (1) ");
				// Last one is the brace
				whereClause.append(" ) \n");
				
				
				// These conditions come after the subquery is closed, so planned_budget,
				// actual_budget and budget_id refer to the outer view's columns.
				Number budget = getNumberParameter(portletParamPacket, "BUDGET_GT");
				boolean hasBudget = budget != null;
				Number budgetActuals = getNumberParameter(portletParamPacket, "BUDGET_ACTUALS_GT");
				boolean hasBudgetActuals = budgetActuals != null;
				if(hasBudget || hasBudgetActuals) {
					// Rows whose budget the user cannot access pass regardless of the thresholds,
					// so budget filters only remove rows with a visible budget below them. The two
					// thresholds are ANDed inside the OR group.
					whereClause.append(literalPreparer.prepareSQL("\t  AND ((select kcst_budget_security.can_user_access_budget ([SYS.USER_ID], budget_id) from dual) <> 'Y' \n" + "\t      OR (    ",
							true));
					if(hasBudget) {
						whereClause.append("planned_budget > ");
						whereClause.append(literalPreparer.prepare("BUDGET_GT", budget.toString()));
						whereClause.append("\n");
					}
					// The joining AND is added only when both thresholds are present, so a single
					// threshold never leaves a dangling AND.
					if(hasBudget && hasBudgetActuals)
						whereClause.append("\t          AND ");
					if(hasBudgetActuals) {
						whereClause.append("actual_budget > ");
						whereClause.append(literalPreparer.prepare("BUDGET_ACTUALS_GT", budgetActuals.toString()));
						whereClause.append("\n");
					}
					whereClause.append("))\n");
				}
			}
		}
		catch(com.solbevex.core.util.TokenParserException tpe) {
			// Wrapping in an unchecked exception lets this static method keep a throws-free
			// signature while still stopping the query build.
			throw new RuntimeException("Unable to construct project where clause", tpe);
		}
		catch(com.solbevex.core.util.InvalidDataException ide) {
			throw new RuntimeException("Unable to construct project where clause", ide);
		}
		return whereClause;
	}

	/**
	 * Looks up the legend text by key in the KDRX_Resources bundle for the page's locale.
	 */
	public String getLegendTitle(PageContext pageContext) {
		return LocaleController.getValue(pageContext, "PROJECT_COST_HEALTH.TXT", "KDRX_Resources");
	}
}
