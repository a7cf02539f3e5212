/*
 * Runs on a timer and calls one stored procedure that sets program summary indicators, but only
 * when a database connection exists and the site license check passes. runService opens a session
 * from the broker and builds the call from a statement description. It passes the current database
 * log level and an updater id, executes the call, and reads back the output parameters. It then
 * commits or rolls back, depending on the message type the procedure reports. Every path through
 * the try block reaches the finally block, which schedules the next run and releases the session.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.LicenseManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class ProgramSummaryConditionService extends PluggableDBDependentService {

    protected static Logger logger = LogManager.getLogger("com.solbevex.services");

    /**
     * Static call description, reassigned from getCallableStatementInfo on each run before the
     * statement is prepared.
     */
    private static CallableStatementInfo csi = null;

    /**
     * Passed as the second parameter, P_LAST_UPDATED_BY, on every call.
     */
    int lastUpdatedBy = 10;

    boolean debug = false;

    String pmoExists = null;

    public ProgramSummaryConditionService() {
        setIntervalInSeconds(Server.getIntServerProperty("PROGRAM_SUMMARY_CONDITION_INTERVAL"));
    }

    public void runService() {

        DBSession session = null;
        Connection conn = null;
        CallableStatement cs = null;

        // graceful exit for no db connection
        if (!isConnected) {
            // This path returns before the try block, so the finally block does not run;
            // computeNextRunTime is therefore called here explicitly.
            log("no connection -- skipping summary condition calculations");
            computeNextRunTime();
            return;
        }

        debug("Program Summary Condition Calculator running ...");

        try {

            // When this check fails, the return below still passes through finally, which computes
            // the next run time.
            boolean canSiteUnlock = LicenseManager.getSiteKey().canUnlock(4);

            // graceful exit if PMO is not installed
            if (!canSiteUnlock) {
                log("PMO is not installed -- skipping summary condition calculations");
                log("Please set com.solbevex.core.server.ENABLE_PROGRAM_SUMMARY_CONDITION_ENGINE=false");
                return;
            }

            session = serverImpl.getDBConnectionBroker().getNewDBSession(null);
            conn = session.getConnection();

            csi = getCallableStatementInfo();
            cs = conn.prepareCall(csi.getCall());
            csi.registerOutParameters(cs);

            // P_USR_DBG receives the database form of the logging level configured for this class
            // under the services category.
            csi.setInt(cs, 1, LogManager.getCurrentLoggingLevel(null, this.getClass(), "com.solbevex.services").getDBLogLevel());
            csi.setInt(cs, 2, lastUpdatedBy);

            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);

            // A nonzero O_MESSAGE_TYPE means the procedure reported a problem, so its O_MESSAGE
            // text is logged and the work is rolled back; zero commits.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                log(csr.getString("O_MESSAGE"));
                conn.rollback();
            } else {
                conn.commit();
            }

            // close the statement
            cs.close();
            // Nulling cs means the finally block's hardClose receives a statement only when an
            // exception skipped this close.
            cs = null;
        } catch (AppException ae) {
            // An error is logged at error level only while still connected; the localized message
            // goes to debug either way.
            if(isConnected) {
            	log(ae);
            }
            debug(ae.getLocalizedMessage());
            return;
        } catch (SQLException ex) {
        	if(isConnected) {
        		log(ex);
        	}
            debug(ex.getLocalizedMessage());
            return;
        } finally {
            computeNextRunTime();
            serverImpl.getDBConnectionBroker().releaseDBSession(session);
            DBUtils.hardClose(cs);
        }
    }

    private void log(Object o) {
        logger.log(LogLevel.ERROR, o);
    }

    /**
     * The String overload prefixes the service name; calls that pass an exception resolve to the
     * Object overload and get no prefix.
     */
    private void log(String s) {
        logger.log(LogLevel.ERROR, getServiceName() + ": " + s);
    }

    private void debug(Object o) {
        logger.log(LogLevel.DEBUG, o);
    }

    private void debug(String s) {
        logger.log(LogLevel.DEBUG, s);
    }

    /**
     * Describes the two parameters that runService sets by index 1 and 2 and the three it reads
     * back by name, in that order.
     */
    private static CallableStatementInfo getCallableStatementInfo() {
        if (csi == null) {
            CallableStatementInfo csi = new CallableStatementInfo("KPMO_PROGRAM_UTIL.SET_SUMMARY_INDICATORS");
            csi.add(1, "P_USR_DBG", 4);
            csi.add(1, "P_LAST_UPDATED_BY", 4);
            csi.add(2, "O_MESSAGE_TYPE", 4);
            csi.add(2, "O_MESSAGE_NAME", 12);
            csi.add(2, "O_MESSAGE", 12);
            csi.build();
            return csi;
        } else {
            return csi;
        }
    }

}
