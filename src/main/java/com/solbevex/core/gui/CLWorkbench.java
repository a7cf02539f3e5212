package com.solbevex.core.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Workbench of an entity kept in capsules (LockableCapsule): the query parameters are the values
 * of the query fields (capsule fields 9 and on of the QueryCapsule), QueryBoss runs the query,
 * and the rows of the result table are the capsules it returns. The workbench of each entity
 * supplies the columns, the frames that open the capsules and the copy and delete of them.
 */
public abstract class CLWorkbench extends BaseWorkbench implements CLWorkbenchUpdatable, CLAutoLockingListener,
                                                                        CLUnlockingListener {

    /** Offset of the first query parameter in the QueryCapsule. */
    protected static final int FIRST_QUERY_PARAMETER = 9;

    protected QueryBoss queryBoss;
    protected CLTableModel resultTableModel;

    public CLWorkbench() {
        super();
    }

    public CLWorkbench(int queryEntityID, int entityID, boolean canDelete) {
        super(queryEntityID, entityID, canDelete);
    }

    // ----------------------------------------------------------------------
    //    What the workbench of an entity supplies
    // ----------------------------------------------------------------------

    /** @return the columns of the result capsules */
    protected abstract ColumnInfo[] getColumnInfo();

    /**
     * Opens a detail frame for the capsule.
     *
     * @return the capsule the frame shows
     */
    protected abstract LockableCapsule openEntity(LockableCapsule capsule) throws AppException, RemoteException;

    /**
     * Copies the entity of the capsule.
     *
     * @return the copy
     * @throws VetoActionException when no copy was made
     */
    protected abstract LockableCapsule copyEntity(LockableCapsule capsule) throws RemoteException, AppException,
                                                                               VetoActionException;

    protected abstract void deleteEntity(LockableCapsule[] capsules) throws RemoteException, AppException;

    /** The boss of the workbench runs its queries. */
    public com.solbevex.core.client.BaseBoss getBoss() {
        return queryBoss;
    }

    // ----------------------------------------------------------------------
    //    Set up
    // ----------------------------------------------------------------------

    /**
     * Puts the query panel on the query tab, loads the user's stored queries into the query combo
     * box and readies the result table.
     */
    protected void setUpWorkbench(CLCommonGuiMethods[] components, CLComboBox queryCombo, QueryBoss boss,
                                  Component panel) {
        this.queryBoss = boss;
        // The boss is given the entity ID as its workbench code.
        boss.setWorkbenchCode(getEntityID());
        // An empty packet gives the table its columns before any query runs.
        resultTableModel = new CLTableModel(new TablePacket(new ArrayList()), getColumnInfo());
        resultTable.setModel(resultTableModel);
        if (queryCombo != null) {
            loadStoredQueryNames(queryCombo);
        }
        setUpWorkbenchFrame(components, queryCombo, panel);
    }

    private void loadStoredQueryNames(CLComboBox queryCombo) {
        try {
            queryBoss.getUserQueries();
            CodeString[] stored = queryBoss.getStoredQueriesCS();
            // NONE takes index 0 and the stored queries move up by one, so a combo index is one
            // past the query's position in the stored list.
            CodeString[] items = new CodeString[stored.length + 1];
            items[0] = NONE;
            System.arraycopy(stored, 0, items, 1, stored.length);
            queryCombo.setComboBoxCodeStringItems(items);
            // With NONE selected, no stored query is chosen after a load.
            queryCombo.setData(NONE);
        } catch (Exception e) {
            // no stored queries (for example without a server): the combo box offers none
            setQueryStatusbar(e.getMessage());
        }
    }

    /**
     * Adds query fields of a further query panel; their values are the query parameters from the
     * position given on.
     */
    public void addScreenComponents(CLCommonGuiMethods[] components, int firstParameter) {
        // The array grows to fit both the old and the new components. For example, 5 existing,
        // firstParameter 7 and 2 new give 9; slots 5 and 6 stay null. Old components at the
        // covered positions are overwritten.
        int needed = Math.max(firstParameter + components.length, screenComponents == null ? 0 : screenComponents.length);
        CLCommonGuiMethods[] all = new CLCommonGuiMethods[needed];
        if (screenComponents != null) {
            System.arraycopy(screenComponents, 0, all, 0, screenComponents.length);
        }
        System.arraycopy(components, 0, all, firstParameter, components.length);
        screenComponents = all;
    }

    /**
     * Adds a date query panel to the query panel numbered (0 the main one); the workbenches whose
     * query panels have date panels place them (see DefaultWorkbench).
     */
    public void addDatePanel(CLDateQueryPanel dateQueryPanel, LayoutInfo linfo, int panelNumber) {
        // The layout column is a capsule field, so subtracting the offset gives the screen
        // component index: column 12 gives index 3.
        addScreenComponents(new CLCommonGuiMethods[] { dateQueryPanel }, linfo.getColumn() - FIRST_QUERY_PARAMETER);
    }

    // ----------------------------------------------------------------------
    //    Query
    // ----------------------------------------------------------------------

    /** @return a QueryCapsule holding the values of the query fields as its parameters */
    protected QueryCapsule buildQueryCapsule() {
        QueryCapsule c = new QueryCapsule();
        // Component i becomes capsule field 9 + i, so the screenComponents positions are the
        // parameter positions.
        Object[] data = BaseBoss.gatherData(screenComponents, null);
        for (int i = 0; i < data.length; i++) {
            c.setFieldAt(FIRST_QUERY_PARAMETER + i, data[i]);
        }
        // The row limit is set only when positive; 0 or less leaves it unset.
        int max = getMaxRows();
        if (max > 0) {
            c.setMaxRows(new Integer(max));
        }
        return c;
    }

    protected void listEntities() {
        try {
            QueryCapsule c = buildQueryCapsule();
            queryBoss.setCurrentQuery(c);
            queryBoss.executeQuery(new QueryPacket(c, new ArrayList()));
            showQueryResults();
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /** Shows the rows of the boss's table packet on the result tab. */
    protected void showQueryResults() {
        resultTableModel.setTablePacket(queryBoss.getTablePacket());
        resultTableModel.updateTable();
        // The old selection's row indexes do not refer to the new results.
        resultTable.clearSelection();
        // A missing result list counts as 0 rows.
        int rows = queryBoss.getQueryResults() == null ? 0 : queryBoss.getQueryResults().size();
        setResultStatusbar(ResourceUtil.getMessage("KNTA_Messages", "ROWS_RETURNED").getMessage(
            new String[] { Integer.toString(rows) }));
        showResults();
        resultTabTransition();
    }

    protected void loadStoredQuery(int index) {
        try {
            queryBoss.loadQueryParameters(index, screenComponents);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    protected void saveQuery() {
        new QuerySaveDialog(queryBoss, this).setVisible(true);
    }

    /**
     * Stores the query of the query fields under the name and adds it to the query combo box.
     *
     * @return the stored QueryCapsule
     */
    public Object saveNewQuery(String name) throws AppException, RemoteException {
        QueryCapsule c = buildQueryCapsule();
        // The name is set after the parameters have been gathered into the capsule.
        c.setFieldAt(QueryCapsule.QUERY_NAME, name);
        QueryPacket p = new QueryPacket(c, new ArrayList());
        queryBoss.saveQuery(p);
        if (queryComboBox != null) {
            // The reload resets the combo box to NONE, so the new query is selected only after it.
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
        // The table row index is used directly as the index into the boss's results, which holds
        // only while the table shows them in that order.
        return queryBoss.getQueryResultAt(row).getUserPrimaryKeyValue();
    }

    /** @return the capsules of the selected rows */
    public LockableCapsule[] getSelectedCapsules() {
        // These are view indexes used as result indexes; see getRowTitle.
        int[] rows = resultTable.getSelectedRows();
        LockableCapsule[] caps = new LockableCapsule[rows.length];
        for (int i = 0; i < rows.length; i++) {
            caps[i] = queryBoss.getQueryResultAt(rows[i]);
        }
        return caps;
    }

    protected void openSelected() {
        LockableCapsule[] caps = getSelectedCapsules();
        for (int i = 0; i < caps.length; i++) {
            try {
                // A failure is reported and the loop goes on with the next capsule.
                openEntityByID(caps[i]);
            } catch (AppException e) {
                CLOptionPane.showMessageDialog(this, e);
            } catch (RemoteException e) {
                CLOptionPane.showMessageDialog(this, e);
            }
        }
    }

    /**
     * Brings the frame of the capsule to the front, or opens one.
     *
     * @return whether the entity is open
     */
    public boolean openEntityByID(LockableCapsule capsule) throws RemoteException, AppException {
        if (getScreen() != null) {
            CLScreenInternalFrame f = getScreen().getFrameById(capsule.getPrimaryKeyValue());
            if (f != null) {
                f.toFront();
                return true;
            }
        }
        // Without a screen, no frame is looked up and a new one always opens.
        return openEntity(capsule) != null;
    }

    protected void copySelected() {
        LockableCapsule[] caps = getSelectedCapsules();
        // Copying needs exactly one selected row; none or several do nothing.
        if (caps.length != 1) {
            return;
        }
        try {
            LockableCapsule copy = copyEntity(caps[0]);
            if (copy != null) {
                copyEntityFromDetail(copy);
            }
        } catch (VetoActionException e) {
            // the copy was cancelled
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /** @return whether the capsules may be deleted (none of them is open in a frame with changes) */
    protected boolean canDelete(LockableCapsule[] capsules) {
        // Without a screen no frames are open, so nothing blocks the delete.
        if (getScreen() == null) {
            return true;
        }
        for (int i = 0; i < capsules.length; i++) {
            CLScreenInternalFrame f = getScreen().getFrameById(capsules[i].getPrimaryKeyValue());
            if (f != null && f.hasPendingSaves()) {
                // The first frame with pending saves is brought forward and stops the delete.
                f.toFront();
                return false;
            }
        }
        return true;
    }

    protected void deleteSelected() {
        LockableCapsule[] caps = getSelectedCapsules();
        if (caps.length > 0) {
            deleteEntityWrapper(caps);
        }
    }

    /** Deletes the capsules after the user confirms, and takes them off the results. */
    protected void deleteEntityWrapper(LockableCapsule[] caps) {
        if (!canDelete(caps)) {
            // A count of 0 reports that nothing was deleted.
            setResultStatusbar(getDeleteStatusMessage(0));
            return;
        }
        int confirm = CLOptionPane.showConfirmDialog(this, getVerifyDeleteMessage(caps.length),
                                                     ResourceUtil.getValue("KNTA_Resources", "SELECT_AN_OPTION_DIALOG_TITLE.TXT"), 0);
        // Only answer 0 goes on; any other answer, or closing the dialog, leaves the capsules.
        if (confirm != 0) {
            return;
        }
        try {
            // All capsules are deleted before any frame closes or any row leaves the results. If
            // deleteEntity throws, the frames and the rows stay.
            deleteEntity(caps);
            for (int i = 0; i < caps.length; i++) {
                closeWindowAfterDelete(caps[i]);
                queryBoss.removeResult(caps[i]);
            }
            // Removals have shifted the row indexes, so the selection is cleared after the
            // refresh.
            resultTableModel.updateTable();
            resultTable.clearSelection();
            setResultStatusbar(getDeleteStatusMessage(caps.length));
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, getDeleteErrorMessage() + "\n\n" + e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, getDeleteErrorMessage() + "\n\n" + e);
        }
    }

    /** Closes the frame that shows the deleted capsule, if one does. */
    protected void closeWindowAfterDelete(LockableCapsule capsule) {
        if (getScreen() != null) {
            CLScreenInternalFrame f = getScreen().getFrameById(capsule.getPrimaryKeyValue());
            if (f != null) {
                f.closeWindow();
            }
        }
    }

    // ----------------------------------------------------------------------
    //    CLWorkbenchUpdatable: what the detail frames tell the workbench
    // ----------------------------------------------------------------------

    public void updateTable(int action, LockableCapsule lc) {
        // Before setUpWorkbench there is no boss or model to update.
        if (queryBoss == null || resultTableModel == null) {
            return;
        }
        List results = queryBoss.getQueryResults();
        // Without results (no query run yet) or without a capsule, only the table is redrawn.
        if (results != null && lc != null) {
            switch (action) {
            case UPDATE_INSERT:
                // New entities go on the top row.
                queryBoss.insertResultAt(lc, 0);
                break;
            case UPDATE_SAVE:
                int row = indexOf(results, lc);
                if (row >= 0) {
                    queryBoss.setQueryResultAt(row, lc);
                } else {
                    // A saved entity that is not in the results is added on top.
                    queryBoss.insertResultAt(lc, 0);
                }
                break;
            case UPDATE_DELETE:
                int r = indexOf(results, lc);
                if (r >= 0) {
                    queryBoss.removeResultAt(r);
                }
                break;
            default:
                break;
            }
        }
        resultTableModel.updateTable();
    }

    private static int indexOf(List results, LockableCapsule lc) {
        // Rows are matched by primary key value, searching from the end, so with duplicate keys
        // the last one is found.
        for (int i = results.size() - 1; i >= 0; i--) {
            if (((LockableCapsule)results.get(i)).getPrimaryKeyValue().equals(lc.getPrimaryKeyValue())) {
                return i;
            }
        }
        return -1;
    }

    /** The copy made from a detail frame goes on top of the results, and its frame opens. */
    public void copyEntityFromDetail(LockableCapsule lc) {
        // The row is inserted before the frame opens.
        updateTable(UPDATE_INSERT, lc);
        try {
            openEntityByID(lc);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /** The entity deleted from its detail frame leaves the results. */
    public void deleteEntityFromDetail(LockableCapsule lc) {
        // The row is removed before the frame that showed it is closed.
        updateTable(UPDATE_DELETE, lc);
        closeWindowAfterDelete(lc);
    }

    /** Reloads the stored queries and the rows of the last query. */
    public void refresh() {
        if (queryComboBox != null && queryBoss != null) {
            try {
                queryBoss.refreshUserQueries();
            } catch (Exception e) {
                // A failed refresh is reported, but the combo box is still reloaded from what the
                // boss holds.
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
        // A query that is already locked is not locked again until releaseLock.
        if (queryBoss == null || queryBoss.isLocked() || queryComboBox == null) {
            return;
        }
        Object item = queryComboBox.getSelectedItem();
        int index = queryComboBox.getSelectedIndex();
        // With no selection or NONE, no stored query is chosen and nothing is locked.
        if (index < 0 || !(item instanceof CodeString) || NONE.equals(item)) {
            return;
        }
        try {
            queryBoss.lockQuery(storedQueryIndex(index));
        } catch (AppException e) {
            // Both failures reach the caller as LockException.
            throw new LockException(e);
        } catch (RemoteException e) {
            throw new LockException(e);
        }
    }

    /** @return whether a stored query is locked for editing */
    public boolean isLocked() {
        return queryBoss != null && queryBoss.isLocked();
    }

    /** Releases the lock of the stored query. */
    public void releaseLock(Object source) {
        if (queryBoss == null) {
            return;
        }
        try {
            queryBoss.clearLock();
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }
}
