/*
 * Builds the single shared business-level descriptor for the rule bean from its data descriptor,
 * marked as not a business object.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ResGroupCCRuleBizBeanDescriptor extends BizBeanDescriptor
{
  public static final ResGroupCCRuleBizBeanDescriptor ME = new ResGroupCCRuleBizBeanDescriptor();

  protected ResGroupCCRuleBizBeanDescriptor()
  {
    super(ResGroupCCRuleDataBeanDescriptor.ME);
    setIsBizObject(false);
  }
}
