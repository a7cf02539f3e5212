/*
 * Imports request statuses as a single top-level row set with no child models, built as
 * RequestStatusCapsule objects. Creation follows import flag 11, existing statuses are never
 * replaced, and the agent reports no ownership.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.crt.capsule.RequestStatusCapsule;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.ExtractionUtils;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.RowDataModel;

public class RequestStatusAgent extends BaseSolbevexObjectAgent implements EntityAgent {

  private static final String ENTITY_BASE_VIEW_NAME = "KCRT_STATUSES";

  public int getEntityId() {
    return 23;
  }

  public String getEntityBaseViewName() {
    return ENTITY_BASE_VIEW_NAME;
  }

  private static final RowDataModel REQUEST_STATUSES_DATA_MODEL = new RowDataModel(null,
      "KCRT_STATUSES_MIGE_V", "STATUS_ID", "STATUS_NAME", "KCRT_STATUSES_S", null,
      "KCRT_STATUSES_TH.PROCESS_ROW", "KCRT_STATUSES", 0);

  private static final boolean DEBUG = false;

  public RowDataModel getTopRowDataModel() {
    return REQUEST_STATUSES_DATA_MODEL;
  }

  public RowDataModel[] getChildRowDataModels() {
    // Returns null rather than an empty array when there are no child models.
    return null;
  }

  public boolean hasOwnership() {
    return false;
  }

  public BundleValidationException checkForExistence(SolbevexObject solbevexObject,
      ServerConnectionImpl serverCon, ImportFlags importFlags) throws AppException {
    // Reference data is never remapped, and customized data is remapped in every reference data
    // mode except 2.
    boolean remapReferenceData = false;
    boolean remapCustomizedData = false;
    if (importFlags.getReferenceDataMode() == 2){
      remapCustomizedData = false;
    } else {
      remapCustomizedData = true;
    }    
    return ExtractionUtils.checkForExistence(this, solbevexObject, serverCon,
        remapReferenceData, remapCustomizedData);
  }

  public boolean canCreate(ImportFlags importFlags) {
    return importFlags.getFlag(11);
  }

  public boolean canReplace(ImportFlags importFlags) {
    return false;
  }

  public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel) {
    BaseCapsule capsule;
    if (rowDataModel == REQUEST_STATUSES_DATA_MODEL) {
      capsule = new RequestStatusCapsule();
    } else
      return null;
    return capsule;
  }

  protected boolean getAgentDebugLevel() {
    return DEBUG;
  }
}
