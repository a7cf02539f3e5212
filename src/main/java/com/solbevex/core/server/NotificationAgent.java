/*
 * Moves notification data between the database and callers through static helpers. Read methods
 * build SQL over the KNTA notification views, run it through AgentUtils with row constructors that
 * turn each ResultSet row into a capsule, and bundle the capsules into packets. Each read method
 * opens its own DBSession from the ServerConnectionImpl and releases it in finally, while save and
 * delete methods write through a DBSession the caller passes in and so join the caller's unit of
 * work. A notification save runs in a fixed order: detail columns first, so their group ID can be
 * set on the notification, then the notification row, whose returned key is stamped on each
 * recipient before the recipients are saved. Multi-row reads fetch recipients and details for many
 * notifications in one query each and then split the rows back out by ID.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.AvailableColumnCapsule;
import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.capsule.NotificationColumnCapsule;
import com.solbevex.core.capsule.NotificationMessageCapsule;
import com.solbevex.core.capsule.NotificationRecipientCapsule;
import com.solbevex.core.capsule.NotificationTypeCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.FullNotificationsPacket;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.NotificationReturnPacket;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Has only static members and no instance state; the SQL strings and row constructors below are
 * built once when the class loads and are shared by every call.
 */
public class NotificationAgent extends BaseAgent {
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.notifications");

    /**
     * Builds the SQL for notifications of one type whose condition value is any of
     * numConditionValues values. The caller binds the condition values first, in order, and the
     * type ID last, as getNotificationsForConditionValues does. Rows come back grouped by
     * condition value and then by visible event value.
     */
    protected static String getSelectNotificationsForMultiCVS(int numConditionValues) {
        StringBuffer sb = new StringBuffer(1000);
        sb.append(DBUtils.buildSelect(NotificationCapsule.COL_INFO, false));
        sb.append("from KNTA_NOTIFICATIONS_v where CONDITION_VALUE IN (");
        sb.append(DBUtils.createPreparedStatementParameters(numConditionValues));
        sb.append(")");
        sb.append(" and NOTIFICATION_TYPE_ID = ? ");
        sb.append(" order by CONDITION_VALUE, VISIBLE_EVENT_VALUE ");
        return sb.toString();
    }

    /**
     * Like the builder above, but with an IN list for types as well, so the caller binds
     * numConditionValues condition values followed by numTypeIds type IDs. For 3 values and 2
     * types the statement has 5 markers: the values at positions 1 to 3 and the types at 4 and 5.
     */
    protected static String getSelectNotificationsForMultiCVSAndTypes(int numConditionValues, int numTypeIds) {
        StringBuffer sb = new StringBuffer(1000);
        sb.append(DBUtils.buildSelect(NotificationCapsule.COL_INFO, false));
        sb.append("from KNTA_NOTIFICATIONS_v where CONDITION_VALUE IN (");
        sb.append(DBUtils.createPreparedStatementParameters(numConditionValues));
        sb.append(")");
        sb.append(" and NOTIFICATION_TYPE_ID in (");
        sb.append(DBUtils.createPreparedStatementParameters(numTypeIds));
        sb.append(")");
        sb.append(" order by CONDITION_VALUE, VISIBLE_EVENT_VALUE ");
        return sb.toString();
    }

    /**
     * SQL for the recipients of many notifications at once. Rows are ordered by notification ID so
     * each notification's recipients sit together, and getNotificationRecipientsForIDs splits them
     * back out.
     */
    protected static String getSelectRecipientsForMultiNotifs(int numNotifications) {
        StringBuffer sb = new StringBuffer(1000);
        sb.append(DBUtils.buildSelect(NotificationRecipientCapsule.COL_INFO, false));
        sb.append(" from KNTA_NOTIFICATION_RECIPIENTS_v where NOTIFICATION_ID IN (");
        sb.append(DBUtils.createPreparedStatementParameters(numNotifications));
        sb.append(") ");
        sb.append(" ORDER BY NOTIFICATION_ID, RECIPIENT_TYPE_CODE ");
        return sb.toString();
    }

    /**
     * SQL for the detail columns of several column groups. Rows keep COLUMN_SEQUENCE order within
     * each group, and getNotificationDetailsForIDs keeps that order when it sorts them into
     * per-notification lists.
     */
    protected static String getSelectDetailsForMultiNotifs(int numNotificationColumns) {
        StringBuffer sb = new StringBuffer(1000);
        sb.append(DBUtils.buildSelect(NotificationColumnCapsule.COL_INFO, true));
        sb.append(" from KNTA_NOTIFICATION_COLUMNS_V ");
        sb.append(" where NOTIFICATION_COLUMN_ID IN (");
        sb.append(DBUtils.createPreparedStatementParameters(numNotificationColumns));
        sb.append(") ");
        sb.append(" ORDER BY NOTIFICATION_COLUMN_ID, COLUMN_SEQUENCE ");
        return sb.toString();
    }

