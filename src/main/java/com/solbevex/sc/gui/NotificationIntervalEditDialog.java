/*
 * Edits one notification interval record in a dialog with two tabs: one holds the interval's
 * fields, the other lists what refers to the interval. The constructor builds the widgets and then
 * wires the buttons, a four-state manager, auto-locking and a map from capsule columns to widgets.
 * The buttons are set up first because the state manager registers the save button. showNewDialog
 * and showEditDialog copy a capsule into the widgets and pick the starting state. The auto-locking
 * callback, requestLock, locks the record before edits can be saved. Save and OK validate the
 * input, gather it back into the capsule, flag it as an insert or an update, and hand it to the
 * parent list dialog to persist.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.ReferenceListPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.capsule.NotificationIntervalCapsule;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * All state lives in this instance: the capsule being edited, the owning list dialog and the
 * current state held by stateManager.
 */
public class NotificationIntervalEditDialog extends CLDialogPane implements CLAutoLockingListener, ActionListener {
    /**
     * Builds every widget before the setup calls run, because each setup method reads the widget
     * fields assigned here.
     */
    public NotificationIntervalEditDialog() {
        setComponentID("NiEd");
        setCLFont(1);
        setLayout(new BorderLayout(0, 0));
        setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        // it's a tabbed pane
        tabbedPane = new CLTabbedPane();
        // The label order must match the order in which the two panels are added below: interval
        // first, used-by second.
        String[] tempString = new String[2];
        tempString[0] = new String(ResourceUtil.getValue("KSNC_Resources", "INTERVAL_TAB_LABEL.TXT"));
        tempString[1] = new String(ResourceUtil.getValue("KNTA_Resources", "USED_BY_TAB_LABEL.TXT"));
        tabbedPane.setTabLabels(tempString);
        add("Center", tabbedPane);
        // add the panels
        intervalPanel = new CLPanel();
        usedByPanel = new ReferenceListPanel();
        tabbedPane.add(intervalPanel);
        tabbedPane.add(usedByPanel);
        // make the layout for the interval panel
        CLLayout intervalLayout = new CLLayout(intervalPanel);
        // make the days label first
        daysLabel = new CLLabel();
        daysLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DAYS_PROMPT.TXT"));
        daysLabel.setComponentID("NiEdDgDays");
        // make the check boxes for each of the days
        monday = new CLCheckBox(ResourceUtil.getValue("KSNC_Resources", "MONDAY_ABBREVIATED.TXT"));
        tuesday = new CLCheckBox(ResourceUtil.getValue("KSNC_Resources", "TUESDAY_ABBREVIATED.TXT"));
        wednesday = new CLCheckBox(ResourceUtil.getValue("KSNC_Resources", "WEDNESDAY_ABBREVIATED.TXT"));
        thursday = new CLCheckBox(ResourceUtil.getValue("KSNC_Resources", "THURSDAY_ABBREVIATED.TXT"));
        friday = new CLCheckBox(ResourceUtil.getValue("KSNC_Resources", "FRIDAY_ABBREVIATED.TXT"));
        saturday = new CLCheckBox(ResourceUtil.getValue("KSNC_Resources", "SATURDAY_ABBREVIATED.TXT"));
        sunday = new CLCheckBox(ResourceUtil.getValue("KSNC_Resources", "SUNDAY_ABBREVIATED.TXT"));
        // put the checkboxes and the days label in their row
        intervalLayout.add(daysLabel, 1, 7, 1);
        intervalLayout.add(sunday, 2, 7, 1);
        intervalLayout.add(monday, 3, 7, 1);
        intervalLayout.add(tuesday, 4, 7, 1);
        intervalLayout.add(wednesday, 5, 7, 1);
        intervalLayout.add(thursday, 6, 7, 1);
        intervalLayout.add(friday, 7, 7, 1);
        intervalLayout.add(saturday, 8, 7, 1);
        // start making the components for the interval panel
        // make the name stuff
        nameLabel = new CLLabel();
        nameLabel.setText(ResourceUtil.getValue("KSNC_Resources", "INTERVAL_NAME_PROMPT.TXT"));
        nameLabel.setComponentID("NiEdDgName");
        nameTF = new CLTextField();
        nameTF.setLengthConstraintEnabled(true);
        // Entry is capped at 30 characters; the description below is capped at 240.
        nameTF.setLengthConstraint(30);
        nameTF.setComponentID("NiEdDgName");
        intervalLayout.add(nameLabel, 1, 1, 1);
        intervalLayout.add(nameTF, 2, 1, 7);
        // make the description stuff
        descriptionLabel = new CLLabel();
        descriptionLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
        descriptionLabel.setComponentID("NiEdDgDescription");
        descriptionTF = new CLTextField();
        descriptionTF.setComponentID("NiEdDgDescription");
        descriptionTF.setLengthConstraintEnabled(true);
        descriptionTF.setLengthConstraint(240);
        intervalLayout.add(descriptionLabel, 1, 2, 1);
        intervalLayout.add(descriptionTF, 2, 2, 7);
        // make the type stuff
        typeLabel = new CLLabel();
        typeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "INTERVAL_TYPE_PROMPT.TXT"));
        typeLabel.setComponentID("NiEdDgType");
        typeCB = new CLComboBox();
        typeCB.setComponentID("NiEdDgType");
        intervalLayout.add(typeLabel, 1, 3, 1);
        intervalLayout.add(typeCB, 2, 3, 7);
        // make the start stuff
        startLabel = new CLLabel();
        startLabel.setText(ResourceUtil.getValue("KSNC_Resources", "START_TIME_PROMP.TXT"));
        startLabel.setComponentID("NiEdDgStart");
        startDTF = new CLDateTextField();
        // Start and end show only a time of day, with no date part.
        startDTF.setShowDate(false);
        startDTF.setShowTime(true);
        startDTF.setComponentID("NiEdDgStart");
        intervalLayout.add(startLabel, 1, 4, 1);
        intervalLayout.add(startDTF, 2, 4, 7);
        // make the end stuff
        endLabel = new CLLabel();
        endLabel.setText(ResourceUtil.getValue("KSNC_Resources", "END_TIME_PROMPT.TXT"));
        endLabel.setComponentID("NiEdDgEnd");
        endDTF = new CLDateTextField();
        endDTF.setShowDate(false);
        endDTF.setShowTime(true);
        endDTF.setComponentID("NiEdDgEnd");
        intervalLayout.add(endLabel, 1, 5, 1);
        intervalLayout.add(endDTF, 2, 5, 7);
        // make the interval stuff
        timeIntervalLabel = new CLLabel();
        timeIntervalLabel.setText(ResourceUtil.getValue("KSNC_Resources", "TIME_INTERVAL_PROMPT.TXT"));
        timeIntervalLabel.setComponentID("NiEdDgTimeInterval");
        timeInterval = new CLTextField();
        // The allowed range of 1 to 24 is not enforced here; it is checked in
        // checkValidatetableObjects.
        timeInterval.setDataMask(3);
        timeInterval.setComponentID("NiEdDgTimeInterval");
        intervalLayout.add(timeIntervalLabel, 1, 6, 1);
        intervalLayout.add(timeInterval, 2, 6, 7);
        // make the enable/disable Stuff
        enabledLabel = new CLLabel();
        enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
        enabledLabel.setComponentID("NiEdDgEnabled");
        enabledChoice = new CLYesNoBG();
        enabledChoice.setComponentID("NiEdDgEnabled");
        intervalLayout.add(enabledLabel, 1, 8, 1);
        intervalLayout.add(enabledChoice, 2, 8, 7);
        // turn off scrollbars
        disableScroll();
        // The order matters: setupStateManager registers saveButton, which setupButtons assigns,
        // and every step needs the widgets built above.
        setupButtons();
        setupStateManager();
        setupAutoLocking();
        setupGuiDataLink();
        // need to add the required fields in with this method
        setupRequiredFields();
    }

    /**
     * Saving, OK and the used-by list all call into the list dialog. The no-argument constructor
     * leaves parentComponent null, so a dialog that will be shown or saved must be made with this
     * constructor.
     */
    public NotificationIntervalEditDialog(NotificationIntervalListDialog listDialog) {
        this();
        this.parentComponent = listDialog;
    }

    /**
     * showEditDialog passes this ID to EntityInfo to get the entity name for the no-access status
     * message.
     */
    public int getEntityID() {
        return 35;
    }

    /**
     * Acts only in READY_EDIT. Once the lock is held the state becomes READY_SAVE, so later calls
     * in that state do nothing instead of locking again. Calls in BROWSE or NEW also do nothing,
     * since a new record has nothing on the server to lock.
     */
    public void requestLock(Object source) throws LockException {
        int state = this.stateManager.getState();
        if (state == READY_EDIT) {
            try {
                SessionManager.lock(origCapsule);
                // The state changes only after SessionManager.lock returns; if the lock fails the
                // dialog stays in READY_EDIT with save disabled.
                setState(READY_SAVE);
                setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
            }
            catch (AppException ae) {
                // Both server failures are wrapped into the single LockException type that the
                // listener interface declares.
                throw new LockException(ae);
            }
            catch (RemoteException re) {
                throw new LockException(re);
            }
        }
    }

    /**
     * Starts a blank record in NEW, where the fields and save are enabled at once without any
     * lock. No references are loaded because a new record has no primary key that anything could
     * point to yet.
     */
    public void showNewDialog(String name) {
        origCapsule = new NotificationIntervalCapsule();
        origCapsule.setCapsuleDefaults();
        setState(NEW);
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
        // need to populate the screen componenents
        BaseBoss.populateComponents(screenComponents, origCapsule.getCapsuleFields());
        showDialogPane(name, DIALOG_WIDTH, DIALOG_HEIGHT);
    }

    /**
     * The state and status message are chosen in three ways. With the unlock permission and a
     * non-seeded record, the dialog opens in READY_EDIT. A seeded record opens in BROWSE even with
     * the permission. Without the permission the dialog opens in BROWSE, and the message names the
     * entity.
     */
    public void showEditDialog(String name, NotificationIntervalCapsule cap) {
        if (SessionManager.canUserUnlock(1015)) {
            if (cap.isSeeded()) {
                setState(BROWSE);
                setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_READONLY_SEED_DATA").getMessage());
            }
            else {
                setState(READY_EDIT);
                setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
            }
        }
        else {
            setState(BROWSE);
            String[] args = new String[1];
            args[0] = EntityInfo.getEntityName(getEntityID());
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_READONLY_NO_ACCESS").getMessage(args));
        }
        // The capsule must be stored before populating and before loadReferencesList, which reads
        // its primary key.
        origCapsule = cap;
        // need to populate the screen componenents
        BaseBoss.populateComponents(screenComponents, origCapsule.getCapsuleFields());
        // load the references list
        loadReferencesList();
        showDialogPane(name, DIALOG_WIDTH, DIALOG_HEIGHT);
    }

    /**
     * Dispatches on the identity of the source, so only the three buttons registered in
     * setupButtons are handled; any other source is ignored.
     */
    public void actionPerformed(ActionEvent evt) {
        Object object = evt.getSource();
        if (object == cancelButton) {
            cancelButton_actionPerformed(evt);
        }
        else if (object == saveButton) {
            saveButton_actionPerformed(evt);
        }
        else if (object == okButton) {
            okButton_actionPerformed(evt);
        }
    }

    /**
     * Does nothing unless the record is locked (READY_SAVE) or new (NEW), so clicks in BROWSE or
     * READY_EDIT are ignored.
     */
    void saveButton_actionPerformed(ActionEvent e) {
        if (this.stateManager.getState() == READY_SAVE || this.stateManager.getState() == NEW) {
            try {
                // Validation runs before gatherData, so a failed check leaves the capsule's fields
                // untouched.
                checkValidatetableObjects();
                origCapsule.setCapsuleFields(BaseBoss.gatherData(screenComponents, origCapsule.getCapsuleFields()));
                // A record that started in NEW is sent with update false, which marks it as an
                // insert; a locked existing record is sent with update true. Both are marked dirty
                // and not deleted.
                if (this.stateManager.getState() != NEW) {
                    origCapsule.setUpdate(true);
                    origCapsule.setDeleted(false);
                    origCapsule.setDirty(true);
                }
                else {
                    origCapsule.setUpdate(false);
                    origCapsule.setDeleted(false);
                    origCapsule.setDirty(true);
                }
                parentComponent.saveCapsule(origCapsule);
                // After a successful save the state drops back to READY_EDIT. The next edit must
                // go through requestLock again before another save; when it does, the capsule is
                // flagged as an update.
                setState(READY_EDIT);
                this.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
            }
            catch (InvalidDataException ide) {
                // The no-days check throws with a null component after focusing Sunday itself, so
                // focus is moved only when a component is given.
                if (ide.getComponent() != null) {
                    setComponentToFocus(ide.getComponent());
                }
            }
            catch (AppException ae) {
                CLOptionPane.showMessageDialog(this, ae);
            }
            catch (RemoteException re) {
                CLOptionPane.showMessageDialog(this, re);
            }
        }
    }

    // throws InvalidDataException when a field is not valid
    public void checkValidatetableObjects() throws InvalidDataException {
        nameTF.validateData();
        startDTF.validateData();
        // Start and end are not set as required on the widget, so an empty time is caught by this
        // null check instead.
        if (startDTF.getData() == null) {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] {ResourceUtil.getValue("KSNC_Resources", "START_TIME_PROMPT.TXT")}));
            throw new InvalidDataException(startDTF);
        }
        endDTF.validateData();
        if (endDTF.getData() == null) {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] {ResourceUtil.getValue("KSNC_Resources", "END_TIME_PROMPT.TXT")}));
            throw new InvalidDataException(endDTF);
        }
        timeInterval.validateData();
        // Accepts 1 to 24 inclusive: 1 and 24 pass, while 0 and 25 are rejected with the range
        // message. The cast relies on validateData having produced an Integer.
        if (((Integer) timeInterval.getData()).intValue() < 1 || ((Integer) timeInterval.getData()).intValue() > 24) {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "NOTIFICATION_INTERVAL_RANGE_ERROR").getMessage());
            throw new InvalidDataException(timeInterval);
        }
        // this block checks to see if no days have been checked in the days panel
        if (monday.getData() == "N" && tuesday.getData() == "N" && wednesday.getData() == "N" && thursday.getData() == "N" && friday.getData() == "N" && saturday.getData() == "N" && sunday.getData() == "N") {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "NOTIF_INTERVAL_NO_DAYS").getMessage());
            setComponentToFocus(sunday);
            // No single box is at fault, so the exception carries no component; Sunday, the first
            // box in the row, was focused just above.
            throw new InvalidDataException(null);
        }
    }

    /**
     * The text fields receive their label text for use in their required checks; the labels are
     * also marked required. Start, end, type, enabled and days labels are marked too, but only
     * some of their fields are checked elsewhere.
     */
    private void setupRequiredFields() {
        nameTF.setRequired(true, nameLabel.getText());
        timeInterval.setRequired(true, timeIntervalLabel.getText());
        nameLabel.setRequired(true);
        startLabel.setRequired(true);
        endLabel.setRequired(true);
        enabledLabel.setRequired(true);
        timeIntervalLabel.setRequired(true);
        typeLabel.setRequired(true);
        daysLabel.setRequired(true);
    }

    /**
     * Saves exactly as the save button does when the state allows it, then closes. In BROWSE or
     * READY_EDIT it just closes. If validation or the server call fails, control jumps to the
     * catch blocks before cancelButton_actionPerformed is reached, so the dialog stays open for
     * correction.
     */
    void okButton_actionPerformed(ActionEvent e) {
        try {
            if (this.stateManager.getState() == READY_SAVE || this.stateManager.getState() == NEW) {
                checkValidatetableObjects();
                origCapsule.setCapsuleFields(BaseBoss.gatherData(screenComponents, origCapsule.getCapsuleFields()));
                if (this.stateManager.getState() != NEW) {
                    origCapsule.setUpdate(true);
                    origCapsule.setDeleted(false);
                    origCapsule.setDirty(true);
                }
                else {
                    origCapsule.setUpdate(false);
                    origCapsule.setDeleted(false);
                    origCapsule.setDirty(true);
                }
                parentComponent.saveCapsule(origCapsule);
                setState(READY_EDIT);
            }
            cancelButton_actionPerformed(e);
        }
        catch (InvalidDataException ide) {
            if (ide.getComponent() != null) {
                setComponentToFocus(ide.getComponent());
            }
        }
        catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        }
        catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
        }
    }

    /**
     * Both cancel and a successful OK end here, which only hides the dialog.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        hideDialogPane();
    }

    /**
     * The buttons come from the base dialog pane; this class only keeps references to them and
     * listens to them.
     */
    protected void setupButtons() {
        okButton = getOkButton();
        saveButton = getSaveButton();
        cancelButton = getCancelButton();
        // add the listener to the button
        okButton.addActionListener(this);
        saveButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    private void setupStateManager() {
        // The name order gives state indices 0 to 3, which match BROWSE, READY_EDIT, READY_SAVE
        // and NEW below, and each int array that follows is read in that same order.
        DefaultState defaultState = new DefaultState(new String[] {"Browse", "Ready to Edit", "Ready to Save", "New"});
        stateManager = new StateManager(defaultState);
        try {
            // per state: 0 = disabled, 1 = enabled
            stateManager.addStateChild(saveButton, new int[] {0, 0, 1, 1});
            // The type combo is disabled in every state.
            stateManager.addStateChild(typeCB, new int[] {0, 0, 0, 0});
            stateManager.addStateChild(nameTF, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(descriptionTF, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(startDTF, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(endDTF, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(timeInterval, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(enabledChoice, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(monday, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(tuesday, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(wednesday, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(thursday, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(friday, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(saturday, new int[] {0, 1, 1, 1});
            stateManager.addStateChild(sunday, new int[] {0, 1, 1, 1});
        }
        catch (StateException se) {
            // A registration failure is shown in a message rather than thrown, so the constructor
            // still finishes building the dialog.
            CLOptionPane.showMessageDialog(this, se);
        }
    }

    /**
     * Each editable widget reports to this dialog's requestLock. The type combo is registered too
     * even though the state manager keeps it disabled.
     */
    private void setupAutoLocking() {
        nameTF.setAutoLockingEnabled(true);
        descriptionTF.setAutoLockingEnabled(true);
        typeCB.setAutoLockingEnabled(true);
        startDTF.setAutoLockingEnabled(true);
        endDTF.setAutoLockingEnabled(true);
        timeInterval.setAutoLockingEnabled(true);
        enabledChoice.setAutoLockingEnabled(true);
        monday.setAutoLockingEnabled(true);
        tuesday.setAutoLockingEnabled(true);
        wednesday.setAutoLockingEnabled(true);
        thursday.setAutoLockingEnabled(true);
        friday.setAutoLockingEnabled(true);
        saturday.setAutoLockingEnabled(true);
        sunday.setAutoLockingEnabled(true);
        nameTF.addAutoLockingListener(this);
        descriptionTF.addAutoLockingListener(this);
        typeCB.addAutoLockingListener(this);
        startDTF.addAutoLockingListener(this);
        endDTF.addAutoLockingListener(this);
        timeInterval.addAutoLockingListener(this);
        enabledChoice.addAutoLockingListener(this);
        monday.addAutoLockingListener(this);
        tuesday.addAutoLockingListener(this);
        wednesday.addAutoLockingListener(this);
        thursday.addAutoLockingListener(this);
        friday.addAutoLockingListener(this);
        saturday.addAutoLockingListener(this);
        sunday.addAutoLockingListener(this);
    }

    /**
     * Fills the used-by tab from the list dialog, keyed by the capsule's primary key. Server
     * errors are shown in a message and leave the tab unfilled.
     */
    private void loadReferencesList() {
        try {
            usedByPanel.init(parentComponent.getReferenceListForInterval(origCapsule.getPrimaryKey()));
        }
        catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        }
        catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
        }
    }

    /**
     * The array is sized to the capsule's column count. Slots 0 to 5 stay null, so those columns
     * have no widget on this screen. Days run from Sunday at 13 to Saturday at 19, so this order
     * must match the capsule's columns.
     */
    private void setupGuiDataLink() {
        // indexes are the capsule's column positions
        screenComponents = new CLCommonGuiMethods[NotificationIntervalCapsule.COL_INFO.length];
        screenComponents[6] = nameTF;
        screenComponents[7] = descriptionTF;
        screenComponents[8] = typeCB;
        screenComponents[9] = startDTF;
        screenComponents[10] = endDTF;
        screenComponents[11] = timeInterval;
        screenComponents[12] = enabledChoice;
        screenComponents[13] = sunday;
        screenComponents[14] = monday;
        screenComponents[15] = tuesday;
        screenComponents[16] = wednesday;
        screenComponents[17] = thursday;
        screenComponents[18] = friday;
        screenComponents[19] = saturday;
    }

    /**
     * Every state change goes through this method so the state manager can enable or disable the
     * registered widgets.
     */
    private void setState(int state) {
        this.stateManager.setState(state);
    }

    CLTabbedPane tabbedPane;
    CLPanel intervalPanel;
    ReferenceListPanel usedByPanel;
    CLLabel nameLabel;
    CLLabel descriptionLabel;
    CLLabel typeLabel;
    CLLabel startLabel;
    CLLabel endLabel;
    CLLabel timeIntervalLabel;
    CLLabel enabledLabel;
    CLLabel daysLabel;
    CLTextField nameTF;
    CLTextField descriptionTF;
    CLComboBox typeCB;
    CLDateTextField startDTF;
    CLDateTextField endDTF;
    CLTextField timeInterval;
    CLYesNoBG enabledChoice;
    CLCheckBox monday;
    CLCheckBox tuesday;
    CLCheckBox wednesday;
    CLCheckBox thursday;
    CLCheckBox friday;
    CLCheckBox saturday;
    CLCheckBox sunday;
    /**
     * Set only by the one-argument constructor; receives saves and supplies the references list.
     */
    private NotificationIntervalListDialog parentComponent = null;
    private CLButton okButton;
    private CLButton cancelButton;
    private CLButton saveButton;
    private List serverData = null;
    /**
     * Replaced by each call to showNewDialog or showEditDialog; save and OK write the gathered
     * fields into this same object.
     */
    private NotificationIntervalCapsule origCapsule = null;
    protected StateManager stateManager;
    private CLCommonGuiMethods[] screenComponents;
    /**
     * These values must equal the state name positions in setupStateManager.
     */
    private static final int BROWSE = 0;
    private static final int READY_EDIT = 1;
    private static final int READY_SAVE = 2;
    private static final int NEW = 3;
    /**
     * The size in pixels passed to showDialogPane by both show methods.
     */
    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 500;
}
