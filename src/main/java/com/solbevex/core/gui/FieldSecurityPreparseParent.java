package com.solbevex.core.gui;

import java.awt.Component;

/**
 * Interface used by the FieldSecurityProgressMonitor to
 * notify the parent pane of various tasks.
 */

public interface FieldSecurityPreparseParent {
    /**
     * Tell the parent screen that we will soon asynchronously call save
     * Should do necessary actions
     */
    public void asynchSaveStart();
    
    /**
     * Tell parent screen that we are no longer doing dynamic save.
     */
    public void asynchSaveFinish();

    /**
     * @return the component to be used as the ParentComponent for
     * the progress monitor dialog.
     */
    public Component getParentComponent();

    /**
     * Receives the status text shown while the preparse runs.
     */
    public void setPreparseMessage(String msg);
}
