/*
 * Builds the one shared descriptor for bundled-service beans, mapping each bean property to a
 * database column of a given type. The first eight properties are writable and the other thirteen
 * are marked READ_ONLY. All twenty-one are added in the same order as the bean's loadFieldValues
 * indices. The constructor also sets the id property, the table, the sequence and the view.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ITGBundledServiceDataBeanDescriptor extends DataBeanDescriptor {
    /**
     * Created eagerly; the private constructor allows no other instance, and the bean's static
     * descriptor field refers to this one.
     */
    public static final ITGBundledServiceDataBeanDescriptor ME = new ITGBundledServiceDataBeanDescriptor();

    private ITGBundledServiceDataBeanDescriptor() {
        addNumberProperty("bundledItemId", "BUNDLED_ITEM_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("serviceItemId", "SERVICE_ITEM_ID");
        addNumberProperty("parentServiceItemId", "PARENT_SERVICE_ITEM_ID");
        addBooleanProperty("requiredFlag", "REQUIRED_FLAG");
        addNumberProperty("serviceCategoryID","SERVICE_CATEGORY_ID",READ_ONLY);
        addStringProperty("serviceItemName","SERVICE_ITEM_NAME",READ_ONLY);
        addStringProperty("description","DESCRIPTION",READ_ONLY);
        addStringProperty("shortDescription","SHORT_DESCRIPTION",READ_ONLY);
        addStringProperty("imageLocation","IMAGE_LOCATION",READ_ONLY);
        addStringProperty("relatedInfoURL","RELATED_INFO_URL",READ_ONLY);
        addStringProperty("serviceProvider","SERVICE_PROVIDER",READ_ONLY);
        addNumberProperty("serviceRequestTypeId","SERVICE_REQUEST_TYPE_ID",READ_ONLY);
        addBooleanProperty("showOnCheckoutFlag","SHOW_ON_CHECKOUT_FLAG",READ_ONLY);
        addDoubleProperty("price","PRICE",READ_ONLY);
        addNumberProperty("timeEstimate","TIME_ESTIMATE",READ_ONLY);
        addStringProperty("timeEstimateTypeCode","TIME_ESTIMATE_TYPE_CODE",READ_ONLY);
        addNumberProperty("maxOrderQuantity","MAX_ORDER_QUANTITY",READ_ONLY);
        // bundledItemId is the id property, the same field that the bean's applyReturnPacket fills
        // from the packet's primary key.
        setIdProperty("bundledItemId");
        setUserIdProperty("serviceItemName");
        setTableName("ITG_BUNDLED_ITEMS");
        setSequenceName("ITG_BUNDLED_ITEMS_S");
        setViewName("ITG_BUNDLED_ITEMS_V");
    }
}
