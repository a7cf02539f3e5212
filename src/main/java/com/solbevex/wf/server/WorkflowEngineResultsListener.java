/*
 * Callback contract through which the engine agent reports an event's outcome. The synchronous
 * methods cover results produced during the caller's own request; the asynchronous ones cover
 * results delivered later, including through an ExecutionCallback. Each method carries the
 * caller's notifyType through unchanged.
 */
package com.solbevex.wf.server;

import com.solbevex.core.server.execution.ExecutionCallback;
import com.solbevex.core.util.Message;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

/**
 *
 * @see WorkflowEngineResults
 *
 */
public interface WorkflowEngineResultsListener {
    void handleSynchronousException(Exception e, int notifyType);

    void handleSynchronousResults(WorkflowEngineResults results, EngineEventPseudoCapsule engineEvent, int notifyType);

    void handleSynchronousMessage(Message message, int notifyType);

    void handleSynchronousMessage(Message message, String[] args, int notifyType);

    void handleAsynchronousException(Exception e, int notifyType);

    void handleAsynchronousResults(WorkflowEngineResults results, EngineEventPseudoCapsule engineEvent, boolean notifyAppOwner, int notifyType);

    void handleAsynchronousResults(ExecutionCallback callback, int notifyType);

    void handleAsynchronousMessage(Message message, int notifyType);

    void handleAsynchronousMessage(Message message, String[] args, int notifyType);

}
