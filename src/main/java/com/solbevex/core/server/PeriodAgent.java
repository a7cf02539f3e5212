package com.solbevex.core.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.capsule.PeriodGroupCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CountdownTimer;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds the period SQL used by the period pickers and range loaders, plus static helpers that run
 * it. Every helper either borrows a connection and returns it in a finally block, or uses the
 * caller's connection and leaves it open.
 */
public class PeriodAgent extends BaseAgent {
    
    /**
     * Default SQL for period types
     **/
    protected static final String PERIOD_DEFAULT_SQL =
      new StringBuffer()
      .append(" SELECT p.period_id, ")
      .append("p.period_full_name ")
      .append(" FROM knta_periods p ")
      .append(" , ( SELECT seq ")
      .append("     FROM knta_periods ")
      .append("     WHERE period_type_id = ")
      .append("4")
      .append("     AND TRUNC(CURRENT_DATE) between start_date and end_date ")
      .append("   ) current_period ")
      .append(" WHERE (p.seq = (current_period.seq + 1) OR p.seq = (current_period.seq + 3)) ")
      .append("  AND p.period_type_id = ")
      .append("4")
      .append(" ORDER BY p.seq ")
      .toString();
    
    /**
     * Same as PERIOD_DEFAULT_SQL, but the range starts at the current period. For a current seq of
     * 40, it returns seqs 40 and 43.
     */
    protected static final String RESOURCE_EXCEPTION_PERIOD_DEFAULT_SQL =
      new StringBuffer()
      .append(" SELECT p.period_id, ")
      .append("p.period_full_name ")
      .append(" FROM knta_periods p ")
      .append(" , ( SELECT seq ")
      .append("     FROM knta_periods ")
      .append("     WHERE period_type_id = ")
      .append("4")
      .append("     AND TRUNC(CURRENT_DATE) between start_date and end_date ")
      .append("   ) current_period ")
      .append(" WHERE (p.seq = (current_period.seq) OR p.seq = (current_period.seq + 3)) ")
      .append("  AND p.period_type_id = ")
      .append("4")
      .append(" ORDER BY p.seq ")
      .toString();
    
    /**
     * The two '?' values are offsets added to the current period's seq, so both ends are
     * inclusive. Offsets 1 and 3 with a current seq of 40 give seqs 41, 42 and 43, ordered by seq.
     */
    protected static final String RELATIVE_PERIOD_SQL =
      new StringBuffer()
      .append(" SELECT p.period_id, ")
      .append("p.period_full_name ")
      .append(" FROM knta_periods p ")
      .append(" , ( SELECT seq ")
      .append("     FROM knta_periods ")
      .append("     WHERE period_type_id = ")
      .append("4")
      .append("     AND TRUNC(CURRENT_DATE) between start_date and end_date ")
      .append("   ) current_period ")
      .append(" WHERE (p.seq >= (current_period.seq + (?)) ")
      .append("AND p.seq <= (current_period.seq + (?)))")
      .append("   AND p.period_type_id = ")
      .append("4")
      .append(" ORDER BY p.seq ")
      .toString();
    
    /**
     * The seq bounds come from the periods named by :start_period and :end_period. If the start
     * seq is above the end seq, no rows are returned.
     */
    protected static final String ABSOLUTE_PERIOD_SQL = "SELECT period_id, period_full_name "
      + "from knta_periods p "
      + "WHERE p.period_type_id = " 
      + "4"
      + "AND p.seq >= "
      + " (SELECT seq FROM knta_periods WHERE period_id = :start_period) "
      + "AND p.seq <= "
      + " (SELECT seq FROM knta_periods WHERE period_id = :end_period) "
      + "ORDER by p.seq";
    
    /**
     * Each bound is the seq of the type 4 period whose dates contain the given date. The dates are
     * passed as text and parsed by to_date.
     */
    protected static final String ABSOLUTE_DATE_SQL = "SELECT p.period_id, p.period_full_name "
      + "from knta_periods p "
      + "WHERE p.period_type_id = " 
      + "4"
      + "AND p.seq >= "
      + " (select seq "
      + "\t       from knta_periods "
      + "\t       where trunc(start_date) <= trunc(to_date(:start_date, 'YYYY-MM-DD HH24:MI:SS')) "
      + "\t       and trunc(end_date) >= trunc(to_date(:start_date, 'YYYY-MM-DD HH24:MI:SS')) "
      + "\t       and period_type_id = "
      + "4"
      + "\t      ) "
      + "AND p.seq <= "
      + "(select seq "
      + "\t       from knta_periods "
      + "\t       where trunc(start_date) <= trunc(to_date(:end_date, 'YYYY-MM-DD HH24:MI:SS')) "
      + "\t       and trunc(end_date) >= trunc(to_date(:end_date, 'YYYY-MM-DD HH24:MI:SS')) "
      + "\t       and period_type_id = "
      + "4"
      + "\t      ) "
      + "ORDER by p.seq ";

    
    /**
     * Finds the first type 4 period under the type 5 period that follows the current one, then
     * returns that period and the one eleven places later. For example, if that first child has
     * seq 13, the result is seqs 13 and 24.
     */
    protected static final String YEARLY_PERIOD_DEFAULT_SQL =
      new StringBuffer()
      .append(" select all_months.period_id ")
      .append("      , all_months.period_full_name  ")
      .append(" from ( select min(months.seq) seq ")
      .append("          from knta_periods months ")
      .append("             , knta_period_groups pg ")
      .append("             , knta_periods quarters ")
      .append("             , ( SELECT seq+1 as seq ")
      .append("                   FROM knta_periods ")
      .append("                  WHERE period_type_id = ")
      .append("5")
      .append("                  AND TRUNC(CURRENT_DATE) between start_date and end_date ")
      .append("                ) next_quarter ")
      .append("         where quarters.period_type_id = ")
      .append("5")
      .append("           and quarters.seq = next_quarter.seq ")
      .append("           and pg.child_period_id = months.period_id ")
      .append("           and pg.parent_period_id = quarters.period_id ")
      .append("           and months.period_type_id = ")
      .append("4")
      .append("         ) min_month ")
      .append("     , knta_periods all_months ")
      .append(" where all_months.period_type_id = ")
      .append("4")
      .append("   and ( all_months.seq = min_month.seq ")
      .append("      or all_months.seq = min_month.seq + 11 ) ")
      .append("  order by all_months.seq ")
      .toString();
    
    protected static final String PERIOD_START = "SELECT start_date from knta_periods p "
      + "WHERE period_id = :period_id";
    protected static final String PERIOD_END = "SELECT end_date from knta_periods p "
      + "WHERE period_id = :period_id";
    
