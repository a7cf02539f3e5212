/*
 * Builds a titled header panel for a refresh group, with an editable group name field, required
 * from-environment and refreshed-environment auto-complete fields, and read-only status,
 * created-by and creation-date fields. The constructor first lays out the widgets, then maps them
 * into an array indexed by the columns of EnvRefreshCapsule.COL_INFO, and then registers the panel
 * as the auto-locking listener of the three editable fields. A lock request from one of those
 * fields reaches requestLock, which re-fires it through the panel's own autoLockingSupport, so the
 * request passes up to whoever listens on the panel. setState and setEnabled switch only the
 * editable fields.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.capsule.EnvRefreshCapsule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingConstants;

/*
 * This panel groups the columns of refresh group header information.
 *
 */

public class EnvRefreshIFHeaderPanel
        extends CLPanel
        implements StateListener, CLGuiConstant, CLAutoLocking, CLAutoLockingListener {

    /**
     * The order matters: setupGuiDataLink and setupAutoLockListener read the field references that
     * createHeaderPanel assigns, so running them first would throw a NullPointerException.
     */
    public EnvRefreshIFHeaderPanel() {
        createHeaderPanel();
        setupGuiDataLink();
        setupAutoLockListener(this);
    }

    /**
     * Components are added in label-field pairs, and every second field sets gridwidth to
     * REMAINDER to close its row. This gives three rows of two pairs: group and status, refreshed
     * env and created by, from env and creation date. Labels get weightx 1 and fields get 20, so
     * nearly all spare width goes to the fields.
     */
    private void createHeaderPanel() {
        setLayout(new GridBagLayout());
        setBevelStyle(3);
        setTitle(ResourceUtil.getValue("KENV_Resources", "REFRESH_GROUP_INFORMATION_TITLE.TXT"));
        setComponentID("ErIfHp");

        CLLabel clLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "REFRESH_GROUP_PROMPT.TXT"));
        clLabel.setComponentID("ErIfHpRefreshGrp");
        clLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        clLabel.setRequired(true);
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(2, 2, 0, 2);
        add(clLabel, c);

        groupTextField = new CLTextField();
        groupTextField.setComponentID(clLabel.getComponentID());
        groupTextField.setRequired(true, clLabel.getText());
        // The 40-character limit takes effect only because the next line turns the length
        // constraint on.
        groupTextField.setLengthConstraint(40);
        groupTextField.setLengthConstraintEnabled(true);
        groupTextField.setDataMask(0);
        c = new GridBagConstraints();
        c.weightx = 20.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(2, 2, 0, 2);
        add(groupTextField, c);
        
        CLLabel statusLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "STATUS_PROMPT.TXT"));
        statusLabel.setComponentID("ErIfHpStatus");
        statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(2, 2, 0, 2);
        add(statusLabel, c);

        statusCodeStringTF = new CodeStringTextField(this);
        statusCodeStringTF.setComponentID(statusLabel.getComponentID());
        // The status field starts disabled, and setEnabled never touches it, so it stays read-only
        // for the panel's lifetime.
        statusCodeStringTF.setEnabled(false);
        c = new GridBagConstraints();
        // REMAINDER ends the first row after the group and status pairs.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 20.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(2, 2, 0, 2);
        add(statusCodeStringTF, c);
        
        CLLabel refreshedEnvLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "REFRESHED_ENV_PROMPT.TXT"));
        refreshedEnvLabel.setComponentID("ErIfHpRefreshedEnv");
        refreshedEnvLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        refreshedEnvLabel.setRequired(true);
        c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(2, 2, 0, 2);
        add(refreshedEnvLabel, c);

        refreshedEnvAutoCompTF = new CLAutoCompTextField();
        refreshedEnvAutoCompTF.setComponentID(refreshedEnvLabel.getComponentID());
        refreshedEnvAutoCompTF.setRequired(true, refreshedEnvLabel.getText());
        refreshedEnvAutoCompTF.setCompName(refreshedEnvLabel.getComponentID());
        // Both environment fields take their suggestions from the same SessionManager.sysPlugin.
        refreshedEnvAutoCompTF.setPlugin(SessionManager.sysPlugin);
        refreshedEnvAutoCompTF.setLabelName(refreshedEnvLabel);
        c = new GridBagConstraints();
        c.weightx = 20.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(2, 2, 0, 2);
        add(refreshedEnvAutoCompTF, c);

        CLLabel createdByLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "CREATED_BY_PROMPT.TXT"));
        createdByLabel.setComponentID("ErIfHpCreatedBy");
        createdByLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(2, 2, 0, 2);
        add(createdByLabel, c);

        createdByCodeStringTF = new CodeStringTextField(this);
        createdByCodeStringTF.setComponentID(createdByLabel.getComponentID());
        createdByCodeStringTF.setEnabled(false);
        c = new GridBagConstraints();
        c.weightx = 20.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        // REMAINDER ends the second row after the refreshed-env and created-by pairs.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(2, 2, 0, 2);
        add(createdByCodeStringTF, c);

        CLLabel fromEnvLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "FROM_ENV_PROMPT.TXT"));
        fromEnvLabel.setComponentID("ErIfHpFromEnv");
        fromEnvLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fromEnvLabel.setRequired(true);
        c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(2, 2, 0, 2);
        add(fromEnvLabel, c);

        fromEnvAutoCompTF = new CLAutoCompTextField();
        fromEnvAutoCompTF.setComponentID(fromEnvLabel.getComponentID());
        fromEnvAutoCompTF.setRequired(true, fromEnvLabel.getText());
        fromEnvAutoCompTF.setCompName(fromEnvLabel.getComponentID());
        fromEnvAutoCompTF.setPlugin(SessionManager.sysPlugin);
        fromEnvAutoCompTF.setLabelName(fromEnvLabel);
        c = new GridBagConstraints();
        c.weightx = 20.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(2, 2, 0, 2);
        add(fromEnvAutoCompTF, c);

        CLLabel creationDateLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "CREATION_DATE_PROMPT.TXT"));
        creationDateLabel.setComponentID("ErIfHpCreationDate");
        creationDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(2, 2, 0, 2);
        add(creationDateLabel, c);

        creationDateDateTextField = new CLDateTextField();
        creationDateDateTextField.setComponentID(creationDateLabel.getComponentID());
        creationDateDateTextField.setEnabled(false);
        c = new GridBagConstraints();
        // REMAINDER ends the third and last row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 20.0;
        c.weighty = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(2, 2, 0, 2);
        add(creationDateDateTextField, c);
    }

    /**
     * A text field that keeps the last object passed to setData and returns it from getData in
     * place of the superclass value. The superclass still receives the value, so what it shows is
     * unchanged, while a caller reading the field back gets the original object.
     */
    static class CodeStringTextField extends CLTextField {

        Object data;

        private final EnvRefreshIFHeaderPanel panel;

        CodeStringTextField(EnvRefreshIFHeaderPanel panel) {
            this.panel = panel;
        }

        public void setData(Object data) {
            super.setData(data);
            this.data = data;
        }

        public Object getData() {
            // If setData was never called or was last called with null, data is null and the
            // superclass value is returned. For example, setData(null) followed by getData()
            // yields super.getData().
            return (data == null ? super.getData() : data);
        }
    }

    private void setupGuiDataLink() {
        // The array is as long as EnvRefreshCapsule.COL_INFO, but only indices 1, 2, 3, 7, 8 and 9
        // are filled. Every other slot stays null for code that walks the array returned by
        // getScreenComponents.
        screenComponents = new CLCommonGuiMethods[EnvRefreshCapsule.COL_INFO.length];
        screenComponents[1] = groupTextField;
        screenComponents[2] = creationDateDateTextField;
        screenComponents[3] = createdByCodeStringTF;
        screenComponents[7] = refreshedEnvAutoCompTF;
        screenComponents[8] = fromEnvAutoCompTF;
        screenComponents[9] = statusCodeStringTF;
    }

    /**
     * Only the group name and the two environment fields get auto-locking, because the read-only
     * fields cannot be edited. Passing this panel as the listener routes their lock requests into
     * requestLock.
     */
    private void setupAutoLockListener(CLAutoLockingListener listener) {
        groupTextField.setAutoLockingEnabled(true);
        refreshedEnvAutoCompTF.setAutoLockingEnabled(true);
        fromEnvAutoCompTF.setAutoLockingEnabled(true);
        groupTextField.addAutoLockingListener(listener);
        refreshedEnvAutoCompTF.addAutoLockingListener(listener);
        fromEnvAutoCompTF.addAutoLockingListener(listener);
    }

    public CLCommonGuiMethods[] getScreenComponents() {
        return screenComponents;
    }

    /**
     * State 0 disables the editable fields and state 1 enables them. Any other value falls through
     * the switch and leaves the fields as they are.
     */
    public void setState(int state) {
        switch (state) {
            case 0:
                setEnabled(false);
                break;
            case 1:
                setEnabled(true);
                break;
        }
    }

    /**
     * This affects only the three editable fields. The status, created-by and creation-date fields
     * keep the disabled state set in createHeaderPanel.
     */
    public void setEnabled(boolean enabled) {
        groupTextField.setEnabled(enabled);
        refreshedEnvAutoCompTF.setEnabled(enabled);
        fromEnvAutoCompTF.setEnabled(enabled);
    }

    /**
     * The group name field stays editable. A later setEnabled(true) or setState(1) turns the
     * environment fields back on.
     */
    public void disableEnvFields() {
        refreshedEnvAutoCompTF.setEnabled(false);
        fromEnvAutoCompTF.setEnabled(false);
    }

    public void refresh() {

    }

    /* ---------------------------------------------------------------------------------------
     * Interface of CLAutoLocking
     * -------------------------------------------------------------------------------------*/

    public void setAutoLockingEnabled(boolean enabled) {
        // Delegates to the support object, which is created with false at field initialization.
        autoLockingSupport.setAutoLockingEnabled(enabled);
    }

    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener listener) {
        autoLockingSupport.addAutoLockingListener(listener);
    }

    public void removeAutoLockingListener(CLAutoLockingListener listener) {
        autoLockingSupport.removeAutoLockingListener(listener);
    }

    public void fireLockRequest(Object source) throws LockException {
        // The null check lets the call return quietly if autoLockingSupport, a protected field,
        // has been set to null.
        if (autoLockingSupport != null)
            autoLockingSupport.fireLockRequest(source);
    }

    /**
     * The source argument is ignored and the panel passes itself, so listeners above see the panel
     * as the source instead of the field that asked. A LockException thrown by those listeners
     * propagates back to the requesting field.
     */
    public void requestLock(Object source) throws LockException {
        fireLockRequest(this);
    }

    /*-------------------------------------------------------------------------------
	 * Variables
	 *-----------------------------------------------------------------------------*/

    private CLCommonGuiMethods[] screenComponents;

    /**
     * Field initializers run before the constructor body, so the support exists before
     * createHeaderPanel and setupAutoLockListener run.
     */
    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport(false);

    private CLTextField groupTextField;
    private CodeStringTextField statusCodeStringTF;
    private CodeStringTextField createdByCodeStringTF;
    private CLDateTextField creationDateDateTextField;
    public CLAutoCompTextField refreshedEnvAutoCompTF;
    private CLAutoCompTextField fromEnvAutoCompTF;
}
