/*
 * Holds the single shared descriptor for request header detail business beans, built on the data
 * bean descriptor's ME instance.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class RequestHeaderDetailBizBeanDescriptor extends BizBeanDescriptor {
	
	public static final RequestHeaderDetailBizBeanDescriptor ME = new RequestHeaderDetailBizBeanDescriptor();
	
	private RequestHeaderDetailBizBeanDescriptor() {
		super(RequestHeaderDetailDataBeanDescriptor.ME);
	}
}
