/*
 * Singleton business-object descriptor that wraps the ProgramProjectDataBeanDescriptor singleton;
 * ME is its only instance.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ProgramProjectBizBeanDescriptor extends BizBeanDescriptor
{
    public static final ProgramProjectBizBeanDescriptor ME = new ProgramProjectBizBeanDescriptor();
    private ProgramProjectBizBeanDescriptor()
    {
        super(ProgramProjectDataBeanDescriptor.ME);
    }
}
