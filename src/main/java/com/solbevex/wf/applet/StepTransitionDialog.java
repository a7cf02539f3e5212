/*
 * Provides a dialog for defining or editing one transition between two workflow steps. Radio
 * buttons pick the transition kind: a specific result value with an operator, other or all values,
 * a specific event, a specific error, or other or all errors. A checkbox sets whether a note is
 * required. The constructor builds the controls, then init loads the lookup lists and, for an
 * existing entry, copies its stored fields into the controls. Control and button actions all go to
 * actionPerformed; Add, Apply and OK run doValidate and then doApply, which creates a new
 * transition or writes back the existing one. The shared dirty flag enables the save button and
 * decides whether OK saves.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPComponentBuilder;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.capsule.StepTransitionCapsule;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;

/**
 * Acts as the action listener and the auto-locking listener for all of its own controls and
 * buttons, so every change reaches actionPerformed or requestLock.
 */
public class StepTransitionDialog extends CLDialogPane
    implements ActionListener, CLAutoLockingListener
{

	/**
	 * The component ID also serves as the action command, so actionPerformed can tell which
	 * control fired from the command string alone.
	 */
	private CLRadioButton createRadioButton(String name, String id)
	{
		CLRadioButton rb = new CLRadioButton(MessageFormatter.formatMessage(ResourceUtil.getValue("KWFL_Resources", "RADIOBUTTON_PROMPT.TXT"), new String[] {
			(new StringBuffer()).append("").append(name).toString()
		}));
		rb.setComponentID(id);
		rb.setAutoLockingEnabled(true);
		rb.addAutoLockingListener(this);
		rb.setActionCommand(id);
		rb.addActionListener(this);
		return rb;
	}

	private CLComboBox createComboBox(String id)
	{
		CLComboBox cb = new CLComboBox();
		cb.setComponentID(id);
		cb.setAutoLockingEnabled(true);
		cb.addAutoLockingListener(this);
		cb.setActionCommand(id);
		cb.addActionListener(this);
		return cb;
	}

	private CLCheckBox createCheckBox(String label, String id)
	{
		CLCheckBox cb = new CLCheckBox(label);
		cb.setComponentID(id);
		cb.setAutoLockingEnabled(true);
		cb.addAutoLockingListener(this);
		cb.setActionCommand(id);
		cb.addActionListener(this);
		return cb;
	}

	/**
	 * An index of -1 means a new transition; any other index names an existing entry in the edit
	 * session.
	 */
	public StepTransitionDialog(StepTransitionsEditSession editSession, int index)
	{
		setLayout(new GridBagLayout());
		LayoutConstructor layout = new LayoutConstructor(this);
		specificValueRB = createRadioButton(ResourceUtil.getValue("KWFL_Resources", "SPECIFIC_RESULT_LABEL.TXT"), "WfTranDlgSV");
		operatorCB = createComboBox("WfTranDlg*Operators");
		otherValuesRB = createRadioButton(ResourceUtil.getValue("KWFL_Resources", "OTHER_RESULTS_LABEL.TXT"), "WfTranDlgOV");
		allValuesRB = createRadioButton(ResourceUtil.getValue("KWFL_Resources", "ALL_RESULTS_LABEL.TXT"), "WfTranDlgAV");
		// The ID fields are instance initializers, so they are already set when the constructor
		// body runs.
		specificEventRB = createRadioButton(ResourceUtil.getValue("KWFL_Resources", "SPECIFIC_EVENT_LABEL.TXT"), SPECIFIC_EVENT_CB_ID);
		eventsCB = createComboBox("WfTranDlgEvents");
		specificErrorRB = createRadioButton(ResourceUtil.getValue("KWFL_Resources", "SPECIFIC_ERROR_LABEL.TXT"), SPECIFIC_ERRORS_CB_ID);
		errorsCB = createComboBox("WfTranDlgErrors");
		otherErrorsRB = createRadioButton(ResourceUtil.getValue("KWFL_Resources", "OTHER_ERRORS_LABEL.TXT"), OTHER_ERRORS_CB_ID);
		allErrorsRB = createRadioButton(ResourceUtil.getValue("KWFL_Resources", "ALL_ERRORS_LABEL.TXT"), ALL_ERRORS_CB_ID);
		requireNoteCBox = createCheckBox(ResourceUtil.getValue("KWFL_Resources", "REQUIRE_NOTE_LABEL.TXT"), "WfTranDlgRequireNote");
		// The event option is offered only when the user can access demand management and the
		// workflow product scope is "RI"; otherwise the event radio and combo are created but
		// never laid out or grouped.
		boolean addSpecificEventItems = editSession.boss.canUserAccessDemandManagement() && "RI".equals(editSession.getWorkflowProductScope());
		layout.add(specificValueRB, 0, 0, 1, 0.0D, 0.0D, 119, 110);
		layout.add(operatorCB, 1, 1, 0.0D, 0.0D, 99, 104);
		layout.add(otherValuesRB, 0, 1, 0.0D, 0.0D, 119, 110);
		layout.add(allValuesRB, 0, 1, 0.0D, 0.0D, 119, 110);
		if(addSpecificEventItems)
		{
			layout.add(specificEventRB, 0, 1, 0.0D, 0.0D, 119, 110);
			layout.add(eventsCB, 1, 2, 0.0D, 0.0D, 99, 104);
		}
		layout.add(specificErrorRB, 0, 1, 0.0D, 0.0D, 119, 110);
		layout.add(errorsCB, 1, 2, 0.0D, 0.0D, 99, 104);
		layout.add(otherErrorsRB, 0, 1, 0.0D, 0.0D, 119, 110);
		layout.add(allErrorsRB, 0, 1, 0.0D, 0.0D, 119, 110);
		layout.add(requireNoteCBox, 0, 3, 0.0D, 0.0D, 119, 110);
		// The group keeps the radios mutually exclusive, so getTransitionTypeCode finds at most
		// one selected type.
		ButtonGroup group = new ButtonGroup();
		group.add(specificValueRB);
		group.add(otherValuesRB);
		group.add(allValuesRB);
		if(addSpecificEventItems)
		{
			group.add(specificEventRB);
		}
		group.add(specificErrorRB);
		group.add(otherErrorsRB);
		group.add(allErrorsRB);
		// Selects specific value as the default type; init(cap) replaces it when an existing
		// transition is loaded.
		specificValueRB.setData("Y");
		getOkButton().addActionListener(this);
		getOkButton().setActionCommand("OK");
		// The save button's command and caption, Add or Apply, are set later in init from the
		// index.
		getSaveButton().addActionListener(this);
		getCancelButton().addActionListener(this);
		getCancelButton().setActionCommand("Cancel");
		setSize(400, 300);
		// Runs after the buttons are wired and the controls exist, because init labels the save
		// button and fills the controls.
		init(editSession, index);
		setUsagePrimaryDialog(false);
		setComponentToFocus(specificValueRB);
		setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
	}
	
	/**
	 * Called when an auto-locking control is first changed. A LockException from the boss leaves
	 * the dialog clean. Otherwise the dialog becomes dirty and the save button is enabled.
	 */
	public void requestLock(Object source) throws LockException {
		if(editSession != null) {
			editSession.getBoss().requestLock(source);
		}
		dirty = true;
		updateState();	
	}

	private void init(StepTransitionsEditSession editSession, int index)
	{
		this.editSession = editSession;
		this.index = index;
		if(index == -1)
		{
			getSaveButton().setActionCommand("Add");
			getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
		} else
		{
			getSaveButton().setActionCommand("Apply");
			getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
		}
		try
		{
			// The value editor is built from the session's validation, so its input matches the
			// data type of the step's result.
			specificValueComp = DPComponentBuilder.buildDPComponent(editSession.getValidation(), false, true);
			specificValueComp.addDPAutoLockingListener(this);
			specificValueComp.setDPAutoLockingEnabled(true);
			specificValueComp.setDPSize(15);
			LayoutConstructor layout = new LayoutConstructor(this);
			layout.add((Component)specificValueComp, 2, 0, 0, 1.0D, 0.0D, 99, 104);
			revalidate();
			// The component ID is set before loading, so numeric and date results get the full
			// operator list and other types get the limited one.
			operatorCB.setComponentID(isComparable() ? "WfTranDlgAllOperators" : "WfTranDlgLimOperators");
			ValidationManager.load(operatorCB);
			ValidationManager.load(errorsCB);
			ValidationManager.load(eventsCB);
		}
		catch(Exception ex)
		{
			CLOptionPane.showMessageDialog(this, ex);
		}
		if(index >= 0)
		{
			StepTransitionCapsule cap = editSession.getStepTransition(index);
			init(cap);
		}
		// A new transition starts dirty so Add is enabled at once; an existing one stays clean
		// until a control changes.
		dirty = index == -1;
		updateState();
	}

	/**
	 * True when the validation's data mask code is "NUMERIC" or the validation reports type 7.
	 */
	protected boolean isComparable()
	{
		Validation v = editSession.getValidation();
		boolean isNumeric = "NUMERIC".equals(v.getDataMask().getCodeAsString());
		boolean isDate = v.isType(7);
		return isNumeric || isDate;
	}

	/**
	 * Maps the stored type code to its radio. Value, event and error types also restore their
	 * selection, and the value editor gets the visible text and the stored code as one pair. Event
	 * and error types disable the note checkbox. An unknown type code throws InternalError.
	 */
	private void init(StepTransitionCapsule cap)
	{
		String type = (String)cap.getFieldAt(StepTransitionCapsule.TRANSITION_TYPE_CODE);
		String op = (String)cap.getFieldAt(StepTransitionCapsule.OPERATOR_CODE);
		String value = (String)cap.getFieldAt(StepTransitionCapsule.RESULT_VALUE);
		String visibleValue = (String)cap.getFieldAt(StepTransitionCapsule.VISIBLE_RESULT_VALUE);
		String requireNoteValue = (String)cap.getFieldAt(StepTransitionCapsule.REQUIRE_NOTE_FLAG);
		if(type.equals("SPECIFIC_VALUE"))
		{
			operatorCB.setData(op);
			specificValueComp.setDPData(new CodeString(visibleValue, value));
			specificValueRB.setData("Y");
		} else
		if(type.equals("OTHER_VALUES"))
			otherValuesRB.setData("Y");
		else
		if(type.equals("ALL_VALUES"))
			allValuesRB.setData("Y");
		else
		if(type.equals("SPECIFIC_EVENT"))
		{
			eventsCB.setData(value);
			specificEventRB.setData("Y");
			requireNoteCBox.setEnabled(false);
		} else
		if(type.equals("SPECIFIC_ERROR"))
		{
			errorsCB.setData(value);
			specificErrorRB.setData("Y");
			requireNoteCBox.setEnabled(false);
		} else
		if(type.equals("OTHER_ERRORS"))
		{
			otherErrorsRB.setData("Y");
			requireNoteCBox.setEnabled(false);
		} else
		if(type.equals("ALL_ERRORS"))
		{
			allErrorsRB.setData("Y");
			requireNoteCBox.setEnabled(false);
		} else
		{
			throw new InternalError(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "UNKNOWN_TYPE_ERROR.TXT"), new String[] {
				(new StringBuffer()).append("").append(type).toString()
			}));
		}
		// Only "Y" checks the box; any other stored flag leaves it as it was.
		if("Y".equals(requireNoteValue))
			requireNoteCBox.setData("Y");
	}

	/**
	 * Each combo, and the value editor, is enabled only while its own radio is selected, and save
	 * is enabled only while the dialog is dirty.
	 */
	public void updateState()
	{
		operatorCB.setEnabled(specificValueRB.isSelected());
		if(specificValueComp != null)
			((Component)specificValueComp).setEnabled(specificValueRB.isSelected());
		errorsCB.setEnabled(specificErrorRB.isSelected());
		eventsCB.setEnabled(specificEventRB.isSelected());
		getSaveButton().setEnabled(dirty);
		setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
	}

	/**
	 * Cancel hides the dialog without saving. OK saves only when dirty and then closes. If
	 * validation or save throws, setVisible(false) is skipped and the dialog stays open with its
	 * edits.
	 */
	public void actionPerformed(ActionEvent e)
	{
		boolean success = true;
		String cmd = e.getActionCommand();
		Object o = e.getSource();
		try
		{
			if(cmd.equals("Cancel"))
				setVisible(false);
			else
			if(cmd.equals("OK"))
			{
				if(dirty)
				{
					doValidate();
					doApply();
				}
				setVisible(false);
			} else
			if(cmd.equals("Apply"))
			{
				doValidate();
				doApply();
			} else
			if(cmd.equals("Add"))
			{
				doValidate();
				doApply();
			} else
			{
				// Leaving the specific-value option clears the value editor, so a stale value is
				// not kept for another type.
				if((o instanceof CLRadioButton) && !o.equals(specificValueRB))
					specificValueComp.setDPData(new CodeString(null, null));
				// Event and error types cannot require a note, so the box is cleared and locked.
				// Choosing any other radio unlocks it again, while combo changes leave it alone.
				if(SPECIFIC_ERRORS_CB_ID.equals(cmd) || OTHER_ERRORS_CB_ID.equals(cmd) || ALL_ERRORS_CB_ID.equals(cmd) || SPECIFIC_EVENT_CB_ID.equals(cmd))
				{
					requireNoteCBox.setEnabled(false);
					requireNoteCBox.setData("N");
				} else
				if(o instanceof CLRadioButton)
					requireNoteCBox.setEnabled(true);
				dirty = true;
			}
		}
		catch(InvalidDataException ide)
		{
			success = false;
		}
		catch(AppException ex)
		{
			success = false;
			CLOptionPane.showMessageDialog(this, ex);
		}
		updateState();
		// After Add or Apply the status bar names the command and reports success or failure.
		if(cmd.equals("Apply") || cmd.equals("Add"))
			setStatusbarLabel(MessageFormatter.formatMessage(ResourceUtil.getValue("KWFL_Resources", "COMMAND_STATUS.TXT"), new String[] {
				(new StringBuffer()).append("").append(cmd).toString(), (new StringBuffer()).append("").append(success ? ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage() : ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString()
			}));
	}

	/**
	 * For a specific value, the editor checks its own input when it supports that, and an empty
	 * code is then rejected. Every type is then checked by the session for duplicates using this
	 * index, the type code, the operator code and the result value.
	 */
	private void doValidate()
		throws AppException, InvalidDataException
	{
		if(specificValueRB.isSelected())
		{
			if((specificValueComp instanceof Validatable) && ((Validatable)specificValueComp).isValidatable())
				((Validatable)specificValueComp).validateData();
			CodeString cs = (CodeString)specificValueComp.getDPData();
			if("".equals(cs.getCodeAsString()))
				throw new AppException("KWFL_Messages", "WF_SPECIFIC_VALUE_EMPTY");
		}
		editSession.checkForDuplicate(index, getTransitionTypeCode(), getOperatorCode(), getResultValue());
	}

	/**
	 * Falls through to ALL_ERRORS when none of the earlier radios is selected.
	 */
	private String getTransitionTypeCode()
	{
		if(specificValueRB.isSelected())
			return "SPECIFIC_VALUE";
		if(otherValuesRB.isSelected())
			return "OTHER_VALUES";
		if(allValuesRB.isSelected())
			return "ALL_VALUES";
		if(specificEventRB.isSelected())
			return "SPECIFIC_EVENT";
		if(specificErrorRB.isSelected())
			return "SPECIFIC_ERROR";
		if(otherErrorsRB.isSelected())
			return "OTHER_ERRORS";
		else
			return "ALL_ERRORS";
	}

	/**
	 * Returns the stored code, not the visible text; types without a chosen value give "".
	 */
	private String getResultValue()
	{
		String transitionTypeCode = getTransitionTypeCode();
		if(transitionTypeCode.equals("SPECIFIC_VALUE"))
			return ((CodeString)specificValueComp.getDPData()).getCodeAsString();
		if(transitionTypeCode.equals("SPECIFIC_EVENT"))
			return (String)((CodeString)eventsCB.getData()).getCode();
		if(transitionTypeCode.equals("SPECIFIC_ERROR"))
			return (String)((CodeString)errorsCB.getData()).getCode();
		else
			return "";
	}

	/**
	 * The operator is taken from the combo only for a specific value; events always use "=", and
	 * every other type gets "".
	 */
	private String getOperatorCode()
	{
		String transitionTypeCode = getTransitionTypeCode();
		CodeString cs = (CodeString)operatorCB.getData();
		if(transitionTypeCode.equals("SPECIFIC_VALUE"))
			return (String)cs.getCode();
		if(transitionTypeCode.equals("SPECIFIC_EVENT"))
			return "=";
		else
			return "";
	}

	/**
	 * Gathers the same type, operator and value as the getters, plus each selection's visible
	 * meaning. With index -1 a new transition is created through the boss and added to the
	 * session; otherwise the existing entry's fields are overwritten, it is marked dirty and the
	 * session is told it was edited.
	 */
	private void doApply()
		throws AppException
	{
		String operatorCode = "";
		String resultValue = "";
		String visibleResultValue = "";
		String requireNoteValue = (String)requireNoteCBox.getData();
		String transitionTypeCode = getTransitionTypeCode();
		if(transitionTypeCode.equals("SPECIFIC_VALUE"))
		{
			CodeString cs = (CodeString)operatorCB.getData();
			operatorCode = (String)cs.getCode();
			cs = (CodeString)specificValueComp.getDPData();
			resultValue = cs.getCodeAsString();
			visibleResultValue = cs.getMeaning();
		} else
		if(transitionTypeCode.equals("SPECIFIC_EVENT"))
		{
			operatorCode = "=";
			CodeString cs = (CodeString)eventsCB.getData();
			resultValue = (String)cs.getCode();
			visibleResultValue = cs.getMeaning();
		} else
		if(transitionTypeCode.equals("SPECIFIC_ERROR"))
		{
			CodeString cs = (CodeString)errorsCB.getData();
			resultValue = (String)cs.getCode();
			visibleResultValue = cs.getMeaning();
		}
		if(index == -1)
		{
			WorkflowBoss boss = editSession.getBoss();
			StepTransitionCapsule cap = boss.createStepTransition(editSession.getFromStep(), editSession.getToStep(), transitionTypeCode, operatorCode, resultValue, visibleResultValue, requireNoteValue);
			editSession.addStepTransition(cap);
		} else
		{
			StepTransitionCapsule cap = editSession.getStepTransition(index);
			cap.setFieldAt(StepTransitionCapsule.TRANSITION_TYPE_CODE, transitionTypeCode);
			cap.setFieldAt(StepTransitionCapsule.OPERATOR_CODE, operatorCode);
			cap.setFieldAt(StepTransitionCapsule.RESULT_VALUE, resultValue);
			cap.setFieldAt(StepTransitionCapsule.VISIBLE_RESULT_VALUE, visibleResultValue);
			cap.setFieldAt(StepTransitionCapsule.REQUIRE_NOTE_FLAG, requireNoteValue);
			cap.setDirty(true);
			editSession.editedStepTransition(cap);
		}
		// Both Add and Apply leave the dialog clean, so OK then closes without saving again.
		dirty = false;
	}

	/**
	 * Showing the dialog also opens the dialog pane with the transition title; hiding it closes
	 * the pane.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if(visible)
			showDialogPane(ResourceUtil.getValue("KWFL_Resources", "DEFINE_TRANSITION_DIALOG_TITLE.TXT"), -1, -1);
		else
			hideDialogPane();
	}

	protected StepTransitionsEditSession editSession;
	/**
	 * The position of the edited transition in the edit session, or -1 while adding a new one.
	 */
	protected int index;
	protected CLRadioButton specificValueRB;
	protected CLRadioButton otherValuesRB;
	protected CLRadioButton allValuesRB;
	protected CLRadioButton specificErrorRB;
	protected CLRadioButton specificEventRB;
	protected CLRadioButton otherErrorsRB;
	protected CLRadioButton allErrorsRB;
	protected CLComboBox operatorCB;
	protected CLComboBox errorsCB;
	protected CLComboBox eventsCB;
	protected DPComponent specificValueComp;
	protected CLPanel mainPanel;
	protected CLCheckBox requireNoteCBox;
	/**
	 * Serve as both component IDs and action commands for the error and event radios, and
	 * actionPerformed compares commands against them.
	 */
	private String SPECIFIC_ERRORS_CB_ID = "WfTranDlgSError";
	private String OTHER_ERRORS_CB_ID = "WfTranDlgOError";
	private String ALL_ERRORS_CB_ID = "WfTranDlgAError";
	private String SPECIFIC_EVENT_CB_ID = "WfTranDlgSEvent";
	/**
	 * Starts true but is reset by init: true for a new transition, false for an existing one until
	 * the next change or lock.
	 */
	protected boolean dirty = true;
}
