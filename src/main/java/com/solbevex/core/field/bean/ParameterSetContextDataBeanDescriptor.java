/*
 * Singleton describing how each parameter-set context property maps to a typed database column,
 * which property holds the id, and the table, view and sequence names. The properties are
 * registered in the same order as the data bean's savable value array, from parameterSetContextId
 * first to visibilitySecExistsFlag last.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ParameterSetContextDataBeanDescriptor extends DataBeanDescriptor {

	public static final ParameterSetContextDataBeanDescriptor ME = new ParameterSetContextDataBeanDescriptor();

	private ParameterSetContextDataBeanDescriptor() {
		addNumberProperty("parameterSetContextId", "PARAMETER_SET_CONTEXT_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
		addNumberProperty("parameterSetId", "PARAMETER_SET_ID");
		addStringProperty("contextValue", "CONTEXT_VALUE");
		addStringProperty("visibleContextValue", "VISIBLE_CONTEXT_VALUE");
		addBooleanProperty("enabledFlag", "ENABLED_FLAG");
		addNumberProperty("entityId", "ENTITY_ID");
		addStringProperty("mdlViewNameRoot", "MDL_VIEW_NAME_ROOT");
		addBooleanProperty("visibilitySecExistsFlag", "VISIBILITY_SEC_EXISTS_FLAG");
		setEntityId(37);
		// parameterSetContextId is the field that the data bean fills from a return packet's
		// primary key after an insert.
		setIdProperty("parameterSetContextId");
		setUserIdProperty("parameterSetContextName");
		setTableName("KNTA_PARAMETER_SET_CONTEXTS");
		setViewName("KNTA_PARAMETER_SET_CONTEXTS");
		setSequenceName("KNTA_PARAMETER_SET_CONTEXTS_S");
	}
}
