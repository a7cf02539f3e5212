package com.solbevex.core.gui.dp;

import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPasswordBox;
import com.solbevex.core.util.CodeString;

import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * This is the UI component to input/display data for the Password field. It
 * encapsulates the CLPasswordBox and implements all the necessary interfaces to
 * work in standard form UI's and Dialogs.
 * <p>
 * You may want to have a look at the {@link CLPasswordBox} class for actual
 * UI's.
 */
public class DPPasswordBox extends CLPasswordBox implements DPComponent, DPComponentListener, DocumentListener {

    private Object defaultData;
    /** The component listeners */
    private Vector dependants = new Vector();
    /**
     * Boolean controlling whether the component triggers event for its
     * dependants when its value changes
     */
    private boolean triggerEvents = true;
    /** The label associated with this component */
    private CLLabel myLabel;
    /** The length limit of this field */
    private int lengthConstraint;
    /** Is the length constraint condition enabled? */
    private boolean lengthConstraintEnabled;

    public DPPasswordBox() {

        // Add a document listener to the internal document
        Document document = getDocument();
        document.addDocumentListener(this);
    }

    /**
     * Sets the default data and shows it in this component
     */
    public void setDefaultData(Object data_) {
        defaultData = data_;
        setDPData(data_);
    }

    /**
     * Sets the data for this component.
     * 
     * @param data_
     *            The data to populate this component with
     */
    public void setDPData(Object data_) {
        // Only the meaning is shown; a null or non-CodeString argument throws.
        super.setData(((CodeString) data_).getMeaning());
    }

    public void setDPData(Object data_, boolean trigger_) {
        triggerEvents = trigger_;
        setDPData(data_);
    }

    public Object getDPData() {
        String s = (String) super.getData();
        // A null password is read as an empty string and surrounding whitespace is trimmed, so
        // leading or trailing spaces never reach dependants.
        String passwd = s == null ? "" : s.trim();
        return new CodeString(passwd, passwd);
    }

    public void setData(Object o) {
    }

    public void setData(Object o, boolean b) {
    }

    public void getData(Object o, boolean b) {
    }

    /** Sets the length limit, if enabled. */
    public void setLengthConstraint(int i_) {
        // These values are only stored here; nothing in this class applies them to the password
        // field.
        lengthConstraint = i_;
    }

    /** Returns the length limit, if any. */
    public int getLengthConstraint() {
        return lengthConstraint;
    }

    /** Sets the length constraint condition for this field. */
    public void setLengthConstraintEnabled(boolean enabled_) {
        lengthConstraintEnabled = enabled_;
    }

    /** Returns the length constraint condition for this field. */
    public boolean isLengthConstraintEnabled() {
        return lengthConstraintEnabled;
    }

    public void setDPSize(int width) {
        super.getPasswordField().setColumns(width);
    }

    public void clear() {
        if (!isDisplayOnly()) {
            if (defaultData != null)
                setDPData(defaultData);
            else
                setDPData(new CodeString("", ""));
        }
    }

    public void setDisplayOnly(boolean dispOnly_) {
        // State 0 is display only and state 1 editable; isDisplayOnly checks the inner password
        // field's editable flag.
        if (dispOnly_)
            setState(0);
        else
            setState(1);
    }

    public boolean isDisplayOnly() {
        return !super.getPasswordField().isEditable();
    }

    // Document Listener methods

    public void insertUpdate(DocumentEvent evt) {
        updateDependants();
    }

    public void removeUpdate(DocumentEvent evt) {
        updateDependants();
    }

    public void changedUpdate(DocumentEvent evt) {
        updateDependants();
    }

    // Dependants and listener management

    public void addDPComponentListener(DPComponentListener listener_) {
        dependants.add(listener_);
        dependants.trimToSize();
    }

    public void updateDependants() {
        // A false triggerEvents suppresses exactly one document event and is then reset to true.
        if (triggerEvents) {
            DPEvent dpevt = new DPEvent(this);
            Object data = getDPData();
            dpevt.setData(data);

            for (int i = 0; i < dependants.size(); i++) {
                ((DPComponentListener) dependants.get(i)).handleDPEvent(dpevt);
            }
        }
        else {
            triggerEvents = true;
        }
    }

    public void handleDPEvent(DPEvent evt_) {

        if (!isDisplayOnly()) {
            Object data = evt_.getData();

            setDPData(data);
        }

    }

    /**
     * Method inherited from DPComponent. Not used by this component.
     */
    public void setMulti(boolean flag_) {
    }

    // DPComponent interface methods

    public void setLabel(CLLabel label_) {
        this.myLabel = label_;
    }

    public CLLabel getLabel() {
        return myLabel;
    }

    public void setDPAutoLockingEnabled(boolean b) {
        super.setAutoLockingEnabled(b);
    }

    public void setRequired(boolean req_) {
        // Without a label the required setting is ignored entirely, since this class keeps no
        // required flag of its own.
        if (myLabel != null) {
            super.setRequired(req_, myLabel.getText());
            myLabel.setRequired(req_);
        }
    }

    public void addDPAutoLockingListener(CLAutoLockingListener l_) {
        super.addAutoLockingListener(l_);
    }

    public void removeDPAutoLockingListener(CLAutoLockingListener l_) {
        super.removeAutoLockingListener(l_);
    }

    public void setVisible(boolean visible_) {
        super.setVisible(visible_);
        if (myLabel != null) {
            myLabel.setVisible(visible_);
        }
    }

}
