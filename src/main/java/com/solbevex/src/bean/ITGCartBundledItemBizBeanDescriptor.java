/*
 * Singleton business-bean descriptor for bundled cart items, built on their data-bean descriptor
 * without setting the business-object flag.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ITGCartBundledItemBizBeanDescriptor extends BizBeanDescriptor {

   public static final ITGCartBundledItemBizBeanDescriptor ME = new ITGCartBundledItemBizBeanDescriptor();


   private ITGCartBundledItemBizBeanDescriptor () {
      super(ITGCartBundledItemDataBeanDescriptor.ME);

   }
}
