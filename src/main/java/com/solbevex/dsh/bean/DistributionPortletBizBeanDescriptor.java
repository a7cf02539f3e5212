/*
 * Holds the single BizBeanDescriptor, ME, built on DistributionPortletDataBeanDescriptor.ME; the
 * private constructor allows no other instance.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class DistributionPortletBizBeanDescriptor extends BizBeanDescriptor{
    
    private DistributionPortletBizBeanDescriptor() {
        super(DistributionPortletDataBeanDescriptor.ME);
    }

    public static final DistributionPortletBizBeanDescriptor ME = new DistributionPortletBizBeanDescriptor();

}
