package com.solbevex.core.gui;

import com.solbevex.core.capsule.QueryDetailCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLQueryComponent;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenValueProvider;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Dialog for adding or editing one query criterion row of a table model. It locks the data through
 * listeners before any edit, and its state table decides which controls are enabled.
 */
public class QueryCriteriaDialog extends CLDialogPane implements CLAutoLockingListener, CLAutoLocking
{

	private static final String DIALOG_TITLE = ResourceUtil.getValue("KNTA_Resources", "ADVANCE_QUERY_TITLE.TXT");
	private static final int DIALOG_WIDTH = 450;
	private static final int DIALOG_HEIGHT = 250;

	/* Query Criteria Dialog Transition Manager */
	public static final int QCD_STATE_COUNT = 4;
	/**
	 * The states DISABLED, EDIT_NEW, EDIT and EDIT_DIRTY double as indexes into the per-state
	 * arrays passed to addStateChild, so their values must stay 0 to 3.
	 */
	public static final int DISABLED = 0;
	public static final int EDIT_NEW = 1;
	public static final int EDIT = 2;
	public static final int EDIT_DIRTY = 3;

	/**
	 * Transition indexes, in the same order as the transition names given to the
	 * TransitionManager.
	 */
	private static final int DO_EDIT = 0;
	private static final int DO_APPLY = 1;
	private static final int DO_ADD = 2;

	public static final String ACTION_OK_APPLY = "OKAPPLY";
	public static final String ACTION_OK_ADD = "OKADD";

	protected StateManager qcdStateManager;

	// construct the static transition manager for the QCD class
	protected static TransitionManager qcdTM = new TransitionManager(QCD_STATE_COUNT, new String[] { "Edit", "Edit Apply", "Edit Add" });

	/**
	 * A new criterion goes DISABLED -> EDIT_NEW on the first edit and back to DISABLED after Add.
	 * An existing one goes EDIT -> EDIT_DIRTY on edit and back to EDIT after Apply. Any pair not
	 * listed makes doTransition throw TransitionException.
	 */
	static
	{
		qcdTM.addTransition(DISABLED, DO_EDIT, EDIT_NEW);
		qcdTM.addTransition(EDIT_NEW, DO_ADD, DISABLED);
		qcdTM.addTransition(EDIT, DO_EDIT, EDIT_DIRTY);
		qcdTM.addTransition(EDIT_DIRTY, DO_APPLY, EDIT);
		qcdTM.addTransition(EDIT, DO_APPLY, EDIT);
	}

	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport(false);

	/**
	 * support for locking and unlocking. On cancel the lock is released unless the dialog was initially locked.
	 */
	protected CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();

	protected QueryDetailCapsule queryDetailCapsule;
	protected CLTableModel tableModel;
	protected boolean reloadNeeded = false;

	protected TokenValueProvider tokenValueProvider;

	private String contextValues;

	protected CLAutoCompTextListener autoCompTextListener;

	protected CLLabel fieldLabel, conditionLabel, valueLabel;
	protected CLAutoCompTextField fieldAutoCompTF;
	protected CLComboBox conditionComboBox;
	protected CLTextField tempDynamicComponent;
	protected CLLabel validationLabel;
	protected CLTextField validationTextField;
	protected CLLabel tokenLabel;
	protected CLTextField tokenTextField;
	protected CLLabel parameterTypeLabel;
	protected CLTextField parameterTypeTextField;
	protected CLLabel enabledLabel;
	protected CLYesNoBG enabledYesNoBG;
	protected CLQueryComponent queryComponent;
	protected CodeString[] allConditionCS;

	/**
	 * Indexes into the code vector of the field auto complete text field
	 */
	private static final int INDEX_PARAMETER_TITLE = 1;

	/**
	 * Only the title, validation and token indexes have constants; populateCapsule uses the
	 * literals 1, 2 and 3 for the same slots.
	 */
	private static final int INDEX_VALIDATION_ID = 2;

	private static final int INDEX_TOKEN = 3;

