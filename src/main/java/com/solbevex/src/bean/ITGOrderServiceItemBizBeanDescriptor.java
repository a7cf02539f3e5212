/*
 * Singleton descriptor for the order service item business bean, built on
 * ITGOrderServiceItemDataBeanDescriptor.ME.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ITGOrderServiceItemBizBeanDescriptor extends BizBeanDescriptor
{
	private ITGOrderServiceItemBizBeanDescriptor() 
	{
		super(ITGOrderServiceItemDataBeanDescriptor.ME);
	}

	public static final ITGOrderServiceItemBizBeanDescriptor ME = new ITGOrderServiceItemBizBeanDescriptor();
}
