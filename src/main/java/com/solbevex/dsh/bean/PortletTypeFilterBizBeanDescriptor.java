/*
 * Provides the single shared business bean descriptor ME, built on the portlet type filter data
 * bean descriptor ME.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PortletTypeFilterBizBeanDescriptor extends BizBeanDescriptor {

	public static final PortletTypeFilterBizBeanDescriptor ME = new PortletTypeFilterBizBeanDescriptor();

	private PortletTypeFilterBizBeanDescriptor() {
		super(PortletTypeFilterDataBeanDescriptor.ME);
	}

}
