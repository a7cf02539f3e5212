/*
 * Builds the select list, from list and combined where-plus-order-by text for a budget search,
 * reading each filter from a fixed position in the query packet's capsule, and passes them with
 * the column count and paging window to the inherited executeSearchQuery. All three builders apply
 * the same test on the search user id parameter. When it is blank or absent they use the open
 * query. Otherwise they use the variant that restricts rows to budgets the user can reach.
 * Free-text dates and the user id are quoted by quoteLiteral, and amount bounds are parsed by
 * toNumberLiteral before they enter the SQL.
 */
package com.solbevex.cst.server;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.SearchResultAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.StringUtils;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Constructs and executes an <code>SearchResultAgent.search</code> against the database, using the
 * budget queries found in a <code>BudgetQueryCapsule</code> in a query packet to query the
 * database
 */
public class BudgetSearchResultAgent extends SearchResultAgent 
{
    //define static and hardcoded numerics to be used as index values for identifying
    //the query parameter positions in the query parameter vector.
    public static final int QUERY_BUDGET_NAME = 1;
    /**
     * Each constant is the position passed to QueryCapsule.getQueryParameterAt, so whoever fills
     * the capsule must put each value at the same index; positions 1 to 30 run without gaps.
     */
    public static final int QUERY_BUDGET_STATUS = 2;
    public static final int QUERY_CREATED_BY = 3;        
    public static final int QUERY_CREATION_DATE_FROM = 4;
    public static final int QUERY_CREATION_DATE_TO = 5;
    public static final int QUERY_ACTIVE = 6;
    public static final int QUERY_START_PERIOD_FROM= 7;
    public static final int QUERY_START_PERIOD_TO = 8;
    public static final int QUERY_END_PERIOD_FROM = 9;
    public static final int QUERY_END_PERIOD_TO = 10;
    public static final int QUERY_BUDGET_FOR_TYPE = 11;
    public static final int QUERY_BUDGET_FOR = 12;
    public static final int QUERY_BUDGET_ROLLS_UP_TO_TYPE = 13;
    public static final int QUERY_BUDGET_ROLLS_UP_TO = 14;
    public static final int QUERY_BUDGET_TOTAL_GREATER_THAN = 15;
    public static final int QUERY_BUDGET_TOTAL_LESS_THAN = 16;
    public static final int QUERY_BUDGET_ACTUALS_GREATER_THAN = 17;
    public static final int QUERY_BUDGET_ACTUALS_LESS_THAN = 18;
    public static final int QUERY_BUDGET_QUARTER = 19;
    public static final int QUERY_BUDGET_Q_TOTAL_GREATER_THAN = 20;
    public static final int QUERY_BUDGET_Q_TOTAL_LESS_THAN = 21;
    public static final int QUERY_BUDGET_Q_ACTUALS_GREATER_THAN = 22;
    public static final int QUERY_BUDGET_Q_ACTUALS_LESS_THAN = 23;
    public static final int QUERY_SORT_BY = 24;
    public static final int QUERY_SORT_ORDER = 25;
    public static final int QUERY_SEARCH_USER_ID = 26;
    public static final int QUERY_SET_CAN_EDIT = 27;
    public static final int QUERY_REGION = 28;
    public static final int QUERY_BUDGET_FOR_NAME = 29;
    public static final int QUERY_BUDGET_ID = 30;
    
