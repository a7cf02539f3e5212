package com.solbevex.wf.server;

import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rpt.server.ReportSubmissionExecutionListener;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

import java.sql.Timestamp;

/**
 * Interface class used by the client to run WorkflowEngineEvents.
 * 
 * The client will create the engine event pseudo-capsule and this class will run the engine on a separate thread. Errors are handed
 * to the WorkflowEngineResultsListener.
 */
public class ClientEngineInterfaceAgent extends BaseAgent {

  /**
   * Returns as soon as the thread starts; results and any exception thrown on the new thread go to
   * the listener, not to the caller.
   */
  public static void fireWorkflowEngineEvent(final ServerConnectionImpl serverCon, final EngineEventPseudoCapsule engineEvent) throws RemoteException, AppException {

    // Get a WorkflowEngineResultsListener
    final WorkflowEngineResultsListener engineResultsListener = ClientEngineInterfaceAgent.createEngineResultsListener(serverCon, engineEvent);

    // Start a new thread to process the engine event so that the user can
    // return to doing work
    Thread newThread = new Thread() {

      int notifyType = 1;

      public void run() {
        try {
          WorkflowEngineAgent.handleWorkflowEngineEvent(serverCon, engineEvent, engineResultsListener, notifyType);
        }
        // Make sure that the engineResultsListener gets
        // all Exceptions thrown on THIS THREAD.
        catch (Exception e) {
          // Exceptions on this thread cannot reach the caller, so the listener is the only place
          // they are reported.
          engineResultsListener.handleSynchronousException(e, notifyType);
        }
        finally {
          // We need to clean up any logging resources we have for this thread.
          Logger.cleanupForThread();
        }
      }
    };
    // Field 0 of the event goes into the thread name so running engine threads can be told apart.
    newThread.setName(new StringBuffer().append("WorkflowEngineEventThread (").append(engineEvent.getFieldAt(EngineEventPseudoCapsule.EVENT)).append(")").toString());
    newThread.start();
  }

  /**
   * Create an WorkflowEngineResultsListener for the engineEvent, based on its source type.
   * 
   * @param serverCon
   * @param engineEvent
   * @return an instance of a WorkflowEngineResultsListener or subclass.
   * @throws AppException
   */
  private static WorkflowEngineResultsListener createEngineResultsListener(ServerConnectionImpl serverCon, EngineEventPseudoCapsule engineEvent) throws AppException {

    // Determine the source type of the event so that the engineResultsListener
    // can be created.
    String sourceType = (String) engineEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE);

    if ("CR".equals(sourceType)) {
      return new PKGEngineResultsListener(serverCon, engineEvent);
    }
    else if ("IR".equals(sourceType)) {
      return new CRTEngineResultsListener(serverCon, engineEvent);
    }
    else if ("DIST".equals(sourceType)) {
      return new DistEngineResultsListener(serverCon, engineEvent);
    }
    else if ("REPORT".equals(sourceType)) {

      return new ReportSubmissionExecutionListener(serverCon, engineEvent);
    }

    throw new AppException("KNTA_Messages", "INTERNAL_ERROR", new StringBuffer().append("WFStatusPanelAgent.createEngineResultsListener does not know how to create a listener for this source type: ").append(
      sourceType).toString());
  }

  /**
   * Kick off a workflow engine event for a specific source set ID.
   */
  public static void submitWorkflowSource(ServerConnectionImpl serverCon, final String sourceType, final Integer sourceSetID, final Timestamp entityLUDate) throws RemoteException,
    AppException {
    EngineEventPseudoCapsule ec = new EngineEventPseudoCapsule(serverCon.getUserID(), sourceType, sourceSetID, entityLUDate);
    // Marks the event as an instance set create before it is fired; the user ID comes from the
    // connection.
    ec.initInstanceSetCreateEvent(null);
    ClientEngineInterfaceAgent.fireWorkflowEngineEvent(serverCon, ec);
  }

}
