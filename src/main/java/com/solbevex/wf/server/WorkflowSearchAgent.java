/*
 * Builds and runs the workflow search query against KWFL_WORKFLOWS_V from a SearchPacket. search
 * expands the column list, marks the first column as the primary key and WORKFLOW_NAME as the user
 * key, and then lets extractParameters append one AND filter per supplied criterion before a fixed
 * ORDER BY. The request is executed through QueryAgent, with row limits taken from the packet. The
 * class also exposes the column map and view name used for stored queries.
 */
package com.solbevex.wf.server;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.wf.bean.WorkflowDataBean;
import com.solbevex.wf.util.WorkflowGuiConstants;

import java.util.Map;

/**
 * Handles queries involving workflows.
 *
 */
@SuppressWarnings("unchecked")
public class WorkflowSearchAgent {
    /**
     * Built once at class load from a single MeaningInfo entry.
     */
    public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[]{
                                                                                       new MeaningInfo(
                                                                                           "PRODUCT_SCOPE_MEANING", 2)
                                                                                   });

    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_WF_WF_V";

    public static QueryResult search(RemoteServerConnection serverCon, SearchPacket packet) throws AppException {
        QueryRequest req = new QueryRequest();
        req.setMaxRows(packet.getMaxRows());

    // The always-true condition lets every optional filter below start with AND, whichever ones
    // are present.
    String sql =
            "SELECT * FROM KWFL_WORKFLOWS_V WHERE 1=1 ";

        sql = SqlUtils.expandColumnsWithAudit(sql, WorkflowDataBean.class, WorkflowGuiConstants.getSearchColumns());
        req.addSQL(sql);

        // The first selected column serves as each row's primary key.
        req.setPrimaryKeyColumn(0);
        req.setUserKeyColumn("WORKFLOW_NAME");

        extractParameters(req, packet.getParameters());
        return QueryAgent.executeQuery(serverCon, req);
    }

    /**
     * The parameter map is read by fixed keys and cast to String or CodeString. Filters are
     * appended in a fixed order, and the ORDER BY must stay last.
     */
    private static void extractParameters(QueryRequest req, Map params) {
        String wfName = (String)params.get("workflowName");
        CodeString wfScope = (CodeString)params.get("productScope");
        String wfOn = (String)params.get("enabledFlag");
        String wfSub = (String)params.get("subWorkflowFlag");
        String wfRel = (String)params.get("useInReleaseDistFlag");
        String wfDesc = (String)params.get("description");

            // Null and whitespace-only names add no filter.
            if (wfName != null && !wfName.trim().equals("")) {
                req.addSQL(DBUtils.createIndexedLikeFilter("workflow_name", wfName, true));
            }
            if (wfDesc != null && !wfDesc.trim().equals("")) {
                req.addSQL(DBUtils.createUnindexedLikeFilter("description", wfDesc, true));
            }

            // Quotes are doubled so the values stay inside their SQL literals
            if (wfScope != null && !wfScope.getCode().equals("ALL")) {
                // The scope code ALL means no scope restriction.
                req.addSQL(" AND product_scope_code = '" + wfScope.getCodeAsString().replace("'", "''") + "'");
            }

            // The value "%" means any value, so no filter is added; the same holds for the next
            // two flags.
            if (wfOn != null && !wfOn.equals("%")) {
                req.addSQL(" AND enabled_flag = '" + wfOn.replace("'", "''") + "'");
            }

            if (wfSub != null && !wfSub.equals("%")) {
                req.addSQL(" AND sub_workflow_flag = '" + wfSub.replace("'", "''") + "'");
            }

            if (wfRel != null && !wfRel.equals("%")) {
                req.addSQL(" AND use_in_release_dist_flag = '" + wfRel.replace("'", "''") + "'");
            }

            // IDs of 9999 and above sort first, then names. For example, workflow_id 12000 gives
            // sign 1, so decode yields 0, while workflow_id 5000 gives sign -1, so decode yields
            // 1.
            req.addSQL(" ORDER BY decode(sign(workflow_id - 9999),-1,1,0), workflow_name");
    }
}
