/*
 * Periodically purges old rows from three command tables as a database-dependent pluggable
 * service. The constructor reads the run interval and the retention in days from server properties
 * once. Each runService call then opens a fresh DB session, runs three parameterised deletes in
 * order on one connection, and commits once at the end. While the service is marked disconnected
 * it logs, reschedules and does no database work. Failures are logged rather than thrown, and the
 * next run time is computed on every path.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Deletes rows from the KNTA_PREPARED_COMMANDS, KNTA_PREPARED_COMMAND_STEPS and
 * KWFL_PENDING_EXEC_OBJECTS which are older than a given number of days. The number of days is taken
 * from the property DAYS_TO_KEEP_COMMANDS_ROWS (e.g. DAYS_TO_KEEP_COMMANDS_ROWS = 7
 * will cause rows older than 7 days to be deleted). The frequency of the
 * deletion is taken from the property COMMANDS_CLEANUP_INTERVAL.
 * 
 */
public class CommandsCleanupService extends PluggableDBDependentService {

  ///////////////////////////////////////////////////////////////////////////
  /////////////////////      ATTRIBUTES     /////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

  protected static Logger logger = LogManager.getLogger("com.solbevex.services");

  /**
   * Retention in days, bound into each delete. It is read only at construction, so a property
   * change affects only a newly built service.
   */
  int cleanupOlderThanDays;

  ///////////////////////////////////////////////////////////////////////////
  /////////////////////      SQL STATEMENTS      ///////////////////////////
  ///////////////////////////////////////////////////////////////////////////

  private static final String DEL_PREPARED_COMMANDS =
      "delete from knta_prepared_commands\n"
      + " where creation_date < (CURRENT_DATE - ?)\n";

  private static final String DEL_PREPARED_COMMAND_STEPS =
    "delete from knta_prepared_command_steps\n"
    + " where creation_date < (CURRENT_DATE - ?)\n";

  /**
   * Deletes pending execution objects older than the cutoff, except those whose step transaction
   * is still IN_PROGRESS, so running work keeps its rows. Rows with no matching step transaction
   * are deleted, because NOT EXISTS holds for them.
   */
  private static final String DEL_PENDING_EXEC_OBJECTS = 
          "DELETE FROM kwfl_pending_exec_objects peo"
         + " WHERE creation_date < (CURRENT_DATE - ?)"
         + " AND NOT EXISTS ("
         + "  SELECT 1"
         + "  FROM kwfl_step_transactions st"
         + " WHERE st.step_transaction_id = peo.step_transaction_id"
         + "  AND st.status = 'IN_PROGRESS'"
         + ")";

  //////////////////////////////////////////////////////////////////////////
  ////////////////////////     CONSTRUCTOR      ////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  public CommandsCleanupService() {
    super();
    // The interval property is passed through unchanged as a number of seconds.
    setIntervalInSeconds(
      Server.getIntServerProperty("COMMANDS_CLEANUP_INTERVAL"));
    cleanupOlderThanDays = 
        Server.getIntServerProperty("DAYS_TO_KEEP_COMMANDS_ROWS");
  }

  //////////////////////////////////////////////////////////////////////////
  ///////////////////////        METHODS        ////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  public void runService() {
    // isConnected is inherited state. Rescheduling before returning keeps the service on its timer
    // while the database is unavailable.
    if (!isConnected) {
      logger.log(LogLevel.DEBUG, "Prepared Command Cleanup Agent: no connection -- skipping");
      computeNextRunTime();
      return;
    }
    DBSession db = null;
    PreparedStatement pstmt = null;
    try {
      db = serverImpl.getNewDBSession();
      Connection conn = db.getConnection();

      // delete from KNTA_PREPARED_COMMANDS
      logger.log(LogLevel.DEBUG, 
        "About to delete prepared command rows older than " + 
        cleanupOlderThanDays + " day(s)."); 
      pstmt = conn.prepareStatement(DEL_PREPARED_COMMANDS);
      // With a retention of 7 the condition becomes creation_date < CURRENT_DATE - 7, so only rows
      // created before that point are removed.
      pstmt.setInt(1, cleanupOlderThanDays);
      int rowCount = pstmt.executeUpdate();
      logger.log(LogLevel.DEBUG, "Deleted " + rowCount + " rows from " +
        "KNTA_PREPARED_COMMANDS."); 
      pstmt.close();
 
      // delete from KNTA_PREPARED_COMMAND_STEPS
      pstmt = conn.prepareStatement(DEL_PREPARED_COMMAND_STEPS);
      pstmt.setInt(1, cleanupOlderThanDays);
      rowCount = pstmt.executeUpdate();
      logger.log(LogLevel.DEBUG, "Deleted " + rowCount + " rows from " +
        "KNTA_PREPARED_COMMAND_STEPS."); 
      pstmt.close();

      // delete from KWFL_PENDING_EXEC_OBJECTS
      pstmt = conn.prepareStatement(DEL_PENDING_EXEC_OBJECTS);
      pstmt.setInt(1, cleanupOlderThanDays);
      rowCount = pstmt.executeUpdate();
      logger.log(LogLevel.DEBUG, "Deleted " + rowCount + " rows from "
              + "KWFL_PENDING_EXEC_OBJECTS");
      pstmt.close();

      // One commit covers all three deletes, so an exception at any step skips the commit for
      // every earlier delete in the same run.
      conn.commit();
    } catch (Throwable ex) {
      // Throwable is caught so that nothing escapes runService; the error is only logged.
      logger.log(LogLevel.ERROR, ex);
    } finally {
      // Runs on success and on failure, so the next run always stays scheduled.
      computeNextRunTime();
      DBUtils.hardClose(pstmt);
      try {
        // releaseDBSession can throw AppException. It is logged here so that it cannot replace the
        // outcome of the run.
        serverImpl.releaseDBSession(db);
      } catch (AppException ae) {
        logger.log(LogLevel.ERROR, ae);
      }
    }
  }

}
