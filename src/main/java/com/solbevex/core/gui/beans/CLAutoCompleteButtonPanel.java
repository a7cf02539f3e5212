package com.solbevex.core.gui.beans;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 This class implements the following functions: <br><br>

 1) Handling a layout for two buttons: New and Open (displayed vertically or horizontally <br>
    by setting the orientation.  The default is horizontally.) <br><br>
 2) Enabling/disabling the buttons, depending on the current state of the button panel. <br><br>

 The button panel is hooked to a CLAutoCompTextField.  It has several methods of managing the Button <br>
 panel state: <br><br>

 1) automatically: setPanelShouldManageState(true), setAutoCompleteTextField(SOME_TEXT_FIELD); <br>
                the state follows the text field <br>
 2) manually: setPanelShouldManageState(false), the state is set with setState(int) <br><br><br>

 States: <br><br>

    NO_ACCESS_NO_ENTRY          NewButton <-- disabled <br>
                                OpenButton <-- disabled <br><br>

    NO_ACCESS_HAS_ENTRY         NewButton <-- disabled <br>
                                OpenButton <-- enabled <br><br>

    HAS_ACCESS_NO_ENTRY         NewButton <-- enabled if the text field is editable <br>
                                OpenButton <-- disabled <br><br>

    HAS_ACCESS_HAS_ENTRY        NewButton <-- enabled if the text field is editable <br>
                                OpenButton <-- enabled <br><br>
 */
public abstract class CLAutoCompleteButtonPanel extends CLPanel implements StateListener, ActionListener, CLAutoCompTextListener, DocumentListener
{
    // may be set to one of the following:
    public final static int HORIZONTAL = 0;
    /**
     * Layout selector values; setButtonLayout switches on these literal numbers, so changing them
     * would break its case labels.
     */
    public final static int VERTICAL = 1;

    protected int buttonLayout;

    protected CLAutoCompTextField autoCompTextField;
    /**
     * Null means the access check has not run yet; canUserAccessScreen computes it once and caches
     * it for the panel's lifetime.
     */
    protected Boolean canAccess;

    protected CLButton newButton, openButton;

    /**
     * Starts at 0, which is not one of the four panel states, until setState or
     * setAutoCompleteTextField assigns a real one.
     */
    protected int state = 0;

    // Is the panel managing the state
    protected boolean isManagingState = false;

    // the following are the states; state = 2 is the base state
    public static final int NO_ACCESS_NO_ENTRY = 2;
    /**
     * State values sit above 0 and 1 so they do not collide with the generic disabled and enabled
     * values that setState also accepts.
     */
    public static final int NO_ACCESS_HAS_ENTRY = 3;
    public static final int HAS_ACCESS_NO_ENTRY = 4;
    public static final int HAS_ACCESS_HAS_ENTRY = 5;


