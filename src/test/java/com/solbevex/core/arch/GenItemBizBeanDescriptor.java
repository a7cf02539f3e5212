package com.solbevex.core.arch;

/**
 * The BizBean descriptor of the generator test's item, for BizBeanGenerator runs.
 */
public class GenItemBizBeanDescriptor extends BizBeanDescriptor {

    /**
     * The shared instance, built on the data bean descriptor's ME.
     */
    public static final GenItemBizBeanDescriptor ME = new GenItemBizBeanDescriptor();

    public static GenItemBizBeanDescriptor getInstance() {
        return ME;
    }

    protected GenItemBizBeanDescriptor() {
        super(GenItemDataBeanDescriptor.ME);
    }
}
