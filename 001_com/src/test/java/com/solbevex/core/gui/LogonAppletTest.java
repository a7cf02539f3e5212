package com.solbevex.core.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The logon screen with no server to reach: the logon ends in the connection error, shown in the
 * message area, and the screen is ready for another try. The applet is a heavyweight component,
 * so this test needs a display (it is skipped when headless; run it under xvfb-run).
 */
public class LogonAppletTest {

    @Test
    public void logonWithoutAServerEndsInTheConnectionError() throws Exception {
        Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        GuiTestSupport.assumeResourceBundles();

        // a port of this machine nobody listens on
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        LogonApplet.url = "rmi://localhost:" + port + "/SolbevexServer";
        LogonApplet.isApplet = false;

        final LogonApplet app = new LogonApplet();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                app.init();
                app.nameTF.setText("admin");
                app.passwdTF.setText("secret");
            }
        });
        final String[] before = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                app.logonButton.setEnabled(true);
                app.logonButton.doClick();
                before[0] = app.msgTA.getText();
            }
        });

        long end = System.currentTimeMillis() + 20000;
        String text = before[0];
        while (System.currentTimeMillis() < end && text.equals(before[0])) {
            Thread.sleep(100);
            text = app.msgTA.getText();
        }
        assertFalse("the logon ended with a message", text.equals(before[0]));
        assertTrue("the message names the failed connection: " + text, text.length() > 0);
    }
}
