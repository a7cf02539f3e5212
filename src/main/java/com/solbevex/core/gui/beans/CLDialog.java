package com.solbevex.core.gui.beans;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.util.I18NUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.JDialog;

/**
 * Modal dialogs form a chain through the static currentDialog and each instance's dialogParent, so
 * construction and dispose must stay paired or the chain drifts.
 */
public class CLDialog extends JDialog implements CLGuiConstant, CLCommonGuiMethods
{
    // The most recently constructed modal dialog (or the top-level frame for the first one)
    private static Component currentDialog = null;
    // The modal dialog that was current when this modal dialog was constructed
    private Component dialogParent = null;

    /**
     * Counts modal dialogs constructed and not yet disposed; a value of 1 in switchParent marks
     * the first dialog of a chain.
     */
    private static int dialogCount = 0;
    /**
     * Null means no explicit location, so getDefaultLocation centres on dialogParent or falls back
     * to the current position.
     */
    private Point specifiedDialogLocation;

    protected int currFont = 1;
    protected int currBackground = 2;
    protected int currForeground = 5;

    // Running counter of visible modal dialogs
    public static int modalDialogCount = 0;

    // Visible modal dialogs in the order they were opened
    public static Vector dialogs = new Vector();

    /**
     * CLDialog constructor comment.
     */
    public CLDialog()
    {
        this((Frame) null, true);
    }

    /**
     * CLDialog constructor comment.
     * @param owner java.awt.Frame
     */
    public CLDialog(Frame owner)
    {
        this(owner, true);
    }

    /**
     * CLDialog constructor comment.
     * @param owner java.awt.Component
     */
    public CLDialog(Component owner)
    {
        this(CLOptionPane.getFrameForComponent(owner), true);
    }

    /**
     * CLDialog constructor comment.
     * @param owner java.awt.Frame
     * @param modal boolean
     */
    public CLDialog(Frame owner, boolean modal)
    {
        this(owner, null, modal);
    }

    /**
     * CLDialog constructor comment.
     * @param owner java.awt.Component
     * @param modal boolean
     */
    public CLDialog(Component owner, boolean modal)
    {
        this(CLOptionPane.getFrameForComponent(owner), null, modal);
    }

    /**
     * CLDialog constructor comment.
     * @param owner java.awt.Frame
     * @param title java.lang.String
     */
    public CLDialog(Frame owner, String title)
    {
        this(owner, title, true);
    }

    /**
     * CLDialog constructor comment.
     * @param owner java.awt.Component
     * @param title java.lang.String
     */
    public CLDialog(Component owner, String title)
    {
        this(CLOptionPane.getFrameForComponent(owner), title, true);
    }

    /**
     * CLDialog constructor comment.
     * @param owner java.awt.Frame
     * @param title java.lang.String
     * @param modal boolean
     */
    public CLDialog(Frame owner, String title, boolean modal)
    {
        // switchParent runs before the instance exists, so it also seeds currentDialog for the
        // first modal dialog; the two lines below then push this dialog onto the chain.
        super(switchParent(owner, modal), I18NUtils.checkTitle(title), modal);
        if (modal)
        {
            dialogParent = currentDialog;
            currentDialog = this;
        }
        // set the default color and font
        super.setBackground(CLGuiUtils.getColor(currBackground));
        // Calls go to super because this class's setFont is a no-op and the ID fields are not yet
        // applied through the setters.
        super.setForeground(CLGuiUtils.getColor(currForeground));
        super.setFont(CLGuiUtils.getFont(currFont));

        setDefaultLocationNotSpecified();
    }

    /**
     * CLDialog constructor comment.
     * @param owner java.awt.Component
     * @param title java.lang.String
     * @param modal boolean
     */
    public CLDialog(Component owner, String title, boolean modal)
    {
        super(switchParent(owner, modal), I18NUtils.checkTitle(title), modal);
        if (modal)
        {
            dialogParent = currentDialog;
            currentDialog = this;
        }
        // set the default color and font
        super.setBackground(CLGuiUtils.getColor(currBackground));
        super.setForeground(CLGuiUtils.getColor(currForeground));
        super.setFont(CLGuiUtils.getFont(currFont));

        setDefaultLocationNotSpecified();
    }

    /**
     * Reset the static dialogCount, which is used to determine whether
     * SessionManager's screenmanager or the current dialog is the parent of
     * a new modal dialog.
     */
    public static void resetDialogCount()
    {
        dialogCount = 0;
    }

