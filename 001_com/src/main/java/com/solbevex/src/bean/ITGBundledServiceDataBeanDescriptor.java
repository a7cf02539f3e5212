package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * Maps each bean property to its column in ITG_BUNDLED_ITEMS. ME is the only instance, since the
 * constructor is private.
 */
public class ITGBundledServiceDataBeanDescriptor extends DataBeanDescriptor {
    public static final ITGBundledServiceDataBeanDescriptor ME = new ITGBundledServiceDataBeanDescriptor();

    private ITGBundledServiceDataBeanDescriptor() {
        // The order in which properties are added follows the field order that the bean uses in
        // extractSavableFieldValues and loadFieldValues.
        addNumberProperty("bundledItemId", "BUNDLED_ITEM_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("serviceItemId", "SERVICE_ITEM_ID");
        addNumberProperty("parentServiceItemId", "PARENT_SERVICE_ITEM_ID");
        addBooleanProperty("requiredFlag", "REQUIRED_FLAG");
        // From here on, each property is added with an extra argument of 2000, which the first
        // eight properties do not have.
        addNumberProperty("serviceCategoryID","SERVICE_CATEGORY_ID",2000);
        addStringProperty("serviceItemName","SERVICE_ITEM_NAME",2000);
        addStringProperty("description","DESCRIPTION",2000);
        addStringProperty("shortDescription","SHORT_DESCRIPTION",2000);
        addStringProperty("imageLocation","IMAGE_LOCATION",2000);
        addStringProperty("relatedInfoURL","RELATED_INFO_URL",2000);
        addStringProperty("serviceProvider","SERVICE_PROVIDER",2000);
        addNumberProperty("serviceRequestTypeId","SERVICE_REQUEST_TYPE_ID",2000);
        addBooleanProperty("showOnCheckoutFlag","SHOW_ON_CHECKOUT_FLAG",2000);
        addDoubleProperty("price","PRICE",2000);
        addNumberProperty("timeEstimate","TIME_ESTIMATE",2000);
        addStringProperty("timeEstimateTypeCode","TIME_ESTIMATE_TYPE_CODE",2000);
        addNumberProperty("maxOrderQuantity","MAX_ORDER_QUANTITY",2000);
        setIdProperty("bundledItemId");
        // serviceItemName is registered as the user-facing id, while bundledItemId stays the
        // primary key. New ids come from the ITG_BUNDLED_ITEMS_S sequence.
        setUserIdProperty("serviceItemName");
        setTableName("ITG_BUNDLED_ITEMS");
        setSequenceName("ITG_BUNDLED_ITEMS_S");
        setViewName("ITG_BUNDLED_ITEMS_V");
    }
}
