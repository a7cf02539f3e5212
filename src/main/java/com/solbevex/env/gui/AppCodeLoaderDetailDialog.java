/*
 * Shows one application-code record as a three-column grid of field label, stored value and new
 * value, so a user can compare the two and edit the new side. The constructor builds the grid. It
 * then files the old-value and new-value widgets into two parallel arrays, indexed by column
 * position in EnvAppCodeCapsule.COL_INFO and exposed through getters. Any edit in an auto-locking
 * new-value widget calls requestLock, which enables the Apply button and marks the boss's pseudo
 * capsule dirty. Save asks the boss to update the record and clears both flags, OK saves and then
 * hides the dialog, and Cancel only hides it.
 */
package com.solbevex.env.gui;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordBox;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.client.AppCodeLoaderDetailBoss;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Acts as the ActionListener for its own OK, Save and Cancel buttons and as the
 * CLAutoLockingListener for every editable new-value widget, so all user-driven state changes pass
 * through this class and the boss.
 */
public class AppCodeLoaderDetailDialog extends CLDialogPane implements ActionListener, CLAutoLockingListener {
    /**
     * New-value widgets indexed by capsule column position; only slots 5, 6, 8 to 16 and 19 are
     * filled, and every other slot stays null. Because slot 19 is written, COL_INFO must have at
     * least 20 entries or setupGuiDataLink fails with an ArrayIndexOutOfBoundsException.
     */
    private CLCommonGuiMethods[] newScreenComponents;
    /**
     * Stored-value widgets in the same index scheme as newScreenComponents, so index i in both
     * arrays refers to the same column.
     */
    private CLCommonGuiMethods[] oldScreenComponents;
    /**
     * Assigned in the constructor only after the layout is built and before any listener is
     * registered.
     */
    private AppCodeLoaderDetailBoss boss;

    /**
     * Called when an auto-locking widget is edited. No lock is taken here: the method enables Save
     * and sets the dirty flag, and this body itself never throws the declared LockException.
     */
    public void requestLock(Object object_i) throws LockException {
        getSaveButton().setEnabled(true);
        boss.getAppCodePseudoCapsule().setDirty(true);
    }

    /**
     * Routes by comparing the event's command with three fixed strings; an event with any other
     * command is ignored.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals("OK")) {
            okButton_Clicked(event);
        } else if (event.getActionCommand().equals("Save")) {
            saveButton_Clicked(event);
        } else if (event.getActionCommand().equals("Cancel")) {
            cancelButton_Clicked(event);
        }
    }

    /**
     * Saves before hiding, so the update always runs while the dialog is still showing. If
     * updateAppCode throws, hideDialogPane is not reached and the dialog stays open.
     */
    public void okButton_Clicked(ActionEvent e) {
        saveButton_Clicked(e);
        hideDialogPane();
    }

    /**
     * The update runs first, and the button and dirty flag are reset only after it returns. If
     * updateAppCode throws, Save stays enabled and the capsule stays dirty, so the user can apply
     * again.
     */
    public void saveButton_Clicked(ActionEvent e) {
        boss.updateAppCode();
        getSaveButton().setEnabled(false);
        boss.getAppCodePseudoCapsule().setDirty(false);
    }

    /**
     * Closes without contacting the boss, so the dirty flag and any unsaved edits are left exactly
     * as they were.
     */
    public void cancelButton_Clicked(ActionEvent e) {
        hideDialogPane();
    }

    /**
     * Covers every new-value widget except appCodeNewValueNETF, which is not editable, and none of
     * the disabled old-value widgets. The method runs at the end of the constructor, after all
     * widgets exist and boss is set, so a fired lock request can reach boss.
     */
    private void setupAutoLockingListeners() {
        appNameNewValueTF.setAutoLockingEnabled(true);
        serverBasePathNewValueTF.setAutoLockingEnabled(true);
        serverUserNameNewValueTF.setAutoLockingEnabled(true);
        serverPasswdBox.setAutoLockingEnabled(true);
        clientUserNameNewValueTF.setAutoLockingEnabled(true);
        clientNewValueNEPasswdBox.setAutoLockingEnabled(true);
        clientBasePathNewValueTF.setAutoLockingEnabled(true);
        dbUserNameNewValueTF.setAutoLockingEnabled(true);
        dbNewValueNEPasswdBox.setAutoLockingEnabled(true);
        dbLinkNewValueTF.setAutoLockingEnabled(true);
        enabledBG.setAutoLockingEnabled(true);
        // Registers this dialog on the same 11 widgets, so an edit in any of them ends in
        // requestLock.
        appNameNewValueTF.addAutoLockingListener(this);
        serverBasePathNewValueTF.addAutoLockingListener(this);
        serverUserNameNewValueTF.addAutoLockingListener(this);
        serverPasswdBox.addAutoLockingListener(this);
        clientUserNameNewValueTF.addAutoLockingListener(this);
        clientNewValueNEPasswdBox.addAutoLockingListener(this);
        clientBasePathNewValueTF.addAutoLockingListener(this);
        dbUserNameNewValueTF.addAutoLockingListener(this);
        dbNewValueNEPasswdBox.addAutoLockingListener(this);
        dbLinkNewValueTF.addAutoLockingListener(this);
        enabledBG.addAutoLockingListener(this);
    }

