/*
 * Declares the property-to-column map for request type records. Each add call binds a bean
 * property to a database column, and code/meaning pairs serve lookup values. The constructor also
 * sets the key property, the display identifier, and the table, view and sequence names. All of
 * this runs once, in the private constructor, to build the shared ME instance.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class RequestTypeDataBeanDescriptor extends DataBeanDescriptor {
	public static final RequestTypeDataBeanDescriptor ME = new RequestTypeDataBeanDescriptor();

	private RequestTypeDataBeanDescriptor() {
		addNumberProperty("requestTypeId", "REQUEST_TYPE_ID"); //id
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");

		addStringProperty("requestTypeName", "REQUEST_TYPE_NAME");
		addStringProperty("creationActionName", "CREATION_ACTION_NAME");
		// Code-string properties bind two columns: the stored code and its meaning.
		addStringCodeStringProperty("category", "CATEGORY_CODE", "CATEGORY_MEANING");
		addStringProperty("description", "DESCRIPTION");
		addIntCodeStringProperty("requestHeaderType", "REQUEST_HEADER_TYPE_ID", "REQUEST_HEADER_TYPE_NAME");
		addIntCodeStringProperty("accelerator", "ACCELERATOR_ID", "ACCELERATOR_NAME");

		addBooleanProperty("enabledFlag", "ENABLED_FLAG");
		addStringProperty("mdlViewNameRoot", "MDL_VIEW_NAME_ROOT");
		addNumberProperty("parameterSetContextId", "PARAMETER_SET_CONTEXT_ID");
		addNumberProperty("headerSetContextId", "HEADER_SET_CONTEXT_ID");
		addStringProperty("maxParameterFieldsCode", "MAX_PARAMETER_FIELDS_CODE");

		addNumberProperty("maxBatchNumberUsed", "MAX_BATCH_NUMBER_USED");
		addBooleanProperty("includeAllWorkflowsFlag", "INCLUDE_ALL_WORKFLOWS_FLAG");
		addBooleanProperty("showFieldHelpFlag", "SHOW_FIELD_HELP_FLAG");
		addIntCodeStringProperty("initStatus", "INIT_STATUS_ID","INIT_STATUS_NAME");

		addNumberProperty("userDataSetContextId", "USER_DATA_SET_CONTEXT_ID");
		// An indexed property with 20 slots, tied to the USER_DATA and VISIBLE_USER_DATA names.
		addIndexedProperty("userData", 20, "USER_DATA", "VISIBLE_USER_DATA");
		
		setEntityId(19);

		// requestTypeId is the key, and requestTypeName serves as the identifier shown to users.
		setIdProperty("requestTypeId");
		setUserIdProperty("requestTypeName");

		setTableName("KCRT_REQUEST_TYPES");
		setViewName("KCRT_REQUEST_TYPES_V");
		setSequenceName("KCRT_REQUEST_TYPES_S");

	}
}
