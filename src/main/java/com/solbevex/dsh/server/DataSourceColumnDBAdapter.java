/*
 * Sets up the generic collection adapter for data-source columns with the column names
 * data_source_id and data_source_column_id; the DataSource adapter uses its ME instance.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.dsh.bean.DataSourceColumnBizBeanDescriptor;

public class DataSourceColumnDBAdapter extends BizBeanCollectionDBAdapter {
    public static final DataSourceColumnDBAdapter ME = new DataSourceColumnDBAdapter();

    public DataSourceColumnDBAdapter() {
        super(DataSourceColumnBizBeanDescriptor.ME, "data_source_id", "data_source_column_id");
    }
}
