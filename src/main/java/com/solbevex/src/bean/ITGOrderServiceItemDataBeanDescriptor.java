/*
 * Maps each property of the order service item data bean to its column in ITG_ORDER_SERVICE_ITEMS
 * and names ITG_ORDER_SERVICE_ITEMS_S as the sequence. The single instance ME is created when the
 * class initializes, and the private constructor prevents any other instance.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ITGOrderServiceItemDataBeanDescriptor extends DataBeanDescriptor {
    private  ITGOrderServiceItemDataBeanDescriptor(){
        addNumberProperty("id",
            "ORDER_SERVICE_ITEM_ID");
        addNumberProperty("orderId",
            "ORDER_ID");
        addStringProperty("serviceItemId",
            "SERVICE_ITEM_ID");
        addNumberProperty("requestId",
            "REQUEST_ID");
        addNumberProperty("quantity",
            "QUANTITY");
        addStringProperty("serviceStatus",
            "SERVICE_STATUS");
        addTimestampProperty("completionDate",
            "COMPLETION_DATE");
        addTimestampProperty("creationDate",
            "CREATION_DATE");
        addNumberProperty("createdBy",
            "CREATED_BY");
        addTimestampProperty("lastUpdateDate",
            "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy",
            "LAST_UPDATED_BY");
        // The key is given by property name, id, not by its column ORDER_SERVICE_ITEM_ID.
        setIdProperty("id");
        setTableName("ITG_ORDER_SERVICE_ITEMS");
        setSequenceName("ITG_ORDER_SERVICE_ITEMS_S");
    }

    public static final ITGOrderServiceItemDataBeanDescriptor ME = new ITGOrderServiceItemDataBeanDescriptor();
}
