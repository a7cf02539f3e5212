/*
 * Migrates the notifications attached to a parent entity (workflow steps, request types, reports
 * or projects) between instances, covering the notification rows, their recipients and their
 * columns. extract reads the parent rows' migrator keys, turns them into SQL IN lists, and pulls
 * each of the three row sets from its extraction view. deriveKeyValues then assigns destination
 * keys and references in a fixed order: notifications first, because recipients and columns are
 * child rows of notifications and deriveColumns copies each notification's derived
 * NOTIFICATION_COLUMN_ID. validate checks lookup-code columns, and the load methods pass the same
 * static RowDataModel constants to ImportUtils.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.capsule.NotificationColumnCapsule;
import com.solbevex.core.capsule.NotificationRecipientCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.mig.capsule.ChildRowSet;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ExtractionUtils;
import com.solbevex.mig.server.ForeignKeyAccessor;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportTransactionImpl;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.SolbevexObjectQRC;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Stateless holder of static migration steps. The other agents call these steps, and they share
 * only the immutable RowDataModel constants below, which are cloned whenever a caller needs a
 * different parent.
 */
public class NotificationAgent {

    /**
     * Dependency views read by loadChildren; each is filtered by parent_id and parent_entity_id,
     * and its rows become child objects of the loaded object.
     */
    protected static final String[] NOTIFICATIONS_DEP_VIEW_NAMES = {
        "KNTA_NOTIFICATIONS1_MIGD_V",
        "KNTA_NOTIFICATIONS2_MIGD_V",
        "KNTA_NOTIFICATIONS5_MIGD_V",
        "KNTA_NOTIFICATIONS6_MIGD_V",
    };

    /**
     * Top-level notification model. Its parent model is null here and is attached per agent by
     * cloneNotificationsRowDataModel; CONDITION_VALUE links a notification to the parent row whose
     * migrator key getConditionValues collects.
     */
    private static final RowDataModel NOTIFICATIONS_DATA_MODEL = new RowDataModel(
        null,                                     //parent table data model
        "KNTA_NOTIFICATIONS_MIGE_V",              //extraction view
        "NOTIFICATION_ID",                        //primary key column
        null,                                     //user key column name
        "KNTA_NOTIFICATIONS_S",              //sequence name
        "CONDITION_VALUE",                        //parent key column
        "KNTA_NOTIFICATIONS_TH.PROCESS_ROW",      //save to db procedure
        "KNTA_NOTIFICATIONS",                     //action table name
        0);

    /**
     * Used only by deriveNotifications to draw a new NOTIFICATION_COLUMN_ID from
     * KNTA_NOTIFICATION_COLUMNS_S for notifications that do not exist in the destination; only the
     * key column and sequence are set.
     */
    private static final RowDataModel NOTIFICATIONS_DATA_MODEL_FOR_COLUMN_ID = new RowDataModel(
        null, null, "NOTIFICATION_COLUMN_ID", null,
        "KNTA_NOTIFICATION_COLUMNS_S", null, null,
        "KNTA_NOTIFICATIONS_MIGE_V",
        0);

    /**
     * Used only to draw a fresh NOTIFICATION_SET_ID from KNTA_NOTIFICATION_SETS_S for the first
     * notification of each set group in deriveNotifications.
     */
    private static final RowDataModel NOTIFICATIONS_DATA_MODEL_FOR_SET_ID = new RowDataModel(
        null, null, "NOTIFICATION_SET_ID", null,
        "KNTA_NOTIFICATION_SETS_S", null, null,
        "KNTA_NOTIFICATIONS ",
        0);

    /**
     * Recipients are children of the static notifications model, so buildExtractionQuery nests a
     * select on the notifications view to limit them to the extracted notifications.
     */
    private static final RowDataModel NOTIF_RECIPIENTS_DATA_MODEL = new RowDataModel(
        NOTIFICATIONS_DATA_MODEL,                   //parent table data model
        "KNTA_NOTIF_RECIPIENTS_MIGE_V",             //extraction view
        "NOTIFICATION_RECIPIENT_ID",                //primary key column
        null,                                       //user key column name
        "KNTA_NOTIFICATION_RECIPIENTS_S",           //sequence name
        "NOTIFICATION_ID",                          //parent key
        "KNTA_NOTIF_RECIPIENTS_TH.PROCESS_ROW",     //save to db procedure
        "KNTA_NOTIFICATION_RECIPIENTS",             //action table name
        0);

    /**
     * Columns are children of the static notifications model and are linked through
     * NOTIFICATION_COLUMN_ID; deriveColumns copies that value down from the parent notification.
     */
    private static final RowDataModel NOTIF_COLUMNS_DATA_MODEL = new RowDataModel(
        NOTIFICATIONS_DATA_MODEL,                   //parent table data model
        "KNTA_NOTIF_COLUMNS_MIGE_V",                //extraction view
        "NOTIFICATION_COLUMN_ID",                   //primary key column
        null,                                       //user key column name
        "KNTA_NOTIFICATION_COLUMNS_S",              //sequence name
        "NOTIFICATION_COLUMN_ID",                   //parent key
        "KNTA_NOTIFICATION_COLUMNS_TH.PROCESS_ROW", //save to db procedure
        "KNTA_NOTIFICATION_COLUMNS",                //action table name
        0);


    /**
     * Passed to the three capsules in saveToDB; it is separate from the debug argument that the
     * load methods receive.
     */
    private static final boolean DEBUG = false;

