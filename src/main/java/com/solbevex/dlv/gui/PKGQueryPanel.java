/*
 * Builds a Swing search form for packages and turns its field values into a parameter map or
 * resets them to defaults. The constructor lays out labelled inputs on a GridBagLayout panel,
 * loads prompt text and combo-box choices, enables auto-locking, and then calls setupGuiDataLink
 * to fill screenComponents. initComponents pairs that array index by index with
 * initializeComponents, so the two orders must stay in step. getParameters reads the same
 * components by field, not through the array. The nested EligibleSubmit class presents the two
 * property check boxes as a single two-character value within that array.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.AdvancedQueryBuilder;
import com.solbevex.core.gui.CLDateQueryPanel;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.EntityQueryPanel;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.VPCacheManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import javax.swing.SwingConstants;

/**
 * Query panel whose constructor argument decides whether a query-name combo box is built; every
 * other field is created for both container types.
 */
public class PKGQueryPanel extends CLPanel implements
    AdvancedQueryBuilder, EntityQueryPanel 
{
    
    /**
     * Filled by setupGuiDataLink with seventeen data-bearing components; position i receives
     * initializeComponents[i] in initComponents, so reordering either array silently gives fields
     * the wrong defaults.
     */
    public CLCommonGuiMethods [] screenComponents; 
    private CLDateQueryPanel dateQueryPanel;
    private EligibleSubmit eligibleSubmit;
    /**
     * Container-type codes for the constructor; only CR_WB is tested, so CR_DP or any other value
     * simply skips the query-name combo box.
     */
    public static final int CR_WB = 0;
    public static final int CR_DP = 1;
    
    /**
     * Read again during construction to decide whether queryNameComboBox exists and gets its ID;
     * it is not used after that.
     */
    protected int queryContainerType;

    /**
     * Defaults to the CR_WB container type, so the query-name combo box is created.
     */
    public PKGQueryPanel() {
    	this(CR_WB);
    }
    /**
     * Builds the form in a fixed order: layout first, then IDs and prompts, then auto-locking, and
     * setupGuiDataLink last so the array captures the finished components.
     */
    public PKGQueryPanel(int queryContainerType)
    {
    	this.queryContainerType = queryContainerType;
        //initialize the panel layout
        setLayout(new BorderLayout(0, 0));

        //filler below the query parameters so the components stay at the top of the screen
        fillerPanel = new CLPanel();
        // Takes the BorderLayout centre, so it absorbs all spare height and the query fields stay
        // their preferred height at the top.
        fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        fillerPanel.setCLBackground(3);
        add("Center", fillerPanel);

        // Placed in the North region, which gives this panel only its preferred height, so the
        // weighty values of 1.0 on its cells have no spare vertical space to share out.
        queryParameters = new CLPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        queryParameters.setLayout(gridBagLayout);
        add("North", queryParameters);

        //request number label and text field
        crNumberLabel = new CLLabel();

        //about the alignment
        crNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Labels use weightx 1.0 and fields 10 or 20. GridBagLayout gives a column the largest
        // weight among its single-cell components, so the six columns weigh 1, 20, 1, 20, 1, 20.
        // Extra width of 630 pixels then gives each field column 200 and each label column 10.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(crNumberLabel, gbc);
        queryParameters.add(crNumberLabel);

        crNumberTextField = new CLTextField();

        //constrants
        gbc = new GridBagConstraints();
        // Weight 20 makes this field column, the first field column, take the bulk of any extra
        // width, not the label beside it.
        gbc.weightx = 20.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(crNumberTextField, gbc);
        queryParameters.add(crNumberTextField);

        //project textfield and label
        projectLabel = new CLLabel();

        //about the alignment
        projectLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(projectLabel, gbc);
        queryParameters.add(projectLabel);

        projectAutoCompTF = new CLAutoCompTextField();

        //constrants
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(projectAutoCompTF, gbc);
        queryParameters.add(projectAutoCompTF);

        //query name label and combo
        queryNameLabel = new CLLabel();

        //about the alignment
        queryNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Constraints
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(queryNameLabel, gbc);
        queryParameters.add(queryNameLabel);

        queryComboBoxContainer = new CLPanel();
        queryComboBoxContainer.setLayout(new BorderLayout(0, 0));

        // Only the workbench type gets a combo box; otherwise the container stays empty and
        // getQueryNameComboBox returns null, which initComponents checks for.
        if(queryContainerType == CR_WB)
        {
            queryNameComboBox = new CLComboBox();
            queryComboBoxContainer.add(queryNameComboBox, "North");
        }

        gbc = new GridBagConstraints();
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, which ends the first row after six
        // cells: request number, project and query name, each with its label.
        gbc.gridwidth = 0;
        gbc.weightx = 20.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Top inset 1 instead of 2 as elsewhere, so the combo container sits one pixel higher than
        // its label.
        gbc.insets = new Insets(1, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(queryComboBoxContainer, gbc);
        queryParameters.add(queryComboBoxContainer);

        //workflow textfiled and label
        workflowLabel = new CLLabel();

        //about the alignment
        workflowLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        //constraints
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(workflowLabel, gbc);
        queryParameters.add(workflowLabel);

        workflowAutoCompTF = new CLAutoCompTextField();

        //constraints
        gbc = new GridBagConstraints();
        // Spanning three cells puts the workflow field across columns 1 to 3, so the status label
        // and combo box fall into columns 4 and 5 of the second row.
        gbc.gridwidth = 3;
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(workflowAutoCompTF, gbc);
        queryParameters.add(workflowAutoCompTF);

        //status combo box,another component of codeString which need to be filled
        // with information from code table
        statusLabel = new CLLabel();

        //align to right
        statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        //put the component into the grid
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(statusLabel, gbc);
        queryParameters.add(statusLabel);

        statusComboBox = new CLComboBox();

        gbc = new GridBagConstraints();
        // REMAINDER again closes the second row; fill BOTH on the combo boxes lets them also
        // stretch vertically within their cell, unlike the HORIZONTAL fill used on text fields.
        gbc.gridwidth = 0;
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(statusComboBox, gbc);
        queryParameters.add(statusComboBox);

        //assign to user text field and label.
        assignToLabel = new CLLabel();

        //about the alignment
        assignToLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        //constraints
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(assignToLabel, gbc);
        queryParameters.add(assignToLabel);

        assignToAutoCompTF = new UserAutoCompTextField();

        //constraints
        gbc = new GridBagConstraints();
        // Third row: assigned-to user, created-by and priority, each field taking the weight of
        // its column.
        gbc.weightx = 20.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(assignToAutoCompTF, gbc);
        queryParameters.add(assignToAutoCompTF);

        //create by text field and label
        createdByLabel = new CLLabel();

        //alignment to the right
        createdByLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        //constraints for the created by label component
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(createdByLabel, gbc);
        queryParameters.add(createdByLabel);

        createdByAutoCompTF = new UserAutoCompTextField();

        gbc = new GridBagConstraints();
        gbc.weightx = 20.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(createdByAutoCompTF, gbc);
        queryParameters.add(createdByAutoCompTF);

        //priority combo box
        priorityLabel = new CLLabel();

        //alignment
        priorityLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        //grid parameters
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(priorityLabel, gbc);
        queryParameters.add(priorityLabel);

        priorityComboBox = new CLComboBox();

        gbc = new GridBagConstraints();
        // REMAINDER closes the third row after the priority combo box.
        gbc.gridwidth = 0;
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(priorityComboBox, gbc);
        queryParameters.add(priorityComboBox);

        //assigned to group text field and labeld
        assignToGroupLabel = new CLLabel();

        //alignment
        assignToGroupLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        //grid params
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(assignToGroupLabel, gbc);
        queryParameters.add(assignToGroupLabel);

        assignToGroupAutoCompTF = new CLAutoCompTextField();

        //grid params
        gbc = new GridBagConstraints();
        // Fourth row: assigned-to group, object type and package-type combo, closed by REMAINDER
        // on the combo box.
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(assignToGroupAutoCompTF, gbc);
        queryParameters.add(assignToGroupAutoCompTF);

        //object type text field and label
        objectTypeLabel = new CLLabel();

        //alignment
        objectTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        //grid params
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(objectTypeLabel, gbc);
        queryParameters.add(objectTypeLabel);

        objectTypeAutoCompTF = new CLAutoCompTextField();

        //grid params
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(objectTypeAutoCompTF, gbc);
        queryParameters.add(objectTypeAutoCompTF);

        //cr type text label and combo
        crTypeLabel = new CLLabel();

        //alignment
        crTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        //grid params
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(crTypeLabel, gbc);
        queryParameters.add(crTypeLabel);

        crTypeComboBox = new CLComboBox();

        //gird params
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(crTypeComboBox, gbc);
        queryParameters.add(crTypeComboBox);

        //object name text field and label
        objectNameLabel = new CLLabel();

        //alignment
        objectNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        //grid params
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(objectNameLabel, gbc);
        queryParameters.add(objectNameLabel);

        objectNameAutoCompTF = new CLAutoCompTextField();

        //grid params
        gbc = new GridBagConstraints();
        // Like the workflow field, this spans columns 1 to 3, leaving columns 4 and 5 of the fifth
        // row open.
        gbc.gridwidth = 3;
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(objectNameAutoCompTF, gbc);
        queryParameters.add(objectNameAutoCompTF);

        //skip one line
        bufferLabel = new CLLabel();

        //grid params
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // With REMAINDER and no text, this label fills whatever cells are left in the current row
        // and ends it, so the next component starts a new row.
        gbc.gridwidth = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(bufferLabel, gbc);
        queryParameters.add(bufferLabel);

        //panel holding the property check boxes and the date panel
        specialPanel = new CLPanel();

        //add layout to the panel
        specialPanel.setLayout(new BorderLayout(0, 0));

        //grid params
        gbc = new GridBagConstraints();
        // REMAINDER with default weights makes this panel span the whole last row at its preferred
        // height; zero insets let its titled borders line up with the panel edge.
        gbc.gridwidth = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)queryParameters.getLayout()).setConstraints(specialPanel, gbc);
        queryParameters.add(specialPanel);

        checkBoxPanel = new CLPanel();
        checkBoxPanel.setBevelStyle(2);
        checkBoxPanel.setTitle(ResourceUtil.getValue("KDLV_Resources", "PROPERTY_PANEL_TITLE.TXT"));
        checkBoxPanel.setComponentID("CrWbQyProperty");
        // A two-row, one-column grid stacks the eligible-action and submitted check boxes
        // vertically at equal size.
        checkBoxPanel.setLayout(new GridLayout(2, 1, 0, 0));
        specialPanel.add("West", checkBoxPanel);

        eligibleActionCheckBox = new CLCheckBox();

        //set text to the check box
        eligibleActionCheckBox.setText(ResourceUtil.getValue("KDLV_Resources", "ELIGIBLE_ACTION_ONLY_PROMPT.TXT"));
        eligibleActionCheckBox.setActionCommand("Eligible Action");
        eligibleActionCheckBox.setLabel(ResourceUtil.getValue("KDLV_Resources", "ELIGIBLE_ACTION_ONLY_PROMPT.TXT"));
        eligibleActionCheckBox.setComponentID("CrWbQyEligibleActionOnly");
        checkBoxPanel.add(eligibleActionCheckBox);

        submittedCrCheckBox = new CLCheckBox();
        submittedCrCheckBox.setText(ResourceUtil.getValue("KDLV_Resources", "SUBMITTED_ONLY_PROMPT.TXT"));
        submittedCrCheckBox.setActionCommand("Submitted");
        submittedCrCheckBox.setLabel(ResourceUtil.getValue("KDLV_Resources", "SUBMITTED_ONLY_PROMPT.TXT"));
        submittedCrCheckBox.setComponentID("CrWbQyReleasedOnly");

        checkBoxPanel.add(submittedCrCheckBox);
        // The dates panel's title text comes from the KNTA_Resources bundle, while the check-box
        // labels come from KDLV_Resources.
        datePanel = new CLPanel();

        datePanel.setBevelStyle(2);
        datePanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "DATES_PANEL_TITLE.TXT"));
        datePanel.setComponentID("CrWbQyDates");
        datePanel.setLayout(new BorderLayout(0, 0));
        specialPanel.add("Center", datePanel);

        dateSubmittedRadioButton = new CLRadioButton();
        dateSubmittedRadioButton.setText(ResourceUtil.getValue("KDLV_Resources", "DATE_SUBMITTED_PROMPT.TXT"));

        dateSubmittedRadioButton.setActionCommand("Date Scheduled");
        dateSubmittedRadioButton.setLabel(ResourceUtil.getValue("KDLV_Resources", "DATE_SUBMITTED_PROMPT.TXT"));
        dateSubmittedRadioButton.setComponentID("CmDtQyDateReleased");
        datePanel.add("Center", dateSubmittedRadioButton);

        //assign values to the prompts that need to be translated
        crNumberLabel.setComponentID("CrWbQyRequestNumber");

        // The ID must be set before getPrompt, because getPrompt looks up the prompt by that ID;
        // the text field then takes the same ID so field and label share one key.
        crNumberLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, crNumberLabel.getComponentID()));

        //sync with the label
        crNumberTextField.setComponentID(crNumberLabel.getComponentID());

        //set the component label and id for query name
        if(queryContainerType == CR_WB)
        {
            // Only reached when the combo box was created; otherwise the query-name label gets no
            // ID or text here and stays blank in the grid.
            queryNameLabel.setComponentID("CrWbQyQueryName");
            queryNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
            queryNameComboBox.setComponentID(queryNameLabel.getComponentID());
        }

        assignToLabel.setComponentID("CrWbQyAssignedToUserId");
        assignToLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, assignToLabel.getComponentID()));

        //sync with the label
        assignToAutoCompTF.setComponentID(assignToLabel.getComponentID());
        // Each auto-complete field gets its label's ID as its name, the session plugin and its
        // label, in the same order for every such field.
        assignToAutoCompTF.setCompName(assignToLabel.getComponentID());
        assignToAutoCompTF.setPlugin(SessionManager.aiPlugin);
        assignToAutoCompTF.setLabelName(assignToLabel);

        //set the component label and id for workflow
        workflowLabel.setComponentID("CrWbQyWorkflowId");
        workflowLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, workflowLabel.getComponentID()));

        //sync with the label.
        workflowAutoCompTF.setComponentID(workflowLabel.getComponentID());
        workflowAutoCompTF.setCompName(workflowLabel.getComponentID());
        workflowAutoCompTF.setPlugin(SessionManager.aiPlugin);
        workflowAutoCompTF.setLabelName(workflowLabel);

        projectLabel.setComponentID("CrWbQyProjectCode");
        projectLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, projectLabel.getComponentID()));

        projectAutoCompTF.setComponentID(projectLabel.getComponentID());
        projectAutoCompTF.setCompName(projectLabel.getComponentID());
        projectAutoCompTF.setPlugin(SessionManager.aiPlugin);
        projectAutoCompTF.setLabelName(projectLabel);

        //set the component label and id for create by
        createdByLabel.setComponentID("CrWbQyCreatedBy");
        createdByLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, createdByLabel.getComponentID()));
        createdByAutoCompTF.setComponentID(createdByLabel.getComponentID());
        createdByAutoCompTF.setCompName(createdByLabel.getComponentID());
        createdByAutoCompTF.setPlugin(SessionManager.aiPlugin);
        createdByAutoCompTF.setLabelName(createdByLabel);

        //label id for assign to group label and text field
        assignToGroupLabel.setComponentID("CrWbQyAssignedToGroupId");
        assignToGroupLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID,
                                                            assignToGroupLabel.getComponentID()));
        assignToGroupAutoCompTF.setComponentID(assignToGroupLabel.getComponentID());
        assignToGroupAutoCompTF.setCompName(assignToGroupLabel.getComponentID());
        assignToGroupAutoCompTF.setPlugin(SessionManager.aiPlugin);
        assignToGroupAutoCompTF.setLabelName(assignToGroupLabel);

        //label id for object type label and text field
        objectTypeLabel.setComponentID("CrWbQyObjectTypeId");
        objectTypeLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, objectTypeLabel.getComponentID()));
        objectTypeAutoCompTF.setComponentID(objectTypeLabel.getComponentID());
        objectTypeAutoCompTF.setCompName(objectTypeLabel.getComponentID());
        objectTypeAutoCompTF.setPlugin(SessionManager.aiPlugin);
        objectTypeAutoCompTF.setLabelName(objectTypeLabel);

        //label id for priority label and text field
        priorityLabel.setComponentID("CrWbQyPriorityCode");
        priorityLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, priorityLabel.getComponentID()));
        priorityComboBox.setComponentID(priorityLabel.getComponentID());
        // Return type 1 is set before loading, for all three code-table combos (priority, status
        // and package type); they load with ALL_CODESTRING, the same value initComponents later
        // selects in them.
        priorityComboBox.setReturnType(1);
        ValidationManager.load(priorityComboBox, TextConstants.ALL_CODESTRING);
        
        //label id for status label and text field
        statusLabel.setComponentID("CrWbQyStatusCode");
        statusLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, statusLabel.getComponentID()));
        statusComboBox.setComponentID(statusLabel.getComponentID());
        statusComboBox.setReturnType(1);
        ValidationManager.load(statusComboBox, TextConstants.ALL_CODESTRING);
        
        //label id for cr type label and text field
        crTypeLabel.setComponentID("CrWbQyTypeCode");
        crTypeLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, crTypeLabel.getComponentID()));
        crTypeComboBox.setComponentID(crTypeLabel.getComponentID());
        crTypeComboBox.setReturnType(1);
        ValidationManager.load(crTypeComboBox, TextConstants.ALL_CODESTRING);

        objectNameLabel.setComponentID("CrWbQyObjectName");
        objectNameLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, objectNameLabel.getComponentID()));
        objectNameAutoCompTF.setComponentID(objectNameLabel.getComponentID());
        objectNameAutoCompTF.setCompName(objectNameLabel.getComponentID());
        objectNameAutoCompTF.setPlugin(SessionManager.aiPlugin);
        objectNameAutoCompTF.setLabelName(objectNameLabel);

        //set up the date query radio button panel
        dateQueryPanel = new CLDateQueryPanel();
        // The radio button is registered with the date panel as a query-type choice before
        // setupDateFieldState runs, so that call already knows about it.
        dateQueryPanel.addQueryTypeButton(dateSubmittedRadioButton);
        datePanel.add("Center", dateQueryPanel);
        // Run once the date panel is built and placed, to set the initial state of its date
        // fields.
        dateQueryPanel.setupDateFieldState();

        //create the composite component for the eligible action and submitted
        eligibleSubmit = new EligibleSubmit(this);
        
        // Enables auto-locking on each component in screenComponents plus the date radio button;
        // the query-name combo box is left out.
        crNumberTextField.setAutoLockingEnabled(true);
        assignToAutoCompTF.setAutoLockingEnabled(true);
        statusComboBox.setAutoLockingEnabled(true);
        workflowAutoCompTF.setAutoLockingEnabled(true);
        priorityComboBox.setAutoLockingEnabled(true);
        projectAutoCompTF.setAutoLockingEnabled(true);
        createdByAutoCompTF.setAutoLockingEnabled(true);
        crTypeComboBox.setAutoLockingEnabled(true);
        dateSubmittedRadioButton.setAutoLockingEnabled(true);
        assignToGroupAutoCompTF.setAutoLockingEnabled(true);
        objectTypeAutoCompTF.setAutoLockingEnabled(true);
        objectNameAutoCompTF.setAutoLockingEnabled(true);
        eligibleSubmit.setAutoLockingEnabled(true);
        dateQueryPanel.setAutoLockingEnabled(true);
        dateQueryPanel.getOnOrFromDateTextField().setAutoLockingEnabled(true);
        dateQueryPanel.getToDateTextField().setAutoLockingEnabled(true);
        dateQueryPanel.getPreviousDateNoTextField().setAutoLockingEnabled(true);
        dateQueryPanel.getPreviousDateTypeComboBox().setAutoLockingEnabled(true);

        // Must come after every component above is created, since the array stores the current
        // field references; replacing a field later would leave the array pointing at the old one.
        setupGuiDataLink();
    }

    /**
     * Reload the validation data of the type, status and priority combo boxes
     */
    public void refresh() {
    	// Marks the session busy while the three code-table combo boxes reload, then clears it.
    	SessionManager.setBusy(true);
		ValidationManager.refresh(crTypeComboBox, TextConstants.ALL_CODESTRING);
		ValidationManager.refresh(statusComboBox, TextConstants.ALL_CODESTRING);
		ValidationManager.refresh(priorityComboBox, TextConstants.ALL_CODESTRING);
		SessionManager.setBusy(false);
	    
    }
    /**
     * populate the array with the screen componets
     */
    public void setupGuiDataLink()
    {
        // Order fixes which default each entry gets: e.g. index 8, eligibleSubmit, gets "NN", and
        // index 13, the previous-date unit combo, gets a CodeString of "day(s)" with code 1.
        screenComponents = new CLCommonGuiMethods[] {
            crNumberTextField, assignToAutoCompTF, statusComboBox, workflowAutoCompTF,
            createdByAutoCompTF, projectAutoCompTF, priorityComboBox, crTypeComboBox,
            eligibleSubmit, dateQueryPanel, dateQueryPanel.getOnOrFromDateTextField(),
            dateQueryPanel.getToDateTextField(), dateQueryPanel.getPreviousDateNoTextField(),
            dateQueryPanel.getPreviousDateTypeComboBox(), assignToGroupAutoCompTF, objectTypeAutoCompTF, objectNameAutoCompTF
        };
    }

    /**
     * Reads each field directly into a new raw HashMap under a fixed key; a new map is built on
     * each call, and key order is not kept.
     */
    public Map getParameters()
    {
        Map params = new HashMap();
        params.put("packageNumber", crNumberTextField.getData());
        params.put("assignedTo", assignToAutoCompTF.getData());
        params.put("status", statusComboBox.getData());
        params.put("workflow", workflowAutoCompTF.getData());
        params.put("createdBy", createdByAutoCompTF.getData());
        params.put("project", projectAutoCompTF.getData());
        params.put("priority", priorityComboBox.getData());
        params.put("packageType", crTypeComboBox.getData());
        // Two characters, one per property check box, as joined by EligibleSubmit.getData.
        params.put("eligible", eligibleSubmit.getData());
        // The date panel's own value; initComponents sets it to 2, while the four fields below
        // hold the dates and the relative-period count and unit.
        params.put("dateQueryFlag", dateQueryPanel.getData());
        params.put("onOrFromDate", dateQueryPanel.getOnOrFromDateTextField().getData());
        params.put("toDate", dateQueryPanel.getToDateTextField().getData());
        params.put("previousDays", dateQueryPanel.getPreviousDateNoTextField().getData());
        params.put("previousUnits", dateQueryPanel.getPreviousDateTypeComboBox().getData());
        params.put("assignedToGroup", assignToGroupAutoCompTF.getData());
        params.put("objectType", objectTypeAutoCompTF.getData());
        params.put("objectName", objectNameAutoCompTF.getData());
        
        return params;
    }

    /**
     * Returns the live array itself, so changes made by callers affect initComponents.
     */
    public CLCommonGuiMethods[] getScreenComponents()
    {
        return screenComponents;
    }

    /**
     * Null unless the panel was built with CR_WB.
     */
    public CLComboBox getQueryNameComboBox()
    {
        return queryNameComboBox;
    }

    /**
     * Resets the form: loops over initializeComponents and sets screenComponents[i] to the value
     * at the same index. Its seventeen entries match the array, e.g. combo boxes get
     * ALL_CODESTRING, user fields BLANK_CS, and both date fields null. It relies on
     * setupGuiDataLink having run, which the constructor ensures.
     */
    public void initComponents() 
    {
    	for(int i=0;i<initializeComponents.length;i++) 
    	{
    		// Only null components are skipped; null values, such as the two date fields'
    		// defaults, are still passed to setData.
    		if(screenComponents[i] != null) 
    		{
    			screenComponents[i].setData(initializeComponents[i]);
    		}
    	}
    	
    	// Without this check a non-workbench panel would hit a null combo box; when present it is
    	// reset to CLWorkbench.NONE.
    	if(getQueryNameComboBox() != null) 
    	{
    		getQueryNameComboBox().setData(CLWorkbench.NONE);
    	}
    }
    
    // Order of values depends on order of components
    public static final Object [] initializeComponents = 
    { "", DBConstants.BLANK_CS, TextConstants.ALL_CODESTRING, DBConstants.BLANK_CS, DBConstants.BLANK_CS,
    	DBConstants.BLANK_CS, TextConstants.ALL_CODESTRING, TextConstants.ALL_CODESTRING, "NN", 
    	new Integer(2), null, null, new Integer(1), new CodeString( "day(s)", new Integer(1) ), 
    	DBConstants.BLANK_CS, DBConstants.BLANK_CS, DBConstants.BLANK_CS };

    //filler on the bottom keeps the query components at the top of the panel
    CLPanel fillerPanel;
    /**
     * Package-private so that the nested EligibleSubmit class can reach the two check boxes; every
     * field is assigned once in the constructor.
     */
    CLPanel queryParameters;
    CLLabel crNumberLabel;
    CLTextField crNumberTextField;
    CLLabel projectLabel;
    CLAutoCompTextField projectAutoCompTF;
    CLLabel queryNameLabel;
    CLComboBox queryNameComboBox;
    CLLabel workflowLabel;
    CLAutoCompTextField workflowAutoCompTF;
    CLLabel statusLabel;
    CLComboBox statusComboBox;
    CLLabel assignToLabel;
    UserAutoCompTextField assignToAutoCompTF;
    CLLabel createdByLabel;
    UserAutoCompTextField createdByAutoCompTF;
    CLLabel priorityLabel;
    CLComboBox priorityComboBox;
    CLLabel assignToGroupLabel;
    CLAutoCompTextField assignToGroupAutoCompTF;
    CLLabel objectTypeLabel;
    CLAutoCompTextField objectTypeAutoCompTF;
    CLLabel crTypeLabel;
    CLComboBox crTypeComboBox;
    CLLabel objectNameLabel;
    CLAutoCompTextField objectNameAutoCompTF;
    CLLabel bufferLabel;
    CLPanel specialPanel;
    CLPanel checkBoxPanel;
    CLCheckBox eligibleActionCheckBox;
    CLCheckBox submittedCrCheckBox;
    CLPanel datePanel;
    CLRadioButton dateSubmittedRadioButton;
    CLPanel queryComboBoxContainer;
    
    /**
     * Constant component ID for the field selector; it does not depend on the container type.
     */
    public String getFieldSelectorComponentId()
    {
	return "CrWbQyPrompt";
    }

    public CLPanel getQueryComboBoxContainer()
    {
        return queryComboBoxContainer;
    }

    /**
     * Always true for this panel.
     */
    public boolean hasAdvancedQuery()
    {
	return true;
    }
    
    /**
     * Always null; callers get no token value provider from this panel.
     */
    public TokenValueProvider getTokenValueProvider() {
    	return null;
    }
    
    /**
     * Wraps the two property check boxes so they fit in screenComponents as one component with one
     * value, and passes auto-locking calls on to both boxes. Its methods read the owner's
     * check-box fields, so it must be built after them, as the constructor does.
     */
    static class EligibleSubmit extends CLPanel implements CLAutoLocking
    {
        private final PKGQueryPanel owner;

        EligibleSubmit(PKGQueryPanel owner)
        {
            this.owner = owner;
        }

        /**
         * Uses the first character for the eligible-action box and the second for the submitted
         * box, so "NN" gives "N" to each; null is ignored, and a string shorter than two
         * characters makes substring throw StringIndexOutOfBoundsException.
         */
        public void setData(Object obj )
        {
            if ( obj != null )
            {
                owner.eligibleActionCheckBox.setData( obj.toString().substring( 0, 1 ) );
                owner.submittedCrCheckBox.setData( obj.toString().substring( 1, 2 ) );
            }
        }

        /**
         * Joins the two boxes' values in setData's order, so a value read here can be passed back
         * to setData.
         */
        public Object getData()
        {
            return new StringBuffer().append( owner.eligibleActionCheckBox.getData().toString() )
                                .append( owner.submittedCrCheckBox.getData().toString() ).toString();
        }

        /**
         * Sets both boxes together, which keeps them in agreement as long as neither is changed on
         * its own.
         */
        public void setAutoLockingEnabled( boolean autolockingEnabled )
        {
        	owner.eligibleActionCheckBox.setAutoLockingEnabled( autolockingEnabled );
        	owner.submittedCrCheckBox.setAutoLockingEnabled( autolockingEnabled );
        }
        
        /**
         * Reports only the first box, relying on setAutoLockingEnabled having set both to the same
         * value.
         */
        public boolean getAutoLockingEnabled()
        {
        	return owner.eligibleActionCheckBox.getAutoLockingEnabled();
        }
        
        /**
         * One listener is registered on both boxes, so a change to either box reaches the same
         * listener.
         */
        public void addAutoLockingListener( CLAutoLockingListener autolockListener )
        {
        	owner.eligibleActionCheckBox.addAutoLockingListener( autolockListener );
        	owner.submittedCrCheckBox.addAutoLockingListener( autolockListener );
        }
        
        public void removeAutoLockingListener( CLAutoLockingListener autolockListener )
        {
        	owner.eligibleActionCheckBox.removeAutoLockingListener( autolockListener );
        	owner.submittedCrCheckBox.removeAutoLockingListener( autolockListener );
        }
        
        /**
         * Has an empty body, so it neither requests a lock nor throws LockException.
         */
        public void fireLockRequest( Object source ) throws LockException
        {
        }
    }
}
