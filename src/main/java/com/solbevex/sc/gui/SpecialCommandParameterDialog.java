package com.solbevex.sc.gui;

import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.capsule.SpecialCommandParameterCapsule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Modal editor for one special-command parameter. State is one of VIEW_ONLY, ADD, EDIT_NO_CHANGE
 * or EDIT_CHANGED, and the only automatic move is EDIT_NO_CHANGE to EDIT_CHANGED after an unvetoed
 * lock request. Edits are made on a copy of the capsule and reach the owning panel only through
 * addParameter or applyParameter.
 */
public class SpecialCommandParameterDialog extends CLDialogPane implements ActionListener, CLAutoLockingListener, CLAutoLocking, CLUnlocking
{
    /**
     * The capsule associated with this dialog.  May be null
     * for add operations.
     */
    protected SpecialCommandParameterCapsule cap;
    
    /**
     * The associated SpecialCommandParameterPanel for this dialog.  Changes
     * made by this dialog are propagated to this
     */
    protected SpecialCommandParameterPanel panel;
    
    /**
     * State which is indicates this dialog is view only.
     */
    public static final int VIEW_ONLY = 0;
    
    /**
     * The initial state of this dialog if it is add.
     */
    public static final int ADD = 1;
    
    /**
     * The state of this dialog when editing and the associated capsule
     * has not been modified.
     */
    public static final int EDIT_NO_CHANGE = 2;
    
    /**
     * The state of this dialog when the associated capsule has been modified.
     */
    public static final int EDIT_CHANGED  = 3;

    protected CLLabel nameLabel;
     
    protected CLTextField name;
     
    protected CLLabel descLabel;
     
    protected CLTextField desc;

    protected CLLabel valueLabel;

    protected CLTextField value;

    protected CLButton tokens;
          
    /**
     * The state manager.
     */
    protected StateManager stateManager;
     
    /**
     * The associated listener support object.
     */
    protected CLAutoLockingSupport autoLockingSupport;
     
    protected CLUnlockingSupport unlockingSupport;
    
    /**
     * Steps run in order. setupGUI creates the fields that every later step uses, setupAutoLocking
     * needs panel, and setupStateManager must run before setState. setFields runs before setState,
     * and a null capsule means add mode.
     */
    public SpecialCommandParameterDialog(SpecialCommandParameterPanel paramPanel, SpecialCommandParameterCapsule sourceCap, int initialState)
    {
        // Work on a copy of the capsule.
        if(sourceCap != null)
            cap = sourceCap.copy();
        else
            cap = null;
        
        panel = paramPanel;
        
        unlockingSupport = new CLUnlockingSupport();
        
        // Setup the gui
        setupGUI();
        
        setupRequiredFields();
        
        setupListeners();
         
        setupAutoLocking();
       
        setupStateManager();
        
        // The caption depends only on whether a capsule was passed in, not on initialState.
        if (cap == null)
            getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
        else
            getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
        
        // Since a valid capsule was provided transfer it's values to the
        // gui components.  
        if(cap != null)
            setFields();
        
        // set the initial state of this dialog.
        setState(initialState);
    }

    /**
     * Locks up front so that a new capsule starts in the changed state, as if the user had already
     * edited it.
     */
    public void setNew() throws LockException
    {
        // Request a lock and if successful fire a state change.
        // This will allow the user latitude to work with a
        // new capsule and auto lock as normal.
        requestLock(this);
    }

    protected void setupAutoLocking()
    {
        // Lock requests go through the panel's shared support object, so a veto from the panel
        // blocks edits in this dialog as well.
        autoLockingSupport = panel.getAutoLockingSupport();
         
        name.setAutoLockingEnabled(true);
        name.addAutoLockingListener(this);
        desc.setAutoLockingEnabled(true);
        desc.addAutoLockingListener(this);
        value.setAutoLockingEnabled(true);
        value.addAutoLockingListener(this);
    }

    protected void setupListeners()
    {
        getOkButton().addActionListener(this);
        getSaveButton().addActionListener(this);
        getCancelButton().addActionListener(this);
        tokens.addActionListener(this);
        tokens.setActionCommand(ACTION_TOKEN);
    }

