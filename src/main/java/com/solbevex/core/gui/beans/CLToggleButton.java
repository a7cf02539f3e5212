/*
 * Toggle button whose font and colours are set through integer codes that CLGuiUtils resolves,
 * whose data is the string "Y" or "N" mapped onto its selection, and whose enabled state is driven
 * by a replaceable StateChanger. setState hands the requested value and the button itself to the
 * current changer; the default inner changer disables on 0 and enables on 1. getConstraints builds
 * one static layout constraint on first use and returns it to every instance, and dispose drops
 * the changer.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLLayoutConstraints;

import java.awt.Font;
import java.awt.Insets;

import javax.accessibility.Accessible;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Toggle button bean: font and colours as CLGuiConstant codes, its data is "Y" when selected.
 */
public class CLToggleButton extends JToggleButton implements CLGuiConstant,
    CLCommonGuiMethods,
    StateListener,
    CLConstrainable,
    CLDisposable
{
    /**
     * Last code given to setCLFont; it starts at 0 and is only a code, never the resolved Font.
     */
    protected int currFont = 0;
    protected int currBackground = 0;
    protected int currForeground = 0;
    private StateChanger stateChanger = new ToggleButtonStateChanger();

    /**
     * Shared by all toggle buttons; getConstraints hands the same instance to every caller.
     */
    protected static CLLayoutConstraints constraints;

    public CLToggleButton() {
        super();
    }

    public CLToggleButton(String text) {
        super(text);
    }

    public CLToggleButton(String text, boolean selected) {
        super(text, selected);
    }

    public CLToggleButton(Icon icon) {
        super(icon);
    }

    public CLToggleButton(String text, Icon icon) {
        super(text, icon);
    }

    // Fonts are only set through setCLFont
    public synchronized void setFont(Font f) {
        f = null;
    }

    public void setCLFont(int v) {
        // The code is stored even when it is 0, so getCLFont can report 0 while the button keeps
        // whatever font it had before.
        currFont = v;
        // Only a nonzero code reaches super.setFont, which bypasses this class's setFont override
        // that drops its argument.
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

    /** "Y" selects the button, anything else clears it. */
    public void setData(Object o) {
        // "Y".equals is false for null, so null, "N" or a lowercase "y" all clear the button.
        setSelected("Y".equals(o));
    }

    public Object getData() {
        // Never returns null: a button set with null reads back as "N".
        return isSelected() ? "Y" : "N";
    }

    // State must be set using StateListener
    public void setState(int newState) {
        // With the default changer, any value other than 0 or 1 leaves the button as it is.
        stateChanger.setState(newState, this);
    }

    public void setStateChanger(StateChanger stateChanger) {
        this.stateChanger = stateChanger;
    }

    /**
     * Casts the listener to CLToggleButton, so it only works when handed a toggle button, as
     * setState does.
     */
    class ToggleButtonStateChanger implements StateChanger {
        public void setState(int stateValue, StateListener listener) {
            switch (stateValue) {
            case 0:
                ((CLToggleButton)listener).setEnabled(false);
                break;
            case 1:
                ((CLToggleButton)listener).setEnabled(true);
                break;
            }
        }
    }

    public CLLayoutConstraints getConstraints() {
        // Built on the first call only; a caller that edits the returned object changes the
        // constraints of every toggle button.
        if (constraints == null) {
            constraints = new CLLayoutConstraints();
            constraints.weightx = 1.0;
            constraints.fill = 104;
            constraints.insets = new Insets(2, 2, 2, 2);
        }
        return constraints;
    }

    public void dispose() {
        // After this, setStateChanger must supply a new changer before setState is used again.
        setStateChanger(null);
    }
}
