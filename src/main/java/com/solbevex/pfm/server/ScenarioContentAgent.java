/*
 * Reads and writes the contents of scenario comparisons: the scenarios in a comparison, the
 * candidate requests (proposals, projects and assets) with their cost, benefit and resource
 * totals, and the per-scenario content rows linking the two. Several methods open their own
 * DBSession from the ServerConnectionImpl and release it in finally. The save methods that take a
 * Connection leave the commit to the caller; updateScenarioName is the one method that commits.
 * Most SQL is built once into static strings when the class loads. The bulk-populate path instead
 * joins per-phase queries with UNION, and buildWhereSubClause builds their WHERE text from values
 * in a HashMapParameterPacket.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.pfm.capsule.ScenarioCapsule;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.capsule.ScenarioContentCapsule;
import com.solbevex.pfm.capsule.ScenarioContentPFMEntityCapsule;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.pfm.packet.ScenarioContentSavePacket;
import com.solbevex.pfm.util.PFMAgentUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScenarioContentAgent extends BaseAgent {
	/**
	 * Column expressions used by buildWhereSubClause. All of them use the alias vsc from the
	 * QUERY_CLAUSE_FOR_* strings except STATUS_HIDDEN_COL, which uses the alias r of
	 * kcrt_requests.
	 */
	private static final String REQ_ID_COL = "vsc.request_id";
	private static final String PHASE_COL = "vsc.phase";
	private static final String NAME_COL = "vsc.name";

	/**
	 * These metric columns are wrapped in nvl(..., 0), so a null metric compares as 0. For
	 * example, VALUE_GREATER of -1 keeps a row whose value is null, because 0 > -1.
	 */
	private static final String VALUE_COL = "nvl(vsc.value, 0)";
	private static final String RISK_COL = "nvl(vsc.risk, 0)";
	private static final String SCORE_COL = "nvl(vsc.score, 0)";
	private static final String ROI_COL = "nvl(vsc.roi, 0)";
	private static final String NPV_COL = "nvl(vsc.npv, 0)";
	private static final String CFV_COL = "nvl(vsc.cfv, 0)";

	private static final String REQUEST_TYPE_HIDDEN_COL = "vsc.request_type_id";
	private static final String STATUS_HIDDEN_COL = "r.status_id";

	private static final String PROJECT_CLASS_HIDDEN_COL = "vsc.project_class_code";
	private static final String ASSET_CLASS_HIDDEN_COL = "vsc.asset_class_code";
	private static final String BUSINESS_UNIT_HIDDEN_COL = "vsc.business_unit_code";
	private static final String BUSINESS_UNIT_COL = "vsc.business_unit_meaning";
	private static final String BUSINESS_OBJ_HIDDEN_COL = "vsc.business_objective_id";

	/**
	 * The budget, benefit and resource totals come from outer-joined summary tables. A request
	 * with no summary row gets 0 from the NVL, so a "greater than 0" filter drops it.
	 */
	private static final String BUDGET_COL = "nvl(budget_sum.PROJECTED_TOTAL, 0)";

	private static final String BENEFIT_COL = "nvl(benefit_sum.PROJECTED_TOTAL, 0)";

	/**
	 * Compared against the user's input multiplied by 100 in buildWhereSubClause.
	 * SELECT_PFM_ENTITIES divides the same column by 100 for total_resource.
	 */
	private static final String RESOURCE_COL = "nvl(staff_prof_sum.PROJECTED_TOTAL_FTE, 0)";

	/**
	 * Column list for ScenarioContentCapsule. QUERY_SCENARIO_CONTENTS appends its FROM clause,
	 * which uses the alias scv.
	 */
	protected static final String SELECT_SCENARIO_CONTENTS = DBUtils.buildSelect(ScenarioContentCapsule.COL_INFO, true);

	// NOTE: This query requires a table alias of "vsc"
	protected static final String SELECT_PFM_ENTITIES = new StringBuffer().append(DBUtils.buildSelect(ScenarioContentPFMEntityCapsule.COL_INFO, false, "vsc.")).append("\n")
			.append(", NVL(vsc.name,'").append(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT")).append("') name ").append("\n, NVL(budget_sum.projected_total,0) total_cost ").append("\n, NVL(benefit_sum.projected_total,0) total_benefit ")
			.append("\n, NVL(staff_prof_sum.projected_total_fte,0)/100 total_resource ").toString();

	/**
	 * Returns full ScenarioCapsule rows for one comparison with no ORDER BY. It is read by
	 * loadScenarios(Connection, Integer) through scenarioQRC.
	 */
	protected static final String SELECT_SCENARIOS = new StringBuffer().append(DBUtils.buildSelect(ScenarioCapsule.COL_INFO, true)).append(" from KPFM_SCENARIOS where SCEN_COMPARISON_ID = ? ").append("\n")
			.toString();

	/**
	 * Returns only name and id, in seq order, which is the order ScenarioConstructor turns into
	 * CodeStrings and getScenarioContent uses as the scenario index.
	 */
	protected static final String QUERY_SCENARIOS = "\n select scenario_name, scenario_id \n   from kpfm_scenarios \n  where scen_comparison_id = ? \n  order by seq ";

	/**
	 * The two placeholders are bound in this order: comparison id, then user id. The EXISTS on
	 * kcrt_participant_check_v keeps only rows whose request the user passes the participant check
	 * for. Rows are sorted by request_id.
	 */
	protected static final String QUERY_SCENARIO_CONTENTS = new StringBuffer().append(SELECT_SCENARIO_CONTENTS).append("\n")
			.append(" from kpfm_scenario_contents_v scv ").append("\n").append(" where scv.scen_comparison_id = ? ")
			.append("\n").append("   AND EXISTS ( ")
			.append("\n").append("       select 1 from kcrt_participant_check_v pcv")
			.append("\n").append("       where pcv.request_id = scv.request_id ")
			.append("\n").append("       and pcv.user_id = ? ) ")
			.append("\n").append(" order by scv.request_id ").toString();

	protected static final String IS_VALID_PFM_ENTITY = "\n        SELECT 'isValid' \n          FROM kcrt_request_types rt \n             , kcrt_hdr_types_field_groups fg \n         WHERE rt.request_type_id = r.request_type_id \n           AND rt.request_header_type_id = fg.request_header_type_id \n           AND fg.field_group_id ";

	protected static final String IS_VALID_PROPOSAL = "\n        SELECT 'isValid' \n          FROM kcrt_request_types rt \n             , kcrt_hdr_types_field_groups fg \n         WHERE rt.request_type_id = r.request_type_id \n           AND rt.request_header_type_id = fg.request_header_type_id \n           AND fg.field_group_id  = 11";

	protected static final String IS_VALID_PROJECT = "\n        SELECT 'isValid' \n          FROM kcrt_request_types rt \n             , kcrt_hdr_types_field_groups fg \n         WHERE rt.request_type_id = r.request_type_id \n           AND rt.request_header_type_id = fg.request_header_type_id \n           AND fg.field_group_id  = 12";

	protected static final String IS_VALID_ASSET = "\n        SELECT 'isValid' \n          FROM kcrt_request_types rt \n             , kcrt_hdr_types_field_groups fg \n         WHERE rt.request_type_id = r.request_type_id \n           AND rt.request_header_type_id = fg.request_header_type_id \n           AND fg.field_group_id  = 13";

	// NOTE: This query requires a table alias of "vsc"
	protected static final String QUERY_PFM_ENTITIES = new StringBuffer().append(SELECT_PFM_ENTITIES)
			.append("\n FROM kpfm_scenario_contents_pfm_v vsc ").append("\n").append("    , kcst_budget_period_sum budget_sum ").append("\n")
			.append("    , kcst_benefit_period_sum benefit_sum ").append("\n").append("    , krsc_staff_prof_period_sum staff_prof_sum ").append("\n").append("    , ( select distinct request_id ")
			.append("\n").append("          from kpfm_scenario_contents sc ").append("\n").append("         where sc.scen_comparison_id = ? ) dsc ").append("\n")
			.append(" WHERE vsc.request_id = dsc.request_id ")
			.append("\n   AND budget_sum.budget_id(+) = vsc.budget_id ").append("\n   AND budget_sum.period_id(+) = -1 ").append("\n")
			.append("   AND benefit_sum.benefit_id(+) = vsc.benefit_id ").append("\n   AND benefit_sum.period_id(+) = -1 ")
			.append("\n").append("   AND staff_prof_sum.staff_prof_id(+) = vsc.staff_prof_id ").append("\n   AND staff_prof_sum.period_id(+) = -1 ")
			.append("\n")
			.append("   AND EXISTS ( ")
			.append("\n")
			.append("       select 1 from kcrt_participant_check_v pcv")
			.append("\n")
			.append("       where pcv.request_id = vsc.request_id ")
			.append("\n")
			.append("       and pcv.user_id = ? ) ")
			.append("\n")
			.append(" order by UPPER(name) ").toString();

	// NOTE: This query requires a table alias of "vsc"
	protected static final String QUERY_PFM_ENTITIES_FOR_VIEW1 = new StringBuffer().append(SELECT_PFM_ENTITIES).append("\n")
			.append(" from kpfm_scenario_contents_pfm_v vsc ").append("\n").append("    , kcst_budget_period_sum budget_sum ").append("\n")
			.append("    , kcst_benefit_period_sum benefit_sum ").append("\n").append("    , krsc_staff_prof_period_sum staff_prof_sum ").append("\n")
			.append(" where ( ( vsc.request_id in ").append("\n").append(" ( select distinct request_id ").append("\n")
			.append("     from kpfm_scenario_contents sc ").append("\n").append("    where sc.scen_comparison_id = ? ) ")
			.append("\n").append("       OR ").toString();

	/**
	 * Closes the inclusion group and starts the exclusion test. The assembled condition reads ((in
	 * comparison OR in added list) AND not in deleted list).
	 */
	protected static final String QUERY_PFM_ENTITIES_FOR_VIEW2 = "\n     ) AND ";

	/**
	 * Closes the outer parenthesis opened in QUERY_PFM_ENTITIES_FOR_VIEW1, then adds the same
	 * outer joins and participant check as QUERY_PFM_ENTITIES. It carries the second placeholder,
	 * the user id.
	 */
	protected static final String QUERY_PFM_ENTITIES_FOR_VIEW3 = "\n   ) \n   AND budget_sum.budget_id(+) = vsc.budget_id \n   AND budget_sum.period_id(+) = -1 \n   AND benefit_sum.benefit_id(+) = vsc.benefit_id \n   AND benefit_sum.period_id(+) = -1 \n   AND staff_prof_sum.staff_prof_id(+) = vsc.staff_prof_id \n   AND staff_prof_sum.period_id(+) = -1 \n   AND EXISTS ( \n       select 1 from kcrt_participant_check_v pcv\n       where pcv.request_id = vsc.request_id \n       and pcv.user_id = ? ) \n order by UPPER(name) ";

	/**
	 * Yields one 'Y' row from SYS.DUAL when at least one included content row of the scenario
	 * belongs to a request whose header type has the field group that the DECODE maps from its
	 * phase. It yields no row otherwise. A phase outside the three listed makes the DECODE null,
	 * so that row never matches. The scenario id is bound by name through ParameterizedStatement.
	 */
	private static final String QUERY_CHECK_SCENARIO_CONTENT = "SELECT 'Y'\n" + "FROM   SYS.DUAL\n" + "WHERE  EXISTS (SELECT 'Y'\n" + "               FROM   kpfm_scenario_contents sc,\n"
			+ "                      kpfm_scenario_contents_pfm_v v,\n" + "                      kcrt_request_types rt,\n"
			+ "                      kcrt_hdr_types_field_groups fg\n" + "               WHERE  sc.scenario_id = :scenario_id\n"
			+ "               AND    sc.include_in_scenario_flag = 'Y'\n" + "               AND    sc.request_id = v.request_id\n"
			+ "               AND    rt.request_type_id = v.request_type_id\n" + "               AND    rt.request_header_type_id = fg.request_header_type_id\n"
			+ "               AND    fg.field_group_id = DECODE(v.phase,'Proposal',11\n" + "                         ,'Project',12\n"
			+ "                         ,'Asset',13\n" + "               ))\n";

	/**
	 * The same existence test as QUERY_CHECK_SCENARIO_CONTENT, keyed by comparison id through a
	 * positional ? instead of a named scenario id.
	 */
	private static final String SELECT_SCEN_COMP_PFM_CONTENT = "SELECT 'Y'\n" + "FROM   SYS.DUAL\n" + "WHERE  EXISTS (SELECT 'Y'\n" + "               FROM   kpfm_scenario_contents sc,\n"
			+ "                      kpfm_scenario_contents_pfm_v v,\n" + "                      kcrt_request_types rt,\n"
			+ "                      kcrt_hdr_types_field_groups fg\n" + "               WHERE  sc.scen_comparison_id = ?\n"
			+ "               AND    sc.include_in_scenario_flag = 'Y'\n" + "               AND    sc.request_id = v.request_id\n"
			+ "               AND    rt.request_type_id = v.request_type_id\n" + "               AND    rt.request_header_type_id = fg.request_header_type_id\n"
			+ "               AND    fg.field_group_id = DECODE(v.phase,'Proposal',11\n" + "                         ,'Project',12\n"
			+ "                         ,'Asset',13\n" + "               ))\n";

	/**
	 * Offset is the difference of period sequences. For example, an original start with seq 10 and
	 * a plan start with seq 13 give 3; a plan start earlier than the original gives a negative
	 * value.
	 */
	private static final String SELECT_NEW_PLAN_PERIOD_OFFSET = "SELECT (plan_start.seq - original_start.seq) \n" + "FROM knta_periods original_start, \n"
			+ "     knta_periods plan_start \n" + "WHERE original_start.period_id = ? \n" + "AND plan_start.period_id = ? \n";

	/**
	 * The fallback name is read from the KPFM_Resources bundle once, when the class loads. A later
	 * change to the bundle is not picked up until the class is loaded again.
	 */
	private static final String SELECT_SCENARIO_CONTENT_NAME = new StringBuffer().append("SELECT NVL(name,'").append(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT")).append("') name\n")
			.append("FROM kpfm_scenario_contents_pfm_v \n").append("WHERE request_id = ? \n").toString();

	/**
	 * Selects request ids of in-progress proposal-phase entities whose request type's header has
	 * field group 11 or 12. The trailing kcrt_requests r is joined by
	 * WHERE_SUB_CLAUSE_FOR_PFM_ENTITIES, which must follow this string.
	 */
	private static final String QUERY_CLAUSE_FOR_PROPOSALS = "SELECT vsc.request_id\n" + "FROM kcst_budget_period_sum budget_sum, \n" + "     kcst_benefit_period_sum benefit_sum, \n"
			+ "     krsc_staff_prof_period_sum staff_prof_sum, \n"
			+ "     (SELECT kscv.* \n"
			+ "        FROM kpfm_scenario_contents_pfm_v kscv \n"
			+ "       WHERE EXISTS (SELECT 'ReqActive' \n"
			+ "\t\t               FROM kcrt_requests kr \n"
			+ "\t\t              WHERE kr.request_id = kscv.request_id \n"
			+ "\t\t                AND kr.status_code = 'IN_PROGRESS' \n"
			+ "\t\t                AND EXISTS (SELECT 'isValidProposal' \n"
			+ "\t\t\t\t                      FROM kcrt_request_types krt, \n"
			+ "\t\t\t\t                           kcrt_hdr_types_field_groups khtfg \n"
			+ "\t\t\t\t                     WHERE krt.request_type_id = kr.request_type_id \n"
			+ "\t\t\t\t                       AND krt.request_header_type_id = khtfg.request_header_type_id \n"
			+ "                                      AND khtfg.field_group_id IN ( 11, 12)) \n" + "\t\t\t\t\t )\n"
			+ "             AND kscv.phase = 'Proposal'      ) vsc, \n" + "     kcrt_requests r \n";

	/**
	 * Like the proposal clause, but it requires field group 12 and a kcrt_fg_pfm_project row. It
	 * also requires PM_UTILS.Can_User_Access_Cost to return 'Y'. The literal [SYS.USER_ID] is a
	 * marker that createQueryForProjects replaces with the numeric user id before the SQL runs.
	 */
	private static final String QUERY_CLAUSE_FOR_PROJECTS = "SELECT vsc.request_id\n" + "FROM kcst_budget_period_sum budget_sum, \n" + "     kcst_benefit_period_sum benefit_sum, \n"
			+ "     krsc_staff_prof_period_sum staff_prof_sum, \n"
			+ "     (SELECT kscv.*\n"
			+ "        FROM kpfm_scenario_contents_pfm_v kscv\n"
			+ "       WHERE EXISTS (SELECT 'ReqActive'\n"
			+ "                       FROM kcrt_requests kr, kcrt_fg_pfm_project fg\n"
			+ "                      WHERE kr.request_id = kscv.request_id\n"
			+ "                        AND fg.request_id = kscv.request_id\n"
			+ "                        AND kr.status_code = 'IN_PROGRESS'\n"
			+ "                        AND PM_UTILS.Can_User_Access_Cost([SYS.USER_ID], fg.prj_project_id) ='Y'"
			+ "                        AND EXISTS (SELECT 'isValidProject'\n"
			+ "                                      FROM kcrt_request_types krt,\n"
			+ "                                           kcrt_hdr_types_field_groups khtfg\n"
			+ "                                     WHERE krt.request_type_id = kr.request_type_id\n"
			+ "                                       AND krt.request_header_type_id = khtfg.request_header_type_id\n"
			+ "                                       AND khtfg.field_group_id = 12)\n" + "                    )\n"
			+ "             AND kscv.phase = 'Project'      ) vsc, \n" + "     kcrt_requests r \n";

	/**
	 * Unlike the proposal and project clauses, the inline view does not test kscv.phase. The Asset
	 * phase condition is added later by buildWhereSubClause.
	 */
	private static final String QUERY_CLAUSE_FOR_ASSETS = "SELECT vsc.request_id\n" + "FROM kcst_budget_period_sum budget_sum, \n" + "     kcst_benefit_period_sum benefit_sum, \n"
			+ "     krsc_staff_prof_period_sum staff_prof_sum, \n"
			+ "     (SELECT kscv.*\n"
			+ "        FROM kpfm_scenario_contents_pfm_v kscv\n"
			+ "       WHERE EXISTS (SELECT 'ReqActive'\n"
			+ "                       FROM kcrt_requests kr\n"
			+ "                      WHERE kr.request_id = kscv.request_id\n"
			+ "                        AND kr.status_code = 'IN_PROGRESS'\n"
			+ "                        AND EXISTS (SELECT 'isValidAsset'\n"
			+ "                                      FROM kcrt_request_types krt,\n"
			+ "                                           kcrt_hdr_types_field_groups khtfg\n"
			+ "                                     WHERE krt.request_type_id = kr.request_type_id\n"
			+ "                                       AND krt.request_header_type_id = khtfg.request_header_type_id\n"
			+ "                                       AND khtfg.field_group_id = 13)\n" + "                    )\n"
			+ "     ) vsc, \n" + "     kcrt_requests r \n";

	/**
	 * Plain FROM list over the contents view with the three summary tables. It does not include
	 * kcrt_requests, which WHERE_SUB_CLAUSE_FOR_PFM_ENTITIES refers to as r.
	 */
	private static final String QUERY_CLAUSE_FOR_PFM_ENTITIES = "SELECT vsc.request_id\n" + "FROM kcst_budget_period_sum budget_sum, \n" + "     kcst_benefit_period_sum benefit_sum, \n"
			+ "     krsc_staff_prof_period_sum staff_prof_sum, \n" + "     kpfm_scenario_contents_pfm_v vsc \n";

	/**
	 * Begins with WHERE, so every fragment appended after it must begin with AND. The (+) marks
	 * are Oracle outer joins, so entities with no budget, benefit or staffing row still qualify.
	 */
	private static final String WHERE_SUB_CLAUSE_FOR_PFM_ENTITIES = "WHERE r.request_id = vsc.request_id\n" + "  AND budget_sum.budget_id(+) = vsc.budget_id\n"
			+ "  AND budget_sum.period_id(+) = -1\n" + "  AND benefit_sum.benefit_id(+) = vsc.benefit_id\n" + "  AND benefit_sum.period_id(+) = -1\n"
			+ "  AND staff_prof_sum.staff_prof_id(+) = vsc.staff_prof_id\n" + "  AND staff_prof_sum.period_id(+) = -1\n";

	/**
	 * Filter the list of PFM Entities, returning only those PFM Entities that
	 * have a valid PFM Request Type for their phase.
	 * 
	 * @param pfmEntityList
	 *            List of ScenarioContentPFMEntityCapsule objects to filter
	 */

	private static List getValidPFMEntities(ServerConnectionImpl serverCon, List pfmEntityList) throws AppException {
		// The valid types are loaded once per call, and each entity is checked by its request type
		// id together with its phase. When the type list is null or empty, or the input list is
		// null, the result is an empty list, so every entity is dropped. Input order is kept.
		List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon, null, null);
		List validPFMEntityList = new ArrayList();
		if (validPFMRequestTypeList != null && validPFMRequestTypeList.size() > 0 && pfmEntityList != null) {
			for (int i = 0; i < pfmEntityList.size(); i++) {
				ScenarioContentPFMEntityCapsule pfmCap = (ScenarioContentPFMEntityCapsule) pfmEntityList.get(i);
				Integer reqTypeID = pfmCap.getRequestTypeID();
				String phase = pfmCap.getPhase();
				if (PFMAgentUtils.isValidPFMRequestType(validPFMRequestTypeList, reqTypeID, phase)) {
					validPFMEntityList.add(pfmCap);
				}
			}
		}
		return validPFMEntityList;
	}

	/**
	 * Uses one session for three reads: scenarios in seq order, then entities of the comparison
	 * visible to the user and narrowed by getValidPFMEntities, then content rows sorted by request
	 * id. Each list is copied into the packet in order, and the scenario's position in the list
	 * becomes its index.
	 */
	public static ScenarioContentPacket getScenarioContent(ServerConnectionImpl serverCon, Integer scenCompId) throws AppException {

		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			PreparedStatement pstmt = null;

			ScenarioContentPacket scenarioContentPacket = new ScenarioContentPacket();

			// get scenarios for the comparison
			List scenarios = getScenarios(queryCon, scenCompId);
			int numScenarios = scenarios.size();
			if (scenarioContentPacket != null) {
				for (int i = 0; i < numScenarios; i++) {
					scenarioContentPacket.addScenario(i, (CodeString) scenarios.get(i));
				}
			}

			// get pfm entities for the comparison
			String query = QUERY_PFM_ENTITIES;
			pstmt = queryCon.prepareStatement(query);

			// Bind order matches the placeholders in QUERY_PFM_ENTITIES: the comparison id in the
			// inner select first, then the user id in the participant check.
			List pfmEntities = AgentUtils.runQuery(pstmt, new String[] { scenCompId.toString(), serverCon.getUserID().toString() }, new ScenarioContentPFMEntityConstructor());

			// Ensure only PFM Entities with valid Request Types are included.
			pfmEntities = getValidPFMEntities(serverCon, pfmEntities);

			int numPFMEntities = pfmEntities.size();
			for (int i = 0; i < numPFMEntities; i++) {
				scenarioContentPacket.addPFMEntity((ScenarioContentPFMEntityCapsule) pfmEntities.get(i));
			}

			// get scenario contents
			query = QUERY_SCENARIO_CONTENTS;
			pstmt = queryCon.prepareStatement(query);

			List scenarioContents = AgentUtils.runQuery(pstmt, new String[] { scenCompId.toString(), serverCon.getUserID().toString() }, new ScenarioContentConstructor());
			int numScenarioContents = scenarioContents.size();

			for (int i = 0; i < numScenarioContents; i++) {
				scenarioContentPacket.addScenarioContent((ScenarioContentCapsule) scenarioContents.get(i));
			}

			return scenarioContentPacket;
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	/*
	 * Creates a ScenarioContentPacket given arrays of Request ID's that we
	 * wish to include in and exclude from the View.
	 */
	public static ScenarioContentPacket getScenarioContent(ServerConnectionImpl serverCon, Integer scenCompId, String[] addedRequests, String[] deletedRequests) throws AppException, SQLException {

		// Builds the entity query from three fixed fragments and two generated lists. For example,
		// a comparison holding requests 101 and 102, with added {205} and deleted {102}, returns
		// 101 and 205, subject to the participant check and the request-type filter.
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			PreparedStatement pstmt = null;

			ScenarioContentPacket scenarioContentPacket = new ScenarioContentPacket();

			// get scenarios for the comparison
			List scenarios = getScenarios(queryCon, scenCompId);
			int numScenarios = scenarios.size();
			if (scenarioContentPacket != null) {
				for (int i = 0; i < numScenarios; i++) {
					scenarioContentPacket.addScenario(i, (CodeString) scenarios.get(i));
				}
			}

			// get pfm entities for the comparison.
			StringBuffer querySB = new StringBuffer(200);
			// Only two values are bound below, matching the two ? in the VIEW1 and VIEW3
			// fragments. The IN and exclude text appended here must therefore carry no
			// placeholders of its own.
			querySB.append(QUERY_PFM_ENTITIES_FOR_VIEW1);
			// Now the request ids included in this View.
			if (addedRequests != null && addedRequests.length != 0) {
				ArrayList includedReqsList = new ArrayList(addedRequests.length);
				for (int i = 0; i < addedRequests.length; i++) {
					includedReqsList.add(addedRequests[i]);
				}
				// Calls createInClause when there is a list of included
				// requests to obtain all the PFM Entities from.
				querySB.append(DBUtils.createInClause("vsc.request_id", includedReqsList));
			} else {
				// With no added requests, a single literal still gives the OR a right-hand
				// operand, so the parentheses opened by VIEW1 stay valid SQL.
				querySB.append(" vsc.request_id IN ( -99999 ) ");
			}
			// This creates the boundary between the request_id IN () statement
			// and the request_id NOT IN ()
			querySB.append(QUERY_PFM_ENTITIES_FOR_VIEW2);
			if (deletedRequests != null && deletedRequests.length != 0) {
				ArrayList excludedReqsList = new ArrayList(deletedRequests.length);
				for (int i = 0; i < deletedRequests.length; i++) {
					excludedReqsList.add(deletedRequests[i]);
				}
				// Calls createExcludeClause when there is a list of excluded
				// requests to ensure that the PFM Entities requested are not
				// among them.
				querySB.append(DBUtils.createExcludeClause("vsc.request_id", excludedReqsList));
			} else {
				// The same reasoning applies to the exclusion side: an empty deleted list still
				// produces a complete NOT IN test.
				querySB.append(" vsc.request_id NOT IN ( -99999 ) ");
			}
			// This finishes off the Query String.
			querySB.append(QUERY_PFM_ENTITIES_FOR_VIEW3);
			pstmt = queryCon.prepareStatement(querySB.toString());

			List pfmEntities = AgentUtils.runQuery(pstmt, new String[] { scenCompId.toString(), serverCon.getUserID().toString() }, new ScenarioContentPFMEntityConstructor());

			// Ensure only PFM Entities with valid Request Types are included.
			pfmEntities = getValidPFMEntities(serverCon, pfmEntities);

			int numPFMEntities = pfmEntities.size();
			for (int i = 0; i < numPFMEntities; i++) {
				scenarioContentPacket.addPFMEntity((ScenarioContentPFMEntityCapsule) pfmEntities.get(i));
			}

			// get scenario contents
			String query = QUERY_SCENARIO_CONTENTS;
			pstmt = queryCon.prepareStatement(query);

			// The content rows are not filtered by the added or deleted lists; they are the
			// comparison's stored rows, as in the single-argument overload.
			List scenarioContents = AgentUtils.runQuery(pstmt, new String[] { scenCompId.toString(), serverCon.getUserID().toString() }, new ScenarioContentConstructor());
			int numScenarioContents = scenarioContents.size();

			for (int i = 0; i < numScenarioContents; i++) {
				scenarioContentPacket.addScenarioContent((ScenarioContentCapsule) scenarioContents.get(i));
			}

			return scenarioContentPacket;
		} catch (AppException ae) {
			// Unlike the other overload, both catch blocks print the stack trace before
			// rethrowing, so failures also show on standard error.
			ae.printStackTrace();
			throw ae;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException(e);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Runs on the caller's connection and opens no session. The result holds CodeString entries,
	 * made by ScenarioConstructor, in seq order.
	 */
	public static List getScenarios(Connection queryCon, Integer scenCompId) throws AppException, SQLException {
		String query = QUERY_SCENARIOS;
		PreparedStatement pstmt = queryCon.prepareStatement(query);

		List scenarios = AgentUtils.runQuery(pstmt, new String[] { scenCompId.toString() }, new ScenarioConstructor());
		return scenarios;
	}

	/**
	 * Wraps getScenarios in a session of its own that is released in finally. Any non-AppException
	 * is wrapped in AppException.
	 */
	public static List loadScenarios(ServerConnectionImpl serverCon, Integer scenCompId) throws AppException, SQLException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			return getScenarios(queryCon, scenCompId);
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Deletes and updates go into one batch using the regular ignore columns. Adds go into a
	 * second batch with the add-time ignore set. The first batch is saved before the second is
	 * built. No commit is issued, so the caller owns the transaction. The three lists are read
	 * without null checks.
	 */
	public static void saveScenarioContent(Connection con, ScenarioContentSavePacket scenContentSavePacket) throws AppException {
		List deleteList = scenContentSavePacket.getContentToDelete();
		List updateList = scenContentSavePacket.getContentToUpdate();
		List addList = scenContentSavePacket.getContentToAdd();

		try {
			BatchUpdate batch = null;
			// delete and update
			batch = new BatchUpdate(ScenarioContentCapsule.COL_INFO, "KPFM_SCENARIO_CONTENTS", "KPFM_SCENARIO_CONTENTS_S", 0,
					ScenarioContentCapsule.getIgnoreColumns(), null);
			for (int i = 0; i < deleteList.size(); i++) {
				ScenarioContentCapsule cap = (ScenarioContentCapsule) deleteList.get(i);

				batch.addBatch(con, cap);
			}

			for (int i = 0; i < updateList.size(); i++) {
				ScenarioContentCapsule cap = (ScenarioContentCapsule) updateList.get(i);

				batch.addBatch(con, cap);
			}

			// Saved before the adds, so rows removed or changed in this packet are written before
			// any new rows for the same scenario are inserted.
			batch.saveBatch(con, false);

			// add
			batch = new BatchUpdate(ScenarioContentCapsule.COL_INFO, "KPFM_SCENARIO_CONTENTS", "KPFM_SCENARIO_CONTENTS_S", 0,
					ScenarioContentCapsule.getIgnoreColumnsForAdding(), null);

			for (int i = 0; i < addList.size(); i++) {
				ScenarioContentCapsule cap = (ScenarioContentCapsule) addList.get(i);

				batch.addBatch(con, cap);
			}

			batch.saveBatch(con, false);
		} catch (OptimisticLockingException ex) {
			throw new AppException(ex);
		} catch (SQLException sqle) {
			throw new AppException(sqle);
		}
	}

	/**
	 * Unlike the overload taking a ServerConnectionImpl, this returns full ScenarioCapsule rows,
	 * unordered, built by scenarioQRC. It uses the caller's connection.
	 */
	public static List loadScenarios(Connection dbConn, Integer scenCompID) throws AppException {
		PreparedStatement pstmt = null;

		try {
			pstmt = dbConn.prepareStatement(SELECT_SCENARIOS);

			pstmt.setInt(1, scenCompID.intValue());

			return AgentUtils.runQuery(pstmt, scenarioQRC);
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}

	}

	/**
	 * Populates a comparison in bulk: selects every request passing the packet's filters for the
	 * included phases, then stages one content row per request and per scenario id. For example, 3
	 * qualifying requests and 2 scenarios give 6 inserts. It returns null when all three phases
	 * are set to "NONE". It does not commit.
	 */
	public static ReturnPacket[] getAndSaveScenarioContent(Connection dbConn, HashMapParameterPacket fieldsParameterPacket, Integer scenCompID, Integer userID, Integer[] scenarioIDs,
			ServerConnectionImpl serverCon) throws AppException {

		// get the frequently used filter values
		boolean includeProposals = false;
		boolean includeProjects = false;
		boolean includeAssets = false;

		// A phase counts as included unless its parameter equals "NONE" exactly, so a missing
		// (null) parameter includes that phase.
		String filterIncludeProposals = fieldsParameterPacket.getStringParameter("INCLUDE_PROPOSALS_IN_GRAPH");
		if (!"NONE".equals(filterIncludeProposals)) {
			includeProposals = true;
		}

		String filterIncludeProjects = fieldsParameterPacket.getStringParameter("INCLUDE_PROJECTS_IN_GRAPH");
		if (!"NONE".equals(filterIncludeProjects)) {
			includeProjects = true;
		}

		String filterIncludeAssets = fieldsParameterPacket.getStringParameter("INCLUDE_ASSETS_IN_GRAPH");
		if (!"NONE".equals(filterIncludeAssets)) {
			includeAssets = true;
		}

		if (!includeProposals && !includeProjects && !includeAssets) {
			return null;
		}

		try {
			BatchUpdate batch = new BatchUpdate(ScenarioContentCapsule.COL_INFO, "KPFM_SCENARIO_CONTENTS", "KPFM_SCENARIO_CONTENTS_S", 0,
					ScenarioContentCapsule.getIgnoreColumnsForAdding(), null);

			StringBuffer query = new StringBuffer(400);
			// Each chosen phase adds one SELECT of request ids, joined by UNION, so a request
			// matching more than one phase query appears only once.
			if (includeProposals && includeProjects && includeAssets) {
				query.append(createQueryForProposals(fieldsParameterPacket, serverCon));

				query.append("\n UNION \n");

				query.append(createQueryForProjects(fieldsParameterPacket, userID, serverCon));

				query.append("\n UNION \n");

				query.append(createQueryForAssets(fieldsParameterPacket, serverCon));
			} else if (includeProjects && includeAssets) {
				query.append(createQueryForProjects(fieldsParameterPacket, userID, serverCon));

				query.append("\n UNION \n");

				query.append(createQueryForAssets(fieldsParameterPacket, serverCon));
			} else if (includeProposals && includeAssets) {
				query.append(createQueryForProposals(fieldsParameterPacket, serverCon));

				query.append("\n UNION \n");

				query.append(createQueryForAssets(fieldsParameterPacket, serverCon));
			} else if (includeProposals && includeProjects) {
				query.append(createQueryForProposals(fieldsParameterPacket, serverCon));

				query.append("\n UNION \n");

				query.append(createQueryForProjects(fieldsParameterPacket, userID, serverCon));
			} // only one has been selected
			else if (includeProposals) {
				query.append(createQueryForProposals(fieldsParameterPacket, serverCon));
			} else if (includeProjects) {
				query.append(createQueryForProjects(fieldsParameterPacket, userID, serverCon));
			} else if (includeAssets) {
				query.append(createQueryForAssets(fieldsParameterPacket, serverCon));
			}
			// none have been selected
			else {
				return null;
			}

			// get list of qualifying request ids
			PreparedStatement pstmt = dbConn.prepareStatement(query.toString());

			// No values are bound because the user id and all filter values were already written
			// into the SQL text by the createQueryFor methods.
			List requestIDList = AgentUtils.runQuery(pstmt, new String[] {}, AgentUtils.getIntegerConstructor());

			// create a ScenarioContentCapsule for each Request ID and Scenario
			// ID pair
			int numRequests = requestIDList.size();

			ScenarioContentCapsule cap = null;
			Integer requestID = null;
			for (int i = 0; i < numRequests; i++) {
				requestID = (Integer) requestIDList.get(i);
				for (int j = 0; j < scenarioIDs.length; j++) {
					// should match ScenarioContentCapsule definition
					cap = new ScenarioContentCapsule();
					// Every staged row is marked included with a plan period offset of 0, and its
					// last-updated-by user is the caller-supplied userID.
					cap.setFieldAt(ScenarioContentCapsule.SCENARIO_CONTENT_ID, new Integer(-1));
					cap.setFieldAt(ScenarioContentCapsule.SCEN_COMPARISON_ID, scenCompID);
					cap.setFieldAt(ScenarioContentCapsule.SCENARIO_ID, scenarioIDs[j]);
					cap.setFieldAt(ScenarioContentCapsule.LAST_UPDATED_BY, userID);
					cap.setFieldAt(ScenarioContentCapsule.REQUEST_ID, requestID);
					cap.setFieldAt(ScenarioContentCapsule.INCLUDE_IN_SCENARIO_FLAG, "Y");
					cap.setFieldAt(ScenarioContentCapsule.PLAN_PERIOD_OFFSET, new Integer(0));
					batch.addBatch(dbConn, cap);
				}
			}

			// save the scenario contents to the database
			return batch.saveBatch(dbConn, false);
		} catch (AppException appe) {
			throw appe;
		} catch (SQLException sqle) {
			throw new AppException(sqle);
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	/**
	 * Uses a session of its own. The statement is closed and the session released in finally, so
	 * both are freed on success and on failure.
	 */
	public static Integer getPlanPeriodOffset(ServerConnectionImpl serverConn, int startPeriodID, int newPlanStartPeriodID) throws AppException {
		Connection dbConn = null;
		DBSession dbSession = null;
		PreparedStatement pstmt = null;

		try {
			dbSession = serverConn.getNewDBSession();
			dbConn = dbSession.getConnection();

			pstmt = dbConn.prepareStatement(SELECT_NEW_PLAN_PERIOD_OFFSET);

			pstmt.setInt(1, startPeriodID);

			pstmt.setInt(2, newPlanStartPeriodID);

			// The offset is read as an Integer through the shared integer constructor.
			return (Integer) AgentUtils.runSingularQuery(pstmt, AgentUtils.getIntegerConstructor());
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(pstmt);
			serverConn.releaseDBSession(dbSession);
		}
	}

	/**
	 * Returns the content's name from the PFM view, or the NO_NAME.TXT text baked into
	 * SELECT_SCENARIO_CONTENT_NAME when the name is null.
	 */
	public static String getScenarioContentName(ServerConnectionImpl serverConn, int requestID) throws AppException {
		Connection dbConn = null;
		DBSession dbSession = null;
		PreparedStatement pstmt = null;

		try {
			dbSession = serverConn.getNewDBSession();
			dbConn = dbSession.getConnection();

			pstmt = dbConn.prepareStatement(SELECT_SCENARIO_CONTENT_NAME);

			pstmt.setInt(1, requestID);

			return (String) AgentUtils.runSingularQuery(pstmt, AgentUtils.getStringConstructor());
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(pstmt);
			serverConn.releaseDBSession(dbSession);
		}
	}

	/**
	 * Saves the comparison row first and the scenario row second on the same connection, then
	 * commits both together. If either save throws, commit is never reached and the exception is
	 * rethrown as AppException after the session is released.
	 */
	public static void updateScenarioName(ServerConnectionImpl serverConn, ScenarioComparisonCapsule scenCompCap, ScenarioCapsule scenarioCap) throws AppException {
		Connection dbConn = null;
		DBSession dbSession = null;
		BatchUpdate batch = null;

		try {
			dbSession = serverConn.getNewDBSession();
			dbConn = dbSession.getConnection();

			// The comparison batch uses the ignore-column set from ScenarioGanttAgent, and the
			// scenario batch uses ScenarioCapsule.getIgnoreColumns(). The two calls differ in the
			// saveBatch flag, true here and false below.
			batch = new BatchUpdate(ScenarioComparisonCapsule.COL_INFO, "KPFM_SCENARIO_COMPARISONS", "KPFM_SCENARIO_COMPARISONS_S", 0, ScenarioGanttAgent.SCEN_COMPARISON_IGNORE_COLUMN, null);

			batch.addBatch(dbConn, scenCompCap);
			batch.saveBatch(dbConn, true);

			Set ignoreCols = ScenarioCapsule.getIgnoreColumns();

			batch = new BatchUpdate(ScenarioCapsule.COL_INFO, "KPFM_SCENARIOS", "KPFM_SCENARIOS_S", 0, ignoreCols, null);
			batch.addBatch(dbConn, scenarioCap);
			batch.saveBatch(dbConn, false);

			dbConn.commit();
		} catch (AppException ae) {
			throw ae;
		} catch (Exception ex) {
			throw new AppException(ex);
		} finally {
			serverConn.releaseDBSession(dbSession);
		}
	}

	/**
	 * Order matters: the phase clause ends with its FROM list, then
	 * WHERE_SUB_CLAUSE_FOR_PFM_ENTITIES adds WHERE and the joins, then the AND-only fragment from
	 * buildWhereSubClause follows.
	 */
	protected static String createQueryForProposals(HashMapParameterPacket fieldsParameterPacket, ServerConnectionImpl serverCon) throws ParseException {
		StringBuffer query = new StringBuffer(1000);
		query.append(QUERY_CLAUSE_FOR_PROPOSALS);
		query.append(WHERE_SUB_CLAUSE_FOR_PFM_ENTITIES);
		query.append(buildWhereSubClause(true, false, false, fieldsParameterPacket, serverCon));
		return query.toString();
	}

	protected static String createQueryForProjects(HashMapParameterPacket fieldsParameterPacket, Integer userID, ServerConnectionImpl serverCon) throws ParseException {
		StringBuffer query = new StringBuffer(1000);

		// The user id is written into the SQL in place of the [SYS.USER_ID] marker. Because userID
		// is an Integer, the inserted text is always a plain number.
		query.append(StringUtils.replaceString(QUERY_CLAUSE_FOR_PROJECTS, "[SYS.USER_ID]", userID.toString()));

		query.append(WHERE_SUB_CLAUSE_FOR_PFM_ENTITIES);
		query.append(buildWhereSubClause(false, true, false, fieldsParameterPacket, serverCon));
		return query.toString();
	}

	/**
	 * Passing isAsset alone makes buildWhereSubClause add the Asset phase test, which the asset
	 * clause's inline view does not apply itself.
	 */
	protected static String createQueryForAssets(HashMapParameterPacket fieldsParameterPacket, ServerConnectionImpl serverCon) throws ParseException {
		StringBuffer query = new StringBuffer(1000);
		query.append(QUERY_CLAUSE_FOR_ASSETS);
		query.append(WHERE_SUB_CLAUSE_FOR_PFM_ENTITIES);
		query.append(buildWhereSubClause(false, false, true, fieldsParameterPacket, serverCon));
		return query.toString();
	}

	// Renders a filter value as a plain SQL number literal; anything that is not a number is rejected.
	private static String toNumericLiteral(String value) {
		// Any surrounding spaces are removed first. Plain output avoids exponent notation, so "
		// 1e3 " becomes 1000 and "12.50" stays 12.50. An unparsable value throws
		// NumberFormatException; getAndSaveScenarioContent wraps it in AppException.
		return new BigDecimal(value.trim()).toPlainString();
	}

	/**
	 * Exactly one of the three phase flags is true per call, so each fragment restricts to one
	 * phase, while the shared filters below apply to all phases. A filter is skipped when its
	 * parameter is null or empty. Every piece is appended on its own line.
	 */
	protected static String buildWhereSubClause(boolean isProposal, boolean isProject, boolean isAsset, HashMapParameterPacket pPacket, ServerConnectionImpl serverCon) throws ParseException {
		StringBuffer whereClause = new StringBuffer(3001);

		// proposal criteria
		String includeProposals = pPacket.getStringParameter("INCLUDE_PROPOSALS_IN_GRAPH");
		String selectedActiveProposals = pPacket.getStringParameter("SELECTED_SUBMITTED_PROPOSALS");
		if (isProposal) {
			// The third argument to createAndCondition is true for the phase, business unit,
			// project class and asset class columns. It is false for request id, request type,
			// status and business objective.
			whereClause.append(DBUtils.createAndCondition(PHASE_COL, "Proposal", true));
			whereClause.append("\n");
			// An id list narrows the phase only when its include setting is "SELECTED". With any
			// other setting, every request in that phase passes.
			if ("SELECTED".equals(includeProposals) && (selectedActiveProposals != null && !selectedActiveProposals.equals(""))) {
				whereClause.append(DBUtils.createAndCondition(REQ_ID_COL, selectedActiveProposals, false));
				whereClause.append("\n");
			}
		}

		// project criteria
		String includeProjects = pPacket.getStringParameter("INCLUDE_PROJECTS_IN_GRAPH");
		String selectedActiveProjects = pPacket.getStringParameter("SELECTED_ACTIVE_PROJECTS");
		if (isProject) {
			whereClause.append(DBUtils.createAndCondition(PHASE_COL, "Project", true));
			whereClause.append("\n");
			if ("SELECTED".equals(includeProjects) && (selectedActiveProjects != null && !selectedActiveProjects.equals(""))) {
				whereClause.append(DBUtils.createAndCondition(REQ_ID_COL, selectedActiveProjects, false));
				whereClause.append("\n");
			}
		}

		// asset criteria
		String includeAssets = pPacket.getStringParameter("INCLUDE_ASSETS_IN_GRAPH");
		String selectedActiveAssets = pPacket.getStringParameter("SELECTED_ACTIVE_ASSETS");
		if (isAsset) {
			whereClause.append(DBUtils.createAndCondition(PHASE_COL, "Asset", true));
			whereClause.append("\n");
			if ("SELECTED".equals(includeAssets) && (selectedActiveAssets != null && !selectedActiveAssets.equals(""))) {
				whereClause.append(DBUtils.createAndCondition(REQ_ID_COL, selectedActiveAssets, false));
				whereClause.append("\n");
			}
		}

		// request type
		String requestTypes = pPacket.getStringParameter("REQUEST_TYPE");
		if (requestTypes != null && !requestTypes.equals("")) {
			// Status is tested on r.status_id from kcrt_requests, not on the vsc view.
			whereClause.append(DBUtils.createAndCondition(REQUEST_TYPE_HIDDEN_COL, requestTypes, false));
			whereClause.append("\n");
		}

		// status
		String statuses = pPacket.getStringParameter("STATUS");
		if (statuses != null && !statuses.equals("")) {
			whereClause.append(DBUtils.createAndCondition(STATUS_HIDDEN_COL, statuses, false));
			whereClause.append("\n");
		}

		// business unit
		String businessUnits = pPacket.getStringParameter("BUSINESS_UNIT");
		if (businessUnits != null && !businessUnits.equals("")) {
			whereClause.append(DBUtils.createAndCondition(BUSINESS_UNIT_HIDDEN_COL, businessUnits, true));
			whereClause.append("\n");
		}

		// business objective
		String businessObjectives = pPacket.getStringParameter("BUSINESS_OBJECTIVE");
		if (businessObjectives != null && !businessObjectives.equals("")) {
			whereClause.append(DBUtils.createAndCondition(BUSINESS_OBJ_HIDDEN_COL, businessObjectives, false));
			whereClause.append("\n");
		}

		// project class
		String projectClass = pPacket.getStringParameter("PROJECT_CLASS");
		if (projectClass != null && !projectClass.equals("")) {
			whereClause.append(DBUtils.createAndCondition(PROJECT_CLASS_HIDDEN_COL, projectClass, true));
			whereClause.append("\n");
		}

		// asset class
		String assetClass = pPacket.getStringParameter("ASSET_CLASS");
		if (assetClass != null && !assetClass.equals("")) {
			whereClause.append(DBUtils.createAndCondition(ASSET_CLASS_HIDDEN_COL, assetClass, true));
			whereClause.append("\n");
		}

		// value greater
		String valueGreater = pPacket.getStringParameter("VALUE_GREATER");
		if (valueGreater != null && !valueGreater.equals("")) {
			// Bounds are strict, so a value equal to the bound is excluded from both the greater
			// and the less filter.
			whereClause.append("  AND ");
			whereClause.append(VALUE_COL);
			whereClause.append(" > ");
			whereClause.append(toNumericLiteral(valueGreater));
			whereClause.append("\n");
		}

		// value less
		String valueLess = pPacket.getStringParameter("VALUE_LESS");
		if (valueLess != null && !valueLess.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(VALUE_COL);
			whereClause.append(" < ");
			whereClause.append(toNumericLiteral(valueLess));
			whereClause.append("\n");
		}

		// risk greater
		String riskGreater = pPacket.getStringParameter("RISK_GREATER");
		if (riskGreater != null && !riskGreater.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(RISK_COL);
			whereClause.append(" > ");
			whereClause.append(toNumericLiteral(riskGreater));
			whereClause.append("\n");
		}

		// risk less
		String riskLess = pPacket.getStringParameter("RISK_LESS");
		if (riskLess != null && !riskLess.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(RISK_COL);
			whereClause.append(" < ");
			whereClause.append(toNumericLiteral(riskLess));
			whereClause.append("\n");
		}

		// score greater
		String scoreGreater = pPacket.getStringParameter("SCORE_GREATER");
		if (scoreGreater != null && !scoreGreater.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(SCORE_COL);
			whereClause.append(" > ");
			whereClause.append(toNumericLiteral(scoreGreater));
			whereClause.append("\n");
		}

		// score less
		String scoreLess = pPacket.getStringParameter("SCORE_LESS");
		if (scoreLess != null && !scoreLess.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(SCORE_COL);
			whereClause.append(" < ");
			whereClause.append(toNumericLiteral(scoreLess));
			whereClause.append("\n");
		}

		// budget total greater
		String budgetTotalGreater = pPacket.getStringParameter("BUDGET_TOTAL_GREATER");
		if (budgetTotalGreater != null && !budgetTotalGreater.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(BUDGET_COL);
			whereClause.append(" > ");
			whereClause.append(toNumericLiteral(budgetTotalGreater));
			whereClause.append("\n");
		}

		// budget total less
		String budgetTotalLess = pPacket.getStringParameter("BUDGET_TOTAL_LESS");
		if (budgetTotalLess != null && !budgetTotalLess.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(BUDGET_COL);
			whereClause.append(" < ");
			whereClause.append(toNumericLiteral(budgetTotalLess));
			whereClause.append("\n");
		}

		// benefit total greater
		String benefitTotalGreater = pPacket.getStringParameter("BENEFIT_TOTAL_GREATER");
		if (benefitTotalGreater != null && !benefitTotalGreater.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(BENEFIT_COL);
			whereClause.append(" > ");
			whereClause.append(toNumericLiteral(benefitTotalGreater));
			whereClause.append("\n");
		}

		// benefit total less
		String benefitTotalLess = pPacket.getStringParameter("BENEFIT_TOTAL_LESS");
		if (benefitTotalLess != null && !benefitTotalLess.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(BENEFIT_COL);
			whereClause.append(" < ");
			whereClause.append(toNumericLiteral(benefitTotalLess));
			whereClause.append("\n");
		}

		// resource total greater
		String resourceTotalGreater = pPacket.getStringParameter("RESOURCE_TOTAL_GREATER");
		if (resourceTotalGreater != null && !resourceTotalGreater.equals("")) {
			// Resource bounds are parsed with NumberFormatter using the connection, not
			// toNumericLiteral. They are then scaled by 100 to match the stored column. For
			// example, an input of 2.5 becomes the condition > 250.
			BigDecimal rtGreater = new BigDecimal(NumberFormatter.parse(serverCon, resourceTotalGreater));
			whereClause.append("  AND ");
			whereClause.append(RESOURCE_COL);
			whereClause.append(" > " + rtGreater.multiply(DBConstants.BIG_DECIMAL_ONE_HUNDRED));
			whereClause.append("\n");
		}

		// resource total less
		String resourceTotalLess = pPacket.getStringParameter("RESOURCE_TOTAL_LESS");
		if (resourceTotalLess != null && !resourceTotalLess.equals("")) {
			BigDecimal rtLess = new BigDecimal(NumberFormatter.parse(serverCon, resourceTotalLess));
			whereClause.append("  AND ");
			whereClause.append(RESOURCE_COL);
			whereClause.append(" < " + rtLess.multiply(DBConstants.BIG_DECIMAL_ONE_HUNDRED));
			whereClause.append("\n");
		}

		// ROI greater
		String roiGreater = pPacket.getStringParameter("ROI_GREATER");
		if (roiGreater != null && !roiGreater.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(ROI_COL);
			whereClause.append(" > ");
			whereClause.append(toNumericLiteral(roiGreater));
			whereClause.append("\n");
		}

		// ROI less
		String roiLess = pPacket.getStringParameter("ROI_LESS");
		if (roiLess != null && !roiLess.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(ROI_COL);
			whereClause.append(" < ");
			whereClause.append(toNumericLiteral(roiLess));
			whereClause.append("\n");
		}

		// NPV greater
		String npvGreater = pPacket.getStringParameter("NPV_GREATER");
		if (npvGreater != null && !npvGreater.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(NPV_COL);
			whereClause.append(" > ");
			whereClause.append(toNumericLiteral(npvGreater));
			whereClause.append("\n");
		}

		// NPV less
		String npvLess = pPacket.getStringParameter("NPV_LESS");
		if (npvLess != null && !npvLess.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(NPV_COL);
			whereClause.append(" < ");
			whereClause.append(toNumericLiteral(npvLess));
			whereClause.append("\n");
		}

		// CFV greater
		String cfvGreater = pPacket.getStringParameter("CFV_GREATER");
		if (cfvGreater != null && !cfvGreater.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(CFV_COL);
			whereClause.append(" > ");
			whereClause.append(toNumericLiteral(cfvGreater));
			whereClause.append("\n");
		}

		// CFV less
		String cfvLess = pPacket.getStringParameter("CFV_LESS");
		if (cfvLess != null && !cfvLess.equals("")) {
			whereClause.append("  AND ");
			whereClause.append(CFV_COL);
			whereClause.append(" < ");
			whereClause.append(toNumericLiteral(cfvLess));
			whereClause.append("\n");
		}

		return whereClause.toString();
	}

	/**
	 * The ignore-column set is chosen from the first capsule's save event alone and is applied to
	 * every capsule in the list. A null or empty list returns null without touching the database.
	 */
	public static ReturnPacket[] saveScenarios(Connection dbConn, List scenarios) throws AppException {
		if (scenarios == null || scenarios.size() == 0) {
			return null;
		}
		Set ignoreCols = null;
		if ("INSERT".equals(((ScenarioCapsule) scenarios.get(0)).getSaveEvent())) {
			ignoreCols = ScenarioCapsule.getIgnoreColumnsForAdding();
		} else {
			ignoreCols = ScenarioCapsule.getIgnoreColumns();
		}

		try {
			BatchUpdate batch = new BatchUpdate(ScenarioCapsule.COL_INFO, "KPFM_SCENARIOS", "KPFM_SCENARIOS_S", 0, ignoreCols, null);
			for (int i = 0; i < scenarios.size(); i++) {
				ScenarioCapsule cap = (ScenarioCapsule) scenarios.get(i);
				batch.addBatch(dbConn, cap);
			}
			return batch.saveBatch(dbConn, false);
		} catch (Exception ex) {
			throw new AppException(ex);
		}
	}

	/**
	 * The query returns at most one row. The loop keeps the last flag read, so the result is true
	 * only when that row exists and holds 'Y'. The statement is closed and the session released in
	 * finally.
	 */
	public static boolean hasScenarioContent(ServerConnectionImpl serverCon, int scenarioID) throws AppException {
		DBSession dbSession = null;
		ParameterizedStatement ps = null;

		try {
			dbSession = serverCon.getNewDBSession();
			Connection conn = dbSession.getConnection();

			ps = new ParameterizedStatement(conn, QUERY_CHECK_SCENARIO_CONTENT);

			ps.setInt("scenario_id", scenarioID);
			ResultSet rs = ps.executeQuery();

			String hasContentFlag = null;

			while (rs.next()) {
				hasContentFlag = rs.getString(1);
			}

			return "Y".equals(hasContentFlag);
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(ps);
			serverCon.releaseDBSession(dbSession);
		}
	}

	public static boolean scenCompHasContent(ServerConnectionImpl serverCon, Integer scenComparisonID) throws AppException {

		// The comparison id fills the single ? in SELECT_SCEN_COMP_PFM_CONTENT. A non-null result
		// means the EXISTS row came back.
		Object result = AgentUtils.runSingularPSQuery(serverCon, SELECT_SCEN_COMP_PFM_CONTENT, scenComparisonID, AgentUtils.getStringConstructor());

		return result != null;
	}

	/**
	 * Maps each row of QUERY_SCENARIO_CONTENTS to a ScenarioContentCapsule built from the whole
	 * result set row.
	 */
	private static class ScenarioContentConstructor implements QueryResultConstructor {
		public ScenarioContentConstructor() {
		}

		public Object create(ResultSet rs) throws SQLException, AppException {
			ScenarioContentCapsule cap = new ScenarioContentCapsule(rs);
			return cap;
		}
	}

	/**
	 * Shared, stateless row mapper for SELECT_SCENARIOS. It is held in a static field because the
	 * class itself keeps no state.
	 */
	private static final QueryResultConstructor scenarioQRC = new QueryResultConstructor() {
		public Object create(ResultSet rs) throws SQLException, AppException {
			return new ScenarioCapsule(rs, true);
		}
	};

	/**
	 * Maps rows of the entity queries, including the extra name and total columns added by
	 * SELECT_PFM_ENTITIES, to ScenarioContentPFMEntityCapsule.
	 */
	private static class ScenarioContentPFMEntityConstructor implements QueryResultConstructor {
		public ScenarioContentPFMEntityConstructor() {
		}

		public Object create(ResultSet rs) throws SQLException, AppException {
			ScenarioContentPFMEntityCapsule cap = new ScenarioContentPFMEntityCapsule(rs);
			return cap;
		}
	}

	private static class ScenarioConstructor implements QueryResultConstructor {
		public ScenarioConstructor() {
		}

		public Object create(ResultSet rs) throws SQLException, AppException {
			// Reads the columns by the names selected in QUERY_SCENARIOS. A null scenario_id would
			// come back from getInt as 0.
			CodeString cs = new CodeString(rs.getString("scenario_name"), new Integer(rs.getInt("scenario_id")));
			return cs;
		}
	}
}
