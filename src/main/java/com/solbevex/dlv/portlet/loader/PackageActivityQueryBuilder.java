/*
 * Builds the SQL that counts packages deployed in each of the last three weeks, limited to
 * packages the user takes part in. getPortletQuery appends the clauses in SQL order: select list,
 * participant filter, an optional workflow-step environment filter, an optional subquery carrying
 * the other preference filters, then GROUP BY and ORDER BY. The select list and the GROUP BY both
 * take their columns from constructDynamicColumnList, so the GROUP_BY preference shapes both in
 * the same way.
 */
package com.solbevex.dlv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dlv.server.PKGAgent;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

/**
 * QueryBuilder that counts the packages deployed in each of the last three weeks,
 * optionally grouped by environment or object type.
 */
public class PackageActivityQueryBuilder extends BasePortletQueryBuilder {

	public PackageActivityQueryBuilder() {
	}

	public QueryRequest getPortletQuery(String userId,
										PortletPreferenceMap preferenceValues,
										String[] neededColumnNames,
										int startingRow,
										int endingRow,
										String sortColumn,
										String sortOrder,
										ServerConnectionImpl serverCon,
										int whereClauseRowLimit) {

		// Read once and passed to both the select and group-by builders. It must be non-null,
		// because constructDynamicColumnList calls equals on it.
		String groupBy = preferenceValues.getCode("GROUP_BY");

		QueryRequest query = new QueryRequest();

		// Select clause
		query.addSQL(constructSelectClause(groupBy));

		query.addSQL(" from kdlv_package_activity_v ");

		query.addSQL(" where 1=1 ");

		// append basic participant where clause
		query.addSQL(PKGAgent.getParticipantWhereClause("?"));
		// Binds the user id to the "?" the participant clause was built with. It is added right
		// after that clause so that it comes before any later parameter.
		query.addParameter(userId);

		//Environment criteria
		String value = preferenceValues.getCode("RADIO_ENV_OR_ENV_GROUP");

		if ( value != null )
		{
			String destEnvId = preferenceValues.getCode("ENVIRONMENT_NAME");
			String destEnvGroupId = preferenceValues.getCode("ENV_GROUP_NAME");

            // The workflow-step subquery is opened only when an environment or group id is set.
            // The closing paren further down tests the same condition, so the parentheses stay
            // balanced.
            if ( (destEnvId != null) ||
                 (destEnvGroupId != null) )
			    query.addSQL("AND workflow_id in (select workflow_id from kwfl_workflow_steps where 1=1 ");

			// The radio value picks which id filters the steps. ENVIRONMENT_NAME uses the
			// environment id, and any other value uses the environment group id.
			if ( value.equals("ENVIRONMENT_NAME"))
			{
				addPreparedInClause(query, "AND", "ENVIRONMENT_ID", destEnvId);
			}
			else
			{
				addPreparedInClause(query, "AND", "ENV_GROUP_ID", destEnvGroupId);
			}

            if ( (destEnvId != null) ||
                 (destEnvGroupId != null) )
                query.addSQL(" ) ");
		}


		String objectTypeId = preferenceValues.getCode("OBJECT_TYPE_NAME");
		String priorityCode = preferenceValues.getCode("PRIORITY_NAME");
		String workflowId   = preferenceValues.getCode("WORKFLOW_NAME");
		String packageGroupId = preferenceValues.getCode("PROJECT_NAME");

		boolean requiresEndingParen = false;

		// Object type is held on package lines, so that filter needs a subquery over package lines
		// joined to packages. When only package-level filters are set, a subquery over packages
		// alone is opened instead. Either way, only packages with no distribution id are kept.
		if ( ( objectTypeId != null ) && ( objectTypeId.trim().length() > 0 ) )
		{
			query.addSQL(" AND package_line_id in (select pl.package_line_id ");
		    query.addSQL(" from kdlv_packages p, kdlv_package_lines pl ");
		    query.addSQL(" where p.package_id = pl.package_id ");
		    query.addSQL(" and p.distribution_id IS NULL ");
			requiresEndingParen = true;
		}
		else if ( ( priorityCode != null ) && ( priorityCode.trim().length() > 0 ) ||
			 ( workflowId != null ) && ( workflowId.trim().length() > 0 )         ||
			 ( packageGroupId != null ) && ( packageGroupId.trim().length() > 0 ))
		{
			query.addSQL(" AND package_id in (select p.package_id from kdlv_packages p ");
			query.addSQL(" where distribution_id IS NULL ");
			requiresEndingParen = true;
		}

		// These four filters come after whichever subquery was opened, so they act inside it. The
		// closing paren below must follow them.
		addPreparedInClause(query, "AND", "OBJECT_TYPE_ID", objectTypeId);

		addPreparedInClause(query, "AND", "PRIORITY_CODE", priorityCode);

		addPreparedInClause(query, "AND", "WORKFLOW_ID", workflowId);

		addPreparedInClause(query, "AND", "PROJECT_CODE", packageGroupId);


		if ( requiresEndingParen )
            query.addSQL(" ) ");

		query.addSQL(constructGroupByClause(groupBy));
		query.addSQL(constructOrderByClause(sortColumn, sortOrder));

		return query;
	}

	protected String constructSelectClause(String groupBy) {
		StringBuffer selectClause = new StringBuffer(200);

		selectClause.append("SELECT ");
		String columns = constructDynamicColumnList(groupBy);
		if (columns.length() > 0)
			selectClause.append(columns).append(",");
		// With week start S = trunc(CURRENT_DATE,'DAY'), WEEK1 counts updates after S, WEEK2 those
		// after S-7 and before S, and WEEK3 those after S-14 and before S-7. A row updated at S-3
		// gives sign(4)=1 and then sign(-3)=-1, so it adds 1 to WEEK2 only. A row exactly on a
		// boundary gives sign 0 and is counted in neither of the neighbouring weeks.
		selectClause.append(" sum(decode(sign(last_update_date - (trunc(CURRENT_DATE,'DAY')     )), 1, 1                                                               , 0)) PACKAGES_DEPLOYED_WEEK1");
		selectClause.append(", sum(decode(sign(last_update_date - (trunc(CURRENT_DATE,'DAY') - 7 )), 1, decode(sign(last_update_date-(trunc(CURRENT_DATE,'DAY')    )),-1,1,0), 0)) PACKAGES_DEPLOYED_WEEK2");
		selectClause.append(", sum(decode(sign(last_update_date - (trunc(CURRENT_DATE,'DAY') - 14)), 1, decode(sign(last_update_date-(trunc(CURRENT_DATE,'DAY') - 7)),-1,1,0), 0)) PACKAGES_DEPLOYED_WEEK3");
		selectClause.append(" ");
		return selectClause.toString();
	}

	/**
	 * Must use the same column list as the select clause so the sums group correctly; with an
	 * empty list this emits no GROUP BY.
	 */
	protected String constructGroupByClause(String groupBy) {
		String columns = constructDynamicColumnList(groupBy);
		if (columns.length() == 0)
			return "";
		return (new StringBuffer())
				.append(" GROUP BY ")
				.append(columns)
				.toString();
	}

	/**
	 * Each grouping returns an id together with its name, so the same text serves both the select
	 * list and the GROUP BY. Any other value gives no grouping and a single row of totals.
	 */
	protected String constructDynamicColumnList(String groupBy) {
		if (groupBy.equals("ENVIRONMENT_NAME")){
			return " environment_id, environment_name ";
		} else if (groupBy.equals("OBJECT_TYPE_NAME")){
			return " object_type_id, object_type_name ";
		}
		else
			return "";
	}


}
