/*
 * Describes a workflow-step security record to the data-bean framework through one shared
 * descriptor, ME, whose private constructor registers every property once. Each add call pairs a
 * bean property with its column by type, and only the three name and meaning columns pass
 * READ_ONLY. The constructor then names the id property, a table, a view and a sequence.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class WorkflowStepSecurityDataBeanDescriptor extends DataBeanDescriptor {
	/**
	 * The constructor is private, so ME is the only instance and registration runs once, at class
	 * load.
	 */
	public static final WorkflowStepSecurityDataBeanDescriptor ME = new WorkflowStepSecurityDataBeanDescriptor();

	private WorkflowStepSecurityDataBeanDescriptor() {
		super();
		this.addNumberProperty("workflowStepSecurityId", "WORKFLOW_STEP_SECURITY_ID");
		this.addTimestampProperty("creationDate", "CREATION_DATE");
		this.addNumberProperty("createdBy", "CREATED_BY");
		this.addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		this.addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		this.addNumberProperty("workflowStepId", "WORKFLOW_STEP_ID");
		this.addStringProperty("securityTypeCode", "SECURITY_TYPE_CODE");
		this.addNumberProperty("userId", "USER_ID");
		this.addNumberProperty("securityGroupId", "SECURITY_GROUP_ID");
		this.addStringProperty("token", "TOKEN");
		this.addStringProperty("tokenTypeCode", "TOKEN_TYPE_CODE");
		this.addStringProperty("securityTypeMeaning", "SECURITY_TYPE_MEANING", READ_ONLY);
		this.addStringProperty("userName", "USER_NAME", READ_ONLY);
		this.addStringProperty("securityGroupName", "SECURITY_GROUP_NAME", READ_ONLY);
		this.addNumberProperty("sourceWorkflowStepId", "SOURCE_WORKFLOW_STEP_ID");
		this.addStringProperty("excludeFlag", "EXCLUDE_FLAG");

		this.setIdProperty("workflowStepSecurityId");
		this.setTableName("KWFL_WORKFLOW_STEP_SECURITY");
		this.setViewName("KWFL_WORKFLOW_STEP_SECURITY_V");
		this.setSequenceName("KWFL_WORKFLOW_STEP_SECURITY_S");
	}

}
