/*
 * Callback for auto-complete text changes carried by CLAutoCompTextEvent.
 */
package com.solbevex.core.gui;

import java.util.EventListener;

public interface CLAutoCompTextListener extends EventListener
{
    public abstract void autoCompTextChanged(CLAutoCompTextEvent e);
}