    /**
     * Builds the column-to-widget map used through the getters. Each index names a capsule column,
     * so newScreenComponents[i] and oldScreenComponents[i] always form a pair. For example, index
     * 10 pairs serverPasswdBox with serverPasswdOldValueNEPasswdBox. The on-screen row order
     * differs from index order: server user name (9) is laid out above server base path (8).
     */
    private void setupGuiDataLink() {
        newScreenComponents = new CLCommonGuiMethods[EnvAppCodeCapsule.COL_INFO.length];
        newScreenComponents[5] = appCodeNewValueNETF;
        newScreenComponents[6] = appNameNewValueTF;
        newScreenComponents[8] = serverBasePathNewValueTF;
        newScreenComponents[9] = serverUserNameNewValueTF;
        newScreenComponents[10] = serverPasswdBox;
        newScreenComponents[11] = clientUserNameNewValueTF;
        newScreenComponents[12] = clientNewValueNEPasswdBox;
        newScreenComponents[13] = clientBasePathNewValueTF;
        newScreenComponents[14] = dbUserNameNewValueTF;
        newScreenComponents[15] = dbNewValueNEPasswdBox;
        newScreenComponents[16] = dbLinkNewValueTF;
        newScreenComponents[19] = enabledBG;
        // Same length and indices as the new array, filled with the read-only counterparts.
        oldScreenComponents = new CLCommonGuiMethods[EnvAppCodeCapsule.COL_INFO.length];
        oldScreenComponents[5] = appCodeOldValueTF;
        oldScreenComponents[6] = appNameOldValueTF;
        oldScreenComponents[8] = serverBasePathOldValueTF;
        oldScreenComponents[9] = serverUserNameOldValueTF;
        oldScreenComponents[10] = serverPasswdOldValueNEPasswdBox;
        oldScreenComponents[11] = clientUserNameOldValueTF;
        oldScreenComponents[12] = clientPasswdOldValueNEPasswdBox;
        oldScreenComponents[13] = clientBasePathOldValueTF;
        oldScreenComponents[14] = dbUserNameOldValueTF;
        oldScreenComponents[15] = dbPasswdOldValueNEPasswdBox;
        oldScreenComponents[16] = dbLinkOldValueTF;
        oldScreenComponents[19] = enabledOldValueBG;
    }

