/*
 * Describes how order beans map to the ITG_ORDERS table: each of the ten bean properties is paired
 * with a column and typed as number, string or timestamp, id is the key property, and the sequence
 * and entity id 49 are set. ME is the only instance.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ITGOrderDataBeanDescriptor extends DataBeanDescriptor {

    public static final ITGOrderDataBeanDescriptor ME = new ITGOrderDataBeanDescriptor();

    private ITGOrderDataBeanDescriptor () {
    	addNumberProperty("id","ORDER_ID");
    	addStringProperty("catalogId", "CATALOG_ID");
    	addNumberProperty("requestedForId", "REQUESTED_FOR_ID");
    	addStringProperty("orderStatus", "ORDER_STATUS");
    	addTimestampProperty("completionDate", "COMPLETION_DATE");
    	addTimestampProperty("creationDate", "CREATION_DATE");
    	addNumberProperty("createdBy", "CREATED_BY");
    	addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    	addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    	addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");

        setEntityId(49);
        setIdProperty("id");
        setTableName("ITG_ORDERS");
        setSequenceName("ITG_ORDERS_S");
    }

}
