/*
 * Builds the single descriptor, ME, which gives each DistributionPageDataBean property a column
 * name and type and names the id property, table, view and sequence. The private constructor keeps
 * ME the only instance.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class DistributionPageDataBeanDescriptor extends DataBeanDescriptor {

    private DistributionPageDataBeanDescriptor() {
        // Properties are registered in the same order as the indexes loadFieldValues reads.
        addNumberProperty("moduleDistPageId", "MODULE_DIST_PAGE_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("moduleDistributionId", "MODULE_DISTRIBUTION_ID");
        addNumberProperty("userPageTabId", "USER_PAGE_TAB_ID");
        addStringProperty("tabName","TAB_NAME",READ_ONLY);
        setIdProperty("moduleDistPageId");
        setTableName("KDSH_MODULE_DIST_PAGES");
        setViewName("KDSH_MODULE_DIST_PAGES_V");
        setSequenceName("KDSH_MODULE_DIST_PAGES_S");
    }

    public static final DistributionPageDataBeanDescriptor ME = new DistributionPageDataBeanDescriptor();

}
