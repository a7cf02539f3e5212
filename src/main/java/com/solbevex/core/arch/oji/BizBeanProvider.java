package com.solbevex.core.arch.oji;

import com.solbevex.core.arch.BizBean;

/**
 * An object that provides a bean.
 */
public interface BizBeanProvider {

    /**
     * Returns the provided bean.
     *
     */
    public BizBean getBean();

}
