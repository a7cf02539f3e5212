package com.solbevex.crt.server;

import com.solbevex.core.server.execution.ParseException;

import org.junit.Test;

public class KSCMoveRequestInWorkflowTest {

    /** A command without EVENT_NAME is refused with a parse error, not a NullPointerException. */
    @Test(expected = ParseException.class)
    public void missingEventNameIsAParseError() throws Exception {
        // REQUEST_ID and FROM_WORKFLOW_STEP_SEQ are both given, so EVENT_NAME is the only thing
        // missing.
        new KSCMoveRequestInWorkflow().parse("ksc_move_request_workflow REQUEST_ID=30100 FROM_WORKFLOW_STEP_SEQ=2", null);
    }
}
