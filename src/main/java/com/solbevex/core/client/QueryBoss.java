/*
 * Keeps a client-side list of the current user's stored queries for one workbench, fetched through
 * the plugin, and tracks which entry this client has locked. Callers load the list with
 * getUserQueries, address entries by list index, lock one with lockQuery before editing, then end
 * with saveQuery or clearLock; lockedQueryIndex links these calls and deleteQuery shifts it.
 * loadQueryParameters fetches a query's full fields only when needed, then pushes them into screen
 * components. When hasAdvancedQuery is set, detail capsules are saved with the header and exposed
 * as a TablePacket, and the list is re-sorted by name after saves and refreshes.
 */
package com.solbevex.core.client;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.capsule.QueryDetailCapsule;
import com.solbevex.core.capsule.SortByCapsuleField;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QueryReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class QueryBoss extends BaseQueryBoss {
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.client");

    /**
     * Holds QueryCapsule elements, cast on each access, and is replaced wholesale whenever
     * getUserQueries fetches from the plugin.
     */
    public List storedQueries;

    /**
     * Set after the first fetch so that later getUserQueries() calls reuse the list instead of
     * asking the plugin again.
     */
    private boolean storedQueriesLoaded;

    /**
     * Rebuilt on every getStoredQueriesCS call, so the size given in the constructor only matters
     * before the first call.
     */
    private CodeString[] storedQueriesArray;

    // sorts by query name (field 6)
    private SortByCapsuleField sortByQueryName = new SortByCapsuleField(6,
            QueryCapsule.COL_INFO[6].getSqlType());

    private TablePacket queryTablePacket;

    /**
     * Negative so that it can never equal a real list index.
     */
    private static final int NONE = -1;

    /**
     * Index into storedQueries of the query locked by this client, or NONE; it goes stale if the
     * list is re-sorted while set.
     */
    private int lockedQueryIndex = NONE;

    private boolean hasAdvancedQuery = false;

    protected CodeString advancedValidationCS;

    /**
     * Starts with an empty list marked as not loaded, so the first getUserQueries call always
     * fetches.
     */
    public QueryBoss(RemoteBasePlugin p) {
        super(p);
        storedQueries = new ArrayList<QueryCapsule>(5);
        storedQueriesArray = new CodeString[5];
        storedQueriesLoaded = false;
    }

    // doesn't handle lock exceptions
    public void getUserQueries() throws AppException, RemoteException {
        getUserQueries(false);
    }

    public void refreshUserQueries() throws AppException, RemoteException {
        getUserQueries(true);
    }

    /**
     * Fetches when nothing is loaded yet or when forceRefresh is true, and otherwise keeps the
     * current list.
     */
    private void getUserQueries(boolean forceRefresh) throws AppException, RemoteException {
        if ((!storedQueriesLoaded) || forceRefresh) {
            storedQueries = plugin.getUserQueries(workbenchCode, SessionManager.getUserID());
            storedQueriesLoaded = true;
        }
    }

    /**
     * Builds one name per stored query in list order, so array index i matches storedQueries index
     * i for the index-based methods; for example, three stored queries give a length-3 array.
     */
    public CodeString[] getStoredQueriesCS() {
        storedQueriesArray = new CodeString[storedQueries.size()];
        for (int i = 0; i < storedQueries.size(); i++) {
            storedQueriesArray[i] = getQueryCodeStringAt(i);
        }
        return storedQueriesArray;
    }

    public QueryCapsule getQueryCapsuleAt(int storedQueryIndex) {
        return (QueryCapsule) storedQueries.get(storedQueryIndex);
    }

    public CodeString getQueryCodeStringAt(int storedQueryIndex) {
        return ((QueryCapsule) storedQueries.get(storedQueryIndex)).getNameCodeString();
    }

    public void setQueryCapsuleAt(int storedQueryIndex, QueryCapsule c) {
        storedQueries.set(storedQueryIndex, c);
    }

    public void setLockedQueryIndex(int index) {
        lockedQueryIndex = index;
    }

    public boolean isLocked() {
        return (lockedQueryIndex != NONE);
    }

    public QueryPacket getCurrentLockedQueryPacket() {
        if (isLocked()) {
            return getQueryCapsuleAt(lockedQueryIndex).getQueryPacket();
        }
        return null;
    }

    /**
     * The lock is taken first, so if it throws LockException the capsule's dirty flag and
     * lockedQueryIndex stay unchanged.
     */
    public void lockQuery(int storedQueryIndex) throws LockException, AppException, RemoteException {
        QueryCapsule selectedQuery = (QueryCapsule) storedQueries.get(storedQueryIndex);
        logger.log(LogLevel.DEBUG, "locking query " + selectedQuery.getFieldAt(QueryCapsule.QUERY_NAME)
                + ", index = " + storedQueryIndex);
        SessionManager.lock(selectedQuery);
        selectedQuery.setDirty(true);
        setLockedQueryIndex(storedQueryIndex);
    }

    /**
     * Stamps the current user as creator, last updater and owner, and sets the workbench code;
     * saveQuery calls this before every save.
     */
    public void setQueryCapsuleDefaults(QueryCapsule c) {
        c.setFieldAt(QueryCapsule.CREATED_BY, SessionManager.getUserID());
        c.setFieldAt(QueryCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
        c.setFieldAt(QueryCapsule.USER_ID, SessionManager.getUserID());
        c.setFieldAt(QueryCapsule.WORKBENCH_CODE, workbenchCode);
    }

    /**
     * Sends only the header and the details that need an update, then applies the server's return
     * packets to the local capsules, clears the lock index and re-sorts the list.
     */
    public void saveQuery(QueryPacket p) throws AppException, RemoteException {
        QueryCapsule c = p.getQueryCapsule();
        List details = new ArrayList(0);
        List detailsNeedingUpdate = new ArrayList(0);
        if (hasAdvancedQuery) {
            details = p.getQueryDetailCapsules();
            if (details != null) {
                detailsNeedingUpdate = CapsuleUtils.getCapsulesNeedingUpdate(details);
            }
        }

        setQueryCapsuleDefaults(c);
        QueryReturnPacket qrp = plugin.saveQuery(new QueryPacket(c, detailsNeedingUpdate));
        EntityReturnPacket erp = qrp.getHeaderPacket();
        c.applyReturnPacket(erp);

        // The detail return packets are matched to detailsNeedingUpdate by position: packet i
        // updates the i-th capsule that was sent.
        if (hasAdvancedQuery && details != null) {
            CapsuleUtils.removeDeletedCapsules(details); // actually remove
            // those that have
            // been deleted from
            // list
            ReturnPacket[] detailRPArray = qrp.getDetailPacketArray();
            for (int i = 0; i < detailRPArray.length; i++) {
                QueryDetailCapsule detail = (QueryDetailCapsule) detailsNeedingUpdate.get(i);
                detail.applyReturnPacket(detailRPArray[i]);
                detail.setFull();

            }
        }

        // The index is reset before the sort below, which could otherwise leave it pointing at a
        // different query.
        lockedQueryIndex = NONE;
        c.setFull();
        // A newly created query is appended, while an edited one that is already in the list is
        // not added twice.
        if (!storedQueries.contains(c)) {
            storedQueries.add(c);
        }
        CLSortMethods.sort(storedQueries, sortByQueryName);
        p.setQueryCapsule(c);
    }

    /**
     * Deletes on the server first, so if that call throws, the list and the lock index are left
     * untouched.
     */
    public void deleteQuery(int storedQueryIndex) throws LockException, AppException, RemoteException {
        QueryCapsule c = getQueryCapsuleAt(storedQueryIndex);
        plugin.deleteQuery(c);
        storedQueries.remove(storedQueryIndex);
        // Keeps the lock pointing at the same query after removal. For example, with the lock at
        // 4, deleting index 2 moves it to 3, and deleting index 6 leaves it at 4. NONE (-1) is
        // never greater than an index, so it stays NONE.
        if (storedQueryIndex == lockedQueryIndex) {
            lockedQueryIndex = NONE;
        }
        else if (storedQueryIndex < lockedQueryIndex) {
            lockedQueryIndex--;
        }
    }

    /**
     * Unlocks through SessionManager only when the capsule still reports itself locked, but always
     * resets the index.
     */
    public void clearLock() throws RemoteException {
        if (lockedQueryIndex != NONE) {
            if (getQueryCapsuleAt(lockedQueryIndex).isLocked()) {
                logger.log(LogLevel.DEBUG, "unlocking query " + getQueryCapsuleAt(lockedQueryIndex).getFieldAt(QueryCapsule.QUERY_NAME)
                        + ", index = " + lockedQueryIndex);
                SessionManager.unlock(getQueryCapsuleAt(lockedQueryIndex));
            }
            lockedQueryIndex = NONE;
        }
    }

    /**
     * Any existing lock is released first. The cached capsule is used only when it is full, no
     * refresh is forced and, for advanced queries, its packet does not ask for a reload; otherwise
     * the fetched capsule replaces the list entry.
     */
    private void loadQueryParameters(int storedQueryIndex, CLCommonGuiMethods[] queryScreenComponents,
            boolean forceRefresh) throws AppException, RemoteException {
        clearLock();

        QueryCapsule q = getQueryCapsuleAt(storedQueryIndex);

        String queryID = q.getFieldAt(QueryCapsule.QUERY_ID).toString();
        String queryName = (String) q.getFieldAt(QueryCapsule.QUERY_NAME);

        boolean reloadNeeded = false;
        if (hasAdvancedQuery && q.getQueryPacket() != null) {
            reloadNeeded = q.getQueryPacket().isReloadNeeded();
        }

        if (getQueryCapsuleAt(storedQueryIndex).isFull() && !forceRefresh && !reloadNeeded) {
            logger.log(LogLevel.DEBUG, "using local copy of " + queryName + " query, index = " + storedQueryIndex);
        }
        else {
            logger.log(LogLevel.DEBUG, "loading " + queryName + " query from db, index = " + storedQueryIndex);
            QueryPacket qp = plugin.loadQueryParameters(workbenchCode, queryID);
            setQueryCapsuleAt(storedQueryIndex, qp.getQueryCapsule());
            getQueryCapsuleAt(storedQueryIndex).setFull();
        }

        QueryCapsule c = getQueryCapsuleAt(storedQueryIndex);

        // screen component values start after the fixed fields
        for (int i = 0; i < queryScreenComponents.length; ++i) {
            if (queryScreenComponents[i] != null) {
                queryScreenComponents[i].setData(c.getFieldAt(9 + i));
            }
        }

        // set up advanced tab
        if (hasAdvancedQuery) {
            // Built from the capsule now in the list, which may be the one just fetched from the
            // database.
            QueryPacket p = c.getQueryPacket();
            setQueryTablePacket(new TablePacket(p.getQueryDetailCapsules()));
        }
    }

    public void loadQueryParameters(int storedQueryIndex, CLCommonGuiMethods[] queryScreenComponents)
            throws AppException, RemoteException {
        loadQueryParameters(storedQueryIndex, queryScreenComponents, false);
    }

    /**
     * Always reloads from the database, then re-sorts because the fetched name may differ; the
     * lock was already cleared during the load, so the sort cannot leave the lock index pointing
     * at the wrong entry.
     */
    public void refreshQueryParameters(int storedQueryIndex, CLCommonGuiMethods[] queryScreenComponents)
            throws AppException, RemoteException {
        loadQueryParameters(storedQueryIndex, queryScreenComponents, true);
        CLSortMethods.sort(storedQueries, sortByQueryName);
    }

    public TablePacket getQueryTablePacket() {
        return queryTablePacket;
    }

    public void setQueryTablePacket(TablePacket tp) {
        queryTablePacket = tp;
    }

    public void setHasAdvancedQuery(boolean v) {
        hasAdvancedQuery = v;
    }

    public boolean hasAdvancedQuery() {
        return hasAdvancedQuery;
    }

    /**
     * Each entry in rows is an index into results. Every addressed detail is both toggled and
     * marked dirty.
     */
    public void enableRows(int[] rows, boolean isEnabled, List results) {
        for (int i = 0; i < rows.length; i++) {
            ((QueryDetailCapsule) results.get(rows[i])).setEnabled(isEnabled);
            ((QueryDetailCapsule) results.get(rows[i])).setDirty(true);
        }
    }

    /**
     * Caches the plugin's result for getValidationCS, which returns null until this has been
     * called.
     */
    public void preLoadValidationSqlCS(String componentId) throws AppException, RemoteException {
        advancedValidationCS = plugin.preLoadValidationSqlCS(componentId);
    }

    public CodeString getValidationCS() {
        return advancedValidationCS;
    }
}
