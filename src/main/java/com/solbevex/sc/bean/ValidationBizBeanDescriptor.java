/*
 * Business-bean descriptor for validations that wraps the validation data-bean descriptor and
 * marks itself as a business object.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ValidationBizBeanDescriptor extends BizBeanDescriptor
{
  public static final ValidationBizBeanDescriptor ME = new ValidationBizBeanDescriptor();

  private ValidationBizBeanDescriptor()
  {
    super(ValidationDataBeanDescriptor.ME);
    setIsBizObject(true);
  }

}
