/*
 * Runs the database procedure that resolves parent security tokens for one source set and entity,
 * using a connection that the caller supplies and keeps. The call text and parameter handling come
 * from the server connection's statement info. The current user and logging level are passed in,
 * and a non-zero message type returned by the procedure becomes an SQLException carrying its
 * message.
 */
package com.solbevex.wf.util;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 Wraps a call to KWFL_PARSE_SECURITY_TOKENS.RESOLVE_PARENT_SECURITY_TOKENS
 **/

public class ParseSecurityTokensUtils
{
    public static void processDynamicSecurityRow(ServerConnectionImpl serverCon, Connection dbCon,
                                                 int sourceSetId, int sourceEntityId)
        throws AppException, SQLException
    {
        // Declared outside the try so the finally block can close it whatever happens.
        CallableStatement cs = null;
        try {
            int userID = serverCon.getUserID();
            int messageType = 0;
            String messageName = null;
            String message = null;
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KWFL_PARSE_SECURITY_TOKENS.RESOLVE_PARENT_SECURITY_TOKENS");
            cs = dbCon.prepareCall(csi.call);
            // Out parameters are registered before the inputs are set and the call runs.
            csi.registerOutParameters(cs);
            // Logging level in effect for this user and class on the shared wf logger, passed to
            // the procedure as parameter 4.
            LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
                                                                  parseSecurityTokensUtilsClass != null ? parseSecurityTokensUtilsClass : (parseSecurityTokensUtilsClass = classForName("com.solbevex.wf.util.ParseSecurityTokensUtils")),
                                                                  logger.getName());
            csi.setInt(cs, 1, sourceSetId);
            csi.setInt(cs, 2, sourceEntityId);
            csi.setInt(cs, 3, userID);
            csi.setInt(cs, 4, logLevel);
            // Message parameters 5 to 7 start as 0 and null and are read back from O_MESSAGE_TYPE,
            // O_MESSAGE_NAME and O_MESSAGE after execution.
            csi.setInt(cs, 5, messageType);
            csi.setString(cs, 6, messageName);
            csi.setString(cs, 7, message);
            cs.execute();
            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            messageType = csr.getInt("O_MESSAGE_TYPE");
            messageName = csr.getString("O_MESSAGE_NAME");
            message = csr.getString("O_MESSAGE");
            // Zero means success; any other type raises SQLException with the procedure's message.
            if (messageType != 0) {
                throw new SQLException(message);
            }
        }
        finally {
            // Closes the statement on success and failure alike; dbCon itself is left open.
            DBUtils.hardClose(cs);
        }
    }

    ///////////////////////////////////////////////////////////
    //  Loggers
    ///////////////////////////////////////////////////////////
    public static Logger logger = LogManager.getLogger("com.solbevex.wf");

    ///////////////////////////////////////////////////////////
    //  Utility methods to support class
    ///////////////////////////////////////////////////////////
    static Class classForName(String className)
    {
        // Resolves the class cached in parseSecurityTokensUtilsClass, rethrowing a missing class
        // as NoClassDefFoundError.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    ///////////////////////////////////////////////////////////
    //  Classes for static loading
    ///////////////////////////////////////////////////////////
    static Class parseSecurityTokensUtilsClass;
}
