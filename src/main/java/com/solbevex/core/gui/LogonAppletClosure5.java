/*
 * Window listener that ends the whole JVM with exit status 0 as soon as its window starts closing.
 */
package com.solbevex.core.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Exits the application when the window is closing.
 */
class LogonAppletClosure5 extends WindowAdapter {

    private final LogonApplet.LALogonResultsListener listener;

    LogonAppletClosure5(LogonApplet.LALogonResultsListener listener) {
        this.listener = listener;
    }

    public void windowClosing(WindowEvent e) {
        super.windowClosing(e);
        System.exit(0);
    }
}
