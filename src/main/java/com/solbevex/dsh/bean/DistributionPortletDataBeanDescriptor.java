/*
 * Builds the single descriptor, ME, which gives each DistributionPortletDataBean property a column
 * name and type and names the id property, table, view and sequence. The private constructor keeps
 * ME the only instance.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class DistributionPortletDataBeanDescriptor extends DataBeanDescriptor {
    
    private DistributionPortletDataBeanDescriptor() {
        addNumberProperty("moduleDistPortletId", "MODULE_DIST_PORTLET_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("moduleDistributionId", "MODULE_DISTRIBUTION_ID");
        addNumberProperty("portletId", "PORTLET_ID");
        // title is the only property here registered READ_ONLY, and extractSavableFieldValues
        // leaves it out.
        addStringProperty("title","TITLE",READ_ONLY);
        addStringProperty("frontPageFlag","FRONT_PAGE_FLAG");
        addStringProperty("newPageName","NEW_PAGE_NAME");
        setIdProperty("moduleDistPortletId");
        setTableName("KDSH_MODULE_DIST_PORTLETS");
        setViewName("KDSH_MODULE_DIST_PORTLETS_V");
        setSequenceName("KDSH_MODULE_DIST_PORTLETS_S");
    }

    public static final DistributionPortletDataBeanDescriptor ME = new DistributionPortletDataBeanDescriptor();

}
