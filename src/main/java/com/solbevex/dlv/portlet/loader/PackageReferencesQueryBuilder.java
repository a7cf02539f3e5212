/*
 * Builds one parameterized SQL query that lists a user's package references, filtered and sorted
 * by portlet preferences. getPortletQuery appends the select, from and where clauses, a row limit
 * from the base class and an order-by clause to a single QueryRequest. SQL text and bind values
 * are added in step, so each "?" lines up with the parameter added next. The where clause opens a
 * subquery on the package list view that limits source_id. Package-level filters go inside that
 * subquery, and reference-level filters go after it is closed.
 */
package com.solbevex.dlv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dlv.server.PKGAgent;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

/**
 * Package References Portlet Query.
 */
public class PackageReferencesQueryBuilder extends BasePortletQueryBuilder
{

    public static final String BASE_SELECT_CLAUSE =
        "SELECT ref1.FULL_REFERENCE_NAME FULL_REFERENCE_NAME,\n" +
        "   ref1.TARGET_TYPE_CODE TARGET_TYPE_CODE,\n" +
        "   ref1.REFERENCE_DETAIL REFERENCE_DETAIL,\n" +
        "   ref1.REFERENCE_STATUS REFERENCE_STATUS,\n" +
        "   ref1.REF_USER_NAME_LIST REF_USER_NAME_LIST,\n" +
        "   ref1.REFERENCE_DESCRIPTION REFERENCE_DESCRIPTION,\n" +
        "   ref1.REF_USER_NAME_LIST_HOVER REF_USER_NAME_LIST_HOVER,\n" +
        "   ref1.REF_PERCENT_COMPLETE REF_PERCENT_COMPLETE,\n" +
        "   ref1.TARGET_HAS_EXCEPTIONS_FLAG TARGET_HAS_EXCEPTIONS_FLAG,\n" +
        "   ref1.TARGET_SUMMARY_CONDITION TARGET_SUMMARY_CONDITION,\n" +
        "   ref1.source_id SOURCE_ID, \n" +
        "   ref1.target_id TARGET_ID, \n" +
        "   ref1.RELATIONSHIP_NAME RELATIONSHIP_NAME,\n" +
        "   ref1.source_description SOURCE_DESCRIPTION,\n" +
        "   ref1.is_user_participant IS_USER_PARTICIPANT,\n" +
        "   ref1.REF_ID_HOVER REF_ID_HOVER,\n" +
        "   ref1.URL_LINK URL_LINK\n" +
        ",   ref1.ATTACHMENT_LINK ATTACHMENT_LINK\n" +
        ",   ref1.REFERENCE_ID REFERENCE_ID \n" +
        ",   ref1.CREATION_DATE CREATION_DATE";

    public static final String BASE_FROM_CLAUSE = " FROM kdlv_pkg_references_v ref1";
    
    /**
     * The IN subquery is left open and ends with "WHERE 1=1 ", so every later package filter can
     * start with AND; setWhereClause closes it with " ) ". Its only "?" is bound to the user id.
     */
    public static final String BASE_WHERE_CLAUSE = " WHERE ref1.user_id = ?\n" +
                                                    "   AND ref1.source_id IN (SELECT package_id FROM kdlv_portlet_package_list_v WHERE 1=1 ";
    
		/**
		 * Appended only when BLOCKING_PKGS is yes. For target type code '20', a row must exist in
		 * the request-blocking view naming this target and this source as blocked. For type code
		 * '1', the target package must have a row flagged blocking.
		 */
		public static final String BLOCKING_PACKAGE_SQL =
    		" AND ((ref1.target_type_code = '20' \n" +
    		"   AND EXISTS \n" +
    		"   (SELECT '1' FROM kcrt_reqs_blocking_pkgs_v rbp WHERE rbp.request_id = ref1.target_id\n" +
    		"    AND rbp.blocked_id = ref1.source_id AND rbp.blocking_flag = 'Y'))\n" +
    		" OR (ref1.target_type_code = '1' \n" +
    		"   AND EXISTS\n" +
    		"   (SELECT '1' FROM kdlv_pkgs_blocking_pkgs_v pbp WHERE pbp.package_id = ref1.target_id\n" +
    		"    AND pbp.blocking_flag = 'Y')))";
    
