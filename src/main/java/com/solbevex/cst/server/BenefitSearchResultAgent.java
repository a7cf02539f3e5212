/*
 * Builds an Oracle-style SQL benefit search from numbered parameters in the packet's QueryCapsule
 * and runs it through the inherited executeSearchQuery with the caller's paging bounds. search
 * calls the select, from and where builders in turn, and each builder reads QUERY_SEARCH_USER_ID
 * on its own. When that id is non-blank, can_edit is fixed to 'N' and the where clause opens with
 * a per-user access check. Otherwise can_edit follows QUERY_SET_CAN_EDIT and the linked-entity
 * view is outer-joined. The where builder then appends optional filters and ends with any ORDER
 * BY. Only static constants are shared.
 */
package com.solbevex.cst.server;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.SearchResultAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;

/**
 * Builds and runs the search query for benefits.
 */
public class BenefitSearchResultAgent extends SearchResultAgent {
    /**
     * Indexes into the QueryCapsule parameter list; they must match the positions the caller uses
     * when it fills the capsule.
     */
    public static final int QUERY_BENEFIT_NAME         = 1;
    public static final int QUERY_BENEFIT_STATUS       = 2;
    public static final int QUERY_CREATED_BY           = 3;
    public static final int QUERY_CREATION_DATE_FROM   = 4;
    public static final int QUERY_CREATION_DATE_TO     = 5;
    public static final int QUERY_ACTIVE               = 6;
    public static final int QUERY_START_PERIOD_FROM    = 7;
    public static final int QUERY_START_PERIOD_TO      = 8;
    public static final int QUERY_END_PERIOD_FROM      = 9;
    public static final int QUERY_END_PERIOD_TO        = 10;
    public static final int QUERY_BENEFIT_LINK_TYPE    = 11;
    public static final int QUERY_BENEFIT_FOR          = 12;
    public static final int QUERY_SORT_BY              = 13;
    public static final int QUERY_SORT_ORDER           = 14;
    public static final int QUERY_SEARCH_USER_ID       = 15;
    public static final int QUERY_SET_CAN_EDIT         = 16;  
    public static final int QUERY_REGION               = 17;
    
    /**
     * Counts the result columns: eight from QUERY_SELECT_CLAUSE plus the can_edit column that
     * every select variant appends.
     */
    private static final int    NUM_RESULT_COLUMNS            = 9;
    /**
     * Ends with a trailing comma, so every use must append a can_edit column to finish the select
     * list.
     */
    private static final String QUERY_SELECT_CLAUSE = "SELECT DISTINCT kbv.benefit_id benefit_id, " +
    		"       kbv.benefit_name BENEFIT_NAME, " +
    		"       kbv.status_name STATUS_NAME, " +
    		"       kbv.created_by CREATED_BY_ID, " +
    		"       kbv.created_by_username CREATED_BY_USERNAME, " +
    		"       kbv.active_flag ACTIVE_FLAG, " +
    		"       ble.entity_type LINKD_ENTITY_TYPE, " +
    		"       ble.entity_name LINKED_ENTITY_NAME, ";
    
    /**
     * With an access-checked search, can_edit is always the literal 'N', whatever
     * QUERY_SET_CAN_EDIT holds.
     */
    private static final String QUERY_SELECT_WITH_ACCESS_CLAUSE = QUERY_SELECT_CLAUSE + "       'N' can_edit";

    /**
     * Joins the two views with a comma; the join condition itself lives in the WHERE constants.
     */
    private static final String FROM_CLAUSE = " FROM kcst_benefits_v kbv, kcst_benefit_linked_entities_v ble ";
    
    private static final String FROM_WITH_ACCESS_CLAUSE = FROM_CLAUSE;
    
    /**
     * The Oracle (+) marks the linked-entity side as optional, so a benefit with no linked entity
     * still appears, with null entity columns.
     */
    private static final String WHERE_CLAUSE = "WHERE kbv.benefit_id = ble.benefit_id(+) ";

    /**
     * A plain equality join, so only benefits that have a linked-entity row can match. It opens
     * the outer group of OR alternatives, and the first alternative is an access row for the user.
     */
    private static final String WHERE_WITH_ACCESS_CLAUSE_1 = "WHERE kbv.benefit_id = ble.benefit_id AND  ( "+
            "    EXISTS ( SELECT 1 FROM kcst_benefit_access kba WHERE kba.benefit_id = kbv.benefit_id AND kba.user_id = ";
    
