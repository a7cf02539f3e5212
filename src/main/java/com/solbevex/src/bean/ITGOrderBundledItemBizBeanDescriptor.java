/*
 * Singleton business-bean descriptor that only wraps ITGOrderBundledItemDataBeanDescriptor.ME and
 * adds no settings of its own.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * BizBean descriptor of order bundled items
 */
public class ITGOrderBundledItemBizBeanDescriptor extends BizBeanDescriptor {
    public static final ITGOrderBundledItemBizBeanDescriptor ME = new ITGOrderBundledItemBizBeanDescriptor();
    private ITGOrderBundledItemBizBeanDescriptor() {
        super(ITGOrderBundledItemDataBeanDescriptor.ME);
    }
}
