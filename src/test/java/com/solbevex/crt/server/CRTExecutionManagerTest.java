package com.solbevex.crt.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CRTExecutionManagerTest {

    /** A workflow step passes a null package id and the request id; the log is named by the request. */
    @Test
    public void subExecutionLogIsNamedByTheRequest() {
        // With a null package id the name is built from 42, 7 and 3 alone, in that order.
        assertEquals("REQ_42_BID_7_ENV_3.html",
                new CRTExecutionManager().getSubExeLogName(null, null, new Integer(42), null, 7, new Integer(3)));
    }
}
