/*
 * Pairs a CLTextField holding a URL with a CLButton that opens it; the panel listens to the
 * button's actions and to the field's document, so every insert or removal re-runs refreshButton.
 * setState records the state, sets the enabled and editable flags of the panel and field, then
 * refreshes the button, which is enabled only while the state is not disabled and the trimmed text
 * is not empty. Validation, auto-locking and control handling are delegated to the inner field, so
 * callers deal with the panel as if it were that field.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLApplet;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.QueueAgainException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidateMethod;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URL;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A URL field with a button that opens the URL in the browser: through the applet's context
 * when the panel was given the applet (init), else through the desktop's browser. State 0
 * disables the panel, 1 lets the URL be edited, 2 shows it read-only with the button still
 * working. The data of the panel is the URL text.
 */
public class CLUrlPanel extends CLPanel
    implements StateListener, CLAutoLocking, Validatable, DocumentListener, ActionListener
{
    public static final int STATE_DISABLED = 0;
    public static final int STATE_EDITABLE = 1;
    public static final int STATE_DISPLAY_ONLY = 2;

    protected CLTextField textField;
    protected CLButton openButton;
    protected CLApplet applet;
    protected int state = STATE_EDITABLE;

    public CLUrlPanel() {
        // Gap of 2 between the field, which takes the spare width in the center, and the button on
        // the east.
        super(new BorderLayout(2, 0));
        textField = new CLTextField();
        openButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "OPEN_URL_BUTTON.TXT"));
        // An empty resource value would leave a blank button, so "..." is used instead.
        if ("".equals(openButton.getText())) {
            openButton.setText("...");
        }
        openButton.addActionListener(this);
        add(textField, BorderLayout.CENTER);
        add(openButton, BorderLayout.EAST);
        textField.getDocument().addDocumentListener(this);
        // Must follow the creation of both parts; the field is empty here, so the button starts
        // disabled.
        refreshButton();
    }

    /** The applet whose context shows the URL (may be null). */
    public void init(CLApplet applet) {
        this.applet = applet;
    }

    public CLTextField getTextField() {
        return textField;
    }

    public CLButton getOpenButton() {
        return openButton;
    }

    public void setData(Object o) {
        // Null becomes "", so the field never receives null.
        textField.setData(o == null ? "" : o.toString());
    }

    /** @return the URL text */
    public Object getData() {
        return textField.getText().trim();
    }

    /** Opens the URL of the field; a URL that cannot be opened is reported to the user. */
    public void actionPerformed(ActionEvent e) {
        String url = textField.getText().trim();
        // Blank text opens nothing and shows no dialog.
        if (url.length() == 0) {
            return;
        }
        try {
            // The applet route needs both an applet and its context; otherwise the desktop browser
            // is used through a URI.
            if (applet != null && applet.getAppletContext() != null) {
                applet.getAppletContext().showDocument(new URL(url), "_blank");
            } else {
                Desktop.getDesktop().browse(new URI(url));
            }
        } catch (Exception ex) {
            // Any failure, such as a malformed URL or URI, a browse IOException or an unsupported
            // desktop, ends here; with no exception message the URL itself is shown.
            CLOptionPane.showMessageDialog(this, ex.getMessage() == null ? url : ex.getMessage());
        }
    }

    // The button works only while there is a URL to open.
    public void insertUpdate(DocumentEvent e) {
        refreshButton();
    }

    public void removeUpdate(DocumentEvent e) {
        refreshButton();
    }

    /**
     * Attribute changes leave the text as it is, so the button needs no refresh.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    protected void refreshButton() {
        openButton.setEnabled(state != STATE_DISABLED && textField.getText().trim().length() > 0);
    }

    public void setState(int newState) {
        state = newState;
        switch (newState) {
        case STATE_DISABLED:
            // super.setEnabled bypasses this class's setEnabled, which would call setState again
            // and recurse.
            super.setEnabled(false);
            textField.setEnabled(false);
            break;
        case STATE_EDITABLE:
            super.setEnabled(true);
            textField.setEnabled(true);
            textField.setEditable(true);
            break;
        case STATE_DISPLAY_ONLY:
            // The panel is disabled but the field stays enabled and read-only, so its text stays
            // readable and selectable.
            super.setEnabled(false);
            textField.setEnabled(true);
            textField.setEditable(false);
            break;
        }
        // Runs for every value; an unknown value changes no flags but is still stored in state.
        refreshButton();
    }

    public int getState() {
        return state;
    }

    public void setEnabled(boolean enabled) {
        // true maps to the editable state, so it also leaves display-only and makes the field
        // editable again.
        setState(enabled ? STATE_EDITABLE : STATE_DISABLED);
    }

    public void setRequired(boolean required, String label) {
        textField.setRequired(required, label);
    }

    public boolean isRequired() {
        return textField.isRequired();
    }

    // ------------------------------------------------------------------
    // Auto locking and validation are those of the text field
    // ------------------------------------------------------------------

    public void setAutoLockingEnabled(boolean enabled) {
        textField.setAutoLockingEnabled(enabled);
    }

    public boolean getAutoLockingEnabled() {
        return textField.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener listener) {
        textField.addAutoLockingListener(listener);
    }

    public void removeAutoLockingListener(CLAutoLockingListener listener) {
        textField.removeAutoLockingListener(listener);
    }

    public void fireLockRequest(Object source) throws LockException {
        textField.fireLockRequest(source);
    }

    public boolean isValidatable() {
        return textField.isValidatable();
    }

    public void setValidatable(boolean flag) {
        textField.setValidatable(flag);
    }

    public void setValidateMethod(ValidateMethod meth) {
        textField.setValidateMethod(meth);
    }

    /**
     * Code asking for the validated component gets the inner field, not the panel.
     */
    public Component getComponent() {
        return textField;
    }

    public void setComponent(Component c) {
        textField.setComponent(c);
    }

    public void setLabelText(String label) {
        textField.setLabelText(label);
    }

    public String getLabelText() {
        return textField.getLabelText();
    }

    public void validateData() throws InvalidDataException {
        textField.validateData();
    }

    public void setDataValidated(boolean isValidated) {
        textField.setDataValidated(isValidated);
    }

    public boolean isDataValidated() {
        return textField.isDataValidated();
    }

    public void setValidateOnTab(boolean on) {
        textField.setValidateOnTab(on);
    }

    public boolean isValidatedOnTab() {
        return textField.isValidatedOnTab();
    }

    public void setValidateOnFocusLost(boolean on) {
        textField.setValidateOnFocusLost(on);
    }

    public boolean isValidatedOnFocusLost() {
        return textField.isValidatedOnFocusLost();
    }

    public void getControl(AWTEvent awte, Component dObj) throws QueueAgainException {
        textField.getControl(awte, dObj);
    }

    public void releaseControl() {
        textField.releaseControl();
    }
}
