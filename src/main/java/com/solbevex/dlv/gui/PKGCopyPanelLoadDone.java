/*
 * Event-thread completion step that re-enables OK, gives the panel the boss's table packet, and
 * shows the loading-complete status message.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.util.ResourceUtil;

class PKGCopyPanelLoadDone implements Runnable
{
    private final PKGCopyPanelClosure6 loader;

    PKGCopyPanelLoadDone(PKGCopyPanelClosure6 panelLoader)
    {
        this.loader = panelLoader;
    }

    public void run()
    {
        loader.panel.clDialogPane.getOkButton().setEnabled(true);
        loader.panel.setTablePacket(loader.panel.pkgcBoss.getTablePacket());
        loader.panel.clDialogPane.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "LOADING_COMPLETE").getMessage());
    }
}
