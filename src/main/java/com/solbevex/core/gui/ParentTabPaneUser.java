/*
 * Lets a component receive the tabbed pane that holds it.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLTabbedPane;

public interface ParentTabPaneUser
{
    public void setParentTabPane(CLTabbedPane parentTabPane);    
}
