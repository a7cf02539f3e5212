/*
 * Maps each FX rate property to its column, names fxRateId as the id, and sets the table,
 * sequence, view and entity id. effectiveDate is added read-only, which matches the data bean
 * leaving it out of its savable values.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class FXRateDataBeanDescriptor extends DataBeanDescriptor
{
    public static final FXRateDataBeanDescriptor ME = new FXRateDataBeanDescriptor();

    private FXRateDataBeanDescriptor()
    {
        addNumberProperty("fxRateId", "FX_RATE_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("currencyId", "CURRENCY_ID");
        addNumberProperty("effectivePeriodId", "EFFECTIVE_PERIOD_ID");
        addBigDecimalProperty("exchangeRate", "EXCHANGE_RATE");
        // This is the only property here that is given the read-only flag.
        addTimestampProperty("effectiveDate", "EFFECTIVE_DATE", READ_ONLY);

        setIdProperty("fxRateId");
                                    
        setTableName("KCST_FX_RATES");
        setSequenceName("KCST_FX_RATES_S");
        setViewName("KCST_FX_RATES_V");

        setEntityId(474);
    }
}
