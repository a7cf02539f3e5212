package com.solbevex.core.arch.oji;

/**
 * This interface is used by BizBean components to notify BizBeans that the 
 * beans have been saved and can be reloaded if needed.
 */
public interface SaveLoadListener {
	/**
	 * Method to be called before save to do any pre-save work.
	 */
	public void preSaveProcess();
	
	/**
	 * Method to be called after a load to load any dirty state into the component.
	 */
	public void postLoadProcess();
}
