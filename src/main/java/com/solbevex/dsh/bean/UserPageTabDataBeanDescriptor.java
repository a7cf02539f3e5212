/*
 * Maps each data bean property to a column of KNTA_USER_PAGE_TABS and names the id property, key
 * sequence and entity id. The single instance is exposed as ME.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class UserPageTabDataBeanDescriptor extends DataBeanDescriptor
{
	private UserPageTabDataBeanDescriptor()
	{
		// Properties are registered in the same order the data bean uses for its field arrays and
		// external stream.
		addNumberProperty("userPageTabId", "USER_PAGE_TAB_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
		addStringProperty("parentTypeCode", "PARENT_TYPE_CODE");
		addNumberProperty("parentId", "PARENT_ID");
		addNumberProperty("pageId", "PAGE_ID");
		addNumberProperty("tabSeq", "TAB_SEQ");
		addStringProperty("tabName", "TAB_NAME");
		addStringProperty("description", "DESCRIPTION");
		addNumberProperty("moduleId", "MODULE_ID");
		addBooleanProperty("dashboardUpdateFlag", "DASHBOARD_UPDATE_FLAG");
		setIdProperty("userPageTabId");
		// tabName, not an audit column, is registered as the user id property.
		setUserIdProperty("tabName");
		setTableName("KNTA_USER_PAGE_TABS");
		setSequenceName("KNTA_USER_PAGE_TABS_S");
		setEntityId(299);
	}

	public static final UserPageTabDataBeanDescriptor ME = new UserPageTabDataBeanDescriptor();
}
