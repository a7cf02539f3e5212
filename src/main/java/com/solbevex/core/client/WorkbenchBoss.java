package com.solbevex.core.client;

import com.solbevex.core.arch.QueryResult;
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
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 *  Controller class (boss/worker) for workbenches
 *
 */

public class WorkbenchBoss extends BaseBoss {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.gui");

    protected int workbenchCode;
    protected List storedQueries;
    protected boolean storedQueriesLoaded;
    protected CodeString[] storedQueriesArray;
    // column 6 of a query capsule holds the query name
    protected SortByCapsuleField sortByQueryName = new SortByCapsuleField(6, QueryCapsule.COL_INFO[6].getSqlType());
    protected TablePacket queryTablePacket;
    protected QueryCapsule currentQuery;
    protected QueryResult results;
    protected static final int NONE = -1;
    /**
     * NONE means no stored query is locked; otherwise this is an index into storedQueries.
     */
    protected int lockedQueryIndex = NONE;
    protected boolean hasAdvancedQuery = false;
    protected CodeString advancedValidationCS;

    public WorkbenchBoss() {
        storedQueries = new ArrayList(1);
        storedQueriesArray = new CodeString[1];
        storedQueriesLoaded = false;
    }

    public void setWorkbenchCode(int workbenchCode) {
        this.workbenchCode = workbenchCode;
    }

    public void executeQuery(SearchPacket p) throws AppException, RemoteException {
        setSearchResult(SessionManager.sysPlugin.search(workbenchCode, p));
    }

    public void setSearchResult(QueryResult results) {
        this.results = results;
    }

    public QueryResult getSearchResult() {
        return results;
    }

    /**
     * Load the boss's queries with the user's stored queries.
     * If they have already been loaded, does not reload them
     */
    public void getUserQueries() throws AppException, RemoteException {
        getUserQueries(false);
    }

    /**
     * Refresh the boss's queries with the user's stored queries.
     * Reload them even if they have already been loaded
     */
    public void refreshUserQueries() throws AppException, RemoteException {
        getUserQueries(true);
    }

    private void getUserQueries(boolean forceRefresh) throws AppException, RemoteException {
        // Queries load once per boss unless a refresh is forced; later calls keep the list already
        // held.
        if (!storedQueriesLoaded || forceRefresh) {
            storedQueries = SessionManager.sysPlugin.getUserQueries(workbenchCode, SessionManager.getUserID());
            storedQueriesLoaded = true;
        }
    }

