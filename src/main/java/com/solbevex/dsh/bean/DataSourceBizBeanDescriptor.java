/*
 * Single shared descriptor built on the data source data bean descriptor and flagged as a business
 * object.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class DataSourceBizBeanDescriptor extends BizBeanDescriptor {
    public static final DataSourceBizBeanDescriptor ME = new DataSourceBizBeanDescriptor();

    private DataSourceBizBeanDescriptor() {
        super(DataSourceDataBeanDescriptor.ME);
        setIsBizObject(true);
    }
}
