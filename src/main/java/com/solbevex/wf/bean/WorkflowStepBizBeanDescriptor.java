/*
 * Supplies one shared descriptor for workflow step business beans, built on the step data bean's
 * descriptor.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class WorkflowStepBizBeanDescriptor extends BizBeanDescriptor 
{
  public final static WorkflowStepBizBeanDescriptor ME = new WorkflowStepBizBeanDescriptor();

  private WorkflowStepBizBeanDescriptor()
  {
    super(WorkflowStepDataBeanDescriptor.ME);
  }
}