    /**
     * Parent model first, then recipients, then columns. extract, lockReplaceable, deleteMarked
     * and updateSource all walk this array, so every phase covers the same three tables in the
     * same order.
     */
    private static final RowDataModel[] CHILD_ROW_DATA_MODELS = {
        NOTIFICATIONS_DATA_MODEL,
        NOTIF_RECIPIENTS_DATA_MODEL,
        NOTIF_COLUMNS_DATA_MODEL
    };

    // Notification Types
    public static final String WORKFLOW_STEP_NOTIFICATION_TYPES           = "(1,2)";
    /**
     * Each constant is a literal parenthesized SQL list that buildExtractionQuery appends
     * unchanged after "notification_type_id IN"; getNotificationTypeIds picks one per parent
     * entity id.
     */
    public static final String PROJECT_NOTIFICATION_TYPE                  = "(4,7,8)";
    public static final String REPORT_SUBMISSION_NOTIFICATION_TYPE        = "(3)";
    public static final String REQUEST_FIELD_CHANGE_NOTIFICATION_TYPE     = "(6)";

    /**
     * Synthetic user key column added only when an in-use workflow is imported. Matched new rows
     * copy the old row's migrator key into it; unmatched rows get a "NOMATCH"-prefixed value
     * instead.
     */
    private static final String PSEUDO_USER_KEY_COLUMN_NAME = "PSEUDO_USER_KEY";

    /**
     * Clones the shared constant so that setting the agent-specific parent, and later the pseudo
     * user key in deriveNotifications, never changes the static model that other calls read.
     */
    private static RowDataModel cloneNotificationsRowDataModel(BaseSolbevexObjectAgent agent) {
        RowDataModel rdm =
                (RowDataModel)NotificationAgent.NOTIFICATIONS_DATA_MODEL.clone();
        rdm.setParentRowDataModel(agent.getNotificationParentRowDataModel());
        return rdm;
    }

    /****************** Extraction ***********************************/

    public static void extract(BaseSolbevexObjectAgent agent,
                                SolbevexObject solbevexObject,
                                ServerConnectionImpl serverCon)
        throws AppException
    {
        // Computed before any parent row is read, so a non-entity agent or an unknown entity id
        // throws RuntimeException even when there is nothing to extract.
        String notificationTypeIds = NotificationAgent.getNotificationTypeIds(agent);
        // A null result means the parent row set is empty; in that case no query is run at all.
        String[] conditionValues   = NotificationAgent.getConditionValues(agent, solbevexObject);
        if (conditionValues != null) {
            for (int i=0; i<CHILD_ROW_DATA_MODELS.length; ++i) {
                // The query is built from the static model, whose parent is null for
                // notifications, so notifications are filtered by type and condition value and the
                // two child models nest through that same static parent.
                String extractionQuery = NotificationAgent.buildExtractionQuery(
                    CHILD_ROW_DATA_MODELS[i], notificationTypeIds, conditionValues);
                RowDataModel extractionRDM = CHILD_ROW_DATA_MODELS[i];
                // Only the top-level model is replaced with the per-agent clone, so the extracted
                // notification row set is tied to this agent's parent model; the recipient and
                // column models are used as they stand.
                if (extractionRDM == NOTIFICATIONS_DATA_MODEL) {
                    extractionRDM = NotificationAgent.cloneNotificationsRowDataModel(agent);
                }
                ExtractionUtils.extractChildRowSet(solbevexObject, extractionRDM,
                    serverCon, new String[]{extractionQuery}, false);
            }
        }
    }

    /**
     * Maps the entity id to its type list: 9 gives "(1,2)", 19 gives "(6)", 24 gives "(3)" and 51
     * gives "(4,7,8)". Any other id, or any agent that is not an EntityAgent, throws
     * RuntimeException.
     */
    private static String getNotificationTypeIds(BaseSolbevexObjectAgent agent) {
        if (!(agent instanceof EntityAgent)) {
            throw new RuntimeException("Notification parent must be an entity.");
        }
        switch (((EntityAgent)agent).getEntityId()) {
            case 9 : { return WORKFLOW_STEP_NOTIFICATION_TYPES; }
            case 19 : { return REQUEST_FIELD_CHANGE_NOTIFICATION_TYPE; }
            case 24 : { return REPORT_SUBMISSION_NOTIFICATION_TYPE; }
            case 51 : { return PROJECT_NOTIFICATION_TYPE; }
        }
        //We should never get here.
        throw new RuntimeException("Unknown notification parent type.");
    }

    /**
     * Splits the parent rows' migrator keys into quoted, parenthesized IN lists of at most 254
     * entries each, returning one string per list, or null when there are no parent rows. For
     * example, 254 rows give one list, 255 rows give lists of 254 and 1, and 600 rows give lists
     * of 254, 254 and 92.
     */
    private static String[] getConditionValues(BaseSolbevexObjectAgent agent,
                                                SolbevexObject solbevexObject) {

        String[] returnValue  = new String[1];

        StringBuffer conditionValues = new StringBuffer("(");
        int count = 0;
        int listCount = 0;
        //Gather the condition_value for extraction
        RowSet parentRowSet =
            solbevexObject.getRowSet(
            agent.getNotificationParentRowDataModel().getExtractViewName());
        Enumeration rows = parentRowSet.rows();
        if (!rows.hasMoreElements()) {
            //No parent rows, so there is nothing to extract
            return null;
        }
        while (rows.hasMoreElements()) {
            //To enforce a max of 254 values in the statement

            Row parentRow = (Row)rows.nextElement();
            conditionValues.append("'");
            // Each key is converted to a string, passed through StringUtils.parseQuotes and
            // wrapped in single quotes before it goes into the SQL text.
            conditionValues.append(StringUtils.parseQuotes(String.valueOf(parentRow.getMigratorKey())));
            conditionValues.append("'");
            count ++;
            if (rows.hasMoreElements()) {
                // The limit is checked only while rows remain, so a list never ends with a
                // trailing comma and a full final list never leaves an empty "()" behind it.
                if (count == 254) {
                        //We have hit the max of the IN clause
                        conditionValues.append(")");
                        returnValue[listCount] = conditionValues.toString();
                        conditionValues = new StringBuffer("(");
                        count = 0;
                        String[] temp = returnValue;
                        // Grows the array by one slot after the finished list is stored at its
                        // index; the new last slot is filled when the next list closes.
                        returnValue = new String[++listCount+1];
                        for(int i=0;i<temp.length;i++) {
                            returnValue[i] = temp[i];
                        }
                        temp = null;
                } else {
                    conditionValues.append(",");
                }
            }
        }
        // Closes and stores the list that is still open, whether it is the only list or the
        // remainder after full lists of 254.
        conditionValues.append(")");
        returnValue[listCount] = conditionValues.toString();

        return returnValue;
    }

