package com.solbevex.core.server.execution;

import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

/**
 * Defines a framework for displaying the results of an execution.
 *
 */
public interface ExecutionListener {
    /**
     * The handleExecutionResults method is called
     * by the execution engine to notify this object
     * that execution is finished.
     *
     * @param execCallback the callback for the finished execution
     * @param status a status code for the execution
     */
    public void handleExecutionResults(ExecutionCallback execCallback, int status);

    /**
     * The handleExecutionResults method is called
     * by the execution engine to notify this object
     * that execution is finished.
     *
     * @param caller the pseudo caller to handle the callback
     * @param status a status code for the execution
     */
    public void handleExecutionResults(EngineEventPseudoCapsule caller, int status);

    /**
     * dispose of a registered ExecutionListener instance and any associated
     * resources
     */
    public void dispose();

    /**
     * Returns true if this execution listener and its associated environment/capsule
     * objects are instantiated and ready to handle callbacks.
     *
     * @return true if callbacks can be handled, false if not.
     */
    public boolean canHandleCallback();
}  // end interface ExecutionListener
