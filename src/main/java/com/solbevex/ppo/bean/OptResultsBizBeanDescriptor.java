package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
  * Subclass of com.solbevex.core.arch.BizBeanDescriptor:
  * Keeps the metadata for the biz beans
  *
  */
public class OptResultsBizBeanDescriptor extends BizBeanDescriptor {

	public static final OptResultsBizBeanDescriptor ME = new OptResultsBizBeanDescriptor();

	private OptResultsBizBeanDescriptor() {
		super(OptResultsDataBeanDescriptor.ME);
		// Marks this type as a business object, which the data bean descriptor alone does not do.
		setIsBizObject(true);
	}

}
