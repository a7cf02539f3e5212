/*
 * Singleton descriptor over the app-code restriction data descriptor, marked as not being a
 * business object.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class SgAcRestrictionBizBeanDescriptor extends BizBeanDescriptor {

  public static SgAcRestrictionBizBeanDescriptor ME = new SgAcRestrictionBizBeanDescriptor();

  protected SgAcRestrictionBizBeanDescriptor() {
    super(SgAcRestrictionDataBeanDescriptor.ME);
    setIsBizObject(false);
  }

}
