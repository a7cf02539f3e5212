/*
 * Describes an item that has been added to or removed from one of two lists, together with its
 * source, and renders that as a localized sentence. The constructor sets every field, and the
 * class itself only reads them afterward.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.util.EventObject;

public class CLDualListsItemChangedEvent extends EventObject
{
    protected boolean added;
    protected Object item;
    protected boolean fromFirstList;
    protected static final String LIST1 = "List1";
    protected static final String LIST2 = "List2";
    /**
     * Read from the resource bundle once, when the class is initialized; LIST1 and LIST2 are fixed
     * text.
     */
    protected static final String ADDED = ResourceUtil.getValue("KNTA_Resources", "ADDED_TO_STRING.TXT");
    protected static final String REMOVED = ResourceUtil.getValue("KNTA_Resources", "REMOVED_FROM_STRING.TXT");

    public CLDualListsItemChangedEvent(Object source, Object changedItem, boolean bAdded, boolean bFromList1)
    {
        super(source);
        added = bAdded;
        item = changedItem;
        fromFirstList = bFromList1;
    }

    public boolean isAdded()
    {
        return added;
    }

    public boolean isFromFirstList()
    {
        return fromFirstList;
    }

    public Object getChangedItem()
    {
        return item;
    }

    /**
     * Works in two passes: the item text fills ITEM_HAS_BEEN_STRING, then ADDED or REMOVED and
     * List1 or List2 are appended, and that text plus the source text fill OF_SOMETHING_STRING. A
     * null item throws NullPointerException here.
     */
    public String toString()
    {
        String sMessage =
                MessageFormatter.formatMessage(
                        ResourceUtil.getValue("KNTA_Resources", "ITEM_HAS_BEEN_STRING.TXT"),
                        new String[] { "" + item.toString()});

        if (added)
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
                        ResourceUtil.getValue("KNTA_Resources", "OF_SOMETHING_STRING.TXT"),
                        new String[] { "" + sMessage, "" + getSource().toString()});
        return sMessage;
    }
}
