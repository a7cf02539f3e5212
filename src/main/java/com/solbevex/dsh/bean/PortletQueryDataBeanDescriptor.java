/*
 * Defines the portlet query bean's metadata once, in the ME singleton: each property name mapped
 * to its column and type, plus the id property and the table.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PortletQueryDataBeanDescriptor extends DataBeanDescriptor {

    public static final PortletQueryDataBeanDescriptor ME = new PortletQueryDataBeanDescriptor();

    private PortletQueryDataBeanDescriptor() {

        // Registration order matches the positional arrays of PortletQueryDataBean, indexes 0 to
        // 13, and the bit order of its null flags.
        addNumberProperty("portletQueryId", "PORTLET_QUERY_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("portletTypeId", "PORTLET_TYPE_ID");
        addStringProperty("parameterName", "PARAMETER_NAME");
        addStringProperty("parameterValue", "PARAMETER_VALUE");
        addStringProperty("selectClause", "SELECT_CLAUSE");
        addStringProperty("fromClause", "FROM_CLAUSE");
        addStringProperty("groupByClause", "GROUP_BY_CLAUSE");
        addStringProperty("orderByClause", "ORDER_BY_CLAUSE");
        // The last two properties are READ_ONLY, in line with the data bean, whose savable values
        // leave them out.
        addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE", READ_ONLY);
        addStringProperty("source", "SOURCE", READ_ONLY);
        setIdProperty("portletQueryId");
        setTableName("KNTA_PORTLET_QUERIES");
    }
}
