/*
 * Extends the standard ListSelectionEvent with a flag that tells whether the first or the second
 * of two lists changed.
 */
package com.solbevex.core.gui.beans;

import javax.swing.event.ListSelectionEvent;

public class CLDualListsSelectionEvent extends ListSelectionEvent
{
    protected boolean m_bIsFirstList;

    public CLDualListsSelectionEvent(Object obj, int iFirst, int iLast, boolean bIsAdj, boolean bIsFirst)
    {
        super(obj, iFirst, iLast, bIsAdj);
        m_bIsFirstList = bIsFirst;
    }

    public boolean isFirstList()
    {
        return m_bIsFirstList;
    }

    /**
     * For example, an event from the second list yields the base text followed by " List= List2".
     */
    public String toString()
    {
        String sList = " List= List";
        if (m_bIsFirstList)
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
