package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * This class is a BizBeanDescriptor. 
 * It is used to describe a BizBean and it's associated dataBean. 
 **/
public class PortletDynamicFilterBizBeanDescriptor extends BizBeanDescriptor {
    /**
     * This is the singleton instance.
     */
    public static final PortletDynamicFilterBizBeanDescriptor ME = new PortletDynamicFilterBizBeanDescriptor();

    /**
     * Private so that ME stays the only instance; the descriptor is bound to the data bean
     * descriptor singleton at class load.
     */
    private PortletDynamicFilterBizBeanDescriptor() {
        super(PortletDynamicFilterDataBeanDescriptor.ME);
    }
}
