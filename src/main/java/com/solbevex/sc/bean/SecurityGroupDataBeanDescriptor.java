/*
 * Singleton descriptor that maps security group bean properties to columns of
 * KNTA_SECURITY_GROUPS, read through its view. It also declares the id property, entity id,
 * user-facing key and sequence name that the bean architecture uses for this entity.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class SecurityGroupDataBeanDescriptor extends DataBeanDescriptor
{

	public final static SecurityGroupDataBeanDescriptor ME = new SecurityGroupDataBeanDescriptor();


	protected SecurityGroupDataBeanDescriptor()
	{

		addNumberProperty( "securityGroupId", "SECURITY_GROUP_ID" );
		addTimestampProperty( "creationDate", "CREATION_DATE" );
		addNumberProperty( "createdBy", "CREATED_BY" );
		addTimestampProperty( "lastUpdateDate", "LAST_UPDATE_DATE" );
		addNumberProperty( "lastUpdatedBy", "LAST_UPDATED_BY" );
		addTimestampProperty( "entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE" );
		addStringProperty( "securityGroupName", "SECURITY_GROUP_NAME" );
		addStringProperty( "description", "DESCRIPTION" );
		addBooleanProperty( "restrictWfFlag", "RESTRICT_WF_FLAG" );
		addBooleanProperty( "restrictAppcodeFlag", "RESTRICT_APPCODE_FLAG" );
		addBooleanProperty( "usedByPackagesFlag", "USED_BY_PACKAGES_FLAG" );
		addBooleanProperty( "usedByProjectsFlag", "USED_BY_PROJECTS_FLAG" );
		addBooleanProperty( "usedByRequestsFlag", "USED_BY_REQUESTS_FLAG" );
		addBooleanProperty( "usedByTimeSheetsFlag", "USED_BY_TIME_SHEETS_FLAG" );
		addBooleanProperty( "enabledFlag", "ENABLED_FLAG" );
		// Pairs the ORG_UNIT_ID and ORG_UNIT_NAME columns into one code string; the org-unit cache
		// filter compares its integer code.
		addIntCodeStringProperty( "orgUnit", "ORG_UNIT_ID", "ORG_UNIT_NAME" );
		addBooleanProperty( "cascadingFlag", "CASCADING_FLAG" );
		addBooleanProperty( "restrictChargeCodesFlag", "RESTRICT_CHARGE_CODES_FLAG" );
		addNumberProperty("userDataSetContextId","USER_DATA_SET_CONTEXT_ID");
		addIndexedProperty( "userData", 20,	"USER_DATA", "VISIBLE_USER_DATA");

		setIdProperty( "securityGroupId" );
		// Entity id 15 is the parent entity id that SecurityGroup writes on its workflow and
		// app-code restrictions.
		setEntityId( 15 );
		// The group name is the user-facing key, which getSecurityGroupByName also looks groups up
		// by.
		setUserIdProperty( "securityGroupName" );
		setTableName( "KNTA_SECURITY_GROUPS" );
		setViewName( "KNTA_SECURITY_GROUPS_V" );
		setSequenceName( "KNTA_SECURITY_GROUPS_S" );

	}

}
