/*
 * Provides the single business-bean descriptor instance, built on the web-service info data-bean
 * descriptor.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PortletTypeWSInfoBizBeanDescriptor extends BizBeanDescriptor
{
  public final static PortletTypeWSInfoBizBeanDescriptor ME = new PortletTypeWSInfoBizBeanDescriptor();
  
  private PortletTypeWSInfoBizBeanDescriptor()
	{      
    super(PortletTypeWSInfoDataBeanDescriptor.ME);
  }
}
