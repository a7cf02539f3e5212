/*
 * Declares, once, the property-to-column mapping, key, table, view, sequence and entity id for
 * module distribution data beans. It is exposed as the ME singleton that
 * ModuleDistributionDataBean returns from getDescriptor.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ModuleDistributionDataBeanDescriptor 	extends DataBeanDescriptor
{
	public static final ModuleDistributionDataBeanDescriptor ME = new ModuleDistributionDataBeanDescriptor();

	private ModuleDistributionDataBeanDescriptor()
	{
		// Properties are registered in the same index order that loadFieldValues expects, with
		// moduleName at position 7.
		addNumberProperty( "moduleDistributionId", "MODULE_DISTRIBUTION_ID" );
		addTimestampProperty( "creationDate", "CREATION_DATE" );
		addNumberProperty( "createdBy", "CREATED_BY" );
		addTimestampProperty( "lastUpdateDate", "LAST_UPDATE_DATE" );
		addNumberProperty( "lastUpdatedBy", "LAST_UPDATED_BY" );
		addTimestampProperty( "entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE" );
		addNumberProperty( "moduleId", "MODULE_ID" );
		// Read-only, and the one property that extractSavableFieldValues leaves out.
		addStringProperty( "moduleName", "MODULE_NAME", READ_ONLY );
		addStringProperty( "moduleDistributionCode", "MODULE_DISTRIBUTION_CODE" );
		addStringProperty( "statusCode", "STATUS_CODE" );
		addNumberProperty( "percentComplete", "PERCENT_COMPLETE" );
		addStringProperty( "notifyUsersFlag", "NOTIFY_USERS_FLAG" );
		addStringProperty( "notifyToAsBCCFlag", "NOTIFY_TO_AS_BCC_FLAG" );
		addStringProperty( "removeAllPubUsersFlag", "REMOVE_ALL_PUB_USERS_FLAG" );
		// moduleDistributionId is the key, and the sequence named below is tied to this table.
		setIdProperty( "moduleDistributionId" );
		setTableName( "KDSH_MODULE_DISTRIBUTIONS" );
		setViewName( "KDSH_MODULE_DISTRIBUTIONS_V" );
		setSequenceName( "KDSH_MODULE_DISTRIBUTIONS_S" );
		setEntityId( 471 );
	}
}
