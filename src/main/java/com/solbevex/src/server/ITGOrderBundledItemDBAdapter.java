/*
 * Collection adapter for order bundled items, giving the base class their descriptor, a parent
 * column and an item column; ME offers one shared instance.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.src.bean.ITGOrderBundledItemBizBeanDescriptor;

public class ITGOrderBundledItemDBAdapter extends BizBeanCollectionDBAdapter {

  public static final ITGOrderBundledItemDBAdapter ME = new ITGOrderBundledItemDBAdapter();
  
  public ITGOrderBundledItemDBAdapter() {
    super(ITGOrderBundledItemBizBeanDescriptor.ME, 
          "PARENT_ORDER_SERVICE_ITEM_ID", 
          "ORDER_BUNDLED_ITEM_ID");
  }
}
