/*
 * Business object for one order bundled item, wrapping an ITGOrderBundledItemDataBean. A new item
 * gets an id from BizBean.newId, records its parent order service item and service item ids, and
 * starts in status STATUS_NEW. deepClone returns a copy with a cloned data bean.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

/**
 * 
 * Class definition for ITGOrderBundledItem. 
 *
 */
public class ITGOrderBundledItem extends BaseITGOrderBundledItemBizBean {
    
    static Class bundledItemDataBeanClass;
    
    protected ITGOrderBundledItem(RemoteServerConnection rsc, 
                                  Integer parentOrderServiceItemId, 
                                  String serviceItemId) throws AppException {
        
        this(new ITGOrderBundledItemDataBean());
        // The data-bean class is loaded once by name and kept in the static field for later ids.
        this.setId(BizBean.newId(bundledItemDataBeanClass != null ? bundledItemDataBeanClass : (bundledItemDataBeanClass = loadClass("com.solbevex.src.bean.ITGOrderBundledItemDataBean")), rsc));
        this.setParentOrderServiceItemId(parentOrderServiceItemId);
        this.setServiceItemId(serviceItemId);
        this.setServiceStatus("STATUS_NEW");
    }
    
    public ITGOrderBundledItem(ITGOrderBundledItemDataBean bean) {
        super(bean);
    }

    private ITGOrderBundledItem(ITGOrderBundledItem o) {
        // Only the data bean is cloned, since this type holds no child collection.
        this.bean = (ITGOrderBundledItemDataBean)o.bean.deepClone();
    }
    
    public Object deepClone() {
        return new ITGOrderBundledItem(this);
    }
    
    /**
     *
     * Helper method to load classes by name.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
