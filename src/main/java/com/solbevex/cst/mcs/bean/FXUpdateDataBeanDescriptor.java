/*
 * Builds the single shared descriptor for FXUpdateDataBean, mapping each bean property to its
 * column and setting the id property, table and sequence.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class FXUpdateDataBeanDescriptor extends DataBeanDescriptor {
    /**
     * Created once when the class loads. The private constructor makes this the only instance.
     */
    public static final FXUpdateDataBeanDescriptor ME = new FXUpdateDataBeanDescriptor();

    private FXUpdateDataBeanDescriptor() {
        // Properties are registered in the same order the bean uses for its value arrays and
        // binary form.
        addNumberProperty("fxUpdateServiceId", "FX_UPDATE_SERVICE_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addTimestampProperty("exchangeDate", "EXCHANGE_DATE");
        addTimestampProperty("nextExchangeDate", "NEXT_EXCHANGE_DATE");
        addNumberProperty("localCurrencyId", "LOCAL_CURRENCY_ID");
        addBigDecimalProperty("newExchangeRate", "NEW_EXCHANGE_RATE");
        addStringProperty("parentEntityType", "PARENT_ENTITY_TYPE");
        addNumberProperty("parentEntityId", "PARENT_ENTITY_ID");
        addStringProperty("updateType", "UPDATE_TYPE");
        addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
        setEntityId(514);
        // The id property names the field that FXUpdateDataBean.applyReturnPacket fills from the
        // packet's primary key.
        setIdProperty("fxUpdateServiceId");
        setTableName("KCST_FX_UPDATE_SERVICE");
        setSequenceName("KCST_FX_RATES_S");
    }
}
