/*
 * Builds the biz-bean descriptor for workflow restrictions on
 * SgWfRestrictionDataBeanDescriptor.ME, marks it as not a biz object, and keeps one shared
 * instance in ME.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class SgWfRestrictionBizBeanDescriptor
		extends BizBeanDescriptor {

	public static SgWfRestrictionBizBeanDescriptor ME = new SgWfRestrictionBizBeanDescriptor();

	protected SgWfRestrictionBizBeanDescriptor() {
		super(SgWfRestrictionDataBeanDescriptor.ME);
		setIsBizObject(false);
	}
}
