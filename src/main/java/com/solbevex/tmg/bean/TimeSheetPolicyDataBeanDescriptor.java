/*
 * Describes a time sheet policy row for the bean layer through a single shared instance, ME, built
 * once by the private constructor. The constructor registers each bean property with its column
 * and type (number, timestamp, float or string). It then sets the id property, the user-facing
 * key, the table, view and sequence names and the entity number.
 */
package com.solbevex.tmg.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class TimeSheetPolicyDataBeanDescriptor extends DataBeanDescriptor {

    public static final TimeSheetPolicyDataBeanDescriptor ME = new TimeSheetPolicyDataBeanDescriptor();

    private TimeSheetPolicyDataBeanDescriptor() {

        addNumberProperty("policyId", "POLICY_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        // entityLastUpdateDate is a timestamp kept apart from lastUpdateDate; both are registered
        // as ordinary timestamp properties.
        addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
        addStringProperty("policyName", "POLICY_NAME");
        addStringProperty("description", "DESCRIPTION");
        addNumberProperty("periodTypeId", "PERIOD_TYPE_ID");
        addStringProperty("timeEntryDurationCode", "TIME_ENTRY_DURATION_CODE");
        addStringProperty("timeEntryUnitCode", "TIME_ENTRY_UNIT_CODE");
        addStringProperty("periodHoursCalcTypeCode", "PERIOD_HOURS_CALC_TYPE_CODE");
        addFloatProperty("periodHours", "PERIOD_HOURS");
        addFloatProperty("workdayHours", "WORKDAY_HOURS");
        addStringProperty("overrideWorkAllocCCFlag", "OVERRIDE_WORK_ALLOC_CC_FLAG");
        addStringProperty("duplicateAllowedFlag", "DUPLICATE_ALLOWED_FLAG");
        addStringProperty("timesheetRequiredFlag", "TIMESHEET_REQUIRED_FLAG");
        addStringProperty("autoApprovalFlag", "AUTO_APPROVAL_FLAG");
        addFloatProperty("maxHoursPerDay", "MAX_HOURS_PER_DAY");
        addFloatProperty("maxHoursPerTimesheet", "MAX_HOURS_PER_TIMESHEET");
        addFloatProperty("minHoursPerTimesheet", "MIN_HOURS_PER_TIMESHEET");
        addFloatProperty("maxPercentPerTimesheet", "MAX_PERCENT_PER_TIMESHEET");
        addFloatProperty("minPercentPerTimesheet", "MIN_PERCENT_PER_TIMESHEET");
        addStringProperty("minMaxHoursCalcTypeCode", "MIN_MAX_HOURS_CALC_TYPE_CODE");
        addStringProperty("preventViolationFlag", "PREVENT_VIOLATION_FLAG");
        addStringProperty("globalPolicyFlag", "GLOBAL_POLICY_FLAG");
        // periodTypeName is the only property here flagged READ_ONLY; every other one, including
        // the flag and limit columns, is registered without that flag.
        addStringProperty("periodTypeName", "PERIOD_TYPE_NAME", READ_ONLY);
        addStringProperty("reqActivitiesRequiredFlag", "REQ_ACTIVITIES_REQUIRED_FLAG");
        addStringProperty("tskActivitiesRequiredFlag", "TSK_ACTIVITIES_REQUIRED_FLAG");
        addStringProperty("pkgActivitiesRequiredFlag", "PKG_ACTIVITIES_REQUIRED_FLAG");
        addStringProperty("miscActivitiesRequiredFlag", "MISC_ACTIVITIES_REQUIRED_FLAG");

        setIdProperty("policyId");
        // policyName is the user-facing identifier, alongside the numeric policyId set as the id
        // property just above.
        setUserIdProperty("policyName");
        setTableName("KTMG_POLICIES");
        setViewName("KTMG_POLICIES_V");
        setSequenceName("KTMG_POLICIES_S");
        // Entity number 80 identifies policies; the charge code capsules report 76 for their own
        // entity.
        setEntityId(80);
    }
}
