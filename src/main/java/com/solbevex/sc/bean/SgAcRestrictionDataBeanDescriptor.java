/*
 * Registers each restriction property with its column and value type, marks entityRestrictionId as
 * the id, and names the table, view and key sequence. The constructor is protected, and the
 * mapping is built once into the static instance ME.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class SgAcRestrictionDataBeanDescriptor
		extends DataBeanDescriptor {

	/**
	 * Created when the class loads; SgAcRestrictionDataBean reads its mapping from this instance.
	 */
	public static SgAcRestrictionDataBeanDescriptor ME = new SgAcRestrictionDataBeanDescriptor();

	protected SgAcRestrictionDataBeanDescriptor() {
		addNumberProperty("entityRestrictionId", "ENTITY_RESTRICTION_ID");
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
		setIdProperty("entityRestrictionId");
		setTableName("KNTA_ENTITY_RESTRICTIONS");
		setViewName("KNTA_ENTITY_RESTRICTIONS");
		setSequenceName("KNTA_ENTITY_RESTRICTIONS_S");
	}
}
