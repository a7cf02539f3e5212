/*
 * Describes one policy-to-charge-code row for the bean layer through a single shared instance, ME.
 * Its private constructor maps each bean property to its column and type, then names the id
 * property, base table, view and sequence.
 */
package com.solbevex.tmg.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class TimeSheetPolicyChargeCodeDataBeanDescriptor extends DataBeanDescriptor {

    public static final TimeSheetPolicyChargeCodeDataBeanDescriptor ME = new TimeSheetPolicyChargeCodeDataBeanDescriptor();

    private TimeSheetPolicyChargeCodeDataBeanDescriptor() {

        addNumberProperty("policyChargeCodeId", "POLICY_CHARGE_CODE_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("policyId", "POLICY_ID");
        addNumberProperty("chargeCodeId", "CHARGE_CODE_ID");
        addFloatProperty("chargePercent", "CHARGE_PERCENT");
        // The last four properties are flagged READ_ONLY, so they are described for reading only;
        // chargePercent and the ids above carry no such flag.
        addStringProperty("chargeCodeName", "CHARGE_CODE_NAME", READ_ONLY);
        addStringProperty("description", "DESCRIPTION", READ_ONLY);
        addStringProperty("chargeCodeCategory", "CHARGE_CODE_CATEGORY", READ_ONLY);
        addStringProperty("enabledFlag", "ENABLED_FLAG", READ_ONLY);

        setIdProperty("policyChargeCodeId");
        setTableName("KTMG_POLICY_CHARGE_CODES");
        setViewName("KTMG_POLICY_CHARGE_CODES_V");
        setSequenceName("KTMG_POLICY_CHARGE_CODES_S");
    }
}
