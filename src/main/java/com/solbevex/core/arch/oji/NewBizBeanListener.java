package com.solbevex.core.arch.oji;

/**
 * This interface is used by BizBeans that need to know when they are
 * a new object or not.
 */
public interface NewBizBeanListener {
    /**
     * True when the bean is a new object rather than a loaded one.
     */
    public void setNewEntity(boolean v);
}
