/*
 * Declares once how each workflow-step property maps to a database column. The private constructor
 * of the singleton ME calls the inherited add methods for number, timestamp, string and boolean
 * columns, one indexed group, and paired code-and-name columns. It then names the id property, the
 * user-facing identifier property, and the table, view and sequence names. Every caller shares the
 * one instance, so the set of properties is fixed when the class is initialised.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class WorkflowStepDataBeanDescriptor extends DataBeanDescriptor
{

    /**
     * The only instance: the constructor is private, so every caller reads the same mapping
     * through this field.
     */
    public static final WorkflowStepDataBeanDescriptor ME = new WorkflowStepDataBeanDescriptor();

    private WorkflowStepDataBeanDescriptor()
    {
        
        // Each call pairs a bean property name with its column name, and the type follows from
        // which add method is used.
        addNumberProperty("workflowStepId","WORKFLOW_STEP_ID");
        addNumberProperty("createdBy","CREATED_BY");
        addTimestampProperty("creationDate","CREATION_DATE");
        addNumberProperty("lastUpdatedBy","LAST_UPDATED_BY");
        addTimestampProperty("lastUpdateDate","LAST_UPDATE_DATE");
        addNumberProperty("workflowId","WORKFLOW_ID");
        addStringProperty("stepTypeCode","STEP_TYPE_CODE");
        // Entries given READ_ONLY carry that flag into the descriptor; the other entries use the
        // two-argument form.
        addNumberProperty("resultValidationId","RESULT_VALIDATION_ID",READ_ONLY);
        addNumberProperty("resultWorkflowParameterId","RESULT_WORKFLOW_PARAMETER_ID");
        addStringProperty("productScopeCode","PRODUCT_SCOPE_CODE");
        addBooleanProperty("omArchiveFlag","OM_ARCHIVE_FLAG");
        addNumberProperty("averageLeadTime","AVERAGE_LEAD_TIME");
        addStringProperty("stepName","STEP_NAME");
        addStringProperty("jumpReceiveLabelCode","JUMP_RECEIVE_LABEL_CODE");
        addStringProperty("description","DESCRIPTION");
        addStringProperty("actionButtonLabel","ACTION_BUTTON_LABEL");
        addNumberProperty("sortOrder","SORT_ORDER");
        addBooleanProperty("enabledFlag","ENABLED_FLAG");
        addStringProperty("displayTypeCode","DISPLAY_TYPE_CODE");
        addStringProperty("drawCenterPos", "DRAW_CENTER_POS");
        addStringProperty("iconName","ICON_NAME",READ_ONLY);
        addStringProperty("informationUrl","INFORMATION_URL");
        addNumberProperty("workflowCommandId","WORKFLOW_COMMAND_ID",READ_ONLY);
        addNumberProperty("percentComplete","PERCENT_COMPLETE");
        addBooleanProperty("releaseIsRequiredFlag","RELEASE_IS_REQUIRED_FLAG");
        addStringProperty("stepTimeoutType","STEP_TIMEOUT_TYPE");
        addStringProperty("stepTimeoutValue","STEP_TIMEOUT_VALUE");
        addStringProperty("stepTimeoutUnitCode","STEP_TIMEOUT_UNIT_CODE");
        addBooleanProperty("useSourceTimeoutFlag","USE_SOURCE_TIMEOUT_FLAG");
        addStringProperty("stepAuthTypeCode","STEP_AUTH_TYPE_CODE");
        addNumberProperty("userDataSetContextId","USER_DATA_SET_CONTEXT_ID");
        addStringProperty("processingTypeCode","PROCESSING_TYPE_CODE",READ_ONLY);
        addStringProperty("sourceTimeoutValue","SOURCE_TIMEOUT_VALUE",READ_ONLY);
        addStringProperty("sourceTimeoutUnitCode","SOURCE_TIMEOUT_UNIT_CODE",READ_ONLY);
        addStringProperty("parentProductScopeCode","PARENT_PRODUCT_SCOPE_CODE",READ_ONLY);
        addStringProperty("childProductScopeCode", "CHILD_PRODUCT_SCOPE_CODE", READ_ONLY);
		
        // userData is registered as a single indexed property with a count of 20 and two column
        // names, USER_DATA and VISIBLE_USER_DATA.
        addIndexedProperty("userData", 20, "USER_DATA", "VISIBLE_USER_DATA");
        
        // Each pair property ties one code column to one name column. The Int variant is used
        // where the code column ends in _ID, and the String variant for the status and list
        // columns.
        addIntCodeStringProperty("stepSource", "STEP_SOURCE_ID", "SOURCE_NAME");
        addIntCodeStringProperty("parentAssignedToUser", "PARENT_ASSIGNED_TO_USER_ID", "PARENT_ASSIGNED_TO_USER_NAME");
        addIntCodeStringProperty("parentAssignedToGroup", "PARENT_ASSIGNED_TO_GROUP_ID", "PARENT_ASSIGNED_TO_GROUP_NAME");
        
        addStringCodeStringProperty("parentStatus", "PARENT_STATUS", "PARENT_STATUS_MEANING");
        addIntCodeStringProperty("sourceEnvironment", "SOURCE_ENVIRONMENT_ID", "SOURCE_ENVIRONMENT_NAME");
        addIntCodeStringProperty("sourceEnvGroup", "SOURCE_ENV_GROUP_ID", "SOURCE_ENV_GROUP_NAME");
        addIntCodeStringProperty("destEnvironment", "DEST_ENVIRONMENT_ID", "DEST_ENVIRONMENT_NAME");
        addIntCodeStringProperty("destEnvGroup", "DEST_ENV_GROUP_ID", "DEST_ENV_GROUP_NAME");
        addStringCodeStringProperty("requestType", "REQUEST_TYPE_LIST", "REQUEST_TYPE_NAME_LIST");
        addStringCodeStringProperty("allowedChildPkgWf", "ALLOWED_CHILD_PKG_WF_LIST", "ALLOWED_CHILD_PKG_WF_NAME_LIST");
        addIntCodeStringProperty("defaultChildPkgWf", "DEFAULT_CHILD_PKG_WF_ID", "DEFAULT_CHILD_PKG_WF_NAME");
        addIntCodeStringProperty("defaultChildReqRt", "DEFAULT_CHILD_REQ_RT_ID", "DEFAULT_CHILD_REQ_RT_NAME");
        addIntCodeStringProperty("refRelationship", "REF_RELATIONSHIP_ID", "REF_RELATIONSHIP_NAME");
        
        // Both calls name properties already registered above: workflowStepId as the id and
        // stepName as the user-facing identifier.
        setIdProperty("workflowStepId");
        setUserIdProperty("stepName");
        
        // Three distinct objects are named: the table, a view with the _V suffix and a sequence
        // with the _S suffix.
        setTableName("KWFL_WORKFLOW_STEPS");
        setViewName("KWFL_WORKFLOW_STEPS_V");
        setSequenceName("KWFL_WORKFLOW_STEPS_S");
    }
}
