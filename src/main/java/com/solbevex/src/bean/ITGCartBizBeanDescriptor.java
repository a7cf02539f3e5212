/*
 * Singleton business-bean descriptor for carts, built on the cart data-bean descriptor and flagged
 * as a business object.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ITGCartBizBeanDescriptor extends BizBeanDescriptor {

   public static final ITGCartBizBeanDescriptor ME = new ITGCartBizBeanDescriptor();


   private ITGCartBizBeanDescriptor () {
      super(ITGCartDataBeanDescriptor.ME);
      setIsBizObject(true);

   }
}
