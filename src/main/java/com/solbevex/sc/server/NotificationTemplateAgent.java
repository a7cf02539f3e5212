/*
 * Queries, saves, loads, deletes and copies notification templates on the server, and lists the
 * entities that reference one. Searches and single loads build SQL from the capsule column info
 * and turn rows into capsules through NotificationTemplateCapConstructor. Writes go through
 * KNTA_NOTIF_TYPE_MESSAGES_TH.PROCESS_ROW via NotificationTemplateCSPreparer, and copies through
 * KNTA_NOTIF_TYPE_MESSAGES_CP.COPY. save keeps a fixed order: notification columns first, then the
 * template row, then ownership security, all committed together on one session. delete and copy
 * first check through EntitySecurityAgent that the user has access to each template, using the
 * same entity code 34 that save passes for ownership.
 */
package com.solbevex.sc.server;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.NotificationAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;
import com.solbevex.sc.packet.NotificationTemplateReturnPacket;
import com.solbevex.sc.packet.NotificationTemplateSavePacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Server-side methods for working with NotificationTemplate capsules. */
public class NotificationTemplateAgent extends BaseAgent {
    /**
     * Column map for stored queries on templates, built by StoredQueryAgent from a single meaning
     * entry for NOTIFICATION_TYPE_NAME.
     */
    public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[] {
        new MeaningInfo("NOTIFICATION_TYPE_NAME", 2)
    });

    /** View used for stored queries on notification templates
     */
    public static final String STORED_QUERIES_VIEW_NAME = "knta_stored_queries_com_not_v";

    //  SQL statements
    private static final String SELECT_NOTIFICATION_TEMPLATE_PARTIAL =
            DBUtils.buildSelect(NotificationTemplateCapsule.COL_INFO, false);

    /**
     * Both select strings are column lists without a FROM; executeQuery and loadCapsule append the
     * view and conditions, and the constructor must get the fullRow flag that matches the list
     * chosen.
     */
    private static final String SELECT_NOTIFICATION_TEMPLATE_FULL =
            DBUtils.buildSelect(NotificationTemplateCapsule.COL_INFO, true);

    private static final String ORDER_BY_CLAUSE = "order by message_name";

    /**
     * ROWNUM = 1 stops Oracle after the first matching notification, so the count is 0 or 1 and
     * only tells load whether any notification uses the template.
     */
    private static final String COUNT_SELECT_NOTIFICATIONS_FOR_TEMPLATE =
        "select COUNT(notification_id) from knta_notifications where ROWNUM = 1 AND notif_type_message_id = ? ";

    /**
     * Bound with the template ID as a string, hence TO_NUMBER; TemplateReferenceQRC reads the
     * first three columns of each row by position.
     */
    private final static String SELECT_NOTIFICATION = "SELECT * FROM knta_notif_references_v WHERE notif_type_message_id = TO_NUMBER(?) \n"; 

    /** Executes the passed QueryCapsule  and returns a table packet
     * @throws com.solbevex.core.server.AppException If an error occurs executing the query
     */
    public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryCapsule qc) throws AppException {
        StringBuffer queryBuffer = new StringBuffer(SELECT_NOTIFICATION_TEMPLATE_PARTIAL);

        queryBuffer.append(" FROM KNTA_NOTIF_TYPE_MESSAGES_V ");
        // WHERE 1=1 lets each optional filter below start with AND, whether or not an earlier
        // filter was added.
        queryBuffer.append(" WHERE 1=1 ");

        Object queryParam = qc.getQueryParameterAt(1);
        // Parameter 1 is the name pattern; null, blank and a lone % all skip the filter, so "%"
        // lists every template, while "Alert%" adds the message_name filter built by
        // createIndexedLikeFilter.
        if ((null != queryParam)
                && !(((String)queryParam).trim().equals("")) 
                && !(((String)queryParam).trim().equals("%")) ) {
            queryBuffer.append(DBUtils.createIndexedLikeFilter("message_name",(String) qc.getQueryParameterAt(1),true));
        }

        // quotes in the codes are doubled so they stay inside the SQL string literal
        if ((null != qc.getQueryParameterAt(2))
                && !(((CodeString)qc.getQueryParameterAt(2)).getCode().equals("%"))) {
            queryBuffer.append(new StringBuffer().append("AND notification_type_id = '")
                    .append(((CodeString) qc.getQueryParameterAt(2)).getCodeAsString().replace("'", "''")).append("'").toString());
        }

        // Parameter 3 filters enabled_flag the same way parameter 2 filters the type; a code of %
        // means no restriction.
        if ((null != qc.getQueryParameterAt(3))
                && !(((CodeString)qc.getQueryParameterAt(3)).getCode().equals("%"))) {
            queryBuffer.append(new StringBuffer().append("AND enabled_flag = '")
                    .append(((CodeString) qc.getQueryParameterAt(3)).getCodeAsString().replace("'", "''")).append("'").toString());
        }

        queryBuffer.append(ORDER_BY_CLAUSE);

        // Search results hold partial rows; load later fetches the full capsule by key.
        return new TablePacket(AgentUtils.runPSQuery(serverCon, queryBuffer.toString(), new NotificationTemplateCapConstructor(false)));
    }

    /** Saves the passed template
     * @see com.solbevex.core.server.EntitySecurityAgent
     */
    public static NotificationTemplateReturnPacket save(ServerConnectionImpl serverCon, NotificationTemplateSavePacket savePack)
                throws AppException {
        NotificationTemplateCapsule cap = savePack.getCapsule();
        List columnCapsules = savePack.getColumns();
        DBSession dbSession = null;
        boolean locked = false;
        try {
            // if we have a locked dbSession already, use it
            if (cap.isLocked()) {
                locked = true;
                dbSession = serverCon.getDBSession(cap);
            } else {
                // no lock, must get a new session so we can commit
                dbSession = serverCon.getNewDBSession();
            }
            // take care of columns
            Integer columnID =
                NotificationAgent.saveNotificationColumns(serverCon, dbSession, (Integer) cap.getFieldAt(NotificationTemplateCapsule.NOTIFICATION_COLUMN_ID), columnCapsules);
            // The column ID returned by saveNotificationColumns is written into the capsule before
            // PROCESS_ROW runs, so the template row is saved with that column set, and the same ID
            // goes back in the return packet.
            cap.setFieldAt(NotificationTemplateCapsule.NOTIFICATION_COLUMN_ID, columnID);
            // now do the rest of the capsule
            CallableStatementResults csr =
                AgentUtils.runCallableStatement(
                    serverCon,
                    "KNTA_NOTIF_TYPE_MESSAGES_TH.PROCESS_ROW",
                    dbSession,
                    locked,
                    new NotificationTemplateCSPreparer(cap));
            // The template key comes from the procedure's out parameter, so ownership security is
            // saved against the key the procedure returned.
            int primaryKey = csr.getInt("P_NOTIF_TYPE_MESSAGE_ID");
            //  save ownership security
            Object ownershipResult =
                EntitySecurityAgent.saveEntitySecurity(
                    serverCon,
                    dbSession,
                    true,
                    (List) savePack.getOwnershipCapsules(),
                    34,
                    primaryKey
                    );

            // One commit covers the columns, the template row and ownership security; if any step
            // throws first, the finally block rolls back or releases according to locked.
            dbSession.getConnection().commit();

            serverCon.releaseDBSession(dbSession);
            // Nulling the session after release keeps the finally block from rolling back work
            // that is already committed.
            dbSession = null;

            NotificationTemplateReturnPacket retPack =
                new NotificationTemplateReturnPacket(cap.getSaveEvent(), csr, "P_NOTIF_TYPE_MESSAGE_ID", columnID);

            retPack.setOwnershipReturnData(ownershipResult);

            return retPack;
        } catch (SQLException e) {
            throw new AppException(e);
        } catch (AppException ae) {
            throw ae;
        } finally {
            if (dbSession != null) {
                DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
            }
        }
    }

    /**
     * Loads the passed template together with its notification columns and returns them in a
     * NotificationTemplateSavePacket
     */
    public static NotificationTemplateSavePacket load(ServerConnectionImpl serverCon, NotificationTemplateCapsule cap) throws AppException {
        // The template is read again with full rows by primary key, so the packet carries what is
        // stored in the database rather than the caller's capsule.
        NotificationTemplateCapsule newCap = loadCapsule(serverCon, new Integer(cap.getPrimaryKeyValue()), true);
        DBSession dbs = null;
        NotificationTemplateSavePacket ntsp = null;
        try {
            dbs = serverCon.getNewDBSession();
            Integer references =
                (Integer) AgentUtils.runSingularPSQuery(
                    dbs.getConnection(),
                    COUNT_SELECT_NOTIFICATIONS_FOR_TEMPLATE,
                    cap.getPrimaryKeyValue(),
                    AgentUtils.getIntegerConstructor());

            boolean canChangeScope = true;

            // The scope may change only while no notification refers to the template; for example,
            // a count of 1 sets canChangeScope to false.
            if (references.intValue() > 0) {
                canChangeScope = false;
            }

            // The column ID is read from the capsule passed in; if there is no column set, the
            // packet gets an empty list rather than null.
            Integer columnID = (Integer) cap.getFieldAt(NotificationTemplateCapsule.NOTIFICATION_COLUMN_ID);
            if (columnID != null) {
                List columns = NotificationAgent.getNotificationColumnsForID(serverCon, columnID);
                ntsp = new NotificationTemplateSavePacket(newCap, columns, canChangeScope);
            } else {
                ntsp = new NotificationTemplateSavePacket(newCap, new ArrayList(), canChangeScope);
            }
        } finally {
            serverCon.releaseDBSession(dbs);
        }

        return (ntsp);
    }

    /**
     * delete a set of notification templates.
     */
    public static void delete(ServerConnectionImpl serverCon, NotificationTemplateCapsule[] caps) throws AppException {
        // One preparer is built per capsule, in array order, and all of them go to a single
        // runCallableStatement call at the end.
        NotificationTemplateCSPreparer[] preparers = new NotificationTemplateCSPreparer[caps.length];

        // Only the first capsule's lock is checked; an empty array fails here before caps[0] is
        // read.
        if ((caps.length == 0) || !caps[0].isLocked()) {
            throw new AppException(
                "KNTA_Messages",
                "INTERNAL_ERROR",
                "delete called with an empty vector or unlocked capsule");
        }

        for (int i = 0; i < caps.length; i++) {
            preparers[i] = new NotificationTemplateCSPreparer(caps[i]);

            // Access is checked for every template before any is processed, so a single denied
            // template stops the whole batch with nothing deleted.
            if (!EntitySecurityAgent.doesUserHaveAccess(
                serverCon,
                serverCon.getUserID().intValue(),
                34,
                caps[i].getPrimaryKey().intValue())) {
                throw new AppException(
                    "KNTA_Messages",
                    "DELETE_ACCESS_DENIED",
                    new String[] { EntityInfo.getEntityName(34)});
            }
        }

        AgentUtils.runCallableStatement(
            serverCon,
            "KNTA_NOTIF_TYPE_MESSAGES_TH.PROCESS_ROW",
            caps[0],
            preparers);
    }

    /**
     * Copies the passed Notification template. executes the entity's PL/SQL copy code. returns a capsule for the newly
     * copied template
     */
    public static NotificationTemplateCapsule copy(ServerConnectionImpl serverCon, NotificationTemplateCapsule cap)
        throws AppException {
        if (cap == null)
            throw new AppException(
                "KNTA_Messages",
                "INTERNAL_ERROR",
                "Tried to copy a null or empty NotificationTemplate.");

        // Copying needs the same entity access as delete; on denial, COPY_ACCESS_DENIED names the
        // entity in the message.
        if (!EntitySecurityAgent.doesUserHaveAccess(
            serverCon,
            serverCon.getUserID().intValue(),
            34,
            cap.getPrimaryKey().intValue()))
            throw new AppException(
                "KNTA_Messages",
                "COPY_ACCESS_DENIED",
                new String[] { EntityInfo.getEntityName(34)});

        // The copy preparer binds the source capsule and the current user ID; the new template's
        // key comes back in P_NOTIF_TYPE_MESSAGE_ID as a string and is turned into an Integer for
        // a partial-row reload.
        CallableStatementResults csr =
            AgentUtils.runCallableStatement(
                serverCon,
                "KNTA_NOTIF_TYPE_MESSAGES_CP.COPY",
                new CopyNotificationTemplateCSPreparer(cap, serverCon.getUserID()));

        return loadCapsule(serverCon, new Integer(csr.getString("P_NOTIF_TYPE_MESSAGE_ID")), false);
    }

    /**
     * Runs SELECT_NOTIFICATION for the template ID on a new session and returns the packet filled
     * by TemplateReferenceQRC, releasing the session in finally.
     */
    public static ReferenceListPacket getReferenceListForNotificationTemplate(ServerConnectionImpl serverCon, Integer templateID)
            throws AppException {
        TemplateReferenceQRC templateReferenceQRC = new TemplateReferenceQRC(new ReferenceListPacket());
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            AgentUtils.runPSQuery(
                    dbs.getConnection(),
                    SELECT_NOTIFICATION,
                    templateID.toString(),
                    templateReferenceQRC);
        } finally {
            serverCon.releaseDBSession(dbs);
        }

        return templateReferenceQRC.getReferenceList();
    }
    /** Loads a single NotificationTemplateCapsule
     */
    private static NotificationTemplateCapsule loadCapsule(ServerConnectionImpl serverCon, Integer primaryKeyValue, boolean fullRow) throws AppException {
        StringBuffer query;

        if (fullRow) {
            query = new StringBuffer(SELECT_NOTIFICATION_TEMPLATE_FULL);
        } else {
            query = new StringBuffer(SELECT_NOTIFICATION_TEMPLATE_PARTIAL);
        }

        // The key is bound as a parameter, and runSingularPSQuery turns the matching row into one
        // capsule using the same fullRow flag as the select list.
        query.append("FROM KNTA_NOTIF_TYPE_MESSAGES_V WHERE ");
        query.append("NOTIF_TYPE_MESSAGE_ID");
        query.append(" = ? ");

        return (NotificationTemplateCapsule) AgentUtils.runSingularPSQuery(serverCon, query.toString(),primaryKeyValue, new NotificationTemplateCapConstructor(fullRow));
    }

    /** Internal query result constructor for creating NotificationTemplateCapsules */
    private static class NotificationTemplateCapConstructor implements QueryResultConstructor {
        boolean fullRow;

        public NotificationTemplateCapConstructor(boolean fullRow) {
            this.fullRow = fullRow;
        }

        public Object create(ResultSet rs) throws SQLException, AppException {
            NotificationTemplateCapsule cap = new NotificationTemplateCapsule();
            // fullRow has to match the select list the query used, since setFields reads either
            // the full or the partial column set from COL_INFO.
            cap.setFields(rs, NotificationTemplateCapsule.COL_INFO, fullRow);
            return cap;
        }
    }

    /** Callable statement preparer for NotificationTemplate*/
    private static class NotificationTemplateCSPreparer implements CallableStatementPreparer {
        NotificationTemplateCapsule cap;

        public NotificationTemplateCSPreparer(NotificationTemplateCapsule cap) {
            this.cap = cap;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {
            // Binds the capsule's fields to the procedure parameters according to COL_INFO and
            // passes the caller's debug setting through.
            cap.setCallableStatement(csi, cs, userDebug, NotificationTemplateCapsule.COL_INFO);
        }
    }

    /** Callable statement preparer for copy templates*/
    private static class CopyNotificationTemplateCSPreparer implements CallableStatementPreparer {
        NotificationTemplateCapsule cap;

        Integer userID;

        public CopyNotificationTemplateCSPreparer(NotificationTemplateCapsule cap, Integer userID) {
            this.cap = cap;
            this.userID = userID;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {
            // Binds the source capsule along with the user ID that copy took from serverCon.
            cap.setCopyCallableStatement(csi, cs, userID, userDebug);
        }
    }

    /**
     * Query result constructor that adds each row of the reference query to a ReferenceListPacket.
     */
    static class TemplateReferenceQRC implements QueryResultConstructor {
        protected ReferenceListPacket referenceList;

        public TemplateReferenceQRC(ReferenceListPacket referenceList) {
            this.referenceList = referenceList;
        }

        public ReferenceListPacket getReferenceList() {
            return referenceList;
        }

        public Object create(ResultSet rs) throws SQLException {
            // Reads the first three columns of the SELECT * row by position; rows build up in the
            // packet, and the caller ignores the returned empty string and reads getReferenceList
            // instead.
            referenceList.addReferenceItem(rs.getString(1), rs.getString(2), rs.getString(3));
            return "";
        }
    }
}