    /**
     * Column order matters: PeriodCapsule field 0 is period_id and field 7 is seq.
     * loadPeriodCapsules and getPeriodIDToSeqHash read those positions.
     */
    protected static final String PERIOD_SQL =
      new StringBuffer()
      .append(" SELECT p.period_id, p.period_type, p.period_code, p.start_date, p.end_date, ")
      .append(" p.period_full_name, p.period_type_id, p.seq, p.period_group_id, g.period_group_name, ")
      .append("  p.period_short_name ")
      .append(" FROM knta_periods p, knta_period_groups g ")
      .append(" WHERE g.period_group_id = p.period_group_id and ")
      .append(" p.seq between knta_util.GET_PERIOD_SEQ(:period_start_id) and knta_util.GET_PERIOD_SEQ(:period_end_id) ") 
      .append(" order by p.seq ").toString();
    
    /** 
     * load the list of of all the parent periods spanned by the dates for the given range.
     * 
     * This is most probably for the case of loading the parent periods spanned by a given 
     * month range
     */
    protected static final String PERIOD_GROUP_SPANNING_PERIODS_SQL =
      new StringBuffer()
        .append("SELECT  pc.period_id child_period_id, \n\t\t pc.period_code child_period_code, \n        pc.period_short_name child_period_short_name, \n\t\t pp.period_id parent_period_id, \n\t\t pp.period_full_name parent_period_name \n")
        .append("\tFROM (SELECT start_date, \n\t\t\t\t end_date \n\t\t\tFROM knta_periods \n\t\t   WHERE period_id = :period_start_id) first_period, \n")
        .append("\t\t (SELECT start_date, \n\t\t\t\t end_date \n\t\t\tFROM knta_periods \n\t\t   WHERE period_id = :period_end_id) last_period, \n")
        .append("\t\t knta_periods pc, \n\t\t knta_period_groups pg, \n\t\t knta_periods pp \n")
        .append("  WHERE pp.period_type_id = :parent_period_type_id \n")
        .append("\t AND pp.period_id = pg.parent_period_id \n\t AND pc.period_id = pg.child_period_id \n\t AND pc.period_type_id = :child_period_type_id \n")
        .append("\t AND (   (first_period.start_date BETWEEN pp.start_date AND pp.end_date) \n\t\t OR (last_period.end_date BETWEEN pp.start_date AND pp.end_date) \n\t\t OR (pp.start_date BETWEEN first_period.start_date AND last_period.end_date) \n")
        .append("\t\t ) \nORDER BY pp.seq, pc.seq")
        .toString();
    
    /**
     * Left open after 'IN'. loadPeriodCapsules appends the parenthesised seq list and
     * DISABLED_PERIOD_ORDER_BY to complete it.
     */
    protected static final String DISABLED_PERIOD_SQL =
      new StringBuffer()
        .append(" SELECT p.period_id, p.period_type, p.period_code, p.start_date, p.end_date, ")
        .append(" p.period_full_name, p.period_type_id, p.seq, p.period_group_id, g.period_group_name, ")
        .append(" p.period_short_name ")
        .append(" FROM knta_periods p, knta_period_groups g ")
        .append(" WHERE g.period_group_id = p.period_group_id and ")
        .append(" p.period_type_id = 4 and ")
        .append(" p.seq IN ")
        .toString();
    
    protected static final String DISABLED_PERIOD_ORDER_BY = " ORDER BY p.seq ";
    
    private static final String SELECT_MONTHS_IN_RANGE = new StringBuffer()
    .append("SELECT months.period_id child_period_id,\n       months.period_short_name child_period_short_name, \n\t\tmonths.seq seq,\n       months.period_id parent_period_id,\n       months.period_short_name parent_period_name\n")
    .append("FROM   knta_periods months,\n       (SELECT start_date\n        FROM   knta_periods\n        WHERE  period_id = :start_period_id) duration_start,\n")
    .append("       (SELECT end_date\n        FROM   knta_periods\n        WHERE  period_id = :end_period_id) duration_end\n")
    .append("WHERE  months.period_type_id = " + DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID + "\n")
    .append("AND    months.start_date >= duration_start.start_date\n")
    .append("AND    months.end_date <= duration_end.end_date\n")
    .append("ORDER BY months.start_date")
    .toString();
    
    /**
     * Pairs each month fully inside the range with every period of the given parent type that
     * fully contains it. Months not fully inside such a parent are left out.
     */
    private static final String SELECT_PERIOD_GROUPS_IN_RANGE = new StringBuffer()
    .append("SELECT months.period_id child_period_id,\n       months.period_short_name child_period_short_name, \n\t\tmonths.seq seq,\n       group_periods.period_id parent_period_id,\n       group_periods.period_short_name parent_period_name\n")
    .append("FROM   knta_periods months,\n       knta_periods group_periods,\n       (SELECT start_date\n        FROM   knta_periods\n        WHERE  period_id = :start_period_id) duration_start,\n")
    .append("       (SELECT end_date\n        FROM   knta_periods\n        WHERE  period_id = :end_period_id) duration_end\n")
    .append("WHERE  months.period_type_id = " + DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID + "\n")
    .append("AND    months.start_date >= duration_start.start_date\n")
    .append("AND    months.end_date <= duration_end.end_date\n")
    .append("AND    group_periods.period_type_id = :parent_period_type_id\n")
    .append("AND    months.start_date >= group_periods.start_date\n")
    .append("AND    months.end_date <= group_periods.end_date\n")
    .append("ORDER BY months.start_date")
    .toString();
    
    /**
     * For each row, period_in_time_code is CURRENT when its seq equals today's month seq, FUTURE
     * when it is greater, and PAST otherwise.
     */
    private static final String SELECT_MONTHS_IN_PAST_FUTURE_N_PERIODS = new StringBuffer()
    .append("SELECT  months.period_id child_period_id,\n        months.period_short_name child_period_short_name, \n        months.period_id parent_period_id,\n        months.period_short_name parent_period_name,\n")
    .append("        decode(current_month.seq, months.seq, 'CURRENT',\n               ")
    .append("decode(greatest(current_month.seq, months.seq),\n                      months.seq, 'FUTURE', 'PAST')) period_in_time_code,\n        months.seq\n")
    .append("FROM    knta_periods current_month,\n        knta_periods months\n")
    .append("WHERE   current_month.period_type_id = " + DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID + "\n")
    .append("AND     trunc(CURRENT_DATE) BETWEEN current_month.start_date AND current_month.end_date\n")
    .append("AND     months.period_type_id = " + DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID + "\n")
    .append("AND     months.seq >= (current_month.seq - :past_n_periods)\n")
    .append("AND     months.seq <= (current_month.seq + :future_n_periods)\n")
    .append("order by months.start_date")
    .toString();
    
