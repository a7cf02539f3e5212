/*
 * Imports security groups with their access security child rows, saving both through bean-based
 * savers rather than capsules. Before saving, deriveNonStandardKeyValues maps the exported org
 * unit name to a destination org unit id, or records a dropped reference and clears the org unit
 * when none matches. After the top row is saved, saveToDB reapplies org unit membership for the
 * group when a non-empty org unit id was kept. Existence checks remap customized data except in
 * reference data mode 2; creation follows import flag 10, and replacement is never allowed.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ExtractionUtils;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;
import com.solbevex.sc.bean.AccessSecurityDataBean;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.sc.bean.SecurityGroupDataBean;
import com.solbevex.sc.server.SecurityGroupDBAdapterImpl;

import java.sql.Connection;
import java.sql.SQLException;

public class SecurityGroupAgent extends BaseSolbevexObjectAgent implements EntityAgent {

  private final static String ENTITY_BASE_VIEW_NAME = "KNTA_SECURITY_GROUPS";

  public int getEntityId() {
    return 15;
  }

  public String getEntityBaseViewName() {
    return ENTITY_BASE_VIEW_NAME;
  }

  private static final RowDataModel SECURITY_GROUPS_DATA_MODEL = new RowDataModel(null,
      "KNTA_SECURITY_GROUPS_MIGE_V", "SECURITY_GROUP_ID", "SECURITY_GROUP_NAME",
      "KNTA_SECURITY_GROUPS_S", null, "KNTA_SECURITY_GROUPS_TH.PROCESS_ROW",
      "KNTA_SECURITY_GROUPS", 0);

  /**
   * Child model whose parent is SECURITY_GROUPS_DATA_MODEL.
   */
  public final static RowDataModel ACCESS_SECURITY_DATA_MODEL = new RowDataModel(SECURITY_GROUPS_DATA_MODEL,
      "KNTA_ACCESS_SECURITY_MIGE_V", "ACCESS_SECURITY_ID", null,
      "KNTA_ACCESS_SECURITY_S", "SECURITY_GROUP_ID",
      "KNTA_SECURITY_GROUPS_TH.PROCESS_ROW",
      "KNTA_ACCESS_SECURITY", 0);

  private static final RowDataModel[] CHILD_ROW_DATA_MODELS = {ACCESS_SECURITY_DATA_MODEL};

  private static final boolean DEBUG = false;

  public RowDataModel getTopRowDataModel() {
    return SECURITY_GROUPS_DATA_MODEL;
  }

  public RowDataModel[] getChildRowDataModels() {
    return CHILD_ROW_DATA_MODELS;
  }

  public BundleValidationException checkForExistence(SolbevexObject solbevexObject,
      ServerConnectionImpl serverCon, ImportFlags importFlags) throws AppException {
    // Reference data is never remapped, and customized data is remapped unless the reference data
    // mode is 2.
    boolean remapReferenceData = false;
    boolean remapCustomizedData = false;
    if (importFlags.getReferenceDataMode() == 2) {
      remapCustomizedData = false;
    } else {
      remapCustomizedData = true;
    }
    return ExtractionUtils.checkForExistence(this, solbevexObject, serverCon, remapReferenceData, remapCustomizedData);
  }

  public void deriveNonStandardKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
          BundleValidationExceptionList validationExceptionList,
          SeedDataSequenceCache seedDataSequenceCache, RenormalizationCache renormalizationCache, ImportFlags importFlags)
          throws AppException {

    // Get the top row for the Security Group
    Row securityGroupRow = solbevexObject.getTopFirstRow();

    // Get the ORG_UNIT_NAME field value
    String orgUnitName = (String) securityGroupRow.getColumnValue("ORG_UNIT_NAME");
    Integer orgUnitId = null;

    // A null or empty ORG_UNIT_NAME leaves the row as it is, so this method adds no ORG_UNIT_ID
    // destination column.
    if (orgUnitName != null && !orgUnitName.equals("")) {
      // find the ID
      orgUnitId = renormalizationCache.getOrgUnitId(orgUnitName);

      if (orgUnitId == null) {
        // An unmatched name is reported as a dropped reference against ORG_UNIT_ID, and the import
        // continues with the org unit cleared.
        DerivationUtils.addDroppedReferenceException(validationExceptionList, ResourceUtil.getValue("KNTA_Resources",
                "ORG_UNIT_ENTITY_NAME.TXT"), orgUnitName, solbevexObject, solbevexObject.getTopRowSet(), securityGroupRow,
                "ORG_UNIT_ID");

        // Clear the org unit and turn off cascading
        securityGroupRow.addDestinationColumn("ORG_UNIT_ID", "");
        securityGroupRow.addDestinationColumn("CASCADING_FLAG", "N");
      } else {
        // Set the ORG_UNIT_ID field value
        securityGroupRow.addDestinationColumn("ORG_UNIT_ID", orgUnitId.toString());
      }
    }
  }

  public boolean canCreate(ImportFlags importFlags) {
    return importFlags.getFlag(10);
  }

  public boolean canReplace(ImportFlags importFlags) {
    return false;
  }

  public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel) {
    // Both models are saved by bean savers in saveToDB, so this throws for every model.
    throw new IllegalArgumentException("Security Group no longer uses capsules.");
  }

  public void saveToDB(SolbevexObject solbevexObject, RowDataModel rowDataModel, Connection dbConnection,
          ServerConnectionImpl serverCon, ImportLog importLog) throws AppException, SQLException {
    ImportUtils.BeanRowSaver saver;
    if (rowDataModel == SECURITY_GROUPS_DATA_MODEL) {
      // Only the top model uses the TH saver; access security rows use a plain BeanRowSaver under
      // the same name.
      saver = new ImportUtils.BeanRowTHSaver("SecurityGroup", new SecurityGroupDataBean());
    } else if (rowDataModel == ACCESS_SECURITY_DATA_MODEL) {
      saver = new ImportUtils.BeanRowSaver("SecurityGroup", new AccessSecurityDataBean());
    } else {
      // Any other model is rejected before anything is saved.
      throw new IllegalArgumentException("SecurityGroup is not a capsule.");
    }
    ImportUtils.saveToDB(saver, solbevexObject, rowDataModel, dbConnection, serverCon, getAgentDebugLevel(),
        importLog);

    // Org membership is refreshed only after the top row has been saved, and only if that row was
    // not marked to be skipped.
    if (rowDataModel == SECURITY_GROUPS_DATA_MODEL) {
      Row securityGroupRow = solbevexObject.getTopFirstRow();
      if (!securityGroupRow.shouldSkip()) {
        String orgUnitId = (String) securityGroupRow.getDestinationColumnValue("ORG_UNIT_ID");
        // An empty ORG_UNIT_ID marks a dropped org unit; a non-empty one must parse as an Integer.
        // If the column was never set, the null value is skipped as well.
        if (orgUnitId != null && !"".equals(orgUnitId)) {
          // The cast requires the saved row's SECURITY_GROUP_ID destination value to be an
          // Integer; any other type throws ClassCastException.
          Integer sgId = (Integer) securityGroupRow.getDestinationColumnValue("SECURITY_GROUP_ID");
          String cf = (String) securityGroupRow.getDestinationColumnValue("CASCADING_FLAG");
          SecurityGroup sg = new SecurityGroup();
          sg.setSecurityGroupId(sgId);
          // The org unit is passed as a CodeString with an empty code and the parsed id;
          // Integer.valueOf throws NumberFormatException on a non-numeric id.
          sg.setOrgUnit(new CodeString("", Integer.valueOf(orgUnitId)));
          // Only an exact "Y" enables cascading, and null or any other value gives FALSE.
          sg.setCascadingFlag(("Y".equals(cf) ? Boolean.TRUE : Boolean.FALSE));
          SecurityGroupDBAdapterImpl.updateOrgMembersForSG(sg, serverCon, dbConnection);
        }
      }
    }
  }

  protected boolean getAgentDebugLevel() {
    return DEBUG;
  }
}
