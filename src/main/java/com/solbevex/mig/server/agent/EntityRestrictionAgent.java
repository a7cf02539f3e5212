/*
 * Moves entity restriction rows (request type to workflow, workflow to object type, workflow to
 * workflow, workflow to request type, report type to security group) between instances as part of
 * migrating request types (19), workflows (9) and report types (17). extract counts restrictions
 * of each kind in the source and pulls the matching rows into child rowsets under the agent's top
 * row data model. During import, deriveNonStandardKeyValues checks each referenced target in the
 * destination, marks unresolved rows as skipped and stores comma-delimited lists of restricted
 * destination keys on the object's top row; getChildList later reads those lists back. Only
 * request type restrictions are written as rows, through lockReplaceable, deleteMarked,
 * updateSource and saveToDB; the other kinds leave only the stored lists.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.EntityRestrictionCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Has only static members, so nothing is kept per instance except the lazily built
 * RT_DEPENDENCY_SQL string.
 */
public class EntityRestrictionAgent {
    /**
     * View that buildRTDependencyQuery reads to list a report type's dependent objects for
     * loadChildren.
     */
    protected static final String REPORT_TYPE_TO_SECURITY_GROUP_DEP_VIEW_NAME = "KNTA_RESTRICT_RT_SG_MIGD_V";
    //restriction types  as defined by KNTA_ENTITY_RESTRICTIONS_V.RESTRICTION_TYPE
    private static final String REQUEST_TYPE_TO_WF_RESTRICTION = "RQT_WF";
    private static final String REPORT_TYPE_TO_SECURITY_GROUP_RESTRICTION = "RT_SG";
    private static final String WF_TO_OBJECT_TYPE_RESTRICTION = "WF_OBJ";
    private static final String WF_TO_WF_RESTRICTION = "WF_WF";
    private static final String WF_TO_CREQ_RT_RESTRICTION = "WF_CREQ_RT";

    /**
     * This is the only model that sets a key column and a sequence, and the only one the write
     * methods at the end of the class use; the workflow and report type models below serve
     * extraction and key derivation only.
     */
    private static final RowDataModel REQUEST_TYPE_TO_WF_DATA_MODEL = new RowDataModel(null, "KNTA_RESTRICT_RQT_WF_MIGE_V", "ENTITY_RESTRICTION_ID",
                                                                                       "ENTITY_RESTRICTION_ID", "KNTA_ENTITY_RESTRICTIONS_S",
                                                                                       "PARENT_VALUE", "KNTA_ENTITY_RESTRICTIONS_TH.PROCESS_ROW",
                                                                                       "KNTA_ENTITY_RESTRICTIONS", 0);
    /**
     * Takes two parameters, the parent entity ID and the parent key; parent_value is a text
     * column, so the key is compared through TO_CHAR.
     */
    protected static final String EXTRACT_FROM_REQUEST_TYPE_TO_WF_DATA_MODEL =
        "SELECT * FROM KNTA_RESTRICT_RQT_WF_MIGE_V WHERE parent_entity_id = ? " + "AND parent_value = TO_CHAR(?)";
    /**
     * The workflow, workflow-to-workflow, collection request type and security group models share
     * the target table but use MIGRATOR_KEY, and their extract view names are how
     * deriveNonStandardKeyValues finds their extracted rowsets.
     */
    private static final RowDataModel WF_TO_OBJECT_TYPE_DATA_MODEL = new RowDataModel(null, "KNTA_RESTRICT_WF_OBJ_MIGE_V", "MIGRATOR_KEY", null, null,
                                                                                      "WORKFLOW_ID", null, "KNTA_ENTITY_RESTRICTIONS", 0);
    /**
     * Takes the workflow's primary key as its single parameter.
     */
    protected static final String EXTRACT_FROM_WF_TO_OBJECT_TYPE_DATA_MODEL =
        "SELECT * FROM KNTA_RESTRICT_WF_OBJ_MIGE_V WHERE workflow_id = ?";
    private static final RowDataModel WF_TO_WF_DATA_MODEL = new RowDataModel(null, "KNTA_RESTRICT_WF_WF_MIGE_V", "MIGRATOR_KEY", null, null,
                                                                             "PARENT_WORKFLOW_ID", null, "KNTA_ENTITY_RESTRICTIONS", 0);
    /**
     * Takes the parent workflow's primary key as its single parameter; the next query does the
     * same for request type restrictions.
     */
    protected static final String EXTRACT_FROM_WF_TO_WF_DATA_MODEL = "SELECT * FROM KNTA_RESTRICT_WF_WF_MIGE_V WHERE parent_workflow_id = ?";
    private static final RowDataModel WF_TO_CREQ_RT_DATA_MODEL = new RowDataModel(null, "KNTA_RESTRICT_WF_CRT_MIGE_V", "MIGRATOR_KEY", null, null,
                                                                                  "PARENT_WORKFLOW_ID", null, "KNTA_ENTITY_RESTRICTIONS", 0);
    protected static final String EXTRACT_FROM_WF_TO_CREQ_RT_DATA_MODEL = "SELECT * FROM KNTA_RESTRICT_WF_CRT_MIGE_V WHERE parent_workflow_id = ?";
    protected static final String EXTRACT_FROM_SG_TO_WF_DATA_MODEL = "SELECT * FROM KNTA_RESTRICT_SG_WF_MIGE_V WHERE workflow_id = ?";
    private static final RowDataModel RT_TO_SG_DATA_MODEL = new RowDataModel(null, "KNTA_RESTRICT_RT_SG_MIGE_V", "MIGRATOR_KEY", null, null,
                                                                             "REPORT_TYPE_ID", null, "KNTA_ENTITY_RESTRICTIONS", 0);
    /**
     * Takes the report type's primary key as its single parameter.
     */
    protected static final String EXTRACT_FROM_RT_TO_SG_DATA_MODEL = "SELECT * FROM KNTA_RESTRICT_RT_SG_MIGE_V WHERE report_type_id = ?";
    /**
     * Counts rows where the object is the parent of the restriction, with parameters entity ID,
     * key and restriction code in that order.
     */
    private static final String COUNT_FOR_ENTITY_RESTRICTIONS_AS_PARENT =
        "SELECT COUNT(*) FROM KNTA_Entity_Restrictions WHERE parent_entity_id = ? AND parent_value = TO_CHAR(?) and restriction_type = ?";
    /**
     * Same count with the object on the child side; hasEntityRestrictions selects it only when
     * searchAsParent is false.
     */
    private static final String COUNT_FOR_ENTITY_RESTRICTIONS_AS_CHILD =
        "SELECT COUNT(*) FROM KNTA_Entity_Restrictions WHERE child_entity_id = ? AND child_value = TO_CHAR(?) and restriction_type = ?";

