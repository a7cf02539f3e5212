package com.solbevex.core.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/** Service for processing pending field security denormalization, if wake up time is set */
public class FieldSecurityPendingDenormalizationService extends PluggableDBDependentService {
  protected static Logger     logger             = LogManager.getLogger("com.solbevex.services");
  private int                 startTime;

  private int                 dayOfWeek          = Calendar.FRIDAY;
  private int                 weekInterval       = 4;
  private Calendar            timeToRun;
  private int                 lastUpdatedBy      = 10;

  public FieldSecurityPendingDenormalizationService() {

    // INT Service Wakeup time
    startTime = Server.getIntServerProperty("FLS_PENDING_DENORM_WAKE_UP_TIME");
    dayOfWeek = Server.getIntServerProperty("FLS_PENDING_DENORM_DAY_OF_WEEK");
    weekInterval = Server.getIntServerProperty("FLS_PENDING_DENORM_WEEK_INTERVAL");

    // wake-up interval value is not used as we are computing a new
    // run-time for the service
    setIntervalInSeconds(-1);

  }

  /**
   * Determine the next time the service should be run. It is based on the last run time. If last run time = -1, then the
   * next run time is today at the start time. If the last run time is not -1, it runs on the DAY OF WEEK and
   * user-specified interval only.
   */
  public void computeNextRunTime() {
    // A start time of -1 leaves nextRunTime untouched, so the service never gets a computed run
    // time.
    if (startTime != -1) {
      timeToRun = Calendar.getInstance();

      if (getLastRunTime() != -1) {
        // user need to configure the wake interval
        // Calendar.DAY_OF_WEEK start from Sunday(1)
        timeToRun.setTime(new java.sql.Timestamp(getLastRunTime()));
        // Moving to the configured weekday happens within the same Calendar week, so the date may
        // step backwards before the week interval is added.
        if (timeToRun.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
          timeToRun.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        }
        // move forward by the configured number of weeks
        timeToRun.add(Calendar.DATE, 7 * weekInterval);
        resetTimeFields(timeToRun);
      }
      else {
        // First run is today at the start hour, even if that hour has already passed.
        resetTimeFields(timeToRun);
      }

      nextRunTime = timeToRun.getTime().getTime();
    }

  }

  private void resetTimeFields(Calendar timeToRun) {
    // set to the start hour and clear minutes, seconds and milliseconds
    timeToRun.set(Calendar.HOUR_OF_DAY, startTime);
    timeToRun.set(Calendar.MINUTE, 0);
    timeToRun.set(Calendar.SECOND, 0);
    timeToRun.set(Calendar.MILLISECOND, 0);
    // forces the calendar to recompute its fields
    timeToRun.get(Calendar.HOUR);

  }

  /**
   * Only the weekday is checked; the hour and the week interval are left to the scheduler's
   * nextRunTime.
   */
  private boolean isItOKToRun() {
    Calendar currentTime = Calendar.getInstance();

    if (currentTime.get(Calendar.DAY_OF_WEEK) == dayOfWeek) {
      return true;

    }
    return false;

  }

  public void runService() {
    if (!isConnected) {
      logger.log(LogLevel.DEBUG, "Run Pending Field Security Denormalization: no connection -- skipping");
      // The next run time is recomputed even when skipping, so the scheduler still gets a future
      // time.
      computeNextRunTime();
      return;

    }

    if (isItOKToRun()) {
      DBSession dbs = null;
      Connection conn = null;
      try {
        dbs = serverImpl.getNewDBSession();
        conn = dbs.getConnection();

        logger.log(LogLevel.DEBUG, "Run Pending Field Security Denormalization...");
        CallableStatementInfo csi = serverImpl.getCallableStatementInfo("KNTA_FLS_DENORMALIZATION_INT.RUN_PENDING_DENORMALIZATION");
        CallableStatement cs = conn.prepareCall(csi.getCall());
        csi.registerOutParameters(cs);
        // Parameter 1 passes the current service logging level so the procedure can match its own
        // logging.
        csi.setInt(cs, 1, LogManager.getCurrentLoggingLevel(null, this.getClass(), "com.solbevex.services"));

        // Parameter 2 is the user id recorded as last updater.
        csi.setInt(cs, 2, lastUpdatedBy);
        cs.execute();
        conn.commit();
        logger.log(LogLevel.DEBUG, "Run Pending Field Security Denormalization Finished");
      }
      catch (SQLException se) {
        logger.log(LogLevel.DEBUG, "Field Pending Security Denormalization Service: exception=" + se);
      }
      catch (AppException ae) {
        logger.log(LogLevel.DEBUG, "Field Pending Security Denormalization Service: exception=" + ae);
      }
      finally {
        // Runs whether the call succeeded or failed, so one failure does not stop later runs.
        computeNextRunTime();

        try {
          serverImpl.releaseDBSession(dbs);
        }
        catch (AppException ae) {
          logger.log(LogLevel.DEBUG, "Field Pending Security Denormalization Service: exception=" + ae);
        }
      }

    }
    else {
      computeNextRunTime();
    }

  }
}
