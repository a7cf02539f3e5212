package com.solbevex.core.util;

import com.solbevex.core.gui.beans.CLTabbedPane;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class allows the disabling of <i>UserData</i> tabs on an entity add / edit
 * dialog.  The only problem is, <i>a Window must be initialized first</i>
 * before it can be refereced from construction of another object, say
 * for example a GUI delegate.  This solves that problem using a WindowListener,
 * so that *after* the window is activated, the given tab
 * on the *CLTabbedPane* is disabled.
 */
public class UserDataDisablerWORKAROUND
{
    /**
     * Constructor
     */
    public UserDataDisablerWORKAROUND()
    {}
    
    /**
     * This method attaches a WindowListener (that is called later when
     * the <code>uiParent</code>'s *windowActivated()* method is invoked
     * it will disable the <code>tabToDisable</code>
     *
     * @param uiParent - the UI *Parent* that hosts the tabbed pane
     * @param tabbedPanel - the CLTabbedPane holding the tab that user wants disabled.
     * @param tabToDisable - the tab's index that should be disabled
     * after the dialog comes up and is focused.
     */
    public static void disableTabLater(Window uiParent, CLTabbedPane tabbedPanel, int tabToDisable)
    {
        // The listener stays attached, so the tab is disabled again every time the window is
        // activated, not just the first time.
        uiParent.addWindowListener(new TabDisabler(tabbedPanel, tabToDisable));
    }
    
    
    /**
     * This method attaches a WindowListener (that is called later when
     * the <code>uiParent</code>'s *windowActivated()* method is invoked
     * it will disable the tab with the title <code>tabNameToDisable</code>
     *
     * @param uiParent - the UI *Parent* that hosts the tabbed pane
     * @param tabbedPanel - the CLTabbedPane holding the tab that user wants disabled.
     * @param tabNameToDisable - the title of the tab that should be disabled
     * after the dialog comes up and is focused.
     */
    public static void disableTabLater(Window uiParent, CLTabbedPane tabbedPanel, String tabNameToDisable)
    {
        // The index is looked up now, not at activation; if no tab has that title, indexOfTab
        // gives -1 and setEnabledAt fails on each activation.
        uiParent.addWindowListener(new TabDisabler(tabbedPanel, tabbedPanel.indexOfTab(tabNameToDisable)));
    }    
    
    
    /**
     * Disables the given tab whenever the window is activated.
     */
    static class TabDisabler
    extends      WindowAdapter
    {
        CLTabbedPane tabbedPane;
        int tabIndex;
        
        public TabDisabler(CLTabbedPane tabbedPane, int tabToDisable)
        {
            this.tabbedPane = tabbedPane;
            this.tabIndex = tabToDisable;
        }
        
        public void windowActivated(WindowEvent e)
        {
            // Runs on every activation, so re-enabling the tab elsewhere lasts only until the
            // window is activated again.
            tabbedPane.setEnabledAt(tabIndex, false);
        }    
    }

}
