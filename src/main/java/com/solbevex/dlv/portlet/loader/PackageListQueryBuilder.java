/*
 * Builds the package list query used when drilling down from the package summaries. It adds the
 * shared filters from appendBasicWhereClause, then narrows the rows according to DRILL_TYPE. For
 * pending deployments it filters by target environment or group, and for package activity it
 * filters by workflow-step environment or group and by deployment week. An optional drill-down on
 * a chosen column then matches the clicked value, and for user data columns a field-level check is
 * wrapped around that match. Bound parameters are added in the same order as the placeholders in
 * the SQL text.
 */
package com.solbevex.dlv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

import java.util.regex.Pattern;

public class PackageListQueryBuilder extends PackageQueryBuilder {
    /**
     * Accepts only identifiers that start with a letter and continue with letters, digits, _, $ or
     * #, optionally dot-qualified, such as p.package_id. A value containing spaces, quotes or
     * parentheses is rejected.
     */
    private static final Pattern COLUMN_NAME_PATTERN =
            Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)*");
    public PackageListQueryBuilder() {
    }

    public static final String DEST_ENV_ID = "ENVIRONMENT_ID";
    public static final String DEST_ENV_GROUP_ID = "ENV_GROUP_ID";

    public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder,
            ServerConnectionImpl serverCon, int whereClauseRowLimit)
    {
        QueryRequest query = new QueryRequest();

        query.addSQL(constructSelectClause(neededColumnNames, false));

        query.addSQL(" from kdlv_portlet_package_list_v ");

        appendBasicWhereClause(query, preferenceValues, userId, serverCon);

        String drillType = preferenceValues.getCode("DRILL_TYPE");

        // The environment and group filters are independent. Each one adds its own subquery
        // against a separate pending-deployment view, and when both are set a package must satisfy
        // both.
        if( drillType != null && drillType.equals("PENDING_DEPLOYMENT") )
        {
            String destEnvId = preferenceValues.getCode("ENVIRONMENT_NAME");
            //Dest Env
            if( (destEnvId != null) && (destEnvId.length() > 0) )
            {
                query.addSQL(" AND package_id in ( select package_id from kdlv_pending_deployment_env_v where 1 = 1 ");
                addPreparedInClause(query, "AND", "ENVIRONMENT_ID", destEnvId);
                query.addSQL(") ");
            }

            String destEnvGroupId = preferenceValues.getCode("ENV_GROUP_NAME");
            if( (destEnvGroupId != null) && (destEnvGroupId.length() > 0) )
            {
                query.addSQL(" AND package_id in ( select package_id from kdlv_pending_deployment_grp_v where 1 = 1 ");
                addPreparedInClause(query, "AND", "ENV_GROUP_ID", destEnvGroupId);
                query.addSQL(") ");
            }
        }
        else if( drillType != null && drillType.equals("PACKAGE_ACTIVITY") )
        {

            // Each filter nests a workflow-step subquery inside an activity-view subquery, which
            // is why each one is closed with two parens.
            String destEnvId = preferenceValues.getCode("ENVIRONMENT_NAME");
            //Dest Env
            if( (destEnvId != null) && (destEnvId.length() > 0) )
            {
                query.addSQL(" AND package_id in ( select package_id from kdlv_package_activity_v where 1 = 1 ");
                query.addSQL(" AND workflow_id in (select workflow_id from kwfl_workflow_steps where 1=1 ");
                addPreparedInClause(query, "AND", "ENVIRONMENT_ID", destEnvId);
                query.addSQL(")) ");
            }

            String destEnvGroupId = preferenceValues.getCode("ENV_GROUP_NAME");
            if( (destEnvGroupId != null) && (destEnvGroupId.length() > 0) )
            {
                query.addSQL(" AND package_id in ( select package_id from kdlv_package_activity_v where 1 = 1 ");
                query.addSQL(" AND workflow_id in (select workflow_id from kwfl_workflow_steps where 1=1 ");
                addPreparedInClause(query, "AND", "ENV_GROUP_ID", destEnvGroupId);
                query.addSQL(")) ");
            }
            // Values 1, 2 and 3 use the same week boundaries as the WEEK1, WEEK2 and WEEK3 sums in
            // the activity count. This keeps the drilled list in line with the number that was
            // clicked.
            String deployedInWeek = preferenceValues.getCode("DEPLOYED_IN_WEEK");

            if( ((deployedInWeek != null) && (deployedInWeek.length() > 0)) )
            {
                query.addSQL(" AND package_id in ( select package_id from kdlv_package_activity_v where ");

                if("1".equals(deployedInWeek)){
                    query.addSQL(" last_update_date > trunc(CURRENT_DATE,'DAY') ");

                }else if ("2".equals(deployedInWeek)){
                    query.addSQL(" last_update_date > trunc(CURRENT_DATE,'DAY') - 7 AND last_update_date < trunc(CURRENT_DATE,'DAY') ");

                }else if ("3".equals(deployedInWeek)){
                    query.addSQL(" last_update_date > trunc(CURRENT_DATE,'DAY') - 14 AND last_update_date < trunc(CURRENT_DATE,'DAY') -7 ");

                }
                query.addSQL(") ");
            }

        }

        String columnName = preferenceValues.getCode("GROUP_BY_COLUMNS");
        if ( columnName != null )
        {
            // The column name is concatenated into the SQL text rather than bound, so it is
            // checked against the identifier pattern first.
            if ( !COLUMN_NAME_PATTERN.matcher(columnName).matches() )
            {
                throw new IllegalArgumentException("Invalid group by column: " + columnName);
            }
            String fieldType = preferenceValues.getCode("GROUP_BY_FIELDTYPE");
            String parameterColumnNumber = preferenceValues.getCode("GROUP_BY_PARAMETERCOLUMNNUMBER");
            String visibleToAll = preferenceValues.getCode("GROUP_BY_IS_VISIBLE_TO_ALL");
            String drillDownValueCode = preferenceValues.getCode("DRILL_DOWN_VALUE");
            String value = "";
            // The drill value becomes a quoted literal with any single quote doubled: O'Brien
            // gives = 'O''Brien'. A blank or null value instead gives is null.
            if ( ( drillDownValueCode != null ) && ( drillDownValueCode.trim().length() > 0 ) )
            {
                value = value + " = '" + StringUtils.replaceString(drillDownValueCode, "'","''") + "'";
            }
            else
            {
                value = value + " is null";
            }

            // The generator may add bound parameters, so it is called here, after every earlier
            // parameter, so that its placeholders line up.
            query.addSQL(new StringBuffer().append(" and ").append(drillDownClauseGenerator(columnName, value, fieldType, parameterColumnNumber, visibleToAll, query, userId)).toString());
        }

        // The row limit is added before ORDER BY so that it stays part of the WHERE clause.
        query.addSQL(constructRowNumLimit(whereClauseRowLimit));
        query.addSQL(constructOrderByClause(sortColumn, sortOrder));

        return query;
    }

    /** Produces something like DECODE(column,<Restricted>) for user data columns, and simply column itself for packet columns
        @param columnName Name of the column
        @param value      DrillDownValue (String like = 'value' or is null)
        @param fieldType  Type of the returned column (USERDATA or other)
        @param parameterColumnNumber  UD column number (is used for user data columns only)
    */
    private static String drillDownClauseGenerator( String columnName,
                                                    String value,
                                                    String fieldType,
                                                    String parameterColumnNumber,
                                                    String visibleToAll,
                                                    QueryRequest query,
                                                    String userId   )
    {
        String returnValue = " ";
        // Field-level handling applies only when visibleToAll is exactly "N". Any other value,
        // including null, compares the plain column. fieldType must be non-null in the "N" path,
        // because equals is called on it.
        if ( "N".equals(visibleToAll) )
        {
            // For an ordinary drill value, the column is compared directly. For USERDATA, the
            // helper's EXISTS check is appended, so only rows the user may see are matched.
            if ( (value.indexOf("<Restricted>")==-1) && (value.indexOf(String.valueOf(-999999999))==-1))
            {

                returnValue = new StringBuffer().append(columnName)
                        .append(value)
                        .append(drillDownClauseGeneratorHelper(fieldType, parameterColumnNumber))
                        .toString();

                // Parameter order must match the helper's placeholders, which only user data has:
                // column number first, then user id.
                if(fieldType.equals("USERDATA"))
                {
                    query.addParameter(parameterColumnNumber);
                    query.addParameter(userId);
                }
            }
            else {

                if(fieldType.equals("USERDATA"))
                {
                    // Here the drill value holds the restricted marker. The column is wrapped so
                    // that rows failing the check show "<Restricted>", and comparing that wrapped
                    // value with = '<Restricted>' matches exactly those rows.
                    columnName = new StringBuffer()
                            .append("DECODE(kdlv_fls_check.package_ud_fls_check(user_data_set_context_id,")
                            .append("?")
                            .append(",?,package_id),'Y',")
                            .append(columnName)
                            .append(",'")
                            .append("<Restricted>").append("')")
                            .toString();

                    // Fills the two placeholders of the DECODE above: column number first, then
                    // user id.
                    query.addParameter(parameterColumnNumber);
                    query.addParameter(userId);
                }
                returnValue = new StringBuffer().append(columnName).append(value).toString();
            }
        } else
        {
            returnValue = new StringBuffer().append(columnName).append(value).toString();
        }
        return returnValue;
    }

    /**
     * Gives the EXISTS subquery of the user-data field-level check for USERDATA; any other field
     * type has no such check and gives an empty fragment.
     */
    private static String drillDownClauseGeneratorHelper( String fieldType, String parameterColumnNumber )
    {
        StringBuffer flsClause = new StringBuffer(80);

        if(fieldType.equals("USERDATA"))
        {
            flsClause.append(" AND EXISTS (SELECT 1 from kdlv_package_ud_fls_check_v f ");
            // Concatenating '' turns the column number into text, so it compares with the bound
            // string parameter.
            flsClause.append(" WHERE f.parameter_column_number||'' = ");
            flsClause.append("?");
            flsClause.append(" AND (f.parameter_set_context_id = ");
            flsClause.append("KDLV_PORTLET_PACKAGE_LIST_V.user_data_set_context_id OR f.parameter_set_context_id = 1202) " +
                    "AND f.user_id = ");
            flsClause.append("?");
            flsClause.append(" AND f.package_id = ");
            // Ties the check to the outer list row by package id, which makes the EXISTS
            // correlated.
            flsClause.append("KDLV_PORTLET_PACKAGE_LIST_V.package_id) ");
        }
        return flsClause.toString();
    }
}
