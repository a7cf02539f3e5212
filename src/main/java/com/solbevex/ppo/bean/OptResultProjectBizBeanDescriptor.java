package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
  * Subclass of com.solbevex.core.arch.BizBeanDescriptor:
  * Keeps the metadata for the biz beans
  *
  */
public class OptResultProjectBizBeanDescriptor extends BizBeanDescriptor {

	/**
	 * Single shared instance wrapping the data bean metadata for this type.
	 */
	public static final OptResultProjectBizBeanDescriptor ME = new OptResultProjectBizBeanDescriptor();

	private OptResultProjectBizBeanDescriptor() {
		super(OptResultProjectDataBeanDescriptor.ME);
	}

}
