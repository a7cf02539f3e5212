/*
 * Singleton business-bean descriptor built on ITGCartServiceItemDataBeanDescriptor.ME, with no
 * settings of its own.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * BizBean descriptor of cart service items.
 */
public class ITGCartServiceItemBizBeanDescriptor extends BizBeanDescriptor {
    public static final ITGCartServiceItemBizBeanDescriptor ME = new ITGCartServiceItemBizBeanDescriptor();
    private ITGCartServiceItemBizBeanDescriptor() {
        super(ITGCartServiceItemDataBeanDescriptor.ME);
    }
}
