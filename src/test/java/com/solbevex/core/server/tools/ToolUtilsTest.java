/*
 * Checks ToolUtils.parseArgs on one accepted command line and on four refused ones, each
 * identified by its exact ArgException message.
 */
package com.solbevex.core.server.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

/**
 * The command-line rules of the tools (ToolUtils.parseArgs).
 */
public class ToolUtilsTest {

    /** One job: the switches of a tool are read by their definition. */
    @Test
    public void argumentsFollowTheirDefinition() throws Exception {
        // In the definition a leading + marks a switch that takes values: the words after -name
        // are joined with a space into "my server", while -debug, taking none, maps to an empty
        // string and a switch never given maps to null.
        Hashtable map = ToolUtils.parseArgs(new String[] { "-name", "my", "server", "-debug" }, "+name,debug");
        assertEquals("my server", map.get("name"));
        assertEquals("", map.get("debug"));
        assertNull(map.get("other"));

        assertArgRefused(new String[] { "-name" }, "+name", "expected value for '-name'");
        assertArgRefused(new String[] { "-debug", "x" }, "debug", "unexpected argument: x");
        assertArgRefused(new String[] { "-other" }, "debug", "invalid argument: '-other'");
        assertArgRefused(new String[] { "loose" }, "debug", "unexpected argument: loose");
    }

    /**
     * Fails unless parseArgs throws ArgException carrying exactly this message.
     */
    private static void assertArgRefused(String[] args, String def, String message) {
        try {
            ToolUtils.parseArgs(args, def);
            fail("expected: " + message);
        } catch (ArgException expected) {
            assertEquals(message, expected.getMessage());
        }
    }
}
