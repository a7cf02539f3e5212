package com.solbevex.core.gui.dp;

/**
 * Describes a listener on a DPComponent.  This type of interface is for
 * use where we want a component (for example, a loader) to report to another
 * component (for example, a combo box), when the user changes something they
 * might want captured.  For example, for a loader screen, when the user selects
 * an application (say Financials), then other data like the project which might 
 * be among the components must alter its contents to be pertinant to the data the 
 * user has selected.
 */
public interface DPComponentListener
{
    /**
     * @param evt - the event to handle.
     */
    public void handleDPEvent(DPEvent evt);
}
