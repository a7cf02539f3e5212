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
import com.solbevex.dsh.bean.PortletColumnSet;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is the main Query Definition dialog that a user would encounter. It
 * consists of a Tabbed Panel with three tabs Select-From goes into the select
 * portion of the query. Where-filter goes into the where filter portion of the
 * query. Groub By / Order By is gets put into the Natural Row Keys, Group By,
 * Order By fields and the Maximum date range of the Query.
 * 
 *  
 */
public class PortletTypeDataSourceDialog extends CLDialogPane implements ActionListener, CLAutoLockingListener,
        CLAutoLocking, CLUnlocking {

    public static final int TAB_INDEX_SELECT_FROM = 0;

    public static final int TAB_INDEX_WHERE_FILTER = 1;

    public static final int TAB_INDEX_ORDERBY_GROUPBY = 2;

    boolean viewOnly = false;

    boolean dirty = false;

    CLTabbedPane tabbedPanel;

    PortletTypeSelectFromPanel selectPanel;

    PortletTypeWhereFilterPanel wherePanel;

    PortletTypeOrderbyGroupbyPanel orderbyPanel;

    CLButton viewQueryButton;

    protected CLAutoLockingSupport autoLockingSupport;

    protected CLUnlockingSupport unlockingSupport;

    PortletType portletType;

    BizBeanCollection columns;

    PortletColumnSet cloneDefaultDisplayedColumns;

    BizBeanCollection filters;

    PortletTypeDataSourcePanel parent;

    private static String ACTION_VIEW_FULL_QUERY = "VIEW_FULL_QUERY";

    private static String ACTION_OK = "OK";

    private static String ACTION_CANCEL = "CANCEL";

    private static String ACTION_APPLY = "APPLY";

    public int getFieldId() {
        return parent.getFieldId();
    }

    public PortletTypeDataSourceDialog(BizBeanCollection columns, PortletColumnSet defaultDisplayedColumns,
            int[] sequence, BizBeanCollection fields, PortletType pt, PortletTypeDataSourcePanel caller) {
        super();

        // The dialog edits deep clones, so Cancel leaves the caller's beans untouched. The
        // instantiated and invalid flags are copied over by hand after the clone.
        portletType = (PortletType) pt.deepClone();
        portletType.setInstantiated(pt.isInstantiated());
        portletType.setPortletInvalid(pt.isPortletInvalid());
        this.columns = (BizBeanCollection) columns.deepClone();
        cloneDefaultDisplayedColumns = (PortletColumnSet) defaultDisplayedColumns.deepClone();
        this.filters = (BizBeanCollection) fields.deepClone();
        parent = caller;

        // Locking is shared with the parent panel's support, so lock requests from this dialog
        // reach the parent's listeners. Unlocking support belongs to this dialog alone.
        autoLockingSupport = parent.getAutoLockingSupport();
        unlockingSupport = new CLUnlockingSupport();

        setLayout(new BorderLayout());

        // Add the custom view full query button
        viewQueryButton = new CLButton();
        viewQueryButton.setText(ResourceUtil.getValue("KNTA_Resources", "VIEW_FULL_QUERY_BUTTON_CAPTION.TXT"));
        viewQueryButton.setComponentID("PtDtaSrcDlgViewQueryButton");
        super.addCustomButton(viewQueryButton);

        viewQueryButton.setActionCommand(ACTION_VIEW_FULL_QUERY);
        viewQueryButton.addActionListener(this);

        // OK button
        getOkButton().addActionListener(this);
        getOkButton().setActionCommand(ACTION_OK);

        // Cancel button
        getCancelButton().addActionListener(this);
        getCancelButton().setActionCommand(ACTION_CANCEL);

        // Apply button
        getSaveButton().addActionListener(this);
        getSaveButton().setActionCommand(ACTION_APPLY);
        getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));

        tabbedPanel = new CLTabbedPane();
        this.add("Center", tabbedPanel);

        selectPanel = new PortletTypeSelectFromPanel();
        tabbedPanel.add(selectPanel, ResourceUtil.getValue("KNTA_Resources", "SELECT_FROM_TAB_LABEL.TXT"),
                TAB_INDEX_SELECT_FROM);

        wherePanel = new PortletTypeWhereFilterPanel();
        tabbedPanel.add(wherePanel, ResourceUtil.getValue("KNTA_Resources", "WHERE_FILTER_TAB_LABEL.TXT"),
                TAB_INDEX_WHERE_FILTER);

        orderbyPanel = new PortletTypeOrderbyGroupbyPanel();
        tabbedPanel.add(orderbyPanel, ResourceUtil.getValue("KNTA_Resources", "GROUPBY_ORDERBY_TAB_LABEL.TXT"),
                TAB_INDEX_ORDERBY_GROUPBY);

        setStatusbarLabel(viewOnly ? ResourceUtil.getValue("KWFL_Resources", "VIEW_ONLY_STATUS.TXT") : " ");

        // This must run before the panels are set up, because Apply is disabled here and the
        // panels receive this dialog as their owner.
        setViewOnly(parent.isViewOnly());

        selectPanel.init(portletType, this.columns, this, cloneDefaultDisplayedColumns, sequence);
        wherePanel.init(portletType, filters, this);
        orderbyPanel.init(portletType, this);

        // Only the first tab is filled here. The other tabs are filled when they are first
        // selected.
        selectPanel.populateComponents(portletType, this.columns);
        tabbedPanel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                try {
                    // A tab switch counts as user activity for the server session. A failure to
                    // report it is ignored so that switching tabs still works.
                    SessionManager.serverCon.updateActiveTime();
                } catch (RemoteException re) {
                } //ignore

                // Save the tab being left before loading the new one. Each panel keeps its edits
                // until asked, so skipping this step would lose them when the user switches tabs.
                if (selectPanel.isTabSelected()) {
                    portletType = selectPanel.getPortletType();
                    PortletTypeDataSourceDialog.this.columns = selectPanel.getPortletTypeColumns();

                    selectPanel.setTabSelected(false);
                } else if (wherePanel.isTabSelected()) {
                    portletType = wherePanel.getPortletType();
                    filters = wherePanel.getPortletFilterFields();

                    wherePanel.setTabSelected(false);
                } else if (orderbyPanel.isTabSelected()) {
                    portletType = orderbyPanel.getPortletType();

                    orderbyPanel.setTabSelected(false);
                }

                // Reload the newly selected tab from the current beans and mark it as the tab that
                // will be saved on the next switch, apply or full-query view.
                if (tabbedPanel.getSelectedComponent().equals(selectPanel)) {
                    selectPanel.populateComponents(portletType, PortletTypeDataSourceDialog.this.columns);
                    selectPanel.setTabSelected(true);
                } else if (tabbedPanel.getSelectedComponent().equals(wherePanel)) {
                    wherePanel.populateComponents(portletType, filters);
                    wherePanel.setTabSelected(true);
                } else if (tabbedPanel.getSelectedComponent().equals(orderbyPanel)) {
                    orderbyPanel.populateComponents(portletType);
                    orderbyPanel.setTabSelected(true);
                }
            }
        });

        // Apply starts out disabled, because dirty is false until a lock is requested.
        updateState();
    }

    /**
     * This method processes each button click event and performs the
     * corresponding action.
     * 
     *  
     */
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
    } //actionPerformed

    /**
     * This method validates the data in each of the tabs by calling the
     * corresponding tabs validation routine it focuses to the respective tabs
     * if there is an error.
     * 
     *  
     */
    protected boolean validateData() {
        try {

            // Get the changes from the current selected tab
            // since the data has not been transfered to the PortletType yet.
            if (selectPanel.isTabSelected()) {
                portletType = selectPanel.getPortletType();
                columns = selectPanel.getPortletTypeColumns();
            } else if (wherePanel.isTabSelected()) {
                portletType = wherePanel.getPortletType();
                filters = wherePanel.getPortletFilterFields();
            } else if (orderbyPanel.isTabSelected()) {
                portletType = orderbyPanel.getPortletType();
            }

            // Check if the selected values in each panel are valid.
            selectPanel.validateData();
            wherePanel.validateData();
            orderbyPanel.validateData();

            // All were valid - return true.
            return true;
        } catch (InvalidDataException ex) {
            Component c = ex.getComponent();
            FocusUtils.setSelectedTab(c);
            c.requestFocus();

            return false;
        }
    } //validateData

    /**
     * This method validates the data by calling validateData and if it is
     * valid, then notifies the parent object to persist the data.
     * 
     *  
     */
    protected boolean doApply() {
        if (validateData()) {
            // The token-changed flag comes from the where panel and is passed to the caller
            // together with the cloned beans.
            parent.setBeans(portletType, columns, cloneDefaultDisplayedColumns, filters, wherePanel.isTokenChanged());
            // Done updating data
            setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY")
                    .getMessage()).append(
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
            dirty = false;
            updateState();
            // We got apply data...so we need to set the flag...
            setDataApplied(true);
            return true;
        }

        // When validation fails, dirty stays true, so Apply remains enabled for another try.
        updateState();
        setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY")
                .getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
        return false;
    } //doApply

    /**
     * Applies the data unless view only, then closes the Dialog
     *  
     */
    protected void doOK() {
        // In view-only mode nothing is applied and the dialog just closes. Otherwise it closes
        // only if the apply succeeds.
        if (viewOnly || doApply()) {
            setVisible(false);
        }
    } //doOK

    /**
     * Takes the current tab's changes and opens the View Query dialog
     *  
     */
    protected void doViewFullQuery() {
        // Get the changes from the current selected tab
        // since the data has not been transfered to the PortletType yet.
        if (selectPanel.isTabSelected()) {
            portletType = selectPanel.getPortletType();
            columns = selectPanel.getPortletTypeColumns();
        } else if (wherePanel.isTabSelected()) {
            portletType = wherePanel.getPortletType();
            filters = wherePanel.getPortletFilterFields();
        } else if (orderbyPanel.isTabSelected()) {
            portletType = orderbyPanel.getPortletType();
        }

        PortletTypeViewFullQueryDialog dlg = new PortletTypeViewFullQueryDialog();
        dlg.init(filters, portletType);
    } // doViewFullQuery

    /**
     * Releases the lock and closes the Query Definition Dialog
     *  
     */
    protected void doCancel() {
        // The lock is released before hiding the dialog. In view-only mode fireLockRelease does
        // nothing.
        fireLockRelease(this);
        setVisible(false);
    } //doCancel

    /**
     * Overridden to show or hide the dialog pane.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            // The dialog is shown at a fixed size of 700 by 690.
            showDialogPane(ResourceUtil.getValue("KNTA_Resources", "QUERY_DEFINITION_DIALOG_TITLE.TXT"), 700, 690);
        } else {
            hideDialogPane();
        }
    }

    /**
     * Returns true if the data is in viewonly mode
     * 
     *  
     */
    public boolean isViewOnly() {
        return viewOnly;
    } //isViewOnly

    /**
     * Enables or disables the save button based on the current state
     * 
     *  
     */
    void updateState() {
        // Apply is enabled only after a lock is granted in requestLock, and disabled again after a
        // successful apply.
        getSaveButton().setEnabled(dirty);

        // Every state update resets the status bar to the initial message, so callers that want to
        // show a result set the label after calling this.
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
    } //updateState

    /**
     * Marks the portlet type invalid and requests the lock. The dirty flag is
     * set only after the lock is granted.
     *  
     */
    public void requestLock(Object source) throws LockException {

        // The portlet type is marked invalid before the lock request. If fireLockRequest throws
        // LockException, that flag stays set, but dirty and the Apply button stay unchanged.
        portletType.setPortletInvalid(true);
        fireLockRequest(source);
        dirty = true;
        updateState();
    } //requestLock

    // this is to return the list of filter fields.
    public BizBeanCollection getFilterFields() {
        return filters;
    } //getFilterFields

    public void addAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.addAutoLockingListener(l);
    } //addAutoLockingListener

    public void removeAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.removeAutoLockingListener(l);
    } //removeAutoLockingListener

    public void fireLockRequest(Object source) throws LockException {
        autoLockingSupport.fireLockRequest(source);
    } //fireLockRequest

    public void setAutoLockingEnabled(boolean f) {
        autoLockingSupport.setAutoLockingEnabled(f);
    } //setAutoLockingEnabled

    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    } //getAutoLockingEnabled

    public void setUnlockingListener(CLUnlockingListener cul) {
        unlockingSupport.setUnlockingListener(cul);
    } //setUnlockingListener

    public void removeUnlockingListener() {
        unlockingSupport.removeUnlockingListener();
    } //removeUnlockingListener

    /**
     * A view-only dialog never took a lock, so it never releases one.
     */
    public void fireLockRelease(Object source) {
        if (!isViewOnly()) {
            unlockingSupport.fireLockRelease(source);
        }
    } // fireLockRelease
      // Method to keep track if the lock was initially held

    public void initInitiallyLocked() {
        unlockingSupport.initInitiallyLocked();
    } //initInitiallyLocked

    public boolean isInitiallyLocked() {
        return unlockingSupport.isInitiallyLocked();
    } //isInitiallyLocked
      // Method to keep track if the data was applied

    public void setDataApplied(boolean b) {
        unlockingSupport.setDataApplied(b);
    } //setDataApplied

    public boolean isDataApplied() {
        return unlockingSupport.isDataApplied();
    } //isDataApplied

    public void setViewOnly(boolean vo) {
        viewOnly = vo;
        // View-only mode only forces Apply off. Leaving view-only mode does not turn Apply back
        // on; updateState decides that from dirty.
        if (viewOnly)
            getSaveButton().setEnabled(false);
    } //setViewOnly

} //com.solbevex.dsh.applet.PortletTypeDataSourceDialog
