/*
 * Builds the single descriptor that maps each service item property to a column of
 * ITG_SERVICE_ITEMS. Numbers, timestamps, strings, booleans and a double each use their own typed
 * add call.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * Simple descriptor class for the DataBean object <code>ITGServiceItem</code>.
 */
public class ITGServiceItemDataBeanDescriptor extends DataBeanDescriptor
{
    public static final ITGServiceItemDataBeanDescriptor ME = new ITGServiceItemDataBeanDescriptor();

    private ITGServiceItemDataBeanDescriptor()
    {
        addNumberProperty("serviceItemId", "SERVICE_ITEM_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("serviceCategoryId", "SERVICE_CATEGORY_ID");
        addStringProperty("serviceItemName", "SERVICE_ITEM_NAME");
        addStringProperty("description", "DESCRIPTION");
        addStringProperty("shortDescription", "SHORT_DESCRIPTION");
        addStringProperty("imageLocation", "IMAGE_LOCATION");
        addStringProperty("relatedInfoURL", "RELATED_INFO_URL");
        addStringProperty("serviceProvider", "SERVICE_PROVIDER");
        addNumberProperty("serviceRequestTypeId", "SERVICE_REQUEST_TYPE_ID");
        // This and hasBundledItemsFlag are registered as boolean properties, and price is the only
        // double property.
        addBooleanProperty("showOnCheckoutFlag", "SHOW_ON_CHECKOUT_FLAG");
        addDoubleProperty("price", "PRICE");
        addNumberProperty("timeEstimate", "TIME_ESTIMATE");
        addStringProperty("timeEstimateTypeCode", "TIME_ESTIMATE_TYPE_CODE");
        addNumberProperty("maxOrderQuantity", "MAX_ORDER_QUANTITY");
        addBooleanProperty("hasBundledItemsFlag", "HAS_BUNDLED_ITEMS_FLAG");
        addStringProperty("source", "SOURCE");
        addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
        addNumberProperty("state", "STATE");
        addStringProperty("pathIdList", "PATH_ID_LIST");
        addStringProperty("pathNameList", "PATH_NAME_LIST");
        // The only indexed property, registered with two column names instead of one.
        addIndexedProperty("userData", 50, "USER_DATA", "VISIBLE_USER_DATA");
        
        // Sets entity number 47 and names the key property, the property used as the user-visible
        // identifier, the table and the sequence.
        setEntityId(47);
        setIdProperty("serviceItemId");
        setUserIdProperty("serviceItemName");
        setTableName("ITG_SERVICE_ITEMS");
        setSequenceName("ITG_SERVICE_ITEMS_S");
    }
}
