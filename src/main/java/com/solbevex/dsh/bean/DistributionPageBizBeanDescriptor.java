/*
 * Provides ME, the only instance of this business-bean descriptor, built in its private
 * constructor on DistributionPageDataBeanDescriptor.ME.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class DistributionPageBizBeanDescriptor
    extends BizBeanDescriptor
{
    public static final DistributionPageBizBeanDescriptor ME
        = new DistributionPageBizBeanDescriptor();

    private DistributionPageBizBeanDescriptor()
    {
        super(DistributionPageDataBeanDescriptor.ME);
    } // end of DistributionPageBizBeanDescriptor

} // end of DistributionPageBizBeanDescriptor
