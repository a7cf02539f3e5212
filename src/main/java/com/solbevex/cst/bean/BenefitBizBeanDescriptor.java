package com.solbevex.cst.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * Describes the benefit biz bean, based on the benefit data bean descriptor.
 */
public class BenefitBizBeanDescriptor extends BizBeanDescriptor {

	/**
	 * Eager singleton. The constructor is private, so ME is the only instance.
	 */
	public static final BenefitBizBeanDescriptor ME =
		new BenefitBizBeanDescriptor();

	private BenefitBizBeanDescriptor() {
		super(BenefitDataBeanDescriptor.ME);
		// Marks this descriptor as one that describes a biz object.
		setIsBizObject(true);

	}

}