    /**
     * Built on the first call to buildRTDependencyQuery and reused for every later call.
     */
    protected static String RT_DEPENDENCY_SQL = null;

    private static final boolean DEBUG = false;

    /**
     * Each branch first runs a count query, so a rowset is extracted only when at least one
     * restriction of that kind exists; an entity ID other than 19, 9 or 17 throws.
     */
    public static void extract(BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject, ServerConnectionImpl serverCon)
        throws AppException {
        // The entity ID picks the branch and the primary key becomes the bind parameter of the
        // extraction queries.
        int parentEntityID = solbevexObject.getEntityId();
        int parentID = solbevexObject.getPrimaryKey();

        switch (parentEntityID) {
            /*
         * Extraction to downstream (target) instance:
         * Top level object(s) are those with no foreign keys to other Solbevex objects
         * 
                Request Type              ** can be top level
                   |
                   v
                Request Type to WF Entity Restrictions
                   |
                   v
                Workflow             
                 * Can be child to Request Type
                 * Can be top level
                   |
                   v
                Workflow To Object Type Entity Restrictions
                Workflow To Workflow Entity Restrictions
                Workflow To Request Type Entity Restrictions
    */
            case 19: // request types
                // A request type with no restriction rows produces no child rowset, so later steps
                // see a null rowset for it.
                if (hasEntityRestrictions(serverCon, solbevexObject, REQUEST_TYPE_TO_WF_RESTRICTION)) {
                    // Cloned so that setting the parent model does not change the shared static
                    // template used by other objects.
                    RowDataModel extractionRDM = (RowDataModel) REQUEST_TYPE_TO_WF_DATA_MODEL.clone();
                    extractionRDM.setParentRowDataModel(agent.getTopRowDataModel());
                    // The array holds the query followed by its bind values; here both the entity
                    // ID and the key are passed, for example 19 and 30123 for request type 30123.
                    ExtractionUtils.extractChildRowSet(solbevexObject, extractionRDM, serverCon,
                                                       new String[] {
                                                           EXTRACT_FROM_REQUEST_TYPE_TO_WF_DATA_MODEL, Integer.toString(parentEntityID),
                                                           Integer.toString(parentID)
                                                       }, false);
                }
                break;

            case 9: // workflows
                // A workflow can carry up to three kinds of restriction; each is checked and
                // extracted independently, so any subset may be present.
                if (hasEntityRestrictions(serverCon, solbevexObject, WF_TO_OBJECT_TYPE_RESTRICTION)) {
                    RowDataModel extractionRDM = (RowDataModel) WF_TO_OBJECT_TYPE_DATA_MODEL.clone();
                    extractionRDM.setParentRowDataModel(agent.getTopRowDataModel());
                    ExtractionUtils.extractChildRowSet(solbevexObject, extractionRDM, serverCon,
                                                       new String[] {
                                                           EXTRACT_FROM_WF_TO_OBJECT_TYPE_DATA_MODEL, Integer.toString(parentID)
                                                       }, false);
                }

                // Rows are selected by parent workflow, so only restrictions where this workflow
                // is the parent are extracted.
                if (hasEntityRestrictions(serverCon, solbevexObject, WF_TO_WF_RESTRICTION)) {
                    RowDataModel extractionRDM = (RowDataModel) WF_TO_WF_DATA_MODEL.clone();
                    extractionRDM.setParentRowDataModel(agent.getTopRowDataModel());
                    ExtractionUtils.extractChildRowSet(solbevexObject, extractionRDM, serverCon,
                                                       new String[] { EXTRACT_FROM_WF_TO_WF_DATA_MODEL, Integer.toString(parentID) }, false);
                }

                // Extracts the workflow's request type restrictions, keyed by parent workflow like
                // the previous block.
                if (hasEntityRestrictions(serverCon, solbevexObject, WF_TO_CREQ_RT_RESTRICTION)) {
                    RowDataModel extractionRDM = (RowDataModel) WF_TO_CREQ_RT_DATA_MODEL.clone();
                    extractionRDM.setParentRowDataModel(agent.getTopRowDataModel());
                    ExtractionUtils.extractChildRowSet(solbevexObject, extractionRDM, serverCon,
                                                       new String[] {
                                                           EXTRACT_FROM_WF_TO_CREQ_RT_DATA_MODEL, Integer.toString(parentID)
                                                       }, false);
                }
                break;

            case 17: // report types
                // Report types carry only security group restrictions.
                if (hasEntityRestrictions(serverCon, solbevexObject, REPORT_TYPE_TO_SECURITY_GROUP_RESTRICTION)) {
                    RowDataModel extractionRDM = (RowDataModel) RT_TO_SG_DATA_MODEL.clone();
                    extractionRDM.setParentRowDataModel(agent.getTopRowDataModel());
                    ExtractionUtils.extractChildRowSet(solbevexObject, extractionRDM, serverCon,
                                                       new String[] { EXTRACT_FROM_RT_TO_SG_DATA_MODEL, Integer.toString(parentID) }, false);
                }
                break;
            default:
                // Any caller passing another entity ID reaches this branch and gets an unchecked
                // exception rather than an AppException.
                throw new RuntimeException("EntityRestrictionAgent: unsupported entity Id for Solbevex object " + solbevexObject.toString());
        }
    }


