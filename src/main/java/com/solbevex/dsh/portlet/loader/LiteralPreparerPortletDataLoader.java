package com.solbevex.dsh.portlet.loader;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.pool.PooledPreparedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A loader whose subclass writes its SQL with a LiteralPreparer: the literals of the query go as
 * bind values, in order, and executeQuery keeps the rows startingRow to endingRow (1-based; -1 is
 * to the end) of the needed columns as text.
 */
public abstract class LiteralPreparerPortletDataLoader implements PortletDataLoader {

    protected static Logger logger = LogManager.getLogger("com.solbevex.web.portlets");

    /** Logs the SQL and bind values of each portlet query. */
    protected static Logger pLogger = LogManager.getLogger("com.solbevex.web.portlets.sql");

    protected PortletDataSet executeQuery(String query, List literals, ServerConnectionImpl serverCon, String[] neededColumnNames,
        int startingRow, int endingRow, int timeout) throws DashboardDataProviderException {
        String selfString = "[" + toString() + "]";
        pLogger.log(LogLevel.DEBUG, selfString + " SQL: " + query);
        pLogger.log(LogLevel.DEBUG, selfString + " Parameters: " + literals);
        PreparedStatement stmt = null;
        DBSession dbs = null;
        ResultSet rs = null;
        try {
            try {
                dbs = serverCon.getNewDBSession();
                // The result must be scrollable, because readRows jumps with absolute() and the
                // total comes from last().
                stmt = dbs.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                if (stmt instanceof PooledPreparedStatement) {
                    ((PooledPreparedStatement) stmt).setNotCacheable();
                }
                stmt.setQueryTimeout(timeout);
                bind(stmt, literals);
                rs = stmt.executeQuery();
                List rows = readRows(rs, neededColumnNames, startingRow, endingRow);
                // Moving to the last row gives the total row count as its row number. An empty
                // result gives 0. This runs after the page has been read.
                int totalRows = rs.last() ? rs.getRow() : 0;
                return new PortletDataSet(neededColumnNames, (String[][]) rows.toArray(new String[0][]), startingRow, totalRows, null);
            } finally {
                DBUtils.hardClose(rs);
                DBUtils.hardClose(stmt);
                serverCon.releaseDBSession(dbs);
            }
        } catch (SQLException ex) {
            // Goes through PortletQueryDataLoader, so both loaders report a timeout the same way.
            throw PortletQueryDataLoader.toProviderException(ex);
        } catch (AppException ex) {
            logger.log(LogLevel.ERROR, ex);
            throw new DashboardDataProviderException(ex.getMessage());
        }
    }

    /**
     * Sets the literals as the bind values 1, 2, ... of the statement.
     */
    protected static void bind(PreparedStatement stmt, List literals) throws SQLException {
        // A null list binds nothing. Bind positions are 1-based, so literal i goes to parameter i
        // + 1.
        for (int i = 0; literals != null && i < literals.size(); i++) {
            Object param = literals.get(i);
            if (param instanceof Integer) {
                stmt.setInt(i + 1, ((Integer) param).intValue());
            } else if (param instanceof String) {
                stmt.setString(i + 1, (String) param);
            } else if (param instanceof Timestamp) {
                stmt.setTimestamp(i + 1, (Timestamp) param);
            } else {
                // Any other type, null included, is bound with setObject.
                stmt.setObject(i + 1, param);
            }
        }
    }

    /**
     * The rows startingRow to endingRow (1-based; an endingRow below 1 is to the end) of the
     * result, each the needed columns as text; a column the result lacks stays null.
     */
    protected static List readRows(ResultSet rs, String[] neededColumnNames, int startingRow, int endingRow) throws SQLException {
        List rows = new ArrayList();
        // A startingRow below 1 starts at the first row. A start past the last row gives no rows.
        if (!rs.absolute(Math.max(startingRow, 1))) {
            return rows;
        }
        do {
            String[] rowData = new String[neededColumnNames.length];
            for (int i = 0; i < neededColumnNames.length; i++) {
                Object value;
                try {
                    value = rs.getObject(neededColumnNames[i]);
                } catch (SQLException e) {
                    // the query has no such column
                    value = null;
                }
                rowData[i] = value == null ? null : value.toString();
            }
            rows.add(rowData);
        } while ((endingRow < 1 || rs.getRow() < endingRow) && rs.next());
        return rows;
    }
}
