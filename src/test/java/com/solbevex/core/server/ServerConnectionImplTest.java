/*
 * Checks that a connection's print writer prefixes lines according to its log options. With thread
 * names off, a printed line reaches standard output as the user name, a colon and the text.
 * Standard output and the default server settings are both replaced for the test and restored in
 * the finally block.
 */
package com.solbevex.core.server;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimeZone;

import org.junit.Test;

import com.solbevex.core.packet.ServerSettingsPacket;

public class ServerConnectionImplTest {

    /** The log options shape the prefix of the lines written to the connection's print writer. */
    @Test
    public void logOptionsApplyToThePrintWriter() throws Exception {
        ServerSettingsPacket oldSettings;
        try {
            // A NullPointerException is taken to mean no default settings exist yet, so null is
            // put back afterwards.
            oldSettings = Server.getDefaultServerSettings();
        } catch (NullPointerException e) {
            oldSettings = null;
        }
        Server.setDefaultServerSettings(new ServerSettingsPacket(false, false, false, null, null, false,
            TimeZone.getDefault(), false, null, false));
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush sends each println straight into the buffer, so it is complete before the
        // assertion.
        System.setOut(new PrintStream(captured, true));
        try {
            ServerConnectionImpl sc = new ServerConnectionImpl(new ISIntegrityServerImpl(false), "alice", "host");
            sc.setLogThreadName(false);
            sc.getPrintWriter().println("hello");
        } finally {
            System.setOut(stdout);
            Server.setDefaultServerSettings(oldSettings);
        }
        // For user alice, the expected output is "alice: hello" followed by the platform's line
        // separator.
        assertEquals("alice: hello" + System.getProperty("line.separator"), captured.toString());
    }
}
