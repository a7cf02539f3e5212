/*
 * Single shared descriptor for FieldSecurityDataBean's thirteen properties. Each is paired with an
 * upper-case column name in the same order that extractSavableFieldValues fills its array.
 * securityType uses string codes, while securityGroup and user use int codes, which matches the
 * bean's Integer normalization of those two. fieldSecurityId is named as the id property, and
 * table, view and sequence names are recorded.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class FieldSecurityDataBeanDescriptor extends DataBeanDescriptor{
	
	public static final FieldSecurityDataBeanDescriptor ME = new FieldSecurityDataBeanDescriptor();

	private FieldSecurityDataBeanDescriptor() {
		this.addNumberProperty("fieldSecurityId", "FIELD_SECURITY_ID");
		this.addTimestampProperty("creationDate", "CREATION_DATE");
		this.addNumberProperty("createdBy", "CREATED_BY");
		this.addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		this.addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		this.addNumberProperty("parameterSetFieldId", "PARAMETER_SET_FIELD_ID");
		this.addStringCodeStringProperty("securityType", "SECURITY_TYPE_CODE", "SECURITY_TYPE_MEANING");
		this.addIntCodeStringProperty("securityGroup", "SECURITY_GROUP_ID", "SECURITY_GROUP_NAME");
		this.addIntCodeStringProperty("user", "USER_ID", "USER_NAME");
		this.addStringProperty("tokenTypeCode", "TOKEN_TYPE_CODE");
		this.addStringProperty("token", "TOKEN");
		this.addBooleanProperty("enabledFlag", "ENABLED_FLAG");
		this.addBooleanProperty("editableFlag", "EDITABLE_FLAG");
		this.setIdProperty("fieldSecurityId");
		this.setUserIdProperty("fieldSecurityId");
		this.setTableName("KNTA_FIELD_SECURITY");
		this.setViewName("KNTA_FIELD_SECURITY_V");
		this.setSequenceName("KNTA_FIELD_SECURITY_S");
	}

}
