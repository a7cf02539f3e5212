/*
 * Holds the outputs of one engine event call. Currently it carries only the event start time,
 * which is read from the O_EVENT_START_TIME output or set directly.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.CallableStatementResults;

import java.sql.Timestamp;

/**
 * Container for results from engine events.
 *
 */
public class WorkflowEngineResults {
    private Timestamp eventStartTime;


    public WorkflowEngineResults() {
    }

    public WorkflowEngineResults(Timestamp eventStartTime) {
        this();
        setEventStartTime(eventStartTime);
    }

    public WorkflowEngineResults(CallableStatementResults csr) {
        // Expects the call results to contain an O_EVENT_START_TIME entry holding a Timestamp or
        // null.
        setEventStartTime((Timestamp)csr.get("O_EVENT_START_TIME").getValue());
    }

    public Timestamp getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(Timestamp eventStartTime) {
        this.eventStartTime = eventStartTime;
    }
}
