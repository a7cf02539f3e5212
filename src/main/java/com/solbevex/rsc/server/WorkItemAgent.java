/*
 * Work item database helpers. A callable statement preparer binds the parameters for an
 * actual-effort update. A query sums actual effort over the work items of a comma-separated list
 * of request ids. The sum query builds its IN list through toIdList, which parses every id as a
 * long so only numbers reach the SQL, then runs it with AgentUtils.runSingularPSQuery.
 * SumOfEffortsQRC turns the single result into a Float.
 */
package com.solbevex.rsc.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WorkItemAgent extends BaseAgent  {
    
    public WorkItemAgent() {
    }

    /**
     * Keeps the values given to the constructor, where lastUpdatedBy is stored as userId, and
     * binds them when prepare is called.
     */
    public static class UpdateActualEffortCSPreparer implements CallableStatementPreparer {

        Integer userId;
        Integer primaryKeyId;
        Float actualEffort;

        public UpdateActualEffortCSPreparer(Integer primaryKeyId, Integer lastUpdatedBy, Float actualEffort) {
            userId = lastUpdatedBy;
            this.primaryKeyId = primaryKeyId;
            this.actualEffort = actualEffort;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {
            // Five positional parameters are bound: the key, a null in slot 2, the updating user,
            // the effort and the caller's debug level. Their order must match the called
            // statement.
            csi.setInt(cs, 1, primaryKeyId);                
            csi.setInt(cs, 2, (Integer)null);
            csi.setInt(cs, 3, userId);
            csi.setFloat(cs, 4, actualEffort);
            csi.setInt(cs, 5, userDebug); 
        }
    }

    /**
     * Returns the sum of the actual effort of the work items of the given requests.
     */
    public static Float getSumOfActualEffortsFromRequests(
            ServerConnectionImpl serverCon,
            String requestIds)
            throws AppException, java.sql.SQLException {
        
        java.lang.StringBuffer sb = new java.lang.StringBuffer(100);
        sb.append(" SELECT sum(wi.actual_effort) sum ");
        sb.append("   from kcrt_fg_work_items wi ");
        sb.append("  where wi.request_id in ");
        // For example, "12, 7" produces " where wi.request_id in (12,7)".
        sb.append("(").append(toIdList(requestIds)).append(")");
        
        Object result = AgentUtils.runSingularPSQuery(serverCon,
                                                      sb.toString(),
                                                      new SumOfEffortsQRC());
        // A null from the query helper is turned into 0.0, so callers never receive null.
        if (result == null) {
            return new Float(0.0f);
        }
        return ((Float)result);
    }

    /**
     * Null input yields the text null, giving "in (null)", which matches no rows. The sum is then
     * null, and create turns it into 0.0.
     */
    private static String toIdList(String requestIds) throws java.sql.SQLException {
        if (requestIds == null) {
            return "null";
        }
        StringBuffer ids = new StringBuffer(requestIds.length());
        String[] parts = requestIds.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                ids.append(",");
            }
            try {
                // Each part is trimmed before parsing, so " 5" is accepted. An empty or
                // non-numeric part, such as in "1,,2" or "a", fails the whole call with
                // SQLException naming that part.
                ids.append(Long.parseLong(parts[i].trim()));
            } catch (NumberFormatException e) {
                throw new java.sql.SQLException("Invalid request id: " + parts[i]);
            }
        }
        return ids.toString();
    }

    public static class SumOfEffortsQRC implements QueryResultConstructor {

        public static final int MAX_ROWS_UNLIMITED = 1;
        
        public SumOfEffortsQRC() {
        }
        
        public java.lang.Object create(java.sql.ResultSet rs)
                throws java.sql.SQLException, AppException {
            
            // The value is read as Object and converted through its string form, so any numeric
            // type the driver returns for the sum is accepted.
            Object sum = rs.getObject(1);
            if (sum != null) {
                return new Float(sum.toString());
            }
            
            return new Float(0.0f);
        }
    }

}
