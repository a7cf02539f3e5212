/*
 * Builds the one descriptor for currency-cell business objects from the currency-cell data-bean
 * descriptor and marks it as a business object.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 *
 * BizBeanDescriptor for our Currency Cell BizObject.
 */
public  class CurrencyCellBizBeanDescriptor extends BizBeanDescriptor {
    public static final CurrencyCellBizBeanDescriptor ME = new CurrencyCellBizBeanDescriptor();

    private CurrencyCellBizBeanDescriptor() {
        super( CurrencyCellDataBeanDescriptor.ME );

        setIsBizObject( true );
    }
}
