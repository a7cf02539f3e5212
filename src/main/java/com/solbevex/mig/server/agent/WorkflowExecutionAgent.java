/*
 * Defines how records of one entity kind are derived, validated and checked for replacement during
 * a migration import, using a single top-level row model with no children. Key derivation first
 * resolves the source's result-validation reference to a child object. It then fills in a
 * synchronous flag when the source row has none. Validation checks two lookup-code columns and,
 * for a REPLACE action, runs the per-object replace check. That check compares destination-side
 * product scope and result validation with the row already present in the destination.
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
import com.solbevex.wf.capsule.ExecutionCapsule;

import java.util.Enumeration;

public class WorkflowExecutionAgent extends BaseSolbevexObjectAgent implements EntityAgent {


    private static final String ENTITY_BASE_VIEW_NAME = "KWFL_EXECUTIONS";


    public int getEntityId() {
        return 28;
    }

    public String getEntityBaseViewName() {
        return ENTITY_BASE_VIEW_NAME;
    }

    /**
     * This is the sole row model. validate reads rows through its extract view name, and
     * createEmptyCapsule matches it by identity, so this exact instance must be passed.
     */
    private static final RowDataModel EXECUTIONS_DATA_MODEL =
            new RowDataModel(null, "KWFL_EXECUTIONS_MIGE_V", "EXECUTION_ID", "EXECUTION_NAME",
                    "KWFL_EXECUTIONS_S", null, "KWFL_EXECUTIONS_TH.PROCESS_ROW", "KWFL_EXECUTIONS", 0);

    /**
     * Constant false, shared by the child-object lookup call and getAgentDebugLevel.
     */
    private static final boolean DEBUG = false;

    public RowDataModel getTopRowDataModel() {
        return EXECUTIONS_DATA_MODEL;
    }

    public RowDataModel[] getChildRowDataModels() {
        // A new empty array on every call, since this entity has no child row models.
        return new RowDataModel[0];
    }

    public boolean hasCommands(){
        // Returns true unconditionally for this entity.
        return true;
    }

    public boolean canCreate(ImportFlags importFlags) {
        // No special cases for creation of this entity type
        return true;
    }

    public boolean canReplace(ImportFlags importFlags) {
        // Decided by import flag 8 alone, without any object; the per-object check is the
        // protected three-argument overload.
        return importFlags.getFlag(8);
    }

    public void deriveNonStandardKeyValues(SolbevexObject solbevexObject,
                                           ServerConnectionImpl serverCon,
                                           BundleValidationExceptionList validationExceptionList,
                                           SeedDataSequenceCache seedDataSequenceCache,
                                           RenormalizationCache renormalizationCache,
                                           ImportFlags importFlags) throws AppException {
        // Only the first top row is read and updated. Source values come from getColumnValue, and
        // results are written with addDestinationColumn, which canReplace later reads through
        // getDestinationColumnValue.
        Row row = solbevexObject.getTopFirstRow();
        // Map the result validation to its counterpart among the child objects
        row.addDestinationColumn("RESULT_VALIDATION_ID",
                DerivationUtils.findChildSolbevexObject(solbevexObject,
                        13,
                        row.getColumnValue("RESULT_VALIDATION_ID"),
                        DEBUG));
        // When no synchronous flag is given, derive it: commands 1 and 3 and command executions
        // run asynchronously ("N"), everything else synchronously ("Y").
        String synchronousFlag = (String)row.getColumnValue("SYNCHRONOUS_FLAG");
        // A flag already present in the source is left alone and no destination value is written.
        // Example: type COMMAND with command id "3" gives N, COMMAND with "2" gives Y, and
        // COMMAND_EXECUTION gives N whatever the id. The command id is only read when the type is
        // COMMAND.
        if (synchronousFlag == null) {
            String executionType = (String)row.getColumnValue("EXECUTION_TYPE_CODE");
            String wfCommandCode = (String)row.getColumnValue("WORKFLOW_COMMAND_ID");
            if ((executionType.equals("COMMAND") && (wfCommandCode.equals("1") || wfCommandCode.equals("3"))) || 
                    (executionType.equals("COMMAND_EXECUTION"))){
                synchronousFlag = "N";
            } else {
                synchronousFlag = "Y";
            }
            row.addDestinationColumn("SYNCHRONOUS_FLAG", synchronousFlag);
        }
    }

    protected boolean canReplace(SolbevexObject solbevexObject,
                                 ServerConnectionImpl serverCon,
                                 ImportFlags importFlags) throws AppException {
        // Replacement is allowed when the object is not in use and either has no parent in the
        // destination instance or the in-use override flag is set.
        boolean hasExistingParent = false;

        // All parents are visited with no early exit; any one found in the destination sets the
        // flag.
        for (Enumeration parents = solbevexObject.parents(); parents.hasMoreElements();) {
            SolbevexObject parent = (SolbevexObject) parents.nextElement();
            if (parent.existsInDestinationInstance()) {
                hasExistingParent = true;
            }
        }

        boolean inUse = false;
        // The usage check differs by case: isCurrentlyInUseBy when a destination parent exists,
        // otherwise isCurrentlyInUse with the table-handler name given here.
        if (hasExistingParent) {
            inUse = DerivationUtils.isCurrentlyInUseBy(solbevexObject, serverCon);
        } else {
            inUse = DerivationUtils.isCurrentlyInUse(solbevexObject, serverCon, "KWFL_Executions_TH");
        }

        // Not in use and no destination parent gives true. Not in use with a destination parent
        // gives true only if flag 5 is set. Anything else falls through to the comparison.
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
        // Stored destination value against the source's derived destination value, so both are in
        // destination terms.
        Object destProductScope = destTopRow.getColumnValue("PRODUCT_SCOPE_CODE");
        Object sourceProductScope = sourceTopRow.getDestinationColumnValue("PRODUCT_SCOPE_CODE");

        // Null on either side is a mismatch. Unlike the approval agent, only product scope and
        // result validation are compared here, with no approvals-required code.
        if (destProductScope == null || sourceProductScope == null || !destProductScope.equals(sourceProductScope)) {
            return false;
        }

        Object destResultValidationID = destTopRow.getColumnValue("RESULT_VALIDATION_ID");
        Object sourceResultValidationID = sourceTopRow.getDestinationColumnValue("RESULT_VALIDATION_ID");

        // Either side may be a ForeignKeyAccessor; unwrapping both to their key lets a resolved
        // reference match a raw stored id.
        if (destResultValidationID instanceof ForeignKeyAccessor) {
            destResultValidationID = ((ForeignKeyAccessor) destResultValidationID).getForeignKey();
        }
        if (sourceResultValidationID instanceof ForeignKeyAccessor) {
            sourceResultValidationID = ((ForeignKeyAccessor) sourceResultValidationID).getForeignKey();
        }
        // Both ids are parsed from toString and compared as ints. For example, "17" against an
        // accessor keyed 17 matches. Non-integer text makes Integer.parseInt throw
        // NumberFormatException.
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

        RowSet executionsRowSet = solbevexObject.getRowSet(EXECUTIONS_DATA_MODEL.getExtractViewName());

        // Each lookup problem is recorded in validationExceptionList by the helper, and validation
        // goes on to the next column and the replace check.
        DerivationUtils.validateLookupCodeColumn(solbevexObject, executionsRowSet,
                "EXECUTION_TYPE_CODE",
                "EXECUTION_TYPE",
                validationExceptionList,
                cache,
                false);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, executionsRowSet,
                "STEP_TYPE_CODE",
                "STEP_TYPE",
                validationExceptionList,
                cache,
                false);

        // Only REPLACE imports are checked. A failure adds one BundleValidationException with code
        // 3, the MIG_WF_STEP_SOURCE_IN_USE message and the object's name.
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
        // Reference comparison: only the static EXECUTIONS_DATA_MODEL yields an ExecutionCapsule,
        // and any other model returns null.
        if (rowDataModel == EXECUTIONS_DATA_MODEL){
            return new ExecutionCapsule();
        }
        return null;
    }

     protected boolean getAgentDebugLevel() {
        return DEBUG;
    }


}
