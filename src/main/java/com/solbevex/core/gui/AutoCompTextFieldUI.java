package com.solbevex.core.gui;

import com.sun.java.swing.plaf.windows.WindowsTextFieldUI;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

/**
 * Windows text field look, with AutoCompBorder in place of the default border.
 */
public class AutoCompTextFieldUI extends WindowsTextFieldUI {

    /**
     * Factory method to instantiate the ui object.
     *
     * @return the ui object
     */
    public static ComponentUI createUI(JComponent c) {
        return new AutoCompTextFieldUI();
    }

    /**
     * Installs the UI for the component.
     *
     * @param c the component
     */
    public void installUI(JComponent c) {
        super.installUI(c);
        // Set after super.installUI, which installs the look-and-feel's default border.
        c.setBorder(new AutoCompBorder());
    }

    /**
     * Builds an AutoCompBorder with the given colors without installing it anywhere.
     */
    public static Border getAutoCompBorder(Color shadow, Color darkShadow, Color highlight, Color lightHighlight) {
        return new AutoCompBorder(shadow, darkShadow, highlight, lightHighlight);
    }

}
