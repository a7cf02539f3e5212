/*
 * Builds the singleton metadata for KDSH_DYNAMIC_FILTERS. Each bean property is bound to its
 * column under a number, timestamp or string type. Then the id property, user id property, table
 * name and sequence name are set.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * This represents the table KDSH_DYNAMIC_FILTERS metadata.
 */
public class PortletDynamicFilterDataBeanDescriptor extends DataBeanDescriptor {

    /**
     * This is the singleton instance.
     */
    public static final PortletDynamicFilterDataBeanDescriptor ME = new PortletDynamicFilterDataBeanDescriptor();

    private PortletDynamicFilterDataBeanDescriptor() {
        // Properties are registered in the same order as the indices used by
        // extractSavableFieldValues and loadFieldValues in PortletDynamicFilterDataBean.
        addNumberProperty("dynamicFilterId", "DYNAMIC_FILTER_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("portletId", "PORTLET_ID");
        addStringProperty("dynamicFilterName", "DYNAMIC_FILTER_NAME");
        addStringProperty("filterFieldToken", "FILTER_FIELD_TOKEN");
        addStringProperty("filterFieldPrompt", "FILTER_FIELD_PROMPT");
        addStringProperty("filterValueToken", "FILTER_VALUE_TOKEN");
        setIdProperty("dynamicFilterId");
        setUserIdProperty("dynamicFilterName");
        setTableName("KDSH_DYNAMIC_FILTERS");
        setSequenceName("KDSH_DYNAMIC_FILTERS_S");


    }
}
