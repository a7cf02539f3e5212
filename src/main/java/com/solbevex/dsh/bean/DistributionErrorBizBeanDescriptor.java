/*
 * Supplies the single business-bean descriptor for distribution errors, built on
 * DistributionErrorDataBeanDescriptor.ME.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class DistributionErrorBizBeanDescriptor extends BizBeanDescriptor
{

    public static final DistributionErrorBizBeanDescriptor ME = new DistributionErrorBizBeanDescriptor();

    private DistributionErrorBizBeanDescriptor()
    {
        super(DistributionErrorDataBeanDescriptor.ME);
    }
}