    public CLAutoCompleteButtonPanel()
    {
        setSize(144, 20);

        newButton = new CLButton();
        newButton.setText(ResourceUtil.getValue(
            "KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
        newButton.setActionCommand("newEntity");
        newButton.addActionListener(this);
        newButton.setMargin(new Insets(0, 2, 0, 2));
        newButton.setComponentID("ClBsNew");

        openButton = new CLButton();
        openButton.setText(ResourceUtil.getValue(
            "KNTA_Resources", "OPEN_BUTTON_CAPTION.TXT"));
        openButton.setActionCommand("openEntity");
        openButton.addActionListener(this);
        openButton.setMargin(new Insets(0, 2, 0, 2));
        openButton.setComponentID("ClBsOpen");

        buttonLayout = HORIZONTAL;
        // Adds both buttons under a one-row grid; calling setButtonLayout again adds the same
        // buttons again, which only moves them within the panel.
        setButtonLayout(buttonLayout);

        // Set before any text field is attached, so the first listener events already drive the
        // button state.
        setPanelShouldManageState(true);
        // Both buttons start disabled until a text field gives the panel a state.
        setEnabled(false);
    }


    public void setAutoCompleteTextField(CLAutoCompTextField autocomp)
    {
        // Detaches from the previous field first so that the old field's edits stop changing this
        // panel's buttons.
        if (autoCompTextField != null)
        {
            autoCompTextField.removeAutoCompTextListener(this);
            autoCompTextField.getDocument().removeDocumentListener(this);
        }

        autoCompTextField = autocomp;

        if (autocomp != null)
        {
            autocomp.addAutoCompTextListener(this);
            autocomp.getDocument().addDocumentListener(this);

            // The panel may have jusr received a new AutoCompTextField
            // after its state was changed; so check if it needs to be
            // changed; In a sense, go back to the base state
            if (!canUserAccessScreen())
            {
                // Resets to a no-entry state whatever the new field holds; callers wanting the
                // field's current value must call setStateToMatchAutoComp.
                setState(NO_ACCESS_NO_ENTRY);
            }
            else
            {
                setState(HAS_ACCESS_NO_ENTRY);
            }
        }
    }


    /**
     *  Gets the autoCompleteTextField attribute of the CLAutoCompleteButtonPanel object
	 *
     *@return The autoCompleteTextField value
     */
    public CLAutoCompTextField getAutoCompleteTextField()
    {
        return this.autoCompTextField;
    }


    // This method allows the screen designer to mirror in the buttons
    // the state of the text view from the auto comp.
    public void setStateToMatchAutoComp()
    {
        // Requires an attached text field; with none set, the getAutoCompleteTextField calls throw
        // a NullPointerException.
        if (canUserAccessScreen())
        {
            if (getAutoCompleteTextField().isDataValidated() &&
                getAutoCompleteTextField().getData() != null)
            {
                // Assumes validated data is a CodeString; other data types throw
                // ClassCastException here.
                Object o = ((CodeString) getAutoCompleteTextField().getData()).getCode();
                // A null code or a blank string, e.g. "  ", counts as no entry, so Open stays
                // disabled.
                if (o == null || (o instanceof String && ((String)o).trim().equals("")))
                {
                    setState(HAS_ACCESS_NO_ENTRY);
                }
                else
                {
                    setState(HAS_ACCESS_HAS_ENTRY);
                }
            }
            else
            {
                setState(HAS_ACCESS_NO_ENTRY);
            }
        }
        else
        { // does not have access
            if (getAutoCompleteTextField().isDataValidated() &&
                getAutoCompleteTextField().getData() != null)
            {
                Object o = ((CodeString) getAutoCompleteTextField().getData()).getCode();
                if (o == null || (o instanceof String && ((String)o).trim().equals("")))
                {
                    setState(NO_ACCESS_NO_ENTRY);
                }
                else
                {
                    setState(NO_ACCESS_HAS_ENTRY);
                }
            }
            else
            {
                setState(NO_ACCESS_NO_ENTRY);
            }
        }
    }


	/**
	 *  Get the buttonLayout type, either HORIZONTAL or VERTICAL
	 */
    public int getButtonLayout()
    {
        return buttonLayout;
    }


    /**
     *  Sets the orientation, or buttonLayout, of the button panel.  Its value may be:
     *  HORIZONTAL = 0 ; The buttons will be displayed side by side.
     *  VERTICAL = 1 ; The buttons will be displayed one on top of the other.
     */
    public void setButtonLayout(int layout) throws IllegalArgumentException
    {
        buttonLayout = layout;
        // Unknown values throw, but only after buttonLayout has already been assigned the bad
        // value.
        switch(layout) {
        case 0: //horizontal
            {
                setLayout(new GridLayout(1,2));
                add(getNewButton());
                add(getOpenButton());
                break;
            }
        case 1: //vertical
            {
                setLayout(new GridLayout(2,1));
                add(getNewButton());
                add(getOpenButton());
            }
            break;
        default: throw new IllegalArgumentException(ResourceUtil.getValue(
                "KNTA_Resources", "INVALID_LAYOUT_ENTERED_ERROR.TXT" ));
        }
    }


    /**
     *  Sets the enabled state of the button panel.  If <CODE>enabled</CODE> is:
     *  true; The New and Open buttons will be enabled.  Please see <CODE>setState(int)</CODE>
     *  for more details.
     *  false; both the <CODE>newButton</CODE> and the <CODE>openButton</CODE> will be disabled.
     */
    public void setEnabled(boolean enabled)
    {
        getNewButton().setEnabled(enabled);
        getOpenButton().setEnabled(enabled);
    }


    /**
     *  isEnabled()
     *  Returns true if this button panel is enabled, false otherwise.
     */
    public boolean isEnabled()
    {
        // Reports the New button only, so a panel with just Open enabled reads as disabled.
        return getNewButton().isEnabled();
    }


    /**
     *  getState()
     *  Returns the current state of the button panel.
	 *
     *@return    The state value
	 *@see       #setState(int)
     */
    public int getState()
    {
        return this.state;
    }


    /**
     *  setState(int)
        Sets the state of the button panel.  The state may be one of the following:
		EDIT = 1 ;;  <br>
		NORMAL = 0; <br>
		NO_ACCESS_NO_ENTRY = 2;  <br>
		NO_ACCESS_HAS_ENTRY = 3;  <br>
		HAS_ACCESS_NO_ENTRY = 4;  <br>
		HAS_ACCESS_HAS_ENTRY = 5;  <br>
     *
     */
    public void setState(int newState)
    {
        // Values outside 0 to 5 change no buttons but are still stored as the state.
        switch (newState)
        {
            // should not be used since there are more options in this object
            // than in the screen state...
            case 0:
            {
                this.setEnabled(false);
                break;
            }
            // should not be used since there are more options in this object
            // than in the screen state...
            case 1:
            {
                this.setEnabled(true);
                break;
            }
            case NO_ACCESS_NO_ENTRY:
            {
                this.setEnabled(false);
                break;
            }
            case NO_ACCESS_HAS_ENTRY:
            {
                this.getNewButton().setEnabled(false);
                this.getOpenButton().setEnabled(true);
                break;
            }
            case HAS_ACCESS_NO_ENTRY:
            {
                // New is offered only when the field can be edited, so a read-only field never
                // allows creating an entity.
                this.getNewButton().setEnabled(this.getAutoCompleteTextField().isEditable());
                this.getOpenButton().setEnabled(false);
                break;
            }
            case HAS_ACCESS_HAS_ENTRY:
            {
                this.getNewButton().setEnabled(this.getAutoCompleteTextField().isEditable());
                this.getOpenButton().setEnabled(true);
                break;
            }
        }
        this.state = newState;
    }


    /**
     *  getNewButton
     *  Returns the internal  <CODE>newButton</CODE>
     */
    public CLButton getNewButton()
    {
        return this.newButton;
    }


    /**
     *  getOpenButton
     *  Returns the internal  <CODE>openButton</CODE>
     */
    public CLButton getOpenButton()
    {
        return this.openButton;
    }


    /**
     * isPanelManagingState
     * Returns the value of the <CODE>isManagingState</CODE> flag used by the panel to check whether the panel manages its own state or not.
     */
    public boolean isPanelManagingState()
    {
        return isManagingState;
    }


    // if the screen wants to handle the state management, it needs to do:
    // 1) call setPanelShouldManageState(false);
    // 2) add a ActionListener to the new and open buttons and handle state transitions.
    public void setPanelShouldManageState(boolean isManagingState)
    {
        // Turning management on again does not re-add listeners; attaching a field re-adds them.
        if (this.isManagingState != isManagingState)
        { // if there is a change in state
            if (!isManagingState && autoCompTextField != null)
            {
                // Removes an ActionListener, not the CLAutoCompTextListener added in
                // setAutoCompleteTextField, so autoCompTextChanged keeps firing; it ignores events
                // once the flag is false.
                autoCompTextField.removeActionListener(this);
                autoCompTextField.getDocument().removeDocumentListener(this);
            }
            this.isManagingState = isManagingState;
        }
    }


    protected boolean canUserAccessScreen()
    {
        // Access is decided on the first call and reused; later permission changes are not seen.
        if (canAccess == null)
        {
            canAccess = new Boolean(false);

            int[] locks = getScreenAccessLock();
            // Any one lock the user can unlock grants access; an empty array means no access.
            for (int i=0; i<locks.length; i++)
            {
                if (SessionManager.canUserUnlock(locks[i]))
                {
                    canAccess = new Boolean(true);
                }
            }
        }
        return canAccess;
    }


    // called by the framework... needs to be overriden
    protected abstract int[] getScreenAccessLock();


    // added to catch actions on the buttons;
    public void actionPerformed(ActionEvent event)
    {
        String action = event.getActionCommand();

        if (action.equals("newEntity"))
        {
            doNewEntity();
        }
        else if (action.equals("openEntity"))
        {
            // Open is enabled only with a non-blank code, so the code is expected to be a numeric
            // string or an Integer; a non-numeric string throws NumberFormatException.
            Object o = ((CodeString) getAutoCompleteTextField().getData()).getCode();

            if (o instanceof String)
            {
                doOpenEntity(new Integer((String) o));
            }
            else
            {
                doOpenEntity((Integer) o);
            }
        }
    }


    // Subclasses should implement something like this to handle the new...
    // get a new entity and a new screen...
    protected abstract void doNewEntity();


    // called to open the current entity, if one exists; opens a new screen...
    protected abstract void doOpenEntity(Integer id);


    // Get the screen instance invoking this
    protected CLScreen getScreen()
    {
        return SessionManager.getScreenManager().getCurrentScreen();
    }


    public void autoCompTextChanged(CLAutoCompTextEvent event)
    {
        if (isPanelManagingState())
        {
            setStateToMatchAutoComp();
        }
    }


    // ************************************************************************
    // ---------------------- Document Listener ------------------------------
    // ************************************************************************
    public void changedUpdate(DocumentEvent e)
    {
        if (isPanelManagingState())
        {
            setStateToMatchAutoComp();
        }
    }


    public void removeUpdate(DocumentEvent e)
    {
        // Insert and remove edits go through the same path, so every document change re-evaluates
        // the buttons.
        changedUpdate(e);
    }


    public void insertUpdate(DocumentEvent e)
    {
        changedUpdate(e);
    }
}
