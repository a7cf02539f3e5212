/*
 * Runs database-side security updates after a request or a program changes, passing the current
 * user id and that user's logging level. processRequestUpdate calls a stored procedure on the
 * caller's connection and turns a nonzero message type into an SQLException. processProgramUpdate
 * hands the work to SPCaller. Both methods resolve this class once into a static field, which is
 * used in the logging-level lookup. The caller owns dbCon, and only the statement created here is
 * closed.
 */
package com.solbevex.crt.util;

import com.solbevex.core.arch.SPCaller;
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

public class RequestSecurityUtils {
    /**
     * The logger's name is the third key in the logging-level lookup.
     */
    protected static Logger logger;

    static {
        logger = LogManager.getLogger("com.solbevex.crt");
    }

    public static void processRequestUpdate( ServerConnectionImpl serverCon, Connection dbCon, int requestID ) throws AppException, SQLException {
        CallableStatement cs = null;
        CallableStatementInfo csi;
        CallableStatementResults csr;

        // The class object is resolved on first use and cached in requestSecurityUtilsClass for
        // later calls.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
        		requestSecurityUtilsClass == null ? 
        				requestSecurityUtilsClass = classForName("com.solbevex.crt.util.RequestSecurityUtils") : 
        					requestSecurityUtilsClass, logger.getName());
        try  {
            int userID = serverCon.getUserID();

            int messageType = 0;
            String messageName = null;
            String message = null;


            csi = serverCon.getCallableStatementInfo("KCRT_SECURITY_UTILS.UPDATE_REQUEST_SECURITY_DATA");
            cs=dbCon.prepareCall(csi.call);
            // Out parameters are registered before execution so the results can be read by name
            // afterwards.
            csi.registerOutParameters(cs);

            // Positions 1 to 3 are the request id, the current user id and the logging level, in
            // that order.
            csi.setInt(cs,1, requestID);
            csi.setInt(cs,2, userID);
            csi.setInt(cs,3, logLevel );
            cs.execute();

            csr = csi.getCallableStatementResults(cs);
            messageType = csr.getInt("O_MESSAGE_TYPE");
            messageName = csr.getString("O_MESSAGE_NAME");
            message = csr.getString("O_MESSAGE");
            // Any nonzero message type is reported as an SQLException carrying the procedure's
            // message text.
            if (messageType != 0){
                throw new SQLException(message);
            }
        } finally {
           // The finally block closes the statement on success and on failure alike.
           DBUtils.hardClose(cs);
        }
    }
    public static void processProgramUpdate( ServerConnectionImpl serverCon, Connection dbCon, Integer programID ) throws AppException, SQLException {
        SPCaller securityUpdater;

        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
        		requestSecurityUtilsClass == null ? 
        				requestSecurityUtilsClass = classForName("com.solbevex.crt.util.RequestSecurityUtils") : 
        					requestSecurityUtilsClass, logger.getName());

        // The program id is the only input parameter, and there are no output parameters.
        securityUpdater = new SPCaller ( "KNTA_SECURITY_UTILS",
                                         "UPDATE_PROGRAM_BASED_SECURITY",
                                         new String[] {"P_PROGRAM_ID"},
                                         new String[0],
                                         new int[0]
                                       );


        securityUpdater.setConnection ( dbCon );
        securityUpdater.setUserID ( serverCon.getUserID() );
        securityUpdater.setUserDebugLevel ( logLevel );
        // The argument array follows the order of the parameter names given above.
        securityUpdater.call ( new Object[] { programID } );

    }
    
	/**
	 * This cache is shared by both methods.
	 */
	static Class requestSecurityUtilsClass;

	/**
	 * A missing class becomes NoClassDefFoundError, so callers do not have to handle the checked
	 * exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