    /**
     * The five WHERE_WITH_ACCESS pieces are joined with the quoted user id placed between each
     * adjacent pair, four times in all.
     */
    private static final String WHERE_WITH_ACCESS_CLAUSE_2 = ")  "+
            "OR (ble.entity_id = 20 AND " +
            "      KCRT_PARTICIPANT_CHECK.is_participant_of_request(ble.entity_primary_key, ";
    
    private static final String WHERE_WITH_ACCESS_CLAUSE_3 = " ) = ble.entity_primary_key)  " +
            " OR (ble.entity_id = 6 AND " +
            "      (PM_UTILS.Can_User_Access_Cost( ";
    
    private static final String WHERE_WITH_ACCESS_CLAUSE_4 = " , ble.entity_primary_key) = 'Y' OR "+
            "      EXISTS (SELECT 1 " +
            "               FROM kcrt_participant_check_v "+
            "              WHERE request_id = (select pfm_request_id from pm_projects where project_id = ble.entity_primary_key) AND " +            
            "                      user_id = ";
    
    /**
     * Closes, in order, the inner EXISTS, the cost-access group, the project alternative and the
     * outer group opened by the first piece, so the parentheses balance only when all five pieces
     * are used together.
     */
    private static final String WHERE_WITH_ACCESS_CLAUSE_5 = "))))";
    
    private static boolean debug = false;

    /**
     * startIndex and maxRecords are passed on unchanged, and the result packet comes straight back
     * from executeSearchQuery.
     */
    public static QuerySearchResultPacket search(ServerConnectionImpl serverCon, QueryPacket queryPacket, int startIndex, int maxRecords) throws AppException {
        String querySelectClause = constructQuerySelectClause(queryPacket);

        String fromClause = constructFromClause(queryPacket);

        String whereClause = constructWhereClause(queryPacket);

        QuerySearchResultPacket querySearchResultPacket = executeSearchQuery(serverCon, querySelectClause, fromClause, whereClause, NUM_RESULT_COLUMNS, startIndex, maxRecords);

        return querySearchResultPacket;
    }

    /**
     * A user id of only whitespace counts as absent. For example, "  " falls through to the
     * can_edit branch.
     */
    protected static String constructQuerySelectClause(QueryPacket queryPacket) {
    	
    	String pValue = null;
        QueryCapsule qc = queryPacket.getQueryCapsule();
        
        if (qc.getQueryParameterAt(QUERY_SEARCH_USER_ID) != null) {
        	pValue = qc.getQueryParameterAt(QUERY_SEARCH_USER_ID).toString();
        }
        
        if (pValue != null && !pValue.trim().equals("")) { 
       	 return QUERY_SELECT_WITH_ACCESS_CLAUSE;
        }
        else {
        	// Matching is exact and case-sensitive: "Y" gives 'Y' can_edit, while "y", null or
        	// anything else gives 'N'. toString lets non-String parameter values work here.
        	Object canEdit = qc.getQueryParameterAt(QUERY_SET_CAN_EDIT);
        	pValue = canEdit != null ? canEdit.toString() : null;
            if (pValue != null && pValue.equals("Y")) { 
            	return QUERY_SELECT_CLAUSE + " 'Y' can_edit " ;
            }
        	else {
        		return QUERY_SELECT_CLAUSE + " 'N' can_edit ";
        	}
        }
    }

    /**
     * FROM_WITH_ACCESS_CLAUSE is defined as FROM_CLAUSE, so either branch yields the same text.
     */
    protected static String constructFromClause(QueryPacket queryPacket) {
        String pValue = null;
        QueryCapsule qc = queryPacket.getQueryCapsule();

        if (qc.getQueryParameterAt(QUERY_SEARCH_USER_ID) != null) {
            pValue = qc.getQueryParameterAt(QUERY_SEARCH_USER_ID).toString();
        }
        if (pValue != null && !pValue.trim().equals("")) {
            return FROM_WITH_ACCESS_CLAUSE;
        }
        else {
            return FROM_CLAUSE;
        }
    }

