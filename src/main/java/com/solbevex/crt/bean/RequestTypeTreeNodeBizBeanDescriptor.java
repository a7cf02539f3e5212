/*
 * Singleton biz-bean descriptor built on the tree-node data-bean descriptor's ME instance and
 * marked as a biz object; the private constructor keeps ME the only instance.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class RequestTypeTreeNodeBizBeanDescriptor extends BizBeanDescriptor {
	public static final RequestTypeTreeNodeBizBeanDescriptor ME = new RequestTypeTreeNodeBizBeanDescriptor();

	private RequestTypeTreeNodeBizBeanDescriptor() {
		super(RequestTypeTreeNodeDataBeanDescriptor.ME);
		setIsBizObject(true);
	}
}
