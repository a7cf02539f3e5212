/*
 * Builds the one shared descriptor, ME, which maps each property of a portlet type web-service
 * info record to a column of KNTA_PORTLET_TYPE_WS_INFO and gives its kind as number, timestamp or
 * string. The constructor is private, so ME is the only instance.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PortletTypeWSInfoDataBeanDescriptor extends DataBeanDescriptor {
    /**
     * Created when the class loads, after which every caller shares this instance.
     */
    public static final PortletTypeWSInfoDataBeanDescriptor ME = new PortletTypeWSInfoDataBeanDescriptor();

    private PortletTypeWSInfoDataBeanDescriptor() {
        addNumberProperty("PortletTypeWSInfoId", "PORTLET_TYPE_WS_INFO_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("portletTypeID", "PORTLET_TYPE_ID");
        addStringProperty("URL", "URL");
        addStringProperty("HTTPUsername", "HTTP_USERNAME");
        addStringProperty("HTTPPassword", "HTTP_PASSWORD");
        addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
        addStringProperty("source", "SOURCE");

        setIdProperty("PortletTypeWSInfoId");
        setUserIdProperty("URL");
        setTableName("KNTA_PORTLET_TYPE_WS_INFO");
        setSequenceName("KNTA_PORTLET_TYPE_WS_INFO_S");

    }
}
