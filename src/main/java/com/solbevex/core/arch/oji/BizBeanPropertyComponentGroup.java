package com.solbevex.core.arch.oji;

import com.solbevex.core.arch.BizBean;

/**
 * A group of data-bound components belonging to one bean.
 */
public interface BizBeanPropertyComponentGroup {

    /** Get the the data map for this object. */
    public BizBeanPropertyMap getParentEntityDataMap();
    /** Get the parent entity value for the given property */
    public Object getParentEntityField(String property);
    /** Get the bean for this object */
    public BizBean getBean();
    /**
     * Get whatever components are needed to do the validation.
     */
    public BizBeanPropertyComponent[] getDataValidatables();

}
