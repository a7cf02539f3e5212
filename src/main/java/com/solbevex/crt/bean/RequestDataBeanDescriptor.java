/*
 * Singleton metadata for the request header bean. Plain number, string, timestamp and boolean
 * properties each map to one column. Code-string properties pair a code column with a name or
 * meaning column, and userData is an indexed property. The constructor also sets the entity id,
 * the id property, and the table, view and sequence names.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class RequestDataBeanDescriptor extends DataBeanDescriptor {
	public static final RequestDataBeanDescriptor ME = new RequestDataBeanDescriptor();

	private RequestDataBeanDescriptor() {
		addNumberProperty("requestId", "REQUEST_ID");
		addIntCodeStringProperty("createdBy", "CREATED_BY", "CREATED_BY_NAME");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
		addStringProperty("source", "SOURCE");
		addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
		addIntCodeStringProperty("requestType", "REQUEST_TYPE_ID", "REQUEST_TYPE_NAME");
		addIntCodeStringProperty("requestSubtype", "REQUEST_SUBTYPE_ID", "REQUEST_SUBTYPE_NAME");
		addStringProperty("description", "DESCRIPTION");
		addTimestampProperty("releaseDate", "RELEASE_DATE");
		addIntCodeStringProperty("status", "STATUS_ID", "STATUS_NAME");
		addIntCodeStringProperty("workflow", "WORKFLOW_ID", "WORKFLOW_NAME");
		addStringCodeStringProperty("department", "DEPARTMENT_CODE", "DEPARTMENT_MEANING");
		addStringCodeStringProperty("priority", "PRIORITY_CODE", "PRIORITY_MEANING");
		addStringCodeStringProperty("application", "APPLICATION", "MODULE_MEANING");
		addIntCodeStringProperty("assignedTo", "ASSIGNED_TO_USER_ID", "ASSIGNED_TO_NAME");
		addIntCodeStringProperty("assignedToGroup", "ASSIGNED_TO_GROUP_ID", "ASSIGNED_TO_GROUPNAME");
		// Request.setDataByToken fills this project property from the REQUEST_GROUP_CODE token.
		addStringCodeStringProperty("project", "PROJECT_CODE", "PROJECT_NAME");
		addStringCodeStringProperty("contact", "CONTACT_ID", "CONTACT_NAME");
		// Contact phone number and contact email are registered with READ_ONLY passed twice.
		addStringCodeStringProperty("contactPhoneNumber", "CONTACT_PHONE_NUMBER_ID", "CONTACT_PHONE_NUMBER", READ_ONLY,
				READ_ONLY);
		addStringCodeStringProperty("contactEmail", "CONTACT_EMAIL_ID", "CONTACT_EMAIL", READ_ONLY, READ_ONLY);
		addBooleanProperty("updatedFlag", "UPDATED_FLAG");
		addBooleanProperty("releasedFlag", "RELEASED_FLAG");
		addStringCodeStringProperty("company", "COMPANY", "COMPANY_NAME");
		addNumberProperty("percentComplete", "PERCENT_COMPLETE");
		// The read-only blocked flag, status code and reopen step id back isBlockedByReference,
		// isClosed and canWorkflowBeReopened in Request.
		addBooleanProperty("blockedFlag", "BLOCKED_FLAG", READ_ONLY);
		addStringProperty("statusCode", "STATUS_CODE", READ_ONLY);
		addNumberProperty("workflowReopenStepId", "WORKFLOW_REOPEN_STEP_ID", READ_ONLY);
		addNumberProperty("userDataSetContextId", "USER_DATA_SET_CONTEXT_ID");
		// 20 user data slots, indexed from 0. Request.setDataByToken writes USER_DATAn to slot
		// n-1, so USER_DATA1 through USER_DATA20 cover slots 0 to 19.
		addIndexedProperty("userData", 20, "USER_DATA", "VISIBLE_USER_DATA");
		setEntityId(20);
		setIdProperty("requestId");
		setTableName("KCRT_REQUESTS");
		setViewName("KCRT_REQUESTS_V");
		setSequenceName("KCRT_REQUESTS_S");
	}
}
