/*
 * Answers server-side lookups about data sources: the default timeout from server configuration,
 * the portlet definitions that reference a data source, and a data source's id from its name. Each
 * query method builds a QueryRequest with a bound parameter and runs it through QueryAgent on the
 * caller's connection. The shared ME instance holds no state.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.URLDecoder;
import com.solbevex.rmi.RemoteException;

public class DataSourceAgentImpl implements RemoteDataSourceAgent {
    public static final DataSourceAgentImpl ME = new DataSourceAgentImpl();

    public int getDefaultTimeout() throws AppException {
        try {
            return ServerConfigAgent.getPortletExecTimeout();
        }
        catch (Throwable t) {
            // Any Throwable from the configuration lookup, Errors included, becomes an
            // AppException whose text is the original message followed by its stack trace on a new
            // line.
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", t.getMessage() + "\n" + StringUtils.getStackTrace(t));
        }
    }

    @Override
    public QueryResult findDependentPortletDefinitions(RemoteServerConnection serverCon, int dataSourceId) throws RemoteException, AppException {
        QueryRequest req = new QueryRequest();
        req.addSQL("select BPD.portlet_def_id, PD.name, PD.description "
                + "  from dsh_builder_portlet_defs BPD, dsh_portlet_defs PD "
                + "where PD.portlet_def_id = BPD.portlet_def_id " + "  and BPD.data_source = ?");
        // The id is bound as text by appending an empty string, so 12 is sent as "12".
        req.addParameter(dataSourceId + "");
        return QueryAgent.executeQuery(serverCon, req);
    }

    @Override
    public Integer getIDFromName(String dataSourceName, RemoteServerConnection serverCon) throws AppException {
        QueryRequest req = new QueryRequest();
        req.addSQL("select DATA_SOURCE_ID from KDSH_DATA_SOURCES where DATA_SOURCE_NAME = ?");
        // The name is passed through URLDecoder.decode before binding, so the query compares
        // against the decoded text.
        req.addParameter(URLDecoder.decode(dataSourceName));
        QueryResult res = QueryAgent.executeQuery(serverCon, req);
        // No matching row gives -1 rather than null; otherwise the first column of the first row
        // is returned, so if several rows match, only the first one counts.
        if (res.getRowCount() == 0)
            return new Integer(-1);
        return res.getInteger(0, 0);
    }
}
