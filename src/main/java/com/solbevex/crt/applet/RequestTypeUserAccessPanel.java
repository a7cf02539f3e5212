/*
 * Shows and edits a request type's access rules in a table, backed by a sub-boss kept on the
 * owning request-type frame so its data outlives this panel. The constructor builds the layout,
 * wires listeners and loads rows from the boss. The New and Edit actions open a SecurityDialog.
 * updateSecurity applies a list of entered SecurityData records to the table and boss, and
 * cancelUpdateSecurity releases a lock this panel took itself. Before any change, the panel marks
 * itself initially locked when the frame already holds the lock, or asks its auto-locking
 * listeners for a lock. The table selection decides which buttons are enabled.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLMultiLineLabel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestTypeSecurity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own listener for button actions, table selection and auto-locking, and hands its
 * locking state to the two support objects declared near the end.
 */
public class RequestTypeUserAccessPanel extends CLPanel
    implements ActionListener, ListSelectionListener, CLAutoLockingListener {
    /**
     * Package-visible and created in initLayout; every later method except initListeners assumes
     * it is non-null.
     */
    CLTable securityTable = null;
    private CLScrollPane scrollPane = null;
    private CLButton newSecurityButton = null;
    CLButton editSecurityButton = null;
    private CLButton deleteSecurityButton = null;
    private RequestTypeInternalFrame parent = null;
    private RequestSecurityTableModel tableModel = null;
    private RequestTypeUserAccessBoss boss = null;

    public RequestTypeUserAccessPanel(RequestTypeInternalFrame parent) {
        this.parent = parent;
        // Sub-boss slot 10 holds this panel's boss. An existing one is reused, so rows it loaded
        // survive a rebuild of the panel; otherwise a new boss is created and stored in that slot.
        boss = (RequestTypeUserAccessBoss) ((RequestTypeBoss) parent.getBoss()).getSubBoss(10);

        if (boss == null) {
            boss = new RequestTypeUserAccessBoss();
            parent.setSubBoss(10, boss);
        }

        // The order matters: initLayout creates the components that initListeners null-checks, and
        // setupData needs both the table model and the boss.
        boss.setChildActionListener(this);
        initLayout();
        initListeners();
        setupData();
    }

    private void initLayout() {
        ComponentFactory factory = SessionManager.getComponentFactory();
        CLTextArea label1 =
            CLMultiLineLabel.getInstance(ResourceUtil.getMessage("KCRT_Messages", "REQUEST_USER_ACCESS_INFO_LINE_ONE").toString());
        CLTextArea label2 =
            CLMultiLineLabel.getInstance(ResourceUtil.getMessage("KCRT_Messages", "REQUEST_USER_ACCESS_INFO_LINE_TWO").toString());
        label1.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"),
                                Font.PLAIN, 12));
        label2.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"),
                                Font.ITALIC, 12));
        tableModel = new RequestSecurityTableModel();
        securityTable = new RequestSecurityTable(tableModel);
        // Lets the model react to mouse clicks on this table's header.
        tableModel.addMouseListenerToHeaderInTable(securityTable, null);
        scrollPane = new CLScrollPane(securityTable);
        scrollPane.setPreferredSize(new Dimension(500, 350));

        // Create bottom panel
        CLPanel legend = new CLPanel();
        CLPanel littleIcon = new CLPanel();
        littleIcon.setBackground(CLGuiConstant.COLOR_TABLE_BROWN);
        littleIcon.setBorder(new LineBorder(Color.gray, 2));

        CLLabel legendLabel = factory.getLabel();
        legendLabel.setText(ResourceUtil.getMessage("KCRT_Messages",
                                                    "REQUEST_TYPE_SECURITY_LEGEND").toString());
        legend.add(littleIcon);
        legend.add(legendLabel);

        newSecurityButton = factory.getButton();
        newSecurityButton.setText(ResourceUtil.getValue("KNTA_Resources",
                                                        "NEW_BUTTON_CAPTION.TXT"));
        newSecurityButton.setActionCommand("New");

        editSecurityButton = factory.getButton();
        editSecurityButton.setText(ResourceUtil.getValue("KNTA_Resources",
                                                         "EDIT_BUTTON_CAPTION.TXT"));
        editSecurityButton.setActionCommand("Edit");
        // Edit and Remove start disabled; valueChanged enables them once suitable rows are
        // selected.
        editSecurityButton.setEnabled(false);

        deleteSecurityButton = factory.getButton();
        deleteSecurityButton.setText(ResourceUtil.getValue("KNTA_Resources",
                                                           "REMOVE_BUTTON_CAPTION.TXT"));
        deleteSecurityButton.setActionCommand("Delete");
        deleteSecurityButton.setEnabled(false);

        // Glue fills the third cell of the 1x3 grid, so the button panel stays in the middle cell.
        Component emptyBox = Box.createGlue();

        CLPanel buttonPanel = new CLPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(newSecurityButton);
        buttonPanel.add(editSecurityButton);
        buttonPanel.add(deleteSecurityButton);

        CLPanel bottomPanel = new CLPanel();
        bottomPanel.setLayout(new GridLayout(1, 3));
        bottomPanel.setBorder(new EmptyBorder(new Insets(5, 0, 5, 0)));
        bottomPanel.add(legend);
        bottomPanel.add(buttonPanel);
        bottomPanel.add(emptyBox);

        // Create the table panel
        CLPanel tablePanel = new CLPanel();
        tablePanel.setLayout(new BorderLayout());
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        tablePanel.add(bottomPanel, BorderLayout.SOUTH);

        // Create information panel
        CLPanel infoPanel = new CLPanel();
        infoPanel.setLayout(new GridLayout(2, 1));
        infoPanel.setBorder(new EmptyBorder(new Insets(5, 0, 5, 0)));
        infoPanel.add(label1);
        infoPanel.add(label2);

        setLayout(new BorderLayout());
        add(infoPanel, BorderLayout.NORTH);
        add(tablePanel, BorderLayout.CENTER);
        setBorder(new EmptyBorder(new Insets(0, 10, 0, 10)));
    }

    private void initListeners() {
        if (newSecurityButton != null) {
            newSecurityButton.addActionListener(this);
        }

        if (editSecurityButton != null) {
            editSecurityButton.addActionListener(this);
        }

        if (deleteSecurityButton != null) {
            deleteSecurityButton.addActionListener(this);
        }

        if (securityTable != null) {
            securityTable.getSelectionModel().addListSelectionListener(this);
        }

        if (securityTable != null) {
            MouseAdapter adapter =
                new MouseAdapter() {
                    // A double-click runs the same edit as the Edit button, and only while that
                    // button is enabled, so the selection rules in valueChanged also govern
                    // double-clicks.
                    public void mouseReleased(MouseEvent e) {
                        if (e.getClickCount() == 2) {
                            if ((e.getSource() ==
                                 securityTable) &&
                                securityTable.isEnabled() &&
                                editSecurityButton.isEnabled()) {
                                editSecurity();
                            }
                        }
                    }
                };
            securityTable.addMouseListener(adapter);
        }
    }

    private void setupData() {
        try {
            // Clearing the selection first makes valueChanged disable Edit and Remove, so they
            // cannot act on stale row indices after the beans are replaced.
            securityTable.clearSelection();
            tableModel.setBeans(boss.getRequestSecurityData().iterator());
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        }
    }

    public void setViewOnly(boolean viewOnly) {
        if (newSecurityButton != null) {
            newSecurityButton.setEnabled(!viewOnly);
        }

        if (editSecurityButton != null) {
            editSecurityButton.setEnabled(!viewOnly);
        }

        if (deleteSecurityButton != null) {
            deleteSecurityButton.setEnabled(!viewOnly);
        }

        if (securityTable != null) {
            securityTable.setEnabled(!viewOnly);
        }
    }

    /**
     * When the frame already holds the lock, the panel only records that it was initially locked,
     * so cancelUpdateSecurity will not release it. Otherwise it asks the listeners for a lock and
     * stops with a message if the lock is refused.
     */
    private void addSecurity() {
        if (parent.isLocked()) {
            initInitiallyLocked();
        } else {
            try {
                requestLock(newSecurityButton);
            } catch (LockException e) {
                CLOptionPane.showMessageDialog(this, e);
                return;
            }
        }

        SecurityDialog addSecurityDialog = new SecurityDialog(this);
        addSecurityDialog.setVisible(true);
    }

    private void deleteSecurity() {
        try {
            // Nothing is removed unless the lock request succeeds.
            requestLock(deleteSecurityButton);
        } catch (LockException e) {
            return;
        }

        try {
            int[] selectedRows = securityTable.getSelectedRows();
            RequestTypeSecurity bean = null;

            // Rows are removed from the highest index down so earlier removals do not shift rows
            // still waiting. With rows 1 and 3 selected, row 3 goes first; removing row 1 first
            // would move the old row 3 to index 2.
            for (int i = selectedRows.length - 1; i >= 0; i--) {
                bean =
                        (RequestTypeSecurity) tableModel.getBean(selectedRows[i]);

                // System rules are skipped, so a mixed selection removes only the non-system rows.
                if (!bean.isSystemSecurity()) {
                    boss.removeRequestSecurity(bean);
                    tableModel.removeBean(selectedRows[i]);
                }
            }

            // The table is refreshed once, after all removals, rather than once per row.
            tableModel.updateTable();
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        }
    }

    /**
     * Edits exactly one selected row; with none or several selected it returns without locking or
     * opening a dialog.
     */
    final void editSecurity() {
        int[] selectedRows = securityTable.getSelectedRows();

        if ((selectedRows == null) || (selectedRows.length == 0) ||
            (selectedRows.length > 1)) {
            return;
        }

        if (parent.isLocked()) {
            initInitiallyLocked();
        } else {
            try {
                requestLock(editSecurityButton);
            } catch (LockException e) {
                CLOptionPane.showMessageDialog(this, e);
                return;
            }
        }

        SecurityDialog editSecurityDialog = new SecurityDialog(this);
        // The boss turns the selected row's bean into the dialog's security data before the dialog
        // is shown.
        editSecurityDialog.setSecurity(boss.createSecurityData(editSecurityDialog,
                                                               tableModel.getBean(selectedRows[0])));
        editSecurityDialog.setVisible(true);
    }

    /**
     * Dispatches on the action commands set in initLayout; REFRESH is set on no button here and
     * reloads the rows.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if ("New".equals(cmd)) {
            addSecurity();
        } else if ("Delete".equals(cmd)) {
            deleteSecurity();
        } else if ("Edit".equals(cmd)) {
            editSecurity();
        } else if ("REFRESH".equals(cmd)) {
            refreshAction();
        }
    }

    /**
     * Reloads from the boss, then reports that all data changed so the view redraws with the new
     * rows.
     */
    private void refreshAction() {
        setupData();
        tableModel.fireTableDataChanged();
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns a message built from the counts
     * of added, already existing and updated records; each part appears only when its count is
     * above zero.
     */
    public String updateSecurity(List securities)
            throws AppException {
        if ((securities == null) || (securities.size() == 0)) {
            return null;
        }

        SecurityDialog.SecurityData secData = null;
        secData = (SecurityDialog.SecurityData) securities.get(0);

        int updateIndex = -1;
        RequestTypeSecurity beanToUpdate = null;

        // Only the first record's updateData flag picks the mode. When it is set and a row is
        // selected, every record updates that row's bean; otherwise beanToUpdate stays null and
        // each non-duplicate record becomes a new row.
        if (secData.updateData) {
            updateIndex = securityTable.getSelectedRow();

            if (updateIndex >= 0) {
                beanToUpdate = (RequestTypeSecurity) tableModel.getBean(updateIndex);
            }
        }

        int status = -1;
        int existCount = 0;
        int addedCount = 0;
        int updatedCount = 0;
        RequestTypeSecurity updatedBean = null;

        Iterator iter = securities.iterator();

        while (iter.hasNext()) {
            secData = (SecurityDialog.SecurityData) iter.next();

            // Each duplicate is counted and skipped and never reaches createRequestSecurity. For
            // three records in add mode with one duplicate, addedCount ends at 2 and existCount at
            // 1.
            if (boss.isDuplicate(secData, beanToUpdate)) {
                existCount++;

                continue;
            } else {
                updatedBean =
                        boss.createRequestSecurity(secData, beanToUpdate);

                // In update mode nothing is added to the model and only the count changes.
                if (beanToUpdate == null) {
                    tableModel.addBean(updatedBean);
                    addedCount++;
                } else {
                    updatedCount++;
                }
            }
        }

        tableModel.updateTable();

        // Restores the selection at the updated row's index after the table refresh.
        if (updateIndex >= 0) {
            securityTable.setRowSelectionInterval(updateIndex, updateIndex);
        }

        // Make initially locked even if the data is not applied (saved) yet
        initInitiallyLocked();

        // The parts are joined with no separator, in the order added, existed, updated.
        StringBuffer returnStrBuf = new StringBuffer();

        if (addedCount > 0) {
            returnStrBuf.append(MessageFormatter.formatMessage(ResourceUtil.getMessage("KCRT_Messages",
                                                                                       "NUMBER_OF_SECURITY_ADDED"),
                                                               new String[] { addedCount +
                                                                              "" }));
        }

        if (existCount > 0) {
            returnStrBuf.append(MessageFormatter.formatMessage(ResourceUtil.getMessage("KCRT_Messages",
                                                                                       "NUMBER_OF_SECURITY_EXISTED"),
                                                               new String[] { existCount +
                                                                              "" }));
        }

        if (updatedCount > 0) {
            returnStrBuf.append(MessageFormatter.formatMessage(ResourceUtil.getMessage("KCRT_Messages",
                                                                                       "NUMBER_OF_SECURITY_UPDATED"),
                                                               new String[] { updatedCount +
                                                                              "" }));
        }

        return (returnStrBuf.toString());
    }

    /**
     * Releases the lock only when this panel took it. New or absent request types are skipped, and
     * a lock already held when the edit began stays with the frame.
     */
    public void cancelUpdateSecurity() {
        if ((parent.getRequestType() == null) ||
            parent.getRequestType().isNew()) {
            return;
        }

        if (!isInitiallyLocked()) {
            releaseLock(this);
        }
    }

    /**
     * Remove is enabled unless a system rule is among the selected rows. Edit needs exactly one
     * selected row that is not a system, user or security-group rule; for example, a single user
     * rule enables Remove but not Edit.
     */
    public void valueChanged(ListSelectionEvent e) {
        ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();

        if (selectionModel.isSelectionEmpty()) {
            deleteSecurityButton.setEnabled(false);
            editSecurityButton.setEnabled(false);
        } else {
            boolean systemSelected = false;
            boolean userSelected = false;
            boolean sgSelected = false;

            int[] selectedRows = securityTable.getSelectedRows();

            for (int i = 0; i < selectedRows.length; i++) {
                if (tableModel.isSystemSecurity(selectedRows[i])) {
                    systemSelected = true;
                }

                if (tableModel.isUserSecurity(selectedRows[i])) {
                    userSelected = true;
                }

                if (tableModel.isSecurityGroupSecurity(selectedRows[i])) {
                    sgSelected = true;
                }
            }

            deleteSecurityButton.setEnabled(!systemSelected);
            editSecurityButton.setEnabled(((selectedRows.length == 1) &&
                                           !systemSelected && !userSelected &&
                                           !sgSelected));
        }
    }

    /**
     * Holds the listeners that fireLockRequest notifies; a LockException from a listener is how a
     * refused lock reaches addSecurity, editSecurity and deleteSecurity.
     */
    protected CLAutoLockingSupport autoLockingSupport =
        new CLAutoLockingSupport();

    public void setAutoLockingEnabled(boolean enabled) {
        autoLockingSupport.setAutoLockingEnabled(enabled);
    }

    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    /**
     * Also registers the listener on the table, so lock requests raised there reach the same
     * listeners.
     */
    public void addAutoLockingListener(CLAutoLockingListener listener) {
        autoLockingSupport.addAutoLockingListener(listener);
        securityTable.addAutoLockingListener(listener);
    }

    public void removeAutoLockingListener(CLAutoLockingListener listener) {
        autoLockingSupport.removeAutoLockingListener(listener);
    }

    public void fireLockRequest(Object source) throws LockException {
        autoLockingSupport.fireLockRequest(source);
    }

    /**
     * Tracks whether the lock was already held when editing began and whether data was applied;
     * isInitiallyLocked decides whether cancelUpdateSecurity releases the lock.
     */
    protected CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();

    public void setUnlockingListener(CLUnlockingListener listener) {
        unlockingSupport.setUnlockingListener(listener);
    }

    public void removeUnlockingListener() {
        unlockingSupport.removeUnlockingListener();
    }

    public synchronized void fireLockRelease(Object source) {
        unlockingSupport.fireLockRelease(source);
    }

    public void initInitiallyLocked() {
        unlockingSupport.initInitiallyLocked();
    }

    public boolean isInitiallyLocked() {
        return unlockingSupport.isInitiallyLocked();
    }

    public void setDataApplied(boolean dataApplied) {
        unlockingSupport.setDataApplied(dataApplied);
    }

    public boolean isDataApplied()

    {
        return unlockingSupport.isDataApplied();
    }

    /**
     * Fires the request with this panel as the source; the argument is not passed on.
     */
    public void requestLock(Object source) throws LockException {
        fireLockRequest(this);
    }

    public void releaseLock(Object source) {
        fireLockRelease(source);
    }
}
