/*
 * Edits a single workflow step's timeout on a tab of the step dialog. The user chooses between the
 * step source's timeout, shown read-only, and a step-specific timeout with its own type, value and
 * unit. init copies the step's values into the controls and decides whether any of them may be
 * edited. actionPerformed re-enables or disables the step-specific fields as the radio buttons or
 * the timeout type change, and opens the token builder. validateData checks constant timeouts and
 * apply writes the choices back to the step; apply does no checking of its own, so bad input is
 * caught only by validateData.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.bean.WorkflowStep;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ScrollPaneConstants;

/**
 * This component is used within WorkflowStepDialog. It is displayed on the second 
 * tab of the WorkflowStepDialog.
 * There is no perspective for a Unit. So using a CLScrollPane instead.
 *
 */

public class  StepTimeoutPanel extends CLPanel implements ActionListener {
    /**
     * Single-space text for the label that fills the leftmost grid column.
     */
    public static final String SPACER = " ";
    private static final int DEFAULT_TEXT_FIELD_COLUMNS = 25;
	private static final int DEFAULT_TIMEOUT_VALUE_COLUMN = 15;
	/**
	 * Length limit applied only when the step timeout type is TOKEN.
	 */
	private static final int MAX_TIMEOUT_VALUE_LENGTH = 200;
	/**
	 * Action commands that actionPerformed uses to tell the radio buttons, the type combo and the
	 * tokens button apart.
	 */
	private static final String SOURCE_TIMEOUT = "SOURCE_TIMEOUT";
	private static final String STEP_TIMEOUT = "STEP_TIMEOUT";
	private static final String TOKENS = "TOKENS";
	private static final String TIMEOUT_TYPE = "TIMEOUT_TYPE";	

	private CLRadioButton sourceRadioButton;
	private CLRadioButton stepRadioButton;
	
	private CLTextField sourceTimeoutValue;
	private CLComboBox sourceTimeoutUnitCode;
	private CLComboBox stepTimeoutType;
	private CLTextField stepTimeoutValue;
	private CLComboBox stepTimeoutUnitCode;
	private CLButton tokens;
	
	private WorkflowBoss boss;
	private WorkflowStep step;
	
	private WorkflowStepDialog stepDialog;