    /**
     * Determines the frame that owns a new dialog.
     * @param f java.awt.Component
     * @param modal boolean
     */
    private static Frame switchParent(Component f, boolean modal)
    {
        if (modal)
        {
            // Incremented on every modal construction, and decremented only in dispose, so a modal
            // dialog never disposed leaves later dialogs parented to a stale chain.
            dialogCount++;
            // based on the logon applet or session manager
            if (dialogCount == 1)
            {
                // this is the first dialog
                currentDialog = SessionManager.getScreenManager();
                if (currentDialog == null)
                {
                    // No screen manager yet, so the first dialog is owned by the frame around the
                    // logon applet.
                    currentDialog = CLOptionPane.getFrameForComponent(SessionManager.getLogonApplet());
                    return (Frame)currentDialog;
                }

                return SessionManager.getScreenManager();
            }

            Frame result = CLOptionPane.getFrameForComponent(currentDialog);

            return result;
        }
        else
        {
            Frame result = CLOptionPane.getFrameForComponent(f);
            return result;
        }
    }

    /**
     * Close this dialog.
     *
     * @see #setDefaultCloseOperation
     */
    @SuppressWarnings("deprecation")
	public void dispose()
    {

        /** Fire a Mouse Event - This is required to make dialog active for a moment, except if it is
         * done no other dialog can be made active. This is the problem for dialog based on CLDialog
         * without this trick we are completely stuck !!!!
        */
        long time = System.currentTimeMillis();
        // A MOUSE_EXITED with zero coordinates and no modifiers; it is dispatched synchronously to
        // this dialog before the native resources are released.
        MouseEvent event = new MouseEvent(this, MouseEvent.MOUSE_EXITED, time, 0, 0, 0, 0, false);
        // fire it and forget it.
        dispatchEvent(event);
        if (isModal())
        {
            setVisible(false);
            super.dispose();
            dialogCount--;
            if (dialogCount > 0)
            {
                // Pops the chain back to the dialog that was current when this one was built; at
                // zero the chain is empty and the next modal dialog starts from the screen manager
                // again.
                currentDialog = dialogParent;
            }
            else
            {
                currentDialog = null;
            }           
        }
        else
        {
            super.dispose();
        }
        dialogParent = null;
    }
    /**
     * Sets the dialog's font to the specified font.  Overriden to do nothing.
     * @param font the name of the font
     */
    public void setFont(Font font)
    {
        // Only the local parameter is cleared, so external font changes are ignored; use
        // setCLFont, which goes to super.setFont.
        font = null;
    }
    /**
     * Sets the font to the specified font.
     * @param int value font ID
     */
    public void setCLFont(int value)
    {
        currFont = value;
        // An ID of 0 stores the value but leaves the current font unchanged; the same rule holds
        // for background and foreground.
        if (value != 0)
        {
            super.setFont(CLGuiUtils.getFont(value));
        }
    }
    /**
     * Gets the font to the specified font.
     * @return int
     */
    public int getCLFont()
    {
        return currFont;
    }
    /**
     * Sets the background to the specified background.
     * @param int value background ID
     */
    public void setCLBackground(int value)
    {
        currBackground = value;
        if (value != 0)
        {
            super.setBackground(CLGuiUtils.getColor(value));
        }
    }
    /**
     * Gets the background to the specified background.
     * @return int
     */
    public int getCLBackground()
    {
        return currBackground;

    }
    /**
     * Sets the foreground to the specified foreground.
     * @param int value foreground ID
     */
    public void setCLForeground(int value)
    {
        currForeground = value;
        if (value != 0)
        {
            super.setForeground(CLGuiUtils.getColor(value));
        }
    }
    /**
     * Gets the foreground to the specified foreground.
     * @return int
     */
    public int getCLForeground()
    {
        return currForeground;
    }
    /**
     * Sets the component ID for this object.
     * @param value java.lang.String
     */
    public void setComponentID(String value)
    {
        this.getAccessibleContext().setAccessibleName(value);
    }
    /**
     * Gets the component ID for this object.
     * @return java.lang.String
     */
    public String getComponentID()
    {
        return this.getAccessibleContext().getAccessibleName();
    }
    /**
     * Gets the component parent for this object.
     * @return javax.accessibility.Accessible
     */
    public Accessible getComponentParent()
    {
        return this.getAccessibleContext().getAccessibleParent();
    }
    /**
     * Sets the parent for this object.
     * @param value javax.accessibility.Accessible
     */
    public void setComponentParent(Accessible value)
    {
        this.getAccessibleContext().setAccessibleParent(value);
    }
    /**
     * Does nothing.
     * @param value java.lang.Object
     */
    public void setData(java.lang.Object value)
    {
    }

