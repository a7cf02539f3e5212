/*
 * Builds a panel for adding or editing one rule dependency. The user picks a field in an
 * autocomplete box, and that field's type, validation name, visible token and token are shown in
 * four text fields; a rules component and a yes/no group hold the value and the all-values choice.
 * showNewDialog and showEditDialog set the mode, set a state and show the pane. Edit mode first
 * loads the capsule through populateComponents. Button clicks go through actionPerformed, and
 * saving runs verifyUserInput and then populateCapsule, which writes everything back and asks
 * rulesBoss to refresh its table. A three-state StateManager controls which controls are active,
 * and requestLock moves the panel from Edit Open to Ready to Save.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.client.RulesBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.beans.RulesComponent;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

/**
 * ActionListener handles the OK, save and Cancel buttons. CLAutoLockingListener makes edits in the
 * three auto-locking controls call requestLock.
 */
public class DependenciesDialog extends CLCommonPanel implements ActionListener,
		CLAutoLockingListener {
	// Constants
	private static final int INDEX_PARAMETER_SET_FIELD_ID = 0;

	/**
	 * Positions in the five-entry field info list, which is either the autocomplete's code vector
	 * or the vector built in populateComponents. setFields and populateCapsule read entries by
	 * these positions.
	 */
	private static final int INDEX_FIELD_TYPE = 1;

	private static final int INDEX_VALIDATION_NAME = 2;

	private static final int INDEX_VISIBLE_TOKEN = 3;

	private static final int INDEX_TOKEN = 4;

	/**
	 * These match the order of the labels given to DefaultState in setupStateManager: 0 "Read
	 * Only", 1 "Edit Open", 2 "Ready to Save".
	 */
	private static final int READ_ONLY = 0, EDIT_OPEN = 1, EDIT_SAVE = 2;

	protected StateManager stateManager;

	private StatusBarStateChanger statusBarStateChanger = null;

	// true when the dialog adds a new dependency, false when it edits one
	private boolean isNew = false;

	/**
	 * Hosts this panel; showDialog opens it and cancelAction hides it.
	 */
	public CLDialogPane dialogPane = new CLDialogPane(false);

	// GUI Components

	protected CLLabel fieldLabel, valueLabel, allValuesLabel,
			fieldTypeLabel, validationLabel, visibleTokenLabel, tokenLabel;

	protected CLAutoCompTextField fieldAutoCompTF;

	protected CLTextField fieldTypeTF, validationTF, visibleTokenTF,tokenTF;

	protected CLYesNoBG allValuesYesNoBG;

	protected CLLayout clLayout;

	protected RulesBoss rulesBoss;

	protected CLAutoCompTextListener autoCompTextListener;

	protected RulesComponent rulesComponent;

	/**
	 * While false, the autocomplete listener and actionPerformed ignore events, so loading data in
	 * populateComponents does not trigger them.
	 */
	protected boolean enableListeners = true;

	// Buttons
	protected CLButton okButton, saveButton, cancelButton;

	/**
	 * The capsule being edited. populateComponents sets it and applyAction writes back into it.
	 */
	RuleDependenciesCapsule ruleDependenciesCapsule;

	/**
	 * After a selection this is the same object as the autocomplete's codeVector, not a copy.
	 * populateComponents instead builds a new five-entry Vector.
	 */
	private Vector fieldInfo;

	/**
	 * setupStateManager must run after initListeners, because saveButton is only assigned there.
	 */
	public DependenciesDialog(RulesBoss rulesBoss) {
		this.rulesBoss = rulesBoss;
		initLayout();
		initListeners();
		setupStateManager();
	}

	private void initLayout() {
		fieldLabel = new CLLabel(rulesBoss.getFieldPrompt());
		fieldLabel.setRequired(true);
		fieldLabel.appendColon();
		fieldAutoCompTF = new CLAutoCompTextField();
		fieldAutoCompTF.setComponentID(rulesBoss.getDependenciesComponentId());
		fieldAutoCompTF.setCompName(rulesBoss.getDependenciesComponentId());
		fieldAutoCompTF.setPlugin(SessionManager.sysPlugin);
		fieldAutoCompTF.setLabelName(fieldLabel);
		fieldAutoCompTF.setPrompt(rulesBoss.getFieldPrompt());
		fieldAutoCompTF.setRequired(true);
		fieldAutoCompTF.addTokenValueProvider(rulesBoss);
		fieldAutoCompTF.setValidationSQL(rulesBoss.getDependValidationSql());
		fieldAutoCompTF.setValidationID(rulesBoss.getDependValidationId());
		fieldAutoCompTF.setUseProfile(false);
		fieldAutoCompTF.setLabelText(fieldLabel.getText());
		fieldAutoCompTF.setRequired(fieldLabel.isRequired());


		allValuesLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources",
				"ALLVALUES.TXT"));
		allValuesLabel.appendColon();
		allValuesYesNoBG = new CLYesNoBG();

		valueLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources",
				"VALUE.TXT"));
		valueLabel.appendColon();

		rulesComponent = new RulesComponent(fieldAutoCompTF, allValuesYesNoBG);

		// Field type
		fieldTypeLabel = new CLLabel(rulesBoss.getFieldTypePrompt());
		fieldTypeLabel.appendColon();
		fieldTypeTF = new CLTextField();
		fieldTypeTF.setState(0);

		// Validation name
		validationLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources",
				"VALIDATION_NAME.TXT"));
		validationLabel.appendColon();
		validationTF = new CLTextField();
		validationTF.setState(0);

		// Visible token
		visibleTokenLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources",
				"VISIBLE_TOKEN.TXT"));
		visibleTokenLabel.appendColon();
		visibleTokenTF = new CLTextField();
		visibleTokenTF.setState(0);

		// token
		tokenLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources",
				"TOKEN.TXT"));
		tokenLabel.appendColon();
		tokenTF = new CLTextField();
		tokenTF.setState(0);

		// layout
		clLayout = new CLLayout(this);

		clLayout.add(fieldLabel, 1, 1, 1, 1, 1.0, 1.0, 110,
				101, new Insets(1, 1, 1, 1));
		clLayout.add(fieldAutoCompTF, 2, 1, 1, 1, 15.0, 1.0, 104,
				101, new Insets(1, 1, 1, 1));

		clLayout.add(valueLabel, 3, 1, 1, 1, 1.0, 1.0, 110,
				101, new Insets(1, 1, 1, 1));
		clLayout.add(rulesComponent, 4, 1, 1, 1, 15.0, 1.0, 104,
				101, new Insets(1, 1, 1, 1));

		clLayout.add(allValuesLabel, 3, 2, 1, 1, 1.0, 1.0, 110,
				101, new Insets(1, 1, 1, 1));
		clLayout.add(allValuesYesNoBG, 4, 2, 3, 1, 15.0, 1.0, 104,
				101, new Insets(1, 1, 1, 1));

		clLayout.add(fieldTypeLabel, 1, 3, 1, 1, 1.0, 1.0, 110,
				101, new Insets(1, 1, 1, 1));
		clLayout.add(fieldTypeTF, 2, 3, 3, 1, 15.0, 1.0, 104,
				101, new Insets(1, 1, 1, 1));

		clLayout.add(validationLabel, 1, 4, 1, 1, 1.0, 1.0, 110,
				101, new Insets(1, 1, 1, 1));
		clLayout.add(validationTF, 2, 4, 3, 1, 15.0, 1.0, 104,
				101, new Insets(1, 1, 1, 1));

		clLayout.add(visibleTokenLabel, 1, 5, 1, 1, 1.0, 1.0, 110,
				101, new Insets(1, 1, 1, 1));
		clLayout.add(visibleTokenTF, 2, 5, 3, 1, 15.0, 1.0, 104,
				101, new Insets(1, 1, 1, 1));

		clLayout.add(tokenLabel, 1, 6, 1, 1, 1.0, 1.0, 110,
				101, new Insets(1, 1, 1, 1));
		clLayout.add(tokenTF, 2, 6, 3, 1, 15.0, 1.0, 104,
				101, new Insets(1, 1, 1, 1));

		// The status bar changer is created here so setupStateManager can register it as a state
		// child.
		dialogPane.setPluginPanel(this);
		statusBarStateChanger = new StatusBarStateChanger(this);
	}

	/**
	 * Each int array gives a child's value for Read Only, Edit Open and Ready to Save, in that
	 * order. saveButton has 1 only in Ready to Save. The three inputs have 1 in both edit states.
	 * The status bar changer has 1 only in Read Only.
	 */
	private void setupStateManager() {
		DefaultState defaultState = new DefaultState(new String[] {
				"Read Only", "Edit Open", "Ready to Save" });
		stateManager = new StateManager(defaultState);
		try {
			stateManager.addStateChild(saveButton, new int[] { 0,
					0, 1 });
			stateManager.addStateChild(fieldAutoCompTF,
					new int[] { 0, 1, 1 });

			stateManager.addStateChild(allValuesYesNoBG, new int[] { 0,
					1, 1 });

			stateManager.addStateChild(rulesComponent, new int[] { 0,
					1, 1 });

			stateManager.addStateChild(statusBarStateChanger, new int[] {
					1, 0, 0 });

		} catch (StateException e) {
			// A StateException is reported in a message box rather than thrown, so the constructor
			// still finishes.
			CLOptionPane.showMessageDialog(this, e);
		}

	}

	/**
	 * Calls toString on entries 1 to 4, so the list needs at least five entries and no null at
	 * those positions. Entry 0 is not shown in any text field.
	 */
	private void setFields(List fieldInfo) {
		validationTF.setData(fieldInfo.get(INDEX_VALIDATION_NAME).toString());
		tokenTF.setData(fieldInfo.get(INDEX_TOKEN).toString());
		visibleTokenTF.setData(fieldInfo.get(INDEX_VISIBLE_TOKEN).toString());
		fieldTypeTF.setData(fieldInfo.get(INDEX_FIELD_TYPE).toString());
	}

	public void initListeners() {

		// A code vector with more than one element counts as a full field choice. When one
		// arrives, fieldInfo points at it, the four detail fields are refreshed and the all-values
		// group is deselected.
		autoCompTextListener = new CLAutoCompTextListener() {
			public void autoCompTextChanged(CLAutoCompTextEvent e) {
				if (fieldAutoCompTF.codeVector.size() > 1
						&& isListenersEnabled()) {
					fieldInfo = fieldAutoCompTF.codeVector;
					setFields(fieldInfo);
					allValuesYesNoBG.setSelected(false);
				}
			}
		};
		fieldAutoCompTF.addAutoCompTextListener(autoCompTextListener);

		// OK and Cancel get fixed commands here. The save button's command is set to "Add" or
		// "Apply" each time the dialog opens.
		okButton = getOkButton();
		saveButton = getSaveButton();
		cancelButton = getCancelButton();

		okButton.setActionCommand("OK");
		cancelButton.setActionCommand("Cancel");

		okButton.addActionListener(this);
		saveButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// With these registrations and auto-locking turned on, an edit in any of the three
		// controls calls requestLock.
		fieldAutoCompTF.addAutoLockingListener(this);
		rulesComponent.addAutoLockingListener(this);
		allValuesYesNoBG.addAutoLockingListener(this);

		fieldAutoCompTF.setAutoLockingEnabled(true);
		rulesComponent.setAutoLockingEnabled(true);
		allValuesYesNoBG.setAutoLockingEnabled(true);
	}

	/**
	 * Listeners stay off for the whole load and are turned back on only at the end. If any step
	 * throws, they stay off and later events are ignored.
	 */
	public void populateComponents(RuleDependenciesCapsule rdc) {
		ruleDependenciesCapsule = rdc;
		setEnableListeners(false);
		fieldInfo = new Vector(5);
		fieldInfo.add(rdc.getFieldAt(RuleDependenciesCapsule.PARAMETER_SET_FIELD_ID));
		fieldInfo.add(rdc.getFieldAt(RuleDependenciesCapsule.FIELD_TYPE));
		fieldInfo.add(rdc.getFieldAt(RuleDependenciesCapsule.VALIDATION_ID));
		fieldInfo.add(rdc.getFieldAt(RuleDependenciesCapsule.VISIBLE_TOKEN));
		// the contact name token is stored under its id token
		String temp = rdc.getFieldAt(RuleDependenciesCapsule.TOKEN).toString();
		if (temp.equals("REQ.CONTACT_NAME")) {
			temp = "REQ.CONTACT_NAME_ID";
		}
		fieldInfo.add(temp);
		setFields(fieldInfo);

		fieldAutoCompTF.setData(rdc.getFieldAt(RuleDependenciesCapsule.PARAMETER_SET_FIELD_ID));

		allValuesYesNoBG.setData(rdc.getFieldAt(RuleDependenciesCapsule.ALL_VALUES_FLAG));

		// The VALIDATION_ID entry must be a CodeString. Its integer code and the autocomplete's
		// text are passed to promptChange.
		rulesComponent.promptChange(((CodeString) rdc.getFieldAt(RuleDependenciesCapsule.VALIDATION_ID))
				.getCodeAsInteger(), fieldAutoCompTF.getText());
		// Slot 8 holds the visible parameter text, which populateCapsule fills from
		// getVisibleParameterValue. Here it is paired with PARAMETER in one CodeString for the
		// rules component.
		CodeString cs = new CodeString(rdc.getFieldAt(8).toString(), rdc
				.getFieldAt(RuleDependenciesCapsule.PARAMETER));
		rulesComponent.setData(cs);
		setEnableListeners(true);
	}

	/**
	 * Copies the fieldInfo entries and the component values into the capsule, sets LAST_UPDATED_BY
	 * to the current user and marks the capsule dirty. A new capsule is also added to rulesBoss;
	 * an edited one is changed in place. The table is refreshed in both cases.
	 */
	private void populateCapsule(RuleDependenciesCapsule rdc) {
		CodeString cs = (CodeString) fieldAutoCompTF.getData();
		new CodeString(cs.getMeaning(), cs.getCodeAsInteger());
		rdc.setFieldAt(RuleDependenciesCapsule.PARAMETER_SET_FIELD_ID, fieldInfo.get(0));
		rdc.setFieldAt(RuleDependenciesCapsule.FIELD_TYPE, fieldInfo.get(INDEX_FIELD_TYPE));
		rdc.setFieldAt(RuleDependenciesCapsule.VALIDATION_ID, fieldInfo.get(INDEX_VALIDATION_NAME));
		rdc.setFieldAt(RuleDependenciesCapsule.VISIBLE_TOKEN, fieldInfo.get(INDEX_VISIBLE_TOKEN));
		rdc.setFieldAt(RuleDependenciesCapsule.TOKEN, fieldInfo.get(INDEX_TOKEN));
		rdc.setFieldAt(RuleDependenciesCapsule.ALL_VALUES_FLAG, allValuesYesNoBG.getData());
		rdc.setFieldAt(8, rulesComponent.getVisibleParameterValue());
		rdc.setFieldAt(RuleDependenciesCapsule.PARAMETER, rulesComponent.getParameterValue());
		rdc.setFieldAt(RuleDependenciesCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
		rdc.setDirty(true);
		if (isNew) {
			rulesBoss.addDependencies(rdc);
		}
		rulesBoss.updateDependenciesTable();

	}

	/**
	 * Users who may edit start in Edit Open, so the save button waits for a lock. If the capsule's
	 * all-values flag is "Y", only the rules component is then set to READ_ONLY. Other users get
	 * Read Only for the whole panel.
	 */
	public void showEditDialog(RuleDependenciesCapsule rdc) {
		isNew = false;
		populateComponents(rdc);
		saveButton.setText(ResourceUtil.getValue("KNTA_Resources",
				"APPLY_BUTTON_CAPTION.TXT"));
		saveButton.setActionCommand("Apply");
		if (rulesBoss.getCanUserEditRules()) {
			stateManager.setState(EDIT_OPEN);
			if (rdc.getFieldAt(RuleDependenciesCapsule.ALL_VALUES_FLAG).toString().equals("Y")) {
				rulesComponent.setState(READ_ONLY);
			}
		} else {
			stateManager.setState(READ_ONLY);
		}
		showDialog();
	}

	/**
	 * Starts in Ready to Save, so the Add button is active at once. The inputs are not reset here;
	 * after a successful add, clearAction has already blanked them.
	 */
	public void showNewDialog() {
		isNew = true;
		setEnableListeners(true);
		saveButton.setText(ResourceUtil.getValue("KNTA_Resources",
				"ADD_BUTTON_CAPTION.TXT"));
		saveButton.setActionCommand("Add");
		stateManager.setState(EDIT_SAVE);
		showDialog();
	}

	/**
	 * The title, width and height all come from resource keys.
	 */
	private void showDialog() {
		dialogPane.setAlternatePanel(this);
		dialogPane.showDialogPane(ResourceUtil.getValue("KNTA_Resources",
				"DEPENDENCIES_DIALOG.TXT"), ResourceUtil.getValueAsInt(
				"KNTA_Resources", "RULE_DPNDCIES_DIALOG_WIDTH.NUM"),
				ResourceUtil.getValueAsInt("KNTA_Resources",
						"RULE_DPNDCIES_DIALOG_HEIGHT.NUM"));
	}

	/**
	 * Keeps the rules component's listener flag in step with this panel's own flag.
	 */
	public void setEnableListeners(boolean enabled) {
		rulesComponent.setEnableListeners(enabled);
		enableListeners = enabled;
	}

	public boolean isListenersEnabled() {
		return enableListeners;
	}

	/**
	 * The pane closes only if the add or apply was not vetoed. A failed required-field check
	 * leaves it open with focus on the field.
	 */
	private void okAction() {
		boolean vetoed = false;
		if (isNew) {
			vetoed = addAction();
		} else {
			vetoed = applyAction();
		}
		if (!vetoed) {
			cancelAction();
		}		
	}

	/**
	 * Returns true when vetoed. On success it clears the inputs for the next entry. The Add button
	 * path in actionPerformed ignores this result and leaves the pane open.
	 */
	private boolean addAction() {
		try {
			verifyUserInput();
			RuleDependenciesCapsule rdc = rulesBoss
					.createRuleDependenciesCapsule();
			populateCapsule(rdc);
			clearAction();
			return false;
		} catch (VetoActionException v) {
			return true;
		}
	}

	/**
	 * After writing back, the panel returns to Edit Open, so the Apply button is inactive until
	 * the next edit requests a lock.
	 */
	private boolean applyAction() {
		try {
			verifyUserInput();
			populateCapsule(ruleDependenciesCapsule);
			stateManager.setState(EDIT_OPEN);
			return false;
		} catch (VetoActionException v) {
			return true;
		}
	}

	private void cancelAction() {
		dialogPane.hideDialogPane();
	}

	private void clearAction() {
		fieldAutoCompTF.setData(DBConstants.BLANK_CS);
		validationTF.setData("");
		tokenTF.setData("");
		fieldTypeTF.setData("");
		visibleTokenTF.setData("");
		rulesComponent.clearComponent();
		allValuesYesNoBG.setSelected(false);
	}

	/**
	 * Only the field chooser is checked. Null data or an empty string form shows a required-field
	 * message naming the field label, moves focus back to the chooser and throws
	 * VetoActionException before any capsule is touched.
	 */
	private void verifyUserInput() throws VetoActionException {

		Object compValue = fieldAutoCompTF.getData();
		if (compValue != null && compValue.toString().length() != 0) {
			return;
		} else {
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage(
					"KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(
					new String[] { fieldLabel.getText() }));
			fieldAutoCompTF.requestFocus();
			throw new VetoActionException();
		}

	}

	/**
	 * The state is read before delegating to the rules dialog. If that call throws LockException,
	 * the state is left as it was. Only Edit Open moves to Ready to Save; Read Only and Ready to
	 * Save stay unchanged.
	 */
	public void requestLock(Object source) throws LockException {
		int state = stateManager.getState();
		rulesBoss.getRulesDialog().requestLock(source);
		if (state == EDIT_OPEN) {
			stateManager.setState(EDIT_SAVE);
		}
	}

	/**
	 * Every button event is ignored while listeners are disabled, for example during
	 * populateComponents. Commands other than the four below do nothing.
	 */
	public void actionPerformed(ActionEvent event) {

		if (isListenersEnabled()) {
			String command = event.getActionCommand();
			if (command.equals("OK"))
				okAction();
			else if (command.equals("Add"))
				addAction();
			else if (command.equals("Apply"))
				applyAction();
			else if (command.equals("Cancel"))
				cancelAction();
		}
	}
}