	protected void setQueryDetailCapsule(QueryDetailCapsule queryDetailCapsule)
	{
		this.queryDetailCapsule = queryDetailCapsule;
	}

	protected QueryDetailCapsule getQueryDetailCapsule()
	{
		return queryDetailCapsule;
	}

	protected void setTableModel(CLTableModel tableModel)
	{
		this.tableModel = tableModel;
	}

	protected CLTableModel getTableModel()
	{
		return tableModel;
	}

	protected List getQueryDetailCapsules()
	{
		return getTableModel().getData();
	}

	protected QueryDetailCapsule getQueryDetailCapsuleAt(int index)
	{
		return (QueryDetailCapsule) getQueryDetailCapsules().get(index);
	}

	protected void setContextValues(String values)
	{
		contextValues = values;
	}

	protected String getContextValues()
	{
		return contextValues;
	}

	/**
	 * set up the auto locking for this component and all auto completing textfields.
	 */
	protected void setupAutoLocking()
	{
		fieldAutoCompTF.setAutoLockingEnabled(true);
		fieldAutoCompTF.addAutoLockingListener(this);

		conditionComboBox.setAutoLockingEnabled(true);
		conditionComboBox.addAutoLockingListener(this);

		enabledYesNoBG.setAutoLockingEnabled(true);
		enabledYesNoBG.addAutoLockingListener(this);

		queryComponent.setAutoLockingEnabled(true);
		queryComponent.addAutoLockingListener(this);
	}

	/**
	 * this is the state manager for QueryCriteriaDialog class
	 */
	protected void setupStateManager()
	{
		DefaultState defaultState = new DefaultState(new String[] { "DISABLED", "EDIT_NEW", "EDIT", "EDIT_DIRTY" });
		qcdStateManager = new StateManager(defaultState);
		try
		{
			// Each array gives the enabled flag for DISABLED, EDIT_NEW, EDIT and EDIT_DIRTY. The
			// field selector can be changed only before the row exists, and button 1 is enabled
			// only while there are unapplied changes.
			qcdStateManager.addStateChild(getStandardButton(1), new int[] { 0, 1, 0, 1 });
			qcdStateManager.addStateChild(conditionComboBox, new int[] { 0, 1, 1, 1 });
			qcdStateManager.addStateChild(fieldAutoCompTF, new int[] { 1, 1, 0, 0 });
			qcdStateManager.addStateChild(queryComponent, new int[] { 0, 1, 1, -1 });
			qcdStateManager.addStateChild(enabledYesNoBG, new int[] { 0, 1, 1, 1 });
			qcdStateManager.setState(DISABLED);
		}
		catch (StateException se)
		{
			CLOptionPane.showMessageDialog(this, se);
		}
	}

