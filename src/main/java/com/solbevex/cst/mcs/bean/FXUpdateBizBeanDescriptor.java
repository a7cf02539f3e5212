/*
 * Business-object descriptor, built once as ME around the FX update data descriptor and flagged as
 * a business object.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class FXUpdateBizBeanDescriptor extends BizBeanDescriptor
{
    public static final FXUpdateBizBeanDescriptor ME = new FXUpdateBizBeanDescriptor();
    private FXUpdateBizBeanDescriptor()
    {
        super (FXUpdateDataBeanDescriptor.ME);
        setIsBizObject(true);
    }
}
