/*
 * Builds the single shared mapping between workflow data bean properties and database columns.
 * Each add call binds a property name to a column with a type: number, timestamp, string, boolean,
 * an indexed user-data property, or a code-string property that pairs a code column with a display
 * column. The last calls name the ID property, the user-facing identifier, the table, the view,
 * the ID sequence and the entity ID.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class WorkflowDataBeanDescriptor extends DataBeanDescriptor {
    public static final WorkflowDataBeanDescriptor ME = new WorkflowDataBeanDescriptor();

    private WorkflowDataBeanDescriptor() {
        this.addNumberProperty("workflowId", "WORKFLOW_ID");
        this.addNumberProperty("createdBy", "CREATED_BY");
        this.addTimestampProperty("creationDate", "CREATION_DATE");
        this.addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        this.addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        this.addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
        this.addStringProperty("workflowName", "WORKFLOW_NAME");
        this.addStringProperty("description", "DESCRIPTION");
        this.addNumberProperty("firstWorkflowStepId", "FIRST_WORKFLOW_STEP_ID");
        this.addNumberProperty("reopenStepId", "REOPEN_STEP_ID");
        this.addBooleanProperty("restrictObjectsFlag", "RESTRICT_OBJECTS_FLAG");
        this.addBooleanProperty("forceAppCodeFlag", "FORCE_APP_CODE_FLAG");
        this.addStringProperty("workflowObjectInfo", "WORKFLOW_OBJECT_INFO");
        this.addBooleanProperty("restrictWorkflowsFlag", "RESTRICT_WORKFLOWS_FLAG");
        this.addStringProperty("workflowSettingsInfo", "WORKFLOW_SETTINGS_INFO");
        this.addBooleanProperty("restrictChildReqRtsFlag", "RESTRICT_CHILD_REQ_RTS_FLAG");
        this.addStringProperty("restrictedChildReqRtList", "RESTRICTED_CHILD_REQ_RT_LIST");
        this.addBooleanProperty("enabledFlag", "ENABLED_FLAG");
        this.addBooleanProperty("subWorkflowFlag", "SUB_WORKFLOW_FLAG");
        this.addStringProperty("iconName", "ICON_NAME");
        this.addBooleanProperty("useInReleaseDistFlag", "USE_IN_RELEASE_DIST_FLAG");
        this.addStringProperty("restrictionCode", "RESTRICTION_CODE");
        this.addStringProperty("assignedToFilterCode", "ASSIGNED_TO_FILTER_CODE");
        this.addStringProperty("assignedGrpFilterCode", "ASSIGNED_GRP_FILTER_CODE");
        this.addStringProperty("auditFlag", "AUDIT_FLAG");
        this.addNumberProperty("userDataSetContextId", "USER_DATA_SET_CONTEXT_ID");
        // userData is indexed with 20 slots, over the USER_DATA and VISIBLE_USER_DATA columns.
        this.addIndexedProperty("userData", 20, "USER_DATA", "VISIBLE_USER_DATA");
        // Each code-string property pairs a code column with a meaning or name column. Workflow
        // reads only the code part, through getters such as getProductScopeCode and
        // getResultValidationId.
        this.addStringCodeStringProperty("productScope", "PRODUCT_SCOPE_CODE", "PRODUCT_SCOPE_MEANING");
        this.addIntCodeStringProperty("defaultChildPkgWf", "DEFAULT_CHILD_PKG_WF_ID", "DEFAULT_CHILD_PKG_WF_NAME");
        this.addIntCodeStringProperty("defaultChildReqRt", "DEFAULT_CHILD_REQ_RT_ID", "DEFAULT_CHILD_REQ_RT_NAME");
        this.addIntCodeStringProperty("resultValidation", "RESULT_VALIDATION_ID", "RESULT_VALIDATION_NAME");

        // workflowId is the key property, and workflowName is the property that identifies a
        // workflow to users.
        this.setIdProperty("workflowId");
        this.setUserIdProperty("workflowName");
        this.setTableName("KWFL_WORKFLOWS");
        this.setViewName("KWFL_WORKFLOWS_V");
        this.setSequenceName("KWFL_WORKFLOWS_S");
        this.setEntityId(9);
    }
}
