package com.solbevex.core.gui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Look of the resource finder's user fields (registered as "UserFinderAutoCompTextField" by
 * ISLookAndFeel): the auto-complete look.
 */
public class UserFinderAutoCompTextFieldUI extends AutoCompTextFieldUI {

    public static ComponentUI createUI(JComponent c) {
        return new UserFinderAutoCompTextFieldUI();
    }
}
