/*
 * Loads and saves a distribution's portlet rows as a collection linked to its parent by
 * module_distribution_id.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.dsh.bean.DistributionPortletBizBeanDescriptor;

public class DistributionPortletDBAdapter extends BizBeanCollectionDBAdapter
{
    public static final DistributionPortletDBAdapter ME = new DistributionPortletDBAdapter();
    public DistributionPortletDBAdapter()
    {
        super(DistributionPortletBizBeanDescriptor.ME, "module_distribution_id");
    }

    /**
     * Loading is skipped while the parent id is null, which avoids a query with no key.
     */
    protected boolean checkForLoad(Integer foreignKeyFields[])
    {
        return foreignKeyFields[0] != null;
    }
}
