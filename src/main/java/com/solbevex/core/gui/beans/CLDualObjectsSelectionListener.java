package com.solbevex.core.gui.beans;

import java.util.EventListener;

/**
 * Notified after a click selects rows on one side, once the other side's selection has been
 * cleared.
 */
public interface CLDualObjectsSelectionListener extends EventListener
{
    /** when selection on list changes */
    public void cLDualObjectsSelectionChanged(CLDualObjectsSelectionEvent e);
}
