/*
 * Provides the single descriptor for the service item business object, built on the item data bean
 * descriptor and flagged as a business object.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * Simple descriptor class for the BizBean object <code>ITGServiceItem</code>.
 */
public class ITGServiceItemBizBeanDescriptor extends BizBeanDescriptor
{
    public static final ITGServiceItemBizBeanDescriptor ME = new ITGServiceItemBizBeanDescriptor();

    private ITGServiceItemBizBeanDescriptor()
    {
        super(ITGServiceItemDataBeanDescriptor.ME);
        setIsBizObject(true);
    }
}