    /**
     * The twenty user data positions must stay contiguous from 31 to 50, because
     * constructWhereClause loops over this range and takes the column suffix as i - 30, so 31 maps
     * to kb.user_data1 and 50 to kb.user_data20.
     */
    public static final int QUERY_BUDGET_USERDATA1 = 31;
    public static final int QUERY_BUDGET_USERDATA2 = 32;
    public static final int QUERY_BUDGET_USERDATA3 = 33;
    public static final int QUERY_BUDGET_USERDATA4 = 34;
    public static final int QUERY_BUDGET_USERDATA5 = 35;
    public static final int QUERY_BUDGET_USERDATA6 = 36;
    public static final int QUERY_BUDGET_USERDATA7 = 37;
    public static final int QUERY_BUDGET_USERDATA8 = 38;
    public static final int QUERY_BUDGET_USERDATA9 = 39;
    public static final int QUERY_BUDGET_USERDATA10 = 40;
    public static final int QUERY_BUDGET_USERDATA11 = 41;
    public static final int QUERY_BUDGET_USERDATA12 = 42;
    public static final int QUERY_BUDGET_USERDATA13 = 43;
    public static final int QUERY_BUDGET_USERDATA14 = 44;
    public static final int QUERY_BUDGET_USERDATA15 = 45;
    public static final int QUERY_BUDGET_USERDATA16 = 46;
    public static final int QUERY_BUDGET_USERDATA17 = 47;
    public static final int QUERY_BUDGET_USERDATA18 = 48;
    public static final int QUERY_BUDGET_USERDATA19 = 49;
    public static final int QUERY_BUDGET_USERDATA20 = 50;
    
    /** number of columns returned by the queries in this agent */
    private static final int NUM_RESULT_COLUMNS = 9;

    /**
     * Ends in a comma so constructQuerySelectClause can append a can_edit expression, giving eight
     * view columns plus can_edit, the nine columns that NUM_RESULT_COLUMNS declares.
     */
    private static final String QUERY_SELECT_CLAUSE =
                                 "SELECT DISTINCT kbv.budget_id budget_id, " +            
                                 "       kbv.budget_name BUDGET_NAME, " +   
                                 "       kbv.status_name STATUS_NAME, " +            
                                 "       kbv.created_by CREATED_BY_ID, " +
                                 "       kbv.created_by_username CREATED_BY_USERNAME, " +
                                 "       kbv.active_flag ACTIVE_FLAG, " +
                                 "       kbv.linked_entity_type LINKD_ENTITY_TYPE, " +
                                 "       kbv.linked_entity_name LINKED_ENTITY_NAME, ";
                                                  
    /**
     * Already ends with a fixed 'N' can_edit, so the access-checked search also returns nine
     * columns but never marks a row editable.
     */
    private static final String QUERY_SELECT_WITH_ACCESS_CLAUSE =
                                "SELECT DISTINCT kbv.budget_id budget_id, " +            
                                "       kbv.budget_name BUDGET_NAME, " +   
                                "       kbv.status_name STATUS_NAME, " +            
                                "       kbv.created_by CREATED_BY_ID, " +  
                                "       kbv.created_by_username CREATED_BY_USERNAME, " +
                                "       kbv.active_flag ACTIVE_FLAG, " +
                                "       kbv.linked_entity_type LINKD_ENTITY_TYPE, " +
                                "       kbv.linked_entity_name LINKED_ENTITY_NAME, " +
                                "       'N' can_edit";
                                                  
    /**
     * Joins the search view with the budgets table; the kb alias is needed for the user_data
     * filters, and the where clauses supply the budget_id join.
     */
    private static final String FROM_CLAUSE = " FROM kcst_budget_search_v kbv, kcst_budgets kb ";
    
    /**
     * Holds the same join text as FROM_CLAUSE and is chosen when a search user id is present.
     */
    private static final String FROM_WITH_ACCESS_CLAUSE = " FROM kcst_budget_search_v kbv, kcst_budgets kb ";

    /**
     * Every filter appended after this clause either begins with AND or is built by DBUtils, so
     * the clause must end in a complete condition.
     */
    private static final String WHERE_CLAUSE = "WHERE 1=1 AND kbv.budget_id = kb.budget_id ";
    
