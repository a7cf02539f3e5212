/*
 * Describes one item being added to or removed from one of two sides of a dual-object component,
 * with that component as the event source. The constructor stores the item and two flags, and the
 * getters return them unchanged. toString builds a readable message from resource strings: the
 * item text, the added or removed wording, a side label, and then the source's text.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.util.EventObject;

public class CLDualObjectsChangedEvent extends EventObject
{
    // add or delete flag
    protected boolean added;

    protected Object item;
    
    /**
     * True when the item belongs to the first side; toString then labels it LIST1, otherwise
     * LIST2.
     */
    protected boolean fromFirstList;

    protected static final String LIST1 = "Object1";

    protected static final String LIST2 = "Object2";

    /**
     * Static final, so both wordings are looked up once when the class initializes, not once per
     * event.
     */
    protected static final String ADDED =
        ResourceUtil.getValue("KNTA_Resources", "ADDED_STRING.TXT");

    protected static final String REMOVED =
        ResourceUtil.getValue("KNTA_Resources", "REMOVED_STRING.TXT");

    /**
     * Constructor
     */
    public CLDualObjectsChangedEvent(
        Object source,
        Object item,
        boolean adding,
        boolean fromFirstList)
    {
        super(source);
        added = adding;
        this.item = item;
        this.fromFirstList = fromFirstList;

    }

    /** get if the item was added */
    public boolean isAdded()
    {
        return added;
    }

    /**
     * get if an item is from first obejct
     */
    public boolean isFromFirstObject()
    {
        return fromFirstList;
    }

    /** get item changed */
    public Object getChangedItem()
    {
        return item;
    }

    /** get the string representation
        @return the formatted string
     */
    public String toString()
    {
        // Calls item.toString(), so a null item throws NullPointerException here; the source
        // cannot be null because EventObject rejects null in its constructor.
        String str =
            MessageFormatter.formatMessage(
                ResourceUtil.getValue(
                    "KNTA_Resources",
                    "ITEM_HAS_BEEN_STRING.TXT"),
                new String[] { item.toString()});
        if (added)
        {
            str += ADDED;
        }
        else
        {
            str += REMOVED;
        }
        str += ResourceUtil.getValue("KNTA_Resources", "FROM_STRING.TXT");
        if (fromFirstList)
        {
            str += LIST1;
        }
        else
        {
            str += LIST2;
        }
        str =
            MessageFormatter.formatMessage(
                ResourceUtil.getValue("KNTA_Resources", "OF_STRING.TXT"),
                new String[] { str, getSource().toString()});
        return str;
    }
}
