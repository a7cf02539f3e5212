package com.solbevex.ppo.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.ppo.bean.OptResultProjectBizBeanDescriptor;

/**
 *  OptResultProjectDBAdapter for OptResultProject rows
 */
public class OptResultProjectDBAdapter extends BizBeanCollectionDBAdapter {
    /** ME is the singleton instance of OptResultProjectDBAdapter */
     public static final OptResultProjectDBAdapter ME = new OptResultProjectDBAdapter();
    /**
     * OptResultProjectDBAdapter
     */
    public OptResultProjectDBAdapter() {
        // Rows of the collection are tied to their parent through the OPT_RESULTS_ID column.
        super(OptResultProjectBizBeanDescriptor.ME, "OPT_RESULTS_ID");
    }

}
