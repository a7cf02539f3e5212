/*
 * Holds the single shared business descriptor for access security, built on the data-bean
 * descriptor and flagged as not a business object.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class AccessSecurityBizBeanDescriptor extends BizBeanDescriptor {

  public static final AccessSecurityBizBeanDescriptor ME = new AccessSecurityBizBeanDescriptor();

  protected AccessSecurityBizBeanDescriptor() {
    super(AccessSecurityDataBeanDescriptor.ME);
    setIsBizObject(false);
  }
}