    /**
     * Convenience overload that selects every column.
     */
    public static String buildExtractionQuery(RowDataModel rowDataModel,
                                               String notificationTypeIds,
                                               String[] conditionValues) {
        return NotificationAgent.buildExtractionQuery(rowDataModel,
                                                       notificationTypeIds,
                                                       conditionValues, "*");
    }

    /**
     * Recursive builder. For a model with no parent it emits "notification_type_id IN <types> AND
     * (condition_value IN <list0> OR condition_value IN <list1> ...)". For a child model it emits
     * "<fk> IN (SELECT <fk> FROM <parent view> WHERE ...)", using the child's parent foreign-key
     * column both as the filter and as the nested select list.
     */
    public static String buildExtractionQuery(RowDataModel rowDataModel,
                                               String notificationTypeIds,
                                               String[] conditionValues,
                                               String selectList) {
        StringBuffer query = new StringBuffer("SELECT ");
        query.append(selectList);
        query.append(" FROM ");
        query.append(rowDataModel.getExtractViewName());
        query.append(" WHERE ");
        RowDataModel parentRowDataModel = rowDataModel.getParentRowDataModel();
        // Recursion stops at a model with no parent, which for the static models is
        // NOTIFICATIONS_DATA_MODEL.
        if (parentRowDataModel == null) {
            query.append("notification_type_id IN ");
            query.append(notificationTypeIds);
            query.append(" AND (");
            // The lists are OR-joined, so the total number of keys can exceed 254 while each IN
            // list stays within the chunk size produced by getConditionValues.
            for(int i=0;i<conditionValues.length;i++) {
                if(i>0) {
                    query.append(" OR ");
                }
                query.append("condition_value IN ");
                query.append(conditionValues[i]);
            }
            query.append(")");
        } else {
            String parentColumnName = rowDataModel.getParentForeignKeyColumnName();
            query.append(parentColumnName);
            query.append(" IN (");
            String nestedSelect = NotificationAgent.buildExtractionQuery(parentRowDataModel,
                                                              notificationTypeIds,
                                                              conditionValues,
                                                              parentColumnName);
            query.append(nestedSelect);
            query.append(")");
        }
        return query.toString();
    }


    /****************** Common Load ***********************************/




    public static void loadChildren(SolbevexObject ko, ServerConnectionImpl serverCon)
        throws AppException
    {
        PreparedStatement pstmt = null;
        DBSession dbs = null;

          // Runs one query per dependency view, each on its own newly obtained DB session.
          for (int i = 0; i < NotificationAgent.NOTIFICATIONS_DEP_VIEW_NAMES.length; i++) {
            try {
                dbs = serverCon.getNewDBSession();
                Connection queryCon = dbs.getConnection();
                StringBuffer query = new StringBuffer(" SELECT * FROM ");
                query.append(NotificationAgent.NOTIFICATIONS_DEP_VIEW_NAMES[i]);
                query.append(" WHERE parent_id = ?");
                query.append(" AND parent_entity_id = ?");
                pstmt = queryCon.prepareStatement(query.toString());
                // Parameters are bound as strings in placeholder order: the object's primary key
                // for parent_id, then its entity id for parent_entity_id. SolbevexObjectQRC turns
                // each result row into a child object.
                List result = AgentUtils.runQuery(pstmt, new String[]{String.valueOf(ko.getPrimaryKey()), String.valueOf(ko.getEntityId())},
                    new SolbevexObjectQRC());
                pstmt.close();
                ko.addChildSolbevexObjects(result);
                } catch (SQLException ex) {
                    // SQL failures are rethrown as AppException, which stops the remaining views.
                    throw new AppException(ex);
                } finally {
                    // Runs on success and on failure, so the statement is closed and the session
                    // released before the next view is queried.
                    DBUtils.hardClose(pstmt);
                    serverCon.releaseDBSession(dbs);
                }
            }
    }


    /****************** Derivation ***********************************/


    public static void deriveKeyValues(BaseSolbevexObjectAgent agent,
                                        SolbevexObject solbevexObject,
                                        ServerConnectionImpl serverCon,
                                        BundleValidationExceptionList validationExceptionList,
                                        SeedDataSequenceCache seedDataSequenceCache,
                                        ImportFlags importFlags,
                                        RenormalizationCache renormalizationCache)
        throws AppException
    {
        // Notifications must be derived first: deriveColumns reads each notification's derived
        // NOTIFICATION_COLUMN_ID through the parent migrator key, and recipients and columns are
        // child rows of notifications.
        NotificationAgent.deriveNotifications(agent, solbevexObject, serverCon, validationExceptionList,
                                               seedDataSequenceCache, importFlags);
        NotificationAgent.deriveRecipients(solbevexObject, serverCon,
                                            seedDataSequenceCache, importFlags,
                                            renormalizationCache, validationExceptionList);
        NotificationAgent.deriveColumns(solbevexObject, serverCon,
                                         validationExceptionList,
                                         seedDataSequenceCache, importFlags);
    }

