/*
 * Singleton business-bean descriptor, built on the personalization value data descriptor and
 * created once when the class loads.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PortletPersonalizationValueBizBeanDescriptor extends BizBeanDescriptor {

	public final static PortletPersonalizationValueBizBeanDescriptor ME = new PortletPersonalizationValueBizBeanDescriptor();

	private PortletPersonalizationValueBizBeanDescriptor() {
		super(PortletPersonalizationValueDataBeanDescriptor.ME);
	}
}
