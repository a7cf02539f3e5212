/*
 * Single shared descriptor over the column data bean descriptor, excluding columnType and
 * hyperlinkType, which DataSourceColumn handles through its CodeString accessors.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class DataSourceColumnBizBeanDescriptor extends BizBeanDescriptor {
    public static final DataSourceColumnBizBeanDescriptor ME = new DataSourceColumnBizBeanDescriptor();

    private DataSourceColumnBizBeanDescriptor() {
        super(DataSourceColumnDataBeanDescriptor.ME);
        excludeDataBeanProperty("columnType");
        excludeDataBeanProperty("hyperlinkType");
    }
}