    /*
      For request notifications, maps each notification's PARAMETER_SET_FIELD_ID to the
      matching field of the request header type: the destination field with the same
      PROMPT and PARAMETER_COLUMN_NUMBER if the header type exists in the destination,
      otherwise the source field itself.
     */
    public static void deriveNonStandardKeyValues(SolbevexObject solbevexObject,
                                                   ServerConnectionImpl serverCon,
                                                   BundleValidationExceptionList validationExceptionList,
                                                   SeedDataSequenceCache seedDataSequenceCache,
                                                   RenormalizationCache renormalizationCache,
                                                   ImportFlags importFlags)
        throws AppException
    {
      // Only request types, entity 19, are remapped here; every other entity leaves the
      // notification rows unchanged.
      if (solbevexObject.getEntityId() == 19) {
          Row currentRequestTypeRow = solbevexObject.getTopFirstRow();
          //check REQUEST_HEADER_TYPE_ID
          ForeignKeyAccessor rhtForeignKeyAccessor = DerivationUtils.findChildSolbevexObject(solbevexObject,39,
          currentRequestTypeRow.getColumnValue("REQUEST_HEADER_TYPE_ID"), false);
          SolbevexObject rht = rhtForeignKeyAccessor.getSolbevexObject();
          SolbevexObject rhtDest = null;
          ForeignKeyAccessor fieldForeignKeyAccessor = null;
          //is there a request header type?
          if (rht != null) {
              //check notification rows for a PARAMETER_SET_FIELD_ID
              RowSet notifRowSet = solbevexObject.getRowSet(NotificationAgent.NOTIFICATIONS_DATA_MODEL.getExtractViewName());
              Enumeration notifRows = notifRowSet.rows();
              Row notifRow = null;
              //check fields in rht (source)
              RowSet fieldRowSet = rht.getRowSet(FieldAgent.FIELDS_DATA_MODEL.getExtractViewName());
              Row fieldRow = null;
              //check fields in dest
              RowSet fieldDestRowSet = null;
              //is there a destination?
              if(rht.existsInDestinationInstance() && !importFlags.getFlag(2)) {
                  rhtDest = rht.getExistingDestinationObject();
                  /*since the destination fields were loaded we can loop on these to check if they are equivalent*/
                  fieldDestRowSet = rhtDest.getRowSet(FieldAgent.FIELDS_DATA_MODEL.getExtractViewName());
              }
              //iterate the notifications for parameter_set_field_ids they must refer to the destination rht_fields
              while (notifRows.hasMoreElements()) {
                  notifRow = (Row) notifRows.nextElement();
                  Object fieldId = notifRow.getColumnValue("PARAMETER_SET_FIELD_ID");
                  //check source fields for a matching field
                  Enumeration fieldRows = fieldRowSet.rows();
                  // Linear scan: each notification rescans the source fields, and on a match
                  // rescans the destination fields, so the cost grows with notifications times
                  // fields.
                  while (fieldRows.hasMoreElements()) {
                    fieldRow = (Row) fieldRows.nextElement();
                    if (fieldRow.getColumnValue("PARAMETER_SET_FIELD_ID").equals(fieldId)) {
                        //now try to find an equivalent field in the dest using PROMPT and PARAMETER_COLUMN_NUMBER
                        //since the destination rows pk and source rows pk dont match
                        if (fieldDestRowSet != null) {//there was a dest so match rows
                            Enumeration fieldDestRows = fieldDestRowSet.rows();
                            while (fieldDestRows.hasMoreElements()) {
                                Row fieldDestRow = (Row) fieldDestRows.nextElement();
                                // Source and destination primary keys differ, so a field is
                                // identified across instances by the pair of PROMPT and
                                // PARAMETER_COLUMN_NUMBER.
                                if (fieldDestRow.getColumnValue("PROMPT").equals(fieldRow.getColumnValue("PROMPT")) &&
                                    fieldDestRow.getColumnValue("PARAMETER_COLUMN_NUMBER").equals(fieldRow.getColumnValue("PARAMETER_COLUMN_NUMBER"))) {
                                  //now hook the notificationParameterSetField back to the destination field
                                  fieldForeignKeyAccessor = new ForeignKeyAccessor(fieldDestRow, "PARAMETER_SET_FIELD_ID");
                                  notifRow.addDestinationColumn("PARAMETER_SET_FIELD_ID", fieldForeignKeyAccessor);
                                  break;
                                }
                            }
                            // Stops after the first matching source field even when no destination
                            // field matched; in that case the notification gets no
                            // PARAMETER_SET_FIELD_ID destination column from this method.
                            break;//dont check other source rows
                        } else {//use the source rht row itself.
                            // Points the notification at the source field row's
                            // PARAMETER_SET_FIELD_ID through a ForeignKeyAccessor instead of a
                            // fixed value.
                            fieldForeignKeyAccessor = new ForeignKeyAccessor(fieldRow, "PARAMETER_SET_FIELD_ID");
                            notifRow.addDestinationColumn("PARAMETER_SET_FIELD_ID", fieldForeignKeyAccessor);
                            break;
                        }
                    }
                  }
              }
          }
      }
    }

