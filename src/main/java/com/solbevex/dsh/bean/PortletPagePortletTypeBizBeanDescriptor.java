package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * This class is a BizBeanDescriptor. 
 * It is used to describe a BizBean and it's associated dataBean. 
 **/
public class PortletPagePortletTypeBizBeanDescriptor extends BizBeanDescriptor {

    /**
     * This is the singleton instance.
     */
    public static final PortletPagePortletTypeBizBeanDescriptor ME = new PortletPagePortletTypeBizBeanDescriptor();

    /**
     * Singleton instance bound to the link table's data bean descriptor.
     */
    private PortletPagePortletTypeBizBeanDescriptor() {
        super(PortletPagePortletTypeDataBeanDescriptor.ME);
    }
}
