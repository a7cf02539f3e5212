/*
 * Looks up the duration code of a period type by its ID. A shared stateless instance is held in
 * ME, and the connection is obtained from the remote server connection through a ConnectionHolder
 * that is set up before the query and cleaned up afterwards.
 */
package com.solbevex.tmg.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rmi.RemoteException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TimeSheetPolicyAgentImpl implements RemoteTimeSheetPolicyAgent {
    public static final TimeSheetPolicyAgentImpl ME = new TimeSheetPolicyAgentImpl();

    public static final String SELECT_PERIOD_TYPE_DURATION_CODE = "SELECT duration_code " +
            "  FROM ktmg_period_types " +
            " WHERE period_type_id = ? ";

    public String getPeriodTypeDurationCode(RemoteServerConnection serverCon, Integer periodTypeID)
            throws AppException, RemoteException
    {
        ConnectionHolder c = new ConnectionHolder();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            c.setup(serverCon);
            ps = c.con.prepareStatement(SELECT_PERIOD_TYPE_DURATION_CODE);
            ps.setInt(1, periodTypeID.intValue());
            rs = ps.executeQuery();
            // A missing row becomes an SQLException whose message holds the query with the ID
            // substituted, for example "WHERE period_type_id = 42 ", which is then wrapped in an
            // AppException. A null periodTypeID fails at intValue with a NullPointerException,
            // which is not wrapped.
            if (!rs.next())
                throw new SQLException("No data for: " +
                        StringUtils.replaceString(SELECT_PERIOD_TYPE_DURATION_CODE, "?", periodTypeID.toString()));
            return rs.getString(1);
        } catch (SQLException se) {
            throw new AppException(se);
        } finally {
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
            c.cleanup();
        }
    }
}
