/*
 * Describes the node bean's eleven properties, pairing each bean property name with an upper-case
 * column name and marking it as number or string. It also names entityPrimaryKey as the id
 * property and entityUserPrimaryKey as the user id property.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class RequestTypeTreeNodeDataBeanDescriptor extends DataBeanDescriptor{

	public static final RequestTypeTreeNodeDataBeanDescriptor ME = new RequestTypeTreeNodeDataBeanDescriptor();

	/**
	 * The private constructor leaves ME as the only instance.
	 */
	private RequestTypeTreeNodeDataBeanDescriptor()
	{
		// The registration order here matches the bean's value-array indices 0 to 10.
		addNumberProperty("entityPrimaryKey","ENTITY_PRIMARY_KEY");
		addStringProperty("entityUserPrimaryKey","ENTITY_USER_PRIMARY_KEY");
		addNumberProperty("entityID","ENTITY_ID");
		addStringProperty("entityName","ENTITY_NAME");
		addNumberProperty("parentEntityPrimaryKey","PARENT_ENTITY_PRIMARY_KEY");
		addStringProperty("parentEntityUserPrimaryKey","PARENT_ENTITY_USER_PRIMARY_KEY");
		addNumberProperty("parentEntityID","PARENT_ENTITY_ID");
		addStringProperty("parentEntityName","PARENT_ENTITY_NAME");
		addNumberProperty("requestTypeID","REQUEST_TYPE_ID");
		addStringProperty("requestTypeName","REQUEST_TYPE_NAME");
		addStringProperty("helpURL","HELP_URL");
		setIdProperty("entityPrimaryKey");
		setUserIdProperty("entityUserPrimaryKey");
	}
}