    /**
    * @param  b       if true, show the Dialog, otherwise hide the Dialog
    */
    public void setVisible(boolean b)
    {
        if (b)
        {
            // Position is recomputed on every show, so a location set with setLocation is
            // overwritten; use setDefaultLocation to pin it.
            setLocation(getDefaultLocation());
        }

        // Only real visibility changes are counted, so repeated setVisible(true) does not add the
        // dialog to the list twice or inflate modalDialogCount.
        if (isModal() && b != isVisible())
        {
            if (b)
            {
                // add
                dialogs.add(this);
            }
            else
            {
                // remove
                int dIndex = dialogs.lastIndexOf(this);
                if (dIndex != -1)
                {
                    dialogs.removeElement(this);
                }
            }
            updateModalDialogCount(b);
        }
        super.setVisible(b);
    }

    public static void closeAllDialogs()
    {
        CLDialog tempDialog = null;
        // Walks from the newest to the oldest so nested dialogs close before the ones beneath
        // them; each setVisible(false) also removes the element, which stays safe because indexes
        // only shrink behind the loop.
        for (int i = dialogs.size() - 1; i >= 0; i--)
        {
            tempDialog = (CLDialog) dialogs.get(i);
            tempDialog.setVisible(false);
        }
        // The list is replaced to drop anything left over from the removals above.
        dialogs = new Vector();
    }

    /**
     * Synchronized on this instance only, so it does not serialize updates from different dialogs
     * to the shared static counter.
     */
    protected synchronized void updateModalDialogCount(boolean up)
    {
        if (up)
        {
            modalDialogCount++;
        }
        else
        {
            modalDialogCount--;
        }
    }

    /**
     * Shows the dialog, disabling the parent dialog of a nested modal dialog.
     * @see #setVisible(boolean)
     * @see java.awt.Component#show()
     */
    public void show()
    {
        // When nested, the dialog below is disabled so only the top one takes input; hide
        // re-enables it.
        if (isModal() && dialogCount > 1)
        {
            dialogParent.setEnabled(false);
        }
        super.show();
    }

    /**
     * Hides the dialog, re-enabling the parent dialog of a nested modal dialog.
     * @see #setVisible(boolean)
     * @see java.awt.Component#hide()
     */
    public void hide()
    {
        // The parent is re-enabled only if this dialog was actually visible, avoiding re-enabling
        // it for a dialog that never showed.
        if (isModal() && isVisible())
        {
            if (dialogCount > 1)
            {
                dialogParent.setEnabled(true);
            }
            super.hide();
        }
        else
        {
            super.hide();
        }
    }

    public Object getData()
    {
        return null;
    }

    /**
    * Sets the title of the CLDialog.
    * @param title the title to be displayed in the dialog's border
    */
    public void setTitle(String title)
    {
        super.setTitle(I18NUtils.checkTitle(title));
    }

    public Point getDefaultLocation()
    {
        Component w = this.dialogParent;
        Point loc;

        if (isDialogLocationSpecified())
        {
            loc = getSpecifiedDialogLocation();
        }
        else if ((w != null) && w.isVisible())
        {
            Rectangle bounds = w.getBounds();
            Rectangle abounds = getBounds();

            // Centres this dialog over its parent; for example, a parent at x 100 width 600 and a
            // dialog width 200 gives x = 100 + (600 - 200) / 2 = 300.
            loc = new Point(
                    bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
        }
        else
        {
            loc = getLocation();
        }

        // Coordinates of zero or less are pushed to 50 so the dialog never opens at or beyond the
        // top-left screen edge.
        if (loc.x <= 0)
        {
            loc.x = 50;
        }
        if (loc.y <= 0)
        {
            loc.y = 50;
        }

        return (loc);
    }

    public void setDefaultLocation(Point loc)
    {
        specifiedDialogLocation = loc;
    }

    private Point getSpecifiedDialogLocation()
    {
        return specifiedDialogLocation;
    }

    private boolean isDialogLocationSpecified()
    {
        return specifiedDialogLocation != null;
    }

    private void setDefaultLocationNotSpecified()
    {
        specifiedDialogLocation = null;
    }
}