    /**
     * Works on whole parent periods around the current one. A month is FUTURE if it starts today
     * or later, CURRENT if it ends today or later, and PAST otherwise.
     */
    private static final String SELECT_PERIOD_GROUPS_IN_PAST_FUTURE_N_PERIODS = new StringBuffer()
    .append("SELECT  months.period_id child_period_id,\n        months.period_short_name child_period_short_name, \n        period_group.period_id parent_period_id,\n        period_group.period_short_name parent_period_name,\n")
    .append("        decode(greatest(trunc(CURRENT_DATE), months.start_date), months.start_date, 'FUTURE',\n               ")
    .append("decode(greatest(trunc(CURRENT_DATE), months.end_date), months.end_date,\n")
    .append("'CURRENT', 'PAST')) period_in_time_code,\n        months.seq\n")
    .append("FROM    knta_periods current_period,\n        knta_periods period_group,\n        knta_periods months\n")
    .append("WHERE   current_period.period_type_id = :parent_period_type_id\n")
    .append("AND     trunc(CURRENT_DATE) BETWEEN current_period.start_date AND current_period.end_date\n")
    .append("AND     period_group.period_type_id = :parent_period_type_id\n")
    .append("AND     period_group.seq >= (current_period.seq - :past_n_periods)\n")
    .append("AND     period_group.seq <= (current_period.seq + :future_n_periods)\n")
    .append("AND     months.period_type_id = " + DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID + "\n")
    .append("AND     months.start_date >= period_group.start_date\n")
    .append("AND     months.end_date <= period_group.end_date\n")
    .append("order by months.start_date")
    .toString();
    
    /**
     * Keeps the old length in seqs. For example, old start 10, old end 15 and new start 20 give
     * new end seq 20 + (15 - 10) = 25.
     */
    private static final String SELECT_SHIFTED_END_PERIOD = new StringBuffer()
    .append("SELECT p_new_end.period_id end_period_id\n")
    .append("FROM   knta_periods p_old_start,\n       knta_periods p_old_end,\n       knta_periods p_new_start,\n       knta_periods p_new_end\n")
    .append("WHERE  p_old_start.period_id = :old_start_period_id\n")
    .append("AND    p_old_end.period_id = :old_end_period_id\n")
    .append("AND    p_new_start.period_id = :new_start_period_id\n")
    .append("AND    p_new_end.period_type_id = " + DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID + "\n")
    .append("AND    p_new_end.seq = p_old_end.seq - p_old_start.seq + p_new_start.seq")
    .toString();
    
    /**
     * Moves both old periods by the seq difference between the new and old plan starts. For
     * example, if the plan start moves from 5 to 8 (diff 3), old periods 10 and 12 become 13 and
     * 15. Rows come back ordered by seq.
     */
    private static final String SELECT_SHIFTED_PERIODS = "SELECT p.period_id\n" +
    "FROM   knta_periods p,\n" +
    "       knta_periods p_old,\n" +
    "       (SELECT (p_new_plan_start.seq - p_old_plan_start.seq) diff\n" +
    "        FROM   knta_periods p_old_plan_start,\n" +
    "               knta_periods p_new_plan_start\n" +
    "        WHERE  p_old_plan_start.period_id = :old_plan_start_period_id\n" +
    "        AND    p_new_plan_Start.period_id = :new_plan_start_period_id) p_shift\n" +
    "WHERE p.period_type_id = 4\n" +
    "AND   (p_old.period_id = :old_start_period_id OR p_old.period_id = :old_end_period_id)\n" +
    "AND   p.seq = p_old.seq + p_shift.diff\n" +
    "ORDER BY p.seq";
    
    /**
     * Returns one 'Y' row only when both ids exist and the start period does not begin after the
     * end period. Otherwise it returns no row.
     */
    private static final String SELECT_VALID_TIME_RANGE = "SELECT 'Y'\n" +
    "FROM   knta_periods start_period,\n" +
    "       knta_periods end_period\n" +
    "WHERE  start_period.period_id = :start_period_id\n" +
    "AND    end_period.period_id = :end_period_id\n" +
    "AND    start_period.start_date <= end_period.start_date";
    
    private static final String SELECT_CURRENT_PERIOD_SEQ =  "\n" +
    " SELECT seq \n" +
    "   FROM knta_periods \n" +
    "  WHERE period_type_id = :period_type_id \n" +
    "    AND trunc(CURRENT_DATE) between start_date and end_date ";
   
    private static final String GET_PERIOD_FROM_DATE_AND_TYPENAME =
      "SELECT period_id " +
      "  FROM knta_periods kp, " +
      "       knta_period_types kpt " +
      " WHERE kpt.period_type_id = kp.period_type_id " +
      "   AND TRUNC(kp.start_date)=TRUNC(:start_date) " +
      "   AND kpt.period_type_name=:period_type_name";
    
    private static final String GET_PERIOD_FROM_DATE_AND_TYPEID=
      "SELECT period_id " +
      "  FROM knta_periods " +
      " WHERE TRUNC(start_date)=TRUNC(:start_date) " +
      "   AND period_type_id=:period_type_id";

    private static final String GET_PERIODCS_FROM_DATE_AND_TYPEID =
        "SELECT period_id, period_full_name " +
        "  FROM knta_periods " +
        " WHERE TRUNC(start_date) <= TRUNC(to_date(:start_date)) " +
        "   AND TRUNC(end_date) >= TRUNC(to_date(:start_date)) " +
        "   AND period_type_id=:period_type_id";


    private static final String GET_PERIOD_TYPE_ID =
      "SELECT period_type_id " +
      "  FROM knta_period_types " +
      " WHERE period_type_name=:period_type_name";

    /**
     * Obtain the sequence value of the period of the given type that contains the current date.
     * @param serverCon connection
     * @param periodTypeID period type for which to obtain the sequence value
     * @return Integer indicating the sequence value
     * @throws AppException
     */
    public static Integer getCurrentPeriodSeq(ServerConnectionImpl serverCon, Integer periodTypeID)
        throws AppException {
      // The type id is bound as its string form.
      return (Integer)AgentUtils.runSingularPSQuery(serverCon, SELECT_CURRENT_PERIOD_SEQ, new String[]{ periodTypeID.toString()}, AgentUtils.getIntegerConstructor());
    }

    /**
     * Obtain the sequence value of the period of the given type that contains the current date.
     * @param dbCon connection
     * @param periodTypeID period type for which to obtain the sequence value
     * @return Integer indicating the sequence value
     * @throws AppException
     */
    public static Integer getCurrentPeriodSeq(Connection dbCon, Integer periodTypeID)
        throws AppException {
      return (Integer)AgentUtils.runSingularPSQuery(dbCon, SELECT_CURRENT_PERIOD_SEQ, periodTypeID, AgentUtils.getIntegerConstructor());
    }
    
    /**
     * Given a period_id, get the start date of it.
     * @param serverCon Connection Reference
     * @param periodID period id
     * @return Date the start date of the period.
     */
    public static Date getPeriodStart(ServerConnectionImpl serverCon, Integer periodID)
    throws AppException{
        return (Date)AgentUtils.runSingularPSQuery(serverCon, PERIOD_START, periodID,
        AgentUtils.getTimestampConstructor());
    }
    
