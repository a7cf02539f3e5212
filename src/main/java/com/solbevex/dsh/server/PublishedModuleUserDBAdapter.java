/*
 * Loads and saves the users of a published module as a bean collection keyed by
 * module_distribution_id, through the `ME` singleton.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.dsh.bean.PublishedModuleUserBizBeanDescriptor;

public class PublishedModuleUserDBAdapter extends BizBeanCollectionDBAdapter
{
    public static final PublishedModuleUserDBAdapter ME = new PublishedModuleUserDBAdapter();

    public PublishedModuleUserDBAdapter()
    {
        super(PublishedModuleUserBizBeanDescriptor.ME, "module_distribution_id");

    }
    
    /**
     * Only the first foreign key is checked, since this collection has a single key column;
     * returning false skips the query entirely.
     */
    @Override
    protected boolean checkForLoad(Object[] foreignKeys)
    {
        // skip the load if the key is null
        return foreignKeys[0] != null;
    }

}
