package com.solbevex.core.server.scheduler;

import com.solbevex.core.capsule.ScheduledTaskCapsule;
import com.solbevex.core.capsule.ScheduledTaskRecurCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Scheduler Agent processes the CRUD for scheduled task and scheduled task Recur
 *
 */
public class SchedulerAgent extends BaseAgent {

  protected static Logger logger = LogManager.getLogger("com.solbevex.core.scheduler");

  //query used by method getScheduledTask(int taskID)
  public static String SCHEDULED_TASK_QUERY_BY_TASK_ID = new StringBuffer().append(
          DBUtils.buildSelect(ScheduledTaskCapsule.COL_INFO, true)).append("from KNTA_SCHEDULED_TASKS ")
          .append("where SCHEDULED_TASK_ID = ?").toString();

  //query used by method getScheduledTaskByTaskDataID(int taskDataID)
  public static String SCHEDULED_TASK_QUERY_BY_TASK_DATA_ID = new StringBuffer().append(
          DBUtils.buildSelect(ScheduledTaskCapsule.COL_INFO, true)).append("from KNTA_SCHEDULED_TASKS ")
          .append("where TASK_DATA_ID = ?").toString();

  //query used by method lockScheduledTasksRow(DBSession dbSession, ScheduledTaskCapsule stc)
  public static String LOCK_TASK_QUERY = new StringBuffer().append(DBUtils.buildSelect(ScheduledTaskCapsule.COL_INFO, true))
          .append("from KNTA_SCHEDULED_TASKS ").append("where SCHEDULED_TASK_ID = ? ")
          .append("for update nowait").toString();

  //query used by method getScheduledTaskRecur(int recurrenceID)
  public static String SCHEDULED_TASK_RECUR_QUERY = new StringBuffer().append(
          DBUtils.buildSelect(ScheduledTaskRecurCapsule.COL_INFO, true)).append("from KNTA_SCHEDULED_TASK_RECUR ")
          .append("where SCHEDULED_TASK_RECUR_ID = ?").toString();

  //query used by method lockScheduledTaskRecurRow(DBSession dbSession, ScheduledTaskRecurCapsule stc)
  public static String LOCK_TASK_RECUR_QUERY = new StringBuffer().append(
          DBUtils.buildSelect(ScheduledTaskRecurCapsule.COL_INFO, true)).append("from KNTA_SCHEDULED_TASK_RECUR ")
          .append("where SCHEDULED_TASK_RECUR_ID = ? ").append("for update nowait").toString();

  /**
   * 
   * Queries the KNTA_SCHEDULED_TASKS table for a scheduled task with the ID taskID.
   * @param int taskID - Scheduled Task ID to query for
   * @param ServerConnectionImpl - Connection and session information
   * @return ScheduledTaskCapsule
   * @throws AppException
   */
  public static ScheduledTaskCapsule getScheduledTask(ServerConnectionImpl serverCon, int taskID) throws AppException {
    List tasks = AgentUtils.runPSQuery(serverCon, SCHEDULED_TASK_QUERY_BY_TASK_ID, new String[] { String
            .valueOf(taskID) }, scheduledTaskQRC);
    // The query matches on the task ID, so at most the first match is returned; no rows gives null
    // rather than an exception.
    if (!tasks.isEmpty())
      return (ScheduledTaskCapsule) tasks.get(0);
    return null;
  }

  /**
   * 
   * Queries the KNTA_SCHEDULED_TASKS table for a scheduled task with the TASK_DATA_ID taskDataID.
   * @param int taskDataID - Task Data ID to query for -- the scheduled task does not have this ID.
   * @param ServerConnectionImpl - Connection and session information
   * @return ScheduledTaskCapsule
   * @throws AppException
   */
  public static ScheduledTaskCapsule getScheduledTaskByTaskDataID(ServerConnectionImpl serverCon, int taskDataID)
    throws AppException {
    List tasks = AgentUtils.runPSQuery(serverCon, SCHEDULED_TASK_QUERY_BY_TASK_DATA_ID, new String[] { String
            .valueOf(taskDataID) }, scheduledTaskQRC);
    // Several tasks may share a task data ID; only the first row, in whatever order the database
    // returns it, is returned.
    if (!tasks.isEmpty())
      return (ScheduledTaskCapsule) tasks.get(0);
    return null;
  }

