/*
 * Builds and runs the search for request header types. The static block prepares the base SELECT
 * over kcrt_request_header_types_v, with columns expanded from a fetch profile plus audit columns,
 * so it is ready before search is first called. search appends optional filters taken from the
 * packet's parameter map and a fixed ordering. It then runs the statement through QueryAgent with
 * the packet's row limit and the primary and user key columns.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.crt.bean.RequestHeaderTypeDataBeanDescriptor;

import java.util.Map;

public class RequestHeaderTypeSearchAgent {

    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_CRT_RH_V";

    /**
     * Replaced in the static block by a map built from an empty MeaningInfo array.
     */
    public static ColumnInfo STORED_QUERIES_MAP[] = {};

    public static final String SELECT_REQUEST_HEADER_TYPES;

    /**
     * decode gives 0 to ids of 9999 and above and 1 to ids below 9999, so the higher ids sort
     * first: id 10005 gives sign 1, so 0; id 12 gives sign -1, so 1. Within each group, names sort
     * case-insensitively.
     */
    private static final String ORDER_BY_CLAUSE = "ORDER BY decode(sign(request_header_type_id - 9999),-1,1,0), upper(request_header_type_name)";
    static {
        STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[0]);
        // Only these bean properties are expanded into select columns.
        FetchProfile fp =  new FetchProfile();
        fp.addProperty("requestHeaderTypeId");
        fp.addProperty("requestHeaderTypeName");
        fp.addProperty("description");
        fp.addProperty("accelerator");
        fp.addProperty("enabledFlag");
        fp.addProperty("parameterSetContextId");
        SELECT_REQUEST_HEADER_TYPES = SqlUtils.expandColumnsWithAudit("select * " +
                                                                      "from kcrt_request_header_types_v\n",
                                                                      RequestHeaderTypeDataBeanDescriptor.ME,
                                                                      fp);
    }

    public static QueryResult search(RemoteServerConnection rsc, SearchPacket packet) throws AppException {
        QueryRequest req = new QueryRequest();

        Map params = packet.getParameters();
        StringBuffer sb = new StringBuffer(512);
        sb.append(SELECT_REQUEST_HEADER_TYPES);

        // Keeps the statement valid when no filter is added, so the ORDER BY still follows a
        // complete WHERE.
        sb.append(" where 1=1 ");

        SqlUtils.createIndexedLikeFilter(sb, params.get("requestHeaderTypeName"), "REQUEST_HEADER_TYPE_NAME");      
        SqlUtils.createUnindexedLikeFilter(sb, params.get("description"), "DESCRIPTION");

        // The quotes in the prefix and suffix put the parameter value inside a SQL string literal.
        SqlUtils.executeQueryHelper(sb, params.get("enabledFlag"), "ENABLED_FLAG = '", "' ");
        SqlUtils.executeQueryHelper(sb, params.get("accelerator"), "ACCELERATOR_ID = '", "' ");

        sb.append(ORDER_BY_CLAUSE);
        
        // Caps the returned rows at the packet's limit.
        req.setMaxRows(packet.getMaxRows());
        req.addSQL(sb.toString());
        // Tells QueryAgent which columns hold the primary key and the user-facing key of each row.
        req.setPrimaryKeyColumn("REQUEST_HEADER_TYPE_ID");
        req.setUserKeyColumn("REQUEST_HEADER_TYPE_NAME");
        return QueryAgent.executeQuery(rsc, req);
      } // search
}
