/*
 * Holds the single business-bean descriptor for portlet queries, built by passing the portlet
 * query data-bean descriptor to the superclass.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PortletQueryBizBeanDescriptor extends BizBeanDescriptor {

    public static final PortletQueryBizBeanDescriptor ME = new PortletQueryBizBeanDescriptor();

    private PortletQueryBizBeanDescriptor() {

        super(PortletQueryDataBeanDescriptor.ME);
    }
}
