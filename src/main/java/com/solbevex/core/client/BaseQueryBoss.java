package com.solbevex.core.client;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.rmi.RemoteException;

import java.util.List;

/**
 * BaseQueryBoss Base Query Boss class will be used as parent for all Query
 * boss.
 *
 *
 */
public class BaseQueryBoss extends BaseBoss {
    protected RemoteBasePlugin plugin;
    protected Integer workbenchCode;
    public TablePacket tablePacket;
    protected QueryCapsule currentQuery;


    /**
     * Constructor for BaseQueryBoss
     *
     * @param p a RemoteBasePlugin argument
     */
    public BaseQueryBoss(RemoteBasePlugin p) {
        plugin = p;
        tablePacket = new TablePacket();
    }

    /**
     * Method executeQuery
     *
     * @param p a QueryPacket argument
     *
     * @throws AppException
     * @throws RemoteException
     */
    public void executeQuery(QueryPacket p) throws AppException, RemoteException {
        // The workbench code is written into the caller's capsule before the query is sent, so it
        // stays changed; if setWorkbenchCode was never called, field 8 is set to null.
        QueryCapsule c = p.getQueryCapsule();
        // field 8 holds the workbench code
        c.setFieldAt(QueryCapsule.WORKBENCH_CODE, workbenchCode);
        // The result replaces the whole table packet, so earlier results and any edits made to
        // them are dropped.
        setTablePacket(plugin.executeQuery(p));
    }

    /**
     * Method setTablePacket
     * @param tp a TablePacket argument
     */
    public void setTablePacket(TablePacket tp) {
        tablePacket = tp;
    }

    /**
     * Method getTablePacket
     * @return TablePacket
     */
    public TablePacket getTablePacket() {
        return tablePacket;
    }

    /**
     * Method setWorkbenchCode
     * @param workbenchCode a int argument
     */
    public void setWorkbenchCode(int workbenchCode) {
        this.workbenchCode = new Integer(workbenchCode);
    }

    /**
     * Method getQueryResults
     *
     * @return List
     */
    public List getQueryResults() {
        // The live result list is returned, so every add, set and remove below changes the table
        // packet itself.
        return tablePacket.getResultVector();
    }

    /**
     * Method getQueryResultAt
     * @param index a int argument
     *
     * @return LockableCapsule
     */
    public LockableCapsule getQueryResultAt(int index) {
        return (LockableCapsule) tablePacket.getResultVector().get(index);
    }

    /**
     * Method setQueryResultAt
     * @param index a int argument
     * @param lc a LockableCapsule argument
     */
    public void setQueryResultAt(int index, LockableCapsule lc) {
        tablePacket.getResultVector().set(index, lc);
    }

    /**
     * Method updateQueryResult
     * @param lc a LockableCapsule argument
     */
    public void updateQueryResult(LockableCapsule lc) {
        List results = getQueryResults();
        // The search runs from the end and stops at the first match, so with duplicate primary
        // keys only the last entry is replaced; with no match nothing changes and lc is not added.
        for (int i = results.size() - 1; i >= 0; i--) {
            if (((LockableCapsule) results.get(i)).getPrimaryKeyValue().equals(lc.getPrimaryKeyValue())) {
                results.set(i, lc);
                break;
            }
        }
    }

    /**
     * Method insertResultAt
     * @param lc a LockableCapsule argument
     * @param index a int argument
     */
    public void insertResultAt(LockableCapsule lc, int index) {
        getQueryResults().add(index, lc);
    }

    /**
     * Method removeResult
     * @param lc a LockableCapsule argument
     */
    public void removeResult(LockableCapsule lc) {
        // This removes by equals, while removeResultAt(int) removes by position; an int argument
        // picks the index overload.
        getQueryResults().remove(lc);
    }

    /**
     * Method removeResultAt
     * @param index a int argument
     */
    public void removeResultAt(int index) {
        getQueryResults().remove(index);
    }

    /**
     * Method setCurrentQuery
     * @param currentQuery a QueryCapsule argument
     */
    public void setCurrentQuery(QueryCapsule currentQuery) {
        this.currentQuery = currentQuery;
    }

    /**
     * Method getCurrentQuery
     *
     * @return QueryCapsule
     */
    public QueryCapsule getCurrentQuery() {
        return currentQuery;
    }

}
