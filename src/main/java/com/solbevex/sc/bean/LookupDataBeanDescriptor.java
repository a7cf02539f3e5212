package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/** @id 200
 *  @table KNTA_LOOKUPS
 *  @view KNTA_LOOKUPS
 *  @userId lookup_type
 */

public class LookupDataBeanDescriptor extends DataBeanDescriptor {

	/**
	 * Single shared instance. The constructor is private, so every LookupDataBean uses this one
	 * descriptor.
	 */
	public static final LookupDataBeanDescriptor ME = new LookupDataBeanDescriptor();
	
	/** @column rowid
	 */
	
	/** @column lookup_type
	 */
	
	/** @column lookup_code
	 */
	
	/** @column creation_date
	 */
	
	/** @column created_by
	 */
	
	/** @column last_update_date
	 */
	
	/** @column last_updated_by
	 */
	
	/** @column entity_last_update_date
	 */
	
	/** @column seq
	 */
	
	/** @column meaning
	 */
	
	/** @column description
	 */
	
	/** @column default_flag
	 */
	
	/** @column user_maintainable_flag
	 */
	
	/** @column enabled_flag
	 */
	
	/** @column user_data_set_context_id
	 */
	
	/** @indexedProperty
	 *  @columnName user_data
	 *  @viewName visible_user_data
	 */
	
	private LookupDataBeanDescriptor() {}
	
	/**
	 * This counter is shared through the singleton ME. It counts down -1, -2, -3 and so on, so the
	 * values never repeat within one JVM. The decrement is not synchronized.
	 */
	private int seq = -1;
	
	public String getFakeRowId() {
		// Returns the current value, then decrements. The first call gives "-1" and the second
		// gives "-2".
		return "" + (seq--);
	}
	
	{
		// Registration order is the index order used by the bean's value arrays. The userData
		// property takes 20 slots. The user id property must name a property registered above it.
		addStringProperty("rowid", "ROWID");
		addStringProperty("lookupType", "LOOKUP_TYPE");
		addStringProperty("lookupCode", "LOOKUP_CODE");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
		addNumberProperty("seq", "SEQ");
		addStringProperty("meaning", "MEANING");
		addStringProperty("description", "DESCRIPTION");
		addBooleanProperty("defaultFlag", "DEFAULT_FLAG");
		addBooleanProperty("userMaintainableFlag", "USER_MAINTAINABLE_FLAG");
		addBooleanProperty("enabledFlag", "ENABLED_FLAG");
		addNumberProperty("userDataSetContextId", "USER_DATA_SET_CONTEXT_ID");
		addIndexedProperty("userData", 20, "USER_DATA", "VISIBLE_USER_DATA");
		setEntityId(200);
		setUserIdProperty("lookupType");
		setTableName("KNTA_LOOKUPS");
		setViewName("KNTA_LOOKUPS");
	}
	
}
