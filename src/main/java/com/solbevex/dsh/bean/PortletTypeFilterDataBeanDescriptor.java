/*
 * Describes how the eight portlet type filter properties map to columns, through the single
 * instance ME. portletTypeFilterId is the id property, and the table, view and sequence names are
 * set.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PortletTypeFilterDataBeanDescriptor extends DataBeanDescriptor {

    public static final PortletTypeFilterDataBeanDescriptor ME
            = new PortletTypeFilterDataBeanDescriptor();

    private PortletTypeFilterDataBeanDescriptor() {
        addNumberProperty("portletTypeFilterId", "PORTLET_TYPE_FILTER_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("parameterSetFieldId", "PARAMETER_SET_FIELD_ID");
        addStringProperty("whereClause", "WHERE_CLAUSE");
        addNumberProperty("sequence", "SEQUENCE");
        setIdProperty("portletTypeFilterId");
        setTableName("KNTA_PORTLET_TYPE_FILTERS");
        // The view name is the same name as the table.
        setViewName("KNTA_PORTLET_TYPE_FILTERS");
        setSequenceName("KNTA_PORTLET_TYPE_FILTERS_S");
        // Registers a rename from SEQUENCE to SEQ through addTHParameterRename; the column name
        // given above stays SEQUENCE.
        addTHParameterRename("SEQUENCE", "SEQ");
    }

}
