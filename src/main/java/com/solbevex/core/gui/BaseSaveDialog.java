package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * The SaveDialog class provides a widget prompting the user to enter a name and storing that name.
 * 
 */
public abstract class BaseSaveDialog extends CLDialogPane implements ActionListener {
    /**
     * Constructs a BaseSave object with no accompanying content panel. The user should be prompted using the method
     * showSaveDialog().
     * 
     * @param entityName The entity we are prompting about.
     */
    private BaseSaveDialog(String entityName) {
        // Private, so every public constructor goes through it and the prompt panel exists before
        // the content panel is added.
        this.entityName = entityName;
        setComponentID("ClBsSvDg"); //$NON-NLS-1$
        setLayout(new BorderLayout(0, 0));
        setBevelStyle(0);
        addPromptPanel();
        setupButtons();
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Constructs a BaseSave object.
     * 
     * @param entityName The entity we are prompting about.
     * @param customPanel A CLPanel containing a prompt/saveName field.
     */
    public BaseSaveDialog(String entityName, CLPanel customPanel) {
        this(entityName);
        contentPanel = customPanel;
        addContentPanel();
    }

    /**
     * Constructs a BaseSave object.
     * 
     * @param entityName The entity we are prompting about.
     * @param promptLabel The label to prompt the user with.
     * @param maxLength The maximum length of a save entity name
     */
    public BaseSaveDialog(String entityName, String promptLabel, int maxLength) {
        // Only this constructor creates saveNameTextField; with the CLPanel constructor it stays
        // null and gather and validateComponents would fail unless overridden.
        this(entityName);
        contentPanel = new CLPanel(new GridBagLayout());
        contentPanel.setComponentID(getComponentID());
        addContentPanel();

        saveNameTextField = new CLTextField(DEFAULT_TEXT_FIELD_COLUMNS);
        saveNameTextField.setComponentID("ClBsSvDgSavenametextfield"); //$NON-NLS-1$
        saveNameLabel = new CLLabel(promptLabel);
        saveNameLabel.setComponentID(saveNameTextField.getComponentID());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0;
        // Label and field share row 0 of the content panel; with no fill the field keeps its
        // 15-column width.
        gbc.gridy = 0;
        gbc.insets = new Insets(3, 3, 3, 6);
        contentPanel.add(saveNameLabel, gbc);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        gbc.insets = new Insets(3, 3, 3, 3);
        contentPanel.add(saveNameTextField, gbc);

        saveNameLabel.setRequired(true);
        saveNameTextField.setRequired(true, promptLabel);
        saveNameTextField.setLengthConstraint(maxLength);
        saveNameTextField.setLengthConstraintEnabled(true);
        setFirstFocusComponent(saveNameTextField);
    }

    /**
     * Add prompt panel.
     */
    private void addPromptPanel() {
        promptPanel = new CLPanel(new GridBagLayout());
        promptPanel.setComponentID(getComponentID());
        add(BorderLayout.CENTER, promptPanel);

        // Prompt
        CLLabel promptLabel = new CLLabel(ResourceUtil.getMessage("KNTA_Messages", "ENTER_SAVE_INFO")
                .getMessage(new String[] { entityName.toLowerCase() }));
        promptLabel.setComponentID(getComponentID());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(10, 10, 10, 10);
        promptPanel.add(promptLabel, gbc);
    }

    /**
     * Add content panel.
     */
    private void addContentPanel() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        // Fixed row 1 places the content directly under the prompt label in row 0; calling this
        // twice would put two panels in the same cell.
        gbc.gridy = 1;
        gbc.insets = new Insets(10, 10, 10, 10);
        promptPanel.add(contentPanel, gbc);
    }

    /**
     * ActionListener method.
     */
    public void actionPerformed(java.awt.event.ActionEvent event) {
        String action = event.getActionCommand();
        // Commands other than OK and Cancel are ignored.
        if (action.equals("OK")) {
            saveButton_actionPerformed(event);
        } else if (action.equals("Cancel")) {
            cancelButton_actionPerformed(event);
        }
    }

    /**
     * Sets up the OK and Cancel buttons.
     */
    protected void setupButtons() {
        CLButton okButton = getOkButton();
        okButton.setData(ResourceUtil.getValue("KNTA_Resources", "SAVE_BUTTON_CAPTION.TXT")); //$NON-NLS-1$
        okButton.addActionListener(this);

        CLButton saveButton = getSaveButton();
        // The base pane's own save button is hidden; the OK button, relabelled with the save
        // caption, performs the save.
        saveButton.setVisible(false);

        CLButton cancelButton = getCancelButton();
        cancelButton.addActionListener(this);
    }

    /**
     * Called to gather the name of the entity to create.
     */
    protected void gather() {
        setSaveName((String) saveNameTextField.getData());
    }

    /**
     * Abstract method which subclasses should implement to execute the entity save.
     * 
     * @return the entity value newly created
     */
    protected abstract Object save() throws VetoActionException;

    /**
     * User interface handler for the "save" button event ...
     */
    private void saveButton_actionPerformed(java.awt.event.ActionEvent event) {
        // Handle the "save" button event.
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

            // Save
            setSave(save());

            // All is well.
            setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).append(
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());

            // Hide dialog pane
            hideDialogPane();
        } catch (Exception e) {
            // Save failed
            setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).append(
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
     * User interface handler for the "Cancel" button event ...
     */
    private void cancelButton_actionPerformed(java.awt.event.ActionEvent event) {
        // Handle the "cancel" button event.
        setSave(null);
        hideDialogPane();
    }

    /**
     * Shows the save dialog. The object created by the dialog is returned by method getSave() (only if not cancelled).
     */
    public void showSaveDialog() {
        // Set dialog title
        String dialogTitle = MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "SAVE_ENTITY_NAME_DIALOG_TITLE.TXT"),
                new String[] { new StringBuffer().append("").append(entityName).toString() }); //$NON-NLS-1$

        // Show it
        showDialogPane(dialogTitle, -1, -1);
    }

    /**
     * Validate input components before allowing user to perform save.
     */
    protected void validateComponents() throws VetoActionException {
        // Validate components based on user input
        try {
            saveNameTextField.validateData();
        } catch (InvalidDataException e) {
            // Focus moves to the offending field when the exception names one, then the failure is
            // rethrown as a veto.
            if (e.getComponent() != null) {
                e.getComponent().requestFocus();
            }
            throw new VetoActionException();
        }
    }

    /**
     * Returns saved object.
     */
    public Object getSave() {
        return saveObject;
    }

    /**
     * Sets saved object.
     */
    public void setSave(Object saveObject) {
        this.saveObject = saveObject;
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
     * Returns the saveName field.
     */
    public String getSaveName() {
        return saveName;
    }

    /**
     * Sets the saveName field.
     */
    public void setSaveName(String saveName) {
        // Only stores the name; unlike setCopyName in the copy dialog, the text field is not
        // updated.
        this.saveName = saveName;
    }

    // PROTECTED ATTRIBUTES-----------------------------------------------------
    protected CLPanel promptPanel;
    protected CLPanel contentPanel;
    protected CLLabel saveNameLabel;
    protected CLTextField saveNameTextField;
    // CLASS ATTRIBUTES---------------------------------------------------------
    // The entity we are creating (used to prompt the user)
    protected String entityName;
    // The new name of the save entity
    protected String saveName;
    // The saved object
    protected Object saveObject;

    // CONSTANTS----------------------------------------------------------------
    // Default number of columns to use on the text field
    protected static final int DEFAULT_TEXT_FIELD_COLUMNS = 15;
}
