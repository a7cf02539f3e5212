/*
 * Loads and saves a distribution's user rows as a collection linked to its parent by
 * module_distribution_id.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.dsh.bean.DistributionUserBizBeanDescriptor;

public class DistributionUserDBAdapter extends BizBeanCollectionDBAdapter
{
    public static final DistributionUserDBAdapter ME = new DistributionUserDBAdapter();
    public DistributionUserDBAdapter()
    {
        super(DistributionUserBizBeanDescriptor.ME, "module_distribution_id");
    }

    /**
     * Loading is skipped while the parent id is null, which avoids a query with no key.
     */
    protected boolean checkForLoad(Integer foreignKeyFields[])
    {
        return foreignKeyFields[0] != null;
    }
}
