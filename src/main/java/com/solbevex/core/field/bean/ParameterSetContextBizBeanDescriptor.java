/*
 * Singleton descriptor that ties the parameter-set context business bean to its data bean
 * descriptor and marks it as a business object.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ParameterSetContextBizBeanDescriptor extends BizBeanDescriptor {

	public static final ParameterSetContextBizBeanDescriptor ME = new ParameterSetContextBizBeanDescriptor();

	private ParameterSetContextBizBeanDescriptor() {
		super(ParameterSetContextDataBeanDescriptor.ME);
		setIsBizObject(true);
	}

}