  /**
   * 
   * Creates a new scheduled task in the KNTA_SCHEDULED_TASKS table. The capusle is processed by the KNTA_SCHEDULED_TASKS_TH.PROCESS_ROW
   * procedure of the database.
   * @param DBSession - database session 
   * @param ServerConnectionImpl serverCon - Connection and session information
   * @param ScheduledTaskCapusle stc - Task to be inserted.
   * @return ReturnPacket - contains information regarding success or failure of the operation.
   * @throws AppException
   */
  public static ReturnPacket addScheduledTask(DBSession dbSession, ServerConnectionImpl serverCon,
          ScheduledTaskCapsule stc) throws AppException {

    return processScheduledTasksRow(dbSession, serverCon, stc, "INSERT");

  }

  /**
   * 
   * Deletes the scheduled task with the ID contained in the capusle parameter. The capusle is processed by the 
   * KNTA_SCHEDULED_TASKS_TH.PROCESS_ROW  procedure of the database.
   * @param DBSession - database session 
   * @param ServerConnectionImpl serverCon - Connection and session information
   * @param ScheduledTaskCapusle stc - Task to be deleted.
   * @return ReturnPacket - contains information regarding success or failure of the operation.
   * @throws AppException
   */
  public static ReturnPacket deleteScheduledTask(DBSession dbSession, ServerConnectionImpl serverCon,
          ScheduledTaskCapsule stc) throws AppException {

    // Unlike the recurrence delete and update, this does not lock the row first. A caller that
    // needs the NOWAIT guard must call lockScheduledTasksRow on the same session beforehand.
    return processScheduledTasksRow(dbSession, serverCon, stc, "DELETE");
  }

  /**
   * 
   * Updates the scheduled task with the ID contained in the capusle parameter. The capusle is processed by the 
   * KNTA_SCHEDULED_TASKS_TH.PROCESS_ROW  procedure of the database.
   * @param DBSession - database session 
   * @param ServerConnectionImpl serverCon - Connection and session information
   * @param ScheduledTaskCapusle stc - Task to be updated.
   * @return ReturnPacket - contains information regarding success or failure of the operation.
   * @throws AppException
   */
  public static ReturnPacket updateScheduledTask(DBSession dbSession, ServerConnectionImpl serverCon,
          ScheduledTaskCapsule stc) throws AppException {

    return processScheduledTasksRow(dbSession, serverCon, stc, "UPDATE");
  }

