/*
 * Lets the user edit field-level security for one field or for several fields at once, shown
 * inside a CLDialogPane that hosts this panel. The constructor copies the incoming capsules,
 * builds the components, sets the two "all users" check boxes from the parent FieldSecurityPanel's
 * states, then wires the listeners. Both check boxes notify this class, the add panel and the list
 * panel. Edits are made on the list panel's cloned capsules. OK writes the check box states and
 * those capsules back to the parent panel, and Cancel only releases the lock and hides. showDialog
 * asks the parent panel for a lock before the dialog opens.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTriStateCheckBox;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own action listener for OK, Cancel and both check boxes, and as a lock participant
 * whose calls are passed on to the parent panel or to support objects.
 */
public class EditFieldSecurityDialog extends CLCommonPanel implements ActionListener, CLAutoLockingListener, CLAutoLocking, CLUnlocking, ViewOnlyListener {
    /**
     * The order matters: setupGui creates the check boxes and the add and list panels, init then
     * reads and sets them, and setupListeners attaches to them, so none of these calls can run
     * before setupGui.
     */
    public EditFieldSecurityDialog(FieldSecurityPanel panel, List securityList, CLAutoLockingListener l, boolean isMulti) {
        this.parentPanel = panel;
        this.isMulti = isMulti;
        // Only the references are copied into a new Vector, so later reassignments of
        // securityCapsules leave the caller's list alone; a null list gives an empty Vector.
        securityCapsules = new Vector(11);
        if (securityList != null) {
            for (int i = 0; i < securityList.size(); i++) {
                FieldSecurityCapsule cap = (FieldSecurityCapsule) securityList.get(i);
                securityCapsules.add(cap);
            }
        }
        setupGui();
        init();

        setupListeners();

        // The same panel serves as both the plugin panel and the alternate panel of the dialog
        // pane.
        dialogPane.setPluginPanel(this);
        dialogPane.setAlternatePanel(this);

        // Making OK the default button means Enter goes through actionPerformed to doOk.
        getOkButton().setDefaultCapable(true);
        dialogPane.setDefaultButton(getOkButton());
    }

