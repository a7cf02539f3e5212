package com.solbevex.core.gui;

import com.solbevex.core.capsule.CommandCapsule;
import com.solbevex.core.capsule.CommandStepCapsule;
import com.solbevex.core.client.CommandsBoss;
import com.solbevex.core.client.SpecialCommandBuilderBoss;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSplitPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.RequiredTextValidationMethod;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CommandDialogPanel extends CLPanel implements ActionListener, CLAutoLockingListener, CLAutoLocking, CLUnlocking {
	CLPanel cmdHeaderPanel;
	CLLabel commandLabel;
	CLTextField commandTF;
	CLLabel conditionLabel;
	CLTextField conditionTF;
	CLLabel descriptionLabel;
	CLTextField descriptionTF;
	CLLabel timeoutLabel;
	CLTextField timeoutTF;
	CLLabel enabledLabel;
	CLYesNoBG enabledYesNo;
	CLPanel stepsPanel;
	CLSplitPane stepsSplitPane;
	CLScrollPane leftScrollPane;
	CLPanel leftPanel;
	CLTextArea editStepsTA;
	CLScrollPane rightScrollPane;
	CLPanel rightPanel;
	CLTextArea editStepDescTA;
	CLButton tokensButton;
	CLButton scButton;
	CLButton descButton;
	private ContainingDialogPane containingDialog;
	private CommandCapsule origCmdCapsule;
	private CommandCapsule newCmdCapsule;
	private StateManager stateManager;
	private StateManager splitPaneStateManager;
	private CommandDialogListener commandDialogListener;
	private CLAutoLockingSupport autoLockingSupport;
	private CLUnlockingSupport unlockingSupport;
	public static final int VIEW_ONLY = 0;
	public static final int ADD = 1;
	public static final int EDIT_NO_CHANGE = 2;
	public static final int EDIT_CHANGED = 3;
	public static final int DESC_VISIBLE = 0;
	public static final int DESC_HIDDEN = 1;
	public static final String DEFAULT_TIMEOUT = "90";

	public void actionPerformed(ActionEvent e) {
		if (e != null) {
			String action = e.getActionCommand();
			if (action.equals("OK")) {
				okButton_actionPerformed(e);
			}
			else if (action.equals("Save")) {
				// A veto from validation leaves the dialog open with focus already moved to the
				// failing field.
				try {
					saveButton_actionPerformed(e, true);
				}
				catch (VetoActionException ve) {
				}
			}
			else if (action.equals("Cancel")) {
				cancelButton_actionPerformed(e);
			}
			else if (action.equals("Tokens")) {
				tokensButton_actionPerformed(e);
			}
			else if (action.equals("Spl Cmd")) {
				splCmdButton_actionPerformed(e);
			}
			else if (action.equals("desc")) {
				descButton_actionPerformed(e);
			}
			else {
				doTextUpdate();
			}
		}
		else {
			doTextUpdate();
		}
	}

	protected void okButton_actionPerformed(ActionEvent e) {
		try {
			// Save changes if not viewing command data
			if (!isViewOnly()) {
				saveButton_actionPerformed(null, false);
			}
			setVisible(false);
		}
		catch (VetoActionException ve) {
			// Just continue to be displayed if the save fails
		}
	}

	/**
	 * Validates, then hands the capsule to the listener; stillShowing is false when called from
	 * OK, in which case the dialog closes and no reset is done here.
	 */
	protected void saveButton_actionPerformed(ActionEvent e, boolean stillShowing) throws VetoActionException {

		// stillShowing tells us whether the dialog is closing, or just apply/adding a record
		verifyInputData();
		CommandCapsule capsuleToApply = (CommandCapsule) getData();
		// The state must be read before the ADD branch below resets the fields and requests a new
		// temporary ID.
		boolean addCapsule = (stateManager.getState() == ADD) ? true : false;
		// Notify the listener that the data was applied, passing the capsule with its dirty, update and deleted
		// flags set.
		if (commandDialogListener != null) {
			commandDialogListener.commandApplied(capsuleToApply, addCapsule);
		}

		if (stillShowing) {

			setDataApplied(true);

			if (stateManager.getState() == ADD) {
				// After an add, the dialog is cleared and reopened as a fresh add with a new
				// temporary command ID so the user can add another.
				clearDialogFields();
				try {
					setNew(CommandsBoss.getNextTempCmdID());
				}
				catch (LockException le) {
					// If no new ID can be locked, the dialog is cancelled, which also releases any
					// lock held.
					CLOptionPane.showMessageDialog(CommandDialogPanel.this, le);
					cancelButton_actionPerformed(null);
				}
				commandTF.requestFocus();
			}
			else {
				// Replace the dialog's data (i.e., the updated data) and record the dialog's data for resets.
				clearDialogFields();
				// The applied capsule becomes the new original, so later edits are diffed against
				// what was just applied.
				setData(capsuleToApply);
			}
			// If we just saved, but we aren't adding, then put the dialog in a non-dirty edit state
			if (isEditState()) {
				setState(EDIT_NO_CHANGE);
			}

		}
	}

	protected void cancelButton_actionPerformed(ActionEvent e) {
		fireLockRelease(this);
		setVisible(false);
	}

	protected void tokensButton_actionPerformed(ActionEvent e) {
		TokenBoss.openTokenBuilder();
	}

	protected void splCmdButton_actionPerformed(ActionEvent e) {
		SpecialCommandBuilderBoss.initBuilderForDialog();
		SpecialCommandBuilderBoss.showBuilder();
	}

	protected void descButton_actionPerformed(ActionEvent e) {
		toggleSplitPaneState();
	}

	private void doTextUpdate() {
		if (isEditState()) {
			//trigger a call to the save button state changer
			setState(EDIT_CHANGED);
		}
	}

	/**
	 * Each int array gives the child's setting for the four states in order VIEW_ONLY, ADD,
	 * EDIT_NO_CHANGE, EDIT_CHANGED; the save button receives the raw state so its changer can set
	 * its caption and enabled flag.
	 */
	protected void setupStateManager() {

		DefaultState defaultState = new DefaultState(new String[] { "VIEW_ONLY", "ADD", "EDIT_NO_CHANGE", "EDIT_CHANGED" });
		stateManager = new StateManager(defaultState);
		try {
			stateManager.addStateChild(containingDialog.getOkButton(), new int[] { 1, 1, 1, 1 });
			stateManager.addStateChild(containingDialog.getSaveButton(), new int[] { 0, 1, 2, 3 });
			stateManager.addStateChild(containingDialog.getCancelButton(), new int[] { 1, 1, 1, 1 });
			stateManager.addStateChild(tokensButton, new int[] { 1, 1, 1, 1 });
			stateManager.addStateChild(commandTF, new int[] { 0, 1, 1, 1 });
			stateManager.addStateChild(conditionTF, new int[] { 0, 1, 1, 1 });
			stateManager.addStateChild(descriptionTF, new int[] { 0, 1, 1, 1 });
			stateManager.addStateChild(timeoutTF, new int[] { 0, 1, 1, 1 });
			stateManager.addStateChild(enabledYesNo, new int[] { 0, 1, 1, 1 });
			stateManager.addStateChild(editStepsTA, new int[] { 0, 1, 1, 1 });
			stateManager.addStateChild(editStepDescTA, new int[] { 0, 1, 1, 1 });
		}
		catch (StateException se) {
			CLOptionPane.showMessageDialog(CommandDialogPanel.this, se);
		}
	}

	protected void setupSplitPaneStateManager() {

		DefaultState defaultState = new DefaultState(new String[] { "DESC_VISIBLE", "DESC_HIDDEN" });
		splitPaneStateManager = new StateManager(defaultState);
		try {
			splitPaneStateManager.addStateChild(descButton, new int[] { 0, 1 });
		}
		catch (StateException se) {
			CLOptionPane.showMessageDialog(CommandDialogPanel.this, se);
		}
	}

	public void setState(int state) {
		stateManager.setState(state);
	}

	protected boolean isViewOnly() {
		switch (stateManager.getState()) {
			case VIEW_ONLY : return true;
			default : return false;
		}
	}

	protected boolean isEditState() {
		switch (stateManager.getState()) {
			case EDIT_NO_CHANGE :
			case EDIT_CHANGED : return true;
			default : return false;
		}
	}

	protected void toggleSplitPaneState() {
		if (splitPaneStateManager.getState() == DESC_HIDDEN) {
			splitPaneStateManager.setState(DESC_VISIBLE);
		}
		else {
			splitPaneStateManager.setState(DESC_HIDDEN);
		}
	}

	/*
	 * Provides the ability for an outside entity to invoke a lock request.
	 */
	public void requestLock(Object source) throws LockException {
		fireLockRequest(source);
		actionPerformed(null);
	}

	public void addAutoLockingListener(CLAutoLockingListener listener) {
		autoLockingSupport.addAutoLockingListener(listener);
	}

	public void removeAutoLockingListener(CLAutoLockingListener listener) {
		autoLockingSupport.removeAutoLockingListener(listener);
	}

	public void fireLockRequest(Object source) throws LockException {
		autoLockingSupport.fireLockRequest(source);
	}

	public void setAutoLockingEnabled(boolean enabled) {
		autoLockingSupport.setAutoLockingEnabled(enabled);
	}

	public boolean getAutoLockingEnabled() {
		return autoLockingSupport.getAutoLockingEnabled();
	}

	public void setUnlockingListener(CLUnlockingListener listener) {
		unlockingSupport.setUnlockingListener(listener);
	}

	public void removeUnlockingListener() {
		unlockingSupport.removeUnlockingListener();
	}

	public void fireLockRelease(Object source) {
		// Prevent firing the lock release in view only
		if (!isViewOnly()) {
			unlockingSupport.fireLockRelease(source);
		}
	}

	public void initInitiallyLocked() {
		unlockingSupport.initInitiallyLocked();
	}

	public boolean isInitiallyLocked() {
		return unlockingSupport.isInitiallyLocked();
	}

	public void setDataApplied(boolean applied) {
		unlockingSupport.setDataApplied(applied);
	}

	public boolean isDataApplied() {
		return unlockingSupport.isDataApplied();
	}

	/**
	 * Used when the dialog is opening up, but no command is being edited ("blank dialog" doing an add).
	 */
	public void setNew(int tempID) throws LockException {
		requestLock(this);
		newCmdCapsule.setFieldAt(CommandCapsule.COMMAND_ID, new Integer(tempID));

		// not viewing the contents of a currently saved command
		origCmdCapsule = null;
		if (!isViewOnly()) {
			setState(ADD);
		}

	}

	/**
	 * Used when the dialog is just starting up, and being initialized to an existing command.
	 */
	public void setData(CommandCapsule capsule) {
		// save a reference to the original command capsule
		origCmdCapsule = capsule;

		// Create a new command capsule, copy the the original capsule, then use it
		// as the capsule that is modified or added to the system.
		newCmdCapsule = origCmdCapsule.copy();

		// Steps are appended in list order, one per line, so line N of both text areas describes
		// the same step; no newline is added after the last step.
		List steps = origCmdCapsule.getSubPacket().getResultVector();
		if (steps != null) {
			int size = CapsuleUtils.getNumberOfValidCapsules(steps);
			for (int i = 0; i < size; i++) {
				CommandStepCapsule csc = (CommandStepCapsule) steps.get(i);
				String stepCmd = (String) csc.getFieldAt(CommandStepCapsule.COMMAND);
				if (stepCmd != null) {
					editStepsTA.append(stepCmd);
				}
				String stepDesc = (String) csc.getFieldAt(CommandStepCapsule.DESCRIPTION);
				if (stepDesc != null) {
					editStepDescTA.append(stepDesc);
				}
				if (i != size - 1) {
					editStepsTA.append("\n");
					editStepDescTA.append("\n");
				}
			}
		}

		commandTF.setData(origCmdCapsule.getFieldAt(CommandCapsule.COMMAND_NAME));
		conditionTF.setData(origCmdCapsule.getFieldAt(CommandCapsule.CONDITION));
		descriptionTF.setData(origCmdCapsule.getFieldAt(CommandCapsule.DESCRIPTION));
		timeoutTF.setData(origCmdCapsule.getFieldAt(CommandCapsule.TIMEOUT_SECONDS));
		enabledYesNo.setData(origCmdCapsule.getFieldAt(CommandCapsule.ENABLED_FLAG));
		// A view-only dialog stays view-only when loaded.
		if (stateManager.getState() != VIEW_ONLY) {
			setState(EDIT_NO_CHANGE);
		}

	}

	/**
	 * Returns command object.  There are several sets of data to watch out for:  the original command capsule contains the original stuff,
	 * newCmdCapsule which has a copy of original stuff, included within it are steps.
	 * The dirty flags of the steps are set properly upon input; the dirty flag of the command is set depending upon what
	 * is in it and the stuff in the original capsule.
	 */
	public Object getData() {

		List stepsToApply = new Vector();
		List origSteps = new Vector();
		int numOrigSteps = 0;

		if (origCmdCapsule != null) {
			origSteps = origCmdCapsule.getSubPacket().getResultVector();
			numOrigSteps = CapsuleUtils.getNumberOfValidCapsules(origSteps);
		}

		CLStringTokenizer stepTokens = new CLStringTokenizer(editStepsTA.getText(), "\n");
		CLStringTokenizer descTokens = new CLStringTokenizer(editStepDescTA.getText(), "\n");
		// Roll through all the "edited" steps; via their tokens.  Add new
		// stuff; for old stuff, accept the update and remove the entry from
		// the original steps vector.
		int row = 0;
		// Temporary step IDs count down from -1, so each new step in one call gets a distinct
		// negative ID (-1, -2, -3, ...) that cannot clash with positive database IDs.
		int tempStepID = -1;
		// Each non-blank step line pairs positionally with the same line of the description area;
		// extra description lines are ignored and a step with no matching description gets ""
		// instead of null.
		while (stepTokens.hasMoreTokens()) {
			row++;
			int counter = 0;

			String stepCmdString = stepTokens.nextToken();

			// Check for maximum length of step
			if (stepCmdString != null && stepCmdString.length() > 2000) {
				stepCmdString = stepCmdString.substring(0, 2000);
			}
			String description;
			if (descTokens.hasMoreTokens()) {
				description = descTokens.nextToken();
				// Check for maximum length of description
				if (description != null && description.length() > 240) {
					description = description.substring(0, 240);
				}
			}
			else {
				description = null;
			}

			// if no command, set it to the empty string, no null vals in ref arr.
			if (stepCmdString == null) {
				stepCmdString = "";
			}
			// if no description, set it to the empty string, no null values in refarr.
			if (description == null) {
				description = "";
			}

			CommandStepCapsule csc = new CommandStepCapsule();
			// set insert/dirty bit on; assume all insert until something else proves otherwise later
			csc.setDirty(true);
			// set update bit off; assume all new if saving and update if not.
			csc.setUpdate(false);
			csc.setDeleted(false);
			// Use a tempStepID, in case a originalCmdCapsule was set; later update will change them.
			// Use negative so no possibility of collision with other IDs
			csc.setFieldAt(CommandStepCapsule.COMMAND_STEP_ID, new Integer(tempStepID--));
			// Row numbers start at 1 and follow the order of non-blank lines in the steps area, so
			// reordering lines renumbers the steps.
			csc.setFieldAt(CommandStepCapsule.STEP_SEQ, new Integer(row));
			csc.setFieldAt(CommandStepCapsule.COMMAND, stepCmdString);
			csc.setFieldAt(CommandStepCapsule.DESCRIPTION, description);
			csc.setFieldAt(CommandStepCapsule.ENABLED_FLAG, "Y");
			// set the command id of the step from the command being edited
			csc.setFieldAt(CommandStepCapsule.COMMAND_ID, newCmdCapsule.getFieldAt(CommandCapsule.COMMAND_ID));

			// Matching uses the step capsule's equals against each remaining original step; the
			// first match wins and is removed, so two identical edited lines each consume their
			// own original rather than both claiming one.
			while (numOrigSteps > 0 && counter < numOrigSteps) {
				CommandStepCapsule origStepCapsule = (CommandStepCapsule) origSteps.get(counter);
				if (origStepCapsule.equals(csc)) {
					// preserve the id if it was a record from the database
					if (((Integer) origStepCapsule.getFieldAt(CommandStepCapsule.COMMAND_STEP_ID)).intValue() > 0) {
						csc.setDirty(false);
						csc.setUpdate(true);
						csc.setDeleted(false);
						csc.setFieldAt(CommandStepCapsule.COMMAND_STEP_ID, origStepCapsule.getFieldAt(CommandStepCapsule.COMMAND_STEP_ID));
					}
					// Remove this original record from the vector, so it won't be given a false deleted = true
					// flag later on.
					origSteps.remove(origStepCapsule);
					// update the size of the array to reflect the removed item.
					numOrigSteps--;
					break;
				}
				// The steps stuff didn't match, so up the counter to try more current steps.
				counter++;
			}

			// add the new step to the vector.  If not found in original vector, it is a new command and not in db.
			stepsToApply.add(csc);
		}

		// Whatever originals were not matched above are steps the user removed; they are sent back
		// marked dirty and deleted, but only if they are update records, since unsaved originals
		// never reached the database and need no delete.
		for (int i = 0; i < origSteps.size(); i++) {
			// Unneeded one --> need to change the dirty and delete bits to true (already true for UPDATE tho)
			CommandStepCapsule origStepCapsule = (CommandStepCapsule) origSteps.get(i);
			if (origStepCapsule.isUpdate()) {
				origStepCapsule.setDirty(true);
				origStepCapsule.setDeleted(true);
				stepsToApply.add(origStepCapsule);
			}
		}

		newCmdCapsule.setFieldAt(CommandCapsule.COMMAND_NAME, commandTF.getData()); // required
		newCmdCapsule.setFieldAt(CommandCapsule.CONDITION, conditionTF.getData()); // not required, but there.
		newCmdCapsule.setFieldAt(CommandCapsule.DESCRIPTION, descriptionTF.getData()); // not required
		newCmdCapsule.setFieldAt(CommandCapsule.TIMEOUT_SECONDS, timeoutTF.getData()); // required
		newCmdCapsule.setFieldAt(CommandCapsule.ENABLED_FLAG, enabledYesNo.getData()); // enable
		newCmdCapsule.setFieldAt(CommandCapsule.EXIT_ON_FAIL_FLAG, "Y");
		// The newCmd is dirty on creation, or if it wasn't new, then if it was changed.
		if (origCmdCapsule != null) {
			if (!newCmdCapsule.equals(origCmdCapsule)) {
				newCmdCapsule.setDirty(true);
			}
		}
		// dirty on creation (since it didn't come from db) and set to false by default.
		else {
			newCmdCapsule.setDirty(true);
			newCmdCapsule.setUpdate(false);
		}

		// The step list replaces the sub-packet wholesale, so it must contain the inserts, updates
		// and deletes together.
		newCmdCapsule.setSubPacket(new TablePacket(stepsToApply));

		return newCmdCapsule;

	}

	public CommandDialogPanel(boolean specialCommand) {
		this.setLayout(new BorderLayout(0, 0));
		setSize(20, 500);
		cmdHeaderPanel = new CLPanel();
		cmdHeaderPanel.setBevelStyle(3);
		GridBagLayout gridBagLayout = new GridBagLayout();
		cmdHeaderPanel.setLayout(gridBagLayout);
		cmdHeaderPanel.setBounds(0, 0, 20, 40);
		add("North", cmdHeaderPanel);
		commandLabel = new CLLabel();
		commandLabel.setText(ResourceUtil.getValue("KNTA_Resources", "COMMAND_PROMPT.TXT"));
		commandLabel.setComponentID("Command:");
		commandLabel.setHorizontalAlignment(SwingConstants.CENTER);
		commandLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		commandLabel.setBounds(0, 0, 20, 40);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 2.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 0, 5);
		((GridBagLayout) cmdHeaderPanel.getLayout()).setConstraints(commandLabel, gbc);
		cmdHeaderPanel.add(commandLabel);
		commandTF = new CLTextField();
		commandTF.setBounds(0, 0, 55, 40);
		commandTF.setLengthConstraintEnabled(true);
		commandTF.setLengthConstraint(150);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 0;
		gbc.weightx = 10.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 0, 0, 5);
		((GridBagLayout) cmdHeaderPanel.getLayout()).setConstraints(commandTF, gbc);
		cmdHeaderPanel.add(commandTF);
		conditionLabel = new CLLabel();
		conditionLabel.setText(ResourceUtil.getValue("KNTA_Resources", "CONDITION_PROMPT.TXT"));
		conditionLabel.setComponentID("Condition:");
		conditionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		conditionLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		conditionLabel.setBounds(0, 0, 20, 40);
		gbc = new GridBagConstraints();
		gbc.weightx = 2.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 0, 5);
		((GridBagLayout) cmdHeaderPanel.getLayout()).setConstraints(conditionLabel, gbc);
		cmdHeaderPanel.add(conditionLabel);
		conditionTF = new CLTextField();
		conditionTF.setBounds(0, 0, 55, 40);
		conditionTF.setLengthConstraint(2000);
		conditionTF.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 0;
		gbc.weightx = 10.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 5);
		((GridBagLayout) cmdHeaderPanel.getLayout()).setConstraints(conditionTF, gbc);
		cmdHeaderPanel.add(conditionTF);

		descriptionLabel = new CLLabel();
		descriptionLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
		descriptionLabel.setComponentID("Description:");
		descriptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		descriptionLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		descriptionLabel.setBounds(0, 0, 20, 40);
		gbc = new GridBagConstraints();
		gbc.weightx = 2.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 0, 5);
		((GridBagLayout) cmdHeaderPanel.getLayout()).setConstraints(descriptionLabel, gbc);
		cmdHeaderPanel.add(descriptionLabel);
		descriptionTF = new CLTextField();
		descriptionTF.setBounds(0, 0, 55, 40);
		descriptionTF.setLengthConstraintEnabled(true);
		descriptionTF.setLengthConstraint(240);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 0;
		gbc.weightx = 10.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 5);
		((GridBagLayout) cmdHeaderPanel.getLayout()).setConstraints(descriptionTF, gbc);
		cmdHeaderPanel.add(descriptionTF);

		timeoutLabel = new CLLabel();
		timeoutLabel.setText(ResourceUtil.getValue("KNTA_Resources", "TIMEOUT_PROMPT.TXT"));
		timeoutLabel.setComponentID("Condition:");
		timeoutLabel.setHorizontalAlignment(SwingConstants.CENTER);
		timeoutLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		timeoutLabel.setBounds(0, 0, 20, 40);
		gbc = new GridBagConstraints();
		gbc.weightx = 2.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 0, 5);
		((GridBagLayout) cmdHeaderPanel.getLayout()).setConstraints(timeoutLabel, gbc);
		// Special commands have no timeout, so the label and field are built but not added to the
		// header.
		if (!specialCommand)
			cmdHeaderPanel.add(timeoutLabel);
		timeoutTF = new CLTextField();
		timeoutTF.setDataMask(3);
		timeoutTF.setMinValue(new Double(0.0D));
		timeoutTF.setBounds(0, 0, 55, 40);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 0;
		gbc.weightx = 10.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 5);
		((GridBagLayout) cmdHeaderPanel.getLayout()).setConstraints(timeoutTF, gbc);
		if (!specialCommand)
			cmdHeaderPanel.add(timeoutTF);

		enabledLabel = new CLLabel();
		enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
		enabledLabel.setComponentID("Enabled:");
		enabledLabel.setHorizontalAlignment(SwingConstants.CENTER);
		enabledLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		enabledLabel.setBounds(0, 0, 20, 40);
		gbc = new GridBagConstraints();
		gbc.weightx = 2.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 0, 5);
		((GridBagLayout) cmdHeaderPanel.getLayout()).setConstraints(enabledLabel, gbc);
		cmdHeaderPanel.add(enabledLabel);
		enabledYesNo = new CLYesNoBG();
		enabledYesNo.setBounds(0, 0, 20, 40);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 5);
		((GridBagLayout) cmdHeaderPanel.getLayout()).setConstraints(enabledYesNo, gbc);
		cmdHeaderPanel.add(enabledYesNo);

		stepsPanel = new CLPanel();
		stepsPanel.setLayout(new BorderLayout(0, 0));
		stepsPanel.setBounds(0, 0, 20, 40);
		add("Center", stepsPanel);
		stepsSplitPane = new CLSplitPane();
		stepsSplitPane.setDividerSize(3);
		stepsSplitPane.setLayout(null);
		stepsSplitPane.setBounds(0, 0, 200, 40);
		stepsSplitPane.setOneTouchExpandable(true);
		stepsSplitPane.setDividerSize(5);
		stepsSplitPane.setDividerLocation(.75);
		leftScrollPane = new CLScrollPane();
		leftScrollPane.setOpaque(true);
		leftScrollPane.setBounds(0, 0, 20, 40);
		leftPanel = new CLPanel();
		leftPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "STEPS_PROMPT.TXT"));
		leftPanel.setLayout(new BorderLayout(0, 0));
		leftPanel.setBounds(0, 0, 20, 40);
		leftScrollPane.getViewport().add(leftPanel);
		editStepsTA = new CLTextArea();
		editStepsTA.setLineWrap(false);
		editStepsTA.setWrapStyleWord(false);
		editStepsTA.setBounds(0, 0, 20, 40);
		editStepsTA.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		leftPanel.add("Center", editStepsTA);
		editStepsTA.setCLFont(4);
		rightScrollPane = new CLScrollPane();
		rightScrollPane.setOpaque(true);
		rightScrollPane.setBounds(0, 0, 20, 40);
		rightPanel = new CLPanel();
		rightPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTIONS_PROMPT.TXT"));
		rightPanel.setLayout(new BorderLayout(0, 0));
		rightPanel.setBounds(0, 0, 20, 40);
		rightScrollPane.getViewport().add(rightPanel);
		editStepDescTA = new CLTextArea();
		editStepDescTA.setBounds(0, 0, 20, 40);
		editStepDescTA.setLineWrap(false);
		editStepDescTA.setWrapStyleWord(false);
		rightPanel.add("Center", editStepDescTA);
		editStepDescTA.setCLFont(4);

		leftScrollPane.setMinimumSize(new Dimension(10, 150));
		rightScrollPane.setMinimumSize(new Dimension(10, 150));
		unlockingSupport = new CLUnlockingSupport();
		containingDialog = new ContainingDialogPane(this);
		containingDialog.addPluginPanel(this);
		containingDialog.setUsagePrimaryDialog(true);
		containingDialog.disableScroll();

		setupRequireField(commandTF, commandLabel);
		setupRequireField(timeoutTF, timeoutLabel);
		enabledLabel.setRequired(true);

		tokensButton = new CLButton();
		tokensButton.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
		tokensButton.setActionCommand("Tokens");
		tokensButton.setComponentID("CmDgTokensButton");
		tokensButton.setHorizontalTextPosition(SwingConstants.CENTER);
		tokensButton.setBounds(0, 0, 20, 40);
		containingDialog.addCustomButton(tokensButton);
		scButton = new CLButton();
		scButton.setText(ResourceUtil.getValue("KNTA_Resources", "SPECIAL_COMMAND_BUTTON_CAPTION.TXT"));
		scButton.setActionCommand("Spl Cmd");
		scButton.setComponentID("CmDgSpecialCmdButton");
		scButton.setHorizontalTextPosition(SwingConstants.CENTER);
		scButton.setBounds(0, 0, 20, 40);
		containingDialog.addCustomButton(scButton);
		descButton = new CLButton();
		descButton.setText(ResourceUtil.getValue("KNTA_Resources", "HIDE_DESCRIPTION_BUTTON_CAPTION.TXT"));
		descButton.setActionCommand("desc");
		descButton.setComponentID("CmDgDescButton");
		descButton.setHorizontalTextPosition(SwingConstants.CENTER);
		descButton.setBounds(0, 0, 20, 40);
		containingDialog.addCustomButton(descButton);

		// Create up the required listeners:
		containingDialog.getOkButton().addActionListener(this);
		containingDialog.getSaveButton().addActionListener(this);
		containingDialog.getCancelButton().addActionListener(this);
		tokensButton.addActionListener(this);
		scButton.addActionListener(this);
		descButton.addActionListener(this);

		commandTF.setAutoLockingEnabled(true);
		commandTF.addAutoLockingListener(this);
		conditionTF.setAutoLockingEnabled(true);
		conditionTF.addAutoLockingListener(this);
		descriptionTF.setAutoLockingEnabled(true);
		descriptionTF.addAutoLockingListener(this);
		timeoutTF.setAutoLockingEnabled(true);
		timeoutTF.addAutoLockingListener(this);
		editStepsTA.setAutoLockingEnabled(true);
		editStepsTA.addAutoLockingListener(this);
		editStepDescTA.setAutoLockingEnabled(true);
		editStepDescTA.addAutoLockingListener(this);
		enabledYesNo.setAutoLockingEnabled(true);
		enabledYesNo.addAutoLockingListener(this);

		stepsPanel.removeAll();
		stepsSplitPane.removeAll();
		stepsPanel.add("Center", stepsSplitPane);
		stepsSplitPane.add(leftScrollPane);
		stepsSplitPane.add(rightScrollPane);
		containingDialog.getSaveButton().setStateChanger(new SaveButtonStateChanger());
		// The state managers must be set up after the buttons and fields exist and after the state
		// changers are attached, since setting a state drives those changers.
		setupStateManager();

		descButton.setStateChanger(new SplitPaneStateChanger());
		setupSplitPaneStateManager();

		// Save and apply act the same way until something changes.
		setState(EDIT_NO_CHANGE);

		// make sure default fields are cleared
		clearDialogFields();
	}

	public void setVisible(boolean show) {
		if (show) {
			// The divider and the hidden-description state are applied after the pane is shown,
			// because a split pane's proportional divider location only takes effect once it has a
			// size.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					stepsSplitPane.setDividerLocation(.75);
					CommandDialogPanel.this.layout();
					splitPaneStateManager.setState(DESC_HIDDEN);

				}// end of run
			});
			containingDialog.showDialogPane(
			                                title,
			                                ResourceUtil.getValueAsInt("KNTA_Resources", "COMMAND_DIALOG_WIDTH.NUM"),
			                                ResourceUtil.getValueAsInt("KNTA_Resources", "COMMAND_DIALOG_HEIGHT.NUM"));
		} // end of show == true
		else {
			// Make sure that while hidden, this dialog doesn't have any data in it
			clearDialogFields();

			containingDialog.hideDialogPane();

		}
	}

	private void clearDialogFields() {
		commandTF.setData("");
		conditionTF.setData("");
		descriptionTF.setData("");
		timeoutTF.setData(DEFAULT_TIMEOUT);
		enabledYesNo.setData("Y");
		editStepsTA.setData("");
		editStepDescTA.setData("");
		origCmdCapsule = null;
		newCmdCapsule = new CommandCapsule();
		newCmdCapsule.setDirty(true);
		newCmdCapsule.setUpdate(false);
	}

	public void setTitle(String newTitle) {
		title = newTitle;
	}

	private void setupRequireField(CLTextField textComp, CLLabel labelComp) {

		labelComp.setRequired(true);

		textComp.setValidatable(true);
		textComp.setLabelText(labelComp.getText());
		textComp.setValidateOnTab(false);
		textComp.setValidateMethod(new RequiredTextValidationMethod(textComp, labelComp.getText()));

	}

	public void verifyInputData() throws VetoActionException {
		try {
			commandTF.validateData();
			timeoutTF.validateData();
		}
		catch (InvalidDataException ex) {
			if (null != ex.getComponent())
				ex.getComponent().requestFocus();

			throw new VetoActionException();
		}
		// validate that the steps are filled out:  --> at least one step needed
		CLStringTokenizer stepTokens = new CLStringTokenizer(editStepsTA.getText(), "\n");
		int rows = 0;
		while (stepTokens.hasMoreTokens()) {
			String nextToken = stepTokens.nextToken();
			if (null != nextToken && !nextToken.trim().equals("")) {
				rows++;
			}
		}
		if (rows == 0) {
			CLOptionPane.showMessageDialog(CommandDialogPanel.this, ResourceUtil.getMessage("KNTA_Messages", "NO_COMMAND_STEPS").getMessage());
			editStepsTA.requestFocus();
			throw new VetoActionException();
		}
	}

	public void setCommandDialogListener(CommandDialogListener listener) {
		commandDialogListener = listener;
		// The auto-locking support comes from the listener, so this must be called before any lock
		// request or the support field is null.
		autoLockingSupport = listener.getAutoLockingSupport();
	}

	public void removeCommandDialogListener() {
		commandDialogListener = null;
	}

	/**
	 * Shows Add in ADD state; otherwise shows Apply, enabled only once something has changed.
	 */
	class SaveButtonStateChanger implements StateChanger {

		public void setState(int stateValue, StateListener listener) {
			switch (stateValue) {
				case ADD :
					// Set the buttons text to "Add" if adding:
					((CLButton) listener).setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
					((CLButton) listener).setEnabled(true);
					break;
				case EDIT_CHANGED : ((CLButton) listener).setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
					((CLButton) listener).setEnabled(true);
					break;
				default : ((CLButton) listener).setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
					((CLButton) listener).setEnabled(false);
					break;
			}
		}
	}

	/**
	 * Hiding descriptions takes the split pane out and puts the steps pane alone in the panel;
	 * showing rebuilds the split pane with both panes.
	 */
	class SplitPaneStateChanger implements StateChanger {

		public void setState(int stateValue, StateListener listener) {
			switch (stateValue) {
				case DESC_VISIBLE :
					((CLButton) listener).setText(ResourceUtil.getValue("KNTA_Resources", "HIDE_DESCRIPTION_BUTTON_CAPTION.TXT"));
					stepsPanel.removeAll();
					stepsPanel.add("Center", stepsSplitPane);
					stepsSplitPane.removeAll();
					stepsSplitPane.add(leftScrollPane);
					stepsSplitPane.add(rightScrollPane);
					stepsSplitPane.setDividerLocation(.75);
					layout();
					break;
				default : ((CLButton) listener).setText(ResourceUtil.getValue("KNTA_Resources", "SHOW_DESCRIPTION_BUTTON_CAPTION.TXT"));
					stepsPanel.removeAll();
					stepsSplitPane.removeAll();
					stepsPanel.add("Center", leftScrollPane);
					layout();
					break;
			}
		}
	}

	public void dispose() {
		autoLockingSupport = null;
		unlockingSupport = null;
		containingDialog = null;
		super.dispose();
	}

	/**
	 * Dialog pane hosting the command panel; initializes the token builder when first shown.
	 */
	public static class ContainingDialogPane extends CLDialogPane {
		private boolean isTokenBuilderInitialized;
		private final CommandDialogPanel commandDialogPanel;

		public ContainingDialogPane(CommandDialogPanel owner) {
			super();
			commandDialogPanel = owner;
			isTokenBuilderInitialized = false;
			setReusable(false);
		}

		public void dialogMadeVisible() {
			// The token builder is set up once per showing; hideDialogPane resets the flag so the
			// next showing sets it up again.
			setComponentToFocus(null);

			if (!isTokenBuilderInitialized) {
				TokenBoss.initTokenBuilderForDialog();
				isTokenBuilderInitialized = true;

				toFront();

			}

		}

		public void hideDialogPane() {
			super.hideDialogPane();

			isTokenBuilderInitialized = false;
		}

	}

}
