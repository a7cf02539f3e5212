/*
 * Listener for workflow engine results on request ('IR') sources. It keeps a countdown of the
 * executions still outstanding in an event group, plus an in-progress flag set from outside. It
 * reports whether the originating event is a parameterised execution and builds a refresh packet
 * flagged as succeeded.
 */
package com.solbevex.wf.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.packet.WFStatusPanelRefreshPacket;

public class CRTEngineResultsListener extends BaseEngineResultsListener {

  public boolean executionComplete = false;
  protected boolean executionInProgress = false;
  protected int eventGroupNumExecs = 0;

  /**
   * @return Returns the eventGroupNumExecs.
   */
  public int getEventGroupNumExecs() {
    return eventGroupNumExecs;
  }

  /**
   * @param numEvents The eventGroupNumExecs to set.
   */
  public void setEventGroupNumExecs(int numEvents) {
    this.eventGroupNumExecs = numEvents;
  }

  /**
   * Adds to the current count, unlike setEventGroupNumExecs, which replaces it.
   */
  public void registerEventGroupNumExecs(int num) {
    this.eventGroupNumExecs += num;
  }

  /**
   * @param executionInProgress The executionInProgress to set.
   */
  public void setExecutionInProgress(boolean executionInProgress) {
    this.executionInProgress = executionInProgress;
  }

  public boolean getExecutionInProgress() {
    return executionInProgress;
  }

  /**
   * Pre-decrements and returns the remaining count. After registering 3, successive calls return
   * 2, 1 and 0, and further calls go negative.
   */
  public int acceptCallBack() {
    return --eventGroupNumExecs;
  }

  public CRTEngineResultsListener(ServerConnectionImpl serverCon, EngineEventPseudoCapsule engineEvent) {
    super(serverCon, engineEvent);
  }

  /**
   * True only for an EXECUTION_EXECUTE event whose parameters flag is "Y". The flag is read
   * through toString, so it must be non-null.
   */
  protected boolean isExecuteWithParameter() {
    return ("EXECUTION_EXECUTE".equals((String) originatingEvent.getFieldAt(EngineEventPseudoCapsule.EVENT))
      && "Y".equals(originatingEvent.getFieldAt(EngineEventPseudoCapsule.PARAMETERS_EXIST_FLAG).toString()));
  }

  protected WFStatusPanelRefreshPacket buildSuccessPacket() throws AppException {
    WFStatusPanelRefreshPacket refreshPacket = new WFStatusPanelRefreshPacket();

    // Response to the submit action 
    refreshPacket.setEngineEventSucceeded(true);

    Integer requestID = (Integer) originatingEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID);

    return refreshPacket;
  }

}
