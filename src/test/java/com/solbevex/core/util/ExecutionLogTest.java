/*
 * Checks that ExecutionLog's print and eprint accept exceptions whose message is null, and that
 * after flush the buffered text names each exception's class.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExecutionLogTest {

    @Test
    public void anErrorWithoutAMessageIsLogged() {
        ExecutionLog log = new ExecutionLog();
        log.print(new NullPointerException());
        log.eprint(new IllegalStateException());
        log.flush();
        String text = log.getStringBuffer().toString();
        assertTrue(text, text.contains("NullPointerException"));
        assertTrue(text, text.contains("IllegalStateException"));
    }
}
