/*
 * Static helpers that read and write project cost settings and cost figures in the database for
 * server-side callers. Most methods run one prepared-statement query through AgentUtils, bind the
 * project or task id to its single placeholder, and turn the first value into a String, flag or
 * array. updateTaskActualCost instead writes through a stored procedure and then reads that
 * procedure's message outputs. Overloads take either a ServerConnectionImpl or a DBSession, and
 * the DBSession forms run on that session's connection. The class holds no per-instance state; the
 * static debug flag and the logger are shared by all callers.
 */
package com.solbevex.cst.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.Sequence;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.cst.mcs.bean.Currency;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public class CostAgent extends BaseAgent {
    /**
     * Logger
     */
    public static Logger logger = LogManager.getLogger("com.solbevex.cst");

    /**
     * Returns both labor input codes in one row, actual first and plan second. The setup row is
     * reached through the project's master project, not through the project itself, and the three
     * queries below use the same join.
     */
    private static final String PROJECT_LABOR_INPUT_CODE = " select setups.actual_labor_cost_input_code, setups.plan_labor_cost_input_code \n from kdrv_project_setups setups, kdrv_projects p \n WHERE p.master_project_id = setups.source_id \n AND setups.source_entity_id = 6 \n AND p.project_id = ? \n";

    private static final String PROJECT_ACTUAL_LABOR_INPUT_CODE = "select setups.actual_labor_cost_input_code from kdrv_project_setups setups, kdrv_projects p \n"
            + "WHERE p.master_project_id = setups.source_id \n"
            + "AND setups.source_entity_id = 6 \n"
            + "AND p.project_id = ? \n";

    private static final String PROJECT_PLAN_LABOR_INPUT_CODE = "select setups.plan_labor_cost_input_code from kdrv_project_setups setups, kdrv_projects p \n"
            + "WHERE p.master_project_id = setups.source_id \n"
            + "AND setups.source_entity_id = 6 \n"
            + "AND p.project_id = ? \n";

    /**
     * Returns the setup's cost enabled flag as a string; isProjectCostEnabled treats only "Y" as
     * enabled.
     */
    protected static final String PROJECT_COST_ENABLED = "select setups.cost_enabled_flag from kdrv_project_setups setups, kdrv_projects p \n"
            + "WHERE p.master_project_id = setups.source_id \n"
            + "AND setups.source_entity_id = 6 \n"
            + "AND p.project_id = ? \n";

    /**
     * Parameters in order: the new currency line id, then the project id.
     */
    protected static final String UPDATE_PROJECT_CURRENCY_LINE_ID = "update kdrv_projects set currency_line_id = ? "
            + "where project_id = ? ";

    /**
     * Eighteen base-currency cost columns for one projects container: plan and actual labor,
     * non-labor and total, then the capex and opex splits. The (+) outer join keeps the container
     * row when no cost row matches, so a valid container id returns one row of nulls rather than
     * no row.
     */
    private static final String SELECT_CALCULATED_COST_BSE = "SELECT\n"
            + "PC.PLAN_LABOR_COST         , \n"
            + "PC.PLAN_NON_LABOR_COST     , \n"
            + "PC.PLAN_COST_TOTAL         , \n"
            + "PC.ACTUAL_LABOR_COST          , \n"
            + "PC.ACTUAL_NON_LABOR_COST      , \n"
            + "PC.ACTUAL_COST_TOTAL          , \n"
            + "PC.PLAN_CAPEX_LABOR_COST       , \n"
            + "PC.PLAN_OPEX_LABOR_COST        , \n"
            + "PC.PLAN_CAPEX_NONLABOR_COST    , \n"
            + "PC.PLAN_OPEX_NONLABOR_COST     , \n"
            + "PC.PLAN_CAPEX_TOTAL_COST       , \n"
            + "PC.PLAN_OPEX_TOTAL_COST        , \n"
            + "PC.ACTUAL_CAPEX_LABOR_COST        , \n"
            + "PC.ACTUAL_OPEX_LABOR_COST         , \n"
            + "PC.ACTUAL_CAPEX_NONLABOR_COST     , \n"
            + "PC.ACTUAL_OPEX_NONLABOR_COST      , \n" + "PC.ACTUAL_CAPEX_TOTAL_COST        , \n" + "PC.ACTUAL_OPEX_TOTAL_COST \n" + "FROM PM_PROJECTS_CONTAINERS PPC, KPMO_PROGRAM_BUDGET_COSTS_V PC \n" + "WHERE PPC.PROJECTS_CONTAINER_ID = ? \n" + "AND PC.PROGRAM_ID(+) = PPC.PROJECTS_CONTAINER_ID\n";

    /**
     * Same shape as the base query, but every column is the _LCL local-currency variant. Column
     * positions line up one-to-one with the base query.
     */
    private static final String SELECT_CALCULATED_COST_LCL = "SELECT\n"
            + "PC.PLAN_LABOR_COST_LCL            , \n"
            + "PC.PLAN_NON_LABOR_COST_LCL        , \n"
            + "PC.PLAN_COST_TOTAL_LCL            , \n"
            + "PC.ACTUAL_LABOR_COST_LCL          , \n"
            + "PC.ACTUAL_NON_LABOR_COST_LCL      , \n"
            + "PC.ACTUAL_COST_TOTAL_LCL          , \n"
            + "PC.PLAN_CAPEX_LABOR_COST_LCL       , \n"
            + "PC.PLAN_OPEX_LABOR_COST_LCL        , \n"
            + "PC.PLAN_CAPEX_NONLABOR_COST_LCL    , \n"
            + "PC.PLAN_OPEX_NONLABOR_COST_LCL     , \n"
            + "PC.PLAN_CAPEX_TOTAL_COST_LCL       , \n"
            + "PC.PLAN_OPEX_TOTAL_COST_LCL        , \n"
            + "PC.ACTUAL_CAPEX_LABOR_COST_LCL     , \n"
            + "PC.ACTUAL_OPEX_LABOR_COST_LCL      , \n"
            + "PC.ACTUAL_CAPEX_NONLABOR_COST_LCL  , \n"
            + "PC.ACTUAL_OPEX_NONLABOR_COST_LCL   , \n"
            + "PC.ACTUAL_CAPEX_TOTAL_COST_LCL     , \n"
            + "PC.ACTUAL_OPEX_TOTAL_COST_LCL \n"
            + "FROM PM_PROJECTS_CONTAINERS PPC, KPMO_PROGRAM_BUDGET_COSTS_V PC \n"
            + "WHERE PPC.PROJECTS_CONTAINER_ID = ? \n"
            + "AND PC.PROGRAM_ID(+) = PPC.PROJECTS_CONTAINER_ID\n";

    /**
     * Twenty program-wide totals: the first ten are in local currency and the last ten in base
     * currency, in the same order. Each project value is rounded before summing, so two projects
     * at 10.4 give 20, not the 21 that rounding their sum of 20.8 would give. With no GROUP BY, a
     * program without projects still yields one row, of nulls.
     */
    private static final String SELECT_PROGRAM_PROJECT_TOTAL_COST = "select sum(round(pp.plan_capex_total_lcl)) \n"
            + "     , sum(round(pp.actual_capex_total_lcl)) \n"
            + "     , sum(round(pp.plan_opex_total_lcl)) \n"
            + "     , sum(round(pp.actual_opex_total_lcl)) \n"
            + "     , sum(round(pp.actual_labor_total_lcl)) \n"
            + "     , sum(round(pp.actual_nonlabor_total_lcl)) \n"
            + "     , sum(round(pp.plan_labor_total_lcl)) \n"
            + "     , sum(round(pp.plan_nonlabor_total_lcl)) \n"
            + "     , sum(round(pp.actual_total_lcl)) \n"
            + "     , sum(round(pp.plan_total_lcl)) \n"
            + "     , sum(round(pp.plan_capex_total_bse)) \n"
            + "     , sum(round(pp.actual_capex_total_bse)) \n"
            + "     , sum(round(pp.plan_opex_total_bse)) \n"
            + "     , sum(round(pp.actual_opex_total_bse)) \n"
            + "     , sum(round(pp.actual_labor_total_bse)) \n"
            + "     , sum(round(pp.actual_nonlabor_total_bse)) \n"
            + "     , sum(round(pp.plan_labor_total_bse)) \n"
            + "     , sum(round(pp.plan_nonlabor_total_bse)) \n"
            + "     , sum(round(pp.actual_total_bse)) \n"
            + "     , sum(round(pp.plan_total_bse)) \n"
            + "  from kpmo_program_projects_v pp \n" + " where pp.program_id = ? ";

    /**
     * gets the current project cumulative cost metrics info. Currently this
     * returns an array with the following columns.
     * 
     * <p>
     * Notice that: 1. The column order is significant (so use the proper
     * order). 2. These columns include the Header projects flag, which should
     * be ignored (ie. this method should not be called only from Header
     * projects).
     * 
     * @param serverCon ServerConnectionImpl
     * @param projectId Integer (pm_project_id) 
     * @throws AppException
     * @return Object[] with valid columns for the current project, or "N", "N", "N", null if no
     *         cost/budget info was found 0-USER_CAN_VIEW_COST_INFO; 1-HAS_BUDGET; 2-USER_CAN_VIEW_BUDGET; 3-PROJECTED_ACTUAL_COST
     * 
     */
    public static Object[] getProjectCumulativeCostInfo(ServerConnectionImpl serverCon, Integer projectId) throws AppException {
        String userId = serverCon.getUserID().toString();
        // The user id is bound twice, once for each access check in the query, ahead of the
        // project id.
        List result = AgentUtils.runPSQuery(serverCon, SELECT_PROJECT_CUMULATIVE_CM_INFO, new String[] { userId, userId, projectId.toString() }, new CumulativeCostInfoQRC());
        // Only the first row is used. With no row, the fallback reports no cost access, no budget,
        // no budget access and a null projected cost, in the index layout given in the javadoc.
        return (result.size() > 0 ? (Object[]) result.get(0) : new Object[] { "N", "N",
                "N", null });
    }

    /**
     * Four columns, read by CumulativeCostInfoQRC by position: the cost access flag, a Y/N budget
     * flag decoded from budget_id, the budget access flag and the projected actual cost. Because
     * it is a compile-time constant, the method above can use it before its declaration.
     */
    private static final String SELECT_PROJECT_CUMULATIVE_CM_INFO = "SELECT PM_UTILS.Can_User_Access_Cost (?, pm_project_id) can_view_cost_flag, \n"
            + "       decode(budget_id, null, 'N', 'Y') has_budget_flag, \n"
            + "       kcst_budget_security.Can_User_Access_Budget(?, budget_id) can_view_budget_flag, \n"
            + "       actual_cost_ac projected_actual_cost\n" + "  FROM kcst_cur_proj_cost_metrics_v \n" + " WHERE project_id = ? \n";

    /**
     * Draws a new DB session from serverCon and delegates, so the id comes from that session's
     * connection.
     */
    public static Integer getNextProjectCostId(ServerConnectionImpl serverCon) throws AppException {
        return getNextProjectCostId(serverCon.getNewDBSession());
    }

    /**
     * Takes the next value of the KCST_CURRENCY_LINES_S sequence; any SQLException is rethrown
     * wrapped in AppException.
     */
    public static Integer getNextProjectCostId(DBSession dbSession) throws AppException {
        try {
            return new Integer(Sequence.lookup("KCST_CURRENCY_LINES_S").nextVal(dbSession.getConnection()));
        } catch (SQLException se) {
            throw new AppException(se);
        }
    }

    /**
     * Maps one row of SELECT_PROJECT_CUMULATIVE_CM_INFO to a four-element array: three flag
     * strings and the projected cost as a BigDecimal.
     */
    private static class CumulativeCostInfoQRC implements QueryResultConstructor {
        public Object create(ResultSet rs) throws SQLException, AppException {
            return new Object[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getBigDecimal(4) };
        }
    }

    /**
     * Turns on the console output in debug(). It is off by default, and because it is static it is
     * shared by all callers.
     */
    protected static boolean debug = false;
    /**
     * Returns the currency line id for a parent whose type code is PROJECT_COST; the parent id
     * fills the only placeholder.
     */
    private static final String GET_PROJECT_COST_PRIMARY_KEY = "SELECT currency_line_id \n"
            + "FROM   kcst_currency_lines \n"
            + "WHERE  parent_id = ? \n"
            + "AND    parent_type_code = 'PROJECT_COST'";
    /**
     * Selects a constant 1 for each work plan row of the project, so callers only test whether any
     * row comes back.
     */
    private static final String GET_WORKPAN_FOR_PROJECT = "SELECT 1 \n"
            + " FROM   pm_work_plans wp\n"
            + " WHERE  wp.project_id = ?\n"
            + " AND entity_type = 'WORK_PLAN' ";

    /**
     * Prints the message to standard output when debugging is on.
     * 
     * @param s
     */
    protected static void debug(String s) {
        if (debug) {
            System.out.println("CostAgent: " + s);
        }
    }

    /**
     * Reads the server-wide COST_CAPITALIZATION_ENABLED property; no project is involved.
     */
    public static boolean isSystemCostCapEnabled() throws AppException {
        return Server.getBooleanServerProperty("COST_CAPITALIZATION_ENABLED");
    }

    /**
     * returns exchange rate based on regionId and effective date param
     * 
     * @param serverCon
     * @param effectiveDate
     * @param regionId
     * @return the exchange rate, or one if none is found
     * @throws AppException
     */
    public static BigDecimal getFxRate(ServerConnectionImpl serverCon, Timestamp effectiveDate, Integer regionId) throws AppException {
        // The region is first resolved to its currency, then the rate for that currency on the
        // given date is looked up.
        Currency currency = Currency.getCurrencyByRegionId(serverCon, regionId);
        BigDecimal fxRate = Currency.getExchangeRateByDate(currency, effectiveDate);
        // A missing rate falls back to one, so an amount converted with it keeps its value; for
        // example, 250 stays 250.
        if (fxRate == null) {
            return DBConstants.BIG_DECIMAL_ONE;
        }
        return fxRate;
    }

    /**
     * Updates the actual labor cost of a task.
     * 
     * @param serverCon
     *            ServerConnectionImpl
     * @param dbSession
     *            DBSession
     * @param taskID
     *            Integer
     * @param lastUpdatedBy
     *            Integer
     * @param actualLaborLocal
     *            BigDecimal
     * @param actualLaborBase
     *            BigDecimal
     * @throws AppException
     * @throws SQLException
     */
    public static void updateTaskActualCost(ServerConnectionImpl serverCon, DBSession dbSession, Integer taskID, Integer lastUpdatedBy, BigDecimal actualLaborLocal, BigDecimal actualLaborBase)
            throws AppException, SQLException {
        Connection dbConn = null;

        CallableStatementInfo csi = null;
        CallableStatement cs = null;

        try {
            // The connection belongs to dbSession. Only the statement is closed in finally, so the
            // connection stays open for the caller.
            dbConn = dbSession.getConnection();

            // Out parameters
            int messageType = 0;
            String messageName = null;
            String message = null;

            // The procedure metadata supplies the call text and the out-parameter layout that the
            // positional setters below rely on.
            csi = serverCon.getCallableStatementInfo("KDRV_PROJECT_COSTS_UTIL.UPDATE_TM_ACTUAL_LABOR");

            cs = dbConn.prepareCall(csi.call);

            // Out parameters are registered before the inputs are bound and before execute.
            csi.registerOutParameters(cs);

            // IN parameters
            // task ID
            csi.setInt(cs, 1, taskID);
            // Position 2 is always bound as null.
            csi.setInt(cs, 2, (Integer) null);
            //
            // last updated by
            //
            csi.setInt(cs, 3, lastUpdatedBy);
            //
            // actual labor cost, local currency
            //
            if (actualLaborLocal != null) {
                csi.setBigDecimal(cs, 4, actualLaborLocal);
            } else {
                // A null amount is bound through setFloat with a null Float, which sends SQL null
                // instead of a zero cost.
                csi.setFloat(cs, 4, (Float) null);
            }
            //
            // actual labor cost, base currency
            //
            if (actualLaborBase != null) {
                csi.setBigDecimal(cs, 5, actualLaborBase);
            } else {
                csi.setFloat(cs, 5, (Float) null);
            }
            // Positions 6 and 7 are fixed for every call: null and 70.
            csi.setString(cs, 6, (String) null);
            csi.setInt(cs, 7, new Integer(70));
            // OUT parameters
            csi.setInt(cs, 8, messageType);
            csi.setString(cs, 9, messageName);
            csi.setString(cs, 10, message);

            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            // The procedure reports errors through O_MESSAGE_TYPE rather than by raising an
            // exception.
            messageType = csr.getInt("O_MESSAGE_TYPE");
            messageName = csr.getString("O_MESSAGE_NAME");
            message = csr.getString("O_MESSAGE");

            // Any non-zero type aborts with the procedure's message, wrapped as a SQLException
            // inside an AppException. The SQLException handler below does not catch this
            // AppException, so it reaches the caller unchanged.
            if (messageType != 0) {
                throw new AppException(new SQLException(message));
            }

        } catch (SQLException sqle) {
            // Driver errors from prepareCall, registration or execute are wrapped the same way.
            throw new AppException(sqle);
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    /**
     * Get Labor cost input from the project setup.
     * 
     * @param serverCon
     * @param taskID
     * @return actual and planned labor cost input codes
     * @throws AppException
     */
    public static String[] getTaskLaborCostInput(ServerConnectionImpl serverCon, Integer taskID) throws AppException {
        // The task id fills the query's only placeholder, and the row is read into a CodeString.
        CodeString result = (CodeString) AgentUtils.runSingularPSQuery(serverCon, PROJECT_LABOR_INPUT_CODE, taskID, AgentUtils.getStringCodeStringConstructor());

        // ret[0] takes the code (the actual input code) and ret[1] the meaning (the plan input
        // code), which keeps the query's column order.
        String[] ret = new String[2];
        ret[0] = result.getCodeAsString();
        ret[1] = result.getMeaning();
        return ret;
    }

    /**
     * Get Actual Labor cost input from the project setup.
     * 
     * @param dbSession
     * @param taskID
     * @return the actual labor cost input code
     * @throws AppException
     */
    public static String getTaskActualLaborCostInput(DBSession dbSession, Integer taskID) throws AppException {
        // Runs directly on the session's connection and returns the actual labor input code, cast
        // from the single string the query yields.
        String result = (String) AgentUtils.runSingularPSQuery(
                dbSession.getConnection(),
                PROJECT_ACTUAL_LABOR_INPUT_CODE, 
                taskID, 
                AgentUtils.getStringConstructor());
        return result;
    }

    /**
     * Get Planned Labor cost input from the project setup.
     * 
     * @param dbSession
     * @param taskID
     * @return the planned labor cost input code
     * @throws AppException
     */
    public static String getTaskPlanLaborCostInput(DBSession dbSession, Integer taskID) throws AppException {

        // Same as the actual variant, but reads the plan labor input code.
        String result = (String) AgentUtils.runSingularPSQuery(dbSession.getConnection(), PROJECT_PLAN_LABOR_INPUT_CODE, taskID,
                AgentUtils.getStringConstructor());

        return result;
    }

    /**
     * See if cost enabled at the project/master project level. Return true if
     * yes
     * 
     * @param dbSession
     * @param projectID
     * @return true if cost is enabled
     * @throws AppException
     */
    public static boolean isProjectCostEnabled(DBSession dbSession, Integer projectID) throws AppException {
        String result = (String) AgentUtils.runSingularPSQuery(dbSession.getConnection(), PROJECT_COST_ENABLED, projectID,
                AgentUtils.getStringConstructor());
        // Only an exact "Y" counts as enabled; "N", any other value or a null result gives false.
        return "Y".equals(result);
    }

    /**
     * See if cost enabled at the project/master project level. Return true if
     * yes
     * 
     * @param serverCon
     * @param projectID
     * @return true if cost is enabled
     * @throws AppException
     */
    public static boolean isProjectCostEnabled(ServerConnectionImpl serverCon, Integer projectID) throws AppException {

        // Runs the same query and check as the DBSession overload, but through serverCon.
        String result = (String) AgentUtils.runSingularPSQuery(serverCon, PROJECT_COST_ENABLED, projectID, AgentUtils.getStringConstructor());
        return "Y".equals(result);
    }
    
    public static boolean projectHasWorkPlan( ServerConnectionImpl serverCon
                                            , String projectID
                                            ) throws AppException
    {
    	// The project id is bound as a string. The selected constant 1 makes any found row
    	// non-null, so the result only signals whether a work plan exists.
    	Object result = AgentUtils.runSingularPSQuery(serverCon
    		 												, GET_WORKPAN_FOR_PROJECT
    		 												, projectID
    		 												, AgentUtils.getStringConstructor()
    		 												);
    	return result != null;
    }
}
