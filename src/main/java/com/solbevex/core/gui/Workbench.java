package com.solbevex.core.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizBeanSearchMapper;
import com.solbevex.core.arch.ClientTransactionContext;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.WorkbenchBoss;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Workbench of an entity kept in business beans (BizBean): the query panel (a QueryPanel) gives
 * the search parameters, WorkbenchBoss runs the search, and the rows of the result table are the
 * rows of the QueryResult, keyed by the beans' primary keys. The descriptor of the bean maps a
 * saved bean back onto its row (BizBeanSearchMapper).
 */
public abstract class Workbench extends BaseWorkbench implements CLAutoLockingListener, CLUnlockingListener {

    protected WorkbenchBoss workbenchBoss;
    protected SearchResultTableModel resultTableModel;
    protected BizBeanDescriptor descriptor;
    /**
     * The mapper may be null. Then saves, copies and deletes leave the result rows as they are.
     */
    protected BizBeanSearchMapper beanMapper;

    public Workbench() {
        super();
    }

    public Workbench(int queryEntityID, int entityID, boolean canDelete) {
        super(queryEntityID, entityID, canDelete);
    }

    // ----------------------------------------------------------------------
    //    What the workbench of an entity supplies
    // ----------------------------------------------------------------------

    /** @return the columns of the result table, mapped onto the result's columns */
    protected abstract TableModelColumnMap getColumnMap();

    /**
     * Opens a detail frame for the bean of the primary key.
     *
     * @return the bean the frame shows
     */
    protected abstract BizBean openEntity(Integer primaryKey) throws AppException, RemoteException;

    /**
     * Copies the bean of the primary key.
     *
     * @return the copy
     * @throws VetoActionException when no copy was made
     */
    protected abstract BizBean copyEntity(Integer primaryKey, String name) throws RemoteException, AppException,
                                                                               VetoActionException;

    protected abstract void deleteEntity(Integer[] primaryKeys, TransactionContext tx) throws RemoteException,
                                                                                          AppException;

    /** The boss of the workbench runs its queries. */
    public com.solbevex.core.client.BaseBoss getBoss() {
        return workbenchBoss;
    }

    // ----------------------------------------------------------------------
    //    Set up
    // ----------------------------------------------------------------------

    /** The descriptor of the workbench's bean; it also gives the default row mapper. */
    public void setDescriptor(BizBeanDescriptor descriptor) {
        this.descriptor = descriptor;
        // The mapper is filled only when none is set. Call setBeanMapper before setDescriptor to
        // keep your own mapper; a null descriptor keeps the current one.
        if (beanMapper == null && descriptor != null) {
            beanMapper = BizBeanSearchMapper.makeFromBean(descriptor);
        }
    }

    public BizBeanDescriptor getDescriptor() {
        return descriptor;
    }

    public void setBeanMapper(BizBeanSearchMapper mapper) {
        this.beanMapper = mapper;
    }

    public int getEntityID() {
        // An entityID of 0 means none was given, so the descriptor's id is used. Call
        // setDescriptor before setUpWorkbench, or the boss gets 0.
        if (descriptor != null && entityID == 0) {
            return descriptor.getEntityId();
        }
        return entityID;
    }

    /**
     * Puts the query panel on the query tab, loads the user's stored queries into the query combo
     * box and readies the result table.
     */
    protected void setUpWorkbench(CLCommonGuiMethods[] components, CLComboBox queryCombo, WorkbenchBoss boss,
                                  Component panel) {
        this.workbenchBoss = boss;
        boss.setWorkbenchCode(getEntityID());
        // The model is built from the subclass's column map before any search fills it.
        resultTableModel = new SearchResultTableModel(getColumnMap());
        resultTable.setModel(resultTableModel);
        if (queryCombo != null) {
            loadStoredQueryNames(queryCombo);
        }
        setUpWorkbenchFrame(components, queryCombo, panel);
    }

