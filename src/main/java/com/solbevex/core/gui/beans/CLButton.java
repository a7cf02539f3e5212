package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLLayoutConstraints;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.accessibility.Accessible;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A simple enhancement of a Swing button.
 *
 */

public class CLButton extends JButton implements CLGuiConstant,
    CLCommonGuiMethods,
    StateListener,
    CLConstrainable,
    CLDisposable
{
    protected boolean   customizeArea = false;
    // If the button is pressed and the action is being performed,
    // prevent further clicks.
    protected volatile boolean isPressed = false;
    protected int     currFont = 0;
    protected int     currBackground = 0;
    protected int     currForeground = 0;
    int customdata;
    private StateChanger stateChanger = new ButtonStateChanger();

    /**
     * Shared by all buttons; getConstraints hands the same instance to every caller.
     */
    protected static CLLayoutConstraints constraints;

    public CLButton() {
        super();
        init();
    }


    public CLButton(String s)
    {
        super(s);
        init();
    }


    public CLButton(Icon icon) {
        super(icon);
        init();
    }


    public CLButton(String s, Icon icon) {
        super(s, icon);
        init();
    }

    /**
     * Override the method to permit the Key Listener
     * processing to catch the "Return" Hit.
     */
    protected void processKeyEvent(KeyEvent e) {
        // Enter presses the focused button through doClick, and the event is consumed so no other
        // handler also acts on it.
        if (e.getID() == KeyEvent.KEY_PRESSED
            && e.getKeyCode() == e.VK_ENTER) {
            doClick();
            e.consume();
        } else
            super.processKeyEvent(e);
    }


    private void init() {
        // Keeps the button from becoming a root pane default button that Enter would trigger.
        setDefaultCapable(false);
    }


    // Fonts are only set through setCLFont
    public synchronized void setFont(Font f)
    {
        // Ignores every setFont call, including Swing's own; fonts are only applied through
        // setCLFont.
        f = null;
    }

    public void setCLFont(int v)
    {
        currFont = v;
        // Code 0 means no font is applied, only recorded.
        if (v != 0)
            super.setFont(CLGuiUtils.getFont(v));
    }

    public int getCLFont()
    {
        return currFont;
    }

    public void setCLBackground(int v)
    {
        currBackground = v;
        if (v != 0)
            super.setBackground(CLGuiUtils.getColor(v));
    }

    public int getCLBackground()
    {
        return currBackground;
    }

    public void setCLForeground(int v)
    {
        currForeground = v;
        if (v != 0)
            super.setForeground(CLGuiUtils.getColor(v));
    }

    public int getCLForeground()
    {
        return currForeground;
    }

    public void setComponentID(String v)
    {
        getAccessibleContext().setAccessibleName(v);
    }

    public String getComponentID()
    {
        return getAccessibleContext().getAccessibleName();
    }

    public Accessible getComponentParent()
    {
        return getAccessibleContext().getAccessibleParent();
    }

    public void setData(Object o)
    {
        setText((String) o);
    }

    public Object getData()
    {
        return getText();
    }

    // State must be set using StateListener
    public void setState(int newState)
    {
        stateChanger.setState(newState, this);
    }

    class ButtonStateChanger implements StateChanger
    {
        public void setState(int stateValue, StateListener listener)
        {
            switch (stateValue) {
                case 0:
                ((CLButton)listener).setEnabled(false);
                break;
                case 1:
                ((CLButton)listener).setEnabled(true);
                break;
            }
        }
    }

    public void setStateChanger(StateChanger stateChanger)
    {
        this.stateChanger = stateChanger;
    }

    // ------------- Invisible parameters ---------------
    public void setCustomData(int data)
    {
        customdata = data;
    }

    public int getCustomData()
    {
        return customdata;
    }

    public void setCustomizeArea(boolean v)
    {
        customizeArea = v;
    }

    public boolean getCustomizeArea()
    {
        return customizeArea;
    }


    // Method that checks whether the button has been "pressed" or
    // pushed. This will normally be called while holding a lock on
    // the button, so using volatile for "isPressed"
	//
    // The button state will only be changed if it is currently not pushed
    // This is helpful in code where clicks can be initiated from many ways
    // and recursive calls are made as a result of click event firing.
    protected synchronized boolean acquirePress() {
        if (!isPressed){
            isPressed = true;
            return true;
        }
        return false;
    }


    // Modified fireActionPerformed
    // If the button is not clicked, fire off an action listener
    protected void fireActionPerformed(ActionEvent event)
    {
        // A click fired from within a running action is dropped rather than nested.
        if (acquirePress()){
            try{
                super.fireActionPerformed(event);
            }
            finally
            {
                // Always released, even when a listener throws, so the button never stays stuck.
                isPressed = false;
            }
        }
	}


    public CLLayoutConstraints getConstraints() {
        if (constraints==null) {
            constraints= new CLLayoutConstraints();
            constraints.weightx = 1.0;
            constraints.fill = 104;
            constraints.insets = new Insets(2,2,2,2);
        }
        return constraints;
    }


    // Give the dispose method some real meaning
    public void dispose() {
        // Clears the state changer; a later setState call then throws a NullPointerException.
        setStateChanger(null);
    }
}
