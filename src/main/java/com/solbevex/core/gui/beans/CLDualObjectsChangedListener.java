/*
 * Contract that listeners implement to receive CLDualObjectsChangedEvent notices of added or
 * removed items.
 */
package com.solbevex.core.gui.beans;

import java.util.EventListener;

public interface CLDualObjectsChangedListener extends EventListener
{

    /** when list changes */
    public void cLDualObjectsChanged(CLDualObjectsChangedEvent e);
}