    private void loadStoredQueryNames(CLComboBox queryCombo) {
        try {
            workbenchBoss.getUserQueries();
            CodeString[] stored = workbenchBoss.getStoredQueriesCS();
            // NONE is item 0 and stored query i is item i + 1. For example, 3 stored queries give
            // 4 items. requestLock maps the combo index back through storedQueryIndex.
            CodeString[] items = new CodeString[stored.length + 1];
            items[0] = NONE;
            System.arraycopy(stored, 0, items, 1, stored.length);
            queryCombo.setComboBoxCodeStringItems(items);
            queryCombo.setData(NONE);
        } catch (Exception e) {
            setQueryStatusbar(e.getMessage());
        }
    }

    // ----------------------------------------------------------------------
    //    Query
    // ----------------------------------------------------------------------

    /** The parameters of the query panel, or the query fields' values by position. */
    protected Map getSearchParameters() {
        // A QueryPanel gives named parameters. Otherwise the keys are the field positions, so
        // three fields give "0", "1" and "2".
        if (queryPanel instanceof QueryPanel) {
            return ((QueryPanel)queryPanel).getParameters();
        }
        Map m = new HashMap();
        Object[] data = BaseBoss.gatherData(screenComponents, null);
        for (int i = 0; i < data.length; i++) {
            m.put(Integer.toString(i), data[i]);
        }
        return m;
    }

