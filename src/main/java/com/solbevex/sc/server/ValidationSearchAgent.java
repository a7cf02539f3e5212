/*
 * Turns a search packet into one parameterised query over the validations view. Each present
 * criterion appends an AND clause with a ? placeholder and adds its value to the request in the
 * same order, and value decides which criteria are present. Name, description and list value match
 * case-insensitively through LIKE patterns from likePattern, while the flag and component type
 * criteria match exactly. The result is sorted by name and keyed by validation id, with the name
 * as user key.
 */
package com.solbevex.sc.server;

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

import java.util.Map;

/**
 * Searches the validations (entity 13) for the validation workbench: by name, description, a
 * value of the validation's list, enabled flag, workflow use and component type. The criteria
 * are bound as parameters.
 */
public class ValidationSearchAgent {

    /** Query parameters of the stored validation queries whose meaning is shown, in panel order. */
    public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[] {
        new MeaningInfo("ENABLED_FLAG", 4),
        new MeaningInfo("USE_IN_WORKFLOW_FLAG", 5),
        new MeaningInfo("COMPONENT_TYPE_MEANING", 6),
    });

    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_COM_VAL_V";

    /**
     * WHERE 1=1 lets every optional criterion start with AND, whatever comes before it; each SQL
     * piece ends in a space so the next can be appended directly.
     */
    private static final String SELECT_VALIDATIONS =
        "SELECT v.validation_id, v.validation_name, v.description, v.component_type_meaning, "
        + "v.validation_type_meaning, v.enabled_flag, v.use_in_workflow_flag, v.last_update_date "
        + "FROM knta_validations_v v WHERE 1=1 ";

    public static QueryResult search(RemoteServerConnection serverCon, SearchPacket packet) throws AppException {
        QueryRequest req = new QueryRequest();
        Map params = packet.getParameters();
        StringBuffer sb = new StringBuffer(512);
        sb.append(SELECT_VALIDATIONS);

        // Placeholders are bound by position, so each clause must add its parameter right after
        // appending its ?; reordering one without the other binds values to the wrong column.
        String name = value(params.get("validationName"));
        if (name != null) {
            sb.append("AND UPPER(v.validation_name) LIKE UPPER(?) ");
            req.addParameter(likePattern(name));
        }
        String description = value(params.get("description"));
        if (description != null) {
            sb.append("AND UPPER(v.description) LIKE UPPER(?) ");
            req.addParameter(likePattern(description));
        }
        String listValue = value(params.get("listValue"));
        if (listValue != null) {
            // Keeps a validation when any lookup of its lookup type has a matching meaning; e.g.
            // list value "act" becomes "act%" and, compared in upper case, keeps validations whose
            // list holds "Active".
            sb.append("AND EXISTS (SELECT 1 FROM knta_lookups l WHERE l.lookup_type = v.lookup_type "
                      + "AND UPPER(l.meaning) LIKE UPPER(?)) ");
            req.addParameter(likePattern(listValue));
        }
        String enabled = value(params.get("enabledFlag"));
        if (enabled != null) {
            sb.append("AND v.enabled_flag = ? ");
            req.addParameter(enabled);
        }
        String useInWorkflow = value(params.get("useInWorkflowFlag"));
        if (useInWorkflow != null) {
            sb.append("AND v.use_in_workflow_flag = ? ");
            req.addParameter(useInWorkflow);
        }
        String componentType = value(params.get("componentType"));
        if (componentType != null) {
            sb.append("AND v.component_type_code = ? ");
            req.addParameter(componentType);
        }
        // A max row count of 0 leaves the request's own default in place.
        if (packet.getMaxRows() != 0) {
            req.setMaxRows(packet.getMaxRows());
        }
        sb.append("ORDER BY v.validation_name");

        req.addSQL(sb.toString());
        req.setPrimaryKeyColumn("VALIDATION_ID");
        req.setUserKeyColumn("VALIDATION_NAME");
        return QueryAgent.executeQuery(serverCon, req);
    }

    /** The criterion as text (the code of a CodeString); null when it is empty or "%". */
    private static String value(Object criterion) {
        if (criterion == null)
            return null;
        // A CodeString gives its code, not its meaning, so a component type picked from a list
        // compares by code; e.g. "  %  " trims to "%" and yields null, adding no clause.
        String s = (criterion instanceof CodeString) ? String.valueOf(((CodeString) criterion).getCode())
                                                     : criterion.toString();
        s = s.trim();
        return (s.length() == 0 || s.equals("%")) ? null : s;
    }

    /** A name typed without a wildcard matches the names that start with it. */
    private static String likePattern(String s) {
        // Patterns the user already wrote are kept: "Cust" becomes "Cust%", while "C_st" and "%st"
        // pass unchanged, with _ matching any single character.
        return (s.indexOf('%') >= 0 || s.indexOf('_') >= 0) ? s : s + "%";
    }
}