    /**
     * Derives destination keys for notification rows, pairs them with existing rows when an in-use
     * workflow is replaced, fills or assigns NOTIFICATION_COLUMN_ID, rewires INTERVAL_ID, clears
     * NOT_TYPE_MESSAGE_ID, and gives each group of rows that shared a source NOTIFICATION_SET_ID
     * one new shared set id.
     */
    private static void deriveNotifications(BaseSolbevexObjectAgent agent,
                                             SolbevexObject solbevexObject,
                                             ServerConnectionImpl serverCon,
                                             BundleValidationExceptionList validationExceptionList,
                                             SeedDataSequenceCache seedDataSequenceCache,
                                             ImportFlags importFlags)
        throws AppException
    {
        // Works on a per-agent clone, so the pseudo user key set below affects only this
        // derivation.
        RowDataModel notifRowDataModel = NotificationAgent.cloneNotificationsRowDataModel(agent);
        RowSet newRowSet = solbevexObject.getRowSet(notifRowDataModel.getExtractViewName());
        // With no notifications the method returns before any key, interval or set-id work is
        // done.
        if (newRowSet == null || newRowSet.getRowCount() == 0) {
            return;
        }
        int entityId = solbevexObject.getEntityId();

        // The pseudo-key pairing happens only for workflows (entity 9) that WorkflowAgent reports
        // as currently in use; other workflows and other entities use standard key derivation
        // only.
        if (entityId == 9) {
            if (WorkflowAgent.isWFCurrentlyInUse(solbevexObject, serverCon)) {
                //Do the "pseudo primary key" derivation.
                notifRowDataModel.setUserKeyColumnName(
                    NotificationAgent.PSEUDO_USER_KEY_COLUMN_NAME);
                // Notification rows of the existing destination object, read through the same
                // extraction view name.
                RowSet oldRowSet = solbevexObject.getExistingDestinationObject().getRowSet(
                    notifRowDataModel.getExtractViewName());

                //Key the existing destination rows by their migrator key.
                Enumeration oldRows = oldRowSet.rows();
                while (oldRows.hasMoreElements()) {
                    Row oldRow = (Row)oldRows.nextElement();
                    // Each existing row gets its own migrator key as pseudo user key, so a new row
                    // that copies the same value is paired with it by
                    // DerivationUtils.deriveKeyValues through the user key column.
                    oldRow.addColumn(NotificationAgent.PSEUDO_USER_KEY_COLUMN_NAME, oldRow.getMigratorKey());
                }

                //Match new rows against the existing destination rows.
                RowSet notifParentRowSet = solbevexObject.getRowSet(
                    ((ChildRowSet)newRowSet).getParentName());
                String parentPrimaryKeyColumnName = notifRowDataModel.getParentKeyColumnName();
                Enumeration newRows = newRowSet.rows();
                Object conditionValue = null;
                Object eventValue = null;
                Object description = null;
                //Use an ArrayList of objects so remove() does what we expect.
                ArrayList unmatchedOldRows = new ArrayList(oldRowSet.getRowCount());
                oldRows = oldRowSet.rows();
                while (oldRows.hasMoreElements()) {
                    Row oneRow = (Row)oldRows.nextElement();
                    if (oneRow != null) {
                        unmatchedOldRows.add(oneRow);
                    }
                }
                while (newRows.hasMoreElements()) {
                    Row newRow = (Row)newRows.nextElement();
                    // The parent workflow step row is found through the notification's parent
                    // migrator key.
                    Row parent = notifParentRowSet.getRow(newRow.getParentMigratorKey());
                    //Match on condition value, event value and description
                    conditionValue = parent.getDestinationColumnValue(parentPrimaryKeyColumnName);
                    eventValue = newRow.getColumnValue("EVENT_VALUE");
                    description= newRow.getColumnValue("DESCRIPTION");
                    // Only parents that exist in the destination can own existing rows, so new
                    // parents skip the search.
                    if (parent.existsInDestinationInstance()) {
                        int size = unmatchedOldRows.size();
                        // The size is read once, and the loop breaks right after remove(i), so the
                        // shrinking list is never indexed past its end.
                        for (int i=0; i<size; ++i) {
                            Row oldRow = (Row)unmatchedOldRows.get(i);
                            if (conditionValue.equals(oldRow.getColumnValue("CONDITION_VALUE")) &&
                                eventValue.equals(oldRow.getColumnValue("EVENT_VALUE")) &&
                                description.equals(oldRow.getColumnValue("DESCRIPTION"))) {
                                newRow.setExistingDestinationRow(oldRow);
                                newRow.addColumn(NotificationAgent.PSEUDO_USER_KEY_COLUMN_NAME,
                                    oldRow.getMigratorKey());
                                unmatchedOldRows.remove(i);
                                break;
                            }
                        }
                    }
                    // An unmatched row gets "NOMATCH" plus its migrator key; for migrator key 17
                    // that is "NOMATCH17", which differs from the "17" that an existing row with
                    // that key would carry.
                    if (!newRow.existsInDestinationInstance()) {
                        newRow.addColumn(NotificationAgent.PSEUDO_USER_KEY_COLUMN_NAME,
                          new StringBuffer().append("NOMATCH").append(newRow.getMigratorKey()).toString());
                    }

                }
            }
        }
        // Standard key derivation on the clone; for in-use workflows it pairs rows through the
        // pseudo user key set above.
        DerivationUtils.deriveKeyValues(solbevexObject, serverCon, validationExceptionList,
                                        notifRowDataModel, importFlags.getReferenceDataMode(),
                                        seedDataSequenceCache, false);
        //alter the notification rows to contain the notification_column_id
        Enumeration notifications = newRowSet.rows();
        while (notifications.hasMoreElements()) {
            Row notification = (Row) notifications.nextElement();
            // Reference data mode 1 skips NOTIFICATION_COLUMN_ID derivation; in other modes an
            // existing notification keeps the destination's id and a new one draws an id from the
            // column sequence.
            if (importFlags.getReferenceDataMode() != 1) {
                //derive notification_column_id
                String notifColumnIdColumnName = "NOTIFICATION_COLUMN_ID";
                // Keeping the destination's id keeps a replaced notification linked to the same
                // column id that deriveColumns copies to its column rows.
                if (notification.existsInDestinationInstance()) {//assign destination id
                    Object existingColumnId = notification.getExistingDestinationRow().getColumnValue("NOTIFICATION_COLUMN_ID");
                    notification.addDestinationColumn("NOTIFICATION_COLUMN_ID", existingColumnId);
                } else {//add a unique new id
                    DerivationUtils.setPrimaryKeyFromSequence(solbevexObject.isReference(),notification, serverCon,
                        NotificationAgent.NOTIFICATIONS_DATA_MODEL_FOR_COLUMN_ID, seedDataSequenceCache, false);
                }
            }
            //-derive intervals
            String intervalIdColumnName = "INTERVAL_ID";
            Object intervalId = notification.getColumnValue("INTERVAL_ID");
            // The interval is looked up as a child object of entity 35 by its source INTERVAL_ID,
            // and the returned accessor is stored as the destination value.
            ForeignKeyAccessor intervalFKA = DerivationUtils.findChildSolbevexObject(solbevexObject,
                35, intervalId, false);

            notification.addDestinationColumn(intervalIdColumnName, intervalFKA);

            //-clear notification type messages
            String notifTypeMsgIdColName = "NOTIF_TYPE_MESSAGE_ID";
            // Every notification gets a null NOTIF_TYPE_MESSAGE_ID destination value.
            notification.addDestinationColumn(notifTypeMsgIdColName, null);
        }
        //Group the notifications that share a notification_set_id
        notifications = newRowSet.rows();
        Object notifSetId = null;
        // Each list keeps its rows in row-set enumeration order, so its first entry is the first
        // row of that set that the enumeration returned.
        Hashtable notifSetIdHash = new Hashtable(1);
        List tempNotifSet = null;
        while (notifications.hasMoreElements()) {
            Row notification = (Row) notifications.nextElement();
            notifSetId = notification.getColumnValue("NOTIFICATION_SET_ID");
            if (notifSetId != null && !notifSetId.equals("")) {
                if (!notifSetIdHash.containsKey(notifSetId)) {
                    tempNotifSet = new ArrayList(1);
                    tempNotifSet.add(notification);
                    notifSetIdHash.put(notifSetId, tempNotifSet);
                } else {
                    tempNotifSet = (List) notifSetIdHash.get(notifSetId);
                    tempNotifSet.add(notification);
                }
            }
        }
        //now set all notificationSetIds of a group to the new id derived for its first entry
        Enumeration notifSetIdKeys = notifSetIdHash.keys();
        List notifs = null;
        Row notif1 = null;
        Row notif2 = null;
        Object newNotifSetId = null;
        // Each group's first row draws a new id from KNTA_NOTIFICATION_SETS_S and the other rows
        // copy it. For example, three rows with source set id 40 all end up with the one id drawn
        // for the first. Single-row groups and rows that already exist in the destination also get
        // a fresh id.
        while (notifSetIdKeys.hasMoreElements()) {
            notifSetId = notifSetIdKeys.nextElement();
            notifs = (List) notifSetIdHash.get(notifSetId);
            notif1 = (Row) notifs.get(0);
            DerivationUtils.setPrimaryKeyFromSequence(solbevexObject.isReference(),notif1, serverCon, NOTIFICATIONS_DATA_MODEL_FOR_SET_ID, seedDataSequenceCache, false);
            // Reads back the id just written to the first row under the set model's key column,
            // NOTIFICATION_SET_ID.
            newNotifSetId = notif1.getDestinationColumnValue(NOTIFICATIONS_DATA_MODEL_FOR_SET_ID.getPrimaryKeyColumnName());

            for (int i = 1; i < notifs.size(); i++) {
                notif2 = (Row) notifs.get(i);
                notif2.addDestinationColumn(NOTIFICATIONS_DATA_MODEL_FOR_SET_ID.getPrimaryKeyColumnName(), newNotifSetId);
            }
        }
    }