    /**
     * Opens an EXISTS subquery without closing it; the caller appends an IN filter on the step
     * path and then the closing parenthesis.
     */
    private static final String WF_ACTIVE_STEP_QUERY = "AND EXISTS(SELECT 'Y' " +
                                                       "FROM kwfl_workflow_instance_steps wis, kwfl_workflow_instances wi " +
                                                        "WHERE wi.top_instance_source_type_code='CR'" +
                                                        " AND wi.top_instance_source_set_id = package_id" +
                                                        " AND wis.workflow_instance_id=wi.workflow_instance_id" +
                                                        " AND wis.active_flag='Y' ";
    
    public QueryRequest getPortletQuery(String userId,
                                        PortletPreferenceMap preferenceValues,
                                        String[] neededColumnNames,
                                        int startingRow,
                                        int endingRow,
                                        String sortColumn,
                                        String sortOrder,
                                        ServerConnectionImpl serverCon,
                                        int whereClauseRowLimit)
    {
        // The parts must be appended in this order because each continues the previous SQL text:
        // the row limit goes after the finished where clause and before ORDER BY.
        QueryRequest query = new QueryRequest();

        // append select clause
        query.addSQL(PackageReferencesQueryBuilder.BASE_SELECT_CLAUSE);

        // append FROM clause
        query.addSQL(PackageReferencesQueryBuilder.BASE_FROM_CLAUSE);

        // append where clause
        setWhereClause(query, preferenceValues, userId);

        // append row number limit sql
        query.addSQL(constructRowNumLimit(whereClauseRowLimit));

        // append order by clause
        setOrderByClause(query, preferenceValues,userId );

        return query;
    }

    /**
     * appends where clause to query
     * @param query
     * @param preferenceValues
     * @param userId
     */
    private void setWhereClause(QueryRequest query, PortletPreferenceMap preferenceValues, String userId)
    {

    	// These reference-level preferences are read first but applied only after the package
    	// subquery is closed.
    	String referenceType = preferenceValues.getCode("REFERENCE_TYPE");
    	
    	String relationship = preferenceValues.getCode("RELATIONSHIP");
    	
    	String addedInDays = preferenceValues.getCode("ADDED_WITHIN_DAYS");
    	
    	boolean blockingPkg = preferenceValues.isCodeYes("BLOCKING_PKGS");
    	
        // The user id must be the first parameter, because placeholders bind by position and every
        // preference filter adds its values after this one.
        query.addSQL(PackageReferencesQueryBuilder.BASE_WHERE_CLAUSE);
        query.addParameter(userId);
        
        // Only the exact string "Y" selects the eligible-for-action condition. Null or any other
        // value falls back to the participant condition. Either condition lands inside the
        // package-list subquery.
        String eligible = preferenceValues.getCode("ELIGIBLE_FOR_MY_ACTION");
        if ("Y".equals(eligible))
        {
            // eligible records
            query.addSQL(PKGAgent.getEligibleWhereClause(userId, "kdlv_portlet_package_list_v", true));          
        }
        else
        {
            query.addSQL(PKGAgent.getParticipantWhereClause(userId));
        }

        // Add OBJECT_TYPE_ID
        String objectTypeID = preferenceValues.getCode("OBJECT_TYPE_ID");
        // Null and empty both skip the filter. Otherwise an EXISTS on package lines is opened, the
        // object type IN filter is added, and the EXISTS is closed.
        if (objectTypeID != null && !"".equals(objectTypeID))
        {
            query.addSQL(" AND exists (select 'Y' from kdlv_package_lines l where l.package_id = kdlv_portlet_package_list_v.package_id ");
            addPreparedInClause(query, "AND", "OBJECT_TYPE_ID", objectTypeID);
            query.addSQL(" )");
        }
        // Add Workflow Step
        String activeStepNum = preferenceValues.getCode("WORKFLOW_ACTIVE_STEP");
        // Null or empty skips the filter. Otherwise the step path of an active workflow step is
        // matched against the preference values inside the EXISTS opened by WF_ACTIVE_STEP_QUERY.
        if (activeStepNum != null && !"".equals(activeStepNum))
        {
            query.addSQL(" " + PackageReferencesQueryBuilder.WF_ACTIVE_STEP_QUERY);
            addPreparedInClause(query, "AND", "(select kwfl_workflow_util.get_step_path(wis.current_step_transaction_id) from dual)", activeStepNum);
            query.addSQL(" )");
            
        }
        
        // Add Priority Code
        addPreparedInClause(query, "AND", "PRIORITY_CODE", preferenceValues.getCode("PRIORITY_CODE"));

        // Add Not Modified Days
        Number notModifiedDays = preferenceValues.getNumber("NOT_MODFIED_DAYS");
        // Example: a value of 30 keeps packages whose entity_last_update_date is on or before
        // today's midnight minus 30 days. The number is bound as its string form.
        if (notModifiedDays != null)
        {
            query.addSQL(" AND trunc(CURRENT_DATE) - ? >= entity_last_update_date ");
            query.addParameter(notModifiedDays.toString());
        }

        // Add Project, Workflow, Created By, User Assigned, Group Assigned
        QueryRequest subQuery = new QueryRequest();

        // These filters collect in a separate QueryRequest, so the kdlv_packages subquery is
        // emitted only when at least one of them produced SQL.
        addPreparedInClause(subQuery, "AND", "PROJECT_CODE", preferenceValues.getCode("PROJECT_CODE"));
        
        addPreparedInClause(subQuery, "AND", "ASSIGNED_TO_GROUP_ID", preferenceValues.getCode("ASSIGNED_TO_GROUP_ID"));
        
        addPreparedInClause(subQuery, "AND", "WORKFLOW_ID", preferenceValues.getCode("WORKFLOW_ID"));
        
        addPreparedInClause(subQuery, "AND", "CREATED_BY", preferenceValues.getCode("CREATED_BY"));
        
        addPreparedInClause(subQuery, "AND", "ASSIGNED_TO_USER_ID", preferenceValues.getCode("ASSIGNED_TO_USER_ID"));
        
        // Only an explicit "no" removes closed and cancelled packages. A missing preference keeps
        // them.
        if(preferenceValues.isCodeNo("INCLUDE_CLOSED"))
            subQuery.addSQL(" AND status_code NOT LIKE 'CLOSED%' AND status_code != 'CANCELLED' ");

        String subQueryStr = subQuery.getSQL();
        // An empty subQuery means none of these filters were set, and the package_id restriction
        // is left out completely.
        if(subQueryStr.length() > 0)
        {
            query.addSQL(" AND package_id in (");
            // Candidate packages are limited to rows whose distribution_id is null, before the
            // collected filters are merged in.
            query.addSQL("SELECT package_id FROM kdlv_packages WHERE 1=1 AND distribution_id IS NULL");
            query.addQueryRequest(subQuery);
            query.addSQL(")");
        }

        // Closes the IN subquery opened by BASE_WHERE_CLAUSE. The filters below apply to the ref1
        // rows themselves.
        query.addSQL(" ) ");

        if(referenceType != null && !"".equals(referenceType)){
        	addPreparedInClause(query, "AND", "TARGET_TYPE_CODE",referenceType);
        }
        
        
        if(relationship != null && !"".equals(relationship)){
        	addPreparedInClause(query, "AND", "REF_RELATIONSHIP_ID", relationship);
        }

        // Example: "7" keeps references created on or after midnight seven days before today.
        if(addedInDays != null && !"".equals(addedInDays)){
        	query.addSQL("AND    ref1.creation_date >= trunc(CURRENT_DATE) -  ?");
        	query.addParameter(addedInDays);
        	
        }
        
        // The blocking condition comes last in the WHERE clause, after every bound filter.
        if(blockingPkg) query.addSQL(PackageReferencesQueryBuilder.BLOCKING_PACKAGE_SQL);
    }


