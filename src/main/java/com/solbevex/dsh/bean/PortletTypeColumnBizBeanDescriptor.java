/*
 * Singleton descriptor for the portlet type column business bean, built on its data bean's
 * descriptor without calling setIsBizObject.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PortletTypeColumnBizBeanDescriptor
    extends BizBeanDescriptor
{
	public static final PortletTypeColumnBizBeanDescriptor ME = new PortletTypeColumnBizBeanDescriptor();

	private PortletTypeColumnBizBeanDescriptor()
	{
		super(PortletTypeColumnDataBeanDescriptor.ME);
	}
}
