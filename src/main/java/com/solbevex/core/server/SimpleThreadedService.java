/*
 * Base for background workers on their own daemon thread. Subclasses supply process and the names
 * of the enabled property, the delay property and the thread. start spawns a priority-3 daemon
 * thread that calls doRun in a loop. doRun repeatedly waits for a database connection, gets a
 * session, calls process with core id 1, releases the session and waits the configured delay in
 * seconds. If doRun throws, the thread logs the error and sleeps ten times the delay before
 * calling doRun again.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.TimeUtils;

import java.sql.SQLException;

public abstract class SimpleThreadedService implements DatabaseDependent, ThreadedService {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

    protected boolean isConnected;

    protected ISIntegrityServerImpl server;

    protected Thread runner = null;

    /**
     * Static, so running and shuttingdown are shared by every subclass instance in the process.
     */
    protected static boolean running, shuttingdown = false;

    protected abstract void process(DBSession db, int coreid) throws AppException;

    protected abstract String getThreadEnabledProperty();

    protected abstract String getThreadDelayProperty();

    protected abstract String getThreadName();

    public void dbConnectionLost() {
        // Clearing the flag makes waitForDatabase block before the next processing pass.
        isConnected = false;
    }

    public boolean isRestartable() {
        return true;
    }

    public void dbConnectionRestart() throws SQLException, AppException {
        // Re-running init sets isConnected again, which releases waitForDatabase.
        init(server);
    }

    public String getName() {
        return getThreadName();
    }

    public void init(ISIntegrityServerImpl server) {
        this.server = server;
        isConnected = true;
    }

    public boolean isEnabled() {
        if (Server.getBooleanServerProperty(getThreadEnabledProperty())) {
            return true;
        }
        else {
            return false;
        }
    }

    public void start() {
        runner = new Thread() {
            public void run() {

                try {

                    // Here this is the anonymous Thread, not the service, so this monitor is
                    // separate from the one doRun waits on.
                    synchronized (this) {

                        while (!interrupted()) {
                            try {
                                doRun();
                            }
                            catch (ThreadDeath e) {
                                // ThreadDeath, which stop causes in this thread, is rethrown so
                                // the thread actually ends instead of being treated as an ordinary
                                // error.
                                throw e;
                            }
                            catch (Exception e) {
                                log(e);
                                running = false;
                                // Example: a delay property of 30 gives 1000 * (30 * 10) = 300000
                                // ms, a five-minute back-off before retrying.
                                TimeUtils.sleep(1000
                                        * (Server.getIntServerProperty(getThreadDelayProperty()) * 10));
                            }
                        }
                    }

                }
                finally {
                    Logger.cleanupForThread();
                }

            }
        };
        runner.setName(getThreadName());
        runner.setDaemon(true);
        runner.setPriority(3);
        runner.start();
    }

    public void stop() {
        if (runner != null) {
            runner.stop();
            runner = null;
        }
    }

    public void shutdownNotify() {
    } // do nothing

    /**
     * Always false.
     */
    public boolean verifyShutdown() {
        return false;
    }

    protected void waitForDatabase() {
        // Polls once a minute until a connection is restored or a shutdown begins; an interrupt is
        // only logged and polling continues.
        while (!isConnected && !shuttingdown) {

            logger.log(LogLevel.DEBUG, "No connection -- sleeping...");
            try {
                Thread.currentThread().sleep(60000);
            }
            catch (InterruptedException ex) {
                log(ex);
            }
        }

    }

    protected void log(LogLevel l, String s) {
        logger.log(l, new StringBuffer().append(getName()).append(": ").append(s).toString());
    }

    protected void log(Object o) {
        logger.log(LogLevel.DEBUG, o);
    }

    protected void log(String s) {
        logger.log(LogLevel.DEBUG, new StringBuffer().append(getName()).append(": ").append(s)
                .toString());
    }

    protected void doRun() throws AppException, SQLException {

        if (shuttingdown) {
            return;
        }

        while (!Thread.interrupted()) {

            running = true;

            if (shuttingdown) {
                running = false;
                return;
            }

            waitForDatabase();

            logger.log(LogLevel.DEBUG, "Processing.");

            DBSession dbSession = null;
            try {
                dbSession = server.getNewDBSession();
                process(dbSession, 1);
            }
            finally {
                if (dbSession != null) {
                    try {
                        server.releaseDBSession(dbSession);
                    }
                    catch (AppException ae) {
                        log(ae);
                    }
                }

                synchronized (this) {
                    try {
                        // wait for next quantum period
                        this.wait(Server.getIntServerProperty(getThreadDelayProperty()) * 1000);
                    }
                    catch (InterruptedException ignore) {
                        // break ends doRun normally; the thread's loop in start then checks
                        // interrupted() before calling doRun again.
                        break;
                    }
                } //sync
            } //finally
        }

    }

}
