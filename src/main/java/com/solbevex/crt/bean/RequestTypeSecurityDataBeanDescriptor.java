/*
 * Builds the single shared descriptor for the request-type security bean; the private constructor
 * makes ME the only instance. It registers sixteen properties in the same order as the bean's
 * extractSavableFieldValues array. Each of the four code-string properties is paired with a
 * meaning column that only loadFieldValues reads. securityGroup and user are int-coded, matching
 * the bean's setter normalization, while securityType and rowType are string-coded. The table,
 * view and sequence names and the id property complete the mapping.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class RequestTypeSecurityDataBeanDescriptor extends DataBeanDescriptor {
	public static final RequestTypeSecurityDataBeanDescriptor ME = new RequestTypeSecurityDataBeanDescriptor();

	private RequestTypeSecurityDataBeanDescriptor() {
		addNumberProperty("requestTypeSecurityId", "REQUEST_TYPE_SECURITY_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addNumberProperty("requestTypeId", "REQUEST_TYPE_ID");
		addStringProperty("canViewCode", "CAN_VIEW_CODE");
		addStringProperty("canCancelCode", "CAN_CANCEL_CODE");
		addStringProperty("canEditCode", "CAN_EDIT_CODE");
		addStringProperty("canCreateCode", "CAN_CREATE_CODE");
		addStringProperty("canDeleteCode", "CAN_DELETE_CODE");
		addStringCodeStringProperty("securityType", "SECURITY_TYPE_CODE", "SECURITY_TYPE_MEANING");
		addIntCodeStringProperty("securityGroup", "SECURITY_GROUP_ID", "SECURITY_GROUP_NAME");
		addIntCodeStringProperty("user", "USER_ID", "USERNAME");
		addStringProperty("token", "TOKEN");
		addStringCodeStringProperty("rowType", "ROW_TYPE_CODE", "ROW_TYPE_MEANING");
		setEntityId(268);
		setIdProperty("requestTypeSecurityId");
		setUserIdProperty(null);
		setTableName("KCRT_REQUEST_TYPE_SECURITY");
		setViewName("KCRT_REQUEST_TYPE_SECURITY_V");
		setSequenceName("KCRT_REQUEST_TYPE_SECURITY_S");
	}
}
