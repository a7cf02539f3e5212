/*
 * Keeps budgets, benefits and staffing profiles in step with the PFM requests (proposals, projects
 * and assets) linked to them, and computes the ROI and NPV fields of those requests. A request's
 * entity type is the field group id (11, 12 or 13) on its header type, and most methods resolve it
 * first through getPFMEntityType to choose the kcrt_fg_pfm_* table or column prefix. Links flow
 * both ways: updatePFMInfo(request) relinks budget and benefit beans, while the Budget and Benefit
 * overloads rewrite the request's field group through updatePFMFieldGroupFields. Most update
 * methods return changed beans for the caller to save instead of writing them.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.PeriodGroupCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BenefitLinkedEntityCapsule;
import com.solbevex.cst.capsule.BenefitSumCapsule;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.cst.capsule.BudgetSumCapsule;
import com.solbevex.cst.server.BenefitAgentImpl;
import com.solbevex.cst.server.BenefitDBAdapterImpl;
import com.solbevex.cst.server.BudgetAgentImpl;
import com.solbevex.cst.server.BudgetDBAdapterImpl;
import com.solbevex.pfm.capsule.PortfolioLifeCycleCapsule;
import com.solbevex.pfm.util.PFMAgentUtils;
import com.melsaro.itg.util.integration.IntegrationUtils;
import com.melsaro.itg.util.integration.ProjectDetailsInfo;
import com.melsaro.itg.util.integration.UpdateProjectAction;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * PFMEntityAgent is the agent that manages updates to financial objects
 * that are triggered by PFM entities.
 */
public class PFMEntityAgent extends BaseAgent {

	private static final boolean DEBUG = false;
	
	/**
	 * These codes match the values compared with container_entity_type_code in the staffing
	 * profile queries below: 1 for a profile owned by a project plan, and 3 or 4 for a profile
	 * held by a PFM request itself.
	 */
	public static final int CONTAINER_ENTITY_TYPE_NONE = 0;
	public static final int CONTAINER_ENTITY_TYPE_PROJECT = 1;
	public static final int CONTAINER_ENTITY_TYPE_ORG_UNIT = 2;
	public static final int CONTAINER_ENTITY_TYPE_PFM_ASSET = 3;
	public static final int CONTAINER_ENTITY_TYPE_PFM_PROPOSAL = 4; 


	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");
	/**
	 * DECODE picks the manager column of the proposal, project or asset field group table that the
	 * request's header type carries. The one value returned is a multi-value string that
	 * getProjectManagers splits with MultiUtils.parse.
	 */
	public static final String GET_PFM_PROJECT_MANAGERS_FOR_REQUEST =
		"SELECT DECODE(field_group_id,\n" +
		"		       11, (SELECT prop.prop_project_manager_user_id FROM kcrt_fg_pfm_proposal prop WHERE prop.request_id = :request_id),\n" +
		"			   12, (SELECT proj.prj_project_manager_user_id FROM kcrt_fg_pfm_project proj WHERE proj.request_id = :request_id),\n" +
		"			   13, (SELECT a.asset_project_manager_user_id FROM kcrt_fg_pfm_asset a WHERE a.request_id = :request_id))\n" +
		"FROM kcrt_hdr_types_field_groups fg, kcrt_request_types rt, kcrt_requests r\n" +
		"WHERE fg.request_header_type_id = rt.request_header_type_id AND\n" +
		"      rt.request_type_id = r.request_type_id AND\n" +
		"      fg.field_group_id IN (11, 12, 13) AND\n" +
		"      r.request_id = :request_id\n";

	/**
	 * Returns the field group id among 11, 12 and 13 attached to the request's header type;
	 * getPFMEntityType reads only the first row.
	 */
	private static final String GET_PFM_ENTITY_TYPE = 
			" SELECT rhtfg.field_group_id \n" + 
			"   FROM kcrt_hdr_types_field_groups rhtfg \n" + 
			"      , kcrt_request_types_v rt \n" + 
			"      , kcrt_requests r \n" + 
			"  WHERE rhtfg.field_group_id in (11, 12, 13) \n" + 
			"    AND rhtfg.request_header_type_id = rt.request_header_type_id \n" + 
			"    AND r.request_type_id = rt.request_type_id \n" + 
			"    AND r.request_id = ? ";

	/**
	 * These six single-column queries read the benefit or budget id stored in the proposal,
	 * project or asset field group table for one request. getLinkedBenefitID and getLinkedBudgetID
	 * choose one by entity type.
	 */
	private static final String GET_PROPOSAL_BENEFIT =
			"SELECT prop_benefit_id \n" + 
			"  FROM kcrt_fg_pfm_proposal \n" +
			" WHERE request_id = ? " ;
	
	private static final String GET_PROJECT_BENEFIT =
			"SELECT prj_benefit_id \n" + 
			"  FROM kcrt_fg_pfm_project \n" +
			" WHERE request_id = ? " ;
	
	private static final String GET_ASSET_BENEFIT =
			"SELECT asset_benefit_id \n" + 
			"  FROM kcrt_fg_pfm_asset \n" +
			" WHERE request_id = ? " ;
	
	private static final String GET_PROPOSAL_BUDGET =
			"SELECT prop_budget_id \n" + 
			"  FROM kcrt_fg_pfm_proposal \n" +
			" WHERE request_id = ? " ;
	
	private static final String GET_PROJECT_BUDGET =
			"SELECT prj_budget_id \n" + 
			"  FROM kcrt_fg_pfm_project \n" +
			" WHERE request_id = ? " ;
	
	private static final String GET_ASSET_BUDGET =
			"SELECT asset_budget_id \n" + 
			"  FROM kcrt_fg_pfm_asset \n" +
			" WHERE request_id = ? " ;
	
	/**
	 * Open and close fragments that arePFMEntityLinksStale assembles into a single existence test
	 * against SYS.DUAL: an old-link clause, an optional OR EXISTS joiner and a new-link clause,
	 * each wrapped in its own brackets.
	 */
	private static final String STALE_SELECT1 = 
			" SELECT 1 \n" + 
			"   FROM SYS.DUAL \n" + 
			"  WHERE EXISTS ( \n";
	
	/**
	 * Old-link clause: true when the previously linked request's field group now holds an id other
	 * than the entity being saved. The table suffix goes after the first part and the prefixed
	 * column name after the second.
	 */
	private static final String OLD_LINK_STALE1 =
			" SELECT 1 \n" + 
			"   FROM kcrt_fg_pfm_";
	private static final String OLD_LINK_STALE2 =
			"  WHERE request_id = :old_link_key \n" + 
			"    AND ";
	private static final String OLD_LINK_STALE3 =
			" != :entity_id \n";
	
	private static final String STALE_SELECT2 =
			") \n";
	
	private static final String STALE_SELECT3 =
			" OR EXISTS ( \n";
	
	/**
	 * New-link clause: true when the newly targeted request's field group already holds any value
	 * in the checked column.
	 */
	private static final String NEW_LINK_STALE1 =
			" SELECT 1 \n" + 
			"   FROM kcrt_fg_pfm_";
	private static final String NEW_LINK_STALE2 =
			"  WHERE request_id = :new_link_key \n" +
			"    AND ";
	private static final String NEW_LINK_STALE3 =
			" IS NOT NULL \n";
	
	private static final String STALE_SELECT4 = " )";
	
	/**
	 * Budgets linked to the project plan through PROJECT_PLAN links that are either active or not
	 * cancelled, closed or rejected, each joined to its latest status-change history row. The
	 * ordering puts the active link first, then approved budgets, then the most recently changed,
	 * so callers read only the first row.
	 */
	private static final String SELECT_PROJECT_BUDGET = 
			"SELECT   bgt.budget_id, bgt.budget_name, pp.active_flag \n" + 
			"    FROM kcst_budget_project_plans_v pp, \n" + 
			"         kcst_budgets bgt, \n" + 
			"         kcst_budget_txn_hist btx \n" + 
			"   WHERE pp.budget_id = bgt.budget_id \n" + 
			"     AND bgt.budget_id = btx.budget_id \n" + 
			"     AND btx.budget_txn_hist_id IN ( \n" + 
			"            SELECT MAX (btx.budget_txn_hist_id) \n" + 
			"              FROM kcst_budgets b, kcst_budget_txn_hist btx \n" + 
			"             WHERE btx.budget_id = b.budget_id \n" + 
			"               AND btx.budget_column_name = 'STATUS_CODE' \n" + 
			"               AND btx.column_new_value = b.status_code \n" + 
			"               AND b.budget_id = bgt.budget_id) \n" + 
			"     AND pp.linking_entity IN ('PROJECT_PLAN') \n" + 
			"     AND pp.project_plan_id = ? \n" + 
			"     AND (   pp.active_flag = 'Y' \n" + 
			"          OR bgt.status_code NOT IN ('CANCELLED', 'CLOSED', 'REJECTED') \n" + 
			"         ) \n" +
			"ORDER BY DECODE (pp.active_flag, 'Y', 0, 1) asc, \n" + 
			"         DECODE (bgt.status_code, 'APPROVED', 0, 1) asc, \n" + 
			"         btx.last_update_date desc";
	
	/**
	 * Active staffing profiles owned by a project plan (container type 1) whose status code is not
	 * 5; only the first row is read.
	 */
	private static final String SELECT_PROJECT_STAFFING_PROFILE =
			"SELECT   sp.staffing_profile_id, sp.staffing_profile_name\n" +
			"    FROM rsc_staffing_profiles sp\n" +
			"   WHERE sp.container_entity_id = ? \n" +
			"     AND sp.container_entity_type_code = 1 \n" +
			"     AND sp.is_active_flag = 'Y' \n" +
			"     AND sp.status_code != 5 \n";
	
	/**
	 * Finds the PFM request tied to a project plan together with its budget id. A proposal row is
	 * included only when no project field group names the same plan, and project rows sort first,
	 * so a project request wins over a proposal.
	 */
	private static final String SELECT_PROJECT_PFM_LINK_FOR_BUDGET = 
			"SELECT   request_id, pfm_name, pfm_type, budget_id \n" + 
			"    FROM (SELECT request_id, project_name pfm_name, 'PROJECT' pfm_type, prj_budget_id budget_id \n" + 
			"            FROM kcrt_fg_pfm_project \n" + 
			"           WHERE prj_project_id = ? \n" + 
			"          UNION \n" + 
			"          SELECT request_id, proposal_name pfm_name, 'PROPOSAL' pfm_type, prop_budget_id budget_id \n" + 
			"            FROM kcrt_fg_pfm_proposal \n" + 
			"           WHERE prop_project_id = ? \n"+
			"			  AND NOT EXISTS (select 1 from kcrt_fg_pfm_project where prj_project_id = prop_project_id)) \n" +
			"ORDER BY DECODE (pfm_type, 'PROJECT', 0, 1) \n";
		
	/**
	 * Same plan-to-request lookup as SELECT_PROJECT_PFM_LINK_FOR_BUDGET, returning the staffing
	 * profile id column instead of the budget id.
	 */
	private static final String SELECT_PROJECT_PFM_LINK_WITH_FOR_STAFF_PROF = 
			"SELECT   request_id, pfm_name, pfm_type, staff_prof_id \n" + 
			"    FROM (SELECT request_id, project_name pfm_name, 'PROJECT' pfm_type, prj_staff_prof_id staff_prof_id\n" + 
			"            FROM kcrt_fg_pfm_project \n" + 
			"           WHERE prj_project_id = ? \n" + 
			"          UNION \n" + 
			"          SELECT request_id, proposal_name pfm_name, 'PROPOSAL' pfm_type, prop_staff_prof_id staff_prof_id\n" + 
			"            FROM kcrt_fg_pfm_proposal \n" + 
			"           WHERE prop_project_id = ? \n"+
			"			  AND NOT EXISTS (select 1 from kcrt_fg_pfm_project where prj_project_id = prop_project_id)) \n" +
			"ORDER BY DECODE (pfm_type, 'PROJECT', 0, 1) \n";
		
	/**
	 * Same lookup, returning the column prefix ('PRJ_' or 'PROP_') that setProjectPlanBudgetActive
	 * uses to write the budget fields of the found request.
	 */
	private static final String SELECT_PROJECT_PFM_LINK = 
			"SELECT   request_id, pfm_col_prefix \n" + 
			"    FROM (SELECT request_id, 'PRJ_' pfm_col_prefix \n" + 
			"            FROM kcrt_fg_pfm_project \n" + 
			"           WHERE prj_project_id = ? \n" + 
			"          UNION \n" + 
			"          SELECT request_id, 'PROP_' pfm_col_prefix \n" + 
			"            FROM kcrt_fg_pfm_proposal \n" + 
			"           WHERE prop_project_id = ?"+
			"			  AND NOT EXISTS (select 1 from kcrt_fg_pfm_project where prj_project_id = prop_project_id)) \n" +
			"ORDER BY DECODE (pfm_col_prefix, 'PRJ_', 0, 1) \n";
	
	/**
	 * Three probes joined by UNION: a budget overall row (period -1) with a positive actual base
	 * total, a staffing profile with non-zero actual FTE, and a benefit overall row with a
	 * positive actual value. hasActuals only checks whether any row comes back.
	 */
	private static String QUERY_PFM_LINKED_ENTITIES_ACTUALS = 
		"SELECT 1\n" + 
		"FROM   kcst_budget_period_sum s, \n" + 
		"       kcst_currency_lines cl \n" + 
		"WHERE  s.budget_id = :budget_id \n" + 
		"AND	s.period_id = -1 \n" + 
		"AND    s.currency_line_id = cl.currency_line_id \n" + 
		"AND    cl.actual_total_bse > 0 \n" + 
		"AND    rownum = 1 \n" +
		" UNION\n" +
		"SELECT 1\n" +
		"FROM   krsc_staff_prof_period_sum\n"+
		"WHERE  exists (select * from krsc_staff_prof_period_sum where staff_prof_id = :staffing_profile_id AND actual_total_fte != 0)\n" +
		"UNION\n" +
		"SELECT 1\n" +
		"FROM   kcst_benefit_period_sum s,\n" +  
		"       kcst_currency_cells cc \n" + 
		"WHERE  s.benefit_id = :benefit_id\n" + 
		"AND    s.period_id = -1 \n" + 
		"AND    s.currency_cell_id = cc.currency_cell_id \n" + 
		"AND    cc.actual_value_bse > 0 \n" + 
		"AND    rownum = 1";
	
