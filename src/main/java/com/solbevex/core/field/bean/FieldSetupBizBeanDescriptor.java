/*
 * Single shared business-bean descriptor over FieldSetupDataBeanDescriptor.ME, built once at class
 * load with setIsBizObject(false).
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class FieldSetupBizBeanDescriptor extends BizBeanDescriptor{

    public static final FieldSetupBizBeanDescriptor ME = new FieldSetupBizBeanDescriptor();

    private FieldSetupBizBeanDescriptor()
    {
        super(FieldSetupDataBeanDescriptor.ME);
        this.setIsBizObject(false);
    }
}