    /**
     * Returns true only when the count query yields a first value greater than zero; a null
     * result, an empty result or a count of 0 all return false, and a count of 3 returns true.
     */
    private static boolean hasEntityRestrictions(ServerConnectionImpl serverCon, SolbevexObject solbevexObject, String restrictionType) throws AppException {
        boolean searchAsParent = true;
        if (restrictionType.equals(REQUEST_TYPE_TO_WF_RESTRICTION)) {
            searchAsParent = true;
        } else if (restrictionType.equals(REPORT_TYPE_TO_SECURITY_GROUP_RESTRICTION)) {
            searchAsParent = true;
        } else if (restrictionType.equals(WF_TO_OBJECT_TYPE_RESTRICTION)) {
            searchAsParent = true;
        } else if (restrictionType.equals(WF_TO_WF_RESTRICTION)) {
            searchAsParent = true;
        } else if (restrictionType.equals(WF_TO_CREQ_RT_RESTRICTION)) {
            searchAsParent = true;
        }
        // Every listed restriction code keeps searchAsParent true, so with these codes the
        // parent-side count is the one run.
        String query;
        if (searchAsParent) {
            query = COUNT_FOR_ENTITY_RESTRICTIONS_AS_PARENT;
        } else {
            query = COUNT_FOR_ENTITY_RESTRICTIONS_AS_CHILD;
        }
        // Bind values are passed as strings in the order entity ID, primary key, restriction code,
        // matching the three placeholders of both count queries.
        List result =
            AgentUtils.runPSQuery(serverCon, query,
                                  new String[] {
                Integer.toString(solbevexObject.getEntityId()), Integer.toString(solbevexObject.getPrimaryKey()), restrictionType 
            }, AgentUtils.getIntegerConstructor());
        // Checks null and empty before reading element 0, so a query that returns no rows does not
        // throw here.
        if (result == null || result.size() == 0 || ((Integer) result.get(0)).intValue() == 0) {
            return false;
        }
        return true;
    }
    
    
    /**
     * Returns the dependency query, building it from the view name only when RT_DEPENDENCY_SQL is
     * still null.
     */
    private static String buildRTDependencyQuery() {
        if (RT_DEPENDENCY_SQL == null) {
            StringBuffer query = new StringBuffer(" SELECT * FROM ");
            query.append(REPORT_TYPE_TO_SECURITY_GROUP_DEP_VIEW_NAME);
            // The first placeholder takes the object's key, compared as text, and the second its
            // entity ID; loadChildren passes them in that order.
            query.append(" WHERE parent_id = TO_CHAR(?) AND parent_entity_id = ? ");
            RT_DEPENDENCY_SQL = query.toString();
        }
        return RT_DEPENDENCY_SQL;
    }

