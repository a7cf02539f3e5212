/*
 * AWT text event with its own id, 901, one above TextEvent's standard text-value-changed id.
 */
package com.solbevex.core.gui;

import java.awt.event.TextEvent;

/**
 * @stereotype event object
 */
public class CLAutoCompTextEvent extends TextEvent
{
    public static final int AUTO_COMP_TEXT_CHANGED = 901;

    public CLAutoCompTextEvent(Object source, int id)
    {
        super(source, id);
    }
}