    /**
     * Derives recipient keys, then maps USERNAME to a destination USER_ID and SECURITY_GROUP_ID to
     * a destination security-group reference, marking a recipient to be skipped when either cannot
     * be resolved.
     */
    private static void deriveRecipients(SolbevexObject solbevexObject,
                                          ServerConnectionImpl serverCon,
                                          SeedDataSequenceCache seedDataSequenceCache,
                                          ImportFlags importFlags,
                                          RenormalizationCache renormalizationCache,
                                          BundleValidationExceptionList validationExceptionList)
        throws AppException
    {
        // Standard key derivation runs before the null check on the recipient row set.
        DerivationUtils.deriveKeyValues(solbevexObject, serverCon, validationExceptionList,
                                        NotificationAgent.NOTIF_RECIPIENTS_DATA_MODEL,
                                        importFlags.getReferenceDataMode(), seedDataSequenceCache, false);
        RowSet recipientRowSet = solbevexObject.getRowSet(
            NotificationAgent.NOTIF_RECIPIENTS_DATA_MODEL.getExtractViewName());
        if (recipientRowSet == null) {
            return;
        }
        Enumeration recipients = recipientRowSet.rows();
        Row row;
        Object username;
        Integer userId;
        String usernameColName = "USERNAME";
        String securityGroupColName = "SECURITY_GROUP_ID";
        Object sgID;
        ForeignKeyAccessor sgFKA;

        while (recipients.hasMoreElements()) {
            row = (Row)recipients.nextElement();
            username = row.getColumnValue("USERNAME");
            // A null or empty username is left alone. A name the RenormalizationCache cannot map
            // adds a dropped-reference exception and skips the row; otherwise USER_ID gets the
            // destination user id.
            if (username != null && !username.equals("")) {
                userId = renormalizationCache.getUserId(username.toString());
                if (userId == null) {
                    //Add a dropped ref for the user and mark the recipient for skipping.
                    DerivationUtils.addDroppedReferenceException(validationExceptionList,
                        ResourceUtil.getValue("KNTA_Resources", "USER_ENTITY_NAME.TXT"), username.toString(),
                        solbevexObject, recipientRowSet, row, "USERNAME");
                    row.setShouldSkip(true);
                } else {
                    row.addDestinationColumn("USER_ID", userId);
                }
            }

            sgID = row.getColumnValue("SECURITY_GROUP_ID");
            // The security group is looked up as a child object of entity 15; a null accessor or a
            // null foreign key both count as not found.
            if (sgID != null && !sgID.equals("")) {//Derive the security group reference
                sgFKA = DerivationUtils.findChildSolbevexObject(solbevexObject,
                    15, sgID, false);
                if (sgFKA == null || sgFKA.getForeignKey() == null) {//not found
                    //Mark the recipient for skipping and add a dropped ref for the
                    //security group.
                    row.setShouldSkip(true);
                    // The exception names the group by the row's destination SECURITY_GROUP_NAME
                    // value. A row that fails both the user and the group lookup gets two
                    // exceptions and is skipped once.
                    DerivationUtils.addDroppedReferenceException(validationExceptionList,
                        ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_ENTITY_NAME.TXT"),
                        (String) row.getDestinationColumnValue("SECURITY_GROUP_NAME"),
                        solbevexObject, recipientRowSet, row, "SECURITY_GROUP_ID");
                } else {//create a foreign key description
                    row.addDestinationColumn("SECURITY_GROUP_ID", sgFKA);
                }
            }
        }
    }

