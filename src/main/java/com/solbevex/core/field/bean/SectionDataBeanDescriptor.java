/*
 * Builds the one shared descriptor that maps each SectionDataBean property to its KNTA_SECTIONS
 * column, with sectionId as the id property and KNTA_SECTIONS_S as the sequence.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * Defines the persistence structure of a section.
 */
public class SectionDataBeanDescriptor extends DataBeanDescriptor {
	public static final SectionDataBeanDescriptor ME = new SectionDataBeanDescriptor();

	private SectionDataBeanDescriptor() {
		// Properties are added in the same order as the slots of SectionDataBean's value arrays.
		addNumberProperty("sectionId", "SECTION_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addStringProperty("sectionName", "SECTION_NAME");
		setEntityId(260);		setIdProperty("sectionId");
		setUserIdProperty("sectionName");
		setTableName("KNTA_SECTIONS");
		setSequenceName("KNTA_SECTIONS_S");
	}

}