	public StepTimeoutPanel() {
		CLPanel containerPanel;
		CLScrollPane containerScrollPane;
		CLPanel aPanel;
		CLLabel aLabel;
		CLCheckboxGroup checkboxGroup;
		
		// The factory supplies the labels, text fields, the source unit combo and the button; the
		// type and step unit combos are constructed directly.
		ComponentFactory factory = SessionManager.getComponentFactory();		
		this.setLayout(new BorderLayout(0,0));

		containerPanel = new CLPanel();
		containerScrollPane = new CLScrollPane(containerPanel);
		containerScrollPane.setBorder(CLGuiConstant.BEVEL_BORDER_L);
		containerScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		containerScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.add(BorderLayout.CENTER, containerScrollPane);

		aPanel = new CLPanel();
        // Outer grid: the spacer label sits in column 1 and aPanel in column 2, whose weightx of
        // 1.0 gives it the spare width.
        CLLayout ctlFrame = new CLLayout(containerPanel);
        aLabel = factory.getLabel();
        aLabel.setText(SPACER);

        ctlFrame.add(
            aLabel,
            1,
            1,
            1,
            1,
            0,
            0,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST);

        ctlFrame.add(
            aPanel,
            2,
            1,
            1,
            1,
            1.0,
            0,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST);

        CLLayout ctlFrame2 = new CLLayout(aPanel);
		// Grouping makes the two radio buttons mutually exclusive.
		checkboxGroup = new CLCheckboxGroup();
		
		sourceRadioButton = new CLRadioButton();
		// Source mode is the default until init applies the step's flag.
		sourceRadioButton.setSelected(true);
		sourceRadioButton.setActionCommand(SOURCE_TIMEOUT);
		sourceRadioButton.addActionListener(this);
		
		stepRadioButton = new CLRadioButton();
		stepRadioButton.setActionCommand(STEP_TIMEOUT);
		stepRadioButton.addActionListener(this);
		
		checkboxGroup.add(sourceRadioButton);
		checkboxGroup.add(stepRadioButton);
		
		CLLabel defaultTimeoutLabel = factory.getLabel();
		defaultTimeoutLabel.setText(ResourceUtil.getValue("KWFL_Resources","USE_WF_STEP_SOURCE.TXT"));
		
		CLLabel stepTimeoutLabel = factory.getLabel();
		stepTimeoutLabel.setText(ResourceUtil.getValue("KWFL_Resources","SPECIFIC_VALUE.TXT"));
		
		ctlFrame2.add(sourceRadioButton,1,1,1,1,1.0,1.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER);
		ctlFrame2.add(defaultTimeoutLabel,2,1,2,1,1.0,1.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER);
		
		CLLabel sourceTimeoutLabel = factory.getLabel();
		sourceTimeoutLabel.setText(ResourceUtil.getValue("KWFL_Resources","TIMEOUT_LABEL.TXT"));
		
		ctlFrame2.add(sourceTimeoutLabel,2,2,1,1,1.0,1.0,GridBagConstraints.NONE,GridBagConstraints.EAST);
		sourceTimeoutValue = factory.getTextField();
		sourceTimeoutValue.setColumns(DEFAULT_TIMEOUT_VALUE_COLUMN);
		// Source value and unit are display-only; only the step-specific controls ever become
		// editable.
		sourceTimeoutValue.setEditable(false);
		
		ctlFrame2.add(sourceTimeoutValue,3,2,1,1,1.0,1.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER);

		sourceTimeoutUnitCode = factory.getComboBox();
		sourceTimeoutUnitCode.setComponentID("WfAdTpTimeoutunit");

		sourceTimeoutUnitCode.setEnabled(false);
		ValidationManager.load(sourceTimeoutUnitCode);
		ctlFrame2.add(sourceTimeoutUnitCode,4,2,1,1,1.0,1.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER);
		// A blank label with weightx 5.0 takes most of the spare width, keeping the fields grouped
		// to the left.
		ctlFrame2.add(new CLLabel("                              "),5,2,1,1,5.0,1.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER);
		
		ctlFrame2.add(stepRadioButton,1,3,1,1,1.0,1.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER);
		ctlFrame2.add(stepTimeoutLabel,2,3,2,1,1.0,1.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER);

		CLLabel timeoutTypeLabel = factory.getLabel();
		timeoutTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources","TIMEOUT_TYPE.TXT"));		
		ctlFrame2.add(timeoutTypeLabel,2,4,1,1,1.0,1.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);
		
		stepTimeoutType = new CLComboBox();
		stepTimeoutType.setComponentID("WfStpDlgTimeoutType");
		ValidationManager.load(stepTimeoutType);
		// Changing the type fires TIMEOUT_TYPE, so the tokens button and the value mask follow the
		// selected type.
		stepTimeoutType.setActionCommand(TIMEOUT_TYPE);
		stepTimeoutType.addActionListener(this);
		ctlFrame2.add(stepTimeoutType,3,4,2,1,1.0,1.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER);
		
		CLLabel stepTimeout = factory.getLabel();
		stepTimeout.setText(ResourceUtil.getValue("KWFL_Resources","TIMEOUT_LABEL.TXT"));		
		ctlFrame2.add(stepTimeout,2,5,1,1,1.0,1.0,GridBagConstraints.NONE,GridBagConstraints.EAST);
		stepTimeoutValue = factory.getTextField();
		
		stepTimeoutValue.setColumns(DEFAULT_TIMEOUT_VALUE_COLUMN);
		//Timeout values are limited in length (see enableStepSpecificValues)
		stepTimeoutValue.setLengthConstraintEnabled(true);
		ctlFrame2.add(stepTimeoutValue,3,5,1,1,1.0,1.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER);
		stepTimeoutUnitCode = new CLComboBox();
		stepTimeoutUnitCode.setComponentID("WfAdTpTimeoutunit");
		ValidationManager.load(stepTimeoutUnitCode);
		ctlFrame2.add(stepTimeoutUnitCode,4,5,1,1,1.0,1.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER);
		tokens = factory.getButton();
		tokens.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
		tokens.setActionCommand(TOKENS);
		tokens.addActionListener(this);
		ctlFrame2.add(tokens,3,6,1,1,1.0,1.0,GridBagConstraints.NONE,GridBagConstraints.WEST);
	}
	
