package com.solbevex.sc.web.util;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Lists the executions in progress on the servers for the execution administration pages: the
 * workflow execution steps in progress, each marked running or waiting by the server whose
 * execution dispatcher holds its batch, grouped by entity (packages, requests, distributions and
 * reports) and keyed by the entity's primary key. Subclasses change the query and how the rows
 * are turned into ExecutionInfo objects.
 */
public class ExecutionAdminHelper {

    /**
     * The execution steps in progress, one row a step; the column aliases are read by
     * ExecutionInfoConstructor.
     */
    public String RUNNING_EXECUTION_QUERY =
        " select st.execution_batch_id, st.top_instance_source_type_code, st.top_instance_source_set_id, "
        + " to_char(st.top_instance_source_set_id) business_key, st.top_instance_source_set_id hyperlink_id, "
        + " st.last_updated_by, u.full_name username, u.phone_number, u.email_address, st.last_update_date, "
        + " st.workflow_id, w.workflow_name, w.workflow_name additional_information, 'false' isCancelable "
        + " from kwfl_step_transactions st, kwfl_workflows w, kwfl_workflow_steps ws, knta_users u "
        + " where w.workflow_id = st.workflow_id and ws.workflow_step_id = st.workflow_step_id "
        + " and ws.step_type_code = 'EXECUTION' and st.status = 'IN_PROGRESS' and u.user_id = st.last_updated_by ";

    /**
     * Keyed by entity primary key, in ascending key order. Each key holds one execution.
     */
    protected TreeMap packages = new TreeMap();

    protected TreeMap requests = new TreeMap();

    protected TreeMap distributions = new TreeMap();

    protected TreeMap reports = new TreeMap();

    /** The executions of the last load, in query order. */
    protected List executionList = new ArrayList();

    /**
     * Subclasses may override the query. The number of parameters from getQueryParams must match
     * its placeholders, and the default query has none.
     */
    protected String getQuery() {
        return RUNNING_EXECUTION_QUERY;
    }

    protected String[] getQueryParams() {
        return new String[0];
    }

    /**
     * Runs the query and rebuilds the lists by entity.
     */
    public void loadExecutionInfo() throws AppException {
        DBSession dbs = null;
        List batchList;
        try {
            // The session is released in the finally block even when the query fails. Processing
            // starts only after the release.
            dbs = Server.getServerImpl().getNewDBSession();
            batchList = AgentUtils.runPSQuery(dbs.getConnection(), getQuery(), getQueryParams(),
                    newExecutionInfoConstructor());
        } finally {
            if (dbs != null)
                Server.getServerImpl().releaseDBSession(dbs);
        }
        // Must run before grouping: it sets executionList, which createListsByEntity reads.
        processQueryResultList(batchList);
        createListsByEntity();
    }

    /**
     * Marks each execution RUNNING or WAITING, with the name of the server that holds its batch,
     * asking every server of the cluster (the local one when no other answers).
     */
    protected void processQueryResultList(List batchList) throws AppException {
        executionList = batchList;
        List servers = new ArrayList();
        try {
            // A RuntimeException here only leaves the server list empty.
            servers.addAll(Server.getListOfServers(Server.getBroker()));
        } catch (RuntimeException ex) {
            // no server list configured: only the local server is asked
        }
        if (servers.isEmpty())
            servers.add(Server.getServerImpl());
        for (Iterator s = servers.iterator(); s.hasNext();) {
            // Every listed server, and the local fallback, must be a RemoteISIntegrityServer.
            RemoteISIntegrityServer server = (RemoteISIntegrityServer) s.next();
            try {
                String serverName = server.getServerName();
                // Running is marked before waiting, so a batch a server reports as both ends up
                // WAITING. A later server overwrites an earlier server's mark.
                markBatches(server.getRunningExecutions(), ExecutionInfo.RUNNING, serverName);
                // When this call fails, the RUNNING marks already made by this server stay.
                markBatches(server.getWaitingExecutions(), ExecutionInfo.WAITING, serverName);
            } catch (Exception ex) {
                // a server that cannot be reached holds no execution
            }
        }
    }

    private void markBatches(List batchIDs, String status, String serverName) {
        for (Iterator i = executionList.iterator(); i.hasNext();) {
            ExecutionInfo ei = (ExecutionInfo) i.next();
            // Batch ids are compared as Integer objects, so the server lists must hold Integers.
            if (batchIDs.contains(new Integer(ei.getBatchID()))) {
                ei.setRunningStatus(status);
                ei.setServerName(serverName);
            }
        }
    }

