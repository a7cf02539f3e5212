/*
 * Describes a persistable bean to the framework's DataBeanDescriptor. Each add call pairs a bean
 * property name with an upper-case column name and a type: number, timestamp, string or boolean.
 * The constructor then names the id property, the table, a separate view and a sequence.
 * workflowName is the only property marked READ_ONLY.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class SgWfRestrictionDataBeanDescriptor extends DataBeanDescriptor {

	public static SgWfRestrictionDataBeanDescriptor ME = new SgWfRestrictionDataBeanDescriptor();

	protected SgWfRestrictionDataBeanDescriptor() {
		addNumberProperty("entityRestrictionId",
				"ENTITY_RESTRICTION_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addStringProperty("restrictionType", "RESTRICTION_TYPE");
		addNumberProperty("parentEntityId", "PARENT_ENTITY_ID");
		addNumberProperty("childEntityId", "CHILD_ENTITY_ID");
		addStringProperty("parentValue", "PARENT_VALUE");
		addStringProperty("childValue", "CHILD_VALUE");
		addBooleanProperty("excludeFlag", "EXCLUDE_FLAG");
		addStringProperty("workflowName", "WORKFLOW_NAME",
				READ_ONLY);
		setIdProperty("entityRestrictionId");
		setTableName("KNTA_ENTITY_RESTRICTIONS");
		setViewName("KNTA_SECURITY_GROUP_WF_V");
		setSequenceName("KNTA_ENTITY_RESTRICTIONS_S");
	}
}
