package com.solbevex.pmo.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * Defines the bean descriptor for the Program bean.
 */

public class ProgramBizBeanDescriptor extends BizBeanDescriptor {

	/**
	 * The single shared instance; the private constructor prevents others.
	 */
	public static final ProgramBizBeanDescriptor ME = new ProgramBizBeanDescriptor();

	private ProgramBizBeanDescriptor() {
		super(ProgramDataBeanDescriptor.ME);
		// Marks the described bean as a business object.
		setIsBizObject(true);
	}
}
