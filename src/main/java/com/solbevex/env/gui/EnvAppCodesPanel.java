/*
 * Swing panel that shows an environment's application code capsules in a table, with buttons to
 * add, edit or open, copy, delete and copy-from-another-source. Selection changes feed a
 * StateManager that switches the buttons' per-state flags among five states (edit or view-only, by
 * number of selected rows). Before most actions the panel records in parentNeedsLockOnEdit whether
 * the parent frame is in state 2, then requests the parent's lock and opens a detail or copy-from
 * dialog that receives this panel. A single capsule list is shared with the table model through a
 * TablePacket. Callers load it with setAppCodeVector and read changes back with
 * getDirtyCapsuleVectorToSave, then saveSuccessful.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

public class EnvAppCodesPanel extends CLPanel implements ActionListener, DBConstants, CLTableSelectionListener,
        StateListener {

    private EnvironmentDetailInternalFrame detailFrame;
    /**
     * Capsule list shown by the table; row indices from appCodesTable are used directly as indices
     * into this list.
     */
    private List appCodes;
    private CLTableModel tm;
    protected CLTable appCodesTable;
    private TablePacket tp;
    private CLScrollPane scrollArea;
    private CLPanel buttonPanel;
    private CLButton addAppButton;
    private CLButton modifyAppButton;
    private CLButton copyAppButton;
    private CLButton deleteAppButton;
    private CLButton copyAppsFromButton;
    private StateManager stateManager;

    /**
     * Buttons must be created before setupStateManager registers them, and detailFrame must be set
     * before any selection change reaches selectionChanged.
     */
    public EnvAppCodesPanel(EnvironmentDetailInternalFrame frame) {

        setLayout(new BorderLayout());

        buttonPanel = new CLPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));
        this.add("South", buttonPanel);

        this.addAppButton = new CLButton();
        this.addAppButton.setText(ResourceUtil.getValue("KENV_Resources", "NEW_APP_BUTTON_CAPTION.TXT"));
        this.addAppButton.setComponentID("EnIfAddappbutton");
        this.addAppButton.setActionCommand("ADD_APP");
        this.addAppButton.addActionListener(this);
        buttonPanel.add(this.addAppButton);

        this.modifyAppButton = new CLButton();
        // Users passing the 1022 unlock check see an edit caption; others see an open caption.
        // selectionChanged later resets the caption from the frame's view-only flag.
        if (SessionManager.canUserUnlock(1022)) {
            this.modifyAppButton.setText(ResourceUtil.getValue("KENV_Resources", "EDIT_APP_BUTTON_CAPTION.TXT"));
        } else {
            this.modifyAppButton.setText(ResourceUtil.getValue("KENV_Resources", "OPEN_APP_BUTTON_CAPTION.TXT"));
        }
        this.modifyAppButton.setComponentID("EnIfModifyappbutton");
        this.modifyAppButton.setActionCommand("MODIFY_APP");
        this.modifyAppButton.addActionListener(this);
        buttonPanel.add(this.modifyAppButton);

        this.copyAppButton = new CLButton();
        this.copyAppButton.setText(ResourceUtil.getValue("KENV_Resources", "COPY_APP_BUTTON_CAPTION.TXT"));
        this.copyAppButton.setComponentID("EnIfCopyappbutton");
        this.copyAppButton.setActionCommand("COPY_APP");
        this.copyAppButton.addActionListener(this);
        buttonPanel.add(this.copyAppButton);

        this.deleteAppButton = new CLButton();
        this.deleteAppButton.setText(ResourceUtil.getValue("KENV_Resources", "DELETE_APP_BUTTON_CAPTION.TXT"));
        this.deleteAppButton.setComponentID("EnIfDeleteappbutton");
        this.deleteAppButton.setActionCommand("DELETE_APP");
        this.deleteAppButton.addActionListener(this);
        buttonPanel.add(this.deleteAppButton);

        this.copyAppsFromButton = new CLButton();
        this.copyAppsFromButton.setText(ResourceUtil.getValue("KENV_Resources", "COPY_APPS_FROM_BUTTON_CAPTION.TXT"));
        this.copyAppsFromButton.setComponentID("EnIfCopyappsfrombutton");
        this.copyAppsFromButton.setActionCommand("COPY_APPS_FROM");
        this.copyAppsFromButton.addActionListener(this);
        buttonPanel.add(this.copyAppsFromButton);

        this.scrollArea = new CLScrollPane();
        this.scrollArea.setOpaque(true);
        this.scrollArea.setComponentID("EnIfAppcodestable");
        this.add("Center", this.scrollArea);

        this.tm = new CLTableModel();
        this.tm.setColumnInfo(EnvAppCodeCapsule.COL_INFO);
        this.appCodesTable = new CLTable();

        this.appCodesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.appCodesTable.setPreferredScrollableViewportSize(new Dimension(80, 80));
        this.appCodesTable.setRowSelectionAllowed(true);
        this.appCodesTable.setColumnSelectionAllowed(false);
        this.appCodesTable.setModel(tm);

        this.scrollArea.getViewport().add(appCodesTable);

        this.appCodesTable.addCLTableSelectionListener(this);

        LineTableMouseAdapter tma = new LineTableMouseAdapter(this);
        this.appCodesTable.addMouseListener(tma);

        this.detailFrame = frame;
        setupStateManager();
        // The starting state mirrors the caption choice above: NONE (0) for users allowed to
        // unlock, otherwise VIEW_ONLY_NO_LINES_SELECTED (4).
        if (SessionManager.canUserUnlock(1022)) {
            stateManager.setState(NONE);
        } else {
            stateManager.setState(VIEW_ONLY_NO_LINES_SELECTED);
        }
    }

    /**
     * The argument is ignored; the state is always recomputed from the current selection and the
     * parent frame's view-only flag.
     */
    public void setState(int state) {
        this.selectionChanged(null);
    }

    /**
     * Replaces the shared list without copying it, so later edits to capsuleVector show up in the
     * table after the next updateTable.
     */
    public void setAppCodeVector(List capsuleVector) {
        appCodes = capsuleVector;
        tp = new TablePacket(appCodes);
        tm.setTablePacket(tp);
        this.scrollArea.getViewport().add(this.appCodesTable);
        tm.updateTable();
    }

    // Forwards mouse releases on the app codes table to the panel
    static class LineTableMouseAdapter extends MouseAdapter {

        private final EnvAppCodesPanel panel;

        LineTableMouseAdapter(EnvAppCodesPanel panel) {
            this.panel = panel;
        }

        public void mouseReleased(MouseEvent e) {
            if (e.getSource() == panel.appCodesTable) {
                panel.appCodesTable_mouseReleased(e);
            }

        }
    }

    public void appCodesTable_mouseReleased(MouseEvent e) {
        // A double-click (click count 2 or more) opens the selected row in the detail dialog, the
        // same path as the modify button.
        if (e.getClickCount() > 1) {
            modifyApp();
        }
    }

    public boolean isViewOnly() {
        return detailFrame.isViewOnly();
    }

    /**
     * In view-only mode any count other than exactly one, including several rows, maps to
     * VIEW_ONLY_NO_LINES_SELECTED; in edit mode 0, 1 and more than 1 rows map to NONE, ONE and
     * MULTI.
     */
    public void selectionChanged(ListSelectionEvent e) {
        int selectedRowCount = appCodesTable.getSelectedRowCount();

        if (detailFrame.isViewOnly()) {
            this.modifyAppButton.setText(ResourceUtil.getValue("KENV_Resources", "OPEN_APP_BUTTON_CAPTION.TXT"));
            if (selectedRowCount == 1) {
                stateManager.setState(VIEW_ONLY_ONE_LINE_SELECTED);
            } else {
                stateManager.setState(VIEW_ONLY_NO_LINES_SELECTED);
            }
        } else {
            this.modifyAppButton.setText(ResourceUtil.getValue("KENV_Resources", "EDIT_APP_BUTTON_CAPTION.TXT"));

            if (selectedRowCount == 0) {
                stateManager.setState(NONE);
            } else if (selectedRowCount > 1) {
                stateManager.setState(MULTI);
            } else {
                stateManager.setState(ONE);
            }
        }
    }

    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        if (cmd.equals("ADD_APP")) {
            this.addApp();
        } else if (cmd.equals("MODIFY_APP")) {
            this.modifyApp();
        } else if (cmd.equals("COPY_APP")) {
            this.copyApp();
        } else if (cmd.equals("DELETE_APP")) {
            this.deleteApp();
        } else if (cmd.equals("COPY_APPS_FROM")) {
            this.copyAppsFrom();
        }
    }

    /**
     * New capsules are passed with index -1, which the detail panel can hand to isDuplicate so no
     * row is skipped in the duplicate check.
     */
    private void addApp() {
        try {
            // The flag is recorded before requestLock so the dialog and deleteApp know whether the
            // parent was in state 2 and must be unlocked and returned to it if the edit is
            // abandoned.
            if (detailFrame.getStateManager().getState() == 2) {
                parentNeedsLockOnEdit = true;
            } else {
                parentNeedsLockOnEdit = false;
            }
            detailFrame.requestLock(this);
            EnvAppCodeCapsule cap = new EnvAppCodeCapsule();
            cap.setCapsuleDefaults();
            // New rows start with the base paths currently held in the parent frame's screen
            // components 14 and 22.
            cap.setFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH, detailFrame.getScreenComponents()[14].getData());
            cap.setFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH, detailFrame.getScreenComponents()[22].getData());
            EnvAppCodeDetailPanel detailPanel = new EnvAppCodeDetailPanel(this, cap, -1);
            detailPanel.getDialogPane().showDialogPane(ResourceUtil.getValue("KENV_Resources", "NEW_APPLICATION_CODE_TITLE.TXT"), 0, 0);
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Unlike add, copy and delete, no lock is requested here; the selected row index is passed so
     * the detail panel can act on the existing entry.
     */
    private void modifyApp() {
        if (detailFrame.getStateManager().getState() == 2) {
            parentNeedsLockOnEdit = true;
        } else {
            parentNeedsLockOnEdit = false;
        }
        EnvAppCodeCapsule cap = (EnvAppCodeCapsule) appCodes.get(appCodesTable.getSelectedRow());

        EnvAppCodeDetailPanel detailPanel = new EnvAppCodeDetailPanel(this, cap, appCodesTable.getSelectedRow());
        detailPanel.showDialogPane(detailPanel.getDialogTitle(), 0, 0);
    }

    private void copyApp() {
        try {
            if (detailFrame.getStateManager().getState() == 2) {
                parentNeedsLockOnEdit = true;
            } else {
                parentNeedsLockOnEdit = false;
            }
            detailFrame.requestLock(this);
            EnvAppCodeCapsule sourceCap = (EnvAppCodeCapsule) appCodes.get(appCodesTable.getSelectedRow());
            EnvAppCodeCapsule destCap = new EnvAppCodeCapsule();
            // Field values are copied first and setCapsuleDefaults runs afterwards, so any field
            // the defaults set overrides the copied value.
            destCap = copyCapsuleDetails(sourceCap, destCap);
            destCap.setCapsuleDefaults();

            EnvAppCodeDetailPanel detailPanel = new EnvAppCodeDetailPanel(this, destCap, -1);
            detailPanel.showDialogPane(detailPanel.getDialogTitle(), 0, 0);
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    private void deleteApp() {
        try {
            // Builds a parenthesised, comma-separated id list for the server check. For example,
            // selected rows with ids 7, -1 and 12 give "(12,7)", because iteration runs from the
            // last selected row and -1 ids are left out.
            String appCodeIds = "(";
            String appsCannotBeDeleted = "";
            if (detailFrame.getStateManager().getState() == 2) {
                parentNeedsLockOnEdit = true;
            } else {
                parentNeedsLockOnEdit = false;
            }

            detailFrame.requestLock(this);
            for (int i = appCodesTable.getSelectedRowCount() - 1; i >= 0; i--) {
                EnvAppCodeCapsule tempCap = (EnvAppCodeCapsule) appCodes.get(appCodesTable.getSelectedRows()[i]);
                String id = tempCap.getFieldAt(EnvAppCodeCapsule.ENV_APP_ID).toString();
                if (!id.equals("-1"))
                    if (appCodeIds.equals("(")) {
                        appCodeIds = appCodeIds + id;
                    } else {
                        appCodeIds = appCodeIds + "," + id;
                    }
            }

            appCodeIds = appCodeIds + ")";
            // When every selected row has id -1 the list stays "()", the server is not asked,
            // appsCannotBeDeleted stays empty and all selected rows are removed.
            if (!appCodeIds.equals("()"))
                appsCannotBeDeleted = SessionManager.aiPlugin.checkAppCodesDeletable(appCodeIds);

            if (appsCannotBeDeleted.trim().equals("")) {
                // Rows are removed from the highest selected index down so earlier indices still
                // point at the same capsules after each removal.
                for (int i = appCodesTable.getSelectedRowCount() - 1; i >= 0; i--) {
                    EnvAppCodeCapsule tempCap = (EnvAppCodeCapsule) appCodes.get(appCodesTable.getSelectedRows()[i]);
                    // Capsules reporting isUpdate go through CapsuleUtils.removeCapsule; others
                    // are taken out of the list by index.
                    if (tempCap.isUpdate()) {
                        CapsuleUtils.removeCapsule(appCodes, tempCap);
                    } else {
                        appCodes.remove(appCodesTable.getSelectedRows()[i]);
                    }
                }
                appCodesTable.clearSelection();
                tm.updateTable();
            } else {
                // On refusal the lock taken above is released and the parent is put back into
                // state 2, but only if it was in state 2 when the action began.
                if (parentNeedsLockOnEdit) {
                    detailFrame.unlock();
                    detailFrame.setState(2);
                }
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KDLV_Messages", "APPCODE_IN_USE").getMessage(
                        new String[]{appsCannotBeDeleted}));
            }
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            // Server failures undo the lock the same way as a refusal, so the parent is not left
            // locked after a failed check.
            if (parentNeedsLockOnEdit) {
                detailFrame.unlock();
                detailFrame.setState(2);
            }
            CLOptionPane.showMessageDialog(this, e);
        } catch (AppException e) {
            if (parentNeedsLockOnEdit) {
                detailFrame.unlock();
                detailFrame.setState(2);
            }
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    private void copyAppsFrom() {
        try {
            if (detailFrame.getStateManager().getState() == 2) {
                parentNeedsLockOnEdit = true;
            } else {
                parentNeedsLockOnEdit = false;
            }

            detailFrame.requestLock(this);

            EnvAppCodeCopyFromPanel copyFromPanel = new EnvAppCodeCopyFromPanel(this);
            copyFromPanel.getDialogPane().showDialogPane(ResourceUtil.getValue("KENV_Resources", "COPY_FROM_DIALOG_TITLE.TXT"), 600, 350);
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Capsules that are not dirty are fetched fresh from the server by ENV_APP_ID, so the copy
     * reflects stored values rather than just the table row. Only non-null fields overwrite
     * destCap, and APP_CODE is then blanked so the copy needs a new code. On a server error the
     * message is shown and destCap is returned with whatever was already copied.
     */
    private EnvAppCodeCapsule copyCapsuleDetails(EnvAppCodeCapsule sourceCap, EnvAppCodeCapsule destCap) {
        try {
            if (!sourceCap.isDirty()) {
                sourceCap = SessionManager.aiPlugin.getAppCode((Integer) sourceCap.getFieldAt(EnvAppCodeCapsule.ENV_APP_ID));
            }
            for (int i = 0; i < sourceCap.getCapsuleFields().length; i++) {
                if (sourceCap.getFieldAt(i) != null) {
                    destCap.setFieldAt(i, sourceCap.getFieldAt(i));
                }
            }
            destCap.setFieldAt(EnvAppCodeCapsule.APP_CODE, "");
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
        return destCap;
    }

    private final void setupStateManager() {
        // State indices follow this name order and match the NONE..VIEW_ONLY_NO_LINES_SELECTED
        // constants.
        DefaultState d = new DefaultState(new String[]{"No Lines Selected", "One Line Selected", "Multiple Lines Selected", "View Only One Line Selected",
                "View Only No lines Selected"});
        stateManager = new StateManager(d);

        try {
            // Each array holds one 0/1 flag per state in that order. For example, with two rows
            // selected in edit mode (MULTI, 2), add, delete and copy-from have 1, while modify and
            // copy have 0.
            stateManager.addStateChild(this.addAppButton, new int[]{1, 1, 1, 0, 0});
            stateManager.addStateChild(this.modifyAppButton, new int[]{0, 1, 0, 1, 0});
            stateManager.addStateChild(this.copyAppButton, new int[]{0, 1, 0, 0, 0});
            stateManager.addStateChild(this.deleteAppButton, new int[]{0, 1, 1, 0, 0});
            stateManager.addStateChild(this.copyAppsFromButton, new int[]{1, 1, 1, 0, 0});
        } catch (StateException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Entries past the valid-capsule count are all included first, then dirty entries among the
     * valid ones. For example, with 5 entries, 3 valid and entry 1 dirty, the result is entries 3,
     * 4, 1.
     */
    public List getDirtyCapsuleVectorToSave() {
        Vector capsuleVectorDirty = new Vector();

        for (int i = CapsuleUtils.getNumberOfValidCapsules(appCodes); i < appCodes.size(); i++) {
            capsuleVectorDirty.add(appCodes.get(i));
        }

        for (int i = 0; i < CapsuleUtils.getNumberOfValidCapsules(appCodes); i++) {
            if (((EnvAppCodeCapsule) appCodes.get(i)).isDirty()) {
                capsuleVectorDirty.add(appCodes.get(i));
            }
        }
        return capsuleVectorDirty;
    }

    /**
     * Deleted capsules stay in the list until a save reports success, so a failed save can still
     * send them again.
     */
    public void saveSuccessful(boolean flag) {
        if (flag) {
            CapsuleUtils.removeDeletedCapsules(appCodes);
        }
    }

    public List getAppCodeVector() {
        return appCodes;
    }

    public CLTableModel getTableModel() {
        return tm;
    }

    public EnvironmentDetailInternalFrame getDetailFrame() {
        return detailFrame;
    }

    public CLTable getTable() {
        return appCodesTable;
    }

    /**
     * Returns the index of the first valid capsule, other than capIndex, whose APP_CODE equals the
     * given capsule's, or -1 if there is none. For example, with codes A, B, A and capIndex 2
     * checking code A, the result is 0; with capIndex -1 every row is compared.
     */
    public int isDuplicate(EnvAppCodeCapsule capsule, int capIndex) {
        int dup = -1;

        int i = -1;
        while (i < (CapsuleUtils.getNumberOfValidCapsules(appCodes) - 1) && dup == -1) {
            i++;
            if (i != capIndex) {
                if ((((String) ((EnvAppCodeCapsule) appCodes.get(i)).getFieldAt(EnvAppCodeCapsule.APP_CODE)).equals((String) capsule.getFieldAt(EnvAppCodeCapsule.APP_CODE)))) {
                    dup = i;
                }
            }
        }
        return dup;
    }

    public void updateBasePaths(String oldServer, String newServer, String oldClient, String newClient) {
        // The loop is bounded by the table model's row count rather than the list size. Every
        // visited row is marked dirty even if neither path contained the old value, so all rows
        // are returned by getDirtyCapsuleVectorToSave.
        for (int i = 0; i < tm.getRowCount(); i++) {
            EnvAppCodeCapsule tempCap = (EnvAppCodeCapsule) appCodes.get(i);
            tempCap.setFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH, StringUtils.replaceString((String) tempCap.getFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH), oldServer, newServer));
            tempCap.setFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH, StringUtils.replaceString((String) tempCap.getFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH), oldClient, newClient));
            tempCap.setDirty(true);
        }
        tm.updateTable();
    }

    public boolean isParentNeedsLockOnEdit() {
        return parentNeedsLockOnEdit;
    }

    public void setParentNeedsLockOnEdit(boolean flag) {
        parentNeedsLockOnEdit = flag;
    }

    /**
     * Selection state numbers passed to stateManager; they index the per-button flag arrays in
     * setupStateManager.
     */
    private static int NONE = 0;
    private static int ONE = 1;
    private static int MULTI = 2;
    private static int VIEW_ONLY_ONE_LINE_SELECTED = 3;
    private static int VIEW_ONLY_NO_LINES_SELECTED = 4;
    /**
     * Set at the start of each lock-taking action and exposed through the accessor pair so detail
     * dialogs can read or reset it.
     */
    private boolean parentNeedsLockOnEdit;
}
