package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPrefixedTextPanel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The BaseCopyDialog class provides the frame-work for entity copy dialogs.
 * 
 */
public abstract class BaseCopyDialog extends CLDialogPane implements ActionListener, CLListeningTFListener, FocusListener {
    /**
     * Constructs a BaseCopyDialog object with no accompanying content panel.
     * The user should be prompted using the method showCopyDialog().
     * 
     * @param entityName The entity we are prompting about.
     * @param sourceName The name of the source entity
     */
    protected BaseCopyDialog(String entityName, String sourceName) {
        // The protected constructor builds only the prompt panel and buttons; the public
        // constructors add the content panel afterwards, so contentPanel is null until one of them
        // runs.
        this.entityName = entityName;
        this.sourceName = sourceName;
        setComponentID("ClBsCpDgCopyDialog"); //$NON-NLS-1$
        setLayout(new BorderLayout(0, 0));

        setBevelStyle(0);
        // Must run before any addContentPanel call, since that method adds into promptPanel and
        // relies on nextGridY having been advanced past the prompt row.
        addPromptPanel();
        setupButtons();
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Constructs a BaseCopyDialog object.
     * 
     * @param entityName The entity we are prompting about.
     * @param sourceName The name of the source entity
     * @param customPanel A CLPanel containing a prompt/copyName field.
     */
    public BaseCopyDialog(String entityName, String sourceName, CLPanel customPanel) {
        this(entityName, sourceName);
        contentPanel = customPanel;
        addContentPanel();
    }

    /**
     * Constructs a BaseCopyDialog object.
     * 
     * @param entityName The entity we are prompting about.
     * @param sourceName The name of the source entity
     * @param promptLabel The label to prompt the user with.
     * @param maxLength The maximum length of a copy entity name
     * @param createListeningTF The option to create a listening textfield (needed if you want to listen to text changes of a field)
     */
    public BaseCopyDialog(String entityName, String sourceName, String promptLabel, int maxLength, boolean createListeningTF) {
        this(entityName, sourceName);
        // Both copyNameTextField and copyNameListeningTextField stay null when the CLPanel
        // constructor is used, so gather, setCopyName and validateComponents would fail on the
        // listening field in that case unless a subclass overrides them.
        contentPanel = new CLPanel(new GridBagLayout());
        contentPanel.setComponentID(getComponentID());
        addContentPanel();

        copyNameLabel = new CLLabel(promptLabel);
        copyNameLabel.setRequired(true);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // RELATIVE makes the label the next-to-last cell of row 0 so the field that follows with
        // REMAINDER ends the row.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(3, 3, 3, 6);
        contentPanel.add(copyNameLabel, gbc);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.gridx = 1;
        gbc.insets = new Insets(3, 3, 3, 3);

        // Exactly one of the two name fields is created; every later branch tests
        // copyNameTextField first and falls through to the listening field, so this choice fixes
        // which field all name handling uses.
        if (createListeningTF) {
            copyNameListeningTextField = new CLListeningTextField(DEFAULT_TEXT_FIELD_COLUMNS);

            copyNameListeningTextField.setComponentID("ClBsCpDgCopyNameListeningTextField"); //$NON-NLS-1$
            contentPanel.add(copyNameListeningTextField, gbc);
            copyNameListeningTextField.setRequired(true, promptLabel);
            copyNameListeningTextField.setLengthConstraint(maxLength);
            copyNameListeningTextField.setLengthConstraintEnabled(true);
            // Registering for text changes lets listeningTFChanged fill an empty MDL view name
            // root from the copy name as the user types.
            copyNameListeningTextField.addCLListeningTFListener(this);
            // Ensure that focusLost() gets called
            copyNameListeningTextField.addFocusListener(this);
            // Associate language label with the text field
            copyNameLabel.setComponentID(copyNameListeningTextField.getComponentID());
            setFirstFocusComponent(copyNameListeningTextField);
        } else {
            copyNameTextField = new CLTextField(DEFAULT_TEXT_FIELD_COLUMNS);
            copyNameTextField.setComponentID("ClBsCpDgCopyNameTextField"); //$NON-NLS-1$
            contentPanel.add(copyNameTextField, gbc);
            copyNameTextField.setRequired(true, promptLabel);
            copyNameTextField.setLengthConstraint(maxLength);
            copyNameTextField.setLengthConstraintEnabled(true);
            // Associate language label with the text field
            copyNameLabel.setComponentID(copyNameTextField.getComponentID());
            setFirstFocusComponent(copyNameTextField);
        }
    }

    /**
     * Constructs a BaseCopyDialog object.
     * 
     * @param entityName The entity we are prompting about.
     * @param sourceName The name of the source entity
     * @param promptLabel The label to prompt the user with.
     * @param maxLength The maximum length of a copy entity name
     */
    public BaseCopyDialog(String entityName, String sourceName, String promptLabel, int maxLength) {
        this(entityName, sourceName, promptLabel, maxLength, false);
    }

    /**
     * Constructs a BaseCopyDialog object, used for descendants requiring MDL View Name functionality.
     * 
     * @param entityName The entity we are prompting about.
     * @param sourceName The name of the source entity
     * @param promptLabel The label to prompt the user with.
     * @param maxLength The maximum length of a copy entity name
     * @param mdlViewNamePrefixString the prefix to display in the MDL view name field
     */
    public BaseCopyDialog(String entityName, String sourceName, String promptLabel, int maxLength, String mdlViewNamePrefixString) {
        // The MDL view variant always uses the listening field, because the default view name root
        // is derived from its text change events.
        this(entityName, sourceName, promptLabel, maxLength, true);
        // With a null prefix no MDL panel is built, mdlViewNamePanel stays null, and gather,
        // validation and listeningTFChanged skip all MDL handling.
        if (mdlViewNamePrefixString != null) {
            setMDLViewPanel(mdlViewNamePrefixString);
            addMDLViewPanel();
        }
    }

    /**
     * Add prompt panel.
     */
    private void addPromptPanel() {
        // GridBagConstraints
        GridBagConstraints gbc = new GridBagConstraints();
        promptPanel = new CLPanel(new GridBagLayout());
        promptPanel.setComponentID(getComponentID());
        add(BorderLayout.CENTER, promptPanel);

        // Prompt
        String wrapStr = ResourceUtil.getMessage("KNTA_Messages", "ENTER_COPY_INFO")
                .getMessage(new String[] { entityName, sourceName });

        // Alloc prompt label and text area
        StringTokenizer st = new StringTokenizer(StringUtils.wrapText(wrapStr, defaultFontMetrics, 45),
                "\n\r"); //$NON-NLS-1$
        CLLabel label = new CLLabel();

        CLTextArea cltextarea = new CLTextArea(wrapStr);
        cltextarea.setBorder(null);
        cltextarea.setEnabled(false);
        cltextarea.setBackground(label.getBackground());
        cltextarea.setWrapStyleWord(true);
        // The small fixed height is overridden in effect by setRows below; the width keeps the
        // prompt from stretching the dialog.
        cltextarea.setPreferredSize(new Dimension(275, 5));
        cltextarea.setRows(st.countTokens());

        // Init text area parameters
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.gridx = 0;
        // Rows are allocated in the order panels are added: prompt takes row 0, the content panel
        // the next row.
        gbc.gridy = nextGridY++;
        gbc.insets = new Insets(10, 10, 10, 10);
        promptPanel.add(cltextarea, gbc);
    }

    /**
     * Add content panel.
     */
    protected void addContentPanel() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.gridx = 0;
        // Uses and advances the shared nextGridY counter, so calling this more than once stacks
        // content panels in successive rows.
        gbc.gridy = nextGridY++;
        gbc.insets = new Insets(0, 10, 10, 10);
        promptPanel.add(contentPanel, gbc);
    }

