/*
 * Base class for scheduled worker threads that run workflow engine events. createEngineEvent reads
 * a source's latest entity update date and wraps it in an event. runEngineEvent passes that event
 * to WorkflowEngineAgent. When the failure is a row-lock AppException, it sets the inherited
 * nextTime to a database-computed later time. The class relies on inherited state
 * (schedTaskCapsules, dbSession, scheduler, nextTime), so a subclass builds an event with
 * createEngineEvent before handing it to runEngineEvent.
 */
package com.solbevex.wf.server;

import com.solbevex.core.capsule.ScheduledTaskCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.scheduler.WorkerThread;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.db.WorkflowConstant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public abstract class BaseWFEngineWorkerThread extends WorkerThread implements DBConstants, WorkflowConstant {

  protected static Logger logger = LogManager.getLogger("com.solbevex.wf");

  /**
   * Each DECODE yields the set ID only for its matching type code, so only that source table's
   * outer join finds a row and the other two tables give nulls. The nested NVL then returns the
   * one non-null date. For example, type 'IR' with set 42 joins only kcrt_requests and returns
   * I.entity_last_update_date. ROWNUM = 1 keeps a single row when several workflow instances share
   * that top source.
   */
  private final static String ENGINE_EVENT_QUERY = "SELECT NVL( R.entity_last_update_date, NVL( I.entity_last_update_date, RS.entity_last_update_date ) ) " + "FROM knta_report_submissions RS, kcrt_requests I, kdlv_packages R, kwfl_workflow_instances WI "
    + "WHERE WI.top_instance_source_set_id = ? AND WI.top_instance_source_type_code = ? " + "AND DECODE( WI.top_instance_source_type_code, 'CR', WI.top_instance_source_set_id, NULL ) = R.package_id (+) "
    + "AND DECODE( WI.top_instance_source_type_code, 'IR', WI.top_instance_source_set_id, NULL ) = I.request_id (+) "
    + "AND DECODE( WI.top_instance_source_type_code, 'REPORT', WI.top_instance_source_set_id, NULL ) = RS.report_submission_id (+) AND ROWNUM = 1";

  public BaseWFEngineWorkerThread(String threadName) {
    super(threadName);
  }

  /**
   * Returns null when there are no scheduled task capsules, otherwise LAST_UPDATED_BY of the
   * capsule at index 0.
   */
  protected Integer getLastUpdatedBy() {
    if (schedTaskCapsules.isEmpty()) {
      return null;
    }

    // Take LAST_UPDATED_BY from the first capsule.
    ScheduledTaskCapsule stc = null;
    if (schedTaskCapsules != null && schedTaskCapsules.size() > 0) {
      stc = (ScheduledTaskCapsule) schedTaskCapsules.get(0);
    }

    return (Integer) stc.getFieldAt(ScheduledTaskCapsule.LAST_UPDATED_BY);
  }

  /**
   * The set ID is bound as a string ahead of the type code, matching the query's placeholder
   * order. The returned event's timestamp can itself be null when no joined table holds a date.
   */
  protected EngineEventPseudoCapsule createEngineEvent(Integer lastUpdatedBy, Integer instanceSourceSetID, String instanceSourceTypeCode) throws AppException {
    try {
      QueryResultConstructor paramConstructor = new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException {
          return new Object[] {rs.getTimestamp(1) };
        }
      };
      Object[] params = (Object[]) AgentUtils.runSingularPSQuery(dbSession.getConnection(), // DB Connection
        ENGINE_EVENT_QUERY, // Query String
        new String[] {instanceSourceSetID.toString(), instanceSourceTypeCode }, // WHERE
                                                                               // params
        paramConstructor);

      // A null result from the singular query helper means no row was available, so no event is
      // built.
      if (params == null) {
        return null;
      }

      return new EngineEventPseudoCapsule(lastUpdatedBy, instanceSourceTypeCode, instanceSourceSetID, (Timestamp) params[0]);
    }
    catch (Throwable ex) {
      // The original throwable is rethrown unchanged, so a checked AppException or SQLException
      // reaches the caller as itself rather than wrapped.
      throw rethrow(ex);
    }
  }

  protected boolean rerunNonRepetitiveTasks() {
    return true;
  }

  /**
   * Only the two lock messages, LOCK_ROW_LOCKED and LOCK_ROW_UPDATED, are matched by message name
   * against the KNTA_Messages entries. Any other AppException is just logged by runEngineEvent.
   */
  protected boolean requeueScheduledTaskOnException(AppException ae) {
    return ae.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_LOCKED").getMessageName())
      || ae.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED").getMessageName());

  }

  protected int getRequeueInterval() {
    return Server.getIntServerProperty("WF_SCHEDULED_TASK_INTERVAL");
  }
  protected Timestamp getNextRunTime() throws AppException {

    // Oracle date arithmetic counts in days, so dividing the interval by 86400 adds that many
    // seconds. For example, an interval of 300 gives CURRENT_DATE plus five minutes.
    String query = new StringBuffer().append("SELECT (CURRENT_DATE + (").append(String.valueOf(getRequeueInterval())).append("/ (24 * 60 * 60) ) ), 'dummy' FROM DUAL").toString();
    logger.log(LogLevel.DEBUG, query);

    CodeString result = (CodeString) AgentUtils.runSingularPSQuery(dbSession.getConnection(), query, AgentUtils.getTimestampCodeStringConstructor());
    return (Timestamp) result.getCode();

  }

  /**
   * Run a WF engine event.
   **/
  protected void runEngineEvent(EngineEventPseudoCapsule engineEvent) {
    try {
      try {
        // run the engine event
        WorkflowEngineAgent.handleWorkflowEngineEvent(scheduler.getServer(), engineEvent, 1);
      }
      catch (AppException ae) {
        // If the exception indicates that the record is locked, then the
        // task can be re-queued for a later date.
        if (requeueScheduledTaskOnException(ae)) {
          // The retry time comes from the database clock. If computing it fails, the outer catch
          // logs the failure and nextTime is left unchanged.
          nextTime = getNextRunTime();
          logger.log(LogLevel.DEBUG, new StringBuffer().append("Next scheduled run time = ").append(nextTime.toString()).toString());
        }
        else {
          logger.log(LogLevel.ERROR, "Exception while running WF engine event", ae);
        }
      }
    }
    // Catch any other Throwables so the thread won't die!!
    catch (Throwable t) {
      logger.log(LogLevel.ERROR, "Throwable while running WF engine event", t);
    }
  }

  // Rethrows any throwable without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so any throwable passes through unchecked. The
    // RuntimeException return type lets callers write throw rethrow(ex) so the compiler sees the
    // method end.
    throw (T) thrown;
  }
}
