/*
 * Loads and saves distribution error rows as a collection linked to its parent by
 * module_distribution_id, with full_name passed to the base adapter as an extra column.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.dsh.bean.DistributionErrorBizBeanDescriptor;

public class DistributionErrorDBAdapter extends BizBeanCollectionDBAdapter
{
    public static final DistributionErrorDBAdapter ME = new DistributionErrorDBAdapter();
    public DistributionErrorDBAdapter()
    {
        super(DistributionErrorBizBeanDescriptor.ME, "module_distribution_id", "full_name");
    }

    /**
     * Loading is skipped while the parent id is null.
     */
    protected boolean checkForLoad(Integer foreignKeyFields[])
    {
        return foreignKeyFields[0] != null;
    }
}