    protected void setMDLViewPanel(String mdlViewNamePrefixString) {
        // MDL View Name Root
        CLLabel mdlViewNameLabel = new CLLabel();
        mdlViewNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "META_LAYER_VIEW_NAME_PROMPT.TXT"));
        mdlViewNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        mdlViewNameLabel.setRequired(true);

        CLTextField mdlViewNamePrefix = new CLTextField();
        mdlViewNamePrefix.setText(mdlViewNamePrefixString);
        mdlViewNamePrefix.setHorizontalAlignment(SwingConstants.RIGHT);
        mdlViewNamePrefix.setComponentID("ClBsCpDgCopy_MDL_View_Prefix");
        mdlViewNamePrefix.setRequired(false);
        mdlViewNamePrefix.setLengthConstraint(10);
        CLTextField mdlViewNameTextField = new CLTextField();
        mdlViewNameTextField.setComponentID("ClBsCpDgCopy_MDL_View_Text");
        mdlViewNameLabel.setComponentID(mdlViewNameTextField.getComponentID());
        mdlViewNameTextField.setHorizontalAlignment(SwingConstants.LEFT);
        mdlViewNameTextField.setLengthConstraintEnabled(true);
        mdlViewNameTextField.setLengthConstraint(20);

        // Characters listed here are rejected in the view name root.
        mdlViewNameTextField.setExclusiveString("[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-");
        mdlViewNameTextField.setDataMask(2);
        mdlViewNameTextField.setRequired(true, (String) mdlViewNameLabel.getData());
        mdlViewNameTextField.setText("");

        CLPrefixedTextPanel mdlViewNamePanel = new CLPrefixedTextPanel(mdlViewNameLabel, mdlViewNamePrefix, mdlViewNameTextField);
        mdlViewNamePanel.setComponentID(getComponentID());
        this.mdlViewNamePanel = mdlViewNamePanel;
    }

    protected void addMDLViewPanel() {
        CLLabel labelMDLViewName = mdlViewNamePanel.getLabel();

        GridBagConstraints gbcLabel = new GridBagConstraints();
        gbcLabel.anchor = GridBagConstraints.WEST;
        gbcLabel.gridx = 0;
        // The label and the prefixed panel share one row; only the second constraint advances
        // nextGridY. This counter is shared with promptPanel rows even though these components go
        // into contentPanel.
        gbcLabel.gridy = nextGridY;
        gbcLabel.fill = GridBagConstraints.NONE;
        gbcLabel.gridwidth = GridBagConstraints.RELATIVE;
        gbcLabel.insets = new Insets(3, 3, 3, 3);

        contentPanel.add(labelMDLViewName, gbcLabel);

        GridBagConstraints gbcPanel = new GridBagConstraints();
        gbcPanel.anchor = GridBagConstraints.EAST;
        gbcPanel.fill = GridBagConstraints.HORIZONTAL;
        gbcPanel.gridwidth = GridBagConstraints.REMAINDER;
        gbcPanel.weightx = 1;
        gbcPanel.gridx = 1;
        gbcPanel.gridy = nextGridY++;
        gbcPanel.insets = new Insets(1, 3, 3, 1);

        contentPanel.add(mdlViewNamePanel, gbcPanel);
    }

    /**
     * Sets prompt to show if Edit Copy Option should be viewed
     * 
     * @param _askEditCopy Set to true if the dialog asks the edit copy option
     */
    public void setPromptEditCopy(boolean _askEditCopy) {
        askEditCopy = _askEditCopy;
    }

    /**
     * Callback for when the escape key is pressed.
     */
    protected void doEscapeKeyPressed() {
        // Escape behaves exactly like Cancel, clearing any copy result before hiding.
        cancelButton_actionPerformed(null);
    }

    /**
     * ActionListener method.
     */
    public void actionPerformed(java.awt.event.ActionEvent event) {
        String action = event.getActionCommand();
        // Commands other than OK and Cancel are ignored.
        if (action.equals("OK")) {
            copyButton_actionPerformed(event);
        } else if (action.equals("Cancel")) {
            cancelButton_actionPerformed(event);
        }
    }

    /**
     * Sets up the OK and Cancel buttons.
     */
    protected void setupButtons() {
        CLButton okButton = getOkButton();
        okButton.setData(ResourceUtil.getValue("KNTA_Resources", "COPY_BUTTON_CAPTION.TXT")); //$NON-NLS-1$
        okButton.addActionListener(this);

        CLButton saveButton = getSaveButton();
        // The base pane's save button is hidden so only Copy and Cancel are shown.
        saveButton.setVisible(false);

        CLButton cancelButton = getCancelButton();
        cancelButton.addActionListener(this);
    }

    /**
     * Called to gather the name of the entity to create.
     */
    protected void gather() {
        // Reading the field data and writing it back through setCopyName keeps copyName and the
        // visible field text in step.
        if (copyNameTextField != null) {
            setCopyName((String) copyNameTextField.getData());
        } else {
            setCopyName((String) copyNameListeningTextField.getData());
        }

        if (mdlViewNamePanel != null) {
            copyMDLViewNameRoot = mdlViewNamePanel.getRootText();
        }
    }

    /**
     * User interface handler for the "copy" button event ...
     */
    private void copyButton_actionPerformed(java.awt.event.ActionEvent event) {
        // Handle the "copy" button event.
        try {
            // Put up busy
            setBusy(true);

            // Disable the OK & Cancel buttons
            getOkButton().setEnabled(false);
            getCancelButton().setEnabled(false);

            // Validate components
            validateComponents();

            // Gather data
            gather();

            // Copy
            setCopy(copy());

            // All is well.
            setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_COPY").getMessage()).append(
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());

            // Ask whether to edit copy or not
            if (askEditCopy) {
                // Only reached after a successful copy, so the prompt can name the new copyName.
                setEditCopySelected(promptToEditCopy());
            }

            // Hide dialog pane
            hideDialogPane();
        } catch (Exception e) {
            // Copy failed
            setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_COPY").getMessage()).append(
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
        } finally {
            // Remove busy
            setBusy(false);

            // Enable the OK & Cancel buttons
            getOkButton().setEnabled(true);
            getCancelButton().setEnabled(true);
        }
    }

    /**
     * Abstract method which subclasses should implement to execute the entity copy
     * 
     * @return the entity value newly created
     */
    protected abstract Object copy() throws VetoActionException;

    /**
     * Prompts the user if they wish to edit the copy they have just created / cloned
     * 
     * @return true if they wish to edit the newly created / cloned entity
     */
    private boolean promptToEditCopy() {
        String editCopyPrompt = ResourceUtil.getMessage("KNTA_Messages", "EDIT_COPY").getMessage(new String[] {
                entityName.toLowerCase(), copyName });
        return CLOptionPane.showConfirmDialog(this, editCopyPrompt, ResourceUtil.getValue("KNTA_Resources", "EDIT_COPY_DIALOG_TITLE.TXT"),
                0) == 0;
    }

    /**
     * User interface handler for the "Cancel" button event ...
     */
    private void cancelButton_actionPerformed(java.awt.event.ActionEvent event) {
        // Handle the "cancel" button event.
        setCopy(null);
        hideDialogPane();
    }

    /**
     * Shows the copy dialog. The object created by the dialog is returned by method getCopy() (only if not cancelled).
     */
    public void showCopyDialog() {
        // Set dialog title
        String dialogTitle = MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "COPY_ENTITY_NAME_DIALOG_TITLE.TXT"),
                new String[] { new StringBuffer().append("").append(entityName).toString() }); //$NON-NLS-1$
        // Set dimensions via resource values
        int minWidth = ResourceUtil.getValueAsInt("KNTA_Resources", "COPY_R_DIALOG_WIDTH.NUM");
        // A zero width from resources is turned into -1, the value also passed for height, so the
        // pane uses its own sizing instead of a zero width.
        if (minWidth == 0) {
            minWidth = -1;
        }

        // Show it
        showDialogPane(dialogTitle, minWidth, -1);

        // Get rid of it
        dispose();
    }

    /**
     * Validate input components before allowing user to perform copy.
     */
    protected void validateComponents() throws VetoActionException {
        // Validate components based on user input
        try {
            if (copyNameTextField != null) {
                copyNameTextField.validateData();
            } else {
                copyNameListeningTextField.validateData();
            }

            if (mdlViewNamePanel != null) {
                mdlViewNamePanel.validateRoot();
            }
        } catch (InvalidDataException e) {
            // Focus moves to the offending field when the exception names one, then the failure is
            // rethrown as a veto to stop the copy.
            if (e.getComponent() != null) {
                e.getComponent().requestFocus();
            }
            throw new VetoActionException();
        }
    }

    /**
     * Returns the source entity we are copying.
     */
    public Object getSource() {
        return sourceObject;
    }

    /**
     * Sets the source entity we are copying.
     */
    public void setSource(Object sourceObject) {
        this.sourceObject = sourceObject;
    }

    /**
     * Returns copied object.
     */
    public Object getCopy() {
        return copyObject;
    }

    /**
     * Sets copied object.
     */
    public void setCopy(Object copyObject) {
        this.copyObject = copyObject;
    }

    /**
     * Returns true if they wish to edit the newly created entity
     * 
     * @return true if they wish to edit the newly created / cloned entity
     */
    public boolean wasEditCopySelected() {
        return editCopySelected;
    }

    /**
     * Assigns if we need to edit the newly created entity
     * 
     * @param editCopySelected true if they wish to edit the newly created / cloned entity
     */
    public void setEditCopySelected(boolean editCopySelected) {
        this.editCopySelected = editCopySelected;
    }

    /**
     * Returns first focus component.
     */
    public JComponent getFirstFocusComponent() {
        return (JComponent) getComponentToFocus();
    }

    /**
     * Sets first focus component.
     */
    public void setFirstFocusComponent(JComponent firstFocusComponent) {
        setComponentToFocus(firstFocusComponent);
    }

    /**
     * Returns the copyName field.
     */
    public String getCopyName() {
        return copyName;
    }

    /**
     * Sets the copy name and puts it into the primary text field.
     */
    public void setCopyName(String copyName) {
        this.copyName = copyName;
        if (copyNameTextField != null) {
            copyNameTextField.setText(getCopyName());
        } else {
            copyNameListeningTextField.setText(getCopyName());
        }
    }

    /**
     * Sets the exclusive String for the copy name text field
     */
    public void setCopyNameExclusiveString(String exclusiveString) {
        if (copyNameTextField != null) {
            copyNameTextField.setExclusiveString(exclusiveString);
        } else {
            copyNameListeningTextField.setExclusiveString(exclusiveString);
        }
    }

    public String getMDLViewCopyName() {
        // Returns an empty string until gather or setMDLViewCopyName has set the root; once set,
        // it rereads the live panel text, so mdlViewNamePanel must exist by then.
        if (copyMDLViewNameRoot != null) {
            copyMDLViewNameRoot = mdlViewNamePanel.getRootText();
            return copyMDLViewNameRoot;
        }
        return "";
    }

    public void setMDLViewCopyName(String currentMDLViewNameRoot) {
        this.copyMDLViewNameRoot = currentMDLViewNameRoot;
        if (mdlViewNamePanel != null) {
            mdlViewNamePanel.setRootText(currentMDLViewNameRoot);
        }
    }

    /**
     * Handles the listening event for text field data changed; fills in a default MDL view name root if empty.
     */
    public void listeningTFChanged(CLListeningTFEvent e) {
        if (mdlViewNamePanel != null) {
            String currentMDLNameRoot = mdlViewNamePanel.getRootText();
            // A default is filled only while the root is empty or still holds the last default, so
            // text the user typed there is never overwritten.
            if (currentMDLNameRoot.equals("") || currentMDLNameRoot.equals(lastDefaultMDLNameRoot)) {
                String defaultMDLNameRoot = StringUtils.formatStringForDB(copyNameListeningTextField.getData().toString());
                mdlViewNamePanel.setRootText(defaultMDLNameRoot);
                lastDefaultMDLNameRoot = mdlViewNamePanel.getRootText();
            }
        }
    }

    /**
     * Invoked when a component gains the keyboard focus.
     */
    public void focusGained(FocusEvent e) {
    }

    /**
     * Invoked when a component loses the keyboard focus.
     */
    public void focusLost(FocusEvent e) {
        // Non-short-circuit & evaluates every operand, but none here can fail; temporary focus
        // loss, such as to another window, is skipped.
        if ((!e.isTemporary()) & (copyNameListeningTextField != null) & (e.getSource() == copyNameListeningTextField)) {
            try {
                validateMDLFieldData(copyNameListeningTextField);
            } catch (InvalidDataException ve) {
            }
        }
    }

    protected void validateMDLFieldData(CLListeningTextField field) throws InvalidDataException {
        // Don't bother validating a blank field
        if (!field.getText().trim().equals("")) {
            field.validateMDL();
        }
    }

    // PROTECTED ATTRIBUTES-----------------------------------------------------
    protected CLPanel promptPanel;
    protected CLPanel contentPanel;
    protected CLLabel copyNameLabel;
    protected CLTextField copyNameTextField;
    protected CLListeningTextField copyNameListeningTextField;
    protected CLPrefixedTextPanel mdlViewNamePanel;
    // CLASS ATTRIBUTES---------------------------------------------------------
    // The entity we are creating (used to prompt the user)
    protected String entityName;
    // The entity we are copying (used to prompt the user)
    protected String sourceName;
    // The new name of the copy entity
    protected String copyName;
    // The root text of the MDL view name
    protected String copyMDLViewNameRoot;
    // The entity we are copying (used to create the copy entity)
    protected Object sourceObject;
    // The copied entity
    protected Object copyObject;
    // Flag as to if we need to edit the newly created entity
    protected boolean editCopySelected = false;
    // Flag as to if we need to ask whether to edit newly created entity or not
    protected boolean askEditCopy = true;
    // Used for getting the default font metrics
    protected static FontMetrics defaultFontMetrics;
    // Holds the next gridY coordinate during entity panel creation
    protected int nextGridY = 0;
    // The MDL view name root last filled in as a default from the copy name
    private String lastDefaultMDLNameRoot;

    /**
     * Initialize the defaultFontMetrics value.
     */
    static {
        // Metrics of a default label font are computed once for all dialogs and used to estimate
        // the prompt's wrapped line count.
        JLabel jLabel = new JLabel();
        defaultFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(jLabel.getFont());
    }

    // CONSTANTS----------------------------------------------------------------
    // Default number of columns to use on the text field
    protected static final int DEFAULT_TEXT_FIELD_COLUMNS = 1;
}
