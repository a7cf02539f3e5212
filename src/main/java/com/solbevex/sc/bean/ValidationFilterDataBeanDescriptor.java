/*
 * Builds the single descriptor instance that maps each ValidationFilterDataBean property to a
 * column name with a number, timestamp or string kind, and names its table, id property and
 * sequence.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ValidationFilterDataBeanDescriptor extends DataBeanDescriptor
{
    public static final ValidationFilterDataBeanDescriptor ME = new ValidationFilterDataBeanDescriptor();

    /**
     * Private, so ME is the only instance; properties are registered in the bean's field order.
     */
    private ValidationFilterDataBeanDescriptor()
    {
        super();
        addNumberProperty("validationFilterId", "VALIDATION_FILTER_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("parameterSetFieldId", "PARAMETER_SET_FIELD_ID");
        addStringProperty("whereClause", "WHERE_CLAUSE");
        addNumberProperty("sequence", "SEQUENCE");
        addStringProperty("filterTypeCode", "FILTER_TYPE_CODE");
        addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
        addStringProperty("source", "SOURCE");
        setIdProperty("validationFilterId");
        setTableName("KNTA_VALIDATION_FILTERS");
        setSequenceName("KNTA_VALIDATION_FILTERS_S");
    }
}
