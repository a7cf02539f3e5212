/*
 * Receives selection changes tagged with the list they came from.
 */
package com.solbevex.core.gui.beans;

import java.util.EventListener;

public interface CLDualListsSelectionListener extends EventListener
{
    public abstract void cLDualListsValueChanged(CLDualListsSelectionEvent evt);
}
