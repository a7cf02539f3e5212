/*
 * Loads and saves a distribution's org unit rows as a collection linked to its parent by
 * module_distribution_id.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.dsh.bean.DistributionOrgUnitBizBeanDescriptor;

public class DistributionOrgUnitDBAdapter extends BizBeanCollectionDBAdapter
{
    public static final DistributionOrgUnitDBAdapter ME = new DistributionOrgUnitDBAdapter();
    public DistributionOrgUnitDBAdapter()
    {
        super(DistributionOrgUnitBizBeanDescriptor.ME, "module_distribution_id");
    }

    /**
     * Loading is skipped while the parent id is null, which avoids a query with no key.
     */
    protected boolean checkForLoad(Integer foreignKeyFields[])
    {
        return foreignKeyFields[0] != null;
    }
}
