/*
 * Shared singleton business-bean descriptor for request types, built on the request type data
 * descriptor and flagged as a business object.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class RequestTypeBizBeanDescriptor extends BizBeanDescriptor {

	public static final RequestTypeBizBeanDescriptor ME = new RequestTypeBizBeanDescriptor();

	private RequestTypeBizBeanDescriptor() {
		super(RequestTypeDataBeanDescriptor.ME);
		this.setIsBizObject(true);
	}

}
