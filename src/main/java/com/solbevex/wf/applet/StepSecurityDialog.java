/*
 * A dialog for adding or editing access entries for a workflow step, where each entry names a
 * user, a security group, a standard token or a user-defined token. The type combo box at the top
 * switches a card panel between four input panels. OK, Add or Apply then gathers the visible
 * panel's fields into WorkflowStepSecurity objects and hands them to the owning SecurityPanel,
 * either as new entries or as a replacement for the entry at the stored index. The constructor
 * sets isNewSecurity before building components, because that flag decides multi-selection, the
 * save button's label, which standard button is wired and how OK is routed. The edit constructor
 * attaches listeners before initEditData selects the entry's type.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.wf.bean.WorkflowStepSecurity;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

public class StepSecurityDialog extends CLDialogPane implements ActionListener, CLAutoCompTextListener
{
    /**
     * Fills the one panel that matches the stored security and selects its type. Only the edit
     * constructor calls this, because it reads the security field. Token type codes are checked
     * before user and group ids, so any record with a matching token type code is shown as a
     * token. If no branch matches, nothing is filled and focus follows whatever type the combo box
     * already holds.
     */
    protected void initEditData()
    {
        if (security.getTokenTypeCode() != null && security.getTokenTypeCode().equals(SECURITY_TYPE_ISINTEGRITY_TOKEN.getCode()))
        {
            // The token text becomes the displayed meaning and the security type code becomes the
            // code, which is the same pairing that gatherISIntegrityToken reads back from tokenTF.
            tokenTF.setData(new CodeString(security.getToken(), security.getSecurityTypeCode()));
            typeComboBox.setSelectedItem(SECURITY_TYPE_ISINTEGRITY_TOKEN.getCode());
        }
        else if (security.getTokenTypeCode() != null && security.getTokenTypeCode().equals(SECURITY_TYPE_USER_TOKEN.getCode()))
        {
            // A user-defined token is plain text, so its security type goes into tokenTypeComboBox
            // rather than riding along as a code.
            userDataTokenTF.setText(security.getToken());
            tokenTypeComboBox.setSelectedItem(security.getSecurityTypeCode());
            typeComboBox.setSelectedItem(SECURITY_TYPE_USER_TOKEN.getCode());
        }
        else if (security.getUserId() != null)
        {
            // Rebuilds the auto-complete value as name plus id, the same pairing gatherUser splits
            // apart again.
            userNameTF.setData(new CodeString(security.getUserName(), security.getUserId()));
            typeComboBox.setSelectedItem(DBConstants.SECURITY_TYPE_USER.getCode());
        }
        else if (security.getSecurityGroupId() != null)
        {
            securityGroupTF.setData(new CodeString(security.getSecurityGroupName(), security.getSecurityGroupId()));
            typeComboBox.setSelectedItem(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCode());
        }
        determineFocus();
    }

    /**
     * The codes of these two constants sit in typeComboBox beside the DBConstants user and group
     * codes, and a saved token's token type code is set to them.
     */
    protected static final CodeString SECURITY_TYPE_ISINTEGRITY_TOKEN = new CodeString("Standard Token", "STANDARD");
    protected static final CodeString SECURITY_TYPE_USER_TOKEN = new CodeString("User Defined Token", "USER_DEFINED");
    /**
     * These action commands are matched by string in actionPerformed, so a renamed constant keeps
     * working only while both the sender and the dispatcher use it.
     */
    protected static final String ACTION_TOKEN = "Token";
    protected static final String ACTION_SELECT_SECURITY_TYPE = "SelectSecurityType";

    /**
     * This constructor will be called if a user chooses to create a new security
     */
    public StepSecurityDialog(SecurityPanel securityPanel)
    {
        // The call order is build, clear, wire, then show. Showing happens inside the constructor,
        // so the dialog appears as soon as it is created.
        this.securityPanel = securityPanel;
        // This must be set before setupComponents, which reads it to allow multi-selection and to
        // label the save button Add.
        isNewSecurity = true;

        setupComponents();
        init();
        addActionListeners(true);

        setVisible(true);
    }

    /**
     * This constructor will be called if a user chooses to edit an existing security
     */
    public StepSecurityDialog(SecurityPanel securityPanel, WorkflowStepSecurity sec, int selectedIndex)
    {
        // There is no init call here; initEditData fills the fields from sec after the components
        // and listeners exist.
        this.securityPanel = securityPanel;
        this.security = sec;
        // This is the position the owning panel replaces when Apply succeeds.
        this.index = selectedIndex;
        isNewSecurity = false;

        setupComponents();
        addActionListeners(true);
        initEditData();
        setVisible(true);
    }

    /**
     * Empties every input and resets focus. It runs when a new-entry dialog opens, and again after
     * each successful Add so further entries can be entered without closing the dialog.
     */
    public void init()
    {
        userNameTF.setData(null);
        securityGroupTF.setData(null);
        tokenTF.setData(null);
        userDataTokenTF.setData(null);
        stdTokenSecurityTypeTF.setText("");
        determineFocus();
    }

    /**
     * The dialog itself serves as the common panel. The four cards are registered under name
     * strings that ACTION_SELECT_SECURITY_TYPE_performed passes to CardLayout.show, so a card name
     * changed here must change there too. Each card is a label-over-field GridBag: labels get
     * weightx 1 and anchor east, and fields get REMAINDER width and weightx 10, so each field ends
     * its row and takes most of the spare width.
     */
    private void setupComponents()
    {
        commonPanel = this;
        commonPanel.setLayout(new BorderLayout(0, 0));
        typePanel = new CLPanel();
        commonPanel.add("North", typePanel);
        typePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        typeComboBox = new CLComboBox();
        // Return type 1 goes with typeComboBox.getData being cast to String throughout this class,
        // while tokenTypeComboBox uses 0 and is read back as a CodeString.
        typeComboBox.setReturnType(1);
        typeComboBox.setComponentID("WfSdSpSdTypecombobox");
        typePanel.add(typeComboBox);
        cardPanel = new CLPanel();
        cardPanel.setBevelStyle(1);
        cardPanel.setLayout(new CardLayout(0, 0));
        commonPanel.add("South", cardPanel);
        securityGroupPanel = new CLPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        securityGroupPanel.setLayout(gridBagLayout);
        securityGroupPanel.setVisible(true);
        cardPanel.add("securityGroupPanel", securityGroupPanel);

        securityGroupLabel = new CLLabel();
        securityGroupLabel.setComponentID("WfSdSpSdSecuritygrouptf");
        securityGroupLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_PROMPT.TXT"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(securityGroupLabel, gbc);
        securityGroupPanel.add(securityGroupLabel);
        securityGroupTF = new CLAutoCompTextField();
        // New entries may select several groups, which gatherSecurityGroup turns into one entry
        // each. In edit mode the field is single-select, since Apply uses only the first gathered
        // entry.
        securityGroupTF.setMulti(isNewSecurity);
        securityGroupTF.setComponentID("WfSdNpRdSecuritygrouptf");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(securityGroupTF, gbc);
        securityGroupPanel.add(securityGroupTF);

        secGroupSecurityTypeLabel = new CLLabel();
        secGroupSecurityTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(secGroupSecurityTypeLabel, gbc);
        securityGroupPanel.add(secGroupSecurityTypeLabel);
        secGroupSecurityTypeTF = new CLTextField();
        // A fixed, read-only display of the type that entries from this card will carry; it is
        // disabled further down.
        secGroupSecurityTypeTF.setText(TextConstants.SECURITY_TYPE_SECURITY_GROUP.getMeaning());
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(secGroupSecurityTypeTF, gbc);
        securityGroupPanel.add(secGroupSecurityTypeTF);
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, "securityGroupPanel");
        userPanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        userPanel.setLayout(gridBagLayout);
        userPanel.setVisible(false);
        cardPanel.add("userPanel", userPanel);

        userNameLabel = new CLLabel();
        userNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USER_NAME_PROMPT.TXT"));
        userNameLabel.setComponentID("WfSdSpSdUsernametf");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) userPanel.getLayout()).setConstraints(userNameLabel, gbc);
        userPanel.add(userNameLabel);
        userNameTF = new CLAutoCompTextField();
        userNameTF.setMulti(isNewSecurity);
        userNameTF.setComponentID("WfSdSpSdUsernametf");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) userPanel.getLayout()).setConstraints(userNameTF, gbc);
        userPanel.add(userNameTF);

        userSecurityTypeLabel = new CLLabel();
        userSecurityTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) userPanel.getLayout()).setConstraints(userSecurityTypeLabel, gbc);
        userPanel.add(userSecurityTypeLabel);
        userSecurityTypeTF = new CLTextField();
        userSecurityTypeTF.setText(TextConstants.SECURITY_TYPE_USER.getMeaning());
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) userPanel.getLayout()).setConstraints(userSecurityTypeTF, gbc);
        userPanel.add(userSecurityTypeTF);
        tokenPanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        tokenPanel.setLayout(gridBagLayout);
        tokenPanel.setVisible(false);
        cardPanel.add("tokenPanel", tokenPanel);

        tokenLabel = new CLLabel();
        tokenLabel.setText(ResourceUtil.getValue("KNTA_Resources", "STANDARD_TOKEN_PROMPT.TXT"));
        tokenLabel.setComponentID("WfSdSpSdTokentf");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) tokenPanel.getLayout()).setConstraints(tokenLabel, gbc);
        tokenPanel.add(tokenLabel);

        tokenTF = new CLAutoCompTextField();
        tokenTF.setComponentID("WfSdSpSdTokentf");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) tokenPanel.getLayout()).setConstraints(tokenTF, gbc);
        tokenPanel.add(tokenTF);

        stdTokenSecurityTypeLabel = new CLLabel();
        stdTokenSecurityTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) tokenPanel.getLayout()).setConstraints(stdTokenSecurityTypeLabel, gbc);
        tokenPanel.add(stdTokenSecurityTypeLabel);

        stdTokenSecurityTypeTF = new CLTextField();
        // Starts empty and is filled by autoCompTextChanged from the chosen token's code.
        stdTokenSecurityTypeTF.setText("");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) tokenPanel.getLayout()).setConstraints(stdTokenSecurityTypeTF, gbc);
        tokenPanel.add(stdTokenSecurityTypeTF);

        userDataTokenPanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        userDataTokenPanel.setLayout(gridBagLayout);
        userDataTokenPanel.setVisible(false);
        cardPanel.add("userDataTokenPanel", userDataTokenPanel);

        userDataTokenLabel = new CLLabel();
        userDataTokenLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USER_DEFINED_TOKEN_PROMPT.TXT"));
        userDataTokenLabel.setComponentID("WfSdSpSdUserdatatokentf");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(userDataTokenLabel, gbc);
        userDataTokenPanel.add(userDataTokenLabel);

        userDataTokenTF = new CLTextField();
        userDataTokenTF.setComponentID("WfSdSpSdUserdatatokentf");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(userDataTokenTF, gbc);
        userDataTokenPanel.add(userDataTokenTF);

        tokenTypeLabel = new CLLabel();
        tokenTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(tokenTypeLabel, gbc);
        userDataTokenPanel.add(tokenTypeLabel);

        tokenTypeComboBox = new CLComboBox();
        tokenTypeComboBox.setComponentID("WfSdSpSdTokentypecombobox");
        tokenTypeComboBox.setReturnType(0);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(tokenTypeComboBox, gbc);
        userDataTokenPanel.add(tokenTypeComboBox);

        // These three fields only display the security type, so the user cannot edit them.
        userSecurityTypeTF.setEnabled(false);
        stdTokenSecurityTypeTF.setEnabled(false);
        secGroupSecurityTypeTF.setEnabled(false);

        if (isNewSecurity)
        {
            // re-label the save button 'ADD' since the user is not editing this security
            commonPanel.getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
            // The command string must equal the "Add" branch in actionPerformed, which returns the
            // button's result only to callers like ACTION_OK_performed.
            commonPanel.getSaveButton().setActionCommand("Add");
        }
        else
        {
            commonPanel.getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
            // Edits are saved through ACTION_APPLY_performed, which replaces the entry at index
            // instead of appending.
            commonPanel.getSaveButton().setActionCommand("Apply");
        }

        tokenButton = new CLButton();
        tokenButton.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
        // The button stays disabled until the user-defined token type is selected, as
        // setTokenButtonState decides.
        tokenButton.setEnabled(false);
        commonPanel.addCustomButton(tokenButton);

        // These only mark labels as required; the actual checks are armed by setRequired in each
        // gather method at save time.
        userNameLabel.setRequired(true);
        securityGroupLabel.setRequired(true);
        tokenLabel.setRequired(true);
        userDataTokenLabel.setRequired(true);
        tokenTypeLabel.setRequired(true);
        setupComponentValidations();
        setupAutoCompTF();

        // set initial focus on the generic security text field
        setComponentToFocus(securityGroupTF);
    }

    private void setupComponentValidations()
    {
        ValidationManager.load(tokenTypeComboBox);
        ValidationManager.load(typeComboBox);
    }

    private void setupAutoCompTF()
    {
        // Each auto-complete field is tied to its label, the session's system plugin and a
        // component name equal to its own component ID.
        userNameTF.setLabelName(userNameLabel);
        userNameTF.setPlugin(SessionManager.sysPlugin);
        userNameTF.setCompName(userNameTF.getComponentID());

        securityGroupTF.setLabelName(securityGroupLabel);
        securityGroupTF.setPlugin(SessionManager.sysPlugin);
        securityGroupTF.setCompName(securityGroupTF.getComponentID());

        tokenTF.setLabelName(tokenLabel);
        tokenTF.setPlugin(SessionManager.sysPlugin);
        tokenTF.setCompName(tokenTF.getComponentID());
    }

    /*
     * This method is used to figure out which component to give the default focus to based on the event type
     */
    private void determineFocus()
    {
        // This uses the same four-way split as card switching and gathering. Any code that is not
        // user, group or standard token falls through to the user-defined token field.
        String eventType = (String) typeComboBox.getData();
        if (eventType.equals(DBConstants.SECURITY_TYPE_USER.getCodeAsString()))
        {
            userNameTF.requestFocus();
        }
        else if (eventType.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString()))
        {
            securityGroupTF.requestFocus();
        }
        else if (eventType.equals(SECURITY_TYPE_ISINTEGRITY_TOKEN.getCodeAsString()))
        {
            tokenTF.requestFocus();
        }
        else
        {
            userDataTokenTF.requestFocus();
        }
    }

    /**
     * Only the user-defined token type can use the token builder, so every other type disables the
     * button.
     */
    private void setTokenButtonState(String eventType)
    {
        if (eventType.equals(SECURITY_TYPE_USER_TOKEN.getCodeAsString()))
        {
            tokenButton.setEnabled(true);
        }
        else
        {
            tokenButton.setEnabled(false);
        }
    }

    /*
     * Component Listener Implementation
     */
    public void actionPerformed(ActionEvent event)
    {
        // Dispatches on the action command string, and commands that match no branch are ignored.
        // OK defers to Add or Apply depending on the dialog's mode.
        if (event.getActionCommand().equals("OK"))
            ACTION_OK_performed();
        else if (event.getActionCommand().equals("Add"))
            ACTION_ADD_performed();
        else if (event.getActionCommand().equals("Apply"))
            ACTION_APPLY_performed();
        else if (event.getActionCommand().equals("Cancel"))
            ACTION_CANCEL_performed();
        else if (event.getActionCommand().equals(ACTION_SELECT_SECURITY_TYPE))
            ACTION_SELECT_SECURITY_TYPE_performed();
        else if (event.getActionCommand().equals(ACTION_TOKEN))
            ACTION_TOKEN_actionPerformed();
    }

    /*
     * Change security type Meaning according to the Token chosen
     */
    public void autoCompTextChanged(CLAutoCompTextEvent e)
    {
        // The listener is registered only on tokenTF, so the event itself is not inspected. A null
        // or empty code leaves the previous security type text in place.
        CodeString tk = (CodeString) tokenTF.getData();
        if (tk != null)
        {
            String code = tk.getCodeAsString();
            if (code != null && !code.equals(""))
                stdTokenSecurityTypeTF.setText(getSecurityMeaningFor(code));
        }
    }

    /**
     * The dialog closes only when the save reports success. On failure it stays open with a status
     * message or a duplicate warning, so the user can correct the input.
     */
    private void ACTION_OK_performed()
    {
        boolean success = false;

        if (isNewSecurity)
        {
            success = ACTION_ADD_performed();
        }
        else
        {
            success = ACTION_APPLY_performed();
        }

        if (success)
            setVisible(false);
    }

    /**
     * Collects one or more entries, more than one when several users or groups were picked, and
     * passes the whole list to the owner. Both failure types show the same status text and return
     * false, so ACTION_OK_performed keeps the dialog open.
     */
    private boolean ACTION_ADD_performed()
    {
        try
        {
            List securities = new Vector();
            gatherSecurityFields(securities);

            securityPanel.addNewSecurity(securities);

            // Clearing happens only after the owner accepted the list, so a failed add leaves the
            // user's input intact.
            init();
            return true;
        }
        catch (AppException ae)
        {
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
            return false;
        }
        catch (InvalidDataException e)
        {
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
            return false;
        }
    }

    /**
     * Gathers entries but uses only the first. If the owner reports that an equal security already
     * exists, a duplicate message is shown and nothing is changed.
     */
    private boolean ACTION_APPLY_performed()
    {
        try
        {
            List securities = new Vector();
            gatherSecurityFields(securities);

            WorkflowStepSecurity updated = (WorkflowStepSecurity) securities.get(0);

            if (securityPanel.hasSecurity(updated))
            {
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_DUP_STEP_SECURITY").getMessage());
                return false;
            }

            // Replaces the owner's entry at the index captured by the edit constructor.
            securityPanel.updateSecurityInformation((WorkflowStepSecurity) securities.get(0), index);
            return true;
        }
        catch (InvalidDataException e)
        {
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
            return false;
        }
    }

    private void ACTION_CANCEL_performed()
    {
        // Hides the dialog without gathering or passing anything to the owner.
        setVisible(false);
    }

    private void ACTION_SELECT_SECURITY_TYPE_performed()
    {
        // Switches the visible card by the name registered in setupComponents, then updates the
        // token button for the new type.
        String eventType = (String) typeComboBox.getData();
        if (eventType.equals(DBConstants.SECURITY_TYPE_USER.getCodeAsString()))
        {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "userPanel");
        }
        else if (eventType.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString()))
        {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "securityGroupPanel");
        }
        else if (eventType.equals(SECURITY_TYPE_ISINTEGRITY_TOKEN.getCodeAsString()))
        {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "tokenPanel");
        }
        else
        {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "userDataTokenPanel");
        }
        setTokenButtonState(eventType);
    }

    private void ACTION_TOKEN_actionPerformed()
    {
        // Opens the token builder, which dialogMadeVisible prepares the first time the dialog is
        // shown.
        TokenBoss.openTokenBuilder();
    }

    /**
     * This method validates all the necessary security fields based on the different type of security types. Then a security object will be created
     * and added to the security list.
     */
    private void gatherSecurityFields(List securities) throws InvalidDataException
    {
        // Each gatherer validates its input first, so when validateData throws, that gatherer adds
        // nothing to the list before the exception reaches the Add or Apply handler.
        String eventType = (String) typeComboBox.getData();
        if (eventType.equals(DBConstants.SECURITY_TYPE_USER.getCodeAsString()))
        {
            gatherUser(securities);
        }
        else if (eventType.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString()))
        {
            gatherSecurityGroup(securities);
        }
        else if (eventType.equals(SECURITY_TYPE_ISINTEGRITY_TOKEN.getCodeAsString()))
        {
            gatherISIntegrityToken(securities);
        }
        else
        {
            gatherUserToken(securities);
        }
    }

    private void gatherUser(List securities) throws InvalidDataException
    {
        // The label text is passed along with the required flag, presumably for use in the
        // validation message.
        userNameTF.setRequired(true, userNameLabel.getText());
        userNameTF.validateData();

        // Supporting multi select here
        CodeString user = (CodeString) userNameTF.getData();
        // With multi-select, meaning and code each hold a delimited list, and the i-th meaning
        // pairs with the i-th code. For example, two picked users give two meanings and two codes,
        // which yields two entries. The loop runs over meanings.length, so the code list must have
        // at least as many items.
        String[] meanings = MultiUtils.parse(user.getMeaning());
        // codes may be of non-string types, so parse their string form
        String[] codes = MultiUtils.parse(user.getRawCode().toString());

        for (int i = 0; i < meanings.length; i++)
        {
            WorkflowStepSecurity sec = new WorkflowStepSecurity();
            CodeString c = new CodeString(meanings[i], codes[i]);
            // The user id is stored as an Integer taken from the code; the name is kept for
            // display and for initEditData.
            sec.setUserId(c.getCodeAsInteger());
            sec.setUserName(c.getMeaning());
            sec.setSecurityTypeCode(DBConstants.SECURITY_TYPE_USER.getCodeAsString());
            sec.setSecurityTypeMeaning(TextConstants.SECURITY_TYPE_USER.getMeaning());
            // Every gatherer in this dialog sets the exclude flag to "N".
            sec.setExcludeFlag("N");
            securities.add(sec);
        }
    }

    private void gatherSecurityGroup(List securities) throws InvalidDataException
    {
        securityGroupTF.setRequired(true, securityGroupLabel.getText());
        securityGroupTF.validateData();

        // Supporting multi select here
        CodeString sg = (CodeString) securityGroupTF.getData();
        // This uses the same pairing of the i-th meaning with the i-th code as gatherUser, here
        // producing group ids.
        String[] meanings = MultiUtils.parse(sg.getMeaning());
        // codes may be of non-string types, so parse their string form
        String[] codes = MultiUtils.parse(sg.getRawCode().toString());

        for (int i = 0; i < meanings.length; i++)
        {
            WorkflowStepSecurity sec = new WorkflowStepSecurity();
            CodeString c = new CodeString(meanings[i], codes[i]);
            sec.setSecurityGroupId(c.getCodeAsInteger());
            sec.setSecurityGroupName(c.getMeaning());
            sec.setSecurityTypeCode(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString());
            sec.setSecurityTypeMeaning(TextConstants.SECURITY_TYPE_SECURITY_GROUP.getMeaning());
            sec.setExcludeFlag("N");
            securities.add(sec);
        }
    }

    private void gatherISIntegrityToken(List securities) throws InvalidDataException
    {
        tokenTF.setRequired(true, tokenLabel.getText());
        tokenTF.validateData();

        WorkflowStepSecurity sec = new WorkflowStepSecurity();
        CodeString tk = (CodeString) tokenTF.getData();
        // The token text comes from the meaning and its security type from the code. The STANDARD
        // token type code is what lets initEditData reopen the entry in tokenTF.
        sec.setToken(tk.getMeaning());
        sec.setTokenTypeCode(SECURITY_TYPE_ISINTEGRITY_TOKEN.getCodeAsString());
        sec.setSecurityTypeCode(tk.getCodeAsString());
        // The meaning comes from the same mapping that autoCompTextChanged shows in
        // stdTokenSecurityTypeTF, so the saved text matches what the user saw.
        sec.setSecurityTypeMeaning(getSecurityMeaningFor(tk.getCodeAsString()));
        sec.setExcludeFlag("N");
        securities.add(sec);
    }

    private void gatherUserToken(List securities) throws InvalidDataException
    {
        userDataTokenTF.setRequired(true, userDataTokenLabel.getText());
        userDataTokenTF.validateData();
        WorkflowStepSecurity sec = new WorkflowStepSecurity();
        // Read as a CodeString because this combo box uses return type 0.
        CodeString securityType = (CodeString) tokenTypeComboBox.getData();
        // The token is saved exactly as typed.
        sec.setToken(userDataTokenTF.getText());
        sec.setTokenTypeCode(SECURITY_TYPE_USER_TOKEN.getCodeAsString());
        sec.setSecurityTypeCode(securityType.getCodeAsString());
        sec.setSecurityTypeMeaning(securityType.getMeaning());
        sec.setExcludeFlag("N");
        securities.add(sec);
    }

    /**
     * Overridden so that showing and hiding go through the dialog pane. Because the constructors
     * call it, building the dialog also displays it under the resource title.
     */
    public void setVisible(boolean visible)
    {
        if (visible)
            showDialogPane(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_SECURITY_DIALOG_TITLE.TXT"), 0, 0);
        else
            hideDialogPane();
    }

    /**
     * The token builder is initialized only on the first display of this instance, and the flag
     * prevents repeating it when the dialog is shown again. The dialog is then brought to the
     * front.
     */
    public void dialogMadeVisible()
    {
        if (!isTokenBuilderInitialized)
        {
            TokenBoss.initTokenBuilderForDialog();
            isTokenBuilderInitialized = true;
            toFront();
        }
    }

    /**
     * With true it wires every control to this dialog, and with false it removes the same set.
     * Which of the Add and Apply buttons is wired depends on the mode, matching the save button's
     * action command.
     */
    private void addActionListeners(boolean add)
    {
        if (add)
        {
            // Token
            tokenButton.setActionCommand(ACTION_TOKEN);
            tokenButton.addActionListener(this);

            typeComboBox.setActionCommand(ACTION_SELECT_SECURITY_TYPE);
            typeComboBox.addActionListener(this);

            commonPanel.getStandardButton("OK").addActionListener(this);
            if (isNewSecurity)
                commonPanel.getStandardButton("Add").addActionListener(this);
            else
                commonPanel.getStandardButton("Apply").addActionListener(this);
            commonPanel.getStandardButton("Cancel").addActionListener(this);
            tokenTF.addAutoCompTextListener(this);
        }
        else
        {
            // Token
            tokenButton.removeActionListener(this);

            typeComboBox.removeActionListener(this);

            commonPanel.getStandardButton("OK").removeActionListener(this);
            if (isNewSecurity)
                commonPanel.getStandardButton("Add").removeActionListener(this);
            else
                commonPanel.getStandardButton("Apply").removeActionListener(this);
            commonPanel.getStandardButton("Cancel").removeActionListener(this);
            tokenTF.removeAutoCompTextListener(this);
        }
    }

    /**
     * Maps a security type code to its display text: group, user, then group id. Any other code,
     * including an unknown one, falls back to the user-id meaning. For example, the code of
     * DBConstants.SECURITY_TYPE_SECURITY_GROUP_ID returns the group-id meaning.
     */
    private String getSecurityMeaningFor(String code)
    {
        if (code.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString()))
            return TextConstants.SECURITY_TYPE_SECURITY_GROUP.getMeaning();
        else if (code.equals(DBConstants.SECURITY_TYPE_USER.getCodeAsString()))
            return TextConstants.SECURITY_TYPE_USER.getMeaning();

        //Security token types
        else if (code.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP_ID.getCodeAsString()))
            return TextConstants.SECURITY_TYPE_SECURITY_GROUP_ID.getMeaning();
        else
            return TextConstants.SECURITY_TYPE_USER_ID.getMeaning();
    }

    /**
     * This flag belongs to each dialog instance, so every new dialog initializes the token builder
     * once.
     */
    private boolean isTokenBuilderInitialized = false;
    /**
     * Chosen by the constructor. It drives multi-selection, button labels, listener wiring and OK
     * routing.
     */
    private boolean isNewSecurity = false;
    /**
     * The owner that receives added entries, checks for duplicates and replaces edited ones.
     */
    protected SecurityPanel securityPanel;
    /**
     * Set only by the edit constructor and read by initEditData.
     */
    protected WorkflowStepSecurity security;
    /**
     * Set only by the edit constructor and read by ACTION_APPLY_performed.
     */
    protected int index;

    // Start of variables declaration

    CLCommonPanel commonPanel;

    CLPanel typePanel;

    CLLabel typeLabel;
    /**
     * Holds the four type codes. Its current value picks the card, the focus target and the
     * gatherer.
     */
    CLComboBox typeComboBox;
    CLPanel cardPanel;
    CLPanel userPanel;
    CLLabel userNameLabel;
    CLAutoCompTextField userNameTF;
    CLPanel securityGroupPanel;
    CLLabel securityGroupLabel;
    CLAutoCompTextField securityGroupTF;
    CLPanel tokenPanel;
    CLLabel tokenLabel;
    CLAutoCompTextField tokenTF;
    CLPanel userDataTokenPanel;
    CLLabel userDataTokenLabel;
    CLTextField userDataTokenTF;
    CLLabel tokenTypeLabel;
    CLComboBox tokenTypeComboBox;
    /**
     * Opens the token builder and is enabled only while the user-defined token type is selected.
     */
    CLButton tokenButton;
    CLLabel userSecurityTypeLabel;
    CLTextField userSecurityTypeTF;
    CLLabel stdTokenSecurityTypeLabel;
    /**
     * Shows the security type of the chosen standard token and is updated as the token text
     * changes.
     */
    CLTextField stdTokenSecurityTypeTF;
    CLLabel secGroupSecurityTypeLabel;
    CLTextField secGroupSecurityTypeTF;
}
