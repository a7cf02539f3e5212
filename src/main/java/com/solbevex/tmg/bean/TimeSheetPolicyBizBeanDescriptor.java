package com.solbevex.tmg.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * Pre-build bean descriptor for bean: TimeSheetPolicy
 *
 */
public class TimeSheetPolicyBizBeanDescriptor extends BizBeanDescriptor
{
	//PUBLIC CONSTANTS
	public final static TimeSheetPolicyBizBeanDescriptor ME = new TimeSheetPolicyBizBeanDescriptor() ;

	/**
	 *  Private constructor...Built as a Singleton
	 */
	private TimeSheetPolicyBizBeanDescriptor()
	{
		// Wraps the data bean descriptor singleton and marks it as a biz object.
		super(TimeSheetPolicyDataBeanDescriptor.ME);
		setIsBizObject(true);
	}
}
