/*
 * Holds the single BizBeanDescriptor, ME, built on DistributionSecurityGrpDataBeanDescriptor.ME;
 * the private constructor allows no other instance.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class DistributionSecurityGrpBizBeanDescriptor extends BizBeanDescriptor {

    private DistributionSecurityGrpBizBeanDescriptor() {
        super(DistributionSecurityGrpDataBeanDescriptor.ME);
    }

    public static final DistributionSecurityGrpBizBeanDescriptor ME = new DistributionSecurityGrpBizBeanDescriptor();

}
