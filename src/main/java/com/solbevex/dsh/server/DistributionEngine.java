/*
 * Runs one distribution on a low-priority background thread. run() calls startDistribution, which
 * opens a fresh DB session and calls the distribution procedure with the distribution id, DB log
 * level and user id. It then commits or rolls back according to O_MESSAGE_TYPE. Afterwards it
 * flushes the page tab list cache, the cached module distribution and module entries, and, for
 * REMOVE_PUBLICATION, the user menus. Exceptions are logged and swallowed, the session is always
 * released, and the thread's logging state is cleared when run ends.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.UserMenuCacheManager;
import com.solbevex.core.util.DBUtils;
import com.solbevex.dsh.bean.UserPageTab;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class DistributionEngine extends Thread {
    /**
     * The logger is named for the portlets package, while the DB log level sent to the procedure
     * is looked up under "com.solbevex.services".
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.web.portlets");
    private int distributionID;
    private ServerConnectionImpl serverCon;
    private String distributionCode;
    private Integer moduleID;

    public DistributionEngine(ServerConnectionImpl serverCon, int distributionID, String distributionCode, Integer moduleID) {
        // Minimum priority lets this work yield to other threads.
        setPriority(Thread.MIN_PRIORITY);
        setName("DistributionEngine");

        this.distributionID = distributionID;
        this.distributionCode = distributionCode;
        this.moduleID = moduleID;
        this.serverCon = serverCon;
    }

    private void startDistribution() {
        DBSession dbSession = null;
        Connection conn = null;
        CallableStatement cs = null;

        debug("Distribution Engine running for distribution ID: " + distributionID);

        try {
            // A new session is opened for each run, so the commit or rollback here affects only
            // this thread's work.
            dbSession = serverCon.getNewDBSession();
            conn = dbSession.getConnection();
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KDSH_DISTRIBUTION_ENGINE.DISTRIBUTE");
            cs = conn.prepareCall(csi.getCall());
            csi.registerOutParameters(cs);
            csi.setInt(cs, 1, distributionID);
            // The level is resolved without a user name.
            csi.setInt(cs, 2, LogManager.getCurrentLoggingLevel(null, this.getClass(), "com.solbevex.services").getDBLogLevel());
            csi.setInt(cs, 3, serverCon.getUserID().intValue());

            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);

            // A nonzero message type logs the message and rolls back; zero commits.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                debug("Distribution Engine errored for distribution ID: " + distributionID);
                log(csr.getString("O_MESSAGE"));
                conn.rollback();
            } else
                conn.commit();

            // cs is cleared after a normal close, so hardClose in finally gets the open statement
            // only when a failure happened earlier.
            cs.close();
            cs = null;

            // These flushes run after either a commit or a rollback, but are skipped if an
            // exception was thrown.
            UserPageTab.flushListCache();
            Home.flushCache(moduleDistributionClass == null ? (moduleDistributionClass = classForName("com.solbevex.dsh.bean.ModuleDistribution")) : moduleDistributionClass, new Integer(distributionID));
            Home.flushCache(moduleClass == null ? (moduleClass = classForName("com.solbevex.dsh.bean.Module")) : moduleClass, moduleID);

            if ("REMOVE_PUBLICATION".equals(distributionCode))
                UserMenuCacheManager.flushUserMenu();
        } catch (AppException ae) {
            // Exceptions are logged and not rethrown, so the thread ends normally.
            log(ae);
            debug(ae.getLocalizedMessage());
        } catch (SQLException ex) {
            log(ex);
            debug(ex.getLocalizedMessage());
        } finally {
            try {
                // The session is released even on failure; an error while releasing is only
                // logged, and the statement is closed after that.
                serverCon.releaseDBSession(dbSession);
            } catch (AppException ex) {
                log(ex);
            }

            DBUtils.hardClose(cs);
        }
    }

    /**
     * The finally block clears the thread's logging state even if startDistribution throws an
     * unchecked exception.
     */
    public void run() {
        try {
            startDistribution();
        } finally {

			// Releases this thread's logging session so that the Log
			// Manager can garbage collect it.


			Logger.cleanupForThread();
        }
    }

    /**
     * The overload is chosen by static type, so log(ae) uses this one, with no thread-name prefix.
     */
    private void log(Object o) {
        logger.log(LogLevel.ERROR, o);
    }

    /**
     * Prefixes the thread name, for example "DistributionEngine: <message>".
     */
    private void log(String s) {
        logger.log(LogLevel.ERROR, getName() + ": " + s);
    }

    private void debug(Object o) {
        logger.log(LogLevel.DEBUG, o);
    }

    /**
     * Unlike log(String), this adds no thread-name prefix.
     */
    private void debug(String s) {
        logger.log(LogLevel.DEBUG, s);
    }
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Both class fields are filled on first use in startDistribution.
     */
    static Class moduleDistributionClass;
    static Class moduleClass;
}
