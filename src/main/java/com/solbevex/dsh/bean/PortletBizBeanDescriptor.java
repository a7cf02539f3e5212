/*
 * Provides the single business-bean descriptor for portlets, built on the portlet data bean
 * descriptor and flagged as a business object.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PortletBizBeanDescriptor extends BizBeanDescriptor {

	public static final PortletBizBeanDescriptor ME = new PortletBizBeanDescriptor();

	private PortletBizBeanDescriptor() {
		super(PortletDataBeanDescriptor.ME);
		setIsBizObject(true);
	}
}