  /**
   * 
   * Locks a row in the KNTA_SCHEDULED_TASKS table.
   * @param DBSession - database session 
   * @param ScheduledTaskCapusle stc - Task to be locked.
   * @return boolean - indicates whether or not the attempt to lock the Scheduled Task was successful.
   * @throws AppException
   */
  public static boolean lockScheduledTasksRow(DBSession dbSession, ScheduledTaskCapsule stc) throws AppException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    // Column 0 of the capsule is taken as the row's primary key; a null there fails with a
    // NullPointerException here, outside the try, so the caller gets a runtime exception rather
    // than false.
    Integer taskID = (Integer) stc.getFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID);
    boolean ret = true;
    
    try {
      pstmt = dbSession.getConnection().prepareStatement(LOCK_TASK_QUERY);
      pstmt.setInt(1, taskID.intValue());
      rs = pstmt.executeQuery();
      // A missing row is turned into an SQLException so that "row does not exist" and "row held by
      // another session" both end in the same catch and return false.
      if (!rs.next())
        throw new SQLException("empty ResultSet");
     
      // The ResultSet is not closed here; it is closed in the finally block, which tolerates a
      // statement that is already closed.
      pstmt.close();
      pstmt = null;
    } catch (SQLException ex) {
      logger.log(LogLevel.DEBUG, new StringBuffer().append("SchedulerAgent: Unable to lock scheduled task: ").append(
              stc.getFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID)).toString());
      ret = false;
    }finally{
      DBUtils.hardClose(rs);
      DBUtils.hardClose(pstmt);
    }
    return ret;
  }

  /**
   * 
   * Generates a callable statement to be used in the processing of the insert, update and delete for Scheduled Tasks.
   * @param DBSession - database session 
   * @param ServerConnectionImpl serverCon - Connection and session information
   * @param ScheduledTaskCapsule stc - Task to be marked for a database operation.
   * @param event - database operation to be performed - INSERT, UPDATE, or DELETE
   * @return ReturnPacket - contains information regarding success or failure of the operation.
   * @throws AppException
   */
  public static ReturnPacket processScheduledTasksRow(DBSession dbSession, ServerConnectionImpl serverCon,
          ScheduledTaskCapsule stc, String event) throws AppException {

    CallableStatementInfo csi;
    CallableStatement cs = null;
    try {
      // The class reference is resolved once and cached in a static field. Concurrent first calls
      // may each resolve it, which is harmless because they all store the same Class.
      LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), schedulerAgentClass == null
              ? (schedulerAgentClass = classForName("com.solbevex.core.server.scheduler.SchedulerAgent"))
              : schedulerAgentClass, logger.getName());

      // The lock point is set before any work so that a failure below rolls back only this
      // procedure's changes and leaves earlier work in the same session, such as a row lock taken
      // just before, in place.
      dbSession.setLockPoint();

      Connection dbCon = dbSession.getConnection();
      csi = serverCon.getCallableStatementInfo("KNTA_SCHEDULED_TASKS_TH.PROCESS_ROW");
      cs = dbCon.prepareCall(csi.call);
      csi.registerOutParameters(cs);

      stc.log();
      // The capsule binds its own fields onto the statement first; parameter 1 is then overwritten
      // with the event, so the event string always wins over whatever the capsule put in that
      // slot.
      stc.setCallableStatement(csi, cs, logLevel);

      // With a null event, parameter 1 keeps whatever the capsule bound, and the returned packet
      // carries a null event.
      if (event != null) {
        csi.setString(cs, 1, event);
      }

      cs.execute();
      CallableStatementResults csr = csi.getCallableStatementResults(cs);

      // Any non-zero message type from the procedure is treated as a failure, even if the call
      // itself raised no SQLException, and it goes through the same rollback path as a database
      // error.
      if (csr.getInt("O_MESSAGE_TYPE") != 0) {
        throw new AppException(csr);
      }
      // The packet takes the row ID from the procedure's P_SCHEDULED_TASK_ID output, so for INSERT
      // this is where the generated ID reaches the caller.
      ReturnPacket result = new ReturnPacket(event, csr, "P_SCHEDULED_TASK_ID");
      cs.close();
      cs = null;

      return result;

    } catch (AppException ex) {
      // An AppException is rethrown unchanged after the rollback, while an SQLException is
      // wrapped. Neither path commits; committing is left to whoever owns the session.
      dbSession.rollbackToLockPoint();
      throw ex;
    } catch (SQLException ex) {
      dbSession.rollbackToLockPoint();
      throw new AppException(ex);
    }finally {
      DBUtils.hardClose(cs);
    }

  }

  /**
   * 
   * Queries the KNTA_SCHEDULED_TASK_RECUR table for a scheduled task recurrence with the ID recurrenceID.
   * @param int recurrenceID - Recurrence ID to query for
   * @param ServerConnectionImpl - Connection and session information
   * @return ScheduledTaskRecurCapsule
   * @throws AppException
   */
  public static ScheduledTaskRecurCapsule getScheduledTaskRecur(ServerConnectionImpl serverCon, int recurrenceID)
          throws AppException {
    List tasks = AgentUtils.runPSQuery(serverCon, SCHEDULED_TASK_RECUR_QUERY, new String[] { String
            .valueOf(recurrenceID) }, scheduledTaskRecurQRC);
    if (!tasks.isEmpty())
      return (ScheduledTaskRecurCapsule) tasks.get(0);
    return null;
  }

  /**
   * 
   * Creates a new scheduled task recurrence in the KNTA_SCHEDULED_TASK_RECUR table. The capusle is processed by the KNTA_SCHEDULED_TASK_RECUR_TH.PROCESS_ROW
   * procedure of the database.
   * @param ServerConnectionImpl serverCon - Connection and session information
   * @param ScheduledTaskRecurCapsule strc - Task to be inserted.
   * @return ReturnPacket - contains information regarding success or failure of the operation.
   * @throws AppException
   */
  public static ReturnPacket addScheduledTaskRecur(ServerConnectionImpl serverCon, ScheduledTaskRecurCapsule strc)
          throws AppException {

    // The session is chosen per capsule by the connection, so the lock taken below and the
    // procedure call share one connection and transaction.
    DBSession dbSession = serverCon.getDBSession(strc);

    return processScheduledTaskRecurRow(dbSession, serverCon, strc, "INSERT");
  }

  /**
   * 
   * Deletes the scheduled task recurrence with the ID contained in the capusle parameter. The capusle is processed by the 
   * KNTA_SCHEDULED_TASK_RECUR_TH.PROCESS_ROW  procedure of the database.
   * @param ServerConnectionImpl serverCon - Connection and session information
   * @param ScheduledTaskRecurCapsule strc - Task to be deleted.
   * @return ReturnPacket - contains information regarding success or failure of the operation. If unable to
   * lock the row the return value will be null.
   * @throws AppException
   */
  public static ReturnPacket deleteScheduledTaskRecur(ServerConnectionImpl serverCon, ScheduledTaskRecurCapsule strc)
          throws AppException {

    DBSession dbSession = serverCon.getDBSession(strc);

    // A null return means the row is missing or locked elsewhere, which callers must tell apart
    // from a thrown AppException for a failed procedure call.
    if (!lockScheduledTaskRecurRow(dbSession, strc))
      return null;

    return processScheduledTaskRecurRow(dbSession, serverCon, strc, "DELETE");
  }

  /**
   * 
   * Updates the scheduled task recurrence with the ID contained in the capusle parameter. The capusle is processed by the 
   * KNTA_SCHEDULED_TASK_RECUR_TH.PROCESS_ROW  procedure of the database.
   * @param ServerConnectionImpl serverCon - Connection and session information
   * @param ScheduledTaskRecurCapsule strc - Task to be updated.
   * @return ReturnPacket - contains information regarding success or failure of the operation. If unable to
   * lock the row the return value will be null.
   * @throws AppException
   */
  public static ReturnPacket updateScheduledTaskRecur(ServerConnectionImpl serverCon, ScheduledTaskRecurCapsule strc)
          throws AppException {

    DBSession dbSession = serverCon.getDBSession(strc);

    if (!lockScheduledTaskRecurRow(dbSession, strc))
      return null;

    return processScheduledTaskRecurRow(dbSession, serverCon, strc, "UPDATE");
  }

  /**
   * 
   * Locks a row in the KNTA_SCHEDULED_TASK_RECUR table.
   * @param DBSession - database session 
   * @param ScheduledTaskRecurCapsule strc - Task to be locked.
   * @return boolean - indicates whether or not the attempt to lock the Scheduled Task Recurrence was successful.
   * @throws AppException
   */
  private static boolean lockScheduledTaskRecurRow(DBSession dbSession, ScheduledTaskRecurCapsule strc)
          throws AppException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // Same rules as lockScheduledTasksRow: column 0 is the recurrence ID, and a null value escapes
    // as a NullPointerException.
    Integer recurrenceID = (Integer) strc.getFieldAt(ScheduledTaskRecurCapsule.SCHEDULED_TASK_RECUR_ID);

    
    boolean ret = true;
    try {
      pstmt = dbSession.getConnection().prepareStatement(LOCK_TASK_RECUR_QUERY);
      pstmt.setInt(1, recurrenceID.intValue());
      rs = pstmt.executeQuery();
      if (!rs.next())
        throw new SQLException("empty ResultSet");
     
      pstmt.close();
      pstmt = null;
    } catch (SQLException ex) {
      logger.log(LogLevel.DEBUG, new StringBuffer().append("SchedulerAgent: Unable to lock scheduled task recur: ")
              .append(strc.getFieldAt(ScheduledTaskRecurCapsule.SCHEDULED_TASK_RECUR_ID)).toString());
      ret=false;
    }finally{
      DBUtils.hardClose(rs);
      DBUtils.hardClose(pstmt);
    }
    return ret;
  }

  /**
   * 
   * Generates a callable statement to be used in the processing of the insert, update and delete for Scheduled Task Recurrences.
   * @param DBSession - database session 
   * @param ServerConnectionImpl serverCon - Connection and session information
   * @param ScheduledTaskRecurCapsule strc - Task to be marked for a database operation.
   * @param event - database operation to be performed - INSERT, UPDATE, or DELETE
   * @return ReturnPacket - contains information regarding success or failure of the operation.
   * @throws AppException
   */
  private static ReturnPacket processScheduledTaskRecurRow(DBSession dbSession, ServerConnectionImpl serverCon,
          ScheduledTaskRecurCapsule strc, String event) throws AppException {

    CallableStatementInfo csi;
    CallableStatement cs = null;
    try {
      LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), schedulerAgentClass == null
              ? (schedulerAgentClass = classForName("com.solbevex.core.server.scheduler.SchedulerAgent"))
              : schedulerAgentClass, logger.getName());

      dbSession.setLockPoint();

      Connection dbCon = dbSession.getConnection();
      csi = serverCon.getCallableStatementInfo("KNTA_SCHEDULED_TASK_RECUR_TH.PROCESS_ROW");
      cs = dbCon.prepareCall(csi.call);
      csi.registerOutParameters(cs);
      strc.log();
      strc.setCallableStatement(csi, cs, logLevel);

      if (event != null) {
        csi.setString(cs, 1, event);
      }

      cs.execute();
      CallableStatementResults csr = csi.getCallableStatementResults(cs);

      // Same rules as the task path: a non-zero message type means failure and causes a rollback
      // to the lock point.
      if (csr.getInt("O_MESSAGE_TYPE") != 0) {
        throw new AppException(csr);
      }
      // The ID is read from the P_SCHEDULED_TASK_RECUR_ID output, so INSERT callers get the
      // generated recurrence ID.
      ReturnPacket result = new ReturnPacket(event, csr, "P_SCHEDULED_TASK_RECUR_ID");

      cs.close();
      cs = null;

      return result;

    } catch (AppException ex) {
      dbSession.rollbackToLockPoint();
      throw ex;
    } catch (SQLException ex) {
      dbSession.rollbackToLockPoint();
      throw new AppException(ex);
    }finally {
      DBUtils.hardClose(cs);
    }
  }

  /**
   * Builds one capsule per result row for runPSQuery; the getters return only the first element.
   */
  protected static final QueryResultConstructor scheduledTaskQRC = new QueryResultConstructor() {
    public Object create(ResultSet rs) throws SQLException, AppException {
      return new ScheduledTaskCapsule(rs);
    }
  };

  protected static final QueryResultConstructor scheduledTaskRecurQRC = new QueryResultConstructor() {
    public Object create(ResultSet rs) throws SQLException, AppException {
      return new ScheduledTaskRecurCapsule(rs);
    }
  };

  // cached class reference, resolved lazily by name
  static Class schedulerAgentClass;
  /**
   * A missing class is rethrown as an Error, so a failed lookup is not caught by the AppException
   * or SQLException handlers of the callers.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
