package com.solbevex.core.arch;

import java.util.ArrayList;
import java.util.List;

import com.solbevex.core.server.AppException;

/**
 * Deletes the rows of one DataBean type by key through the table's table handler, all on the
 * saver's connection.
 */
public class DataBeanTHDeleter extends DataBeanTHPersister {

    private final DataBeanDescriptor descriptor;

    /**
     * A null descriptor fails here at construction rather than at the first delete.
     */
    public DataBeanTHDeleter(DataBeanDescriptor descriptor) {
        if (descriptor == null) {
            throw new NullPointerException("Cannot work with a null descriptor.");
        }
        this.descriptor = descriptor;
    }

    public void delete(Integer key) throws AppException {
        List keys = new ArrayList(1);
        keys.add(key);
        delete(keys);
    }

    /**
     * Builds a bean of the descriptor's type for each key, marks it deleted and passes them all
     * to the table handler.
     */
    public void delete(List keys) throws AppException {
        Class beanClass = descriptor.getBeanClass();
        // If the bean class cannot be resolved, this fails before any bean is built or sent.
        if (beanClass == null) {
            throw new AppException(new PersistenceException("No bean class " + descriptor.getBeanClassName()));
        }
        List beans = new ArrayList(keys.size());
        try {
            for (int i = 0; i < keys.size(); i++) {
                // Each bean needs an accessible no-argument constructor. All beans are built
                // before saving, so a failure here deletes nothing.
                DataBean bean = (DataBean) beanClass.newInstance();
                bean.setProperty(descriptor.getIdProperty(), keys.get(i));
                bean.setBeanState(3);
                beans.add(bean);
            }
        } catch (InstantiationException e) {
            throw new AppException(e);
        } catch (IllegalAccessException e) {
            throw new AppException(e);
        }
        // Only the key is set on each bean, and no custom values are passed. The inherited userID
        // and connection must be set first, or the save fails before any call.
        super.save(beans, null);
    }
}