    /**
     * Sets up the labels, buttons, panels, etc.
     */
    protected void setupGui() {
        setLayout(new GridBagLayout());
        LayoutConstructor layout = new LayoutConstructor(this);

        securityInfoPanel = new CLPanel();
        securityInfoPanel.setComponentID("EditSecurityInfo");
        securityInfoPanel.setLayout(new GridBagLayout());
        LayoutConstructor securityInfoLayout = new LayoutConstructor(securityInfoPanel);

        layout.add(securityInfoPanel, 0, 1, 2, 1.0d, 1.0d, 229, 110);

        // isMulti picks between the single-field and multi-field wording for the info text here
        // and for the field prompt below.
        if (isMulti)
            infoLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "EDIT_FLS_INFO_MULTI.TXT"));
        else
            infoLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "EDIT_FLS_INFO_SINGLE.TXT"));

        securityInfoLayout.add(infoLabel, 0, 1, 2, 0.0d, 0.0d, 119, 110);
        noteLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "EDIT_FLS_NOTE.TXT"));

        securityInfoLayout.add(noteLabel, 0, 2, 2, 0.0d, 0.0d, 119, 110);

        if (isMulti)
            allSecurityLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "EDIT_FLS_FIELD_PROMPT_MULTI.TXT"));
        else
            allSecurityLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "EDIT_FLS_FIELD_PROMPT_SINGLE.TXT"));

        allSecurityPanel = new CLPanel();
        allSecurityPanel.setComponentID("AllSecurityPanel");
        allSecurityPanel.setLayout(new GridBagLayout());
        LayoutConstructor allSecurityLayout = new LayoutConstructor(allSecurityPanel);

        securityInfoLayout.add(allSecurityPanel, 1, 3, 1, 1.0d, 1.0d, 229, 110);

        // In multi mode both boxes are tri-state, and init, doOk and actionPerformed cast them to
        // CLTriStateCheckBox on that basis; in single mode they are plain boxes that carry "Y" or
        // "N" data.
        if (isMulti) {
            visibleCheck = new CLTriStateCheckBox();
            editableCheck = new CLTriStateCheckBox();
        } else {
            visibleCheck = new CLCheckBox();
            editableCheck = new CLCheckBox();
        }
        // When the parent reports visible security as not enabled, only the editable box can be
        // changed.
        if (!parentPanel.isVisibleSecurityEnabled())
            visibleCheck.setEnabled(false);

        visibleAllLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "VISIBLE_ALL_USERS.TXT"));
        editableAllLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "EDITABLE_ALL_USERS.TXT"));

        allSecurityLayout.add(allSecurityLabel, 0, 1, 1.0d, 0.0d, 229, 98);
        allSecurityLayout.add(visibleCheck, 1, 1, 1.0d, 0.0d, 229, 110);
        allSecurityLayout.add(visibleAllLabel, 2, 1, 1.0d, 0.0d, 229, 98);
        allSecurityLayout.add(editableCheck, 1, 2, 1.0d, 0.0d, 229, 110);
        allSecurityLayout.add(editableAllLabel, 2, 2, 1.0d, 0.0d, 229, 98);
        // Both sub-panels get a reference back to this dialog, and the list panel is handed the
        // capsule Vector built in the constructor.
        addPanel = new FieldSecurityAddPanel(this, isMulti);
        listPanel = new FieldSecurityListPanel(this, securityCapsules, isMulti);

        // The add panel and list panel share one bevelled panel; the list panel's weights of 10
        // against the add panel's 1 give it most of the extra space, and only it fills both ways.
        CLPanel border = new CLPanel();
        border.setBevelStyle(1);
        border.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) border.getLayout()).setConstraints(addPanel, gbc);
        border.add(addPanel);

        gbc = new GridBagConstraints();
        gbc.weightx = 10.0d;
        gbc.weighty = 10.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) border.getLayout()).setConstraints(listPanel, gbc);
        border.add(listPanel);
        layout.add(border, 1, 2, 1, 5.0d, 5.0d, 229, 98);
        // Save stays hidden, so OK and Cancel are the only buttons, and their action commands
        // route them to doOk and doCancel.
        getSaveButton().setVisible(false);
        getOkButton().addActionListener(this);
        getOkButton().setActionCommand(ACTION_OK);
        getCancelButton().addActionListener(this);
        getCancelButton().setActionCommand(ACTION_CANCEL);

    }

    /**
     * Initialize the EditFieldSecurityDialog
     */
    protected void init() {
        // In multi mode, state 0 of "visible to all" disables both sub-panels and locks both list
        // columns, and state 2 is the only state that leaves mixed-state cycling on. The editable
        // block below runs afterwards, and its setEnabled calls override the ones made here.
        if (isMulti) {
            if (parentPanel.getVisibleToAllState() == 0) {
                ((CLTriStateCheckBox) visibleCheck).setSelectedState(0);
                ((CLTriStateCheckBox) visibleCheck).setEnableMixedStateCycling(false);
                listPanel.setEnabled(false);
                addPanel.setEnabled(false);
                listPanel.setVisibleEditable(false);
                listPanel.setEditableEditable(false);

            } else if (parentPanel.getVisibleToAllState() == 2) {
                ((CLTriStateCheckBox) visibleCheck).setSelectedState(2);
                listPanel.setEnabled(true);
                addPanel.setEnabled(true);
                listPanel.setVisibleEditable(true);
                listPanel.setEditableEditable(true);
            } else {
                ((CLTriStateCheckBox) visibleCheck).setSelectedState(1);
                ((CLTriStateCheckBox) visibleCheck).setEnableMixedStateCycling(false);
                listPanel.setEnabled(true);
                addPanel.setEnabled(true);
                listPanel.setVisibleEditable(true);
                listPanel.setEditableEditable(true);
            }

            if (parentPanel.getEditableByAllState() == 0) {
                ((CLTriStateCheckBox) editableCheck).setSelectedState(0);
                ((CLTriStateCheckBox) editableCheck).setEnableMixedStateCycling(false);
                listPanel.setEnabled(false);
                addPanel.setEnabled(false);
            } else if (parentPanel.getEditableByAllState() == 2) {
                ((CLTriStateCheckBox) editableCheck).setSelectedState(2);
                listPanel.setEnabled(true);
                addPanel.setEnabled(true);
            } else {
                ((CLTriStateCheckBox) editableCheck).setSelectedState(1);
                ((CLTriStateCheckBox) editableCheck).setEnableMixedStateCycling(false);
                listPanel.setEnabled(true);
                addPanel.setEnabled(true);
            }
        } else {
            // In single mode state 0 means checked ("Y"). Visible 0 and editable 0 disable both
            // sub-panels. Visible 0 with any other editable state keeps them enabled but locks the
            // editable column. Any non-zero visible state leaves both boxes unchecked, whatever
            // the editable state.
            if (parentPanel.getVisibleToAllState() == 0) {
                visibleCheck.setData("Y");

                if (parentPanel.getEditableByAllState() == 0) {
                    editableCheck.setData("Y");
                    listPanel.setEnabled(false);
                    addPanel.setEnabled(false);
                } else {
                    editableCheck.setData("N");
                    listPanel.setEnabled(true);
                    addPanel.setEnabled(true);
                }
                listPanel.setEditableEditable(false);
            } else {
                visibleCheck.setData("N");
                editableCheck.setData("N");
                listPanel.setEnabled(true);
                addPanel.setEnabled(true);
                listPanel.setEditableEditable(true);
            }
            // Descriptions are turned off only for the pair visible 0 and editable 1, the case
            // where the field is visible to all but editable only by listed users.
            if (parentPanel.getVisibleToAllState() == 0 && parentPanel.getEditableByAllState() == 1) {
                listPanel.setDescription(false);
                addPanel.setDescription(false);
            } else {
                listPanel.setDescription(true);
                addPanel.setDescription(true);
            }
        }

    }

    /**
     * Add the action listeners for the components
     */
    public void setupListeners() {
        // These literals equal ACTION_VISIBLE_CHECK and ACTION_EDITABLE_CHECK, which
        // actionPerformed compares against. Each box also notifies the add and list panels so they
        // can react to the same click.
        visibleCheck.setActionCommand("VISIBLE_CHECK");
        visibleCheck.addActionListener(this);
        visibleCheck.addActionListener(addPanel);
        visibleCheck.addActionListener((ActionListener) listPanel);


        editableCheck.setActionCommand("EDITABLE_CHECK");
        editableCheck.addActionListener(this);
        editableCheck.addActionListener(addPanel);
        editableCheck.addActionListener((ActionListener) listPanel);
    }

    /**
     * Add field security capsules to the list
     *
     * @param securities the field security capsules
     */
    public void addSecurityCapsules(List securities) {
        // New capsules are added to the list panel's cloned list only when no valid capsule there
        // already matches by tokens or by contents. The valid list is recomputed on each pass, so
        // it reflects capsules added earlier in the same loop.
        List clonedCaps = listPanel.getClonedSecurityCapsules();

        for (int i = 0; i < securities.size(); i++) {
            FieldSecurityCapsule sc = (FieldSecurityCapsule) securities.get(i);
            int index = getIndex(CapsuleUtils.getValidCapsules(clonedCaps), sc, true);
            if (index < 0) {
                CapsuleUtils.addCapsule(clonedCaps, sc);
            }
        }
        // A cell that is still being edited is committed before the table is told its data
        // changed, so the pending edit is not left in an editor over refreshed rows.
        if (listPanel.getTable().isEditing())
            listPanel.getTable().getCellEditor().stopCellEditing();

        listPanel.securityTableDataChanged();
    }

    /**
     * Get the initial "Visible to All Users" state of the parent panel
     *
     * @return the initial "Visible to All Users" state
     */
    public int getInitialVisibleToAllState() {
        // This reads the parent's current state. It stays the initial value only until doOk writes
        // a new one.
        return parentPanel.getVisibleToAllState();
    }

    /**
     * Get the initial "Editable by All" state of the parent panel
     *
     * @return the initial "Editable by All" state
     */
    public int getInitialEditableByAllState() {
        return parentPanel.getEditableByAllState();
    }

    /**
     * Get the current value of the check box "Visible to All Users"
     *
     * @return the value of the check box "Visible to All Users"
     */
    public int getCurrentVisibleToAllState() {
        // Multi mode returns the tri-state value as is; single mode maps checked to 0 and
        // unchecked to 1, the same coding init and doOk use.
        if (isMulti)
            return ((CLTriStateCheckBox) visibleCheck).getSelectedState();
        else if (visibleCheck.isSelected())
            return 0;
        else
            return 1;
    }

    /**
     * Get the current value of the check box "Editable by All"
     *
     * @return the value of the check box "Editable by All"
     */
    public int getCurrentEditableByAllState() {
        if (isMulti)
            return ((CLTriStateCheckBox) editableCheck).getSelectedState();
        else if (editableCheck.isSelected())
            return 0;
        else
            return 1;
    }

    /**
     * Builds an ArrayList sized to the source and copies its elements in order. doOk uses it to
     * turn the cloned capsule list into the ArrayList passed to distributeSecurityToFields.
     */
    public ArrayList toArrayList(List list) {
        ArrayList newList = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++)
            newList.add(list.get(i));
        return newList;
    }

    /**
     * Get the index of the field security capsule in the field list
     *
     * @param securities  the list of field security capsules
     * @param s           the capsule to check against
     * @param checkTokens whether a match of tokens also counts
     * @return the index of the capsule in the list; -1 for capsule not in the list.
     */
    protected int getIndex(List securities, FieldSecurityCapsule s, boolean checkTokens) {
        // Returns the first index where either test matches. When checkTokens is true, the token
        // comparison is tried before the content comparison for each element.
        for (int i = 0; i < securities.size(); i++) {
            if (checkTokens && s.compareTokens((FieldSecurityCapsule) securities.get(i))) {
                return i;
            }
            if (s.compareCapsuleContents((FieldSecurityCapsule) securities.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Cancel dialog
     */
    protected void doCancel() {
        // Nothing from the cloned capsules or the check boxes reaches the parent panel on this
        // path; the lock is released unless the dialog is view-only.
        fireLockRelease(this);
        dialogPane.hideDialogPane();
    }

    /**
     * Apply all the changes and close dialog
     */
    protected void doOk() {

        // A pending table edit is committed first so that the capsules read below include it.
        if (listPanel.getTable().isEditing())
            listPanel.getTable().getCellEditor().stopCellEditing();
        // The tri-state values are copied to the parent unchanged: 0 gives 0, 2 gives 2, and any
        // other value gives 1.
        if (isMulti) {
            if (((CLTriStateCheckBox) visibleCheck).getSelectedState() == 0) {
                parentPanel.setVisibleToAllState(0);
            } else if (((CLTriStateCheckBox) visibleCheck).getSelectedState() == 2) {
                parentPanel.setVisibleToAllState(2);
            } else {
                parentPanel.setVisibleToAllState(1);
            }
            if (((CLTriStateCheckBox) editableCheck).getSelectedState() == 0) {
                parentPanel.setEditableByAllState(0);
            } else if (((CLTriStateCheckBox) editableCheck).getSelectedState() == 2) {
                parentPanel.setEditableByAllState(2);
            } else {
                parentPanel.setEditableByAllState(1);
            }
            // The multi path hands the whole capsule list to the parent to spread over the
            // selected fields, and skips the duplicate removal and disableSecurity steps used in
            // single mode.
            securityCapsules = listPanel.getClonedSecurityCapsules();
            parentPanel.distributeSecurityToFields(toArrayList(securityCapsules));
        } else {
            // "Y" data stores state 0 and anything else stores 1, matching how init set the boxes
            // from those states.
            if (visibleCheck.getData().toString().equals("Y"))
                parentPanel.setVisibleToAllState(0);
            else
                parentPanel.setVisibleToAllState(1);

            if (editableCheck.getData().toString().equals("Y"))
                parentPanel.setEditableByAllState(0);
            else
                parentPanel.setEditableByAllState(1);

            // With both boxes checked, security rows are disabled with true. With only "visible"
            // checked, disableSecurity runs with false. With "visible" unchecked, it is not called
            // at all.
            boolean disableAll = false;
            if (visibleCheck.getData().toString().equals("Y") && editableCheck.getData().toString().equals("Y")) {
                disableAll = true;
                listPanel.disableSecurity(disableAll);
            } else if (visibleCheck.getData().toString().equals("Y")) {
                listPanel.disableSecurity(disableAll);
            }
            // Duplicates are removed before the cloned list is taken, so the parent receives a
            // list without them.
            listPanel.removeDuplicates();
            securityCapsules = listPanel.getClonedSecurityCapsules();
            parentPanel.setFieldSecurityCapsules(securityCapsules, true);
        }

        // Unlike doCancel, this path hides the dialog without calling fireLockRelease.
        dialogPane.hideDialogPane();
    }

    /**
     * Routes OK, Cancel and the two check box commands; other action commands do nothing here.
     */
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if (actionCommand.equals(ACTION_OK)) {
            doOk();
        } else if (actionCommand.equals(ACTION_CANCEL)) {
            doCancel();
        } else if (actionCommand.equals(ACTION_VISIBLE_CHECK)) {
            // The open cell edit is committed before column editability or capsule flags change
            // under it.
            if (listPanel.getTable().isEditing())
                listPanel.getTable().getCellEditor().stopCellEditing();
            CLCheckBox cb = (CLCheckBox) e.getSource();
            if (isMulti) {
                // Multi mode, visible box: state 1 forces the editable box to 1 and unlocks both
                // columns. State 0 sets VISIBLE_FLAG to "0" on every cloned capsule, refreshes the
                // table and locks both columns. State 2 just unlocks both columns.
                if (((CLTriStateCheckBox) cb).getSelectedState() == 1) {
                    ((CLTriStateCheckBox) editableCheck).setSelectedState(1);
                    listPanel.setVisibleEditable(true);
                    listPanel.setEditableEditable(true);

                } else if (((CLTriStateCheckBox) cb).getSelectedState() == 0) {
                    List tempSecurity = listPanel.getClonedSecurityCapsules();

                    for (int i = 0; i < tempSecurity.size(); i++) {
                        FieldSecurityCapsule cap = (FieldSecurityCapsule) tempSecurity.get(i);
                        cap.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, String.valueOf(0));
                    }
                    listPanel.securityTableDataChanged();
                    listPanel.setVisibleEditable(false);
                    listPanel.setEditableEditable(false);
                } else {
                    listPanel.setVisibleEditable(true);
                    listPanel.setEditableEditable(true);
                }
            } else {
                // Single mode: checking "visible" while "editable" is unchecked locks the editable
                // column. Unchecking "visible" also unchecks "editable" and turns security, the
                // list and the editable column back on.
                if (cb.getData().toString().equals("Y") && editableCheck.isSelected()) {
                    // both checked: nothing to change
                } else if (cb.getData().toString().equals("Y") && !editableCheck.isSelected()) {
                    listPanel.setEditableEditable(false);
                } else {
                    if (cb.getData().toString().equals("N")) {
                        editableCheck.setData("N");
                        listPanel.enableSecurity(true);
                        listPanel.setEnabled(true);
                        listPanel.setEditableEditable(true);
                    }
                }

            }

        } else if (actionCommand.equals(ACTION_EDITABLE_CHECK)) {
            if (listPanel.getTable().isEditing())
                listPanel.getTable().getCellEditor().stopCellEditing();
            CLCheckBox cb = (CLCheckBox) e.getSource();
            if (isMulti) {
                // Multi mode, editable box: state 0 pulls the visible box to 0 as well, and states
                // 0 and 1 lock the editable column; state 2 changes nothing here.
                if (((CLTriStateCheckBox) cb).getSelectedState() == 0) {
                    ((CLTriStateCheckBox) visibleCheck).setSelectedState(0);
                    listPanel.setEditableEditable(false);
                } else if (((CLTriStateCheckBox) cb).getSelectedState() == 1) {
                    listPanel.setEditableEditable(false);
                }
            } else {
                // Single mode: checking "editable" also checks "visible" and disables the list.
                // Unchecking it changes the list only while "visible" stays checked, and then
                // re-enables the list with the editable column locked.
                if (cb.getData().toString().equals("Y")) {
                    visibleCheck.setData("Y");
                    listPanel.setEnabled(false);
                    listPanel.setEditableEditable(false);
                } else if (cb.getData().toString().equals("N")) {

                    if (visibleCheck.isSelected()) {
                        listPanel.enableSecurity(false);
                        listPanel.setEnabled(true);
                        listPanel.setEditableEditable(false);
                    }
                }
            }
        }

    }

    /**
     * Show the DialogPane for editing field security
     */
    public void showDialog() {
        // The lock must be obtained before the dialog opens; if it fails, the exception is shown
        // in a message box and the dialog stays closed.
        try {
            requestLock(this);
        } catch (LockException le) {
            CLOptionPane.showMessageDialog(this, le);
            return;
        }
        // The dialog opens at a fixed 750 by 450, with the parent's field name appended to the
        // localized title.
        int fddWidth = 750;
        int fddHeight = 450;
        String title = ResourceUtil.getValue("KNTA_Resources", "EDIT_FLS_TITLE.TXT") + ": " + parentPanel.getFieldName();
        dialogPane.showDialogPane(title, fddWidth, fddHeight);
    }

    /**
     * Lock requests go to the parent panel, not to autoLockingSupport as fireLockRequest below
     * does.
     */
    public void requestLock(Object source) throws LockException {
        parentPanel.fireLockRequest(source);
    }

    /**
     * This and the autoLocking methods below simply delegate to autoLockingSupport.
     */
    public void addAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.addAutoLockingListener(l);
    }

    public void removeAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.removeAutoLockingListener(l);
    }

    public void fireLockRequest(Object source) throws LockException {
        autoLockingSupport.fireLockRequest(source);
    }

    public void setAutoLockingEnabled(boolean f) {
        autoLockingSupport.setAutoLockingEnabled(f);
    }

    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    /**
     * This and the unlocking methods below simply delegate to unlockingSupport.
     */
    public void setUnlockingListener(CLUnlockingListener cul) {
        unlockingSupport.setUnlockingListener(cul);
    }

    public void removeUnlockingListener() {
        unlockingSupport.removeUnlockingListener();
    }

    /**
     * In view-only mode no lock release is sent.
     */
    public void fireLockRelease(Object source) {
        if (!isViewOnly())
            unlockingSupport.fireLockRelease(source);
    }

    public void initInitiallyLocked() {
        unlockingSupport.initInitiallyLocked();
    }

    public boolean isInitiallyLocked() {
        return unlockingSupport.isInitiallyLocked();
    }

    public void setDataApplied(boolean b) {
        unlockingSupport.setDataApplied(b);
    }

    public boolean isDataApplied() {
        return unlockingSupport.isDataApplied();
    }

    /**
     * Turning view-only on disables both check boxes; turning it off does not re-enable them.
     */
    public void setViewOnly(boolean vo) {
        viewOnly = vo;

        if (viewOnly) {
            editableCheck.setEnabled(false);
            visibleCheck.setEnabled(false);
        }
    }

    public boolean isViewOnly() {
        return viewOnly;
    }

    boolean viewOnly = false;

    private static String ACTION_OK = "OK";
    private static String ACTION_CANCEL = "CANCEL";

    public static String ACTION_VISIBLE_CHECK = "VISIBLE_CHECK";
    public static String ACTION_EDITABLE_CHECK = "EDITABLE_CHECK";


    /**
     * Fixed by the constructor; it decides which check box classes are created and which branch
     * each method takes.
     */
    boolean isMulti = false;

    /**
     * One dialog pane per instance, set up in the constructor to host this panel.
     */
    public CLDialogPane dialogPane = new CLDialogPane(false);
    protected FieldSecurityAddPanel addPanel;
    protected FieldSecurityListPanel listPanel;
    protected FieldSecurityPanel parentPanel;
    /**
     * Holds the constructor's copy at first and is replaced in doOk by the list panel's cloned
     * capsules.
     */
    protected List securityCapsules;
    protected CLAutoLockingSupport autoLockingSupport;
    protected CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();

    protected CLPanel securityInfoPanel;
    protected CLLabel infoLabel;
    protected CLLabel noteLabel;
    protected CLLabel allSecurityLabel;
    protected CLPanel allSecurityPanel;
    protected CLLabel visibleAllLabel;
    protected CLLabel editableAllLabel;
    /**
     * Declared as CLCheckBox, but holds a CLTriStateCheckBox in multi mode, as does editableCheck.
     */
    protected CLCheckBox visibleCheck;
    protected CLCheckBox editableCheck;
}
