/*
 * Answers server-side questions about request header types: which request types refer to a header
 * type given by name, how many request types use a header type id, and which field-group fields
 * belong to a context. The two SQL lookups go through AgentUtils, which runs a prepared statement
 * and feeds the rows to a QueryResultConstructor. For the reference list,
 * RequestHeaderTypeReferenceQRC adds one item per row to a shared ReferenceListPacket, which
 * getUsedByList then returns. The reference query text is built on first use and cached in a
 * static field.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.field.server.SectionFieldDBAdapter;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.ResultSet;
import java.sql.SQLException;

public class RequestHeaderTypeAgentImpl implements RemoteRequestHeaderTypeAgent {
    /**
     * Shared instance; the class keeps no per-instance state, so one object serves every caller.
     */
    public static final RequestHeaderTypeAgentImpl ME = new RequestHeaderTypeAgentImpl();
    /**
     * Null until the first getSelectReferencesQuery call fills it; concurrent first calls may each
     * build the string, but every build yields the same text.
     */
    public static String SELECT_REFERENCES = null;
    /**
     * One bind parameter, the header type id; a result of 0 means no request type uses it.
     */
    public static String IN_USE_QUERY = "SELECT COUNT(request_header_type_id) FROM kcrt_request_types WHERE request_header_type_id = ?";

    protected static String getSelectReferencesQuery() {
        if (SELECT_REFERENCES == null) {
            StringBuffer query = new StringBuffer();
            // The third column is always NULL, so every reference item gets null as its third
            // value.
            query.append(" SELECT ref_type, ref_entity, NULL");
            query.append(" FROM ( ");
            query.append(" SELECT KNTA_I18N_RESOURCE.GET('REQUEST_TYPE_ENTITY_NAME.TXT') ref_type,");
            query.append(" it.request_type_name ref_entity");
            query.append(" FROM   kcrt_request_types it, ");
            query.append("        kcrt_request_header_types iht ");
            query.append(" WHERE  it.request_header_type_id = iht.request_header_type_id ");
            query.append(" AND    iht.request_header_type_name = ?");
            // ROWNUM is applied inside the limit before ORDER BY runs, so with more than 200
            // matches the list holds 200 arbitrary matches in sorted order, not the alphabetically
            // first 200.
            query.append(" ) WHERE ROWNUM <= ");
            query.append(200);
            query.append(" ORDER BY ref_entity");
            SELECT_REFERENCES = query.toString();
        }
        return SELECT_REFERENCES;
    }

    public ReferenceListPacket getUsedByList(RemoteServerConnection rsc, String userPrimaryKey) throws AppException {
        RequestHeaderTypeAgentImpl.RequestHeaderTypeReferenceQRC requestHeaderTypeReferenceQRC = new RequestHeaderTypeAgentImpl.RequestHeaderTypeReferenceQRC(new ReferenceListPacket());
        // The key is bound to request_header_type_name, so matching is by name, not id; with no
        // matches the returned packet has no items.
        AgentUtils.runPSQuery((ServerConnectionImpl)rsc, getSelectReferencesQuery(), new String[]{userPrimaryKey}, requestHeaderTypeReferenceQRC);
        return requestHeaderTypeReferenceQRC.getReferenceList();
    }

    public Integer getInUseCount(RemoteServerConnection rsc, Integer reqHeaderTypeId) throws AppException {
        return (Integer)AgentUtils.runSingularPSQuery((ServerConnectionImpl)rsc, IN_USE_QUERY, reqHeaderTypeId, AgentUtils.getIntegerConstructor());
    }

    public BizBeanCollection getFieldGroupFields(Integer contextId, RemoteServerConnection rsc) throws AppException {
        // The cast here, as in the other methods, requires rsc to be a ServerConnectionImpl, or a
        // ClassCastException is thrown.
        return SectionFieldDBAdapter.ME.load(contextId, (ServerConnectionImpl)rsc);
    }

    static class RequestHeaderTypeReferenceQRC implements QueryResultConstructor {
        protected ReferenceListPacket referenceList;

        public RequestHeaderTypeReferenceQRC(ReferenceListPacket referenceList) {
            this.referenceList = referenceList;
        }

        public ReferenceListPacket getReferenceList() {
            return this.referenceList;
        }

        /**
         * Called once per row; the returned value carries nothing, and the row's output is what it
         * adds to referenceList.
         */
        public Object create(ResultSet rs) throws SQLException {
            this.referenceList.addReferenceItem(rs.getString(1), rs.getString(2), rs.getString(3));
            return "";
        }
    }
}
