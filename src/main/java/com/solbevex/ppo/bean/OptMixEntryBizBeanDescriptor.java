/*
 * Single shared business-object descriptor for mix entries, built on the data bean descriptor's
 * own single instance.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class OptMixEntryBizBeanDescriptor extends BizBeanDescriptor
{
   public static final OptMixEntryBizBeanDescriptor ME = new OptMixEntryBizBeanDescriptor();

   private OptMixEntryBizBeanDescriptor()
   {
      super(OptMixEntryDataBeanDescriptor.ME);
   }
}
