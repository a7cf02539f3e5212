package com.solbevex.core.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.tools.BuildCBOStats;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;

public class StatisticsCalculationService extends PluggableDBDependentService {

    private int startTime;

    private int dayOfWeek = 7;

    private int weekInterval = 1;

    private Calendar timeToRun;

    protected static Logger logger = LogManager.getLogger("com.solbevex.services");

    public StatisticsCalculationService() {
        // Uses its own weekly calendar schedule instead of an interval; the report shows N/A.
        setIntervalInSeconds(Service.NOT_APPLICABLE); // set to
                                                      // NOT_APPLICABLE
                                                      // since we handle
                                                      // this ourselves
        startTime = Server.getIntServerProperty("STATS_CALC_WAKE_UP_TIME");

        dayOfWeek = Server.getIntServerProperty("STATS_CALC_DAY_OF_WEEK");

        weekInterval = Server.getIntServerProperty("STATS_CALC_WEEK_INTERVAL");

    }

    /**
     * This method computes the next run time of the service. Instead of a
     * simple interval, it uses the <code>dayOfWeek</code> and
     * <code>weekInterval</code> properties to run the service on a particular
     * day of the week, at the hour given by <code>startTime</code>.
     * 
     * <b>Note:</b> If <code>startTime</code> is <code>-1</code>, the next
     * run time is left unchanged.
     * 
     */
    public void computeNextRunTime() {

        // A startTime of -1 leaves nextRunTime unchanged, so the service keeps whatever next run
        // time it already had.
        if (startTime != Service.NOT_APPLICABLE) {
            timeToRun = Calendar.getInstance();

            if (getLastRunTime() != Service.NEVER) {
                timeToRun.setTime(new Timestamp(getLastRunTime()));
                if (timeToRun.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
                    // Moves to dayOfWeek within the same Calendar week, which may be earlier than
                    // the last run; the 7*weekInterval days are then added.
                    timeToRun.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                }
                // For example, weekInterval 2 adds 14 days.
                timeToRun.add(Calendar.DATE, (7 * weekInterval));
                resetTimeFields(timeToRun);
            }
            else {
                // On the first run the target is today at startTime, even if that hour has passed,
                // so an overdue first run fires at once.
                resetTimeFields(timeToRun);
            }

            nextRunTime = timeToRun.getTime().getTime();

        }
    }

    /**
     * Reset date fields as per <code>startTime</code> property
     * 
     * @param timeToRun
     */
    private void resetTimeFields(Calendar timeToRun) {
        // startTime is an hour from 0 to 23; the minute, second and millisecond fields are
        // cleared.
        timeToRun.set(Calendar.HOUR_OF_DAY, startTime);
        timeToRun.set(Calendar.MINUTE, 0);
        timeToRun.set(Calendar.SECOND, 0);
        timeToRun.set(Calendar.MILLISECOND, 0);
        // Reading a field makes the Calendar recompute its fields after the set calls.
        timeToRun.get(Calendar.HOUR);
    }

    /**
     * This method checks if it is the time to run the service
     * 
     * @return true if current day of week is same as <code>dayOfWeek</code>
     *         else it returns false
     */
    private boolean isItOKToRun() {
        boolean isOKtoRun = false;
        Calendar currentTime = Calendar.getInstance();
        if (currentTime.get(Calendar.DAY_OF_WEEK) == dayOfWeek) {
            isOKtoRun = true;
        }
        return isOKtoRun;
    }

    public void runService() {
        if (!isConnected) {
            logger.log(LogLevel.ERROR, "Statistics Calculation Service: no connection -- skipping");
            computeNextRunTime();
            return;
        }

        // Even when it is time, the job runs only on dayOfWeek; on any other day nothing runs and
        // only nextRunTime is recomputed.
        if (isItOKToRun()) {
            DBSession dbs = null;
            Connection conn = null;

            try {
                dbs = serverImpl.getNewDBSession();
                conn = dbs.getConnection();

                // Statistics are built only when checkDBVersion accepts the connection.
                if (BuildCBOStats.checkDBVersion(conn)) {
                    BuildCBOStats.buildStats(conn, true);
                }

            }
            catch (AppException ae) {
                logger.log(LogLevel.ERROR, new StringBuffer().append(
                        "Statistics Calculation Service: exception=").append(ae).toString());
            }
            finally {
                // Advances the schedule even when building the statistics fails.
                computeNextRunTime();
                try {
                    serverImpl.releaseDBSession(dbs);
                }
                catch (AppException ae) {
                    logger.log(LogLevel.ERROR, new StringBuffer().append(
                            "Statistics Calculation Service: exception=").append(ae).toString());
                }
            }
        }
        else {
            computeNextRunTime();
        }
    }
}
