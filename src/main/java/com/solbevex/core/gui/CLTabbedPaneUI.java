package com.solbevex.core.gui;

import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed pane UI that gives the tabs extra bottom space once they wrap
 * into more than one run.
 */
public class CLTabbedPaneUI extends BasicTabbedPaneUI
{
    /**
     * Cloned so that later changes to the look and feel's shared Insets do not change the
     * single-run insets.
     */
    protected static Insets defaultTabInsets = (Insets) UIManager.getInsets("TabbedPane.tabInsets").clone();
    /**
     * Built once at class load from the default, for example a bottom of 3 becomes 9.
     */
    protected static Insets myTabInsets = new Insets(defaultTabInsets.top, defaultTabInsets.left,(defaultTabInsets.bottom+6), defaultTabInsets.right);


    /**
    * Returns the tab insets. With a single run the look and feel's insets
    * are used; with two or more runs 6 extra pixels are added at the bottom.
    */
    protected Insets getTabInsets(int tabPlacement, int tabIndex)
    {
        // runCount is zero or one while all tabs fit on one line.
        if (runCount<2)
        {
            return defaultTabInsets;
        }
        return myTabInsets;
    }

}
