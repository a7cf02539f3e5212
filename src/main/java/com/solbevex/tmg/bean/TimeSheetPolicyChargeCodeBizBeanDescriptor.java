package com.solbevex.tmg.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * Pre-build bean descriptor for bean: TimeSheetPolicyChargeCode
 *
 */
public class TimeSheetPolicyChargeCodeBizBeanDescriptor extends BizBeanDescriptor
{
	//PUBLIC CONSTANTS
	public final static TimeSheetPolicyChargeCodeBizBeanDescriptor ME = new TimeSheetPolicyChargeCodeBizBeanDescriptor() ;

	/**
	 *  Private constructor...Built as a Singleton
	 */
	private TimeSheetPolicyChargeCodeBizBeanDescriptor()
	{
		// Singleton that wraps the charge-code data bean descriptor and flags it as a biz object.
		super(TimeSheetPolicyChargeCodeDataBeanDescriptor.ME);
		setIsBizObject(true);
	}
}
