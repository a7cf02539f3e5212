/*
 * Registers the persistent properties of a currency line with the DataBeanDescriptor base, pairing
 * each bean property name with a column name and a value type (number, timestamp, string or
 * BigDecimal). Plan and actual amounts come in matched pairs, one local and one base figure for
 * each capex, opex, labor and non-labor combination and for their totals. Once every property is
 * added, the constructor names the id property, the table and the sequence, so one instance holds
 * the whole mapping.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class CurrencyLineDataBeanDescriptor extends DataBeanDescriptor{
    
    /**
     * Single shared instance, built when the class loads; the private constructor stops callers
     * from building others, so code reaches the mapping through ME.
     */
    static public final CurrencyLineDataBeanDescriptor ME = new CurrencyLineDataBeanDescriptor();

    /**
     * All properties are added before setIdProperty names one of them, so the id refers to a
     * property that is already registered.
     */
    private CurrencyLineDataBeanDescriptor() {
        addNumberProperty("currencyLineId", "CURRENCY_LINE_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("localCurrencyId", "LOCAL_CURRENCY_ID");
        addTimestampProperty("exchangeDate", "EXCHANGE_DATE");
        addBigDecimalProperty("exchangeRate", "EXCHANGE_RATE");
        addStringProperty("parentTypeCode", "PARENT_TYPE_CODE");
        addNumberProperty("parentId", "PARENT_ID");
        // Plan amounts: each Local property is paired with a Base property of the same kind, and
        // the LCL and BSE suffixes on the column names match the Local and Base suffixes on the
        // properties.
        addBigDecimalProperty("planCapExLaborLocal", "PLAN_CAPEX_LABOR_LCL");
        addBigDecimalProperty("planCapExLaborBase", "PLAN_CAPEX_LABOR_BSE");
        addBigDecimalProperty("planOpExLaborLocal", "PLAN_OPEX_LABOR_LCL");
        addBigDecimalProperty("planOpExLaborBase", "PLAN_OPEX_LABOR_BSE");
        addBigDecimalProperty("planCapExNonLaborLocal", "PLAN_CAPEX_NONLABOR_LCL");
        addBigDecimalProperty("planCapExNonLaborBase", "PLAN_CAPEX_NONLABOR_BSE");
        addBigDecimalProperty("planOpExNonLaborLocal", "PLAN_OPEX_NONLABOR_LCL");
        addBigDecimalProperty("planOpExNonLaborBase", "PLAN_OPEX_NONLABOR_BSE");
        addBigDecimalProperty("planCapExTotalLocal", "PLAN_CAPEX_TOTAL_LCL");
        addBigDecimalProperty("planCapExTotalBase", "PLAN_CAPEX_TOTAL_BSE");              
        addBigDecimalProperty("planOpExTotalLocal", "PLAN_OPEX_TOTAL_LCL");     
        addBigDecimalProperty("planOpExTotalBase", "PLAN_OPEX_TOTAL_BSE");
        addBigDecimalProperty("planLaborTotalLocal", "PLAN_LABOR_TOTAL_LCL");           
        addBigDecimalProperty("planLaborTotalBase", "PLAN_LABOR_TOTAL_BSE");
        addBigDecimalProperty("planNonLaborTotalLocal", "PLAN_NONLABOR_TOTAL_LCL");
        addBigDecimalProperty("planNonLaborTotalBase", "PLAN_NONLABOR_TOTAL_BSE");     
        addBigDecimalProperty("planTotalLocal", "PLAN_TOTAL_LCL");       
        addBigDecimalProperty("planTotalBase", "PLAN_TOTAL_BSE");       
        // Actual amounts repeat the plan layout, with the same pairing of local and base columns.
        addBigDecimalProperty("actualCapExLaborLocal", "ACTUAL_CAPEX_LABOR_LCL"); 
        addBigDecimalProperty("actualCapExLaborBase", "ACTUAL_CAPEX_LABOR_BSE");
        addBigDecimalProperty("actualOpExLaborLocal", "ACTUAL_OPEX_LABOR_LCL");    
        addBigDecimalProperty("actualOpExLaborBase", "ACTUAL_OPEX_LABOR_BSE");
        addBigDecimalProperty("actualCapExNonLaborLocal", "actual_CAPEX_NONLABOR_LCL");
        addBigDecimalProperty("actualCapExNonLaborBase", "actual_CAPEX_NONLABOR_BSE");
        addBigDecimalProperty("actualOpExNonLaborLocal", "ACTUAL_OPEX_NONLABOR_LCL");
        addBigDecimalProperty("actualOpExNonLaborBase", "ACTUAL_OPEX_NONLABOR_BSE");
        addBigDecimalProperty("actualCapExTotalLocal", "ACTUAL_CAPEX_TOTAL_LCL");
        addBigDecimalProperty("actualCapExTotalBase", "ACTUAL_CAPEX_TOTAL_BSE");
        addBigDecimalProperty("actualOpExTotalLocal", "ACTUAL_OPEX_TOTAL_LCL");
        addBigDecimalProperty("actualOpExTotalBase", "ACTUAL_OPEX_TOTAL_BSE");
        addBigDecimalProperty("actualLaborTotalLocal", "ACTUAL_LABOR_TOTAL_LCL");
        addBigDecimalProperty("actualLaborTotalBase", "ACTUAL_LABOR_TOTAL_BSE");
        addBigDecimalProperty("actualNonLaborTotalLocal", "ACTUAL_NONLABOR_TOTAL_LCL");
        addBigDecimalProperty("actualNonLaborTotalBase", "ACTUAL_NONLABOR_TOTAL_BSE");
        addBigDecimalProperty("actualTotalLocal", "ACTUAL_TOTAL_LCL");
        addBigDecimalProperty("actualTotalBase", "ACTUAL_TOTAL_BSE");                                            
        setIdProperty("currencyLineId");

        // Table and sequence names for the rows this mapping describes.
        setTableName("KCST_CURRENCY_LINES");
        setSequenceName("KCST_CURRENCY_LINES_S");        
    }
}
