/*
 * Singleton business-object descriptor built from the ProgramBusinessObjectiveDataBeanDescriptor
 * singleton; the private constructor keeps ME the only instance.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ProgramBusinessObjectiveBizBeanDescriptor extends BizBeanDescriptor
{
    public static final ProgramBusinessObjectiveBizBeanDescriptor ME = new ProgramBusinessObjectiveBizBeanDescriptor();
    private ProgramBusinessObjectiveBizBeanDescriptor()
    {
        super(ProgramBusinessObjectiveDataBeanDescriptor.ME);
    }
}
