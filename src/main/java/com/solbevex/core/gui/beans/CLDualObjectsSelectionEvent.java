package com.solbevex.core.gui.beans;

import java.util.EventObject;

/**
 *  The selection event of a dual object
 */

public class CLDualObjectsSelectionEvent extends EventObject
{
    /**
     *  Whether the selection happened in the first object
     */
    protected boolean bIsFirst;

    /**
     *  Constructor for the CLDualObjectsSelectionEvent object
     *
     *@param  source   the event source
     *@param  isFirst  whether the selection happened in the first object
     */
    public CLDualObjectsSelectionEvent(Object source, boolean isFirst)
    {
        // EventObject rejects a null source, so every selection event must name the bean that
        // raised it.
        super(source);
        bIsFirst = isFirst;
    }

    /**
     *  determine if it is the 1st list
     *
     *@return    The obejct1 value
     */
    public boolean isFirstList()
    {
        return bIsFirst;
    }

    /**
     *  String representation
     *
     *@return    String
     */
    public String toString()
    {
        // Adds the side to the EventObject text, for example a first-list event ends with "
        // DualObject= Object1".
        String sList = " DualObject= Object";
        if (isFirstList())
        {
            sList += "1";
        }
        else
        {
            sList += "2";
        }
        return super.toString() + sList;
    }

}
