/*
 * Builds the one descriptor that maps each DataSourceDataBean property to its column and type, and
 * names the table, sequence, entity number and which properties act as id and user id.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class DataSourceDataBeanDescriptor extends DataBeanDescriptor
{


	/**
	 * Created once when the class loads; the private constructor allows no other instance.
	 */
	public static final DataSourceDataBeanDescriptor ME = new DataSourceDataBeanDescriptor();


	private DataSourceDataBeanDescriptor()
	{
		addNumberProperty("dataSourceId", "DATA_SOURCE_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addStringProperty("dataSourceName", "DATA_SOURCE_NAME");
    addStringProperty("description", "DESCRIPTION");
    addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
    addStringProperty("source", "SOURCE");
    addBooleanProperty("restrictAccessFlag", "RESTRICT_ACCESS_FLAG");
    addBooleanProperty("enabledFlag", "ENABLED_FLAG");
    addStringProperty("baseFromClause", "BASE_FROM_CLAUSE");
    // baseWhereClause is the only property registered as a CLOB; the other strings are plain
    // string properties.
    addClobProperty("baseWhereClause", "BASE_WHERE_CLAUSE");
    addStringProperty("baseOrderByClause", "BASE_ORDER_BY_CLAUSE");
    addStringProperty("baseGroupByClause", "BASE_GROUP_BY_CLAUSE");
    addStringProperty("baseHavingClause", "BASE_HAVING_CLAUSE");
    addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
    addNumberProperty("timeout", "TIMEOUT");
    // The only property registered READ_ONLY.
    addBooleanProperty("limitResultsFlag", "LIMIT_RESULTS_FLAG",READ_ONLY);
    addBooleanProperty("useBindVariablesFlag", "USE_BIND_VARIABLES_FLAG");
    setIdProperty("dataSourceId");
    setUserIdProperty("dataSourceName");
    setTableName("KDSH_DATA_SOURCES");
    setSequenceName("KDSH_DATA_SOURCES_S");
    setEntityId(505);
	}


}
// end DataSourceDataBeanDescriptor
