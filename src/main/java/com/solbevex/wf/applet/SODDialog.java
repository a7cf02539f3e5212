package com.solbevex.wf.applet;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.bean.WorkflowStepSecurity;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog that adds or edits one source step entry for the SOD panel's parent step; each entry
 * records either a workflow step or workflow instance creation as the source.
 */
public class SODDialog extends CLDialogPane implements ActionListener {
    private boolean isNewSecurity = false;
    private int index;
    private SODPanel sodPanel;
    private WorkflowStepSecurity oldSourceStep; // if there exists one
    private CLCommonPanel commonPanel;
    private CLPanel sourceStepPanel;
    private CLComboBox sourceStepCB;

    private CLRadioButton sourceStepRB;
    private CLRadioButton wfInstanceRB;
    private CLCheckboxGroup sourceRBGroup; // lets me set only one of the radio buttons on at a time.

    /**
     * requires that sodPanel has been init'd
     */
    public SODDialog(SODPanel sodPanel) {
        this.sodPanel = sodPanel;
        // Set before setupComponents, which reads it to pick the "Add" caption and action command.
        this.isNewSecurity = true;

        // Setup the dialog and make it visible
        setupComponents();
        init();
        addActionListeners(true);
        setVisible(true);
    }

    public SODDialog(SODPanel sodPanel, WorkflowStepSecurity sec, int selectedIndex) {
        this.sodPanel = sodPanel;
        this.oldSourceStep = sec; // Save the original security.
        this.index = selectedIndex; // Save the selected index.

        // This is set before setupComponents, which reads it to label the save button "Apply"
        // rather than "Add".
        isNewSecurity = false; // its not a new object, so we know we don't
        // have to add it.

        // Setup the dialog and make it visible
        setupComponents();
        addActionListeners(true);
        // Runs after setupComponents because it selects a step in the combo box that
        // setupComponents has filled.
        initEditData(sec);
        setVisible(true);
    }

    public void init() {
        // Default to the source step radio button.
        sourceStepRB.setSelected(true);
        sourceStepCB.setData(null);
    }

    protected void initEditData(WorkflowStepSecurity sec) {
        Integer sourceStepId = sec.getSourceWorkflowStepId();

        // If its > 0, then its linked to a source step. Else, its
        // goes to the wf instance creation
        if (sourceStepId.intValue() > 0) {
            sourceStepRB.setSelected(true);

            // Look up the source step and select it in the combobox.
            WorkflowStep s = sodPanel.getBoss().getWorkflowStepByID(sourceStepId);

            sourceStepCB.setData(s);
        } else {
            sourceStepCB.setData(null);

            wfInstanceRB.setSelected(true);
        }
    }

