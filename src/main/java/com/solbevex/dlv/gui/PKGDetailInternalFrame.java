/*
 * Shows one delivery package in a Swing internal frame: a header panel above tabs for lines,
 * status, notes, references and user data, all backed by a PKGBoss that loads, saves, locks and
 * submits the package. The constructor builds the components and wires the state managers. Then
 * newInit or openInit binds the boss, fills the fields and picks the starting state. After that,
 * actionPerformed dispatches button and menu commands. Editing goes through requestLock and
 * releaseLock, which move the main state between EDIT and EDIT_DIRTY, and the state managers
 * enable or disable each child from that state. The WorkflowSource methods read header fields and
 * lines by position so that the workflow code can drive submission.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CommonReferencesPanel;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLValidationButtonPanel;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.applet.NoteSplitPanel;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SpawnInitiator;
import com.solbevex.core.util.ValidationContextProvider;
import com.solbevex.core.util.ValueFetcher;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.client.PKGBoss;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.applet.ValidationBoss;
import com.solbevex.wf.client.WorkflowSource;
import com.solbevex.wf.gui.PKGStatusPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Package Detail Screen.
 */
public class PKGDetailInternalFrame extends CLInternalFrame implements CLAutoLockingListener, CLUnlockingListener,
        WorkflowSource, ValidationContextProvider, DLVGuiConstant {

    /**
     * The main manager walks six states, from VIEW_ONLY (0) to CLOSED_STATE (5), and turns each
     * one into a sub state for crSubStateManager, so the panels listen only to the four sub
     * states.
     */
    protected StateManager crStateManager;
    protected StateManager crSubStateManager;
    /**
     * This is added to the sub-state manager in setupStateManager, so the status bar text follows
     * the sub state; checkUserAccess also sets its read-only message directly.
     */
    protected StatusBarStateChanger statusBarStateChanger;

    /**
     * Status-bar value for the EDITABLE_WF_BUSY sub state; it lies outside the 0–3 range used by
     * the other sub-state entries.
     */
    public static final int STATUS_NO_CHANGE = 100;

    /**
     * These values index the DefaultState name array and every per-state array passed to
     * addStateChild in setupStateManager, so their order must match those arrays.
     */
    public static final int VIEW_ONLY = 0;
    public static final int EDIT_NEW = 1;
    public static final int EDIT = 2;
    public static final int EDIT_WF_BUSY = 3;
    public static final int EDIT_DIRTY = 4;
    public static final int CLOSED_STATE = 5;

    /**
     * Sub-state values, with VIEW_ONLY (0) shared with the main states; crStateManager maps each
     * main state onto one of these.
     */
    public static final int EDITABLE = 1;
    public static final int EDITABLE_WF_BUSY = 2;
    public static final int CLOSED_SUB_STATE = 3;

    /**
     * Tab indexes follow the order in which the constructor adds panels to pkgTabbedPane: 0 lines,
     * 1 status, 2 notes, 3 references, 4 user data.
     */
    public static final int PKG_LINES_TAB = 0;
    public static final int PKG_STATUS_TAB = 1;
    public static final int PKG_USER_DATA_TAB = 4;

    private static final int IS_PACKAGE_GROUP = 1152; // validation opened for a new package group

    private static final int PKG_ENTITY_ID = 1; // entity id for KDLV_PACKAGES
    /**
     * Label for cancelMi, the menu item that getCancelButton hands to the workflow code.
     */
    public static final String CANCEL_PACKAGE_LINE = ResourceUtil.getValue("KDLV_Resources",
            "CANCEL_PACKAGE_LINE_MENU_ITEM.TXT");

    protected PKGHeaderPanel pkgHeaderPanel;
    protected PKGLinesPanel pkglPanel;

    protected PKGStatusPanel pkgStatusTab;
    protected DynamicPanel userDataDP;
    protected NoteSplitPanel noteSplitPanel;
    protected PKGBoss pkgBoss;
    protected boolean workflowEnabled = true;
    /**
     * Holds whichever object last claimed line selection; isSelectionMaster compares by identity
     * so that the tab listener and displayLines do not overwrite that object's own selection.
     */
    protected Object selectionMaster;
    /**
     * Maps keys built as table name plus column number, such as "PKG9", to screen fields; it is
     * rebuilt on every init call and shared with the references panel.
     */
    private Hashtable tokenValueHash;

    protected CLMenuItem cancelMi;
    protected CLMenuItem submitMi;
    protected CLMenuItem newPackageGroupMi;
    protected CLValidationButtonPanel validationButtonPanel;
    protected CLCommonPanel pkgCommonPanel;
    protected CLButton lockButton;
    protected CLButton userDataButton;
    protected CLButton submitButton;
    protected CLPanel pkgHeaderContainer;
    protected CLTabbedPane pkgTabbedPane;
    protected CLPanel packageLinesPanel;
    protected CLPanel statusLinesPanel;
    protected CLPanel notesPanel;

    protected CLPanel buttonPanel;

    protected CLButton enlargeButton;
    protected CommonReferencesPanel referencesPanel;
    protected CLPanel userDataPanel;

    /**
     * Set when this package was spawned from another source; its post-close runnable is queued
     * once, either after a successful save or on close, and then the field is cleared.
     */
    protected SpawnInitiator packageSpawner = null;

    /**
     * True while header field 14 holds the code IN_PROGRESS; checkBlockableFlag recomputes it and
     * passes it to the references panel.
     */
    protected boolean blockableFlag = false;

    /**
     * Uses reflection to set the given field of this frame to null, but only when its current
     * value is an instance of clazz. The field must be one this object has and that is accessible,
     * or Field.get throws.
     */
    public void removeFieldByClass(Field field, Class clazz) throws IllegalArgumentException, IllegalAccessException {
        if (clazz.isInstance(field.get(this)))
            field.set(this, null);
    }

    /**
     * Unconditionally nulls the given field on this instance through reflection, with the same
     * access rules as removeFieldByClass.
     */
    public void removeField(Field field) throws IllegalArgumentException, IllegalAccessException {
        field.set(this, null);
    }

    /* Notify this object of header updates during elsql call */
    public void setHeaderCapsule(PKGHCapsule capsule) {
        // Stores the capsule on the boss first, so that populateHeaderData and checkUserAccess
        // both see the new header values.
        getPKGBoss().setHeaderCapsule(capsule);

        getPKGBoss().populateHeaderData(getScreenComponents());
        checkUserAccess();
    }

    /**
     * A null field is skipped, so the hash never holds null values; for example, table "PKG" and
     * column 9 give the key "PKG9".
     */
    private void addFieldMap(String table, int column, CLCommonGuiMethods field) {
        if (field != null) {
            tokenValueHash.put(table + column, field);
        }
    }

    /**
     * Builds a new Hashtable each call, so tokens from an earlier init are dropped; it needs the
     * header panel's screen components to exist already.
     */
    private void buildTokenValueHash() {
        tokenValueHash = new Hashtable();

        CLCommonGuiMethods[] fields = getScreenComponents();

        // package header tokens
        addFieldMap("PKG", 9, fields[9]);
        addFieldMap("PKG", 7, fields[7]);
        addFieldMap("PKG", 8, fields[8]);
        addFieldMap("PKG", 12, fields[12]);

        // request header tokens
        Map map = CLReferencesUtils.WB_REF_NEW_REQUEST_HEADER_TOKENS;
        // The same four header fields are also registered under request-header token numbers, so
        // references that expect request tokens resolve to the package's description, assignee,
        // group and priority fields.
        addFieldMap("REQ", (Integer) map.get("description"), fields[9]);
        addFieldMap("REQ", (Integer) map.get("assignedTo"), fields[7]);
        addFieldMap("REQ", (Integer) map.get("assignedToGroup"), fields[8]);
        addFieldMap("REQ", (Integer) map.get("priority"), fields[12]);

        // User-data tokens are added later on the event queue, so they appear in tokenValueHash
        // only after the current event has finished, under the "UD." prefix that setPackageSpawner
        // also maps.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // user data tokens
                CLReferencesUtils.buildDPTokenMap(userDataDP, tokenValueHash, "UD.");
            }
        });
    }

    /**
     * Chooses the main state from the package and the user's rights; setting a state here is what
     * enables or disables every child registered in setupStateManager.
     */
    public void checkUserAccess() {
        if (getPKGBoss().isPackageClosed()) {
            // Because && binds tighter than ||, a closed package goes to CLOSED_STATE either for a
            // manager or for an editor whose packet allows editing; anyone else gets VIEW_ONLY.
            if (getPKGBoss().isUserPKGEditor() && getPKGBoss().getPKGPacket().isUserAllowedToEdit() || getPKGBoss().isUserPKGManager()) { // user own package
                // closed
                crStateManager.setState(CLOSED_STATE);
            }
            else {
                crStateManager.setState(VIEW_ONLY);
            }
        }
        else if (getPKGBoss().isUserAllowedToEdit()) {
            crStateManager.setState(EDIT);
        }
        else if (getPKGBoss().isUserPKGEditor()) {
            // An editor who is not allowed to edit this open package gets the not-assigned
            // read-only message on the status bar before the view-only state is applied.
            statusBarStateChanger.setReadOnlyMessageObj(ResourceUtil.getMessage("KNTA_Messages",
                    "STATUS_READONLY_NOT_ASSIGNED"));

            crStateManager.setState(VIEW_ONLY);
        }
        else {
            crStateManager.setState(VIEW_ONLY);
        }
    }

    public boolean isSubmitted() {
        return getPKGBoss().getHeaderCapsule().isSubmitted();
    }

    /**
     * Only EDIT_NEW and EDIT_DIRTY count as dirty; EDIT alone means the package is open for
     * editing but not yet locked.
     */
    public boolean isDirty() {
        int state = crStateManager.getState();
        return (state == EDIT_NEW || state == EDIT_DIRTY);
    }

    public CLCommonGuiMethods[] getScreenComponents() {
        return pkgHeaderPanel.getScreenComponents();
    }

    public int getEntityID() {
        return pkgBoss.getHeaderCapsule().getEntityID();
    }

    public String getPrimaryKeyValue() {
        return pkgBoss.getHeaderCapsule().getPrimaryKeyValue();
    }

    public LockableCapsule getLockableCapsule() {
        return pkgBoss.getHeaderCapsule();
    }

    public void setBoss(BaseBoss boss) {
        // The boss is told its parent frame here, so every later boss call can reach back into
        // this frame.
        pkgBoss = (PKGBoss) boss;
        ((PKGBoss) boss).setParentFrame(this);
    }

    public BaseBoss getBoss() {
        return pkgBoss;
    }

    public PKGBoss getPKGBoss() {
        return (PKGBoss) getBoss();
    }

    public PKGHeaderPanel getPKGHeaderPanel() {
        return pkgHeaderPanel;
    }

    public PKGLinesPanel getPKGLinesPanel() {
        return pkglPanel;
    }

    /**
     * Provide accessor to references panel.
     * 
     * @return CommonReferencesPanel
     */
    public CommonReferencesPanel getReferencesPanel() {
        return referencesPanel;
    }

    public PKGStatusPanel getPKGStatusTab() {
        return pkgStatusTab;
    }

    public DynamicPanel getPKGUserDataPanel() {
        return userDataDP;
    }

    public void setTitle(String title) {
        // Substitutes the given title into two resource templates, one for the short title and one
        // for the full window title; "" + title turns a null title into the text null.
        setShortTitle(MessageFormatter.formatMessage(ResourceUtil.getValue("KDLV_Resources", "PKG_SHORT_TITLE.TXT"),
                new String[] { "" + title }));
        title = MessageFormatter.formatMessage(ResourceUtil.getValue("KDLV_Resources", "PACKAGE_TITLE.TXT"),
                new String[] { "" + title });

        super.setTitle(title);
        repaint();
    }

    public void workflowIsValid() throws InvalidDataException {
        pkgHeaderPanel.getWorkflowAutoCompTF().validateData();
    }

    public void requestPrimaryFieldFocus() {
        pkgHeaderPanel.crNumberTextfield.requestFocus();
    }

    public void setSelectionMaster(Object requester) {
        selectionMaster = requester;
    }

    public boolean isSelectionMaster(Object obj) {
        // Compares by reference, so only the exact object passed to setSelectionMaster matches.
        if (selectionMaster == obj) {
            return true;
        }
        return false;
    }

    public CLMenuItem getSubmitMi() {
        return submitMi;
    }

    public CLMenuItem getNewPackageGroupMi() {
        return newPackageGroupMi;
    }

    public void linesChange() {
        // Re-sets the unchanged state with optimization turned off, then turns it back on, so that
        // children whose enabled flag depends on the lines, such as the submit controls, get the
        // state again.
        crStateManager.setOptimize(false);
        crStateManager.setState(crStateManager.getState());
        crStateManager.setOptimize(true);
    }

    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        // Commands run only for Cancel, or once the references panel reports its new reference
        // target saved; otherwise the references panel handles the screen switch and the command
        // is dropped.
        if (actionCommand.equals("Cancel") || referencesPanel.isNewReferenceTargetSaved()) {
            if (actionCommand.equals("Save")) {
                savePackage();
                // After a save, the status tab reloads its data from the database so that it
                // matches the saved package.
                pkgStatusTab.getBoss().loadDBData();
            }

            else if (actionCommand.equals("Cancel")) {
                cancelPackageActionPerformed();
            }

            else if (actionCommand.equals("OK")) {
                saveAndClosePackage();
            }

            else if (actionCommand.equals("Submit")) {
                submitPackage();
            }

            else if (actionCommand.equals("Close")) {
                closeInternalFrame();
            }

            else if (actionCommand.equals("Delete")) {
                // delete the package
                pkgBoss.deletePKGFromInternalFrame();
            }

            else if (actionCommand.equals("Copy")) {
                pkgBoss.copyPKGFromInternalFrame();
            }

            else if (actionCommand.equals("Revert")) {
                // revert reloads, and releaseLock then unlocks only if the state is still
                // EDIT_DIRTY.
                revert();
                releaseLock(null);
            }

            else if (actionCommand.equals("enlarge")) {
                noteSplitPanel.showEnlargedDialog();
            }

            else if (actionCommand.equals("new_package_group")) {
                newPackageGroup();

            }
        }
        else
            referencesPanel.handleScreenSwitch();
    }

    public void refresh() {
        try {
            // Busy is cleared in the finally block, so the session is released even when reload or
            // setup throws.
            SessionManager.setBusy(true);
            pkgHeaderPanel.refresh();
            reload();
            setupDynamicPanel();
            getPKGBoss().populateUserData(userDataDP);
            // The optimize flags are saved and turned off, so that checkUserAccess re-applies its
            // state to all children even when the state has not changed, and the flags are then
            // restored.
            boolean before1 = crStateManager.isOptimize();
            boolean before2 = crSubStateManager.isOptimize();
            crStateManager.setOptimize(false);
            crSubStateManager.setOptimize(false);
            checkUserAccess();
            crStateManager.setOptimize(before1);
            crSubStateManager.setOptimize(before2);
            pkgStatusTab.refresh();
            setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
        }
        catch (AppException ae) {
            // Each failure only updates the status bar; reload has already shown a dialog for an
            // AppException or RemoteException.
            setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        }
        catch (RemoteException re) {
            setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        }
        catch (VetoActionException vae) {
            setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        }
        finally {
            SessionManager.setBusy(false);
        }
    }

    public void revert() {
        try {
            SessionManager.setBusy(true);
            reload();
            setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
        }
        catch (AppException ae) {
            setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        }
        catch (RemoteException re) {
            setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        }
        catch (VetoActionException vae) {
            setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        }
        finally {
            SessionManager.setBusy(false);
        }
    }

    /**
     * Drops the package lock and rebuilds the whole frame through openInit, which re-runs init and
     * reloads from the boss.
     */
    private void reload() throws AppException, RemoteException, VetoActionException {
        try {
            getPKGBoss().unlockPackage();
            wasDirtyBeforeLock = false;
            openInit(getPKGBoss());
            // A reload discards unsaved edits, so a dirty state falls back to EDIT; other states
            // keep the state chosen during openInit.
            if (crStateManager.getState() == EDIT_DIRTY) {
                crStateManager.setState(EDIT);
            }
        }
        catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
            throw ae;
        }
        catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
            throw re;
        }
        catch (VetoActionException vae) {
            // A VetoActionException is rethrown without a dialog, because openInit has already
            // shown one before throwing it.
            throw vae;
        }
    }

    public void doPendingSaves() throws VetoCloseException {
        // Used when the frame closes with pending changes; a failed save vetoes the close.
        if (!savePackage()) {
            throw new VetoCloseException();
        }
    }

    public boolean savePackage() {
        try {
            SessionManager.setBusy(true);

            // Clears the status tab's selection before saving, so that no stale line selection
            // survives the reload that follows.
            pkgStatusTab.setSelectedLines(null);

            // Validation runs first; an InvalidDataException skips the save entirely and ends at
            // the failure text.
            checkValidatableObjects();
            // Both flags are read before saving, because the later steps need the values from
            // before the save.
            boolean isStatusNeedRefresh = getPKGBoss().isStatusNeedRefresh(getReferencesPanel());
            boolean isNewPKG = getPKGBoss().getHeaderCapsule().isNew();

            // Header and user-data values are copied from the screen into the boss before
            // savePackage sends them.
            getPKGBoss().gatherHeaderData(getScreenComponents(), userDataDP);

            getPKGBoss().savePackage(getReferencesPanel(), userDataDP);

            // After a successful save the lock is released and the state returns to EDIT, so the
            // next edit goes through requestLock again.
            getPKGBoss().unlockPackage();
            wasDirtyBeforeLock = false;
            crStateManager.setState(EDIT);
            userDataDP.refreshPostSave();
            setStartupTitle();
            // Submit new lines
            if (isSubmitted() && getPKGBoss().hasNewLines()) {
                // Lines added to an already submitted package are submitted straight away.
                submitPackageWrapper();

            }

            // The package id is read after the save, so a new package's generated id reaches the
            // references panel.
            getReferencesPanel().setParentInstanceID((Integer) getPKGBoss().getHeaderCapsule().getFieldAt(PKGHCapsule.PACKAGE_ID));

            // redisplay header and status after a save of a submitted package
            if (isSubmitted() && isStatusNeedRefresh) {
                setHeaderCapsule(getPKGBoss().getHeaderCapsule());
                getPKGBoss().updateTable();
            }
            if (isNewPKG) {
                // For a new package, the references are reloaded under entity id 1 and the new
                // package id, so that references attached before the first save are tied to it.
                referencesPanel.refresh(new Integer(1), (Integer) getPKGBoss().getHeaderCapsule().getFieldAt(PKGHCapsule.PACKAGE_ID));
            }

            // The spawner's save hook and post-close runnable run once; clearing the spawner stops
            // closeInternalFrame from queueing the runnable a second time.
            if (getPackageSpawner() != null) {
                getPackageSpawner().runOnSave();
                SwingUtilities.invokeLater(getPackageSpawner().getPostCloseRunnable());
                setPackageSpawner(null);
            }

            setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
            SessionManager.setBusy(false);
            return true;
        }
        catch (InvalidDataException ide) {
        }
        catch (AppException aex) {
            CLOptionPane.showMessageDialog(this, aex);
        }
        catch (RemoteException rex) {
            CLOptionPane.showMessageDialog(this, rex);
        }
        finally {
            SessionManager.setBusy(false);
        }
        // Reached after any caught exception; validation errors have already moved focus, and
        // server errors have already shown a dialog.
        setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()
                + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        return false;
    }

    /**
     * Validates before deciding, so invalid input keeps the frame open; with valid input it closes
     * when nothing is pending or the save succeeds.
     */
    public void saveAndClosePackage() {
        try {
            SessionManager.setBusy(true);
            checkValidatableObjects();
            SessionManager.setBusy(false);
            if (!hasPendingSaves() || savePackage()) {
                closeInternalFrame();
            }
        }
        catch (InvalidDataException ide) {
            SessionManager.setBusy(false);
        }

    }

    /**
     * Discards reference files that were never saved and tells spawned references that their
     * parent is closing, then closes whether or not those calls failed.
     */
    public void cancelPackageActionPerformed() {
        try {
            SessionManager.setBusy(true);

            getReferencesPanel().getBoss().removeUnsavedFiles(getReferencesPanel().getAllReferences());
            getReferencesPanel().notifySpawnedRefForParentClosed();
        }
        catch (AppException aex) {
            CLOptionPane.showMessageDialog(this, aex);
        }
        catch (RemoteException rex) {
            CLOptionPane.showMessageDialog(this, rex);
        }
        finally {
            SessionManager.setBusy(false);
        }

        closeInternalFrame();
    }

    public void closeInternalFrame() {
        // Queues the spawner's post-close runnable before the frame closes, and clears it so it
        // runs only once.
        if (getPackageSpawner() != null) {
            SwingUtilities.invokeLater(getPackageSpawner().getPostCloseRunnable());
            setPackageSpawner(null);
        }
        super.closeInternalFrame();
    }

    /**
     * @return the packageSpawner
     */
    public SpawnInitiator getPackageSpawner() {
        return packageSpawner;
    }

    /**
     * @param packageSpawner the packageSpawner to set
     */
    public void setPackageSpawner(SpawnInitiator packageSpawner) {
        // A non-null spawner copies header fields and user-data values from the spawning source
        // into this package; passing null only clears the spawner.
        this.packageSpawner = packageSpawner;
        if (this.packageSpawner != null) {
            // Copy the spawning source's values into the new package
            Hashtable sourceTokenValueHash = this.packageSpawner.getTokenValueHash();
            // header fields copied on package creation
            int[] requiredFields = { 9, 7, 8, 12 };
            // Reads the source's "PKG" keys made by buildTokenValueHash; for example, source key
            // "PKG7" fills screen component 7, and a missing key leaves that field unchanged.
            for (int i = 0; i < requiredFields.length; i++) {
                CLCommonGuiMethods curField = (CLCommonGuiMethods) sourceTokenValueHash.get("PKG"
                        + requiredFields[i]);
                if (curField != null) {
                    getScreenComponents()[requiredFields[i]].setData(curField.getData());
                }
            }
            // User-data values are mapped from both the "P." and "UD." token prefixes of the
            // source hash.
            CLReferencesUtils.mapDPTokenForTargetReference(userDataDP, sourceTokenValueHash, "P.");
            CLReferencesUtils.mapDPTokenForTargetReference(userDataDP, sourceTokenValueHash, "UD.");

            // If spawned from a package, restrict the new package to the parent's workflow
            if (this.packageSpawner.getRefSourceFrame() instanceof PKGDetailInternalFrame) {
                PKGHeaderPanel hp = ((PKGDetailInternalFrame) this.packageSpawner.getRefSourceFrame())
                        .getPKGHeaderPanel();
                Object obj = hp.getWorkflowAutoCompTF().getData();
                // Only a non-empty workflow value is used, and it is cast to CodeString to pass
                // its code as the parent's workflow id.
                if (obj != null && !"".equals(obj.toString())) {
                    String wfID = ((CodeString) obj).getCodeAsString();
                    getPKGHeaderPanel().restrictWorkflowForParentWorkflow(wfID);
                }
            }
        }
    }

    /**
     * Saves pending changes first and submits only if that save succeeded, so a package is never
     * submitted with unsaved edits.
     */
    public void submitPackage() {
        boolean pkgSaved = true;
        SessionManager.setBusy(true);
        if (hasPendingSaves()) {
            pkgSaved = savePackage();
        }
        if (pkgSaved) {
            // The status data is reloaded before submitting, so the submission works from the
            // current database state.
            pkgStatusTab.getBoss().loadDBData();
            submitPackageWrapper();
        }
        SessionManager.setBusy(false);
    }

    public void submitPackageWrapper() {
        // Submits through the status boss and then records the current line count as the new
        // baseline, so that later added lines can be found.
        pkgStatusTab.getPKGStatusBoss().submitWorkflowSource();
        getPKGBoss().setPKGLineCntBeforeEdit(getPKGBoss().getLineCount());
    }

    public void newPackageGroup() {
        SessionManager.setBusy(true);
        // Opens a validation dialog for a new package group with no workbench set; this frame's
        // state is not touched.
        this.validationButtonPanel = new CLValidationButtonPanel();

        ValidationBoss boss = new ValidationBoss(new Integer(IS_PACKAGE_GROUP), false);
        boss.setWorkbench(null);
        boss.createDialog();

        SessionManager.setBusy(false);
    }

    protected void cleanup() {
        super.cleanup();
        // The status tab's boss is cleaned up along with the frame's own resources.
        pkgStatusTab.getBoss().cleanup();
    }

    public void requestLock(Object source) throws LockException {
        if (getLockableCapsule() != null) {
            // Records the capsule's lock flag before any locking happens.
            wasDirtyBeforeLock = getLockableCapsule().isLocked();
        }
        // Only EDIT takes the lock, marks the header dirty and moves to EDIT_DIRTY; in other
        // states, apart from workflow-busy, the call returns without locking.
        if (crStateManager.getState() == EDIT) {
            try {
                getPKGBoss().lockPackage();
                getPKGBoss().getHeaderCapsule().setDirty(true);
                crStateManager.setState(EDIT_DIRTY);
            }
            catch (AppException aex) {
                throw new LockException(aex);
            }
            catch (RemoteException rex) {
                throw new LockException(rex);
            }
        }
        else if (crStateManager.getState() == EDIT_WF_BUSY) {
            // While the workflow is busy, every lock request is refused with the package-busy
            // message.
            throw new LockException("", ResourceUtil.getMessage("KDLV_Messages", "PACKAGE_BUSY").getMessage());
        }
    }

    public void releaseLock(Object source) {
        // Clears the pre-lock flag first; only EDIT_DIRTY actually unlocks, and a failed unlock
        // shows a dialog and leaves the state at EDIT_DIRTY.
        wasDirtyBeforeLock = false;
        if (crStateManager.getState() == EDIT_DIRTY) {
            try {
                getPKGBoss().unlockPackage();
                crStateManager.setState(EDIT);
            }
            catch (AppException aex) {
                CLOptionPane.showMessageDialog(this, aex);
            }
            catch (RemoteException rex) {
                CLOptionPane.showMessageDialog(this, rex);
            }
        }
    }

    public boolean isLocked() {
        return getPKGBoss().getHeaderCapsule().isLocked();
    }

    /**
     * Decides the enabled flag of the submit button, the submit menu item and the workflow field
     * from the value the state manager gives them for each state.
     */
    class SubmitStateChanger implements StateChanger {
        public void setState(int stateValue, StateListener client) {
            switch (stateValue) {
            case 1:
                // Value 1 enables the control only if the package is unsubmitted and either the
                // control is the workflow field or the boss has valid lines. For example, in EDIT
                // with no valid lines the submit button is disabled while the workflow field stays
                // enabled.
                if (!isSubmitted()
                        && (pkgHeaderPanel.getWorkflowAutoCompTF() == client || pkgBoss.hasValidLines())) {
                    ((JComponent) client).setEnabled(true);
                    break;
                }
                // not submittable: fall through and disable
            case 0:
                ((JComponent) client).setEnabled(false);
                break;
            // Any value other than 0 or 1 leaves the control as it is.
            default:
                break;
            }
        }
    }

    public void setupStateManager() {
        // The name arrays fix the index of every state, and each array below gives one value per
        // state in that same order.
        DefaultState defaultState = new DefaultState(new String[] { "VIEW_ONLY", "EDIT_NEW", "EDIT", "EDIT_WF_BUSY",
                "EDIT_DIRTY", "CLOSED_STATE" });
        DefaultState subDefaultState = new DefaultState(new String[] { "VIEW_ONLY", "EDITABLE", "EDITABLE_WF_BUSY",
                "CLOSED_SUB_STATE" });
        crStateManager = new StateManager(defaultState);
        crSubStateManager = new StateManager(subDefaultState);
        // The status bar is given the entity name for id 1, the package entity.
        statusBarStateChanger = new StatusBarStateChanger(pkgCommonPanel, EntityInfo.getEntityName(PKG_ENTITY_ID));

        try {
            // state changes for common panel and menu items
            crStateManager.addStateChild(pkgCommonPanel.getSaveButton(), new int[] { 0, 1, 0, 0, 1, 0 });
            // The submit controls get 1 in EDIT_NEW, EDIT and EDIT_DIRTY, and SubmitStateChanger
            // then checks the submitted flag and the lines.
            crStateManager.addStateChild(submitButton, new int[] { 0, 1, 1, 0, 1, 0 });

            crStateManager.addStateChild(submitMi, new int[] { 0, 1, 1, 0, 1, 0 });
            crStateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[] { 0, 1, 0, 0, 1, 0 });
            // Delete is on in EDIT, EDIT_WF_BUSY and EDIT_DIRTY, so a new package that has never
            // been saved cannot be deleted.
            crStateManager.addStateChild(getFileMenuItem(FILE_DELETE), new int[] { 0, 0, 1, 1, 1, 0 });
            // Copy is on in every state except VIEW_ONLY and EDIT_NEW, including CLOSED_STATE.
            crStateManager.addStateChild(getFileMenuItem(FILE_COPY), new int[] { 0, 0, 1, 1, 1, 1 });
            // Revert is on only in EDIT_DIRTY (index 4).
            crStateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int[] { 0, 0, 0, 0, 1, 0 });

            // map each main state onto a sub state
            crStateManager.addStateChild(crSubStateManager, new int[] { VIEW_ONLY, EDITABLE, EDITABLE,
                    EDITABLE_WF_BUSY, EDITABLE, CLOSED_SUB_STATE });

            // The status tab gets distinct values: 0 for view-only and closed, 1 for new or dirty,
            // 2 for EDIT and 3 for workflow-busy.
            crStateManager.addStateChild(pkgStatusTab, new int[] { 0, 1, 2, 3, 1, 0 });

            // state changes for panels
            crSubStateManager.addStateChild(userDataDP, new int[] { 0, 1, 1, 0 });

            // Header, notes, lines and references share one rule: editable in EDITABLE and
            // EDITABLE_WF_BUSY, and not in VIEW_ONLY or CLOSED_SUB_STATE.
            crSubStateManager.addStateChild(pkgHeaderPanel, new int[] { 0, 1, 1, 0 });

            crSubStateManager.addStateChild(noteSplitPanel, new int[] { 0, 1, 1, 0 });

            crSubStateManager.addStateChild(pkglPanel, new int[] { 0, 1, 1, 0 });

            crSubStateManager.addStateChild(referencesPanel, new int[] { 0, 1, 1, 0 });

            // In EDITABLE_WF_BUSY the status bar is passed STATUS_NO_CHANGE rather than one of the
            // other sub-state values.
            crSubStateManager.addStateChild(statusBarStateChanger, new int[] { 1, 0, STATUS_NO_CHANGE, 3 });
        }
        catch (StateException se) {
            // A failure while registering a child only shows a dialog, so the frame still opens.
            CLOptionPane.showMessageDialog(this, se);
        }
    }

    private void init(BaseBoss boss) {
        // The boss must be set before anything else here, because the references panel, the token
        // hash and the note boss all use it; newInit and openInit both call init, so a reload
        // repeats it.
        setBoss(boss);
        referencesPanel.setEntityBoss(boss);
        // The token hash is rebuilt from the current screen components and then handed to the
        // references panel.
        buildTokenValueHash();
        referencesPanel.setTokenValueHash(tokenValueHash);

        // One SubmitStateChanger instance serves all three controls; it tells the workflow field
        // apart by identity.
        StateChanger ssc = new SubmitStateChanger();
        submitButton.setStateChanger(ssc);
        submitMi.setStateChanger(ssc);
        pkgHeaderPanel.getWorkflowAutoCompTF().setStateChanger(ssc);

        // The notes panel is linked to the boss.
        getPKGBoss().createNoteBoss(noteSplitPanel);
    }

    public void newInit(BaseBoss boss) throws VetoActionException {
        // Creates a fresh package in the boss, fills the screen and enters EDIT_NEW before the
        // lines panel is initialized from the new packet.
        init(boss);

        try {
            getPKGBoss().getNewPackage();
            getPKGBoss().populateHeaderData(getScreenComponents());
            setupDynamicPanel();
            getPKGBoss().populateUserData(userDataDP);
            crStateManager.setState(EDIT_NEW);
            // The lines panel reads the packet after the state is set, so it starts in the
            // editable sub state.
            getPKGLinesPanel().clInit(getPKGBoss().getPKGPacket());
            setStartupTitle();
        }
        catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
            throw new VetoActionException();
        }
        catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
            // Any failure shows a dialog and is turned into a veto, so the caller can abandon
            // opening the frame.
            throw new VetoActionException();
        }
    }

    private void displayLines() {

        // Fills user data, lines, the status tab and references from the packet that openInit has
        // already loaded.
        setupDynamicPanel();
        getPKGBoss().populateUserData(userDataDP);
        getPKGLinesPanel().clInit(getPKGBoss().getPKGPacket());
        // The status tab is redrawn only when it is the visible tab and does not itself own the
        // selection.
        if (pkgTabbedPane.getSelectedComponent().equals(statusLinesPanel) && !isSelectionMaster(pkgStatusTab)) {
            pkgStatusTab.updateDisplay();
        }
        // The blockable flag is recomputed before references are shown, so the references panel
        // receives the current value.
        checkBlockableFlag();
        // Display references
        getReferencesPanel().getBoss().displayReferences(getPKGBoss().getPKGPacket().getReferencesList());

    }

    public void openInit(BaseBoss boss) throws VetoActionException {
        // Loads the package, then setHeaderCapsule fills the header and chooses the state before
        // the references and lines are loaded.
        init(boss);
        try {
            getPKGBoss().loadPackage(getPKGBoss().getHeaderCapsule());
            setHeaderCapsule(getPKGBoss().getHeaderCapsule());

            // Load Ref Relations
            List referencesList = getReferencesPanel().getBoss().loadRefRelationships(
                    getPKGBoss().getPKGPacket().getReferencesList());
            // Relationships are loaded for the packet's references and stored back on the packet,
            // so displayLines shows the enriched list.
            getPKGBoss().getPKGPacket().setReferencesList(referencesList);

            getReferencesPanel().setParentInstanceID((Integer) getPKGBoss().getHeaderCapsule().getFieldAt(PKGHCapsule.PACKAGE_ID));
            setStartupTitle();

            // A package with more than 20 lines draws them later on the event queue, after
            // openInit returns; for example, 25 lines are deferred, while 20 are drawn at once.
            if (getPKGBoss().getLinesVector().size() > 20) {
                Runnable worker = new Runnable() {
                    public void run() {
                        try {
                            displayLines();
                        }
                        finally {
                            // The logger's per-thread data is cleaned up even if displayLines
                            // throws.
                            Logger.cleanupForThread();
                        }
                    }
                };
                SwingUtilities.invokeLater(worker);
            }
            else {
                displayLines();
            }
        }
        catch (AppException aex) {
            CLOptionPane.showMessageDialog(this, aex);
            throw new VetoActionException();
        }
        catch (RemoteException rex) {
            CLOptionPane.showMessageDialog(this, rex);
            throw new VetoActionException();
        }
    }

    public void setStartupTitle() {
        setTitle(getPKGBoss().getHeaderCapsule().getUserPrimaryKeyValue());
    }

    private void setupActionCommand() {
        // These strings are the commands actionPerformed matches; setting the submit button's
        // command here replaces the one given in the constructor.
        pkgCommonPanel.getOkButton().setActionCommand("OK");
        pkgCommonPanel.getSaveButton().setActionCommand("Save");
        pkgCommonPanel.getCancelButton().setActionCommand("Cancel");
        submitButton.setActionCommand("Submit");
        enlargeButton.setActionCommand("enlarge");

        submitMi.setActionCommand("Submit");
        newPackageGroupMi.setActionCommand("new_package_group");

        getFileMenuItem(FILE_DELETE).setActionCommand("Delete");
        getFileMenuItem(FILE_COPY).setActionCommand("Copy");
        getFileMenuItem(FILE_REVERT).setActionCommand("Revert");
        getFileMenuItem(FILE_SAVE).setActionCommand("Save");
        getFileMenuItem(FILE_CLOSE).setActionCommand("Close");
    }

    /**
     * Create and initialize an instantiation of dynamic panel
     */
    private void createDynamicPanel() {
        // create dynamic panels
        userDataDP = new DynamicPanel();
        userDataDP.addTokenValueProvider(pkgHeaderPanel);
        userDataDP.setValidationContextProvider(pkgHeaderPanel);
    }

    /**
     * Activate the dynamic panels. Called on refresh or revert.
     */
    public void setupDynamicPanel() {
        // setup dynamic panels
        DPContextPacket context = new DPContextPacket();
        // Describes the user-data fields for the package table, and the PKG prefix matches the
        // header tokens.
        context.setTableName("KDLV_PACKAGES");
        context.setParameterSetType("USER_DATA");
        context.setEntityTokenPrefix("PKG");

        // The dynamic panel is placed in the user-data tab again on each call, because refresh and
        // reload both call this method.
        userDataPanel.add("Center", userDataDP);
        // A non-zero result from init enables the User Data tab (index 4), and zero disables it.
        if (userDataDP.init(SessionManager.aiPlugin, context, pkgHeaderPanel.getScreenComponents(), pkgTabbedPane,
                PKG_USER_DATA_TAB) != 0)
            pkgTabbedPane.setEnabledAt(PKG_USER_DATA_TAB, true);
        else
            pkgTabbedPane.setEnabledAt(PKG_USER_DATA_TAB, false);
        // Editing a user-data field triggers auto-locking back into requestLock on this frame.
        userDataDP.setDPAutoLockingEnabled(true);
        userDataDP.addDPAutoLockingListener(this);
    }

    public PKGDetailInternalFrame() {
        // Component creation order matters: the header panel must exist before createDynamicPanel,
        // and every state child and menu item must exist before setupStateManager and
        // setupActionCommand.
        setComponentID("CrDt");
        setDoubleBuffered(true);
        getContentPane().setLayout(new BorderLayout(0, 0));
        setSize(ResourceUtil.getValueAsInt("KDLV_Resources", "PACKAGE_IF_WIDTH.NUM"), ResourceUtil.getValueAsInt(
                "KDLV_Resources", "PACKAGE_IF_HEIGHT.NUM"));
        pkgCommonPanel = new CLCommonPanel();
        pkgCommonPanel.setBevelStyle(3);
        pkgCommonPanel.setLayout(new BorderLayout(0, 0));
        getContentPane().add("Center", pkgCommonPanel);
        lockButton = new CLButton();
        lockButton.setCustomizeArea(true);
        lockButton.setText(ResourceUtil.getValue("KDLV_Resources", "LOCK_BUTTON_CAPTION.TXT"));
        // The lock and user-data buttons are created hidden, and the constructor does not register
        // this frame as their listener.
        lockButton.setActionCommand("Submit Package");
        lockButton.setComponentID("CrDtReleaseRequest");
        lockButton.setVisible(false);
        pkgCommonPanel.add(lockButton);
        userDataButton = new CLButton();
        userDataButton.setCustomizeArea(true);
        userDataButton.setText(ResourceUtil.getValue("KDLV_Resources", "UNLOCK_BUTTON_CAPTION.TXT"));
        userDataButton.setActionCommand("User Data");
        userDataButton.setComponentID("CrDtUserData");
        userDataButton.setVisible(false);
        pkgCommonPanel.add(userDataButton);
        submitButton = new CLButton();
        submitButton.setCustomizeArea(true);
        submitButton.setText(ResourceUtil.getValue("KNTA_Resources", "SUBMIT_BUTTON_CAPTION.TXT"));
        submitButton.setActionCommand("Notes");
        submitButton.setComponentID("CrDtRelease");
        pkgCommonPanel.add(submitButton);
        pkgHeaderContainer = new CLPanel();
        pkgHeaderContainer.setComponentID("CrDtChangeRequestInformation");
        pkgHeaderContainer.setLayout(new BorderLayout(0, 0));
        pkgCommonPanel.add("North", pkgHeaderContainer);
        pkgTabbedPane = new CLTabbedPane();
        // Labels are placed by tab index, so slots 2 and 3 are notes and references, matching the
        // order in which the panels are added.
        String tempString[] = new String[5];
        tempString[PKG_LINES_TAB] = new String(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_LINES_TAB_LABEL.TXT"));
        tempString[PKG_STATUS_TAB] = new String(ResourceUtil.getValue("KNTA_Resources", "STATUS_TAB_LABEL.TXT"));
        tempString[2] = new String(ResourceUtil.getValue("KNTA_Resources", "NOTES_TAB_LABEL.TXT"));
        tempString[3] = new String(ResourceUtil.getValue("KNTA_Resources", "REFERENCES_TAB_LABEL.TXT"));
        tempString[PKG_USER_DATA_TAB] = new String(ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"));
        pkgTabbedPane.setTabLabels(tempString);
        pkgTabbedPane.setLayout(null);
        pkgCommonPanel.add("Center", pkgTabbedPane);
        packageLinesPanel = new CLPanel();
        packageLinesPanel.setLayout(new BorderLayout(0, 0));
        pkgTabbedPane.add(packageLinesPanel);
        statusLinesPanel = new CLPanel();
        statusLinesPanel.setLayout(new BorderLayout(0, 0));
        statusLinesPanel.setVisible(false);
        pkgTabbedPane.add(statusLinesPanel);
        notesPanel = new CLPanel();
        notesPanel.setLayout(new BorderLayout(0, 0));
        notesPanel.setVisible(false);
        pkgTabbedPane.add(notesPanel);
        buttonPanel = new CLPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        notesPanel.add("South", buttonPanel);
        enlargeButton = new CLButton();
        enlargeButton.setText(ResourceUtil.getValue("KNTA_Resources", "ENLARGE_BUTTON_CAPTION.TXT"));
        enlargeButton.setComponentID("CrDtEnlarge");
        buttonPanel.add(enlargeButton);

        // The references panel is registered under package entity id 1, and it both unlocks and
        // auto-locks through this frame.
        referencesPanel = new CommonReferencesPanel(this, pkgTabbedPane, Integer.valueOf(PKG_ENTITY_ID));
        referencesPanel.setVisible(false);
        referencesPanel.setUnlockingListener(this);
        referencesPanel.setAutoLockingEnabled(true);
        referencesPanel.addAutoLockingListener(this);
        pkgTabbedPane.add(referencesPanel);

        userDataPanel = new CLPanel();
        userDataPanel.setLayout(new BorderLayout(0, 0));
        userDataPanel.setVisible(false);
        pkgTabbedPane.add(userDataPanel);

        // cancelMi starts disabled, and only its label and mnemonic are set here; submitMi is also
        // disabled until the state manager enables it.
        cancelMi = new CLMenuItem(CANCEL_PACKAGE_LINE);
        cancelMi.setMnemonic(ResourceUtil.getValueAsChar("KDLV_Resources", "CANCEL_PACKAGE_LINE_MENU_ITEM_SHORTCUT.TXT"));
        cancelMi.setEnabled(false);

        submitMi = new CLMenuItem(ResourceUtil.getValue("KDLV_Resources", "SUBMIT_PACKAGE_MENU_ITEM.TXT"));
        submitMi.setMnemonic(ResourceUtil.getValueAsChar("KDLV_Resources", "SUBMIT_PACKAGE_MENU_ITEM_SHORTCUT.TXT"));
        submitMi.setEnabled(false);

        newPackageGroupMi = new CLMenuItem(ResourceUtil.getValue("KDLV_Resources", "NEW_PACKAGE_GROUP_MENU_ITEM.TXT"));
        newPackageGroupMi.setMnemonic(ResourceUtil.getValueAsChar("KDLV_Resources",
                "NEW_PACKAGE_GROUP_MENU_ITEM_SHORTCUT.TXT"));
        newPackageGroupMi.setEnabled(true);

        setClosable(true);
        setMaximizable(true);
        setResizable(true);
        setVisible(true);
        setIconifiable(true);
        setMinimumSize(new Dimension(ResourceUtil.getValueAsInt("KDLV_Resources", "PACKAGE_IF_MIN_WIDTH.NUM"),
                ResourceUtil.getValueAsInt("KDLV_Resources", "PACKAGE_IF_MIN_HEIGHT.NUM")));
        pkgCommonPanel.disableScroll();
        // Only the common buttons, submit, enlarge and two menu items get this frame as a
        // listener; the File menu items are given commands in setupActionCommand.
        pkgCommonPanel.getOkButton().addActionListener(this);
        pkgCommonPanel.getSaveButton().addActionListener(this);
        pkgCommonPanel.getCancelButton().addActionListener(this);
        submitButton.addActionListener(this);
        enlargeButton.addActionListener(this);

        submitMi.addActionListener(this);
        newPackageGroupMi.addActionListener(this);
        pkgCommonPanel.getSaveButton().setDefaultCapable(false);
        pkgCommonPanel.getCancelButton().setDefaultCapable(false);
        submitButton.setDefaultCapable(false);
        enlargeButton.setDefaultCapable(false);

        // The header panel gets a provider that reports this package's id; auto-locking listeners
        // on each editable panel route the first edit into requestLock.
        pkgHeaderPanel = new PKGHeaderPanel(createPackageIdProvider(this));
        pkgHeaderPanel.setAutoLockingEnabled(true);
        pkgHeaderPanel.addAutoLockingListener(this);
        pkgHeaderContainer.add("Center", pkgHeaderPanel);

        pkgStatusTab = new PKGStatusPanel(this);

        pkgStatusTab.setAutoLockingEnabled(true);
        pkgStatusTab.addAutoLockingListener(this);
        statusLinesPanel.add("Center", pkgStatusTab);
        pkglPanel = new PKGLinesPanel(this);
        pkglPanel.setAutoLockingEnabled(true);
        pkglPanel.addAutoLockingListener(this);
        packageLinesPanel.add("Center", pkglPanel);

        noteSplitPanel = new NoteSplitPanel();

        noteSplitPanel.setDialogParent(this);
        noteSplitPanel.setVerticallySplit(false);
        noteSplitPanel.getNewTextArea().setAutoLockingEnabled(true);
        noteSplitPanel.getNewTextArea().addAutoLockingListener(this);
        noteSplitPanel.setNoteTabComponent(pkgTabbedPane, notesPanel);
        notesPanel.add("Center", noteSplitPanel);
        // createDynamicPanel uses pkgHeaderPanel as its token and validation provider, so it has
        // to come after the header panel is created.
        createDynamicPanel();
        // setupStateManager needs userDataDP and every panel created above.
        setupStateManager();
        setupActionCommand();
        setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
        // When the tab switches, line selection is copied across: from the lines panel to the
        // status tab, or back again, unless the target already owns the selection.
        pkgTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (pkgTabbedPane.getSelectedComponent().equals(statusLinesPanel)
                        && !isSelectionMaster(pkgStatusTab)) {
                    pkgStatusTab.updateDisplay(pkglPanel.getSelectedLines());
                }
                else if (pkgTabbedPane.getSelectedComponent().equals(packageLinesPanel)
                        && !isSelectionMaster(pkglPanel)) {
                    pkglPanel.setSelectedLines(pkgStatusTab.getSelectedLines());
                }
            }
        });

        // Header fields are the validatable objects checked by the base checkValidatableObjects.
        setValidatableObjects(pkgHeaderPanel.getScreenComponents());
    }

    /**
     * The provider reads the id lazily on each call, so it reflects the package once it is saved
     * or loaded.
     */
    protected static ValueFetcher createPackageIdProvider(final PKGDetailInternalFrame frame) {
        return new ValueFetcher() {
            public String getValue() {
                Integer id = frame.getWorkflowSourceID();
                // A missing id becomes the empty string; for example, id 42 becomes "42".
                return (id == null) ? "" : id.toString();
            }

            public Object getSource() {
                return this;
            }
        };
    }

    public PKGDetailInternalFrame(String sTitle) {
        // Builds the whole frame first, then sets the formatted title.
        this();
        setTitle(sTitle);
    }

    /**
     * Clearing busy always returns to EDIT, whatever the state was before busy was set.
     */
    public void setWorkflowBusy(boolean busy) {
        if (busy) {
            crStateManager.setState(EDIT_WF_BUSY);
        }
        else {
            crStateManager.setState(EDIT);
        }
    }

    public void updateWorkflowSourceHeaderCapsule(BaseCapsule capsule) {
        // The capsule fields are copied at once; the screen update runs later on the event queue.
        pkgBoss.getHeaderCapsule().setCapsuleFields(capsule.getCapsuleFields());

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getPKGBoss().populateHeaderData(getScreenComponents());
                getPKGBoss().populateUserData(userDataDP);
                if (!pkgTabbedPane.getSelectedComponent().equals(statusLinesPanel)) {
                    // Switches to the status tab (index 1) when it is not already showing.
                    pkgTabbedPane.setSelectedIndex(1);
                }
                getPKGBoss().updateTable();
                checkUserAccess();
            }
        });
        // Runs right away on the copied fields, before the queued screen refresh.
        checkBlockableFlag();
    }

    public void updateWorkflowSourceNoteCollection(NoteCollection col) {
        // Note updates from the workflow are passed straight to the boss.
        pkgBoss.updateNote(col);
    }

    public void updateWorkflowSourceLineCapsule(List capsule, int sourceLineOrder) {
    }

    public boolean alwaysAllowUserToCancelSource(Integer userID) {
        // True for a package manager, or for an editor who created this package.
        if (PKGBoss.isUserPKGManager() || PKGBoss.isUserPKGEditor() && pkgBoss.isUserCreator()) {
            return true;
        }
        return false;
    }

    public AbstractButton getCancelButton() {
        // The workflow code receives the cancel-line menu item as its cancel control.
        return cancelMi;
    }

    public String getWorkflowSourceType() {
        // This source always reports itself as type CR.
        return "CR";
    }

    public boolean isWorkflowSourceSubmitted() {
        return isSubmitted();
    }

    public boolean isWorkflowSourceDirty() {
        return isDirty();
    }

    public Integer getWorkflowID() {
        return getPKGBoss().getHeaderCapsule().getWorkflowID();
    }

    public Integer getWorkflowSourceID() {
        // The header capsule is read by field position: 0 is the id, 6 the name, 5 the last update
        // date and 13 the priority.
        return (Integer) (getLockableCapsule().getFieldAt(0));
    }

    public String getWorkflowSourceName() {
        return (String) (getLockableCapsule().getFieldAt(6));
    }

    public Timestamp getWorkflowSourceEntityLastUpdateDate() {
        return (Timestamp) (getLockableCapsule().getFieldAt(5));
    }

    public Integer getWorkflowSourcePriority() {
        return (Integer) (getLockableCapsule().getFieldAt(13));
    }

    private List getWorkflowSourceLines() {
        return ((PKGBoss) getBoss()).getPKGPacket().getLinesList();
    }

    public int getNumberOfSourceLines() {
        // The count comes from the packet's current lines list, including lines that are new or
        // marked deleted.
        return ((PKGBoss) getBoss()).getPKGPacket().getLinesList().size();
    }

    public Integer getSeqForSourceLine(int sourceLineOrder) {
        // sourceLineOrder is a position in the packet's lines list; a position outside the list
        // makes List.get throw.
        return ((PKGLCapsule) getWorkflowSourceLines().get(sourceLineOrder)).getSeq();
    }

    public Integer getIDForSourceLine(int sourceLineOrder) {
        return ((PKGLCapsule) getWorkflowSourceLines().get(sourceLineOrder)).getID();
    }

    public String getObjectTypeForSourceLine(int sourceLineOrder) {
        return ((PKGLCapsule) getWorkflowSourceLines().get(sourceLineOrder)).getObjectTypeName();
    }

    public String getObjectNameForSourceLine(int sourceLineOrder) {
        return ((PKGLCapsule) getWorkflowSourceLines().get(sourceLineOrder)).getObjectName();
    }

    public boolean isSourceLineDirty(int sourceLineOrder) {
        return ((PKGLCapsule) getWorkflowSourceLines().get(sourceLineOrder)).isDirty();
    }

    public boolean isSourceLineDeleted(int sourceLineOrder) {
        return ((PKGLCapsule) getWorkflowSourceLines().get(sourceLineOrder)).isDeleted();
    }

    public boolean isSourceLineNew(int sourceLineOrder) {
        return ((PKGLCapsule) getWorkflowSourceLines().get(sourceLineOrder)).isNew();
    }

    public void setStatusBarText(String text) {
        pkgCommonPanel.setStatusbarLabel(text);
    }

    public BaseCapsule getCapsuleForSourceHeader() {
        return null;
    }

    public BaseCapsule getCapsuleForSourceLine(int sourceLineOrder) {
        return null;
    }

    public List getTokenValueProviderVector() {
        // Returns a new list each call, with the header panel first and the user-data panel
        // second.
        List v = new ArrayList(2);
        v.add(getPKGHeaderPanel());
        v.add(getPKGUserDataPanel());
        return v;
    }

    public void workflowSourceVerifyUserInput() throws VetoActionException {
    }

    public ValidationContextPacket getValidationContextPacket() {
        // Validation context comes from the header panel, the same provider the dynamic panel
        // uses.
        ValidationContextPacket vcp = pkgHeaderPanel.getValidationContextPacket();
        return vcp;
    }

    protected void checkValidatableObjects() throws InvalidDataException {
        // Header fields are checked first, then references editing is ended, then user data is
        // validated.
        super.checkValidatableObjects();
        if (null != referencesPanel) {
            // Ends any edit in progress in the references table before the save goes ahead.
            referencesPanel.stopReferenceTableEditing();
        }
        try {
            userDataDP.validateData();
        }
        catch (InvalidDataException e) {
            // On invalid user data the User Data tab is selected and focused before the exception
            // is passed on, so the caller needs no dialog of its own.
            pkgTabbedPane.setSelectedIndex(PKG_USER_DATA_TAB);
            userDataDP.requestFocus();
            throw e;
        }
    }

    public boolean isPackageLinesTabSelected() {
        // True when tab 0, the package lines tab, is selected.
        return pkgTabbedPane.getSelectedIndex() == 0;
    }

    public Integer getFirstSelectedPackageLineID() {
        // The id comes from the lines panel's current line.
        return pkglPanel.getCurrentLineID();
    }

    protected void checkBlockableFlag() {
        // Check blockable status of Package
        if (getLockableCapsule() != null) {
            // Field 14 must hold a CodeString; its code decides whether the package is blockable.
            CodeString blockReason = (CodeString) (getLockableCapsule().getFieldAt(14));
            // Only the code IN_PROGRESS sets the flag, and any other code clears it.
            if (blockReason.getCodeAsString().equals("IN_PROGRESS")) {
                blockableFlag = true;
            }
            else {
                blockableFlag = false;
            }
            // The references panel gets the new flag each time it is recomputed.
            referencesPanel.checkRefresh(blockableFlag);
        }

    }

    public void setTabEnabled(int index, boolean enabled) {
        // The index follows the tab order set up in the constructor, such as PKG_USER_DATA_TAB for
        // 4.
        pkgTabbedPane.setEnabledAt(index, enabled);
    }

}
