/*
 * Singleton business-bean descriptor that wraps the workflow data descriptor and marks the bean as
 * a business object.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class WorkflowBizBeanDescriptor extends BizBeanDescriptor {
    public static final WorkflowBizBeanDescriptor ME = new WorkflowBizBeanDescriptor();

    private WorkflowBizBeanDescriptor() {
        super(WorkflowDataBeanDescriptor.ME);
        this.setIsBizObject(true);
    }
}
