/*
 * Singleton business-object descriptor built on ReportSubmissionDataBeanDescriptor.ME and flagged
 * as a business object; BaseReportSubmissionBizBean shares ME.
 */
package com.solbevex.rpt.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ReportSubmissionBizBeanDescriptor extends BizBeanDescriptor {
    protected ReportSubmissionBizBeanDescriptor() {
        super(ReportSubmissionDataBeanDescriptor.ME);
        setIsBizObject(true);
    }

    public static final ReportSubmissionBizBeanDescriptor ME = new ReportSubmissionBizBeanDescriptor();
}
