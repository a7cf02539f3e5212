package com.solbevex.sc.applet;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CommandsPanel;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;
import javax.swing.event.DocumentListener;

public abstract class ValidationDetailPanel extends CLCommonPanel implements CLAutoLockingListener, ActionListener,
		LookupPanelListener, DocumentListener, CLUnlockingListener, CLListeningTFListener, FocusListener, ItemListener {

	protected Map screenComponents;
	CLCommonPanel validationCommonPanel;
	public CLListeningTextField nameTextField;
	CLTextField descTextField;
	CLCheckBox validationEnabledCheckBox;
	CLLabel useInWorkflowLabel;
	CLCheckBox useInWorkflowCheckBox;
	CLCheckBox useBindableCheckBox;
	CLComboBox compTypeComboBox;
	CLComboBox dateComboBox;
	CLComboBox timeComboBox;
	CLComboBox dataMaskComboBox;
	CLTextField decimalTextField;

	CLTextField lengthTextField;
	TextFieldValidationPanel textFieldPanel;

	CLCheckBox baseFileNameCheckBox;

	CLComboBox envOverrideOptionBox;
	CLAutoCompTextField stcOverAutoComp;
	CLTextField stcSvrBPTextField;
	CLTextField stcCliBPTextField;
	CLTextField tknOverEnvTextField;
	CLTextField tknSvrBPTextField;
	CLTextField tknCliBPTextField;

	CLComboBox dropDownValTypeComboBox;
	CLScrollPane dropDownSqlScrollPane;
	CLTextArea sqlTextArea;
	CLButton dropDownTokenButton;
	LookupPanel dropDownLookupPanel;

	CLComboBox autoCompValTypeComboBox;
	CLTabbedPane autoCompTabbedPane;

	// used in validation query
	protected CLRadioButton startsWithButton;
	protected CLRadioButton containsButton;
	protected CLRadioButton shortButton;
	protected CLRadioButton longButton;
	protected CLTextField numResultsTextField;
	protected CLCheckBox resourceFinderCheckBox;
	// used to restrict search to items on filter fields only
	ValidationFilterFieldPanel filterFieldPanel;
	ValidationFilterFieldLayoutPanel filterLayoutPanel;

	LookupPanel autoCompLookupPanel;
	CLScrollPane sqlScrollPane;
	CLButton tokenButton;

	CommandsPanel commandsPanel;
	CLTextField dataDelimiterTF;

	protected TableColumnHeaderPanel tableHeaderPanel;
	protected CLTextArea userInstructionsTA;
	protected CLTextField mdlViewNameTextField;
	CLButton referencesButton;
	protected CLButton ownershipButton;
	protected EntitySecurityPanel ownershipPanel;

	protected SQLPanelListener sqlListener;
	protected ValidationBoss valBoss;

	StateManager commonPanelStateManager;

	ValidationTCRulesPanel valTCRulesPanel;

	/**
	 * Auto-locking components lock the validation on first edit through this listener. The plain
	 * action listeners only drive screen behaviour.
	 */
	protected void registerListeners() {
		textFieldPanel.setAutoLockingEnabled(true);
		textFieldPanel.addAutoLockingListener(this);

		envOverrideOptionBox.addActionListener(this);

		// auto-complete range
		startsWithButton.setAutoLockingEnabled(true);
		containsButton.setAutoLockingEnabled(true);
		startsWithButton.addAutoLockingListener(this);
		containsButton.addAutoLockingListener(this);

		// list length
		shortButton.addItemListener(this);
		longButton.addItemListener(this);
		shortButton.setAutoLockingEnabled(true);
		longButton.setAutoLockingEnabled(true);
		shortButton.addAutoLockingListener(this);
		longButton.addAutoLockingListener(this);

		// number of results
		numResultsTextField.setAutoLockingEnabled(true);
		numResultsTextField.addAutoLockingListener(this);

		// toggle resource finder
		resourceFinderCheckBox.setAutoLockingEnabled(true);
		resourceFinderCheckBox.addAutoLockingListener(this);

		// filter fields
		filterFieldPanel.setAutoLockingEnabled(true);
		filterFieldPanel.addAutoLockingListener(this);

		// Rules Tab
		valTCRulesPanel.setAutoLockingEnabled(true);
		valTCRulesPanel.addAutoLockingListener(this);

		// references
		referencesButton.addActionListener(this);

		// ownership
		ownershipButton.addActionListener(this);

		tokenButton.addActionListener(this);
		dropDownTokenButton.addActionListener(this);
		dropDownValTypeComboBox.addActionListener(this);
		autoCompValTypeComboBox.addActionListener(this);

		compTypeComboBox.addActionListener(this);

		// timeFormat or dateFormat combos have no extra listeners

		// useBindables checkbox has no extra listeners

		// DATA MASK
		dataMaskComboBox.addActionListener(this);

		validationCommonPanel.getStandardButton("OK").addActionListener(this);
		validationCommonPanel.getStandardButton("Save").addActionListener(this);
		validationCommonPanel.getStandardButton("Cancel").addActionListener(this);
	}

	public Map getScreenComponents() {
		return screenComponents;
	}

	/**
	 * The keys here name the fields that each component is bound to. The map is replaced on every
	 * call.
	 */
	void setupGuiDataLink() {
		screenComponents = new HashMap();

		// Main Tab
		screenComponents.put("validationName", nameTextField);
		screenComponents.put("description", descTextField);
		screenComponents.put("componentType", compTypeComboBox);

		// Text Field Tab
		screenComponents.put("maxLength", lengthTextField);
		screenComponents.put("decimalPlaces", decimalTextField);
		screenComponents.put("dataMask", dataMaskComboBox);
		screenComponents.put("dataDelimiter", dataDelimiterTF);

		// Date/Time Tab
		screenComponents.put("dateFormat", dateComboBox);
		screenComponents.put("timeFormat", timeComboBox);

		// Data Source Tab
		screenComponents.put("baseFileNameFlag", baseFileNameCheckBox);
		screenComponents.put("useInWorkflowFlag", useInWorkflowCheckBox);
		screenComponents.put("enabledFlag", validationEnabledCheckBox);

		// Environment Tab
		screenComponents.put("envBehavior", envOverrideOptionBox);
		screenComponents.put("altEnv", stcOverAutoComp);
		screenComponents.put("altEnvToken", tknOverEnvTextField);

		// Drop Down & Auto Complete Tab
		screenComponents.put("useBindVariablesFlag", useBindableCheckBox);
		screenComponents.put("userInstructions", userInstructionsTA);
		screenComponents.put("mdlViewNameRoot", mdlViewNameTextField);

		screenComponents.put("validationSql", sqlTextArea);

	}

	public TableColumnHeaderPanel getTableColumnHeaderPanel() {
		return tableHeaderPanel;
	}

	/**
	 * Returns the auto-complete panel or the drop-down panel depending on the selected component
	 * type, and null for any other type.
	 */
	public LookupPanel getLookupPanel() {
		if (isValidationAutocomplete()) {
			return autoCompLookupPanel;
		} else {
			if (isValidationDropDown()) {
				return dropDownLookupPanel;
			} else {
				return null;
			}
		}
	}

	public CommandsPanel getCommandsPanel() {
		return commandsPanel;
	}

	public ValidationFilterFieldPanel getFilterFieldPanel() {
		return filterFieldPanel;
	}

	public ValidationFilterFieldLayoutPanel getFilterFieldLayoutPanel() {
		return filterLayoutPanel;
	}

	/**
	 * No "altSvrPath" key is put into screenComponents in setupGuiDataLink, so this returns null
	 * unless another place adds that key.
	 */
	public CLTextField getAltSvrPathTextField() {
		return (CLTextField) screenComponents.get("altSvrPath");
	}

	public CLTextField getAltCliPathTextField() {
		return (CLTextField) screenComponents.get("altCliPath");
	}

	/**
	 * These checks require the component type combo to hold a CodeString whose code is a String.
	 * The cast fails otherwise.
	 */
	protected boolean isValidationAutocomplete() {
		String compSelected = (String) ((CodeString) compTypeComboBox.getData()).getCode();
		return compSelected.equals(Validation.COMP_CODE_FOR_AUTOCOMPLETE);
	}

	protected boolean isValidationBudgetStaffingProfileOrResourcePool() {
		String compSelected = (String) ((CodeString) compTypeComboBox.getData()).getCode();
		return compSelected.equals(Validation.COMP_CODE_FOR_BUDGET)
				|| compSelected.equals(Validation.COMP_CODE_FOR_FINANCIAL_BENEFIT)
				|| compSelected.equals(Validation.COMP_CODE_FOR_STAFFING_PROFILE);
	}

	protected boolean isValidationDropDown() {
		String compSelected = (String) ((CodeString) compTypeComboBox.getData()).getCode();
		return compSelected.equals(Validation.COMP_CODE_FOR_DROPDOWN);
	}

	/**
	 * Clears the value lists of both the auto-complete and the drop-down
	 * lookup panels.
	 */
	public void clearLookup() {
		autoCompLookupPanel.getCodeTableModel().clear();
		dropDownLookupPanel.getCodeTableModel().clear();
	}

	/**
	 * Any type that is not auto-complete, including text field and date, returns the drop-down
	 * type combo.
	 */
	public CLComboBox getValidationTypeField() {
		if (isValidationAutocomplete()) {
			return autoCompValTypeComboBox;
		} else {
			return dropDownValTypeComboBox;
		}
	}

	public SQLPanelListener getSqlListener() {
		return sqlListener;
	}

	public Dimension getFrameSize() {
		return new Dimension(650, 500);
	}

	public String getValidationName() {
		return nameTextField.getText().trim();
	}

	/**
	 * This method must be called to set up auto. locking for this object
	 * 
	 */
	protected void setupAutoLocking() {
		// Main panel
		nameTextField.setAutoLockingEnabled(true);
		nameTextField.addAutoLockingListener(this);
		nameTextField.addCLListeningTFListener(this);
		nameTextField.addFocusListener(this);

		descTextField.setAutoLockingEnabled(true);
		descTextField.addAutoLockingListener(this);

		validationEnabledCheckBox.setAutoLockingEnabled(true);
		validationEnabledCheckBox.addAutoLockingListener(this);

		useInWorkflowCheckBox.setAutoLockingEnabled(true);
		useInWorkflowCheckBox.addAutoLockingListener(this);

		useBindableCheckBox.setAutoLockingEnabled(true);
		useBindableCheckBox.addAutoLockingListener(this);

		compTypeComboBox.setAutoLockingEnabled(true);
		compTypeComboBox.addAutoLockingListener(this);

		// TextField panel
		dataMaskComboBox.setAutoLockingEnabled(true);
		dataMaskComboBox.addAutoLockingListener(this);

		lengthTextField.setAutoLockingEnabled(true);
		lengthTextField.addAutoLockingListener(this);

		decimalTextField.setAutoLockingEnabled(true);
		decimalTextField.addAutoLockingListener(this);

		dropDownValTypeComboBox.setAutoLockingEnabled(true);
		dropDownValTypeComboBox.addAutoLockingListener(this);

		sqlTextArea.setAutoLockingEnabled(true);
		sqlTextArea.addAutoLockingListener(this);

		autoCompValTypeComboBox.setAutoLockingEnabled(true);
		autoCompValTypeComboBox.addAutoLockingListener(this);

		dateComboBox.setAutoLockingEnabled(true);
		dateComboBox.addAutoLockingListener(this);

		timeComboBox.setAutoLockingEnabled(true);
		timeComboBox.addAutoLockingListener(this);

		baseFileNameCheckBox.setAutoLockingEnabled(true);
		baseFileNameCheckBox.addAutoLockingListener(this);

		// Environment
		envOverrideOptionBox.setAutoLockingEnabled(true);
		envOverrideOptionBox.addAutoLockingListener(this);

		stcOverAutoComp.setAutoLockingEnabled(true);
		stcOverAutoComp.addAutoLockingListener(this);

		stcSvrBPTextField.setAutoLockingEnabled(true);
		stcSvrBPTextField.addAutoLockingListener(this);

		stcCliBPTextField.setAutoLockingEnabled(true);
		stcCliBPTextField.addAutoLockingListener(this);

		tknOverEnvTextField.setAutoLockingEnabled(true);
		tknOverEnvTextField.addAutoLockingListener(this);

		tknSvrBPTextField.setAutoLockingEnabled(true);
		tknSvrBPTextField.addAutoLockingListener(this);

		tknCliBPTextField.setAutoLockingEnabled(true);
		tknCliBPTextField.addAutoLockingListener(this);

		dataDelimiterTF.setAutoLockingEnabled(true);
		dataDelimiterTF.addAutoLockingListener(this);

		commandsPanel.setAutoLockingEnabled(true);
		commandsPanel.addAutoLockingListener(this);

		ownershipPanel.setAutoLockingEnabled(true);
		ownershipPanel.addAutoLockingListener(this);

		userInstructionsTA.setAutoLockingEnabled(true);
		userInstructionsTA.addAutoLockingListener(this);

		mdlViewNameTextField.setAutoLockingEnabled(true);
		mdlViewNameTextField.addAutoLockingListener(this);

		tableHeaderPanel.setAutoLockingEnabled(true);
		tableHeaderPanel.addAutoLockingListener(this);

		// The table header panel also notifies this panel when it unlocks.
		tableHeaderPanel.setUnlockingListener(this);
	}

	// moves the shared SQL text area into the scroll pane of the given component type
	private void switchSqlTextArea(int type) {
		switch (type) {
		case 4:
			sqlScrollPane.getViewport().add(sqlTextArea);
			break;

		case 2:
			dropDownSqlScrollPane.getViewport().add(sqlTextArea);
			break;

		default:
			// Nothing to do
		}

	}

	/**
	 * The drop-down type defaults to "L" and the auto-complete type defaults to "SQL". Each
	 * default is applied right after its combo is loaded.
	 */
	protected void setupComboBoxes() {
		ValidationManager.load(compTypeComboBox);
		ValidationManager.load(dateComboBox);
		ValidationManager.load(compTypeComboBox);
		ValidationManager.load(timeComboBox);
		ValidationManager.load(dataMaskComboBox);
		ValidationManager.load(dropDownValTypeComboBox);
		dropDownValTypeComboBox.setSelectedItem(new CodeString(null, "L"));
		ValidationManager.load(autoCompValTypeComboBox);
		autoCompValTypeComboBox.setSelectedItem(new CodeString(null, "SQL"));

	}

	/**
	 * The action listener is removed and auto-locking is turned off while the items are replaced,
	 * so the swap neither triggers component-type handling nor locks the validation. Both are
	 * restored afterwards.
	 */
	protected void initForWorkflowOnly() {
		// Component type: only allow types that can be used in workflow
		compTypeComboBox.removeActionListener(this);
		compTypeComboBox.setAutoLockingEnabled(false);
		compTypeComboBox.setComboBoxCodeStringItems(getCanUseInWorkflowComponentTypes());
		compTypeComboBox.addActionListener(this);
		compTypeComboBox.setAutoLockingEnabled(true);

		// disable and set "use in workflow" checkbox
		useInWorkflowCheckBox.setAutoLockingEnabled(false);
		useInWorkflowLabel.setEnabled(false);
		useInWorkflowCheckBox.setSelected(true);
		useInWorkflowCheckBox.setEnabled(false);
	}

	/**
	 * Always returns three entries in the order drop-down, auto-complete, text field. An entry is
	 * null if that code is missing from the combo.
	 */
	protected CodeString[] getCanUseInWorkflowComponentTypes() {
		CodeString[] allComponentCSs = compTypeComboBox.getComboBoxCodeStringItems();
		CodeString[] workflowCSs = new CodeString[3];
		workflowCSs[0] = getComponentCSforCode(allComponentCSs, Validation.COMP_CODE_FOR_DROPDOWN);
		workflowCSs[1] = getComponentCSforCode(allComponentCSs, Validation.COMP_CODE_FOR_AUTOCOMPLETE);
		workflowCSs[2] = getComponentCSforCode(allComponentCSs, Validation.COMP_CODE_FOR_TEXTFIELD);
		return workflowCSs;
	}

	/**
	 * Returns the first item whose code equals the given code, or null if none matches. The code
	 * must not be null.
	 */
	protected CodeString getComponentCSforCode(CodeString[] allComponentCSs, String code) {
		for (int i = 0; i < allComponentCSs.length; i++) {
			if (code.equals(allComponentCSs[i].getCode())) {
				return allComponentCSs[i];
			}
		}
		// this is an error condition
		return null;
	}

	protected boolean isCanUseInWorkflowComponentType(String componentCode) {
		return componentCode.equals(Validation.COMP_CODE_FOR_AUTOCOMPLETE)
				|| componentCode.equals(Validation.COMP_CODE_FOR_DROPDOWN)
				|| componentCode.equals(Validation.COMP_CODE_FOR_TEXTFIELD);
	}

	/**
	 * cleanup must run before the window closes, so the lookup panels no longer call back into
	 * this panel.
	 */
	protected void close() {
		// detach lookup panel listeners before closing
		cleanup();
		closeWindow();
	}

	protected void cleanup() {
		dropDownLookupPanel.setLookupPanelListener(null);
		autoCompLookupPanel.setLookupPanelListener(null);
	}

	protected void reload() throws RemoteException, AppException {

		// The data mask code must be captured before the try block, because the try block resets
		// the component type and repopulates every screen component.
		String dataMaskCode;
		if (valBoss.getValidation().isNew()) {
			dataMaskCode = ((CodeString) dataMaskComboBox.getData()).getCodeAsString();
		} else {
			dataMaskCode = valBoss.getValidation().getDataMask().getCodeAsString();
		}

		try {
			// Resetting the component type to the first entry comes before unlocking and loading,
			// so that populateComponents starts from a known selection.
			compTypeComboBox.setSelectedIndex(0);
			valBoss.unLock();
			valBoss.load(valBoss.getValidation().getPrimaryKey());
			populateComponents();
		} catch (RemoteException e) {
			CLOptionPane.showMessageDialog(this, e);
			throw e;
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
			throw new AppException(e);
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
			throw e;
		}

		// Only states 4 and 5 are moved on after a reload. The mask code is read before the
		// reload, from the combo for a new validation and from the stored validation otherwise, so
		// a reload cannot change which of 6 or 7 is chosen.
		if (commonPanelStateManager.getState() == 4
				|| commonPanelStateManager.getState() == 5) {
			if (dataMaskCode.equals("NUMERIC")) {
				commonPanelStateManager.setState(6);
			} else {
				commonPanelStateManager.setState(7);
			}
		}
	}

	/**
	 * Any failure vetoes the close. An InvalidDataException vetoes without a dialog, while
	 * AppException and RemoteException are shown to the user first. The state moves to 6 or 7 only
	 * when both the check and the save succeed.
	 */
	public void doPendingSaves() throws VetoCloseException {
		String dataMaskCode;
		if (valBoss.getValidation().isNew()) {
			dataMaskCode = ((CodeString) dataMaskComboBox.getData()).getCodeAsString();
		} else {
			dataMaskCode = valBoss.getValidation().getDataMask().getCodeAsString();
		}

		try {

			checkValidatableObjects();
			saveValidation();
			if (dataMaskCode.equals("NUMERIC")) {
				commonPanelStateManager.setState(6);
			} else {
				commonPanelStateManager.setState(7);
			}

		} catch (InvalidDataException e) {
			throw new VetoCloseException();
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
			throw new VetoCloseException();
		} catch (RemoteException r) {
			CLOptionPane.showMessageDialog(this, r);
			throw new VetoCloseException();
		}
	}

	public boolean isLocked() {
		return valBoss.getValidation().isLocked();
	}

	/**
	 * Does nothing unless the state manager is in state 4, 5, 6 or 7. Lock and application errors
	 * are shown in a dialog and are not rethrown.
	 */
	public void releaseLock(Object source) {

		try {
			if (commonPanelStateManager.getState() != 4
					&& commonPanelStateManager.getState() != 5
					&& commonPanelStateManager.getState() != 6
					&& commonPanelStateManager.getState() != 7) {
				return;
			}
			valBoss.unLock();
			// Any state other than 4 is moved to 6. The else branch is reached only in state 4 and
			// then sets 7.
			if (commonPanelStateManager.getState() != 4) {
				commonPanelStateManager.setState(6);
			} else if (commonPanelStateManager.getState() != 5) {
				commonPanelStateManager.setState(7);
			}
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Parameters 0 to 3 hold the selection mode, list length, results per page and the resource
	 * finder flag. gatherAutocompleteFields writes the same indices, so the two methods must stay
	 * in step.
	 */
	protected void populateAutocompleteFields() {
		CodeString selectionMode = valBoss.getValidation().getParameter(0);
		CodeString listLength = valBoss.getValidation().getParameter(1);
		CodeString numResultsPerPage = valBoss.getValidation().getParameter(2);
		CodeString resourceFinder = valBoss.getValidation().getParameter(3);

		// STARTS_WITH is the default value
		if (selectionMode != null && "CONTAINS".equals(selectionMode.getCodeAsString())) {
			containsButton.setData("Y");
		} else {
			startsWithButton.setData("Y");
		}

		// LONG is the default value
		if (listLength != null && "SHORT".equals(listLength.getCodeAsString())) {
			shortButton.setData("Y");
		} else {
			longButton.setData("Y");
		}

		// A missing or non-numeric value falls back to Validation.DEFAULT_NUM_RESULTS_PER_PAGE.
		// For example, a stored code of "abc" shows the default, while "25" shows 25.
		if (numResultsPerPage != null) {
			try {
				Integer value = Integer.valueOf(numResultsPerPage.getCode().toString());
				numResultsTextField.setData(value);
			} catch (NumberFormatException nfe) {
				numResultsTextField.setData(Validation.DEFAULT_NUM_RESULTS_PER_PAGE);
			}
		} else {
			numResultsTextField.setData(Validation.DEFAULT_NUM_RESULTS_PER_PAGE);
		}

		resourceFinderCheckBox.setData(resourceFinder);
	}

	/**
	 * Every parameter is written as a CodeString whose code and meaning are the same string.
	 * getData() on the results field and on the resource finder checkbox must not return null, or
	 * toString() throws.
	 */
	protected void gatherAutocompleteFields() {
		if ("Y".equals(containsButton.getData())) {
			valBoss.getValidation().setParameter(
					0,
					new CodeString("CONTAINS", "CONTAINS"));
		} else {
			valBoss.getValidation().setParameter(
					0,
					new CodeString("STARTS_WITH",
							"STARTS_WITH"));
		}
		if ("Y".equals(shortButton.getData())) {
			valBoss.getValidation().setParameter(
					1,
					new CodeString("SHORT", "SHORT"));
		} else {
			valBoss.getValidation().setParameter(
					1,
					new CodeString("LONG", "LONG"));
		}
		// The results count is stored as text. populateAutocompleteFields parses it back with
		// Integer.valueOf.
		valBoss.getValidation().setParameter(
				2,
				new CodeString(numResultsTextField.getData().toString(), numResultsTextField.getData().toString()));

		valBoss.getValidation().setParameter(
				3,
				new CodeString(resourceFinderCheckBox.getData().toString(), resourceFinderCheckBox.getData()
						.toString()));
	}

	// enable or disable short/long buttons, set default values if not for user-type
	// auto-completes
	public void enableDisableShortLongButtons() {
		enableDisableShortLongButtons(true);

	}

	// enable or disable short/long buttons, set default values if not for user-type
	// auto-completes
	public void enableDisableShortLongButtons(boolean changeValues) {
		// set values if not a user auto complete and we should set values
		if (changeValues) {
			if (isUserAutoComplete()) {
				longButton.setSelected(true);
			} else if (isValidationLookup()) {
				shortButton.setSelected(true);
			} else if (valBoss.getValidation() != null) {
				CodeString listLength = valBoss.getValidation().getParameter(1);
				if (listLength != null && "LONG".equals(listLength.getCodeAsString())) {
					longButton.setSelected(true);
				}
			}
			// text field values are not set here
		}
		// disable long/short for user-type auto completes and lookups
		switch (commonPanelStateManager.getState()) {
		case 0:
		case 1:
		case 8:
			// visible, but disabled
			longButton.setEnabled(false);
			shortButton.setEnabled(false);
			break;
		default:
			longButton.setEnabled(!(isUserAutoComplete() || isValidationLookup()));
			shortButton.setEnabled(!(isUserAutoComplete() || isValidationLookup()));
		}
	}

	// enable or disable them if the validation is for commands
	public void enableDisableFilterFields() {
		if (isValidationCommand()) {
			autoCompTabbedPane.setEnabledPanel(filterFieldPanel, false);
			autoCompTabbedPane.setEnabledPanel(filterLayoutPanel, false);
		} else {
			autoCompTabbedPane.setEnabledPanel(filterFieldPanel, longButton.isSelected());
			autoCompTabbedPane.setEnabledPanel(filterLayoutPanel, longButton.isSelected());
		}

		switch (commonPanelStateManager.getState()) {
		case 0:
		case 1:
		case 8:
			// visible, but disabled
			numResultsTextField.setEnabled(false);
			break;
		default:
			numResultsTextField.setEnabled(longButton.isSelected());
		}

		// Selecting the first tab prevents a now-disabled filter tab from staying selected.
		if (shortButton.isSelected() || isValidationCommand()) {
			autoCompTabbedPane.setSelectedIndex(0);
		}
	}

}