    protected void listEntities() {
        try {
            SearchPacket p = new SearchPacket();
            p.setParameters(getSearchParameters());
            p.setMaxRows(getMaxRows());
            workbenchBoss.executeQuery(p);
            // Results show only when the query succeeds; on an error the table keeps the previous
            // rows.
            showQueryResults();
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    protected void showQueryResults() {
        QueryResult res = workbenchBoss.getSearchResult();
        resultTableModel.setSearchResult(res);
        resultTableModel.updateTable();
        // Old selected row indices may point at different rows after the update.
        resultTable.clearSelection();
        // A null result counts as 0 rows in the status bar.
        int rows = res == null ? 0 : res.getRowCount();
        setResultStatusbar(ResourceUtil.getMessage("KNTA_Messages", "ROWS_RETURNED").getMessage(
            new String[] { Integer.toString(rows) }));
        showResults();
        resultTabTransition();
    }

    protected void loadStoredQuery(int index) {
        try {
            workbenchBoss.loadQueryParameters(index, screenComponents);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    protected void saveQuery() {
        new WorkbenchSaveDialog(workbenchBoss, this).setVisible(true);
    }

    /**
     * Stores the values of the query fields under the name and adds the query to the combo box.
     *
     * @return the stored QueryCapsule
     */
    public Object saveNewQuery(String name) throws AppException, RemoteException {
        QueryCapsule c = new QueryCapsule();
        Object[] data = BaseBoss.gatherData(screenComponents, null);
        for (int i = 0; i < data.length; i++) {
            // Query field i is stored at capsule field 9 + i, so three fields fill 9, 10 and 11.
            c.setFieldAt(9 + i, data[i]);
        }
        c.setFieldAt(QueryCapsule.QUERY_NAME, name);
        QueryPacket p = new QueryPacket(c, new ArrayList());
        workbenchBoss.saveQuery(p);
        if (queryComboBox != null) {
            // The names are reloaded so the new query is in the combo, then it is selected.
            loadStoredQueryNames(queryComboBox);
            queryComboBox.setData(p.getQueryCapsule().getNameCodeString());
        }
        return p.getQueryCapsule();
    }

    // ----------------------------------------------------------------------
    //    Rows
    // ----------------------------------------------------------------------

    /** The row's entity is named by its user key. */
    protected String getRowTitle(int row) {
        // The table row is turned into the result index before the lookup.
        Object key = workbenchBoss.getSearchResult().getUserKey(resultTableModel.getResultIndexAt(row));
        return key == null ? null : key.toString();
    }

    /** @return the primary keys of the selected rows */
    public Integer[] getSelectedKeys() {
        int[] rows = resultTable.getSelectedRows();
        Integer[] keys = new Integer[rows.length];
        for (int i = 0; i < rows.length; i++) {
            keys[i] = resultTableModel.getPrimaryKeyAt(rows[i]);
        }
        return keys;
    }

    protected void openSelected() {
        Integer[] keys = getSelectedKeys();
        for (int i = 0; i < keys.length; i++) {
            try {
                openEntityByID(keys[i]);
            } catch (AppException e) {
                CLOptionPane.showMessageDialog(this, e);
            } catch (RemoteException e) {
                CLOptionPane.showMessageDialog(this, e);
            }
        }
    }

    /** Brings the frame of the bean to the front, or opens one. */
    public void openEntityByID(Integer primaryKey) throws AppException, RemoteException {
        if (getScreen() != null) {
            // Frames are found by the primary key as a string. An open frame is brought forward
            // rather than opened a second time.
            CLScreenInternalFrame f = getScreen().getFrameById(primaryKey.toString());
            if (f != null) {
                f.toFront();
                return;
            }
        }
        openEntity(primaryKey);
    }

    /** Opens the bean and shows the screen of the workbench with its frame in front. */
    public void openEntityAndShowWindow(Integer primaryKey) {
        try {
            if (getScreen() != null) {
                // The workbench's screen comes forward first, so the frame opens or shows on it.
                getScreen().switchTo();
            }
            openEntityByID(primaryKey);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /** The user key (the name) of the result row of the key. */
    protected String findUKFromPK(Integer key) {
        Object uk = workbenchBoss.getSearchResult().getUserKey(key);
        return uk == null ? null : uk.toString();
    }

    /** The last update date of the result row of the key. */
    protected java.sql.Timestamp findLUDFromPK(Integer key) {
        return workbenchBoss.getSearchResult().getTimestamp("LAST_UPDATE_DATE", key);
    }

    /** The user who last updated the result row of the key. */
    protected int findLUBFromPK(Integer key) {
        return workbenchBoss.getSearchResult().getInt("LAST_UPDATED_BY", key);
    }

    protected void copySelected() {
        int[] rows = resultTable.getSelectedRows();
        // A copy needs exactly one selected row; any other selection does nothing.
        if (rows.length != 1) {
            return;
        }
        Integer key = resultTableModel.getPrimaryKeyAt(rows[0]);
        Object name = workbenchBoss.getSearchResult().getUserKey(key);
        // A null user key is passed as an empty name.
        copyEntityWrapper(key, name == null ? "" : name.toString(), rows[0], true);
    }

    /**
     * Copies the bean of the key; the copy joins the results, and its frame opens when asked.
     *
     * @param row the row of the copied bean, or -1 when it is not in the results
     */
    public void copyEntityWrapper(Integer primaryKey, String name, int row, boolean openCopy) {
        try {
            BizBean copy = copyEntity(primaryKey, name);
            // A null copy adds nothing to the results and opens nothing.
            if (copy != null) {
                // UPDATE_SAVE puts the copy into the results through the bean mapper.
                updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, copy);
                if (openCopy) {
                    // No frame exists yet for the new key, so a new one opens.
                    openEntityByID(copy.getPrimaryKey());
                }
            }
        } catch (VetoActionException e) {
            // the copy was cancelled
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    protected void deleteSelected() {
        Integer[] keys = getSelectedKeys();
        if (keys.length > 0) {
            deleteEntityWrapper(keys);
        }
    }

    /** Whether the beans of the keys may be deleted; a workbench made without delete refuses. */
    protected boolean canDelete(Integer[] keys) throws AppException {
        // This ignores the keys. An override may check them, and throwing AppException shows the
        // delete error.
        return canDelete;
    }

    /** Deletes the beans of the keys after the user confirms, and takes them off the results. */
    protected void deleteEntityWrapper(Integer[] keys) {
        if (getScreen() != null) {
            // One frame with pending saves stops the whole delete before the user is asked, and
            // that frame comes forward.
            for (int i = 0; i < keys.length; i++) {
                CLScreenInternalFrame f = getScreen().getFrameById(keys[i].toString());
                if (f != null && f.hasPendingSaves()) {
                    f.toFront();
                    return;
                }
            }
        }
        int confirm = CLOptionPane.showConfirmDialog(this, getVerifyDeleteMessage(keys.length),
                                                     ResourceUtil.getValue("KNTA_Resources", "SELECT_AN_OPTION_DIALOG_TITLE.TXT"), 0);
        if (confirm != 0) {
            return;
        }
        try {
            // canDelete is asked only after the user has confirmed.
            if (!canDelete(keys)) {
                return;
            }
            // The delete runs in a new client transaction on the session's server connection. If
            // it throws, the results and frames stay unchanged.
            deleteEntity(keys, new ClientTransactionContext(SessionManager.serverCon));
            QueryResult res = workbenchBoss.getSearchResult();
            for (int i = 0; i < keys.length; i++) {
                // Rows leave the results only after deleteEntity has returned.
                if (res != null && beanMapper != null) {
                    beanMapper.removeFromResults(res, keys[i]);
                }
                if (getScreen() != null) {
                    CLScreenInternalFrame f = getScreen().getFrameById(keys[i].toString());
                    if (f != null) {
                        f.closeWindow();
                    }
                }
            }
            // The model is refreshed once, after all the keys are handled.
            resultTableModel.setSearchResult(res);
            resultTableModel.updateTable();
            resultTable.clearSelection();
            setResultStatusbar(getDeleteStatusMessage(keys.length));
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, getDeleteErrorMessage() + "\n\n" + e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, getDeleteErrorMessage() + "\n\n" + e);
        }
    }

    // ----------------------------------------------------------------------
    //    What the detail frames tell the workbench
    // ----------------------------------------------------------------------

    /**
     * The row of the bean changes with it: saved beans are updated (or added) through the bean
     * mapper, deleted ones leave the results.
     */
    public void updateTable(int action, BizBean bean) {
        // Before setUpWorkbench both the boss and the model are null, and nothing happens.
        QueryResult res = workbenchBoss == null ? null : workbenchBoss.getSearchResult();
        if (res != null && bean != null && beanMapper != null) {
            // UPDATE_NONE leaves the rows alone; any other action updates or adds the bean's row.
            if (action == CLWorkbenchUpdatable.UPDATE_DELETE) {
                beanMapper.removeFromResults(res, bean);
            } else if (action != CLWorkbenchUpdatable.UPDATE_NONE) {
                beanMapper.updateResults(res, bean);
            }
            resultTableModel.setSearchResult(res);
        }
        if (resultTableModel != null) {
            resultTableModel.updateTable();
        }
    }

    public void copyEntityFromDetail(BizBean bean) {
        Object name = bean.getUserKey();
        // The bean comes from a detail frame, so its result row is not known (-1).
        copyEntityWrapper(bean.getPrimaryKey(), name == null ? "" : name.toString(), -1, true);
    }

    public void deleteEntityFromDetail(BizBean bean) {
        deleteEntityWrapper(new Integer[] { bean.getPrimaryKey() });
    }

    public void refresh() {
        if (queryComboBox != null && workbenchBoss != null) {
            try {
                // If the refresh fails, the names are still reloaded from what the boss holds.
                workbenchBoss.refreshUserQueries();
            } catch (Exception e) {
                setQueryStatusbar(e.getMessage());
            }
            loadStoredQueryNames(queryComboBox);
        }
        super.refresh();
    }

    // ----------------------------------------------------------------------
    //    Locking of the stored query while its fields are edited
    // ----------------------------------------------------------------------

    /**
     * A query field is about to change: the stored query chosen in the combo box (if any) is
     * locked, so that saving the query updates it.
     */
    public void requestLock(Object source) throws LockException {
        // Only one stored query is locked at a time; while one is locked, further requests do
        // nothing.
        if (workbenchBoss == null || workbenchBoss.isLocked() || queryComboBox == null) {
            return;
        }
        Object item = queryComboBox.getSelectedItem();
        int index = queryComboBox.getSelectedIndex();
        // With no selection, or with NONE chosen, there is no stored query to lock.
        if (index < 0 || !(item instanceof CodeString) || NONE.equals(item)) {
            return;
        }
        try {
            workbenchBoss.lockQuery(storedQueryIndex(index));
        } catch (AppException e) {
            // Boss failures reach the caller as LockException.
            throw new LockException(e);
        } catch (RemoteException e) {
            throw new LockException(e);
        }
    }

    /** @return whether a stored query is locked for editing */
    public boolean isLocked() {
        return workbenchBoss != null && workbenchBoss.isLocked();
    }

    /** Releases the lock of the stored query. */
    public void releaseLock(Object source) {
        if (workbenchBoss == null) {
            return;
        }
        try {
            // This also runs when nothing is locked.
            workbenchBoss.clearLock();
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }
}
