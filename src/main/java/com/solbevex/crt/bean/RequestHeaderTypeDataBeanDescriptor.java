/*
 * Builds the single shared descriptor for request header type beans. It maps each bean property to
 * its database column, then sets the entity id, key property, table, view, sequence and custom in
 * and out parameters.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class RequestHeaderTypeDataBeanDescriptor extends DataBeanDescriptor
{
	/**
	 * Built eagerly; the bean's static descriptor field points to this instance.
	 */
	public static final RequestHeaderTypeDataBeanDescriptor ME = new RequestHeaderTypeDataBeanDescriptor();

	private RequestHeaderTypeDataBeanDescriptor()
	{
		super();
		addNumberProperty("requestHeaderTypeId", "REQUEST_HEADER_TYPE_ID");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
		addStringProperty("requestHeaderTypeName", "REQUEST_HEADER_TYPE_NAME");
		addStringProperty("description", "DESCRIPTION");
		// Code and meaning map to separate columns, ACCELERATOR_ID and ACCELERATOR_NAME.
		addIntCodeStringProperty("accelerator", "ACCELERATOR_ID", "ACCELERATOR_NAME");
		addBooleanProperty("enabledFlag", "ENABLED_FLAG");
		// READ_ONLY; the bean's savable values leave this property out.
		addNumberProperty("parameterSetContextId", "PARAMETER_SET_CONTEXT_ID", READ_ONLY);
		addNumberProperty("userDataSetContextId", "USER_DATA_SET_CONTEXT_ID");
		// 20 indexed slots, matching the bean's userData array and getUserDataSize.
		addIndexedProperty("userData", 20, "USER_DATA", "VISIBLE_USER_DATA");
		setEntityId(39);
		// Names the property that applyReturnPacket fills from the packet's primary key.
		setIdProperty("requestHeaderTypeId");
		setUserIdProperty("requestHeaderTypeName");
		setTableName("KCRT_REQUEST_HEADER_TYPES");
		setViewName("KCRT_REQUEST_HEADER_TYPES_V");
		setSequenceName("KCRT_REQUEST_HEADER_TYPES_S");
		setCustomTHInParameters(new String[]{"O_PARAMETER_SET_CONTEXT_ID"});
		setCustomTHOutParameters(new String[]{"O_PARAMETER_SET_CONTEXT_ID"});
	}

}
