/*
 * Background thread that loads the copy panel's lines through its boss, passing whether the
 * show-params box holds "Y". Load errors are shown through the panel, and logging state is cleaned
 * up for the thread.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

import javax.swing.SwingUtilities;

class PKGCopyPanelClosure6 extends Thread
{
    final PKGCopyPanel panel;

    PKGCopyPanelClosure6(PKGCopyPanel panel)
    {
        this.panel = panel;
    }

    public void run()
    {
        try
        {
            panel.pkgcBoss.loadLines(((String) panel.showParamsCB.getData()).equals("Y"));
        }
        catch (AppException e)
        {
            panel.showMessageDialog(e);
        }
        catch (RemoteException e)
        {
            panel.showMessageDialog(e);
        }
        finally
        {
            Logger.cleanupForThread();
        }

        // This runs even after a caught error, so the completion step always reaches the event
        // thread.
        SwingUtilities.invokeLater(new PKGCopyPanelLoadDone(this));
    }
}
