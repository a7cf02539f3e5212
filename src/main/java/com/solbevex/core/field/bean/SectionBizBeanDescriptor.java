/*
 * Singleton descriptor pairing the section business bean with the section data bean descriptor,
 * with the business-object flag set to false.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class SectionBizBeanDescriptor extends BizBeanDescriptor {

	public static final SectionBizBeanDescriptor ME = new SectionBizBeanDescriptor();

	private SectionBizBeanDescriptor() {
		super(SectionDataBeanDescriptor.ME);
		setIsBizObject(false);
	}

}
