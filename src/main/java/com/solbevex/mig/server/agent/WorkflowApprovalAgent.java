/*
 * Supplies the migration-import hooks for an entity kind built from one top-level row model with
 * no child row models. During key derivation, the source row's result-validation reference is
 * resolved to a child object and stored as a destination value. Validation then checks two
 * lookup-code columns. For a REPLACE action, it also runs the object-level replace check, which
 * compares destination-side values, including that derived one, against the row already in the
 * destination. A failed replace check is recorded in the validation list, not thrown.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ForeignKeyAccessor;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;
import com.solbevex.wf.capsule.ApprovalCapsule;

import java.util.Enumeration;

public class WorkflowApprovalAgent extends BaseSolbevexObjectAgent implements EntityAgent {

    private static final String ENTITY_BASE_VIEW_NAME = "KWFL_APPROVALS";


    public int getEntityId() {
        return 29;
    }

    public String getEntityBaseViewName() {
        return ENTITY_BASE_VIEW_NAME;
    }

    /**
     * This is the only row model this entity has. validate fetches rows through its extract view
     * name, and createEmptyCapsule recognizes it by reference, so callers must pass this exact
     * instance.
     */
    private static final RowDataModel APPROVALS_DATA_MODEL =
            new RowDataModel(null, "KWFL_APPROVALS_MIGE_V", "APPROVAL_ID", "APPROVAL_NAME",
                    "KWFL_APPROVALS_S", null, "KWFL_APPROVALS_TH.PROCESS_ROW", "KWFL_APPROVALS", 0);

    /**
     * Constant false, used both as the debug argument to the child-object lookup and as the value
     * getAgentDebugLevel returns.
     */
    private static final boolean DEBUG = false;

    public RowDataModel getTopRowDataModel() {
        return APPROVALS_DATA_MODEL;
    }

    /**
     * Returns a new empty array on each call, because the entity has only its top row model.
     */
    public RowDataModel[] getChildRowDataModels() {
        return new RowDataModel[0];
    }

    public boolean canCreate(ImportFlags importFlags) {
        // No special cases for creation of this entity type
        return true;
    }

    /**
     * This import-flags-only overload depends solely on flag 8 and looks at no object. The
     * per-object decision is the three-argument overload below.
     */
    public boolean canReplace(ImportFlags importFlags) {
        return importFlags.getFlag(8);
    }

    public void deriveNonStandardKeyValues(SolbevexObject solbevexObject,
                                           ServerConnectionImpl serverCon,
                                           BundleValidationExceptionList validationExceptionList,
                                           SeedDataSequenceCache seedDataSequenceCache,
                                           RenormalizationCache renormalizationCache,
                                           ImportFlags importFlags) throws AppException {
        // Only the first top row is touched. The raw source RESULT_VALIDATION_ID is read with
        // getColumnValue, and the lookup result is written as the destination value, which
        // canReplace later reads back through getDestinationColumnValue.
        Row row = solbevexObject.getTopFirstRow();
        // Map the result validation to its counterpart among the child objects
        row.addDestinationColumn("RESULT_VALIDATION_ID",
                DerivationUtils.findChildSolbevexObject(solbevexObject,
                        13,
                        row.getColumnValue("RESULT_VALIDATION_ID"),
                        DEBUG));
    }

    protected boolean canReplace(SolbevexObject solbevexObject,
                                 ServerConnectionImpl serverCon,
                                 ImportFlags importFlags) throws AppException {
        // Replacement is allowed when the object is not in use and either has no parent in the
        // destination instance or the in-use override flag is set.
        boolean hasExistingParent = false;

        // Every parent is scanned without breaking early; a single parent present in the
        // destination is enough to set the flag.
        for (Enumeration parents = solbevexObject.parents(); parents.hasMoreElements();) {
            SolbevexObject parent = (SolbevexObject) parents.nextElement();
            if (parent.existsInDestinationInstance()) {
                hasExistingParent = true;
            }
        }

        boolean inUse = false;
        // With a destination parent the usage check goes through isCurrentlyInUseBy; otherwise
        // isCurrentlyInUse is asked with the table-handler name given here.
        if (hasExistingParent) {
            inUse = DerivationUtils.isCurrentlyInUseBy(solbevexObject, serverCon);
        } else {
            inUse = DerivationUtils.isCurrentlyInUse(solbevexObject, serverCon, "KWFL_Approvals_TH");
        }

        // Not in use with no destination parent returns true at once. Not in use with a
        // destination parent returns true only when flag 5 is set. Every other case falls through
        // to the attribute comparison.
        if (!inUse) {
            if (!hasExistingParent) {
                return true;
            } else if (importFlags.getFlag(5)) {
                return true;
            }
        }

        // Otherwise replace only if the existing destination object matches on the key attributes.
        SolbevexObject destKO = solbevexObject.getExistingDestinationObject();
        Row destTopRow = destKO.getTopFirstRow();
        Row sourceTopRow = solbevexObject.getTopFirstRow();
        // The destination side uses its stored column value while the source side uses its derived
        // destination value, so both are expressed in destination terms.
        Object destProductScope = destTopRow.getColumnValue("PRODUCT_SCOPE_CODE");
        Object sourceProductScope = sourceTopRow.getDestinationColumnValue("PRODUCT_SCOPE_CODE");

        // A null on either side counts as a mismatch, so even two nulls refuse replacement.
        if (destProductScope == null || sourceProductScope == null || !destProductScope.equals(sourceProductScope)) {
            return false;
        }

        Object destApprovalsRequired = destTopRow.getColumnValue("APPROVALS_REQUIRED_CODE");
        Object sourceApprovalsRequired = sourceTopRow.getDestinationColumnValue("APPROVALS_REQUIRED_CODE");

        if (destApprovalsRequired == null || sourceApprovalsRequired == null ||
                !destApprovalsRequired.equals(sourceApprovalsRequired)) {
            return false;
        }

        Object destResultValidationID = destTopRow.getColumnValue("RESULT_VALIDATION_ID");
        Object sourceResultValidationID = sourceTopRow.getDestinationColumnValue("RESULT_VALIDATION_ID");

        // Either side may hold a ForeignKeyAccessor instead of a plain key. Unwrapping both lets a
        // resolved reference compare against a raw stored id.
        if (destResultValidationID instanceof ForeignKeyAccessor) {
            destResultValidationID = ((ForeignKeyAccessor) destResultValidationID).getForeignKey();
        }
        if (sourceResultValidationID instanceof ForeignKeyAccessor) {
            sourceResultValidationID = ((ForeignKeyAccessor) sourceResultValidationID).getForeignKey();
        }

        // The ids are compared as integers parsed from toString. For example, a stored 42 and an
        // accessor whose key prints as "42" both give 42 and match. A value that is not an integer
        // string makes Integer.parseInt throw NumberFormatException.
        if ((destResultValidationID == null || sourceResultValidationID == null) ||
                (Integer.parseInt(destResultValidationID.toString()) !=
                        Integer.parseInt(sourceResultValidationID.toString()))) {
            return false;
        }

        return true;
    }

    public void validate(SolbevexObject solbevexObject,
                         ServerConnectionImpl serverCon,
                         BundleValidationExceptionList validationExceptionList,
                         RenormalizationCache cache,
                         ImportFlags importFlags) throws AppException {

        RowSet approvalsRowSet = solbevexObject.getRowSet(APPROVALS_DATA_MODEL.getExtractViewName());

        // The lookup helper records problems in validationExceptionList itself, so validation
        // continues to the next column and to the replace check either way.
        DerivationUtils.validateLookupCodeColumn(solbevexObject, approvalsRowSet,
                "TIMEOUT_UNIT_CODE",
                "WF - Timeout Unit",
                validationExceptionList,
                cache,
                false);

        DerivationUtils.validateLookupCodeColumn(solbevexObject, approvalsRowSet,
                "APPROVALS_REQUIRED_CODE",
                "APPROVALS_REQUIRED",
                validationExceptionList,
                cache,
                false);

        // Only objects marked REPLACE are checked. A failed check adds one
        // BundleValidationException with code 3 and the object's name as the message argument.
        if (solbevexObject.getImportAction().equals("REPLACE")) {
            if (!canReplace(solbevexObject,serverCon, importFlags)) {
                validationExceptionList.add(
                        new BundleValidationException(3,
                                new AppException("KNTA_Messages", "MIG_WF_STEP_SOURCE_IN_USE", new String[]{solbevexObject.getName()}),
                                solbevexObject));
            }
        }
    }    

    public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel) {
        // Compared by reference, not equals: only the static APPROVALS_DATA_MODEL yields an
        // ApprovalCapsule, and any other model yields null.
        if (rowDataModel == APPROVALS_DATA_MODEL){
            return new ApprovalCapsule();
        }
        return null;
    }

     protected boolean getAgentDebugLevel() {
        return DEBUG;
    }



}
