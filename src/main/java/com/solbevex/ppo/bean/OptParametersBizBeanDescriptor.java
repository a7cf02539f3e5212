/*
 * Single shared descriptor for the optimization-parameters business bean, built on the data bean
 * descriptor and marked as a business object.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class OptParametersBizBeanDescriptor extends BizBeanDescriptor
{

    public static final OptParametersBizBeanDescriptor ME = new OptParametersBizBeanDescriptor();

    private OptParametersBizBeanDescriptor()
    {
        super(OptParametersDataBeanDescriptor.ME);
        this.setIsBizObject(true);
    }

}
