/*
 * Collection adapter for cart bundled items, built from their descriptor plus a parent column and
 * an item column; ITGCartServiceItemDBAdapter uses the shared ME instance.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.src.bean.ITGCartBundledItemBizBeanDescriptor;

public class ITGCartBundledItemDBAdapter extends BizBeanCollectionDBAdapter {

  public static final ITGCartBundledItemDBAdapter ME = new ITGCartBundledItemDBAdapter();
  
  public ITGCartBundledItemDBAdapter() {
    super(ITGCartBundledItemBizBeanDescriptor.ME, 
          "PARENT_CART_SERVICE_ITEM_ID", 
          "CART_BUNDLED_ITEM_ID");
  }
}
