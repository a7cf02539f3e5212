/*
 * Runs one logon on its own thread and passes LogonManager.logon the stored listener and
 * credentials plus LogonApplet's static url, oneTimeKey and rmiCheckServerTrusted. It then always
 * calls Logger.cleanupForThread, even when logon throws.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.LogonManager;
import com.solbevex.core.logging.Logger;

class LogonAppletClosure4 extends Thread {
    private final LogonManager.LogonResultsListener resultsListener;
    private final String username;
    private final String password;

    private final LogonApplet.LogonListener logonListener;

    LogonAppletClosure4(LogonApplet.LogonListener listener, LogonManager.LogonResultsListener pResultsListener, String pUsername, String pPassword) {
        logonListener = listener;
        resultsListener = pResultsListener;
        username = pUsername;
        password = pPassword;
    }

    public void run() {
        try {
            // The static LogonApplet fields are read when run executes, so they must be set before
            // start is called.
            LogonManager.logon(resultsListener, logonListener.applet, LogonApplet.url, username, password,
                    LogonApplet.oneTimeKey, LogonApplet.rmiCheckServerTrusted);
        } finally {
            Logger.cleanupForThread();
        }
    }

}
