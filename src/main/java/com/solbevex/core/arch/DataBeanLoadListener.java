package com.solbevex.core.arch;

/**
 * Called after a DataBean is loaded by a DataBeanLoader.  Subclasses may
 * override dataBeanLoaded to do further processing on the loaded bean.
 */
public class DataBeanLoadListener
{
    /**
     * This gives a chance for subclasses to take the passed bean and do some 
     * subsequent processing on it.
     */    
    public void dataBeanLoaded(DataBeanLoader loader, DataBean bean) throws DataBeanLoaderException {
        // Does nothing by default, so listeners override only what they need.
        return;
    }
}