    /**
     * Rebuilds the four entity maps from the last loaded executions.
     */
    protected void createListsByEntity() throws AppException {
        // Fresh maps rather than cleared ones, so collections returned earlier by
        // getExecutionInfoCollection keep their old contents.
        packages = new TreeMap();
        requests = new TreeMap();
        distributions = new TreeMap();
        reports = new TreeMap();
        for (Iterator i = executionList.iterator(); i.hasNext();) {
            ExecutionInfo ei = (ExecutionInfo) i.next();
            // Executions of any other entity stay in executionList but are left out of the maps
            // and totals.
            TreeMap map = getTreeMap(ei.getEntityID());
            if (map != null)
                addExecInfoToTreeMap(new Integer(ei.getEntityPrimaryKeyID()), map, ei);
        }
    }

    /**
     * Hook for subclasses. By default, a second execution on the same entity key replaces the
     * first, so totals count it once.
     */
    protected void addExecInfoToTreeMap(Integer key, TreeMap treeMap, ExecutionInfo execInfo) {
        treeMap.put(key, execInfo);
    }

    /** The map of an entity: 1 packages, 20 requests, 40 distributions, 24 reports; null otherwise. */
    protected TreeMap getTreeMap(int entityID) {
        switch (entityID) {
            case 1:
                return packages;
            case 20:
                return requests;
            case 40:
                return distributions;
            case 24:
                return reports;
            default:
                return null;
        }
    }

    public Collection getExecutionInfoCollection(int entityID) {
        TreeMap map = getTreeMap(entityID);
        // The map's values in ascending key order. An unknown entity gets a new empty list.
        return (map == null) ? new ArrayList() : map.values();
    }

    /**
     * Counts map entries, so executions outside the four entities are not included.
     */
    public int getTotal() {
        return packages.size() + requests.size() + distributions.size() + reports.size();
    }

    public int getTotal(int entityID) {
        TreeMap map = getTreeMap(entityID);
        return (map == null) ? 0 : map.size();
    }

    public int getTotalRunning() {
        return getTotalRunning(1) + getTotalRunning(20) + getTotalRunning(40) + getTotalRunning(24);
    }

    public int getTotalWaiting() {
        return getTotalWaiting(1) + getTotalWaiting(20) + getTotalWaiting(40) + getTotalWaiting(24);
    }

    public int getTotalRunning(int entityID) {
        return count(entityID, ExecutionInfo.RUNNING);
    }

    public int getTotalWaiting(int entityID) {
        return count(entityID, ExecutionInfo.WAITING);
    }

    /**
     * Executions with neither status are counted in neither total.
     */
    private int count(int entityID, String status) {
        int n = 0;
        for (Iterator i = getExecutionInfoCollection(entityID).iterator(); i.hasNext();) {
            if (status.equals(((ExecutionInfo) i.next()).getRunningStatus()))
                n++;
        }
        return n;
    }

    protected ExecutionInfo newExecutionInfo() {
        return new ExecutionInfo();
    }

    /**
     * Factory hook. Subclasses pair it with an overridden query that supplies the same column
     * aliases.
     */
    protected QueryResultConstructor newExecutionInfoConstructor() {
        return new ExecutionInfoConstructor();
    }

    /**
     * Reads one row of the execution query by its column aliases.
     */
    protected class ExecutionInfoConstructor implements QueryResultConstructor {

        /**
         * Column lookup by label is case-insensitive in JDBC. getInt gives 0 for a NULL column.
         */
        public Object create(ResultSet rs) throws SQLException, AppException {
            ExecutionInfo exeInfo = newExecutionInfo();
            exeInfo.setBatchID(rs.getInt("EXECUTION_BATCH_ID"));
            exeInfo.setSourceType(rs.getString("TOP_INSTANCE_SOURCE_TYPE_CODE"));
            exeInfo.setEntityPrimaryKeyID(rs.getInt("TOP_INSTANCE_SOURCE_SET_ID"));
            exeInfo.setEntityPrimaryBusinessKey(rs.getString("BUSINESS_KEY"));
            exeInfo.setHyperlinkID(rs.getInt("HYPERLINK_ID"));
            exeInfo.setLaunchedByID(rs.getInt("LAST_UPDATED_BY"));
            exeInfo.setLaunchedByUsername(rs.getString("USERNAME"));
            exeInfo.setLaunchedByPhoneNumber(rs.getString("PHONE_NUMBER"));
            exeInfo.setLaunchedByEmailAddress(rs.getString("EMAIL_ADDRESS"));
            exeInfo.setLaunchTimestamp(rs.getTimestamp("LAST_UPDATE_DATE"));
            exeInfo.setEntitySpecificInformation(rs.getString("ADDITIONAL_INFORMATION"));
            // Only the exact text "true" makes a step cancelable. The default query always returns
            // 'false'.
            exeInfo.setCanBeCancelled("true".equals(rs.getString("ISCANCELABLE")));
            return exeInfo;
        }
    }
}
