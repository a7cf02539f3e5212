/*
 * Provides the TMG plugin: its name, a way to turn any throwable into an AppException, and a
 * lookup of the global time sheet policy. The remote getGlobalTimeSheetPolicy delegates to a
 * static version that takes a server connection, and any failure on that path reaches the caller
 * as an AppException produced by wrapPluginException.
 */
package com.solbevex.tmg.server;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BasePluginImpl;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rmi.RemoteException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implementation of the RemoteTMGPlugin interface.
 */

public class TMGPluginImpl extends BasePluginImpl implements RemoteTMGPlugin, DBConstants {
    static protected Logger logger = LogManager.getLogger("com.solbevex.tmg");

    public static final String SELECT_GLOBAL_TIME_SHEET_POLICY = "SELECT policy_id, policy_name " +
            "  FROM ktmg_policies " +
            " WHERE global_policy_flag = 'Y' ";

    public TMGPluginImpl() throws RemoteException
    {
    }

    /*
     * (non-Javadoc)
     * @see com.solbevex.core.server.RemoteBasePlugin#getPluginName()
     */
    public String getPluginName() throws RemoteException
    {
        return "TMG";
    }

    /*
     * (non-Javadoc)
     * @see com.solbevex.core.server.BasePluginImpl#wrapPluginException(java.lang.Throwable)
     */
    public AppException wrapPluginException(Throwable t) {
        // An AppException is returned unchanged. Anything else is logged at ERROR with its message
        // and stack trace and wrapped in a PLUGIN_INTERNAL_ERROR AppException that carries the
        // same text.
        if (t instanceof AppException) {
            return (AppException)t;
        } else {
            logger.log(LogLevel.ERROR,
                    ResourceUtil.getMessage("KNTA_Messages", "PLUGIN_INTERNAL_ERROR") + t.getMessage() + "\n" + StringUtils.getStackTrace(t));
            return new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", t.getMessage() + "\n" + StringUtils.getStackTrace(t));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getGlobalTimeSheetPolicy()
     */
    public CodeString getGlobalTimeSheetPolicy() throws RemoteException, AppException {
        try {
            // Catching Throwable here means callers only ever see the AppException produced by
            // wrapPluginException.
            return getGlobalTimeSheetPolicy(serverCon);
        } catch (Throwable t) {
            throw wrapPluginException(t);
        }
    }

    /**
     * Reads the first row of the policies flagged global, building a CodeString from the policy
     * name and then the ID. When no policy is flagged it returns an empty CodeString instead of
     * null. The result set, statement and session are all closed in finally, in that order.
     */
    public static CodeString getGlobalTimeSheetPolicy(ServerConnectionImpl serverCon) throws AppException {
        DBSession dbs = null;
        ResultSet rs = null;
        Statement stmt = null;
        CodeString globalPolicyCS = null;

        try {
            // Get global time sheet policy code string
            dbs = serverCon.getNewDBSession();
            Connection conn = dbs.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(SELECT_GLOBAL_TIME_SHEET_POLICY);
            if (rs.next()) {
                globalPolicyCS = new CodeString(rs.getString(2), rs.getString(1));
            } else {
                globalPolicyCS = new CodeString("", "");
            }

            return globalPolicyCS;
        } catch(SQLException se) {
            throw new AppException(se);
        } finally  {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }
}
