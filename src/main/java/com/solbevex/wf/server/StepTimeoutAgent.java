package com.solbevex.wf.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.Queue;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.capsule.StepTimeoutPseudoCapsule;
import com.solbevex.wf.db.WorkflowConstant;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

/**
 * Queries for Step Timeout data and bundles the data into StepTimeoutPseudoCapsules. Also processes
 * the timeout data into EngineEvent Queues of EngineEventPseudoCapsules.
 */
public class StepTimeoutAgent extends BaseAgent implements WorkflowConstant {

  private static Integer TIMEOUT_USER_ID = new Integer(30);

  // cached query texts
  private static String QUERY_PENDING_STEP_TIMEOUTS;

  //-------------------------------------------------------------------------------------------

  private static String getBaseQuery()
  {
    // The query text is built on first use and cached; two threads racing here may each build it,
    // but both produce the same string.
    if (QUERY_PENDING_STEP_TIMEOUTS == null) {
      StringBuffer sb = new StringBuffer(DBUtils.buildSelect(StepTimeoutPseudoCapsule.COL_INFO, true));
      sb.append(" FROM KWFL_PENDING_STEP_TIMEOUTS_V");
      sb.append(" ORDER BY instance_source_set_id, workflow_step_id, step_transaction_id");
      QUERY_PENDING_STEP_TIMEOUTS = sb.toString();
    }
    return QUERY_PENDING_STEP_TIMEOUTS;
  }
  
  //-------------------------------------------------------------------------------------------

  /**
   * getAllStepTimeouts - queries the database for all timed out workflow steps and bundles the data
   * into a list of StepTimeoutPseudoCapsules. The returned list is always sorted by the instance
   * source set id and the workflow step id.
   */
  public static List getAllStepTimeouts(Connection conn) throws AppException
  {
    // Grouping in buildTimeoutEventQueue relies on the ORDER BY of this query, so rows of one
    // instance source set and step arrive adjacent.
    return AgentUtils.runPSQuery(conn, getBaseQuery(), (String[]) null, StepTimeoutPseudoCapsuleQRC);
  }
  
  //-------------------------------------------------------------------------------------------

  /**
   * buildTimeoutEventQueue - creates a Queue of TimeoutEvents that represent all the
   * steps that have timed out.
   */
  public static Queue buildTimeoutEventQueue(
    List stepTimeouts, 
    boolean[] timeoutInSameEntity)
  {
    // assemble the list of step timeout data
    Queue queue = new Queue();
    // Seed of the event being assembled; its fields 0, 1, 2, 3, 5 and 6 fill the queued event,
    // while later rows add only their step transaction ID.
    StepTimeoutPseudoCapsule firstCapsuleInEvent = null;
    // Comma-separated step transaction IDs for the current event, e.g. rows with IDs 101, 102, 105
    // for one set and step give "101,102,105".
    StringBuffer stepTxnGroupInList = null;
    // Set when a row shares the seed's instance source set but has a different step; such rows are
    // skipped, not queued, and the caller learns of it through timeoutInSameEntity[0].
    boolean inSameEntityFlag = false;
    // An empty list queues nothing and reports false; a null list throws.
    for(Iterator iter = stepTimeouts.iterator(); iter.hasNext(); ) {
      StepTimeoutPseudoCapsule stepTimeout = (StepTimeoutPseudoCapsule) iter.next();
      
      // check to see if we are still part of the same engine event
      if ((firstCapsuleInEvent == null) || (!belongInSameEvent(firstCapsuleInEvent, stepTimeout))) {
        // check to see if were are in the same entity group (e.g., some step txns timed out
        // and others yet to be processed, for the same instance/entity)
        if ((firstCapsuleInEvent != null) && ((isInSameEntity(firstCapsuleInEvent, stepTimeout)))) {
          // if so, set a flag for the caller that this is the case
          inSameEntityFlag = true;
          
        } else {
          // this is a new engine event, so queue the previous one if needed
          queueEngineEvent(queue, firstCapsuleInEvent, stepTxnGroupInList);
  
          // cache this capsule as the first of a new engine event
          firstCapsuleInEvent = stepTimeout;
          // Field 4 is the step transaction ID and is assumed non-null here and below.
          Integer stepTxnID = (Integer) stepTimeout.getFieldAt(StepTimeoutPseudoCapsule.STEP_TRANSACTION_ID);
          stepTxnGroupInList = new StringBuffer(stepTxnID.toString());
        }
      } else {
        Integer stepTxnID = (Integer) stepTimeout.getFieldAt(StepTimeoutPseudoCapsule.STEP_TRANSACTION_ID);
        stepTxnGroupInList.append(",");
        stepTxnGroupInList.append(stepTxnID.toString());
      }
    }
  
    // queue the last engine event needed
    queueEngineEvent(queue, firstCapsuleInEvent, stepTxnGroupInList);

    // pass any flags needed out to the caller
    timeoutInSameEntity[0] = inSameEntityFlag;

    // The caller must pass an array of at least one element, or the flag assignment above throws.
    return queue;
  }
  
  //-------------------------------------------------------------------------------------------

