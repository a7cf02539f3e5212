package com.solbevex.dsh.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.PortletQueryResult;
import com.solbevex.dsh.portlet.PortletQueryResultBuilder;
import com.solbevex.dsh.portlet.TimeoutException;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;

import java.sql.SQLException;

/**
 * Loads a portlet's data with the query that its PortletQueryBuilder builds: the query runs on a
 * session of the user's connection, its rows startingRow to endingRow are kept, and each cell is
 * given as text. A query that runs out of time gives a TimeoutException.
 */
public class PortletQueryDataLoader implements PortletDataLoader {

    protected static Logger logger = LogManager.getLogger("com.solbevex.web.portlets");

    private PortletQueryBuilder queryBuilder;

    public PortletQueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    public void setQueryBuilder(PortletQueryBuilder queryBuilder) {
        this.queryBuilder = queryBuilder;
    }

    /**
     * The most rows a portlet's query may return: the server's maximum when results are limited,
     * -1 (no limit) otherwise.
     */
    public static int getWhereClauseRowLimit(boolean limitResults) {
        // -1 makes constructRowNumLimit add nothing.
        return limitResults ? ServerConfigAgent.getPortletMaxRowsReturned() : -1;
    }

    /**
     * Wraps a query, its ORDER BY included, so that only the server's maximum number of portlet
     * rows of its sorted result are returned.
     */
    public static String buildTopNQuery(String query) {
        // ROWNUM in the outer query counts rows after the inner ORDER BY has sorted them, so the
        // first rows of the sorted result are kept. For example, a maximum of 500 gives "SELECT *
        // FROM (q) WHERE ROWNUM <= 500".
        return new StringBuffer().append("SELECT * FROM (").append(query).append(") WHERE ROWNUM <= ")
            .append(ServerConfigAgent.getPortletMaxRowsReturned()).toString();
    }

    public PortletDataSet getPortletDataSet(ServerConnectionImpl serverCon, String userId, PortletPreferenceMap preferenceValues,
        String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder, int timeout,
        boolean limitResults) throws DashboardDataProviderException {
        DBSession dbs = null;
        try {
            try {
                // The session is taken before the query is built and is released in finally, even
                // if the builder throws.
                dbs = serverCon.getNewDBSession();
                // queryBuilder must be set before this runs.
                QueryRequest query = getQueryBuilder().getPortletQuery(userId, preferenceValues, neededColumnNames, startingRow, endingRow,
                    sortColumn, sortOrder, serverCon, getWhereClauseRowLimit(limitResults));
                // The builder has already had the limit as whereClauseRowLimit. The wrapping also
                // applies it to the sorted result.
                if (limitResults) {
                    query.setSQL(buildTopNQuery(query.getSQL()));
                }
                logger.log(LogLevel.DEBUG, new StringBuffer().append("[").append(this.toString()).append("] ").append(query).toString());
                query.setResultBuilder(new PortletQueryResultBuilder(startingRow, endingRow));
                PortletQueryResult result = (PortletQueryResult) QueryAgent.executeQuery(dbs.getConnection(), query, timeout);
                return constructPortletDataSet(result, neededColumnNames, startingRow);
            } finally {
                serverCon.releaseDBSession(dbs);
            }
        } catch (SQLException ex) {
            throw toProviderException(ex);
        } catch (AppException ex) {
            // An AppException that wraps a SQLException is handled as that SQLException, so a
            // timeout inside it still gives a TimeoutException.
            if (ex.getException() instanceof SQLException) {
                throw toProviderException((SQLException) ex.getException());
            }
            logger.log(LogLevel.ERROR, ex);
            throw new DashboardDataProviderException(ex.getMessage());
        }
    }

    /**
     * The data set of a query's result: the needed columns of each row as text, and the number of
     * rows of the whole result.
     */
    public static PortletDataSet constructPortletDataSet(PortletQueryResult result, String[] neededColumnNames, int startingRow)
        throws SQLException {
        String[][] data = new String[result.getRowCount()][neededColumnNames.length];
        for (int row = 0; row < data.length; row++) {
            for (int column = 0; column < neededColumnNames.length; column++) {
                data[row][column] = result.getString(neededColumnNames[column], row);
            }
        }
        // The total comes from the result, not from data.length, so it counts more than the page.
        return new PortletDataSet(neededColumnNames, data, startingRow, result.getTotalRowCount(), null);
    }

    /**
     * A query stopped for its time (or its recursion) is a timeout; any other database error is
     * logged and reported with its message.
     */
    protected static DashboardDataProviderException toProviderException(SQLException ex) {
        // These two error codes give a TimeoutException and are not logged as errors.
        if (ex.getErrorCode() == AgentUtils.TIMEOUT_ERROR || ex.getErrorCode() == AgentUtils.RECURSIVE_ERROR) {
            return new TimeoutException();
        }
        logger.log(LogLevel.ERROR, ex);
        return new DashboardDataProviderException(ex.getMessage());
    }
}