	/**
	 * Fiscal month periods spanning the union of the budget and benefit ranges; parameters are
	 * budget start, benefit start, budget end, benefit end. Each row gets FUTURE, CURRENT or PAST
	 * and its sequence offset from the type-4 period containing today. Example: a month starting
	 * tomorrow makes greatest(today, start) equal start, so FUTURE; a month that began last week
	 * and ends next week reaches the second DECODE and gets CURRENT.
	 */
	private static final String GET_NPV_PERIODS = new StringBuffer()
		.append(" select p.period_id, p.start_date \n") 
		.append("      , decode(greatest(trunc(CURRENT_DATE), p.start_date), p.start_date, 'FUTURE' \n")
		.append("             , decode(greatest(trunc(CURRENT_DATE), p.end_date), p.end_date, 'CURRENT' \n") 
		.append("             , 'PAST')) period_in_time_code \n")
		.append("      , p.seq - current_period.seq \n")
		.append("   from knta_periods p \n")
		.append("      , (select seq from knta_periods where period_type_id = 4 and trunc(CURRENT_DATE) >= start_date and trunc(CURRENT_DATE) <= end_date) current_period \n") 
		.append("      , (select start_date from knta_periods where period_id = ?) start1 \n")
		.append("      , (select start_date from knta_periods where period_id = ?) start2 \n") 
		.append("      , (select end_date from knta_periods where period_id = ?) end1 \n")
		.append("      , (select end_date from knta_periods where period_id = ?) end2 \n") 
		.append("  where (p.end_date <= end1.end_date or p.end_date <= end2.end_date) \n")
		.append("    and (p.start_date >= start1.start_date or p.start_date >= start2.start_date) \n")
		.append("    and p.period_type_id = ").append(DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID).append(" \n") 		
		.append("order by p.start_date ")
		.toString();
	
	/**
	 * Single-range form of GET_NPV_PERIODS, used when only the budget or only the benefit has
	 * periods; the parameters are that entity's start and end period.
	 */
	private static final String GET_NPV_PERIODS_2ARGS = new StringBuffer()
	.append(" select p.period_id, p.start_date \n") 
	.append("      , decode(greatest(trunc(CURRENT_DATE), p.start_date), p.start_date, 'FUTURE' \n")
	.append("             , decode(greatest(trunc(CURRENT_DATE), p.end_date), p.end_date, 'CURRENT' \n") 
	.append("             , 'PAST')) period_in_time_code \n")
	.append("      , p.seq - current_period.seq \n")
	.append("   from knta_periods p \n")
	.append("      , (select seq from knta_periods where period_type_id = 4 and trunc(CURRENT_DATE) >= start_date and trunc(CURRENT_DATE) <= end_date) current_period \n") 
	.append("      , (select start_date from knta_periods where period_id = ?) start1 \n")
	.append("      , (select end_date from knta_periods where period_id = ?) end1 \n")
	.append("  where p.end_date <= end1.end_date \n")
	.append("    and p.start_date >= start1.start_date \n")
	.append("    and p.period_type_id = ").append(DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID).append(" \n") 		
	.append("order by p.start_date ")
	.toString();
	
	/**
	 * Start and end period ids of one budget; GET_BENEFIT_START_END_PERIODS does the same for a
	 * benefit, and getStartEndPeriods reads either.
	 */
	private static String GET_BUDGET_START_END_PERIODS = 
		"SELECT start_period_id, end_period_id\n" +
		"FROM kcst_budgets WHERE budget_id = ?";
	
	private static String GET_BENEFIT_START_END_PERIODS = 
		"SELECT start_period_id, end_period_id\n" +
		"FROM kcst_benefits WHERE benefit_id = ?";
	
	/**
	 * One row per field group table holding the request, with NVL turning a missing budget or
	 * benefit into -1, plus the localized entity type name and the linked project plan id and
	 * name.
	 */
	private static String GET_REQUEST_BUDGET_AND_BENEFIT =
			"SELECT NVL(proj.prj_benefit_id, -1) benefit_id, NVL(proj.prj_budget_id, -1) budget_id, knta_i18n_resource.get('PFM_PROJECT.TXT') pfm_entity_type_name, proj.prj_project_id project_plan_id, proj.prj_project_name project_plan_name FROM kcrt_fg_pfm_project proj WHERE proj.request_id = :request_id UNION SELECT NVL(prop.prop_benefit_id, -1) benefit_id, NVL(prop.prop_budget_id, -1) budget_id, knta_i18n_resource.get('PFM_PROPOSAL.TXT') pfm_entity_type_name, prop.prop_project_id project_plan_id, prop.prop_project_name project_plan_name FROM kcrt_fg_pfm_proposal prop WHERE prop.request_id = :request_id UNION SELECT NVL(asset.asset_benefit_id, -1) benefit_id, NVL(asset.asset_budget_id, -1) budget_id, knta_i18n_resource.get('PFM_ASSET.TXT') pfm_entity_type_name, asset.asset_project_id project_plan_id, asset.asset_project_name project_plan_name FROM kcrt_fg_pfm_asset asset WHERE asset.request_id = :request_id";
	
	/**
	 * Staffing profile held by the request itself, container type 3 or 4, keyed by the request id.
	 */
	private static final String GET_REQUEST_STAFFING_PROFILE =
			"SELECT staff.staffing_profile_id  staff_id  FROM rsc_staffing_profiles staff \n WHERE staff.container_entity_id = :request_id  AND ( staff.container_entity_type_code = 3 \n OR staff.container_entity_type_code = 4)";
	
	/**
	 * Direct SQL writers for the ROI and NPV columns, one per field group table, selected by
	 * entity type in updateFinancialMetrics and updateNPV.
	 */
	private static final String UPDATE_PROPOSAL_METRICS =
			"UPDATE kcrt_fg_pfm_proposal \n" + 
			"   SET prop_return_on_investment = ? \n" +
			"     , prop_net_present_value = ? \n" + 
			" WHERE request_id = ? ";
	
	private static final String UPDATE_PROJECT_METRICS =
			"UPDATE kcrt_fg_pfm_project \n" + 
			"   SET prj_return_on_investment = ? \n" +
			"     , prj_net_present_value = ? \n" + 
			" WHERE request_id = ? ";
	
	private static final String UPDATE_ASSET_METRICS =
			"UPDATE kcrt_fg_pfm_asset \n" + 
			"   SET asset_return_on_investment = ? \n" +
			"     , asset_net_present_value = ? \n" + 
			" WHERE request_id = ? ";
	
	private static final String UPDATE_PROPOSAL_NPV =
			"UPDATE kcrt_fg_pfm_proposal \n" + 
			"   SET prop_net_present_value = ? \n" + 
			" WHERE request_id = ? ";
	
	private static final String UPDATE_PROJECT_NPV =
			"UPDATE kcrt_fg_pfm_project \n" + 
			"   SET prj_net_present_value = ? \n" +
			" WHERE request_id = ? ";
	
	private static final String UPDATE_ASSET_NPV =
			"UPDATE kcrt_fg_pfm_asset \n" + 
			"   SET asset_net_present_value = ? \n" +
			" WHERE request_id = ? ";
	
	/**
	 * Discount rate readers per field group table, selected by entity type in
	 * getPFMEntityDiscountRate.
	 */
	private static final String GET_PROPOSAL_DISCOUNT_RATE =
			"SELECT prop_discount_rate \n" + 
			"  FROM kcrt_fg_pfm_proposal \n" +
			" WHERE request_id = ? ";
	
	private static final String GET_PROJECT_DISCOUNT_RATE =
			"SELECT prj_discount_rate \n" + 
			"  FROM kcrt_fg_pfm_project \n" +
			" WHERE request_id = ? ";
	
	private static final String GET_ASSET_DISCOUNT_RATE =
			"SELECT asset_discount_rate \n" + 
			"  FROM kcrt_fg_pfm_asset \n" +
			" WHERE request_id = ? ";
	
	/**
	 * Reads only the project field group table, so getPFMProjectName returns null for proposals
	 * and assets.
	 */
	private static final String GET_PROJECT_NAME = 
			"SELECT project_name \n" +
			"  FROM kcrt_fg_pfm_project \n" + 
			" WHERE request_id = :request_id ";	
	
	/**
	 * Runs on its own ConnectionHolder that is set up from the server connection and cleaned up in
	 * finally along with the statement and result set. Returns an empty array when no PFM field
	 * group row exists or the manager value is null, otherwise the parsed values of the first row.
	 * Any exception is wrapped in AppException.
	 */
	public static String[] getProjectManagers(Integer requestId, ServerConnectionImpl serverCon) throws AppException {
		ConnectionHolder c = new ConnectionHolder();
		ParameterizedStatement ps = null;
		ResultSet rs = null;
		try {
			c.setup(serverCon);
			ps = new ParameterizedStatement(c.con, GET_PFM_PROJECT_MANAGERS_FOR_REQUEST);
			ps.setInt("request_id", requestId.intValue());
			rs = ps.executeQuery();
			if (rs.next()) {
				String managers = rs.getString(1);
				if (managers == null) return new String[] {};
				return MultiUtils.parse(managers);
			}
			return new String[] {};
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
			c.cleanup();
		}
	}

	/**
	 * Save the portfolio's lifecycle.
	 * @param serverCon The connection to use.
	 * @param lifeCycle The capsule to be saved.
	 *
	 * @throws AppException Thrown on any SQL error, or on a locking error.
	 */
	public static void saveLifeCycle(ServerConnectionImpl serverCon, PortfolioLifeCycleCapsule lifeCycle) throws AppException {
		// Update the capsule with the current user id.
		lifeCycle.setFieldAt(PortfolioLifeCycleCapsule.LAST_UPDATED_BY, serverCon.getUserID());
	    // The batch runs on a new DB session and is committed on that session's connection; the
	    // session is released in finally whether or not the save succeeds.
	    DBSession dbSession = null;
	    try {
	      dbSession = serverCon.getNewDBSession();
	      Connection con = dbSession.getConnection();

	      BatchUpdate batch = PortfolioLifeCycleCapsule.buildBatchUpdate();
	      batch.addBatch(con, lifeCycle);
	      // saveBatch runs before the commit, so an OptimisticLockingException thrown for a stale
	      // row is wrapped and the commit is never reached.
	      batch.saveBatch(con, false);
	      con.commit();
	    } catch (SQLException sqle) {
		    throw new AppException(sqle);
	    }
	    catch (OptimisticLockingException ole) {
	      throw new AppException(ole);
	    }
	    finally {
	      serverCon.releaseDBSession(dbSession);
	    }
	}
	
