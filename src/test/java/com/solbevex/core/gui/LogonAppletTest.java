package com.solbevex.core.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The logon screen started as its README command does, with -user and no server to reach: the
 * logon ends in the connection error, shown in the message area, with the name filled in. The
 * applet is a heavyweight component, so this test needs a display (it is skipped when headless;
 * run it under xvfb-run). Filling the fields off the event thread can deadlock with it while it
 * lays out the frame, so main must leave the filling and the click to the event thread.
 */
public class LogonAppletTest {

    @Test(timeout = 30000)
    public void userLogonWithoutAServerEndsInTheConnectionError() throws Exception {
        Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        GuiTestSupport.assumeResourceBundles();

        // a port of this machine nobody listens on
        ServerSocket s = new ServerSocket(0);
        // Port 0 lets the system choose a free port; the socket is closed at once so nothing
        // listens there when the logon connects.
        int port = s.getLocalPort();
        s.close();
        // the event thread is held while main runs, so whatever main leaves to it waits
        final CountDownLatch held = new CountDownLatch(1);
        // Blocks the event thread until held is counted down, so anything main queues stays
        // queued.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    held.await();
                } catch (InterruptedException e) {
                }
            }
        });
        LogonApplet app;
        try {
            LogonApplet.main(new String[] { "-user", "admin", "secret", "rmi://localhost:" + port + "/SolbevexServer" });
            app = (LogonApplet) LogonApplet.getLogonFrame().getContentPane().getComponent(0);
            // An empty name while the event thread is held shows that main queued the filling
            // instead of doing it on its own thread.
            assertEquals("main filled the name field itself, off the event thread", "", app.nameTF.getText());
        } finally {
            // Released in finally, so a failed assertion does not leave the event thread blocked.
            held.countDown();
        }
        // once the event thread has run main's click, the logon is in progress until its error
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // The empty invokeAndWait before this returns only after main's queued filling and click
        // have run. The loop has no limit of its own; the 30 second timeout ends it.
        while (app.stateManager.getState() == LogonApplet.LOGON_IN_PROGRESS_STATE) {
            Thread.sleep(100);
        }
        // the error leaves the logon not ready, which clears the password for another try
        assertEquals(LogonApplet.PASSWORD_READY_STATE, app.stateManager.getState());
        assertEquals("admin", app.nameTF.getText());
        assertTrue("the message area shows the error", app.msgTA.getText().length() > 0);

        // the logon thread reports its error off the event thread: it is shown on the event thread
        final CountDownLatch heldAgain = new CountDownLatch(1);
        // The event thread is blocked again, so the error can only be queued while it waits.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    heldAgain.await();
                } catch (InterruptedException e) {
                }
            }
        });
        String shown = app.msgTA.getText();
        try {
            // Called on the test thread, as the logon thread would call it.
            app.new LALogonResultsListener().handleLogonException(new java.net.ConnectException("refused"));
            // Unchanged text shows that the message was queued for the event thread and not set
            // directly.
            assertEquals("the error was shown off the event thread", shown, app.msgTA.getText());
        } finally {
            heldAgain.countDown();
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // Once the queue has run, the new message ends with the exception's text.
        assertTrue(app.msgTA.getText().endsWith("refused"));
        LogonApplet.getLogonFrame().dispose();
    }
}
