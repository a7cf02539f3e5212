package com.solbevex.core.entity;

/**
 * Implement this if another DataManager can use this class to load it's data. i.e a child's table.
 */
public interface ChildEntityManager {

    /**
     * Identifies which entity this manager loads.
     */
    public int getEntityID();

    public void setChildData(Object p);

    public Object getChildData();

    public void refresh();

}
