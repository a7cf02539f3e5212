/*
 * Singleton descriptor mapping the nine cart data-bean properties to ITG_CARTS columns, typed as
 * number, string or timestamp. It sets id as the key property and ITG_CARTS_S as the sequence, and
 * also registers an entity id.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ITGCartDataBeanDescriptor extends DataBeanDescriptor {

   public static final ITGCartDataBeanDescriptor ME = new ITGCartDataBeanDescriptor();


   private ITGCartDataBeanDescriptor () {
      super();
      addNumberProperty("id", "CART_ID");
      addStringProperty("catalogId", "CATALOG_ID");
      addNumberProperty("requestedForId", "REQUESTED_FOR_ID");
      addNumberProperty("orderId", "ORDER_ID");
      addTimestampProperty("creationDate", "CREATION_DATE");
      addNumberProperty("createdBy", "CREATED_BY");
      addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
      addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
      // Registered ninth, matching index 8 of the data bean's savable values.
      addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");

      // Unlike the bundled-item descriptor, this one assigns an entity id.
      setEntityId(48);
      setIdProperty("id");
      setTableName("ITG_CARTS");
      setSequenceName("ITG_CARTS_S");
   }
}
