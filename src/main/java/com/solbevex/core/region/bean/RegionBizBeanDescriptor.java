/*
 * Singleton descriptor that ties the region business object to the region data bean descriptor and
 * marks it as a business object.
 */
package com.solbevex.core.region.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class RegionBizBeanDescriptor
  extends BizBeanDescriptor
{
  public static final RegionBizBeanDescriptor ME = new RegionBizBeanDescriptor();
  private RegionBizBeanDescriptor()
  {
    super(RegionDataBeanDescriptor.ME);
    setIsBizObject(true);
  }
}
