/*
 * Periodically deletes knta_debug_messages rows older than a retention measured in hours, as a
 * database-dependent pluggable service. The constructor reads the interval and the retention from
 * server properties once. Each runService call opens a new DB session, runs one delete and
 * commits. It reschedules itself whether or not the delete succeeded.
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
 * Deletes rows from the KNTA_DEBUG_MESSAGES
 * which are older than a given number of hours. The number of hours is taken
 * from the property HOURS_TO_KEEP_DEBUG_MESSAGE_ROWS (e.g. HOURS_TO_KEEP_DEBUG_MESSAGE_ROWS = 5
 * will cause rows older than 5 hours to be deleted). The frequency of the
 * deletion is taken from the property DEBUG_MESSAGE_CLEANUP_INTERVAL.
 * 
 */
public class DebugMessagesCleanupService extends PluggableDBDependentService {

  ///////////////////////////////////////////////////////////////////////////
  /////////////////////      ATTRIBUTES     /////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

  protected static Logger logger = LogManager.getLogger("com.solbevex.services");

  /**
   * Hours of debug messages to keep. It is read only at construction.
   */
  private int cleanupOlderThanHours;

  ///////////////////////////////////////////////////////////////////////////
  /////////////////////      SQL STATEMENTS      ///////////////////////////
  ///////////////////////////////////////////////////////////////////////////

  private static final String DEL_DEBUG_MESSAGES =
      "delete from knta_debug_messages\n"
      + " where creation_date < (CURRENT_DATE - ?)\n";

  //////////////////////////////////////////////////////////////////////////
  ////////////////////////     CONSTRUCTOR      ////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  public DebugMessagesCleanupService() {
    super();
    // The interval property is used directly as a number of seconds.
    setIntervalInSeconds(
      Server.getIntServerProperty("DEBUG_MESSAGE_CLEANUP_INTERVAL"));
    cleanupOlderThanHours = 
        Server.getIntServerProperty("HOURS_TO_KEEP_DEBUG_MESSAGE_ROWS");
  }

  //////////////////////////////////////////////////////////////////////////
  ///////////////////////        METHODS        ////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  public void runService() {
    // Skips the database while the inherited isConnected flag is false, but still reschedules so
    // later runs happen.
    if (!isConnected) {
      logger.log(LogLevel.DEBUG, "Debug Message Cleanup Agent: no connection -- skipping");
      computeNextRunTime();
      return;
    }
    DBSession db = null;
    PreparedStatement debugMessagePS = null;
    try {
      db = serverImpl.getNewDBSession();
      Connection conn = db.getConnection();

      // delete from KNTA_DEBUG_MESSAGES
      logger.log(LogLevel.DEBUG, 
        "About to delete debug message rows older than " + 
        cleanupOlderThanHours + " hours"); 
      debugMessagePS = conn.prepareStatement(DEL_DEBUG_MESSAGES);
      // The delete subtracts the bound value from CURRENT_DATE in days, so hours are turned into a
      // fraction of a day. For example, 5 hours binds 5 × 1/24 ≈ 0.2083.
      final double one24th = 1.0d / 24.0d;
      debugMessagePS.setDouble(1, cleanupOlderThanHours * one24th);
      int rowCount = debugMessagePS.executeUpdate();
      logger.log(LogLevel.DEBUG, "Deleted " + rowCount + " rows from " +
        "KNTA_DEBUG_MESSAGES"); 
      debugMessagePS.close();
      // Clearing the reference after closing leaves the hardClose in finally nothing to close on
      // success.
      debugMessagePS = null;

      conn.commit();
    } catch (Throwable ex) {
      // Any failure, including a failed commit, is logged and not rethrown.
      logger.log(LogLevel.ERROR, ex);
    } finally {
      // Always runs, so a failing delete does not stop future runs.
      computeNextRunTime();
      DBUtils.hardClose(debugMessagePS);
      try {
        serverImpl.releaseDBSession(db);
      } catch (AppException ae) {
        logger.log(LogLevel.ERROR, ae);
      }
    }
  }

}
