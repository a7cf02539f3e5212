package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;

/**
 * Writes DataBeans to the database: inserts new ones, updates changed ones and deletes deleted
 * ones, returning one DataBeanReturnPacket per bean, in the order given.
 */
public interface DataBeanSaver {

    public DataBeanReturnPacket save(DataBean bean) throws AppException;

    /**
     * Returns one packet per bean of the list, in the list's order, so packet i belongs to bean i.
     */
    public DataBeanReturnPacket[] save(java.util.List beans) throws AppException;
}
