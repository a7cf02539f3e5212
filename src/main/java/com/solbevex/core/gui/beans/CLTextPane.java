package com.solbevex.core.gui.beans;

import java.awt.Font;

import javax.accessibility.Accessible;
import javax.swing.JTextPane;

/**
 * Styled text pane bean: font and colours as CLGuiConstant codes; its data is its text (plain
 * or, after setContentType("text/html"), HTML).
 */
public class CLTextPane extends JTextPane implements CLGuiConstant, CLCommonGuiMethods {

    protected int currFont = 0;
    protected int currBackground = 0;
    protected int currForeground = 0;

    public CLTextPane() {
        super();
    }

    // Fonts are only set through setCLFont
    public synchronized void setFont(Font f) {
        f = null;
    }

    public void setCLFont(int v) {
        currFont = v;
        // Zero stores the code but keeps the current font; background and foreground follow the
        // same rule.
        if (v != 0)
            super.setFont(CLGuiUtils.getFont(v));
    }

    public int getCLFont() {
        return currFont;
    }

    public void setCLBackground(int v) {
        currBackground = v;
        if (v != 0)
            super.setBackground(CLGuiUtils.getColor(v));
    }

    public int getCLBackground() {
        return currBackground;
    }

    public void setCLForeground(int v) {
        currForeground = v;
        if (v != 0)
            super.setForeground(CLGuiUtils.getColor(v));
    }

    public int getCLForeground() {
        return currForeground;
    }

    public void setComponentID(String v) {
        getAccessibleContext().setAccessibleName(v);
    }

    public String getComponentID() {
        return getAccessibleContext().getAccessibleName();
    }

    public Accessible getComponentParent() {
        return getAccessibleContext().getAccessibleParent();
    }

    /** Shows the text and scrolls back to its start. */
    public void setData(Object o) {
        // null shows as empty text; any other object shows its toString.
        setText(o == null ? "" : o.toString());
        setCaretPosition(0);
    }

    public Object getData() {
        // After setContentType("text/html") this returns the HTML markup, not only the visible
        // text.
        return getText();
    }
}
