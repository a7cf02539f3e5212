/*
 * Business-bean descriptor for UserSecurity, built once as ME over the UserSecurity data-bean
 * descriptor and marked as not a business object, unlike the User descriptor.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * SC Module: UserSecurityBizBeanDescriptor
 */
public class UserSecurityBizBeanDescriptor extends BizBeanDescriptor {

  public static final UserSecurityBizBeanDescriptor ME = new UserSecurityBizBeanDescriptor();

  /**
   * Protected rather than private, so subclasses can create further instances beyond ME.
   */
  protected UserSecurityBizBeanDescriptor () {
    super(UserSecurityDataBeanDescriptor.ME);
      setIsBizObject(false);
  }
}
