/*
 * Provides the single business-bean descriptor for portlet columns, built on the portlet column
 * data bean descriptor.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PortletColumnBizBeanDescriptor extends BizBeanDescriptor {

    public static final PortletColumnBizBeanDescriptor ME = new PortletColumnBizBeanDescriptor();

    private PortletColumnBizBeanDescriptor() {
        super(PortletColumnDataBeanDescriptor.ME);
    }
}
