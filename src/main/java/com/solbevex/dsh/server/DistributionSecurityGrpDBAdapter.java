/*
 * Loads and saves a distribution's security group rows as a collection linked to its parent by
 * module_distribution_id.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.dsh.bean.DistributionSecurityGrpBizBeanDescriptor;

public class DistributionSecurityGrpDBAdapter extends BizBeanCollectionDBAdapter
{
    public static final DistributionSecurityGrpDBAdapter ME = new DistributionSecurityGrpDBAdapter();
    public DistributionSecurityGrpDBAdapter()
    {
        super(DistributionSecurityGrpBizBeanDescriptor.ME, "module_distribution_id");
    }

    /**
     * Loading is skipped while the parent id is null, which avoids a query with no key.
     */
    protected boolean checkForLoad(Integer foreignKeyFields[])
    {
        return foreignKeyFields[0] != null;
    }
}