    public static Date getPeriodStart(Connection con, Integer periodID)
    throws AppException{
        return (Date)AgentUtils.runSingularPSQuery(con, PERIOD_START, periodID,
        AgentUtils.getTimestampConstructor());
    }
    
    public static Date getPeriodStart(RemoteServerConnection serverCon, Integer periodID)
    throws AppException{
        
        // Declared before the try so that the finally block can clean it up.
        ConnectionHolder connectionHolder = null;
        
        try {
            connectionHolder = new ConnectionHolder();
            connectionHolder.setup(serverCon);
            return PeriodAgent.getPeriodStart(connectionHolder.con,periodID);
        }finally{
            connectionHolder.cleanup();
        }        
    }
    
    /**
     * This method gets the closing date of the given period.
     * @param serverCon The DB connection
     * @param periodID The period's id
     * @return java.util.Date The period's end_date
     */
    public static Date getPeriodEnd(ServerConnectionImpl serverCon, Integer periodID) throws AppException{
        return (Date)AgentUtils.runSingularPSQuery(serverCon, PERIOD_END, periodID,
        AgentUtils.getTimestampConstructor());
    }
    
    /**
     * This method gets the closing date of the given period.
     * @param con The DB connection
     * @param periodID The period's id
     * @return java.util.Date The period's end_date
     */
    public static Date getPeriodEnd(Connection con, Integer periodID) throws AppException{
        return (Date)AgentUtils.runSingularPSQuery(con, PERIOD_END, periodID,
        AgentUtils.getTimestampConstructor());
    }
    
    /**
     * Obtain the default start and end periods for a periodic breakdown time range picker:
     * the first and the last month of the range from +1 to +3 months relative to the
     * current month.
     * @param serverCon
     * @return CodeString array holding the default start period and the default end period
     */
    public static CodeString[] getPeriodicBreakdownTimeRangeDefaults(ServerConnectionImpl serverCon) 
    throws AppException {
        // Asks for months +1 through +3 and keeps the first and last. An empty result makes get(0)
        // throw.
        List defaults = getRelativeTimeRange( serverCon, 1, 3);
        return new CodeString[] { 
        			  (CodeString) defaults.get( 0 ), 
        			  (CodeString) defaults.get( defaults.size() - 1 ) 
        };
    }
    
    /**
     * Obtain the default start and end periods for a resource exception time range picker:
     * the first and the last month of the range from the current month to +3 months.
     * @param serverCon
     * @return CodeString array holding the default start period and the default end period
     */
    public static CodeString[] getResourceExceptionTimeRangeDefaults(ServerConnectionImpl serverCon) 
    throws AppException {
        // Asks for the current month through +3 and keeps the first and last.
        List defaults = getRelativeTimeRange( serverCon, 0, 3);
        return new CodeString[] { 
        			  (CodeString) defaults.get( 0 ), 
        			  (CodeString) defaults.get( defaults.size() - 1 ) 
        };        
    }
    
    public static List getRelativeTimeRange( final ServerConnectionImpl serverCon, 
                                             final int start, 
                                             final int end ) throws AppException {
        // Both offsets are bound as strings to the positional parameters, start first. This means
        // start must be the smaller offset for any rows to come back.
        final List defaults = AgentUtils.runPSQuery(serverCon, RELATIVE_PERIOD_SQL,
	               		new String[]{Integer.toString(start), Integer.toString(end)}, 
	               		AgentUtils.getIntegerCodeStringConstructor());
        return defaults;        
    }
    
    public static List getRelativeTimeRange( final Connection con, 
                                             final int start, 
                                             final int end ) throws AppException {
        final List defaults = AgentUtils.runPSQuery(con, RELATIVE_PERIOD_SQL,
	               		new String[]{Integer.toString(start), Integer.toString(end)}, 
	               		AgentUtils.getIntegerCodeStringConstructor());
        return defaults;        
    }
           
    public static List getAbsoluteTimeRange(final ServerConnectionImpl serverCon, 
                                            final int start, 
                                            final int end) throws AppException{
        // The ints are period ids, not offsets. They are bound in order to :start_period and
        // :end_period.
        final List defaults = AgentUtils.runPSQuery(serverCon, ABSOLUTE_PERIOD_SQL,
	               		new String[]{Integer.toString(start), Integer.toString(end)}, 
	               		AgentUtils.getIntegerCodeStringConstructor());
        return defaults;        
    }
    
    public static List getAbsoluteTimeRange(final ServerConnectionImpl serverCon, 
                                           final Date start, 
                                           final Date end) throws AppException{
        // Converted to Timestamp so that the text passed to to_date includes the time of day. The
        // SQL truncates it back to a day.
        final Timestamp s = new Timestamp(start.getTime());
        final Timestamp e = new Timestamp(end.getTime()); 
        final List defaults = AgentUtils.runPSQuery(serverCon, ABSOLUTE_DATE_SQL,
	               		new String[]{s.toString().substring(0, 19), e.toString().substring(0, 19)},
	               		AgentUtils.getIntegerCodeStringConstructor());
        return defaults;         
    }
    
    /**
     * Obtain the default start and end periods for a yearly periodic breakdown time range picker:
     * the first month of the next quarter and the month eleven months after it.
     * @param serverCon
     * @return CodeString array holding the default start period and the default end period
     */
    public static CodeString[] getYearlyPeriodicBreakdownTimeRangeDefaults(ServerConnectionImpl serverCon) 
    throws AppException {
        List defaults = AgentUtils.runPSQuery( serverCon, YEARLY_PERIOD_DEFAULT_SQL, null,
                        AgentUtils.getIntegerCodeStringConstructor());
        // The query returns the start month and the month eleven places later. Index 1 assumes
        // both rows exist.
        return new CodeString[] { 
        			  (CodeString) defaults.get( 0 ), 
        			  (CodeString) defaults.get( 1 ) 
        };
    }
     
  public static List loadPeriodCapsules(int startPeriod, int endPeriod, 
									 ServerConnectionImpl serverCon) throws AppException {
       DBSession dbSession = null;
        try {
            // The session is released in finally, even if the load throws.
            dbSession = serverCon.getNewDBSession();
            final Connection conn= dbSession.getConnection();
            return PeriodAgent.loadPeriodCapsules(startPeriod, endPeriod, conn);


        }finally {
            serverCon.releaseDBSession(dbSession);
        }
 
	 }	 
	
