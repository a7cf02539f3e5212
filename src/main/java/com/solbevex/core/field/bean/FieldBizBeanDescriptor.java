/*
 * One shared descriptor for Field beans, built on the field data-bean descriptor and flagged as
 * not a business object.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class FieldBizBeanDescriptor extends BizBeanDescriptor {
    public static final FieldBizBeanDescriptor ME = new FieldBizBeanDescriptor();

    private FieldBizBeanDescriptor() {
        super(FieldDataBeanDescriptor.ME);
        setIsBizObject(false);
    }
}
