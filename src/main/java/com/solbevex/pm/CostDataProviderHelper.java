/*
 * Writes earned-value cost data into per-period metric rows and their currency lines, and answers
 * lookups for currency ids, weekly period ids and period date ranges. updateEVTablesForProject
 * walks two paired lists. For each period, addEVInfoForThePeriod either inserts a row under a
 * sequence-generated id, or deletes the existing row's cost currency line and updates the row; it
 * then inserts a new currency line under that id. Afterwards removeCurrencyLines deletes lines and
 * rows for periods absent from the input. Callers reach the shared instance through getInstance,
 * and no method here commits or closes the caller's JDBC connection.
 */
package com.solbevex.pm;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.pm.integration.CostMetricsRowContainer;
import com.solbevex.pm.integration.CurrencyLineContainer;
import com.melsaro.itg.util.integration.CostDataProvider;
import com.melsaro.itg.util.integration.QueryResultSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CostDataProviderHelper extends DataProviderBaseHelper implements CostDataProvider {

    private static Logger logger = LogManager.getLogger(CostDataProviderHelper.class);
    /**
     * Two-digit-year pattern that must match the 'MM/DD/YY' mask inside GET_WEEKLY_PERIOD_ID, so
     * the two change together.
     */
    protected static final String format = "MM/dd/yy";
    /**
     * Shared SimpleDateFormat held in a static field; SimpleDateFormat is not thread-safe, so
     * every use synchronizes on it.
     */
    protected static SimpleDateFormat df = new SimpleDateFormat(format);
    /**
     * Created lazily by getInstance; the protected constructor steers outside callers to that
     * method.
     */
    protected static CostDataProvider instance = null;
    /**
     * Column index of currency_id, the only column GET_LEGACY_CURRENCY_ID selects.
     */
    protected static int CURR_ID_POSITION = 0;
    /**
     * :CUR_CODE is replaced textually rather than bound, and the match uses like, so % and _ in a
     * code act as SQL wildcards.
     */
    protected static String GET_LEGACY_CURRENCY_ID = "select curr.currency_id from kcst_currencies curr where curr.currency_code like ':CUR_CODE'";
    /**
     * Columns are the sequence id, then current_date and a constant twice, then the bound source
     * entity id and source id, in the same pair CHECK_FOR_ENTITY_EXISTENSE filters on.
     */
    protected static String INSERT_UPDATED_ENTITY = "INSERT INTO kcst_pending_ev_updates\n"
            + "VALUES\n" + "(kcst_pending_ev_updates_s.nextval,current_date,10,current_date,10,?,?)";

    protected static String CHECK_FOR_ENTITY_EXISTENSE = "SELECT pending_ev_update_id\n" + "FROM kcst_pending_ev_updates\n"
            + "WHERE source_entity_id = ?\n" + "AND source_id = ?";

    /**
     * Zero rows for the project and period make addEVInfoForThePeriod insert; otherwise the first
     * returned row id is updated.
     */
    protected static String CHECK_FOR_PERIOD_EXISTANCE = "select per.cost_metrics_by_period_id from KDRV_COST_METRICS_BY_PERIOD per\n"
            + "where per.project_id = ? and per.period_id = ?";

    protected static String CHECK_FOR_ROW_FOR_PROJECT_EXISTANCE = "select per.cost_metrics_by_period_id from KDRV_COST_METRICS_BY_PERIOD per\n"
            + "where per.project_id = ?";

    protected static String DELETE_PERIOD_ROWS = "delete from KDRV_COST_METRICS_BY_PERIOD per\n" + "where per.project_id = ?";
    /**
     * :PERIOD_ROW_ID_IN becomes an IN clause on cline.parent_id; there is no parent_type_code
     * filter, so lines of every type under those rows go.
     */
    protected static String DELETE_CURRENCY_LINES_BY_PARENT_ID = "delete from kcst_currency_lines cline\n" + "where :PERIOD_ROW_ID_IN";

    /**
     * :DATE is substituted as MM/dd/yy text; the rounded day is mapped to its weekly sequence
     * through krml_calendar_days and then to the type 3 period with that sequence.
     */
    protected static String GET_WEEKLY_PERIOD_ID = "SELECT kp1.period_id\n" + "        FROM knta_periods kp1\n"
            + "        WHERE kp1.seq =  (select kcd.seq_period_type_3\n" + "                         from krml_calendar_days kcd\n"
            + "                         where kcd.calendar_date = round(TO_DATE( ':DATE', 'MM/DD/YY'))\n"
            + "                         )\n" + "        AND kp1.period_type_id = 3";

    /**
     * Both bound values are period ids turned into sequence numbers by KNTA_UTIL.GET_PERIOD_SEQ,
     * and between is inclusive, so the start and end periods are included.
     */
    protected static String GET_PERIODS_IDS_WITH_DATES = "select p.period_id, p.start_date, p.end_date\n" + "FROM knta_periods p\n"
            + "              WHERE\n"
            + "              p.seq between KNTA_UTIL.GET_PERIOD_SEQ(?) and KNTA_UTIL.GET_PERIOD_SEQ(?)\n"
            + "              AND p.period_type_id = 3\n"; // 3 is the
    // id for Weekly
    // in
    // Project
    // Periods
    protected static String GET_NEXT_PERIOD_ID = "select KDRV_COST_METRICS_BY_PERIOD_S.NEXTVAL from dual";
    /**
     * Both sequence queries return one row, consumed by getNextID.
     */
    protected static String GET_NEXT_CURRENCY_LINE_ID = "select kcst_currency_lines_s.NEXTVAL from dual";

    /**
     * Only the cost-type line of one period row is removed; a budget line under the same parent
     * stays.
     */
    protected static String DELETE_CURRENCY_LINE = "DELETE FROM kcst_currency_lines line\n"
            + "WHERE  parent_type_code like 'CST_METRICS_BY_PERIOD_COST'\n" + "and line.parent_id = ?";

    /**
     * Removes cost lines of this project's period rows whose period is outside the kept list,
     * unless the same row also owns a budget line.
     */
    protected static String DELETE_UNUSED_CURRENCY_LINES = "delete FROM kcst_currency_lines\n"
            + "        WHERE  parent_type_code = 'CST_METRICS_BY_PERIOD_COST'\n"
            + "\tAND    parent_id in (select cost_metrics_by_period_id\n"
            + "\t\t\t      from   kdrv_cost_metrics_by_period kcmp\n"
            + "\t\t\t      where  :PERIOD_NOT_IN \n" + "                              AND kcmp.project_id = ?)"
            + "\t\t\tAND NOT EXISTS (select 1 from  kcst_currency_lines cl "
            + "\t\t\t\t\t\t\twhere cl.parent_id = kcst_currency_lines.parent_id and cl.parent_type_code = 'CST_METRICS_BY_PERIOD_BUDGET')";
    /**
     * Uses the same exclude clause as DELETE_UNUSED_CURRENCY_LINES and spares rows that still have
     * a budget line, so a period row goes only when no budget data refers to it.
     */
    protected static String DELETE_UNUSED_PERIODS = "delete FROM KDRV_COST_METRICS_BY_PERIOD kcmp\n"
            + "        WHERE :PERIOD_NOT_IN\n" + "        AND kcmp.project_id = ?" + " AND NOT EXISTS (select 1 from "
            + " kcst_currency_lines cl " + "\t\t\t\t\t\t\twhere cl.parent_id = cost_metrics_by_period_id "
            + "and cl.parent_type_code = 'CST_METRICS_BY_PERIOD_BUDGET')";

    protected CostDataProviderHelper() {
    }

    /**
     * Without a JDBC connection the lookup runs over a server connection opened as the default
     * user.
     */
    public Long getLegacyCurrencyIDFromCurrencyCode(String currencyCode) {
        return _getLegacyCurrencyIDFromCurrencyCode(null, currencyCode);
    }

    /**
     * Returns an id only when exactly one row matches; no match or several matches give null. The
     * id is read through getInt and boxed as Long.
     */
    protected Long _getLegacyCurrencyIDFromCurrencyCode(Connection conn, String currencyCode) {
        String currencyFinder = GET_LEGACY_CURRENCY_ID;
        // the code is placed inside a quoted SQL literal, so quotes are doubled
        String escapedCode = currencyCode == null ? null : currencyCode.replace("'", "''");
        currencyFinder = StringUtils.replaceString(currencyFinder, ":CUR_CODE", escapedCode);
        QueryResultSet currencyResults = null;
        if (conn == null) {
            ServerConnectionImpl serverConn = getServerConn();
            currencyResults = executeQuery(serverConn, currencyFinder);
        } else
            currencyResults = executeQueryWithJDBCConnection(conn, currencyFinder);
        List singleValueFromResultSet = getSingleValueFromResultSet(currencyResults, CURR_ID_POSITION);
        if (singleValueFromResultSet != null && singleValueFromResultSet.size() == 1)
            return (Long) singleValueFromResultSet.get(0);
        else
            return null;
    }

    public Long getLegacyCurrencyIDFromCurrencyCode(Connection conn, String currencyCode) {
        return _getLegacyCurrencyIDFromCurrencyCode(conn, currencyCode);
    }

    public void updateEntitiesWithNewFXRate() {
        // Do not do anything here
    }

    /**
     * Queues a pending earned-value update for a task unless one already exists. Returns false
     * when a matching row is present and true otherwise; an SQLException from the insert is logged
     * and true is still returned, while a failing existence query throws AppException.
     */
    public boolean updateEVPendingTable(Connection conn, Long taskId, boolean isRootNode) throws AppException {
        // source entity id: 6 for the root node, 59 otherwise
        Long entityId = isRootNode ? new Long(6L) : new Long(59L);
        QueryRequest req = new QueryRequest();
        req.setMaxRows(-1);
        req.addSQL(CHECK_FOR_ENTITY_EXISTENSE);
        req.setParameter(1, entityId);
        req.setParameter(2, taskId);
        QueryResultSet queryResult = null;
        queryResult = QueryAgent.executeQuery(conn, req);
        int resSize = queryResult.getRowCount();
        if (resSize == 0) {
            PreparedStatement stmt = null;
            ResultSet qrs = null;
            try {
                stmt = conn.prepareStatement(INSERT_UPDATED_ENTITY);
                stmt.setLong(1, entityId.longValue());
                stmt.setLong(2, taskId.longValue());
                qrs = stmt.executeQuery();
            } catch (SQLException e) {
                logger.error("Error updating EV pending table", e);
                return true;
            } finally {
                DBUtils.hardClose(stmt);
                DBUtils.hardClose(qrs);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps a calendar date to the id of its weekly period, returning -1 when the query throws
     * AppException or yields no result set.
     */
    public Long getWeeklyPeriodDateId(Connection conn, Date date) {

        QueryRequest req = new QueryRequest();
        req.setMaxRows(-1);
        synchronized (df) {
            req.addSQL(StringUtils.replaceString(GET_WEEKLY_PERIOD_ID, ":DATE", df.format(date)));
        }
        QueryResultSet queryResult = null;
        List list;
        try {
            queryResult = QueryAgent.executeQuery(conn, req);
            if (queryResult != null) {
                list = getSingleValueFromResultSet(queryResult, 0);
                if (list != null)
                    return (Long) list.get(0);
            }
        } catch (AppException e) {
            logger.error(e);
        }
        return new Long(-1);
    }

    /**
     * Each element is a three-item list of period id (Long), start date and end date, in the order
     * the database returns the rows. On AppException the error is logged and the list comes back
     * empty.
     */
    public List getPeriodsIdsWithDates(Connection conn, Long startPeriodId, Long endPeriodId) {
        QueryRequest req = new QueryRequest();
        req.setMaxRows(-1);
        req.addSQL(GET_PERIODS_IDS_WITH_DATES);
        req.setParameter(1, startPeriodId);
        req.setParameter(2, endPeriodId);

        QueryResultSet queryResult = null;
        List result = new ArrayList();
        try {
            queryResult = QueryAgent.executeQuery(conn, req);
            if (queryResult != null) {
                for (int row = 0; row < queryResult.getRowCount(); row++) {
                    List rowList = new ArrayList();
                    Long val1 = new Long(queryResult.getInt(0, row));
                    // Timestamps become plain Date values through their epoch milliseconds, so a
                    // null start or end date throws here.
                    Date val2 = new Date(queryResult.getTimestamp(1, row).getTime());
                    Date val3 = new Date(queryResult.getTimestamp(2, row).getTime());
                    rowList.add(val1);
                    rowList.add(val2);
                    rowList.add(val3);
                    result.add(rowList);
                }
            }
        } catch (AppException e) {
            logger.error(e);
        }
        return result;
    }

    /**
     * The lists are parallel: element i of each describes the same period, hence the equal-size
     * check. All periods are upserted first, then stale ones are pruned; empty lists write nothing
     * and skip pruning.
     */
    public void updateEVTablesForProject(Connection conn, List cost_metrics_by_period_rows, List currency_line_rows, Long projId)
            throws AppException {
        if (cost_metrics_by_period_rows == null || currency_line_rows == null || conn == null)
            throw new IllegalArgumentException("None of the parameteres can be null");
        if (cost_metrics_by_period_rows.size() != currency_line_rows.size())
            throw new IllegalArgumentException("cost_metrics_by_period_rows and currency_line_rows should be same size");
        for (int i = 0; i < cost_metrics_by_period_rows.size(); i++) {
            CostMetricsRowContainer costMetricsRowContainer = (CostMetricsRowContainer) cost_metrics_by_period_rows.get(i);
            CurrencyLineContainer currencyLineContainer = (CurrencyLineContainer) currency_line_rows.get(i);
            addEVInfoForThePeriod(conn, costMetricsRowContainer, currencyLineContainer);
        }
        // Pruning waits until every upsert is done so its kept period ids reflect the whole input.
        if (cost_metrics_by_period_rows.size() > 0)
            removeCurrencyLines(conn, cost_metrics_by_period_rows, projId);

    }

    /**
     * Deletes every period row of a project and their currency lines; a project without rows is
     * left untouched.
     */
    public void cleanEVDataByProject(Connection conn, Long projId) throws AppException {
        QueryRequest req = new QueryRequest();
        req.setMaxRows(-1);
        req.addSQL(CHECK_FOR_ROW_FOR_PROJECT_EXISTANCE);
        req.setParameter(1, projId);
        QueryResultSet queryResult = null;
        try {
            queryResult = QueryAgent.executeQuery(conn, req);
        } catch (AppException e) {
            logger.error(e);
        }
        if (queryResult.getRowCount() > 0) {
            // These row ids are gathered before any delete, because the currency line delete
            // selects its parents by them once the rows are gone.
            List singleValueFromResultSet = getSingleValueFromResultSet(queryResult, 0);
            deletePeriodsAndCurrencyLinesForProject(conn, singleValueFromResultSet, projId);
        }
    }

    /**
     * Deletes the period rows first, then currency lines whose parent id is in the given list. Any
     * SQLException is wrapped in AppException, and statements and result sets are closed in
     * finally.
     */
    private void deletePeriodsAndCurrencyLinesForProject(Connection conn, List periodRowId, Long projId) throws AppException {
        PreparedStatement stmt = null;
        ResultSet qRS = null;
        PreparedStatement periodRowStmt = null;
        ResultSet periodRS = null;
        try {
            stmt = conn.prepareStatement(DELETE_PERIOD_ROWS);
            stmt.setLong(1, projId.longValue());
            qRS = stmt.executeQuery();
            periodRowStmt = conn.prepareStatement(StringUtils.replaceString(DELETE_CURRENCY_LINES_BY_PARENT_ID,
                    ":PERIOD_ROW_ID_IN", DBUtils.createInClause("cline.parent_id", periodRowId)));
            periodRS = periodRowStmt.executeQuery();
        } catch (SQLException e) {
            logger.error(e);
            throw new AppException(new Exception("Can't delete costMetricsRow or CurrencyLine ", e));
        } finally {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(periodRowStmt);
            DBUtils.hardClose(qRS);
            DBUtils.hardClose(periodRS);
        }
    }

    /**
     * Keeps only the periods present in the input: the cost lines of other periods go first, then
     * their rows, and rows with a budget line survive both steps. Lines must go first because
     * DELETE_UNUSED_CURRENCY_LINES finds its parents through the period rows. For example, with
     * rows for periods 100, 101 and 102 and input 101 and 102, only period 100's cost line and row
     * are removed, and its row only if it has no budget line.
     */
    private void removeCurrencyLines(Connection conn, List cost_metrics_by_period_rows, Long projId) throws AppException {
        List excludeList = new ArrayList();

        for (int i = 0; i < cost_metrics_by_period_rows.size(); i++) {
            CostMetricsRowContainer costMetricsRowContainer = (CostMetricsRowContainer) cost_metrics_by_period_rows.get(i);
            // period_id is the project period, not the metrics row id, matching kcmp.period_id in
            // the exclude clause.
            excludeList.add(costMetricsRowContainer.period_id);
        }
        PreparedStatement stmt = null;
        ResultSet qRS = null;
        PreparedStatement periodRowStmt = null;
        ResultSet periodRS = null;
        try {
            stmt = conn.prepareStatement(StringUtils.replaceString(DELETE_UNUSED_CURRENCY_LINES, ":PERIOD_NOT_IN",
                    DBUtils.createExcludeClause("kcmp.period_id", excludeList)));
            stmt.setLong(1, projId.longValue());
            qRS = stmt.executeQuery();

            periodRowStmt = conn.prepareStatement(StringUtils.replaceString(DELETE_UNUSED_PERIODS, ":PERIOD_NOT_IN",
                    DBUtils.createExcludeClause("kcmp.period_id", excludeList)));
            periodRowStmt.setLong(1, projId.longValue());
            periodRS = periodRowStmt.executeQuery();

        } catch (SQLException e) {
            logger.error(e);
            throw new AppException(new Exception("Can't delete costMetricsRow or CurrencyLine ", e));
        } finally {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(periodRowStmt);
            DBUtils.hardClose(qRS);
            DBUtils.hardClose(periodRS);
        }

    }

    /**
     * Upserts one period. A new row takes its id from the metrics sequence. An existing row keeps
     * its id, loses its old cost line and is updated. Either way a new currency line is inserted
     * under that id.
     */
    private void addEVInfoForThePeriod(Connection conn, CostMetricsRowContainer costMetricsRowContainer,
            CurrencyLineContainer currencyLineContainer) throws AppException {
        QueryRequest req = new QueryRequest();
        req.setMaxRows(-1);
        req.addSQL(CHECK_FOR_PERIOD_EXISTANCE);
        req.setParameter(1, costMetricsRowContainer.project_id);
        req.setParameter(2, costMetricsRowContainer.period_id);
        QueryResultSet queryResult = null;
        try {
            queryResult = QueryAgent.executeQuery(conn, req);
        } catch (AppException e) {
            logger.error(e);
        }
        int resSize = queryResult.getRowCount();
        if (resSize == 0) {
            Long nextPeriodID = getNextPeriodID(conn);
            // -1 is getNextID's marker for a sequence query that returned no result set.
            if (nextPeriodID.longValue() == -1)
                throw new AppException(new Exception("Can't get id for the next period row. Period id is "
                        + costMetricsRowContainer.period_id));
            insertEVInfo(costMetricsRowContainer, conn, nextPeriodID, currencyLineContainer, false);
        } else {
            // If several rows matched the project and period, the first id is used.
            Long existendPeriodID = (Long) getSingleValueFromResultSet(queryResult, 0).get(0);
            if (!deleteCurrencyLine(conn, existendPeriodID)) {
                throw new AppException(new Exception("Can't remove currency line with parent id " + existendPeriodID
                        + " Period id is " + costMetricsRowContainer.period_id));
            }

            insertEVInfo(costMetricsRowContainer, conn, existendPeriodID, currencyLineContainer, true);

        }

    }

    /**
     * nextPeriodID is the metrics row id, new or existing, and becomes the parent of the currency
     * line; updateInfo picks the update statement over the insert. The currency line id is drawn
     * from its sequence before either statement runs.
     */
    private void insertEVInfo(CostMetricsRowContainer costMetricsRowContainer, Connection conn, Long nextPeriodID,
            CurrencyLineContainer currencyLineContainer, boolean updateInfo) throws AppException {
        PreparedStatement stmt = null;
        if (updateInfo)
            stmt = costMetricsRowContainer.toPreparedStatementUpdate(conn, nextPeriodID);
        else
            stmt = costMetricsRowContainer.toPreparedStatementInsert(conn, nextPeriodID);
        Long nextCurrencyId = getNextCurrencyId(conn);
        PreparedStatement currStmt = currencyLineContainer.toPreparedStatementInsert(conn, nextPeriodID, nextCurrencyId);
        ResultSet qrs = null;
        ResultSet qrs1 = null;
        try {
            // The row statement runs before the currency line, so a failed row insert or update
            // stops before any line is added.
            qrs = stmt.executeQuery();
            qrs1 = currStmt.executeQuery();
        } catch (SQLException e) {
            logger.error(e);
            throw new AppException(new Exception("Can't add/update costMetricsRow or add CurrencyLine  Period id is "
                    + costMetricsRowContainer.period_id, e));
        } finally {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(currStmt);
            DBUtils.hardClose(qrs);
            DBUtils.hardClose(qrs1);
        }
    }

    /**
     * Reports failure as false after logging, so the caller can raise an AppException that names
     * the period.
     */
    private boolean deleteCurrencyLine(Connection conn, Long existendPeriodID) {
        PreparedStatement stmt = null;
        ResultSet qrs = null;
        try {
            stmt = conn.prepareStatement(DELETE_CURRENCY_LINE);
            stmt.setLong(1, existendPeriodID.longValue());
            qrs = stmt.executeQuery();
            return true;
        } catch (SQLException e) {
            logger.error(e);
            return false;
        } finally {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(qrs);
        }
    }

    private Long getNextCurrencyId(Connection conn) throws AppException {
        return getNextID(conn, GET_NEXT_CURRENCY_LINE_ID);
    }

    private Long getNextPeriodID(Connection conn) throws AppException {
        return getNextID(conn, GET_NEXT_PERIOD_ID);
    }

    /**
     * Reads the first value of a sequence query through getInt. Returns -1 only when QueryAgent
     * gives no result set; an AppException is logged and rethrown.
     */
    private Long getNextID(Connection conn, String query) throws AppException {
        List list;
        QueryRequest req = new QueryRequest();
        req.setMaxRows(-1);
        req.addSQL(query);
        QueryResultSet queryResult = null;
        try {
            queryResult = QueryAgent.executeQuery(conn, req);
            if (queryResult != null) {
                list = getSingleValueFromResultSet(queryResult, 0);
                if (list != null)
                    return (Long) list.get(0);
            }

        } catch (AppException e) {
            logger.error(e);
            throw e;
        }
        return new Long(-1);
    }

    /**
     * Creates the shared instance on the first call and returns the stored one afterwards.
     */
    public static CostDataProvider getInstance() {
        if (instance == null)
            instance = new CostDataProviderHelper();
        return instance;
    }

}
