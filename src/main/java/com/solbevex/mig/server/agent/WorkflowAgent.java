package com.solbevex.mig.server.agent;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.WorkflowExtensionCapsule;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.capsule.TopRowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ExtractionUtils;
import com.solbevex.mig.server.ForeignKeyAccessor;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.bean.WorkflowDataBean;
import com.solbevex.wf.bean.WorkflowStepDataBean;
import com.solbevex.wf.bean.WorkflowStepSecurityDataBean;
import com.solbevex.wf.capsule.StepTransitionCapsule;
import com.solbevex.wf.capsule.WorkflowParameterCapsule;
import com.solbevex.wf.server.tools.ResolveSecurityToken;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Every per-model decision in this class compares the given RowDataModel with the static constants
 * below by identity (==), so only these exact instances are recognised.
 */
public class WorkflowAgent extends BaseSolbevexObjectAgent implements EntityAgent {
    /**
     * Returned by getEntityBaseViewName; nothing else in this class reads it.
     */
    private static final String ENTITY_BASE_VIEW_NAME = "KWFL_WORKFLOWS";

    /**
     * Top of the model tree: the parameter, step and extension models name it as their parent, and
     * the security and transition models hang under the step model. The methods below reach each
     * row set through a model's extract view name, and they copy keys through its primary key
     * column.
     */
    private static final RowDataModel WORKFLOWS_DATA_MODEL = new RowDataModel(null,
                                                                              "KWFL_WORKFLOWS_MIGE_V",
                                                                              "WORKFLOW_ID",
                                                                              "WORKFLOW_NAME",
                                                                              "KWFL_WORKFLOWS_S",
                                                                              null,
                                                                              "KWFL_WORKFLOWS_TH.PROCESS_ROW",
                                                                              "KWFL_WORKFLOWS",
                                                                              0);

    /**
     * Parameter rows sit directly under the workflow; step rows refer to them through
     * RESULT_WORKFLOW_PARAMETER_ID, which setWorkflowParamID maps onto this model with
     * setSubForeignKey.
     */
    private static final RowDataModel WORKFLOW_PARAMETERS_DATA_MODEL = new RowDataModel(WORKFLOWS_DATA_MODEL,
                                                                                        "KWFL_WORKFLOW_PARAMS_MIGE_V",
                                                                                        "WORKFLOW_PARAMETER_ID",
                                                                                        "TOKEN_NAME",
                                                                                        "KWFL_WORKFLOW_PARAMETERS_S",
                                                                                        "WORKFLOW_ID",
                                                                                        "KWFL_WORKFLOW_PARAMETERS_TH.PROCESS_ROW",
                                                                                        "KWFL_WORKFLOW_PARAMETERS",
                                                                                        0);

    /**
     * Step rows are the only child rows that setWorkflowSteps matches one by one against an
     * existing destination workflow, and deriveWorkflowStepKeyValues, not the base class, gives
     * their keys in the non-reference case. The top row, security rows and transitions all point
     * at steps through setSubForeignKey with this model.
     */
    private static final RowDataModel WORKFLOW_STEPS_DATA_MODEL = new RowDataModel(WORKFLOWS_DATA_MODEL,
                                                                                    "KWFL_WORKFLOW_STEPS_MIGE_V",
                                                                                    "WORKFLOW_STEP_ID",
                                                                                    null,
                                                                                    "KWFL_WORKFLOW_STEPS_S",
                                                                                    "WORKFLOW_ID",
                                                                                    "KWFL_WORKFLOW_STEPS_TH.PROCESS_ROW",
                                                                                    "KWFL_WORKFLOW_STEPS",
                                                                                    0);

    /**
     * Extension rows get no special key handling; validate defaults their AUDIT_FLAG and saveToDB
     * stores them through WorkflowExtensionCapsule.
     */
    private static final RowDataModel WORKFLOW_EXTENSIONS_DATA_MODEL = new RowDataModel(WORKFLOWS_DATA_MODEL,
                                                                                        "KDLV_WORKFLOW_EXTN_MIGE_V",
                                                                                        "WORKFLOW_EXTN_ID",
                                                                                        null,
                                                                                        "KDLV_WORKFLOW_EXTN_S",
                                                                                        "WORKFLOW_ID",
                                                                                        "KDLV_WORKFLOW_EXTN_TH.PROCESS_ROW",
                                                                                        "KDLV_WORKFLOW_EXTN",
                                                                                        0);

    /**
     * Security rows are children of steps, joined through WORKFLOW_STEP_ID; for a non-reference
     * workflow they are matched to existing destination rows by getStepSecurityUniqueIdentifier,
     * and they are saved through WorkflowStepSecurityDataBean.
     */
    private static final RowDataModel WORKFLOW_STEP_SECURITY_DATA_MODEL = new RowDataModel(WORKFLOW_STEPS_DATA_MODEL,
                                                                                            "KWFL_WORKFLOW_STEP_SEC_MIGE_V",
                                                                                            "WORKFLOW_STEP_SECURITY_ID",
                                                                                            null,
                                                                                            "KWFL_WORKFLOW_STEP_SECURITY_S",
                                                                                            "WORKFLOW_STEP_ID",
                                                                                            "KWFL_WORKFLOW_STEP_SECURITY_TH.PROCESS_ROW",
                                                                                            "KWFL_WORKFLOW_STEP_SECURITY",
                                                                                            0);
    
    
    /**
     * Transitions use FROM_WORKFLOW_STEP_ID as the link to their owning step; the other end,
     * TO_WORKFLOW_STEP_ID, is remapped on its own in setWorkflowStepTransForeignKeys.
     */
    private static final RowDataModel WORKFLOW_STEP_TRANSITIONS_DATA_MODEL = new RowDataModel(WORKFLOW_STEPS_DATA_MODEL,
                                                                                    "KWFL_STEP_TRANSITIONS_MIGE_V",
                                                                                    "STEP_TRANSITION_ID",
                                                                                    null,
                                                                                    "KWFL_STEP_TRANSITIONS_S",
                                                                                    "FROM_WORKFLOW_STEP_ID",
                                                                                    "KWFL_STEP_TRANSITIONS_TH.PROCESS_ROW",
                                                                                    "KWFL_STEP_TRANSITIONS",
                                                                                    0);

    /**
     * Handed out by getChildRowDataModels; the step model comes before the security and transition
     * models that sit under it.
     */
    private static final RowDataModel[] CHILD_ROW_DATA_MODELS = new RowDataModel[] {WORKFLOW_PARAMETERS_DATA_MODEL,
                                                                                    WORKFLOW_STEPS_DATA_MODEL,
                                                                                    WORKFLOW_EXTENSIONS_DATA_MODEL,
                                                                                    WORKFLOW_STEP_SECURITY_DATA_MODEL,
                                                                                    WORKFLOW_STEP_TRANSITIONS_DATA_MODEL};

    /**
     * Returned by getAgentDebugLevel and passed to ImportUtils.saveToDB as its debug argument.
     */
    private static final boolean DEBUG = false;

    /**
     * Entity id of this agent. isSubWorkflow checks an object against it, and
     * getEntityIDFromStepTypeCode, setEntityRestrictions and setWorkflowsForWFSteps pass the same
     * value when they resolve references to other workflows.
     */
    public int getEntityId() {
        return 9;
    }

    public String getEntityBaseViewName() {
        return ENTITY_BASE_VIEW_NAME;
    }

    public RowDataModel getTopRowDataModel() {
        return WORKFLOWS_DATA_MODEL;
    }

    public RowDataModel[] getChildRowDataModels() {
        return CHILD_ROW_DATA_MODELS;
    }

    /**
     * Returns true; the restriction columns of the top row are rebuilt in setEntityRestrictions.
     */
    public boolean hasEntityRestrictions() {
        return true;
    }

    public boolean hasNotifications() {
        return true;
    }

    /**
     * Notifications attach to workflow steps, so the step model is reported as their parent model.
     */
    public RowDataModel getNotificationParentRowDataModel() {
        return WORKFLOW_STEPS_DATA_MODEL;
    }

    public boolean canCreate(ImportFlags importFlags) {
        return true;
    }

    public boolean canCreateSubWorkflow(ImportFlags importFlags) {
        return true;
    }

    /**
     * Replacing an existing workflow depends on import flag 5, and canReplaceSubWorkflow depends
     * on flag 18; both create checks always return true.
     */
    public boolean canReplace(ImportFlags importFlags) {
        return importFlags.getFlag(5);
    }

    public boolean canReplaceSubWorkflow(ImportFlags importFlags) {
        return importFlags.getFlag(18);
    }

