/*
 * Builds and runs a paged search over scenario-content rows for a scenario comparison, returning
 * candidate requests of up to three kinds (proposals, projects, assets) with their cost, benefit
 * and resource totals. search reads the kind filters and the comparison id from the parameter
 * packet and asks createQueryForProposals, createQueryForProjects and createQueryForAssets for one
 * SELECT each. It joins the chosen ones with UNION inside an outer SELECT, appends the ORDER BY
 * from constructQueryOrderByClause, and hands the SQL and a bind-value array to
 * executeSearchQuery. Each part uses the same select and FROM text with a where clause from
 * constructWhereClause that differs only in the kind flags passed on to
 * ScenarioContentAgent.buildWhereSubClause.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.SearchResultAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.pfm.capsule.ScenarioContentPFMEntityCapsule;
import com.solbevex.wf.db.WorkflowConstant;

import java.text.ParseException;
import java.util.ArrayList;

public class ScenarioContentSearchResultAgent extends SearchResultAgent {

	/**
	 * Handed to executeSearchQuery as the number of result columns for every query this class
	 * runs.
	 */
	private static final int NUM_RESULT_COLUMNS = 23;

	/**
	 * Column list shared by every union part, so all parts line up for UNION. It holds the
	 * capsule's columns prefixed with the view alias vsc., the name with a resource text in place
	 * of NULL, and three totals that fall back to 0 when the outer-joined sum row is absent. The
	 * resource total is the FTE sum divided by 100, so a stored 250 comes out as 2.5.
	 */
	private static final String QUERY_SELECT_CLAUSE = new StringBuffer()
			.append(DBUtils.buildSelect(ScenarioContentPFMEntityCapsule.COL_INFO, false, "vsc."))
			.append("\n, NVL(vsc.name,'").append(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT")).append("') name ")
			.append("\n, NVL(budget_sum.projected_total,0) total_cost ")
			.append("\n, NVL(benefit_sum.projected_total,0) total_benefit ")
			.append("\n, NVL(staff_prof_sum.projected_total_fte,0)/100 total_resource ")
			.toString();

	/**
	 * Comma joins in Oracle style; the join conditions, including the (+) outer joins on the three
	 * sum tables, live in WHERE_SUBCLAUSE3 rather than here.
	 */
	private static final String FROM_CLAUSE = "FROM kpfm_scenario_contents_pfm_v vsc "
			+ "\n    , kcst_budget_period_sum budget_sum " + "\n    , kcst_benefit_period_sum benefit_sum "
			+ "\n    , krsc_staff_prof_period_sum staff_prof_sum "
			+ "\n    , kcrt_requests r ";

	/**
	 * Opens the request join and the membership test. A row passes if its request is not yet in
	 * the comparison bound to the first ?, or if it matches the deleted-request list that
	 * constructWhereClause appends after the OR.
	 */
	private static final String WHERE_SUBCLAUSE1 = "\n where r.request_id = vsc.request_id "
			+ "\n   and ( ( vsc.request_id NOT in "
			+ "\n ( select distinct request_id "
			+ "\n     from kpfm_scenario_contents sc "
			+ "\n    where sc.scen_comparison_id = ? ) "
			+ "\n       OR ( ";

	private static final String WHERE_SUBCLAUSE2 = "\n   ) ) AND ( ";

	/**
	 * Closes the bracketed conditions, adds the outer joins to the sum tables, and keeps only
	 * requests with the in-progress status code that have a participant row for the user bound to
	 * the second ?. Putting (+) on period_id = -1 as well keeps that test inside the outer join,
	 * so a request without a total row still appears with NULL sums, which the select turns into
	 * 0.
	 */
	private static final String WHERE_SUBCLAUSE3 = new StringBuffer()
			.append("\n   ) ) ")
			// incl so FROM clause does not need to differ for including costs and using left outer join
			.append("\n   AND budget_sum.budget_id(+) = vsc.budget_id ")
			// only includes totals
			.append("\n   AND budget_sum.period_id(+) = -1 ").append(
					"\n   AND benefit_sum.benefit_id(+) = vsc.benefit_id ").append("\n   AND benefit_sum.period_id(+) = -1 ")
			.append("\n   AND staff_prof_sum.staff_prof_id(+) = vsc.staff_prof_id ").append("\n   AND staff_prof_sum.period_id(+) = -1 ")

			// only requests in progress that the user participates in
			.append("\n   AND r.status_code = '")
			.append(WorkflowConstant.PARENT_STATUS_IN_PROGRESS.getCodeAsString()).append("'").append("\n   AND EXISTS ( ")
			.append("\n       select 1 from kcrt_participant_check_v pcv")
			.append("\n       where pcv.request_id = r.request_id ").append("\n       and pcv.user_id = ? ) ").toString();

	private static boolean debug = true;

	/**
	 * Returns null when all three kind filters are NONE; otherwise returns one page of rows
	 * starting at startIndex, at most maxRecords long. A ParseException raised while the where
	 * clauses are built is rethrown wrapped in an AppException.
	 */
	public static QuerySearchResultPacket search(ServerConnectionImpl serverCon, HashMapParameterPacket fieldsParameterPacket,
			String addedReqs[], String deletedReqs[], int startIndex, int maxRecords) throws AppException {
		// get search filters
		boolean includeProposals = false;
		boolean includeProjects = false;
		boolean includeAssets = false;

		// Any value other than the exact string NONE, null included, turns the kind on, so a
		// packet without these keys searches all three kinds.
		String filterIncludeProposals = fieldsParameterPacket.getStringParameter("INCLUDE_PROPOSALS_IN_GRAPH");
		if (! "NONE".equals(filterIncludeProposals))
			includeProposals = true;

		String filterIncludeProjects = fieldsParameterPacket.getStringParameter("INCLUDE_PROJECTS_IN_GRAPH");
		if (! "NONE".equals(filterIncludeProjects))
			includeProjects = true;

		String filterIncludeAssets = fieldsParameterPacket.getStringParameter("INCLUDE_ASSETS_IN_GRAPH");
		if (! "NONE".equals(filterIncludeAssets))
			includeAssets = true;

		String scenCompId = fieldsParameterPacket.getStringParameter("SCEN_COMPARISON_ID");

		// recreate query buffer every time since query changes based on user input
		StringBuffer query = new StringBuffer(9001);
		// The union is wrapped in an outer SELECT so that the ORDER BY appended later sorts the
		// combined rows, not only the last part.
		query.append("SELECT * FROM (\n");

		// construct query array blocks
		try {
			String queryWhereParameters[] = null;

			// create query based on requested filters
			if (includeProposals && includeProjects && includeAssets) {
				query.append(createQueryForProposals(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				// UNION rather than UNION ALL drops rows that come out identical from two parts.
				query.append("\n UNION \n");
				query.append(createQueryForProjects(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				query.append("\n UNION \n");
				query.append(createQueryForAssets(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				// Each part carries two placeholders, the comparison id and then the user id. The
				// bind array repeats that pair once per part, in the order the parts were
				// appended, so all three kinds give six values. Reordering the parts or adding a
				// placeholder to a part means changing these arrays to match.
				queryWhereParameters = new String[] {
						scenCompId, serverCon.getUserID().toString(),
						scenCompId, serverCon.getUserID().toString(),
						scenCompId, serverCon.getUserID().toString()};
			}
			else if (includeProjects && includeAssets) {
				query.append(createQueryForProjects(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				query.append("\n UNION \n");
				query.append(createQueryForAssets(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				queryWhereParameters = new String[] {
						scenCompId, serverCon.getUserID().toString(),
						scenCompId, serverCon.getUserID().toString()};
			}
			else if (includeProposals && includeAssets) {
				query.append(createQueryForProposals(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				query.append("\n UNION \n");
				query.append(createQueryForAssets(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				queryWhereParameters = new String[] {
						scenCompId, serverCon.getUserID().toString(),
						scenCompId, serverCon.getUserID().toString()};
			}
			else if (includeProposals && includeProjects) {
				query.append(createQueryForProposals(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				query.append("\n UNION \n");
				query.append(createQueryForProjects(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				queryWhereParameters = new String[] {
						scenCompId, serverCon.getUserID().toString(),
						scenCompId, serverCon.getUserID().toString()};
			}
			else if (includeProposals) {
				query.append(createQueryForProposals(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				queryWhereParameters = new String[] {scenCompId, serverCon.getUserID().toString()};
			}
			else if (includeProjects) {
				query.append(createQueryForProjects(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				queryWhereParameters = new String[] {scenCompId, serverCon.getUserID().toString()};
			}
			else if (includeAssets) {
				query.append(createQueryForAssets(fieldsParameterPacket, addedReqs, deletedReqs, serverCon));
				queryWhereParameters = new String[] {scenCompId, serverCon.getUserID().toString()};
			}
			else {
				// nothing selected, no query to run
				return null;
			}

			// Closes the bracket opened by SELECT * FROM ( before the sort order is added.
			query.append(")");

			// append the sort order
			query.append(constructQueryOrderByClause(fieldsParameterPacket));

			QuerySearchResultPacket querySearchResultPacket = executeSearchQuery(serverCon, query.toString(),
					queryWhereParameters, NUM_RESULT_COLUMNS, startIndex, maxRecords);
			return querySearchResultPacket;

		}
		catch (ParseException e) {
			throw new AppException(e);
		}

	}

	/**
	 * Create a "portion" of the complete query related to searching for Proposals
	 */
	protected static String createQueryForProposals(HashMapParameterPacket fieldsParameterPacket,
			String addedRequests[], String deletedRequests[], ServerConnectionImpl serverCon) throws ParseException {
		StringBuffer query = new StringBuffer(1001);
		query.append(constructQuerySelectClause());
		query.append(constructFromClause());
		// The three flags tell buildWhereSubClause which kind this part selects, and only one of
		// them is true per part.
		query.append(constructWhereClause(fieldsParameterPacket, addedRequests, deletedRequests, true, false, false, serverCon));
		return query.toString();
	}

	/**
	 * Create a "portion" of the complete query related to searching for Projects
	 */
	protected static String createQueryForProjects(HashMapParameterPacket fieldsParameterPacket,
			String addedRequests[], String deletedRequests[], ServerConnectionImpl serverCon) throws ParseException {
		StringBuffer query = new StringBuffer(1001);
		query.append(constructQuerySelectClause());
		query.append(constructFromClause());
		query.append(constructWhereClause(fieldsParameterPacket, addedRequests, deletedRequests, false, true, false, serverCon));
		return query.toString();
	}

	/**
	 * Create a "portion" of the complete query related to searching for Assets
	 */
	protected static String createQueryForAssets(HashMapParameterPacket fieldsParameterPacket,
			String addedRequests[], String deletedRequests[], ServerConnectionImpl serverCon) throws ParseException {
		StringBuffer query = new StringBuffer(1001);
		query.append(constructQuerySelectClause());
		query.append(constructFromClause());
		query.append(constructWhereClause(fieldsParameterPacket, addedRequests, deletedRequests, false, false, true, serverCon));
		return query.toString();
	}

	protected static String constructQuerySelectClause() {
		return QUERY_SELECT_CLAUSE;
	}

	protected static String constructFromClause() {
		return FROM_CLAUSE;
	}

	protected static String constructWhereClause(HashMapParameterPacket fieldsParameterPacket,
			String addedRequests[], String deletedRequests[], boolean isProposal, boolean isProject,
			boolean isAsset, ServerConnectionImpl serverCon) throws ParseException {
		StringBuffer whereClause = new StringBuffer(300);

		whereClause.append(WHERE_SUBCLAUSE1);
		// The deleted requests are copied into a list for DBUtils.createInClause, which fills the
		// OR branch opened by WHERE_SUBCLAUSE1.
		if ((deletedRequests != null) && (deletedRequests.length != 0)) {
			ArrayList includedReqsList = new ArrayList(deletedRequests.length);
			for (int i = 0; i < deletedRequests.length; i++) {
				includedReqsList.add(deletedRequests[i]);
			}
			whereClause.append(DBUtils.createInClause("vsc.request_id", includedReqsList));
		}
		else {
			// no deleted requests: an IN list that matches nothing
			whereClause.append(" vsc.request_id IN ( -99999 ) "); // any number to make the where clause valid sql
		}
		whereClause.append(WHERE_SUBCLAUSE2);

		// The added requests likewise go to DBUtils.createExcludeClause, placed between
		// WHERE_SUBCLAUSE2 and WHERE_SUBCLAUSE3. When both arrays are null or empty, both
		// fallbacks apply and the whole test reduces to requests not already in the comparison: a
		// request in it is dropped, and any other request passes.
		if ((addedRequests != null) && (addedRequests.length != 0)) {
			ArrayList excludedReqsList = new ArrayList(addedRequests.length);
			for (int i = 0; i < addedRequests.length; i++) {
				excludedReqsList.add(addedRequests[i]);
			}
			whereClause.append(DBUtils.createExcludeClause("vsc.request_id", excludedReqsList));
		}
		else {
			// no added requests: a NOT IN list that excludes nothing
			whereClause.append(" vsc.request_id NOT IN ( -99999 ) "); // any number to make the where clause valid sql
		}
		whereClause.append(WHERE_SUBCLAUSE3);
		whereClause.append("\n");
		// The kind-specific filters come last, after the fixed conditions, while the bind arrays
		// in search supply only two values per part.
		whereClause.append(ScenarioContentAgent.buildWhereSubClause(isProposal, isProject, isAsset,
				fieldsParameterPacket, serverCon));

		return whereClause.toString();
	}

	protected static String constructQueryOrderByClause(HashMapParameterPacket fieldsParameterPacket) {

		// create order by clause segment
		StringBuffer orderByClause = new StringBuffer(101);
		// process request contains sort by and sort order
		String sortByVal = fieldsParameterPacket.getStringParameter("SORT_BY");
		String sortOrder = "";
		// Only the exact value Z sorts descending; anything else, null included, leaves the
		// database's default ascending order.
		if ("Z".equals(fieldsParameterPacket.getStringParameter("SORT_ORDER")))
			sortOrder = "desc";

		// A null or blank SORT_BY yields an empty string, so the rows come back in no set order.
		if ((sortByVal != null) && !(sortByVal.trim().equals(""))) {
			if (sortByVal.equals("NAME")) {
				orderByClause.append(" ORDER BY name ");
				orderByClause.append(sortOrder);
			}
			else if (sortByVal.equals("BUSINESS_UNIT")) {
				orderByClause.append(" ORDER BY business_unit_meaning ");
				orderByClause.append(sortOrder);
			}
			else if (isColumnName(sortByVal.trim())) {
				orderByClause.append(" ORDER BY ");
				orderByClause.append(sortByVal.trim());
				orderByClause.append(" ");
				orderByClause.append(sortOrder);
			}
		}
		return orderByClause.toString();
	}

	/**
	 * Accepts text that starts with a letter or underscore followed only by letters, digits, _, $,
	 * # or dots, which covers plain and alias-qualified column names.
	 */
	private static boolean isColumnName(String name) {
		return name.matches("[A-Za-z_][A-Za-z0-9_$#.]*");
	}

}