    protected static String constructWhereClause(QueryPacket queryPacket) {
        // 900 is only an initial capacity; the buffer grows as filters are appended.
        StringBuffer whereClause = new StringBuffer(900);

        String pValue = null;
        QueryCapsule qc = queryPacket.getQueryCapsule();

        if (qc.getQueryParameterAt(QUERY_SEARCH_USER_ID) != null) {
            pValue = qc.getQueryParameterAt(QUERY_SEARCH_USER_ID).toString();
        }
        
        if (pValue != null && !pValue.trim().equals("")) { 
       	 whereClause.append(constructWhereClauseWithAccessCheck(pValue));
        }
        else {
       	 whereClause.append(WHERE_CLAUSE);
        }

        // Filter parameters are cast straight to String, so a non-String value here throws
        // ClassCastException. Blank values add no condition.
        pValue = (String) qc.getQueryParameterAt(QUERY_BENEFIT_NAME);
        if (pValue != null && !pValue.trim().equals("")) {
            whereClause.append(DBUtils.createIndexedLikeFilter("kbv.benefit_name", pValue, true));
        }

        pValue = (String) qc.getQueryParameterAt(QUERY_BENEFIT_STATUS);
        if (pValue != null && !pValue.trim().equals("")) {
            // The boolean given to DBUtils is true for the name, code, flag and type columns and
            // false for the id and key columns.
            whereClause.append(DBUtils.createAndCondition("kbv.status_code", pValue, true));
        }

        pValue = (String) qc.getQueryParameterAt(QUERY_CREATED_BY);
        if (pValue != null && !pValue.trim().equals("")) {
            whereClause.append(DBUtils.createAndCondition("kbv.created_by", pValue, false));
        }

        pValue = (String) qc.getQueryParameterAt(QUERY_CREATION_DATE_FROM);
        if (pValue != null && !pValue.trim().equals("")) {
            // Single quotes are doubled so the value stays inside the SQL literal. It must parse
            // as YYYY-MM-DD HH24:MI:SS, and trunc drops the time, so the whole start day is
            // included.
            whereClause.append(" AND kbv.creation_date >= trunc(TO_DATE('" + pValue.replace("'", "''") + "', 'YYYY-MM-DD HH24:MI:SS')) ");
        }

        pValue = (String) qc.getQueryParameterAt(QUERY_CREATION_DATE_TO);
        if (pValue != null && !pValue.trim().equals("")) {
            // Adding one day and then truncating gives midnight after the given day; with <= the
            // entire given day is included, along with rows stamped exactly at that midnight.
            whereClause.append(" AND kbv.creation_date <= trunc(TO_DATE('" + pValue.replace("'", "''") + "', 'YYYY-MM-DD HH24:MI:SS') + 1) ");
        }

        pValue = (String) qc.getQueryParameterAt(QUERY_ACTIVE);
        // Only an exact "Y" or "N" filters the results; any other value, lowercase included,
        // returns both active and inactive rows.
        if (pValue != null && (pValue.equals("Y") || pValue.equals("N"))) {
            whereClause.append(DBUtils.createAndCondition("kbv.active_flag", pValue, true));
        }

        // The subquery prefix is shared by all four period filters, which compare sequence numbers
        // looked up from a period id. It is appended but never changed, so reusing it is safe. The
        // 1=1 predicate lets the period_id condition follow it.
        StringBuffer select_seq = new StringBuffer(300);
        select_seq.append("(select seq from knta_periods where 1=1 ");

        pValue = (String) qc.getQueryParameterAt(QUERY_START_PERIOD_FROM);
        if (pValue != null && !pValue.trim().equals("")) {
            whereClause.append(" AND kbv.start_period_seq >= ");
            whereClause.append(select_seq);
            whereClause.append(DBUtils.createAndCondition("period_id", pValue, false));
            // Closes the scalar subquery opened by select_seq.
            whereClause.append(") ");
        }

        pValue = (String) qc.getQueryParameterAt(QUERY_START_PERIOD_TO);
        if (pValue != null && !pValue.trim().equals("")) {
            whereClause.append(" AND kbv.start_period_seq <= ");
            whereClause.append(select_seq);
            whereClause.append(DBUtils.createAndCondition("period_id", pValue, false));
            whereClause.append(") ");
        }

        pValue = (String) qc.getQueryParameterAt(QUERY_END_PERIOD_FROM);
        if (pValue != null && !pValue.trim().equals("")) {
            whereClause.append(" AND kbv.end_period_seq >= ");
            whereClause.append(select_seq);
            whereClause.append(DBUtils.createAndCondition("period_id", pValue, false));
            whereClause.append(") ");
        }

        pValue = (String) qc.getQueryParameterAt(QUERY_END_PERIOD_TO);
        if (pValue != null && !pValue.trim().equals("")) {
            whereClause.append(" AND kbv.end_period_seq <= ");
            whereClause.append(select_seq);
            whereClause.append(DBUtils.createAndCondition("period_id", pValue, false));
            whereClause.append(") ");
        }

        pValue = (String) qc.getQueryParameterAt(QUERY_BENEFIT_LINK_TYPE);
        if (pValue != null && !pValue.trim().equals("")) {
            whereClause.append(DBUtils.createAndCondition("ble.entity_type", pValue, true));
        }

        pValue = (String) qc.getQueryParameterAt(QUERY_BENEFIT_FOR);
        if (pValue != null && !pValue.trim().equals("")) {
            whereClause.append(DBUtils.createAndCondition("ble.entity_primary_key", pValue, false));
        }

        pValue = (String) qc.getQueryParameterAt(QUERY_REGION);
        if (pValue != null && !pValue.trim().equals("")) {
            whereClause.append(DBUtils.createAndCondition("kbv.region_id", pValue, false));
        }        
           
        ///////////////////
        // Sort by clause
        ///////////////////
        String sortByVal = (String) qc.getQueryParameterAt(QUERY_SORT_BY);
        String sortOrder = "";
        if ("Z".equals(qc.getQueryParameterAt(QUERY_SORT_ORDER))) {
            sortOrder = "desc";
        }
            
        // A blank or missing sort value adds no ORDER BY, so the row order is left to the
        // database.
        if (sortByVal != null && !sortByVal.trim().equals("")) {
            if (sortByVal.equals("BENEFIT_NAME")) {
                whereClause.append(" ORDER BY UPPER(kbv.benefit_name)");
                whereClause.append(" ");
                whereClause.append(sortOrder);
            }
            else if (sortByVal.equals("STATUS")) {
                whereClause.append(" ORDER BY UPPER(kbv.status_name)");
                whereClause.append(" ");
                whereClause.append(sortOrder);
            }
            else if (sortByVal.equals("CREATED_BY")) {
                whereClause.append(" ORDER BY UPPER(kbv.created_by_username)");
                whereClause.append(" ");
                whereClause.append(sortOrder);
            }
            else if (sortByVal.equals("ACTIVE")) {
                whereClause.append(" ORDER BY kbv.active_flag");
                whereClause.append(" ");
                whereClause.append(sortOrder);
            }
            else if (sortByVal.equals("FINANCIAL_BENEFIT_FOR")) {
                whereClause.append(" ORDER BY UPPER(ble.entity_type) ");
                whereClause.append(sortOrder);
                whereClause.append(" , UPPER(ble.entity_name) ");
                whereClause.append(sortOrder);
            }
            // Only plain column names are accepted as a sort column
            else if (sortByVal.matches("\\w+")) {
                whereClause.append(" ORDER BY UPPER(kbv.");
                whereClause.append(sortByVal);
                whereClause.append(") ");
                whereClause.append(sortOrder);
            }
        }        
        
        // The returned string may already end with an ORDER BY, so nothing that adds conditions
        // may be appended after it.
        return whereClause.toString();
    }
    
    /**
     * Trims the id, doubles any single quotes and wraps the result in quotes; for example, " a'b "
     * becomes 'a''b'. That one literal is inserted between each pair of the five clause pieces.
     */
    protected static StringBuffer constructWhereClauseWithAccessCheck(String userId) {
        String userIdLiteral = "'" + userId.trim().replace("'", "''") + "'";
        return  new StringBuffer(WHERE_WITH_ACCESS_CLAUSE_1)
           .append(userIdLiteral)
           .append(WHERE_WITH_ACCESS_CLAUSE_2)
           .append(userIdLiteral)
           .append(WHERE_WITH_ACCESS_CLAUSE_3)
           .append(userIdLiteral)
           .append(WHERE_WITH_ACCESS_CLAUSE_4)
           .append(userIdLiteral)
           .append(WHERE_WITH_ACCESS_CLAUSE_5);
    }
}
