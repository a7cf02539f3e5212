/*
 * Passes workflow engine events to the KWFL_WORKFLOW_ENGINE.EVENT database procedure and acts on
 * its outputs, and answers in-use checks on workflows, steps and parameters with single-value
 * queries. Each event overload binds the event through WFEngineCSPreparer. It then hands any
 * returned event group ID to the server's ExecutionDispatcher with a WFExecutionListener, and
 * reports the results to the listener. For IR events, the overload that opens its own session can
 * block on the listener object until the asynchronous overload marks it complete and notifies it,
 * so that object is the monitor both sides share.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.ExecutionDispatcher;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.server.RequestDBAdapterImpl;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Makes feedback calls based on engine events.
 *
 */
public class WorkflowEngineAgent extends BaseAgent {
  /**
   * Its name is passed as the logger-name argument whenever an event's log level is looked up.
   */
  public static Logger logger = LogManager.getLogger("com.solbevex.wf");

  /**
   * Runs two separate single-value queries on one session and returns them in a fixed order: index
   * 0 is the In_Use result and index 1 is the In_Reference result. The session is released in the
   * finally block whether or not either query fails.
   */
  public static String[] checkWorkflowInUse(ServerConnectionImpl serverCon, int workflowID)
      throws AppException {
    DBSession dbs = null;
    try {
      dbs = serverCon.getNewDBSession();
      String inUse = (String) AgentUtils.runSingularPSQuery(dbs.getConnection(),
        "SELECT kwfl_workflows_TH.In_Use(" + workflowID + ") FROM DUAL",
        AgentUtils.getStringConstructor());
      String inReference = (String) AgentUtils.runSingularPSQuery(dbs.getConnection(),
        "SELECT kwfl_workflows_TH.In_Reference(" + workflowID + ") FROM DUAL",
        AgentUtils.getStringConstructor());
      return new String[] { inUse, inReference };
    } finally {
      serverCon.releaseDBSession(dbs);
    }
  }

  public static boolean isSubWorkflowInUse(ServerConnectionImpl serverCon, int workflowID)
      throws AppException {
    DBSession dbs = null;
    try {
      dbs = serverCon.getNewDBSession();
      String inUseFlag = (String) AgentUtils.runSingularPSQuery(dbs.getConnection(),
        "SELECT kwfl_workflows_TH.Sub_Workflow_In_Use(" + workflowID + ") FROM DUAL",
        AgentUtils.getStringConstructor());
      // Only the exact flag "Y" counts as in use; any other returned string gives false.
      return inUseFlag.equals("Y");
    } finally {
      serverCon.releaseDBSession(dbs);
    }
  }

  public static boolean isWorkflowStepInUse(ServerConnectionImpl serverCon, int workflowID,
      int workflowStepID) throws AppException {
    DBSession dbs = null;
    try {
      dbs = serverCon.getNewDBSession();
      String inUseFlag = (String) AgentUtils.runSingularPSQuery(dbs.getConnection(),
        "SELECT kwfl_workflow_steps_TH.In_Use(" + workflowID + ", " + workflowStepID
            + ") FROM DUAL", AgentUtils.getStringConstructor());
      return inUseFlag.equals("Y");
    } finally {
      serverCon.releaseDBSession(dbs);
    }
  }

