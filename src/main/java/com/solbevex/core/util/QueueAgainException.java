/*
 * Checked exception with a fixed message that carries one AWT event, kept from construction and
 * returned by getEvent.
 */
package com.solbevex.core.util;

import java.awt.AWTEvent;

public class QueueAgainException extends Exception
{

    AWTEvent event;

    public QueueAgainException(AWTEvent e)
    {
        super("QueueAgainException");
        event = e;
    }

    public AWTEvent getEvent()
    {
        return event;
    }

}
