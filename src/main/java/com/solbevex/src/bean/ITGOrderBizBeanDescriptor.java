/*
 * Singleton order descriptor on ITGOrderDataBeanDescriptor.ME; unlike the item descriptors, it is
 * flagged with setIsBizObject(true).
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * BizBean descriptor of Order Header
 */
public class ITGOrderBizBeanDescriptor extends BizBeanDescriptor {
    public static final ITGOrderBizBeanDescriptor ME = new ITGOrderBizBeanDescriptor();
    private ITGOrderBizBeanDescriptor() {
        super(ITGOrderDataBeanDescriptor.ME);
        setIsBizObject(true);
    }
}
