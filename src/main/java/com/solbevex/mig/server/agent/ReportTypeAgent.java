/*
 * Drives migration import of report types, which are described by a single top row model with no
 * child models. During import it builds the top row's SECURITY_GROUP_LIST from entity
 * restrictions, checks two lookup-code columns, and supplies a ReportTypeCapsule as the empty
 * capsule for the top model. Replacing an existing report type depends on import flag 6.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;
import com.solbevex.sc.capsule.ReportTypeCapsule;

public class ReportTypeAgent extends BaseSolbevexObjectAgent implements EntityAgent {
  private static final String ENTITY_BASE_VIEW_NAME = "KNTA_REPORT_TYPES";

  public ReportTypeAgent() {
    super();
  }

  public int getEntityId() {
    return 17;
  }

  public String getEntityBaseViewName() {
    return ENTITY_BASE_VIEW_NAME;
  }

  /**
   * Top model with no parent. getChildRowDataModels returns null rather than an empty array, so
   * callers must allow for null.
   */
  private static final RowDataModel REPORT_TYPES_DATA_MODEL =
      new RowDataModel(null, "KNTA_REPORT_TYPES_MIGE_V", "REPORT_TYPE_ID", "REPORT_TYPE_NAME",
          "KNTA_REPORT_TYPES_S", null, "KNTA_REPORT_TYPES_TH.PROCESS_ROW", "KNTA_REPORT_TYPES",
          0);

  public RowDataModel getTopRowDataModel() {
    return REPORT_TYPES_DATA_MODEL;
  }

  public RowDataModel[] getChildRowDataModels() {
    return null;
  }

  public boolean hasFields() {
    return true;
  }

  public boolean hasCommands() {
    return true;
  }

  public boolean hasEntityRestrictions() {
    return true;
  }

  public void deriveNonStandardKeyValues(SolbevexObject kObject, ServerConnectionImpl serverCon,
      BundleValidationExceptionList validationExceptionList,
      SeedDataSequenceCache seedDataSequenceCache, RenormalizationCache cache,
      ImportFlags importFlags) throws AppException {
    // Builds the restriction list through EntityRestrictionAgent.getChildList, which is given the
    // validation list and cache. The resulting string is then stored on the top row as
    // SECURITY_GROUP_LIST.
    String destEntityRestrictionList =
        EntityRestrictionAgent
            .getChildList(kObject, 15, serverCon,
                validationExceptionList, cache);

    Row destRow = kObject.getTopFirstRow();
    destRow.addDestinationColumn("SECURITY_GROUP_LIST", destEntityRestrictionList);
  }

  public boolean canCreate(ImportFlags importFlags) {
    return true;
  }

  public boolean canReplace(ImportFlags importFlags) {
    return importFlags.getFlag(6);
  }

  public void validateNonStandardColumns(SolbevexObject kObject, ServerConnectionImpl serverCon,
      BundleValidationExceptionList validationExceptionList, RenormalizationCache cache)
      throws AppException {
    RowSet extractedRowSet = kObject.getRowSet(REPORT_TYPES_DATA_MODEL.getExtractViewName());

    // Checks the column against the lookup type of the same name, reporting problems to
    // validationExceptionList; the next call checks REPORT_VIEW_ACCESS_CODE against the
    // REPORT_VIEW_ACCESS lookup type.
    DerivationUtils.validateLookupCodeColumn(kObject, extractedRowSet, "PRODUCT_SCOPE_TYPE",
        "PRODUCT_SCOPE_TYPE", validationExceptionList, cache, false);

    DerivationUtils.validateLookupCodeColumn(kObject, extractedRowSet, "REPORT_VIEW_ACCESS_CODE",
        "REPORT_VIEW_ACCESS", validationExceptionList, cache, false);
  }

  public BaseCapsule createEmptyCapsule(RowDataModel dataModelSubset) {
    // Only the top model gets a capsule; any other model yields null.
    if (dataModelSubset == REPORT_TYPES_DATA_MODEL) {
      return new ReportTypeCapsule();
    }
    return null;
  }

  /**
   * Defaults to false-- change if testing
   */
  protected boolean getAgentDebugLevel() {
    return DEBUG;
  }

  private static final boolean DEBUG = false;
}
