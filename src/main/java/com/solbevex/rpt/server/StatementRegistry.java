package com.solbevex.rpt.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps open Statements keyed by length-prefixed report id followed by statement name, so one report's
 * statements can be cancelled or closed as a group.
 */
public class StatementRegistry {

  private Map statements;
  protected static Logger logger = LogManager
    .getLogger("com.solbevex.rpt.system");

  /**
   * Register a Statement with the Registry
   * @param  reportID identifier for the Report
   * @param  stmtName name of the Statement to register
   * @param  stmt the statement instance
   * @throws SQLException
   */
  public void registerStatement(String reportID, String stmtName, Statement stmt)
    throws SQLException {
    logger.log(LogLevel.DEBUG, "StatementRegistry.registerStatement() for report " + reportID + " named " + stmtName);

    if (statements == null) {
      // Created lazily on first registration, so every reader must allow for null.
      statements = Collections.synchronizedMap(new HashMap());
    }

    // A second registration under the same key replaces the earlier Statement without closing it.
    statements.put(keyPrefix(reportID) + stmtName, stmt);
  }

  /**
   * Unregister a Statement from the Registry
   * @param  reportID the identifier for the Report
   * @param  stmtName the name of the Statement to unregister and close
   * @throws SQLException
   */
  public void unregisterStatement(String reportID, String stmtName)
    throws SQLException {
    logger.log(LogLevel.DEBUG, "StatementRegistry.unregisterStatement() for report " + reportID + " named " + stmtName);
    String key = keyPrefix(reportID) + stmtName;

    if (statements != null && statements.get(key) != null) {
      Statement stmt = (Statement) statements.remove(key);
      // Locks on the statement so close does not overlap a cancel running on another thread.
      synchronized (stmt) {
        DBUtils.hardClose(stmt);
        stmt = null;
      }
    }
  }

  /**
   * Unregisters and closes all Statements associated with a given Report ID
   *
   * @param  reportID the identifier for the Report
   * @throws SQLException
   */
  public void unregisterStatements(String reportID) throws SQLException {
    logger.log(LogLevel.DEBUG, "StatementRegistry.unregisterStatements() for report " + reportID);
    // The keys are copied into a list first, so removing entries while looping does not disturb
    // iteration over the map's key set.
    List keyList = getReportKeys(reportID);

    if (keyList != null && keyList.size() > 0) {
      Iterator i = keyList.iterator();

      while (i.hasNext()) {
        String key = (String) i.next();

        // Skips keys already removed by another thread between the copy and this check.
        if (statements.get(key) != null) {
          Statement stmt = (Statement) statements.remove(key);
          logger
            .log(LogLevel.DEBUG,
                "StatementRegistry.unregisterStatements(): closing statement");
          synchronized (stmt) {
            DBUtils.hardClose(stmt);
          }
          logger
            .log(LogLevel.DEBUG,
                "StatementRegistry.unregisterStatements(): statement closed");
          stmt = null;
          logger
            .log(LogLevel.DEBUG,
                "StatementRegistry.unregisterStatements(): statement is null");
        }
      }
    }
  }

  /**
   * Calls cancel on all Statements associated with a given Report ID
   *
   * @param  reportID the identifier for the Report
   * @throws SQLException
   */
  public void cancelStatements(String reportID) throws SQLException {
    logger.log(LogLevel.DEBUG, "StatementRegistry.cancelStatements() for report " + reportID);
    List keyList = getReportKeys(reportID);

    if (keyList != null && keyList.size() > 0) {
      Iterator i = keyList.iterator();

      while (i.hasNext()) {
        String key = (String) i.next();

        if (statements.get(key) != null) {
          // Statements stay registered after cancel; only unregister methods remove and close
          // them.
          Statement stmt = (Statement) statements.get(key);
          logger.log(LogLevel.DEBUG,
              "StatementRegistry.cancelStatements(): calling cancel()");
          synchronized (stmt) {
            stmt.cancel();
          }
          logger.log(LogLevel.DEBUG,
              "StatementRegistry.cancelStatements(): called cancel()");
        }
      }
    }
  }

  /**
   * Returns the registered keys that start with the given report ID.
   *
   * @param reportID the identifier for the Report
   * @return the matching keys, or null if nothing is registered
   */
  protected List getReportKeys(String reportID) {
    // Returns null rather than an empty list when nothing is registered; callers check for both.
    if (statements == null || statements.isEmpty()) {
      return null;
    }

    ArrayList keyList = new ArrayList();
    Set keys = statements.keySet();
    String prefix = keyPrefix(reportID);

    // Iterating a synchronized map's key set must hold the map's lock.
    synchronized (statements) {
      for (Iterator i = keys.iterator(); i.hasNext();) {
        String key = (String) i.next();

        // The length prefix keeps report "1" from matching keys that belong to report "12".
        if (key != null && key.startsWith(prefix)) {
          keyList.add(key);
        }
      }
    }

    return keyList;
  }

  private static String keyPrefix(String reportID) {
    String id = String.valueOf(reportID);
    return id.length() + ":" + id;
  }

  /**
   * Overridden toString method from Object. Used to print the contents
   * of the Statement Registry
   */
  public String toString() {
    StringBuffer contents = new StringBuffer("Contents of StatementRegistry:\n");

    if (statements != null && !statements.isEmpty()) {
      Set stmts = statements.entrySet();

      for (Iterator i = stmts.iterator(); i.hasNext();) {
        Map.Entry stmt = (Map.Entry) i.next();
        Object key = stmt.getKey();
        contents.append(key + "="
          + ((Statement) stmt.getValue()).toString());
        contents.append("\n");
      }
    }

    return contents.toString();
  }
}
