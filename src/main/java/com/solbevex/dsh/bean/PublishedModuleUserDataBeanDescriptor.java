/*
 * Defines the one shared descriptor for published module users. Each property is mapped to a
 * column in the same order the data bean uses for its value arrays, along with the key property,
 * the table, a view and the id sequence.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PublishedModuleUserDataBeanDescriptor extends DataBeanDescriptor {

	public static final PublishedModuleUserDataBeanDescriptor ME = new PublishedModuleUserDataBeanDescriptor();

	private PublishedModuleUserDataBeanDescriptor() {
		addNumberProperty("publishedModuleUserId", "PUBLISHED_MODULE_USER_ID");        
		addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addNumberProperty("moduleDistributionId", "MODULE_DISTRIBUTION_ID");
        addNumberProperty("moduleId", "MODULE_ID");
		// READ_ONLY matches the data bean, which neither saves this value nor guards its setter.
		addStringProperty("moduleName", "MODULE_NAME", READ_ONLY);

		setIdProperty("publishedModuleUserId");

		setTableName("KDSH_PUBLISHED_MODULE_USERS");
		
		setViewName("KDSH_PUBLISHED_MODULE_USERS_V");
		
		setSequenceName("KDSH_PUBLISHED_MODULE_USERS_S");		
	}
}
