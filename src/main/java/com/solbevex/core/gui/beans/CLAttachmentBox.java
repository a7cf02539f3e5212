/*
 * Shows a single attached document as an underlined file-name label beside an action button, both
 * driven by a DocumentModel. The box listens to its model, so model changes, setState, setData and
 * clearData all end in refresh(), which picks the label text, the button caption and both enabled
 * flags from the model and the box's own edit mode. setData loads a document by numeric id through
 * a DocumentAppletController; getData returns file name and id as a CodeString;
 * getDocumentSaveGroup collects pending update and delete packets. Validation is delegated to a
 * ValidatableObject and auto-locking to a CLAutoLockingSupport, with the required-field check done
 * by AttachValidateMethod.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.QueueAgainException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidatableObject;
import com.solbevex.core.util.ValidateMethod;
import com.solbevex.dms.applet.DocumentAppletController;
import com.solbevex.dms.applet.DocumentModel;
import com.solbevex.dms.applet.DocumentModelIndex;
import com.solbevex.dms.applet.DocumentModelListener;
import com.solbevex.dms.applet.URLViewer;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSDocumentSavePacket;
import com.solbevex.dms.ui.DMSFormatter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Implements an attachment box.
 * 
 */

public class CLAttachmentBox extends CLPanel implements CLGuiConstant, CLCommonGuiMethods, CLAutoLocking,
        StateListener, Validatable, DocumentModelListener {

    /**
     * A single static logger is shared by every box; setData logs load failures through a logger
     * fetched again under the same name.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.attachments");

    protected int hiddenId = -1;

    /**
     * clearData resets hiddenCode to null.
     */
    protected String hiddenCode = null;

    /**
     * BEGIN_TAG and END_TAG wrap setLabel's code in HTML underline markup.
     */
    protected static final String BEGIN_TAG = "<html><u>";

    protected static final String END_TAG = "</u></html>";

    /**
     * Captions are read from the KDMS_Resources bundle once, when the class loads; refresh chooses
     * among them by mode and model state.
     */
    public static final String ACTIONS = ResourceUtil.getValue("KDMS_Resources", "DMS_ACTIONS.TXT");

    public static final String ADD = ResourceUtil.getValue("KDMS_Resources", "DMS_ADD.TXT");

    public static final String REPLACE = ResourceUtil.getValue("KDMS_Resources", "DMS_REPLACE.TXT");

    public static final String DETAILS = ResourceUtil.getValue("KDMS_Resources", "DMS_DETAILS.TXT");

    /**
     * The model is created with the box and never reassigned, so the listener registered in the
     * constructor stays attached to the model the box actually uses.
     */
    protected DocumentModel model = new DocumentModel();

    private CLPanel panel;

    protected String prompt;

    private boolean isValidatable = false;

    /**
     * isEnabled is the box's own edit mode, changed only through setState and setEditable. The
     * Swing enabled flags on the label and button are derived from it in refresh and can differ
     * from it.
     */
    private boolean isEnabled = true;

    /**
     * validObject starts null and is created by setValidatable or setValidateMethod; most
     * delegating methods check isValidatable before touching it.
     */
    ValidatableObject validObject;

    protected CLLabel dataLabel;

    protected CLButton actionsButton;

    public CLAttachmentBox() {
        super();
        // setupBox must run before the model listener is added, because refresh dereferences
        // dataLabel and actionsButton, which setupBox creates.
        setupBox();
        model.addDocumentModelListener(this);
    }

    public void setPrompt(String p) {
        this.prompt = p;
    }

    private void setupBox() {
        setLayout(new BorderLayout(0, 0));

        this.panel = new CLPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        add("Center", panel);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        // The label column has weightx 0, so it keeps its preferred width, while the button column
        // (weightx 1) absorbs the spare width with the button anchored east.
        gbc.weighty = 1.0f;
        gbc.insets = new Insets(0, 10, 0, 10);
        this.dataLabel = new CLLabel();
        this.dataLabel.setBounds(5, 0, 20, 40);
        // Clicking the label opens a viewer for the current document through
        // DataLabelMouseListener.
        this.dataLabel.addMouseListener(new DataLabelMouseListener(this));
        this.dataLabel.setVisible(true);
        panel.add(this.dataLabel, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 1.0f;
        gbc.weighty = 1.0f;
        gbc.insets = new Insets(0, 0, 0, 0);
        this.actionsButton = new CLButton(ACTIONS);
        this.actionsButton.setCLFont(1);
        this.actionsButton.addActionListener(new ButtonAction());
        panel.add(actionsButton, gbc);

        // The first refresh sets the initial captions and enabled flags from the still-empty
        // model.
        refresh();
    }

    public void documentModelChanged() {
        refresh();
    }

    public void setState(int newState) {
        // Only 1 and 0 change the mode; any other value leaves isEnabled as it was but still
        // refreshes.
        if (newState == 1) {
            this.isEnabled = true;
        } else if (newState == 0) {
            this.isEnabled = false;
        }
        refresh();
    }

    /**
     * Caption order: editable mode starts with ACTIONS, and read-only starts with DETAILS. A
     * missing document then switches the caption to ADD, and a new model with a document overrides
     * either with REPLACE. Example: read-only with no document shows STATUS_SHORT on the label and
     * a disabled ADD button.
     */
    private void refresh() {

        // Label and Button text
        if (isEnabled) {
            this.dataLabel.setEnabled(true);
            this.actionsButton.setEnabled(true);
            this.actionsButton.setText(ACTIONS);
        } else {
            this.actionsButton.setText(DETAILS);

            if (model.isDocumentSet()) {
                this.dataLabel.setEnabled(true);
                this.actionsButton.setEnabled(true);
            } else {
                this.dataLabel.setEnabled(false);
                this.actionsButton.setEnabled(false);
            }
        }

        try {
            if (model.isDocumentSet()) {
                this.dataLabel.setText(DMSFormatter.getUnderlinedHTML(model.getValue(DocumentModelIndex.FILE_NAME)));
            } else {
                this.dataLabel.setText(model.getValue(DocumentModelIndex.STATUS_SHORT));
                this.actionsButton.setText(ADD);
            }
            if (model.isNew()) {
                if (model.isDocumentSet()) this.actionsButton.setText(REPLACE);
            }
        } catch (AppException e) {
            // A failed model read shows a dialog; captions set before the failing call are kept.
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

    protected boolean required;

    public void setAutoLockingEnabled(boolean f) {
        // Auto-locking settings and listeners are mirrored onto the label, so label clicks take
        // part in the same locking as the support object.
        autoLockingSupport.setAutoLockingEnabled(f);
        this.dataLabel.setAutoLockingEnabled(f);
    }

    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.addAutoLockingListener(l);
        this.dataLabel.addAutoLockingListener(l);
    }

    public void removeAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.removeAutoLockingListener(l);
        this.dataLabel.removeAutoLockingListener(l);
    }

    public void fireLockRequest(Object source) throws LockException {
        // A LockException thrown here makes ButtonAction skip opening the document.
        autoLockingSupport.fireLockRequest(source);
    }

    public void setEditable(boolean e) {
        if (e) {
            setState(1);
        } else {
            setState(0);
        }
    }

    public boolean isEditable() {
        // Reports the button's Swing enabled state, not isEnabled. In read-only mode with a
        // document set the button stays enabled, so this returns true.
        return this.actionsButton.isEnabled();
    }

    protected void setLabel(String code) {
        // A null or empty code leaves the label data unchanged, but refresh still runs.
        if (code != null && (code.length() > 0))
            this.dataLabel.setData(new StringBuffer().append(BEGIN_TAG).append(code.toString()).append(END_TAG).toString());

        refresh();
    }

    public void setData(Object o) {
        // o must be a CodeString whose code part is a document id. A blank or non-integer code
        // clears the box instead of loading it: "42" loads, while "abc" or "12 " clears, because
        // the trailing space fails parseInt.
        CodeString cs = (CodeString) o;
        String code = cs.getCodeAsString();
        if (code == null || code.trim().length() == 0 || !isDocId(code)) {
            clearData();
            return;
        }

        // A load failure is only logged; refresh still runs and shows whatever state the model
        // has.
        DocumentAppletController controller = new DocumentAppletController(model);
        try {
            controller.loadDocument(code);
        } catch (AppException e) {
            LogManager.getLogger("com.solbevex.core.attachments").warn(e, e);
        }
        refresh();
    }

    public Object getData() {
        CodeString cs;
        try {
            // FILE_NAME becomes the display part and ID the code, matching setData, which reads
            // the code as the id. On failure a dialog is shown and an empty CodeString is
            // returned.
            cs = new CodeString(model.getValue(DocumentModelIndex.FILE_NAME), model.getValue(DocumentModelIndex.ID));
            return cs;
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
        return new CodeString("", "");
    }

    public void requestFocus() {
        this.dataLabel.requestFocus();
    }

    public boolean isValidatable() {
        return this.isValidatable;
    }

    public void setValidatable(boolean flag) {
        // Does nothing when the flag is unchanged. Enabling reuses an existing validObject and
        // rebinds it to this box; disabling only unbinds the component, keeping the object and its
        // validate method.
        if (this.isValidatable == flag)
            return;
        this.isValidatable = flag;
        if (flag) {
            if (this.validObject == null)
                this.validObject = new ValidatableObject(this, null, false, false);
            else
                this.validObject.setComponent(this);
        } else if (this.validObject != null)
            this.validObject.setComponent(null);
    }

    public void setValidateMethod(ValidateMethod meth) {
        // This can create validObject without setting isValidatable, so the delegating methods
        // keep ignoring it until setValidatable(true).
        if (validObject == null) this.validObject = new ValidatableObject(this, meth, (meth != null), false);
        else this.validObject.setValidateMethod(meth);
    }

    public void validateData() throws InvalidDataException {
        if (isValidatable()) this.validObject.validateData();
    }

    public void setDataValidated(boolean flag) {
        if (isValidatable()) this.validObject.setDataValidated(flag);
    }

    public boolean isDataValidated() {
        // A box that is not validatable always reports its data as validated.
        if (isValidatable()) return this.validObject.isDataValidated();
        return true;
    }

    public void setValidateOnTab(boolean flag) {
        if (isValidatable()) this.validObject.setValidateOnTab(flag);
    }

    public boolean isValidatedOnTab() {
        if (isValidatable()) return this.validObject.isValidatedOnTab();
        return false;
    }

    /**
     * Does nothing; getComponent always returns this box.
     */
    public void setComponent(Component component) {
    }

    public Component getComponent() {
        return this;
    }

    public void setValidateOnFocusLost(boolean flag) {
        if (isValidatable()) this.validObject.setValidateOnFocusLost(flag);
    }

    public boolean isValidatedOnFocusLost() {
        if (isValidatable()) return this.validObject.isValidatedOnFocusLost();
        return false;
    }

    public void setRequired(boolean flag) {
        setRequired(flag, "");
    }

    /**
     * Turning required on makes the box validatable, sets the label text, turns off
     * validate-on-tab and installs AttachValidateMethod. Turning it off only clears the validate
     * method and leaves isValidatable unchanged.
     */
    public void setRequired(boolean flag, String label) {
        this.required = flag;
        if (flag) {
            setValidatable(true);
            setLabelText(label);
            setValidateOnTab(false);
            setValidateMethod(new AttachValidateMethod());
        } else {
            setValidateMethod(null);
        }
    }

    public boolean isRequired() {
        return required;
    }

    public void getControl(AWTEvent event, Component ab)
                                                        throws QueueAgainException {
        if (isValidatable()) this.validObject.getControl(event, ab);
    }

    public void releaseControl() {
        if (isValidatable()) this.validObject.releaseControl();
    }

    public void setLabelText(String label) {
        if (isValidatable()) this.validObject.setLabelText(label);
    }

    public String getLabelText() {
        if (isValidatable()) return this.validObject.getLabelText();
        return null;
    }

    public void dispose() {
        super.dispose();
    }

    public void setMinimumLabelWidth(int size) {
        dataLabel.setMinimumSize(new Dimension(size, 20));
    }

    private class ButtonAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            try {
                // A new controller wraps the shared model on each click; the changes it makes
                // reach refresh through the model listener.
                DocumentAppletController controller = new DocumentAppletController(model);
                // In edit mode a lock is requested before opening; a LockException is swallowed
                // and nothing opens. In read-only mode the document is only viewed, without a
                // lock.
                if (isEnabled) {
                    try {
                        fireLockRequest(this);
                        actionsButton.requestFocus();
                        controller.openDocument(actionsButton);
                    } catch (LockException le) {
                    }
                } else {
                    controller.viewDocument(actionsButton);
                }
            } catch (AppException e) {
                CLOptionPane.showMessageDialog(getComponent(), e);
            }
        }
    }

    /**
     * The viewer opens only when a document is set. Focus then moves to the label, unless view
     * throws; any AppException is dropped without a message.
     */
    private static class DataLabelMouseListener extends MouseAdapter {
        private final CLAttachmentBox attachmentBox;

        private DataLabelMouseListener(CLAttachmentBox attachmentBox) {
            this.attachmentBox = attachmentBox;
        }

        public void mouseClicked(MouseEvent event) {
            try {
                if (attachmentBox.model.isDocumentSet()) {
                    attachmentBox.view();
                }
                attachmentBox.dataLabel.requestFocus();
            } catch (AppException e) {
            }
        }
    }

    protected void view() throws AppException {
        URLViewer.viewDocument(model);
    }

    public void clearData() {
        this.hiddenCode = null;
        model.removeDocument();
        refresh();

    }

    public DMSDocumentSaveGroup getDocumentSaveGroup() {
        DMSDocumentSaveGroup saveGroup = new DMSDocumentSaveGroup();
        // An update packet is added only for a new model that holds a document, and a delete
        // packet whenever the model holds a deleted document. With neither, the group is empty.
        if (this.model.isNew() && this.model.getDocument() != null) {
            saveGroup.add(new DMSDocumentSavePacket(this.model.getDocument(),
                                                    DMSDocumentSavePacket.DocumentSaveAction.Update));
        }
        if (this.model.getDeletedDocument() != null) {
            saveGroup.add(new DMSDocumentSavePacket(this.model.getDeletedDocument(),
                                                    DMSDocumentSavePacket.DocumentSaveAction.Delete));
        }
        return saveGroup;
    }

    public void refreshDocumentState() throws AppException {
        // AppException from refreshState propagates, and the display is then not refreshed.
        this.model.refreshState();
        refresh();
    }

    private boolean isDocId(String id) {
        try {
            // The id must parse as an int: "007" and "-5" pass, while "3000000000" fails because
            // it overflows int.
            Integer.parseInt(id);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private class AttachValidateMethod implements ValidateMethod {
        public void validate(com.solbevex.core.util.Validatable v) throws InvalidDataException {
            // Fails only when the box is required and no document is set. It shows the
            // required-field message with prompt filled in (null if setPrompt was never called),
            // queues a focus request for the button on the event thread, and then throws.
            if (isRequired()) {
                if (!model.isDocumentSet()) {
                    CLOptionPane.showMessageDialog(actionsButton, ResourceUtil.getMessage("KNTA_Messages",
                                                                                          "REQUIRED_FIELD_ERROR")
                            .getMessage(new String[] { prompt }));
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            actionsButton.requestFocus();
                        }
                    });
                    throw new InvalidDataException(v);
                }
            }

        }
    }

}
