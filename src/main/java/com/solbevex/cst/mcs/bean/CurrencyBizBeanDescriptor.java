/*
 * Builds the one descriptor for currency business objects from the currency data-bean descriptor
 * and marks it as a business object.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 *
 * BizBeanDescriptor for our Currency BizObject.
 */
public  class CurrencyBizBeanDescriptor extends BizBeanDescriptor {
    public static final CurrencyBizBeanDescriptor ME = new CurrencyBizBeanDescriptor();

    private CurrencyBizBeanDescriptor() {
        super( CurrencyDataBeanDescriptor.ME );

        setIsBizObject( true );
    }
}