    public static List loadPeriodCapsules(int startPeriod, int endPeriod, 
                                          Connection conn) throws AppException {
        ParameterizedStatement ps = null;
        ResultSet rs1 = null;
        ResultSet rs2 = null;
        ArrayList periodCapsules = new ArrayList();
        try {
            try{
                ps = new ParameterizedStatement( conn, PERIOD_SQL );
                ps.setInt("period_start_id",startPeriod);
                ps.setInt("period_end_id", endPeriod);
                rs1 = ps.executeQuery();
                while (rs1.next()){
                    PeriodCapsule pCap = new PeriodCapsule(rs1);
                    periodCapsules.add(pCap);
                }
                rs1.close();
                ps.close();
                // An empty range is reported as the finish period coming before the start, since
                // the seq BETWEEN would then match nothing.
                if(periodCapsules.size() == 0)
                    throw new AppException("KNTA_Messages","FINISH_PERIOD_BEFORE_START");
                
                // now load the disabled period capsules if necessary
                PeriodCapsule firstPeriod = (PeriodCapsule)periodCapsules.get(0);
                PeriodCapsule lastPeriod = (PeriodCapsule)periodCapsules.get(periodCapsules.size()-1);
                
                // Index 7 is p.seq in PERIOD_SQL.
                int firstSeq = ((Integer)firstPeriod.getFieldAt(PeriodCapsule.SEQ)).intValue();
                int lastSeq = ((Integer)lastPeriod.getFieldAt(PeriodCapsule.SEQ)).intValue();
                
                String seqInValues = " (";
                int numInValues = 0;
                int numStartSeq = 0;           // number of disable periods in front
                int numEndSeq = 0;             // number of disable periods in the end
               
                // determine which seq in between the start seq of any quarters
                if(firstSeq%3 == 0 ){
                    seqInValues += (String.valueOf(firstSeq-2) + " , " + String.valueOf(firstSeq-1));
                    numInValues = numInValues+2;
                    numStartSeq = 2;
                }
                else if((firstSeq+1)%3 == 0){
                    seqInValues += String.valueOf(firstSeq-1);
                    numInValues++;
                    numStartSeq = 1;
                }
                
               // determine which seqs are after the end seq of any quarters 
               if ((lastSeq+2)%3 ==0) {
                    if(numInValues > 0)
                        seqInValues += (" , ");
                    seqInValues += (String.valueOf(lastSeq+1) + " , " + String.valueOf(lastSeq+2));
                    numInValues = numInValues+2;
                    
                    numEndSeq = 2;
               }
               else if ((lastSeq+1)%3 ==0 ) {
                    if(numInValues > 0)
                        seqInValues += (" , ");
                    seqInValues += String.valueOf(lastSeq+1);
                    numInValues++;
                    numEndSeq = 1;
               } 
                             
               // Only used when numInValues > 0. This prevents an empty "IN ( )" from being sent.
               seqInValues += ") ";
               if(numInValues >0) {   // create a set of disabled period capsules
                    String disabledPeriodSQL = DISABLED_PERIOD_SQL + seqInValues + DISABLED_PERIOD_ORDER_BY;
                    
                    ps = new ParameterizedStatement( conn, disabledPeriodSQL );
                    // Padding rows are limited to type 4 periods. They are returned ordered by
                    // seq, so front padding comes before end padding.
                    ArrayList morePeriods = new ArrayList(numInValues);
                    rs2 = ps.executeQuery();
                    while (rs2.next()){
                        PeriodCapsule pCap = new PeriodCapsule(rs2);
                        // Marks the padding periods as disabled, so they can be told apart from
                        // the requested range.
                        pCap.setDisabledFlag(true);
                        morePeriods.add(pCap);
                    }
                    rs2.close();
                    ps.close();
                    
                    // always start with the first disabled period if necessary
                    
                    if(numStartSeq == 1){
                        if(morePeriods.size() >= 1)
                            periodCapsules.add(0, morePeriods.get(0));
                    } else if (numStartSeq == 2) {
                        if(morePeriods.size() >= 2)
                            periodCapsules.add(0, morePeriods.get(1));
                        if(morePeriods.size() >= 1)
                            periodCapsules.add(0, morePeriods.get(0));
                    }             
                 // always end with the last disabled period if necessary
                     
                   if(numEndSeq == 1){
                       if(morePeriods.size() >= numInValues - 1 + 1)
                           periodCapsules.add(morePeriods.get(numInValues -1));
                   } else if (numEndSeq == 2) {
                       if(morePeriods.size() >= numInValues - 2 + 1)
                           periodCapsules.add(morePeriods.get(numInValues -2));
                       if(morePeriods.size() >= numInValues - 1 + 1)
                           periodCapsules.add(morePeriods.get(numInValues -1));
                   }          
                 
               }
               return periodCapsules;
           }
           catch (AppException e) {
               throw e;
           }
           catch (Exception e) {
               throw new AppException (e);
           }
        }
        finally {
            // Closing resources that are already closed or null is left to hardClose. Because of
            // this, the early close calls above do no harm.
            DBUtils.hardClose( rs1 );
            DBUtils.hardClose( rs2 );
            DBUtils.hardClose( ps );
        }
    }
  	
