/*
 * Hosts a three-tab editor for select/from, where/filter and group-by/order-by that works on deep
 * copies of a data source, its columns and its filter fields. It hands them back to the calling
 * DataSourceDataSourcePanel only on Apply or OK. Each tab panel holds its own view of the beans:
 * on a tab switch the dialog pulls edits out of the panel that was active into its own fields,
 * then repopulates the newly shown panel from those fields. requestLock forwards lock requests to
 * the parent's shared auto-locking support and marks the dialog dirty, which enables Apply. Cancel
 * releases the lock through the unlocking support instead.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataSourceDataSourceDialog extends CLDialogPane implements ActionListener, CLAutoLockingListener, CLAutoLocking, CLUnlocking {

    public static final int TAB_INDEX_SELECT_FROM = 0;
    public static final int TAB_INDEX_WHERE_FILTER = 1;
    public static final int TAB_INDEX_ORDERBY_GROUPBY = 2;

    private boolean viewOnly = false;
    /**
     * True after a lock request since the last successful apply; it decides whether the Apply
     * button is enabled.
     */
    private boolean dirty = false;

    private CLTabbedPane tabbedPanel;

    private DataSourceSelectFromPanel selectPanel;
    private DataSourceWhereFilterPanel wherePanel;
    private DataSourceOrderbyGroupbyPanel orderbyPanel;
    private CLButton viewQueryButton;

    /**
     * Taken from the parent panel, so its listeners and enabled switch are shared with the parent
     * rather than owned here.
     */
    protected CLAutoLockingSupport autoLockingSupport;
    protected CLUnlockingSupport unlockingSupport;

    private DataSource dataSource;
    private BizBeanCollection columns;
    private BizBeanCollection filters;
    private DataSourceDataSourcePanel parent;

    private static String ACTION_VIEW_FULL_QUERY = "VIEW_FULL_QUERY";
    private static String ACTION_OK = "OK";
    private static String ACTION_CANCEL = "CANCEL";
    private static String ACTION_APPLY = "APPLY";

    public int getFieldId() {
        return parent.getFieldId();
    }

    public DataSourceDataSourceDialog(BizBeanCollection columns, BizBeanCollection fields, DataSource ds, DataSourceDataSourcePanel caller) {

        // Deep copies keep the dialog's edits off the caller's beans until doApply passes them to
        // setBeans; Cancel simply drops them.
        this.dataSource = (DataSource) ds.deepClone();
        this.columns = (BizBeanCollection) columns.deepClone();
        this.filters = (BizBeanCollection) fields.deepClone();
        parent = caller;
        autoLockingSupport = parent.getAutoLockingSupport();
        unlockingSupport = new CLUnlockingSupport();

        setLayout(new BorderLayout());
        viewQueryButton = new CLButton();
        viewQueryButton.setText(ResourceUtil.getValue("KNTA_Resources", "VIEW_FULL_QUERY_BUTTON_CAPTION.TXT"));
        viewQueryButton.setComponentID("PtDtaSrcDlgViewQueryButton"); // @@i18n_ignore
        super.addCustomButton(viewQueryButton);
        viewQueryButton.setActionCommand(ACTION_VIEW_FULL_QUERY);
        viewQueryButton.addActionListener(this);
        this.getOkButton().addActionListener(this);
        this.getOkButton().setActionCommand(ACTION_OK);
        this.getCancelButton().addActionListener(this);
        this.getCancelButton().setActionCommand(ACTION_CANCEL);
        this.getSaveButton().addActionListener(this);
        this.getSaveButton().setActionCommand(ACTION_APPLY);
        this.getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));

        tabbedPanel = new CLTabbedPane();
        this.add("Center", tabbedPanel); // @@i18n_ignore

        selectPanel = new DataSourceSelectFromPanel();
        tabbedPanel.add(selectPanel, ResourceUtil.getValue("KNTA_Resources", "SELECT_FROM_TAB_LABEL.TXT"), TAB_INDEX_SELECT_FROM);

        wherePanel = new DataSourceWhereFilterPanel();
        tabbedPanel.add(wherePanel, ResourceUtil.getValue("KNTA_Resources", "WHERE_FILTER_TAB_LABEL.TXT"), TAB_INDEX_WHERE_FILTER);

        orderbyPanel = new DataSourceOrderbyGroupbyPanel();
        tabbedPanel.add(orderbyPanel, ResourceUtil.getValue("KNTA_Resources", "GROUPBY_ORDERBY_TAB_LABEL.TXT"), TAB_INDEX_ORDERBY_GROUPBY);

        this.setStatusbarLabel((viewOnly) ? ResourceUtil.getValue("KWFL_Resources", "VIEW_ONLY_STATUS.TXT") : " ");

        // Only disables Apply, and only when the parent is view-only.
        setViewOnly(parent.isViewOnly());

        // hand the beans to the panels
        selectPanel.init(dataSource, this.columns, this);
        wherePanel.init(dataSource, filters, this);
        orderbyPanel.init(dataSource, this);

        // Only the first tab is filled up front; the others are filled by the change listener
        // below when they are shown.
        selectPanel.populateComponents(dataSource, this.columns);

        tabbedPanel.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                try {
                    // Each tab switch counts as user activity for the server session.
                    SessionManager.serverCon.updateActiveTime();
                } catch (RemoteException re) {
                    // ignored; refreshing the session time is best effort
                }
                // The isTabSelected flags mark the panel whose edits are still held in its
                // components. Copying them out before repopulating the next tab keeps edits made
                // on one tab visible on the others.
                if (selectPanel.isTabSelected()) {
                    DataSourceDataSourceDialog.this.dataSource = selectPanel.getDataSource();
                    DataSourceDataSourceDialog.this.columns = selectPanel.getDataSourceColumns();
                    selectPanel.setTabSelected(false);
                } else if (wherePanel.isTabSelected()) {
                    DataSourceDataSourceDialog.this.dataSource = wherePanel.getDataSource();
                    DataSourceDataSourceDialog.this.filters = wherePanel.getDataSourceFilterFields();
                    wherePanel.setTabSelected(false);
                } else if (orderbyPanel.isTabSelected()) {
                    DataSourceDataSourceDialog.this.dataSource = orderbyPanel.getDataSource();
                    orderbyPanel.setTabSelected(false);
                }
                // Refills the tab now showing from the dialog's current beans and marks it as the
                // one holding live edits.
                if (tabbedPanel.getSelectedComponent().equals(selectPanel)) {
                    selectPanel.populateComponents(DataSourceDataSourceDialog.this.dataSource, DataSourceDataSourceDialog.this.columns);
                    selectPanel.setTabSelected(true);
                } else if (tabbedPanel.getSelectedComponent().equals(wherePanel)) {
                    wherePanel.populateComponents(DataSourceDataSourceDialog.this.dataSource, DataSourceDataSourceDialog.this.filters);
                    wherePanel.setTabSelected(true);
                } else if (tabbedPanel.getSelectedComponent().equals(orderbyPanel)) {
                    orderbyPanel.populateComponents(DataSourceDataSourceDialog.this.dataSource);
                    orderbyPanel.setTabSelected(true);
                }
            }

        });

        updateState();
    }

    // Implementation for the dialog box interface

    /** Processes the events fired by this dialog's buttons. */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(ACTION_OK)) {
            doOK();
        } else if (cmd.equals(ACTION_APPLY)) {
            doApply();
        } else if (cmd.equals(ACTION_CANCEL)) {
            doCancel();
        } else if (cmd.equals(ACTION_VIEW_FULL_QUERY)) {
            doViewFullQuery();
        }
    }

    /**
     * Returns false and moves focus to the offending field when a panel throws
     * InvalidDataException.
     */
    protected boolean validateData() {
        try {
            // Same pull-back as on a tab switch, so the active tab's unsaved edits are included
            // before validation.
            if (selectPanel.isTabSelected()) {
                dataSource = selectPanel.getDataSource();
                columns = selectPanel.getDataSourceColumns();
            } else if (wherePanel.isTabSelected()) {
                dataSource = wherePanel.getDataSource();
                filters = wherePanel.getDataSourceFilterFields();
            } else if (orderbyPanel.isTabSelected()) {
                dataSource = orderbyPanel.getDataSource();
            }

            // Panels are checked in tab order, and the first failure skips the rest. FocusUtils
            // brings that field's tab forward before the field gets focus.
            selectPanel.validateData();
            wherePanel.validateData();
            orderbyPanel.validateData();

            return true;
        } catch (InvalidDataException ex) {

            Component c = ex.getComponent();
            FocusUtils.setSelectedTab(c);
            c.requestFocus();
            return false;
        }
    }

    /**
     * Validates the panels and, if the data is valid, hands it to the parent panel.
     */
    protected boolean doApply() {

        if (validateData()) {
            // Passes the dialog's current beans plus the where panel's token-changed flag. dirty
            // is cleared only after validation has passed.
            parent.setBeans(dataSource, columns, filters, wherePanel.isTokenChanged());
            setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage()).append(
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
            dirty = false;
            updateState();
            // Records through the unlocking support that data has been handed to the parent.
            setDataApplied(true);
            return true;
        }
        updateState();
        setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage()).append(
                ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
        return false;
    }

    protected void doOK() {
        // A view-only dialog closes without applying. Otherwise the dialog stays open when
        // validation fails, so the user can correct the field.
        if (viewOnly || doApply()) {
            this.setVisible(false);
        }
    }

    /**
     * Shows the full query for the current edits without validating them or applying them to the
     * parent.
     */
    protected void doViewFullQuery() {
        if (selectPanel.isTabSelected()) {
            dataSource = selectPanel.getDataSource();
            columns = selectPanel.getDataSourceColumns();
        } else if (wherePanel.isTabSelected()) {
            dataSource = wherePanel.getDataSource();
            filters = wherePanel.getDataSourceFilterFields();
        } else if (orderbyPanel.isTabSelected()) {
            dataSource = orderbyPanel.getDataSource();
        }

        DataSourceViewFullQueryDialog dlg = new DataSourceViewFullQueryDialog();
        dlg.init(dataSource, filters);
    }

    protected void doCancel() {
        // Releases the lock before closing; in view-only mode fireLockRelease does nothing.
        fireLockRelease(this);
        this.setVisible(false);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // Opens at a fixed 700 by 690 size.
            showDialogPane(ResourceUtil.getValue("KNTA_Resources", "QUERY_DEFINITION_DIALOG_TITLE.TXT"), 700, 690); // @@i18n_impact
        } else {
            hideDialogPane();
        }
    }

    public boolean isViewOnly() {
        return viewOnly;
    }

    void updateState() {
        // Apply is enabled only while there are unapplied edits that requested a lock.
        this.getSaveButton().setEnabled(dirty);
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
    }

    public BizBeanCollection getFilterFields() {
        return filters;
    }

    /**
     * If fireLockRequest throws LockException, dirty stays unchanged and Apply is not enabled.
     */
    public void requestLock(Object source) throws LockException {
        fireLockRequest(source);
        dirty = true;
        updateState();
    }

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

    public void setUnlockingListener(CLUnlockingListener cul) {
        unlockingSupport.setUnlockingListener(cul);
    }

    public void removeUnlockingListener() {
        unlockingSupport.removeUnlockingListener();
    }

    public void fireLockRelease(Object source) {
        // View-only dialogs never fire a release.
        if (!isViewOnly()) {
            unlockingSupport.fireLockRelease(source);
        }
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
     * Passing false leaves the Apply button's current enabled state alone.
     */
    public void setViewOnly(boolean vo) {
        viewOnly = vo;
        if (viewOnly) {
            this.getSaveButton().setEnabled(false);
        }
    }

}
