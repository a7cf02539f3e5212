/*
 * Business-object descriptor, built once as ME around the FX rate data descriptor and flagged as a
 * business object.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class FXRateBizBeanDescriptor extends BizBeanDescriptor
{
    public static final FXRateBizBeanDescriptor ME = new FXRateBizBeanDescriptor();
    private FXRateBizBeanDescriptor()
    {
        super(FXRateDataBeanDescriptor.ME);
        setIsBizObject(true);
    }
}
