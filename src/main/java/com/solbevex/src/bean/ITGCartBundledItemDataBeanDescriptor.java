/*
 * Singleton descriptor mapping each bundled-item data-bean property to its column in
 * ITG_CART_BUNDLED_ITEMS, typed as number, string or timestamp. id is the key property and
 * ITG_CART_BUNDLED_ITEMS_S is the sequence.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ITGCartBundledItemDataBeanDescriptor extends DataBeanDescriptor {

   public static final ITGCartBundledItemDataBeanDescriptor ME = new ITGCartBundledItemDataBeanDescriptor();


   private ITGCartBundledItemDataBeanDescriptor () {
      super();
      // Properties are registered in the same order as the data bean's savable-value array, index
      // 0 through 7.
      addNumberProperty("id", "CART_BUNDLED_ITEM_ID");
      addNumberProperty("parentCartServiceItemId", "PARENT_CART_SERVICE_ITEM_ID");
      addStringProperty("serviceItemId", "SERVICE_ITEM_ID");
      addNumberProperty("orderBundledItemId", "ORDER_BUNDLED_ITEM_ID");
      addTimestampProperty("creationDate", "CREATION_DATE");
      addNumberProperty("createdBy", "CREATED_BY");
      addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
      addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
      setIdProperty("id");

      setTableName("ITG_CART_BUNDLED_ITEMS");
      setSequenceName("ITG_CART_BUNDLED_ITEMS_S");
   }
}
