/*
 * Describes a service catalog row: each property maps to its column in ITG_SERVICE_CATALOGS,
 * serviceCatalogId is the id property, and the sequence is named ITG_SERVICE_CATALOGS_S. The
 * constructor runs once, when the class initializes, to build the static ME instance.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ITGServiceCatalogDataBeanDescriptor extends DataBeanDescriptor {
    private  ITGServiceCatalogDataBeanDescriptor(){
        addNumberProperty("serviceCatalogId",
            "SERVICE_CATALOG_ID");
        addTimestampProperty("creationDate",
            "CREATION_DATE");
        addNumberProperty("createdBy",
            "CREATED_BY");
        addTimestampProperty("lastUpdateDate",
            "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy",
            "LAST_UPDATED_BY");
        addStringProperty("serviceCatalogName",
            "SERVICE_CATALOG_NAME");
        addStringProperty("description",
            "DESCRIPTION");
        addStringProperty("imageLocation",
            "IMAGE_LOCATION");
        addStringProperty("vendor",
            "VENDOR");
        addNumberProperty("defaultServiceReqTypeId",
            "DEFAULT_SERVICE_REQ_TYPE_ID");
        addStringProperty("cartName",
            "CART_NAME");
        addStringProperty("orderName",
            "ORDER_NAME");
        addStringProperty("adapterClass",
            "ADAPTER_CLASS");
        addBooleanProperty("externalFlag",
            "EXTERNAL_FLAG");
        addStringProperty("externalCatalogId",
            "EXTERNAL_CATALOG_ID");
        addStringProperty("serviceDetailsAttributes",
            "SERVICE_DETAILS_ATTRIBUTES");
        addNumberProperty("state",
            "STATE");
        // userData is registered through addIndexedProperty with the value 50 and two names,
        // USER_DATA and VISIBLE_USER_DATA, unlike the single-column properties above.
        addIndexedProperty("userData",
            50,
            "USER_DATA",
            "VISIBLE_USER_DATA");
        // Unlike the order service item descriptor, this one also sets an entity id and names
        // serviceCatalogName as the user id property.
        setEntityId(45);
        setIdProperty("serviceCatalogId");
        setUserIdProperty("serviceCatalogName");
        setTableName("ITG_SERVICE_CATALOGS");
        setSequenceName("ITG_SERVICE_CATALOGS_S");
    }

    public static final ITGServiceCatalogDataBeanDescriptor ME = new ITGServiceCatalogDataBeanDescriptor();
}
