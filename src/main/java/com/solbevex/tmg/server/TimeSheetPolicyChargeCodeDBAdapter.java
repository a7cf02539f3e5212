/*
 * Ties the charge code bean descriptor to the POLICY_ID column; the policy adapter calls the
 * shared ME instance to load a policy's charge codes by the policy key and to save them.
 */
package com.solbevex.tmg.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.tmg.bean.TimeSheetPolicyChargeCodeBizBeanDescriptor;

public class TimeSheetPolicyChargeCodeDBAdapter extends BizBeanCollectionDBAdapter
{
	public static final TimeSheetPolicyChargeCodeDBAdapter ME = new TimeSheetPolicyChargeCodeDBAdapter();

	public TimeSheetPolicyChargeCodeDBAdapter()
	{
		super(TimeSheetPolicyChargeCodeBizBeanDescriptor.ME, "POLICY_ID");
	}
}