	//loads the step's timeout settings into the panel
	public void init(WorkflowBoss boss,WorkflowStep step,WorkflowStepDialog dialog) {
		this.boss = boss;
		this.step = step;
		this.stepDialog = dialog;
		// The Boolean flag is turned into "Y" or "N" and then tested; it picks the radio button
		// and which fields start enabled.
		String buttonValue = (step.getUseSourceTimeoutFlag().booleanValue() ? "Y" : "N");
		
		if ("Y".equals(buttonValue)) {
			sourceRadioButton.setSelected(true);
			disableStepSpecificValues();
		} else {
			stepRadioButton.setSelected(true);
			enableStepSpecificValues();
		}

		stepTimeoutType.setData(step.getStepTimeoutType());
		sourceTimeoutValue.setData(step.getSourceTimeoutValue());
		sourceTimeoutUnitCode.setData(step.getSourceTimeoutUnitCode());
		stepTimeoutValue.setData(step.getStepTimeoutValue());
		stepTimeoutUnitCode.setData(step.getStepTimeoutUnitCode());
		
		int stepSourceID = step.getStepSourceId();
		String stepTypeCode = step.getStepTypeCode();
		// Everything stays locked when the dialog is view-only, when the step type is WORKFLOW, or
		// when it is CONDITION with a source id other than the two listed. Otherwise the dialog is
		// registered to receive auto-locking events from the editable controls.
		if (stepDialog.viewOnly ||
				(("CONDITION".equals(stepTypeCode) &&
		        (stepSourceID != 20000) &&
				(stepSourceID != 20002))) ||
				("WORKFLOW".equals(stepTypeCode))) {
			sourceRadioButton.setEnabled(false);
			stepRadioButton.setEnabled(false);
			disableStepSpecificValues();
		} else {
			setAutoLockingListener(stepDialog);
		}
	}
	
