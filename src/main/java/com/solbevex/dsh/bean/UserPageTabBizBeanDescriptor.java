/*
 * Builds a single business-object descriptor, ME, on top of the data bean descriptor for user page
 * tabs.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class UserPageTabBizBeanDescriptor extends BizBeanDescriptor
{
	private UserPageTabBizBeanDescriptor()
	{
		super(UserPageTabDataBeanDescriptor.ME);
		setIsBizObject(true);
	}

	public static final UserPageTabBizBeanDescriptor ME = new UserPageTabBizBeanDescriptor();
}
