/*
 * Describes the data source filter bean to the framework. Each add call pairs a bean property with
 * its column. The constructor then sets dataSourceFilterId as the id, KDSH_DATA_SOURCE_FILTERS as
 * the table and KDSH_DATA_SOURCE_FILTERS_S as the sequence.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class DataSourceFilterDataBeanDescriptor extends DataBeanDescriptor
{

    /**
     * Sole instance, built once when the class loads; the private constructor allows no other.
     */
    public static final DataSourceFilterDataBeanDescriptor ME = new DataSourceFilterDataBeanDescriptor();

    private DataSourceFilterDataBeanDescriptor()
    {
        addNumberProperty("dataSourceFilterId", "DATA_SOURCE_FILTER_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("parameterSetFieldId", "PARAMETER_SET_FIELD_ID");
        addStringProperty("whereClause", "WHERE_CLAUSE");
        addNumberProperty("sequence", "SEQUENCE");
        setIdProperty("dataSourceFilterId");
        setTableName("KDSH_DATA_SOURCE_FILTERS");
        setSequenceName("KDSH_DATA_SOURCE_FILTERS_S");
    }
}