    protected void setupRequiredFields()
    {
        nameLabel.setRequired(true);
        name.setRequired(true, nameLabel.getText());

        valueLabel.setRequired(true);
        value.setRequired(true, valueLabel.getText());
    }

    protected void setupGUI()
    {
        CLLayout layout = new CLLayout(this);

        nameLabel = new CLLabel();
        nameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "NAME_PROMPT.TXT"));
        nameLabel.setRequired(true);
        nameLabel.setComponentID("ScIfPdName");
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        layout.add(nameLabel, 1, 1, 1, 1); // col 1, row 1, 1 colspan

        name = new CLTextField();
        name.setComponentID("ScIfPdName");
        name.setRequired(true);
        name.setHorizontalAlignment(SwingConstants.LEFT);
        // Name and value use the same mask, a space exclusion and a 40-character limit.
        // Description is limited to 150.
        name.setDataMask(1);
        name.setExclusiveString(" ");
        name.setLengthConstraint(40);
        name.setLengthConstraintEnabled(true);
        layout.add(name, 2, 1, 2, 1, 10.0);  // col 2, row 1, 2 colspan
         
        descLabel = new CLLabel();
        descLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
        descLabel.setComponentID("ScIfPdDescription");
        descLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        layout.add(descLabel, 1, 2, 1, 1); // col 1, row 2, 1 colspan
        desc = new CLTextField();
        desc.setComponentID("ScIfPdDescription");
        desc.setHorizontalAlignment(SwingConstants.LEFT);
        desc.setLengthConstraint(150);
        desc.setLengthConstraintEnabled(true);
        layout.add(desc, 2, 2, 2, 1, 10.0);  // col 2, row 2, 2 colspan

        valueLabel = new CLLabel();
        valueLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DEFAULT_TOKEN_PROMPT.TXT"));
        valueLabel.setComponentID("ScIfPdDefaultValue");
        valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        layout.add(valueLabel, 1, 3, 1, 1); // col 1, row 3, 1 colspan
        value = new CLTextField();
        value.setComponentID("ScIfPdValue");
        value.setHorizontalAlignment(SwingConstants.LEFT);
        value.setDataMask(1);
        value.setExclusiveString(" ");
        value.setLengthConstraint(40);
        value.setLengthConstraintEnabled(true);
        layout.add(value, 2, 3, 2, 1, 10.0);  // col 2, row 3, 2 colspan

        tokens = new CLButton();
        tokens.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
        tokens.setComponentID("ScIfPdTokens");
        addCustomButton(tokens);
    }

    /**
     * With no capsule (add mode or after clearDialogFields), a fresh capsule is created with its
     * defaults and marked as neither an update nor deleted. Field indexes are 6 for name, 7 for
     * value and 8 for description, and setFields must use the same mapping.
     */
    protected void gatherFields()
    {
        if(cap == null)
        {
            cap = new SpecialCommandParameterCapsule();
            cap.setCapsuleDefaults();
            cap.setUpdate(false);
            cap.setDeleted(false);
        }
         
        cap.setFieldAt(SpecialCommandParameterCapsule.PARAMETER_NAME, name.getText());
        cap.setFieldAt(SpecialCommandParameterCapsule.DESCRIPTION, desc.getText());
        cap.setFieldAt(SpecialCommandParameterCapsule.PARAMETER_TOKEN, value.getText());
        
        cap.setDirty(true);
    }

    protected void setFields()
    {
        name.setText((String) cap.getFieldAt(SpecialCommandParameterCapsule.PARAMETER_NAME));
        desc.setText((String) cap.getFieldAt(SpecialCommandParameterCapsule.DESCRIPTION));
        value.setText((String) cap.getFieldAt(SpecialCommandParameterCapsule.PARAMETER_TOKEN));
    }

    /**
     * componentToFocus records the field that failed. It is cleared only when both required fields
     * pass. Any InvalidDataException becomes a veto that stops saving.
     */
    protected void verifyInputData() throws VetoActionException
    {
        try
        {
            componentToFocus = name;
            name.validateData();
             
            componentToFocus = value;
            value.validateData();
            
            componentToFocus = null;
        }
        catch(InvalidDataException ex)
        {
            throw new VetoActionException();
        }
    }
    
    public void setVisible(boolean show)
    {
        if(show)
        {
            // Configure the token builder.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    TokenBoss.initTokenBuilderForDialog();
                }
            });
            
            String title;

            if(cap == null)
                title = ResourceUtil.getValue("KSNC_Resources", "NEW_PARAMETER_TITLE.TXT");
            else
                title = "Parameter: " + cap.getFieldAt(SpecialCommandParameterCapsule.PARAMETER_NAME);
              
            // The dialog opens at 450 by 200.
            showDialogPane(title, 450, 200);
        }
        else
        {
            hideDialogPane();
        }
    }
    
	protected void clearDialogFields()
	{
		name.setData("");
		desc.setData("");
		value.setData("");

		// clear current capsule.
		cap = null;

		// shift focus to name field
		name.requestFocus();
	}

    protected void setupStateManager()
    {
        // These names must stay in the same order as the constants 0 through 3, because setState
        // receives the raw int.
        DefaultState defaultState = new DefaultState(new String[] { "VIEW_ONLY", "ADD", "EDIT_NO_CHANGE", "EDIT_CHANGED" });
          
        stateManager = new StateManager(defaultState);

        try
        {
			// Each array is indexed by state constant, as VIEW_ONLY, ADD, EDIT_NO_CHANGE,
			// EDIT_CHANGED. For example, Save is 0,1,0,1, so it is off until there is something to
			// add or apply. The array order must match the name list above.
			stateManager.addStateChild(getOkButton(), new int[] { 1, 1, 1, 1 });
			stateManager.addStateChild(getSaveButton(), new int[] { 0, 1, 0, 1 });
			stateManager.addStateChild(name, new int[] { 0, 1, 1, 1 });
			stateManager.addStateChild(desc, new int[] { 0, 1, 1, 1 });
			stateManager.addStateChild(value, new int[] { 0, 1, 1, 1 });
        }
        catch(StateException ex)
        {
            CLOptionPane.showMessageDialog(this, ex);
        }
    }

    protected void setState(int state)
    {
        stateManager.setState(state);
    }

    protected int getState()
    {
        return stateManager.getState();
    }

    /**
     * Order matters here. fireLockRequest throws LockException on a veto, so actionPerformed(null)
     * runs only after the lock succeeds, and that null event is what flips EDIT_NO_CHANGE to
     * EDIT_CHANGED.
     */
    public void requestLock(Object source) throws LockException
    {  
        // fire the request to lock.  If it does not veto then run ActionPerformed(null) to
        // request for a state change.
        fireLockRequest(source);
        actionPerformed(null);
    }

    /**
     * This methods adds the listener for lock events.
     * @param listener:  The listener to add.
     */
    public void addAutoLockingListener(CLAutoLockingListener listener)
    {
        autoLockingSupport.addAutoLockingListener(listener);
    }

    /**
     * This removes a lock event listener.
     * @param listener:  The listener to remove.
     */
    public void removeAutoLockingListener(CLAutoLockingListener listener)
    {
        autoLockingSupport.removeAutoLockingListener(listener);
    }

    /**
     * This method is called when locking activity must have taken place.
     * @param source:  The object that signaled the lock event.
     */
    public void fireLockRequest(Object source) throws LockException
    {
            autoLockingSupport.fireLockRequest(source);
    }

    /**
     * This method enables or disable the auto locking of this component.
     * @param enabled:  True = auto locking engaged.  False = auto locking disabled
     */
    public void setAutoLockingEnabled(boolean enabled)
    {
        autoLockingSupport.setAutoLockingEnabled(enabled);
    }

    /**
     * This method is used to get the status of auto locking for this component.
     * @return:  True is auto locking is enabled
     */
    public boolean getAutoLockingEnabled()
    {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    /**
     * This method associates the specified CLUnlockingListener
     * with this widget.  Unlocking events are disregarded if
     * a locking event has not taken place on this component.
     */
    public void setUnlockingListener(CLUnlockingListener listener)
    {
        unlockingSupport.setUnlockingListener(listener);
    }

    /**
     * Remove the CLUnlockingListener from this widget
     */
    public void removeUnlockingListener()
    {
        unlockingSupport.removeUnlockingListener();
    }

    /**
     * Fire the unlock event to the listener that has been registered
     */
    public void fireLockRelease(Object source)
    {
    	if(!isViewOnly())
    		unlockingSupport.fireLockRelease(source);
    }

    /**
     * This is called when this component is in the proper
     * state to set the initially locked objects.
     */
    public void initInitiallyLocked()
    {
        unlockingSupport.initInitiallyLocked();
    }

    /**
     * Returns true if the locking state was changed otherwise false.
     */
    public boolean isInitiallyLocked()
    {
        return unlockingSupport.isInitiallyLocked();
    }
    
    public void setDataApplied(boolean applied)
    {
        unlockingSupport.setDataApplied(applied);
    }
    
    public boolean isDataApplied()
    {
        return unlockingSupport.isDataApplied();
    }
    
	/**
	 * The token builder is initialised once per showing. hideDialogPane resets the flag so the
	 * next showing initialises it again. setVisible(true) also queues its own initialisation on
	 * the event thread.
	 */
	public void dialogMadeVisible()
	{
		if(!isTokenBuilderInitialized)
		{
			TokenBoss.initTokenBuilderForDialog();
			isTokenBuilderInitialized = true;
			// bring the dialog to the top of the Z order
			toFront();
		}
	}

	public void hideDialogPane()
    {
		super.hideDialogPane();
		isTokenBuilderInitialized = false;
	}
    
    protected boolean isViewOnly()
    {
    	return getState() == VIEW_ONLY;
    }
    
    /**
     * Called when the ok button has been pressed.
     */
    protected void okButton_actionPerformed(ActionEvent e)
    {
		// Saving happens only when there is something to commit. A validation veto keeps the
		// dialog open, and in every other case it closes.
		if ((getState() == ADD) || (getState() == EDIT_CHANGED))
		{
			try
			{
				saveButton_actionPerformed(e, true);
			}
			catch (VetoActionException vex)
			{
				return;
			}
		}

        setVisible(false);		
    }

    /**
     * In ADD the dialog hands its capsule to the panel and then drops it, so the next add starts a
     * new capsule rather than changing the one already added. In edit states the panel receives
     * the working copy.
     */
    protected void saveButton_actionPerformed(ActionEvent e, boolean verify) throws VetoActionException
    {
        // validate input
        verifyInputData();
         
        // save the objects to a capsule
        gatherFields();
         
        // Persist the change to the object in memory or add to memory.
        if (getState() == ADD)
		{
			// clear the fields so the next record can be added.
			panel.addParameter(cap);
			// This sets cap to null, which puts the dialog back into add behaviour for the next
			// record while the state stays ADD.
			clearDialogFields();
		}
        else
            panel.applyParameter(cap);
        
        setDataApplied(true);
    }
    
    /**
     * A lock release is fired unless the dialog is view only, where no lock was taken through it.
     */
    protected void cancelButton_actionPerformed(ActionEvent e)
    {
        fireLockRelease(this);
        setVisible(false);
    }
    
    protected void tokensButton_actionPerformed(ActionEvent e)
    {
        TokenBoss.openTokenBuilder();
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // A button was pressed.
        if(e != null)
        {
            String action = e.getActionCommand();
             
            // ok button was pressed.
            if(action.equals("OK"))
            {
                okButton_actionPerformed(e);
            }
            // save was pressed.
            else if(action.equals("Save"))
            {
                try
                {
                    saveButton_actionPerformed(e, true);
                }
                catch(VetoActionException ve)
                {
                    // do nothing.  Was vetoed by validation.
                }
            }
            // cancel was pressed.
            else if(action.equals("Cancel"))
            {
                cancelButton_actionPerformed(e);
            }
            else if(action.equals(ACTION_TOKEN))
            {
                tokensButton_actionPerformed(e);
            }
        }
        // An object has been altered and has caused a lock request.  
        // The request was not vetoed so change the state to indicate the modification.
        else if(getState() == EDIT_NO_CHANGE)
            setState(EDIT_CHANGED);
    }
    
    private boolean isTokenBuilderInitialized = false;
  
     // command string for token dialog button
    protected static final String ACTION_TOKEN = "token";
}