    /**
     * Fills inputPanel by relative GridBag placement. Each component without gridwidth REMAINDER
     * goes into the next cell of the current row, and the REMAINDER component closes that row.
     * Each row is therefore label, old value, new value, and adding a field means adding all three
     * in that order.
     */
    public AppCodeLoaderDetailDialog(AppCodeLoaderDetailBoss boss) {
        // The input grid sits in the Center and the title panel in the North of this pane.
        setLayout(new BorderLayout(0, 0));
        inputPanel = new CLPanel();
        GridBagLayout gridBagLayout;
        inputPanel.setLayout(gridBagLayout = new GridBagLayout());
        add("Center", inputPanel);
        fieldLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FIELD_LABEL.TXT"));
        GridBagConstraints gbc = new GridBagConstraints();
        // The label column gets weight 1 and both value columns get 10, so spare width is split
        // 1:10:10. With 210 extra pixels, for example, the label column gains 10 and each value
        // column gains 100.
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(fieldLabel, gbc);
        inputPanel.add(fieldLabel);
        oldValueLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "OLD_VALUE_LABEL.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(oldValueLabel, gbc);
        inputPanel.add(oldValueLabel);
        newValueLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "NEW_VALUE_LABEL.TXT"));
        gbc = new GridBagConstraints();
        // REMAINDER ends the header row, so the app code row starts on a new line.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(newValueLabel, gbc);
        inputPanel.add(newValueLabel);
        appCodeLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "APPCODE_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(appCodeLabel, gbc);
        inputPanel.add(appCodeLabel);
        appCodeOldValueTF = new CLTextField();
        // Every old-value field is disabled, so the stored value is shown but can't be changed.
        appCodeOldValueTF.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(appCodeOldValueTF, gbc);
        inputPanel.add(appCodeOldValueTF);
        appCodeNewValueNETF = new CLTextField();
        // The field starts with its own name as text until other code replaces it.
        appCodeNewValueNETF.setText("appCodeNewValue");
        // Made non-editable rather than disabled and left out of auto-locking, so the app code
        // can't be changed from this dialog.
        appCodeNewValueNETF.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10D;
        // Fill is HORIZONTAL and no anchor is set, so the field spans its cell's width.
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(appCodeNewValueNETF, gbc);
        inputPanel.add(appCodeNewValueNETF);
        appNameLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "APPNAME_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(appNameLabel, gbc);
        inputPanel.add(appNameLabel);
        appNameOldValueTF = new CLTextField();
        appNameOldValueTF.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(appNameOldValueTF, gbc);
        inputPanel.add(appNameOldValueTF);
        // Unlike the app code field, this one stays editable and is one of the widgets that drive
        // requestLock.
        appNameNewValueTF = new CLTextField();
        appNameNewValueTF.setText("appNameNewValue");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(appNameNewValueTF, gbc);
        inputPanel.add(appNameNewValueTF);
        serverUserNameLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "SERVER_USER_NAME_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(serverUserNameLabel, gbc);
        inputPanel.add(serverUserNameLabel);
        serverUserNameOldValueTF = new CLTextField();
        serverUserNameOldValueTF.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(serverUserNameOldValueTF, gbc);
        inputPanel.add(serverUserNameOldValueTF);
        serverUserNameNewValueTF = new CLTextField();
        serverUserNameNewValueTF.setText("serverUserNameNewValue");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(serverUserNameNewValueTF, gbc);
        inputPanel.add(serverUserNameNewValueTF);
        serverPasswdLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "SERVER_PASSWORD_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(serverPasswdLabel, gbc);
        inputPanel.add(serverPasswdLabel);
        serverPasswdOldValueNEPasswdBox = new CLPasswordBox();
        serverPasswdOldValueNEPasswdBox.setState(0);
        // No weights are set here, so they default to 0. The column still gets weight 10 from the
        // other rows, since a GridBag column takes the largest weight among its components.
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(serverPasswdOldValueNEPasswdBox, gbc);
        inputPanel.add(serverPasswdOldValueNEPasswdBox);
        // The new password box is wrapped in a BorderLayout panel that closes the row with
        // horizontal fill. The box sits in the panel's Center and so stretches across the whole
        // cell.
        serverPasswdPanel = new CLPanel();
        serverPasswdPanel.setLayout(new BorderLayout(0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(serverPasswdPanel, gbc);
        inputPanel.add(serverPasswdPanel);
        serverPasswdBox = new CLPasswordBox();
        serverPasswdPanel.add("Center", serverPasswdBox);
        // This row is added after the server password row, so on screen it follows the password
        // even though its array index, 8, is lower.
        serverBasePathLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "SERVER_BASE_PATH_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(serverBasePathLabel, gbc);
        inputPanel.add(serverBasePathLabel);
        serverBasePathOldValueTF = new CLTextField();
        serverBasePathOldValueTF.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(serverBasePathOldValueTF, gbc);
        inputPanel.add(serverBasePathOldValueTF);
        serverBasePathNewValueTF = new CLTextField();
        serverBasePathNewValueTF.setText("serverBasePathNewValue");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(serverBasePathNewValueTF, gbc);
        inputPanel.add(serverBasePathNewValueTF);
        // Client rows follow the same pattern as the server rows: plain text fields for user name
        // and base path, and an old and new password box pair.
        clientUserNameLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "CLIENT_USER_NAME_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(clientUserNameLabel, gbc);
        inputPanel.add(clientUserNameLabel);
        clientUserNameOldValueTF = new CLTextField();
        clientUserNameOldValueTF.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(clientUserNameOldValueTF, gbc);
        inputPanel.add(clientUserNameOldValueTF);
        clientUserNameNewValueTF = new CLTextField();
        clientUserNameNewValueTF.setText("clientUserNameNewValue");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(clientUserNameNewValueTF, gbc);
        inputPanel.add(clientUserNameNewValueTF);
        clientPasswdLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "CLIENT_PASSWORD_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(clientPasswdLabel, gbc);
        inputPanel.add(clientPasswdLabel);
        // Like the server pair, the old client password box is placed without weights and the new
        // box is wrapped in its own panel.
        clientPasswdOldValueNEPasswdBox = new CLPasswordBox();
        clientPasswdOldValueNEPasswdBox.setState(0);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(clientPasswdOldValueNEPasswdBox, gbc);
        inputPanel.add(clientPasswdOldValueNEPasswdBox);
        clientPasswdPanel = new CLPanel();
        clientPasswdPanel.setLayout(new BorderLayout(0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(clientPasswdPanel, gbc);
        inputPanel.add(clientPasswdPanel);
        clientNewValueNEPasswdBox = new CLPasswordBox();
        clientPasswdPanel.add("Center", clientNewValueNEPasswdBox);
        clientBasePathLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "CLIENT_BASE_PATH_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(clientBasePathLabel, gbc);
        inputPanel.add(clientBasePathLabel);
        clientBasePathOldValueTF = new CLTextField();
        clientBasePathOldValueTF.setEnabled(false);
        // Unlike the other old-value fields, this one also gets an explicit background color
        // besides being disabled.
        clientBasePathOldValueTF.setBackground(new Color(0xc0c0c0));
        gbc = new GridBagConstraints();
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(clientBasePathOldValueTF, gbc);
        inputPanel.add(clientBasePathOldValueTF);
        clientBasePathNewValueTF = new CLTextField();
        clientBasePathNewValueTF.setText("clientBasePathNewValue");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(clientBasePathNewValueTF, gbc);
        inputPanel.add(clientBasePathNewValueTF);
        // Database rows repeat the same scheme; the link field maps to index 16 and the user name
        // to 14.
        dbUserNameLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "DB_USERNAME_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(dbUserNameLabel, gbc);
        inputPanel.add(dbUserNameLabel);
        dbUserNameOldValueTF = new CLTextField();
        dbUserNameOldValueTF.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(dbUserNameOldValueTF, gbc);
        inputPanel.add(dbUserNameOldValueTF);
        dbUserNameNewValueTF = new CLTextField();
        dbUserNameNewValueTF.setText("dbUserNameNewValue");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(dbUserNameNewValueTF, gbc);
        inputPanel.add(dbUserNameNewValueTF);
        dbPasswdLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "DB_PASSWORD_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(dbPasswdLabel, gbc);
        inputPanel.add(dbPasswdLabel);
        dbPasswdOldValueNEPasswdBox = new CLPasswordBox();
        dbPasswdOldValueNEPasswdBox.setState(0);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(dbPasswdOldValueNEPasswdBox, gbc);
        inputPanel.add(dbPasswdOldValueNEPasswdBox);
        dbPasswdPanel = new CLPanel();
        dbPasswdPanel.setLayout(new BorderLayout(0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(dbPasswdPanel, gbc);
        inputPanel.add(dbPasswdPanel);
        // Goes into the panel's Center so it fills the row's last cell, as the other two new
        // password boxes do.
        dbNewValueNEPasswdBox = new CLPasswordBox();
        dbPasswdPanel.add("Center", dbNewValueNEPasswdBox);
        dbLinkLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "DB_LINK_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(dbLinkLabel, gbc);
        inputPanel.add(dbLinkLabel);
        dbLinkOldValueTF = new CLTextField();
        dbLinkOldValueTF.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(dbLinkOldValueTF, gbc);
        inputPanel.add(dbLinkOldValueTF);
        dbLinkNewValueTF = new CLTextField();
        dbLinkNewValueTF.setText("dbLinkNewValue");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(dbLinkNewValueTF, gbc);
        inputPanel.add(dbLinkNewValueTF);
        enabledLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(enabledLabel, gbc);
        inputPanel.add(enabledLabel);
        // The stored yes/no value is shown in a disabled group, so only enabledBG, at index 19,
        // can change the flag.
        enabledOldValueBG = new CLYesNoBG();
        enabledOldValueBG.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(enabledOldValueBG, gbc);
        inputPanel.add(enabledOldValueBG);
        enabledBG = new CLYesNoBG();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) inputPanel.getLayout()).setConstraints(enabledBG, gbc);
        inputPanel.add(enabledBG);
        // Left-aligned FlowLayout keeps the instruction label at the top-left above the grid.
        titlePanel = new CLPanel();
        titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        add("North", titlePanel);
        titleLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "PLEASE_VERIFY_INFORMATION_FOR_ENV_MESSAGE.TXT"));
        titlePanel.add(titleLabel);
        // Two titles are set: a fixed comparison title and a dialog title that names the current
        // app code.
        setTitle(ResourceUtil.getValue("KENV_Resources", "COMPARISON_OLD_AND_NEW_TITLE.TXT"));
        // The app code string is inserted as the only argument of the message format.
        // Concatenating with "" turns a null code into the text "null" instead of failing.
        setDialogTitle(MessageFormatter.formatMessage(
                ResourceUtil.getValue("KENV_Resources", "APPLICATION_CODE_TITLE.TXT"), //message format
                new String[]{"" + boss.getAppCodeString()}));
        // All three standard buttons report to actionPerformed. Save starts disabled and gets the
        // Apply caption, so it becomes usable only after an edit has called requestLock.
        getOkButton().addActionListener(this);
        getSaveButton().addActionListener(this);
        getSaveButton().setEnabled(false);
        getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
        getCancelButton().addActionListener(this);
        // Stored before the data link and listeners are set up, because requestLock and the button
        // handlers dereference this field.
        this.boss = boss;
        // Builds the index maps before auto-locking is turned on, so both steps see fully
        // constructed widgets.
        setupGuiDataLink();
        setupAutoLockingListeners();
    }

    /**
     * Returns the internal array itself, not a copy. Callers see null in unmapped slots, and any
     * change they make alters the dialog's own map.
     */
    public CLCommonGuiMethods[] getOldScreenComponents() {
        return this.oldScreenComponents;
    }

    /**
     * Same sharing as getOldScreenComponents: the returned array is the one that setupGuiDataLink
     * filled.
     */
    public CLCommonGuiMethods[] getNewScreenComponents() {
        return this.newScreenComponents;
    }

    /**
     * Package-private widget fields, set in the constructor. Each editable new-value field also
     * appears in newScreenComponents and in the auto-locking setup, so renaming or replacing one
     * means updating all three places.
     */
    CLPanel inputPanel;
    CLLabel fieldLabel;
    CLLabel oldValueLabel;
    CLLabel newValueLabel;
    CLLabel appCodeLabel;
    CLTextField appCodeOldValueTF;
    CLTextField appCodeNewValueNETF;
    CLLabel appNameLabel;
    CLTextField appNameOldValueTF;
    CLTextField appNameNewValueTF;
    CLLabel serverUserNameLabel;
    CLTextField serverUserNameOldValueTF;
    CLTextField serverUserNameNewValueTF;
    CLLabel serverPasswdLabel;
    /**
     * Old password boxes are set to state 0 at construction and, unlike the old text fields, are
     * not disabled.
     */
    CLPasswordBox serverPasswdOldValueNEPasswdBox;
    CLPanel serverPasswdPanel;
    CLPasswordBox serverPasswdBox;
    Button serverPasswdButton;
    CLLabel serverBasePathLabel;
    CLTextField serverBasePathOldValueTF;
    CLTextField serverBasePathNewValueTF;
    CLLabel clientUserNameLabel;
    CLTextField clientUserNameOldValueTF;
    CLTextField clientUserNameNewValueTF;
    CLLabel clientPasswdLabel;
    CLPasswordBox clientPasswdOldValueNEPasswdBox;
    CLPanel clientPasswdPanel;
    CLPasswordBox clientNewValueNEPasswdBox;
    CLLabel clientBasePathLabel;
    CLTextField clientBasePathOldValueTF;
    CLTextField clientBasePathNewValueTF;
    CLLabel dbUserNameLabel;
    CLTextField dbUserNameOldValueTF;
    CLTextField dbUserNameNewValueTF;
    CLLabel dbPasswdLabel;
    CLPasswordBox dbPasswdOldValueNEPasswdBox;
    CLPanel dbPasswdPanel;
    CLPasswordBox dbNewValueNEPasswdBox;
    CLLabel dbLinkLabel;
    CLTextField dbLinkOldValueTF;
    CLTextField dbLinkNewValueTF;
    CLLabel enabledLabel;
    CLYesNoBG enabledOldValueBG;
    /**
     * The only new-value widget that is not text; it fills slot 19 and is registered for
     * auto-locking like the text fields.
     */
    CLYesNoBG enabledBG;
    CLLabel updateLabel;
    CLPanel titlePanel;
    CLLabel titleLabel;
    CLPanel statusPanel;
    CLLabel msgLabel;
    CLPanel buttonsPanel;
    CLButton acceptButton;
    CLButton rejectButton;
    CLButton cancelButton;
}
