package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.GCUtils;

import java.awt.Font;
import java.awt.Insets;

import javax.accessibility.Accessible;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Label bean: font and colours are given as CLGuiConstant codes, and the data of the label is
 * its text.
 */
public class CLLabel extends JLabel implements CLGuiConstant,
    CLCommonGuiMethods,
    CLAutoLocking,
    StateListener,
    CLConstrainable,
    CLDisposable
{
    protected int currFont = 0;
    protected int currBackground = 0;
    protected int currForeground = 0;
    protected boolean required = false;
    /** A label showing data (as in CLAttachmentBox) asks for the lock like the other beans. */
    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();
    private StateChanger stateChanger = new LabelStateChanger();

    /**
     * Shared by all labels; getConstraints hands the same instance to every caller.
     */
    protected static CLLayoutConstraints constraints;

    public CLLabel() {
        super();
    }

    public CLLabel(String text) {
        super(text);
    }

    public CLLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public CLLabel(Icon image) {
        super(image);
    }

    public CLLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public CLLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    // Fonts are only set through setCLFont
    public synchronized void setFont(Font f) {
        // Ignores every setFont call, including Swing's own; fonts are only applied through
        // setCLFont.
        f = null;
    }

    /** Sets the font itself, where no CLFont code names it. */
    public void setJLabelFont(Font f) {
        // This and setCLFont are the only ways a font reaches the label. Without either, getFont
        // falls back to the parent container's font.
        super.setFont(f);
    }

    public void setCLFont(int v) {
        // setCLFont(2) followed by setCLFont(0) keeps font 2, while getCLFont returns 0. A
        // non-zero code that getFont does not know sets a null font, so the parent's font is used.
        currFont = v;
        // Code 0 means no font is applied, only recorded.
        if (v != 0)
            super.setFont(CLGuiUtils.getFont(v));
    }

    public int getCLFont() {
        return currFont;
    }

    public void setCLBackground(int v) {
        currBackground = v;
        // As with fonts, 0 leaves the current colour in place. An unknown non-zero code sets a
        // null background, and getBackground then returns the parent's colour.
        if (v != 0)
            super.setBackground(CLGuiUtils.getColor(v));
    }

    public int getCLBackground() {
        return currBackground;
    }

    public void setCLForeground(int v) {
        currForeground = v;
        // This applies even while the label is required, so it replaces the required blue until
        // setRequired is called again.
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

    /**
     * The data of a label is its text; a null value clears it, any other object shows its
     * string form.
     */
    public void setData(Object o) {
        setText(o == null ? "" : o.toString());
    }

    public Object getData() {
        // After setData(null), this returns an empty string, not null.
        return getText();
    }

    /**
     * The label of a required field is drawn in the required colour (blue); clearing the flag
     * puts back the foreground code of the label.
     */
    public void setRequired(boolean required) {
        this.required = required;
        if (required) {
            super.setForeground(COLOR_BLUE);
        } else if (currForeground != 0) {
            super.setForeground(CLGuiUtils.getColor(currForeground));
        } else {
            // With no foreground code, the look and feel's label colour is put back.
            super.setForeground(javax.swing.UIManager.getColor("Label.foreground"));
        }
    }

    /** Ends the text with a colon, unless it already ends with one (or is empty). */
    public void appendColon() {
        String text = getText();
        // Because of trim, "Name: " already counts as ending in a colon and is left as is, while
        // "Name" becomes "Name:".
        if (text != null && text.length() > 0 && !text.trim().endsWith(":")) {
            setText(text + ":");
        }
    }

    public boolean isRequired() {
        return required;
    }

    public void setAutoLockingEnabled(boolean enabled) {
        autoLockingSupport.setAutoLockingEnabled(enabled);
    }

    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener listener) {
        autoLockingSupport.addAutoLockingListener(listener);
    }

    public void removeAutoLockingListener(CLAutoLockingListener listener) {
        autoLockingSupport.removeAutoLockingListener(listener);
    }

    public void fireLockRequest(Object source) throws com.solbevex.core.db.LockException {
        autoLockingSupport.fireLockRequest(source);
    }

    // State must be set using StateListener
    public void setState(int newState) {
        stateChanger.setState(newState, this);
    }

    public void setStateChanger(StateChanger stateChanger) {
        this.stateChanger = stateChanger;
    }

    class LabelStateChanger implements StateChanger {
        public void setState(int stateValue, StateListener listener) {
            switch (stateValue) {
            // Only 0 and 1 are handled. Other state values leave the label as it is.
            case 0:
                ((CLLabel)listener).setEnabled(false);
                break;
            case 1:
                ((CLLabel)listener).setEnabled(true);
                break;
            }
        }
    }

    public CLLayoutConstraints getConstraints() {
        // The object is built on first use and never rebuilt. A caller that changes the returned
        // object changes it for every label.
        if (constraints == null) {
            constraints = new CLLayoutConstraints();
            constraints.weightx = 0.0;
            constraints.insets = new Insets(2, 2, 2, 2);
        }
        return constraints;
    }

    public void dispose() {
        GCUtils.removeListeners(listenerList);
    }
}