    /**
     * Takes one condition value and one type ID; to_char wraps the bound value so it is compared
     * as text against CONDITION_VALUE.
     */
    protected static String SELECT_NOTIFICATIONS
            = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationCapsule.COL_INFO, false))
            .append(" from KNTA_NOTIFICATIONS_v where CONDITION_VALUE = to_char(?) ")
            .append(" and NOTIFICATION_TYPE_ID = ? ")
            .append(" order by VISIBLE_EVENT_VALUE ")
            .toString();

    /**
     * Binds only the task ID as the condition value. The three type IDs are taken from DBConstants
     * when the class loads and are written into the SQL text itself.
     */
    protected static String SELECT_TASK_NOTIFICATIONS
            = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationCapsule.COL_INFO, false))
            .append(" from KNTA_NOTIFICATIONS_v where CONDITION_VALUE = to_char(?) ")
            .append(" and NOTIFICATION_TYPE_ID in ( ")
            .append(DBConstants.DRV_NOTIFICATION_ON_STATE).append(",")
            .append(DBConstants.DRV_NOTIFICATION_ON_EXCEPTION).append(",")
            .append(DBConstants.DRV_NOTIFICATION_ON_DATE)
            .append(")")
            .append(" order by VISIBLE_EVENT_VALUE ")
            .toString();

    /**
     * Same filter as SELECT_NOTIFICATIONS but built with the true flag, and its rows are read with
     * fullNotificationQRC rather than the partial constructor.
     */
    protected static String SELECT_FULL_NOTIFICATIONS
            = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationCapsule.COL_INFO, true))
            .append(" from KNTA_NOTIFICATIONS_v where CONDITION_VALUE = to_char(?) ")
            .append(" and NOTIFICATION_TYPE_ID = ? ")
            .append(" order by VISIBLE_EVENT_VALUE ")
            .toString();

    /**
     * Task-notification query read through fullNotificationQRC; its type list is fixed the same
     * way as in SELECT_TASK_NOTIFICATIONS.
     */
    protected static String SELECT_FULL_TASK_NOTIFICATIONS
            = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationCapsule.COL_INFO, true))
            .append(" from KNTA_NOTIFICATIONS_v where CONDITION_VALUE = to_char(?) ")
            .append(" and NOTIFICATION_TYPE_ID in ( ")
            .append(DBConstants.DRV_NOTIFICATION_ON_STATE).append(",")
            .append(DBConstants.DRV_NOTIFICATION_ON_EXCEPTION).append(",")
            .append(DBConstants.DRV_NOTIFICATION_ON_DATE)
            .append(")")
            .append(" order by VISIBLE_EVENT_VALUE ")
            .toString();

    /**
     * Reaches the notifications of every step in a workflow: the join matches CONDITION_VALUE to
     * each step ID turned to text, and the notif. prefix qualifies the selected columns against
     * the joined steps view. Bind the workflow ID first, then the type ID.
     */
    protected static String SELECT_FULL_NOTIFICATIONS_BY_WF_ID
            = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationCapsule.COL_INFO, true, "notif."))
            .append(" from KNTA_NOTIFICATIONS_v notif, kwfl_workflow_steps_v steps ")
            .append(" where CONDITION_VALUE = to_char(steps.workflow_step_id) ")
            .append(" and steps.workflow_id = ? ")
            .append(" and NOTIFICATION_TYPE_ID = ? ")
            .append(" order by workflow_step_id")
            .toString();

    /**
     * Selects a single notification by primary key; getNotificationCapsuleForID reads it with
     * fullNotificationQRC.
     */
    protected static String SELECT_NOTIFICATION_FOR_ID
            = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationCapsule.COL_INFO, true))
            .append(" from KNTA_NOTIFICATIONS_v where NOTIFICATION_ID = ? ")
            .toString();

    protected static String SELECT_NOTIFICATION_TYPE
            = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationTypeCapsule.COL_INFO, true))
            .append(" from KNTA_NOTIFICATION_TYPES where NOTIFICATION_TYPE_ID = ? ")
            .toString();

    /**
     * Recipients of one notification, sorted by type code and then by each addressee field, so the
     * list comes back in a stable order.
     */
    protected static String SELECT_RECIPIENTS
            = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationRecipientCapsule.COL_INFO, false))
            .append(" from KNTA_NOTIFICATION_RECIPIENTS_v where NOTIFICATION_ID = ? ")
            .append(" ORDER BY RECIPIENT_TYPE_CODE, EMAIL_ADDRESS, SECURITY_GROUP_NAME, TOKEN, USER_NAME ")
            .toString();

    /**
     * Detail columns of one column group in sequence order; getNotificationColumnsForID uses it,
     * for example for a message's default details.
     */
    protected static String SELECT_DETAILS_FOR_ID
            = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationColumnCapsule.COL_INFO, true))
            .append(" from KNTA_NOTIFICATION_COLUMNS_V ")
            .append(" where NOTIFICATION_COLUMN_ID = ? ")
            .append(" ORDER BY COLUMN_SEQUENCE ")
            .toString();

    /**
     * Reaches a notification's detail columns through its NOTIFICATION_COLUMN_ID, so the caller
     * binds only the notification ID. The column list is written out with the nc alias because two
     * views are joined.
     */
    protected static String SELECT_DETAILS_FOR_NOTIF
            = new StringBuffer()
            .append(" select ")
            .append("nc.NOTIFICATION_COLUMN_ID, nc.COLUMN_SEQUENCE, nc.COLUMN_TOKEN, nc.COLUMN_TOKEN_NAME, ")
            .append("        nc.CREATION_DATE, nc.CREATED_BY, nc.LAST_UPDATE_DATE, nc.LAST_UPDATED_BY, ")
            .append("        nc.ENTITY_TOKEN_ID, nc.PARAMETER_SET_FIELD_ID ")
            .append(" from KNTA_NOTIFICATION_COLUMNS_V nc ")
            .append("    , knta_notifications_V n ")
            .append(" where nc.NOTIFICATION_COLUMN_ID = n.NOTIFICATION_COLUMN_ID ")
            .append("   and n.NOTIFICATION_ID = ? ")
            .append(" ORDER BY nc.COLUMN_SEQUENCE ")
            .toString();

    /**
     * Lists the tokens of one entity group that can be chosen as detail columns;
     * getPacketForNotificationType supplies the group ID from the type capsule.
     */
    protected static String SELECT_AVAILABLE_DETAILS
            = new StringBuffer()
            .append(DBUtils.buildSelect(AvailableColumnCapsule.COL_INFO, true))
            .append(" from knta_entity_group_tokens_v ac ")
            .append(" where ac.entity_group_id = ? ")
            .append(" order by COLUMN_TOKEN_NAME ")
            .toString();

    /**
     * Enabled messages of one notification type, ordered by DEFAULT_FLAG;
     * getMessageTypesForNotificationType treats the last row in that order as the default message.
     */
    protected static String SELECT_MESSAGES
            = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationMessageCapsule.COL_INFO, true))
            .append(" from KNTA_NOTIF_TYPE_MESSAGES_V ")
            .append(" where ENABLED_FLAG = 'Y' AND NOTIFICATION_TYPE_ID = ? ")
            .append(" ORDER BY DEFAULT_FLAG ")
            .toString();

    /**
     * Takes no parameters; getTimeIntervals turns each row into a CodeString through the
     * AgentUtils string constructor.
     */
    protected static String SELECT_TIME_INTERVALS
            = "select INTERVAL_ID, TIME_INTERVAL from KNTA_NOTIFICATION_INTERVALS where enabled_flag = 'Y' ";

    /**
     * Row constructor for the notification queries built with buildSelect's false flag. AgentUtils
     * calls create once per row. The false passed to the capsule is kept paired with the false
     * used to build those queries.
     */
    protected static QueryResultConstructor partialNotificationQRC
            = new QueryResultConstructor() {
        public Object create(ResultSet rs)
                throws SQLException {
            return new NotificationCapsule(false, rs);
        }
    };

    /**
     * Counterpart for queries built with the true flag, such as SELECT_FULL_NOTIFICATIONS and
     * SELECT_NOTIFICATION_FOR_ID.
     */
    protected static QueryResultConstructor fullNotificationQRC
            = new QueryResultConstructor() {
        public Object create(ResultSet rs)
                throws SQLException {
            return new NotificationCapsule(true, rs);
        }
    };

    protected static QueryResultConstructor notificationTypeQRC
            = new QueryResultConstructor() {
        public Object create(ResultSet rs)
                throws SQLException {
            return new NotificationTypeCapsule(rs);
        }
    };

    /**
     * Shared by the single-notification and multi-notification recipient queries, so both yield
     * NotificationRecipientCapsule rows whose getNotificationID drives the split by notification.
     */
    protected static QueryResultConstructor notificationRecipientQRC
            = new QueryResultConstructor() {
        public Object create(ResultSet rs)
                throws SQLException {
            return new NotificationRecipientCapsule(rs);
        }
    };

    /**
     * Used by all three column queries; getNotificationDetailsForIDs compares getID on the
     * resulting capsule to a notification's column group ID.
     */
    protected static QueryResultConstructor notificationColumnQRC
            = new QueryResultConstructor() {
        public Object create(ResultSet rs)
                throws SQLException {

            return new NotificationColumnCapsule(rs);
        }
    };

    /**
     * Turns each entity group token row into an AvailableColumnCapsule for
     * SELECT_AVAILABLE_DETAILS.
     */
    protected static QueryResultConstructor availableColumnQRC
            = new QueryResultConstructor() {
        public Object create(ResultSet rs)
                throws SQLException {
            return new AvailableColumnCapsule(rs);
        }
    };

    protected static QueryResultConstructor notificationMessageQRC
            = new QueryResultConstructor() {
        public Object create(ResultSet rs)
                throws SQLException {
            return new NotificationMessageCapsule(rs);
        }
    };


    

    /**
     * Reads partial notifications of one type for one condition value on a fresh session. typeID
     * must be non-null because it is turned into a string for binding.
     */
    public static List getNotificationsForConditionValue(ServerConnectionImpl serverCon, String conditionValue,
                                                         Integer typeID)
            throws AppException {
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            return AgentUtils.runPSQuery(dbs.getConnection(),
                                          SELECT_NOTIFICATIONS,
                                          new String[]{conditionValue, typeID.toString()},
                                          partialNotificationQRC);
        } finally {
            // dbs is still null here if opening the session failed, and it is passed on as it is.
            serverCon.releaseDBSession(dbs);
        }
    }

    
    /**
     * Runs on the caller's connection and leaves it open. The two arrays are joined into one
     * parameter array in the order the IN lists appear, condition values first; neither array may
     * be null.
     */
    public static List getNotificationsForConditionValuesAndTypes(Connection con, String[] conditionValues,
                                                         String[] typeIDs, String username)
            throws AppException {
        String query = getSelectNotificationsForMultiCVSAndTypes(conditionValues.length, typeIDs.length);
        String[] queryParameters = new String[conditionValues.length + typeIDs.length];
        // Example: values {a, b} and types {1, 2, 3} give the parameters {a, b, 1, 2, 3}.
        System.arraycopy(conditionValues, 0, queryParameters, 0, conditionValues.length);
        System.arraycopy(typeIDs, 0, queryParameters, conditionValues.length, typeIDs.length);
        return AgentUtils.runPSQuery(con, query, queryParameters, partialNotificationQRC);
    }

    

    /**
     * Reads partial notifications whose condition value is the task ID, for the three task
     * notification types; the int is turned into a string to bind.
     */
    public static List getTaskNotifications(ServerConnectionImpl serverCon, int taskID)
            throws AppException {
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            return AgentUtils.runPSQuery(dbs.getConnection(),
                                          SELECT_TASK_NOTIFICATIONS,
                                          new String[]{new Integer(taskID).toString()},
                                          partialNotificationQRC);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    

    /**
     * Session wrapper around the Connection overload below. The username is read before the
     * session opens and is passed along.
     */
    public static List getNotificationsForConditionValues(ServerConnectionImpl serverCon, String[] conditionValues,
                                                          Integer typeID)
            throws AppException {
        String username = serverCon.getUsername();
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            return getNotificationsForConditionValues(dbs.getConnection(), conditionValues, typeID, username);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    

    /**
     * Binds the condition values in order and the type ID after them, matching the markers from
     * getSelectNotificationsForMultiCVS; for two values the parameters are {v1, v2, typeID}.
     */
    public static List getNotificationsForConditionValues(Connection con, String[] conditionValues, Integer typeID,
                                                          String username)
            throws AppException {
        String query = getSelectNotificationsForMultiCVS(conditionValues.length);
        String[] queryParameters = new String[conditionValues.length + 1];
        for (int i = 0; i < conditionValues.length; i++) {
            queryParameters[i] = conditionValues[i];
        }
        // The type ID takes the last slot, index conditionValues.length, which the loop above
        // leaves free.
        queryParameters[conditionValues.length] = typeID.toString();

        return AgentUtils.runPSQuery(con, query, queryParameters, partialNotificationQRC);
    }

    

    /**
     * Builds a FullNotificationsPacket from the list of full notification capsules plus a table
     * keyed by notification ID. Each entry is a NotificationSavePacket holding that notification's
     * recipients and details. Recipients and details are each loaded with one query for all
     * notifications, not one query per notification.
     */
    public static FullNotificationsPacket getFullNotificationsForConditionValue(ServerConnectionImpl serverCon,
                                                                                String conditionValue, Integer typeID)
            throws AppException {
        FullNotificationsPacket packet = new FullNotificationsPacket();
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            List notifications = AgentUtils.runPSQuery(dbs.getConnection(),
                                                        SELECT_FULL_NOTIFICATIONS,
                                                        new String[]{conditionValue, typeID.toString()},
                                                        fullNotificationQRC);
            // The capacity is kept at 1 or more when no rows come back; the empty table is still
            // set on the packet.
            Hashtable notifPackets = new Hashtable(notifications.size() > 0 ? notifications.size() : 1);
            if (notifications.size() > 0) {
                // Both helpers return arrays indexed like the notifications list, so recipients[i]
                // and details[i] belong to notifications.get(i). They open their own sessions
                // while this one is still held.
                List[] recipients = getNotificationRecipientsForIDs(serverCon, notifications);
                List[] details = getNotificationDetailsForIDs(serverCon, notifications);

                for (int i = 0; i < notifications.size(); i++) {
                    NotificationSavePacket notifPacket = new NotificationSavePacket();
                    notifPacket.setDirty(false);
                    notifPacket.setNotification(
                            (NotificationCapsule) notifications.get(i));
                    notifPacket.setRecipients(recipients[i]);
                    // details[i] can be null rather than an empty list, when no notification in
                    // the set has a column group or the column query returns no rows.
                    notifPacket.setDetails(details[i]);
                    // Keyed by getID; if two capsules shared an ID, the later packet would replace
                    // the earlier one in the table.
                    notifPackets.put(((NotificationCapsule) notifications.get(i)).getID(),
                                     notifPacket);

                }
            }
            packet.setNotifications(notifications);
            packet.setNotificationPackets(notifPackets);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
        return packet;
    }

    

    /**
     * Task version of getFullNotificationsForConditionValue: the assembly is the same, but the
     * query binds only the task ID and uses the fixed task type list.
     */
    public static FullNotificationsPacket getFullTaskNotifications(ServerConnectionImpl serverCon, int taskID)
            throws AppException {
        FullNotificationsPacket packet = new FullNotificationsPacket();
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            List notifications = AgentUtils.runPSQuery(dbs.getConnection(),
                                                        SELECT_FULL_TASK_NOTIFICATIONS,
                                                        new String[]{new Integer(taskID).toString()},
                                                        fullNotificationQRC);
            Hashtable notifPackets = new Hashtable(notifications.size() > 0 ? notifications.size() : 1);
            if (notifications.size() > 0) {
                List[] recipients = getNotificationRecipientsForIDs(serverCon, notifications);
                List[] details = getNotificationDetailsForIDs(serverCon, notifications);

                for (int i = 0; i < notifications.size(); i++) {
                    NotificationSavePacket notifPacket = new NotificationSavePacket();
                    notifPacket.setDirty(false);
                    notifPacket.setNotification(
                            (NotificationCapsule) notifications.get(i));
                    notifPacket.setRecipients(recipients[i]);
                    notifPacket.setDetails(details[i]);
                    notifPackets.put(((NotificationCapsule) notifications.get(i)).getID(),
                                     notifPacket);

                }
            }
            packet.setNotifications(notifications);
            packet.setNotificationPackets(notifPackets);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
        return packet;
    }

    
    /**
     * Deletes each listed notification through the notifications procedure on the caller's
     * session, one call per capsule, in list order.
     */
    public static void deleteNotificationsForConditionValue(ServerConnectionImpl serverCon,
                                                            DBSession dbSession,
                                                            String conditionValue,
                                                            List notifications)
            throws AppException {
        for (int i = 0; i < notifications.size(); i++) {
            deleteAllNotificationDataForID(serverCon,
                                           dbSession,
                                           (NotificationCapsule) notifications.get(i));
        }
    }

    
    /**
     * Saves or deletes each packet on the caller's session and returns a list aligned with the
     * input: a NotificationReturnPacket for each save and null at the index of each delete. Every
     * saved notification is given this conditionValue.
     */
    public static List saveNotificationsForConditionValue(ServerConnectionImpl serverCon,
                                                          DBSession dbSession,
                                                          String conditionValue,
                                                          List savePackets)
            throws AppException {
        List rps = new ArrayList(savePackets.size());
        for (int i = 0; i < savePackets.size(); i++) {
            if (((NotificationSavePacket) savePackets.get(i)).isDelete()) {
                deleteAllNotificationDataForID(serverCon,
                                               dbSession,
                                               ((NotificationSavePacket) savePackets.get(i)).getNotification());
                // The null placeholder keeps the result indexes aligned with savePackets.
                rps.add(null);
            } else {
                NotificationReturnPacket packet
                        = saveNotificationPacket(serverCon,
                                                 dbSession,
                                                 conditionValue,
                                                 ((NotificationSavePacket) savePackets.get(i)));
                rps.add(packet);
            }
        }
        return rps;
    }

    /**
     * Like saveNotificationsForConditionValue, but each packet keeps the condition value already
     * on its capsule. Negative set IDs are swapped for values from a database sequence before
     * saving. The returned list is aligned with the input, with null at delete positions.
     */
    public static List saveDirtyNotifications(ServerConnectionImpl serverCon, DBSession dbSession, List savePackets) throws AppException {
        List returnNotificationPackets = new ArrayList(savePackets.size());
        // Maps each negative set ID to the sequence value chosen for it, so packets that share a
        // negative ID end up in the same set. Example: packets carrying -1, -1 and -2 get, say,
        // 101, 101 and 102.
        Hashtable newSetIDMap = new Hashtable();
        for (int i = 0; i < savePackets.size(); i++) {
            NotificationSavePacket nsp = (NotificationSavePacket) savePackets.get(i);
            if (nsp.isDelete()) {
                deleteAllNotificationDataForID(serverCon, dbSession, nsp.getNotification());
                returnNotificationPackets.add(null);
            } else {
                NotificationCapsule capsule = nsp.getNotification();
                Integer capsuleSetID = capsule.getSetID();
                // Only negative IDs are replaced; null and non-negative IDs pass through and are
                // copied to the return packet unchanged.
                if (null != capsuleSetID &&
                    capsuleSetID.intValue() < 0) {
                    Integer newSetID = (Integer)newSetIDMap.get(capsuleSetID);
                    if (null == newSetID) {
                        // Drawn on the caller's session, so the sequence read runs in the same
                        // session as the saves.
                        newSetID =
                        (Integer)AgentUtils.runSingularPSQuery(dbSession.getConnection(),
                                                               "select knta_notification_sets_s.nextval from sys.dual",
                                                               AgentUtils.getIntegerConstructor());
                        newSetIDMap.put(capsuleSetID, newSetID);
                    }
                    // Written back to the capsule before saving so the stored row carries the new
                    // ID; capsuleSetID is updated too so the return packet reports it.
                    capsule.setSetID(newSetID);
                    capsuleSetID = newSetID;
                }
                NotificationReturnPacket returnPacket =
                    saveNotificationPacket(serverCon, dbSession, (String)nsp.getNotification().getFieldAt(NotificationCapsule.CONDITION_VALUE), nsp);
                returnPacket.setSetID(capsuleSetID);
                returnNotificationPackets.add(returnPacket);
            }
        }
        return returnNotificationPackets;

    }

    

    /**
     * Loads the type, its enabled messages and the time intervals. The available detail tokens are
     * loaded only when the type allows details, and in that case the packet constructor that
     * carries them is used.
     */
    public static NotificationTypePacket getPacketForNotificationType(ServerConnectionImpl serverCon,
                                                                      Integer notificationType) throws AppException {
        NotificationTypeCapsule tc = getNotificationTypeCapsule(serverCon, notificationType);

        if (tc.canHaveDetails()) {
            return new NotificationTypePacket(tc,
                                              getMessageTypesForNotificationType(serverCon, notificationType),
                                              getTimeIntervals(serverCon),
                                              getAvailableMessageDetails(serverCon, tc.getDetailEntityGroupID()));
        } else {
            return new NotificationTypePacket(tc,
                                              getMessageTypesForNotificationType(serverCon, notificationType),
                                              getTimeIntervals(serverCon));
        }
    }

    
    /**
     * A null column ID returns a new empty list without opening a session.
     */
    public static List getNotificationColumnsForID(ServerConnectionImpl serverCon, Integer notificationColumnID)
            throws AppException {
        DBSession dbs = null;
        if (notificationColumnID != null) {
            try {
                dbs = serverCon.getNewDBSession();
                return AgentUtils.runPSQuery(dbs.getConnection(),
                                              SELECT_DETAILS_FOR_ID,
                                              notificationColumnID.toString(),
                                              notificationColumnQRC);
            } finally {
                serverCon.releaseDBSession(dbs);
            }
        }
        return new ArrayList();
    }

    

    /**
     * With getDetails set, also loads the notification's detail columns through its column group;
     * otherwise only the capsule and its recipients. Each call opens its own session, so the
     * pieces are read separately.
     */
    public static NotificationQueryPacket getPartialPacketForNotificationID(ServerConnectionImpl serverCon,
                                                                            Integer notificationType,
                                                                            Integer notificationID,
                                                                            boolean getDetails) throws AppException {
        if (getDetails) {
            return new NotificationQueryPacket(getNotificationCapsuleForID(serverCon,
                                                                           notificationID),
                                               getNotificationRecipientsForID(serverCon,
                                                                              notificationID),
                                               getNotificationColumnsForNotification(serverCon,
                                                                                     notificationID));
        } else {
            return new NotificationQueryPacket(getNotificationCapsuleForID(serverCon,
                                                                           notificationID),
                                               getNotificationRecipientsForID(serverCon,
                                                                              notificationID));
        }

    }

    

    /**
     * Loads the type packet first because its canHaveDetails decides whether the notification's
     * columns are fetched; the type packet is bundled into the result either way.
     */
    public static NotificationQueryPacket getFullPacketForNotificationID(ServerConnectionImpl serverCon,
                                                                         Integer notificationType,
                                                                         Integer notificationID) throws AppException {
        NotificationTypePacket tp = getPacketForNotificationType(serverCon, notificationType);
        if (tp.canHaveDetails()) {
            return new NotificationQueryPacket(getNotificationCapsuleForID(serverCon,
                                                                           notificationID),
                                               getNotificationRecipientsForID(serverCon,
                                                                              notificationID),
                                               getNotificationColumnsForNotification(serverCon,
                                                                                     notificationID),
                                               tp);
        } else {
            return new NotificationQueryPacket(getNotificationCapsuleForID(serverCon,
                                                                           notificationID),
                                               getNotificationRecipientsForID(serverCon,
                                                                              notificationID),
                                               tp);
        }
    }

    
    /**
     * Order matters. Columns are saved first so the notification row is written with the current
     * column group ID. Then the notification is saved, and the key from its procedure result is
     * put on every recipient before the recipients are saved.
     */
    private static NotificationReturnPacket saveNotificationPacket(ServerConnectionImpl serverCon,
                                                                   DBSession dbSession,
                                                                   String conditionValue,
                                                                   NotificationSavePacket savePacket)
            throws AppException {
        Integer columnID = (Integer) savePacket.getNotification().getFieldAt(NotificationCapsule.NOTIFICATION_COLUMN_ID);
        // Runs when the packet has details or the notification already points at a group, so an
        // existing group is rebuilt or removed. With an existing ID and no details,
        // saveNotificationColumns deletes the group and returns null, which clears the
        // notification's column ID.
        if (savePacket.hasDetails() || columnID != null) {
            savePacket.getDetails();
            columnID = saveNotificationColumns(serverCon,
                                               dbSession,
                                               (Integer) savePacket.getNotification().getFieldAt(NotificationCapsule.NOTIFICATION_COLUMN_ID),
                                               savePacket.getDetails());
            savePacket.getNotification().setFieldAt(NotificationCapsule.NOTIFICATION_COLUMN_ID, columnID);
        }
        ReturnPacket notificationRP = saveNotification(serverCon,
                                                       dbSession,
                                                       conditionValue,
                                                       savePacket.getNotification());
        // Key read from the notification procedure's result; the recipients are tied to it.
        Integer newNotifID = notificationRP.getPrimaryKeyAsInteger();
        ReturnPacket[] recipientRPs = saveNotificationRecipients(serverCon,
                                                                 dbSession,
                                                                 newNotifID,
                                                                 savePacket.getRecipientsToSave());
        // The column ID goes back to the caller only when the packet had details.
        if (savePacket.hasDetails()) {
            return new NotificationReturnPacket(columnID, notificationRP, recipientRPs);
        } else {
            return new NotificationReturnPacket(notificationRP, recipientRPs);
        }
    }

    
    /**
     * Replaces a column group with the given details. An existing group is deleted first and
     * rewritten under the same ID; a new group gets its ID from a sequence, but only if there are
     * details to store. Returns the ID in use, or null when details are null or empty, even if a
     * group existed and was just deleted.
     */
    public static Integer saveNotificationColumns(ServerConnectionImpl serverCon,
                                                  DBSession dbSession,
                                                  Integer columnID,
                                                  List details)
            throws AppException {
        if (columnID != null) {
            deleteNotificationColumns(serverCon, dbSession, columnID);
        } else {
            if (details != null &&
                details.size() > 0) {
                DBSession dbs = null;
                try {
                    // The sequence value is taken on a separate new session, while the column rows
                    // are written through the caller's dbSession.
                    dbs = serverCon.getNewDBSession();
                    columnID = (Integer) AgentUtils.runSingularPSQuery(dbs.getConnection(),
                                                                       "select knta_notification_columns_s.nextval from sys.dual ",
                                                                       AgentUtils.getIntegerConstructor());
                } finally {
                    serverCon.releaseDBSession(dbs);
                }
            }
        }
        if (details != null &&
            details.size() > 0) {
            NotificationColumnCSPreparer[] csPreparers
                    = new NotificationColumnCSPreparer[details.size()];

            for (int i = 0; i < details.size(); i++) {
                NotificationColumnCapsule cap = (NotificationColumnCapsule) details.get(i);
                // Every row gets setUpdate(false) and the group ID, since any earlier rows of the
                // group were removed above or the group is new.
                cap.setUpdate(false);
                cap.setFieldAt(NotificationColumnCapsule.NOTIFICATION_COLUMN_ID, columnID);
                csPreparers[i] = new NotificationColumnCSPreparer(cap);
            }
            // Makes one procedure call per detail, and each detail's preparer binds its own
            // fields.
            AgentUtils.runCallableStatement(
                    serverCon, "KNTA_NOTIFICATION_COLUMNS_TH.PROCESS_ROW",
                    dbSession, true, csPreparers);
        } else {
            // No details means no group, so the caller ends up with a null column ID.
            columnID = null;
        }
        return columnID;
    }

    

    /**
     * Sets the condition value on the capsule first so the procedure call binds it. The result is
     * wrapped in a ReturnPacket built from the capsule's save event, with P_NOTIFICATION_ID named
     * as the key parameter.
     */
    private static ReturnPacket saveNotification(ServerConnectionImpl serverCon,
                                                 DBSession dbSession,
                                                 String conditionValue,
                                                 NotificationCapsule notification)
            throws AppException {
        notification.setFieldAt(NotificationCapsule.CONDITION_VALUE, conditionValue);
        CallableStatementResults csr
                = AgentUtils.runCallableStatement(
                serverCon, "KNTA_NOTIFICATIONS_TH.PROCESS_ROW",
                dbSession, true, new NotificationCSPreparer(notification));
        return new ReturnPacket(notification.getSaveEvent(), csr, "P_NOTIFICATION_ID");
    }

    
    /**
     * Stamps notifID on every recipient, saves them all in one runCallableStatement call, and
     * returns one ReturnPacket per recipient, aligned with the input list. Null or empty input
     * returns an empty array without touching the database.
     */
    private static ReturnPacket[] saveNotificationRecipients(ServerConnectionImpl serverCon,
                                                             DBSession dbSession,
                                                             Integer notifID,
                                                             List recipients)
            throws AppException {
        if (recipients == null ||
            recipients.size() == 0) {
            return new ReturnPacket[0];
        }
        NotificationRecipientCSPreparer[] csPreparers
                = new NotificationRecipientCSPreparer[recipients.size()];
        for (int i = 0; i < recipients.size(); i++) {
            ((NotificationRecipientCapsule) recipients.get(i)).setFieldAt(NotificationRecipientCapsule.NOTIFICATION_ID, notifID);
            csPreparers[i] = new NotificationRecipientCSPreparer(
                    (NotificationRecipientCapsule) recipients.get(i));
        }
        CallableStatementResults[] results
                = AgentUtils.runCallableStatement(
                serverCon, "KNTA_NOTIF_RECIPIENTS_TH.PROCESS_ROW",
                dbSession, true, csPreparers);
        ReturnPacket[] rps = new ReturnPacket[results.length];
        // results[i] is paired with recipients.get(i), so the results array must come back in
        // preparer order.
        for (int i = 0; i < results.length; i++) {
            rps[i] = new ReturnPacket(((NotificationRecipientCapsule) recipients.get(i)).getSaveEvent(),
                                      results[i],
                                      "P_NOTIFICATION_RECIPIENT_ID");
        }
        return rps;
    }

    
    /**
     * Deletion goes through the same PROCESS_ROW procedure as saves. The capsule is flagged
     * deleted and stamped with the current user as last updater before it is bound. Only the
     * notification capsule is sent; its recipient and column capsules are not passed here.
     */
    private static void deleteAllNotificationDataForID(ServerConnectionImpl serverCon,
                                                       DBSession dbSession,
                                                       NotificationCapsule notification)
            throws AppException {
        notification.setDeleted(true);
        notification.setFieldAt(NotificationCapsule.LAST_UPDATED_BY, serverCon.getUserID());
        AgentUtils.runCallableStatement(
                serverCon, "KNTA_NOTIFICATIONS_TH.PROCESS_ROW",
                dbSession, true, new NotificationCSPreparer(notification));
    }

    
    /**
     * Builds a bare column capsule carrying only the group ID and the deleted flag, so a single
     * procedure call is made for the whole group rather than one per row.
     */
    public static void deleteNotificationColumns(ServerConnectionImpl serverCon,
                                                 DBSession dbSession,
                                                 Integer columnID)
            throws AppException {
        NotificationColumnCapsule cap = new NotificationColumnCapsule(serverCon);
        cap.setID(columnID);
        cap.setDeleted(true);
        AgentUtils.runCallableStatement(
                serverCon, "KNTA_NOTIFICATION_COLUMNS_TH.PROCESS_ROW",
                dbSession, true, new NotificationColumnCSPreparer(cap));
    }

    

    /**
     * Adapts a capsule to CallableStatementPreparer: AgentUtils calls prepare with the statement,
     * and the capsule binds its own fields. The three preparer classes differ only in their
     * capsule type.
     */
    private static class NotificationCSPreparer
            implements CallableStatementPreparer {
        NotificationCapsule cap;

        public NotificationCSPreparer(NotificationCapsule cap) {
            this.cap = cap;
        }

        public void prepare(CallableStatementInfo csi,
                            CallableStatement cs, int userDebug)
                throws SQLException, AppException {
            cap.setCallableStatement(csi, cs, userDebug);
        }
    }

    private static class NotificationColumnCSPreparer
            implements CallableStatementPreparer {
        NotificationColumnCapsule cap;

        public NotificationColumnCSPreparer(NotificationColumnCapsule cap) {
            this.cap = cap;
        }

        public void prepare(CallableStatementInfo csi,
                            CallableStatement cs, int userDebug)
                throws SQLException, AppException {
            cap.setCallableStatement(csi, cs, userDebug);
        }
    }

    private static class NotificationRecipientCSPreparer
            implements CallableStatementPreparer {
        NotificationRecipientCapsule cap;

        public NotificationRecipientCSPreparer(NotificationRecipientCapsule cap) {
            this.cap = cap;
        }

        public void prepare(CallableStatementInfo csi,
                            CallableStatement cs, int userDebug)
                throws SQLException, AppException {
            cap.setCallableStatement(csi, cs, userDebug);
        }
    }

    /**
     * Any exception, including an AppException thrown by AgentUtils, is wrapped in a new
     * AppException; the session is released either way.
     */
    private static NotificationTypeCapsule getNotificationTypeCapsule(ServerConnectionImpl serverCon, Integer notificationTypeID)
            throws AppException {
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            return (NotificationTypeCapsule)
                    AgentUtils.runSingularPSQuery(dbs.getConnection(),
                                                   SELECT_NOTIFICATION_TYPE,
                                                   notificationTypeID,
                                                   notificationTypeQRC);
        } catch (Exception ex) {
            throw new AppException(ex);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Returns null if the query gives a null list; otherwise returns an array of its CodeStrings
     * in row order.
     */
    private static CodeString[] getTimeIntervals(ServerConnectionImpl serverCon) throws AppException {
        DBSession dbs = null;
        List list = null;
        try {
            dbs = serverCon.getNewDBSession();
            list = AgentUtils.runPSQuery(
                    dbs.getConnection(),
                    SELECT_TIME_INTERVALS,
                    AgentUtils.getStringCodeStringConstructor());
        } finally {
            serverCon.releaseDBSession(dbs);
        }
        if (list == null) {
            return null;
        }
        CodeString[] array = new CodeString[list.size()];
        return (CodeString[]) list.toArray(array);
    }

    

    /**
     * Reads one full capsule by ID; failures of any kind come back wrapped in AppException.
     */
    public static NotificationCapsule getNotificationCapsuleForID(ServerConnectionImpl serverCon, Integer notificationID)
            throws AppException {
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            return (NotificationCapsule)
                    AgentUtils.runSingularPSQuery(dbs.getConnection(),
                                                   SELECT_NOTIFICATION_FOR_ID,
                                                   notificationID,
                                                   fullNotificationQRC);
        } catch (Exception ex) {
            throw new AppException(ex);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Binds the ID with String.valueOf, so a null ID is bound as the text null.
     */
    private static List getNotificationRecipientsForID(ServerConnectionImpl serverCon, Integer notificationID)
            throws AppException {
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            return AgentUtils.runPSQuery(dbs.getConnection(),
                                          SELECT_RECIPIENTS,
                                          new String[]{String.valueOf(notificationID)},
                                          notificationRecipientQRC);
        } catch (Exception ex) {
            throw new AppException(ex);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Fetches recipients for every notification in one query and splits them by notification ID.
     * When there is at least one notification, each slot gets its own list, which stays empty if
     * nothing matched. An empty input returns an empty array without running a query. The split
     * compares each notification with every recipient row, so its work grows with notifications
     * times recipients.
     */
    private static List[] getNotificationRecipientsForIDs(ServerConnectionImpl serverCon, List notifications)
            throws AppException {
        List[] recipients = new ArrayList[notifications.size()];
        String[] queryParameters = new String[notifications.size()];
        if (notifications.size() > 0) {
            for (int i = 0; i < notifications.size(); i++) {
                queryParameters[i] = ((NotificationCapsule) notifications.get(i)).getID().toString();
            }
            String query = getSelectRecipientsForMultiNotifs(notifications.size());
            DBSession dbs = null;
            try {
                dbs = serverCon.getNewDBSession();
                List allRecipients
                        = AgentUtils.runPSQuery(dbs.getConnection(),
                                                 query,
                                                 queryParameters,
                                                 notificationRecipientQRC);
                for (int i = 0; i < notifications.size(); i++) {
                    recipients[i] = new ArrayList(2);
                    Integer matchNotifID = ((NotificationCapsule) notifications.get(i)).getID();
                    if (allRecipients != null) {
                        for (int j = 0; j < allRecipients.size(); j++) {
                            Integer recipNotifID = ((NotificationRecipientCapsule) allRecipients.get(j)).getNotificationID();
                            // IDs are Integer objects, so they are matched by value with equals.
                            if (matchNotifID.equals(recipNotifID)) {
                                recipients[i].add(allRecipients.get(j));
                            }
                        }
                    }
                }
            } finally {
                serverCon.releaseDBSession(dbs);
            }
        }
        return recipients;
    }

    /**
     * Fetches detail columns for all notifications in one query keyed by their column group IDs,
     * then fills details[i] with the rows whose group ID equals that of notification i. If no
     * notification has a group, no query runs and every slot stays null; the same holds when the
     * query returns no rows.
     */
    private static List[] getNotificationDetailsForIDs(ServerConnectionImpl serverCon, List notifications)
            throws AppException {
        List[] details = new ArrayList[notifications.size()];
        // Skip the leading notifications that have no detail columns
        int firstNotifWithDetailsAt = 0;
        while (firstNotifWithDetailsAt < notifications.size()
               && ((NotificationCapsule) notifications.get(firstNotifWithDetailsAt)).getNotificationColumnID() == null) {
            firstNotifWithDetailsAt++;
        }
        // If the skip reaches the end, no notification has a group and the query is not run.
        if (notifications.size() > 0 && firstNotifWithDetailsAt < notifications.size()) {
            List columnIDs = new ArrayList();
            // Only non-null IDs become parameters. For groups [null, 7, null, 9] the parameters
            // are {"7", "9"} and the IN list has two markers; two notifications sharing group 7
            // would add "7" twice.
            for (int i = firstNotifWithDetailsAt; i < notifications.size(); i++) {
                Integer notifColumnID = ((NotificationCapsule) notifications.get(i)).getNotificationColumnID();
                if (notifColumnID != null) {
                    columnIDs.add(notifColumnID.toString());
                }
            }
            String[] queryParameters = (String[]) columnIDs.toArray(new String[columnIDs.size()]);
            String query = getSelectDetailsForMultiNotifs(queryParameters.length);
            DBSession dbs = null;
            try {
                dbs = serverCon.getNewDBSession();
                List allDetails
                        = AgentUtils.runPSQuery(dbs.getConnection(),
                                                 query,
                                                 queryParameters,
                                                 notificationColumnQRC);
                if (allDetails != null &&
                    allDetails.size() > 0) {
                    // Every slot is filled from the whole row list, including slots before
                    // firstNotifWithDetailsAt.
                    for (int i = 0; i < notifications.size(); i++) {
                        details[i] = new ArrayList();
                        Integer matchNotifColumnID = ((NotificationCapsule) notifications.get(i)).getNotificationColumnID();
                        for (int j = 0; j < allDetails.size(); j++) {
                            Integer detailColumnID = ((NotificationColumnCapsule) allDetails.get(j)).getID();
                            // The null check keeps the notifications without columns at an
                            // empty list.
                            if (matchNotifColumnID != null && matchNotifColumnID.equals(detailColumnID)) {
                                details[i].add(allDetails.get(j));
                            }
                        }
                    }
                }
            } finally {
                serverCon.releaseDBSession(dbs);
            }
        }
        return details;
    }

    /**
     * A null result from the query becomes an empty list, so on success this method returns a
     * list, never null.
     */
    private static List getNotificationColumnsForNotification(ServerConnectionImpl serverCon, Integer notificationID)
            throws AppException {
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            List columns = AgentUtils.runPSQuery(dbs.getConnection(),
                                                  SELECT_DETAILS_FOR_NOTIF,
                                                  notificationID.toString(),
                                                  notificationColumnQRC);

            if (columns != null) {
                return columns;
            } else {
                return new ArrayList();
            }

        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    
    /**
     * detailEntityGroupID comes from the type capsule and must be non-null, since toString is
     * called on it.
     */
    private static List getAvailableMessageDetails(ServerConnectionImpl serverCon, Integer detailEntityGroupID)
            throws AppException {
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            return AgentUtils.runPSQuery(dbs.getConnection(),
                                          SELECT_AVAILABLE_DETAILS,
                                          detailEntityGroupID.toString(),
                                          availableColumnQRC);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    
    /**
     * Loads the type's enabled messages and attaches the detail columns of the default message,
     * which is taken as the last row because SELECT_MESSAGES sorts by DEFAULT_FLAG. The query is
     * expected to return at least one row, so that a default can be read.
     */
    private static List getMessageTypesForNotificationType(ServerConnectionImpl serverCon, Integer notificationType)
            throws AppException {
        DBSession dbs = null;
        List messages = null;
        try {
            dbs = serverCon.getNewDBSession();

            messages = AgentUtils.runPSQuery(dbs.getConnection(),
                                              SELECT_MESSAGES,
                                              notificationType.toString(),
                                              notificationMessageQRC);

        } finally {
            serverCon.releaseDBSession(dbs);
        }
        // Example: with flags N, N, Y the Y row sorts last, so that third message is the default,
        // and its column group ID, if set, pulls in its detail columns.
        NotificationMessageCapsule defaultMessage = (NotificationMessageCapsule) messages.get(messages.size() - 1);
        Integer notificationColumnID = (Integer) defaultMessage.getFieldAt(NotificationMessageCapsule.NOTIFICATION_COLUMN_ID);
        if (notificationColumnID != null) {
            List details = getNotificationColumnsForID(serverCon, notificationColumnID);
            defaultMessage.setMessageDetails(details);
        }
        return messages;
    }
}
