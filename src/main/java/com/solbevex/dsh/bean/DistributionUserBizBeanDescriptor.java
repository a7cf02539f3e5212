/*
 * Singleton business-bean descriptor that wraps the distribution-user data bean descriptor
 * singleton.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class DistributionUserBizBeanDescriptor extends BizBeanDescriptor {
    
    public static final DistributionUserBizBeanDescriptor ME = new DistributionUserBizBeanDescriptor();

    private DistributionUserBizBeanDescriptor() {
        super(DistributionUserDataBeanDescriptor.ME);
    }

}
