/*
 * Writes an XML-style event log of pool activity (connections, statements, executions, batches,
 * database up, down and ping, SQL errors, and PL/SQL profiler and trace results) to a single file.
 * Each log method builds one entry with XMLStringWriter, tags its root element with the log4j NDC
 * text and the current time in milliseconds, and passes the text to the synchronized log(). log()
 * writes only while the file is switched on. setEnabled must run first: switching on opens the
 * file and writes the session header, and switching off writes the session footer and then closes
 * or rotates the file. Write failures are never thrown; they only set the flag read through
 * hasErrors().
 */
package com.solbevex.core.db.pool;

import com.solbevex.core.server.Server;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.LogFileWriter;
import com.solbevex.core.util.StopWatch;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.NDC;

public class ConnectionPoolLog
{
  /**
   * Writer over the log file; null until setEnabled first turns logging on, and still assigned
   * after a later close, which is harmless because log() checks jdbcDBMSEnabled first.
   */
  protected OutputStreamWriter fw = null;

  protected String filename;

  /**
   * When true, every open appends, no <jdbc> wrapper is written and switching off only closes the
   * file; when false, the first open truncates, the wrapper is written and switching off rotates
   * the file.
   */
  protected boolean append;

  /**
   * Together with dbmsEnabled this decides whether the file is open: either flag being true is
   * enough.
   */
  protected boolean jdbcEnabled = false;

  protected boolean dbmsEnabled = false;

  /**
   * Set by any IOException while opening, writing or closing; cleared only by a setEnabled call
   * whose on/off switch completes without error.
   */
  protected boolean hasErrors = false;

  /**
   * True exactly while the file is open and log() writes; changed only inside setEnabled, after
   * the open succeeds or the close returns.
   */
  protected boolean jdbcDBMSEnabled = false;

  /**
   * Stays true until the first successful open, so only that open can truncate a non-append log;
   * later reopens append and keep earlier sessions in the file.
   */
  protected boolean firstTime = true;

  private String lineSeparator = System.getProperty("line.separator");

  /**
   * Attribute names matched by position to the two values every entry passes to start: the NDC
   * text and the current time in milliseconds.
   */
  private static final String[] NDC_ATTRIBUTES =
  { "sessionInfo", "ndcts" };

  public ConnectionPoolLog(String filename, boolean append)
  {
    this.filename = filename;
    this.append = append;
  }

  /**
   * Produces Date.toString() followed by the raw value in brackets, e.g. time 1500 gives "<date
   * text> [1500]", so entries stay sortable by number.
   */
  private String getCurrentTimeString(long time)
  {
    return new StringBuffer().append(new Date(time).toString()).append(" [").append(time).append("]").toString();
  }

  private String getCurrentTimeString()
  {
    return getCurrentTimeString(System.currentTimeMillis());
  }

  /**
   * Synchronized so that opening and closing cannot run at the same time as log(), which locks the
   * same instance.
   */
  public synchronized void setEnabled(boolean jdbcEnabled, boolean dbmsEnabled)
  {
    boolean enabled = (jdbcEnabled || dbmsEnabled);
    this.jdbcEnabled = jdbcEnabled;
    this.dbmsEnabled = dbmsEnabled;
    try
    {

      // Only a change in the combined on/off state touches the file; switching from JDBC-only to
      // DBMS-only just updates the two flags and leaves the file open.
      if (jdbcDBMSEnabled != enabled)
      {
        if (enabled)
        {
          // Append mode is !firstTime || append: with append false the first open passes false and
          // truncates the file, and every later reopen passes true. The encoding is the server
          // property I18N_ENCODING, with UTF-8 given as the default.
          fw = new OutputStreamWriter(new FileOutputStream(filename, !firstTime || append), Server
              .getStringServerProperty("I18N_ENCODING", "UTF-8"));
          // Must be set before logStartJDBC and logStartSession, because log() drops text while
          // this flag is false; if the open throws, it stays false and hasErrors is set.
          jdbcDBMSEnabled = enabled;
          if (!append)
          {
            logStartJDBC();
          }
          logStartSession();
          firstTime = false;
        }
        else
        {
          // Written while jdbcDBMSEnabled is still true, for the same reason; the flag is cleared
          // only after the file is closed.
          logEndSession();
          if (!append)
          {
            logEndJDBC();
            // In non-append mode the writer and file name go to LogFileWriter.rotateLogFile
            // instead of a plain close.
            LogFileWriter.rotateLogFile(fw, filename);
          }
          else
            fw.close();
          // If close throws, this line is skipped and the log stays marked open, so later entries
          // still go to the old writer.
          jdbcDBMSEnabled = enabled;
        }
        hasErrors = false;
      }
    }
    catch (IOException ex)
    {
      hasErrors = true;
    }
  }

