/*
 * Describes an item that is about to be added to or removed from one of two lists, together with
 * its source, and renders that as a localized sentence. The constructor sets every field, and the
 * class itself only reads them afterward.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.util.EventObject;

public class CLDualListsItemChangingEvent extends EventObject
{
    protected boolean adding;
    protected Object item;
    protected boolean fromFirstList;
    /**
     * All four labels are read from the resource bundle once, when the class is initialized.
     */
    protected static final String LIST1 = ResourceUtil.getValue("KNTA_Resources", "LIST1_STRING.TXT");
    protected static final String LIST2 = ResourceUtil.getValue("KNTA_Resources", "LIST2_STRING.TXT");
    protected static final String ADDED = ResourceUtil.getValue("KNTA_Resources", "ADDED_TO_STRING.TXT");
    protected static final String REMOVED = ResourceUtil.getValue("KNTA_Resources", "REMOVED_FROM_STRING.TXT");

    public CLDualListsItemChangingEvent(Object source, Object changingItem, boolean bAdding, boolean bFromList1)
    {
        super(source);
        adding = bAdding;
        item = changingItem;
        fromFirstList = bFromList1;
    }

    public boolean isAdding()
    {
        return adding;
    }

    public boolean isFromFirstList()
    {
        return fromFirstList;
    }

    public Object getChangingItem()
    {
        return item;
    }

    /**
     * Works in two passes: the item text fills ITEM_IS_GOING_TO_BE_STRING, then the ADDED or
     * REMOVED label and the LIST1 or LIST2 label are appended, and that text plus the source text
     * fill OF_STRING. A null item throws NullPointerException here.
     */
    public String toString()
    {
        String sMessage =
                MessageFormatter.formatMessage(
                        ResourceUtil.getValue("KNTA_Resources", "ITEM_IS_GOING_TO_BE_STRING.TXT"),
                        new String[] { "" + item.toString()});

        if (adding)
        {
            sMessage += ADDED;
        }
        else
        {
            sMessage += REMOVED;
        }
        if (fromFirstList)
        {
            sMessage += LIST1;
        }
        else
        {
            sMessage += LIST2;
        }

        sMessage =
                MessageFormatter.formatMessage(
                        ResourceUtil.getValue("KNTA_Resources", "OF_STRING.TXT"),
                        new String[] { "" + sMessage, "" + getSource().toString()});

        return sMessage;
    }
}
