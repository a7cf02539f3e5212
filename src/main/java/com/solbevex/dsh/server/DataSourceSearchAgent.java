/*
 * Searches data source rows. search() starts from a SELECT with WHERE 1=1, expanded with the
 * configured search and audit columns. extractParameters then appends optional name and
 * enabled-flag filters and the sort order, and QueryAgent runs the query, capped at the packet's
 * max rows.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.dsh.util.DataSourceConstants;

import java.util.Map;

public class DataSourceSearchAgent
{

    public static ColumnInfo STORED_QUERIES_MAP[] = StoredQueryAgent.buildQueryMap(new MeaningInfo[0]);
    public final static String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_DSH_DS_V";

    public static QueryResult search(RemoteServerConnection serverCon, SearchPacket packet) throws AppException
    {
        QueryRequest req = new QueryRequest();
        req.setMaxRows(packet.getMaxRows());
        String sql;
        // "WHERE 1=1" lets each later filter be appended with a leading AND.
        sql = SqlUtils.expandColumnsWithAudit("SELECT * FROM KDSH_DATA_SOURCES WHERE 1=1 ", dataSourceDataBeanClass == null ? (dataSourceDataBeanClass = classForName("com.solbevex.dsh.bean.DataSourceDataBean")) : dataSourceDataBeanClass, DataSourceConstants.getSearchColumns());
        req.addSQL(sql);
        // Column 0 is the primary key; DATA_SOURCE_NAME is the user-facing key.
        req.setPrimaryKeyColumn(0);
        req.setUserKeyColumn("DATA_SOURCE_NAME");
        extractParameters(req, packet.getParameters());
        return QueryAgent.executeQuery(serverCon, req);
    }
    private static void extractParameters(QueryRequest req, Map params)
    {
        String dsName = (String) params.get("dataSourceName");
        String dsOn = (String) params.get("enabledFlag");
        // A null, empty or whitespace-only name adds no filter.
        if (dsName != null && !dsName.trim().equals(""))
        {
            req.addSQL(DBUtils.createIndexedLikeFilter("data_source_name", dsName, true));
        }
        // "%" means any flag; quotes are doubled before the value is inlined, so Y yields
        // enabled_flag = 'Y'. In the sort that follows, an id below 9999 gives sign -1, which
        // decode maps to 1, while 9999 and above map to 0, so ids below 9999 sort after the rest.
        if (dsOn != null && !dsOn.equals("%"))
            req.addSQL(" AND enabled_flag = '" + dsOn.replace("'", "''") + "'");
        //sort system data sources last
        req.addSQL(" ORDER BY decode(sign(data_source_id - 9999),-1,1,0), data_source_name");
    }
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Filled on first use by search.
     */
    static Class dataSourceDataBeanClass;
}
