/*
 * Describes how bundled-item beans map to the database: each bean property is paired with a column
 * and typed as number, string or timestamp, id is marked as the key property, and the table and
 * sequence names are set. ME is the only instance, built when the class initializes.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ITGOrderBundledItemDataBeanDescriptor extends DataBeanDescriptor {

    public static final ITGOrderBundledItemDataBeanDescriptor ME = new ITGOrderBundledItemDataBeanDescriptor();

    private ITGOrderBundledItemDataBeanDescriptor () {
    	addNumberProperty("id", "ORDER_BUNDLED_ITEM_ID");
    	addNumberProperty("parentOrderServiceItemId", "PARENT_ORDER_SERVICE_ITEM_ID");
    	addStringProperty("serviceItemId", "SERVICE_ITEM_ID");
    	addNumberProperty("requestId", "REQUEST_ID");
    	addStringProperty("serviceStatus", "SERVICE_STATUS");
    	addTimestampProperty("completionDate", "COMPLETION_DATE");
    	addTimestampProperty("creationDate", "CREATION_DATE");
    	addNumberProperty("createdBy", "CREATED_BY");
    	addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    	addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        
        setIdProperty("id");
        setTableName("ITG_ORDER_BUNDLED_ITEMS");
        setSequenceName("ITG_ORDER_BUNDLED_ITEMS_S");
    }

}
