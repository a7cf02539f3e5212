/*
 * Exposes one shared business-bean descriptor built on the filter data bean's singleton
 * descriptor; the private constructor allows no others.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class DataSourceFilterBizBeanDescriptor extends BizBeanDescriptor {

	public static final DataSourceFilterBizBeanDescriptor ME = new DataSourceFilterBizBeanDescriptor();

	private DataSourceFilterBizBeanDescriptor() {
		super(DataSourceFilterDataBeanDescriptor.ME);
	}
}
