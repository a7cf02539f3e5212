/*
 * Single shared descriptor, ME, marking module distribution as a business object built on the
 * matching data bean descriptor.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class ModuleDistributionBizBeanDescriptor extends BizBeanDescriptor {
	static public final ModuleDistributionBizBeanDescriptor ME = new ModuleDistributionBizBeanDescriptor();  
	private ModuleDistributionBizBeanDescriptor() {
		super(ModuleDistributionDataBeanDescriptor.ME);
		setIsBizObject(true);  
	}
}
