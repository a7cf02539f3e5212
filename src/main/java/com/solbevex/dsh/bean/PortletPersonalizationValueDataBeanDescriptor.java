/*
 * Creates, at class load, the single descriptor for personalization values. It registers each
 * property with its column and type, sets the id and user-id properties, and names the table, view
 * and sequence.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PortletPersonalizationValueDataBeanDescriptor extends DataBeanDescriptor {

	public final static PortletPersonalizationValueDataBeanDescriptor ME = new PortletPersonalizationValueDataBeanDescriptor();

	private PortletPersonalizationValueDataBeanDescriptor() {
		this.addNumberProperty("personalizationValueId", "PERSONALIZATION_VALUE_ID");
		this.addTimestampProperty("creationDate", "CREATION_DATE");
		this.addNumberProperty("createdBy", "CREATED_BY");
		this.addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		this.addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		this.addNumberProperty("personalizationValueSetId", "PERSONALIZATION_VALUE_SET_ID");
		this.addStringProperty("parameterName", "PARAMETER_NAME");
		this.addStringProperty("parameterVisibleValue", "PARAMETER_VISIBLE_VALUE");
		this.addStringProperty("parameterHiddenValue", "PARAMETER_HIDDEN_VALUE");
		this.setIdProperty("personalizationValueId");
		// The user id property is parameterName, not createdBy or lastUpdatedBy.
		this.setUserIdProperty("parameterName");
		this.setTableName("KNTA_PERSONALIZATION_VALUES");
		this.setViewName("KNTA_PERSONALIZATION_VALUES_V");
		this.setSequenceName("KNTA_PERSONALIZATION_VALUES_S");
		// Registers a single custom parameter name, P_PORTLET_TYPE_ID.
		this.setCustomTHInParameters(new String[] {"P_PORTLET_TYPE_ID"});
	}
}
