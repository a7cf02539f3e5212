/*
 * Searches request types and returns them through QueryAgent. The static initializer builds the
 * base select over kcrt_request_types_v from a fetch profile, plus a stored-query column map.
 * search copies the row limit from the packet, appends one optional clause per search parameter
 * and an ordering, then names the primary and user key columns before running the query.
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
import com.solbevex.crt.bean.RequestTypeDataBeanDescriptor;

import java.util.Map;

public class RequestTypeSearchAgent
{

    public RequestTypeSearchAgent()
    {
    }

    public static QueryResult search(RemoteServerConnection rsc, SearchPacket packet)
        throws AppException
    {
        QueryRequest req = new QueryRequest();
        // The row limit comes straight from the search packet, so the caller decides how many
        // request types come back.
        req.setMaxRows(packet.getMaxRows());
        Map params = packet.getParameters();
        StringBuffer sb = new StringBuffer(512);
        sb.append(SELECT_REQUEST_TYPES);
        // The fixed true condition gives the optional filters an existing where clause to extend,
        // so the statement stays valid when no parameter is set.
        sb.append(" where 1=1 ");
        // The name filter goes through the like-filter helper on REQUEST_TYPE_NAME. Each later
        // helper call takes one parameter with the literal text meant to sit before and after its
        // value.
        SqlUtils.createIndexedLikeFilter(sb, params.get("requestTypeName"), "REQUEST_TYPE_NAME");
        SqlUtils.executeQueryHelper(sb, params.get("createdBy"), "created_by = ", " ");
        // promptName matches request types that have a field with exactly that prompt in their
        // parameter set context, found through two nested subqueries.
        SqlUtils.executeQueryHelper(sb, params.get("promptName"), "REQUEST_TYPE_ID in ( select CONTEXT_VALUE from KNTA_PARAMETER_SET_CONTEXTS WHERE PARAMETER_SET_CONTEXT_ID in ( select PARAMETER_SET_CONTEXT_ID FROM KCRT_REQUEST_TYPE_FIELDS_V  WHERE PROMPT = '", "') ) ");
        // statusName is written into a comparison with STATUS_ID without quotes, so the value is
        // expected to be a numeric status id rather than a name.
        SqlUtils.executeQueryHelper(sb, params.get("statusName"), "REQUEST_TYPE_ID in ( select REQUEST_TYPE_ID from KCRT_REQUEST_TYPE_STATUSES WHERE STATUS_ID = ", " ) ");
        SqlUtils.executeQueryHelper(sb, params.get("enabledFlag"), "ENABLED_FLAG = '", "' ");
        SqlUtils.executeQueryHelper(sb, params.get("requestHeaderType"), "REQUEST_HEADER_TYPE_ID = '", "' ");
        SqlUtils.executeQueryHelper(sb, params.get("accelerator"), "ACCELERATOR_ID = '", "' ");
        // request types with id >= 9999 sort before the lower ids, then by name
        sb.append(" order by decode(sign(request_type_id - 9999),-1,1,0),request_type_name");
        req.addSQL(sb.toString());
        // The primary and user key columns tell the query layer which column identifies each row
        // and which column is shown to users.
        req.setPrimaryKeyColumn("REQUEST_TYPE_ID");
        req.setUserKeyColumn("REQUEST_TYPE_NAME");
        return QueryAgent.executeQuery(rsc, req);
    }

    /**
     * These numbers match the integers paired with column names in the MeaningInfo entries below:
     * 2 created by, 3 prompt, 4 status, 6 header type.
     */
    private static final int QUERY_REQUEST_TYPE_NAME = 1;
    private static final int QUERY_CREATED_BY = 2;
    private static final int QUERY_PROMPT_NAME = 3;
    private static final int QUERY_STATUS_ID = 4;
    private static final int QUERY_ENABLED_FLAG = 5;
    private static final int QUERY_REQUEST_HEADER_TYPE_ID = 6;
    private static final int QUERY_ACCELERATOR_ID = 7;
    public static final String SELECT_REQUEST_TYPES;
    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_CRT_RT_V";
    public static ColumnInfo STORED_QUERIES_MAP[];

    static 
    {
        FetchProfile fp = new FetchProfile();
        fp.addProperty("requestTypeId");
        fp.addProperty("requestTypeName");
        fp.addProperty("creationActionName");
        fp.addProperty("category");
        fp.addProperty("description");
        fp.addProperty("requestHeaderType");
        fp.addProperty("accelerator");
        fp.addProperty("enabledFlag");
        fp.addProperty("mdlViewNameRoot");
        fp.addProperty("parameterSetContextId");
        fp.addProperty("headerSetContextId");
        fp.addProperty("initStatus");
        // The select list is built from the view, the request type data bean descriptor and the
        // profile's properties, with audit columns added by the helper.
        SELECT_REQUEST_TYPES = SqlUtils.expandColumnsWithAudit("select * from kcrt_request_types_v\n", RequestTypeDataBeanDescriptor.ME, fp);
        // The stored-query map pairs each meaning column with its query constant, for example
        // STATUS_NAME with 4, the status filter.
        STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[] {
            new MeaningInfo("CREATED_BY_USERNAME", 2), new MeaningInfo("PROMPT_NAME", 3), new MeaningInfo("STATUS_NAME", 4), new MeaningInfo("REQUEST_HEADER_TYPE_NAME", 6)
        });
    }
}