    /**
     * appends order by clause to query
     * @param query
     * @param preferenceValues
     * @param userId
     */
    private void setOrderByClause(QueryRequest query, PortletPreferenceMap preferenceValues , String userId)
    {
    
    	String sortBy  = preferenceValues.getCode("SORT_BY");
		String sortByOrder = preferenceValues.getCode("SORT_BY_ORDER");
		String nextSortBy  = preferenceValues.getCode("NEXT_SORT_BY");
		String nextSortByOrder = preferenceValues.getCode("NEXT_SORT_BY_ORDER");

        // SOURCE_ID is always the first sort key, so rows stay grouped by source package. The
        // chosen preference keys sort within each group, and TARGET_ID ASC breaks the remaining
        // ties.
        query.addSQL("ORDER BY SOURCE_ID");
	
        // A sort column with no order appends an empty direction, so the database default applies.
        // The next sort key is added only when its own column is set.
        if(sortBy != null && !"".equals(sortBy))
        	query.addSQL(new StringBuffer().append(",").append(sortBy).append(" ").append(sortByOrder== null ? "" : sortByOrder).toString());
        if(nextSortBy != null && !"".equals(nextSortBy))
        	query.addSQL(new StringBuffer().append(", ").append(nextSortBy).append(" ").append(nextSortByOrder == null ? "" : nextSortByOrder).toString());
        
        query.addSQL(", TARGET_ID ASC");
       
    }

}
