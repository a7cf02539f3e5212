/*
 * Single shared business-bean descriptor over FieldSecurityDataBeanDescriptor.ME, built once at
 * class load with setIsBizObject(false).
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class FieldSecurityBizBeanDescriptor extends BizBeanDescriptor{
	
	public static final FieldSecurityBizBeanDescriptor ME = new FieldSecurityBizBeanDescriptor();

    private FieldSecurityBizBeanDescriptor()
    {
        super(FieldSecurityDataBeanDescriptor.ME);
        this.setIsBizObject(false);
    }

}
