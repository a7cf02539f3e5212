/*
 * Notified after an item is added to or removed from a list.
 */
package com.solbevex.core.gui.beans;

import java.util.EventListener;

public interface CLDualListsItemChangedListener extends EventListener {
    public abstract void cLDualListsItemChanged(CLDualListsItemChangedEvent evt);
}
