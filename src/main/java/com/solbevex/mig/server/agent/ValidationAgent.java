/*
 * Imports and exports validation entities during migration. A validation is modelled as one top
 * validation row with child SQL header, filter and lookup row sets. Extraction builds per-model
 * queries, and lookups are selected through the extracted list validations. On import,
 * setImportAction picks an action. The REPLACE_LOOKUPS action skips the validation, header and
 * filter rows, so only lookups are written. Key derivation, non-standard column derivation and
 * validation then fill in destination columns. saveToDB picks a saver per row model, and
 * handleCacheInvalidation flushes the saved validation from the cache.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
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
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.RowSaver;
import com.solbevex.mig.server.SeedDataSequenceCache;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.SqlHeaderDataBean;
import com.solbevex.sc.bean.ValidationDataBean;
import com.solbevex.sc.bean.ValidationFilterDataBean;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;

public class ValidationAgent extends BaseSolbevexObjectAgent implements EntityAgent {

  private final static String ENTITY_BASE_VIEW_NAME = "KNTA_VALIDATIONS";
  /**
   * Top model of the entity. It has no parent (null first argument), and getTopRowDataModel
   * returns it. Every method here compares models by reference to these constants, so they must be
   * the same instances that callers pass back in.
   */
  private final static RowDataModel VALIDATIONS_DATA_MODEL =
      new RowDataModel(null, "KNTA_VALIDATIONS_MIGE_V", "VALIDATION_ID", "VALIDATION_NAME",
          "KNTA_VALIDATIONS_S", null, "KNTA_VALIDATIONS_TH.PROCESS_ROW", "KNTA_VALIDATIONS", 0);
  /**
   * Child of the validations model, with VALIDATION_ID as a constructor argument.
   */
  private final static RowDataModel SQL_HEADERS_DATA_MODEL =
      new RowDataModel(VALIDATIONS_DATA_MODEL, "KNTA_VAL_SQL_HEADERS_MIGE_V", "VALIDATION_SQL_HEADER_ID", "COLUMN_SEQUENCE",
          "KNTA_VALIDATION_SQL_HEADERS_S", "VALIDATION_ID", "KNTA_VALIDATION_SQL_HEADERS_TH.PROCESS_ROW", "KNTA_VALIDATION_SQL_HEADERS",
          0);
  /**
   * Second child of the validations model, built the same way as the SQL headers model.
   */
  private final static RowDataModel FILTERS_DATA_MODEL =
      new RowDataModel(VALIDATIONS_DATA_MODEL, "KNTA_VALIDATION_FILTERS_MIGE_V", "VALIDATION_FILTER_ID", "SEQUENCE",
          "KNTA_VALIDATION_FILTERS_S", "VALIDATION_ID", "KNTA_VALIDATION_FILTERS_TH.PROCESS_ROW", "KNTA_VALIDATION_FILTERS",
          0);

  private final static String LOOKUPS_USER_KEY_1 = "LOOKUP_TYPE";
  private final static String LOOKUPS_USER_KEY_2 = "LOOKUP_CODE";

  /**
   * Public and parented by the SQL headers model, not by validations. LOOKUP_TYPE fills two key
   * positions, and LOOKUP_CODE is only used when matching rows in deriveLookups. Other code
   * reaches the lookups row set through getLookupsRowSet.
   */
  public final static RowDataModel LOOKUPS_DATA_MODEL = 
    new RowDataModel(SQL_HEADERS_DATA_MODEL, "KNTA_LOOKUPS_MIGE_V", LOOKUPS_USER_KEY_1, LOOKUPS_USER_KEY_1, null, null, "KNTA_LOOKUPS_TH.PROCESS_ROW", "KNTA_LOOKUPS", 1);

  /**
   * getChildRowDataModels hands out this array itself, not a copy.
   */
  private final static RowDataModel[] CHILD_ROW_DATA_MODELS = {SQL_HEADERS_DATA_MODEL, FILTERS_DATA_MODEL, LOOKUPS_DATA_MODEL};

  private final static boolean DEBUG = false;

  public int getEntityId() {
    return 13;
  }

  public String getEntityBaseViewName() {
    return ENTITY_BASE_VIEW_NAME;
  }

  public RowDataModel getTopRowDataModel() {
    return VALIDATIONS_DATA_MODEL;
  }

  public RowDataModel[] getChildRowDataModels() {
    return CHILD_ROW_DATA_MODELS;
  }

  public boolean hasFields() {
    return true;
  }

  public boolean hasCommands() {
    return true;
  }

  public String[] buildExtractionQuery(RowDataModel rowDataModel, SolbevexObject solbevexObject, boolean primaryKeyOnly) {
    // Lookups have no validation foreign key of their own, so their query nests the validations
    // extraction query and selects its lookup_type column.
    if (rowDataModel == LOOKUPS_DATA_MODEL) {
      //
      // return all LOOKUPS whose type belongs to an extracted list ('L') validation
      //
      StringBuffer sb = new StringBuffer("SELECT * FROM ");
      sb.append(LOOKUPS_DATA_MODEL.getExtractViewName());
      sb.append(" WHERE " + LOOKUPS_USER_KEY_1.toLowerCase() + " IN (");

      // Only element 0 of the returned array is rewritten; any further elements pass through as
      // the nested builder produced them. For example, a nested query Q becomes "SELECT * FROM
      // KNTA_LOOKUPS_MIGE_V WHERE lookup_type IN (Q AND validation_type_code = 'L' )".
      String nestedSelect[] = ExtractionUtils.buildExtractionQuery(this, VALIDATIONS_DATA_MODEL, solbevexObject, LOOKUPS_USER_KEY_1.toLowerCase());
      sb.append(nestedSelect[0]);
      sb.append(" AND validation_type_code = 'L' ");
      sb.append(")");

      nestedSelect[0] = sb.toString();
      return nestedSelect;
    } else {
      return super.buildExtractionQuery(rowDataModel, solbevexObject, primaryKeyOnly);
    }
  }

  public boolean canCreate(ImportFlags importFlags) {
    return true;
  }

  public boolean canReplace(ImportFlags importFlags) {
    // Replacing an existing validation is allowed only when import flag 4 is set.
    return importFlags.getFlag(4);
  }

  public void setImportAction(SolbevexObject solbevexObject, ImportFlags importFlags) throws AppException {
    // The superclass sets the base action first, and the code below only refines it.
    super.setImportAction(solbevexObject, importFlags);

    // Handle LOOKUPS related cases first.
    if (importFlags.getReferenceDataMode() == 0) {
      // In reference data mode 0, a reference validation that would be skipped is switched to
      // REPLACE_LOOKUPS. This needs flag 4, at least one lookup row, and USER_MAINTAINABLE_FLAG
      // "Y" on the first lookup row, the only row checked.
      if (solbevexObject.isReference() && solbevexObject.getImportAction().equals("SKIP")) {
        if (importFlags.getFlag(4)) {
          RowSet lookups = solbevexObject.getRowSet(LOOKUPS_DATA_MODEL.getExtractViewName());
          if (lookups.getRowCount() > 0) {
            Row anyRow = (Row) lookups.rows().nextElement();
            if (anyRow.getColumnValue("USER_MAINTAINABLE_FLAG").equals("Y")) {
              solbevexObject.setImportAction("REPLACE_LOOKUPS");
            }
          }
        }
      }
    }

    // This also applies to a REPLACE_LOOKUPS action that the superclass already set, not just one
    // set by the branch above.
    if (solbevexObject.getImportAction().equals("REPLACE_LOOKUPS")) {
      ImportUtils.setRowSetSkip(solbevexObject, VALIDATIONS_DATA_MODEL);
      ImportUtils.setRowSetSkip(solbevexObject, SQL_HEADERS_DATA_MODEL);
      ImportUtils.setRowSetSkip(solbevexObject, FILTERS_DATA_MODEL);
    }
  }

  public void deriveKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl conn,
                              BundleValidationExceptionList validationExceptionList, RowDataModel rowDataModel,
                              int referenceDataMode, SeedDataSequenceCache seedDataSequenceCache,
                              boolean performCrossReferencing) throws AppException {
    // Lookup rows always go through deriveLookups, whatever the import action, and skip the
    // generic derivation.
    if (rowDataModel == LOOKUPS_DATA_MODEL) {
      deriveLookups(solbevexObject, conn, referenceDataMode);
      return;
    }

    // Under REPLACE_LOOKUPS the validation, header and filter rows are skipped, so no keys are
    // derived for them.
    if (!solbevexObject.getImportAction().equals("REPLACE_LOOKUPS")) {
      DerivationUtils.deriveKeyValues(solbevexObject, conn, validationExceptionList, rowDataModel, referenceDataMode,
                                      seedDataSequenceCache, performCrossReferencing);
    }

    // Under REPLACE_LOOKUPS, rows of the other models are marked not to be deleted, which keeps
    // the destination's validation, headers and filters in place.
    if (rowDataModel != LOOKUPS_DATA_MODEL) {
      if (solbevexObject.getImportAction().equals("REPLACE_LOOKUPS")) {
        ImportUtils.setShouldDelete(solbevexObject, rowDataModel, false);
      }
    }
  }

  // Match the lookups being imported against those already in the destination instance.
  //
  public static void deriveLookups(SolbevexObject solbevexObject, ServerConnectionImpl conn, int referenceDataMode) throws AppException {
    // Returns quietly when the bundle has no lookup rows, so the first-row reads below always have
    // a row.
    final String rowSetName = LOOKUPS_DATA_MODEL.getExtractViewName();
    final RowSet newRowSet = solbevexObject.getRowSet(rowSetName);
    Row firstRow;
    if (newRowSet == null || (firstRow = newRowSet.getFirstRow()) == null) {
      return;
    }
    // The type comes from the first row only. It is used for the count query and for the
    // freestanding-lookups error.
    String lookupType = (String) firstRow.getColumnValue(LOOKUPS_USER_KEY_1);
    String userMaintainableFlag = (String) firstRow.getColumnValue("USER_MAINTAINABLE_FLAG");

    boolean lookupsExistInDestinationInstance = false;

    RowSet oldRowSet = null;

    // *** locate matching VS in destination instance ***

    //
    // IF THERE'S A SolbevexObject IN THE DESTINATION BUNDLE...
    //
    if (solbevexObject.existsInDestinationInstance()) {
      // When the destination already has this object, the existence test uses its lookup row set
      // and runs no query.
      oldRowSet = solbevexObject.getExistingDestinationObject().getRowSet(rowSetName);
      lookupsExistInDestinationInstance = (oldRowSet.getFirstRow() != null);
    } else //
    // IF THE DESTINATION INSTANCE DOESN'T EVEN KNOW ABOUT THIS VALUE SET...
    //
    {
      // count the lookups of this type that already exist in the destination instance
      StringBuffer countQuery = new StringBuffer("SELECT COUNT(*) FROM ");
      countQuery.append(LOOKUPS_DATA_MODEL.getExtractViewName());
      countQuery.append(" WHERE " + LOOKUPS_USER_KEY_1.toLowerCase() + " = '");
      countQuery.append(StringUtils.parseQuotes(lookupType));
      countQuery.append("'");

      Integer lookupCount = (Integer) AgentUtils.runSingularPSQuery(conn, countQuery.toString(), AgentUtils.getIntegerConstructor());
      lookupsExistInDestinationInstance = lookupCount.intValue() > 0;
    }

    // The keep-destination branch runs only in reference data mode 1 with user-maintainable
    // lookups. Every other case matches the bundle rows against the destination rows.
    if (referenceDataMode != 1 || !userMaintainableFlag.equals("Y")) {
      // for each Lookup row
      Enumeration newRows = newRowSet.rows();
      Row newRow;
      while (newRows.hasMoreElements()) {
        newRow = (Row) newRows.nextElement();

        Object userKeyValue1 = newRow.getColumnValue(LOOKUPS_USER_KEY_1);
        Object userKeyValue2 = newRow.getColumnValue(LOOKUPS_USER_KEY_2);

        // only do the following if there were rows in the destination instance
        if (oldRowSet != null && oldRowSet.getRowCount() > 0) {
          Enumeration oldRows = oldRowSet.rows();
          Row oldRow;
          while (oldRows.hasMoreElements()) {
            oldRow = (Row) oldRows.nextElement();
            if (oldRow.getColumnValue(LOOKUPS_USER_KEY_1).equals(userKeyValue1) &&
                oldRow.getColumnValue(LOOKUPS_USER_KEY_2).equals(userKeyValue2)) {
              // Linking the destination row lets the new row update it rather than insert a
              // duplicate. The original creator and creation date are carried over.
              newRow.setExistingDestinationRow(oldRow);

              // COPY CREATED_BY, CREATION DATE OVER (these are "real" audit columns)
              newRow.addDestinationColumn("CREATED_BY", oldRow.getColumnValue("CREATED_BY"));
              newRow.addDestinationColumn("CREATION_DATE", oldRow.getColumnValue("CREATION_DATE"));
            }
          }
        }
      }

      // lookups of this type exist in the destination without an owning validation there
      if (lookupsExistInDestinationInstance && oldRowSet == null) {
        throw new AppException("KNTA_Messages", "MIG_FREESTANDING_LOOKUPS", new String[] {lookupType});
      }
    } else {
      // When the destination has no lookups of this type, nothing changes, and the bundle's
      // lookups are inserted as usual.
      if (lookupsExistInDestinationInstance) {
        //
        // we are in Replace mode, and we have a value set
        // that is user maintainable and exists in the destination instance,
        // so keep the destination's lookups instead of the bundle's
        //
        ImportUtils.setShouldDelete(solbevexObject, LOOKUPS_DATA_MODEL, false);

        // RESET INSERT ACTION TO SKIP
        ImportUtils.setRowSetSkip(solbevexObject, LOOKUPS_DATA_MODEL);
      }
    }
  }

  public void deriveNonStandardKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
                                         BundleValidationExceptionList validationExceptionList, SeedDataSequenceCache seedDataSequenceCache,
                                         RenormalizationCache renormalizationCache, ImportFlags importFlags) throws AppException {
    // In reference data mode 1, neither the filter field mapping nor the region mapping below is
    // derived.
    if (importFlags.getReferenceDataMode() == 1) {
      return;
    }

    // *** Set filter's PARAMETER_SET_FIELD_ID as a destination column ***
    RowSet filters = solbevexObject.getRowSet(FILTERS_DATA_MODEL.getExtractViewName());
    if (filters != null) {
      Row filter;
      Enumeration filterRows = filters.rows();
      while (filterRows.hasMoreElements()) {
        filter = (Row) filterRows.nextElement();

        // PARAMETER_SET_FIELD_ID must be non-null and numeric, because its text is parsed into an
        // Integer. FieldAgent.getField then resolves it to a field accessor within this object.
        Integer parameterSetFieldId = new Integer(filter.getColumnValue("PARAMETER_SET_FIELD_ID").toString());
        ForeignKeyAccessor parameterSetFieldKey = FieldAgent.getField(solbevexObject, parameterSetFieldId);
        filter.addDestinationColumn("PARAMETER_SET_FIELD_ID", parameterSetFieldKey);
      }
    }

    // grab the VALIDATIONS RowSet and its First and Only Row to derive additional columns
    // for currency validations
    RowSet validationRowSet = solbevexObject.getRowSet(VALIDATIONS_DATA_MODEL.getExtractViewName());

    // Each validation has a single top row, and all derived columns below are set on it.
    Row validationRow = solbevexObject.getTopFirstRow();

    Object componentTypeCode = validationRow.getColumnValue("COMPONENT_TYPE_CODE");
    Object dataMaskCode = validationRow.getColumnValue("DATA_MASK_CODE");
    Object regionName = validationRow.getColumnValue("VISIBLE_PARAMETER7");

    // currency validations carry a region name that must be mapped
    // to the region id in the destination instance
    if (componentTypeCode != null &&
        componentTypeCode.toString().equals("1") &&
        dataMaskCode != null &&
        dataMaskCode.toString().equals("CURRENCY") &&
        regionName != null) {
      Integer regionId = renormalizationCache.getRegionId(regionName.toString());
      // region unknown in the destination: report it and fall back to the system region
      if (regionId == null) {
        CodeString region = OrgUnit.loadSystemRegionCS(serverCon);
        DerivationUtils.addDroppedReferenceException(validationExceptionList,
                                                     ResourceUtil.getValue("KNTA_Resources", "REGION_ENTITY_NAME.TXT"),
                                                     regionName.toString(), solbevexObject, validationRowSet, validationRow,
                                                     "REGION_ID");
        validationRow.addDestinationColumn("PARAMETER7", region.getCodeAsInteger());
        validationRow.addDestinationColumn("VISIBLE_PARAMETER7", region.getMeaning());
      } else {
        // Known region: PARAMETER7 takes the destination region id, and VISIBLE_PARAMETER7 keeps
        // the bundle's name.
        validationRow.addDestinationColumn("PARAMETER7", regionId);
      }
    }
  }

  public void validateNonStandardColumns(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
                                         BundleValidationExceptionList validationExceptionList, RenormalizationCache cache) throws
      AppException {
    // validate any non-standard foreign key columns such as LOOKUP columns,
    // for those columns that don't have an underlying SolbevexObject but merely have a fixed
    // store of entries in KNTA_LOOKUPS

    final boolean isReplaceLookups = solbevexObject.getImportAction().equals("REPLACE_LOOKUPS");

    // Under REPLACE_LOOKUPS the validation row is skipped, so only the lookup user-data check at
    // the end runs.
    if (!isReplaceLookups) {

      final RowSet validationRowSet = solbevexObject.getRowSet(VALIDATIONS_DATA_MODEL.getExtractViewName());
      final Row validationRow = solbevexObject.getTopFirstRow();

      // Each call checks a code column of the validation row set against the named lookup type.
      // Failures are recorded in validationExceptionList.
      DerivationUtils.validateLookupCodeColumn(solbevexObject, validationRowSet, "COMPONENT_TYPE_CODE", "COMPONENT_TYPE",
                                               validationExceptionList, cache, false);
      DerivationUtils.validateLookupCodeColumn(solbevexObject, validationRowSet, "VALIDATION_TYPE_CODE", "AUTOCOMP_VALIDATION_TYPE",
                                               validationExceptionList, cache, false);
      DerivationUtils.validateLookupCodeColumn(solbevexObject, validationRowSet, "DATA_MASK_CODE", "DATA_MASK", validationExceptionList,
                                               cache, false);
      DerivationUtils.validateLookupCodeColumn(solbevexObject, validationRowSet, "DATE_FORMAT", "DATE_FORMAT", validationExceptionList,
                                               cache, false);
      DerivationUtils.validateLookupCodeColumn(solbevexObject, validationRowSet, "TIME_FORMAT", "TIME_FORMAT", validationExceptionList,
                                               cache, false);
      DerivationUtils.validateLookupCodeColumn(solbevexObject, validationRowSet, "ENV_BEHAVIOR", "ENV_BEHAVIOR", validationExceptionList,
                                               cache, false);

      Object altEnvironmentId = validationRow.getColumnValue("ALT_ENV_ID");
      Object behaviorCode = validationRow.getColumnValue("ENV_BEHAVIOR_CODE");
      // A STATIC environment behavior requires an overriding environment, and a null or empty
      // ALT_ENV_ID counts as missing.
      if ((altEnvironmentId == null || altEnvironmentId.equals("")) && behaviorCode != null && "STATIC".equals(behaviorCode)) {
        DerivationUtils.addRequiredOverridingEnvironmentException(validationExceptionList, solbevexObject, validationRowSet, validationRow,
                                                                 "ALT_ENV_ID");
      }
      if (altEnvironmentId != null && !altEnvironmentId.equals("")) {
        // A non-empty ALT_ENV_ID must resolve to a child object in the bundle, looked up with
        // entity id 4.
        ForeignKeyAccessor altEnvFKA = DerivationUtils.findChildSolbevexObject(solbevexObject, 4,
                                                                              altEnvironmentId, false);
        // An unresolved environment records both a dropped-reference and a required-environment
        // exception. ALT_ENV_ID is then written as null.
        if ((altEnvFKA == null) || (altEnvFKA.getSolbevexObject() == null)) {
          DerivationUtils.addDroppedReferenceException(validationExceptionList,
                                                       ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_ENTITY_NAME.TXT"),
                                                       validationRow.getColumnValue("ALT_ENV_NAME").toString(), solbevexObject,
                                                       validationRowSet, validationRow, "ALT_ENV_ID");
          DerivationUtils.addRequiredOverridingEnvironmentException(validationExceptionList, solbevexObject, validationRowSet, validationRow,
                                                                   "ALT_ENV_ID");
          altEnvFKA = null;
        }
        // Set in both cases, either to the resolved accessor or to null.
        validationRow.addDestinationColumn("ALT_ENV_ID", altEnvFKA);
      }
    }

    // VALIDATE CONTEXT SENSITIVE USER DATA
    RowSet lookupsRowSet = solbevexObject.getRowSet(LOOKUPS_DATA_MODEL.getExtractViewName());
    // This runs in every import action, including REPLACE_LOOKUPS, using context value 400.
    DerivationUtils.validateContextSensitiveUserData(solbevexObject, lookupsRowSet, 400,
                                                     validationExceptionList, cache, false);
  }

  public static RowSet getLookupsRowSet(SolbevexObject solbevexObject) {
    return solbevexObject.getRowSet(LOOKUPS_DATA_MODEL.getExtractViewName());
  }

  public void saveToDB(SolbevexObject solbevexObject,
                       RowDataModel rowDataModel,
                       Connection dbConnection,
                       ServerConnectionImpl serverCon,
                       ImportLog importLog) throws AppException, SQLException {
    try {
      RowSaver saver;
      // The top validation row uses the TH saver, headers and filters use plain bean savers, and
      // lookups use LookupSaver. Any other model is rejected.
      if (rowDataModel == VALIDATIONS_DATA_MODEL) {
        saver = new ImportUtils.BeanRowTHSaver("Validation", new ValidationDataBean());
      } else if (rowDataModel == SQL_HEADERS_DATA_MODEL) {
        saver = new ImportUtils.BeanRowSaver("Validation", new SqlHeaderDataBean());
      } else if (rowDataModel == LOOKUPS_DATA_MODEL) {
        saver = new LookupSaver(new Lookup());
      } else if (rowDataModel == FILTERS_DATA_MODEL) {
        saver = new ImportUtils.BeanRowSaver("Validation", new ValidationFilterDataBean());
      } else {
        throw new IllegalArgumentException("Unrecognized row model type: " + rowDataModel);
      }
      ImportUtils.saveToDB(saver, solbevexObject, rowDataModel, dbConnection, serverCon, getAgentDebugLevel(), importLog);
    } catch (SQLException sqle) {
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

  /**
   * One Lookup instance is reused for every row saved with this saver, and each row overwrites its
   * data bean before the call.
   */
  public static class LookupSaver implements RowSaver {
    Lookup lookup;

    public LookupSaver(Lookup lookup) {
      this.lookup = lookup;
    }

    public void saveRow(Row row, RowDataModel rowDataModel, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug,
                        LogLevel logLevel) throws AppException {
      if (debug) {
        System.out.println("setting up bean: " + lookup.getClass().getName());
      }

      try {
        // copy the row's values into the lookup's data bean
        ImportUtils.setupDataBean(row, lookup.getDataBean());

        // The bean state is set before the callable statement is bound. The statement then runs in
        // INSERT mode with the current user and the database log level.
        lookup.setBeanState(0);

        // KNTA_LOOKUPS_TH.PROCESS_ROW
        final CallableStatementInfo csi = serverCon.getCallableStatementInfo(rowDataModel.getCallableStatementName());
        // A new statement is prepared for each row and closed after it executes, whether the call
        // succeeds or reports an error.
        final CallableStatement cs = dbConnection.prepareCall(csi.call);
        csi.registerOutParameters(cs);
        lookup.setCallableStatement(csi, cs, "INSERT", serverCon.getUserID(), logLevel.getDBLogLevel());

        cs.execute();
        CallableStatementResults csr = csi.getCallableStatementResults(cs);
        // A non-zero O_MESSAGE_TYPE means the stored procedure rejected the row. The error names
        // the table, the row's MIGRATOR_KEY and the procedure's O_MESSAGE.
        if (csr.getInt("O_MESSAGE_TYPE") != 0) {
          cs.close();
          throw new AppException("KNTA_Messages", "MIG_CANNOT_SAVE_ROW",
                                 new String[] {"Validation", rowDataModel.getTableName(), (String) row.getColumnValue("MIGRATOR_KEY"),
                                               csr.getString("O_MESSAGE")});
        }
        cs.close();
      } catch (SQLException e) {
        // SQL failures are wrapped, so saveRow throws only AppException.
        throw new AppException(e);
      }
    }
  }

  public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel) {
    // Always throws, so no capsule is ever built for this entity.
    throw new IllegalArgumentException("Validation no longer uses capsules.");
  }

  public void handleCacheInvalidation(SolbevexObject solbevexObject) {
    // need to do Validation's cache invalidation here
    RowSet validationRowSet = solbevexObject.getRowSet(VALIDATIONS_DATA_MODEL.getExtractViewName());
    Row firstRow = validationRowSet.getFirstRow();// THIS IS TOLERABLE since there's always only a single row in this object
    // The destination value of the primary key column is the id the validation has in the
    // destination instance. Its text is parsed into an Integer for the flush.
    Object validationId = firstRow.getDestinationColumnValue(VALIDATIONS_DATA_MODEL.getPrimaryKeyColumnName());
    try {
      // The class is looked up by name once and kept in validationClass. An AppException from the
      // flush is ignored, so the superclass invalidation still runs.
      Home.flushCache((validationClass == null) ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass,
                      new Integer(validationId.toString()));
    } catch (AppException ae) {}

    super.handleCacheInvalidation(solbevexObject);
  }

  protected boolean getAgentDebugLevel() {
    return DEBUG;
  }

  /**
   * Filled lazily by handleCacheInvalidation and null until the first flush.
   */
  static Class validationClass;

  /**
   * A missing class is rethrown as NoClassDefFoundError, an Error that the AppException catch in
   * handleCacheInvalidation does not catch.
   */
  static Class classForName(String cl) {
    try {
      return Class.forName(cl);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
