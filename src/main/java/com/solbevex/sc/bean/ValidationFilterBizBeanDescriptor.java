/*
 * Business-bean descriptor for validation filters, built once over the validation filter data-bean
 * descriptor.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ValidationFilterBizBeanDescriptor extends BizBeanDescriptor
{
  public static final ValidationFilterBizBeanDescriptor ME = new ValidationFilterBizBeanDescriptor();

  private ValidationFilterBizBeanDescriptor()
  {
    super(ValidationFilterDataBeanDescriptor.ME);
  }
}
