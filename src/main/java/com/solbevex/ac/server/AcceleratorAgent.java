/*
 * Reads accelerator rows from the database and answers whether one accelerator's version is
 * current. loadAcceleratorCapsules builds its SELECT from the capsule's column info, orders it by
 * id, and hands each row to one of two row factories. Those factories build full or partial
 * capsules. isAcceleratorVersionCurrent runs up to two single-row checks through a connection
 * holder, which is always cleaned up in the finally block.
 */
package com.solbevex.ac.server;

import com.solbevex.ac.capsule.AcceleratorCapsule;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class AcceleratorAgent extends BaseAgent {
    /**
     * Built once at class load; the true flag asks buildSelect for the full column list, and the
     * false flag in the partial query below asks for the reduced one.
     */
    private static String SELECT_ACCELERATORS_FULL = new StringBuffer().append(DBUtils.buildSelect(AcceleratorCapsule.COL_INFO, true)).append("FROM kacc_accelerators\n").toString();

    private static String SELECT_ACCELERATORS_PARTIAL = new StringBuffer().append(DBUtils.buildSelect(AcceleratorCapsule.COL_INFO, false)).append("FROM kacc_accelerators\n").toString();

    private static String ACCELERATOR_ORDER_CLAUSE = "ORDER BY accelerator_id\n";

    /**
     * Matches when the version number of the most recent upgrade starts with the accelerator's
     * stored version, because the stored version is joined with a trailing '%' wildcard; for
     * example, a stored '7.5' matches '7.5.2'.
     */
    private static String IS_ACCELERATOR_VERSION_CURRENT = 
        "SELECT 1 FROM knta_version_history  " +
        "WHERE upgrade_date = (SELECT max(upgrade_date) from knta_version_history)   " +
        " AND version_number LIKE     ( SELECT version FROM kacc_accelerators       " +
        " WHERE accelerator_id = ? ) || '%'";

    private static String IS_ACCELERATOR_DESUPPORTED =
        "SELECT 1 FROM kacc_accelerators WHERE accelerator_id = ? AND enabled_flag='N'";

    /**
     * The fullRows flag picks both the column list and the matching row factory, so a query and
     * its factory always agree on which columns are present. The result is whatever runPSQuery
     * returns for that query.
     */
    public static List loadAcceleratorCapsules(Connection dbCon, boolean fullRows) throws AppException {
        List acceleratorCapsules = null;

        if (fullRows) {
            String query = new StringBuffer().append(SELECT_ACCELERATORS_FULL).append(ACCELERATOR_ORDER_CLAUSE).toString();
            acceleratorCapsules = AgentUtils.runPSQuery(dbCon, query.toString(), fullAcceleratorQRC);
        } else {
            String query = new StringBuffer().append(SELECT_ACCELERATORS_PARTIAL).append(ACCELERATOR_ORDER_CLAUSE).toString();
            acceleratorCapsules = AgentUtils.runPSQuery(dbCon, query.toString(), partialAcceleratorQRC);
        }

        // Return a List of AcceleratorCapsule objects.
        return acceleratorCapsules;
    }

    /**
     * Returns true when the version check finds a row, and otherwise true when the accelerator is
     * flagged with enabled_flag 'N'. It returns false only when neither query returns a row. SQL
     * failures are wrapped in AppException.
     */
    public static boolean isAcceleratorVersionCurrent(ServerConnectionImpl serverCon, Integer acceleratorId) throws AppException {
        ConnectionHolder ch = new ConnectionHolder();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            ch.setup(serverCon);
            ps = ch.con.prepareStatement(IS_ACCELERATOR_VERSION_CURRENT);
            ps.setInt(1, acceleratorId.intValue());
            rs = ps.executeQuery();
            if (rs.next()) 
            {
            	return true;
            }
            
            ps = null;
            rs = null;
            
            // The second check runs through the same holder, and cleanup in finally covers both
            // queries.
            ch.setup(serverCon); 
            ps = ch.con.prepareStatement(IS_ACCELERATOR_DESUPPORTED);
            ps.setInt(1, acceleratorId.intValue());
            rs = ps.executeQuery();
            if (rs.next()) 
            {
            	return true;
            }
            
            return false;
        } catch (SQLException se) {
            throw new AppException(se);
        } finally {
            ch.cleanup();
        }
    }

    /**
     * Row factory for the reduced column list, passing false so the capsule reads only those
     * columns.
     */
    protected static QueryResultConstructor partialAcceleratorQRC = new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException {
            return new AcceleratorCapsule(rs, false);
        }
    };

    protected static QueryResultConstructor fullAcceleratorQRC = new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException {
            return new AcceleratorCapsule(rs, true);
        }
    };
}
