/*
 * Shared singleton business-bean descriptor for request type security rows, built on their data
 * descriptor and flagged as a business object.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class RequestTypeSecurityBizBeanDescriptor extends BizBeanDescriptor{

	public static final RequestTypeSecurityBizBeanDescriptor ME = new RequestTypeSecurityBizBeanDescriptor();
	
	private RequestTypeSecurityBizBeanDescriptor(){
		super(RequestTypeSecurityDataBeanDescriptor.ME);
		this.setIsBizObject(true);		
	}

}