    public CodeString[] getStoredQueriesCS() {
        // The array is rebuilt on every call so its length always matches storedQueries, including
        // zero.
        storedQueriesArray = new CodeString[storedQueries.size()];
        for (int i = 0; i < storedQueries.size(); i++)
            storedQueriesArray[i] = getQueryCodeStringAt(i);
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

    /**
     * Call this method to specify that a capsule has been locked.
     */
    public void setLockedQueryIndex(int index) {
        lockedQueryIndex = index;
    }

    public boolean isLocked() {
        return (lockedQueryIndex != NONE);
    }

    public QueryPacket getCurrentLockedQueryPacket() {
        if (isLocked())
            return getQueryCapsuleAt(lockedQueryIndex).getQueryPacket();
        else
        return null;
    }

    public void lockQuery(int storedQueryIndex) throws LockException, AppException, RemoteException {
        QueryCapsule selectedQuery = (QueryCapsule) storedQueries.get(storedQueryIndex);
        logger.log(LogLevel.DEBUG, "locking query " + selectedQuery.getFieldAt(QueryCapsule.QUERY_NAME) + ", index = " + storedQueryIndex);
        // The capsule is marked dirty and its index recorded only after the lock succeeds; a
        // LockException leaves both unchanged.
        SessionManager.lock(selectedQuery);
        // the query should be considered "dirty" once it's locked.
        selectedQuery.setDirty(true);
        setLockedQueryIndex(storedQueryIndex);
    }

    /**
     * Set all defaults for a query that is being saved
     */
    public void setQueryCapsuleDefaults(QueryCapsule c) {
        // Fields 2, 4 and 7 all take the current user ID on every save.
        c.setFieldAt(QueryCapsule.CREATED_BY, SessionManager.getUserID());
        c.setFieldAt(QueryCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
        c.setFieldAt(QueryCapsule.USER_ID, SessionManager.getUserID());
        // Sync'ed for each save
        c.setFieldAt(QueryCapsule.WORKBENCH_CODE, new Integer(workbenchCode));
    }


    /**
     * Save the query
     */
    public void saveQuery(QueryPacket p) throws AppException, RemoteException {

        QueryCapsule c = p.getQueryCapsule();

        List details = new ArrayList(0);
        List detailsNeedingUpdate = new ArrayList(0);

        // Details are sent only for advanced queries, and then only those needing update;
        // otherwise an empty list is sent.
        if (hasAdvancedQuery) {
            details = p.getQueryDetailCapsules();
            if (details != null)
                detailsNeedingUpdate = CapsuleUtils.getCapsulesNeedingUpdate(details);
        }

        setQueryCapsuleDefaults(c);

        QueryReturnPacket qrp = SessionManager.sysPlugin.saveQuery(new QueryPacket(c, detailsNeedingUpdate));

        EntityReturnPacket erp = qrp.getHeaderPacket();
        c.applyReturnPacket(erp);

        if (hasAdvancedQuery && details != null) {
            // Deleted details are removed locally after the save, then return packets are applied
            // by position, so detail packet i must match detailsNeedingUpdate entry i.
            CapsuleUtils.removeDeletedCapsules(details);
            ReturnPacket[] detailRPArray = qrp.getDetailPacketArray();
            for (int i = 0; i < detailRPArray.length; ++i) {
                QueryDetailCapsule detail = (QueryDetailCapsule) detailsNeedingUpdate.get(i);
                detail.applyReturnPacket(detailRPArray[i]);
                detail.setFull();
            }
        }
        // unlock the query so that another save is possible.
        lockedQueryIndex = NONE;
        c.setFull();
        // A newly created query is added to the cache; the list is then re-sorted by name, so any
        // held indices may now point to other queries.
        if (!storedQueries.contains(c))
            storedQueries.add(c);
        CLSortMethods.sort(storedQueries, sortByQueryName);

        // hand the saved capsule back to the packet
        p.setQueryCapsule(c);
    }

    /**
     * Delete the query from the database and remove the item from the cache
     */
    public void deleteQuery(int storedQueryIndex) throws LockException, AppException, RemoteException {
        QueryCapsule c = getQueryCapsuleAt(storedQueryIndex);
        SessionManager.sysPlugin.deleteQuery(c);
        // The server deletion happens first; if it throws, the query stays in the local list.
        storedQueries.remove(storedQueryIndex);
        if (lockedQueryIndex == storedQueryIndex)
            lockedQueryIndex = NONE;
        else if (lockedQueryIndex > storedQueryIndex)
            lockedQueryIndex--;
    }

    /**
    * Clear the lock on the locked query attached to this object.
    * @throws RemoteException
    */
    public void clearLock() throws RemoteException {
        // The index is reset even when the capsule is no longer locked, so a stale index never
        // survives this call.
        if (lockedQueryIndex != NONE) {
            if (getQueryCapsuleAt(lockedQueryIndex).isLocked()) {
                logger.log(LogLevel.DEBUG, "unlocking query " + getQueryCapsuleAt(lockedQueryIndex).getFieldAt(QueryCapsule.QUERY_NAME) + ", index = " + lockedQueryIndex);
                SessionManager.unlock(getQueryCapsuleAt(lockedQueryIndex));
            }
            lockedQueryIndex = NONE;
        }
    }

    /**
    * Method that actually loads the query parameters
    * @param storedQueryIndex index of the query to load
    * @param queryScreenComponents screen components for the query
    * @param forceRefresh whether to consider valid cached parameters.
    */
    private void loadQueryParameters(int storedQueryIndex, CLCommonGuiMethods[] queryScreenComponents, boolean forceRefresh) throws AppException, RemoteException {
        // Any lock on the previously chosen query is released before another one is loaded.
        clearLock();
        QueryCapsule q = getQueryCapsuleAt(storedQueryIndex);
        String queryID = q.getFieldAt(QueryCapsule.QUERY_ID).toString();
        String queryName = (String) q.getFieldAt(QueryCapsule.QUERY_NAME);

        boolean reloadNeeded = false;
        if (hasAdvancedQuery && (q.getQueryPacket() != null)) {
            reloadNeeded = q.getQueryPacket().isReloadNeeded();
        }

        // The capsule's parameters have already been loaded.
        if (getQueryCapsuleAt(storedQueryIndex).isFull() && !forceRefresh && !reloadNeeded)
            logger.log(LogLevel.DEBUG, "using local copy of " + queryName + " query, index = " + storedQueryIndex);
        else {
            // capsule hasn't been loaded yet (i.e., it was just created when workbench started)
            // or a reload was explicitly requested, 
            // so we'll have to go get the capsule
            logger.log(LogLevel.DEBUG, "loading " + queryName + " query from db, index = " + storedQueryIndex);
            QueryPacket qp = SessionManager.sysPlugin.loadQueryParameters(workbenchCode, queryID);
            setQueryCapsuleAt(storedQueryIndex, qp.getQueryCapsule());
            getQueryCapsuleAt(storedQueryIndex).setFull();
        }

        // Even if we already have the parameters for the capsule, we still don't
        // know that the query's screen is the one currently showing.  It could have
        // been modified since the query was last run, so we'll have to call setData()
        // on the query screen components
        QueryCapsule c = getQueryCapsuleAt(storedQueryIndex);
        for (int i = 0; i < queryScreenComponents.length; i++)
            if (queryScreenComponents[i] != null)
                queryScreenComponents[i].setData(c.getFieldAt(9 + i));

        // If there was an advanced query, turn it into a table packet
        if (hasAdvancedQuery) {
            QueryPacket p = c.getQueryPacket();
            setQueryTablePacket(new TablePacket(p.getQueryDetailCapsules()));
        }
    }

    /**
     * Load the data into queryScreenComponents from the stored query at storedQueryIndex
     * Load the advanced query table packet into queryTablePacket
     */
    public void loadQueryParameters(int storedQueryIndex, CLCommonGuiMethods[] queryScreenComponents) throws AppException, RemoteException {
        loadQueryParameters(storedQueryIndex, queryScreenComponents, false);
    }

    /**
      * Reload the data into queryScreenComponents from the stored query at storedQueryIndex
      * Reload the advanced query table packet into queryTablePacket
      * Re-sort the stored queries list
      */
    public void refreshQueryParameters(int storedQueryIndex, CLCommonGuiMethods[] queryScreenComponents) throws AppException, RemoteException {
        loadQueryParameters(storedQueryIndex, queryScreenComponents, true);
        // re-sort the list
        CLSortMethods.sort(storedQueries, sortByQueryName);
    }

    /* get the advanced query table packet */
    public TablePacket getQueryTablePacket() {
        return queryTablePacket;
    }

    /* pass in the advanced query table packet */
    public void setQueryTablePacket(TablePacket tp) {
        queryTablePacket = tp;
    }

    /* indicate whether this query has advanced criteria */
    public void setHasAdvancedQuery(boolean v) {
        hasAdvancedQuery = v;
    }

    /* see if this query has advanced criteria */
    public boolean hasAdvancedQuery() {
        return hasAdvancedQuery;
    }

    /*
         * Sets the enabled flag on queryDetailCapsules whose indices are in the rows array
         * to the isEnabled parameter
         */
    public void enableRows(int rows[], boolean isEnabled, List results) {
        // Each row is an index into results and is marked dirty so the save treats it as needing
        // update.
        for (int i = 0; i < rows.length; i++) {
            ((QueryDetailCapsule) results.get(rows[i])).setEnabled(isEnabled);
            ((QueryDetailCapsule) results.get(rows[i])).setDirty(true);
        }
    }

    public void preLoadValidationSqlCS(String componentId) throws AppException, RemoteException {
        advancedValidationCS = SessionManager.sysPlugin.preLoadValidationSqlCS(componentId);
    }

    public CodeString getValidationCS() {
        return advancedValidationCS;
    }
}
