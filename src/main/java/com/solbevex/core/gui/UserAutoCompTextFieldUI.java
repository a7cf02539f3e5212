package com.solbevex.core.gui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Look of the user auto-complete fields (registered as "UserAutoCompTextField" by
 * ISLookAndFeel): the auto-complete look.
 */
public class UserAutoCompTextFieldUI extends AutoCompTextFieldUI {

    public static ComponentUI createUI(JComponent c) {
        return new UserAutoCompTextFieldUI();
    }
}