    /**
     * Parts 1 to 5 are joined by constructWhereClauseWithAccessCheck with the quoted user id
     * placed between each pair. A row passes if the user has a kcst_budget_access row for the
     * budget, or if the linked entity id is 20 and the participant check returns the linked key,
     * or if it is 6 and either the cost access function returns 'Y' or the user is a participant
     * of the project's request.
     */
    private static final String WHERE_WITH_ACCESS_CLAUSE_1 = "WHERE kbv.budget_id = kb.budget_id AND  (   EXISTS (SELECT 1 FROM kcst_budget_access kba WHERE kbv.budget_id = kba.budget_id AND kba.user_id = ";
    private static final String WHERE_WITH_ACCESS_CLAUSE_2 =    ")                                                 OR    (kbv.linked_entity_id = 20    AND kcrt_participant_check.is_participant_of_request(kbv.linked_entity_primary_key, ";    
    private static final String WHERE_WITH_ACCESS_CLAUSE_3 =    ") = kbv.linked_entity_primary_key)                OR    (kbv.linked_entity_id = 6    AND (PM_UTILS.Can_User_Access_Cost(";
    private static final String WHERE_WITH_ACCESS_CLAUSE_4 =            ", kbv.linked_entity_primary_key) = 'Y'  OR          EXISTS (SELECT 1                  FROM kcrt_participant_check_v                 WHERE request_id = (select pfm_request_id from pm_projects where project_id = kbv.linked_entity_primary_key) AND                       user_id = ";
    /**
     * Closes the EXISTS subquery from part 4, the cost-access group and the entity-6 group opened
     * in part 3, and the outer OR group opened in part 1.
     */
    private static final String WHERE_WITH_ACCESS_CLAUSE_5 = "))))";


    
    private static boolean debug = true; 
    
    /**
     * Constructs and executes an SearchResultAgent.Search against the database, using the
     * budget queries found in a <code>BudgetQueryCapsule</code> in a query packet to query 
     * the database.  The returned QuerySearchResultPacket is populated will zero to N records
     * based on the query and on the start/max results numbers passed in.
     * @param serverCon the <code>ServerConnectionImpl</code> representing the connection to use
     * @param queryPacket the <code>QueryPacket</code> having the query to execute
     * @param startIndex - the record number to start from.
     * @param maxRecords - the number of records to return
     */
    public static QuerySearchResultPacket search(ServerConnectionImpl serverCon, QueryPacket queryPacket, int startIndex, int maxRecords) throws AppException
    {
        // Each builder re-reads the search user id on its own, so the select, from and where
        // variants always agree; they can be built in any order.
        String querySelectClause = constructQuerySelectClause(queryPacket);
        String fromClause  = constructFromClause(queryPacket);
        // This overload uses the one-argument builder, which turns partial matching on.
        String whereClause = constructWhereClause(queryPacket);

        //executing the search 
        QuerySearchResultPacket querySearchResultPacket =
            executeSearchQuery(serverCon, querySelectClause, fromClause, whereClause, NUM_RESULT_COLUMNS, startIndex, maxRecords);
        
        return querySearchResultPacket;
    }

    /**
     * Constructs and executes an SearchResultAgent.Search against the database, using the
     * budget queries found in a <code>BudgetQueryCapsule</code> in a query packet to query 
     * the database.  The returned QuerySearchResultPacket is populated will zero to N records
     * based on the query and on the start/max results numbers passed in.
     * @param serverCon the <code>ServerConnectionImpl</code> representing the connection to use
     * @param queryPacket the <code>QueryPacket</code> having the query to execute
     * @param startIndex - the record number to start from.
     * @param maxRecords - the number of records to return
     * @param partialMatch - specifies if partial matching for search parameters.
     */
    public static QuerySearchResultPacket search(ServerConnectionImpl serverCon, QueryPacket queryPacket, int startIndex, int maxRecords, boolean partialMatch) throws AppException
    {
        String querySelectClause = constructQuerySelectClause(queryPacket);
        String fromClause  = constructFromClause(queryPacket);
        // Differs from the other overload only in passing partialMatch, which affects just the
        // budget name filter.
        String whereClause = constructWhereClause(queryPacket, partialMatch);

        //executing the search 
        QuerySearchResultPacket querySearchResultPacket =
            executeSearchQuery(serverCon, querySelectClause, fromClause, whereClause, NUM_RESULT_COLUMNS, startIndex, maxRecords);
        
        return querySearchResultPacket;
    }
    
