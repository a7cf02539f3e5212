/*
 * Provides the single descriptor for the category business object, built on the category data bean
 * descriptor and flagged as a business object.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * Simple descriptor class for the BizBean object <code>ITGServiceCategory</code>.
 */
public class ITGServiceCategoryBizBeanDescriptor extends BizBeanDescriptor
{
    public static final ITGServiceCategoryBizBeanDescriptor ME = new ITGServiceCategoryBizBeanDescriptor();

    private ITGServiceCategoryBizBeanDescriptor()
    {
        super(ITGServiceCategoryDataBeanDescriptor.ME);
        setIsBizObject(true);
    }
}
