/*
 * Provides ME, the only instance of this business-bean descriptor, built in its private
 * constructor on DistributionOrgUnitDataBeanDescriptor.ME.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class DistributionOrgUnitBizBeanDescriptor
    extends BizBeanDescriptor
{
    public static final DistributionOrgUnitBizBeanDescriptor ME
        = new DistributionOrgUnitBizBeanDescriptor();

    private DistributionOrgUnitBizBeanDescriptor()
    {
        super(DistributionOrgUnitDataBeanDescriptor.ME);
    } // end of DistributionOrgUnitBizBeanDescriptor

} // end of DistributionOrgUnitBizBeanDescriptor
