/*
 * Provides the single shared business bean descriptor ME, built on the portlet type security data
 * bean descriptor ME.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PortletTypeSecurityBizBeanDescriptor extends BizBeanDescriptor {

	public static final PortletTypeSecurityBizBeanDescriptor ME = new PortletTypeSecurityBizBeanDescriptor();

	private PortletTypeSecurityBizBeanDescriptor() {
		super(PortletTypeSecurityDataBeanDescriptor.ME);
	}

}