    /**
     * Runs the dependency query for this object and attaches each returned row, built by
     * SolbevexObjectQRC, as a child object of ko.
     */
    public static void loadChildren(SolbevexObject ko, ServerConnectionImpl serverCon) throws AppException {
        List result =
            AgentUtils.runPSQuery(serverCon, buildRTDependencyQuery(), new String[] {
                                      Integer.toString(ko.getPrimaryKey()), Integer.toString(ko.getEntityId())
                                  }, new SolbevexObjectQRC());
        ko.addChildSolbevexObjects(result);
    }

    /**
     * Derives keys only for request type restrictions; for any other entity ID the switch has no
     * matching case and the method returns without doing anything.
     */
    public static void deriveKeyValues(BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
                                       BundleValidationExceptionList validationExceptionList, SeedDataSequenceCache seedDataSequenceCache,
                                       ImportFlags importFlags) throws AppException {

        switch (solbevexObject.getEntityId()) {
            case 19: // request types
                // Cloned and given the agent's top model as parent, the same set-up extract uses,
                // so derivation works against the same model shape the rows were extracted with.
                RowDataModel dataModel = (RowDataModel) REQUEST_TYPE_TO_WF_DATA_MODEL.clone();
                dataModel.setParentRowDataModel(agent.getTopRowDataModel());

                // The reference data mode from the import flags and the seed sequence cache are
                // passed through unchanged to the shared derivation routine.
                DerivationUtils.deriveKeyValues(solbevexObject, serverCon, validationExceptionList, dataModel, importFlags.getReferenceDataMode(),
                                                seedDataSequenceCache, false);
        }
    }

