/*
 * Drives migration import of portlet types. It describes one top row model keyed by
 * PORTLET_TYPE_ID and eight child row models that point back to it through that column.
 * deriveNonStandardKeyValues rewrites the extracted rows in the bundle: it gives column and
 * personalization rows fresh set ids and copies them onto the top row, swaps filter field ids for
 * field accessors, and resolves security group or user references, skipping rows it cannot
 * resolve. saveToDB picks a bean saver for whichever model it is handed, and
 * handleCacheInvalidation flushes the cached portlet type before deferring to the base class.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.PortletColumnDataBean;
import com.solbevex.dsh.bean.PortletPagePortletTypeDataBean;
import com.solbevex.dsh.bean.PortletPersonalizationValueDataBean;
import com.solbevex.dsh.bean.PortletQueryDataBean;
import com.solbevex.dsh.bean.PortletTypeColumnDataBean;
import com.solbevex.dsh.bean.PortletTypeDataBean;
import com.solbevex.dsh.bean.PortletTypeFilterDataBean;
import com.solbevex.dsh.bean.PortletTypeSecurityDataBean;
import com.solbevex.dsh.bean.PortletTypeWSInfoDataBean;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ForeignKeyAccessor;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;

public class PortletTypeAgent extends BaseSolbevexObjectAgent implements EntityAgent {
  private static final String ENTITY_BASE_VIEW_NAME = "KNTA_PORTLET_TYPES";

  /**
   * Column name used both to read the source value and to name the column when a dropped group
   * reference is reported.
   */
  private static final String PORTLET_TYPE_SECURITY_SEC_GROUP_ID = "SECURITY_GROUP_ID";

  /**
   * Read as the source user column, written back with the resolved destination user id, and named
   * when a user reference is dropped.
   */
  private static final String PORTLET_TYPE_SECURITY_USER_ID = "USER_ID";

  public PortletTypeAgent() {
    super();
  }

  public int getEntityId() {
    return 61;
  }

  public String getEntityBaseViewName() {
    return ENTITY_BASE_VIEW_NAME;
  }

  /**
   * Top model with no parent; its primary key column PORTLET_TYPE_ID is the column every child
   * model below names as its link to this parent.
   */
  private static final RowDataModel PORTLET_TYPES_DATA_MODEL =
      new RowDataModel(null, "KNTA_PORTLET_TYPES_MIGE_V", "PORTLET_TYPE_ID", "PORTLET_TYPE_NAME",
          "KNTA_PORTLET_TYPES_S", null, "KNTA_PORTLET_TYPES_TH.PROCESS_ROW",
          "KNTA_PORTLET_TYPES", 0);

  /**
   * Each child model names PORTLET_TYPES_DATA_MODEL as parent and PORTLET_TYPE_ID as its link
   * column, so child rows follow their portlet type.
   */
  private static final RowDataModel PORTLET_TYPE_COLUMNS_DATA_MODEL =
      new RowDataModel(PORTLET_TYPES_DATA_MODEL, "KNTA_PORTLET_TYPE_COLS_MIGE_V",
          "PORTLET_TYPE_COLUMN_ID", null, "KNTA_PORTLET_TYPE_COLUMNS_S", "PORTLET_TYPE_ID",
          "KNTA_PORTLET_TYPE_COLUMNS_TH.PROCESS_ROW", "KNTA_PORTLET_TYPE_COLUMNS",
          0);

  private static final RowDataModel PORTLET_QUERIES_DATA_MODEL =
      new RowDataModel(PORTLET_TYPES_DATA_MODEL, "KNTA_PORTLET_QUERIES_MIGE_V",
          "PORTLET_QUERY_ID", null, "KNTA_PORTLET_QUERIES_S", "PORTLET_TYPE_ID",
          "KNTA_PORTLET_QUERIES_TH.PROCESS_ROW", "KNTA_PORTLET_QUERIES",
          0);

  private static final RowDataModel PAGE_PORTLET_TYPES_DATA_MODEL =
      new RowDataModel(PORTLET_TYPES_DATA_MODEL, "KNTA_PAGE_PORTLET_TYPES_MIGE_V",
          "PAGE_PORTLET_TYPE_ID", null, "KNTA_PAGE_PORTLET_TYPES_S", "PORTLET_TYPE_ID",
          "KNTA_PAGE_PORTLET_TYPES_TH.PROCESS_ROW", "KNTA_PAGE_PORTLET_TYPES",
          0);

  private static final RowDataModel PORTLET_COLUMNS_DATA_MODEL =
      new RowDataModel(PORTLET_TYPES_DATA_MODEL, "KNTA_PORTLET_COLUMNS_MIGE_V", "PORTLET_COLUMN_ID",
          null, "KNTA_PORTLET_COLUMNS_S", "PORTLET_TYPE_ID",
          "KNTA_PORTLET_COLUMNS_TH.PROCESS_ROW", "KNTA_PORTLET_COLUMNS",
          0);

  private static final RowDataModel PERSONALIZATION_VALUES_DATA_MODEL =
      new RowDataModel(PORTLET_TYPES_DATA_MODEL, "KNTA_PERSONALIZN_VALUES_MIGE_V",
          "PERSONALIZATION_VALUE_ID", null, "KNTA_PERSONALIZATION_VALUES_S", "PORTLET_TYPE_ID",
          "KNTA_PERSONALIZATION_VALUES_TH.PROCESS_ROW", "KNTA_PERSONALIZATION_VALUES",
          0);

  private static final RowDataModel PORTLET_TYPE_SECURITY_DATA_MODEL =
      new RowDataModel(PORTLET_TYPES_DATA_MODEL, "KNTA_PORTLET_TYPE_SEC_MIGE_V",
          "PORTLET_TYPE_SECURITY_ID", null, "KNTA_PORTLET_TYPE_SECURITY_S", "PORTLET_TYPE_ID",
          "KNTA_PORTLET_TYPE_SECURITY_TH.PROCESS_ROW", "KNTA_PORTLET_TYPE_SECURITY",
          0);

  private static final RowDataModel PORTLET_TYPE_FILTERS_DATA_MODEL =
      new RowDataModel(PORTLET_TYPES_DATA_MODEL, "KNTA_PORTLET_TYP_FLTRS_MIGE_V",
          "PORTLET_TYPE_FILTER_ID", null, "KNTA_PORTLET_TYPE_FILTERS_S", "PORTLET_TYPE_ID",
          "KNTA_PORTLET_TYPE_FILTERS_TH.PROCESS_ROW", "KNTA_PORTLET_TYPE_FILTERS",
          0);

  /**
   * Unlike the other children, this model names no ..._TH.PROCESS_ROW procedure, which matches the
   * plain BeanRowSaver chosen for it in saveToDB.
   */
  private static final RowDataModel PORTLET_TYPE_WS_INFO_DATA_MODEL =
      new RowDataModel(PORTLET_TYPES_DATA_MODEL, "KNTA_PORTLET_T_WS_INFO_MIGE_V",
          "PORTLET_TYPE_WS_INFO_ID", null, "KNTA_PORTLET_TYPE_WS_INFO_S", "PORTLET_TYPE_ID", null,
          "KNTA_PORTLET_TYPE_WS_INFO", 0);

  /**
   * Returned as is by getChildRowDataModels; the two set-id models further down are not in it.
   */
  private static final RowDataModel[] CHILD_ROW_DATA_MODELS = {
      PAGE_PORTLET_TYPES_DATA_MODEL,
      PORTLET_TYPE_COLUMNS_DATA_MODEL,
      PORTLET_QUERIES_DATA_MODEL,
      PORTLET_COLUMNS_DATA_MODEL,
      PERSONALIZATION_VALUES_DATA_MODEL,
      PORTLET_TYPE_SECURITY_DATA_MODEL,
      PORTLET_TYPE_FILTERS_DATA_MODEL,
      PORTLET_TYPE_WS_INFO_DATA_MODEL
  };

  /**
   * Used for personalization below. Meets the "contract" for portlet type personalizations/layout
   * but has nothing to do with the actual row data model.
   */
  private static final RowDataModel PERSONALIZATION_DATA_MODEL_FOR_SET_ID =
      new RowDataModel(null, null, "PERSONALIZATION_VALUE_SET_ID", null,
          "KNTA_PERSON_VALUE_SETS_S", null, null, "KNTA_PERSONALIZATION_VALUES_V",
          0);

  /**
   * Like the personalization model above, this one only lets setPrimaryKeyFromSequence draw a new
   * PORTLET_COLUMN_SET_ID from KNTA_PORTLET_COLUMN_SETS_S; saveToDB rejects it because no branch
   * there matches it.
   */
  private static final RowDataModel PORTLET_COLUMN_DATA_MODEL_FOR_SET_ID =
      new RowDataModel(null, null, "PORTLET_COLUMN_SET_ID", null, "KNTA_PORTLET_COLUMN_SETS_S",
          null, null, "KNTA_PORTLET_COLUMNS_V", 0);

  /**
   * Returned by getAgentDebugLevel, which is passed on to ImportUtils.saveToDB.
   */
  private static final boolean DEBUG = false;

  public RowDataModel getTopRowDataModel() {
    return PORTLET_TYPES_DATA_MODEL;
  }

  public RowDataModel[] getChildRowDataModels() {
    return CHILD_ROW_DATA_MODELS;
  }

  public boolean hasFields() {
    return true;
  }

  public boolean hasHelpContents() {
    return true;
  }

  public boolean canCreate(ImportFlags importFlags) {
    return true;
  }

  public boolean canReplace(ImportFlags importFlags) {
    // Replacing an existing portlet type is allowed only when import flag 12 is set.
    return importFlags.getFlag(12);
  }

  /**
   * Builds a saver for one row model of the bundle and hands it, with the connection and log, to
   * ImportUtils.saveToDB.
   */
  public void saveToDB(SolbevexObject extractedBundle, RowDataModel dataModelSubset,
      Connection dbConnection, ServerConnectionImpl serverCon, ImportLog importLog)
      throws AppException, SQLException {
    try {
      ImportUtils.BeanRowSaver beanRowSaver;

      // Read for every model, not only personalization values, so a bundle whose top row lacks a
      // destination PORTLET_TYPE_ID fails here with a NullPointerException, which the
      // RuntimeException handler prints and rethrows.
      String portletTypeId =
          extractedBundle.getTopFirstRow()
              .getDestinationColumnValue("PORTLET_TYPE_ID")
              .toString();

      // Models are compared with ==, so the caller must pass one of these constant instances; an
      // equal but separate RowDataModel falls through to the exception.
      if (dataModelSubset == PORTLET_TYPES_DATA_MODEL) {
        // Only the top row saver gets the extra argument array holding "Y".
        beanRowSaver =
            new ImportUtils.BeanRowTHSaver("PortletType", new PortletTypeDataBean(),
                new Object[] {
                  "Y"
                }
                );
      } else if (dataModelSubset == PORTLET_TYPE_COLUMNS_DATA_MODEL) {
        beanRowSaver =
            new ImportUtils.BeanRowTHSaver("PortletType", new PortletTypeColumnDataBean());
      } else if (dataModelSubset == PORTLET_TYPE_SECURITY_DATA_MODEL) {
        beanRowSaver =
            new ImportUtils.BeanRowTHSaver("PortletType", new PortletTypeSecurityDataBean());
      } else if (dataModelSubset == PORTLET_QUERIES_DATA_MODEL) {
        beanRowSaver =
            new ImportUtils.BeanRowTHSaver("PortletType", new PortletQueryDataBean());
      } else if (dataModelSubset == PORTLET_COLUMNS_DATA_MODEL) {
        beanRowSaver =
            new ImportUtils.BeanRowTHSaver("PortletType", new PortletColumnDataBean());
      } else if (dataModelSubset == PORTLET_TYPE_FILTERS_DATA_MODEL) {
        beanRowSaver =
            new ImportUtils.BeanRowTHSaver("PortletType", new PortletTypeFilterDataBean());
      } else if (dataModelSubset == PERSONALIZATION_VALUES_DATA_MODEL) {
        // The only saver given the portlet type id, parsed to Integer; a non-numeric id throws
        // NumberFormatException here.
        beanRowSaver =
            new ImportUtils.BeanRowTHSaver("PortletType", new PortletPersonalizationValueDataBean(),
                new Object[] {
                  Integer.valueOf(portletTypeId)
                }
                );
      } else if (dataModelSubset == PORTLET_TYPE_WS_INFO_DATA_MODEL) {
        // NO TH code for this one
        beanRowSaver =
            new ImportUtils.BeanRowSaver("PortletType", new PortletTypeWSInfoDataBean());
      } else if (dataModelSubset == PAGE_PORTLET_TYPES_DATA_MODEL) {
        beanRowSaver =
            new ImportUtils.BeanRowTHSaver("PortletType", new PortletPagePortletTypeDataBean());
      } else {
        // Reached for any other model, including the two set-id models; the message is the same as
        // in createEmptyCapsule.
        throw new IllegalArgumentException("PortletType is not a capsule.");
      }
      ImportUtils.saveToDB(beanRowSaver, extractedBundle, dataModelSubset, dbConnection, serverCon,
          getAgentDebugLevel(), importLog);
    } catch (SQLException sqle) {
      // Each handler prints the trace to standard output and rethrows the same exception object,
      // so callers still see the original type and message.
      sqle.printStackTrace(System.out);
      throw sqle;
    } catch (AppException ae) {
      ae.printStackTrace(System.out);
      throw ae;
    } catch (RuntimeException re) {
      re.printStackTrace(System.out);
      throw re;
    }
  }

  public BaseCapsule createEmptyCapsule(RowDataModel dataModelSubset) {
    // Always throws, because this entity is saved model by model through saveToDB rather than
    // through a capsule.
    throw new IllegalArgumentException("PortletType is not a capsule.");
  }

  public void deriveNonStandardKeyValues(SolbevexObject kObject, ServerConnectionImpl serverCon,
      BundleValidationExceptionList validationExceptionList,
      SeedDataSequenceCache seedDataSequenceCache, RenormalizationCache cache,
      ImportFlags importFlags) throws AppException {
    // Assign new set ids to the portlet columns and personalization values, and point the
    // portlet type's DEFAULT_LAYOUT_SET_ID / DEFAULT_PERSON_VALUE_SET_ID at them
    if (importFlags.getReferenceDataMode() == 1)
      return;

    // Receives DEFAULT_LAYOUT_SET_ID and DEFAULT_PERSON_VALUE_SET_ID below. In reference data mode
    // 1 the method returns earlier and none of this runs.
    Row internalPortletTypeRow = kObject.getTopFirstRow();
    Row rowInSet = null;
    RowSet rowSet = null;

    // Row sets are matched by name against child extract view names; sets of other models pass
    // through untouched.
    for (Enumeration e = kObject.rowSets(); e.hasMoreElements(); ) {
      rowSet = (RowSet) e.nextElement();

      if (rowSet.getName().equals(PORTLET_COLUMNS_DATA_MODEL.getExtractViewName())) {
        rowInSet = rowSet.getFirstRow();

        if (rowInSet != null) {
          // Draws a single new set id into the first row only; the loop below copies it to the
          // rest. For example, if the sequence yields 500, every column row and the top row's
          // DEFAULT_LAYOUT_SET_ID all get 500.
          DerivationUtils.setPrimaryKeyFromSequence(kObject.isReference(), rowInSet, serverCon,
              PORTLET_COLUMN_DATA_MODEL_FOR_SET_ID, seedDataSequenceCache, false);

          // We assume all the rows in the set are the same, so use them all
          Object newPortColumnSetId =
              rowInSet.getDestinationColumnValue(PORTLET_COLUMN_DATA_MODEL_FOR_SET_ID
                  .getPrimaryKeyColumnName());
          // The first row is visited again and receives the same value it already holds.
          for (Enumeration rowSetEnumer = rowSet.rows(); rowSetEnumer.hasMoreElements(); ) {
            rowInSet = (Row) rowSetEnumer.nextElement();
            rowInSet.addDestinationColumn(PORTLET_COLUMN_DATA_MODEL_FOR_SET_ID
                .getPrimaryKeyColumnName(), newPortColumnSetId);

            // Set the self-referencing child column
            DerivationUtils.setSubForeignKey(rowInSet, PORTLET_TYPE_COLUMNS_DATA_MODEL
                .getPrimaryKeyColumnName(), kObject, PORTLET_TYPE_COLUMNS_DATA_MODEL, false);
          }

          // Set only when the column row set has a first row; an empty set leaves the top row's
          // DEFAULT_LAYOUT_SET_ID as it was.
          internalPortletTypeRow
              .addDestinationColumn("DEFAULT_LAYOUT_SET_ID", newPortColumnSetId);
        }
      } else if (rowSet.getName().equals(PERSONALIZATION_VALUES_DATA_MODEL.getExtractViewName())) {
        rowInSet = rowSet.getFirstRow();

        if (rowInSet != null) {
          // Same pattern as for portlet columns: one sequence value, taken from
          // KNTA_PERSON_VALUE_SETS_S, is shared by every personalization row and the top row.
          DerivationUtils.setPrimaryKeyFromSequence(kObject.isReference(), rowInSet, serverCon,
              PERSONALIZATION_DATA_MODEL_FOR_SET_ID, seedDataSequenceCache, false);

          // We assume all the rows in the set are the same, so use them all
          Object newPersSetId =
              rowInSet.getDestinationColumnValue(PERSONALIZATION_DATA_MODEL_FOR_SET_ID
                  .getPrimaryKeyColumnName());
          for (Enumeration rowSetEnumer = rowSet.rows(); rowSetEnumer.hasMoreElements(); ) {
            rowInSet = (Row) rowSetEnumer.nextElement();
            rowInSet.addDestinationColumn(PERSONALIZATION_DATA_MODEL_FOR_SET_ID
                .getPrimaryKeyColumnName(), newPersSetId);
          }

          internalPortletTypeRow.addDestinationColumn("DEFAULT_PERSON_VALUE_SET_ID",
              newPersSetId);
        }
      } else if (rowSet.getName().equals(PORTLET_TYPE_FILTERS_DATA_MODEL.getExtractViewName())) {
        Integer fieldId = null;
        ForeignKeyAccessor field = null;
        Row row = null;
        for (Enumeration rows = rowSet.rows(); rows.hasMoreElements(); ) {
          row = (Row) rows.nextElement();
          // The source id is parsed from its string form, so a null PARAMETER_SET_FIELD_ID throws
          // NullPointerException and a non-numeric one NumberFormatException. The destination
          // value becomes the ForeignKeyAccessor from FieldAgent.getField rather than a plain id.
          fieldId = new Integer(row.getColumnValue("PARAMETER_SET_FIELD_ID").toString());
          field = FieldAgent.getField(kObject, fieldId);
          row.addDestinationColumn("PARAMETER_SET_FIELD_ID", field);
        }
      } else if (rowSet.getName().equals(PORTLET_TYPE_SECURITY_DATA_MODEL.getExtractViewName())) {
        // Resolve the security group or user of each row; drop rows whose reference is missing
        ForeignKeyAccessor ptsFKA = null;
        Object sgName = null;
        Object sgId = null;
        Object userName = null;
        Object userId = null;
        Integer destUserId = null;

        for (Enumeration rows = rowSet.rows(); rows.hasMoreElements(); ) {
          rowInSet = (Row) rows.nextElement();
          // Both references are read for every row, though at most one of them is resolved.
          sgId = rowInSet.getColumnValue(PORTLET_TYPE_SECURITY_SEC_GROUP_ID);
          sgName = rowInSet.getColumnValue("SECURITY_GROUP_NAME");
          userId = rowInSet.getColumnValue(PORTLET_TYPE_SECURITY_USER_ID);
          userName = rowInSet.getColumnValue("USERNAME");

          // A group id wins: a row with both a group id and a username is resolved only as a
          // group. A row with neither stays as it is and is not skipped.
          if (sgId != null && !"".equals(sgId)) {
            ptsFKA =
                DerivationUtils.findChildSolbevexObject(kObject,
                    15, sgId, false);

            if (ptsFKA != null && ptsFKA.getForeignKey() != null) {
              rowInSet.addDestinationColumn("SECURITY_GROUP_ID", ptsFKA);
            } else {
              // The row stays in the set but is flagged to be skipped, and a dropped-reference
              // exception naming the SECURITY_GROUP_ID column is added to the validation list.
              rowInSet.setShouldSkip(true);
              DerivationUtils.addDroppedReferenceException(validationExceptionList,
                  ResourceUtil.getValue("KNTA_Resources",
                      "SECURITY_GROUP_ENTITY_NAME.TXT"), sgId.toString(),
                  kObject, rowSet, rowInSet,
                  PORTLET_TYPE_SECURITY_SEC_GROUP_ID);
            }
          } else if (userName != null && !"".equals(userName)) {
            // Resolves the user by username through the renormalization cache; the source USER_ID
            // is never used for the lookup, only overwritten.
            destUserId = cache.getUserId(userName.toString());

            if (destUserId == null) {
              rowInSet.setShouldSkip(true);
              DerivationUtils.addDroppedReferenceException(validationExceptionList,
                  ResourceUtil.getValue("KNTA_Resources", "USER_ENTITY_NAME.TXT"),
                  userName.toString(), kObject, rowSet, rowInSet,
                  PORTLET_TYPE_SECURITY_USER_ID);
            } else {
              rowInSet.addDestinationColumn(PORTLET_TYPE_SECURITY_USER_ID,
                  destUserId);
            }
          }
        }
      }
    }
  }

  public void handleCacheInvalidation(SolbevexObject kObject) {
    // Expects the top row set and its first row to exist; if either is missing, a
    // NullPointerException is thrown before any flush.
    RowSet ptRowSet = kObject.getRowSet(PORTLET_TYPES_DATA_MODEL.getExtractViewName());
    Row ptRow = ptRowSet.getFirstRow();
    Object ptId =
        ptRow.getDestinationColumnValue(PORTLET_TYPES_DATA_MODEL.getPrimaryKeyColumnName());

    try {
      // Loads the PortletType class on first use and keeps it in the static field, then flushes
      // the entry whose key is the destination primary key parsed to Integer. An AppException is
      // ignored so that the base invalidation still runs.
      Home.flushCache(portletTypeClass == null ? (portletTypeClass =
          classForName("com.solbevex.dsh.bean.PortletType")) : portletTypeClass,
          new Integer(ptId.toString()));
    } catch (AppException ae) {
    }
    super.handleCacheInvalidation(kObject);
  }

  protected boolean getAgentDebugLevel() {
    return DEBUG;
  }

  /**
   * Filled lazily by handleCacheInvalidation, with no locking, so two first calls at once may both
   * load the class; both get the same Class object.
   */
  static Class portletTypeClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException notFound) {
      // Turns the checked exception into an Error, so callers need not declare
      // ClassNotFoundException.
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }
}
