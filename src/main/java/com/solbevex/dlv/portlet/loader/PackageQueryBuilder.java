/*
 * Holds the WHERE clause shared by the package portlet queries, built from preference values.
 * appendBasicWhereClause starts with an always-true condition and then adds either an eligibility
 * or a participant filter for the user. It then adds the object type, active step, priority,
 * staleness, project, assignment, workflow, creator and closed-status filters, and finally the
 * search filters on user data fields. getUserDataTokenHash supplies the user data field mapping
 * that those search filters need.
 */
package com.solbevex.dlv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.crt.server.RequestSearchAgent;
import com.solbevex.dlv.server.PKGAgent;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class PackageQueryBuilder extends BasePortletQueryBuilder
{
    /**
     * Must be called right after the FROM clause, and before any SQL or parameter the caller adds
     * later, so that its placeholders and values keep their order.
     */
    static void appendBasicWhereClause(QueryRequest query, PortletPreferenceMap preferenceValues, String userId, ServerConnectionImpl serverCon)
    {
        query.addSQL(" where 1=1 ");

        // Packages eligible for the user's action are chosen with a clause tied to the package
        // list view. Otherwise, any package the user takes part in is included.
        if( preferenceValues.isCodeYes("ELIGIBLE_FOR_MY_ACTION") )
        {
            query.addSQL(PKGAgent.getEligibleWhereClause(userId, "kdlv_portlet_package_list_v", true));
        } else
        {
            query.addSQL(PKGAgent.getParticipantWhereClause(userId));
        }

        String objectTypeID = preferenceValues.getCode("OBJECT_TYPE_ID");
        if( (objectTypeID != null) && (objectTypeID.trim().length() > 0) )
        {
            // Correlated on package_id, so a package qualifies when at least one of its lines has
            // a matching object type.
            query.addSQL(" AND exists (select 'Y' from kdlv_package_lines l where l.package_id = kdlv_portlet_package_list_v.package_id ");
            addPreparedInClause(query, "AND", "OBJECT_TYPE_ID", objectTypeID);
            query.addSQL(") ");
        }

        String activeStepNum = preferenceValues.getCode("WORKFLOW_ACTIVE_STEP");
        if( (activeStepNum != null) && (activeStepNum.trim().length() > 0) )
        {
            query.addSQL(" AND EXISTS(");
            query.addSQL("SELECT 'Y' FROM kwfl_workflow_instance_steps wis, ");
            query.addSQL(" kwfl_workflow_instances wi ");
            query.addSQL(" WHERE wi.top_instance_source_type_code='CR' ");
            query.addSQL(" AND wi.top_instance_source_set_id = package_id ");
            query.addSQL(" AND wis.workflow_instance_id=wi.workflow_instance_id ");
            query.addSQL(" AND wis.active_flag='Y' ");
            // Matches the step path of each active step in the package's workflow instances
            // against the chosen step values.
            addPreparedInClause(query, "AND", "(select kwfl_workflow_util.get_step_path(wis.current_step_transaction_id) from dual)", activeStepNum);
            query.addSQL(") ");
        }

        addPreparedInClause(query, "AND", "PRIORITY_CODE", preferenceValues.getCode("PRIORITY_CODE"));

        // Binds the day count as a string. With 30, only packages last updated on or before the
        // start of today minus 30 days are kept.
        Number notModifiedDays = preferenceValues.getNumber("NOT_MODFIED_DAYS");
        if (notModifiedDays != null){
            query.addSQL(" AND trunc(CURRENT_DATE) - ? >= entity_last_update_date ");
            query.addParameter(notModifiedDays.toString());
        }

        addPreparedInClause(query, "AND", "PROJECT_CODE", preferenceValues.getCode("PROJECT_CODE"));

        addPreparedInClause(query, "AND", "ASSIGNED_TO_GROUP_ID", preferenceValues.getCode("ASSIGNED_TO_GROUP_ID"));

        addPreparedInClause(query, "AND", "WORKFLOW_ID", preferenceValues.getCode("WORKFLOW_ID"));

        addPreparedInClause(query, "AND", "CREATED_BY", preferenceValues.getCode("CREATED_BY"));

        addPreparedInClause(query, "AND", "ASSIGNED_TO_USER_ID", preferenceValues.getCode("ASSIGNED_TO_USER_ID"));

        // Closed and cancelled packages are excluded only when the preference is explicitly No.
        if( preferenceValues.isCodeNo("INCLUDE_CLOSED") )
        {
            query.addSQL(" AND status_code NOT LIKE 'CLOSED%' AND status_code != 'CANCELLED' ");
        }

        SearchClausePacket scp = new SearchClausePacket();
        // The preparer collects the literal values the search components produce, so they can be
        // bound rather than written into the SQL text.
        LiteralPreparer literalPreparer = new LiteralPreparer();
        scp.setLiteralPreparer(literalPreparer);

        StringBuffer whereClause = new StringBuffer();
        try
        {
            Map userDataTokenHash = getUserDataTokenHash(serverCon);
            List userDataSearchFields = SearchUtils.processFields(preferenceValues, null, null, userDataTokenHash, serverCon);
            for( int i = 0; i < userDataSearchFields.size(); i++ )
            {
                SearchFieldPacket sfp = (SearchFieldPacket)userDataSearchFields.get(i);
                whereClause.append(RequestSearchAgent.handleNormalComponent("AI", userId, scp, sfp, sfp.getParameterColumn()));
                whereClause.append(" ");
            }

            query.addSQL(whereClause.toString());

            // The collected literals are added after the search SQL, in the order they were
            // gathered, to fill its placeholders in turn.
            for( Iterator iterator = literalPreparer.getLiterals().iterator(); iterator.hasNext(); )
                query.addParameter(iterator.next());

        }
        catch( AppException e )
        {
            // The method declares no checked exception, so a search-building failure is rethrown
            // as unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up the user data field tokens for the package global user data context. Search
     * processing uses them to map preferences to user data columns.
     */
    public static Map getUserDataTokenHash(ServerConnectionImpl serverCon) throws AppException
    {
        return SearchUtils.getUserDataTokenHash(serverCon, DBConstants.PACKAGE_GLOBAL_USER_DATA_CONTEXT_ID);
    }
}
