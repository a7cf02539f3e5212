/*
 * Business object for a time-sheet policy record. Every property accessor delegates directly to
 * the TimeSheetPolicyDataBean held in the bean field, so the object keeps no property values of
 * its own. The descriptor and the getter and setter maps are static, and therefore shared by all
 * instances and subclasses. The string constants repeat the property names used by the accessors,
 * for code that refers to properties by name. The hook methods are empty here, and isChildLoaded
 * rejects every child name.
 */
package com.solbevex.tmg.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTimeSheetPolicyBizBean extends BizObject
{
    /**
     * Static, so one map serves every instance and every subclass. Nothing in this class adds
     * entries; it is handed out unchanged by getGetterMethods.
     */
    protected static Map getterMethods = new HashMap();
    /**
     * Shared the same way as getterMethods and handed out by getSetterMethods.
     */
    protected static Map setterMethods = new HashMap();
    /**
     * One shared descriptor instance, returned by getDescriptor for every object of this type.
     */
    protected static TimeSheetPolicyBizBeanDescriptor theDescriptor = TimeSheetPolicyBizBeanDescriptor.ME;

    /**
     * Holds all state. It is protected, so a subclass may replace it; both constructors set it,
     * and neither leaves it null.
     */
    protected TimeSheetPolicyDataBean bean;

    public BaseTimeSheetPolicyBizBean()
    {
        // A new object starts with a fresh data bean holding that class's own initial values.
        bean = new TimeSheetPolicyDataBean();
    }

    /**
     * Stores the given reference without copying, so changes made through either object are seen
     * by the other.
     */
    public BaseTimeSheetPolicyBizBean(TimeSheetPolicyDataBean bean)
    {
        if (bean == null)
        {
            // Rejecting null here stops every delegating accessor from later failing with a
            // NullPointerException far from its cause.
            throw new NullPointerException("Cannot use a null data bean.");
        }
        this.bean = bean;
    }

        /**
         * Returns the same static descriptor whatever the instance.
         */
        public BizBeanDescriptor getDescriptor()
        {
            return theDescriptor;
        }
        
        /**
         * Returns the static map itself, so changes to it affect every instance.
         */
        protected Map getGetterMethods() 
        {
            return getterMethods;
        }

        protected Map getSetterMethods() 
        {
            return setterMethods;
        }

    /**
     * Returns the live backing bean, the same object the accessors read and write.
     */
    public DataBean getDataBean()
    {
        return bean;
    }


    /**
     * Key, user key and bean state are all read from the data bean, so wrapping an existing bean
     * exposes its identity as it is.
     */
    public Integer getKey()
    {
        return bean.getKey();
    }


    public Object getUserKey()
    {
        return bean.getUserKey();
    }

 
    /**
     * The state is stored in the data bean, so the value is the same whether it is read here or on
     * the wrapped bean.
     */
    public void setBeanState(int state)
    {
        bean.setBeanState(state);
    }
	
    public int getBeanState()
    {
        return bean.getBeanState();
    }

    /**
     * Empty here; a subclass can override it to act on a returned packet.
     */
    public void applyReturnPacketHook(DataPacket dataPacket) throws AppException
    {
    }
    
    /**
     * Empty here, so cloning copies no child objects unless a subclass overrides it.
     */
    public void deepCloneChildren(BaseTimeSheetPolicyBizBean obj)
    {
    }

    /**
     * From here on, each getter and setter pair passes its value straight to the data bean field
     * of the same name, without checks or conversion.
     */
    public Integer getPolicyId()
    {
        return bean.getPolicyId();
    }

    public void setPolicyId(Integer policyId)
    {
        bean.setPolicyId(policyId);
    }

    /**
     * The four timestamp properties pass java.sql.Timestamp values through unchanged in both
     * directions.
     */
    public java.sql.Timestamp getCreationDate()
    {
        return bean.getCreationDate();
    }

    public void setCreationDate(java.sql.Timestamp creationDate)
    {
        bean.setCreationDate(creationDate);
    }

    public Integer getCreatedBy()
    {
        return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy)
    {
        bean.setCreatedBy(createdBy);
    }

    public java.sql.Timestamp getLastUpdateDate()
    {
        return bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate)
    {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    public Integer getLastUpdatedBy()
    {
        return bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    /**
     * A field separate from lastUpdateDate; the two are stored and read independently.
     */
    public java.sql.Timestamp getEntityLastUpdateDate()
    {
        return bean.getEntityLastUpdateDate();
    }

    public void setEntityLastUpdateDate(java.sql.Timestamp entityLastUpdateDate)
    {
        bean.setEntityLastUpdateDate(entityLastUpdateDate);
    }

    public String getPolicyName()
    {
        return bean.getPolicyName();
    }

    public void setPolicyName(String policyName)
    {
        bean.setPolicyName(policyName);
    }

    public String getDescription()
    {
        return bean.getDescription();
    }

    public void setDescription(String description)
    {
        bean.setDescription(description);
    }

    /**
     * periodTypeId and periodTypeName are separate fields; setting one does not update the other
     * here.
     */
    public Integer getPeriodTypeId()
    {
        return bean.getPeriodTypeId();
    }

    public void setPeriodTypeId(Integer periodTypeId)
    {
        bean.setPeriodTypeId(periodTypeId);
    }

    /**
     * Code values travel as plain Strings, and this class checks none against any allowed set.
     */
    public String getTimeEntryDurationCode()
    {
        return bean.getTimeEntryDurationCode();
    }

    public void setTimeEntryDurationCode(String timeEntryDurationCode)
    {
        bean.setTimeEntryDurationCode(timeEntryDurationCode);
    }

    public String getTimeEntryUnitCode()
    {
        return bean.getTimeEntryUnitCode();
    }

    public void setTimeEntryUnitCode(String timeEntryUnitCode)
    {
        bean.setTimeEntryUnitCode(timeEntryUnitCode);
    }

    public String getPeriodHoursCalcTypeCode()
    {
        return bean.getPeriodHoursCalcTypeCode();
    }

    public void setPeriodHoursCalcTypeCode(String periodHoursCalcTypeCode)
    {
        bean.setPeriodHoursCalcTypeCode(periodHoursCalcTypeCode);
    }

    /**
     * Returned as a boxed Float, so a caller that unboxes it must handle null if the data bean
     * holds none.
     */
    public Float getPeriodHours()
    {
        return bean.getPeriodHours();
    }

    public void setPeriodHours(Float periodHours)
    {
        bean.setPeriodHours(periodHours);
    }

    public Float getWorkdayHours()
    {
        return bean.getWorkdayHours();
    }

    public void setWorkdayHours(Float workdayHours)
    {
        bean.setWorkdayHours(workdayHours);
    }

    /**
     * The flag is carried as a String, not a boolean, and passed to the data bean without being
     * checked or converted.
     */
    public String getOverrideWorkAllocCCFlag()
    {
        return bean.getOverrideWorkAllocCCFlag();
    }

    public void setOverrideWorkAllocCCFlag(String overrideWorkAllocCCFlag)
    {
        bean.setOverrideWorkAllocCCFlag(overrideWorkAllocCCFlag);
    }

    public String getDuplicateAllowedFlag()
    {
        return bean.getDuplicateAllowedFlag();
    }

    public void setDuplicateAllowedFlag(String duplicateAllowedFlag)
    {
        bean.setDuplicateAllowedFlag(duplicateAllowedFlag);
    }

    public String getTimesheetRequiredFlag()
    {
        return bean.getTimesheetRequiredFlag();
    }

    public void setTimesheetRequiredFlag(String timesheetRequiredFlag)
    {
        bean.setTimesheetRequiredFlag(timesheetRequiredFlag);
    }

    public String getAutoApprovalFlag()
    {
        return bean.getAutoApprovalFlag();
    }

    public void setAutoApprovalFlag(String autoApprovalFlag)
    {
        bean.setAutoApprovalFlag(autoApprovalFlag);
    }

    /**
     * The hour limits are boxed Floats, and nothing here checks a minimum against its maximum.
     */
    public Float getMaxHoursPerDay()
    {
        return bean.getMaxHoursPerDay();
    }

    public void setMaxHoursPerDay(Float maxHoursPerDay)
    {
        bean.setMaxHoursPerDay(maxHoursPerDay);
    }

    public Float getMaxHoursPerTimesheet()
    {
        return bean.getMaxHoursPerTimesheet();
    }

    public void setMaxHoursPerTimesheet(Float maxHoursPerTimesheet)
    {
        bean.setMaxHoursPerTimesheet(maxHoursPerTimesheet);
    }

    public Float getMinHoursPerTimesheet()
    {
        return bean.getMinHoursPerTimesheet();
    }

    public void setMinHoursPerTimesheet(Float minHoursPerTimesheet)
    {
        bean.setMinHoursPerTimesheet(minHoursPerTimesheet);
    }

    /**
     * Percentage limits are passed through without any range check.
     */
    public Float getMaxPercentPerTimesheet()
    {
        return bean.getMaxPercentPerTimesheet();
    }

    public void setMaxPercentPerTimesheet(Float maxPercentPerTimesheet)
    {
        bean.setMaxPercentPerTimesheet(maxPercentPerTimesheet);
    }

    public Float getMinPercentPerTimesheet()
    {
        return bean.getMinPercentPerTimesheet();
    }

    public void setMinPercentPerTimesheet(Float minPercentPerTimesheet)
    {
        bean.setMinPercentPerTimesheet(minPercentPerTimesheet);
    }

    /**
     * Passed through unchanged, like every other code value.
     */
    public String getMinMaxHoursCalcTypeCode()
    {
        return bean.getMinMaxHoursCalcTypeCode();
    }

    public void setMinMaxHoursCalcTypeCode(String minMaxHoursCalcTypeCode)
    {
        bean.setMinMaxHoursCalcTypeCode(minMaxHoursCalcTypeCode);
    }

    public String getPreventViolationFlag()
    {
        return bean.getPreventViolationFlag();
    }

    public void setPreventViolationFlag(String preventViolationFlag)
    {
        bean.setPreventViolationFlag(preventViolationFlag);
    }

    public String getGlobalPolicyFlag()
    {
        return bean.getGlobalPolicyFlag();
    }

    public void setGlobalPolicyFlag(String globalPolicyFlag)
    {
        bean.setGlobalPolicyFlag(globalPolicyFlag);
    }

    public String getPeriodTypeName()
    {
        return bean.getPeriodTypeName();
    }

    public void setPeriodTypeName(String periodTypeName)
    {
        bean.setPeriodTypeName(periodTypeName);
    }

    /**
     * The first of four activity-required flags, each stored as its own String field.
     */
    public String getReqActivitiesRequiredFlag()
    {
        return bean.getReqActivitiesRequiredFlag();
    }

    public void setReqActivitiesRequiredFlag(String reqActivitiesRequiredFlag)
    {
        bean.setReqActivitiesRequiredFlag(reqActivitiesRequiredFlag);
    }

    public String getTskActivitiesRequiredFlag()
    {
        return bean.getTskActivitiesRequiredFlag();
    }

    public void setTskActivitiesRequiredFlag(String tskActivitiesRequiredFlag)
    {
        bean.setTskActivitiesRequiredFlag(tskActivitiesRequiredFlag);
    }

    public String getPkgActivitiesRequiredFlag()
    {
        return bean.getPkgActivitiesRequiredFlag();
    }

    public void setPkgActivitiesRequiredFlag(String pkgActivitiesRequiredFlag)
    {
        bean.setPkgActivitiesRequiredFlag(pkgActivitiesRequiredFlag);
    }

    public String getMiscActivitiesRequiredFlag()
    {
        return bean.getMiscActivitiesRequiredFlag();
    }

    public void setMiscActivitiesRequiredFlag(String miscActivitiesRequiredFlag)
    {
        bean.setMiscActivitiesRequiredFlag(miscActivitiesRequiredFlag);
    }

    /**
     * Throws IllegalArgumentException whatever the name; for example, isChildLoaded("x") throws
     * with the message "Invalid childName: x". A subclass that has children must override it.
     */
    public boolean isChildLoaded(String childName)
    {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }

    /**
     * Each constant is the camel-case property name behind an accessor pair; for example,
     * POLICY_ID is "policyId" for getPolicyId and setPolicyId.
     */
    public static final String POLICY_ID = "policyId";

    /**
     * Names for the timestamp and user-id audit properties.
     */
    public static final String CREATION_DATE = "creationDate";

    public static final String CREATED_BY = "createdBy";

    public static final String LAST_UPDATE_DATE = "lastUpdateDate";

    public static final String LAST_UPDATED_BY = "lastUpdatedBy";

    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";

    public static final String POLICY_NAME = "policyName";

    public static final String DESCRIPTION = "description";

    public static final String PERIOD_TYPE_ID = "periodTypeId";

    public static final String TIME_ENTRY_DURATION_CODE = "timeEntryDurationCode";

    public static final String TIME_ENTRY_UNIT_CODE = "timeEntryUnitCode";

    public static final String PERIOD_HOURS_CALC_TYPE_CODE = "periodHoursCalcTypeCode";

    public static final String PERIOD_HOURS = "periodHours";

    public static final String WORKDAY_HOURS = "workdayHours";

    public static final String OVERRIDE_WORK_ALLOC_CC_FLAG = "overrideWorkAllocCCFlag";

    public static final String DUPLICATE_ALLOWED_FLAG = "duplicateAllowedFlag";

    public static final String TIMESHEET_REQUIRED_FLAG = "timesheetRequiredFlag";

    public static final String AUTO_APPROVAL_FLAG = "autoApprovalFlag";

    /**
     * Names for the hour and percentage limit properties.
     */
    public static final String MAX_HOURS_PER_DAY = "maxHoursPerDay";

    public static final String MAX_HOURS_PER_TIMESHEET = "maxHoursPerTimesheet";

    public static final String MIN_HOURS_PER_TIMESHEET = "minHoursPerTimesheet";

    public static final String MAX_PERCENT_PER_TIMESHEET = "maxPercentPerTimesheet";

    public static final String MIN_PERCENT_PER_TIMESHEET = "minPercentPerTimesheet";

    public static final String MIN_MAX_HOURS_CALC_TYPE_CODE = "minMaxHoursCalcTypeCode";

    public static final String PREVENT_VIOLATION_FLAG = "preventViolationFlag";

    public static final String GLOBAL_POLICY_FLAG = "globalPolicyFlag";

    public static final String PERIOD_TYPE_NAME = "periodTypeName";

    /**
     * Names for the four activity-required flags.
     */
    public static final String REQ_ACTIVITIES_REQUIRED_FLAG = "reqActivitiesRequiredFlag";

    public static final String TSK_ACTIVITIES_REQUIRED_FLAG = "tskActivitiesRequiredFlag";

    public static final String PKG_ACTIVITIES_REQUIRED_FLAG = "pkgActivitiesRequiredFlag";

    /**
     * Last property name, matching getMiscActivitiesRequiredFlag.
     */
    public static final String MISC_ACTIVITIES_REQUIRED_FLAG = "miscActivitiesRequiredFlag";

}
