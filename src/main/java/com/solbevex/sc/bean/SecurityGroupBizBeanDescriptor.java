/*
 * Singleton descriptor built over the security group data descriptor, marking the security group
 * bean as a business object.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class SecurityGroupBizBeanDescriptor extends BizBeanDescriptor
{

	public final static SecurityGroupBizBeanDescriptor ME = new SecurityGroupBizBeanDescriptor();


	protected SecurityGroupBizBeanDescriptor()
	{

		super( SecurityGroupDataBeanDescriptor.ME );
		setIsBizObject(true);

	}

}
