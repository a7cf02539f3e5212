package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;

import java.util.ArrayList;
import java.util.List;

/**
 * The DataBeanDeleter deletes rows from the database by key.  It can only
 * operate on DataBean Objects of one type at a time.
 */
public class DataBeanDeleter extends DataBeanPersister
{
    /**
     * Every bean built by delete is an instance of this class, and it needs a public no-argument
     * constructor for newInstance.
     */
    private Class beanTypeToDelete;
    
    /**
     * Create a DataBeanDeleter.  Passed an actual DataBean type, it can only delete rows
     * of that actual type.
     */
    public DataBeanDeleter(Class dataBeanClass) {
        if ( dataBeanClass == null ) {
            throw new NullPointerException("Cannot work with null bean classes.");
        }
        this.beanTypeToDelete = dataBeanClass;
        // Stale-data checking is turned off, because the beans are freshly built from keys only
        // and carry no loaded data to compare.
        super.setCheckStaleData(false);
    }

    public void delete(Integer key) throws AppException {
        List keyList = new ArrayList(1);
        keyList.add(key);
        delete(keyList);
    }

    /**
     * Builds a throwaway bean for each key with only its id set and its state forced to deleted
     * (3). It then goes through the parent's save, because this class's own save overloads always
     * throw. An empty list gives an empty save.
     */
    public void delete(List keys) throws AppException {
        List beans = new ArrayList(keys.size());
        try {
            // Instantiate instances of the one DataBean type and set them to be deleted
            // and set their keys to be the given values in the given keys list.
            for (int i = 0; i < keys.size(); i++) {
                DataBean bean = (DataBean) beanTypeToDelete.newInstance();
                DataBeanDescriptor descriptor = bean.getDescriptor();
                bean.setProperty(descriptor.getIdProperty(), keys.get(i));
                bean.setBeanState(3);
                beans.add(bean);
            }
        }
        catch (Exception e) {
            // Any failure to create a bean or set its key aborts the whole batch before anything
            // is written.
            throw new AppException(e);
        }        
        super.save(beans);
    }

    /**
    * Do not use the DataBeanDeleter for saving - this will only delete.
    */
    public DataBeanReturnPacket save(DataBean bean) throws AppException {
        throw new IllegalArgumentException("Do not use the DataBeanDeleter for saving.");
    }

    /**
    * Do not use the DataBeanDeleter for saving - this will only delete.
    */
    public DataBeanReturnPacket[] save(List beans) throws AppException {
        throw new IllegalArgumentException("Do not use the DataBeanDeleter for saving.");            
    }
}
