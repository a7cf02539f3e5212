/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsTextFieldUI, which only the Windows JDK
 * ships. It replaces the Windows text field delegate with the basic text field delegate that
 * every JDK has (AutoCompTextFieldUI extends it).
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

public class WindowsTextFieldUI extends BasicTextFieldUI {

    public static ComponentUI createUI(JComponent c) {
        return new WindowsTextFieldUI();
    }
}