	/**
	 * populateCapsule takes data from the criteria dialog and puts it into the QueryDetailCapsule
	 */
	protected void populateCapsule()
	{
		// Capsule slots 6/7 hold the field's code and meaning. The code must parse as an integer,
		// or NumberFormatException propagates uncaught.
		queryDetailCapsule.setFieldAt(6, new Integer(fieldAutoCompTF.getCodeString().getCodeAsString()));

		queryDetailCapsule.setFieldAt(QueryDetailCapsule.PROMPT, fieldAutoCompTF.getCodeString().getMeaning());

		// The validation, token and type slots are written only once a field is picked that fills
		// the extra code-vector entries. Otherwise they keep whatever the capsule already held.
		if (fieldAutoCompTF.codeVector.size() > 1)
		{
			queryDetailCapsule.setFieldAt(QueryDetailCapsule.VALIDATION_ID, new CodeString(validationTextField.getData().toString(), new Integer(fieldAutoCompTF.getCodeStringAt(2).getCodeAsString())));

			queryDetailCapsule.setFieldAt(QueryDetailCapsule.TOKEN, fieldAutoCompTF.getCodeStringAt(3).toString());

			queryDetailCapsule.setFieldAt(QueryDetailCapsule.PARAMETER_SET_ID, new CodeString(parameterTypeTextField.getData().toString(), new Integer(fieldAutoCompTF.getCodeStringAt(1).getCodeAsString())));
		}

		queryDetailCapsule.setFieldAt(QueryDetailCapsule.CONDITION_CODE, conditionComboBox.getData());

		queryDetailCapsule.setFieldAt(QueryDetailCapsule.VISIBLE_VALUE, queryComponent.getMeaning());
		queryDetailCapsule.setFieldAt(QueryDetailCapsule.HIDDEN_VALUE, queryComponent.getCode());

		queryDetailCapsule.setFieldAt(QueryDetailCapsule.ENABLED_FLAG, enabledYesNoBG.getData());
		// Slot 14 is always reset to "N" here.
		queryDetailCapsule.setFieldAt(QueryDetailCapsule.MULTI_LIST_FLAG, "N");

		queryDetailCapsule.setFieldAt(QueryDetailCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
		queryDetailCapsule.setFieldAt(QueryDetailCapsule.CONVERTED_COMPONENT_TYPE_CODE, queryComponent.getCurrentComponentType());
	}

	/**
	 * clearComponents returns all of the components in the dialog to their default state.
	 */
	protected void clearComponents()
	{
		// we must disable the listener because we don't want the code value
		// change event to be performed when we clearComponents
		fieldAutoCompTF.removeAutoCompTextListener(autoCompTextListener);
		// Setting BLANK_CS with the listener detached keeps the validation, token and type fields
		// from being refilled from a blank selection.
		fieldAutoCompTF.setData(DBConstants.BLANK_CS);
		fieldAutoCompTF.addAutoCompTextListener(autoCompTextListener);

		validationTextField.setData("");

		tokenTextField.setData("");
		parameterTypeTextField.setData("");
		queryComponent.clearQueryComponent();

		enabledYesNoBG.setData("Y");

		// After an Add the capsule just stored belongs to the table, so a fresh one is needed
		// before the next entry.
		setQueryDetailCapsule(new QueryDetailCapsule());

		fieldAutoCompTF.requestFocus();
	}

	/**
	 * populateComponents takes data from the queryDetailCapsule and puts it into the dialog components
	 */
	protected void populateComponents()
	{
		// The query component is configured from the stored validation and condition before the
		// values are set. Slots 8, 10 and 11 must hold CodeStrings, or the casts fail.
		queryComponent.preStartConfig(((CodeString) queryDetailCapsule.getFieldAt(QueryDetailCapsule.VALIDATION_ID)).getCodeAsString(), queryDetailCapsule.getFieldAt(QueryDetailCapsule.PROMPT).toString(), (CodeString) queryDetailCapsule.getFieldAt(QueryDetailCapsule.CONDITION_CODE));

		// turn off code change notification
		fieldAutoCompTF.removeAutoCompTextListener(autoCompTextListener);

		fieldAutoCompTF.setData(new CodeString(queryDetailCapsule.getFieldAt(QueryDetailCapsule.PROMPT).toString(), new Integer(queryDetailCapsule.getFieldAt(6).toString())));

		validationTextField.setData(((CodeString) queryDetailCapsule.getFieldAt(QueryDetailCapsule.VALIDATION_ID)).getMeaning());

		tokenTextField.setData(queryDetailCapsule.getFieldAt(QueryDetailCapsule.TOKEN));

		parameterTypeTextField.setData(((CodeString) queryDetailCapsule.getFieldAt(QueryDetailCapsule.PARAMETER_SET_ID)).getMeaning());

		conditionComboBox.setData(queryDetailCapsule.getFieldAt(QueryDetailCapsule.CONDITION_CODE));

		queryComponent.setData(new CodeString(queryDetailCapsule.getFieldAt(QueryDetailCapsule.VISIBLE_VALUE).toString(), queryDetailCapsule.getFieldAt(QueryDetailCapsule.HIDDEN_VALUE).toString()));

		enabledYesNoBG.setData(queryDetailCapsule.getFieldAt(QueryDetailCapsule.ENABLED_FLAG));

		// turn on code change notification
		fieldAutoCompTF.addAutoCompTextListener(autoCompTextListener);

		// mark this queryDetailCapsule as dirty
		queryDetailCapsule.setDirty(true);

	}

	/**
	 * checkValidatableObjects runs the "validate" method on all of the components with open validation
	 *
	 * @throws InvalidDataException
	 */
	public void checkValidatableObjects() throws InvalidDataException
	{
		fieldAutoCompTF.validateData();
		queryComponent.tryToValidate();
	}

	/**
	 * preloadValidationSql sets the validation SQL and validation ID of the field auto complete text field
	 *
	 * @param fieldValidationCS
	 *            the validation SQL (meaning) and validation ID (code) to use
	 */
	private void preloadValidationSql(CodeString fieldValidationCS)
	{
		//the sql for autocomptextfield
		fieldAutoCompTF.setValidationSQL(fieldValidationCS.getMeaning());
		fieldAutoCompTF.setUseProfile(false);
		fieldAutoCompTF.setValidationID(fieldValidationCS.getCodeAsInteger());
	}

	/**
	 * newCriteria opens the dialog to allow the user to enter additional criteria
	 *
	 * @param tableModel
	 *            the tableModel the new criteria are added to
	 * @param fieldValidationCS
	 *            preloads the Field auto complete text field
	 *
	 * @return a boolean indicating if parent table is to be reloaded
	 */
	public boolean newCriteria(CLTableModel tableModel, CodeString fieldValidationCS) throws InvalidDataException
	{
		//if a field validation is given, preload it into the field selector
		if (fieldValidationCS != null && tokenValueProvider != null)
		{
			// A preloaded field validation is applied only when a token provider was supplied at
			// construction.
			this.preloadValidationSql(fieldValidationCS);
		}
		setTableModel(tableModel);
		setQueryDetailCapsule(new QueryDetailCapsule());
		// Each call reuses this dialog, so its state, capsule and button commands are reset before
		// showing. reloadNeeded is not reset, so once true it stays true for later calls.
		qcdStateManager.setState(DISABLED);

		getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
		getSaveButton().setActionCommand("Add");
		getOkButton().setActionCommand(ACTION_OK_ADD);

		queryComponent.start();
		showDialogPane(DIALOG_TITLE, DIALOG_WIDTH, DIALOG_HEIGHT);
		return reloadNeeded;
	}

	/**
	 * editCriteria is called to edit the criteria held in a given row of a table model
	 *
	 * @param tableModel
	 *            the tableModel holding the criteria to be edited
	 * @param index
	 *            the index of the value in the tableModel to be edited
	 *
	 * @return a boolean indicating if table was changed and parent table is to be reloaded
	 */
	public boolean editCriteria(CLTableModel tableModel, int index)
	{
		setTableModel(tableModel);
		// The capsule is taken by reference, so Apply changes the table's row directly.
		setQueryDetailCapsule(getQueryDetailCapsuleAt(index));
		// EDIT is set before populateComponents so that the filled-in controls reflect the editing
		// state.
		qcdStateManager.setState(EDIT);
		populateComponents();

		getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
		getSaveButton().setActionCommand("Apply");
		getOkButton().setActionCommand(ACTION_OK_APPLY);

		queryComponent.start();
		showDialogPane(DIALOG_TITLE, DIALOG_WIDTH, DIALOG_HEIGHT);
		return reloadNeeded;
	}

	/**
	 * addAction validates the entered criteria and adds it as a new entry to the table model.
	 * Returns false if validation fails.
	 */
	protected boolean addAction()
	{
		try
		{
			checkValidatableObjects();
			populateCapsule();
			CapsuleUtils.addCapsule(getQueryDetailCapsules(), queryDetailCapsule);
			getTableModel().updateTable();
			clearComponents();
			setDataApplied(true);
			reloadNeeded = true;
			// The transition runs last, so validation failure leaves the state and the table
			// untouched. A transition error is reported but still counts as success.
			qcdTM.doTransition(qcdStateManager, DO_ADD);
		}
		catch (InvalidDataException e)
		{
			// Validation failure returns false so the OK paths keep the dialog open.
			return false;
		}
		catch (TransitionException te)
		{
			CLOptionPane.showMessageDialog(this, te);
		}
		return true;

	}

	/**
	 * applyAction this simply applies the currently entered parameters to the queryDetailCapsule
	 */
	protected boolean applyAction()
	{
		try
		{
			checkValidatableObjects();
			populateCapsule();
			getTableModel().updateTable();
			setDataApplied(true);
			reloadNeeded = true;
			qcdTM.doTransition(qcdStateManager, DO_APPLY);
		}
		catch (InvalidDataException e)
		{
			return false;
		}
		catch (TransitionException te)
		{
			CLOptionPane.showMessageDialog(this, te);
		}
		return true;

	}

	/**
	 * cancelAction performs the cancel action for this panel
	 */
	protected void cancelAction()
	{
		// The lock is released on cancel only if this dialog acquired it. A lock held before the
		// dialog opened is left to its owner.
		if (!isInitiallyLocked())
			fireLockRelease(this);
		hideDialogPane();
	}

	/**
	 * okAddAction performs the okAdd action for this panel
	 */
	protected void okAddAction()
	{
		// In DISABLED, OK closes the dialog without adding. This state means nothing was entered
		// since the dialog opened or since the last Add.
		if (qcdStateManager.getState() == DISABLED || addAction())
			hideDialogPane();
	}

	/**
	 * okApplyAction performs the okApply action for this panel
	 */
	protected void okApplyAction()
	{
		if (applyAction())
			hideDialogPane();
	}

	/**
	 * QueryCriteriaDialog This is the constructor
	 *
	 * @param fieldSelectorComponentId
	 *            componentID for the field selector to be used in this dialog.
	 */
	public QueryCriteriaDialog(String fieldSelectorComponentId)
	{
		this(fieldSelectorComponentId, null);
	}

	public QueryCriteriaDialog(String fieldSelectorComponentId, TokenValueProvider tokenProvider)
	{
		tokenValueProvider = tokenProvider;

		super.setTitle(ResourceUtil.getValue("KNTA_Resources", "DEFINE_MORE_CRITERIA_DIALOG_TITLE.TXT"));
		setLayout(new GridBagLayout());

		fieldLabel = new CLLabel();
		fieldLabel.setText(ResourceUtil.getValue("KNTA_Resources", "FIELD_LABEL.TXT"));
		fieldLabel.setRequired(true);
		fieldLabel.setComponentID(fieldSelectorComponentId);

		fieldAutoCompTF = new CLAutoCompTextField();
		fieldAutoCompTF.setComponentID(fieldSelectorComponentId);
		fieldAutoCompTF.setCompName(fieldSelectorComponentId);
		fieldAutoCompTF.setPlugin(SessionManager.riPlugin);
		fieldAutoCompTF.setRequired(true, fieldLabel.getText());
		fieldAutoCompTF.setLabelName(fieldLabel);
		fieldAutoCompTF.setDialogDimension(new Dimension(650, 305));
		if (tokenValueProvider != null)
			fieldAutoCompTF.addTokenValueProvider(tokenValueProvider);

		conditionLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "CONDITION_LABEL.TXT"));
		conditionLabel.setComponentID("IsWbQyConditions");
		conditionComboBox = new CLComboBox();
		conditionComboBox.setComponentID(conditionLabel.getComponentID());

		valueLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "VALUE_LABEL.TXT"));
		queryComponent = new CLQueryComponent(fieldAutoCompTF, conditionComboBox);

		parameterTypeLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FIELD_TYPE_PROMPT.TXT"));
		parameterTypeTextField = new CLTextField();
		parameterTypeTextField.setState(DISABLED);

		validationLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_NAME_PROMPT.TXT"));
		validationTextField = new CLTextField();
		validationTextField.setState(DISABLED);

		tokenLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "TOKEN_PROMPT.TXT"));
		tokenTextField = new CLTextField();
		tokenTextField.setState(DISABLED);

		enabledLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
		enabledYesNoBG = new CLYesNoBG("Y");

		CLLayout layout = new CLLayout(this);
		Insets insets = new Insets(2, 2, 0, 2);
		// The arguments are column, row, width, height, x and y weights, then anchor and fill,
		// with the same insets for each component.
		layout.add(fieldLabel, 1, 1, 1, 1, 1.0, 1.0, 104, 119, insets);
		layout.add(conditionLabel, 2, 1, 1, 1, 1.0, 1.0, 104, 119, insets);
		layout.add(valueLabel, 3, 1, 1, 1, 1.0, 1.0, 104, 119, insets);

		layout.add(fieldAutoCompTF, 1, 2, 1, 1, 1.0, 1.0, 104, 99, insets);
		layout.add(conditionComboBox, 2, 2, 1, 1, 1.0, 1.0, 104, 99, insets);
		layout.add(queryComponent, 3, 2, 1, 1, 10.0, 1.0, 104, 99, insets);

		layout.add(parameterTypeLabel, 1, 3, 1, 1, 1.0, 1.0, 110, 101, insets);
		layout.add(parameterTypeTextField, 2, 3, 2, 1, 1.0, 1.0, 104, 99, insets);

		layout.add(validationLabel, 1, 4, 1, 1, 1.0, 1.0, 110, 101, insets);
		layout.add(validationTextField, 2, 4, 2, 1, 1.0, 1.0, 104, 99, insets);

		layout.add(tokenLabel, 1, 5, 1, 1, 1.0, 1.0, 110, 101, insets);
		layout.add(tokenTextField, 2, 5, 2, 1, 1.0, 1.0, 104, 99, insets);

		layout.add(enabledLabel, 1, 6, 1, 1, 1.0, 1.0, 110, 101, insets);
		layout.add(enabledYesNoBG, 2, 6, 2, 1, 1.0, 1.0, 104, 99, insets);

		QCDActionListener qcdActionListener = new QCDActionListener();
		getStandardButton(0).addActionListener(qcdActionListener);
		getStandardButton(1).addActionListener(qcdActionListener);
		getStandardButton(2).addActionListener(qcdActionListener);

		// When a field is picked, the disabled info fields are filled from its code vector.
		// Vectors of size 1 or less carry no extra data and are ignored.
		autoCompTextListener = new CLAutoCompTextListener()
		{
			public void autoCompTextChanged(CLAutoCompTextEvent e)
			{
				if (fieldAutoCompTF.codeVector.size() > 1)
				{
					validationTextField.setData(fieldAutoCompTF.codeVector.get(INDEX_VALIDATION_ID).toString());
					tokenTextField.setData(fieldAutoCompTF.codeVector.get(INDEX_TOKEN).toString());
					parameterTypeTextField.setData(fieldAutoCompTF.codeVector.get(INDEX_PARAMETER_TITLE).toString());
				}
			}
		};
		fieldAutoCompTF.addAutoCompTextListener(autoCompTextListener);

		//auto locking set up
		setupAutoLocking();

		setupStateManager();
	}

	/**
	 * QCDActionListener
	 */
	private class QCDActionListener implements ActionListener
	{

		/**
		 * actionPerformed This causes the caller to take action when various events occur in the QueryCriteriaDialog
		 * @param e This is the actionEvent that describes which action was performed.
		 */
		public void actionPerformed(ActionEvent e)
		{
			final String cmd = e.getActionCommand();

			if (cmd.equals("Add"))
				addAction();
			else if (cmd.equals("Apply"))
				applyAction();
			else if (cmd.equals(QueryCriteriaDialog.ACTION_OK_APPLY))
				okApplyAction();
			else if (cmd.equals(QueryCriteriaDialog.ACTION_OK_ADD))
				okAddAction();
			else if (cmd.equals("Cancel"))
				cancelAction();
		}
	}

	//--------------------AutoLocking methods---------------------

	/**
	 * @see com.solbevex.core.gui.beans.CLAutoLockingSupport#setAutoLockingEnabled(boolean)
	 */
	public void setAutoLockingEnabled(boolean yesNo)
	{
		autoLockingSupport.setAutoLockingEnabled(yesNo);
	}

	/**
	 * @see com.solbevex.core.gui.beans.CLAutoLockingSupport#getAutoLockingEnabled()
	 */
	public boolean getAutoLockingEnabled()
	{
		return autoLockingSupport.getAutoLockingEnabled();
	}

	/**
	 * @see com.solbevex.core.gui.beans.CLAutoLockingSupport#addAutoLockingListener(CLAutoLockingListener)
	 */
	public void addAutoLockingListener(CLAutoLockingListener listener)
	{
		autoLockingSupport.addAutoLockingListener(listener);
	}

	/**
	 * @see com.solbevex.core.gui.beans.CLAutoLockingSupport#removeAutoLockingListener(CLAutoLockingListener)
	 */
	public void removeAutoLockingListener(CLAutoLockingListener listener)
	{
		autoLockingSupport.removeAutoLockingListener(listener);
	}

	/**
	 * @see com.solbevex.core.gui.beans.CLAutoLockingSupport#fireLockRequest(Object)
	 */
	public void fireLockRequest(Object source) throws LockException
	{
		// This can be reached from field initialisers or listeners before autoLockingSupport
		// exists, hence the null check.
		if (autoLockingSupport != null)
			autoLockingSupport.fireLockRequest(source);
	}

	/**
	 * requestLock forwards the lock request and moves the dialog into an editing state
	 */
	public void requestLock(Object source) throws LockException
	{
		// The lock is requested before the state changes. A LockException propagates, so the
		// dialog never enters an edit state without the lock.
		fireLockRequest(this);
		// Only DISABLED and EDIT have a DO_EDIT transition. Dialogs already in an edit state skip
		// the transition, so repeated edits do not raise errors.
		if (qcdStateManager.getState() != EDIT_NEW && qcdStateManager.getState() != EDIT_DIRTY)
		{
			try
			{
				qcdTM.doTransition(qcdStateManager, DO_EDIT);
			}
			catch (TransitionException te)
			{
				CLOptionPane.showMessageDialog(this, te);
			}
		}
	}

	//////////////////////////
	/* unlocking interface implementation */
	//////////////////////////

	/**
	 * @see com.solbevex.core.util.CLUnlockingSupport#setUnlockingListener(CLUnlockingListener)
	 */
	public void setUnlockingListener(CLUnlockingListener listener)
	{
		unlockingSupport.setUnlockingListener(listener);
	}

	/**
	 * @see com.solbevex.core.util.CLUnlockingSupport#removeUnlockingListener()
	 */
	public void removeUnlockingListener()
	{
		unlockingSupport.removeUnlockingListener();
	}

	/**
	 * @see com.solbevex.core.util.CLUnlockingSupport#fireLockRelease(Object)
	 */
	public void fireLockRelease(Object source)
	{
		unlockingSupport.fireLockRelease(source);
	}

	/**
	 * @see com.solbevex.core.util.CLUnlockingSupport#initInitiallyLocked()
	 */
	public void initInitiallyLocked()
	{
		unlockingSupport.initInitiallyLocked();
	}

	/**
	 * @see com.solbevex.core.util.CLUnlockingSupport#isInitiallyLocked()
	 */
	public boolean isInitiallyLocked()
	{
		return unlockingSupport.isInitiallyLocked();
	}

	/**
	 * @see com.solbevex.core.util.CLUnlockingSupport#setDataApplied(boolean)
	 */
	public void setDataApplied(boolean b)
	{
		unlockingSupport.setDataApplied(b);
	}

	/**
	 * @see com.solbevex.core.util.CLUnlockingSupport#isDataApplied()
	 */
	public boolean isDataApplied()
	{
		return unlockingSupport.isDataApplied();
	}
}
