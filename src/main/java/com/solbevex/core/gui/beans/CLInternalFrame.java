package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.CLScreenInternalFrame;

/**
 * Internal frame of a workbench screen: a screen frame with a component ID (the accessible name,
 * as the other beans keep it) and the lock state that the reference panels read.
 */
public class CLInternalFrame extends CLScreenInternalFrame {

    /**
     * Whether the entity of the frame was already locked (and so possibly changed) when the last
     * lock request came; frames that lock on edit set it in their lock handling.
     */
    protected boolean wasDirtyBeforeLock = false;

    public CLInternalFrame() {
        super();
    }

    public CLInternalFrame(String title) {
        super(title);
    }

    public CLInternalFrame(String title, boolean resizable) {
        super(title, resizable);
    }

    public CLInternalFrame(String title, boolean resizable, boolean closable) {
        super(title, resizable, closable);
    }

    public CLInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable) {
        super(title, resizable, closable, maximizable);
    }

    public CLInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);
    }

    /**
     * The component ID is the accessible name itself, so setting either one changes what the other
     * returns.
     */
    public void setComponentID(String componentId) {
        getAccessibleContext().setAccessibleName(componentId);
    }

    public String getComponentID() {
        return getAccessibleContext().getAccessibleName();
    }

    /** @return whether the entity was already locked when the last lock request came */
    public boolean wasDirtyBeforeLock() {
        // This class only reads the flag. It stays false unless a subclass sets it.
        return wasDirtyBeforeLock;
    }
}