	/**
	 * Only the two radio buttons and the three step-specific controls get the listener; the
	 * read-only source fields never report edits.
	 */
	public void setAutoLockingListener(CLAutoLockingListener l) {
		sourceRadioButton.setAutoLockingEnabled(true);
		sourceRadioButton.addAutoLockingListener(l);

		stepRadioButton.setAutoLockingEnabled(true);
		stepRadioButton.addAutoLockingListener(l);
		
		stepTimeoutType.setAutoLockingEnabled(true);	
		stepTimeoutType.addAutoLockingListener(l);
		
		stepTimeoutValue.setAutoLockingEnabled(true);
		stepTimeoutValue.addAutoLockingListener(l);

		stepTimeoutUnitCode.setAutoLockingEnabled(true);		
		stepTimeoutUnitCode.addAutoLockingListener(l);
	}
	
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals(SOURCE_TIMEOUT)) {
			// The selection is checked before the step fields are switched, so an event is acted
			// on only for the button that ended up selected.
			if (sourceRadioButton.isSelected()) {
				disableStepSpecificValues();
			}
		} else if (cmd.equals(STEP_TIMEOUT)) {
			if (stepRadioButton.isSelected()) {
				enableStepSpecificValues();
			}
		} else if (cmd.equals(TIMEOUT_TYPE)) {			
			// Type changes only re-run the setup while the step option is active, so source mode
			// keeps the step fields disabled.
			if (stepRadioButton.isSelected()) {
				enableStepSpecificValues();
			}
		} else if (cmd.equals(TOKENS)) {
			// The session is marked busy and blocked while the token builder opens, then released.
			SessionManager.setBusyAndBlock(true);
			TokenBoss.openTokenBuilder();
			SessionManager.setBusyAndBlock(false);
		}
	}

	public void validateData() throws InvalidDataException {
		// Only an editable, non-blank value of type CONSTANT is checked. Example: "0" fails the <
		// 1 test and "abc" fails parsing; each shows a message and throws InvalidDataException
		// naming the field. TOKEN values are not checked here.
		if (stepTimeoutValue.isEditable() && 
			stepTimeoutValue.getText().trim().length()>0 &&
			"CONSTANT".equals(((CodeString)stepTimeoutType.getData()).getCodeAsString())) {
			String timeoutStr = stepTimeoutValue.getText().trim();
			try {
				int value = Integer.parseInt(timeoutStr);
				if (value < 1){
					CLOptionPane.showMessageDialog(
						this,
						ResourceUtil.getMessage("KWFL_Messages", "WF_INVALID_TIMEOUT_VALUE").getMessage());
					// This exception is not a NumberFormatException, so it passes through the
					// catch below to the caller.
					throw new InvalidDataException(stepTimeoutValue);
				}
			} catch (NumberFormatException e) {
				CLOptionPane.showMessageDialog(
					this,
					ResourceUtil.getMessage("KWFL_Messages", "WF_TIMEOUT_INVALID_NUMBER").getMessage());
				throw new InvalidDataException(stepTimeoutValue);
			}
		}
	}

	public void apply() {
		// The flag simply mirrors which radio button is selected.
		if (sourceRadioButton.isSelected())
			step.setUseSourceTimeoutFlag(Boolean.TRUE);
		else
			step.setUseSourceTimeoutFlag(Boolean.FALSE);

		// Type and value are written whichever radio button is selected; the source timeout fields
		// are never written back.
		step.setStepTimeoutType(((CodeString)stepTimeoutType.getData()).getCodeAsString());
		step.setStepTimeoutValue(stepTimeoutValue.getText());	
		
		// The unit may be a CodeString, which is reduced to its code, or another object, which is
		// converted to its string; a null unit is stored as null.
		Object timeoutUnit = stepTimeoutUnitCode.getData();
		if (timeoutUnit instanceof CodeString) {
			timeoutUnit = ((CodeString)timeoutUnit).getCodeAsString();
		} else if (timeoutUnit != null) {
			timeoutUnit = timeoutUnit.toString();
		}
		
		step.setStepTimeoutUnitCode((String)timeoutUnit);
	}

	/**
	 * Only enabled state and editability change here; the value's mask and length limit are left
	 * as they were.
	 */
	private void disableStepSpecificValues() {
		stepTimeoutType.setEnabled(false);
		stepTimeoutValue.setEditable(false);
		stepTimeoutUnitCode.setEnabled(false);
		tokens.setEnabled(false);
	}

	private void enableStepSpecificValues() {
		stepTimeoutType.setEnabled(true);
		stepTimeoutValue.setEditable(true);
		stepTimeoutUnitCode.setEnabled(true);
		
		// The mask and the tokens button are set only while the step option is selected, taking
		// the type from the combo's current data.
		if (stepRadioButton.isSelected()) {
			// TOKEN enables the tokens button, sets mask 0 and the 200-character limit; any other
			// type disables the button and sets mask 3.
			if ("TOKEN".equals(((CodeString)stepTimeoutType.getData()).getCodeAsString())) {
				tokens.setEnabled(true);
				stepTimeoutValue.setDataMask(0);
				stepTimeoutValue.setLengthConstraint(MAX_TIMEOUT_VALUE_LENGTH);
			} else {
				tokens.setEnabled(false);
				stepTimeoutValue.setDataMask(3);
			}
		}
	}
}