    /**
     * Key derivation hook, called once per data model. For a non-reference workflow, steps are
     * matched to destination steps and keyed here, and the base implementation is skipped for
     * them. For a reference workflow, the steps are first unlinked by setWorkflowForReplacement
     * and then keyed by the base class. Every other model goes to the base class; step security
     * then also gets destination matching and sequence keys, again only when the workflow is not a
     * reference.
     */
    public void deriveKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, RowDataModel rowDataModel, int referenceDataMode, SeedDataSequenceCache seedDataSequenceCache, boolean debug) throws AppException {
        if (rowDataModel == WORKFLOW_STEPS_DATA_MODEL) {
            if (solbevexObject.isReference() == false) {
                // Match the source steps to the destination steps
                setWorkflowSteps(solbevexObject, serverCon, validationExceptionList);

                // calculate the key values for the workflow steps
                deriveWorkflowStepKeyValues(solbevexObject, serverCon, seedDataSequenceCache);
                // Returning here skips super.deriveKeyValues for the step model; step keys come
                // only from matching and from deriveWorkflowStepKeyValues.
                return;
            } else {
                // In reference mode the steps are replaced: deletion is overridden and the
                // source steps are unlinked from the destination steps.
                setWorkflowForReplacement(solbevexObject);
            }
        }
        // The security handling below runs after the base derivation for that model, and its match
        // keys use each security row's destination WORKFLOW_STEP_ID value.
        super.deriveKeyValues(solbevexObject, serverCon, validationExceptionList, rowDataModel, referenceDataMode, seedDataSequenceCache, debug);
        // Match the step security rows to the destination rows and derive their keys
        if (rowDataModel == WORKFLOW_STEP_SECURITY_DATA_MODEL) {
            if (solbevexObject.isReference() == false) {
                // This relies on the step model having been handled earlier, because it reads
                // shouldDelete on the existing destination steps that step matching left behind.
                setWorkflowSecuritySteps(solbevexObject, serverCon, validationExceptionList);
                deriveWorkflowStepSecurityKeyValues(solbevexObject, serverCon, seedDataSequenceCache);
            }
        }
    }

    /**
     * Gets the Unique ID for a step security
     *
     * @param stepSecurityRow
     */
    private static String getStepSecurityUniqueIdentifier( Row stepSecurityRow ) {
        // Builds the key by plain concatenation of the destination step id, the security type
        // code, and the optional group name, username and token, writing each null optional part
        // as an empty string. For example, step 101, type code GROUP, group Admins and no user or
        // token give 101GROUPAdmins. SECURITY_TYPE_CODE is appended without a null check, so a
        // null there becomes the text null through StringBuffer.append.
        StringBuffer key = new StringBuffer();
        key.append(stepSecurityRow.getDestinationColumnValue("WORKFLOW_STEP_ID"));
        key.append(stepSecurityRow.getColumnValue("SECURITY_TYPE_CODE"));
        Object value = stepSecurityRow.getColumnValue("SECURITY_GROUP_NAME");
        key.append(value == null?"":value);
        value = stepSecurityRow.getColumnValue("USERNAME");
        key.append(value == null?"":value);
        value = stepSecurityRow.getColumnValue("TOKEN");
        key.append(value == null?"":value);
        return key.toString();
    }
    
    /**
     * Matches the destination row to the source row.
     *
     */
    private void setWorkflowSecuritySteps (SolbevexObject solbevexObject, 
                                           ServerConnectionImpl serverCon,
                                           BundleValidationExceptionList validationExceptionList) {
        
        
        
        // Existing destination security rows are indexed by getStepSecurityUniqueIdentifier; each
        // incoming row whose key is found is linked to that row and takes over its primary key.
        // Incoming rows with no counterpart stay unlinked, and deriveWorkflowStepSecurityKeyValues
        // later handles their keys.
        RowSet stepSecurityRowSet = solbevexObject.getRowSet(WORKFLOW_STEP_SECURITY_DATA_MODEL.getExtractViewName());
        
        SolbevexObject existingObject = solbevexObject.getExistingDestinationObject();
        
        // If this step is not being migrated, it might actually be in the destination instance.
        // In that case we don't need to match security_steps
        if ( existingObject == null )
            return;
        RowSet existingStepSecurityRowSet = solbevexObject.getExistingDestinationObject().getRowSet(WORKFLOW_STEP_SECURITY_DATA_MODEL.getExtractViewName());
        
        RowSet existingStepRowSet =  solbevexObject.getExistingDestinationObject().getRowSet(WORKFLOW_STEPS_DATA_MODEL.getExtractViewName());
        
        HashMap existingStepToSecMap = new HashMap();
        // Only security rows of destination steps that are kept go into the map, so rows of steps
        // about to be deleted can never be matched and go away with their step.
        Enumeration existingStepSecEnum = existingStepSecurityRowSet.rows();
        while ( existingStepSecEnum.hasMoreElements() ) {
            Row stepSecRow = (Row)existingStepSecEnum.nextElement();
            // See if the step exists in the row on the destination side. If so, dont
            // insert else the step security wont get deleted
            Row stepRow = existingStepRowSet.getRow(stepSecRow.getColumnValue("WORKFLOW_STEP_ID").toString());
            if ( stepRow.shouldDelete() )
                // Step not found in the source instance, so dont map and the step
                // securities will get deleted
                continue;
            
            String key = getStepSecurityUniqueIdentifier(stepSecRow);
            // If two existing rows give the same key, the later one replaces the earlier in the
            // map, so only the later one can be matched.
            existingStepToSecMap.put(key, stepSecRow);
        }
        
        Enumeration stepSecEnum = stepSecurityRowSet.rows();
        while ( stepSecEnum.hasMoreElements() ) {
            Row stepSecRow = (Row) stepSecEnum.nextElement();
            
            // Derive the identifier
            String key = getStepSecurityUniqueIdentifier(stepSecRow);
            
            // An incoming row without a counterpart is left exactly as it was.
            Row existingRow = (Row)existingStepToSecMap.get(key);
            if ( existingRow == null )
                continue;
            stepSecRow.setExistingDestinationRow(existingRow);
            // The destination primary key is copied along with the link, so the row keeps the id
            // of the destination row it now stands for.
            stepSecRow.addDestinationColumn(WORKFLOW_STEP_SECURITY_DATA_MODEL.getPrimaryKeyColumnName(), existingRow.getColumnValue(WORKFLOW_STEP_SECURITY_DATA_MODEL.getPrimaryKeyColumnName()));
        }
        
    }

    /**
     * Rewrites every reference that is not a plain parent link, in a fixed order: step
     * request-type and workflow name lists first, then the top workflow row's own references, then
     * each step, security and transition row. The step list helpers receive the same object twice,
     * once as the holder of the rows and once as the object that dropped-reference warnings are
     * recorded against.
     */
    public void deriveNonStandardKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, SeedDataSequenceCache seedDataSequenceCache, RenormalizationCache renormalizationCache, ImportFlags importFlags) throws AppException {
        //--------------------------------------------------------------------------
        // Set the Request Types using names for the child steps
        //--------------------------------------------------------------------------
        setRequestTypesForWFSteps(solbevexObject, serverCon, validationExceptionList, solbevexObject);

        //--------------------------------------------------------------------------
        // Set the Workflows using names for the child steps
        //--------------------------------------------------------------------------
        setWorkflowsForWFSteps(solbevexObject, serverCon, validationExceptionList, solbevexObject);

        //--------------------------------------------------------------------------
        // Workflow FK's
        //--------------------------------------------------------------------------
        setWorkflowForeignKeys(solbevexObject, serverCon, validationExceptionList);

        //--------------------------------------------------------------------------
        // Workflow Steps FK's
        //--------------------------------------------------------------------------
        setWorkflowStepsForeignKeys(solbevexObject, validationExceptionList, renormalizationCache);

        //--------------------------------------------------------------------------
        // Workflow Step Security FK's
        //--------------------------------------------------------------------------
        setWorkflowStepSecForeignKeys(solbevexObject, validationExceptionList, renormalizationCache);

        //--------------------------------------------------------------------------
        // Workflow Step Transition FK's
        //--------------------------------------------------------------------------
        setWorkflowStepTransForeignKeys(solbevexObject);
    }

    /**
     * Delegates to DerivationUtils.isCurrentlyInUse against KWFL_Workflows_TH; setWorkflowSteps
     * matches steps one by one only when this returns true.
     */
    public static boolean isWFCurrentlyInUse(SolbevexObject solbevexObject, ServerConnectionImpl serverCon) throws AppException{
	boolean ret = DerivationUtils.isCurrentlyInUse(solbevexObject, serverCon, "KWFL_Workflows_TH"); 
    	return ret;
    }
    
    /**
     * Steps, in order: default and validate step authentication codes, check the step type,
     * display type and security type lookup codes, default the extension audit flags, and finally
     * check sub-workflow parents. Only the parent check adds an error of its own; the other
     * findings come from DerivationUtils.validateLookupCodeColumn.
     */
    public void validate(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, RenormalizationCache cache, ImportFlags importFlags) throws AppException {
        // Validate the lookup code columns in Workflow Steps
        RowSet workflowStepsRowSet = solbevexObject.getRowSet(WORKFLOW_STEPS_DATA_MODEL.getExtractViewName());
        // Runs before the lookup checks, so blank authentication codes are already defaulted to
        // NONE when they are validated.
        setWorkflowStepAuthenticationDefault(solbevexObject, workflowStepsRowSet, validationExceptionList, cache);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, workflowStepsRowSet, "STEP_TYPE_CODE", "STEP_TYPE", validationExceptionList, cache, false);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, workflowStepsRowSet, "DISPLAY_TYPE_CODE", "WF_DISPLAY_TYPE", validationExceptionList, cache, false);
        // Nulling the local only drops this method's own reference to the row set.
        workflowStepsRowSet = null;

        // Validate the lookup code columns in Workflow Step Security
        RowSet workflowStepSecRowSet = solbevexObject.getRowSet(WORKFLOW_STEP_SECURITY_DATA_MODEL.getExtractViewName());
        DerivationUtils.validateLookupCodeColumn(solbevexObject, workflowStepSecRowSet, "SECURITY_TYPE_CODE", "SECURITY_TYPE", validationExceptionList, cache, false);

        // remove references so GC can collect
        workflowStepSecRowSet = null;

		// Default the audit flag of the workflow extensions
		RowSet dlvExtentionRowSet = solbevexObject.getRowSet(WORKFLOW_EXTENSIONS_DATA_MODEL.getExtractViewName());
		Enumeration extentionRows = dlvExtentionRowSet.rows();
		Row extentionRow = null;
		while( extentionRows.hasMoreElements() ) {
			extentionRow = (Row) extentionRows.nextElement();

			// AUDIT_FLAG is read from the destination value and defaulted to N only when absent;
			// an existing value is kept.
			String auditFlag = (String) extentionRow.getDestinationColumnValue("AUDIT_FLAG");

			if( auditFlag == null ) {
				extentionRow.addDestinationColumn("AUDIT_FLAG", "N");
			}
		} // while

		//remove references for GC
		dlvExtentionRowSet = null;

        // See if the user is attempting to import a subworkflow that is not
        // "Available in Release and Distribution" over one that is.
        // If so, check that its parent workflows in the destination are also parents in the source
        TopRowSet topRS = solbevexObject.getTopRowSet();
        // Leaves row on the last row of the top row set, which is the single top row the rest of
        // this class expects.
        Enumeration rows = topRS.rows();
        Row row = null;
        while ( rows.hasMoreElements() ) {
            row = (Row)rows.nextElement();
        }
        String subWorkflowFlag = (String)row.getDestinationColumnValue("SUB_WORKFLOW_FLAG");
        String useInReleaseDistFlagSource = (String)row.getDestinationColumnValue("USE_IN_RELEASE_DIST_FLAG");
        String workflowScope = (String)row.getDestinationColumnValue("PRODUCT_SCOPE_CODE");
        // Starts as the source key and is replaced by the destination workflow's key when one
        // exists, because the invalid-parent query runs against destination data.
        int destPrimaryKey = solbevexObject.getPrimaryKey();

        SolbevexObject destSolbevexObject;
        // A workflow that is new to the destination counts as N, and existsInDestination is also
        // required below, so the parent check never fires for a new workflow.
        String useInReleaseDistFlagDestination = "N"; //default value for new inserts

        boolean existsInDestination = solbevexObject.existsInDestinationInstance();

        if (existsInDestination) {
            destSolbevexObject = solbevexObject.getExistingDestinationObject();
            destPrimaryKey = destSolbevexObject.getPrimaryKey();
            topRS = destSolbevexObject.getTopRowSet();
            rows = topRS.rows();
            row = null;
            while ( rows.hasMoreElements() ) {
                row = (Row)rows.nextElement();
            }
            useInReleaseDistFlagDestination = (String)row.getDestinationColumnValue("USE_IN_RELEASE_DIST_FLAG");
        }

        // The parent check applies only when all of these hold: the workflow is a sub-workflow,
        // the source has USE_IN_RELEASE_DIST_FLAG N, the destination copy has it Y, the workflow
        // exists in the destination, and the product scope code is AI.
        if ( (subWorkflowFlag.equals("Y")) &&
              (useInReleaseDistFlagSource.equals("N")) &&
             (useInReleaseDistFlagDestination.equals("Y")) &&
             (existsInDestination) &&
             (workflowScope.equals("AI")) ) {

             //grab the list of the allowed parents in the source
             Enumeration sourceParents = solbevexObject.parents();
             // Collects the source parents' ids as strings in destination terms, so they compare
             // with the WORKFLOW_ID values the query returns. Example: parents with source keys 12
             // and 15, where 12 exists in the destination as 40, give the set {40, 15}; a repeated
             // id is stored once.
             Hashtable sourceParentIds = new Hashtable(5);
             while ( sourceParents.hasMoreElements() ) {
                   SolbevexObject aSourceParent = (SolbevexObject)sourceParents.nextElement();
                   // Convert to string so that when compared to getColumnValue, which returns a string, it matchs
                   String aSourceParentId = (new Integer(aSourceParent.getPrimaryKey())).toString();

                   if (aSourceParent.existsInDestinationInstance()) {
                       //need the destination id, not the source
                       SolbevexObject aSourceParentDest = aSourceParent.getExistingDestinationObject();
                       aSourceParentId = (new Integer(aSourceParentDest.getPrimaryKey())).toString();
                   }

                   if (sourceParentIds.containsKey(aSourceParentId) == false) {
                       sourceParentIds.put(aSourceParentId, aSourceParentId);
                   }
              }

              // Asks for the destination parents that are invalid given the source flag value; a
              // returned parent is accepted only if it also appears among the source parents.
              QueryResult badParents = Workflow.getInvalidParentSubWorkflows(destPrimaryKey,
                                                                            DBUtils.parseYN(useInReleaseDistFlagSource),
                                                                            serverCon);

              if ( badParents.getRowCount() > 0) {
                  //a valid parent is either present in both source and dest, or present only in dest

                  //if all returned parents are valid, then no need to flag as an error
                  Iterator bpIds = badParents.getColumnValues("WORKFLOW_ID");
                  Iterator bpNames = badParents.getColumnValues("WORKFLOW_NAME");
                  boolean failedBecauseOfBadParents = false;
                  StringBuffer listOfBadParents = new StringBuffer(20);
                  // Walks ids and names in step. Continuing the example, returned ids 40 and 55
                  // list only the name of 55, and each listed name is followed by a br tag and a
                  // newline for display.
                  while ((bpIds.hasNext()) && (bpNames.hasNext())) {
                    String badParentId =  bpIds.next().toString();
                    String badParentName =  bpNames.next().toString();
                    if (sourceParentIds.containsKey(badParentId) == false) {
                        failedBecauseOfBadParents = true;
                        listOfBadParents.append(badParentName + "<br>\n");
                    }
                  }
                  // A single BundleValidationException carries the whole list of offending parent
                  // names as the message argument.
                  if (failedBecauseOfBadParents ) {
                      //if not all parents are valid, then error and report which ones are bad
                      validationExceptionList.add(new BundleValidationException(3,
                                                                          new AppException(ResourceUtil.getMessage("KWFL_Messages", "WF_INVALID_PARENTS"),
                                                                          new String[] {listOfBadParents.toString()}),
                                                                                        solbevexObject));
                  }
              }
          }
    }

    /**
     * Saves the rows of the given data model, using beans for the tables that have no capsule.
     */
    public void saveToDB(SolbevexObject solbevexObject, RowDataModel rowDataModel, Connection dbConnection, ServerConnectionImpl serverCon, ImportLog importLog) throws AppException, SQLException {
        // Chooses the saver by data model: workflows and step security go through generic bean
        // savers, steps through WorkflowStepRowSaver, and every other model through a capsule from
        // createEmptyCapsule. SQL, application and runtime exceptions are printed to standard
        // output and rethrown unchanged, so callers still see the original failure.
        BaseCapsule baseCapsule;
        try {
            ImportUtils.BeanRowTHSaver saver;
            if ( rowDataModel == WORKFLOWS_DATA_MODEL )
                saver = new ImportUtils.BeanRowTHSaver("Workflow", new WorkflowDataBean());
            else if (rowDataModel == WORKFLOW_STEPS_DATA_MODEL) {
                saver = new WorkflowStepRowSaver();
            } else if ( rowDataModel == WORKFLOW_STEP_SECURITY_DATA_MODEL )
                saver = new ImportUtils.BeanRowTHSaver("Workflow", new WorkflowStepSecurityDataBean());
            else {
                baseCapsule = createEmptyCapsule(rowDataModel);
                ImportUtils.saveToDB(baseCapsule, solbevexObject, rowDataModel, dbConnection, serverCon, getAgentDebugLevel(), importLog);
                return;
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
     * Reads the workflow's destination primary key from the top row, so it depends on keys having
     * been derived; parseInt needs that value's text to be a plain integer. It then calls
     * runParsingAndWait on a new ResolveSecurityToken for that id, between the two log entries.
     */
    public void postCommitPostProcessing(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, ImportLog importLog) throws AppException {
        importLog.addLogEntry("CALCULATING WORKFLOW TOKEN SECURITY...");
        int wfId = Integer.parseInt(solbevexObject.getTopFirstRow().getDestinationColumnValue(WORKFLOWS_DATA_MODEL.getPrimaryKeyColumnName()).toString());
        ResolveSecurityToken resolver = new ResolveSecurityToken();
        resolver.runParsingAndWait(serverCon, wfId);
        importLog.addLogEntry("WORKFLOW TOKEN SECURITY RECALCULATED.");
    }

    /**
     * Only parameters, transitions and extensions have capsules. The workflow, step and
     * step-security models throw, because saveToDB saves them through bean savers and never asks
     * for a capsule for them. Any other model yields null.
     */
    public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel) {
        if (rowDataModel == WORKFLOWS_DATA_MODEL) {
            throw new IllegalArgumentException("Workflow is not a capsule.");
        }
        else if (rowDataModel == WORKFLOW_PARAMETERS_DATA_MODEL) {
            return new WorkflowParameterCapsule();
        }
        else if (rowDataModel == WORKFLOW_STEPS_DATA_MODEL) {
            // Saved through a bean in saveToDB
            throw new IllegalArgumentException("Workflow is not a capsule.");
        }
        else if (rowDataModel == WORKFLOW_STEP_SECURITY_DATA_MODEL) {
            // We need a bean for this
            throw new IllegalArgumentException("Workflow is not a capsule.");
        }
        else if (rowDataModel == WORKFLOW_STEP_TRANSITIONS_DATA_MODEL) {
            return new StepTransitionCapsule();    
        }
        else if (rowDataModel == WORKFLOW_EXTENSIONS_DATA_MODEL) {
            return new WorkflowExtensionCapsule();
        }
        else {
            // unknown row data model
            return null;
        }
    }

    /**
     * Flushes the Workflow cache entry keyed by the destination workflow id before the base
     * invalidation. Any exception from the flush is caught and ignored, so the base call still
     * runs.
     */
    public void handleCacheInvalidation(SolbevexObject solbevexObject) {
        RowSet wfRowSet = solbevexObject.getRowSet(WORKFLOWS_DATA_MODEL.getExtractViewName());
        Row firstRow = wfRowSet.getFirstRow();
        Object wfId = firstRow.getDestinationColumnValue(WORKFLOWS_DATA_MODEL.getPrimaryKeyColumnName());
        try {
            Home.flushCache(Workflow.class, new Integer(wfId.toString()));
        } catch ( Exception ae ) {
        }

        super.handleCacheInvalidation(solbevexObject);
    }

    /**
     * Chooses between replacing and matching the steps. A workflow that is new to the destination,
     * or not in use, has its steps unlinked and deletion overridden. Otherwise both step sets are
     * laid out by SORT_ORDER and matched by name when names are unique on both sides, or else
     * position by position. A source with fewer steps than the destination is rejected, because
     * every destination step must be matched.
     */
    protected void setWorkflowSteps(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList) throws AppException {

        // Steps are matched only for a workflow that exists in the destination and is in use.
        // Otherwise the workflow is simply replaced.
        if ( solbevexObject.existsInDestinationInstance() == false 
                || !isWFCurrentlyInUse(solbevexObject, serverCon)) {
            // We are replacing the workflow, so mark all the steps to be inserted or deleted as needed
            setWorkflowForReplacement(solbevexObject);
        } else {
            // construct a sorted array representation of the source and destination steps
            RowSet sourceWFStepsRowSet = solbevexObject.getRowSet(WORKFLOW_STEPS_DATA_MODEL.getExtractViewName());
            SolbevexObject destKO = solbevexObject.getExistingDestinationObject();
            RowSet destWFStepsRowSet = destKO.getRowSet(WORKFLOW_STEPS_DATA_MODEL.getExtractViewName());

            Row[] sourceSteps = buildSortedSteps(sourceWFStepsRowSet);
            Row[] destSteps = buildSortedSteps(destWFStepsRowSet);

            // Example: a destination with 4 steps and a source with 3 give arrays of length 5 and
            // 4, and the method stops here with MIG_FEWER_WF_STEPS_IN_SOURCE. Passing this check
            // also keeps sourceSteps[i] in range for every destination index the matchers use.
            if (sourceSteps.length < destSteps.length) {
                validationExceptionList.add(new BundleValidationException(3,
                                                                           new AppException("KNTA_Messages", "MIG_FEWER_WF_STEPS_IN_SOURCE"),
                                                                           solbevexObject));
                return;
            } else if (hasUniqueStepSourceNames(destWFStepsRowSet) && hasUniqueStepSourceNames(sourceWFStepsRowSet)) {
                // try to match destination steps using the Step Name
                matchStepsUsingNames(solbevexObject, sourceSteps, destSteps, validationExceptionList);
            } else {
                // In the event the Step Names are ambiguous in either the source or destination, this would
                // potentially match the wrong steps. Fall back to match them using SORT_ORDER value.
                matchStepsUsingSeqNum(solbevexObject, sourceSteps, destSteps, validationExceptionList);
            }

            // the destination steps are kept, none of them is deleted
            for (int i = 1; i < destSteps.length; i++) {
                // This runs even when a matcher has reported an error. Slot 0 is always null and
                // is skipped. Every destination step is kept on this path, so a workflow in use
                // loses no steps.
                destSteps[i].setShouldDelete(false);
            }
        }
    }

    /**
     * Gets the source steps
     * @param solbevexObject
     */
    public static RowSet getSourceSteps(SolbevexObject solbevexObject) {
        // Source step rows, fetched by the step model's extract view name; getDestSteps does the
        // same on the existing destination object and returns null when there is none.
        return solbevexObject.getRowSet(WORKFLOW_STEPS_DATA_MODEL.getExtractViewName());
    }

    /**
     * Gets the dest steps, or null if the workflow has no destination object
     * @param solbevexObject
     */
    public static RowSet getDestSteps(SolbevexObject solbevexObject) {
        SolbevexObject destKO = solbevexObject.getExistingDestinationObject();
        if ( destKO == null )
            return null;
        return destKO.getRowSet(WORKFLOW_STEPS_DATA_MODEL.getExtractViewName());
    }

    /**
     * Overrides deletion and unlinks the source steps from existing destination steps.
     * @param solbevexObject
     */
    private void setWorkflowForReplacement(SolbevexObject solbevexObject) {
        // We are replacing the workflow, so mark all the steps to be inserted or deleted as needed
        solbevexObject.setOverrideDeletion(true);
        // Deletion is overridden for the whole object, and then every source step loses its link
        // to a destination step, so no source step keeps a destination key from an earlier match.
        RowSet sourceSteps = solbevexObject.getRowSet(WORKFLOW_STEPS_DATA_MODEL.getExtractViewName());
        resetSourceStepMarkers(sourceSteps);
    }

    /**
     * Remove any link to the destination step from each of the steps in the row set, converting
     * the table to consist of only inserts
     *
     */
    private void resetSourceStepMarkers(RowSet steps) {

        // clear the existing destination row of each row in the steps RowSet
        Enumeration rows = steps.rows();
        Row row = null;
        while (rows.hasMoreElements()) {
            row = (Row)rows.nextElement();

            // Clearing the link undoes any earlier match, so each matching pass starts from
            // unlinked rows.
            row.setExistingDestinationRow(null);
        }
    }

    /**
     * Remove any link to the destination step from each of the steps in the row array, converting
     * the table to consist of only inserts
     *
     */
    private void resetSourceStepMarkers(Row[] steps) {

        // clear the existing destination row of each step; the array is 1-indexed
        for (int i = 1; i < steps.length; i++ ) {
            // Starts at 1 because slot 0 of a buildSortedSteps array is always null.
            steps[i].setExistingDestinationRow(null);
        }
    }

    /**
     * Constructs a sorted steps array from the steps row set
     *
     * @return An array of the steps. This is 1-indexed.  The 0th element is null.
     */
    public static Row[] buildSortedSteps(RowSet rowSet) {

        // Size is the row count plus one, so SORT_ORDER values 1 to n fill slots 1 to n; rows with
        // SORT_ORDER 1, 2 and 3 give [null, r1, r2, r3]. A value above n or below 0 throws
        // ArrayIndexOutOfBoundsException, a repeated value overwrites the earlier row and leaves
        // some slot null, and non-numeric text throws NumberFormatException.
        Row[] steps = new Row[rowSet.getRowCount() + 1];

        // for each source row, calculate the array position from the sort order
        // column and set a reference to the source row in the array at that position
        Enumeration rows = rowSet.rows();
        Row row = null;
        Object seqObject = null;
        String seqString = null;
        int seqNum = -1;
        while (rows.hasMoreElements()) {
            row = (Row)rows.nextElement();

            seqObject = row.getColumnValue("SORT_ORDER");
            // A null SORT_ORDER is rejected with the step name in the message, because the row
            // would have no slot.
            if ( seqObject == null )
                throw new RuntimeException("SORT_ORDER column of workflow step " + row.getColumnValue("STEP_NAME") + " is null." );
            seqString = seqObject.toString();
            seqNum = Integer.parseInt(seqString);
            steps[seqNum] = row;
        }

        return steps;
    }

    /**
     * Matches the destination row to the source row, in more convenient data structures
     *
     */
    private boolean matchStepsUsingNames(SolbevexObject solbevexObject, Row[] sourceSteps, Row[] destSteps, BundleValidationExceptionList validationExceptionList) throws AppException{
        // Clear the existing destination row of each source step.
        // Matched source steps get the destination step and its ID
        // for the purpose of fk derivation.
        resetSourceStepMarkers(sourceSteps);

        // Match each destination step to an unmatched source step with the same name, source and
        // step type code; otherwise to the source step with the same sequence number.
        boolean doStepsMatch = false;
        for ( int i = 1; i < destSteps.length; i++ ) {
            doStepsMatch = false;

            for (int j = 1; j < sourceSteps.length; j++ ){
            	
                // if the Source Step was already matched, skip it
                if ( sourceSteps[j].existsInDestinationInstance() )
                    continue;

                // If the STEP_NAME, STEP_TYPE_CODE and STEP_SOURCE fields match, consider it a match
                doStepsMatch = stepNameMatches(sourceSteps[j], destSteps[i]) && 
                                    stepSourceNameMatches(solbevexObject, sourceSteps[j], destSteps[i]) &&
                                    stepTypeCodeMatches(sourceSteps[j], destSteps[i]);
                
                if ( doStepsMatch ) {
                    setStepForUpdate(sourceSteps[j], destSteps[i]);
                    break;
                }
            }

            // We were unable to find a name match, so try the source step with the same sequence number.
            if ( !doStepsMatch ) {
                // The fallback compares only step source and type code, not the name, and it uses
                // the source step at the same SORT_ORDER position.
                doStepsMatch = stepSourceNameMatches(solbevexObject, sourceSteps[i], destSteps[i]) && stepTypeCodeMatches(sourceSteps[i], destSteps[i]);
                if (doStepsMatch) {
                    setStepForUpdate(sourceSteps[i], destSteps[i]);
                }
            }

            // If the destination step could not be matched, signal an error and return immediately.
            if ( !doStepsMatch ) {
                // The error names the destination step and its SORT_ORDER; returning false leaves
                // the later destination steps unlinked.
                validationExceptionList.add(
                    new BundleValidationException(
                        3,
                        new AppException(
                            "KNTA_Messages", "MIG_WF_STEPS_DONT_MATCH_FOR_STEPNAME",
                            new String[] {
                                (String) destSteps[i].getColumnValue("STEP_NAME"), 
                                (String) destSteps[i].getColumnValue("SORT_ORDER")
                            }
                        ),
                        solbevexObject
                    )
                );
                return false;
            }
        }

        return true;
    }

    /**
     * The same two steps that matchStepsUsingSeqNum performs inline: link the source step to the
     * destination step, then copy the destination step's primary key.
     */
    private void setStepForUpdate(Row sourceStep, Row destStep ) {
        sourceStep.setExistingDestinationRow(destStep);
        sourceStep.addDestinationColumn(WORKFLOW_STEPS_DATA_MODEL.getPrimaryKeyColumnName(),
                                            destStep.getColumnValue(WORKFLOW_STEPS_DATA_MODEL.getPrimaryKeyColumnName()));
    }

    /**
     * Matches the destination row to the source row on the basis of the sequence, for convenience.
     *
     */
    private boolean matchStepsUsingSeqNum(SolbevexObject solbevexObject, Row[] sourceSteps, Row[] destSteps, BundleValidationExceptionList validationExceptionList) throws AppException{
        // Clear the existing destination row of each source step.
        // Matched source steps get the destination step and its ID
        // for the purpose of fk derivation.
        resetSourceStepMarkers(sourceSteps);

        // For each sourceStep at a given sequence number, check that
        // destStep is equal to it, otherwise add a BundleValidationException
        boolean doStepsMatch = false;
        // Strict positional matching: destination step i must agree with source step i in step
        // source and type code, and the first mismatch ends the whole match with an error.
        // Example: destination types APPROVAL, EXECUTION against source types APPROVAL, CONDITION,
        // EXECUTION fail at position 2.
        for ( int i = 1; i < destSteps.length; i++ ) {

            // If the STEP_TYPE_CODE and STEP_SOURCE fields match, consider it a match
            doStepsMatch = stepSourceNameMatches(solbevexObject, sourceSteps[i], destSteps[i]) &&
                                stepTypeCodeMatches(sourceSteps[i], destSteps[i]);

            // If we cannot match a step, signal an error and return immediately.
            if ( !doStepsMatch ) {
                // The message names the destination step, the source step at that position, and
                // the source step's SORT_ORDER.
                validationExceptionList.add(
                    new BundleValidationException(
                        3,
                        new AppException(
                            "KNTA_Messages", "MIG_WF_STEPS_DONT_MATCH_FOR_SEQNUM",
                            new String[] {
                                (String) destSteps[i].getColumnValue("STEP_NAME"), 
                                (String) sourceSteps[i].getColumnValue("STEP_NAME"), 
                                (String) sourceSteps[i].getColumnValue("SORT_ORDER")
                            }
                        ),
                        solbevexObject
                    )
                );
                return false;
            }

            // Link the sourceStep to the destStep and take over its key
            sourceSteps[i].setExistingDestinationRow(destSteps[i]);

            sourceSteps[i].addDestinationColumn(WORKFLOW_STEPS_DATA_MODEL.getPrimaryKeyColumnName(),
                                                destSteps[i].getColumnValue(WORKFLOW_STEPS_DATA_MODEL.getPrimaryKeyColumnName()));
        }

        return true;
    }

    private boolean stepNameMatches(Row sourceRow, Row destRow) {
        // equals is called on the source value, so a null STEP_NAME in the source row throws
        // NullPointerException, while a null on the destination side just fails the match.
        if ( sourceRow.getColumnValue("STEP_NAME").equals(destRow.getColumnValue("STEP_NAME")))
            return true;
        return false;
    }

    private boolean stepTypeCodeMatches(Row sourceRow, Row destRow) {
        // Same rule as stepNameMatches, applied to STEP_TYPE_CODE.
        if ( sourceRow.getColumnValue("STEP_TYPE_CODE").equals(destRow.getColumnValue("STEP_TYPE_CODE")))
            return true;
        return false;
    }

    /**
     * Compares the source and dest name
     * @param sourceRow
     * @param destRow
     * @throws AppException
     */
    private boolean stepSourceNameMatches(SolbevexObject solbevexObject, Row sourceRow, Row destRow) throws AppException {
        // We have to look up the step name via the step_source_id column,
        // then compare the destination names
        String sourceStepTypeCode = sourceRow.getColumnValue("STEP_TYPE_CODE").toString();

        // For a condition step the step_source_id values are compared directly
        if (sourceStepTypeCode.equals("CONDITION")) {
           // Condition steps have no source object, so their STEP_SOURCE_ID values are compared as
           // they are.
           if (sourceRow.getColumnValue("STEP_SOURCE_ID").equals(destRow.getColumnValue("STEP_SOURCE_ID")))
               return true;
           return false;
        }

        ForeignKeyAccessor sourceChildFKA = DerivationUtils.findChildSolbevexObject(solbevexObject, getEntityIDFromStepTypeCode(sourceStepTypeCode), sourceRow.getColumnValue("STEP_SOURCE_ID"), false);
        SolbevexObject sourceChildKO = sourceChildFKA.getSolbevexObject();
        SolbevexObject sourceExistingChildKO = null;

        // A step source that does not exist in the destination cannot match
        if (sourceChildKO.existsInDestinationInstance() == false) {
            // A source object that is not yet in the destination cannot equal any destination
            // step's source, so the step counts as unmatched.
            return false;
        }
        sourceExistingChildKO = sourceChildKO.getExistingDestinationObject();

        String destName = (String) destRow.getColumnValue("SOURCE_NAME");
        String destID = (String) destRow.getColumnValue("STEP_SOURCE_ID");

        // Name and key must both agree. A destination object Review Board with key 77 matches a
        // row with SOURCE_NAME Review Board and STEP_SOURCE_ID 77, but not one with 78. parseInt
        // needs STEP_SOURCE_ID to be integer text.
        if (sourceExistingChildKO.getName().equals(destName) && (sourceExistingChildKO.getPrimaryKey() == Integer.parseInt(destID)) ) {
            return true;
        }
        return false;   // the names do not match
    }

    /**
     * Checks to make sure that a set of steps has unique step names
     * @param rowSet
     */
    private boolean hasUniqueStepSourceNames(RowSet rowSet) {
        // Seen names are kept in a list and searched with indexOf, so the check is quadratic in
        // the step count and uses equals; two null names count as a repeat, and an empty row set
        // counts as unique.
        int origRowCount = rowSet.getRowCount();

        // check that every step name is unique
        List names = new ArrayList(origRowCount);
        Enumeration rows = rowSet.rows();
        Row row = null;
        Object colVal = null;
        while (rows.hasMoreElements()) {
            row = (Row)rows.nextElement();

            colVal = row.getColumnValue("STEP_NAME");
            if ( names.indexOf(colVal) != -1 )
                return false;
            names.add(colVal);
        } // while

        // no problem detected
        return true;
    }

    /**
     * Rewrites the references held on the top workflow row. RESULT_VALIDATION_ID becomes the
     * accessor found for entity 13, FIRST_WORKFLOW_STEP_ID and REOPEN_STEP_ID are mapped onto the
     * step model, the restriction lists and the default child columns are rebuilt, and AUDIT_FLAG
     * is defaulted.
     */
    private void setWorkflowForeignKeys(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList) throws AppException {
        // Workflow

        Row row;

        //---------------------------------------------------------------------------
        // We assume that there will only be one row in this context
        //---------------------------------------------------------------------------
        row = solbevexObject.getTopFirstRow();

        // result validation
        row.addDestinationColumn("RESULT_VALIDATION_ID",
                                  DerivationUtils.findChildSolbevexObject(solbevexObject,
                                                                          13,
                                                                          row.getColumnValue("RESULT_VALIDATION_ID")
                                                                          , false));

        // link these to the WORKFLOW_STEPS rows
        DerivationUtils.setSubForeignKey(row, "FIRST_WORKFLOW_STEP_ID", solbevexObject, WORKFLOW_STEPS_DATA_MODEL, false);
        // Both step references go through setSubForeignKey with the step model, so they depend on
        // the step keys set during deriveKeyValues.
        DerivationUtils.setSubForeignKey(row, "REOPEN_STEP_ID", solbevexObject, WORKFLOW_STEPS_DATA_MODEL, false);

        // Set the Entity Restrictions
        setEntityRestrictions(solbevexObject, serverCon, validationExceptionList);

        // Default Child Request Type
        setChildEntityColumn("DEFAULT_CHILD_REQ_RT_ID", "DEFAULT_CHILD_REQ_RT_NAME",
                              19, ResourceUtil.getValue("KNTA_Resources",
                                                                           "REQUEST_TYPE_ENTITY_NAME.TXT"),
                              solbevexObject.getTopRowSet(), row, serverCon,
                              validationExceptionList, solbevexObject);

        //Default Child Package Workflow
        setChildEntityColumn("DEFAULT_CHILD_PKG_WF_ID", "DEFAULT_CHILD_PKG_WF_NAME",
            9, ResourceUtil.getValue("KNTA_Resources",
                                         "WORKFLOW_ENTITY_NAME.TXT"),
            solbevexObject.getTopRowSet(), row, serverCon,
            validationExceptionList, solbevexObject);

		// Default the audit flag
		if( row.getColumnValue("AUDIT_FLAG") == null ) {
			// Defaulted from the source value here, while validate reads the destination value for
			// extension rows.
			row.addDestinationColumn("AUDIT_FLAG", "N");
		}
    }

    /**
     * Each list comes from EntityRestrictionAgent.getChildList for one entity id and replaces its
     * column on the top row. Only the third list is normalised: a blank or whitespace-only string
     * becomes null, and null stays null.
     */
    private void setEntityRestrictions(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList) throws AppException {

        // Get the new Workflow IDs
        String restrictedWorkflowIDs = EntityRestrictionAgent.getChildList(solbevexObject, 9, serverCon, validationExceptionList, null);
        solbevexObject.getTopFirstRow().addDestinationColumn("WORKFLOW_SETTINGS_INFO", restrictedWorkflowIDs);

        String restrictedRequestTypeIDs = EntityRestrictionAgent.getChildList(solbevexObject, 19, serverCon, validationExceptionList, null);
        solbevexObject.getTopFirstRow().addDestinationColumn("RESTRICTED_CHILD_REQ_RT_LIST", restrictedRequestTypeIDs);

        String restrictedObjectTypeIDs = EntityRestrictionAgent.getChildList(solbevexObject, 26, serverCon, validationExceptionList, null);
        if (restrictedObjectTypeIDs != null && restrictedObjectTypeIDs.trim().equals(""))
            restrictedObjectTypeIDs = null;
        solbevexObject.getTopFirstRow().addDestinationColumn("WORKFLOW_OBJECT_INFO", restrictedObjectTypeIDs);

    }

    /**
     * For each step, in order: parent link to the workflow, step source, parent group and user,
     * source and destination environment groups and environments, parent status, and result
     * parameter. The parent link is an accessor to the workflow object itself rather than a key
     * value.
     */
    private void setWorkflowStepsForeignKeys(SolbevexObject solbevexObject, BundleValidationExceptionList validationExceptionList, RenormalizationCache renormalizationCache) throws AppException {
        // Workflow Steps
        RowSet wfStepsRowSet = solbevexObject.getRowSet(WORKFLOW_STEPS_DATA_MODEL.getExtractViewName());
        Enumeration wfSteps = wfStepsRowSet.rows();

        Row row = null;
        while (wfSteps.hasMoreElements()) {
            row = (Row)wfSteps.nextElement();

            //default to refer to the parent row
            row.addDestinationColumn(WORKFLOW_STEPS_DATA_MODEL.getParentForeignKeyColumnName(), new ForeignKeyAccessor(solbevexObject));

            // accessor Workflow STEPS step source id
            setStepSource(solbevexObject, row);

            // default parent assigned to group
            // May be null
            setParentAssignedToGroup(solbevexObject, wfStepsRowSet, row, validationExceptionList);

            // default parent assigned to user
            // May be null
            setParentAssignedToUser(solbevexObject, wfStepsRowSet, row, validationExceptionList, renormalizationCache);

            // default environments & Env groups
            // May be null
            setEnvGroups(solbevexObject, wfStepsRowSet, row, validationExceptionList);
            setEnvs(solbevexObject, wfStepsRowSet, row, validationExceptionList);

            // default the Parent Status
            setParentStatus(solbevexObject, row);

            // default the Result Workflow Parameter ID
            // May be null
            setWorkflowParamID(solbevexObject, row);
        }
    }

    /**
     * For each security row, the exclude-related step id is first defaulted or remapped, and then
     * either the security group, when SECURITY_GROUP_ID is present, or the username is resolved. A
     * row whose group or user cannot be found is marked with setShouldSkip(true) and gets a
     * dropped-reference warning.
     */
    private void setWorkflowStepSecForeignKeys(SolbevexObject solbevexObject, BundleValidationExceptionList validationExceptionList, RenormalizationCache renormalizationCache) throws AppException {
        // Workflow Step Security
        RowSet wssRowSet = solbevexObject.getRowSet(WORKFLOW_STEP_SECURITY_DATA_MODEL.getExtractViewName());
        Enumeration wssRows = wssRowSet.rows();
        ForeignKeyAccessor wssFKA = null;
        Row row = null;
        String sgFKColName = "SECURITY_GROUP_ID";
        String userFKColName = "USER_ID";
        Object sgName = null;
        Object sgId = null;
        Object userName = null;
        Integer destUserId = null;

        while ( wssRows.hasMoreElements() ) {

            row = (Row)wssRows.nextElement();

            // default the exclude flag value if it is null.
            if (row.getColumnValue("EXCLUDE_FLAG") == null) {
                // A null flag becomes N, and only a flag equal to Y leads to the step-id remap
                // below.
                row.addDestinationColumn("EXCLUDE_FLAG", "N");
            } else if("Y".equals(row.getColumnValue("EXCLUDE_FLAG"))){
                //if Exclude flag is set to Y, then source workflow step id is functional. 
                //Only a positive numeric step id is derived.
        	
        	if (row.getColumnValue("SOURCE_WORKFLOW_STEP_ID") != null ){
                    // The cast expects a String. A value such as 42 is remapped onto the
                    // destination step; 0, -1 or text that is not a number stay as they came.
                    String sourceStepId = (String) row.getColumnValue("SOURCE_WORKFLOW_STEP_ID");
                    try {
                        if((new Integer(sourceStepId.trim())).intValue() > 0 )
                            DerivationUtils.setSubForeignKey(row, "SOURCE_WORKFLOW_STEP_ID", solbevexObject, WORKFLOW_STEPS_DATA_MODEL, false);
                    } catch (NumberFormatException e) {
                        //Not a number; leave the column as it is.
                    }
                }
            }
            
            // get the source values
            sgId = row.getColumnValue(sgFKColName);
            sgName = row.getColumnValue("SECURITY_GROUP_NAME");
            userName = row.getColumnValue("USERNAME");

            // A group id takes precedence, and the username branch runs only when there is no
            // group id; a row with neither keeps its columns unchanged.
            if (sgId != null && !"".equals(sgId)) {
                wssFKA = DerivationUtils.findChildSolbevexObject(solbevexObject,
                                                                15,
                                                                sgId,
                                                                false);
                // A null accessor and an accessor without a foreign key both count as not found.
                if (wssFKA == null || wssFKA.getForeignKey() == null) {
                    // Set it to skip if we can't find the Security Group
                    row.setShouldSkip(true);
                    // Add a warning to the exception list
                    DerivationUtils.addDroppedReferenceException(validationExceptionList,
                                                                 ResourceUtil.getValue("KNTA_Resources",
                                                                                       "SECURITY_GROUP_ENTITY_NAME.TXT"),
                                                                 sgName.toString(), solbevexObject, wssRowSet,
                                                                 row, sgFKColName);

                    continue;
                } else {
                    // Derive this as usual
                    row.addDestinationColumn(sgFKColName,
                                             wssFKA);
                }
            } else if (userName != null && !"".equals(userName)) {

                // Usernames are resolved through the renormalization cache, not through child
                // objects.
                destUserId = renormalizationCache.getUserId(userName.toString());
                if (destUserId == null) {
                    // Set it to skip if we can't find the User
                    row.setShouldSkip(true);
                    // Add a warning to the exception list
                    DerivationUtils.addDroppedReferenceException(validationExceptionList,
                                                                 ResourceUtil.getValue("KNTA_Resources", "USER_ENTITY_NAME.TXT"),
                                                                 userName.toString(), solbevexObject, wssRowSet, row, userFKColName);
                    continue;
                } else {
                    row.addDestinationColumn(userFKColName, destUserId);
                }
            }


        }

    }

    /**
     * Scans the steps in order and writes NONE into blank STEP_AUTH_TYPE_CODE values until it
     * meets the first non-blank one; it then stops and validates the column over all steps.
     * Example: codes null, X, null give NONE for the first step, stop at the second, leave the
     * third as it was, and run validation. If every code is blank, all become NONE and no
     * validation runs.
     */
    private void setWorkflowStepAuthenticationDefault(SolbevexObject solbevexObject, RowSet wfStepsRowSet,BundleValidationExceptionList validationExceptionList,RenormalizationCache cache) throws AppException{
        Enumeration wstRows = wfStepsRowSet.rows();
        Object stepAuthenticationTypeCode ;
        Row row = null;
        boolean normalFlag=false;
        String stepAuthenticationTypeColumnName="STEP_AUTH_TYPE_CODE";
        
        while (wstRows.hasMoreElements()) {
            row = (Row)wstRows.nextElement();
            stepAuthenticationTypeCode=row.getDestinationColumnValue(stepAuthenticationTypeColumnName);
        	//if any of step type code is not null then validate.
            if(stepAuthenticationTypeCode==null ||"".equals(stepAuthenticationTypeCode.toString())) {
        		row.addDestinationColumn("STEP_AUTH_TYPE_CODE", "NONE");
        		
        	}
            else{
            	normalFlag=true;
            	break;
            }
        	
        }
        //validate only if the column is not null.
        if(normalFlag){
        	 DerivationUtils.validateLookupCodeColumn(solbevexObject, wfStepsRowSet, stepAuthenticationTypeColumnName,"WF - Step Authentication Type", validationExceptionList, cache, false);
        }
    }

    /**
     * Only the target end of each transition is remapped here; FROM_WORKFLOW_STEP_ID is the
     * model's parent link column.
     */
    private void setWorkflowStepTransForeignKeys(SolbevexObject solbevexObject) throws AppException { 

        RowSet wstRowSet = solbevexObject.getRowSet(WORKFLOW_STEP_TRANSITIONS_DATA_MODEL.getExtractViewName());
        Enumeration wstRows = wstRowSet.rows();
        Row row = null;
        while (wstRows.hasMoreElements()) {
            row = (Row)wstRows.nextElement();

            DerivationUtils.setSubForeignKey(row, "TO_WORKFLOW_STEP_ID", solbevexObject, WORKFLOW_STEPS_DATA_MODEL, false);
        }

    }

    /**
     * Condition steps are left alone. For any other type, STEP_SOURCE_ID is replaced by the
     * accessor found under the entity id of the step type, and SOURCE_NAME is written back with
     * its own destination value. An unknown type code throws IllegalArgumentException from
     * getEntityIDFromStepTypeCode.
     */
    private void setStepSource(SolbevexObject solbevexObject, Row row) throws AppException {
        Object stepTypeCode = row.getDestinationColumnValue("STEP_TYPE_CODE");
		// condition steps have no step source entity
		if( stepTypeCode != null && stepTypeCode.equals("CONDITION")){
			return; 
		} 
		int entityID = getEntityIDFromStepTypeCode(stepTypeCode.toString());
		Object sourceID = row.getColumnValue("STEP_SOURCE_ID");
        ForeignKeyAccessor destID = DerivationUtils.findChildSolbevexObject(solbevexObject,
                                                        entityID,
														sourceID.toString()
                                                                , false);
        row.addDestinationColumn("STEP_SOURCE_ID", destID);
		row.addDestinationColumn("SOURCE_NAME", row.getDestinationColumnValue("SOURCE_NAME"));
    }

    /**
     * Acts only when the row has a group id. If the lookup fails, the column is set to null
     * explicitly and a warning names the group taken from SECURITY_GROUP_NAME.
     */
    private void setParentAssignedToGroup(SolbevexObject solbevexObject, RowSet wfStepsRowSet, Row row, BundleValidationExceptionList validationExceptionList) throws AppException {
        // May be null
        String patgColName = "PARENT_ASSIGNED_TO_GROUP_ID";
        String sgGroupId = (String)row.getColumnValue(patgColName);
        ForeignKeyAccessor patgFKA;
        String sgGroupName;

        if (sgGroupId != null && !"".equals(sgGroupId)) {
            sgGroupName = (String)row.getColumnValue("SECURITY_GROUP_NAME");

            // default the column
            patgFKA = DerivationUtils.findChildSolbevexObject(solbevexObject,
                                                                            15,
                                                                            sgGroupId, false);
            if (patgFKA == null || patgFKA.getForeignKey() == null) {
                // We cannot find the Security Group, so set the value to be unset and add
                // the value to the Exception List
                row.addDestinationColumn(patgColName, null);
                DerivationUtils.addDroppedReferenceException(validationExceptionList,
                                                                 ResourceUtil.getValue("KNTA_Resources",
                                                                                       "SECURITY_GROUP_ENTITY_NAME.TXT"),
                                                                 sgGroupName, solbevexObject, wfStepsRowSet,
                                                                 row, patgColName);
            } else {
                row.addDestinationColumn(patgColName, patgFKA);
            }
        }
    }

    /**
     * The column is written whenever a parent username is present, so an unresolved name writes
     * null and also adds a warning. Rows without a username keep PARENT_ASSIGNED_TO_USER_ID as it
     * came.
     */
    private void setParentAssignedToUser(SolbevexObject solbevexObject, RowSet wfStepsRowSet, Row row, BundleValidationExceptionList validationExceptionList, RenormalizationCache renormalizationCache) throws AppException {
        String userColName = "PARENT_USERNAME";
        String patuColName = "PARENT_ASSIGNED_TO_USER_ID";
        Object parentUsername = row.getColumnValue(userColName);

        // May be null
        if (parentUsername != null && !"".equals(parentUsername)) {
            Integer parentUserId = renormalizationCache.getUserId(parentUsername.toString());
            if ( parentUserId == null )
            {
                // We cannot find the User, so the value stays unset and we add
                // the value to the Exception List
                DerivationUtils.addDroppedReferenceException(validationExceptionList,
                                                             ResourceUtil.getValue("KNTA_Resources", "USER_ENTITY_NAME.TXT"),
                                                             parentUsername.toString(),
                                                             solbevexObject, wfStepsRowSet, row, patuColName);
            }
                        // default the column
            row.addDestinationColumn(patuColName, parentUserId);
        }
    }

    /**
     * Unlike the group and user helpers, this one always writes the accessor, even when there is
     * no name or the lookup fails; a warning is added only when there is a name to report. The
     * source and destination sides follow the same pattern.
     */
    private void setEnvGroups(SolbevexObject solbevexObject,
                                  RowSet wfStepsRowSet,
                                  Row row,
                                  BundleValidationExceptionList validationExceptionList) throws AppException {
            String sourceEnvGroupIDColName = "SOURCE_ENV_GROUP_ID";
            String destEnvGroupIDColName = "DEST_ENV_GROUP_ID";

            // source env group
            ForeignKeyAccessor sourceFKA = DerivationUtils.findChildSolbevexObject(solbevexObject,
                                                         58,
                                                         row.getColumnValue(sourceEnvGroupIDColName), false);
            Object sourceEnvGroupName = row.getColumnValue("SOURCE_ENV_GROUP_NAME");
            if (sourceEnvGroupName != null && !sourceEnvGroupName.equals("")) {
                if (sourceFKA == null || sourceFKA.getForeignKey() == null) {
                    // Add a warning to the exception list
                    DerivationUtils.addDroppedReferenceException(validationExceptionList,
                                                                 ResourceUtil.getValue(
                                                                         "KNTA_Resources",
                                                                         "ENVIRONMENT_GROUP_ENTITY_NAME.TXT"),
                                                                 sourceEnvGroupName.toString(),
                                                                 solbevexObject, wfStepsRowSet, row,
                                                                 sourceEnvGroupIDColName);
                }
            }

            row.addDestinationColumn(sourceEnvGroupIDColName, sourceFKA);

            // dest env group
            ForeignKeyAccessor destFKA = DerivationUtils.findChildSolbevexObject(solbevexObject,
                                                         58,
                                                         row.getColumnValue(destEnvGroupIDColName), false);
            Object destEnvGroupName = row.getColumnValue("DEST_ENV_GROUP_NAME");
            if (destEnvGroupName != null && !destEnvGroupName.equals("")) {
                if (destFKA == null || destFKA.getForeignKey() == null) {
                    // Add a warning to the exception list
                    DerivationUtils.addDroppedReferenceException(validationExceptionList,
                                                                 ResourceUtil.getValue(
                                                                         "KNTA_Resources",
                                                                         "ENVIRONMENT_GROUP_ENTITY_NAME.TXT"),
                                                                 destEnvGroupName.toString(),
                                                                 solbevexObject, wfStepsRowSet, row,
                                                                 destEnvGroupIDColName);
                }
            }

            row.addDestinationColumn(destEnvGroupIDColName, destFKA);
    }

    /**
     * Same pattern as setEnvGroups, applied to SOURCE_ENVIRONMENT_ID and DEST_ENVIRONMENT_ID with
     * entity id 4.
     */
    private void setEnvs(SolbevexObject solbevexObject,
                                  RowSet wfStepsRowSet,
                                  Row row,
                                  BundleValidationExceptionList validationExceptionList) throws AppException {
         String sourceEnvIDColName = "SOURCE_ENVIRONMENT_ID";
         String destEnvIDColName = "DEST_ENVIRONMENT_ID";

         // source env
         ForeignKeyAccessor sourceFKA = DerivationUtils.findChildSolbevexObject(solbevexObject,
                                                         4,
                                                         row.getColumnValue(sourceEnvIDColName), false);

         Object sourceEnvName = row.getColumnValue("SOURCE_ENVIRONMENT_NAME");
         if (sourceEnvName != null && !sourceEnvName.equals("")) {
             if (sourceFKA == null || sourceFKA.getForeignKey() == null) {
                 // Add a warning to the exception list
                 DerivationUtils.addDroppedReferenceException(validationExceptionList,
                                                                 ResourceUtil.getValue(
                                                                         "KNTA_Resources",
                                                                         "ENVIRONMENT_ENTITY_NAME.TXT"),
                                                                 sourceEnvName.toString(),
                                                                 solbevexObject, wfStepsRowSet, row,
                                                                 sourceEnvIDColName);
             }
         }

         row.addDestinationColumn(sourceEnvIDColName, sourceFKA);

         // dest env
         ForeignKeyAccessor destFKA = DerivationUtils.findChildSolbevexObject(solbevexObject,
                                                         4,
                                                         row.getColumnValue(destEnvIDColName), false);

         Object destEnvName = row.getColumnValue("DEST_ENVIRONMENT_NAME");
         if (destEnvName != null && !destEnvName.equals("")) {
             if (destFKA == null || destFKA.getForeignKey() == null) {
                 // Add a warning to the exception list
                 DerivationUtils.addDroppedReferenceException(validationExceptionList,
                                                                 ResourceUtil.getValue(
                                                                         "KNTA_Resources",
                                                                         "ENVIRONMENT_ENTITY_NAME.TXT"),
                                                                 destEnvName.toString(),
                                                                 solbevexObject, wfStepsRowSet, row,
                                                                 destEnvIDColName);
             }
         }

         row.addDestinationColumn(destEnvIDColName, destFKA);
    }

    /**
     * Maps the step's parameter reference onto the parameter model, the same way the top row's
     * step references are mapped onto the step model.
     */
    private void setWorkflowParamID(SolbevexObject solbevexObject, Row row) throws AppException {
        // May be null
        DerivationUtils.setSubForeignKey(row, "RESULT_WORKFLOW_PARAMETER_ID", solbevexObject, WORKFLOW_PARAMETERS_DATA_MODEL, false);
    }

    /**
     * PARENT_STATUS is always replaced by whatever findChildSolbevexObject returns for entity 23,
     * including a null result.
     */
    private void setParentStatus(SolbevexObject solbevexObject, Row row) throws AppException {
        String parentStatusColName = "PARENT_STATUS";

        row.addDestinationColumn(parentStatusColName,
                              DerivationUtils.findChildSolbevexObject(solbevexObject,
                                                                      23,
                                                                      row.getColumnValue(parentStatusColName)
                                                                      , false));
    }

    // Generate the primary key for all workflow steps which need it
    private void deriveWorkflowStepKeyValues(SolbevexObject solbevexObject,
                                             ServerConnectionImpl serverCon,
                                             SeedDataSequenceCache seedDataSequenceCache) throws AppException {
        // Only steps that matching left unlinked get a key from the sequence; matched steps keep
        // the destination key copied by setStepForUpdate or matchStepsUsingSeqNum.
        RowSet wfSteps = solbevexObject.getRowSet(WORKFLOW_STEPS_DATA_MODEL.getExtractViewName());
        Enumeration rows = wfSteps.rows();
        Row row = null;
        while ( rows.hasMoreElements() ) {
            row = (Row)rows.nextElement();
            if ( !row.existsInDestinationInstance() ) {

                DerivationUtils.setPrimaryKeyFromSequence(solbevexObject.isReference(), row, serverCon,
                                                          WORKFLOW_STEPS_DATA_MODEL, seedDataSequenceCache,

                                                          false);
            }
        } // while
    }

    // Generate the primary key for all workflow steps security which need it
    private void deriveWorkflowStepSecurityKeyValues(SolbevexObject solbevexObject,
                                                     ServerConnectionImpl serverCon,
                                                     SeedDataSequenceCache seedDataSequenceCache) throws
        AppException {
        // Same rule as for steps: only security rows that setWorkflowSecuritySteps did not link
        // get a sequence key.
        RowSet wfSteps = solbevexObject.getRowSet(WORKFLOW_STEP_SECURITY_DATA_MODEL.getExtractViewName());
        Enumeration rows = wfSteps.rows();
        Row row = null;
        while ( rows.hasMoreElements() ) {
            row = (Row)rows.nextElement();
            if ( !row.existsInDestinationInstance() ) {
                DerivationUtils.setPrimaryKeyFromSequence(solbevexObject.isReference(), row, serverCon,
                                                          WORKFLOW_STEP_SECURITY_DATA_MODEL, seedDataSequenceCache,
                                                          false);
            }
        } // while
    }


    /**
     * For every step, both the request type list and the default child request type are remapped
     * by setChildEntityColumn with the same entity id and entity name.
     */
    private void setRequestTypesForWFSteps(SolbevexObject solbevexObject,
                                           ServerConnectionImpl serverCon,
                                           BundleValidationExceptionList validationExceptionList,
                                           SolbevexObject workflowSolbevexObject) throws AppException {
        // Set the Request Types for the Workflow Steps
        RowSet wfStepsRowSet = solbevexObject.getRowSet(WORKFLOW_STEPS_DATA_MODEL.getExtractViewName());
        Enumeration rows = wfStepsRowSet.rows();
        while (rows.hasMoreElements()) {
            Row row = (Row)rows.nextElement();

            setChildEntityColumn("REQUEST_TYPE_LIST", "REQUEST_TYPE_NAME_LIST",
                                 19, ResourceUtil.getValue("KNTA_Resources",
                                                                              "REQUEST_TYPE_ENTITY_NAME.TXT"),
                                 wfStepsRowSet, row, serverCon,
                                 validationExceptionList, workflowSolbevexObject);
            
            setChildEntityColumn("DEFAULT_CHILD_REQ_RT_ID", "DEFAULT_CHILD_REQ_RT_NAME",
                  19, ResourceUtil.getValue("KNTA_Resources",
                                               "REQUEST_TYPE_ENTITY_NAME.TXT"),
                  wfStepsRowSet, row, serverCon,
                  validationExceptionList, workflowSolbevexObject);
        }
    }

    /**
     * Mirrors setRequestTypesForWFSteps for the allowed and default child package workflow
     * columns, using this agent's own entity id.
     */
    private void setWorkflowsForWFSteps(SolbevexObject solbevexObject,
                                           ServerConnectionImpl serverCon,
                                           BundleValidationExceptionList validationExceptionList,
                                           SolbevexObject workflowSolbevexObject) throws AppException {
        // Set the Workflows for the Workflow Steps
        RowSet wfStepsRowSet = solbevexObject.getRowSet(WORKFLOW_STEPS_DATA_MODEL.getExtractViewName());
        Enumeration rows = wfStepsRowSet.rows();
        while (rows.hasMoreElements()) {
            Row row = (Row)rows.nextElement();

            setChildEntityColumn("ALLOWED_CHILD_PKG_WF_LIST", "ALLOWED_CHILD_PKG_WF_NAME_LIST",
                                 9, ResourceUtil.getValue("KNTA_Resources",
                                                                              "WORKFLOW_ENTITY_NAME.TXT"),
                                 wfStepsRowSet, row, serverCon,
                                 validationExceptionList, workflowSolbevexObject);
            
            setChildEntityColumn("DEFAULT_CHILD_PKG_WF_ID", "DEFAULT_CHILD_PKG_WF_NAME",
                    9, ResourceUtil.getValue("KNTA_Resources",
                                                 "WORKFLOW_ENTITY_NAME.TXT"),
                    wfStepsRowSet, row, serverCon,
                    validationExceptionList, workflowSolbevexObject);
        }
    }

    /**
     * Translates a pair of parallel id and name lists into destination terms. Each pair is checked
     * with ExtractionUtils.checkForExistence; pairs that exist in the destination contribute the
     * destination key and name, and the others are dropped with a warning. Example: ids 101, 102
     * with names A, B, where only 101 exists (as 501 named A), give the id list 501, the name list
     * A and a warning for B. If either list is blank, both columns are set to null.
     */
    private void setChildEntityColumn(String idColName, String nameColName, int entityID, String entityName, RowSet rowSet, Row row, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, SolbevexObject workflowSolbevexObject) throws AppException {
        Object idList = row.getColumnValue(idColName);
        Object nameList = row.getColumnValue(nameColName);

        if (idList != null && !"".equals(idList)) {
            // only continue if the attribute has values
            if (nameList != null && !"".equals(nameList)) {
                String ids[] = MultiUtils.parse(idList.toString());
                String names[] = MultiUtils.parse(nameList.toString());
                List destIDs = new ArrayList(ids.length);
                List destNames = new ArrayList(names.length);

                // Stops at the shorter list, so surplus ids or names are ignored.
                for (int i = 0; i < ids.length && i < names.length; i++) {
                    String id = ids[i];
                    String name = names[i];
                    // A null name only adds a warning; the existence check below still runs with
                    // that null name.
                    if (name == null)
                        DerivationUtils.addDroppedReferenceException(validationExceptionList, entityName,
                                                           ResourceUtil.getValue("KNTA_Resources", "MIG_MISSING_NAME.TXT"),
                                                           workflowSolbevexObject,
                                                           rowSet, row, idColName);

                    // parseInt needs every id entry to be integer text; otherwise
                    // NumberFormatException ends the method.
                    SolbevexObject solbevexObject = ExtractionUtils.checkForExistence(serverCon, Integer.parseInt(id), name, entityID,
                                                                                    validationExceptionList,
                                                                                    false);
                    if (solbevexObject != null && solbevexObject.existsInDestinationInstance()) {
                        // only set the values when they exist in the destination instance
                        destIDs.add(new Integer(solbevexObject.getExistingDestinationObject().getPrimaryKey()));
                        destNames.add(solbevexObject.getExistingDestinationObject().getName());
                    } else {
                        // log an exception, null ids
                        DerivationUtils.addDroppedReferenceException(validationExceptionList, entityName,
                                                           name,
                                                           workflowSolbevexObject,
                                                           rowSet, row, idColName);
                    }
                }

                // Both lists are rebuilt from the surviving pairs only, so their entries stay
                // paired by position.
                String destIDsList = MultiUtils.createDelimitedString(destIDs);
                String destNamesList = MultiUtils.createDelimitedString(destNames);

                // Set these back into the source data model
                row.addDestinationColumn(idColName, destIDsList);
                row.addDestinationColumn(nameColName, destNamesList);
            } else {
                row.addDestinationColumn(idColName, null);
                row.addDestinationColumn(nameColName, null);
            }
        } else {
            row.addDestinationColumn(idColName, null);
            row.addDestinationColumn(nameColName, null);
        }
    }


    /**
     * Maps the three step types that have a source object to entity ids. CONDITION is not mapped,
     * and both callers return before reaching here for it; any other code throws.
     */
    private int getEntityIDFromStepTypeCode(String stepTypeCode) {
        int entityID = -1;

        if (stepTypeCode.equals("APPROVAL"))
            entityID = 29;
        else if (stepTypeCode.equals("EXECUTION"))
            entityID = 28;
        else if (stepTypeCode.equals("WORKFLOW"))
            entityID = 9;
        else
            throw new IllegalArgumentException("ERROR ! " +
            " No such step type code: "+stepTypeCode);
        return entityID;
    }

    
    /**
     * Returns true if the Workflow is a sub-workflow, false otherwise.
     */
    public static boolean isSubWorkflow(SolbevexObject solbevexObject) {
        // Only objects with this agent's entity id can be sub-workflows. The flag comes from the
        // destination value of the last top row and is compared ignoring case, so y also counts;
        // an empty top row set gives false.
        boolean isSubWf = false;

        if(solbevexObject.getEntityId() == 9) {
            // Checking if the Workflow is a sub-workflow
            TopRowSet topRS = solbevexObject.getTopRowSet();
            Enumeration rows = topRS.rows();
            Row row = null;
            while ( rows.hasMoreElements() ) {
                row = (Row)rows.nextElement();
            }

            if(row != null) {
                String subWorkflowFlag = (String)row.getDestinationColumnValue("SUB_WORKFLOW_FLAG");

                if("Y".equalsIgnoreCase(subWorkflowFlag)) {
                    isSubWf = true;
                }
            }
        }

        return isSubWf;
    }

    protected boolean getAgentDebugLevel() {
        return DEBUG;
    }

    /**
     * Bean saver for steps that marks updates of matched steps with an override event; everything
     * else is inherited from BeanRowTHSaver.
     */
    private static final class WorkflowStepRowSaver extends ImportUtils.BeanRowTHSaver {

        public WorkflowStepRowSaver() {
            super("Workflow", new WorkflowStepDataBean());
        }

        @Override
        protected void setupBean(Row row, DataBean bean) throws AppException {
            // The base setup runs first, and then overrideEvent is set for this row:
            // UPDATE-FOR-MIGRATOR for a step linked to a destination step, and null for a new one,
            // so a value from an earlier row handled by the same saver does not carry over.
            super.setupBean(row, bean);
            if ( row.existsInDestinationInstance() ) {
                overrideEvent = "UPDATE-FOR-MIGRATOR";
            } else {
                overrideEvent = null;
            }
        }

    } // WorkflowStepRowSaver
} // WorkflowAgent
