package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * This class is a BizBeanDescriptor. 
 * It is used to describe a BizBean and it's associated dataBean. 
 **/
public class PortletPageBizBeanDescriptor extends BizBeanDescriptor {

    /**
     * This is the singleton instance.
     */
    public static final PortletPageBizBeanDescriptor ME = new PortletPageBizBeanDescriptor();

    /**
     * Marks this type as a business object, unlike the dynamic filter descriptor.
     */
    private PortletPageBizBeanDescriptor() {
        super(PortletPageDataBeanDescriptor.ME);
        setIsBizObject(true);
    }
}
