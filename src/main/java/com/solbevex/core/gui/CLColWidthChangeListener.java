/*
 * Callback notified when column widths change, receiving a CLColWidthChangeEvent.
 */
package com.solbevex.core.gui;

import java.util.EventListener;

public interface CLColWidthChangeListener extends EventListener
{
    public abstract void colWidthChanged(CLColWidthChangeEvent e);
}