    private void setupComponents() {
        // Setup the common button panel
        commonPanel = this;
        commonPanel.setBevelStyle(0);
        CLLayout outerLayout = new CLLayout(commonPanel);
        Insets insets = new Insets(2, 2, 2, 2);

        // -------- OUTER LAYOUT --------- commonPanel's layout
        CLLabel leftSpaceHolder = new CLLabel();
        outerLayout.add(leftSpaceHolder, 1, 1, 1, 1, 0.0, 0.0, 2, 10, insets);

        CLLabel dialogLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "DEFINE_SOURCE_SOD.TXT"));
        outerLayout.add(dialogLabel, 2, 1, 1, 1, 1.0, 1.0, 2, 10);

        CLLabel rightSpaceHolder = new CLLabel();
        outerLayout.add(rightSpaceHolder, 3, 1, 1, 1, 0.0, 0.0, 2, 10, insets);

        // --------- Source Step Information --------
        sourceStepPanel = new CLPanel();
        sourceStepPanel.setBevelStyle(1);
        sourceStepPanel.setVisible(true);
        outerLayout.add(sourceStepPanel, 2, 2, 1, 1, 1.0, 1.0, 2, 10);

        CLLayout sourceStepLayout = new CLLayout(sourceStepPanel);

        // --------- Source Step --------
        // Workflow Step Radio Button
        sourceRBGroup = new CLCheckboxGroup();
        sourceStepRB = new CLRadioButton();
        sourceStepRB.setComponentID("WfSdSpSODSourceStepRB");
        sourceStepRB.setLabel(ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_STEP_PROMPT.TXT"));
        sourceStepRB.setButtonGroup(sourceRBGroup);
        sourceStepLayout.add(sourceStepRB, 1, 1, 1, 1, 0.0, 0.0, 2, 17);

        // Workflow Step Drop DownList
        sourceStepCB = new CLComboBox();
        sourceStepCB.setReturnType(2);
        sourceStepCB.setComponentID("WfSdSpSODSourceStepCB");
        sourceStepLayout.add(sourceStepCB, 2, 1, 1, 1, 0.0, 0.0, 2, 17);

        // --------- Source WF Instance Creation --------
        // Radio Button for the workflow instance creation
        wfInstanceRB = new CLRadioButton();
        wfInstanceRB.setComponentID("WfSdSpSODInsCreation");
        wfInstanceRB.setLabel(ResourceUtil.getValue("KNTA_Resources", "WF_INS_CREATION.TXT"));
        wfInstanceRB.setButtonGroup(sourceRBGroup);
        sourceStepLayout.add(wfInstanceRB, 1, 2, 2, 1, 0.0, 0.0, 2, 17);

        // Setup the buttons in the common common panel
        if (isNewSecurity) {
            commonPanel.getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
            commonPanel.getSaveButton().setActionCommand("Add");

        } else {
            commonPanel.getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
            commonPanel.getSaveButton().setActionCommand("Apply");
        }

        // Setup the Source Step Combo Box
        setSourceStepComboBox(); // Set the Defined Enabled Steps
    }

    private void setSourceStepComboBox() {
        // Get all the workflow steps
        WorkflowStep[] steps = sodPanel.getBoss().getAllEnabledWorkflowStepsSorted(); // sorts list

        // Clean the source STep combo box before setting the new values
        if (sourceStepCB.getItemCount() > 0)
            sourceStepCB.removeAllItems();

        // Append them to the source combobox -- but make sure to exclude this
        // instance
        for (int i = 0; i < steps.length; i++) {
            // The parent step is left out, so a step cannot be chosen as its own source.
            Integer parentStepId = sodPanel.getParentStep().getWorkflowStepId();
            WorkflowStep sourceStep = steps[i];

            // If the workflow id isn't the same, add it.
            if (!(parentStepId.equals(sourceStep.getWorkflowStepId())))
                sourceStepCB.addItem(sourceStep);
        }
    }

    /**
     * Event handler for the dialog buttons
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals("OK"))
            ACTION_OK_performed();
        else if (event.getActionCommand().equals("Add"))
            ACTION_ADD_performed();
        else if (event.getActionCommand().equals("Apply"))
            ACTION_APPLY_performed();
        else if (event.getActionCommand().equals("Cancel"))
            ACTION_CANCEL_performed();
    }

    private void ACTION_OK_performed() {
        boolean success = false;

        // Adds or applies according to the dialog's mode, then hides the dialog only if that
        // succeeded.
        if (isNewSecurity)
            success = ACTION_ADD_performed();
        else
            success = ACTION_APPLY_performed();

        // Close the dialog.
        if (success)
            setVisible(false);
    }

    private boolean ACTION_ADD_performed() {
        try {
            // gather the source step information from the form
            WorkflowStepSecurity sec = gatherSourceStep();

            // If the security isn't found, then... don't pass anything back.
            if (sec == null)
                return false;

            // check to see if this duplicates existing entries
            if (sodPanel.hasSODStep(sec)) {
                CLOptionPane.showMessageDialog(SODDialog.this, ResourceUtil.getMessage("KWFL_Messages",
                        "WF_DUP_SOD_STEP").getMessage());
                return false;
            }

            // Return the new source step security
            sodPanel.addNewSourceStep(sec);

            // Reset the form
            init();
        } // Gather invalid data
        catch (AppException ae) {
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());

            return false;
        } catch (InvalidDataException e) {
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());

            return false;
        }

        return true;
    }

    private boolean ACTION_APPLY_performed() {
        try {
            // gather the source step information from the form
            WorkflowStepSecurity updated = gatherSourceStep();

            // If nothing was returned, then the data was not valid.
            if (updated == null)
                return false;

            // nothing to do if the source step is unchanged
            if (oldSourceStep != null
                    && updated.getSourceWorkflowStepId().equals(oldSourceStep.getSourceWorkflowStepId()))
                return true;

            // check to see if this duplicates existing entries
            if (sodPanel.hasSODStep(updated)) {
                CLOptionPane.showMessageDialog(SODDialog.this, ResourceUtil.getMessage("KWFL_Messages",
                        "WF_DUP_SOD_STEP").getMessage());
                return false;
            }

            // update the source Step
            sodPanel.updateSourceStepInformation(updated, index);

            // replace the old reference
            oldSourceStep = updated;

        } // Gather invalid data
        catch (InvalidDataException e) {

            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());

            return false;
        }

        return true;
    }

    private void ACTION_CANCEL_performed() {
        setVisible(false);
    }

    private WorkflowStepSecurity gatherSourceStep() throws InvalidDataException {
        // The entry always belongs to the SOD panel's parent step, whichever radio button is
        // selected.
        WorkflowStepSecurity sec = new WorkflowStepSecurity();
        sec.setWorkflowStepId(sodPanel.getParentStep().getWorkflowStepId());

        if (sourceStepRB.isSelected()) {
            // Ensure that a source step has been selected.
            sourceStepCB.setRequired(true, sourceStepRB.getText());
            WorkflowStep step = (WorkflowStep) sourceStepCB.getData();

            if (step == null)
                return null;

            // Set the source step data
            Integer sourceStepId = step.getWorkflowStepId();
            sec.setSourceWorkflowStepId(sourceStepId);
            sec.setSecurityTypeCode(DBConstants.SECURITY_TYPE_SOURCE_STEP.getCodeAsString());
            sec.setSecurityTypeMeaning(TextConstants.SECURITY_TYPE_SOURCE_STEP.getMeaning());

            // It's an exclude
            sec.setExcludeFlag("Y");
        } else {
            // The source step was the workflow instance creation
            sec.setSourceWorkflowStepId(new Integer(-1));
            sec.setSecurityTypeCode(DBConstants.SECURITY_TYPE_SOURCE_STEP.getCodeAsString());
            sec.setSecurityTypeMeaning(TextConstants.SECURITY_TYPE_SOURCE_STEP.getMeaning());
            sec.setExcludeFlag("Y");
        }

        return sec;
    }

    /***************************************************************************
     * Shows or hides the dialog.
     */
    public void setVisible(boolean visible) {
        if (visible)
            this.showDialogPane(ResourceUtil.getValue("KNTA_Resources", "SOD_SOURCE_STEP.TXT"), 350, 180);
        else
            this.hideDialogPane();
    }

    /**
     * The add and remove branches touch the same buttons, so that listeners added with true can be
     * removed with false.
     */
    private void addActionListeners(boolean add) {
        if (add) {
            commonPanel.getStandardButton("OK").addActionListener(this);

            if (isNewSecurity)
                commonPanel.getStandardButton("Add").addActionListener(this);
            else
                commonPanel.getStandardButton("Apply").addActionListener(this);

            commonPanel.getStandardButton("Cancel").addActionListener(this);
        } else {
            commonPanel.getStandardButton("OK").removeActionListener(this);

            if (isNewSecurity)
                commonPanel.getStandardButton("Add").removeActionListener(this);
            else
                commonPanel.getStandardButton("Apply").removeActionListener(this);

            commonPanel.getStandardButton("Cancel").removeActionListener(this);
        }
    }
}
