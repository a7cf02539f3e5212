/*
 * Holds the one shared business descriptor for published module users, built on
 * PublishedModuleUserDataBeanDescriptor.ME.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PublishedModuleUserBizBeanDescriptor extends BizBeanDescriptor {

	public static final PublishedModuleUserBizBeanDescriptor ME = new PublishedModuleUserBizBeanDescriptor();

	private PublishedModuleUserBizBeanDescriptor() {
		super(PublishedModuleUserDataBeanDescriptor.ME);
	}

}