    /**
     * Without a search user, only a SET_CAN_EDIT value of exactly "Y" yields 'Y' can_edit; null,
     * "N" or "y" all yield 'N'. With a search user, the access variant is returned and the flag is
     * ignored.
     */
    protected static String constructQuerySelectClause(QueryPacket queryPacket)
    {
        String pValue = null;
        QueryCapsule qc = queryPacket.getQueryCapsule();
        
        if (qc.getQueryParameterAt(QUERY_SEARCH_USER_ID) != null)
            pValue = qc.getQueryParameterAt(QUERY_SEARCH_USER_ID).toString();
    
        // A user id of only spaces counts as absent, so "  " takes the open branch.
        if (pValue == null || pValue.trim().equals(""))
        {
            pValue = (qc.getQueryParameterAt(QUERY_SET_CAN_EDIT) != null) ? qc.getQueryParameterAt(QUERY_SET_CAN_EDIT).toString() : null;
            if (pValue != null && pValue.equals("Y"))
                return QUERY_SELECT_CLAUSE + " 'Y' can_edit ";
        	
            return QUERY_SELECT_CLAUSE + " 'N' can_edit ";
        }
        else
            return QUERY_SELECT_WITH_ACCESS_CLAUSE;
    }

    protected static String constructFromClause(QueryPacket queryPacket)
    {
        String pValue = null;
        QueryCapsule qc = queryPacket.getQueryCapsule();
        
        if (qc.getQueryParameterAt(QUERY_SEARCH_USER_ID) != null)
        	pValue = qc.getQueryParameterAt(QUERY_SEARCH_USER_ID).toString();
    	
        // Same blank test as the other builders, so the join choice stays aligned with the select
        // and where choices.
        if (pValue == null || pValue.trim().equals(""))
            return FROM_CLAUSE;
        else
        	return FROM_WITH_ACCESS_CLAUSE;
    }

    protected static String constructWhereClause(QueryPacket queryPacket) 
    {
         // Defaults to partial matching on the budget name.
         return constructWhereClause(queryPacket, true);
    }
    
