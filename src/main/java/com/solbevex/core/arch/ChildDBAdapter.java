package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;

/**
 * A DataPersister for managing BizBeans that contain sub BizBeans.  Such
 * sub (child) beans are loaded and managed explicitly (i.e. calling
 * loadChild or saveChild).
 *
 */

public abstract class ChildDBAdapter extends ManagedDBAdapter implements ManagedChild {


    /**
     * Creates a DataBean Loader that selects the beans connected to a given parent.
     * @param holder the connection holder to load through
     * @param childDesc the managed child descriptor
     * @param foreignKeys the foreign key values identifying the parent
     * @return a DataBeanLoader ready to fetch dependent beans
     */
    protected DataBeanLoader createLoader(ConnectionHolder holder, ManagedChildDescriptor childDesc, Object[] foreignKeys) throws AppException {

        // The loader is built for the child's bean class, so the descriptor is looked up by the
        // child's BizBean name rather than this adapter's own.
        BizBeanDescriptor childBbDesc = getBizBeanDescriptor(childDesc.getBizBeanName());

        // Extract the foreign key field names and their values from the parent object.
        String[] fkColumns = childDesc.getForeignKeyColumns();
        
        // Extract the fields to order the detail records by.
        String[] obColumns = childDesc.getOrderByColumns();
        
        // Create the loader and return it.
        return new DataBeanLoader(holder.con, childBbDesc.getDataBeanDescriptor().getBeanClass(), fkColumns, foreignKeys, obColumns);
    }

    /**
     * @see com.solbevex.core.arch.ManagedObject#loadDescendants
     */    
    public Object loadDescendants(ConnectionHolder holder, LoaderContext context, Object parentObject, Object[] foreignKeys, Object loadedObject) throws AppException {
        ManagedChildDescriptor cDesc = context.getManagedChildDescriptor();
        BizBeanDescriptor childBbDesc = getBizBeanDescriptor(cDesc.getBizBeanName());
        // No fetch happens here because the object is already loaded. Only its children are added,
        // and the same instance is returned.
        BizBean bizBean = (BizBean)loadedObject;                
        loadChildren(bizBean, childBbDesc, context, holder);
        return bizBean;
    }

    /**
     * @see com.solbevex.core.arch.ManagedObject#loadChildren
     */
    public Object loadChild(ConnectionHolder holder, LoaderContext context, Object parentObject, Object[] foreignKeys) throws AppException {
        ManagedChildDescriptor cDesc = context.getManagedChildDescriptor();
        BizBeanDescriptor childBbDesc = getBizBeanDescriptor(cDesc.getBizBeanName());
        DataBeanLoader loader = createLoader(holder, cDesc, foreignKeys);
        // Only the first matching row is used. If no row matches the parent's foreign keys, null
        // is returned and no children are loaded.
        DataBean dataBean = loader.fetchOne();
        if (dataBean == null) return null;
        BizBean bizBean = createBizBean(childBbDesc, dataBean);
        loadChildren(bizBean, childBbDesc, context, holder);
        return bizBean;
    }

    /**
     * @see com.solbevex.core.arch.ManagedObject#saveChild
     */
    public void saveChild(ConnectionHolder holder, Object parentObject, Object obj, DataPacket rv) throws AppException {
        BizBean childBizBean = (BizBean)obj;
        BizBeanDescriptor childBbDesc = childBizBean.getDescriptor();
        // The child's own row is saved before its children are saved.
        saveObject(holder, childBizBean, childBbDesc, rv);
        saveChildren(holder, childBizBean, childBbDesc, rv);
    }
}
