/*
 * Singleton descriptor ME for request business beans, built on the request data descriptor and
 * flagged as a business object.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class RequestBizBeanDescriptor extends BizBeanDescriptor {
	public static final RequestBizBeanDescriptor ME = new RequestBizBeanDescriptor();

	private RequestBizBeanDescriptor() {
		super(RequestDataBeanDescriptor.ME);
		setIsBizObject(true);
	}
}
