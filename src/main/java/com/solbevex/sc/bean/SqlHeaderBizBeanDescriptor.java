/*
 * Builds the single SqlHeader biz descriptor on the SqlHeader data descriptor and flags it as not
 * a biz object.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class SqlHeaderBizBeanDescriptor extends BizBeanDescriptor {

    public static final SqlHeaderBizBeanDescriptor ME = new SqlHeaderBizBeanDescriptor();

    private SqlHeaderBizBeanDescriptor() {
        super(SqlHeaderDataBeanDescriptor.ME);
        setIsBizObject(false);
    }
}
