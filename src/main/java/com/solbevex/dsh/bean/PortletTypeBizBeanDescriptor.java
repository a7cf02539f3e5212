/*
 * Singleton descriptor for the portlet type business bean, built on the data bean's descriptor and
 * marked as a business object.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PortletTypeBizBeanDescriptor
    extends BizBeanDescriptor
{
	public static final PortletTypeBizBeanDescriptor ME = new PortletTypeBizBeanDescriptor();

	private PortletTypeBizBeanDescriptor()
	{
		super(PortletTypeDataBeanDescriptor.ME);

		setIsBizObject(true);
	}
}
