/*
 * Builds and runs a dialog for adding or editing one lookup value. It is a tabbed pane: the first
 * tab holds the code, meaning, description, enabled and default fields, and the second holds a
 * user-data panel built for the lookup type. A ValidationBoss must be set through setBoss before
 * use, because the OK, Add and Apply handlers and the code validator all call it. setState chooses
 * add or edit mode and labels standard button 1 before the dialog is shown. Edits in any field
 * raise lock requests that are forwarded to the listener given to setLockUnlockListener, while
 * CLUnlockingSupport tracks the applied and initially-locked flags.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.DPCacheManager;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.RequiredTextValidationMethod;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidateMethod;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Lookup;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

public class LookupDetailDialog extends CLDialogPane implements ActionListener, CLAutoLockingListener, CLUnlocking
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.validations");

    /**
     * Refers to this dialog itself; the constructor assigns it so that panel calls read as calls
     * on the common panel.
     */
    CLCommonPanel lookupDialogCommonPanel;
    CLLabel codeLabel;
    CLTextField codeTextField;
    CLLabel meaningLabel;
    CLTextField meaningTextField;
    CLLabel descLabel;
    CLTextField descTextField;
    CLLabel enableLabel;
    CLCheckBox enableCheckBox;
    CLLabel defaultLabel;
    CLCheckBox defaultCheckBox;
    CLTabbedPane tabbedPane;
    CLPanel infoPanel;
    private DynamicPanel dynamicPanel;

    /**
     * Reset to CANCEL by each showDialog and set to OK only after the OK handler's validation
     * passes, so closing any other way reports CANCEL.
     */
    public int returnValue = CANCEL;
    public static final int OK = 1;
    public static final int CANCEL = 2;
    /**
     * Cleared when the user-data panel has no fields or cannot be built; dialogMadeVisible reads
     * it to grey out the user-data tab.
     */
    protected boolean userDataEnabled = true;

    private ValidationBoss boss;
    private int state;
    /**
     * Tab indices follow the order in which panels are added: infoPanel in the constructor first,
     * then the user-data panel or its placeholder in setupDynamicPanel.
     */
    private static final int VALUE_INFO_TAB = 0;
    private static final int USER_DATA_TAB = 1;
    public static final int NEWCODE = 0;
    public static final int EDITCODE = 1;
    private String title;
    private CLUnlockingSupport unlockingSupport;
    /**
     * Held as Object, but setLockUnlockListener only stores objects that implement both
     * CLAutoLockingListener and CLUnlockingListener, which lets requestLock cast it.
     */
    private Object lockUnlockListener;
    private Map screenComponents;
    /**
     * The lookup being edited; it is passed with the entered code to the boss's uniqueness check.
     */
    protected Lookup lookup;

    public LookupDetailDialog(String lookupType)
    {
        super();
        lookupDialogCommonPanel = this;
        lookupDialogCommonPanel.setBevelStyle(3);
        tabbedPane = new CLTabbedPane();
        String[] tempString = new String[2];
        tempString[0] = new String(ResourceUtil.getValue("KSNC_Resources", "VALUE_INFORMATION_TAB_LABEL.TXT"));
        tempString[1] = new String(ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"));
        tabbedPane.setTabLabels(tempString);
        infoPanel = new CLPanel();
        CLLayout layout = new CLLayout(infoPanel);
        enableLabel = new CLLabel();
        enableLabel.setText(ResourceUtil.getValue("KSNC_Resources", "ENABLE_PROMPT.TXT"));
        enableLabel.setComponentID("VaLdEnablelabel");
        layout.add(enableLabel, 1, 4);
        enableCheckBox = new CLCheckBox();
        enableCheckBox.setComponentID("VaLdEnablecheck");
        layout.add(enableCheckBox);
        defaultLabel = new CLLabel();
        defaultLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DEFAULT_PROMPT.TXT"));
        defaultLabel.setComponentID("VaLdDefaultlabel");
        layout.add(defaultLabel);
        defaultCheckBox = new CLCheckBox();
        defaultCheckBox.setComponentID("VaLdDefaultcheck");
        layout.add(defaultCheckBox);
        codeLabel = new CLLabel();
        codeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "CODE_PROMPT.TXT"));
        codeLabel.setComponentID("VaLdCodelabel");
        layout.add(codeLabel, 1, 1);
        codeTextField = new CLTextField();
        codeTextField.setComponentID("VaLdCodetext");
        layout.add(codeTextField, 3);
        meaningLabel = new CLLabel();
        meaningLabel.setText(ResourceUtil.getValue("KSNC_Resources", "MEANING_PROMPT.TXT"));
        meaningLabel.setComponentID("VaLdMeaninglabel");
        layout.add(meaningLabel, 1, 2);
        meaningTextField = new CLTextField();
        meaningTextField.setComponentID("VaLdMeaningtext");
        layout.add(meaningTextField, 3);

        descLabel = new CLLabel();
        descLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DESC_PROMPT.TXT"));
        descLabel.setComponentID("VaLdDesclabel");
        layout.add(descLabel, 1, 3);
        descTextField = new CLTextField();
        descTextField.setComponentID("VaLdDesctext");
        layout.add(descTextField, 3);

        // infoPanel is added to the tabs before setupDynamicPanel runs, which is what makes it tab
        // 0 and the user-data panel tab 1.
        lookupDialogCommonPanel.add("Center", tabbedPane);
        tabbedPane.add(infoPanel);
        // The limits are 30 for the code, 150 for the meaning and 400 for the description.
        codeTextField.setLengthConstraintEnabled(true);
        codeTextField.setLengthConstraint(30);
        meaningTextField.setLengthConstraintEnabled(true);
        meaningTextField.setLengthConstraint(150);
        descTextField.setLengthConstraintEnabled(true);
        descTextField.setLengthConstraint(400);
        // These marks only flag the labels; the empty checks are made by the validators installed
        // in setupValidatableObjects.
        codeLabel.setRequired(true);
        meaningLabel.setRequired(true);

        setupDynamicPanel(lookupType);
        setupGuiDataLink();
        setComponentToFocus(codeTextField);
        setupValidatableObjects();
        // Every field and check box reports its first edit to requestLock on this dialog, which
        // enables standard button 1 and passes the request on.
        codeTextField.setAutoLockingEnabled(true);
        codeTextField.addAutoLockingListener(this);
        meaningTextField.setAutoLockingEnabled(true);
        meaningTextField.addAutoLockingListener(this);
        descTextField.setAutoLockingEnabled(true);
        descTextField.addAutoLockingListener(this);
        enableCheckBox.setAutoLockingEnabled(true);
        enableCheckBox.addAutoLockingListener(this);
        defaultCheckBox.setAutoLockingEnabled(true);
        defaultCheckBox.addAutoLockingListener(this);
        // dynamicPanel is null here when its initialisation threw, so it only gets a listener when
        // it exists.
        if (dynamicPanel != null) {
            dynamicPanel.setDPAutoLockingEnabled(true);
            dynamicPanel.addDPAutoLockingListener(this);
        }
        // Must exist before setState or setLockUnlockListener is called, since both delegate to
        // it.
        unlockingSupport = new CLUnlockingSupport();
        setReusable(true);
    }

    /**
     * Builds the user-data context for the KNTA_LOOKUPS table. When the table has a context
     * column, the lookup type is set as its value. A tab is always added, either the panel or an
     * empty placeholder, so index USER_DATA_TAB always exists.
     */
    private void setupDynamicPanel(String lookupType) {
        DPContextPacket context = new DPContextPacket();
        context.setTableName("KNTA_LOOKUPS");
        context.setParameterSetType("USER_DATA");
        context.setEntityTokenPrefix("VALUE");
        String column = null;
        try {
            column = DPCacheManager.getContextColumnForTable("KNTA_LOOKUPS");
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
        if (column != null) {
            context.setContextColumn(column);
            context.setContextValue(lookupType);
        }
        DynamicPanel dp = new DynamicPanel();
        // Cleared first so that a failed init leaves the field null rather than half set up.
        dynamicPanel = null;
        try {
            int countDP = dp.init(SessionManager.sysPlugin, context);
            dynamicPanel = dp;
            CLPanel panel = new CLPanel();
            panel.setLayout(new BorderLayout());
            panel.add(dynamicPanel, "Center");
            tabbedPane.add(panel);
            // A count of zero means no user-data fields, so the tab is added but later disabled.
            if (countDP == 0) {
                userDataEnabled = false;
            }
        } catch (Throwable te) {
            // Any failure is logged at INFO and replaced by an empty panel to keep two tabs.
            logger.log(LogLevel.INFO, te);
            tabbedPane.add(new CLPanel());
            userDataEnabled = false;
        }
    }

    /**
     * Disables the user-data tab only after the dialog is visible, using the flag set during
     * construction.
     */
    protected void dialogMadeVisible() {
        if (!userDataEnabled) {
            tabbedPane.setEnabledAt(USER_DATA_TAB, false);
        }
    }

    public DynamicPanel getDynamicPanel() {
        return dynamicPanel;
    }

    public void clearDPData() {
        if (dynamicPanel != null) {
            dynamicPanel.clear();
        }
    }

    /**
     * Listeners are added when the dialog is shown and removed when it is hidden, so repeated
     * showings register this dialog only once. Standard button 1 is the Add or Apply button whose
     * caption and command setState assigns.
     */
    protected void addActionListeners(boolean add)
    {
        if (add)
        {
            lookupDialogCommonPanel.getStandardButton("OK").addActionListener(this);
            lookupDialogCommonPanel.getStandardButton("Cancel").addActionListener(this);
            lookupDialogCommonPanel.getStandardButton(1).addActionListener(this);
        } else {
            lookupDialogCommonPanel.getStandardButton("OK").removeActionListener(this);
            lookupDialogCommonPanel.getStandardButton("Cancel").removeActionListener(this);
            lookupDialogCommonPanel.getStandardButton(1).removeActionListener(this);
        }
    }

    /**
     * Disabling the default check box also forces its data to "N".
     */
    public void setDefaultCheckBox(boolean enable) {
        defaultCheckBox.setEnabled(enable);
        if (!enable) defaultCheckBox.setData("N");
    }

    /**
     * Maps bean property names to the widgets that show them, for use through getScreenComponents.
     */
    void setupGuiDataLink() {
        screenComponents = new HashMap();
        screenComponents.put("lookupCode", codeTextField);
        screenComponents.put("meaning", meaningTextField);
        screenComponents.put("description", descTextField);
        screenComponents.put("defaultFlag", defaultCheckBox);
        screenComponents.put("enabledFlag", enableCheckBox);
    }

    /**
     * After OK, the boss takes the entered value; on any other close, the boss restores its
     * previous validation state. The return value tells the caller whether OK was pressed.
     */
    public boolean showDetailDialog() {
        int returnVal = showDialog();
        if (returnVal == LookupDetailDialog.OK) {
            boss.addLookupFromDetailDialog(this);
            return true;
        } else {
            boss.updateOldValidationState();
            return false;
        }
    }

    public int showDialog() {
        returnValue = CANCEL;
        setVisible(true);
        return returnValue;
    }

    /**
     * Listener registration follows visibility; the pane is shown at 550 by 350 with the title
     * chosen in setState.
     */
    public void setVisible(boolean flag)
    {
        addActionListeners(flag);
        if (flag) {
            showDialogPane(title, 550, 350);
        }  else {
            hideDialogPane();
        }
    }

    /**
     * A listener that implements both interfaces replaces any earlier unlocking listener. Any
     * other object only brings up an error dialog, and the previous listener stays in place.
     */
    public void setLockUnlockListener(Object listener) {
        if ((listener instanceof CLAutoLockingListener) && (listener instanceof CLUnlockingListener)) {
            if (lockUnlockListener != null) {
                removeUnlockingListener();
            }
            lockUnlockListener = listener;
            setUnlockingListener((CLUnlockingListener)listener);
        } else {
            CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR", ResourceUtil.getValue("KSNC_Resources", "INVALID_ARGUMENT_PASSED_ERROR.TXT")));
        }
    }

    /**
     * Enables the Add or Apply button on the first edit, then forwards the request to the listener
     * stored by setLockUnlockListener, which must already be set.
     */
    public void requestLock(Object source) throws LockException {
        lookupDialogCommonPanel.getStandardButton(1).setEnabled(true);
        ((CLAutoLockingListener)lockUnlockListener).requestLock(source);
    }

    public void setUnlockingListener(CLUnlockingListener cul) {
        unlockingSupport.setUnlockingListener(cul);
    }

    public void removeUnlockingListener() {
        unlockingSupport.removeUnlockingListener();
    }

    public void fireLockRelease(Object source) {
        unlockingSupport.fireLockRelease(source);
    }

    public void initInitiallyLocked() {
        unlockingSupport.initInitiallyLocked();
    }

    public boolean isInitiallyLocked() {
        return unlockingSupport.isInitiallyLocked();
    }

    /**
     * Applying also disables standard button 1 until the next edit requests a lock.
     */
    public void setDataApplied(boolean b) {
        lookupDialogCommonPanel.getStandardButton(1).setEnabled(false);
        unlockingSupport.setDataApplied(b);
    }

    public boolean isDataApplied() {
        return unlockingSupport.isDataApplied();
    }

    /**
     * "Add" and "Apply" are the commands that setState gives standard button 1; any other command
     * is ignored.
     */
    public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();

        if (command.equals("OK")) {
            okButton_actionPerformed(event);
        } else if (command.equals("Cancel")) {
            cancelButton_actionPerformed(event);
        } else if (command.equals("Add")) {
            addButton_actionPerformed(event);
        } else if (command.equals("Apply")) {
            applyButton_actionPerformed(event);
        }
    }

    /**
     * The data is marked as applied before validation. When validation fails, validateFields has
     * already moved focus and the dialog stays open.
     */
    void okButton_actionPerformed(ActionEvent event)
    {
        try {
            setDataApplied(true);
            validateFields(event, lookupDialogCommonPanel.getStandardButton("OK"));
            returnValue = OK;
            setVisible(false);
        } catch (InvalidDataException qe) {
        }
    }

    void cancelButton_actionPerformed(ActionEvent event)
    {
        returnValue = CANCEL;
        setVisible(false);
    }

    /**
     * After validation, the boss takes the value and resets this dialog for a new entry with no
     * lookup, so several values can be added in one session. Boss errors are shown in a message
     * dialog.
     */
    void addButton_actionPerformed(ActionEvent event)
    {
        try {
            setDataApplied(true);
            validateFields(event, lookupDialogCommonPanel.getStandardButton("Add"));

            //code to handle the new value added
            boss.addLookupFromDetailDialog(this);
            //set to blank for next value addition
            boss.setupLookupDetailDialog(this, NEWCODE, null);
            codeTextField.requestFocus();
        } catch (InvalidDataException e) {
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Like Add, but the dialog keeps the edited value and stays open.
     */
    void applyButton_actionPerformed(ActionEvent event)
    {
        try {
            setDataApplied(true);
            validateFields(event, lookupDialogCommonPanel.getStandardButton("Apply"));
            //code to handle the apply operation
            boss.addLookupFromDetailDialog(this);
            codeTextField.requestFocus();
        } catch (InvalidDataException e) {
        }
    }

    /**
     * The code is checked when the user tabs out of it; the meaning is checked only when
     * validateFields runs.
     */
    private void setupValidatableObjects() {
        codeTextField.setValidatable(true);
        codeTextField.setValidateOnTab(true);
        codeTextField.setValidateMethod(new LookupCodeValidationMethod());
        meaningTextField.setValidatable(true);
        meaningTextField.setValidateOnTab(false);
        meaningTextField.setValidateMethod(new RequiredTextValidationMethod(meaningTextField, meaningLabel.getText()));
    }

    /**
     * Rejects a code that is empty after trimming, so "  " gets the required-field message. It
     * also rejects a code the boss's validation reports as already existing; in that case the
     * field is cleared before the exception is thrown.
     */
    private class LookupCodeValidationMethod implements ValidateMethod {
        public void validate(final Validatable comp) throws InvalidDataException {

            String newcode = codeTextField.getText().trim();
            if (newcode.equals("")) {
                CLOptionPane.showMessageDialog(LookupDetailDialog.this,
                        ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[]{codeLabel.getText()}));
                throw new InvalidDataException(comp);
            }
            if (boss.getValidation().lookupCodeExists(newcode, lookup)) {
                CLOptionPane.showMessageDialog(LookupDetailDialog.this,
                        ResourceUtil.getMessage("KNTA_Messages", "NON_UNIQUE_LOOKUP_CODE").getMessage());
                codeTextField.setText("");
                throw new InvalidDataException(comp);
            }
        }
    }

    /**
     * Checks the code, then the meaning; the first failure stops the checks. Focus moves to the
     * failing widget later on the event thread, and the exception is rethrown so callers skip the
     * boss. The user-data panel is validated only after both fields pass.
     */
    private void validateFields(ActionEvent event, javax.swing.AbstractButton button) throws InvalidDataException {
        try {
            codeTextField.validateData();
            meaningTextField.validateData();
        } catch (com.solbevex.core.util.InvalidDataException e) {
            if ((e.getComponent()) != null) {
                setComponentToFocus(e.getComponent());
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        getComponentToFocus().requestFocus();
                    }
                });
            }
            throw e;
        }
        // the dynamic panel is absent when its initialisation failed
        if (dynamicPanel != null) {
            dynamicPanel.validateData();
        }
    }

    public void setBoss(ValidationBoss boss) {
        this.boss = boss;
    }

    public ValidationBoss getBoss() {
        return boss;
    }

    /**
     * NEWCODE gives button 1 the Add caption and command, and any other value gives it Apply. The
     * button is then disabled until the first edit, the initially-locked flag is set up, and the
     * applied flag is cleared.
     */
    public void setState(int state) {
        this.state = state;
        if (state == NEWCODE) {
            title = ResourceUtil.getValue("KSNC_Resources", "ADD_VALIDATION_VALUE_TITLE.TXT");
            lookupDialogCommonPanel.getStandardButton(1).setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
            lookupDialogCommonPanel.getStandardButton(1).setActionCommand("Add");
            lookupDialogCommonPanel.getStandardButton("Add").setEnabled(true);
        }  else {
            title = ResourceUtil.getValue("KSNC_Resources", "EDIT_VALIDATION_VALUE_TITLE.TXT");
            lookupDialogCommonPanel.getStandardButton(1).setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
            lookupDialogCommonPanel.getStandardButton(1).setActionCommand("Apply");
            lookupDialogCommonPanel.getStandardButton("Apply").setEnabled(true);
        }
        lookupDialogCommonPanel.getStandardButton(1).setEnabled(false);
        initInitiallyLocked();
        setDataApplied(false);
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the map built in setupGuiDataLink itself, not a copy.
     */
    public Map getScreenComponents() {
        return screenComponents;
    }

    public Lookup getLookup() {
        return lookup;
    }

    public void setLookup(Lookup lookup) {
        this.lookup = lookup;
    }
}
