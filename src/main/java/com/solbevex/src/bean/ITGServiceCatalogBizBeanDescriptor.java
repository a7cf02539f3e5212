/*
 * Singleton descriptor for the service catalog business bean, built on the catalog data bean
 * descriptor and marked as a business object through setIsBizObject.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ITGServiceCatalogBizBeanDescriptor extends BizBeanDescriptor
{
	private ITGServiceCatalogBizBeanDescriptor()
	{
		super(ITGServiceCatalogDataBeanDescriptor.ME);
		setIsBizObject(true);
	}

	public static final ITGServiceCatalogBizBeanDescriptor ME = new ITGServiceCatalogBizBeanDescriptor();
}
