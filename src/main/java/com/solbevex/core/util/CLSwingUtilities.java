/*
 * Shows an exception in a message dialog on the Swing event dispatch thread, optionally setting a
 * status label first. One variant queues the dialog without waiting and the other waits for it.
 * Also builds text areas that act as wrapping labels. Both dialog methods hand a
 * ShowMessageDialogThread, filled by init, to SwingUtilities rather than starting it as a thread.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

public class CLSwingUtilities {

    /**
     * Returns at once; the label text and the dialog happen later on the event dispatch thread.
     */
    public static void threadSafeShowMessageDialog(
        final Component source,
        final Exception e,
        final CLLabel l,
        final String statusMessage) {

        ShowMessageDialogThread th = new ShowMessageDialogThread();
        th.init(source, e, l, statusMessage);

        SwingUtilities.invokeLater(th);
    }

    /**
     * Blocks until run has finished on the event dispatch thread; interruption and any exception
     * thrown by run are swallowed. Calling this from the event dispatch thread makes invokeAndWait
     * throw an Error.
     */
    public static void threadSafeShowMessageDialog(final Component source, final Exception e) {

        ShowMessageDialogThread th = new ShowMessageDialogThread();
        th.init(source, e, null, null);

        try {
            SwingUtilities.invokeAndWait(th);
        } catch (InterruptedException ie) {

        } catch (InvocationTargetException ie) {

        }
    }

    /**
     * Used only as a Runnable here; init must fill the fields before run.
     */
    public static class ShowMessageDialogThread extends Thread {

        Component source;
        Exception e;
        CLLabel l;
        String statusMessage;

        public void init(Component source, Exception e, CLLabel l, String statusMessage) {
            this.source = source;
            this.e = e;
            this.l = l;
            this.statusMessage = statusMessage;
        }

        public void run() {
            try {
                if (l != null) {
                    l.setText(statusMessage);
                }
                // Picks the CLOptionPane overload by the exception's runtime type.
                if (e instanceof AppException) {
                    CLOptionPane.showMessageDialog(source, (AppException)e);
                } else if (e instanceof RemoteException) {
                    CLOptionPane.showMessageDialog(source, (RemoteException)e);
                } else {
                    CLOptionPane.showMessageDialog(source, e);
                }
            } finally {
                // Runs even when showing the dialog throws.
                Logger.cleanupForThread();
            }
        }
    }

    public static CLTextArea makeWrappingLabel(
        String labelText,
        ComponentFactory factory) {

        return makeWrappingLabel(labelText, factory.getTextArea());
    }

    /**
     * Sets up the given text area in place and returns that same instance, disabled, borderless
     * and line-wrapping.
     */
    public static CLTextArea makeWrappingLabel(
        String labelText,
        CLTextArea target) {

        target.setText(labelText);
        target.setEnabled(false);
        target.setBorder(BorderFactory.createEmptyBorder());
        target.setLineWrap(true);
        return target;
    }
}
