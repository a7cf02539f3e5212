/*
 * Builds the singleton metadata for KNTA_PAGES by binding each page property to its column by
 * type, then naming pageId as the id property, pageName as the user id property, and the table.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * This represents the table KNTA_PAGES metadata.
 */
public class PortletPageDataBeanDescriptor extends DataBeanDescriptor {

    /**
     * This is the singleton instance.
     */
    public static final PortletPageDataBeanDescriptor ME = new PortletPageDataBeanDescriptor();

    private PortletPageDataBeanDescriptor() {
        // This order matches the index order used by PortletPageDataBean's Object[] methods.
        addNumberProperty("pageId", "PAGE_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addStringProperty("pageName", "PAGE_NAME");
        addStringProperty("description", "DESCRIPTION");
        addStringProperty("title", "TITLE");
        setIdProperty("pageId");
        setUserIdProperty("pageName");
        setTableName("KNTA_PAGES");

    }
}