    /**
     * Copies each column row's NOTIFICATION_COLUMN_ID from its parent notification, then remaps
     * non-empty PARAMETER_SET_FIELD_ID values to destination field ids found by object type name
     * and parameter token.
     */
    private static void deriveColumns(SolbevexObject solbevexObject,
                                       ServerConnectionImpl serverCon,
                                       BundleValidationExceptionList validationExceptionList,
                                       SeedDataSequenceCache seedDataSequenceCache,
                                       ImportFlags importFlags) throws AppException {
        RowSet columnRowSet = solbevexObject.getRowSet(NOTIF_COLUMNS_DATA_MODEL.getExtractViewName());
        if (columnRowSet == null) {
            return;
        }
        // Uses the static model's view name, which the per-agent clone shares, so this reads the
        // row set that deriveNotifications updated.
        RowSet notificationsRowSet = solbevexObject.getRowSet(NOTIFICATIONS_DATA_MODEL.getExtractViewName());

        Enumeration columns = columnRowSet.rows();
        Row row, parent;
        String notifColumnIdColumnName = "NOTIFICATION_COLUMN_ID";
        //set the notification_column_id
        while (columns.hasMoreElements()) {
            row = (Row) columns.nextElement();
            // The parent is found by migrator key, so this relies on deriveNotifications having
            // already set the notification's destination NOTIFICATION_COLUMN_ID.
            parent = notificationsRowSet.getRow(row.getParentMigratorKey());

            row.addDestinationColumn(notifColumnIdColumnName, parent.getDestinationColumnValue(notifColumnIdColumnName));
        }
        columns = columnRowSet.rows();
        Object objectTypeName, parameterToken, fieldId;
        Integer destFieldId;
        StringBuffer query;
        String fieldIdColumnName = "PARAMETER_SET_FIELD_ID";
        while (columns.hasMoreElements()) {
            row = (Row) columns.nextElement();
            // Only rows with a non-empty field id are remapped; the others keep their values as
            // they stand.
            fieldId = row.getColumnValue(fieldIdColumnName);
            if (fieldId != null && !fieldId.equals("")) {
                objectTypeName = row.getColumnValue("OBJECT_TYPE_NAME");
                parameterToken = row.getColumnValue("PARAMETER_TOKEN");
                // Finds the destination field by joining parameter set fields to object types on
                // parameter_set_context_id and filtering by object type name and parameter token.
                // Both values are passed through StringUtils.parseQuotes and wrapped in single
                // quotes.
                query = new StringBuffer();
                query.append("SELECT PSF.parameter_set_field_id ");
                query.append("FROM KNTA_PARAMETER_SET_FIELDS PSF ");
                query.append(", KDLV_OBJECT_TYPES_V OTV ");
                query.append("WHERE OTV.object_type_name = '");
                query.append(StringUtils.parseQuotes(objectTypeName.toString()));
                query.append("' AND OTV.parameter_set_context_id = PSF.parameter_set_context_id ");
                query.append(" AND PSF.parameter_token = '");
                query.append(StringUtils.parseQuotes(parameterToken.toString()));
                query.append("'");
                // The single result is read as an Integer and stored even when it is null; a null
                // also adds a dropped-reference exception naming the object type.
                destFieldId = (Integer) AgentUtils.runSingularPSQuery(serverCon, query.toString(),
                    AgentUtils.getIntegerConstructor());
                row.addDestinationColumn(fieldIdColumnName, destFieldId);
                if (destFieldId == null) {
                    DerivationUtils.addDroppedReferenceException(validationExceptionList,
                        ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE_ENTITY_NAME.TXT"),
                        objectTypeName.toString(),
                        solbevexObject,
                        columnRowSet,
                        row,
                        fieldIdColumnName);
                }
            }
        }
    }

