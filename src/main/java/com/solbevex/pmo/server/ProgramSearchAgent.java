/*
 * Builds the WHERE clause text for a program search from the parameters held in a QueryCapsule,
 * each read by one of the integer slot constants. The clause always begins with a program access
 * check for the user and then gains one AND condition for each parameter that is present and
 * non-empty. Most values go through the LiteralPreparer under a distinct name, while dates, the
 * budget security user id and the row limit are written straight into the text. The returned
 * buffer refers to the program table through the alias p and expects the caller to supply that
 * FROM clause.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;

import java.sql.Timestamp;

public class ProgramSearchAgent
{
    /**
     * Slot indices passed to qc.getQueryParameterAt; they must match the positions the capsule was
     * filled with.
     */
    public static final int QUERY_PROGRAM_ID = 1;
    public static final int QUERY_RELATIVE_PRIORITY_FROM = 2;
    public static final int QUERY_RELATIVE_PRIORITY_TO = 3;
    public static final int QUERY_PROGRAM_MANAGER = 4;
    public static final int QUERY_PROGRAM_STATE = 5;
    public static final int QUERY_CONTAINS_PROJECT_ID = 6;
    public static final int QUERY_BUSINESS_OBJECTIVE_ID = 7;
    public static final int QUERY_CREATED_BY = 8;
    public static final int QUERY_CREATION_DATE_FROM = 9;
    public static final int QUERY_CREATION_DATE_TO = 10;
    public static final int QUERY_PROGRAM_SORT_BY = 11;
    public static final int QUERY_PROGRAM_SORT_ORDER = 12;
    
    public static final int QUERY_COST_VARIANCE_GT = 13;
    public static final int QUERY_SCHED_VARIANCE_GT = 14;
    public static final int QUERY_CPI_LT = 15;
    public static final int QUERY_SPI_LT = 16;
    public static final int QUERY_BUDGET_GT = 17;
    public static final int QUERY_BUDGET_ACTUALS_GT = 18;
    public static final int QUERY_BASELINE_COST_GT = 19;
   
    /**
     * Opening half of an EXISTS on the program-project link table; the prepared id list goes
     * between this and the closing half.
     */
    private static final String QUERY_PROGRAM_PROJECTS_1 = " AND EXISTS(SELECT 'x' "
    + "              FROM kpmo_program_projects pp "
    + "             WHERE p.program_id = pp.program_id "
    + "               AND pp.project_id IN (";
    private static final String QUERY_PROGRAM_PROJECTS_2 = ") )";
    
    
    private static final String QUERY_BUSINESS_OBJ_1=" AND EXISTS (SELECT 'x' "
    +"               FROM kpmo_program_business_obj o "
    + "              WHERE o.program_id = p.program_id "
    + "                AND o.business_objective_id IN ( ";
    private static final String QUERY_BUSINESS_OBJ_2=") )";
   
    /**
     * Same as the four-argument form with bAddUserClause false, so no cost-enabled or cost-access
     * conditions are added.
     */
    public static StringBuffer getQueryWhereClause(QueryCapsule qc, Integer userId, LiteralPreparer preparer)
            throws com.solbevex.core.server.AppException
    {
        return getQueryWhereClause( qc, userId,preparer,false);
    }
    
    public static StringBuffer getQueryWhereClause(QueryCapsule qc, Integer userId, LiteralPreparer preparer , boolean bAddUserClause)
            throws com.solbevex.core.server.AppException
    {
        // The buffer starts with room for 1000 characters and grows as conditions are appended.
        StringBuffer whereClause = new StringBuffer(1000);
        // Every result is first limited to programs the access function allows for this user; the
        // user id goes through the preparer under the name CAN_ACCESS_USER_ID.
        whereClause.append( "WHERE kpmo_security.Can_User_Access_Program(");
        whereClause.append(preparer.prepare("CAN_ACCESS_USER_ID", userId));
        whereClause.append(", p.program_id) = 'Y' ");
        
        
        // Code-string parameters contribute their code, not their display text, to the condition.
        Object queryData = qc.getQueryParameterAt(QUERY_PROGRAM_ID);
        if (queryData != null)
        {
            String tmp = ((CodeString)queryData).getCode().toString();
            preparer.prepareAndEquality(whereClause, "QUERY_PROGRAM_ID", "p.program_id", tmp, false  );
        }
        // An empty string is skipped, so a blank "from" field adds no lower bound; the same holds
        // for the "to" field below.
        queryData = qc.getQueryParameterAt(QUERY_RELATIVE_PRIORITY_FROM);
        if (queryData != null)
        {
            String tmp = (String)queryData;
            if (!tmp.equals(""))
                whereClause.append(" AND p.relative_priority >= " + preparer.prepare("QUERY_RELATIVE_PRIORITY_FROM", tmp));
        }
        queryData = qc.getQueryParameterAt(QUERY_RELATIVE_PRIORITY_TO);
        if (queryData != null)
        {
            String tmp = (String)queryData;
            if (!tmp.equals(""))
                whereClause.append(" AND p.relative_priority <= " + preparer.prepare("QUERY_RELATIVE_PRIORITY_TO", tmp));
        }
        // Several managers may be packed into one code; MultiUtils.parse splits them. With two
        // values the text becomes " AND (KNTA_MULTI.Contains(p.program_manager, v0 ) = 'Y'  OR
        // KNTA_MULTI.Contains(p.program_manager, v1 ) = 'Y'  ) ". The outer parentheses keep the
        // ORs from escaping the AND chain.
        queryData = qc.getQueryParameterAt(QUERY_PROGRAM_MANAGER);
        if (queryData != null)
        {
            String tmp = ((CodeString)queryData).getCode().toString();
            if (!"".equals(tmp)) 
            {
                String[] temps = MultiUtils.parse(tmp);
                whereClause.append(" AND ("); 
                for (int i=0 ;i < temps.length ;i++) 
                {
                    whereClause.append("KNTA_MULTI.Contains(p.program_manager, ");
                    // The index suffix gives each value its own preparer name, e.g.
                    // QUERY_PROGRAM_MANAGER0 and QUERY_PROGRAM_MANAGER1.
                    whereClause.append(preparer.prepare("QUERY_PROGRAM_MANAGER" + i, temps[i]));
                    whereClause.append(" ) = 'Y' ");
                    if (i + 1 < temps.length) 
                    {
                        whereClause.append(" OR ");
                    }
                }                 
                whereClause.append(" ) "); 
            }
        }
        queryData = qc.getQueryParameterAt(QUERY_PROGRAM_STATE);
        if (queryData != null)
        {
            String tmp = ((CodeString)queryData).getCode().toString();
            preparer.prepareAndEquality(whereClause, "QUERY_PROGRAM_STATE", "p.program_state_code", tmp, true);
        }
        // Keeps programs that contain at least one of the listed projects; the ids are prepared as
        // a numeric list inside the EXISTS.
        queryData = qc.getQueryParameterAt(QUERY_CONTAINS_PROJECT_ID);
        if (queryData != null)
        {
            String tmp = ((CodeString)queryData).getCode().toString();
            if (!tmp.equals("")) 
            {
                whereClause.append(QUERY_PROGRAM_PROJECTS_1
                        + preparer.prepareManyNum("QUERY_CONTAINS_PROJECT_ID", tmp) 
                         + QUERY_PROGRAM_PROJECTS_2);
                        
            }
        }
        // business objective
        queryData = qc.getQueryParameterAt(QUERY_BUSINESS_OBJECTIVE_ID);
        // Keeps programs linked to any of the listed business objectives, using the same EXISTS
        // pattern as the project filter.
        if (queryData != null)
        {
            String tmp = ((CodeString)queryData).getCode().toString();
            if (!tmp.equals("")) 
            {
                whereClause.append(QUERY_BUSINESS_OBJ_1
                        + preparer.prepareManyNum("QUERY_CONTAINS_PROJECT_ID", tmp) 
                         + QUERY_BUSINESS_OBJ_2);
            }
        }
        
        // created by
        queryData = qc.getQueryParameterAt(QUERY_CREATED_BY);
        // Creator ids are matched as a numeric IN list.
        if(queryData !=null){
            String tmp= ((CodeString)queryData).getCode().toString();
            if(!tmp.equals("")){
                whereClause.append(" AND p.created_by in (")
                .append(preparer.prepareManyNum("QUERY_CREATED_BY", tmp)).append(" ) ");
            }
        }
        
        // Creation date from/ to
        Timestamp dateFrom = (Timestamp)qc.getQueryParameterAt(QUERY_CREATION_DATE_FROM);
        Timestamp dateTo   = (Timestamp)qc.getQueryParameterAt(QUERY_CREATION_DATE_TO);
        
        // The lower bound is inclusive. The upper bound compares with < date + 1, which in Oracle
        // date arithmetic means the next day, so records made at any time on the "to" day still
        // match.
        if(dateFrom != null)
            whereClause.append(" AND p.creation_date >= ").append(DBUtils.createDateStatement(dateFrom));
        if(dateTo != null)
            whereClause.append(" AND p.creation_date < ").append(DBUtils.createDateStatement(dateTo)).append(" + 1");
        
        // Cost/Sched Variance
        Number costVar = (Number) qc.getQueryParameterAt(QUERY_COST_VARIANCE_GT);
        boolean hasCostVar = costVar != null;
        
        Number schedVar = (Number) qc.getQueryParameterAt(QUERY_SCHED_VARIANCE_GT);
        boolean hasSchedVar = schedVar != null;
        
        // CPI/SPI
        Number cpi = (Number) qc.getQueryParameterAt(QUERY_CPI_LT);
        boolean hasCPI = cpi != null;
        
        Number spi = (Number) qc.getQueryParameterAt(QUERY_SPI_LT);
        boolean hasSPI = spi != null;
         
        // Current Baseline Cost
        Number baselineCost = (Number) qc.getQueryParameterAt(QUERY_BASELINE_COST_GT);
        boolean hasBLCost = baselineCost != null;
        
        // limit to cost-enabled programs whose costs the user may access
        if( bAddUserClause ) {
            whereClause.append ( "\n and p.program_id IN (select program_id from kpmo_programs where cost_enabled_flag = 'Y')" );

            whereClause.append(preparer.prepareSQL("\n and kpmo_security.Can_User_Access_Cost([SYS.USER_ID], p.program_id) = 'Y' \n"));
        }
        
        Number budget = (Number) qc.getQueryParameterAt(QUERY_BUDGET_GT);
        boolean hasBudget = budget != null;

        Number budgetActuals = (Number) qc.getQueryParameterAt(QUERY_BUDGET_ACTUALS_GT);
        boolean hasBudgetActuals = budgetActuals != null;
        
        // With both limits the text reads "AND ( can_user_access_budget(userId, budget_id) <> 'Y'
        // OR ( planned_budget > b AND actual_budget > a ))". Here userId is written straight into
        // the text, not through the preparer.
        if (hasBudget || hasBudgetActuals)
        {
            // budget filters only apply where the user may access the budget
            whereClause.append(new StringBuffer()
            .append("     AND ( kcst_budget_security.can_user_access_budget (")
            .append(userId).append(", budget_id) <> 'Y' \n").append("         OR (    ").toString());

        	if (hasBudget)
            {
            	whereClause.append("planned_budget > ");
                whereClause.append(preparer.prepare("QUERY_BUDGET_GT", budget.toString()));
                whereClause.append("\n");
            }
            
            // The joining AND is written only when both budget limits are set, so a single limit
            // leaves no dangling AND.
            if (hasBudget && hasBudgetActuals)
            	whereClause.append( "              AND ");
            
            if (hasBudgetActuals)
            {
            	whereClause.append("actual_budget > ");
                whereClause.append(preparer.prepare("QUERY_BUDGET_ACTUALS_GT", budgetActuals.toString()));
                whereClause.append("\n");
            }
            
            // close the budget security 'or' condition
            whereClause.append("))\n");
        }

        // The row cap is written last as an Oracle rownum condition, with the number put straight
        // into the text.
        if (qc.getMaxRows() != null)
            whereClause.append(" AND rownum <= ").append(qc.getMaxRows().toString());
        
        // The caller receives the buffer itself and can keep appending to it, for example an ORDER
        // BY.
        return whereClause;
    }
}