  /**
   * belongInSameEvent - determines if two capsules belong in the same engine event.
   */
  private static boolean belongInSameEvent(
    StepTimeoutPseudoCapsule first, 
    StepTimeoutPseudoCapsule second)
  {
    // two capsules represent the same engine event iff they have the same instance source set id
    // (field 1) and the same workflow step id (field 3).
    return  (first.getFieldAt(StepTimeoutPseudoCapsule.INSTANCE_SOURCE_SET_ID).equals(
                  second.getFieldAt(StepTimeoutPseudoCapsule.INSTANCE_SOURCE_SET_ID))) &&
            (first.getFieldAt(StepTimeoutPseudoCapsule.WORKFLOW_STEP_ID).equals(
                  second.getFieldAt(StepTimeoutPseudoCapsule.WORKFLOW_STEP_ID)));
  }

  //-------------------------------------------------------------------------------------------

  /** 
   * isInSameEntity - determines if two time out capsules are for the same instance source set(i.e. entity),
   * be it for different workflow steps within the same workflow!
   */
  protected static boolean isInSameEntity(
    StepTimeoutPseudoCapsule first,
    StepTimeoutPseudoCapsule second)
  {
    // True only for the same instance source set with a different workflow step; rows of the same
    // step are handled by belongInSameEvent instead.
    return  (first.getFieldAt(StepTimeoutPseudoCapsule.INSTANCE_SOURCE_SET_ID).equals(
                  second.getFieldAt(StepTimeoutPseudoCapsule.INSTANCE_SOURCE_SET_ID))) &&
            (!first.getFieldAt(StepTimeoutPseudoCapsule.WORKFLOW_STEP_ID).equals(
                  second.getFieldAt(StepTimeoutPseudoCapsule.WORKFLOW_STEP_ID)));
  }

  //-------------------------------------------------------------------------------------------

  private static void queueEngineEvent(
    Queue queue, 
    StepTimeoutPseudoCapsule seed, 
    StringBuffer stepTxnGroupInList)
  {
    // A null seed means no row has been seen yet, as on the first call with an empty list.
    if (seed != null) {
      // populate the basics of the EngineEvent
      EngineEventPseudoCapsule engineEvent = new EngineEventPseudoCapsule(
        TIMEOUT_USER_ID,                              // userID
        (String) seed.getFieldAt(StepTimeoutPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE), 
        (Integer) seed.getFieldAt(StepTimeoutPseudoCapsule.INSTANCE_SOURCE_SET_ID), 
        (Timestamp) seed.getFieldAt(StepTimeoutPseudoCapsule.ENTITY_LAST_UPDATE_DATE)
      );
      
      // add event type specific data
      if (seed.getFieldAt(StepTimeoutPseudoCapsule.STEP_TYPE_CODE).equals("APPROVAL")) {
        // for approval timeouts, the following three pieces of data must be provided:
        //  - step transaction group IN list
        //  - workflow step ID
        //  - entity code
        engineEvent.initApprovalTimeoutEvent(
          stepTxnGroupInList.toString(), 
          (Integer) seed.getFieldAt(StepTimeoutPseudoCapsule.WORKFLOW_STEP_ID),
          (String) seed.getFieldAt(StepTimeoutPseudoCapsule.APPROVALS_REQUIRED_CODE)
        );
      } else if (seed.getFieldAt(StepTimeoutPseudoCapsule.STEP_TYPE_CODE).equals("CONDITION")) {
        // for condition timeout events, the following two pieces of data must be provided:
        //  - step transaction group IN list
        //  - workflow step ID
        engineEvent.initConditionTimeoutEvent(
          stepTxnGroupInList.toString(), 
          (Integer) seed.getFieldAt(StepTimeoutPseudoCapsule.WORKFLOW_STEP_ID)
        );
      } else if (seed.getFieldAt(StepTimeoutPseudoCapsule.STEP_TYPE_CODE).equals("EXECUTION")) {
        // for execution timeout events, the following two pieces of data must be provided:
        //  - step transaction group IN list
        //  - workflow step ID
        engineEvent.initExecutionTimeoutEvent(
          stepTxnGroupInList.toString(), 
          (Integer) seed.getFieldAt(StepTimeoutPseudoCapsule.WORKFLOW_STEP_ID)
        );
      } else {
        // unknown timeout type: no engine event is queued
        engineEvent = null;
      }
    
      // queue the engine event, if it was constructed
      if (engineEvent != null) {
        // Events are pushed in the sorted order of their seed rows.
        queue.push(engineEvent);
      }
    }
  }

  //-------------------------------------------------------------------------------------------

  /**
   * StepTimeoutPseudoCapsuleQRC - a query results constructor that can be passed into AgentUtils
   * queries that will instantiate the appropriate StepTimeoutPseudoCapsules. Note: default sort 
   * ordering must be implemented by the caller.
   */
  private static final QueryResultConstructor StepTimeoutPseudoCapsuleQRC = new QueryResultConstructor() {
    // Builds one capsule per result row; sorting comes from the query text, not from here.
    public Object create(ResultSet rs) throws SQLException {
      return new StepTimeoutPseudoCapsule(rs);
    }
  };
}