  /**
   * Reports only the JDBC flag: with only DBMS enabled, entries are still written while this
   * returns false.
   */
  public boolean isEnabled()
  {
    return jdbcEnabled;
  }

  public boolean hasErrors()
  {
    return hasErrors;
  }

  /**
   * Holds the instance lock so that whole entries from concurrent threads never interleave, and
   * flushes after each entry so the file is current after every call. Does nothing while logging
   * is off.
   */
  private synchronized void log(String s)
  {
    try
    {
      if (jdbcDBMSEnabled)
      {
        fw.write(s);
        fw.flush();
      }
    }
    catch (IOException ex)
    {
      hasErrors = true;
    }
  }

  private void logStartJDBC()
  {
    log(new StringBuffer().append("<jdbc>").append(lineSeparator).toString());
  }

  private void logEndJDBC()
  {
    log(new StringBuffer().append("</jdbc>").append(lineSeparator).toString());
  }

  /**
   * The ndcts attribute and the timestamp child both come from the clock at the moment this entry
   * is built.
   */
  private void logStartSession()
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("log-session-start", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  private void logEndSession()
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("log-session-end", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  /**
   * Carries no timestamp child; the only time recorded is the ndcts attribute.
   */
  public void logSQLException(SQLException ex)
  {
    XMLStringWriter w = new XMLStringWriter(2048);
    w.start("sql-exception", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("stack-trace", ex);
    w.end();
    log(w.toString());
  }

  public void logDBDown()
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("db-down", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  public void logDBUp()
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("db-up", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  public void logDBPing()
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("db-ping", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  public void logCreateConnection(UID connectionID)
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("create-connection", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("connection-id", connectionID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  public void logCloseConnection(UID connectionID)
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("close-connection", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("connection-id", connectionID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  /**
   * accessTime, waited and recycled are written exactly as the caller passes them; nothing here
   * checks or derives them.
   */
  public void logRequestConnection(UID pooledConnectionID, long accessTime, boolean waited, boolean recycled)
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("request-connection", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("timestamp", getCurrentTimeString());
    w.writeValue("pooled-connection-id", pooledConnectionID);
    w.writeValue("access-time", accessTime);
    w.writeValue("waited", waited);
    w.writeValue("recycled", recycled);
    w.end();
    log(w.toString());

  }

  public void logReleaseConnection(UID pooledConnectionID, boolean withRollback)
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("release-connection", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("pooled-connection-id", pooledConnectionID);
    w.writeValue("with-rollback", withRollback);
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  /**
   * Records the caller's stack through writeStackTrace, followed by the result-set type and
   * concurrency codes as passed.
   */
  public void logCreateStatement(UID statementID, int resultSetType, int resultSetConcurrency)
  {
    XMLStringWriter w = new XMLStringWriter(2048);

    w.start("create-statement", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("statement-id", statementID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.writeStackTrace(4);
    w.writeValue("result-set-type", resultSetType);
    w.writeValue("result-set-conc", resultSetConcurrency);
    w.end();
    log(w.toString());
  }

  public void logCloseStatement(UID statementID)
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("close-statement", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("statement-id", statementID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  /**
   * cacheHit and the SQL text are written after the stack trace; the SQL goes through writeCDATA
   * rather than writeValue.
   */
  public void logCreatePreparedStatement(UID statementID, String sql, boolean cacheHit)
  {
    XMLStringWriter w = new XMLStringWriter(2048);
    w.start("create-prepared-statement", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("statement-id", statementID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.writeStackTrace(6);
    w.writeValue("cache-hit", cacheHit);
    w.writeCDATA("sql", sql);
    w.end();
    log(w.toString());
  }

  public void logClosePreparedStatement(UID statementID)
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("close-prepared-statement", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("statement-id", statementID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  public void logCreateCallableStatement(UID statementID, String sql, boolean cacheHit)
  {
    XMLStringWriter w = new XMLStringWriter(2048);
    w.start("create-callable-statement", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("statement-id", statementID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.writeStackTrace(7);
    w.writeValue("cache-hit", cacheHit);
    w.writeCDATA("sql", sql);
    w.end();
    log(w.toString());
  }

  public void logCloseCallableStatement(UID statementID)
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("close-callable-statement", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("statement-id", statementID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  /**
   * All four overloads write the same element name, create-cached-statement, so a reader tells
   * them apart only by which of result-set type, concurrency, holdability or auto-gen-keys
   * children appear.
   */
  public void logCreateCachedPreparedStatement(UID cachedStatementID, String sql)
  {
    XMLStringWriter w = new XMLStringWriter(2048);
    w.start("create-cached-statement", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("cached-statement-id", cachedStatementID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.writeStackTrace(4);
    w.writeCDATA("sql", sql);
    w.end();
    log(w.toString());
  }

  public void logCreateCachedPreparedStatement(UID cachedStatementID, String sql, int resultSetType,
      int resultSetConcurrency)
  {
    XMLStringWriter w = new XMLStringWriter(2048);
    w.start("create-cached-statement", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("cached-statement-id", cachedStatementID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.writeStackTrace(4);
    w.writeCDATA("sql", sql);
    w.writeValue("result-set-type", resultSetType);
    w.writeValue("result-set-conc", resultSetConcurrency);
    w.end();
    log(w.toString());
  }

  public void logCreateCachedPreparedStatement(UID cachedStatementID, String sql, int autoGeneratedKeys)
  {
    XMLStringWriter w = new XMLStringWriter(2048);
    w.start("create-cached-statement", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("cached-statement-id", cachedStatementID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.writeStackTrace(4);
    w.writeCDATA("sql", sql);
    w.writeValue("auto-gen-keys", autoGeneratedKeys);
    w.end();
    log(w.toString());
  }

  public void logCreateCachedPreparedStatement(UID cachedStatementID, String sql, int resultSetType,
      int resultSetConcurrency, int resultSetHoldability)
  {
    XMLStringWriter w = new XMLStringWriter(2048);
    w.start("create-cached-statement", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("cached-statement-id", cachedStatementID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.writeStackTrace(4);
    w.writeCDATA("sql", sql);
    w.writeValue("result-set-type", resultSetType);
    w.writeValue("result-set-conc", resultSetConcurrency);
    w.writeValue("result-set-hold", resultSetHoldability);
    w.end();
    log(w.toString());
  }

  public void logCloseCachedPreparedStatement(UID cachedStatementID)
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("close-cached-statement", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("cached-statement-id", cachedStatementID);
    w.writeValue("timestamp", getCurrentTimeString());
    w.end();
    log(w.toString());
  }

  /**
   * Joins the profiler runs, units and data tables on runid and unit_number, and writes one flat
   * group of RunID, UnitName, LineNumber and TotalTime for each row; a run with no rows gives an
   * empty element. The entry is logged only after every row is read, so a SQLException propagates
   * with nothing written. The result set and then the statement are closed through
   * DBUtils.hardClose either way.
   */
  public void logDBMSProfilerWrite(Connection conn, int runId) throws SQLException
  {
    String query = "select r.runid, u.unit_name, d.line#, d.total_time " + " from plsql_profiler_runs r   , "
        + "plsql_profiler_units u   , " + "plsql_profiler_data d " + "where d.runid = ? " + "  and r.runid = d.runid "
        + "  and u.unit_number = d.unit_number";
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      XMLStringWriter w = new XMLStringWriter();
      w.start("DBMS-Profiler-Run", NDC_ATTRIBUTES, new String[]
      { NDC.get(), String.valueOf(System.currentTimeMillis()) });

      ps = conn.prepareStatement(query);
      ps.setInt(1, runId);
      rs = ps.executeQuery();
      while (rs.next())
      {
        String unitName = rs.getString(2);
        int lineNum = rs.getInt(3);
        int totalTime = rs.getInt(4);
        w.writeValue("RunID", runId);
        w.writeValue("UnitName", unitName);
        w.writeValue("LineNumber", lineNum);
        w.writeValue("TotalTime", totalTime);
      }
      w.end();
      log(w.toString());
    }
    catch (SQLException sqle)
    {
      throw sqle;
    }
    finally
    {
      DBUtils.hardClose(rs);
      DBUtils.hardClose(ps);
    }
  }

  /**
   * Reads the trace events for one run into a DBMS-Trace-Run element, one group of four values per
   * row. On SQLException the query text is printed to standard output before rethrowing, and
   * because end() and log() follow the try block, a failed query writes no entry.
   */
  public void logDBMSTraceWrite(Connection conn, int runId) throws SQLException
  {
    String query = "select event_unit,event_line,stack_depth,event_comment from plsql_trace_events where runid = ?";
    XMLStringWriter w = new XMLStringWriter();
    w.start("DBMS-Trace-Run", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      ps = conn.prepareStatement(query);
      ps.setInt(1, runId);
      rs = ps.executeQuery();
      while (rs.next())
      {
        String eventUnit = rs.getString(1);
        int eventLine = rs.getInt(2);
        int stackDepth = rs.getInt(3);
        String eventComment = rs.getString(4);
        w.writeValue("EventUnit", eventUnit);
        w.writeValue("EventLine", eventLine);
        w.writeValue("StackDepth", stackDepth);
        w.writeValue("EventComment", eventComment);
      }
    }
    catch (SQLException sqle)
    {
      System.out.println("error SQL: " + query);
      throw sqle;
    }
    finally
    {
      DBUtils.hardClose(ps);
      DBUtils.hardClose(rs);
    }
    w.end();
    log(w.toString());
  }

  /**
   * startTime is formatted as a time string, while the ndcts attribute records when the entry was
   * written, so the two differ by roughly the execution time.
   */
  protected void logGenericExecution(String name, UID executionID, long startTime, long execTime, long fetchTime,
      long rowsFetched, boolean fullFetch, List params, String sql)
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start(name, NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("startTime", getCurrentTimeString(startTime));
    w.writeValue("execution-id", executionID);

    w.writeValue("exec-time", execTime);
    // A negative fetchTime means no fetch happened: logExecute and logExecuteUpdate pass -1, so
    // fetch-time, rows-fetched and full-fetch are left out.
    if (fetchTime >= 0)
    {
      w.writeValue("fetch-time", fetchTime);
      w.writeValue("rows-fetched", rowsFetched);
      w.writeValue("full-fetch", fullFetch);
    }
    // Parameters are numbered from 1 in list order, and null becomes the text NULL: the list ["a",
    // null] gives param-1 a and param-2 NULL, which reads the same as a parameter holding the
    // string "NULL".
    if (params != null)
    {
      w.start("params");
      for (int i = 0; i < params.size(); i++)
      {
        Object value = params.get(i);
        if (value == null)
        {
          value = "NULL";
        }
        w.writeValue("param-" + (i + 1), value.toString());
      }
      w.end();
    }
    if (sql != null)
    {
      w.writeCDATA("sql", sql);
    }
    w.end();
    log(w.toString());
  }

  /**
   * Forwards every fetch value, so a non-negative fetchTime adds the three fetch children to the
   * entry.
   */
  public void logExecuteQuery(UID executionID, long startTime, long execTime, long fetchTime, long rowsFetched,
      boolean fullFetch, List params, String sql)
  {
    logGenericExecution("execute-query", executionID, startTime, execTime, fetchTime, rowsFetched, fullFetch, params,
        sql);
  }

  public void logExecute(UID executionID, long startTime, long execTime, List params, String sql)
  {
    logGenericExecution("execute", executionID, startTime, execTime, -1, -1, false, params, sql);
  }

  public void logExecuteUpdate(UID executionID, long startTime, long execTime, List params, String sql)
  {
    logGenericExecution("execute-update", executionID, startTime, execTime, -1, -1, false, params, sql);
  }

  /**
   * Writes the SQL before the parameters, the reverse of execute entries, and uses the same
   * numbering and NULL rule as logGenericExecution.
   */
  public void logAddBatch(UID statementID, String sql, List params)
  {
    XMLStringWriter w = new XMLStringWriter();

    w.start("stmt-add-batch", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("statement-id", statementID);
    if (sql != null)
    {
      w.writeCDATA("sql", sql);
    }
    if (params != null)
    {
      w.start("params");
      for (int i = 0; i < params.size(); i++)
      {
        Object value = params.get(i);
        if (value == null)
        {
          value = "NULL";
        }
        w.writeValue("param-" + (i + 1), value.toString());
      }
      w.end();
    }
    w.end();
    log(w.toString());
  }

  public void logClearBatch(UID statementID)
  {
    XMLStringWriter w = new XMLStringWriter();

    w.start("stmt-clear-batch", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("statement-id", statementID);
    w.end();
    log(w.toString());
  }

  /**
   * Logs the raw start millis and the difference endTime - startTime: a start of 1000 and an end
   * of 1250 give exec-time 250.
   */
  public void logExecuteBatch(UID statementID, long startTime, long endTime)
  {
    XMLStringWriter w = new XMLStringWriter();
    w.start("stmt-exec-batch", NDC_ATTRIBUTES, new String[]
    { NDC.get(), String.valueOf(System.currentTimeMillis()) });
    w.writeValue("statement-id", statementID);
    w.writeValue("start-time", startTime);
    w.writeValue("exec-time", endTime - startTime);
    w.writeStackTrace(4);
    w.end();
    log(w.toString());
  }

  /**
   * Drives the log with 10 connections, 100 requests each and 3 statements per request, writing to
   * test.log in non-append mode and printing the elapsed StopWatch time. Each connection produces
   * 1102 entries (a create, a close, and 100 × (request + 3 × 3 statement entries + release)),
   * 11020 in all after the header. setEnabled(false) is never called, so no session end or closing
   * </jdbc> is written.
   */
  public static void main(String args[])
  {
    ConnectionPoolLog logger = new ConnectionPoolLog("test.log", false);
    logger.setEnabled(true, true);
    StopWatch w = new StopWatch();

    for (int i = 0; i < 10; i++)
    {

      UID x = new UID();
      logger.logCreateConnection(x);

      for (int j = 0; j < 100; j++)
      {

        UID y = new UID(x, j + 1);
        // recycled is false only for the first request on each connection.
        logger.logRequestConnection(y, 120, false, j > 0);

        for (int k = 0; k < 3; k++)
        {
          UID z = new UID(y, k + 1);
          logger.logCreateStatement(z, 0, 0);
          ArrayList params = new ArrayList();
          for (int l = 0; l < 6; l++)
          {
            params.add(String.valueOf(l));
          }
          // fetchTime 200 is non-negative, so the fetch children are written; sql is null, so no
          // sql child appears.
          logger.logExecuteQuery(z, 0, 100, 200, 10, true, params, null);

          logger.logCloseStatement(z);
        }
        logger.logReleaseConnection(y, false);
      }
      logger.logCloseConnection(x);
    }
    w.stop();
    System.out.println("time=" + w.getTime());
  }

}
