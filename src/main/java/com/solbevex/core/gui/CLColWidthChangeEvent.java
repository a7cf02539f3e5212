/*
 * AWT event reporting a column width change, with an id just above AWT's reserved range.
 */
package com.solbevex.core.gui;

import java.awt.AWTEvent;

/**
 * @stereotype event object
 */
public class CLColWidthChangeEvent extends AWTEvent
{
    public static final int CL_TABLE_MODEL_ID = AWTEvent.RESERVED_ID_MAX + 1;

    public CLColWidthChangeEvent(Object source, int id)
    {
        super(source, id);
    }
}