  /**
   * Find the list of all parent periods spanned by the given period range.
   * @param parentPeriodTypeID period type id of parent
   * @param childPeriodTypeID period type id of child
   * @param startPeriodID period id of start of range
   * @param endPeriodID period id of end of range
   * @param serverCon server connection
   * @return PeriodGroupPairPacket containing the period group pairs
   * @throws AppException
   */
  public static PeriodGroupPairPacket loadPeriodGroupPairs(final Integer parentPeriodTypeID, 
  												final Integer childPeriodTypeID, 
                                                int startPeriodID, int endPeriodID,
                                            	ServerConnectionImpl serverCon) throws AppException {
     DBSession dbSession = null;
      
     try{
      dbSession = serverCon.getNewDBSession();
      final Connection conn= dbSession.getConnection();   
	 ParameterizedStatement ps = null;
	 ResultSet rs=null;
	 final PeriodGroupPairPacket groupPairs = new PeriodGroupPairPacket();
	 try {               
            ps = new ParameterizedStatement( conn, PERIOD_GROUP_SPANNING_PERIODS_SQL );
			ps.setInt("parent_period_type_id", parentPeriodTypeID.intValue());
			ps.setInt("child_period_type_id", childPeriodTypeID.intValue());
			ps.setInt("period_start_id", startPeriodID);
			ps.setInt("period_end_id", endPeriodID);
			rs = ps.executeQuery();
                        
            // An empty result is the only case treated as an error, and it is reported as a
            // reversed range.
            int numResults = 0;     /* used to determine if theres a problem wih start date coming before end date */
			while(rs.next()) {
                numResults++;
				groupPairs.addPair(new PeriodGroupCapsule (rs) );
			}
            rs.close();
            
            if (numResults == 0) {
                throw new AppException("KNTA_Messages","FINISH_PERIOD_BEFORE_START");
            }

	 }
         catch (AppException e) {
            throw e;
         }
         catch (Exception e) {
            throw new AppException(e);
         }
         finally {
            DBUtils.hardClose( rs );
            DBUtils.hardClose( ps );
         }
	 return groupPairs;
      }
      finally{
          serverCon.releaseDBSession(dbSession);
      }
   }

/**
 * Obtain a HashMap between the period_id and its sequence number for the list of PeriodCapsule
 * objects. This is used for providing a quick comparison between period IDs.
 * @param periodCapsules list of PeriodCapsule objects, each with sequence number and ID
 * @return HashMap keyed by the id and valued by the sequence number
 */
    public static HashMap getPeriodIDToSeqHash( final List periodCapsules ) {
        // Returns null rather than an empty map for a null or empty list.
        if ( periodCapsules == null || periodCapsules.size() == 0 ) {
            return null;
        }
        final HashMap idSeqHash = new HashMap( periodCapsules.size() );
        for ( final ListIterator iterator = periodCapsules.listIterator() ; 
              iterator.hasNext() ; ) {
            final PeriodCapsule cap = (PeriodCapsule) iterator.next();
            // Maps field 0 (period_id) to field 7 (seq), using the PERIOD_SQL column order.
            // Duplicate ids keep the last seq.
            idSeqHash.put( cap.getFieldAt( PeriodCapsule.PERIOD_ID ), cap.getFieldAt( PeriodCapsule.SEQ ) );
        }
        return idSeqHash;
    }
	     
////////////////////////////////////////////////////////////////////////////
    // Methods to load PeriodGroupPairPackets
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Loads months in the given time range.
     * @param startPeriodID the period ID mapping to the start month
     * @param endPeriodID the period ID mapping to the end month
     * @param queryTimer used to set the query timer and/or enable query cancelling.
     * @param serverCon server connection
     * @return PeriodGroupPairPacket containing the period group pairs
     * @throws AppException thrown if an error occurred during the query
     */
    public static PeriodGroupPairPacket loadMonthsInRange(final int startPeriodID, final int endPeriodID,
                                                          final CountdownTimer queryTimer,
                                                          final ServerConnectionImpl serverCon)
    throws AppException {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            dbSession = serverCon.getNewDBSession();
            final Connection conn = dbSession.getConnection();
            final PeriodGroupPairPacket groupPairs = new PeriodGroupPairPacket();
            ps = new ParameterizedStatement(conn, SELECT_MONTHS_IN_RANGE);
            ps.setInt("start_period_id", startPeriodID);
            ps.setInt("end_period_id", endPeriodID);
            // The timeout is set from the time remaining before the timer starts, so only the
            // query execution is timed.
            if (queryTimer != null) {
                ps.setQueryTimeout(queryTimer.getRemainingTime());
                queryTimer.startTimer();
            }
            rs = ps.executeQuery();
            if (queryTimer != null) {
                queryTimer.endTimer();
            }
            int numResults = 0;
            while (rs.next()) {
                numResults++;
                groupPairs.addPair(new PeriodGroupCapsule(rs));
            }
            rs.close();
            // No months fully inside the range is reported as the finish period coming before the
            // start.
            if (numResults == 0) {
                throw new AppException("KNTA_Messages","FINISH_PERIOD_BEFORE_START");
            }
            return groupPairs;
        }
        catch (AppException ae) {
            throw ae;
        }
        catch (SQLException se) {
            SQLException firstSE = AgentUtils.getFirstSQLException(se);
            // catch query timeouts, or cancelled queries
            if ((firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR) ||
                (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR &&
                 queryTimer != null)) {
                throw new AppException("KNTA_Messages", "QUERY_TIME_OUT");
            }
            else {
                throw new AppException(se);
            }
        }
        catch (Exception e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            // The session is released after its statement and result set are closed.
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Loads parent periods spanned by the given months periods.
     * @param startPeriodID the period ID mapping to the start month
     * @param endPeriodID the period ID mapping to the end month
     * @param parentPeriodTypeID the parent period type ID mapping to the parent
     * @param queryTimer used to set the query timer and/or enable query cancelling.
     * @param serverCon server connection
     * @return PeriodGroupPairPacket containing the period group pairs
     * @throws AppException thrown if an error occurred during the query
     */
    public static PeriodGroupPairPacket loadPeriodGroupsInRange(int startPeriodID, int endPeriodID,
                                                                int parentPeriodTypeID,
                                                                final CountdownTimer queryTimer,
                                                                final ServerConnectionImpl serverCon)
    throws AppException {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            dbSession = serverCon.getNewDBSession();
            final Connection conn = dbSession.getConnection();
            final PeriodGroupPairPacket groupPairs = new PeriodGroupPairPacket();
            ps = new ParameterizedStatement(conn, SELECT_PERIOD_GROUPS_IN_RANGE);
            ps.setInt("start_period_id", startPeriodID);
            ps.setInt("end_period_id", endPeriodID);
            ps.setInt("parent_period_type_id", parentPeriodTypeID);
            if (queryTimer != null) {
                ps.setQueryTimeout(queryTimer.getRemainingTime());
                queryTimer.startTimer();
            }
            rs = ps.executeQuery();
            if (queryTimer != null) {
                queryTimer.endTimer();
            }
            int numResults = 0;
            while (rs.next()) {
                numResults++;
                groupPairs.addPair(new PeriodGroupCapsule(rs));
            }
            rs.close();
            if (numResults == 0) {
                throw new AppException("KNTA_Messages","FINISH_PERIOD_BEFORE_START");
            }
            return groupPairs;
        }
        catch (AppException ae) {
            throw ae;
        }
        catch (SQLException se) {
            SQLException firstSE = AgentUtils.getFirstSQLException(se);
            // catch query timeouts, or cancelled queries
            if ((firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR) ||
                (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR &&
                 queryTimer != null)) {
                throw new AppException("KNTA_Messages", "QUERY_TIME_OUT");
            }
            else {
                throw new AppException(se);
            }
        }
        catch (Exception e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Loads the months for the current month, past n months, and future n months.
     * @param pastNPeriods number of past periods
     * @param futureNPeriods number of future periods
     * @param queryTimer used to set the query timer and/or enable query cancelling.
     * @param serverCon server connection
     * @return PeriodGroupPairPacket containing the period group pairs
     * @throws AppException thrown if an error occurred during the query
     */
    public static PeriodGroupPairPacket loadMonthsPastFutureNPeriods(final int pastNPeriods,
                                                                     final int futureNPeriods,
                                                                     final CountdownTimer queryTimer,
                                                                     final ServerConnectionImpl serverCon)
    throws AppException {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            dbSession = serverCon.getNewDBSession();
            final Connection conn = dbSession.getConnection();
            final PeriodGroupPairPacket groupPairs = new PeriodGroupPairPacket();
            ps = new ParameterizedStatement(conn, SELECT_MONTHS_IN_PAST_FUTURE_N_PERIODS);
            ps.setInt("past_n_periods", pastNPeriods);
            ps.setInt("future_n_periods", futureNPeriods);
            if (queryTimer != null) {
                ps.setQueryTimeout(queryTimer.getRemainingTime());
                queryTimer.startTimer();
            }
            rs = ps.executeQuery();
            if (queryTimer != null) {
                queryTimer.endTimer();
            }
            int numResults = 0;
            while (rs.next()) {
                numResults++;
                groupPairs.addPair(new PeriodGroupCapsule(rs));
            }
            rs.close();
            // With no current month, the query returns no rows. This is reported as
            // FINISH_PERIOD_BEFORE_START.
            if (numResults == 0) {
                throw new AppException("KNTA_Messages","FINISH_PERIOD_BEFORE_START");
            }
            return groupPairs;
        }
        catch (AppException ae) {
            throw ae;
        }
        catch (SQLException se) {
            SQLException firstSE = AgentUtils.getFirstSQLException(se);
            // catch query timeouts, or cancelled queries
            if ((firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR) ||
                (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR &&
                 queryTimer != null)) {
                throw new AppException("KNTA_Messages", "QUERY_TIME_OUT");
            }
            else {
                throw new AppException(se);
            }
        }
        catch (Exception e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Loads the parent periods for the current period, past n periods, and future n
     * periods. In conjunction with {@link #loadMonthsPastFutureNPeriods(int, int, com.solbevex.core.util.CountdownTimer, com.solbevex.core.server.ServerConnectionImpl)},
     * this method returns an extended list of parent periods for which to load the
     * associates children periods spanned, beyond those returned from
     * {@link #loadMonthsPastFutureNPeriods(int, int, com.solbevex.core.util.CountdownTimer, com.solbevex.core.server.ServerConnectionImpl)}.
     * @param pastNPeriods number of past periods
     * @param futureNPeriods number of future periods
     * @param parentPeriodTypeID the parent period type id
     * @param queryTimer used to set the query timer and/or enable query cancelling.
     * @param serverCon server connection
     * @return PeriodGroupPairPacket containing the period group pairs
     * @throws AppException thrown if an error occurred during the query
     */
    public static PeriodGroupPairPacket loadPeriodGroupsPastFutureNPeriods(final int pastNPeriods,
                                                                           final int futureNPeriods,
                                                                           final int parentPeriodTypeID,
                                                                           final CountdownTimer queryTimer,
                                                                           final ServerConnectionImpl serverCon)
    throws AppException {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            dbSession = serverCon.getNewDBSession();
            final Connection conn = dbSession.getConnection();
            final PeriodGroupPairPacket groupPairs = new PeriodGroupPairPacket();
            ps = new ParameterizedStatement(conn, SELECT_PERIOD_GROUPS_IN_PAST_FUTURE_N_PERIODS);
            ps.setInt("parent_period_type_id", parentPeriodTypeID);
            ps.setInt("past_n_periods", pastNPeriods);
            ps.setInt("future_n_periods", futureNPeriods);
            if (queryTimer != null) {
                ps.setQueryTimeout(queryTimer.getRemainingTime());
                queryTimer.startTimer();
            }
            rs = ps.executeQuery();
            if (queryTimer != null) {
                queryTimer.endTimer();
            }
            int numResults = 0;
            while (rs.next()) {
                numResults++;
                groupPairs.addPair(new PeriodGroupCapsule(rs));
            }
            rs.close();
            if (numResults == 0) {
                throw new AppException("KNTA_Messages","FINISH_PERIOD_BEFORE_START");
            }
            return groupPairs;
        }
        catch (AppException ae) {
            throw ae;
        }
        catch (SQLException se) {
            SQLException firstSE = AgentUtils.getFirstSQLException(se);
            // catch query timeouts, or cancelled queries
            if ((firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR) ||
                (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR &&
                 queryTimer != null)) {
                throw new AppException("KNTA_Messages", "QUERY_TIME_OUT");
            }
            else {
                throw new AppException(se);
            }
        }
        catch (Exception e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Queries the database to determine if the time range (start -> end) is valid for the
     * periods supplied. A time range is valid only if the start of the start period does
     * not come after the start of the end period.
     * @param serverCon server connection
     * @param startPeriodID the start period of the time range
     * @param endPeriodID the end period of the time range
     * @return a boolean indicating the validity of the (start -> end) range
     * @throws AppException thrown if an error occurred
     */
    public static boolean isValidTimeRange(final ServerConnectionImpl serverCon,
                                           final int startPeriodID,
                                           final int endPeriodID)
    throws AppException {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            dbSession = serverCon.getNewDBSession();
            final Connection conn = dbSession.getConnection();
            ps = new ParameterizedStatement(conn, SELECT_VALID_TIME_RANGE);
            ps.setInt("start_period_id", startPeriodID);
            ps.setInt("end_period_id", endPeriodID);
            rs = ps.executeQuery();
            String existFlag = null;
            // At most one row is expected. If there is no row, existFlag stays null and the method
            // returns false.
            while (rs.next()) {
                existFlag = rs.getString(1);
            }
            rs.close();
            return "Y".equals(existFlag);
        }
        catch (AppException ae) {
            throw ae;
        }
        catch (Exception e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Queries the database to determine the position-shifted end period. This is used for populating
     * resource assignments based on position-shifted periods.
     * @param newStartPeriodID the new start period ID
     * @param oldStartPeriodID the old start period ID
     * @param oldEndPeriodID the old end period ID
     * @param dbCon the database connection
     * @return a position-shifted ending period ID
     * @throws AppException thrown if an error occurred
     */
    public static int loadShiftedEndPeriodID(final int newStartPeriodID,
                                             final int oldStartPeriodID,
                                             final int oldEndPeriodID,
                                             final Connection dbCon) throws AppException {
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = new ParameterizedStatement(dbCon, SELECT_SHIFTED_END_PERIOD);
            ps.setInt("old_start_period_id", oldStartPeriodID);
            ps.setInt("old_end_period_id", oldEndPeriodID);
            ps.setInt("new_start_period_id", newStartPeriodID);
            rs = ps.executeQuery();
            // Stays -1 when any id is unknown or the shifted seq has no month period.
            int endPeriodID = -1;
            while (rs.next()) {
                endPeriodID = rs.getInt(1);
            }
            rs.close();
            return endPeriodID;
        }
        catch (Exception e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
    }

    /**
     * Queries the database to determine new start and end periods (in that order in the int[] returned) after
     * a shift relative to the old and new plan start date.
     * 
     */
    public static int[] loadShiftedPeriods(final int oldPlanStartPeriodID,
                                           final int newPlanStartPeriodID,
                                           final int oldStartPeriodID,
                                           final int oldEndPeriodID,
                                           final Connection dbCon) throws AppException {
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = new ParameterizedStatement(dbCon, SELECT_SHIFTED_PERIODS);
            ps.setInt("old_plan_start_period_id", oldPlanStartPeriodID);
            ps.setInt("new_plan_start_period_id", newPlanStartPeriodID);
            ps.setInt("old_start_period_id", oldStartPeriodID);
            ps.setInt("old_end_period_id", oldEndPeriodID);
            rs = ps.executeQuery();
            // Entries default to -1. If old start equals old end, only one row comes back and
            // index 1 stays -1.
            final int[] shiftPeriods = new int[2];
            shiftPeriods[0] = -1; // new start period
            shiftPeriods[1] = -1; // new end period
            int count = 0;
            while (rs.next()) {
                shiftPeriods[count++] = rs.getInt(1);
            }
            rs.close();
            return shiftPeriods;
        }
        catch (Exception e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
    }
    
    /**
     * This method returns a period's full name based on the period id passed to it
     */
    public static String getPeriodName(RemoteServerConnection serverCon, String period_id)
    throws AppException{
        QueryResult queryResult = null;
        QueryRequest qr = null;
        
        try {
            qr = new QueryRequest();
          	// Uses a positional parameter through QueryAgent rather than ParameterizedStatement.
          	// Only row 0 is read.
          	qr.addSQL("SELECT period_full_name FROM knta_periods WHERE period_id=?");
          	qr.setParameter(1, period_id);
          	queryResult = QueryAgent.executeQuery(serverCon, qr);
          	return queryResult.getString("period_full_name", 0);
        }
        catch (AppException ae) {
          throw ae;
        }
    }
    
    /**
     * Retrieves a PeriodID based on the Period Start Date and the Period Type Name
     * @param  serverCon	An RemoteServerConnection
     * @param  periodStartDate The Start Date of the Period
     * @param  periodTypeName The Name of the Period Type
     * @return PeriodID
     * @throws AppException
     */     
    public static int getPeriodID(RemoteServerConnection serverCon, Date periodStartDate, String periodTypeName)
      throws AppException {
      //Create the ConnectionHolder
      ConnectionHolder connectionHolder = new ConnectionHolder();
      // The holder is set up before the try, so its cleanup only runs if setup succeeds.
      connectionHolder.setup(serverCon);
      ParameterizedStatement ps = null;
      ResultSet rs = null;
      Integer periodID = null;
      
      try {
        ps =
          new ParameterizedStatement(connectionHolder.con,
            GET_PERIOD_FROM_DATE_AND_TYPENAME);
        ps.setString("period_type_name", periodTypeName);
        java.sql.Date date = new java.sql.Date(periodStartDate.getTime());
        ps.setDate("start_date", date);
        rs = ps.executeQuery();
        // Only the first matching row is used. No match is turned into an AppException.
        if (rs.next()) {
          periodID = new Integer(rs.getInt(1));
        }
        else
          throw new Exception("Invalid date and period type combination");
      }
      catch (SQLException se) {
        throw new AppException(se);
      }
      catch (Exception e) {
        throw new AppException(e);
      }
      finally {
        connectionHolder.cleanup();
        DBUtils.hardClose(ps);
        DBUtils.hardClose(rs);
      }
      return periodID.intValue();
    }
    /**
     * Retrieves a PeriodID based on the Period Start Date and the Period Type ID
     * @param  serverCon	An RemoteServerConnection
     * @param  periodStartDate The Start Date of the Period
     * @param  periodTypeID The period Type Id of the Period
     * @return PeriodID
     * @throws AppException
     */     
    public static int getPeriodID( RemoteServerConnection serverCon, 
                                   Date periodStartDate, 
                                   Integer periodTypeID)
      throws AppException {
       //Create the ConnectionHolder
       ConnectionHolder connectionHolder = new ConnectionHolder();
       connectionHolder.setup(serverCon);
       ParameterizedStatement ps = null;
       ResultSet rs = null;
      
       try {
         ps = new ParameterizedStatement(connectionHolder.con,
            GET_PERIOD_FROM_DATE_AND_TYPEID);
         ps.setInt("period_type_id", periodTypeID.intValue());
         // A null date is bound as SQL NULL, and the TRUNC comparison then matches no row.
         ps.setDate("start_date",
             periodStartDate == null ? null : new java.sql.Date(periodStartDate.getTime()));
         rs = ps.executeQuery();
         rs.next();
         final int periodID = rs.getInt(1);
         rs.close();
         return periodID;
        }
       catch (SQLException se) {
         throw new AppException(se);
       }
       finally {
         connectionHolder.cleanup();
         DBUtils.hardClose(ps);
         DBUtils.hardClose(rs);
       }
    }

    /**
     * This method returns the period containing the given date and of the given
     * type.  It returns null if no period of that type contains that date.
     * @param serverCon		An RemoteServerConnection
     * @param dateInPeriod	java.util.Date value that the period contains
     * @param periodTypeID	ID of the period type to find the period of
     * @return a CodeString containing the period's name and ID
     */
    public static CodeString getPeriodCS( RemoteServerConnection serverCon,
                                          Date dateInPeriod, 
                                          Integer periodTypeID )
    throws AppException {
        //Create the ConnectionHolder
        ConnectionHolder connectionHolder = new ConnectionHolder();
        connectionHolder.setup(serverCon);
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        java.sql.Date start_date = new java.sql.Date(dateInPeriod.getTime());
        
        try {
            ps = new ParameterizedStatement(connectionHolder.con,
                    GET_PERIODCS_FROM_DATE_AND_TYPEID);
            ps.setInt("period_type_id", periodTypeID.intValue());
            ps.setDate("start_date", start_date);
            rs = ps.executeQuery();
            // No period of that type containing the date gives null. If several match, only the
            // first row is used.
            if (!rs.next())
                return null;
            final int periodID = rs.getInt(1);
            String periodName = rs.getString(2);
            // The CodeString is built from the name and the id, in that order.
            return new CodeString(periodName, new Integer(periodID));
        }
       catch (SQLException se) {
         throw new AppException(se);
       }
       finally {
         connectionHolder.cleanup();
         DBUtils.hardClose(ps);
         DBUtils.hardClose(rs);
       }
    }

   /**
    * A method for finding the period type ID for a given period type name
    * @param  serverCon	A RemoteServerConnection
    * @param  periodTypeName A String with the name of the period type
    * @return Integer period type ID
    * @throws AppException
    */
    public static Integer getPeriodTypeID( RemoteServerConnection serverCon,
                                           String periodTypeName)
      throws AppException {

       //Create the ConnectionHolder
       ConnectionHolder connectionHolder = new ConnectionHolder();
       connectionHolder.setup(serverCon);
       ParameterizedStatement ps = null;
       ResultSet rs = null;
       
       try {
         ps = new ParameterizedStatement(connectionHolder.con, GET_PERIOD_TYPE_ID);
         ps.setString("period_type_name",periodTypeName);
         rs = ps.executeQuery();
         rs.next();
         // A type name with no match is not checked here before the value is read.
         final Integer result = new Integer(rs.getInt(1));
         rs.close();
         return result;
       }
       catch(SQLException se) {
         throw new AppException(se);
       }
       finally {
          connectionHolder.cleanup();
          DBUtils.hardClose(ps);
          DBUtils.hardClose(rs);
       }		
	}
}
