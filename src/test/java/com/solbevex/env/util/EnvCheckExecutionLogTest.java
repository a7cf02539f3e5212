/*
 * Checks that printing an exception with a null message, with console logging off, still puts the
 * exception's class name into the log buffer after flush.
 */
package com.solbevex.env.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnvCheckExecutionLogTest {

    @Test
    public void anErrorWithoutAMessageIsLogged() {
        EnvCheckExecutionLog log = new EnvCheckExecutionLog();
        log.setEnableConsoleLogging(false);
        log.print(new NullPointerException());
        log.flush();
        assertTrue(log.getStringBuffer().toString().contains("NullPointerException"));
    }
}
