/*
 * Provides ME, the only instance of this business-bean descriptor; its private constructor builds
 * it on DistributionImpactedUserDataBeanDescriptor.ME, so both descriptors share one column
 * description.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class DistributionImpactedUserBizBeanDescriptor
    extends BizBeanDescriptor
{
    public static final DistributionImpactedUserBizBeanDescriptor ME
        = new DistributionImpactedUserBizBeanDescriptor();

    private DistributionImpactedUserBizBeanDescriptor()
    {
        super(DistributionImpactedUserDataBeanDescriptor.ME);
    } // end of DistributionImpactedUserBizBeanDescriptor

} // end of DistributionImpactedUserBizBeanDescriptor
