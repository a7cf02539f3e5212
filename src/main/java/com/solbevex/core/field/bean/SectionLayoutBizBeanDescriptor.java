/*
 * Single shared descriptor for section layouts, wrapping SectionLayoutDataBeanDescriptor.ME and
 * flagged through setIsBizObject(false).
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 *
 * BizBeanDescriptor for section layouts, built on
 * SectionLayoutDataBeanDescriptor.
 *
 */
public class SectionLayoutBizBeanDescriptor extends BizBeanDescriptor {
	public static final SectionLayoutBizBeanDescriptor ME =
		new SectionLayoutBizBeanDescriptor();

	private SectionLayoutBizBeanDescriptor() {
		super(SectionLayoutDataBeanDescriptor.ME);
		setIsBizObject(false);
	}
}