	/**
	 * -1 is the no-budget value used throughout this class and is answered without a lookup.
	 * Otherwise the budget counts as in use only when its link info has a linked entity primary
	 * key whose code is an integer; a null capsule, key or code means it is free.
	 */
	public static boolean isBudgetInUse(ServerConnectionImpl serverCon, int budgetID) throws AppException {
		if (budgetID == -1) return false;
		BudgetLinkedEntityCapsule budgetLink = 
			Budget.getBudgetLinkInfo(
					budgetID, serverCon);
		if (budgetLink == null || budgetLink.getFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY) == null ||
				((CodeString)budgetLink.getFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY)).getCodeAsInteger() == null) {
			
			return false;
		}
		return true;
	}
	
	/**
	 * Benefit counterpart of isBudgetInUse, testing ENTITY_PRIMARY_KEY; -1 again means no benefit
	 * and returns false at once.
	 */
	public static boolean isBenefitInUse(ServerConnectionImpl serverCon, int benefitID) throws AppException {
		if (benefitID == -1) return false;
		BenefitLinkedEntityCapsule benefitLink = Benefit.getBenefitLinkInfo(benefitID, serverCon);
		if (benefitLink == null || benefitLink.getFieldAt(BenefitLinkedEntityCapsule.ENTITY_PRIMARY_KEY) == null ||
				((CodeString)benefitLink.getFieldAt(BenefitLinkedEntityCapsule.ENTITY_PRIMARY_KEY)).getCodeAsInteger() == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Borrows a new DB session just for this lookup and releases it in finally; the catch only
	 * rethrows.
	 */
	public static int getPFMEntityType(ServerConnectionImpl serverCon, int requestID) throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			return getPFMEntityType(queryCon, requestID);
		} catch (AppException e) {
			throw e;
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}
	
	/**
	 * Returns the first field group id (11, 12 or 13, mapped to proposal, project and asset by
	 * getFieldGroupNameSuffix) or -1 when the request's header type has none of them or the
	 * request id is unknown.
	 */
	public static int getPFMEntityType(Connection dbCon, int requestID) throws AppException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = dbCon.prepareStatement(GET_PFM_ENTITY_TYPE);
			pstmt.setInt(1, requestID);
			rs = pstmt.executeQuery();
			if (!rs.next()) return -1;
			return rs.getInt(1);
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(pstmt);
		}
	}
	
	/**
	 * Maps the entity type to its localized display name from KPFM_Resources, or null when the
	 * request is not a PFM entity.
	 */
	public static String getPFMEntityTypeName(ServerConnectionImpl serverCon, int requestID) throws AppException {
		int pfmType = getPFMEntityType(serverCon, requestID);
		if (pfmType == 11) {
			return ResourceUtil.getValue("KPFM_Resources", "PFM_PROPOSAL.TXT");
		} else if (pfmType == 12) {
			return ResourceUtil.getValue("KPFM_Resources", "PFM_PROJECT.TXT");
		} else if (pfmType == 13) {
			return ResourceUtil.getValue("KPFM_Resources", "PFM_ASSET.TXT");
		} else return null;
	}
	
	/**
	 * Resolves the entity type on the same connection, then reads the benefit id column from the
	 * matching table. Returns -1 for a non-PFM request or a missing row; a SQL NULL column reads
	 * as 0 through getInt.
	 */
	public static int getLinkedBenefitID(Connection dbCon, int requestID) throws AppException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			int pfmType = getPFMEntityType(dbCon, requestID);
			if (pfmType == 11) {
				pstmt = dbCon.prepareStatement(GET_PROPOSAL_BENEFIT);
			} else if (pfmType == 12) {
				pstmt = dbCon.prepareStatement(GET_PROJECT_BENEFIT);
			} else if (pfmType == 13) {
				pstmt = dbCon.prepareStatement(GET_ASSET_BENEFIT);
			} else return -1;
			pstmt.setInt(1, requestID);
			rs = pstmt.executeQuery();
			if (!rs.next()) return -1;
			return rs.getInt(1);
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(pstmt);
		}
	}
	
	/**
	 * Budget counterpart of getLinkedBenefitID with the same -1 and NULL-as-0 results.
	 */
	public static int getLinkedBudgetID(Connection dbCon, int requestID) throws AppException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			int pfmType = getPFMEntityType(dbCon, requestID);
			if (pfmType == 11) {
				pstmt = dbCon.prepareStatement(GET_PROPOSAL_BUDGET);
			} else if (pfmType == 12) {
				pstmt = dbCon.prepareStatement(GET_PROJECT_BUDGET);
			} else if (pfmType == 13) {
				pstmt = dbCon.prepareStatement(GET_ASSET_BUDGET);
			} else return -1;
			pstmt.setInt(1, requestID);
			rs = pstmt.executeQuery();
			if (!rs.next()) return -1;
			return rs.getInt(1);
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(pstmt);
		}
	}
	
	/**
	 * Lowercase suffix appended to kcrt_fg_pfm_ when building table names; null for any id other
	 * than 11, 12 or 13.
	 */
	public static String getFieldGroupNameSuffix(int pfmEntityTypeID) {
		if (pfmEntityTypeID == 11) {
			return "proposal";
		} else if (pfmEntityTypeID == 12) {
			return "project";
		} else if (pfmEntityTypeID == 13) {
			return "asset";
		} else return null;
	}

	/**
	 * Updates the benefit linked to the given FG.
	 * @param linkType The linked entity type
	 * @param pfmName The name of the linked PFM request
	 * @param requestID The PFM request ID
	 * @param oldBenefitID The previously linked benefit
	 * @param newBenefitID The benefit to link
	 * @param linkedProjectPlan The linked project plan, if any
	 * @param newStartPeriodID The new start period of the benefit
	 * @param oldStartPeriodID The previously saved start period of the benefit
	 * @param canShiftDate The ability to shift the benefit's date
	 * @param ch The connection to use
	 * @param byPassSecurityCheck Whether to skip the link edit permission checks
	 * 
	 * @return A list of benefits that have been updated w/ the link
	 * @throws AppException
	 */
	private static List updateBenefitInfo(String linkType, String pfmName,
			Integer requestID, Integer oldBenefitID, Integer newBenefitID, CodeString linkedProjectPlan,
			int newStartPeriodID, int oldStartPeriodID, boolean canShiftDate, ConnectionHolder ch, boolean byPassSecurityCheck) throws AppException {
		// Collects the benefits changed here; nothing is written to the database, the caller saves
		// the list.
		ArrayList toBeSavedList = new ArrayList();
		boolean benefitChanged = false;
		// The old benefit is unlinked only when one was set and it is being replaced or cleared;
		// relinking the same id skips this block. The permission check runs before loading, so a
		// refusal changes nothing.
		if (oldBenefitID.intValue() != -1 && !oldBenefitID.equals(newBenefitID)) { // remove old link to the benefit
			if (!byPassSecurityCheck && !Benefit.canEditBenefitLink(oldBenefitID, ch.srv)) {
				throw new AppException(ResourceUtil.getMessage("KPFM_Messages", 
						"CAN_NOT_REMOVE_LINK_TO_FINANCIAL_BENEFIT"));
			}
			// The old benefit's link is removed in memory and the bean is queued with the PFM
			// update flag cleared and bean state 2, as every bean queued by this class is.
			Benefit oldBenefit = (Benefit) Home.load(
					Benefit.class, oldBenefitID, ch.srv);
			oldBenefit.getBenefitLinkedEntity().removeEntityLink();
			oldBenefit.setUpdatePFMInfoFlag(false);
			oldBenefit.setBeanState(2);
			benefitChanged = true;
			toBeSavedList.add(oldBenefit);
		}
		if (newBenefitID.intValue() != -1) {
			Benefit newBenefit = (Benefit)Home.load(
					Benefit.class, newBenefitID, ch.srv);
			// Link checks run only for a benefit newly attached to this request; an unchanged
			// benefit can still be queued below if its dates shift.
			if (!newBenefitID.equals(oldBenefitID)) {
				benefitChanged = true;
				
				BenefitLinkedEntityCapsule linkCap = newBenefit.getBenefitLinkedEntity();
				CodeString entityPrimaryKey = (CodeString)linkCap.getFieldAt(BenefitLinkedEntityCapsule.ENTITY_PRIMARY_KEY);
				// A benefit already linked to any positive key is refused with
				// FINANCIAL_BENEFIT_IN_USE before the permission check runs.
				if (entityPrimaryKey != null && entityPrimaryKey.getCodeAsInteger() != null
						&& entityPrimaryKey.getCodeAsInteger().intValue() > 0) {
					throw new AppException ("KPFM_Messages", "FINANCIAL_BENEFIT_IN_USE");
				}
				if (!byPassSecurityCheck && !Benefit.canEditBenefitLink(newBenefitID, ch.srv)) {
					throw new AppException(ResourceUtil.getMessage("KPFM_Messages", 
							"CAN_NOT_LINK_TO_FINANCIAL_BENEFIT"));
				}
				// Projects and assets with a project plan link the benefit to the plan (code 6,
				// PROJECT_PLAN); proposals, and entities without a plan, link it to the request
				// itself with code 20 and the request name and id. Example: a project with
				// PRJ_PROJECT_ID 40 links to plan 40, while a proposal naming plan 40 still links
				// to its own request.
				if (linkedProjectPlan != null && linkedProjectPlan.getCodeAsInteger() != null
					&& !"PROPOSAL".equals(linkType)) {
					linkCap.updateEntityLink(new CodeString(
							"PROJECT_PLAN", new Integer(6)), linkedProjectPlan);
				} else {
					linkCap.updateEntityLink(new CodeString(
							linkType, new Integer(20)), new CodeString(pfmName, requestID));
				}
			}
			
			// The start date moves when shifting is allowed and either the bean is dirty, for
			// example after the relink above, or both periods are known and differ. Example: old
			// 101 and new 103 shift the benefit from 101 to 103; an old period of -1 shifts only a
			// dirty bean.
			if (canShiftDate && (newBenefit.isDirty() || (newStartPeriodID != -1 &&
					oldStartPeriodID != -1 && newStartPeriodID != oldStartPeriodID))) {
				BenefitDBAdapterImpl.ME.shiftBenefitStartDate(
						newBenefit, oldStartPeriodID, newStartPeriodID, ch);
				benefitChanged = true;
			}
			// Only changed benefits are queued, so an unchanged linked benefit is not saved again.
			if (benefitChanged) {
				newBenefit.setUpdatePFMInfoFlag(false);
				newBenefit.setBeanState(2);
				toBeSavedList.add(newBenefit);
			}
		}
		return toBeSavedList;
	}
	
	/**
	 * Unlike the budget and benefit helpers, acts at once through the integration staffing profile
	 * action on the pool's DB session connection instead of returning beans. The old profile loses
	 * its PFM link when another profile, or none, replaces it; the new profile is updated when it
	 * is newly linked or the plan start period moved, using the start date of newStartPeriodID.
	 * Any failure is wrapped in AppException.
	 */
	private static void updateStaffingProfileInfo(int pfmType, Integer requestID,
			int oldStaffingProfileID, int newStaffingProfileID, int newStartPeriodID, int oldStartPeriodID, ServerConnectionImpl serverCon, Integer poolId) throws AppException {
		try {
			if (oldStaffingProfileID != -1 && oldStaffingProfileID != newStaffingProfileID) {
				IntegrationUtils.getUpdateStaffingProfileAction().removePFMLink(new Long(oldStaffingProfileID),
						serverCon.getDBSession(poolId).getConnection());
			}
			if (newStaffingProfileID != -1 && ( oldStaffingProfileID != newStaffingProfileID || newStartPeriodID != oldStartPeriodID)) {
				Date newStartDate = PeriodAgent.getPeriodStart(serverCon, new Integer(newStartPeriodID));	
				IntegrationUtils.getUpdateStaffingProfileAction().updatePFMInfo(pfmType, new Long(requestID.intValue()), new Long(newStaffingProfileID),
						newStartDate, serverCon.getDBSession(poolId).getConnection());
			
			}
		} catch (Exception e) {
			throw new AppException(e);
		}
	}
	
	

	/**
	 * Updates the budget linked to the given FG.
	 * @param linkType The linked entity type
	 * @param pfmName The name of the linked PFM request
	 * @param requestID The PFM request ID
	 * @param oldBudgetID The previously linked budget
	 * @param newBudgetID The budget to link
	 * @param linkedProjectPlan The linked project plan, if any
	 * @param newStartPeriodID The new start period of the budget
	 * @param oldStartPeriodID The previously saved start period of the budget
	 * @param canShiftDate The ability to shift the budget's date
	 * @param ch The connection to use
	 * @param byPassSecurityCheck Whether to skip the link edit permission checks
	 * 
	 * @return A list of budgets that have been updated w/ the link
	 * That includes the new budget for linking and the old budget whose link is removed.
	 * @throws AppException
	 */
	private static List updateBudgetInfo(String linkType, String pfmName,
			Integer requestID, Integer oldBudgetID, Integer newBudgetID, CodeString linkedProjectPlan,
			int newStartPeriodID, int oldStartPeriodID, boolean canShiftDate, ConnectionHolder ch, boolean byPassSecurityCheck) throws AppException {
		// Collects the budgets changed here, old and new, for the caller to save; nothing is
		// written in this method.
		ArrayList toBeSavedList = new ArrayList();
		boolean budgetChanged = false;
		// The old budget is unlinked and also deactivated, but only when one was set and it
		// differs from the new id; the permission check comes before loading it.
		if (oldBudgetID.intValue() != -1 && !oldBudgetID.equals(newBudgetID)) { // remove old link to the budget
			if (!byPassSecurityCheck && !Budget.canEditBudgetLink(oldBudgetID, ch.srv)) {
				throw new AppException(ResourceUtil.getMessage("KPFM_Messages", "CAN_NOT_REMOVE_LINK_TO_BUDGET"));
			}
			Budget oldBudget = (Budget)Home.load(
					Budget.class, oldBudgetID, ch.srv);
			oldBudget.getBudgetLinkedEntity().removeEntityLink();
			oldBudget.setActiveFlag(Boolean.FALSE); // deactivate the budget
			oldBudget.setUpdatePFMInfoFlag(false);
			oldBudget.setBeanState(2);
			toBeSavedList.add(oldBudget);
			budgetChanged = true;
		}
		if (newBudgetID.intValue() != -1) {
			Budget newBudget = (Budget)Home.load(
					Budget.class, newBudgetID, ch.srv);
			// The link capsule and its key are read before the id comparison because the in-use
			// test below needs them.
			BudgetLinkedEntityCapsule linkCap = newBudget.getBudgetLinkedEntity();
			CodeString entityPrimaryKey = (CodeString)linkCap.getFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY);
			if (!newBudgetID.equals(oldBudgetID)) {
				// A budget already linked to a positive key is refused, unless it is linked to a
				// project plan (code 6) whose key equals the plan this entity uses. Example: a
				// budget linked to plan 40 passes when linkedProjectPlan is plan 40, and throws
				// BUDGET_IN_USE when it is plan 41.
				if (entityPrimaryKey != null && entityPrimaryKey.getCodeAsInteger() != null
						&& entityPrimaryKey.getCodeAsInteger().intValue() > 0 &&
						(!new Integer(6).equals(linkCap.getLinkedEntityTypeCS()
				.getCodeAsInteger()) || !entityPrimaryKey.equals(linkedProjectPlan))) {
					throw new AppException ("KPFM_Messages", "BUDGET_IN_USE");
				}
				if (!byPassSecurityCheck && !Budget.canEditBudgetLink(newBudgetID, ch.srv)) {
					throw new AppException(ResourceUtil.getMessage("KPFM_Messages", "CAN_NOT_LINK_TO_BUDGET"));
				}
				// An approved budget becomes active as soon as a project links to it; proposals
				// and assets leave the active flag alone.
				if ("PROJECT".equals(linkType) && "APPROVED".equals(newBudget.getStatus().getCode())) {
					newBudget.setActiveFlag(Boolean.TRUE);
				}
				// Same plan-or-request link rule as updateBenefitInfo, using the string form of
				// updateEntityLink.
				if (linkedProjectPlan != null && linkedProjectPlan.getCodeAsInteger() != null
					&& !"PROPOSAL".equals(linkType)) {
					linkCap.updateEntityLink("PROJECT_PLAN", linkedProjectPlan);
				} else {
					linkCap.updateEntityLink(linkType, new CodeString(pfmName, requestID));
				}
				budgetChanged = true;
				newBudget.setBeanState(2);
			}
			
			// Unlike the benefit rule, a known new start period that differs from the old one is
			// enough, even when the old one is -1, and the shift takes only the new period.
			// Example: a new request with start 105 shifts its budget to 105 when shifting is
			// allowed.
			if (canShiftDate && (newBudget.isDirty() || 
					(newStartPeriodID != -1 && newStartPeriodID != oldStartPeriodID))) {
				BudgetDBAdapterImpl.ME.shiftBudgetStartDate(newBudget, newStartPeriodID, ch);
				budgetChanged = true;
			}
			
			if (budgetChanged) {
				newBudget.setUpdatePFMInfoFlag(false);
				newBudget.setBeanState(2);
				toBeSavedList.add(newBudget);
			}
		}
		return toBeSavedList;
	}
	
	/**
	 * Checks whether the field groups on either side of a link change disagree with what the
	 * caller expects: the old PFM request (code 20) no longer points at entityID, or the new PFM
	 * request already holds a value in idColumnName. Returns false when nothing changed or neither
	 * side is a PFM request link; other link types are not checked.
	 */
	public static boolean arePFMEntityLinksStale(Connection conn, int oldLinkedEntityID, 
			int oldLinkedKey, int newLinkedEntityID, int newLinkedKey, int entityID,
			String idColumnName) throws AppException {
		if (oldLinkedEntityID == newLinkedEntityID && oldLinkedKey == newLinkedKey) return false;
		StringBuffer sb = new StringBuffer(STALE_SELECT1);
		boolean checkOld = false;
		boolean checkNew = false;
		// Example: old link 20/500 and new 20/600 build "WHERE EXISTS (old clause) OR EXISTS (new
		// clause)"; with only the new side the text is "WHERE EXISTS (new clause )". The OR joiner
		// is added only when both sides are checked, which keeps the SQL well formed.
		if (oldLinkedEntityID == 20 && oldLinkedKey != -1) {
			checkOld = true;
			int type = getPFMEntityType(conn, oldLinkedKey);
			// Each key's own entity type picks the table suffix and column prefix; idColumnName is
			// appended after the prefix as given, so it is passed without one.
			sb.append(OLD_LINK_STALE1)
			.append(getFieldGroupNameSuffix(type))
			.append(OLD_LINK_STALE2)
			.append(PFMAgentUtils.getPFMColumnPrefix(type))
			.append(idColumnName)
			.append(OLD_LINK_STALE3)
			.append(STALE_SELECT2);
			if (newLinkedEntityID == 20 && newLinkedKey != -1) {
				sb.append(STALE_SELECT3);
			}
		} 
		if (newLinkedEntityID == 20 && newLinkedKey != -1) {
			checkNew = true;
			int type = getPFMEntityType(conn, newLinkedKey);
			sb.append(NEW_LINK_STALE1)
			.append(getFieldGroupNameSuffix(type))
			.append(NEW_LINK_STALE2)
			.append(PFMAgentUtils.getPFMColumnPrefix(type))
			.append(idColumnName)
			.append(NEW_LINK_STALE3)
			.append(STALE_SELECT4);
		}
		if (!checkOld && !checkNew) return false;
		ParameterizedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = new ParameterizedStatement(conn, sb.toString());
			// Only the parameters whose clauses were built are bound; entity_id belongs to the old
			// clause.
			if (checkOld) {
				ps.setInt("old_link_key", oldLinkedKey);
				ps.setInt("entity_id", entityID);
			}
			if (checkNew) {
				ps.setInt("new_link_key", newLinkedKey);
			}
			
			rs = ps.executeQuery();
			// Any returned row means at least one side is stale.
			if (!rs.next()) {
				return false;
			}
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
		return true;
	}
	
	/**
	 * Updates the budget and benefit linked to the PFM request from the request's field group.
	 * @param ch The connection to use
	 * @param updatedRequest The updatedRequest
	 * @return a list of the updated budgets and benefits to be saved.
	 * @throws AppException
	 */
	public static List updatePFMInfo(ConnectionHolder ch, Request updatedRequest
	) throws AppException {
		// Delegates with the link permission checks enabled.
		return updatePFMInfo(ch, updatedRequest, false);
	}	
	/**
	 * Compares the stored request with the updated one to find old and new budget, benefit and
	 * plan start period ids, using -1 for absent values, then calls updateBudgetInfo and
	 * updateBenefitInfo and returns the beans they changed for the caller to save. The updated
	 * request's packet is also edited in place when the entity type changed.
	 */
	public static List updatePFMInfo(ConnectionHolder ch, Request updatedRequest, boolean byPassSecurityCheck
			) throws AppException {
		
		int oldBudgetID = -1;
		int newBudgetID = -1;
		int oldBenefitID = -1;
		int newBenefitID = -1;
		int oldStartPeriodID = -1;
		int newStartPeriodID = -1;
		String pfmName = null;
		int oldPFMType = -1;
		String value = null;
		
		RequestType reqType = (RequestType)Home.load(
				RequestType.class, updatedRequest.getRequestType().getCodeAsInteger(), ch.srv);
		FieldGroupDetailsPacket fgPacket = updatedRequest.getFieldGroupDetails();
		int pfmType = reqType.getPFMEntityType();	
		ArrayList toBeSavedList = new ArrayList();	
		
		// A new request has no stored version, so every old value stays -1 and any selected budget
		// or benefit is handled as a fresh link.
		if (!updatedRequest.isNew()) {
			Request oldRequest = (Request)Home.load(
					Request.class, updatedRequest.getRequestId(), ch.srv);
			RequestType oldReqType = (RequestType)Home.load(
					RequestType.class, oldRequest.getRequestType().getCodeAsInteger(), ch.srv);
			oldPFMType = oldReqType.getPFMEntityType();
			// Returns the empty list when neither the old nor the new request type is a PFM
			// entity.
			if (pfmType != 11 && pfmType != 12 &&
					pfmType != 13 && oldPFMType != 11 &&
					oldPFMType != 12 && oldPFMType != 13) {
				return toBeSavedList;
			}
			// On a type change, the old prefix's budget and benefit id and name fields are blanked
			// in the updated packet while the old ids are kept for unlinking.
			boolean changedPFMType = (oldPFMType != pfmType && oldPFMType != -1);
			FieldGroupDetailsPacket oldFgPacket = oldRequest.getFieldGroupDetails();
			if (oldFgPacket != null) {
				String oldColumnPrefix = PFMAgentUtils.getPFMColumnPrefix(oldPFMType);
				value = oldFgPacket.getFieldStringValueByColumnName(oldColumnPrefix + "BUDGET_ID");
				if (value != null && !value.trim().equals("")) {
					oldBudgetID = Integer.parseInt(value.trim());
					if (changedPFMType) {
						fgPacket.setFieldByColumnName(oldColumnPrefix + "BUDGET_ID", "");
						fgPacket.setFieldByColumnName(oldColumnPrefix + "BUDGET_NAME", "");
					}
				}
				value = oldFgPacket.getFieldStringValueByColumnName(oldColumnPrefix + "BENEFIT_ID");
				if (value != null && !value.trim().equals("")) {
					oldBenefitID = Integer.parseInt(value.trim());
					if (changedPFMType) {
						fgPacket.setFieldByColumnName(oldColumnPrefix + "BENEFIT_ID", "");
						fgPacket.setFieldByColumnName(oldColumnPrefix + "BENEFIT_NAME", "");
					}
				}
				// The plan start period is read only when neither side is an asset; for assets it
				// stays -1.
				if (pfmType != 13 && oldPFMType != 13) {
					value = oldFgPacket.getFieldStringValueByColumnName(oldColumnPrefix + 
					"PLAN_START_PERIOD_ID");
					if (value != null && !value.trim().equals("")) {
						oldStartPeriodID = Integer.parseInt(value.trim());
					}
				}
			}
		}
		
		// New ids come from the updated packet under the current type's prefix; blank or missing
		// values stay -1.
		if (fgPacket != null) {
			String columnPrefix = PFMAgentUtils.getPFMColumnPrefix(pfmType);
			value = fgPacket.getFieldStringValueByColumnName(columnPrefix + "BUDGET_ID");
			if (value != null && !value.trim().equals("")) {
				newBudgetID = Integer.parseInt(value.trim());
			}
			value = fgPacket.getFieldStringValueByColumnName(columnPrefix + "BENEFIT_ID");
			if (value != null && !value.trim().equals("")) {
				newBenefitID = Integer.parseInt(value.trim());
			}
			value = fgPacket.getFieldStringValueByColumnName(columnPrefix + 
			"PLAN_START_PERIOD_ID");
			if (value != null && !value.trim().equals("")) {
				newStartPeriodID = Integer.parseInt(value.trim());
			}
		}
		String linkType = null;
		CodeString linkedProjectPlanCS = null;
		// Project requests also carry their project plan as a CodeString built from
		// PRJ_PROJECT_NAME and PRJ_PROJECT_ID so the helpers can link to the plan; proposals and
		// assets pass null.
		switch (pfmType) {
			case 11 : 
				pfmName = fgPacket.getFieldStringValueByColumnName("PROPOSAL_NAME");
				linkType = "PROPOSAL";
				break;
			case 12 : 
				pfmName = fgPacket.getFieldStringValueByColumnName("PROJECT_NAME");
				linkType = "PROJECT";
				linkedProjectPlanCS = new CodeString(fgPacket.getFieldStringValueByColumnName(
						"PRJ_PROJECT_NAME"), fgPacket.getFieldByColumnName("PRJ_PROJECT_ID"));
				break;
			case 13 : 
				pfmName = fgPacket.getFieldStringValueByColumnName("ASSET_NAME");
				linkType = "ASSET";
			default :
		}
		// handle removed link if changed PFM type
		if (oldPFMType != pfmType && pfmType == -1) {
			String oldLinkType = null;
			switch (pfmType) {
				case 11:
					oldLinkType = "PROPOSAL";
					break;
				case 12:
					oldLinkType = "PROJECT";
					break;
				case 13:
					oldLinkType = "ASSET";
					break;
			}
			return removeBudgetAndBenefitLinks(ch, oldLinkType, oldBudgetID, 
					oldBenefitID, linkedProjectPlanCS,byPassSecurityCheck);
		}
		// decide if start date should be moved appropriately based on if there are existing
		// PROJECT or PORTFOLIO actuals if a PFM entity, always true for PROPOSALs
		boolean canShiftDate = 
			(pfmType == 11 || 
					(pfmType == 12 && 
							!hasActuals(newBudgetID, -1, newBenefitID, ch)));
		// The budget is processed before the benefit, and their changed beans are merged in that
		// order.
		toBeSavedList.addAll(updateBudgetInfo(linkType, pfmName, updatedRequest.getRequestId(), 
				new Integer(oldBudgetID), new Integer(newBudgetID), linkedProjectPlanCS, 
				newStartPeriodID, oldStartPeriodID, canShiftDate, ch,byPassSecurityCheck));
		
		toBeSavedList.addAll(updateBenefitInfo(linkType, pfmName, updatedRequest.getRequestId(), 
				new Integer(oldBenefitID), new Integer(newBenefitID), linkedProjectPlanCS, newStartPeriodID,
				oldStartPeriodID, canShiftDate, ch ,byPassSecurityCheck));
		
		return toBeSavedList;
	}
	
	/**
	 * Staffing profile counterpart of updatePFMInfo: reads the old and new STAFF_PROF_ID and plan
	 * start period from the stored and updated packets, then applies the change at once through
	 * updateStaffingProfileInfo on the given pool's session instead of returning beans.
	 */
	public static void updatePFMInfoForStaffingProfile(ServerConnectionImpl serverCon, 
				Integer poolId, Request updatedRequest) throws AppException {
		
		int oldSPID = -1;
		int newSPID = -1;
		int oldStartPeriodID = -1;
		int newStartPeriodID = -1;
		int oldPFMType = -1;
		String value = null;
		
		RequestType reqType = (RequestType)Home.load(
				RequestType.class, updatedRequest.getRequestType().getCodeAsInteger(), serverCon);
		FieldGroupDetailsPacket fgPacket = updatedRequest.getFieldGroupDetails();
		int pfmType = reqType.getPFMEntityType();		
		
		if (!updatedRequest.isNew()) {
			Request oldRequest = (Request)Home.load(
					Request.class, updatedRequest.getRequestId(), serverCon);
			RequestType oldReqType = (RequestType)Home.load(
					RequestType.class, oldRequest.getRequestType().getCodeAsInteger(), serverCon);
			oldPFMType = oldReqType.getPFMEntityType();
			// As in updatePFMInfo, a type change blanks the old prefix's staffing profile id and
			// name in the updated packet; here that happens before the non-PFM return below.
			boolean changedPFMType = (oldPFMType != pfmType && oldPFMType != -1);
			FieldGroupDetailsPacket oldFgPacket = oldRequest.getFieldGroupDetails();
			if (oldFgPacket != null) {
				String oldColumnPrefix = PFMAgentUtils.getPFMColumnPrefix(oldPFMType); 
				value = oldFgPacket.getFieldStringValueByColumnName(oldColumnPrefix + "STAFF_PROF_ID");
				if (value != null && !value.trim().equals("")) {
					oldSPID = Integer.parseInt(value.trim());
					if (changedPFMType) {
						fgPacket.setFieldByColumnName(oldColumnPrefix + "STAFF_PROF_ID", "");
						fgPacket.setFieldByColumnName(oldColumnPrefix + "STAFF_PROF_NAME", "");
					}
				}
				// Unlike updatePFMInfo, assets also read the plan start period here.
				value = oldFgPacket.getFieldStringValueByColumnName(oldColumnPrefix + 
				"PLAN_START_PERIOD_ID");
				if (value != null && !value.trim().equals("")) {
					oldStartPeriodID = Integer.parseInt(value.trim());
				}
			}
		}
		
		if (pfmType != 11 && pfmType != 12 &&
				pfmType != 13 && oldPFMType != 11 &&
				oldPFMType != 12 && oldPFMType != 13) {
			return;
		}
		
		if (fgPacket != null) {
			String columnPrefix = PFMAgentUtils.getPFMColumnPrefix(pfmType);
			value = fgPacket.getFieldStringValueByColumnName(columnPrefix + 
			"PLAN_START_PERIOD_ID");
			if (value != null && !value.trim().equals("")) {
				newStartPeriodID = Integer.parseInt(value.trim());
			}
			value = fgPacket.getFieldStringValueByColumnName(columnPrefix + "STAFF_PROF_ID");
			if (value != null && !value.trim().equals("")) {
				newSPID = Integer.parseInt(value.trim());
			}
		}
		// handle removed link if changed PFM type
		if (oldPFMType != pfmType && pfmType == -1) {
			try {
			IntegrationUtils.getUpdateStaffingProfileAction().removePFMLink(new Long(oldSPID),
					serverCon.getDBSession(poolId).getConnection());
			}
			catch(Exception e){
				throw new AppException(e);
			}
			return ;
		}
		
		updateStaffingProfileInfo(pfmType,updatedRequest.getRequestId(),oldSPID, newSPID,newStartPeriodID, oldStartPeriodID,serverCon,poolId);
	}
	
	/**
	 * Checks whether the PFM entity can be linked to the budget of the given project plan.
	 * Throws an {@link AppException} if the project plan has another active budget.
	 * If the PFM entity has no budget yet, returns the project plan's budget info
	 * in a CodeString; otherwise, or if the project plan has no budget, returns null.
	 * @param projectPlanId The project plan ID
	 * @param pfmBudgetId The budget currently linked to the PFM entity, or -1
	 * @param ch The connection to use
	 * @return The project plan's budget, or null
	 * @throws AppException
	 */
	private static CodeString checkLinkToProjectPlanForBudget(Integer projectPlanId, int pfmBudgetId, ConnectionHolder ch) 
			throws AppException {
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = ch.con.prepareStatement(SELECT_PROJECT_BUDGET);
			ps.setInt(1, projectPlanId.intValue());
			rs = ps.executeQuery();
			// Only the top row of SELECT_PROJECT_BUDGET is considered, which is the active link
			// when the plan has one.
			if (!rs.next()) return null;
			int budgetId = rs.getInt(1);
			String budgetName = rs.getString(2);
			String activeFlag = rs.getString(3);
			// Throws only when the top budget is the plan's active one and the entity already has
			// a different positive budget. Example: plan active budget 7 with entity budget 9
			// throws; entity budget -1 gets a CodeString for budget 7 back.
			if ("Y".equals(activeFlag) && pfmBudgetId > 0 && budgetId != pfmBudgetId) 
				 throw new AppException("KCST_Messages", 
						 	"LINKED_ENTITY_HAS_ACTIVE_BUDGET");
			if (pfmBudgetId != -1) return null;
			return new CodeString(budgetName, new Integer(budgetId));
		} catch (SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
	}
	
	/**
	 * Returns the first active staffing profile owned by the project plan as a CodeString of name
	 * and id, or null when the plan has none.
	 */
	private static CodeString checkLinkToProjectPlanForStaffingProfile(Integer projectPlanId, int 
				pfmStaffingProfileId, ConnectionHolder ch) 
			throws AppException {
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = ch.con.prepareStatement(SELECT_PROJECT_STAFFING_PROFILE);
			ps.setInt(1, projectPlanId.intValue());
			rs = ps.executeQuery();
			if (!rs.next()) return null;
			int staffingProfileId = rs.getInt(1);
			String staffingProfileName = rs.getString(2);
			return new CodeString(staffingProfileName, new Integer(staffingProfileId));
		} catch (SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
	}
	
	
	/**
	 * Returns {'PROJECT' or 'PROPOSAL', CodeString of request name and id, budget id or null} for
	 * the first PFM request tied to the plan, or null when there is none; project requests come
	 * first.
	 */
	public static Object[] getPFMRequestForProjectPlanBudget(Integer projectPlanId, 
			ConnectionHolder ch) throws AppException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = ch.con.prepareStatement(SELECT_PROJECT_PFM_LINK_FOR_BUDGET);
			ps.setInt(1, projectPlanId.intValue());
			ps.setInt(2, projectPlanId.intValue());
			rs = ps.executeQuery();
			if (!rs.next()) return null;
			// getInt is called first so that wasNull reports on column 4; a SQL NULL budget then
			// becomes null rather than 0.
			rs.getInt(4);
			Integer budgetId = rs.wasNull() ? null : new Integer(rs.getInt(4));
			return new Object[]{rs.getString(3), 
					new CodeString(rs.getString(2), new Integer(rs.getInt(1))),
					budgetId};
		} catch(SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
	}
	
	
	/**
	 * Staffing profile version of getPFMRequestForProjectPlanBudget, returning the profile id, or
	 * null for a SQL NULL, as the third element.
	 */
	public static Object[] getPFMRequestForProjectPlanStaffProf
					(Integer projectPlanId, ConnectionHolder ch) throws AppException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = ch.con.prepareStatement(SELECT_PROJECT_PFM_LINK_WITH_FOR_STAFF_PROF);
			ps.setInt(1, projectPlanId.intValue());
			ps.setInt(2, projectPlanId.intValue());
			rs = ps.executeQuery();
			if (!rs.next()) return null;
			rs.getInt(4);
			Integer spId = rs.wasNull() ? null : new Integer(rs.getInt(4));
			return new Object[]{rs.getString(3), 
					new CodeString(rs.getString(2), new Integer(rs.getInt(1))),spId};
		} catch(SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
	}
	
	
	/**
	 * Writes a project plan budget link and, when a PFM request is tied to that plan, puts the
	 * budget into the request's field group and saves the request with the objects returned by
	 * getUpdatedPFMEntities in one BatchTransaction. Returns the link to use afterwards: the saved
	 * budget's own link capsule when that budget was among the saved objects, otherwise the link
	 * passed in.
	 */
	public static BudgetLinkedEntityCapsule setProjectPlanBudgetActive(
			Integer projectPlanId, BudgetLinkedEntityCapsule budgetLink,
			ConnectionHolder ch) throws AppException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			BudgetLinkedEntityCapsule returnLink = budgetLink;
			Integer budgetId = ((CodeString)budgetLink.getFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID)).getCodeAsInteger();
			ps = ch.con.prepareStatement(SELECT_PROJECT_PFM_LINK);
			ps.setInt(1, projectPlanId.intValue());
			ps.setInt(2, projectPlanId.intValue());
			rs = ps.executeQuery();
			if (rs.next()) {
				BatchTransaction bt = new BatchTransaction();
				List updatedObjects = new ArrayList();
				Integer requestId = new Integer(rs.getInt(1));
				String pfmColPrefix = rs.getString(2);
				// A clone of the loaded request is edited; the budget id and name go under the
				// found prefix before getUpdatedPFMEntities is asked which related objects change.
				UserRequest pfmRequest = UserRequest.load(requestId, ch.srv).makeClone();
				FieldGroupDetailsPacket fg = pfmRequest.getRequest().
										getFieldGroupDetails();
				fg.setFieldByColumnName(pfmColPrefix + "BUDGET_ID", ((CodeString)
						budgetLink.getFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID)).
						getCodeAsInteger());
				fg.setFieldByColumnName(pfmColPrefix + "BUDGET_NAME", ((CodeString)
						budgetLink.getFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID)).
						getMeaning());
				// Related objects are added before the request, so the request is the last object
				// saved in the loop below.
				List updates = pfmRequest.getRequest().getUpdatedPFMEntities(ch.srv,
													pfmRequest.getRequest());
				if (updates != null) updatedObjects.addAll(updates);
				// The containing parent is set for the save and cleared again right after
				// Home.save in the loop.
				pfmRequest.getRequest().setContainingParent(pfmRequest);
				pfmRequest.getRequest().setBeanState(2);
				updatedObjects.add(pfmRequest.getRequest());
				bt.add(updatedObjects);
				bt.setup(ch.srv, new Integer(ch.dbs.getPoolID()));
				boolean isLinkUpdated = false;
				for (int i = 0; i < updatedObjects.size(); i++) {
					BizObject obj = (BizObject)updatedObjects.get(i);
					// For the budget being activated, the active flag of the passed link is copied
					// onto the budget's own link before saving, and that link becomes the return
					// value.
					if (obj instanceof Budget && budgetId.equals(((Budget)obj).
							getBudgetId())) {
						// copy the active flag onto the budget's link, which is then returned
						((Budget)obj).getBudgetLinkedEntity().setActiveFlag(
								budgetLink.getActiveFlag());
						returnLink = ((Budget)obj).getBudgetLinkedEntity();
						isLinkUpdated = true;
					}
					Home.save(obj, bt);
					if (obj instanceof Request) {
						// unset the containing parent
						((Request) obj).setContainingParent(null);
					}
					// Each saved bean is then dropped from the Home cache by class and primary
					// key.
					Home.flushCache(obj.getClass(), obj.getPrimaryKey());
				}
				// When the budget was not among the saved objects, its link capsule is saved on
				// its own so the active flag still reaches the database.
				if (!isLinkUpdated) {
					List links = new ArrayList();
					links.add(returnLink);
					BudgetDBAdapterImpl.saveBudgetLinkedEntityCapsules(links, ch.srv, ch.dbs);
				}
			} else if (returnLink.needsSave()) {
				List links = new ArrayList();
				links.add(returnLink);
				BudgetDBAdapterImpl.saveBudgetLinkedEntityCapsules(
						links, ch.srv, ch.dbs);
			}
			return returnLink;
		} catch(SQLException se) {
			throw new AppException(se);
		} catch (LockException le) {
			throw new AppException(le);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
	}
	
	/**
	 * Updates the PFM requests linked to the given {@link com.solbevex.cst.bean.Budget}
	 * when the budget's link changes or the budget is set active.
	 * @param ch The connection to use
	 * @param budget The {@link com.solbevex.cst.bean.Budget} whose link is checked
	 * @return The list of updated objects
	 * @throws AppException
	 */
	public static List updatePFMInfo(ConnectionHolder ch, Budget budget) throws AppException {
		
		ArrayList toBeSavedList = new ArrayList();
		// For an existing budget, the stored link is read fresh for comparison with the edited
		// capsule; a new budget has no old link and keeps -1/-1.
		BudgetLinkedEntityCapsule oldBleCap = budget.isNew() ? null : 
			BudgetAgentImpl.ME.getBudgetLinkInfo(budget.getBudgetId().intValue(), ch.srv);
		int oldEntityType = -1;
		int oldLinkedPrimaryKey = -1;
		if (oldBleCap != null && oldBleCap.getLinkedEntityTypeCS() != null &&
				oldBleCap.getLinkedEntityTypeCS().getCodeAsInteger() != null) {
			oldEntityType = oldBleCap.getLinkedEntityTypeCS().getCodeAsInteger();
		}
		if (oldBleCap != null && oldBleCap.getLinkedEntity() != null &&
				oldBleCap.getLinkedEntity().getCodeAsInteger() != null) {
			oldLinkedPrimaryKey = oldBleCap.getLinkedEntity().getCodeAsInteger();
		}
		
		BudgetLinkedEntityCapsule bleCap = budget.getBudgetLinkedEntity();
		int newEntityType = -1;		
		int newLinkedPrimaryKey = -1;
		CodeString linkedEntityIDCS = bleCap.getLinkedEntityTypeCS();
		CodeString linkedEntityKeyCS = bleCap.getLinkedEntity();
		// A deleted link counts as no link (-1/-1), so deleting an existing link registers as a
		// change.
		if (!bleCap.isDeleted()) {
			if (linkedEntityIDCS != null && linkedEntityIDCS.getCodeAsInteger() != null) {
				newEntityType = linkedEntityIDCS.getCodeAsInteger();
			}
			if (linkedEntityKeyCS != null && linkedEntityKeyCS.getCodeAsInteger() != null) { 
				newLinkedPrimaryKey = linkedEntityKeyCS.getCodeAsInteger();
			}
		}
		boolean linkChanged = (oldEntityType != newEntityType ||
								newLinkedPrimaryKey != oldLinkedPrimaryKey);
		boolean wasLinkedToProjectPlan = oldEntityType == 6;

		// A budget that was linked to a project plan may still be recorded on the plan's PFM
		// request; that request is then treated as the old link (code 20) so its fields are
		// cleared below, and linkChanged is recomputed. Example: old plan 40 whose request is 900,
		// with the new link also to request 900, gives linkChanged false.
		if (linkChanged && wasLinkedToProjectPlan && oldLinkedPrimaryKey != -1){
			CodeString linkedReq =
				BudgetAgentImpl.ME.getLinkedPFMRequestForProjectPlanBudget
					(budget.getBudgetId(),ch.srv);
			if (linkedReq != null){
				oldEntityType = 20;
				oldLinkedPrimaryKey = linkedReq.getCodeAsInteger();
				linkChanged = (oldEntityType != newEntityType ||newLinkedPrimaryKey != oldLinkedPrimaryKey);
			}
		}
		//If new link is active and previous link info deleted or if link is changed then touch Request
		boolean isSettingBudgetActive = "Y".equals(bleCap.getActiveFlag())
				&& (linkChanged || oldBleCap == null || "N".equals(oldBleCap.getActiveFlag()));
		boolean isUpdatinLinkForActiveBudget = false;
		// if changed and linking to Project Plan, find the PFM Request ID if any and change the
		// link key to it so that the PFM link logic below can be reused
		if (newEntityType == 6 && newLinkedPrimaryKey != -1 && (linkChanged || isSettingBudgetActive)) {
			try {
				UpdateProjectAction projectAction = IntegrationUtils.getUpdateProjectAction();
				ProjectDetailsInfo projectInfo = projectAction.getProjectInfo(new Long(newLinkedPrimaryKey), ch);
				if (projectInfo != null && projectInfo.getPfmRequestId() != null) {
					newEntityType = 20;
					newLinkedPrimaryKey = projectInfo.getPfmRequestId().intValue();
					isUpdatinLinkForActiveBudget = isSettingBudgetActive;
				}
			} catch (Exception e) {
				throw new AppException(e);
			}
		}
		UserRequest toSave = null;
		// Clears the budget id and name (312) on the previously linked request and recomputes its
		// metrics without the budget.
		if (linkChanged && oldEntityType == 20 && 
				oldEntityType != -1 && oldLinkedPrimaryKey != -1) {
			//If a new budget link but old was linking to PFM object remove
			toSave = updatePFMFieldGroupFields(ch, new Integer(oldLinkedPrimaryKey), 
					312, null,false);
			if (toSave != null) {
				toBeSavedList.add(toSave);
			}
		}
		
		
		if (newEntityType == 20 && (linkChanged || isUpdatinLinkForActiveBudget)) {
			// Only a request that really has a PFM field group is filled; otherwise the budget
			// link is left as it is.
			int pfmType = getPFMEntityType(ch.con, newLinkedPrimaryKey);
			if (pfmType != -1) {
				// if a PFM entity, shift the budget to the request's plan start period
				toSave = updatePFMFieldGroupFields(ch, new Integer(newLinkedPrimaryKey), 
						312, budget,true);
				if (toSave != null) {
					toBeSavedList.add(toSave);
				}
				// link the budget to the request's project plan, if any
				CodeString linkedProjectPlan = null;
				FieldGroupDetailsPacket fgPacket = toSave.getRequest().
					getFieldGroupDetails();
				switch (pfmType) {
					case 11 : 
						linkedProjectPlan = new CodeString(fgPacket.
								getFieldStringValueByColumnName("PROP_PROJECT_NAME"),
								fgPacket.getFieldByColumnName("PROP_PROJECT_ID"));
						break;
					case 12 : 
						linkedProjectPlan = new CodeString(fgPacket.
								getFieldStringValueByColumnName("PRJ_PROJECT_NAME"),
								fgPacket.getFieldByColumnName("PRJ_PROJECT_ID"));
						break;
					default :
				}
				if (linkedProjectPlan != null && 
						linkedProjectPlan.getCodeAsInteger() != null) {
					bleCap.updateEntityLink("PROJECT_PLAN", linkedProjectPlan);
				}
			}
		}
		return toBeSavedList;
	}
	
	/**
	 * Updates the PFM requests linked to the given {@link com.solbevex.cst.bean.Benefit}
	 * when the benefit's link changes.
	 * @param ch The connection to use
	 * @param benefit The {@link com.solbevex.cst.bean.Benefit} whose link is checked
	 * @return The list of updated objects
	 * @throws AppException
	 */
	public static List updatePFMInfo(ConnectionHolder ch, Benefit benefit) throws AppException {
		ArrayList toBeSavedList = new ArrayList();
		BenefitLinkedEntityCapsule bleCap = benefit.getBenefitLinkedEntity();
		// Old values come from the capsule's remembered old link rather than a fresh database read
		// as in the budget overload.
		int oldEntityType = -1;
		if (bleCap.getOldBenefitLinkedType() != null && 
				bleCap.getOldBenefitLinkedType().getCodeAsInteger() != null) {
			oldEntityType = bleCap.getOldBenefitLinkedType().getCodeAsInteger();
		}
		int oldLinkedPrimaryKey = bleCap.getOldBenefitLinkedKey();

		int newEntityType = -1;		
		int newLinkedPrimaryKey = -1;
		CodeString linkedEntityIDCS = (CodeString)bleCap.getFieldAt(BenefitLinkedEntityCapsule.ENTITY_ID);
		CodeString linkedEntityKeyCS = (CodeString)bleCap.getFieldAt(BenefitLinkedEntityCapsule.ENTITY_PRIMARY_KEY);
		if (!bleCap.isDeleted()) {
			if (linkedEntityIDCS != null && linkedEntityIDCS.getCodeAsInteger() != null) {
				newEntityType = linkedEntityIDCS.getCodeAsInteger();
			}
			if (linkedEntityKeyCS != null && linkedEntityKeyCS.getCodeAsInteger() != null) { 
				newLinkedPrimaryKey = linkedEntityKeyCS.getCodeAsInteger();
			}
		}
		boolean linkChanged = (oldEntityType != newEntityType ||
								newLinkedPrimaryKey != oldLinkedPrimaryKey);
		
		boolean wasLinkedToProjectPlan = oldEntityType == 6;

		// As for budgets, an old project plan link is replaced by the plan's PFM request when one
		// exists, and linkChanged is recomputed.
		if (linkChanged && wasLinkedToProjectPlan && oldLinkedPrimaryKey != -1){
			CodeString linkedReq =
				BenefitAgentImpl.ME.getLinkedPFMRequestForProjectPlanBenefit
					(benefit.getBenefitId(),ch.srv);
			if (linkedReq != null){
				oldEntityType = 20;
				oldLinkedPrimaryKey = linkedReq.getCodeAsInteger();
				linkChanged = (oldEntityType != newEntityType || newLinkedPrimaryKey != oldLinkedPrimaryKey);
			}
		}

		// if changed and linking to Project Plan, find the PFM Request ID if any and change the
		// link key to it so that the PFM link logic below can be reused
		if (linkChanged && newEntityType == 6 && newLinkedPrimaryKey != -1) {
			try {
				UpdateProjectAction projectAction = IntegrationUtils.getUpdateProjectAction();
				ProjectDetailsInfo projectInfo = projectAction.getProjectInfo(new Long(newLinkedPrimaryKey), ch);
				if (projectInfo != null && projectInfo.getPfmRequestId() != null) {
					newEntityType = 20;
					newLinkedPrimaryKey = projectInfo.getPfmRequestId().intValue();
				}
			} catch (Exception e) {
				throw new AppException(e);
			}
		}
		
		UserRequest toSave = null;
		// Clears the benefit id and name (319) on the previously linked request.
		if (linkChanged && oldEntityType == 20) { //If a new benefit link but old was linking to PFM object remove
			
			
			toSave = updatePFMFieldGroupFields(ch, new Integer(oldLinkedPrimaryKey), 
					319, null,false);
			if (toSave != null) {
				toBeSavedList.add(toSave);
			}
		}
		if (linkChanged && newEntityType == 20) {
			int pfmType = getPFMEntityType(ch.con, newLinkedPrimaryKey);
			if (pfmType != -1) {
				// Benefits are written into the new request without the date shift check.
				toSave = updatePFMFieldGroupFields(ch, new Integer(newLinkedPrimaryKey), 
						319, benefit,false);
				if (toSave != null) {
					toBeSavedList.add(toSave);
				}
			}
		}
		return toBeSavedList;
	}
	
	/**
	 * Update the PFM field group for the request with the given info about the given
	 * budget/benefit.
	 * @param ch 
	 * @param requestID 
	 * @param financialEntityID 312 for a budget, 319 for a benefit
	 * @param obj
	 * @param checkShiftDateFlag 
	 * @return The {@link UserRequest} containing the request and all updated objects
	 * associated with it.  The request is not updated by the metrics, just the field group fields.
	 * @throws AppException
	 */
	public static UserRequest updatePFMFieldGroupFields(ConnectionHolder ch, Integer requestID, int 
			financialEntityID, BizObject obj, boolean checkShiftDateFlag) throws AppException {
		// The request is loaded by id and cloned; the clone carries every change made below and is
		// what gets returned.
		UserRequest userReq = UserRequest.load(requestID, ch.srv).makeClone();
		if (userReq == null) {
			return null;
		}
		Request req = userReq.getRequest();
		FieldGroupDetailsPacket fieldGroup = req.getFieldGroupDetails();
		// The entity type is looked up through the server connection, which opens its own DB
		// session instead of using ch.
		int pfmType = getPFMEntityType(ch.srv, requestID.intValue());
		String columnPrefix = PFMAgentUtils.getPFMColumnPrefix(pfmType);
		// The request's PFM update flag is cleared here, as it is on the budget and benefit beans
		// this class queues.
		req.setUpdatePFMInfoFlag(false);
		Budget budget = null;
		Benefit benefit = null;
		int budgetID = -1;
		int benefitID = -1;
		int staffingProfileID = -1;
		Integer primaryKey = null;
		String name = null;
		String primaryKeyColumn = null;
		String nameColumn = null;
		boolean updateFinancialMetrics = false;
		
		switch (financialEntityID) {
			// For a budget (312) the budget columns are written from obj and the benefit named in
			// the packet is loaded so the metrics cover both; a null obj writes null id and name,
			// clearing the link. The staffing profile id is read only when dates may shift, for
			// the actuals check.
			case 312 : 
				primaryKeyColumn = columnPrefix + "BUDGET_ID";
				nameColumn = columnPrefix + "BUDGET_NAME";
				budget = (Budget)obj;
				if (budget != null) {
					primaryKey = budget.getBudgetId();
					name = budget.getBudgetName();
					budgetID = primaryKey.intValue();
				}
				String value = fieldGroup.getFieldStringValueByColumnName(columnPrefix + "BENEFIT_ID");
				Integer benefitPrimaryKey = null;
				if (value != null && !value.equals("")) {
					benefitPrimaryKey = Integer.valueOf(value.trim());
				}
				if (benefitPrimaryKey != null) {
					benefit = (Benefit)Home.load(Benefit.class, benefitPrimaryKey, ch.srv);
					benefitID = benefitPrimaryKey.intValue();
				}
				if (checkShiftDateFlag) {
					value = fieldGroup.getFieldStringValueByColumnName(columnPrefix + "STAFF_PROF_ID");
					if (value != null && !value.equals("")) {
						staffingProfileID = Integer.parseInt(value.trim());
					}
				}
				updateFinancialMetrics = true;
				break;
			// Benefit (319) mirrors the budget case with roles swapped; the budget named in the
			// packet is loaded for the metrics.
			case 319 : 
				primaryKeyColumn = columnPrefix + "BENEFIT_ID";
				nameColumn = columnPrefix + "BENEFIT_NAME";
				benefit = (Benefit)obj;
				if (benefit != null) {
					primaryKey = benefit.getBenefitId();
					name = benefit.getBenefitName();
					benefitID = primaryKey.intValue();
				}
				value = fieldGroup.getFieldStringValueByColumnName(columnPrefix + "BUDGET_ID");
				Integer budgetPrimaryKey = null;
				if (value != null && !value.equals("")) {
					budgetPrimaryKey = Integer.valueOf(value.trim());
				}
				if (budgetPrimaryKey != null) {
					budget = (Budget)Home.load(Budget.class, budgetPrimaryKey, ch.srv);
					budgetID = budgetPrimaryKey.intValue();
				}
				updateFinancialMetrics = true;
				break;
			// Any other financial entity id returns null without touching the request.
			default : 
				return null;
		}
		fieldGroup.setFieldByColumnName(primaryKeyColumn, primaryKey);
		fieldGroup.setFieldByColumnName(nameColumn, name);
		// Metrics come from the bean totals: ROI is benefit projected total minus budget projected
		// total, NPV is built from the monthly totals and the packet's discount rate. Both are
		// rounded half up to whole units; for example an ROI of 1249.5 is stored as 1250.
		if (updateFinancialMetrics) {
			BigDecimal roi = calculateROI(budget, benefit);
			roi = roi.setScale(0, BigDecimal.ROUND_HALF_UP);
			fieldGroup.setFieldByColumnName(columnPrefix + "RETURN_ON_INVESTMENT", roi);
			String discountRate = fieldGroup.getFieldStringValueByColumnName(columnPrefix 
					+ "DISCOUNT_RATE");
			BigDecimal npv = calculateNPV(ch, budget, benefit, discountRate);
			npv = npv.setScale(0, BigDecimal.ROUND_HALF_UP);
			fieldGroup.setFieldByColumnName(columnPrefix + "NET_PRESENT_VALUE", npv);
		} 
		req.setBeanState(2);
		// Shifting follows the rule in updatePFMInfo: always for proposals, for projects only when
		// the budget, staffing profile and benefit have no actuals. Only a budget is moved, and
		// only when its start period differs from the request's PLAN_START_PERIOD_ID.
		if (checkShiftDateFlag && (pfmType == 11 || 
				(pfmType == 12 && 
						!hasActuals(budgetID, staffingProfileID, benefitID, ch)))) {
			String value = fieldGroup.getFieldStringValueByColumnName(columnPrefix + 
					"PLAN_START_PERIOD_ID");
			Integer reqPlanStartPeriodID = null;
			if (value != null && !value.trim().equals("")) {
				reqPlanStartPeriodID = Integer.valueOf(value.trim());
			}
			if (reqPlanStartPeriodID != null) {
				switch (financialEntityID) {
					case 312 : 
						if (!reqPlanStartPeriodID.equals(budget.getStartPeriod().getCodeAsInteger())) {
							BudgetDBAdapterImpl.ME.shiftBudgetStartDate(
									budget, reqPlanStartPeriodID, ch);
						}
					break;
					default :
					
				}
				
			}
		}
		return userReq;
	}
	
	/**
	 * Indicates if the given budget, staffing profile or benefit has actuals
	 * @param budgetID The linked budget ID
	 * @param staffingProfileID The linked staffing profile ID
	 * @param benefitID The linked benefit ID
	 * @param ch The connection to use
	 * @return true if any of the given entities has actuals
	 * @throws AppException
	 */
	public static boolean hasActuals(int budgetID, int staffingProfileID, int benefitID, ConnectionHolder ch) throws AppException {
		// The rows are only tested for presence; closing the statement in finally also closes its
		// result set under JDBC.
		ParameterizedStatement ps = null;
		try {
			ps = new ParameterizedStatement(ch.con, QUERY_PFM_LINKED_ENTITIES_ACTUALS);
			ps.setInt("budget_id", budgetID);
			ps.setInt("staffing_profile_id", staffingProfileID);
			ps.setInt("benefit_id", benefitID);
			ResultSet rs = ps.executeQuery();
			boolean hasActuals = false;
			// Any single row is enough for true; the loop just drains the rest.
			while (rs.next()) {
				hasActuals = true;
			}
			return hasActuals;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(ps);
		}
	}
	
	/**
	 * Calculates the ROI w/ the given {@link Budget} and {@link Benefit}
	 * @param budget
	 * @param benefit
	 * @return
	 */
	public static BigDecimal calculateROI(Budget budget, Benefit benefit) {
		// A missing budget, benefit or sum capsule counts as zero. Example: benefit 500 with no
		// budget gives 500; budget 300 with no benefit gives -300.
		BigDecimal totalBudget = DBConstants.BIG_DECIMAL_ZERO;
		BigDecimal totalBenefit = DBConstants.BIG_DECIMAL_ZERO;
		if (budget != null) {
			BudgetSumCapsule budgetSum = budget.getBudgetOverallTotalCapsule();
			if (budgetSum != null) {
				totalBudget = (BigDecimal)budgetSum.getFieldAt(BudgetSumCapsule.PROJECTED_TOTAL);
			}
		}
		if (benefit != null) {
			BenefitSumCapsule benefitSum = benefit.getBenefitOverallTotalCapsule();
			if (benefitSum != null) {
				totalBenefit = (BigDecimal)
					benefitSum.getFieldAt(BenefitSumCapsule.PROJECTED_TOTAL);
			}
		}
		return totalBenefit.subtract(totalBudget);
	}
	
	/**
	 * Calculates the ROI w/ the given budget/benefit IDs
	 * @param ch The ConnectionHolder to use
	 * @param budgetID The linked budget ID
	 * @param benefitID The linked benefit ID
	 * @return The ROI for the given budget/benefit
	 * @throws AppException
	 */
	public static BigDecimal calculateROI(ConnectionHolder ch, int budgetID, int benefitID) throws AppException {
		// Same formula using overall totals loaded from the database by id; a null loaded total
		// counts as zero.
		BigDecimal totalBudget = DBConstants.BIG_DECIMAL_ZERO;
		BigDecimal totalBenefit = DBConstants.BIG_DECIMAL_ZERO;
		BudgetSumCapsule budgetSum = BudgetAgentImpl.loadBudgetTotal(ch, new Integer(budgetID));
		if (budgetSum != null) {
			totalBudget = (BigDecimal)
				budgetSum.getFieldAt(BudgetSumCapsule.PROJECTED_TOTAL);
		}
		BenefitSumCapsule benefitSum = BenefitDBAdapterImpl.loadBenefitTotal(
				ch.con, new Integer(benefitID));
		if (benefitSum != null) {
			totalBenefit = (BigDecimal)
				benefitSum.getFieldAt(BenefitSumCapsule.PROJECTED_TOTAL);
		}
		return totalBenefit.subtract(totalBudget);
	}
	
	/**
	 * Returns {start, end}, each -1 when no row matches; if several rows came back the last would
	 * win. Example: a budget id of -1 finds no row and yields {-1, -1}.
	 */
	private static final int[] getStartEndPeriods(Connection conn, String query, int primaryKey) throws AppException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int[] startEndDates = new int[2];
		for (int i = 0; i < 2; i++) {
			startEndDates[i] = -1;
		}
		try {
			ps = conn.prepareStatement(query);
			ps.setInt(1, primaryKey);
			rs = ps.executeQuery();
			while (rs.next()) {
				startEndDates[0] = rs.getInt(1);
				startEndDates[1] = rs.getInt(2);
			}
			return startEndDates;
		} catch (SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
	}
	
	/**
	 * Picks the query by which ranges are known: benefit only or budget only uses the two-argument
	 * form, any other combination the four-argument union of ranges. Each row becomes a
	 * PeriodGroupCapsule holding the child period id, the FUTURE, CURRENT or PAST code and the
	 * sequence offset; the start date column is not copied.
	 */
	private static List getNPVPeriodGroups(Connection dbCon, int budgetStartPeriodID, 
			int budgetEndPeriodID, int benefitStartPeriodID, int benefitEndPeriodID) throws AppException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			if (budgetStartPeriodID == -1 && budgetEndPeriodID == -1 && benefitStartPeriodID != -1 && benefitEndPeriodID != -1) {
				ps = dbCon.prepareStatement(GET_NPV_PERIODS_2ARGS);
				ps.setInt(1, benefitStartPeriodID);
				ps.setInt(2, benefitEndPeriodID);
			}
			else if (budgetStartPeriodID != -1 && budgetEndPeriodID != -1 && benefitStartPeriodID == -1 && benefitEndPeriodID == -1) {
				ps = dbCon.prepareStatement(GET_NPV_PERIODS_2ARGS);
				ps.setInt(1, budgetStartPeriodID);
				ps.setInt(2, budgetEndPeriodID);
			}
			else {
				ps = dbCon.prepareStatement(GET_NPV_PERIODS);
				ps.setInt(1, budgetStartPeriodID);
				ps.setInt(2, benefitStartPeriodID);
				ps.setInt(3, budgetEndPeriodID);
				ps.setInt(4, benefitEndPeriodID);
			}
			rs = ps.executeQuery();
			ArrayList childPeriods = new ArrayList();
			while (rs.next()) {
				PeriodGroupCapsule cap = new PeriodGroupCapsule();
				cap.setFieldAt(PeriodGroupCapsule.CHILD_PERIOD_ID, new Integer(rs.getInt(1)));
				cap.setFieldAt(PeriodGroupCapsule.PERIOD_IN_TIME_CODE, rs.getString(3));
				cap.setFieldAt(PeriodGroupCapsule.SEQ, new Integer(rs.getInt(4)));
				childPeriods.add(cap);
			}
			return childPeriods;
		} catch (SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
	}
	/**
	 * Returns the sequence of the first capsule that reports itself as the current period, or -1
	 * when the list is null or none does; the value is passed to the discount calculation for
	 * every month.
	 */
	private static int getCurrentPeriodSeq(List periodGroupList) {
		int currentPeriodSeq = -1;
		if (periodGroupList != null) {
			for (int i = 0; i < periodGroupList.size(); i++) {
				PeriodGroupCapsule cap = (PeriodGroupCapsule)periodGroupList.get(i);
				if (cap.isCurrentPeriod()) {
					currentPeriodSeq = cap.getSeq();
					break;
				}
			}
		}
		return currentPeriodSeq;
	}
	
	/**
	 * Keeps list order, so position i of the returned ids, of the totals arrays and of the period
	 * list all refer to the same month.
	 */
	private static List getMonthPeriodIDs(List monthlyPeriodList) {
		ArrayList monthIDs = new ArrayList();
		for (int i = 0; i < monthlyPeriodList.size(); i++) {
			PeriodGroupCapsule cap = (PeriodGroupCapsule)monthlyPeriodList.get(i);
			monthIDs.add(cap.getFieldAt(PeriodGroupCapsule.CHILD_PERIOD_ID));
		}
		return monthIDs;
	}
	
	/**
	 * NPV of the request's linked budget and benefit over an explicit period range, with their
	 * totals moved by timeshift, discounted with the request's own discount rate.
	 */
	public static BigDecimal calculateScenarioNPVForRequest(Integer requestId, Integer startPeriodId,
			Integer endPeriodId, Integer timeshift, ServerConnectionImpl serverCon) throws AppException {
		
		ConnectionHolder c = new ConnectionHolder();
		try {
			c.setup(serverCon);
			Request req = (Request)Home.load(
					Request.class, requestId, serverCon);
			Integer budgetId = new Integer(PFMEntityAgent.getLinkedBudgetID(c.con, requestId.intValue()));
			Integer benefitId = new Integer(PFMEntityAgent.getLinkedBenefitID(c.con, requestId.intValue()));
			int startPeriod = startPeriodId.intValue();
			int endPeriod = endPeriodId.intValue();
			Budget budget = (Budget)Home.load(Budget.class, budgetId, serverCon);
			Benefit benefit = (Benefit)Home.load(Benefit.class, benefitId, serverCon);
			// Passing the same range as budget and benefit makes the four-argument query return
			// exactly the months of that range.
			List monthlyPeriodList = PFMEntityAgent.getNPVPeriodGroups(c.con, 
					startPeriod, endPeriod, startPeriod, endPeriod);
			// The query's today-relative offsets and codes are replaced by the position from the
			// range start and FUTURE. Example: three months get sequences 0, 1 and 2.
			for (int i = 0; i < monthlyPeriodList.size(); i++) {
				PeriodGroupCapsule cap = (PeriodGroupCapsule)monthlyPeriodList.get(i);
				cap.setFieldAt(PeriodGroupCapsule.SEQ, new Integer(i));
				cap.setFieldAt(PeriodGroupCapsule.PERIOD_IN_TIME_CODE, "FUTURE");
			}
			String discountRate = PFMEntityAgent.getPFMEntityDiscountRate(c.con, requestId.intValue());
			return PFMEntityAgent.calculateNPV(budget, benefit, monthlyPeriodList, 
					discountRate, timeshift.intValue());
		} finally {
			c.cleanup();
		}
	}
	
	/**
	 * Sums the linked budget's projected totals over every period id from startPeriodId to
	 * endPeriodId inclusive, after moving them by timeshift.
	 */
	public static BigDecimal calculateScenarioBudgetForRequest(Integer requestId, Integer startPeriodId,
			Integer endPeriodId, Integer timeshift, ServerConnectionImpl serverCon) throws AppException {
		
		BigDecimal total = DBConstants.BIG_DECIMAL_ZERO;
		ConnectionHolder c = new ConnectionHolder();
		try {
			c.setup(serverCon);
			Request req = (Request)Home.load(
					Request.class, requestId, serverCon);
			Integer budgetId = new Integer(PFMEntityAgent.getLinkedBudgetID(c.con, requestId.intValue()));
			Budget budget = (Budget)Home.load(Budget.class, budgetId, serverCon);
			ArrayList periodIDs = new ArrayList();
			//get all the budget cost for calendar period between startPeriod and EndPeriod
			for (int i = startPeriodId.intValue(); i <= endPeriodId.intValue(); i++) {
				periodIDs.add(new Integer(i));
			}
			BigDecimal[] budgetTotals = 
				PFMEntityAgent.retrieveBudgetTotalsArray(periodIDs, budget, timeshift.intValue());
			for (int j = 0; j < budgetTotals.length; j++) {
				total = total.add(budgetTotals[j]);
			}
		} finally {
			c.cleanup();
		}
		return total;
	}
	
	public static BigDecimal calculateScenarioBenefitForRequest(Integer requestId, Integer startPeriodId,
			Integer endPeriodId, Integer timeshift, ServerConnectionImpl serverCon) throws AppException {
		
		// Benefit counterpart of calculateScenarioBudgetForRequest with the same numeric range and
		// timeshift handling.
		BigDecimal total = DBConstants.BIG_DECIMAL_ZERO;
		ConnectionHolder c = new ConnectionHolder();
		try {
			c.setup(serverCon);
			Request req = (Request)Home.load(
					Request.class, requestId, serverCon);
			Integer benefitId = new Integer(PFMEntityAgent.getLinkedBenefitID(c.con, requestId.intValue()));
			Benefit benefit = (Benefit)Home.load(Benefit.class, benefitId, serverCon);
			ArrayList periodIDs = new ArrayList();
			//get all the benefit amounts for calendar period between startPeriod and EndPeriod
			for (int i = startPeriodId.intValue(); i <= endPeriodId.intValue(); i++) {
				periodIDs.add(new Integer(i));
			}
			BigDecimal[] benefitTotals = 
				PFMEntityAgent.retrieveBenefitTotalsArray(periodIDs, benefit, timeshift.intValue());
			for (int j = 0; j < benefitTotals.length; j++) {
				 total = total.add(benefitTotals[j]);
			}
		} finally {
			c.cleanup();
		}
		return total;
	}
	
	/**
	 * Reads start and end periods from the beans, using -1 for a missing bean so
	 * getNPVPeriodGroups falls back to the other range. Returns zero when no months are found.
	 */
	private static BigDecimal calculateNPV(ConnectionHolder ch, Budget budget, Benefit benefit,
			String discountRate) throws AppException {
		BigDecimal npv = DBConstants.BIG_DECIMAL_ZERO;
		int budgetStartPeriodID = -1, budgetEndPeriodID = -1, benefitStartPeriodID = -1, 
			benefitEndPeriodID = -1;
		if (budget != null) {
			budgetStartPeriodID = budget.getStartPeriod().getCodeAsInteger().intValue();
			budgetEndPeriodID = budget.getEndPeriod().getCodeAsInteger().intValue();
		}
		if (benefit != null) {
			benefitStartPeriodID = benefit.getStartPeriod().getCodeAsInteger().intValue();
			benefitEndPeriodID = benefit.getEndPeriod().getCodeAsInteger().intValue();
		}
		List monthlyPeriodList = getNPVPeriodGroups(ch.con, budgetStartPeriodID, 
				budgetEndPeriodID, benefitStartPeriodID, benefitEndPeriodID);
		if (monthlyPeriodList != null && monthlyPeriodList.size() > 0) {
			npv = calculateNPV(budget, benefit, monthlyPeriodList, discountRate, 0);
		}
		return npv;
	}
	
	/**
	 * Bean-based NPV: per-month totals are taken from each bean's sum capsules in the order of the
	 * period list and combined by the array overload.
	 */
	private static BigDecimal calculateNPV(Budget budget, Benefit benefit, List monthlyPeriodList,
				String discountRate, int timeshift) {
		List periodIDs = getMonthPeriodIDs(monthlyPeriodList);
		BigDecimal[] budgetTotals = 
				retrieveBudgetTotalsArray(periodIDs, budget, timeshift);
		BigDecimal[] benefitTotals = 
				retrieveBenefitTotalsArray(periodIDs, benefit, timeshift);
		return calculateNPV(budgetTotals, benefitTotals, monthlyPeriodList, discountRate);		
	}
	
	/**
	 * Builds one total per position of periodIDs, zero by default. Position i takes the projected
	 * total of the sum capsule whose period id equals periodIDs[i] minus timeshift; the loop stops
	 * once i + timeshift reaches the list size. Example: ids [101, 102, 103] with timeshift 1 give
	 * period 100 at position 0, 101 at position 1, and zero at position 2.
	 */
	private static BigDecimal[] retrieveBudgetTotalsArray(List periodIDs, Budget budget, int timeshift) {
		BigDecimal[] budgetTotals = new BigDecimal[periodIDs.size()];
		Arrays.fill(budgetTotals, DBConstants.BIG_DECIMAL_ZERO);
		for (int i = 0; i < periodIDs.size()   && i+timeshift <periodIDs.size(); i++) {
			int shiftedPeriod = ((Integer)periodIDs.get(i)).intValue()-timeshift;
			if (budget != null) {
				List budgetSumList = budget.getSumCapsules();
				// If several capsules share a period id, the last one in the list wins.
				for (int j = 0; j < budgetSumList.size(); j++){
					BudgetSumCapsule cap = (BudgetSumCapsule)budgetSumList.get(j);
					if (((Integer)cap.getFieldAt(BudgetSumCapsule.PERIOD_ID)).intValue() == 
						shiftedPeriod) {
						budgetTotals[i] = (BigDecimal)
							cap.getFieldAt(BudgetSumCapsule.PROJECTED_TOTAL);
					}
				}
			}
		}
		return budgetTotals;
	}
	
	/**
	 * Same rule as retrieveBudgetTotalsArray, and also accepts a null sum capsule list, which
	 * leaves every position zero.
	 */
	private static BigDecimal[] retrieveBenefitTotalsArray(List periodIDs, Benefit benefit, int timeshift) {
		BigDecimal[] benefitTotals = new BigDecimal[periodIDs.size()];
		Arrays.fill(benefitTotals, DBConstants.BIG_DECIMAL_ZERO);
		for (int i = 0; i < periodIDs.size() && i+timeshift <periodIDs.size(); i++) {
			int shiftedPeriod = ((Integer)periodIDs.get(i)).intValue()-timeshift;
			if (benefit != null) {
				List benefitSumList = benefit.getSumCapsules();
				for (int j = 0; benefitSumList != null && j < benefitSumList.size(); j++) {
					BenefitSumCapsule cap = (BenefitSumCapsule)benefitSumList.get(j);
					if (((Integer)cap.getFieldAt(BenefitSumCapsule.PERIOD_ID)).intValue() ==
						shiftedPeriod) {
						benefitTotals[i] = (BigDecimal)
							cap.getFieldAt(BenefitSumCapsule.PROJECTED_TOTAL);
					}
				}
			}
		}
		return benefitTotals;
	}
	
	/**
	 * Database version of NPV by ids: the ranges come from the budget and benefit rows, and an id
	 * with no row contributes -1 periods, so getNPVPeriodGroups uses only the other entity's
	 * range. Returns zero when no months are found.
	 */
	public static BigDecimal calculateNPV(Connection conn, int budgetID, int benefitID,
			String discountRate) throws AppException {
		
		BigDecimal npv = DBConstants.BIG_DECIMAL_ZERO;
		int[] budgetStartEndDate = getStartEndPeriods(conn, GET_BUDGET_START_END_PERIODS, budgetID);
		int[] benefitStartEndDate = getStartEndPeriods(conn, GET_BENEFIT_START_END_PERIODS, benefitID);
		// obtain the fiscal month periods spanned by the budget and benefit
		List monthlyPeriodList = getNPVPeriodGroups(conn, budgetStartEndDate[0], 
				budgetStartEndDate[1], benefitStartEndDate[0], benefitStartEndDate[1]);
		if (monthlyPeriodList.size() > 0) {
			List childPeriodIDs = getMonthPeriodIDs(monthlyPeriodList);
			ArrayList budget = new ArrayList(1);
			budget.add(new Integer(budgetID));
			
			// obtain the projected totals of each period for the budget
			String bQuery = PFMAgentUtils.buildPeriodTotalQuery(
				"SELECT psum.period_id,\n" +
				"       psum.budget_id,\n" +
				"       psum.projected_total\n" +
				"FROM   kcst_budget_period_sum psum\n" +
				"WHERE  psum.period_id <> -1\n",
				"budget_id", budget);
			
			// Per-period totals for the single budget id are restricted to the months found above;
			// the map is read by the id in string form below.
			HashMap budgetTotalMap = PFMAgentUtils.loadEntityPeriodTotalInfo(conn, bQuery,
					childPeriodIDs, null);
			ArrayList benefit = new ArrayList(1);
			benefit.add(new Integer(benefitID));
			
			String fbQuery = PFMAgentUtils.buildPeriodTotalQuery(
				"SELECT psum.period_id,\n" +
				"       psum.benefit_id,\n" +
				"       psum.projected_total\n" +
				"FROM   kcst_benefit_period_sum psum\n" +
				"WHERE  psum.period_id <> -1\n",
				"benefit_id", benefit);
			HashMap benefitTotalMap = PFMAgentUtils.loadEntityPeriodTotalInfo(conn, fbQuery,
					childPeriodIDs, null);
			BigDecimal[] budgetTotals = null; 
			if (budgetTotalMap != null) {
				budgetTotals = (BigDecimal[])budgetTotalMap.get("" + budgetID);
			}
			BigDecimal[] benefitTotals = null;
			if (benefitTotalMap != null) {
				benefitTotals = (BigDecimal[])benefitTotalMap.get("" + benefitID);
			}
			// A null map or missing entry leaves that array null, which the array overload treats
			// as absent.
			npv = calculateNPV(budgetTotals, benefitTotals, monthlyPeriodList, discountRate);	
		}
		return npv;
	}
	
	/**
	 * Per month, the net is benefit minus budget, the benefit alone, or the negated budget when
	 * only one array exists; it is discounted by PFMAgentUtils.calculateDiscountedValue and
	 * summed. Returns zero when the list is empty or both arrays are null or empty; each array
	 * used must have an entry for every month. Example: benefit 100 and budget 40 give 60 before
	 * discounting.
	 */
	public static BigDecimal calculateNPV(BigDecimal[] budgetTotals, 
				BigDecimal[] benefitTotals, List monthlyPeriodList, String discountRate) {
		
		BigDecimal npv = DBConstants.BIG_DECIMAL_ZERO;
		if (monthlyPeriodList.size() > 0 && ((budgetTotals != null && budgetTotals.length > 0)
				|| (benefitTotals != null && benefitTotals.length > 0))) {
			int currentPeriodSeq = PFMEntityAgent.getCurrentPeriodSeq(monthlyPeriodList); 
			BigDecimal netTotals = DBConstants.BIG_DECIMAL_ZERO;
			for (int i = 0; i < monthlyPeriodList.size(); i++) {
				netTotals = DBConstants.BIG_DECIMAL_ZERO;
				if (budgetTotals != null && benefitTotals != null) {
					netTotals = benefitTotals[i].subtract(budgetTotals[i]);
				} else if (benefitTotals != null) {
					netTotals = benefitTotals[i];
				} else if (budgetTotals != null) {
					netTotals = budgetTotals[i].negate();
				} else {
					netTotals = DBConstants.BIG_DECIMAL_ZERO;
				}
				
				// Discounting goes through double, so the sum carries binary floating-point digits
				// until callers round it.
				netTotals = new BigDecimal(
						PFMAgentUtils.calculateDiscountedValue(discountRate, 
								(PeriodGroupCapsule)monthlyPeriodList.get(i), currentPeriodSeq, 
								netTotals.doubleValue()));
				npv = npv.add(netTotals);
			}
		}
		return npv;
	}
	
	/**
	 * Removes the budget and benefit links of the given PFM request.
	 * @param ch The {@link ConnectionHolder} to use
	 * @param requestId The request ID of the linked request
	 * @return A list of updated objects (related budget/benefit)
	 * @throws AppException
	 */
	public static List removeBudgetAndBenefitLinks(ConnectionHolder ch, Integer requestId, boolean byPassSecurityCheck) 
			throws AppException {
		// Reads the request's linked budget and benefit ids (-1 when absent), its link type and
		// project plan, then unlinks both through the private overload. Returns null when the
		// request has no PFM field group row.
		ParameterizedStatement ps = null;
		ResultSet rs = null;
		try {
			// a missing budget or benefit comes back as -1
			ps = new ParameterizedStatement(ch.con,
					GET_REQUEST_BUDGET_AND_BENEFIT);
			ps.setInt("request_id", requestId.intValue());
			rs = ps.executeQuery();
			if (!rs.next()) return null;
			int benefitId = rs.getInt("benefit_id");
			int budgetId = rs.getInt("budget_id");
			String pfmTypeName = rs.getString("pfm_entity_type_name");
			String pfmLinkType = null;
			// The link type is recovered from the localized type name; a name matching none of the
			// three leaves it null.
			if ("Proposal".equals(pfmTypeName)) {
				pfmLinkType = "PROPOSAL";
			} else if ("Project".equals(pfmTypeName)) {
				pfmLinkType = "PROJECT";
			} else if ("Asset".equals(pfmTypeName)) {
				pfmLinkType = "ASSET";
			}
			CodeString linkedProjectPlan = null;
			if (!rs.wasNull()) {
				linkedProjectPlan = new CodeString(rs.getString("project_plan_name"),
						new Integer(rs.getInt("project_plan_id")));
			}
			// The returned beans are changed in memory only; the caller saves them.
			return removeBudgetAndBenefitLinks(ch, pfmLinkType, budgetId, benefitId, linkedProjectPlan,byPassSecurityCheck);
		} catch (SQLException sqle) {
			throw new AppException(sqle);
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
	}
	
	/**
	 * Removes the PFM link from the first staffing profile held by the request (container type 3
	 * or 4) through the integration action on the same connection; nothing happens when the
	 * request holds none.
	 */
	public static void removeStaffingProfileLink(Connection con, 
			Integer requestId) throws AppException {
		ParameterizedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = new ParameterizedStatement(con,
					GET_REQUEST_STAFFING_PROFILE);
			ps.setInt("request_id", requestId.intValue());
			rs = ps.executeQuery();
			if (rs.next())
			{
				int staffId = rs.getInt("staff_id");
				if (staffId != -1)
				{
					IntegrationUtils.getUpdateStaffingProfileAction().removePFMLink(new Long(staffId), con);
				}
			}
		} catch (SQLException sqle) {
			throw new AppException(sqle);
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
	}
	
	/**
	 * Unlinks by calling the update helpers with new id -1, no start periods and shifting
	 * disabled, so only their removal branch runs; the old budget is also deactivated there.
	 * Returns the changed beans for the caller to save.
	 */
	private static List removeBudgetAndBenefitLinks(ConnectionHolder ch, String pfmLinkType, 
			int budgetID, int benefitID, CodeString linkedProjectPlanCS, boolean byPassSecurityCheck) throws AppException {
		ArrayList toBeSavedList = new ArrayList();
		
		// remove the link to the budget, if any
		if (budgetID != -1) {
			toBeSavedList.addAll(updateBudgetInfo(pfmLinkType, null, null, 
					new Integer(budgetID), new Integer(-1), 
					linkedProjectPlanCS, -1, -1, false, ch,byPassSecurityCheck));
		}
		// remove the link to the benefit, if any
		if (benefitID != -1) {
			toBeSavedList.addAll(updateBenefitInfo(null, null, null, 
					new Integer(benefitID), new Integer(-1), 
					linkedProjectPlanCS, -1, -1, false, ch,byPassSecurityCheck));
		}
		return toBeSavedList;
	}
	
	/**
	 * Removes links from the PFM entities found in <code>requestIDList</code>
	 * @param ch The connection to use
	 * @param requestIDList The list containing the Integer PKs of the PFM Requests to remove links for.
	 * @param financialEntityID Indicate budget/benefit with IDs 312 and 319 respectively.
	 * The field group detail packet(s) of the PFM Requests to be linked is updated.
	 * @return A list of the updated objects to be saved.
	 * In this case, it is a list containing the updated PFM request and all updated objects associated with it.
	 * @throws AppException
	 */
	public static List removePFMLink(ConnectionHolder ch, List requestIDList,  int financialEntityID) throws AppException {
		// Empty or null input returns null rather than an empty list.
		if (requestIDList == null || requestIDList.size() == 0) {
			return null;
		}
		ArrayList toBeSavedList = new ArrayList();
		for (int i = 0; i < requestIDList.size(); i++) {
			// A null object clears the id and name columns of the given financial entity and
			// recomputes the metrics without it.
			UserRequest toSave = updatePFMFieldGroupFields(
					ch, (Integer)requestIDList.get(i), financialEntityID, null,false);
			if (toSave != null) {
				toBeSavedList.add(toSave);
			}
		}
		return toBeSavedList;
	}
	
	/**
	 * Updates the request's metrics fields with the given values.
	 * @param dbCon
	 * @param requestID
	 * @param roi
	 * @param npv
	 * @throws AppException
	 */
	public static void updateFinancialMetrics(Connection dbCon,  
			int requestID, BigDecimal roi, BigDecimal npv) throws AppException {
		// Writes ROI and NPV straight into the matching field group table; nothing happens for a
		// non-PFM request, and no commit is made here.
		PreparedStatement pstmt = null;
		try {
			int pfmType = getPFMEntityType(dbCon, requestID);
			if (pfmType == 11) {
				pstmt = dbCon.prepareStatement(UPDATE_PROPOSAL_METRICS);
			} else if (pfmType == 12) {
				pstmt = dbCon.prepareStatement(UPDATE_PROJECT_METRICS);
			} else if (pfmType == 13) {
				pstmt = dbCon.prepareStatement(UPDATE_ASSET_METRICS);
			} else return;
			pstmt.setBigDecimal(1, roi);
			pstmt.setBigDecimal(2, npv);
			pstmt.setInt(3, requestID);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(pstmt);	
		}
	}
	
	/**
	 * Update field group information in the updatedRequest.
	 * @param serverCon
	 * @param updatedRequest
	 * @throws AppException
	 */
	public static void updateFinancialMetrics(ServerConnectionImpl serverCon, Request updatedRequest) throws AppException {
		// Recomputes ROI and NPV from the budget and benefit ids currently in the updated packet
		// and writes them back into the packet, not the database. A non-PFM request type returns
		// without change, and missing ids stay -1.
		int budgetID = -1;
		int benefitID = -1;
		RequestType reqType = (RequestType)Home.load(
				RequestType.class, updatedRequest.getRequestType().getCodeAsInteger(), serverCon);
		int pfmType = reqType.getPFMEntityType();		
		
		if (pfmType == -1) {
			return;
		}
		
		
		String columnPrefix = PFMAgentUtils.getPFMColumnPrefix(pfmType);
		FieldGroupDetailsPacket fgPacket = updatedRequest.getFieldGroupDetails();
		String value = null;
		String discountStr = null;
		if (fgPacket != null) {
			value = fgPacket.getFieldStringValueByColumnName(columnPrefix + "BUDGET_ID");
			if (value != null && !value.trim().equals("")) {
				budgetID = Integer.parseInt(value.trim());
			}
			value = fgPacket.getFieldStringValueByColumnName(columnPrefix + "BENEFIT_ID");
			if (value != null && !value.trim().equals("")) {
				benefitID = Integer.parseInt(value.trim());
			}
			discountStr = fgPacket.getFieldStringValueByColumnName(columnPrefix + "DISCOUNT_RATE");
		} 
		ConnectionHolder connHolder = new ConnectionHolder();
		BigDecimal roi = DBConstants.BIG_DECIMAL_ZERO;
		BigDecimal npv = DBConstants.BIG_DECIMAL_ZERO;
		try {
			// Both calculations share one ConnectionHolder, which is cleaned up in finally even
			// when a calculation fails.
			connHolder.setup(serverCon);
			roi = calculateROI(connHolder, budgetID, benefitID);	
			npv = calculateNPV(connHolder.con, budgetID, benefitID, discountStr);
		} finally {
			connHolder.cleanup();
		}
		// Both values are rounded half up to whole units; for example 10.5 becomes 11 and -10.5
		// becomes -11.
		roi = roi.setScale(0, BigDecimal.ROUND_HALF_UP);
		fgPacket.setFieldByColumnName(columnPrefix + "RETURN_ON_INVESTMENT", roi);
		npv = npv.setScale(0, BigDecimal.ROUND_HALF_UP);
		fgPacket.setFieldByColumnName(columnPrefix + "NET_PRESENT_VALUE", npv);
	}
	
	/**
	 * Updates the request's NPV field with the given value.
	 * @param dbCon
	 * @param requestID
	 * @param npv
	 * @throws AppException
	 */
	public static void updateNPV(Connection dbCon, int requestID, 
			BigDecimal npv) throws AppException {
		// Writes only the NPV column of the matching field group table; nothing happens for a
		// non-PFM request, and no commit is made here.
		PreparedStatement pstmt = null;
		try {
			int pfmType = getPFMEntityType(dbCon, requestID);
			if (pfmType == 11) {
				pstmt = dbCon.prepareStatement(UPDATE_PROPOSAL_NPV);
			} else if (pfmType == 12) {
				pstmt = dbCon.prepareStatement(UPDATE_PROJECT_NPV);
			} else if (pfmType == 13) {
				pstmt = dbCon.prepareStatement(UPDATE_ASSET_NPV);
			} else return;
			
			pstmt.setBigDecimal(1, npv);
			pstmt.setInt(2, requestID);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(pstmt);
		}
	}
	
	/**
	 * Returns the discount rate as stored text, in the form calculateDiscountedValue takes; null
	 * for a non-PFM request or a missing row.
	 */
	public static String getPFMEntityDiscountRate(Connection dbCon, int requestID) throws AppException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			int pfmType = getPFMEntityType(dbCon, requestID);
			if (pfmType == 11) {
				pstmt = dbCon.prepareStatement(GET_PROPOSAL_DISCOUNT_RATE);
			} else if (pfmType == 12) {
				pstmt = dbCon.prepareStatement(GET_PROJECT_DISCOUNT_RATE);
			} else if (pfmType == 13) {
				pstmt = dbCon.prepareStatement(GET_ASSET_DISCOUNT_RATE);
			} else return null;
			pstmt.setInt(1, requestID);
			rs = pstmt.executeQuery();
			if (!rs.next()) return null;
			return rs.getString(1);
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(pstmt);
		}
	}
	
	/**
	 * Returns the project name of a project request, or null when the request has no project field
	 * group row.
	 */
	public static String getPFMProjectName(ConnectionHolder ch, int requestID) throws AppException {
		ParameterizedStatement ps = null;
		try {
			ps = new ParameterizedStatement(ch.con, GET_PROJECT_NAME);
			ps.setInt("request_id", requestID);
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) return null;
			return rs.getString(1);
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(ps);
		}
	}

}
