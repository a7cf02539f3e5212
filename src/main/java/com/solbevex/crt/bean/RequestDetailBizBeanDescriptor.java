/*
 * Singleton descriptor ME for request detail business beans, built on
 * RequestDetailDataBeanDescriptor.ME; unlike the request descriptor, it never calls
 * setIsBizObject.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class RequestDetailBizBeanDescriptor extends BizBeanDescriptor {
	public static final RequestDetailBizBeanDescriptor ME = new RequestDetailBizBeanDescriptor();

	private RequestDetailBizBeanDescriptor() {
		super(RequestDetailDataBeanDescriptor.ME);
	}
}
