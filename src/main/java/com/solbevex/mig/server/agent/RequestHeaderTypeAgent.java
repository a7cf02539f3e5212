/*
 * Imports request header types during migration: the top row is saved through a bean-backed saver
 * bound to the parameter set context, and field-group child rows are saved through
 * HeaderTypesFieldGroupCapsule. After saving, handleCacheInvalidation flushes the cached header
 * type, and preCommitPostProcessing resolves field security tokens and refreshes the audit
 * trigger. Both methods read the destination primary key from the first top row. The package-level
 * synchronizeDestRequestTypeDependencies locks the header type's request types and diffs source
 * against destination field rows through calculateFieldChanges. It then deletes and batch-inserts
 * status dependencies to match.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.FieldGroupUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.crt.bean.RequestHeaderTypeDataBean;
import com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.crt.server.RequestHeaderTypeDBAdapterImpl;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.ForeignKeyAccessor;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.RowSaver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestHeaderTypeAgent extends BaseSolbevexObjectAgent implements EntityAgent {

  private static final boolean DEBUG = false;

  private static final String ENTITY_BASE_VIEW_NAME = "KCRT_REQ_HDR_TYPES";

  public int getEntityId() {
    return 39;
  }

  public String getEntityBaseViewName() {
    return ENTITY_BASE_VIEW_NAME;
  }

  
  public boolean hasSectionLayouts() { return true; }
  
  /**
   * Run only for its locks: with NOWAIT, Oracle raises an error at once instead of waiting if
   * another session holds any of these request type rows, and the locks last until the transaction
   * ends.
   */
  private static final String REQUEST_TYPES_LOCK_QUERY = "SELECT * FROM KCRT_REQUEST_TYPES WHERE REQUEST_HEADER_TYPE_ID = ? FOR UPDATE NOWAIT";

  /**
   * Top-level model with no parent (first argument null); the field-group model below passes this
   * one as its parent.
   */
  private static final RowDataModel REQUEST_HEADER_TYPES_DATA_MODEL = new RowDataModel(null,
      "KCRT_REQ_HDR_TYPES_MIGE_V", "REQUEST_HEADER_TYPE_ID", "REQUEST_HEADER_TYPE_NAME",
      "KCRT_REQUEST_HEADER_TYPES_S", null, "KCRT_REQUEST_HEADER_TYPES_TH.PROCESS_ROW",
      "KCRT_REQUEST_HEADER_TYPES", 0);

  private static final RowDataModel HDR_TYPES_FIELD_GROUPS_DATA_MODEL = new RowDataModel(REQUEST_HEADER_TYPES_DATA_MODEL,
      "KCRT_RHT_FIELD_GROUPS_MIGE_V", "HDR_TYPES_FIELD_GROUP_ID", "FIELD_GROUP_ID",
      "KCRT_HDR_TYPES_FIELD_GROUPS_S", "REQUEST_HEADER_TYPE_ID",
      "KCRT_HDR_TYPES_FIELD_GROUPS_TH.PROCESS_ROW",
      "KCRT_HDR_TYPES_FIELD_GROUPS",
      0);

  private static final RowDataModel[] CHILD_ROW_DATA_MODELS = { HDR_TYPES_FIELD_GROUPS_DATA_MODEL };

  public boolean hasFields() { return true; } 
  
  public RowDataModel getTopRowDataModel() {
    return REQUEST_HEADER_TYPES_DATA_MODEL;
  }

  public RowDataModel[] getChildRowDataModels() {
    return CHILD_ROW_DATA_MODELS;
  }

  public boolean canCreate(ImportFlags importFlags) {
    return true;
  }

  public boolean canReplace(ImportFlags importFlags) {
    // Replacing an existing destination header type depends solely on import flag 2, while
    // creation is always allowed.
    return importFlags.getFlag(2);
  }

  public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel) {
    BaseCapsule childCapsule = null;
    // The top model is saved through a bean saver in saveToDB, so asking for its capsule throws;
    // any model other than the two declared yields null.
    if (rowDataModel == REQUEST_HEADER_TYPES_DATA_MODEL) {
      throw new IllegalArgumentException("RequestHeaderType no longer uses capsules.");
    } else if (rowDataModel == HDR_TYPES_FIELD_GROUPS_DATA_MODEL) {
      childCapsule = new HeaderTypesFieldGroupCapsule();
    }

    return childCapsule;
  }

  public void saveToDB(SolbevexObject solbevexObject, RowDataModel rowDataModel, Connection dbConnection,
      ServerConnectionImpl serverCon, ImportLog importLog) throws AppException, SQLException {
    // Every save, child rows included, reads PARAMETER_SET_CONTEXT_ID from the first field context
    // row; a null value fails with NullPointerException at toString before anything is written.
    String contextId = FieldAgent.getContextRowSet(solbevexObject).getFirstRow()
        .getDestinationColumnValue("PARAMETER_SET_CONTEXT_ID").toString();
    if (rowDataModel == REQUEST_HEADER_TYPES_DATA_MODEL) {
      // The context id is parsed as an int and handed to the bean saver as its extra argument, so
      // a non-numeric value throws NumberFormatException.
      RowSaver rowSaver = new ImportUtils.BeanRowTHSaver("RequestHeaderType",
          new RequestHeaderTypeDataBean(), new Object[] { Integer.valueOf(contextId) });
      ImportUtils.saveToDB(rowSaver, solbevexObject, rowDataModel, dbConnection, serverCon,
          getAgentDebugLevel(), importLog);
    } else {
      // Child rows get a fresh capsule per call from createEmptyCapsule.
      ImportUtils.saveToDB(createEmptyCapsule(rowDataModel), solbevexObject, rowDataModel,
          dbConnection, serverCon, getAgentDebugLevel(), importLog);
    }
  }

  // the request header type cache needs to be invalidated
  public void handleCacheInvalidation(SolbevexObject solbevexObject) {
    RowSet requestHeaderTypeRowSet = solbevexObject
        .getRowSet(REQUEST_HEADER_TYPES_DATA_MODEL.getExtractViewName());
    Row firstRow = requestHeaderTypeRowSet.getFirstRow();
    Object requestHeaderTypeId = firstRow
        .getDestinationColumnValue(REQUEST_HEADER_TYPES_DATA_MODEL.getPrimaryKeyColumnName());
    try {
      // The Class object is looked up once and kept in requestHeaderTypeClass; the destination key
      // is parsed through its string form, and an AppException from the flush is ignored so the
      // superclass invalidation below still runs.
      Home.flushCache(requestHeaderTypeClass == null ? (requestHeaderTypeClass = classForName("com.solbevex.crt.bean.RequestHeaderType")) : requestHeaderTypeClass,
          new Integer(requestHeaderTypeId.toString()));
    } catch (AppException ae) {
      
    }    
    super.handleCacheInvalidation(solbevexObject);
  }

  protected boolean getAgentDebugLevel() {
    return DEBUG;
  }

  public void preCommitPostProcessing(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
      Connection dbConnection) throws AppException {

    int requestHTId = solbevexObject.getPrimaryKey();
    // The header type's primary key is the only id passed that is not -1, and the status is
    // ACTIVE.
    FieldLevelSecurityUtils.resolveFieldSecurityTokens(serverCon, -1, requestHTId, -1, -1,
        "ACTIVE");
    RowSet requestHeaderTypeRowSet = solbevexObject
        .getRowSet(REQUEST_HEADER_TYPES_DATA_MODEL.getExtractViewName());
    Row firstRow = requestHeaderTypeRowSet.getFirstRow();
    Object obj = firstRow
        .getDestinationColumnValue(REQUEST_HEADER_TYPES_DATA_MODEL.getPrimaryKeyColumnName());
    // The audit update uses the destination key from the top row, parsed through its string form,
    // rather than the getPrimaryKey value used above.
    Integer requestHeaderTypeId = new Integer(obj.toString());
    RequestHeaderTypeDBAdapterImpl.updateRequestHeaderAuditTrigger(serverCon, dbConnection,
        requestHeaderTypeId, serverCon.getUserID());
  }

  /**
   * Keeps the destination's status dependencies in step with the source fields by running these
   * steps in order on the same dbConnection: take the lock, diff the fields, delete the removed
   * ones, then insert the added ones.
   */
  static void synchronizeDestRequestTypeDependencies(SolbevexObject ko, Connection dbConnection,
      ServerConnectionImpl serverCon, boolean DEBUG) throws SQLException, AppException {
    List fieldsToAdd = new ArrayList();
    List fieldsToRemove = new ArrayList();
    List fieldsToUpdate = new ArrayList();
    List newFieldDeps = null;
    PreparedStatement pstmt = null;

    // Throws NumberFormatException if the top row's destination REQUEST_HEADER_TYPE_ID is not
    // numeric, before any lock is taken.
    int rhtId = Integer.parseInt(ko.getTopFirstRow().getDestinationColumnValue(
            "REQUEST_HEADER_TYPE_ID").toString());

    // Lock all request types of the request header type
    try {
      pstmt = dbConnection.prepareStatement(REQUEST_TYPES_LOCK_QUERY);
      pstmt.setInt(1, rhtId);
      // The result set is never read, because executing the query is what takes the row locks.
      // Closing the statement in finally also closes its result set, and a lock conflict surfaces
      // as SQLException.
      pstmt.executeQuery();
    } finally {
      if (pstmt != null) {
        pstmt.close();
      }
    }

    calculateFieldChanges(ko, ko.getExistingDestinationObject(), fieldsToAdd, fieldsToRemove,
        fieldsToUpdate);
    // remove the dependencies of fields that no longer exist in the source
    if (fieldsToRemove.size() > 0)
      FieldGroupUtils.deleteStatusDependencies(dbConnection, fieldsToRemove);
    // create the ones found in fieldsToAdd
    if (fieldsToAdd.size() > 0) {
      newFieldDeps = FieldGroupUtils.createStatusDependencies(dbConnection, fieldsToAdd,
          Integer.parseInt(ko.getTopFirstRow()
              .getDestinationColumnValue("REQUEST_HEADER_TYPE_ID")
              .toString()), serverCon.getUserID());
      // Let's do a batch insert for the new field dependencies
      BatchUpdate batch = new BatchUpdate(RequestTypeStatusDependenceCapsule.COL_INFO,
          "KCRT_FIELD_DEPENDENCIES",
          "KCRT_FIELD_DEPENDENCIES_S",
          0,
          RequestTypeStatusDependenceCapsule.getIgnoreColumns(), null);
      // loop through the new field dependencies and add them to the batch
      for (int i = 0; i < newFieldDeps.size(); i++) {
        batch.addBatch(dbConnection, (RequestTypeStatusDependenceCapsule) newFieldDeps.get(i));
      }
      try {
        // saveBatch writes every queued dependency, and its optimistic locking failure is rethrown
        // as AppException to fit the declared exceptions.
        batch.saveBatch(dbConnection, true);
      } catch (OptimisticLockingException ole) {
        throw new AppException(ole);
      }
    }
  }

  // Figure out which fields need to be updated and which ones to remove from the dest request type
  // dependencies
  private static void calculateFieldChanges(SolbevexObject solbevexObject, SolbevexObject destKO,
      List fieldsToAdd, List fieldsToRemove, List fieldsToUpdate) throws AppException {

    Row field = null;
    // Destination fields are keyed by their plain PARAMETER_SET_FIELD_ID column value, while
    // source fields are looked up by their destination column value. A source field therefore
    // matches only when its mapped id equals an existing destination id.
    Map destFieldIDMap = new HashMap(37);
    Enumeration fields = null;

    // A null destination object or a missing fields row set leaves the map empty, so every source
    // field becomes an add.
    if (destKO != null
        && destKO.getRowSet(FieldAgent.FIELDS_DATA_MODEL.getExtractViewName()) != null) {
      fields = destKO.getRowSet(FieldAgent.FIELDS_DATA_MODEL.getExtractViewName()).rows();
      while (fields.hasMoreElements()) {
        field = (Row) fields.nextElement();
        destFieldIDMap.put(field.getColumnValue("PARAMETER_SET_FIELD_ID")
            .toString(), field);
      }
    }

    Object val = null;
    // Source fields already in the destination go to fieldsToUpdate, new ones to fieldsToAdd; each
    // is taken out of the destination map, so only destination-only fields remain in it.
    if (solbevexObject.getRowSet(FieldAgent.FIELDS_DATA_MODEL.getExtractViewName()) != null) {
      fields = solbevexObject.getRowSet(FieldAgent.FIELDS_DATA_MODEL.getExtractViewName()).rows();
      String fieldId = null;
      while (fields.hasMoreElements()) {
        field = (Row) fields.nextElement();
        fieldId = field.getDestinationColumnValue(
            "PARAMETER_SET_FIELD_ID").toString();
        // The field is present in both source and destination
        if (destFieldIDMap.get(fieldId) != null) {
          val = field.getDestinationColumnValue("PARAMETER_SET_FIELD_ID");
          if (val instanceof ForeignKeyAccessor)
            ((ForeignKeyAccessor) val).getForeignKey();

          // The id is converted through its string form, so the value must print as an integer or
          // NumberFormatException is thrown.
          fieldsToUpdate.add(new Integer(val.toString()));

          destFieldIDMap.remove(fieldId); // it wasn't new, weed it out
        } else {
          // The field was not already present in the dest request type dependencies
          val = field.getDestinationColumnValue("PARAMETER_SET_FIELD_ID");
          if (val instanceof ForeignKeyAccessor)
            ((ForeignKeyAccessor) val).getForeignKey();

          fieldsToAdd.add(new Integer(val.toString()));
          destFieldIDMap.remove(fieldId);
        }
      }
    }

    // Destination-only fields are added to fieldsToUpdate as Integers and to fieldsToRemove as raw
    // column values. Example: destination ids {1,2,3} and source {2,4} give update [2, then 1 and
    // 3 in hash order], add [4], remove [1,3].
    Iterator leftovers = destFieldIDMap.keySet().iterator();
    while (leftovers.hasNext()) {
      field = (Row) destFieldIDMap.get(leftovers.next());
      val = field.getDestinationColumnValue("PARAMETER_SET_FIELD_ID");
      if (val instanceof ForeignKeyAccessor)
        ((ForeignKeyAccessor) val).getForeignKey();

      fieldsToUpdate.add(new Integer(val.toString()));
      fieldsToRemove.add(val);
    }
  }

  static Class classForName(String className) {
    try {
      // A missing class is turned into NoClassDefFoundError, an Error, so callers need no checked
      // exception handling.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Set lazily by handleCacheInvalidation on first use and reused afterward.
   */
  private static Class requestHeaderTypeClass;
  
}
