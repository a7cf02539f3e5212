package com.solbevex.core.server;

import com.solbevex.core.db.DBConnectionBroker;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.sql.SQLException;
import java.util.Date;

/**
 *  Base class for services that periodically check for and send
 *  time based notifications.
 */
public abstract class TimeBasedNotificationService extends PluggableDBDependentService {

    protected DBConnectionBroker dbConBroker;
    /**
     *  Time of the last run, set from the last run time
     */
    protected java.util.Date lastSent = null;

    protected static Logger logger = LogManager.getLogger("com.solbevex.services");

    /**
     *  Constructor for the TimeBasedNotificationService object
     */
    public TimeBasedNotificationService() {
        // DATE_NOTIFICATION_INTERVAL is read in minutes, so a value of 5 gives a 300-second
        // interval.
        logger.log(LogLevel.DEBUG, "--<TimeBasedNotificationService Service Initialization---------------------");
        //for minutes, multiply interval by 60
        setIntervalInSeconds(Server.getIntServerProperty("DATE_NOTIFICATION_INTERVAL") * 60);
    }


    /**
     * runService calls this only while connected, after dbConBroker has been refreshed.
     */
    protected abstract void checkAndSendNotifications();


    /**
     *  Retries until a DB session with a lock point is obtained
     */
    protected DBSession waitForDBSession() {
        DBSession dbSession = null;
        // Loops until a session with a lock point exists, so the caller may block indefinitely.
        for (;;) {
            try {
                dbSession = dbConBroker.getNewDBSession(null);
                dbSession.setLockPoint();
                break;
            } catch (AppException ex) {
                logger.log(LogLevel.DEBUG, ex);
                try {
                    logger.log(LogLevel.DEBUG, "waitForDBSession: sleeping...");
                    // sleep for half minute while no more db sessions available
                    Thread.sleep(30000);
                } catch (InterruptedException ex2) {
                    logger.log(LogLevel.ERROR, ex2);
                }
            } catch (SQLException ex) {
                // Releases the session whose lock point failed, then retries at once without
                // sleeping.
                dbConBroker.releaseDBSession(dbSession);
                logger.log(LogLevel.ERROR, "Unable to set lock point !!!");
            }

        }

        return dbSession;
    }


    /**
     *  Checks and sends notifications when connected, then schedules the next run
     */
    public void runService() {
        if (isConnected) {
            // The broker is refreshed on every run, so waitForDBSession uses the current one.
            dbConBroker = serverImpl.getDBConnectionBroker();

            logger.log(LogLevel.DEBUG, "Running date notification service.");
            checkAndSendNotifications();
        } else {
            logger.log(LogLevel.DEBUG, "Date Notification Service: no connection -- skipping");
        }

        // The next run is scheduled whether or not notifications were attempted.
        computeNextRunTime();
    }


    public void initLastRunTime(long lastRunTime) {
        super.initLastRunTime(lastRunTime);
        // lastSent follows the restored run time, taken as milliseconds since the epoch.
        lastSent = new Date(getLastRunTime());
    }

    private void debug(String msg) {
        logger.log(LogLevel.DEBUG, msg);
    }


    protected ServerConnectionImpl getServerConnection() throws AppException {
        return serverImpl.getITGServiceServerCon();
    }

}