    /**
     * Appends its sections in a fixed order: base or access predicate, then scalar filters, period
     * ranges, linked entity, roll-up, totals, quarter or period overlap, user data, and finally
     * ORDER BY. Because the sort is appended into the same buffer, any new filter must be added
     * before the sort section.
     */
    protected static String constructWhereClause(QueryPacket queryPacket, boolean partialMatch)
    {
        //construct where clause based on query parameters found in the query packet
        StringBuffer whereClause = new StringBuffer(900);
        // pValue is reused for every parameter and is reassigned before each test.
        String pValue = null;
        Object obj;
        QueryCapsule qc = queryPacket.getQueryCapsule();

        if (qc.getQueryParameterAt(QUERY_SEARCH_USER_ID) != null)
        	pValue = qc.getQueryParameterAt(QUERY_SEARCH_USER_ID).toString();
       
        if (pValue == null || pValue.trim().equals(""))
            whereClause.append(WHERE_CLAUSE);
        else
            whereClause.append(constructWhereClauseWithAccessCheck(pValue));
        
        // These casts require the non-user-data parameters to be Strings or null; any other type
        // throws ClassCastException.
        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_ID);
        if (pValue != null && !pValue.trim().equals(""))
            whereClause.append(DBUtils.createAndCondition("kbv.budget_id",
                                                          pValue, false));
        
        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_NAME);
        // In partial mode only a non-blank name adds the indexed like filter. In exact mode
        // DBUtils.createAndCondition is called even for a null or blank name, so how an empty
        // value is handled is left to DBUtils.
        if (partialMatch)
        {
            if (pValue != null && !pValue.trim().equals(""))
                whereClause.append(DBUtils.createIndexedLikeFilter("kbv.budget_name", pValue, true));
        }
        else
            whereClause.append(DBUtils.createAndCondition("kbv.budget_name", pValue, true));
        
        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_STATUS);
        // The status is a comma-separated list; for example "A,B" becomes an IN test on
        // kbv.status_code with two entries.
        if (pValue != null && !pValue.trim().equals(""))
            whereClause.append( (" AND " + DBUtils.createInClauseForString("kbv.status_code",
                                StringUtils.getArrayListFromString(pValue, ","))));            
            
        pValue = (String)qc.getQueryParameterAt(QUERY_CREATED_BY);
        if (pValue != null && !pValue.trim().equals(""))
            whereClause.append(DBUtils.createAndCondition("kbv.created_by",
                                                           pValue, false));

        pValue = (String)qc.getQueryParameterAt(QUERY_CREATION_DATE_FROM);
        if (pValue != null && !pValue.trim().equals(""))
        {
            // The text must match 'YYYY-MM-DD HH24:MI:SS'; trunc moves the bound to midnight at
            // the start of that day, so the whole first day is included.
            whereClause.append(" AND kbv.creation_date >= trunc(TO_DATE("+ quoteLiteral(pValue) + ", 'YYYY-MM-DD HH24:MI:SS')) ");
        }
        
        pValue = (String)qc.getQueryParameterAt(QUERY_CREATION_DATE_TO);        
        if (pValue != null && !pValue.trim().equals(""))
        {
            // One day is added before trunc, so the bound becomes midnight after the given day and
            // includes every time on that day.
            whereClause.append(" AND kbv.creation_date <= trunc(TO_DATE(" + quoteLiteral(pValue) + ", 'YYYY-MM-DD HH24:MI:SS') + 1) ");
        }
            
        pValue = (String)qc.getQueryParameterAt(QUERY_ACTIVE);
        // Only exactly "Y" or "N" filters; blank or any other value leaves active and inactive
        // budgets both included.
        if (pValue != null && (pValue.equals("Y") || pValue.equals("N")))
            whereClause.append(DBUtils.createAndCondition("kbv.active_flag", pValue, true));

        // Opens a scalar subquery that maps a period id to its seq. Each of the four period
        // filters appends this opening, then the period_id condition from DBUtils, then its own
        // closing parenthesis, and "1=1" gives that condition something to join onto.
        StringBuffer select_seq = new StringBuffer(300);
        select_seq.append("(select seq from knta_periods where 1=1 ");
        
        // Comparing seq values rather than period ids makes from and to follow calendar order of
        // periods.
        pValue = (String)qc.getQueryParameterAt(QUERY_START_PERIOD_FROM);
        if (pValue != null && !pValue.trim().equals(""))
        {                                                       
            whereClause.append(" AND kbv.start_period_seq >= ");
            whereClause.append(select_seq); whereClause.append(DBUtils.createAndCondition("period_id", pValue, false));
            whereClause.append(") ");
        }
        
        pValue = (String)qc.getQueryParameterAt(QUERY_START_PERIOD_TO);
        if (pValue != null && !pValue.trim().equals(""))
        {                                                       
            whereClause.append(" AND kbv.start_period_seq <= ");
            whereClause.append(select_seq); whereClause.append(DBUtils.createAndCondition("period_id", pValue, false));
            whereClause.append(") ");
        }
        
        pValue = (String)qc.getQueryParameterAt(QUERY_END_PERIOD_FROM);
        if (pValue != null && !pValue.trim().equals(""))
        {
            whereClause.append(" AND kbv.end_period_seq >= ");
            whereClause.append(select_seq); whereClause.append(DBUtils.createAndCondition("period_id", pValue, false));
            whereClause.append(") ");
        }
        
        pValue = (String)qc.getQueryParameterAt(QUERY_END_PERIOD_TO);
        if (pValue != null && !pValue.trim().equals(""))
        {
            whereClause.append(" AND kbv.end_period_seq <= ");
            whereClause.append(select_seq); whereClause.append(DBUtils.createAndCondition("period_id", pValue, false));
            whereClause.append(") ");
        }

        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_FOR_TYPE);
        // "-1" counts as no selection, the same as blank.
        if (pValue != null && !pValue.trim().equals("") && ! pValue.equals("-1"))
            whereClause.append(DBUtils.createAndCondition("kbv.linked_entity_type", pValue, true));
        
        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_FOR); 
        if (pValue != null && !pValue.trim().equals(""))
            whereClause.append(DBUtils.createAndCondition("kbv.linked_entity_primary_key", pValue, false));

        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_FOR_NAME);
        if (pValue != null && !pValue.trim().equals("")) 
            whereClause.append(DBUtils.createAndCondition("kbv.linked_entity_name", pValue,true));

        //note, eventually could use oracle hierarchial queries if that becomes needed instead
        //of the exists of parent budget id
        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_ROLLS_UP_TO_TYPE);
        // Matches budgets whose direct parent budget has a linked entity with this entity id; only
        // one level up is checked.
        if (pValue != null && !pValue.trim().equals("") && ! pValue.equals("-1")) {
    		whereClause.append(" AND exists (")
			.append("\t   select 1 \n")
			.append("\t  from kcst_budget_linked_entities pble \n")
			.append("    where kbv.parent_budget_id = pble.budget_id \n");
			whereClause.append(DBUtils.createAndCondition("pble.entity_id", pValue, false));
			whereClause.append(")\n");
	    }

        //note, eventually could use oracle hierarchial queries if that becomes needed instead
        //of the exists of parent budget id
        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_ROLLS_UP_TO);
        // Filters on the direct parent only, not on deeper ancestors.
        if (pValue != null && !pValue.trim().equals(""))
            whereClause.append(DBUtils.createAndCondition("kbv.parent_budget_id", pValue, false));
        
        //Handle the 'total' clauses which are joined in 
        StringBuffer tempTotalClause = new StringBuffer(200);

        // toNumberLiteral rewrites the bound through BigDecimal, so " 1500.00 " enters as 1500.00.
        // Non-numeric text throws NumberFormatException, which is unchecked and propagates out of
        // search.
        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_TOTAL_GREATER_THAN);                
        if (pValue != null && !pValue.trim().equals(""))
        {
            tempTotalClause.append(" AND bpa.plan_total > " + toNumberLiteral(pValue));
        }
        
        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_TOTAL_LESS_THAN);
        if (pValue != null && !pValue.trim().equals(""))
        {
           tempTotalClause.append(" AND bpa.plan_total < " + toNumberLiteral(pValue));
        }
        
        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_ACTUALS_GREATER_THAN);
        if (pValue != null && !pValue.trim().equals(""))
        {
            tempTotalClause.append(" AND bpa.actual_total > " + toNumberLiteral(pValue));
        }

        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_ACTUALS_LESS_THAN);        
        if (pValue != null && !pValue.trim().equals(""))
        {
            tempTotalClause.append(" AND bpa.actual_total < " + toNumberLiteral(pValue));
        }

        // The EXISTS is added only when at least one bound was given, and all bounds must hold on
        // the same bpa row.
        if (tempTotalClause.length() > 0) {
        
            whereClause.append(
        	" AND exists ( \n" +
            "\tselect 1 \n" +
            "     from kcst_budget_plan_actual_v bpa \n" + 
            "    where kbv.budget_id = bpa.total_budget_id(+) \n");
            whereClause.append(tempTotalClause);
            whereClause.append(")\n");
        }

        // The region filter is collected here as well, so a region alone adds the quarter-total
        // EXISTS even when no amount bound is set.
        StringBuffer tempQuarterClause = new StringBuffer(200);
        //Handle quarter clauses which are joined in - if needed

        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_Q_TOTAL_GREATER_THAN);                
        if (pValue != null && !pValue.trim().equals(""))
            tempQuarterClause.append(" AND bqt.group_plan_total > " + toNumberLiteral(pValue));
        
        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_Q_TOTAL_LESS_THAN);
        if (pValue != null && !pValue.trim().equals(""))
            tempQuarterClause.append(" AND bqt.group_plan_total < " + toNumberLiteral(pValue));
        
        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_Q_ACTUALS_GREATER_THAN);
        if (pValue != null && !pValue.trim().equals(""))
            tempQuarterClause.append(" AND bqt.group_actual_total > " + toNumberLiteral(pValue));

        pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_Q_ACTUALS_LESS_THAN);
        if (pValue != null && !pValue.trim().equals(""))
            tempQuarterClause.append(" AND bqt.group_actual_total < " + toNumberLiteral(pValue));

        pValue = (String)qc.getQueryParameterAt(QUERY_REGION);
        if (pValue != null && !pValue.trim().equals(""))
            tempQuarterClause.append(DBUtils.createAndCondition("kbv.region_id", pValue, false));
        
        // The quarter period is tied to bqt.period_id only inside this EXISTS, which exists only
        // when an amount bound or a region was given.
        if (tempQuarterClause.length() > 0) {
        	//handle the period here too
		    pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_QUARTER);
		    if (pValue != null && !pValue.trim().equals(""))
		    {
		    	tempQuarterClause.append(DBUtils.createAndCondition("bqt.period_id", pValue, false));
		    }        
	        
            whereClause.append(
            	" AND exists ( \n" +
	            "\tselect 1 \n" +
	            "     from kcst_bgt_search_qrt_total_v bqt \n" + 
	            "    where kbv.budget_id = bqt.budget_id(+) \n");
	            whereClause.append(tempQuarterClause);
	            whereClause.append(")\n");
            
        } else {

		    pValue = (String)qc.getQueryParameterAt(QUERY_BUDGET_QUARTER);
		    if (pValue != null && !pValue.trim().equals(""))
		    {
		     // Without quarter conditions, the period must lie wholly inside the budget's start
		     // and end dates.
		     whereClause.append(" AND exists ( \n" +
		    	 			"   select 1 \n" +
		    		        "\t  from knta_periods p \n" +
		    		        "    where p.start_date >= kbv.start_date AND p.end_date <= kbv.end_date \n");
		    		        whereClause.append(DBUtils.createAndCondition("p.period_id", pValue, false));
		    		        whereClause.append(")\n");
		    }
        }

        //user data
	    for (int i = QUERY_BUDGET_USERDATA1; i <= QUERY_BUDGET_USERDATA20; i++)
	    {
	         // Only String, String[], Date and Integer values filter; any other type is skipped.
	         // Unlike the earlier parameters, only an exactly empty string is ignored, so "  "
	         // still adds a condition.
	         obj = qc.getQueryParameterAt(i);
	         if (obj != null)
	         {
	             if (obj instanceof String)
	             {
	                 pValue = (String)obj;
	                 //filtering at the database level, ignoring zero length strings
	                 if (!"".equals(pValue))
	                	 whereClause.append(DBUtils.createAndCondition(
	                			 "kb.user_data" + (i - 30), pValue, true));
	                      
	                     
	             } else if (obj instanceof String[]) 
	             {
	                 // The array goes through MultiUtils.createCommaDelimitedString and is split
	                 // on commas again by StringUtils.getArrayListFromString to build the IN list
	                 // for the user_data column.
	                 pValue = MultiUtils.createCommaDelimitedString((String[])obj);
	                 if (pValue != null && !"".equals(pValue))
	                		whereClause.append( (" AND " + DBUtils.createInClauseForString("kb.user_data" + (i - 30),
	                                StringUtils.getArrayListFromString(pValue, ","))));
	                     
	             } else if (obj instanceof Date) 
	             {
	                 // The date is turned into text by OpenAPIUtils.getDateFormattedForITG and
	                 // compared with the user_data column in that form.
	                 pValue = OpenAPIUtils.getDateFormattedForITG((Date)obj);
	                 //filtering at the database level, ignoring zero length strings
	                 if (!"".equals(pValue))
	                	 whereClause.append(DBUtils.createAndCondition(
	                			 "kb.user_data" + (i - 30), pValue, true));
	                     	
	             } else if (obj instanceof Integer) 
	             {
	                 // Integer.toString never returns an empty string, so an Integer always adds a
	                 // condition.
	                 pValue = ((Integer)obj).toString();
	                 if (!"".equals(pValue))
	                	 whereClause.append(DBUtils.createAndCondition(
	                			 "kb.user_data" + (i - 30), pValue, true));
	             }
	         }
	    }
        
        // SORT_BY is cast to String; SORT_ORDER is not cast, since "Z".equals works on any object.
        String sortByVal = (String)qc.getQueryParameterAt(QUERY_SORT_BY);
        String sortOrder = "";
        
        // Only "Z" gives descending order; any other value leaves the direction empty, and SQL
        // then sorts ascending.
        if ("Z".equals(qc.getQueryParameterAt(QUERY_SORT_ORDER)))
            sortOrder = "desc";
        
        if (sortByVal != null && !sortByVal.trim().equals(""))
        {
            // Named keys map to fixed expressions, wrapped in UPPER so text sorts without regard
            // to case; ACTIVE sorts on the raw flag.
            if (sortByVal.equals("BUDGET_NAME"))
            {
                whereClause.append(" ORDER BY UPPER(kbv.budget_name)");
                whereClause.append(" "); whereClause.append(sortOrder);
            }else if (sortByVal.equals("STATUS"))
            {
                whereClause.append(" ORDER BY UPPER(kbv.status_name)");   
                whereClause.append(" "); whereClause.append(sortOrder);
            } else if (sortByVal.equals("CREATED_BY"))
            {   
                whereClause.append(" ORDER BY UPPER(kbv.created_by_username)");
                whereClause.append(" "); whereClause.append(sortOrder);
            } else if (sortByVal.equals("ACTIVE"))
            {
                whereClause.append(" ORDER BY kbv.active_flag");
                whereClause.append(" "); whereClause.append(sortOrder);
            } else if (sortByVal.equals("BUDGET_FOR"))
            {
                whereClause.append(" ORDER BY UPPER(kbv.linked_entity_type) ");
                whereClause.append(sortOrder);
                // BUDGET_FOR sorts on type and then name, with the same direction applied to both
                // keys.
                whereClause.append(" , UPPER(linked_entity_name)");
                whereClause.append(" "); whereClause.append(sortOrder);
            } else if (sortByVal.matches("[A-Za-z_][A-Za-z0-9_$#]*")) // other columns to sort by
            {
                // Other values are used only if they match the identifier pattern: a letter or
                // underscore, then letters, digits, _, $ or #. So "REGION_ID" gives ORDER BY
                // UPPER(kbv.REGION_ID), while "name desc" fails the pattern and adds no ORDER BY.
                whereClause.append(" ORDER BY UPPER(kbv."); whereClause.append(sortByVal); whereClause.append(") ");
                whereClause.append(sortOrder);
            }
        }
        
        // The returned text holds both the filters and any ORDER BY.
        return whereClause.toString();
    }
    
    //restricts the budgets to those the given user has access to
    protected static StringBuffer constructWhereClauseWithAccessCheck(String userId)
    {
    	// The user id is quoted once and the same literal fills all four slots.
    	String userIdLiteral = quoteLiteral(userId);
    	return new StringBuffer(WHERE_WITH_ACCESS_CLAUSE_1)
    		.append(userIdLiteral)
    		.append(WHERE_WITH_ACCESS_CLAUSE_2)
    		.append(userIdLiteral)
    		.append(WHERE_WITH_ACCESS_CLAUSE_3)
    		.append(userIdLiteral)
    		.append(WHERE_WITH_ACCESS_CLAUSE_4)
    		.append(userIdLiteral)
    		.append(WHERE_WITH_ACCESS_CLAUSE_5);
    }

    //renders a value as a SQL string literal
    private static String quoteLiteral(String value)
    {
        // Doubles each single quote and wraps the result in quotes, so O'Neil becomes 'O''Neil'. A
        // null value throws NullPointerException, so callers test for null first.
        return "'" + value.replaceAll("'", "''") + "'";
    }

    //renders a value as a SQL numeric literal
    private static String toNumberLiteral(String value)
    {
        // Trims, then parses with BigDecimal and prints its canonical form, so " 0042.50 " becomes
        // 42.50. Blank input would throw, which is why callers skip blank values.
        return new BigDecimal(value.trim()).toString();
    }
}
