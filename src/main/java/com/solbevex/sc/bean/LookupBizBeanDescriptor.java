package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * Business bean descriptor for lookups, tied to the lookup data bean descriptor.
 */
public class LookupBizBeanDescriptor extends BizBeanDescriptor
{

    /**
    Singleton Instance.
    **/
    public static final LookupBizBeanDescriptor ME = new LookupBizBeanDescriptor();

    /**
    Constructor sets the DataBeanDescriptor to LookupDataBeanDescriptor.ME, and sets 
    isBizObject to true.
    **/
    private LookupBizBeanDescriptor()
    {
        // The private constructor means ME is the only instance.
        super(LookupDataBeanDescriptor.ME);
        setIsBizObject(true);
    }
}
