/*
 * Builds a dialog for adding or editing access entries: a combo box at the top picks the kind of
 * security entry, and a card layout below shows the input card for that kind (user, security
 * group, standard token or, for any other code, user-defined token). Typing or picking a value
 * enables the OK and Add buttons. Pressing them validates the visible card's field, turns its
 * value into one or more SecurityData objects and hands that list to the owning
 * RequestTypeUserAccessPanel through updateSecurity. setSecurity reuses the same form to edit an
 * existing entry by setting inUpdateMode, which each SecurityData copies when built, until hiding
 * the dialog resets it. init clears fields with its own listeners detached, so it removes and
 * re-adds them around the reset.
 */
package com.solbevex.crt.applet;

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
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as its own listener for the buttons, the type combo box, the three auto-complete fields and
 * the user-defined token field's document, so all events come back through actionPerformed,
 * autoCompTextChanged and the DocumentListener methods.
 */
public class SecurityDialog extends CLDialogPane
        implements
            ActionListener,
            CLAutoCompTextListener,
            DocumentListener
{

    /**
     * Action command given to tokenButton in addListeners; actionPerformed maps it to
     * openTokenDialog.
     */
    protected static final String ACTION_TOKEN = "Token";
    /**
     * Action command given to typeComboBox in addListeners, so each selection there reaches
     * changeSecurityType.
     */
    protected static final String ACTION_SELECT_SECURITY_TYPE = "SelectSecurityType";
    /**
     * Compared against the type combo box's selected code to pick the standard-token card, focus,
     * validation and gathering; user and security-group types use the DBConstants codes instead.
     */
    protected static final String SECURITY_TYPE_STANDARD_TOKEN_CODE = "STANDARD";
    /**
     * Only this type code enables tokenButton, and it selects gatherCustomToken in
     * gatherSecurities.
     */
    protected static final String SECURITY_TYPE_CUSTOM_TOKEN_CODE = "USER_DEFINED";
    private boolean isTokenBuilderInitialized = false; // Flag to initialize the
    // token builder only
    // first time the dialog
    // goes visible
    private boolean inUpdateMode = false;
    /**
     * Owner of the dialog: it receives the gathered list through updateSecurity, whose returned
     * message goes to the status bar, and cancelUpdateSecurity when Cancel is pressed.
     */
    protected RequestTypeUserAccessPanel userAccessPanel;
    protected List securities;

    /**
     * Refers to this dialog itself (set in setupComponents); the standard OK, Add and Cancel
     * buttons are looked up through it by name.
     */
    CLCommonPanel commonPanel;

    CLPanel typePanel;
    CLLabel typeLabel;
    /**
     * Its selected value is cast to CodeString wherever it is read, and that value decides which
     * card shows, which field gets focus, which field is validated and how securities are
     * gathered.
     */
    CLComboBox typeComboBox;

    /**
     * Holds the four input cards under the names securityGroupPanel, userPanel, tokenPanel and
     * userDataTokenPanel; changeSecurityType switches between them by those exact names.
     */
    CLPanel cardPanel;

    CLPanel userPanel;
    CLLabel userNameLabel;
    /**
     * Multi-select while adding, so one Add can create one entry per chosen user; setSecurity
     * turns multi off to edit a single entry and hiding the dialog turns it back on.
     */
    UserAutoCompTextField userNameTF;

    CLPanel securityGroupPanel;
    CLLabel securityGroupLabel;
    /**
     * Multi-select like userNameTF, with the same switch-off in setSecurity and switch-on when the
     * dialog is hidden.
     */
    CLAutoCompTextField securityGroupTF;

    CLPanel tokenPanel;
    CLLabel tokenLabel;
    /**
     * Picks a standard token; the code of the picked CodeString is a security type code, whose
     * meaning is shown in stdTokenSecurityTypeTF.
     */
    CLAutoCompTextField tokenTF;

    CLPanel userDataTokenPanel;
    CLLabel userDataTokenLabel;
    /**
     * Free text for a user-defined token; it is watched through its Document rather than an
     * auto-complete listener.
     */
    CLTextField userDataTokenTF;
    CLLabel tokenTypeLabel;
    /**
     * Security type of a user-defined token, stored as the tokenType of the gathered entry.
     */
    CLComboBox tokenTypeComboBox;

    /**
     * Opens the token builder; enabled only while the user-defined token type is selected.
     */
    CLButton tokenButton;
    CLLabel userSecurityTypeLabel;
    /**
     * The three security type text fields only display the type each card produces (they are
     * disabled in setupComponents); only the standard-token one changes, following the picked
     * token.
     */
    CLTextField userSecurityTypeTF;
    CLLabel stdTokenSecurityTypeLabel;
    CLTextField stdTokenSecurityTypeTF;
    CLLabel secGroupSecurityTypeLabel;
    CLTextField secGroupSecurityTypeTF;

    /**
     * Components must exist before listeners are attached, and init, which ends the constructor,
     * removes and re-adds those listeners, so it relies on them already being registered.
     */
    public SecurityDialog(RequestTypeUserAccessPanel userAccessPanel)
    {
        this.userAccessPanel = userAccessPanel;
        setupComponents();
        addListeners(true);
        init();
    }

    /**
     * Resets the form for a fresh entry: clears the four input fields and the standard-token type
     * text and disables OK and Add until handleUserInput sees data. Listeners are detached first
     * so the clearing does not run handleUserInput or autoCompTextChanged midway. The type combo
     * box, the token type combo box and inUpdateMode are left untouched, so the chosen card
     * survives the reset.
     */
    public void init()
    {
        addListeners(false);
        userNameTF.setData(null);
        securityGroupTF.setData(null);
        tokenTF.setData(null);
        userDataTokenTF.setData(null);
        stdTokenSecurityTypeTF.setText("");
        commonPanel.getStandardButton("OK").setEnabled(false);
        commonPanel.getStandardButton("Add").setEnabled(false);
        determineFocus();
        addListeners(true);
    }

    /**
     * Places the type combo box at the north and the card panel at the south; each card is a
     * GridBagLayout of label and field rows. Labels anchor east with weight 1, while fields use
     * gridwidth 0 (GridBagConstraints.REMAINDER) to end their row with weight 10, so fields take
     * most of the extra width. The security group card is shown first and gets the initial focus.
     */
    protected void setupComponents()
    {
        ComponentFactory factory = SessionManager.getComponentFactory();
        // The dialog is its own common panel, so every standard-button lookup goes through this
        // object.
        commonPanel = this;
        commonPanel.setLayout(new BorderLayout(0, 0));
        typePanel = new com.solbevex.core.gui.beans.CLPanel();
        commonPanel.add("North", typePanel);
        typePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        typeComboBox = factory.getComboBox();
        typeComboBox.setComponentID("RqtSecTypecombobox");
        typePanel.add(typeComboBox);
        cardPanel = new com.solbevex.core.gui.beans.CLPanel();
        cardPanel.setBevelStyle(1);
        cardPanel.setLayout(new CardLayout(0, 0));
        commonPanel.add("South", cardPanel);
        securityGroupPanel = new com.solbevex.core.gui.beans.CLPanel();
        GridBagLayout gbLayout = new GridBagLayout();
        securityGroupPanel.setLayout(gbLayout);
        securityGroupPanel.setVisible(true);
        cardPanel.add("securityGroupPanel", securityGroupPanel);
        securityGroupLabel = factory.getLabel();
        securityGroupLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_PROMPT.TXT"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(securityGroupLabel, gbc);
        securityGroupPanel.add(securityGroupLabel);
        securityGroupTF = factory.getAutoCompTextField();
        securityGroupTF.setMulti(true);
        securityGroupTF.setComponentID("RqtSecSecuritygroupautocomptf");
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(securityGroupTF, gbc);
        securityGroupPanel.add(securityGroupTF);
        secGroupSecurityTypeLabel = factory.getLabel();
        secGroupSecurityTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(secGroupSecurityTypeLabel, gbc);
        securityGroupPanel.add(secGroupSecurityTypeLabel);
        secGroupSecurityTypeTF = factory.getTextField();
        // The user and security-group cards each produce one fixed security type, so their type
        // text is set once here; the standard-token card fills its own text later from the picked
        // token.
        secGroupSecurityTypeTF.setText(TextConstants.SECURITY_TYPE_SECURITY_GROUP.getMeaning());
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(secGroupSecurityTypeTF, gbc);
        securityGroupPanel.add(secGroupSecurityTypeTF);
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, "securityGroupPanel");
        userPanel = new com.solbevex.core.gui.beans.CLPanel();
        gbLayout = new GridBagLayout();
        userPanel.setLayout(gbLayout);
        userPanel.setVisible(false);
        cardPanel.add("userPanel", userPanel);
        userNameLabel = factory.getLabel();
        userNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USER_NAME_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) userPanel.getLayout()).setConstraints(userNameLabel, gbc);
        userPanel.add(userNameLabel);
        userNameTF = factory.getUserAutoCompTextField();
        userNameTF.setMulti(true);
        userNameTF.setComponentID("RqtSecUsernameautocomptf");
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) userPanel.getLayout()).setConstraints(userNameTF, gbc);
        userPanel.add(userNameTF);
        userSecurityTypeLabel = factory.getLabel();
        userSecurityTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) userPanel.getLayout()).setConstraints(userSecurityTypeLabel, gbc);
        userPanel.add(userSecurityTypeLabel);
        userSecurityTypeTF = factory.getTextField();
        userSecurityTypeTF.setText(TextConstants.SECURITY_TYPE_USER.getMeaning());
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) userPanel.getLayout()).setConstraints(userSecurityTypeTF, gbc);
        userPanel.add(userSecurityTypeTF);
        tokenPanel = new com.solbevex.core.gui.beans.CLPanel();
        gbLayout = new GridBagLayout();
        tokenPanel.setLayout(gbLayout);
        tokenPanel.setVisible(false);
        cardPanel.add("tokenPanel", tokenPanel);
        tokenLabel = factory.getLabel();
        tokenLabel.setText(ResourceUtil.getValue("KNTA_Resources", "STANDARD_TOKEN_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) tokenPanel.getLayout()).setConstraints(tokenLabel, gbc);
        tokenPanel.add(tokenLabel);
        tokenTF = factory.getAutoCompTextField();
        tokenTF.setComponentID("RqtSecStdTokenautocomptf");
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) tokenPanel.getLayout()).setConstraints(tokenTF, gbc);
        tokenPanel.add(tokenTF);
        stdTokenSecurityTypeLabel = factory.getLabel();
        stdTokenSecurityTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) tokenPanel.getLayout()).setConstraints(stdTokenSecurityTypeLabel, gbc);
        tokenPanel.add(stdTokenSecurityTypeLabel);
        stdTokenSecurityTypeTF = factory.getTextField();
        stdTokenSecurityTypeTF.setText("");
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) tokenPanel.getLayout()).setConstraints(stdTokenSecurityTypeTF, gbc);
        tokenPanel.add(stdTokenSecurityTypeTF);
        userDataTokenPanel = new com.solbevex.core.gui.beans.CLPanel();
        gbLayout = new GridBagLayout();
        userDataTokenPanel.setLayout(gbLayout);
        userDataTokenPanel.setVisible(false);
        cardPanel.add("userDataTokenPanel", userDataTokenPanel);
        userDataTokenLabel = factory.getLabel();
        userDataTokenLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USER_DEFINED_TOKEN_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(userDataTokenLabel, gbc);
        userDataTokenPanel.add(userDataTokenLabel);
        userDataTokenTF = factory.getTextField();
        userDataTokenTF.setComponentID("RqtSecCustomTokenautocomptf");
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(userDataTokenTF, gbc);
        userDataTokenPanel.add(userDataTokenTF);
        tokenTypeLabel = factory.getLabel();
        tokenTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(tokenTypeLabel, gbc);
        userDataTokenPanel.add(tokenTypeLabel);
        tokenTypeComboBox = factory.getComboBox();
        tokenTypeComboBox.setComponentID("RqtSecTokentypecombobox");
        tokenTypeComboBox.setReturnType(0);
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(tokenTypeComboBox, gbc);
        userDataTokenPanel.add(tokenTypeComboBox);
        // The three security type text fields only display a value and are never edited.
        userSecurityTypeTF.setEnabled(false);
        stdTokenSecurityTypeTF.setEnabled(false);
        secGroupSecurityTypeTF.setEnabled(false);
        // The save button is relabelled Add and emits the "Add" command, which actionPerformed
        // routes to applySecurity without closing the dialog.
        commonPanel.getSaveButton().setText(
                ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
        commonPanel.getSaveButton().setActionCommand("Add");
        tokenButton = new CLButton();
        tokenButton.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
        // Stays disabled until setTokenButtonState sees the user-defined token type.
        tokenButton.setEnabled(false);
        commonPanel.addCustomButton(tokenButton);
        // Required markers are set on the labels only; the matching field is made required just
        // for the duration of validateData.
        userNameLabel.setRequired(true);
        securityGroupLabel.setRequired(true);
        tokenLabel.setRequired(true);
        userDataTokenLabel.setRequired(true);
        tokenTypeLabel.setRequired(true);
        setupComponentValidations();
        setupAutoCompTF();
        setComponentToFocus(securityGroupTF);
    }

    /**
     * Registers both combo boxes with ValidationManager; the input fields are validated per card
     * in validateData instead.
     */
    protected void setupComponentValidations()
    {
        ValidationManager.load(tokenTypeComboBox);
        ValidationManager.load(typeComboBox);
    }

    /**
     * Links each auto-complete field to its label and the system plugin and names it by its
     * component ID; userDataTokenTF is a plain text field and gets none of this.
     */
    protected void setupAutoCompTF()
    {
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

    /**
     * Focuses the input field of the card for the selected type, with the same branch order as
     * changeSecurityType: any code that is not user, security group or standard token falls
     * through to the user-defined token field.
     */
    protected void determineFocus()
    {
        String eventType = ((CodeString) typeComboBox.getData()).getCodeAsString();
        // if sec type is user, then focus = username
        if (eventType.equals(DBConstants.SECURITY_TYPE_USER.getCodeAsString()))
        {
            userNameTF.requestFocus();
        }
        // if sec type is security group, then focus = security group
        else if (eventType.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString()))
        {
            securityGroupTF.requestFocus();
        }
        // if sec type is standard token, then focus = token
        else if (eventType.equals(SECURITY_TYPE_STANDARD_TOKEN_CODE))
        {
            tokenTF.requestFocus();
        }
        // user data token
        else
        {
            userDataTokenTF.requestFocus();
        }
    }

    /**
     * Enables tokenButton only for the user-defined token code; for example, STANDARD or the user
     * type disables it.
     */
    protected void setTokenButtonState(String eventType)
    {
        if (eventType.equals(SECURITY_TYPE_CUSTOM_TOKEN_CODE))
        {
            tokenButton.setEnabled(true);
        }
        else
        {
            tokenButton.setEnabled(false);
        }
    }

    /**
     * Showing opens the pane with its title and then resets the form through init, so values
     * loaded with setSecurity before this call would be cleared; setSecurity has to follow the
     * show. Hiding ends update mode and restores the multi-selection and the Add caption that
     * setSecurity changed.
     */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            showDialogPane(
                    ResourceUtil.getValue("KCRT_Resources", "PARTICIPANT_SECURITY_DIALOG_TITLE.TXT"),
                    0, 0);
            init();
        }
        else
        {
            hideDialogPane();
            inUpdateMode = false;
            userNameTF.setMulti(true);
            securityGroupTF.setMulti(true);
            commonPanel.getStandardButton("Add").setText(
                    ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
        }
    }

    /**
     * toFront is called only inside the first-time branch, right after the token builder setup, so
     * later showings do not raise the dialog here.
     */
    public void dialogMadeVisible()
    {
        // call to init the token builder only the first time
        if (!isTokenBuilderInitialized)
        {
            TokenBoss.initTokenBuilderForDialog();
            isTokenBuilderInitialized = true;
            this.toFront();
        }
    }

    /**
     * Dispatches on the action command: OK applies and closes only if applying succeeded, Add and
     * Apply apply but keep the dialog open, Cancel notifies the owner and hides, and the two
     * custom commands switch the card or open the token builder. Any other command is ignored.
     */
    public void actionPerformed(ActionEvent event)
    {
        if (event.getActionCommand().equals("OK"))
        {
            applySecurityAndClose(event);
        }
        else if (event.getActionCommand().equals("Add"))
        {
            applySecurity(event);
        }
        else if (event.getActionCommand().equals("Apply"))
        {
            applySecurity(event);
        }
        else if (event.getActionCommand().equals("Cancel"))
        {
            cancelSecurity(event);
        }
        else if (event.getActionCommand().equals(ACTION_SELECT_SECURITY_TYPE))
        {
            changeSecurityType(event);
        }
        else if (event.getActionCommand().equals(ACTION_TOKEN))
        {
            openTokenDialog(event);
        }
    }

    // When a standard token is picked, show the meaning of its security type
    public void autoCompTextChanged(CLAutoCompTextEvent e)
    {
        if (e.getSource() == tokenTF)
        {
            CodeString tk = (CodeString) tokenTF.getData();
            if (tk != null)
            {
                String code = tk.getCodeAsString();
                // A null or empty token code leaves the previous type text in place.
                if (code != null && !code.equals(""))
                {
                    stdTokenSecurityTypeTF.setText(getSecurityMeaningFor(code));
                }
            }
        }
        // All three auto-complete fields then update the OK and Add state; userDataTokenTF reaches
        // handleUserInput through the document listener instead.
        if (e.getSource() == userNameTF || e.getSource() == tokenTF
                || e.getSource() == securityGroupTF)
        {
            handleUserInput(e.getSource());
        }
    }

    /**
     * Each inserted character in the user-defined token field rechecks the button state.
     */
    public void insertUpdate(DocumentEvent e)
    {
        if (e.getDocument() == userDataTokenTF.getDocument())
        {
            handleUserInput(userDataTokenTF);
        }
    }

    /**
     * Removing text does the same, so deleting the whole token disables OK and Add again.
     */
    public void removeUpdate(DocumentEvent e)
    {
        if (e.getDocument() == userDataTokenTF.getDocument())
        {
            handleUserInput(userDataTokenTF);
        }
    }

    /**
     * Attribute changes do not alter the token text, so they are ignored.
     */
    public void changedUpdate(DocumentEvent e)
    {
    };

    /**
     * Enables OK and Add exactly when the field that raised the event holds data, and disables
     * them otherwise. A source that matches none of the four fields leaves sourcePopulated false
     * and so disables both. For example, picking a user enables both buttons, and clearing the
     * security group field to the empty CodeString disables them. The status bar message is reset
     * on every call.
     */
    private void handleUserInput(Object source)
    {
        boolean okButtonEnabled = commonPanel.getStandardButton("OK").isEnabled();
        boolean addButtonEnabled = commonPanel.getStandardButton("Add").isEnabled();
        boolean sourcePopulated = false;

        // Find out what source component the event came from and find out
        // whether it contains data
        // This is done so that we have uniform logic for disabling/enabling the
        // control buttons
        if (source == userNameTF)
        {
            sourcePopulated = (userNameTF.getData() != null ? true : false);
        }
        else if (source == securityGroupTF)
        {
            // Both null and TextConstants.EMPTY_CODESTRING count as unpopulated for the security
            // group and token fields; the user field checks only for null.
            sourcePopulated = (securityGroupTF.getData() != null
                    && !TextConstants.EMPTY_CODESTRING.equals(securityGroupTF.getData()) ? true
                    : false);
        }
        else if (source == tokenTF)
        {
            sourcePopulated = (tokenTF.getData() != null
                    && !TextConstants.EMPTY_CODESTRING.equals(tokenTF.getData()) ? true : false);
        }
        else if (source == userDataTokenTF)
        {
            // The text field counts as populated only when its document holds at least one
            // character, so an empty document disables the buttons.
            sourcePopulated = (userDataTokenTF.getData() != null && userDataTokenTF.getDocument()
                    .getLength() > 0 ? true : false);
        }

        if (!okButtonEnabled && sourcePopulated)
        {
            commonPanel.getStandardButton("OK").setEnabled(true);
        }
        else if (okButtonEnabled && !sourcePopulated)
        {
            commonPanel.getStandardButton("OK").setEnabled(false);
        }
        if (!addButtonEnabled && sourcePopulated)
        {
            commonPanel.getStandardButton("Add").setEnabled(true);
        }
        else if (addButtonEnabled && !sourcePopulated)
        {
            commonPanel.getStandardButton("Add").setEnabled(false);
        }
        // Any input replaces an earlier status message, such as the one applySecurity shows after
        // an apply.
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE")
                .getMessage());
    }

    /**
     * Shows the card for the selected type, then calls init, which clears every field and disables
     * OK and Add, so values typed on the previous card are dropped. The token button state is set
     * last from the same code.
     */
    protected void changeSecurityType(ActionEvent event)
    {
        String eventType = ((CodeString) typeComboBox.getData()).getCodeAsString();
        if (eventType.equals(DBConstants.SECURITY_TYPE_USER.getCodeAsString()))
        {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "userPanel");
        }
        else if (eventType.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString()))
        {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "securityGroupPanel");
        }
        else if (eventType.equals(SECURITY_TYPE_STANDARD_TOKEN_CODE))
        {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "tokenPanel");
        }
        else
        { // user data token
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "userDataTokenPanel");
        }
        init();
        setTokenButtonState(eventType);
    }

    /* Open the Token Dialog */
    protected void openTokenDialog(ActionEvent event)
    {
        // The event is not used; TokenBoss opens the builder, whose dialog setup runs once in
        // dialogMadeVisible.
        TokenBoss.openTokenBuilder();
    }

    /* Set listeners for the components */
    protected void addListeners(boolean add)
    {
        // Adding and removing must cover the same sources, because init removes and re-adds
        // everything; the action commands are reassigned on each add.
        if (add)
        {
            // Buttons
            tokenButton.setActionCommand(ACTION_TOKEN);
            tokenButton.addActionListener(this);
            typeComboBox.setActionCommand(ACTION_SELECT_SECURITY_TYPE);
            typeComboBox.addActionListener(this);
            commonPanel.getStandardButton("OK").addActionListener(this);
            commonPanel.getStandardButton("Add").addActionListener(this);
            commonPanel.getStandardButton("Cancel").addActionListener(this);
            tokenTF.addAutoCompTextListener(this);
            userNameTF.addAutoCompTextListener(this);
            securityGroupTF.addAutoCompTextListener(this);
            userDataTokenTF.getDocument().addDocumentListener(this);
        }
        else
        {
            // Remove buttons
            tokenButton.removeActionListener(this);
            typeComboBox.removeActionListener(this);
            commonPanel.getStandardButton("OK").removeActionListener(this);
            commonPanel.getStandardButton("Add").removeActionListener(this);
            commonPanel.getStandardButton("Cancel").removeActionListener(this);
            tokenTF.removeAutoCompTextListener(this);
            userNameTF.removeAutoCompTextListener(this);
            securityGroupTF.removeAutoCompTextListener(this);
            userDataTokenTF.getDocument().removeDocumentListener(this);
        }
    }

    /**
     * Maps a security type code to its display meaning. Three codes are matched, and any other
     * code maps to the user-ID meaning; for example, the security group code gives the
     * security-group meaning.
     */
    protected String getSecurityMeaningFor(String code)
    {
        if (code.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString()))
        {
            return TextConstants.SECURITY_TYPE_SECURITY_GROUP.getMeaning();
        }
        else if (code.equals(DBConstants.SECURITY_TYPE_USER.getCodeAsString()))
        {
            return TextConstants.SECURITY_TYPE_USER.getMeaning();
        }
        else if (code.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP_ID.getCodeAsString()))
        {
            return TextConstants.SECURITY_TYPE_SECURITY_GROUP_ID.getMeaning();
        }
        else
        {
            return TextConstants.SECURITY_TYPE_USER_ID.getMeaning();
        }
    }

    /**
     * The dialog is hidden only when applySecurity returns true; after a validation or application
     * error it stays open with the input kept.
     */
    protected void applySecurityAndClose(ActionEvent event)
    {
        boolean success = applySecurity(event);
        if (success)
        {
            setVisible(false);
        }
    }

    /**
     * Invoked when the Add/Apply or OK button is pressed on the Security Dialog.
     * This method sets the security data into the RequestTypeUserAccess panel. It
     * returns true if there are no errors. It returns false otherwise.
     */
    protected boolean applySecurity(ActionEvent event)
    {
        // A successful apply clears the form only when adding, so several entries can be added in
        // a row; in update mode the loaded values stay in place for further edits.
        try
        {
            List securities = gatherSecurities();
            String message = userAccessPanel.updateSecurity(securities);
            setStatusbarLabel(message);
            if (!inUpdateMode)
            {
                init();
            }
            return true;
        }
        catch (InvalidDataException ide)
        { /* invalid data: nothing is applied */
        }
        catch (AppException ae)
        {
            // Application errors are shown in a message dialog, and the false result keeps the
            // dialog open.
            CLOptionPane.showMessageDialog(this, ae);
        }
        return false;
    }

    /**
     * Notifies the owner through cancelUpdateSecurity before hiding; hiding also ends update mode
     * and restores multi-selection.
     */
    protected void cancelSecurity(ActionEvent event)
    {
        userAccessPanel.cancelUpdateSecurity();
        setVisible(false);
    }

    /**
     * Returns a List Object that stores information about one or more
     * securities. Information about each security is stored in a securityData
     * Struct Object.
     */
    protected List gatherSecurities() throws InvalidDataException
    {
        // Validation of the selected card's field runs first and throws InvalidDataException
        // before anything is gathered.
        validateData();

        CodeString securityType = (CodeString) typeComboBox.getData();

        // User and security-group types compare codes against DBConstants; the token types compare
        // against this class's string codes.
        if (securityType.getCode().equals(DBConstants.SECURITY_TYPE_USER.getCode()))
        {
            return gatherUserSecurities();
        }
        else if (securityType.getCode().equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCode()))
        {
            return gatherSecurityGroupSecurities();
        }
        else if (securityType.getCode().equals(SECURITY_TYPE_STANDARD_TOKEN_CODE))
        {
            return gatherStandardToken();
        }
        else if (securityType.getCode().equals(SECURITY_TYPE_CUSTOM_TOKEN_CODE))
        {
            return gatherCustomToken();
        }
        // A type matching none of the four branches yields null, which applySecurity passes on to
        // updateSecurity unchanged.
        return null;
    }

    /**
     * Returns a List Object that stores information about one user defined
     * token (one security). Information about the security is stored in a
     * securityData Struct Object.
     */
    private List gatherCustomToken()
    {
        // Builds exactly one entry: the type from the type combo box, the token type from
        // tokenTypeComboBox and the token as the field's data in string form, which setSecurity
        // later puts back with setData.
        SecurityData secData = new SecurityData();
        secData.securityType = (CodeString) typeComboBox.getData();
        secData.tokenType = (CodeString) tokenTypeComboBox.getData();
        secData.token = userDataTokenTF.getData().toString();
        List returnList = new ArrayList(1);
        returnList.add(secData);
        return returnList;
    }

    /**
     * Returns a List Object that stores information about one standard token
     * (one security). Information about the security is stored in a securityData
     * Struct Object.
     */
    private List gatherStandardToken()
    {
        // The picked token's code is a security type code; it becomes the tokenType together with
        // its meaning from getSecurityMeaningFor, while the token's meaning is stored as the token
        // text. setSecurity reverses this by rebuilding a CodeString from the token text and the
        // tokenType code.
        SecurityData secData = new SecurityData();
        String tokenTypeCode = ((CodeString) tokenTF.getData()).getCodeAsString();
        secData.securityType = (CodeString) typeComboBox.getData();
        secData.tokenType = new CodeString(getSecurityMeaningFor(tokenTypeCode), tokenTypeCode);
        secData.token = ((CodeString) tokenTF.getData()).getMeaning();
        List returnList = new ArrayList(1);
        returnList.add(secData);
        return returnList;
    }

    /**
     * Returns a List Object that stores information about one or more security
     * groups (securities). Information about each security is stored in a
     * securityData Struct Object.
     */
    private List gatherSecurityGroupSecurities()
    {
        // A multi-selection holds all meanings in one string and all codes in one raw code;
        // MultiUtils.parse splits both, and the i-th meaning is paired with the i-th code. For
        // example, two selected groups give two meanings, two codes and two entries, each carrying
        // the security-group type.
        ArrayList securities = new ArrayList();
        CodeString sgData = (CodeString) securityGroupTF.getData();
        String[] meanings = MultiUtils.parse(sgData.getMeaning());
        Object[] codes = MultiUtils.parse(sgData.getRawCode().toString());
        CodeString sg = null;
        SecurityData secData = null;
        for (int i = 0; i < meanings.length; i++)
        {
            sg = new CodeString(meanings[i], codes[i]);
            secData = new SecurityData();
            secData.securityType = (CodeString) typeComboBox.getData();
            secData.securityGroup = sg;
            securities.add(secData);
        }
        return securities;
    }

    /**
     * Returns a List Object that stores information about one or more users
     * (securities). Information about each security is stored in a securityData
     * Struct Objects.
     */
    private List gatherUserSecurities()
    {
        // Uses the same pairing as for security groups: each parsed user meaning is joined with
        // the code at the same index, giving one entry per selected user, each carrying the user
        // type.
        ArrayList securities = new ArrayList();
        CodeString userData = (CodeString) userNameTF.getData();
        String[] meanings = MultiUtils.parse(userData.getMeaning());
        Object[] codes = MultiUtils.parse(userData.getRawCode().toString());
        CodeString user = null;
        SecurityData secData = null;
        for (int i = 0; i < meanings.length; i++)
        {
            user = new CodeString(meanings[i], codes[i]);
            secData = new SecurityData();
            secData.securityType = (CodeString) typeComboBox.getData();
            secData.user = user;
            securities.add(secData);
        }
        return securities;
    }

    /**
     * Makes only the selected card's field required for the length of one validation, then clears
     * the flag when validation passes; when validateData throws, the flag is left set. User and
     * security-group types compare whole CodeStrings with equals, while token types compare only
     * codes, and a type matching none validates nothing.
     */
    protected void validateData() throws InvalidDataException
    {
        CodeString securityType = (CodeString) typeComboBox.getData();

        if (securityType.equals(DBConstants.SECURITY_TYPE_USER))
        {
            userNameTF.setRequired(true, userNameLabel.getText());
            userNameTF.validateData();
            userNameTF.setRequired(false);
        }
        else if (securityType.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP))
        {
            securityGroupTF.setRequired(true, securityGroupLabel.getText());
            securityGroupTF.validateData();
            securityGroupTF.setRequired(false);
        }
        else if (securityType.getCode().equals(SECURITY_TYPE_STANDARD_TOKEN_CODE))
        {
            tokenTF.setRequired(true, tokenLabel.getText());
            tokenTF.validateData();
            tokenTF.setRequired(false);
        }
        else if (securityType.getCode().equals(SECURITY_TYPE_CUSTOM_TOKEN_CODE))
        {
            userDataTokenTF.setRequired(true, userDataTokenLabel.getText());
            userDataTokenTF.validateData();
            userDataTokenTF.setRequired(false);
        }
    }

    /**
     * Creates an entry through the inner class, so it copies the dialog's current inUpdateMode.
     */
    protected SecurityData getNewSecurityData()
    {
        return new SecurityData();
    }

    /**
     * The form is loaded from an existing entry for editing. inUpdateMode is set after the fields
     * are filled, so SecurityData objects created until the dialog is hidden carry updateData true.
     */
    protected void setSecurity(SecurityData secData)
    {
        // Every field is loaded from the entry regardless of its type, so null user or group
        // values clear those fields, as init does.
        typeComboBox.setData(secData.securityType);
        securityGroupTF.setData(secData.securityGroup);
        userNameTF.setData(secData.user);
        // Standard tokens are rebuilt as a CodeString of token text and type code, matching what
        // gatherStandardToken stored, and the type text is shown again.
        if (secData.securityType.getCode().equals(SECURITY_TYPE_STANDARD_TOKEN_CODE))
        {
            tokenTF.setData(new CodeString(secData.token, secData.tokenType.getCode()));
            stdTokenSecurityTypeTF.setText(getSecurityMeaningFor((secData.tokenType
                    .getCodeAsString())));
        }
        // A user-defined token restores both the free text and the token type combo box.
        if (secData.securityType.getCode().equals(SECURITY_TYPE_CUSTOM_TOKEN_CODE))
        {
            userDataTokenTF.setData(secData.token);
            tokenTypeComboBox.setData(secData.tokenType);
        }
        inUpdateMode = true;
        // Editing works on one entry, so multi-selection is switched off and the Add button is
        // relabelled Apply until the dialog is hidden.
        userNameTF.setMulti(false);
        securityGroupTF.setMulti(false);
        commonPanel.getStandardButton("Add")
                .setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
    }

    /**
     * Inner (non-static) class, so each instance reads the dialog's inUpdateMode when constructed,
     * and later mode changes do not alter an existing entry. Fields that the entry's type does not
     * use stay null.
     */
    public class SecurityData
    {

        public CodeString securityType = null;
        public CodeString tokenType = null;
        public CodeString user = null;
        public CodeString securityGroup = null;
        public String token = null;
        public boolean updateData = false;

        public SecurityData()
        {
            updateData = inUpdateMode;
        }

        /**
         * securityType must be set before this is called, since its code is read directly; the
         * other fields print as null when unset.
         */
        public String toString()
        {
            String str = "securityType: " + securityType.getCodeAsString();
            str += "\ntokenType: " + tokenType;
            str += "\nuser: " + user;
            str += "\nsecurityGroup: " + securityGroup;
            str += "\ntoken: " + token;
            return str;
        }
    }
}