    /**
     * For each restriction rowset, resolves every referenced target in the destination; resolved
     * targets yield destination keys, unresolved rows are marked skipped and reported as dropped
     * references, and the result is stored on the object's top row or, for request types, written
     * into each row.
     */
    public static void deriveNonStandardKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
                                                  BundleValidationExceptionList validationExceptionList,
                                                  SeedDataSequenceCache seedDataSequenceCache, RenormalizationCache renormalizationCache,
                                                  ImportFlags importFlags) throws AppException {
        //used to save off derived key values for destinations for later validation
        switch (solbevexObject.getEntityId()) {
            // The three workflow blocks run in sequence on the same rowset variable, and each runs
            // only when its rowset was extracted and the workflow is not a reference.
            case 9: // workflows
                //save off the object type restrictions that we lock to the destination object type id
                RowSet rowset = solbevexObject.getRowSet(WF_TO_OBJECT_TYPE_DATA_MODEL.getExtractViewName());

                // Reference objects get no RESTRICTED_OBJECT_TYPES column, which is why
                // getChildList returns null for them.
                if (rowset != null && !solbevexObject.isReference()) {
                    Enumeration rows = rowset.rows();

                    // Collects destination keys of object types that exist there; these are the
                    // allowed ones, and everything else enabled becomes restricted.
                    List existingAllowedObjectTypeIDs = new ArrayList();
                    Object objectTypeID = null;
                    Object objectTypeName = null;

                    while (rows.hasMoreElements()) {
                        Row row = (Row) rows.nextElement();

                        // Both columns must be present and the ID must be numeric, since parseInt
                        // runs on its text form.
                        objectTypeID = row.getColumnValue("OBJECT_TYPE_ID");
                        objectTypeName = row.getColumnValue("OBJECT_TYPE_NAME");
                        // Looks up the object type (entity 26) by source ID and name in the
                        // destination instance.
                        SolbevexObject child =
                            ExtractionUtils.checkForExistence(serverCon, Integer.parseInt(objectTypeID.toString()), objectTypeName.toString(),
                                                              26, validationExceptionList, false);
                        // Only a target already present in the destination contributes its
                        // destination key; an object that is not found leaves its row skipped.
                        if (child != null && child.existsInDestinationInstance()) { //don't allow object types to be invalid
                            existingAllowedObjectTypeIDs.add(new Integer(child.getExistingDestinationObject().getPrimaryKey()));
                        } else {
                            // The skipped row is reported as a dropped reference with an empty
                            // destination column, since no column of this row is rewritten.
                            row.setShouldSkip(true);
                            DerivationUtils.addDroppedReferenceException(validationExceptionList, row.getColumnValue("ENTITY_NAME").toString(),
                                                                         objectTypeName.toString(), solbevexObject, rowset, row, "");
                        }
                    }

                    // Turns the allowed keys into the complement list: enabled object types in the
                    // destination that are not allowed.
                    String restrictedObjectTypeIDs = calculateRestrictedList(serverCon, existingAllowedObjectTypeIDs, "KDLV_OBJECT_TYPES_MIGS_V");

                    (solbevexObject.getTopFirstRow()).addDestinationColumn("RESTRICTED_OBJECT_TYPES", restrictedObjectTypeIDs);
                }

                // save off the workflow restrictions that we lock to the destination workflow id
                rowset = solbevexObject.getRowSet(WF_TO_WF_DATA_MODEL.getExtractViewName());

                // Same resolve-and-complement pattern for child workflows (entity 9), stored as
                // RESTRICTED_WORKFLOWS.
                if (rowset != null && !solbevexObject.isReference()) {
                    Enumeration rows = rowset.rows();

                    List existingAllowedWorkflowIDs = new ArrayList();
                    Object workflowID = null;
                    Object workflowName = null;

                    while (rows.hasMoreElements()) {
                        Row row = (Row) rows.nextElement();

                        // The child workflow's source ID and name identify it; the parent is the
                        // workflow being imported.
                        workflowID = row.getColumnValue("CHILD_WORKFLOW_ID");
                        workflowName = row.getColumnValue("CHILD_WORKFLOW_NAME");
                        SolbevexObject child =
                            ExtractionUtils.checkForExistence(serverCon, Integer.parseInt(workflowID.toString()), workflowName.toString(),
                                                              9, validationExceptionList, false);
                        if (child != null && child.existsInDestinationInstance()) { //don't allow workflows to be invalid
                            existingAllowedWorkflowIDs.add(new Integer(child.getExistingDestinationObject().getPrimaryKey()));
                        } else {
                            row.setShouldSkip(true);
                            DerivationUtils.addDroppedReferenceException(validationExceptionList, row.getColumnValue("ENTITY_NAME").toString(),
                                                                         workflowName.toString(), solbevexObject, rowset, row, "");
                        }
                    }

                    // For this view calculateRestrictedList also narrows the candidates with an
                    // extra EXISTS filter, so the restricted list can only contain those
                    // workflows.
                    String restrictedWorkflowIDs = calculateRestrictedList(serverCon, existingAllowedWorkflowIDs, "KWFL_WORKFLOWS_MIGS_V");

                    (solbevexObject.getTopFirstRow()).addDestinationColumn("RESTRICTED_WORKFLOWS", restrictedWorkflowIDs);
                }

                //save off the coll req request type restrictions that we lock to the destination coll req request type id
                rowset = solbevexObject.getRowSet(WF_TO_CREQ_RT_DATA_MODEL.getExtractViewName());

                // Same pattern for collection request types (entity 19), stored as
                // RESTRICTED_REQUEST_TYPES.
                if (rowset != null && !solbevexObject.isReference()) {
                    Enumeration rows = rowset.rows();

                    List existingAllowedRequestTypeIDs = new ArrayList();
                    Object requestTypeID = null;
                    Object requestTypeName = null;

                    while (rows.hasMoreElements()) {
                        Row row = (Row) rows.nextElement();

                        requestTypeID = row.getColumnValue("CHILD_REQUEST_TYPE_ID");
                        requestTypeName = row.getColumnValue("CHILD_REQUEST_TYPE_NAME");
                        SolbevexObject child =
                            ExtractionUtils.checkForExistence(serverCon, Integer.parseInt(requestTypeID.toString()), requestTypeName.toString(),
                                                              19, validationExceptionList, false);
                        if (child != null && child.existsInDestinationInstance()) { //don't allow request types to be invalid
                            existingAllowedRequestTypeIDs.add(new Integer(child.getExistingDestinationObject().getPrimaryKey()));
                        } else {
                            row.setShouldSkip(true);
                            DerivationUtils.addDroppedReferenceException(validationExceptionList, row.getColumnValue("ENTITY_NAME").toString(),
                                                                         requestTypeName.toString(), solbevexObject, rowset, row, "");
                        }
                    }

                    // Enabled request types in the destination whose key is not in the allowed
                    // list become the restricted list.
                    String restrictedRequestTypeIDs =
                        calculateRestrictedList(serverCon, existingAllowedRequestTypeIDs, "KCRT_REQUEST_TYPES_MIGS_V");

                    (solbevexObject.getTopFirstRow()).addDestinationColumn("RESTRICTED_REQUEST_TYPES", restrictedRequestTypeIDs);
                }
                break;
            // Report types resolve security groups through findSecurityGroup, which may also
            // accept a group that is only present in the bundle.
            case 17: // report types
                // save off the report type to security group restrictions that we lock to the destination security group id
                rowset = solbevexObject.getRowSet(RT_TO_SG_DATA_MODEL.getExtractViewName());

                // As with workflows, reference report types get no RESTRICTED_SECURITY_GROUPS
                // column and their rows are left untouched.
                if (rowset != null && !solbevexObject.isReference()) {
                    Enumeration rows = rowset.rows();

                    List existingAllowedSecurityGroupIDs = new ArrayList();
                    Object securityGroupID = null;
                    Object securityGroupName = null;

                    while (rows.hasMoreElements()) {
                        Row row = (Row) rows.nextElement();

                        securityGroupID = row.getColumnValue("SECURITY_GROUP_ID");
                        securityGroupName = row.getColumnValue("SECURITY_GROUP_NAME");
                        // A non-null result means the group resolved; null means neither the
                        // destination nor the bundle supplied an acceptable group.
                        Object parent =
                            findSecurityGroup(serverCon, solbevexObject, importFlags, securityGroupID, securityGroupName, validationExceptionList);
                        if (parent != null) {
                            // The result of findSecurityGroup is either an Integer key or a
                            // ForeignKeyAccessor; a ForeignKeyAccessor is not a SolbevexObject, so
                            // it matches neither branch and adds nothing to the allowed list.
                            if (parent instanceof Integer) {
                                existingAllowedSecurityGroupIDs.add(parent);
                            } else if (parent instanceof SolbevexObject) { //it is a SolbevexObject
                                SolbevexObject existingObject = ((SolbevexObject) parent).getExistingDestinationObject();
                                if (existingObject != null) {
                                    existingAllowedSecurityGroupIDs.add(new Integer(existingObject.getPrimaryKey()));
                                }
                            }
                        }
                        //something didn't work, in validation we may derive null to go into the restricted components list 
                        else {
                            // The row is dropped from import and reported with an empty
                            // destination column, matching the other dropped-reference cases
                            // above.
                            row.setShouldSkip(true);
                            DerivationUtils.addDroppedReferenceException(validationExceptionList, row.getColumnValue("ENTITY_NAME").toString(),
                                                                         securityGroupName.toString(), solbevexObject, rowset, row, "");
                        }
                    }

                    // Builds the complement over enabled security groups; with an empty allowed
                    // list every enabled group ends up restricted.
                    String restrictedSecurityGroupIDs =
                        calculateRestrictedList(serverCon, existingAllowedSecurityGroupIDs, "KNTA_SECURITY_GROUPS_MIGS_V");

                    (solbevexObject.getTopFirstRow()).addDestinationColumn("RESTRICTED_SECURITY_GROUPS",
                                                                          restrictedSecurityGroupIDs);
                }
                break;
            // Request type restrictions are real rows, so instead of a stored list each row's
            // CHILD_VALUE is rewritten to the destination key of its child.
            case 19: // request types
                rowset = solbevexObject.getRowSet(REQUEST_TYPE_TO_WF_DATA_MODEL.getExtractViewName());
                // Unlike the other cases the rowset is processed for references too, but then
                // every row is only marked skipped.
                if (rowset != null) {
                    Enumeration rows = rowset.rows();
                    Object childEntityID = null;
                    Object childID = null;
                    Object childName = null;
                    Object childEntityName = null;
                    String destinationColumn = null;

                    while (rows.hasMoreElements()) {
                        Row row = (Row) rows.nextElement();
                        if (solbevexObject.isReference()) {
                            row.setShouldSkip(true);
                        } else {
                            // The child's entity ID comes from the row itself, so one rowset can
                            // reference children of different entity types.
                            childEntityID = row.getColumnValue("CHILD_ENTITY_ID");
                            childID = row.getColumnValue("CHILD_VALUE");
                            childName = row.getColumnValue("CHILD_NAME");
                            childEntityName = row.getColumnValue("CHILD_ENTITY_NAME");
                            // Names the column that receives the destination key, and the column
                            // reported if the child cannot be resolved.
                            destinationColumn = "CHILD_VALUE";

                            // The child's entity ID, key and name from the row are used together
                            // to find it in the destination.
                            SolbevexObject child =
                                ExtractionUtils.checkForExistence(serverCon, Integer.parseInt(childID.toString()), childName.toString(),
                                                                  Integer.parseInt(childEntityID.toString()), validationExceptionList, false);
                            if (child != null && child.existsInDestinationInstance()) {
                                // For example a child workflow with source key 501 that exists in
                                // the destination as 812 has CHILD_VALUE replaced by 812 for the
                                // import.
                                row.addDestinationColumn(destinationColumn, new Integer(child.getExistingDestinationObject().getPrimaryKey()));
                            } else {
                                // An unresolved child drops just this restriction row; the request
                                // type itself continues to import.
                                row.setShouldSkip(true);
                                if (!solbevexObject.isReference()) {
                                    DerivationUtils.addDroppedReferenceException(validationExceptionList, childEntityName.toString(),
                                                                                 childName.toString(), solbevexObject, rowset, row,
                                                                                 destinationColumn);
                                }
                            }
                        }
                    }
                }
                break;

            default:
                // Entity IDs other than 9, 17 and 19 throw here, unlike deriveKeyValues, which
                // silently ignores them.
                throw new RuntimeException("EntityRestrictionAgent: unsupported entity Id for Solbevex object " + solbevexObject.toString());
        }
    }


    /**
     * Returns an Integer destination key when the group exists in the destination, a
     * ForeignKeyAccessor when it is found among the object's bundled children, or null when
     * neither check succeeds.
     */
    private static Object findSecurityGroup(ServerConnectionImpl serverCon, SolbevexObject solbevexObject, ImportFlags importFlags,
                                            Object securityGroupId, Object securityGroupName,
                                            BundleValidationExceptionList validationExceptionList) throws AppException {
        // 15 = security groups
        SolbevexObject securityGroup =ExtractionUtils.checkForExistence(serverCon, Integer.parseInt(securityGroupId.toString()), securityGroupName.toString(), 
                                     15, validationExceptionList, false);
        // The destination check comes first, so a group present in both places resolves to its
        // existing destination key.
        if (securityGroup != null && securityGroup.existsInDestinationInstance()) {  //don't allow security groups to be invalid
            return new Integer(securityGroup.getExistingDestinationObject().getPrimaryKey());
        }
        else {
            // Falls back to looking up the security group (entity 15) by its source ID among the
            // child objects carried with this object.
            ForeignKeyAccessor fka = DerivationUtils.findChildSolbevexObject(solbevexObject,  15, securityGroupId.toString(), false);
            if (fka != null) {                              
                SolbevexObject fkaKO = fka.getSolbevexObject();
                // The bundled group is accepted when it already exists in the destination or when
                // import flag 10 is set; otherwise the search ends with null.
                if (fkaKO != null &&( fkaKO.existsInDestinationInstance() || importFlags.getFlag(10))) {
                    return fka; 
                }
            }
        }
        return null;
    }
   

    /**
     * Returns a comma-delimited list of enabled primary keys from searchViewName that are not in
     * allowedList, read back from the destination through the given connection.
     */
    private static String calculateRestrictedList(ServerConnectionImpl serverCon, List allowedList, String searchViewName) throws AppException {
        StringBuffer query = new StringBuffer("SELECT primary_key FROM ");
        query.append(searchViewName);
        query.append(" WHERE enabled_flag = 'Y'");
        // With an empty allowed list no NOT IN clause is added, so every enabled key is selected.
        if (allowedList.size() > 0) {
            // Splits the allowed keys into groups of at most 255, each in its own NOT IN clause
            // joined by AND; with 300 keys the first pass covers indices 0 to 254 and the second
            // 255 to 299.
            for (int i = 0; i < allowedList.size(); i += 255) {
                query.append(" AND primary_key NOT IN (");
                // The end bound is capped at the last index, so the final group is shorter when
                // the list size is not a multiple of 255.
                query.append(DBUtils.createCommaDelimitedList(allowedList, i, Math.min((allowedList.size() - 1), i + 254)));
                query.append(")");
            }
        }
        //need to extend this to support generic workflows, not just AIW's
        if (searchViewName.equals("KWFL_WORKFLOWS_MIGS_V")) { 
            // For the workflow view the candidates are further limited to workflows with product
            // scope AI that are not sub-workflows, so other workflows never appear in the
            // restricted list.
            query.append(" AND EXISTS (");
            query.append(" SELECT 1 FROM KWFL_WORKFLOWS_MIGE_V");
            query.append(" WHERE workflow_id = primary_key");
            query.append(" AND product_scope_code = 'AI'");
            query.append(" AND sub_workflow_flag = 'N'");
            query.append(")");
        }
        // Unlike the other queries in this class this one has no bind parameters; the allowed keys
        // are written into the SQL text as literals.
        List results = AgentUtils.runPSQuery(serverCon, query.toString(), AgentUtils.getIntegerConstructor());
        // The selected keys, built as Integers, are joined into the single string stored as a
        // destination column.
        return DBUtils.createCommaDelimitedList(results);
    }

    /**
     * Reads back a list that deriveNonStandardKeyValues stored on the top row; if that step has
     * not run for this object, the column is absent and null is returned.
     */
    public static String getChildList(SolbevexObject solbevexObject, int childEntityID, ServerConnectionImpl serverCon,
                                      BundleValidationExceptionList validationExceptionList, RenormalizationCache cache) throws AppException {
        // Reference objects never had their lists computed, so they always get null.
        if (solbevexObject.isReference()) {
            return null;
        }
        switch (solbevexObject.getEntityId()) {
            case 9: // workflows
                Object list = null;
                // Every inner branch returns or throws, so control never falls through from the
                // workflow case into the report type case.
                switch (childEntityID) {
                    case 9: // workflows
                        // A null column is returned as null rather than as text, so callers can
                        // tell a missing list from an empty one.
                        list = solbevexObject.getTopFirstRow().getDestinationColumnValue("RESTRICTED_WORKFLOWS");
                        if (list == null) {
                            return null;
                        }
                        return list.toString();
                    case 19: // request types
                        list = solbevexObject.getTopFirstRow().getDestinationColumnValue("RESTRICTED_REQUEST_TYPES");
                        if (list == null) {
                            return null;
                        }
                        return list.toString();
                    case 26: // object types
                        list = solbevexObject.getTopFirstRow().getDestinationColumnValue("RESTRICTED_OBJECT_TYPES");
                        if (list == null) {
                            return null;
                        }
                        return list.toString();
                    default:
                        throw new RuntimeException("EntityRestrictionAgent: unsupported child entity Id " + childEntityID + " for workflow " +
                                                   solbevexObject.toString());
                }

            case 17: // report types
                // The variable declared under the workflow case is still in scope here because all
                // cases share the switch block.
                list = solbevexObject.getTopFirstRow().getDestinationColumnValue("RESTRICTED_SECURITY_GROUPS");
                if (list == null) {
                    return null;
                }
                return list.toString();

            case 19: // request types
                // Request type restrictions are stored as rewritten rows, not as a list, so asking
                // for a request type's child list throws.
                throw new RuntimeException("EntityRestrictionAgent: call to getChildList for request type " + solbevexObject.toString());

            default:
                throw new RuntimeException("EntityRestrictionAgent: unsupported entity Id for Solbevex object " + solbevexObject.toString());
        }
    }

   public static void validate(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
                          BundleValidationExceptionList validationExceptionList, RenormalizationCache cache, ImportFlags importFlags)
                          throws AppException {
    }

    /**
     * Only the first element's entity ID is checked, so kos must be non-empty and is treated as
     * all request types or none; for any other entity ID nothing is locked.
     */
    public static void lockReplaceable(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug)
        throws AppException, SQLException {
        if (kos[0].getEntityId() != 19) {
            return;
        }
        // Uses the request type model, the one model with a key column and sequence; the true flag
        // is passed the same way in the next two methods.
        ImportUtils.lockReplaceable(kos, REQUEST_TYPE_TO_WF_DATA_MODEL, true, dbConnection, serverCon, debug);
    }

    /**
     * Same entity guard as lockReplaceable; marked request type restriction rows are deleted
     * through the shared import routine, which is also given the import log.
     */
    public static void deleteMarked(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug, ImportLog importLog)
        throws AppException, SQLException {
        if (kos[0].getEntityId() != 19) {
            return;
        }
        ImportUtils.deleteMarked(kos, REQUEST_TYPE_TO_WF_DATA_MODEL, true, dbConnection, serverCon, debug, importLog);
    }

    /**
     * Same guard again; only request type restriction rows are passed to the shared source update
     * with the import transaction.
     */
    public static void updateSource(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon, ImportTransactionImpl importImpl,
                                    boolean debug) throws AppException, SQLException {
        if (kos[0].getEntityId() != 19) {
            return;
        }
        ImportUtils.updateSource(kos, REQUEST_TYPE_TO_WF_DATA_MODEL, true, dbConnection, serverCon, importImpl, debug);
    }

    /**
     * Saves the request type restriction rows of a single object; objects of other entity types
     * return without writing.
     */
    public static void saveToDB(SolbevexObject ko, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug, ImportLog importLog)
        throws AppException, SQLException {
        if (ko.getEntityId() != 19) {
            return;
        }
        // A new capsule is created on every call and handed to the shared save routine with the
        // request type model.
        EntityRestrictionCapsule erc = new EntityRestrictionCapsule();
        ImportUtils.saveToDB(erc, ko, REQUEST_TYPE_TO_WF_DATA_MODEL, dbConnection, serverCon, debug, importLog);
    }
}
