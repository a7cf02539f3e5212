/*
 * Singleton business-bean descriptor, reached through ME and built on the workflow-step security
 * data-bean descriptor singleton.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class WorkflowStepSecurityBizBeanDescriptor extends BizBeanDescriptor
{
    public static final WorkflowStepSecurityBizBeanDescriptor ME = new WorkflowStepSecurityBizBeanDescriptor();

    private WorkflowStepSecurityBizBeanDescriptor()
    {
        super(WorkflowStepSecurityDataBeanDescriptor.ME);
    }
}
