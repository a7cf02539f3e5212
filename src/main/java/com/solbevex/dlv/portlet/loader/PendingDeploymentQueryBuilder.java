/*
 * Builds a grouped query that counts pending-deployment packages and package lines per environment
 * or per environment group. The rows are limited to packages the user participates in. The one
 * isEnvGroup decision picks the view, the location filter column and the GROUP BY together, so the
 * three always match. The base class supplies the IN filters and the ORDER BY clause from the
 * caller's sort column and order.
 */
package com.solbevex.dlv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

/**
 * Pending Deployment query builder. Handles environment vs. group
 */

public class PendingDeploymentQueryBuilder extends BasePortletQueryBuilder
{

    public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues,
                                        String[] neededColumnNames, int startingRow, int endingRow,
                                        String sortColumn, String sortOrder, ServerConnectionImpl serverCon,
                                        int whereClauseRowLimit)
    {
        // Only the exact value "ENV_GROUP_NAME" selects environment groups. Null or any other
        // value selects environments.
        boolean isEnvGroup = "ENV_GROUP_NAME".equals(preferenceValues.getCode("RADIO_ENV_OR_ENV_GROUP"));
        QueryRequest query = new QueryRequest();
        if (isEnvGroup)
        {
            // COUNT(UNIQUE ...) counts distinct values, so a package with several pending lines
            // counts once in num_packages.
            query.addSQL("SELECT env_group_name, env_group_id, COUNT(UNIQUE package_id) num_packages, COUNT(UNIQUE package_line_id) num_package_lines ");
            query.addSQL("FROM KDLV_PENDING_DEPLOYMENT_GRP_V ");
        }
        else
        {
            query.addSQL("SELECT environment_name, environment_id, COUNT(UNIQUE package_id) num_packages, count(UNIQUE package_line_id) num_package_lines ");
            query.addSQL("FROM KDLV_PENDING_DEPLOYMENT_ENV_V ");
        }


        query.addSQL("where 1=1 ");

        // Participant restriction. Its "?" binds to userId before any IN filter adds values.
        query.addSQL(" AND package_id in (");
        query.addSQL("SELECT PACKAGE_ID ");
        query.addSQL("FROM KDLV_PARTICIPANT_CHECK_V pcv ");
        query.addSQL("WHERE pcv.user_id = ? ) ");
        query.addParameter(userId);

        // Determine if Environment or Environment Group
        if (isEnvGroup)
            addPreparedInClause(query, "AND", "ENV_GROUP_ID", preferenceValues.getCode("ENV_GROUP_NAME"));
        else
            addPreparedInClause(query, "AND", "ENVIRONMENT_ID", preferenceValues.getCode("ENVIRONMENT_NAME"));

        // Each filter is added in this order through the base class, and its bind values follow
        // the user id by position.
        addPreparedInClause(query, "AND", "OBJECT_TYPE_ID", preferenceValues.getCode("OBJECT_TYPE_NAME"));
        addPreparedInClause(query, "AND", "PRIORITY_CODE", preferenceValues.getCode("PRIORITY_NAME"));
        addPreparedInClause(query, "AND", "WORKFLOW_ID", preferenceValues.getCode("WORKFLOW_NAME"));
        addPreparedInClause(query, "AND", "WORKFLOW_STEP_IDS", preferenceValues.getCode("STEP_NUMBER_AND_NAME"));
        addPreparedInClause(query, "AND", "PROJECT_CODE", preferenceValues.getCode("PROJECT_NAME"));
        
        // The GROUP BY must list exactly the non-aggregated columns of the branch chosen above.
        if (isEnvGroup)
            query.addSQL(" GROUP BY env_group_name, env_group_id ");
        else
            query.addSQL(" GROUP BY environment_name, environment_id ");

        query.addSQL(constructOrderByClause(sortColumn, sortOrder));

        return query;
    }
}
