/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsLookAndFeel, which only the Windows JDK
 * ships. It replaces the Windows look and feel with the cross-platform Metal look and feel that
 * every JDK has, under the name the callers use (CLApplet, CLOptionPane, ISLookAndFeel, and the
 * UIManager.setLookAndFeel calls that name this class).
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Supported on every system; the real one only on Windows.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {

    public String getName() {
        return "Windows";
    }

    public String getID() {
        return "Windows";
    }

    public String getDescription() {
        return "Windows look and feel (stand-in on the cross-platform look and feel)";
    }
}
