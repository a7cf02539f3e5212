/*
 * Shared singleton adapter that binds the opt mix entry descriptor to parent key OPT_PARAMETERS_ID
 * and row key OPT_MIX_ENTRY_ID.
 */
package com.solbevex.ppo.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.ppo.bean.OptMixEntryBizBeanDescriptor;

public class OptMixEntryDBAdapter extends BizBeanCollectionDBAdapter
{
    public static final OptMixEntryDBAdapter ME = new OptMixEntryDBAdapter();

    public OptMixEntryDBAdapter()
    {
        super(OptMixEntryBizBeanDescriptor.ME, "OPT_PARAMETERS_ID", "OPT_MIX_ENTRY_ID");
    }
}
