/*
 * Builds, once at class load, the single descriptor that maps each bean property to its column as
 * a number or a timestamp, and names the id property, table and sequence used for this bean.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PortletPagePortletTypeDataBeanDescriptor extends DataBeanDescriptor {

	public final static PortletPagePortletTypeDataBeanDescriptor ME = new PortletPagePortletTypeDataBeanDescriptor();

	private PortletPagePortletTypeDataBeanDescriptor() {
		this.addNumberProperty("pagePortletTypeId", "PAGE_PORTLET_TYPE_ID");
		this.addTimestampProperty("creationDate", "CREATION_DATE");
		this.addNumberProperty("createdBy", "CREATED_BY");
		this.addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		this.addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		this.addNumberProperty("pageId", "PAGE_ID");
		this.addNumberProperty("portletTypeId", "PORTLET_TYPE_ID");
		// The id property is pagePortletTypeId, the field that applyReturnPacket fills from the
		// packet's primary key.
		this.setIdProperty("pagePortletTypeId");
		this.setTableName("KNTA_PAGE_PORTLET_TYPES");
		this.setSequenceName("KNTA_PAGE_PORTLET_TYPES_S");
	}
}