  public static boolean isWorkflowParameterInUse(ServerConnectionImpl serverCon, int workflowID,
      int workflowParameterID) throws AppException {
    DBSession dbs = null;
    try {
      dbs = serverCon.getNewDBSession();
      String inUseFlag = (String) AgentUtils.runSingularPSQuery(dbs.getConnection(),
        "SELECT kwfl_workflow_parameters_TH.In_Use(" + workflowID + ", " + workflowParameterID
            + ") FROM DUAL", AgentUtils.getStringConstructor());
      return inUseFlag.equals("Y");
    } finally {
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * Owns its database session. It retries the engine call, commits, queues executions and notifies
   * the listener, and for synchronous IR event groups waits a bounded time for completion.
   */
  public static void handleWorkflowEngineEvent(ServerConnectionImpl serverCon,
      EngineEventPseudoCapsule engineEvent, WorkflowEngineResultsListener resultsListener,
      int notifyType) throws AppException {
    boolean proceed = true;

    LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
      (workflowEngineAgentClass == null) ? (workflowEngineAgentClass = classForName("com.solbevex.wf.server.WorkflowEngineAgent")) : workflowEngineAgentClass, logger.getName());
    engineEvent.setLogLevel(logLevel);

    if (proceed) {
      DBSession dbSession = null;
      boolean notLocked = false;
      try {
        CallableStatementResults csr = null;
        // The call is tried up to three times. After a failure the session is released and the
        // thread sleeps one second. If the third attempt fails, the error is wrapped in an
        // AppException. An interrupted sleep escapes to the outer catch and is wrapped there too.
        for (int attempt = 1; attempt <= 3; attempt++) {
          try {
            dbSession = serverCon.getNewDBSession();
            csr = AgentUtils.runCallableStatement(serverCon,
              "KWFL_WORKFLOW_ENGINE.EVENT", dbSession, notLocked, new WFEngineCSPreparer(
                  engineEvent));
            // Commit right after the call succeeds, so the engine's work persists before anything
            // below can fail.
            dbSession.getConnection().commit();
            break;
          } catch (Throwable t) {
            if (dbSession != null && !dbSession.isReleased()) {
              serverCon.releaseDBSession(dbSession);
            }
            if (attempt >= 3) {
              throw new AppException(t);
            } else {
              Thread.sleep(1000);
            }
          }
        }

        // dbSession here is the session from the successful attempt, since the loop only exits
        // without throwing through the break.
        checkForUserNoteUpdate(engineEvent, resultsListener, dbSession);
        dbSession.getConnection().commit();

        // Queues executions only when the procedure returned a non-null, non-zero event group ID.
        checkForPendingExecutions(csr, serverCon.getServer(), serverCon.getServer()
            .getExecutionDispatcher(), engineEvent, resultsListener);

        if (resultsListener != null) {
          resultsListener.handleSynchronousResults(new WorkflowEngineResults(csr), engineEvent,
            notifyType);
          // For IR sources, the listener must be a CRTEngineResultsListener, because it is cast
          // without a check.
          if ("IR".equals(engineEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE))) {
            ((CRTEngineResultsListener) resultsListener).setEventGroupNumExecs(csr
                .getInt("O_EVENT_GROUP_NUM_EXECS"));
            String eventGroupExecFlag = (String) csr.get("O_EVENT_GROUP_SYNCH_FLAG").getValue();
            boolean synchronousFlag = "Y".equals(eventGroupExecFlag);
            if (synchronousFlag) {
              try {
                // The property is read in seconds and turned into milliseconds; a value of 5 gives
                // a 5000 ms wait. A value of 0 makes Object.wait block until notified.
                final int initWaitTime = Server
                    .getIntServerProperty("SYNCH_EXEC_INIT_WAIT_TIME") * 1000;
                synchronized (resultsListener) {
                  // Wakes early when the asynchronous overload sets executionComplete and calls
                  // notify on this same object. After a timeout, the execution is flagged as still
                  // in progress instead.
                  resultsListener.wait(initWaitTime);
                  if (!((CRTEngineResultsListener) resultsListener).executionComplete) {
                    ((CRTEngineResultsListener) resultsListener).setExecutionInProgress(true);
                  }
                }
              } catch (InterruptedException ignore) {
              }
            }
          }
        }
      } catch (AppException e) {
        throw e;
      } catch (Exception e) {
        throw new AppException(e);
      } finally {
        // Runs on every path, including after a thrown exception, with the same notLocked flag
        // used for the call.
        DBUtils.rollbackOrRelease(serverCon, dbSession, notLocked);
        dbSession = null;
      }
      if (engineEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE).equals("IR")) {
        Integer requestID = (Integer) engineEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID);
        // After the event, the cached entry for this request ID is dropped from the request
        // adapter's cache.
        RequestDBAdapterImpl.ME.getCache().remove(requestID);
      }
    }
  }

  /**
   * Uses the caller's session and lock flag. It does no retry, commit, release or IR wait, so the
   * caller owns the transaction and the session's lifetime.
   */
  public static void handleWorkflowEngineEvent(ServerConnectionImpl serverCon, DBSession dbSession,
      boolean locked, EngineEventPseudoCapsule engineEvent,
      WorkflowEngineResultsListener resultsListener, int notifyType) throws AppException {
    boolean proceed = true;

    LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
      (workflowEngineAgentClass == null) ? (workflowEngineAgentClass = classForName("com.solbevex.wf.server.WorkflowEngineAgent")) : workflowEngineAgentClass, logger.getName());
    engineEvent.setLogLevel(logLevel);

    if (proceed) {
      CallableStatementResults csr = AgentUtils.runCallableStatement(
        serverCon, "KWFL_WORKFLOW_ENGINE.EVENT", dbSession, locked, new WFEngineCSPreparer(
            engineEvent));
      checkForUserNoteUpdate(engineEvent, resultsListener, dbSession);
      checkForPendingExecutions(csr, serverCon.getServer(), serverCon.getServer()
          .getExecutionDispatcher(), engineEvent, resultsListener);
      if (resultsListener != null) {
        resultsListener.handleSynchronousResults(new WorkflowEngineResults(csr), engineEvent,
          notifyType);
      }
    }
  }

  /**
   * Convenience form with no listener; it delegates to the overload below with null.
   */
  public static void handleWorkflowEngineEvent(ISIntegrityServerImpl server,
      EngineEventPseudoCapsule engineEvent, int notifyType) throws AppException {
    engineEvent.setLogLevel(LogManager.getCurrentLoggingLevel(null,
      ((workflowEngineAgentClass == null) ? (workflowEngineAgentClass = classForName("com.solbevex.wf.server.WorkflowEngineAgent")) : workflowEngineAgentClass).getClass(), logger.getName()));
    handleWorkflowEngineEvent(server, engineEvent, null, notifyType);
  }

  /**
   * Runs the engine call through the server without a caller session, and reports results as
   * asynchronous with notifyAppOwner set to true. For IR events it counts down the listener's
   * pending callbacks and, once none remain, wakes any thread waiting in the session-owning
   * overload.
   */
  public static void handleWorkflowEngineEvent(ISIntegrityServerImpl server,
      EngineEventPseudoCapsule engineEvent, WorkflowEngineResultsListener resultsListener,
      int notifyType) throws AppException {
    CallableStatementResults csr = AgentUtils.runCallableStatement(
      server, "KWFL_WORKFLOW_ENGINE.EVENT", new WFEngineCSPreparer(engineEvent));
    checkForPendingExecutions(csr, server, server.getExecutionDispatcher(), engineEvent,
      resultsListener);
    if (resultsListener != null) {
      resultsListener.handleAsynchronousResults(new WorkflowEngineResults(csr), engineEvent, true,
        notifyType);
      if ("IR".equals(engineEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE))) {
        int eventGroupNumExecs = csr.getInt("O_EVENT_GROUP_NUM_EXECS");
        ((CRTEngineResultsListener) resultsListener)
            .registerEventGroupNumExecs(eventGroupNumExecs);
        int numPendingCallbacks = ((CRTEngineResultsListener) resultsListener).acceptCallBack();
        // A count of zero or below means every expected callback has arrived. The flag is set
        // inside the monitor so the waiter sees it when it wakes.
        if (numPendingCallbacks <= 0) {
          synchronized (resultsListener) {
            ((CRTEngineResultsListener) resultsListener).executionComplete = true;
            resultsListener.notify();
          }
        }
      }
    }
  }

  /**
   * Queues an event group directly with no results listener. Unlike checkForPendingExecutions,
   * only a null ID is skipped, so an ID of 0 is still queued.
   */
  public static void handleWorkflowIntExecution(Integer eventGroupID, ISIntegrityServerImpl server,
      EngineEventPseudoCapsule engineEvent) throws AppException {

    engineEvent.setLogLevel(LogManager.getCurrentLoggingLevel(null,
      ((workflowEngineAgentClass == null) ? (workflowEngineAgentClass = classForName("com.solbevex.wf.server.WorkflowEngineAgent")) : workflowEngineAgentClass).getClass(), logger.getName()));
    if (eventGroupID != null) {
      ExecutionDispatcher dispatcher = server.getExecutionDispatcher();
      queueEventGroup(eventGroupID, server, dispatcher, engineEvent, null, engineEvent
          .getLogLevel());
    }
  }

  /**
   * Declared static synchronized, so calls from all threads queue event groups one at a time on
   * the class lock.
   */
  private synchronized static void checkForPendingExecutions(CallableStatementResults csr,
      ISIntegrityServerImpl server, ExecutionDispatcher dispatcher,
      EngineEventPseudoCapsule engineEvent, WorkflowEngineResultsListener resultsListener)
      throws AppException {
    Integer eventGroupID = (Integer) csr.get("O_EVENT_GROUP_ID").getValue();
    if (eventGroupID == null || eventGroupID.intValue() == 0) {
      return;
    } else {
      queueEventGroup(eventGroupID, server, dispatcher, engineEvent, resultsListener, engineEvent
          .getLogLevel());
    }
  }

  /**
   * eventGroupID is unboxed from an Integer by its callers, which both check it for null first.
   */
  private static void queueEventGroup(int eventGroupID, ISIntegrityServerImpl server,
      ExecutionDispatcher dispatcher, EngineEventPseudoCapsule engineEvent,
      WorkflowEngineResultsListener resultsListener, LogLevel logLevel) throws AppException {
    dispatcher.queueEventGroup(eventGroupID, new WFExecutionListener(server, engineEvent,
      resultsListener), logLevel);
  }

  /**
   * Has an effect only for BaseEngineResultsListener instances. It flags the note as updated when
   * the event carries a non-null, non-empty user comment.
   */
  private static void checkForUserNoteUpdate(EngineEventPseudoCapsule engineEvent,
      WorkflowEngineResultsListener resultsListener, DBSession dbSession) throws AppException {
    if (!(resultsListener instanceof BaseEngineResultsListener)) {
      return;
    }
    boolean isNoteUpdated = false;
    String userComment = (String) engineEvent.getFieldAt(EngineEventPseudoCapsule.USER_COMMENT);
    isNoteUpdated = userComment != null && !"".equals(userComment);
    if (!isNoteUpdated && engineEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE).equals("IR")) {
      Integer requestID = (Integer) engineEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID);
    }
    if (isNoteUpdated) {
      ((BaseEngineResultsListener) resultsListener).setIsNoteUpdated(true);
    }
  }

  /**
   * Given to AgentUtils.runCallableStatement so that parameter binding is done by the event
   * itself.
   */
  private static class WFEngineCSPreparer implements CallableStatementPreparer {
    EngineEventPseudoCapsule engineEvent;

    public WFEngineCSPreparer(EngineEventPseudoCapsule engineEvent) {
      this.engineEvent = engineEvent;
    }

    public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
        throws SQLException, AppException {
      engineEvent.setCallableStatement(csi, cs);
    }

  }

  /**
   * Filled lazily by the conditional expressions on first use and reused afterwards.
   */
  static Class workflowEngineAgentClass;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can be
   * used inside expressions.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

}
