/*
 * Creates the single shared ME descriptor for currency lines, built on the currency line data
 * descriptor and marked as a business object.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class CurrencyLineBizBeanDescriptor extends BizBeanDescriptor
{

  public static final CurrencyLineBizBeanDescriptor ME = new CurrencyLineBizBeanDescriptor();

  private CurrencyLineBizBeanDescriptor()
  {
    super(CurrencyLineDataBeanDescriptor.ME);

    setIsBizObject(true);

  }
}
