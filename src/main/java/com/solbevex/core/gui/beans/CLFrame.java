/*
 * Provides a Swing frame whose title passes through I18NUtils.checkTitle and whose font and colors
 * are picked by integer selectors from CLGuiConstant, which CLGuiUtils resolves. The setCL*
 * methods store the selector and apply it to the content pane, a CLPanel. The frame's own setFont
 * ignores its argument.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.util.I18NUtils;

import java.awt.Font;

import javax.accessibility.Accessible;
import javax.swing.JFrame;

public class CLFrame extends JFrame implements CLGuiConstant, CLCommonGuiMethods {
    protected int currFont       = DIALOG_12_NORM;
    protected int currBackground = LIGHTGRAY;
    protected int currForeground = BLACK;

    public CLFrame(String title) {
        // The title is checked before the superclass stores it, and the no-argument constructor
        // sends an empty title down the same path.
        super(I18NUtils.checkTitle(title));
        super.setBackground(CLGuiUtils.getColor(currBackground));
        super.setForeground(CLGuiUtils.getColor(currForeground));
        super.setFont(CLGuiUtils.getFont(currFont));
        setContentPane(new CLPanel());
    }

    public CLFrame() {
        this("");
    }

    /**
     * Only the parameter is reassigned, so the frame's font stays as it is; the constructor sets
     * it through super.setFont instead.
     */
    public synchronized void setFont(Font f) {
        f = null;
    }

    public void setCLFont(int v) {
        currFont = v;

        // USE_DEFAULT is recorded, but the content pane keeps the font it already has.
        if (v != USE_DEFAULT)
            super.getContentPane()
            .setFont(CLGuiUtils.getFont(v));
    }

    public int getCLFont() {
        return currFont;
    }

    public void setCLBackground(int v) {
        currBackground = v;

        if (v != USE_DEFAULT)
            super.getContentPane()
                 .setBackground(CLGuiUtils.getColor(v));
    }

    public int getCLBackground() {
        return currBackground;
    }

    public void setCLForeground(int v) {
        currForeground = v;

        if (v != USE_DEFAULT)
            super.getContentPane()
                 .setForeground(CLGuiUtils.getColor(v));
    }

    public int getCLForeground() {
        return currForeground;
    }

    /**
     * The ID is stored as the accessible name, which getComponentID reads back.
     */
    public void setComponentID(String v) {
        getAccessibleContext()
           .setAccessibleName(v);
    }

    public String getComponentID() {
        return getAccessibleContext()
                 .getAccessibleName();
    }

    public Accessible getComponentParent() {
        return getAccessibleContext()
                 .getAccessibleParent();
    }

    public void setData(Object o) {
    }

    public Object getData() {
        return null;
    }

    public void setTitle(String title) {
        super.setTitle(I18NUtils.checkTitle(title));
    }

    public void setTitle(String title, String baseTitle) {
        super.setTitle(I18NUtils.checkTitle(title, baseTitle));
    }
}
