/*
 * Parses a ksc_escape_char command whose ESCAPING_CHAR option comes before the token assignment,
 * and checks that the escape character, token name and new value come out separately.
 */
package com.solbevex.core.server.execution;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KSCEscapeCommandTest {

    @Test
    public void parsesOptionGivenBeforeTheToken() throws Exception {
        KSCEscapeCommand command = new KSCEscapeCommand();
        command.parse("ksc_escape_char ESCAPING_CHAR=# P_NAME=abc", null);
        assertEquals("#", command.escapingChar);
        assertEquals("P_NAME", command.tokenName);
        assertEquals("abc", command.newValue);
    }
}
