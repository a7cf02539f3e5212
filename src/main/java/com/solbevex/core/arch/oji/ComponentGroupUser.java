package com.solbevex.core.arch.oji;

/**
 * Allows components integral to the gui to be grouped and validated in groups
 */
public interface ComponentGroupUser {

	/**
	 * The group is handed in from outside; the implementor only holds the reference.
	 */
	void setComponentGroup(BizBeanPropertyComponentGroup group);
}
