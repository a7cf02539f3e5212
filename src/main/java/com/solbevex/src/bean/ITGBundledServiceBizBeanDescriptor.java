/*
 * One shared descriptor for bundled-service objects, built over the data bean descriptor and
 * flagged as a business object.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ITGBundledServiceBizBeanDescriptor extends BizBeanDescriptor
{

	public static final ITGBundledServiceBizBeanDescriptor ME = new ITGBundledServiceBizBeanDescriptor();

	private ITGBundledServiceBizBeanDescriptor()
	{
		super( ITGBundledServiceDataBeanDescriptor.ME );
		setIsBizObject( true );	
	}	
	
}	// end of ITGBundledServiceBizBeanDescriptor class
