package com.solbevex.core.arch.oji;

import com.solbevex.core.arch.BizBean;

/**
 * May used by BizBeans that have embedded children BizBeans.
 * Multi - tab or multi - form BizBeans probably use this BizBean
 * to manage their children.
 */
public interface ChildBizBeanManager {
    /**
     * used when save is called on the parent, to pull the child
     * data from the gui and give it to the children.
     * The parent should have called parseData for all of its
     * children components before using this method.
     */
    void gatherChildData(BizBean parent);

	/**
	 * Method called after a bizbean is loaded that populates data to each child biz bean,
	 * so they can store each other's data.
	 */
	void populateChildData(BizBean bean);

	/**
	 * Children should refresh, ie sync their datapacket with their components' datamodels
	 */
	void refresh();
}