    /****************** Validation ***********************************/

    public static void validate(SolbevexObject solbevexObject,
                                 ServerConnectionImpl serverCon,
                                 BundleValidationExceptionList validationExceptionList,
                                 RenormalizationCache cache,
                                 ImportFlags importFlags)
        throws AppException
    {
        // Each call checks one column of one row set against a lookup type and reports failures to
        // validationExceptionList. Four notification columns are checked here, and three recipient
        // columns below.
        RowSet notifRowSet = solbevexObject.getRowSet(
            NotificationAgent.NOTIFICATIONS_DATA_MODEL.getExtractViewName());
        DerivationUtils.validateLookupCodeColumn(solbevexObject, notifRowSet,
            "FROM_RECIPIENT_TYPE_CODE", "NOTIF_RECIPIENT_TYPE",
            validationExceptionList, cache, false);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, notifRowSet,
            "FROM_TOKEN_TYPE_CODE", "NOTIF_RECIPIENT_TYPE",
            validationExceptionList, cache, false);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, notifRowSet,
            "REPLY_TO_RECIPIENT_TYPE_CODE", "NOTIF_RECIPIENT_TYPE",
            validationExceptionList, cache, false);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, notifRowSet,
            "REPLY_TO_TOKEN_TYPE_CODE", "NOTIF_RECIPIENT_TYPE",
            validationExceptionList, cache, false);

        // Recipient columns are checked against their own lookup types: RECIPIENT_TYPE,
        // NOTIF_TOKEN_TYPE and NOTIF_DISTRIBUTION.
        RowSet recipientRowSet = solbevexObject.getRowSet(
            NotificationAgent.NOTIF_RECIPIENTS_DATA_MODEL.getExtractViewName());

        DerivationUtils.validateLookupCodeColumn(solbevexObject, recipientRowSet,
            "RECIPIENT_TYPE_CODE", "RECIPIENT_TYPE", validationExceptionList,
            cache, false);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, recipientRowSet,
            "TOKEN_TYPE_CODE", "NOTIF_TOKEN_TYPE", validationExceptionList,
            cache, false);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, recipientRowSet,
            "DISTRIBUTION_TYPE_CODE", "NOTIF_DISTRIBUTION", validationExceptionList,
            cache, false);
    }

    /****************** Load ***********************************/


    public static void lockReplaceable(SolbevexObject[] kos,
                                       Connection dbConnection,
                                       ServerConnectionImpl serverCon,
                                       boolean debug) throws AppException, SQLException {
        // Locks rows for all three models through ImportUtils with the same model array and true
        // flag that deleteMarked and updateSource use.
        ImportUtils.lockReplaceable(kos, NotificationAgent.CHILD_ROW_DATA_MODELS,
            true, dbConnection, serverCon, debug);
    }

    /**
     * Deletes the marked rows of the notification row sets.
     */
    public static void deleteMarked(SolbevexObject[] kos,
                                     Connection dbConnection,
                                     ServerConnectionImpl serverCon,
                                     boolean debug,
                                     ImportLog importLog)
        throws AppException, SQLException
    {
        // Deletion covers the same three models, in CHILD_ROW_DATA_MODELS order, as locking and
        // source update.
        ImportUtils.deleteMarked(kos, NotificationAgent.CHILD_ROW_DATA_MODELS,
            true, dbConnection, serverCon, debug, importLog);
    }

    /**
     * Updates the source of the notification row sets for the given KOs.
     */
    public static void updateSource(SolbevexObject[] kos, Connection dbConnection,
                                    ServerConnectionImpl serverCon,    ImportTransactionImpl importImpl,
                                    boolean debug) throws AppException, SQLException {
        // Delegates to ImportUtils with the shared model array, passing the import transaction
        // through.
        ImportUtils.updateSource(kos, NotificationAgent.CHILD_ROW_DATA_MODELS,
            true, dbConnection, serverCon, importImpl, debug);
    }

    /**
     * Saves notifications before their recipients and columns. Each row set is written through its
     * own capsule and the model that names its PROCESS_ROW procedure and action table, with the
     * class DEBUG flag passed to each capsule.
     */
    public static void saveToDB(SolbevexObject ko, Connection dbConnection,
                                ServerConnectionImpl serverCon,
                                boolean debug, ImportLog importLog)
        throws AppException, SQLException
    {
        //notifications
        ImportUtils.saveToDB(new NotificationCapsule(new Integer(0),
            null, NotificationAgent.DEBUG), ko, NotificationAgent.NOTIFICATIONS_DATA_MODEL,
            dbConnection, serverCon, debug, importLog);
        //recipients
        ImportUtils.saveToDB(new NotificationRecipientCapsule(NotificationAgent.DEBUG),
                             ko, NotificationAgent.NOTIF_RECIPIENTS_DATA_MODEL,
                             dbConnection, serverCon, debug, importLog);
        //notification_columns
        ImportUtils.saveToDB(new NotificationColumnCapsule(NotificationAgent.DEBUG),
                             ko, NotificationAgent.NOTIF_COLUMNS_DATA_MODEL,
                             dbConnection, serverCon, debug, importLog);
    }

}
